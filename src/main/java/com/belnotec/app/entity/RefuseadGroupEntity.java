/*
 * Holds a group id and name plus a list of RefuseadEntity children. ID, NAME and CHILDREN are
 * string constants whose values are id, name and children. All three fields start null.
 */
package com.belnotec.app.entity;

import java.util.List;

public class RefuseadGroupEntity extends BaseEntity {
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String CHILDREN = "children";
	private String adid;
	private String adname;
	private List<RefuseadEntity> entityList;

	
	
	
	
	public List<RefuseadEntity> getEntityList() {
		return entityList;
	}
	public void setEntityList(List<RefuseadEntity> entityList) {
		this.entityList = entityList;
	}
	
	
	public String getAdid() {
		return adid;
	}
	public String getAdname() {
		return adname;
	}
	public void setAdid(String adid) {
		this.adid = adid;
	}
	public void setAdname(String adname) {
		this.adname = adname;
	}
	
	

}
