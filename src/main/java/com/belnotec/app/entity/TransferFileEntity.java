package com.belnotec.app.entity;

/**
 * File of a transfer task (trankid) on a device (mac), stored locally.
 */
public class TransferFileEntity extends BaseEntity {
	private String fileName;
	private int trankid;
	private String mac;

	public String getFileName() {
		return fileName;
	}
	public int getTrankid() {
		return trankid;
	}
}
