package com.belnotec.app.entity;

/**
 * Answer of an image upload: the key of the stored file.
 */
public class ImageUrlEntity extends BaseEntity {
	private String fileKey;

	public String getFileKey() {
		return fileKey;
	}
}
