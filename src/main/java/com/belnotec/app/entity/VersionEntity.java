/*
 * Holds an update type, version details text and a download URL as strings with plain accessors.
 * Unlike SlashBgEntity, it has no method that interprets updatetype.
 */
package com.belnotec.app.entity;

public class VersionEntity extends BaseEntity {

	private String updatetype;
	private String versiondetails;
	private String downloadurl;

	public String getUpdatetype() {
		return updatetype;
	}

	public void setUpdatetype(String updatetype) {
		this.updatetype = updatetype;
	}

	public String getVersiondetails() {
		return versiondetails;
	}

	public void setVersiondetails(String versiondetails) {
		this.versiondetails = versiondetails;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

}
