/*
 * Static state shared by the picker and preview screens: the committed image paths and the maximum
 * count allowed.
 */
package com.belnotec.app.utils.multiselectimages;

import java.util.ArrayList;
import java.util.List;

/**
 * 一些数据
 */
public class SelectImageSrc {

	public static List<String> mPicPathes = new ArrayList<String>(); // 图片地址
	/**
	 * While this is 0, putPath refuses every path and the grid adapter rejects every new pick.
	 */
	private static int mMaxPics = 0; // 最多可以选择图片数量

	public final static int getmMaxPics() {
		return mMaxPics;
	}

	public final static void setmMaxPics(int mMaxPics) {
		SelectImageSrc.mMaxPics = mMaxPics;
	}

	/**
	 * 新增图片
	 * 
	 * @param path
	 *            图片地址
	 * @return 在图片数量未达到最大值时（mMaxPics），返回真，否则返回假
	 */
	public final static boolean putPath(String path) {
		// Adds only below the cap; ImageItemShowActivity appends with addAll, which does not pass
		// through this check.
		if (mPicPathes.size() < mMaxPics) {
			mPicPathes.add(path);

			return true;
		} else {
			return false;
		}
	}

	/**
	 * 清空数据资源
	 * 
	 */
	public final static void clear() {
		mPicPathes.clear();
		// The cap is reset as well, so it must be set again before the next selection.
		mMaxPics = 0;
	}
}
