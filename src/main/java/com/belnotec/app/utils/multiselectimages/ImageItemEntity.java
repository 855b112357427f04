/*
 * Serializable record of one image: id, thumbnail path, full path and a selection flag.
 * ImageGridAdapter flips that flag in place on each tap.
 */
package com.belnotec.app.utils.multiselectimages;

import com.belnotec.app.entity.BaseEntity;

import java.io.Serializable;

/**
 * 实体类
 */
public class ImageItemEntity extends BaseEntity implements Serializable {

	private static final long serialVersionUID = -1804197456766816175L;

	public String imageId = null;
	public String thumbnailPath = null;
	/**
	 * Serves as the key for the grid's bitmap cache, its view tag and its list of selected paths.
	 */
	public String imagePath = null;
	public boolean isSelected = false;

	public final String getImageId() {
		return imageId;
	}

	public final void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public final String getThumbnailPath() {
		return thumbnailPath;
	}

	public final void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public final String getImagePath() {
		return imagePath;
	}

	public final void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public final boolean isSelected() {
		return isSelected;
	}

	public final void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
