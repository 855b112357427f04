/* Stand-in for xUtils 2 (com.lidroid.xutils), written for this app: shows a picture in a view. The uri is an
 * http(s) URL (downloaded once into the folder "xBitmapCache" of the app's cache dir), a local file path, or empty
 * (then only the configured loading/failed image is shown). Download and decoding run on background threads; the
 * view and the callback are touched on the main thread. Decoded pictures are kept in a memory cache shared by all
 * instances, and are scaled down to about the screen size. */
package com.lidroid.xutils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

public class BitmapUtils {
	private static final String TAG = "BitmapUtils";
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	private final Context context;
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/** The uri each view was last given, so a reused list row shows only its latest picture. */
	private final Map<View, String> latestUri = new WeakHashMap<View, String>();
	private int loadingImage;
	private int loadFailedImage;
	private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	public BitmapUtils(Context context) {
		this.context = context.getApplicationContext();
		cacheDir = new File(context.getCacheDir(), "xBitmapCache");
	}

	/** 加载中显示的图片 */
	public BitmapUtils configDefaultLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	/** 加载失败或地址为空时显示的图片 */
	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		loadFailedImage = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null, null);
	}

	/** Must be called on the main thread. A null callBack sets the picture on the view. */
	public <T extends View> void display(final T container, final String uri, final BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		final BitmapLoadCallBack<T> back = callBack != null ? callBack : new DefaultBitmapLoadCallBack<T>();
		latestUri.put(container, uri);
		Bitmap cached = uri == null ? null : MEMORY_CACHE.get(uri);
		if (cached != null) {
			back.onLoadCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		if (loadingImage != 0) {
			if (container instanceof ImageView) {
				((ImageView) container).setImageResource(loadingImage);
			} else {
				container.setBackgroundResource(loadingImage);
			}
		}
		final Drawable failed = loadFailedImage == 0 ? null : context.getDrawable(loadFailedImage);
		if (uri == null || uri.length() == 0) {
			back.onLoadFailed(container, uri, failed);
			return;
		}
		final Bitmap.Config decodeConfig = bitmapConfig;
		EXECUTOR.execute(() -> {
			boolean remote = uri.startsWith("http://") || uri.startsWith("https://");
			File file = remote ? getCacheFile(uri) : new File(uri);
			BitmapLoadFrom from = remote && file.exists() ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI;
			if (remote && !file.exists()) {
				download(uri, file);
			}
			Bitmap bitmap = file.exists() ? decode(file, decodeConfig) : null;
			if (bitmap != null) {
				MEMORY_CACHE.put(uri, bitmap);
			} else if (remote) {
				// Whatever the server sent is not a picture: fetch it again next time.
				file.delete();
			}
			handler.post(() -> {
				if (!uri.equals(latestUri.get(container))) {
					return;
				}
				if (bitmap != null) {
					back.onLoadCompleted(container, uri, bitmap, config, from);
				} else {
					back.onLoadFailed(container, uri, failed);
				}
			});
		});
	}

	/** The downloaded file of an http(s) uri, null while it has not been downloaded. */
	public File getBitmapFileFromDiskCache(String uri) {
		File file = getCacheFile(uri);
		return file.exists() ? file : null;
	}

	private File getCacheFile(String uri) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes(StandardCharsets.UTF_8));
			return new File(cacheDir, String.format("%032x", new BigInteger(1, digest)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void download(String uri, File file) {
		File temp = new File(file.getPath() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				conn.disconnect();
			}
			temp.renameTo(file);
		} catch (IOException e) {
			Log.w(TAG, "下载图片失败: " + uri, e);
			temp.delete();
		}
	}

	/** Decodes the file, halving its size until it is no larger than the screen. */
	private Bitmap decode(File file, Bitmap.Config config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int screen = Math.max(metrics.widthPixels, metrics.heightPixels);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > screen) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		options.inPreferredConfig = config;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
