/*
 * Describes one scanned Wi-Fi hotspot: its ESSID, MAC, connected and saved flags, encryption
 * fields and a signal level. The static getSignalStrength turns a raw negative reading into one of
 * the four SIGNAL_STRENGTH levels, which suits the signal_level field.
 */
package com.belnotec.app.entity;

/**
 * WIFI热点实体
 */
public class WifiHotspotEntity extends BaseEntity {

	/** 小于-80 */
	public static final int SIGNAL_STRENGTH_BAD = 1;
	/** -80 to -70 */
	public static final int SIGNAL_STRENGTH_WEAK = 2;
	/** -70 to -50 */
	public static final int SIGNAL_STRENGTH_STRONG = 3;
	/** 大于—50 */
	public static final int SIGNAL_STRENGTH_FOUR = 4;
	
	/** 所使用的ESS标志 */
	private String essid = "";

	/** 是否已经连接 */
	private boolean connect = false;

	/** 信号强度 */
	private int signal_level = 1;

	/**
	 * Has a getter but no setter, so it keeps Java's default false in the code shown.
	 */
	private boolean encryption_key;
	
	/** 加密模式 */
	private String passwd_type = "";
	/** 是否曾经成功连接过 */
	private boolean passwd_saved = false;
	
	private String mac = "";
	
	
	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public final String getEssid() {
		return essid;
	}

	public final void setEssid(String essid) {
		this.essid = essid;
	}

	public final boolean isConnect() {
		return connect;
	}

	public final void setConnect(boolean connect) {
		this.connect = connect;
	}

	public final int getSignal_level() {
		return signal_level;
	}

	public final void setSignal_level(int signal_level) {
		this.signal_level = signal_level;
	}

	public final boolean isEncryption_key() {
		return encryption_key;
	}

	public final String getPasswd_type() {
		return passwd_type;
	}

	public final void setPasswd_type(String passwd_type) {
		this.passwd_type = passwd_type;
	}

	public final boolean isPasswd_saved() {
		return passwd_saved;
	}

	public final void setPasswd_saved(boolean passwd_saved) {
		this.passwd_saved = passwd_saved;
	}

	/**
	 * 获取AP信号强度，以级表示
	 */
	public static int getSignalStrength(int intSignalStrength) {
		// Tested from strongest to weakest, each range closed at its lower end. For example, -50
		// gives 4, -60 gives 3, -70 gives 3, -80 gives 2 and -81 gives 1.
		int signalStrength;

		if (intSignalStrength < 0 && intSignalStrength >= -50) {
			signalStrength = SIGNAL_STRENGTH_FOUR;
		} else if (intSignalStrength < -50 && intSignalStrength >= -70) {
			signalStrength = SIGNAL_STRENGTH_STRONG;
		} else if (intSignalStrength < -70 && intSignalStrength >= -80) {
			signalStrength = SIGNAL_STRENGTH_WEAK;
		} else {
			// Also catches 0 and any positive input, which fail the "< 0" test of the first range.
			signalStrength = SIGNAL_STRENGTH_BAD;
		}
		return signalStrength;
	}

}
