/*
 * Holds one task or authorization record as a flat set of string, numeric and list fields. Every
 * field has a plain getter and setter, and only the default constructor exists. Many fields apply
 * only to some kinds of record, as their comments note, so unused ones stay null, 0 or 0.0.
 * toString prints only a subset of the fields.
 */
package com.belnotec.app.entity;

import java.util.List;

public class PoorTaskEntity extends BaseEntity {

	/**
	 * Each of these three constants holds its own name as its string value.
	 */
	public static final String AUTHOR = "AUTHOR";
	public static final String MONITOR = "MONITOR";
	public static final String INFO = "INFO";

	/**
	 * 1.上报成功2.上报失败3.授权(成功或失败)
	 */
	private int status;

	/**
	 * 授权或者任务的类型
	 */
	private String type;

	/**
	 * Stays null until setTranid is called; toString includes it.
	 */
	private String tranid;

	/**
	 * Unlike tranid, authid is left out of toString.
	 */
	private String authid;

	/**
	 * <pre>
	 *   [{
	 *  "adid":"11111",
	 *  "crearedat":"2222",
	 *  "id":"1111",
	 *  "materialname":"2222.JPG",
	 *  "materialtype":"2",
	 *  "materialurl":"http://media.example/2.MP3",
	 *  "name":"示例",
	 *  "playseq":1,
	 *  "playtime":1,
	 *  "status":2
	 * },
	 * 相加响应的字段
	 * ]
	 * </pre>
	 */
	private List<MaterialEntity> materials;

	/** 任务Id */
	private String publishid;

	/** 任务名称 */
	private String publisher;

	/** deviceId */
	private String deviceid;

	/**
	 * 投屏 ："0" 自动： "1"
	 */
	private String isplat;

	/**
	 * Kept separately from mac, and unlike mac it is not printed by toString.
	 */
	private String devicemac;
	/** 设备mac */
	private String mac;

	/**
	 * 费用
	 */
	private String fee;

	/** 纬度lat */
	private double latitude;

	/** 经度log */
	private double longitude;

	/** 投屏行为有这个字段 */
	private String adname;

	/** 投屏行为和监播任务有这个字段 */
	private String deviceaddr;

	/**
	 * mid and mname both start null and are left out of toString.
	 */
	private String mid;
	private String mname;

	/** 投屏发布TANS_HIS_ID */
	private String pubuid;

	/** 发布者电话 */
	private String pubmobile;

	/**
	 * 订单号
	 */
	private String orderid;

	/**
	 * 监播任务Id
	 */
	private String monitorid;

	/** 结束时间 */
	private long endat;
	/**
	 * Starts at 1 rather than the int default of 0. A new instance therefore reports 1 from
	 * getIsvaild until setIsvaild is called.
	 */
	private int isvaild = 1;
	/**
	 * uidnick, worktime and broadcasttype start null and are not printed by toString.
	 */
	private String uidnick;
	private String worktime;
	private String broadcasttype;

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}

	public String getBroadcasttype() {
		return broadcasttype;
	}

	public void setBroadcasttype(String broadcasttype) {
		this.broadcasttype = broadcasttype;
	}

	public int getIsvaild() {
		return isvaild;
	}

	public void setIsvaild(int isvaild) {
		this.isvaild = isvaild;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTranid() {
		return tranid;
	}

	public String getAuthid() {
		return authid;
	}

	public void setAuthid(String authid) {
		this.authid = authid;
	}

	public void setTranid(String tranid) {
		this.tranid = tranid;
	}

	public String getDeviceaddr() {
		return deviceaddr;
	}

	public void setDeviceaddr(String deviceaddr) {
		this.deviceaddr = deviceaddr;
	}

	public long getEndat() {
		return endat;
	}

	public void setEndat(long endat) {
		this.endat = endat;
	}

	public String getPublishid() {
		return publishid;
	}

	public void setPublishid(String publishid) {
		this.publishid = publishid;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDevicemac() {
		return devicemac;
	}

	public void setDevicemac(String devicemac) {
		this.devicemac = devicemac;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	/**
	 * Returns 0.0 if setLatitude was never called, which reads the same as a real zero coordinate.
	 * The same holds for longitude.
	 */
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public List<MaterialEntity> getMaterials() {
		return materials;
	}

	public void setMaterials(List<MaterialEntity> materials) {
		this.materials = materials;
	}

	public String getMonitorid() {
		return monitorid;
	}

	public void setMonitorid(String monitorid) {
		this.monitorid = monitorid;
	}

	public String getAdname() {
		return adname;
	}

	public void setAdname(String adname) {
		this.adname = adname;
	}

	public String getPubmobile() {
		return pubmobile;
	}

	public void setPubmobile(String pubmobile) {
		this.pubmobile = pubmobile;
	}

	public String getIsplat() {
		return isplat;
	}

	public void setIsplat(String isplat) {
		this.isplat = isplat;
	}

	public String getPubuid() {
		return pubuid;
	}

	public void setPubuid(String pubuid) {
		this.pubuid = pubuid;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getMname() {
		return mname;
	}

	public void setMname(String mname) {
		this.mname = mname;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getUidnick() {
		return uidnick;
	}

	public void setUidnick(String uidnick) {
		this.uidnick = uidnick;
	}

	/**
	 * Prints 17 of the 27 fields; status, authid, devicemac, mid, mname, orderid, isvaild,
	 * uidnick, worktime and broadcasttype are omitted. The materials list prints through the
	 * list's own toString, so each MaterialEntity appears in whatever form its toString gives.
	 */
	@Override
	public String toString() {
		return "PoorTaskEntity [type=" + type + ", tranid=" + tranid + ", publishid=" + publishid + ", publisher="
				+ publisher + ", materials=" + materials + ", monitorid=" + monitorid + ", adname=" + adname
				+ ", deviceaddr=" + deviceaddr + ", mac=" + mac + ", endat=" + endat + ", pubmobile=" + pubmobile
				+ ", fee=" + fee + ", isplat=" + isplat + ", pubuid=" + pubuid + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", deviceid=" + deviceid + "]";
	}

}
