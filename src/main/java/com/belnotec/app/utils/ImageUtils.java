/*
 * Launches the camera, gallery and crop screens, and turns chosen files into upload-sized JPEGs.
 * The camera and crop output locations are static fields set just before each launch, so
 * onActivityResult must read them before another launch overwrites them. Every decode goes through
 * decodeFile, which subsamples by powers of two down to a longest side of 1280, 800 or 200 pixels.
 * Every compression goes through compressImage(Bitmap), which lowers JPEG quality until the data
 * fits 100 KB.
 */
package com.belnotec.app.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.belnotec.app.utils.multiselectimages.ImageAlbumShowActivity;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

/**
 * 拍照、相册选图、裁剪，以及上传前的图片缩放与压缩。
 * 请求码：拍照 5001，相册 5002，裁剪 5003（结果都回到发起的Activity的onActivityResult）。
 * 生成的文件都放在存储卡的 bangbang/image 目录下。
 */
public class ImageUtils {

	/** 上一次拍照的输出文件（file:// Uri） */
	public static Uri imageUriFromCamera = null;
	/** 上一次裁剪的输出文件（file:// Uri） */
	public static Uri cropImageUri = null;
	/** 上一次裁剪的输出文件路径，即 cropImageUri 的路径 */
	public static String urlString = null;

	/** 压缩后文件的大小上限 */
	private static final int MAX_FILE_BYTES = 100 * 1024;

	/**
	 * 打开系统相机，照片写入新文件 imageUriFromCamera，结果以 5001 返回
	 */
	public static void openCameraImage(Activity activity) {
		// The file is named before the camera writes to it, so onActivityResult can find the photo
		// through this field.
		imageUriFromCamera = Uri.fromFile(newImageFile("camera_"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriFromCamera);
		activity.startActivityForResult(intent, 5001);
	}

	/**
	 * 打开系统相册选一张图，结果以 5002 返回，图片的Uri在 data.getData()
	 */
	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 5002);
	}

	/**
	 * 打开多选相册，选中的路径放在 SelectImageSrc.mPicPathes（数量上限由调用方先设好）
	 */
	public static void multiOpenLocalImages(Activity activity) {
		activity.startActivity(new Intent(activity, ImageAlbumShowActivity.class));
	}

	/**
	 * 用系统裁剪界面裁剪图片，输出到新文件 cropImageUri / urlString，结果以 5003 返回
	 * 
	 * @param from
	 *            图片来源的请求码（5001 拍照，5002 相册），不影响裁剪
	 */
	public static void cropImage(Activity activity, Uri srcUri, int from) {
		File file = newImageFile("crop_");
		cropImageUri = Uri.fromFile(file);
		urlString = file.getPath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(srcUri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		// The cropped image is written to EXTRA_OUTPUT instead of being returned inside the result
		// Intent.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropImageUri);
		activity.startActivityForResult(intent, 5003);
	}

	/**
	 * Uri对应的本地文件路径：file:// 直接取路径，content:// 从MediaStore读取，找不到时返回null
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 读取拍照得到的图片（长边缩到1280像素以内），不是图片时返回null
	 */
	public static Bitmap getResultImage(String path) {
		return decodeFile(path, 1280);
	}

	/**
	 * 把图片压缩成不超过100KB的JPEG文件，返回文件路径；bitmap为null或写文件失败时返回null
	 */
	public static String compressImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int quality = 100;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		// Quality drops by 10 per pass and stops at 10 even if the data is still too large; e.g.
		// 300 KB at 100, 180 KB at 90 and 95 KB at 80 stops at quality 80.
		while (out.size() > MAX_FILE_BYTES && quality > 10) {
			quality -= 10;
			out.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
		// Only the last pass's bytes are written; if the file cannot be opened or written, the
		// method returns null.
		File file = newImageFile("compress_");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				out.writeTo(fos);
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			return null;
		}
		return file.getPath();
	}

	/**
	 * 图片文件（长边缩到1280像素以内）压缩成不超过100KB的JPEG文件，返回文件路径，失败时返回null
	 */
	public static String compressImage(String path) {
		return compressImage(decodeFile(path, 1280));
	}

	/**
	 * 图片文件先缩小（长边800像素以内）再压缩成不超过100KB的JPEG文件，返回文件路径，失败时返回null
	 */
	public static String getImage(String path) {
		return compressImage(decodeFile(path, 800));
	}

	/**
	 * 相册格子用的小图（长边缩到200像素以内），不是图片时返回null
	 */
	public static Bitmap yasuoBitmap(String path) {
		return decodeFile(path, 200);
	}

	/**
	 * 聊天图片的显示设置
	 */
	public static BitmapDisplayConfig getBitmapDisplayConfig() {
		return new BitmapDisplayConfig();
	}

	/**
	 * 按2的幂缩小读取图片，使长边不超过maxSide
	 */
	private static Bitmap decodeFile(String path, int maxSide) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Reads only the dimensions, not the pixels, so the sample size can be chosen without
		// allocating the full image.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// e.g. 3000x2000 with maxSide 1280: 3000 at size 1 and 1500 at size 2 are too large, 750
		// at size 4 fits, so the image is decoded at about 750x500.
		while (options.outWidth / sampleSize > maxSide || options.outHeight / sampleSize > maxSide) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * bangbang/image 目录下以时间命名的新文件
	 */
	private static File newImageFile(String prefix) {
		File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/bangbang/image");
		// Created on demand so the new file can be opened; names are a prefix plus the current
		// millisecond, so two calls with the same prefix in the same millisecond get the same
		// name.
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
	}
}
