/*
 * Holds one item with an id, a name, descriptive text and a canoper flag. The flag reads false
 * until setCanoper is called.
 */
package com.belnotec.app.entity;

public class RefuseadEntity extends BaseEntity {

	private boolean canoper; //是否可以操作(功能,非显示)
	
	private String adinfo;
	private String adid;
	private String name;

	
	
	
	public boolean isCanoper() {
		return canoper;
	}
	public String getAdid() {
		return adid;
	}
	public String getAdinfo() {
		return adinfo;
	}
	public String getName() {
		return name;
	}
	public void setAdinfo(String adinfo) {
		this.adinfo = adinfo;
	}
	public void setCanoper(boolean canoper) {
		this.canoper = canoper;
	}
	/**
	 * Although the parameter is named deviceid, the value is stored as adid and returned by
	 * getAdid.
	 */
	public void setAdid(String deviceid) {
		this.adid = deviceid;
	}
	public void setName(String name) {
		this.name = name;
	}

}
