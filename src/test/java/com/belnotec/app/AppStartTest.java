package com.belnotec.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belnotec.app.ui.home.UserGuiDeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The app's start (README): launches SplashActivity under Robolectric with the stand-in servers running, runs
 * the main looper past the splash and shows where it lands: the screen's name, its visible texts and a
 * screenshot in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void start() throws IOException {
		Activity landed = AppRun.next(AppRun.start());
		AppRun.idle(300);
		View root = landed.getWindow().getDecorView();
		List<String> texts = AppRun.texts(root);
		File shot = new File("target/start.png");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream(shot)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Landed on " + landed.getClass().getName());
		System.out.println("Visible texts: " + texts);
		System.out.println("Screenshot: " + shot.getAbsolutePath());
		assertTrue(landed instanceof UserGuiDeActivity);
	}
}
