package com.belnotec.app.entity;

/**
 * Colour setting of one service ("1" to "3") in the privacy settings.
 */
public class PrivateServicelist extends BaseEntity {
	private String serviceid;
	private String colorkey;

	public String getServiceid() {
		return serviceid;
	}
	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}
	public String getColorkey() {
		return colorkey;
	}
	public void setColorkey(String colorkey) {
		this.colorkey = colorkey;
	}
}
