/*
 * Bean for one app entry holding a logo, a location, a name, a size and an image URL string, each
 * read and written through a plain getter and setter.
 */
package com.belnotec.app.entity;

public class AppInfoEntity  extends BaseEntity
{
	private String applogo = null;
	private String mlocation = null;
	private String name = null;
	/**
	 * size is a primitive long and starts at 0, while every String field starts null.
	 */
	private long size = 0;
	private String imgurl;
    
	public String getApplogo()
	{
	
		return applogo;
	}
	
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setApplogo(String applogo)
	{
	
		this.applogo = applogo;
	}
	
	public String getMlocation()
	{
	
		return mlocation;
	}
	
	public void setMlocation(String mlocation)
	{
	
		this.mlocation = mlocation;
	}
	
	
	public long getSize()
	{
	
		return size;
	}
	
	public void setSize(long size)
	{
	
		this.size = size;
	}
	
	public String getName()
	{
	
		return name;
	}
	
	public void setName(String name)
	{
	
		this.name = name;
	}
	
	
}
