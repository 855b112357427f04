package com.belnotec.app.utils.multiselectimages;

import com.belnotec.app.entity.BaseEntity;

import java.util.List;

/**
 * 相册
 */
public class ImageAlbumEntity extends BaseEntity {

	public String bucketName = null;
	/**
	 * Put whole into an Intent, so it must be an ArrayList or another Serializable list.
	 */
	public List<ImageItemEntity> imageList = null;
}
