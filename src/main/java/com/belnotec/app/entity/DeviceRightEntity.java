/*
 * Bean for one router with ad rights, holding a manager id, a description, a confirmed int and a
 * boolean status. Every accessor is final, so subclasses cannot override them. The defaults are 0,
 * an empty string, 0 and false.
 */
package com.belnotec.app.entity;

/** 拥有广告权限的路由 */
public class DeviceRightEntity  extends BaseEntity
{
	private int deviceManagerId = 0;
	private String deviceDesc = "";
	private int confirmed = 0;
	private boolean status = false;

	public final int getDeviceManagerId()
	{
	
		return deviceManagerId;
	}

	
	public final void setDeviceManagerId(int deviceManagerId)
	{
	
		this.deviceManagerId = deviceManagerId;
	}

	
	public final String getDeviceDesc()
	{
	
		return deviceDesc;
	}

	
	public final void setDeviceDesc(String deviceDesc)
	{
	
		this.deviceDesc = deviceDesc;
	}

	
	public final int getConfirmed()
	{
	
		return confirmed;
	}

	
	public final void setConfirmed(int confirmed)
	{
	
		this.confirmed = confirmed;
	}

	
	public final boolean getStatus()
	{
	
		return status;
	}

	
	public final void setStatus(boolean status)
	{
	
		this.status = status;
	}

}
