/*
 * Holds one area as an id and a name, with fields named groupid and groupname that the constructor
 * and accessors call deviceid and devicename.
 */
package com.belnotec.app.entity;

public class EquipmentAreaEntity extends BaseEntity{
	
	private String groupid = null;
	private String groupname = null;
	
	/**
	 * This constructor leaves both fields null.
	 */
	public EquipmentAreaEntity()
	{}
	
	public EquipmentAreaEntity(String deviceid , String devicename)
	{
		this.groupid = deviceid;
		this.groupname = devicename;
	}
	
	public String getDeviceid()
	{
		return groupid;
	}
	
	public void setDeviceid(String deviceid)
	{
		this.groupid = deviceid;
	}
	
	public String getDevicename()
	{
		return groupname;
	}
	
	public void setDevicename(String devicename)
	{
		this.groupname = devicename;
	}
}
