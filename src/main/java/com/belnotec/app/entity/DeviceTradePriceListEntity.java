package com.belnotec.app.entity;

import java.util.List;

/**
 * Device group of the trade price list.
 */
public class DeviceTradePriceListEntity extends BaseEntity {
	private String groupname;
	private List<DeviceTradePeiceEntity> devices;

	public String getGroupname() {
		return groupname;
	}
	public List<DeviceTradePeiceEntity> getDevices() {
		return devices;
	}
}
