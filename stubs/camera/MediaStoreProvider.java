/*
 * Stand-in for the device's media store (the provider of android.provider.MediaStore, authority
 * "media"), which Robolectric does not have: the pictures it knows are rows of a table in memory
 * (_id, _data, bucket_id, bucket_display_name, date_modified). MediaStore.scanFile adds a file
 * (Android calls it for a file:// EXTRA_OUTPUT of a camera intent, and a test puts pictures in the
 * gallery with it); insert adds a picture of a new file (MediaStore.Images.Media.insertImage writes it
 * through openFile); query answers MediaStore.Images.Media.EXTERNAL_CONTENT_URI and its items. A
 * test installs it with Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 */
package camera;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaStoreProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, bucket_id TEXT,"
				+ " bucket_display_name TEXT, date_modified INTEGER, mime_type TEXT,"
				+ " _display_name TEXT, date_added INTEGER, is_pending INTEGER)");
		return true;
	}

	/** "scan_file" (MediaStore.scanFile): the file's content Uri, added to the store when new. */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		if (!"scan_file".equals(method)) {
			return null;
		}
		File file = new File(arg);
		long id;
		try (Cursor c = db.rawQuery("SELECT _id FROM images WHERE _data = ?", new String[] { file.getPath() })) {
			id = c.moveToFirst() ? c.getLong(0) : -1;
		}
		ContentValues values = row(file);
		if (id < 0) {
			id = db.insert("images", null, values);
		} else {
			db.update("images", values, "_id = " + id, null);
		}
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id));
		return out;
	}

	/** The columns of a picture of the file. */
	private static ContentValues row(File file) {
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		values.put("bucket_id", String.valueOf(file.getParent().hashCode()));
		values.put("bucket_display_name", file.getParentFile().getName());
		values.put("date_modified", System.currentTimeMillis() / 1000);
		values.put("mime_type", "image/jpeg");
		return values;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("images", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
	}

	/** The selection, narrowed to the item when the Uri names one. */
	private static String where(Uri uri, String selection) {
		if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
			return "_id = " + uri.getLastPathSegment() + (selection == null ? "" : " AND (" + selection + ")");
		}
		return selection;
	}

	/** The file of the picture the Uri names. */
	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		try (Cursor c = query(uri, new String[] { "_data" }, null, null, null)) {
			if (!c.moveToFirst()) {
				throw new FileNotFoundException(uri.toString());
			}
			return ParcelFileDescriptor.open(new File(c.getString(0)), ParcelFileDescriptor.parseMode(mode));
		}
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		File dir = new File(getContext().getCacheDir(), "media");
		dir.mkdirs();
		ContentValues row = row(new File(dir, System.nanoTime() + ".jpg"));
		row.putAll(values);
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert("images", null, row));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("images", where(uri, selection), selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("images", values, where(uri, selection), selectionArgs);
	}
}
