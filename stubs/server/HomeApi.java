/* Part of the backend stand-in (Backend): the paths of the home and mine tabs. The ad system's
   catalogue (apps to download and banners) with its material files, served by the backend and by
   the router (/GetResourceInfo, /file/downloadmaterial) alike; the update check; and per account a
   profile: nicknames with their photos, service colours, the platform and police verifications
   (each reviewed REVIEW_MS after it is sent), the change of the bound phone; feedback and service
   requests are kept. */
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

	/** The app's latest release; older versions must update (updatetype "2"). */
	private static final String LATEST_VERSION = "1.0";
	private static final String LATEST_PACKAGE = "Bangbang-android_" + LATEST_VERSION + ".apk";

	/** What the Mine tab keeps of an account (by userId). */
	static class Profile {
		/** colorkey 1 (black), 2 (blue), 0 (red), in the order the app sends them back: nickname, photopath (a fileKey) */
		final List<Map<String, Object>> nicknames = new ArrayList<>();
		/** serviceid 1 to 3 with the colorkey of the nickname each uses */
		final List<Map<String, Object>> services = new ArrayList<>();
		/** the deals the account has made (trades of the other areas) */
		int deals;
		/** the platform (real-name) verification sent: realname, idcode, cardnum, bankname, holdphotokey, idcardphotokey */
		Map<String, Object> identity;
		/** the police verification sent (the same realname and idcode) */
		boolean police;
		/** when each was sent; its review ends REVIEW_MS later */
		long identityAt, policeAt;
		/** why the review refused the platform verification ("" when it passes) */
		String identityFail = "";
		/** when the account last proved its old phone and passwords before binding a new phone (0 never) */
		long rebindCheckedAt;
	}

	private static final long REVIEW_MS = 1000;
	private static final long REBIND_MS = 10 * 60 * 1000;
	/** The service requests received ("I need a service"): userId, location, latitude, longitude, mobileCardType. */
	private static final List<Object> serviceRequests = new ArrayList<>();
	/** The feedback received: userId, content, time. */
	private static final List<Object> feedback = new ArrayList<>();
	private static final Map<String, Profile> profiles = new HashMap<>(); // by userId

	/** The ad system's material files (logos, banners, packages) by file name. */
	private static final Map<String, Backend.Blob> materials = new HashMap<>();
	private static final List<Object> apps = new ArrayList<>();
	private static final List<Object> banners = new ArrayList<>();

	static void register() {
		app("邦众助手", "com.bangzone.helper", 0x2e7dd7);
		app("邦众地图", "com.bangzone.map", 0x33a852);
		banner("邦众免费WiFi", "banner_wifi.png", "http://app.example/wifi.html", 0xf5a623);
		banner("邦邦宝", "banner_bbb.png", "", 0xd0021b);
		materials.put(LATEST_PACKAGE, new Backend.Blob(apk("com.belnotec.app.ui"), "application/vnd.android.package-archive"));
		Backend.route("/more/checkversion", false, HomeApi::checkVersion);
		Backend.route("/mine/getuserinfo", true, HomeApi::userInfo);
		Backend.route("/mine/verifyoldbindphoneno", true, HomeApi::checkOldPhone);
		Backend.route("/mine/bindnewphone", true, HomeApi::bindNewPhone);
		Backend.route("/user/uploadpicture", true, HomeApi::uploadPicture);
		Backend.route("/mine/identityverifyenter", true, r -> {
			Profile p = profile(r.account);
			return p.identity == null ? Json.obj("realName", "", "cardNum", "", "failMessage", "")
					: Json.obj("realName", p.identity.get("realname"), "cardNum", p.identity.get("cardnum"), "failMessage", p.identityFail);
		});
		Backend.route("/mine/identityverify", true, HomeApi::identityVerify);
		Backend.route("/mine/publicverifyenter", true, r -> verifiedIdentity(profile(r.account)));
		Backend.route("/mine/publicverify", true, HomeApi::policeVerify);
		Backend.route("/user/getnicknameinfo", true, r -> {
			Profile p = profile(r.account);
			return Json.obj("nicknamelist", p.nicknames, "servicelist", p.services);
		});
		Backend.route("/user/setnickname", true, HomeApi::setNicknames);
		Backend.route("/more/feedback", true, r -> {
			String content = r.get("feedbackcontent");
			if (content.isEmpty()) {
				throw new Backend.Fail("请输入反馈意见！");
			}
			if (content.length() > 500) {
				throw new Backend.Fail("反馈意见不能超过500字");
			}
			feedback.add(Json.obj("userId", r.account.userId, "content", content, "time", System.currentTimeMillis()));
			return null;
		});
		Backend.route("/test/devicegeo", true, r -> {
			if (r.get("location").isEmpty()) {
				throw new Backend.Fail("请输入您所在的位置");
			}
			serviceRequests.add(Json.obj("userId", r.account.userId, "location", r.get("location"), "latitude", r.get("latitude"),
					"longitude", r.get("longitude"), "mobileCardType", r.get("mobileCardType")));
			return Json.obj("details", "已收到您在" + r.get("location") + "的服务需求（第" + serviceRequests.size() + "号），我们会尽快联系您");
		});
		Backend.route("/vt/showadvs", false, r -> ads());
		Backend.route("/file/downloadmaterial", false, r -> material(r.get("fileName")));
		// the app's package at the links of the invitations (the SMS's, and /tier/holdappurl's with the inviter's code)
		Backend.route("/download", false, r -> material(LATEST_PACKAGE));
		Backend.route("/download/*", false, r -> material(r.get("*").matches("Bangbang-android_\\w{6}\\.apk") ? LATEST_PACKAGE : ""));
		Router.method("/GetResourceInfo", r -> ads());
		Router.method("/file/downloadmaterial", r -> materials.containsKey(r.get("fileName")) ? materials.get(r.get("fileName")) : Json.obj());
	}

	// ---------------- the Mine tab ----------------

	/** The account's profile; a new one has its phone as all three nicknames and no photos. */
	static Profile profile(Backend.Account a) {
		Profile p = profiles.get(a.userId);
		if (p == null) {
			p = new Profile();
			for (String colorkey : new String[] { "1", "2", "0" }) {
				p.nicknames.add(Json.obj("colorkey", colorkey, "nickname", a.phone, "photopath", ""));
				p.services.add(Json.obj("serviceid", String.valueOf(p.services.size() + 1), "colorkey", "1"));
			}
			profiles.put(a.userId, p);
		}
		return p;
	}

	/** The Mine tab's summary: three nicknames, bound phone, deals, verification states, sex. */
	private static Object userInfo(Req r) {
		Profile p = profile(r.account);
		return Json.obj("bindphoneno", r.account.phone, "historytotalno", String.valueOf(p.deals),
				"bverifystatus", state(p.identity != null, p.identityAt, p.identityFail),
				"pverifystatus", state(p.police, p.policeAt, ""), "sexuality", r.account.sexuality, "nicknamelist", p.nicknames);
	}

	/** The three nicknames with their photos, and the colour each service uses (both JSON text). */
	private static Object setNicknames(Req r) {
		List<Map<String, Object>> nicknames = new ArrayList<>();
		List<Map<String, Object>> services = new ArrayList<>();
		try {
			for (Object o : DeviceApi.list(DeviceApi.object(r.get("nicknamelist")), "nicknamelist")) {
				Map<String, Object> n = DeviceApi.map(o);
				String nickname = DeviceApi.str(n.get("nickname")).trim();
				if (nickname.isEmpty() || nickname.length() > 10 && !nickname.matches("1\\d{10}")) {
					throw new Backend.Fail("昵称为1~10个字");
				}
				nicknames.add(Json.obj("colorkey", DeviceApi.str(n.get("colorkey")), "nickname", nickname, "photopath", DeviceApi.str(n.get("photopath"))));
			}
			for (Object o : DeviceApi.list(DeviceApi.object(r.get("servicelist")), "servicelist")) {
				Map<String, Object> n = DeviceApi.map(o);
				if (!DeviceApi.str(n.get("colorkey")).matches("[012]")) {
					throw new Backend.Fail("必须选一个颜色");
				}
				services.add(Json.obj("serviceid", DeviceApi.str(n.get("serviceid")), "colorkey", DeviceApi.str(n.get("colorkey"))));
			}
		} catch (Backend.Fail e) {
			throw "参数错误".equals(e.getMessage()) ? new Backend.Fail("数据格式错误") : e;
		}
		if (nicknames.size() != 3 || !keys(nicknames, "colorkey").containsAll(List.of("0", "1", "2"))
				|| services.size() != 3 || !keys(services, "serviceid").containsAll(List.of("1", "2", "3"))) {
			throw new Backend.Fail("数据格式错误");
		}
		Profile p = profile(r.account);
		p.nicknames.clear();
		p.nicknames.addAll(nicknames);
		p.services.clear();
		p.services.addAll(services);
		return null;
	}

	private static List<Object> keys(List<Map<String, Object>> list, String key) {
		List<Object> out = new ArrayList<>();
		for (Map<String, Object> m : list) {
			out.add(m.get(key));
		}
		return out;
	}

	/** A verification's state: "" none, "0" under review, "1" refused, "2" passed. */
	private static String state(boolean sent, long sentAt, String fail) {
		if (!sent) {
			return "";
		}
		if (System.currentTimeMillis() - sentAt < REVIEW_MS) {
			return "0";
		}
		return fail.isEmpty() ? "2" : "1";
	}

	/** A picture (imagetype 0) sent as the part "file" or "fileName": its fileKey, served by /common/filemanager/getImage. */
	private static Object uploadPicture(Req r) {
		if (!r.get("imagetype").equals("0")) {
			throw new Backend.Fail("图片类型错误");
		}
		String key = r.params.containsKey("file") ? r.get("file") : r.get("fileName");
		if (key.isEmpty()) {
			throw new Backend.Fail("请选择图片");
		}
		return Json.obj("fileKey", key);
	}

	/** The platform verification: kept and reviewed (ID number check digit, card number Luhn check, two photos). */
	private static Object identityVerify(Req r) {
		Profile p = profile(r.account);
		String state = state(p.identity != null, p.identityAt, p.identityFail);
		if (state.equals("0") || state.equals("2")) {
			throw new Backend.Fail(state.equals("0") ? "邦众认证中！" : "邦众已认证成功！");
		}
		Map<String, Object> identity = Json.obj("realname", r.get("username"), "idcode", r.get("identityno").toUpperCase(),
				"cardnum", r.get("creditno"), "bankname", r.get("bankname"), "holdphotokey", r.get("holdphotokey"),
				"idcardphotokey", r.get("idcardphotokey"));
		for (Object v : identity.values()) {
			if (v.toString().isEmpty()) {
				throw new Backend.Fail("请填写完整的认证信息");
			}
		}
		p.identity = identity;
		p.identityAt = System.currentTimeMillis();
		p.identityFail = !idCheckDigitOk(identity.get("idcode").toString()) ? "身份证号码有误"
				: !luhnOk(identity.get("cardnum").toString()) ? "银行卡号有误"
				: identity.get("holdphotokey").equals(identity.get("idcardphotokey")) ? "请上传两张不同的照片" : "";
		return Json.obj("bverifystatus", "0");
	}

	/** The identity of a passed platform verification: what the police verification sends on. */
	private static Map<String, Object> verifiedIdentity(Profile p) {
		if (!state(p.identity != null, p.identityAt, p.identityFail).equals("2")) {
			throw new Backend.Fail("请先完成邦众认证！");
		}
		return p.identity;
	}

	/** The police verification: the verified name and ID number with the SMS code (verifycodetype 16) and the pay password; its fee of 5 yuan is paid from the wallet. */
	private static Object policeVerify(Req r) {
		Profile p = profile(r.account);
		Map<String, Object> identity = verifiedIdentity(p);
		String state = state(p.police, p.policeAt, "");
		if (!state.isEmpty()) {
			throw new Backend.Fail(state.equals("0") ? "公安部认证中！" : "公安部已认证成功！");
		}
		if (!identity.get("realname").equals(r.get("realname")) || !identity.get("idcode").equals(r.get("idcode").toUpperCase())) {
			throw new Backend.Fail("姓名或身份证号与邦众认证不符");
		}
		Backend.checkCode(r.account.phone, r.get("smscode"), true);
		WalletApi.checkPayPw(r, r.get("paypwd"));
		WalletApi.pay(r, 500, "公安部认证");
		p.police = true;
		p.policeAt = System.currentTimeMillis();
		return Json.obj("pverifystatus", "0");
	}

	/** A 15-digit ID number, or the check digit of an 18-digit one (GB 11643). */
	static boolean idCheckDigitOk(String id) {
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int[] weights = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * weights[i];
		}
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	static boolean luhnOk(String card) {
		int sum = 0;
		for (int i = 0; i < card.length(); i++) {
			int d = card.charAt(card.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
		}
		return card.matches("\\d+") && sum % 10 == 0;
	}

	/** Step 1 of binding a new phone: the bound phone, the login password and a pay password. */
	private static Object checkOldPhone(Req r) {
		if (!r.get("phoneno").equals(r.account.phone)) {
			throw new Backend.Fail("原手机号码不正确");
		}
		if (!r.account.password.equalsIgnoreCase(r.get("loginpassword"))) {
			throw new Backend.Fail("登录密码错误");
		}
		WalletApi.checkPayPw(r, r.get("paypassword"));
		profile(r.account).rebindCheckedAt = System.currentTimeMillis();
		return null;
	}

	/** Step 2: the new phone (not registered) with the code sent to it becomes the account's phone. */
	private static Object bindNewPhone(Req r) {
		Profile p = profile(r.account);
		if (System.currentTimeMillis() - p.rebindCheckedAt > REBIND_MS) {
			throw new Backend.Fail("请先验证原手机号");
		}
		String phone = r.get("phoneno");
		if (Backend.accounts.containsKey(phone)) {
			throw new Backend.Fail("该手机号已注册");
		}
		Backend.checkCode(phone, r.get("verifycode"), true);
		Backend.accounts.remove(r.account.phone);
		r.account.phone = phone;
		Backend.accounts.put(phone, r.account);
		p.rebindCheckedAt = 0;
		return null;
	}

	/** updatetype "0" when the app's versioncode (its versionName) is the latest, else "2" with the package to download. */
	private static Object checkVersion(Req r) {
		String[] mine = r.get("versioncode").split("\\.");
		String[] latest = LATEST_VERSION.split("\\.");
		int order = 0;
		for (int i = 0; order == 0 && i < latest.length; i++) {
			int part = i < mine.length && mine[i].matches("\\d+") ? Integer.parseInt(mine[i]) : -1;
			order = Integer.compare(part, Integer.parseInt(latest[i]));
		}
		if (order >= 0) {
			return Json.obj("updatetype", "0", "versiondetails", "当前使用的是最新版本！", "downloadurl", "");
		}
		return Json.obj("updatetype", "2", "versiondetails", "邦邦 v" + LATEST_VERSION + " 已发布，请更新后使用",
				"downloadurl", Servers.BACKEND + "/file/downloadmaterial?fileName=" + LATEST_PACKAGE);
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

	static byte[] png(int color, int width, int height) {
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
