/*
 * Holds one device's identifier, description and four tier counts, all stored as strings that
 * default to empty. Equality and hashing both depend on deviceId alone. As a result, two instances
 * with the same deviceId but different counts match in hash-based collections such as HashSet or
 * HashMap.
 */
package com.belnotec.app.entity;

public class MACEntity extends BaseEntity {

	/**
	 * This is the only identity field, because equals and hashCode read nothing else. Changing it
	 * after the object is placed in a hash-based collection leaves the object filed under its old
	 * hash.
	 */
	private String deviceId = "";
	private String deviceDesc = "";
	private String oneTierCnt = "";
	private String twoTierCnt = "";
	private String threeTierCnt = "";
	private String fourTierCnt = "";

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceDesc() {
		return deviceDesc;
	}

	public void setDeviceDesc(String deviceDesc) {
		this.deviceDesc = deviceDesc;
	}

	public String getOneTierCnt() {
		return oneTierCnt;
	}

	public void setOneTierCnt(String oneTierCnt) {
		this.oneTierCnt = oneTierCnt;
	}

	public String getTwoTierCnt() {
		return twoTierCnt;
	}

	public void setTwoTierCnt(String twoTierCnt) {
		this.twoTierCnt = twoTierCnt;
	}

	public String getThreeTierCnt() {
		return threeTierCnt;
	}

	public void setThreeTierCnt(String threeTierCnt) {
		this.threeTierCnt = threeTierCnt;
	}

	public String getFourTierCnt() {
		return fourTierCnt;
	}

	public void setFourTierCnt(String fourTierCnt) {
		this.fourTierCnt = fourTierCnt;
	}

	@Override
	public String toString() {
		return "MACEntity [deviceId=" + deviceId + ", deviceDesc=" + deviceDesc + ", oneTierCnt=" + oneTierCnt
				+ ", twoTierCnt=" + twoTierCnt + ", threeTierCnt=" + threeTierCnt + ", fourTierCnt=" + fourTierCnt
				+ "]";
	}

	@Override
	public boolean equals(Object o) {
		// When o is a MACEntity, only deviceId is compared and the four counts and description are
		// ignored. Any other type falls through to BaseEntity's equals.
		if (o == null) {
			return false;
		} else if (o instanceof MACEntity) {
			return deviceId.equals(((MACEntity) o).getDeviceId());
		}
		return super.equals(o);
	}

	/**
	 * A numeric deviceId is its own hash, e.g. "42" gives 42. A non-numeric deviceId logs the
	 * parse error and uses the string hash of deviceId.
	 */
	@Override
	public int hashCode() {
		try {
			return Integer.parseInt(deviceId);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return deviceId == null ? 0 : deviceId.hashCode();
	}

}
