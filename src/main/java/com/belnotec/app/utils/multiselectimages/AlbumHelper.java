/*
 * Reads every image row from the external media store, newest modified first, and groups the rows
 * by bucket id into albums. Buckets keep the order in which they first appear, so the album
 * holding the newest image comes first. init must supply a ContentResolver before the first read.
 * The result is cached and handed back until a refresh is asked for.
 */
package com.belnotec.app.utils.multiselectimages;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 从系统媒体库读取手机里的图片，按所在文件夹（bucket）分成相册
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;
	/** 上一次读取的相册列表 */
	private List<ImageAlbumEntity> albumList;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * 相册列表，每个相册的图片从新到旧；相册按其最新图片排列
	 * 
	 * @param refresh
	 *            为真时重新读取媒体库，否则读过一次后返回上次的结果
	 */
	public List<ImageAlbumEntity> getImagesAlbumList(boolean refresh) {
		if (refresh || albumList == null) {
			albumList = readAlbums();
		}
		return albumList;
	}

	private List<ImageAlbumEntity> readAlbums() {
		// LinkedHashMap keeps insertion order; because rows arrive newest first, each album's
		// image list and the album order both follow that sort.
		Map<String, ImageAlbumEntity> buckets = new LinkedHashMap<String, ImageAlbumEntity>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		// cr is set only by init, so this read needs init to have run first.
		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					// Indexes 0 to 3 follow the order of columns. Rows with a null bucket id share
					// one album, since the map accepts a null key.
					String bucketId = cursor.getString(1);
					ImageAlbumEntity album = buckets.get(bucketId);
					if (album == null) {
						album = new ImageAlbumEntity();
						album.bucketName = cursor.getString(2);
						album.imageList = new ArrayList<ImageItemEntity>();
						buckets.put(bucketId, album);
					}
					ImageItemEntity item = new ImageItemEntity();
					item.imageId = cursor.getString(0);
					item.imagePath = cursor.getString(3);
					album.imageList.add(item);
				}
			} finally {
				cursor.close();
			}
		}
		return new ArrayList<ImageAlbumEntity>(buckets.values());
	}
}
