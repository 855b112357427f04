/*
 * Holds one ad sub-type as an id and a name, though its accessors are named getDeviceid and
 * getDevicename while they read advSubTypeId and advSubTypeName.
 */
package com.belnotec.app.entity;

public class EquipmentADEntity extends BaseEntity{
	private String advSubTypeId = null;
	private String advSubTypeName = null;
	
	public EquipmentADEntity()
	{}
	
	public EquipmentADEntity(String advSubTypeId , String advSubTypeName)
	{
		this.advSubTypeId = advSubTypeId;
		this.advSubTypeName = advSubTypeName;
	}
	
	public String getDeviceid()
	{
		return advSubTypeId;
	}
	
	public void setDeviceid(String deviceid)
	{
		this.advSubTypeId = deviceid;
	}
	
	public String getDevicename()
	{
		return advSubTypeName;
	}
	
	public void setDevicename(String devicename)
	{
		this.advSubTypeName = devicename;
	}
}
