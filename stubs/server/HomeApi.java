/* Part of the backend stand-in (Backend): the paths of the home and mine tabs. The ad system's
   catalogue (apps to download and banners) with its material files, served by the backend and by
   the router (/GetResourceInfo) alike. */
package server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class HomeApi {

	/** The ad system's material files (logos, banners, packages) by file name. */
	private static final Map<String, Backend.Blob> materials = new HashMap<>();
	private static final List<Object> apps = new ArrayList<>();
	private static final List<Object> banners = new ArrayList<>();

	static void register() {
		app("邦众助手", "com.bangzone.helper", 0x2e7dd7);
		app("邦众地图", "com.bangzone.map", 0x33a852);
		banner("邦众免费WiFi", "banner_wifi.png", "http://app.example/wifi.html", 0xf5a623);
		banner("邦邦宝", "banner_bbb.png", "", 0xd0021b);
		Backend.route("/vt/showadvs", false, r -> ads());
		Backend.route("/file/downloadmaterial", false, r -> material(r.get("fileName")));
		Router.method("/GetResourceInfo", r -> ads());
	}

	// ---------------- the ad system: apps and banners ----------------

	/** What the home tab shows: ads.apps and ads.images ("ads":"" when there is nothing). */
	private static Object ads() {
		if (apps.isEmpty() && banners.isEmpty()) {
			return Json.obj("ads", "");
		}
		return Json.obj("ads", Json.obj("apps", apps, "images", banners));
	}

	private static Object material(String fileName) {
		Backend.Blob blob = materials.get(fileName);
		if (blob == null) {
			throw new Backend.Fail("文件不存在");
		}
		return blob;
	}

	/** An app in the catalogue: its logo and its package (a zip naming the package), kept as materials. */
	private static void app(String name, String pkg, int color) {
		String logo = pkg + ".png";
		materials.put(logo, new Backend.Blob(png(color, 96, 96), "image/png"));
		String apk = "Bangbang-" + pkg + ".apk";
		byte[] data = apk(pkg);
		materials.put(apk, new Backend.Blob(data, "application/vnd.android.package-archive"));
		apps.add(Json.obj("applogo", logo, "mlocation", apk, "name", name, "size", data.length, "imgurl", ""));
	}

	private static void banner(String name, String file, String link, int color) {
		materials.put(file, new Backend.Blob(png(color, 640, 240), "image/png"));
		banners.add(Json.obj("mlocation", file, "imgurl", link, "name", name));
	}

	private static byte[] png(int color, int width, int height) {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(color));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}

	private static byte[] apk(String pkg) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
			zip.write(("<manifest package=\"" + pkg + "\" />").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return out.toByteArray();
	}
}
