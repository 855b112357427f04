/*
 * Stand-in for the device camera that the QR scanner (MipcaActivityCapture) looks through: no
 * camera can be had here. Each frame is the picture file named by the system property
 * "belnotec.camera.picture" (tests set it); with the property unset or the file missing the
 * camera sees nothing and the frame is null.
 */
package camera;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CameraFrames {

	public static Bitmap nextFrame() {
		String path = System.getProperty("belnotec.camera.picture");
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		// decodeStream, not decodeFile: under Robolectric on Java 17 decodeFile's close needs
		// --add-opens java.base/java.io.
		try (InputStream in = new FileInputStream(path)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
