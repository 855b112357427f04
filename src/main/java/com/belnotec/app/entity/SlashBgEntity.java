/*
 * Holds a download URL, a timestamp and an update type as strings. isUpdate reports whether the
 * update type equals "0".
 */
package com.belnotec.app.entity;

public class SlashBgEntity extends BaseEntity {

	private String downloadurl;
	private String timestamp;
	private String updatetype;
	
	public String getDownloadurl() {
		return downloadurl;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public String getUpdatetype() {
		return updatetype;
	}
	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}
	public void setTimestamp(String Timestamp) {
		this.timestamp = Timestamp;
	}
	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}
	
	/**
	 * 是否在启动更新版本
	 * @return true 更新,false 不更新
	 */
	public Boolean isUpdate(){
		// Requires setUpdatetype to have run first, because updatetype starts null and calling
		// equals on it would throw NullPointerException. Given "0" it returns true; any other
		// value returns false.
		return getUpdatetype().equals("0");
	}
}
