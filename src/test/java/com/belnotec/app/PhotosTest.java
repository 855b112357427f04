/*
 * Two flows. In the first, three gallery photos are picked for a friends-circle post, shown in the
 * preview, and the middle one is deleted. In the second, the QR scanner sees nothing, goes to its
 * fail screen, and after 扫描 again reads a generated code. Robolectric does not pass results
 * between screens, so each screen's result is handed back by hand with receiveResult on the intent
 * that started it. The system property belnotec.camera.picture sets what the camera sees. It is
 * cleared before the scan and again in finally.
 */
package com.belnotec.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.belnotec.app.ui.R;
import com.belnotec.app.ui.friends.circle.FriendsCircleAddFeelingActivity;
import com.belnotec.app.ui.home.MainTabActivity;
import com.belnotec.app.utils.multiselectimages.ImagePreviewActivity;
import com.belnotec.app.utils.multiselectimages.SelectImageSrc;
import com.lidroid.xutils.BitmapUtils;

import com.belnotec.app.zxing.scan.MipcaActivityCapture;
import com.belnotec.app.zxing.scan.QRCodeScanFailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Several photos picked from the gallery and previewed; the QR scanner. */
@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

	@Test
	public void galleryPhotosArePickedPreviewedAndOneDeleted() {
		MainTabActivity main = AppRun.loggedIn("13700000017", "pass0017");
		HomeRun.mediaStore();
		// Writes three files, IMG_0 to IMG_2, coloured red, green and blue by index so that each
		// decodes to a different picture. All sit in one folder, which is why the album grid shows
		// exactly one album.
		for (int i = 0; i < 3; i++) {
			File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_" + i + ".jpg");
			HomeRun.picture(file, new int[] { Color.RED, Color.GREEN, Color.BLUE }[i]);
			MediaStore.scanFile(main.getContentResolver(), file);
		}
		// the post screen of the friends circle is one that picks several photos
		Activity post = AppRun.launch(new Intent(main, FriendsCircleAddFeelingActivity.class).putExtra("strNickname", "小明"));
		((GridView) post.findViewById(R.id.gv_feeling_photos)).performItemClick(null, 0, 0);
		// Item 0 of the post's photo grid opens the source dialog, and this option picks several
		// photos.
		AppRun.waitDialog("从相册选择多张").findViewById(R.id.dialog_image_multi_pick_photos).performClick();
		Activity albums = AppRun.next(post);
		GridView albumGrid = (GridView) albums.findViewById(R.id.gridview);
		assertEquals(1, albumGrid.getAdapter().getCount());
		albumGrid.performItemClick(null, 0, 0);
		// Choosing the album starts the item screen. Its intent is kept so the result can later go
		// back against it.
		Intent pick = AppRun.nextIntent(albums);
		Activity items = AppRun.launch(pick);
		GridView grid = (GridView) items.findViewById(R.id.gridview);
		// The grid fills asynchronously, so the test waits for all three cells before tapping
		// them.
		HomeRun.until("photos shown", () -> grid.getChildCount() == 3);
		for (int i = 0; i < 3; i++) {
			grid.getChildAt(i).findViewById(R.id.image).performClick();
		}
		AppRun.idle(100);
		// The button counts the selections: three taps give 完成(3).
		assertEquals("完成(3)", ((Button) items.findViewById(R.id.bt)).getText().toString());
		items.findViewById(R.id.bt).performClick();
		// Hands the item screen's result code back to the album screen. That alone makes the album
		// screen finish.
		shadowOf(albums).receiveResult(pick, shadowOf(items).getResultCode(), null);
		assertTrue(albums.isFinishing());
		// Takes a copy, because the shared static list changes when a photo is deleted.
		List<String> picked = new ArrayList<String>(SelectImageSrc.mPicPathes);
		assertEquals(3, picked.size());

		// Back on the post, position 1 opens the preview on the second photo.
		HomeRun.back(post);
		((GridView) post.findViewById(R.id.gv_feeling_photos)).performItemClick(null, 1, 1);
		Activity preview = AppRun.next(post);
		assertTrue(preview instanceof ImagePreviewActivity);
		// Deleting and confirming removes the second path and keeps the first and third in their
		// order.
		preview.findViewById(R.id.tv_text).performClick();
		AppRun.waitDialog("确定删除该照片？").findViewById(R.id.dialog_base_button1).performClick();
		assertEquals(List.of(picked.get(0), picked.get(2)), SelectImageSrc.mPicPathes);
		ViewGroup pager = (ViewGroup) preview.findViewById(R.id.wp_photos_preview);
		List<Object> shown = new ArrayList<Object>();
		// Preview pages load asynchronously. Each poll rebuilds the list of shown bitmaps until
		// the third photo is among them.
		HomeRun.until("pages shown", () -> {
			shown.clear();
			for (int i = 0; i < pager.getChildCount(); i++) {
				shown.add(bitmap((ImageView) pager.getChildAt(i)));
			}
			return shown.contains(bitmapOf(preview, picked.get(2)));
		});
		// Comparing by Bitmap object only works because bitmapOf goes through the same loader that
		// the preview uses.
		assertTrue("the deleted photo is still shown", !shown.contains(bitmapOf(preview, picked.get(1))));
	}

	@Test
	public void theScannerReadsTheCodeTheCameraSeesAndScansAgainAfterSeeingNone() throws Exception {
		MainTabActivity main = AppRun.loggedIn("13700000018", "pass0018");
		File code = new File(main.getCacheDir(), "code.png");
		// With no picture set, the camera sees nothing, and the scanner starts its fail screen.
		System.clearProperty("belnotec.camera.picture");
		Activity scanner = AppRun.launch(new Intent(main, MipcaActivityCapture.class));
		Intent fail = AppRun.nextIntent(scanner);
		Activity failed = AppRun.launch(fail);
		assertTrue(failed instanceof QRCodeScanFailActivity);
		// Draws the code into a 240×240 image. A set module becomes black (0) and an unset one
		// white (0xffffff).
		BitMatrix matrix = new QRCodeWriter().encode("BZ-ROUTER-020000000001", BarcodeFormat.QR_CODE, 240, 240);
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
			}
		}
		ImageIO.write(image, "png", code);
		// From here on the camera sees the PNG just written.
		System.setProperty("belnotec.camera.picture", code.getPath());
		try {
			failed.findViewById(R.id.bt_scan_again).performClick();
			// The fail screen's result goes back to the scanner, and that starts a new scan.
			shadowOf(scanner).receiveResult(fail, shadowOf(failed).getResultCode(), null);
			HomeRun.until("scanned", scanner::isFinishing);
		} finally {
			// Cleared in finally so that a timed-out wait does not leave the picture set for later
			// tests.
			System.clearProperty("belnotec.camera.picture");
		}
		// A successful read ends with RESULT_FIRST_USER and the decoded text in the strQRCode
		// extra.
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(scanner).getResultCode());
		assertEquals("BZ-ROUTER-020000000001", shadowOf(scanner).getResultIntent().getStringExtra("strQRCode"));
	}

	private static Object bitmap(ImageView view) {
		// Returns null until a BitmapDrawable is set, which is what the polling waits on.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
	}

	/** The picture the app's image loader shows for the path (its memory cache is shared). */
	private static Object bitmapOf(Activity screen, String path) {
		// The probe is never attached to a window. It only receives the decoded bitmap.
		ImageView probe = new ImageView(screen);
		new BitmapUtils(screen).display(probe, path);
		HomeRun.until("decoded", () -> bitmap(probe) != null);
		return bitmap(probe);
	}
}
