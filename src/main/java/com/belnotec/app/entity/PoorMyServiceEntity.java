package com.belnotec.app.entity;

/**
 * Service of the helper area (/helper/getmyservices). type is INFO, MONITOR, BROAD, AUTHOR, or
 * the local rows RZZR and GUANGDIANJIANBO.
 */
public class PoorMyServiceEntity extends BaseEntity {
	private int serviceid;
	private String name;
	private String type;
	private int isopen;  //0 未开通 1 已开通
	private int num;     //新任务条数

	public int getServiceid() {
		return serviceid;
	}
	public void setServiceid(int serviceid) {
		this.serviceid = serviceid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getIsopen() {
		return isopen;
	}
	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}
	public int getNum() {
		return num;
	}
}
