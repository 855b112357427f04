/*
 * Two public fields carry an ad id and an ad name, with no accessors.
 */
package com.belnotec.app.entity;

public class AdRefuseadEntity extends BaseEntity{
	public  String adid;		//广告id
	public  String adname;		//广告名字
}
