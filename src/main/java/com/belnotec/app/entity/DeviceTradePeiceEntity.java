package com.belnotec.app.entity;

/**
 * Device with its trade prices.
 */
public class DeviceTradePeiceEntity extends DeviceEntity {
	private String videoprice; //广告机价格 元/秒
	private String routeprice; //路由器价格 元/天

	public String getVideoprice() {
		return videoprice;
	}
	public String getRouteprice() {
		return routeprice;
	}
}
