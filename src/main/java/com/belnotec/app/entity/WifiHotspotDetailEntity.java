/*
 * Holds the details of one Wi-Fi connection as plain fields with final getters and setters:
 * whether its connection settings are saved, bit rate, connected flag, gateway, DNS, IP, MAC,
 * netmask and signal level. Each string field starts as "" and the flag fields start as false, so
 * a fresh instance returns no null.
 */
package com.belnotec.app.entity;

/**
 * WIFI热点连接详情实体
 */
public class WifiHotspotDetailEntity extends BaseEntity {
	
	/** 保存了连接配置 */
	private boolean passwd_saved = false;
	
	/**
	 * Kept as a string exactly as stored; nothing here parses or checks its format.
	 */
	private String bit_rate = "";

	private boolean connect = false;
	
	private String default_gw = "";
	
	private String dns = "";
	
	private String ip = "";
	
	private String mac = "";
	
	private String netmask = "";
	
	/**
	 * Starts at 1, the same value as WifiHotspotEntity.SIGNAL_STRENGTH_BAD, the lowest level that
	 * getSignalStrength returns.
	 */
	private int signal_level = 1;

	public final boolean isPasswd_saved() {
		return passwd_saved;
	}

	public final void setPasswd_saved(boolean passwd_saved) {
		this.passwd_saved = passwd_saved;
	}

	public final String getBit_rate() {
		return bit_rate;
	}

	public final void setBit_rate(String bit_rate) {
		this.bit_rate = bit_rate;
	}

	public final boolean isConnect() {
		return connect;
	}

	public final void setConnect(boolean connect) {
		this.connect = connect;
	}

	public final String getDefault_gw() {
		return default_gw;
	}

	public final void setDefault_gw(String default_gw) {
		this.default_gw = default_gw;
	}

	public final String getDns() {
		return dns;
	}

	public final void setDns(String dns) {
		this.dns = dns;
	}

	public final String getIp() {
		return ip;
	}

	public final void setIp(String ip) {
		this.ip = ip;
	}

	public final String getMac() {
		return mac;
	}

	public final void setMac(String mac) {
		this.mac = mac;
	}

	public final String getNetmask() {
		return netmask;
	}

	public final void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public final int getSignal_level() {
		return signal_level;
	}

	public final void setSignal_level(int signal_level) {
		this.signal_level = signal_level;
	}
			
}
