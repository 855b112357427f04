/*
 * Groups ad sub-types under a parent id and name. The KEY_ constants hold the key names advTypeId,
 * advTypeName and subAdvs, one for each of the three fields.
 */
package com.belnotec.app.entity;

import java.util.List;

public class EquipmentADGroupEntity extends BaseEntity {
	public static final String KEY_GROUPID = "advTypeId";
	public static final String KEY_GROUPNAME = "advTypeName"; 
	public static final String KEY_DEVICES = "subAdvs"; 
	
	private String groupid = null;
	private String groupname = null;
	/**
	 * The list is null until it is set, not an empty list, so callers that iterate it need a null
	 * check.
	 */
	private List<EquipmentADEntity> devices = null;
	
	
	public EquipmentADGroupEntity(){}
	
	/**
	 * Stores the given list reference without copying it, so later changes made by the caller show
	 * through getDevices.
	 */
	public EquipmentADGroupEntity(String groupid , String groupname , List<EquipmentADEntity> devices)
	{
		this.groupid = groupid;
		this.groupname = groupname;
		this.devices = devices;
	}
	
	
	public String getGroupid()
	{
	
		return groupid;
	}
	
	
	public void setGroupid(String groupid)
	{
	
		this.groupid = groupid;
	}
	
	
	public String getGroupname()
	{
	
		return groupname;
	}
	
	
	public void setGroupname(String groupname)
	{
	
		this.groupname = groupname;
	}
	
	
	public List<EquipmentADEntity> getDevices()
	{
	
		return devices;
	}
	
	
	public void setDevices(List<EquipmentADEntity> devices)
	{
	
		this.devices = devices;
	}
	
}
