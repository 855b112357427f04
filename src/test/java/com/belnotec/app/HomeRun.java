package com.belnotec.app;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;


import camera.MediaStoreProvider;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.utils.ImageUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test driving for the home and mine tabs, beside AppRun. */
final class HomeRun {
	private HomeRun() {
	}

	/** Logged in from the app's start, on the 我的 tab once its summary has arrived. */
	static MainTabActivity mine(String phone) {
		MainTabActivity main = AppRun.loggedIn(phone, "pass" + phone.substring(7));
		main.findViewById(R.id.tab_rb_c).performClick();
		until("summary shown", () -> main.findViewById(R.id.tv_phone_num) != null
				&& ((TextView) main.findViewById(R.id.tv_phone_num)).length() > 0);
		return main;
	}

	/** Taps the view of the screen and returns the screen it opens. */
	static Activity open(Activity screen, int id) {
		screen.findViewById(id).performClick();
		return AppRun.next(screen);
	}

	/** Back on the screen from one it opened: Android resumes it. */
	static void back(Activity screen) {
		new Instrumentation().callActivityOnResume(screen);
	}

	/** Plays the camera and the system crop screen for the photo the view asks for: 拍照, a picture taken, cropped as it is. */
	static void takePhoto(Activity screen, int id) {
		mediaStore();
		screen.findViewById(id).performClick();
		AppRun.waitDialog("拍照").findViewById(R.id.dialog_image_take_photo).performClick();
		Intent camera = AppRun.nextIntent(screen);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File photo = new File(ImageUtils.getPath(screen, (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		picture(photo, Color.rgb(photo.hashCode() & 255, 90, 160));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = AppRun.nextIntent(screen);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		try {
			Files.copy(photo.toPath(), new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath());
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** The device's media store (a stand-in), in place of Robolectric's, which cannot scan files; once per test. */
	static void mediaStore() {
		if (!(ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) instanceof MediaStoreProvider)) {
			Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		}
	}

	/** A JPEG picture of one colour. */
	static void picture(File file, int color) {
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds (within 10 s). */
	static void until(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRun.idle(50);
		}
		assertTrue(what + "; last toast: " + AppRun.toast(), condition.getAsBoolean());
	}
}
