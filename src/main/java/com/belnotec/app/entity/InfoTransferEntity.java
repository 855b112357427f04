package com.belnotec.app.entity;

/**
 * Uploaded file, stored locally by file name.
 */
public class InfoTransferEntity extends BaseEntity {
	private String filename;

	public String getFilename() {
		return filename;
	}
}
