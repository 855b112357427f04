/* Part of the backend stand-in (Backend): the paths of field-worker tasks and the background links, and
   the router methods of those links (Router.method). Tasks are the platform's published ones (a few near
   the places below); a worker's position, the tasks he took and the router messages carried by phones
   are kept here. Router "eggs" are the records a router collects ("e<n>:<uid>:<what>"); a phone carries
   them to the backend (/maitaince/sendmsgs), which answers each router with an acknowledgement file
   bb_<routerMac>_<uid>.txt (/downloadroutermsg) that the next phone uploads to it (/PostEggs). The files
   the platform publishes (task materials, router modules) are served to the phones' transfer engines at
   /transfer/<name>; the router takes what a phone's engine holds for it through the relay (Peers). */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class TaskApi {

	/** A published task: kind MONITOR, INFO or AUTHOR, at a device, with a fee; taker is the userId that took it. */
	static class Task {
		final String id, kind, mac, address;
		final double lat, lon;
		final String fee;
		final long endat = System.currentTimeMillis() + 7 * 24 * 3600 * 1000L;
		final List<Map<String, Object>> materials = new ArrayList<>();
		final List<String> refusedBy = new ArrayList<>();
		String taker, broadcasttype = "1";
		boolean finished;
		long finishedAt;
		String exception;

		Task(String id, String kind, String mac, String address, double lat, double lon, String fee) {
			this.id = id;
			this.kind = kind;
			this.mac = mac;
			this.address = address;
			this.lat = lat;
			this.lon = lon;
			this.fee = fee;
		}
	}

	static final Map<String, Task> tasks = new LinkedHashMap<>();
	/** the services a worker opened (serviceid), by userId */
	private static final Map<String, List<String>> opened = new TreeMap<>();
	/** the owner (userId) of each device that was claimed by scanning its code, by device MAC */
	private static final Map<String, String> owners = new TreeMap<>();
	private static final String[][] SERVICES = {{"5", "广播监播", "MONITOR"}, {"6", "现场诚实性认证", "AUTHOR"}, {"7", "信息搬运", "INFO"},
			{"8", "拓展通道", "BROAD"}};
	/** the acknowledgements of each router's latest eggs, by router mac: handed to every phone until newer eggs come */
	private static final Map<String, List<String>> acks = new TreeMap<>();

	// the router (one device: Router.MAC), its state under the lock of TaskApi.class
	private static final List<String> eggs = new ArrayList<>();
	private static final Map<String, Long> beats = new TreeMap<>();
	private static final Map<String, String> versions = new TreeMap<>();
	private static final Map<String, String> config = new TreeMap<>();
	/** the Wi-Fi networks around the router (essid, mac, signal level) and the passwords it keeps for them */
	private static final String[][] AROUND = {{"bangbang_test", "02:00:00:00:10:01", "4"}, {"ChinaNet-0001", "02:00:00:00:10:02", "2"}};
	private static final Map<String, String> passwords = new TreeMap<>();
	private static final List<String> keys = new ArrayList<>();
	private static int lastEgg;
	/** the phone on the router (the uid of its last putuid) and the files the router took from phones */
	private static String phone = "";
	private static final Map<String, Integer> held = new TreeMap<>();
	/** the router modules' latest versions and the files the platform publishes, by name */
	private static final List<Map<String, Object>> VERSIONS = List.of(
			Json.obj("fileName", "s_a20_v3.bin", "moduleId", "3", "versionCode", "3", "moduleName", "a20", "size", "2048"),
			Json.obj("fileName", "s_mtk_v2.bin", "moduleId", "2", "versionCode", "2", "moduleName", "mtk", "size", "1024"));
	private static final Map<String, byte[]> published = new TreeMap<>();

	static {
		task("3001", "MONITOR", Router.MAC, "示例路1号广告屏", 32.1315, 118.7206, "5");
		task("3002", "MONITOR", "020000000002", "示例路9号广告屏", 32.1900, 118.7900, "8");
		Task carry = task("3003", "INFO", Router.MAC, "示例路1号路由器", 32.1316, 118.7207, "3");
		carry.materials.add(Json.obj("filename", "s_ad_3003.mp4", "size", 4096, "logo", "s_logo_3003.png", "logosize", 512));
		task("3004", "INFO", Router.MAC, "示例路4号路由器", 32.1500, 118.7400, "2");
		task("3005", "AUTHOR", "020000000005", "示例路5号广告屏", 32.1330, 118.7230, "0");
		task("3006", "MONITOR", "020000000006", "示例路6号广告屏", 32.1340, 118.7240, "0");
		task("3007", "MONITOR", "020000000007", "示例路7号广告屏", 32.1350, 118.7250, "6");
		task("3008", "INFO", "020000000008", "示例路8号路由器", 32.1360, 118.7260, "2");
		task("3009", "INFO", Router.MAC, "示例路1号路由器北", 32.1317, 118.7208, "2");
		task("3010", "INFO", "020000000010", "示例路10号路由器", 32.1370, 118.7270, "4");
		task("3011", "MONITOR", "020000000011", "示例路11号广告屏", 32.1380, 118.7280, "0");
		task("3012", "INFO", "020000000012", "示例路12号路由器", 32.1390, 118.7290, "3");
		// monitoring and re-authentication at the router's ad machine (AdMachine)
		task("3101", "MONITOR", Router.MAC, "示例路31号广告屏", 32.3101, 118.9101, "0");
		task("3102", "MONITOR", Router.MAC, "示例路32号广告屏", 32.3102, 118.9102, "0");
		task("3103", "AUTHOR", Router.MAC, "示例路33号广告屏", 32.3103, 118.9103, "0");
		task("3104", "MONITOR", Router.MAC, "示例路34号广告屏", 32.3104, 118.9104, "0");
		// giant screens (broadcasttype "2") and subway screens at ScreenMachine; a screen plays the tasks whose material it has
		task("3201", "MONITOR", "020000003201", "示例路21号巨屏", 32.3001, 118.9001, "0").materials.add(Json.obj("filename", "s_ad_3201.mp4", "size", 4096));
		task("3202", "MONITOR", "020000003201", "示例路21号巨屏东", 32.3001, 118.9001, "0");
		task("3203", "MONITOR", "020000003203", "示例路23号地铁屏", 32.3003, 118.9003, "0").materials.add(Json.obj("filename", "s_ad_3203.mp4", "size", 4096));
		task("3204", "MONITOR", "020000003203", "示例路23号地铁屏西", 32.3003, 118.9003, "0");
		task("3205", "MONITOR", "020000003203", "示例路23号地铁屏南", 32.3003, 118.9003, "0");
		tasks.get("3201").broadcasttype = tasks.get("3202").broadcasttype = "2";
		// PoorCarryTest: carry tasks with materials for the router
		task("3301", "INFO", Router.MAC, "示例路33号路由器", 32.1600, 118.7500, "3").materials.add(Json.obj("filename", "s_ad_3301.mp4", "size", 3000, "logo", "s_logo_3301.png", "logosize", 300));
		task("3302", "INFO", Router.MAC, "示例路34号路由器", 32.1610, 118.7510, "3").materials.add(Json.obj("filename", "s_ad_3302.mp4", "size", 2000));
		for (Task t : tasks.values()) {
			for (Map<String, Object> m : t.materials) {
				publish((String) m.get("filename"), (Integer) m.get("size"));
				if (m.containsKey("logo")) {
					publish((String) m.get("logo"), (Integer) m.get("logosize"));
				}
			}
		}
		for (Map<String, Object> v : VERSIONS) {
			publish((String) v.get("fileName"), Integer.parseInt((String) v.get("size")));
		}
	}

	/** A published file of the size: its name over and over. */
	private static void publish(String name, int size) {
		byte[] data = new byte[size];
		byte[] text = (name + "\n").getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < size; i++) {
			data[i] = text[i % text.length];
		}
		published.put(name, data);
	}

	private static Task task(String id, String kind, String mac, String address, double lat, double lon, String fee) {
		Task t = new Task(id, kind, mac, address, lat, lon, fee);
		tasks.put(id, t);
		// its device, known to the devices area by the place of its first task, with five placeholder photos
		DeviceApi.Device d = DeviceApi.device(mac);
		if (d.address.isEmpty()) {
			d.address = address;
			for (int i = 0; i < 5; i++) {
				d.photos[i] = Backend.keepFile(HomeApi.png(0xbdbdbd, 64, 64), "image/png");
			}
		}
		return t;
	}

	static void register() {
		Peers.start();
		AdMachine.register();
		Backend.route("/version/latestversions", false, r -> Json.obj("versions", VERSIONS));
		Backend.route("/transfer/*", false, r -> {
			if (!published.containsKey(r.get("*"))) {
				throw new Backend.Fail("没有该文件");
			}
			return new Backend.Blob(published.get(r.get("*")), "application/octet-stream");
		});
		Backend.route("/helper/uploadposition", true, TaskApi::uploadPosition);
		Backend.route("/helper/getmytasks", true, r -> list(r, null));
		Backend.route("/vt/getmyplaymonitors", true, r -> list(r, "MONITOR"));
		Backend.route("/tradrt/getmytrantasks", true, r -> list(r, "INFO"));
		Backend.route("/auth/getmyauths", true, r -> list(r, "AUTHOR"));
		Backend.route("/helper/getmyservices", true, r -> {
			List<Object> services = new ArrayList<>();
			for (String[] s : SERVICES) {
				int num = 0;
				for (Task t : tasks.values()) {
					num += t.kind.equals(s[2]) && visible(t, r.account.userId) ? 1 : 0;
				}
				services.add(Json.obj("serviceid", Integer.valueOf(s[0]), "name", s[1], "type", s[2],
						"isopen", opened.getOrDefault(r.account.userId, List.of()).contains(s[0]) ? 1 : 0, "num", num));
			}
			return Json.obj("services", services);
		});
		Backend.route("/helper/openservice", true, r -> {
			List<String> mine = opened.computeIfAbsent(r.account.userId, k -> new ArrayList<>());
			if (!mine.contains(service(r))) {
				mine.add(service(r));
			}
			return null;
		});
		Backend.route("/helper/cancelservice", true, r -> {
			opened.getOrDefault(r.account.userId, new ArrayList<>()).remove(service(r));
			return null;
		});
		Backend.route("/tradrt/accepttrantask", true, r -> take(r, "tranid", "INFO", false));
		Backend.route("/tradrt/refusetrantask", true, r -> refuse(r, "tranid", "INFO"));
		Backend.route("/vt/grabmonitortask", true, r -> take(r, "monitorid", "MONITOR", true));
		Backend.route("/vt/acceptmonitortask", true, r -> take(r, "monitorid", "MONITOR", false));
		Backend.route("/vt/refusemonitortask", true, r -> refuse(r, "monitorid", "MONITOR"));
		Backend.route("/auth/accessauth", true, r -> take(r, "authid", "AUTHOR", false));
		Backend.route("/auth/refuseauth", true, r -> refuse(r, "authid", "AUTHOR"));
		Backend.route("/auth/macowner", true, r -> {
			String mac = r.get("deviceMac");
			if (!mac.matches("[0-9A-Fa-f:]{12,17}|-?\\d+") || !r.get("screenType").matches("\\d+")) {
				throw new Backend.Fail("二维码内容错误");
			}
			String owner = owners.putIfAbsent(mac.replace(":", "").toLowerCase(), r.account.userId);
			if (owner != null && !owner.equals(r.account.userId)) {
				throw new Backend.Fail("该设备已有主人");
			}
			// the owner of the device, as its activation (DeviceApi) asks
			DeviceApi.Device d = DeviceApi.devices.computeIfAbsent(mac, k -> new DeviceApi.Device());
			d.mac = mac;
			d.owner = d.owner == null ? r.account.userId : d.owner;
			return null;
		});
		Backend.route("/tradrt/istaskvaild", true, r -> {
			Task t = tasks.get(r.get("taskid"));
			boolean valid = t != null && r.account.userId.equals(t.taker) && !t.finished && t.endat > System.currentTimeMillis();
			return Json.obj("stat", valid ? "1" : "0");
		});
		Backend.route("/tradrt/finishtrantask", true, r -> finish(mine(r, "tranid")));
		Backend.route("/vt/finishmonitortask", true, r -> {
			Task t = mine(r, "monitorid");
			if (r.get("faceimg").isEmpty()) {
				throw new Backend.Fail("广告机照片不能为空");
			}
			return finish(t);
		});
		// whether the phone (lat, lng) is within 200 m of the task's device (deviceid: its MAC)
		Backend.route("/vt/isnear", true, r -> {
			Task t = tasks.values().stream().filter(d -> d.mac.equals(r.get("deviceid"))).findFirst().orElse(null);
			if (t == null) {
				throw new Backend.Fail("设备不存在");
			}
			return Json.obj("isnear", distanceKm(number(r.get("lat")), number(r.get("lng")), t.lat, t.lon) <= 0.2 ? "1" : "0");
		});
		// a subway screen's task, scanned at the screen: a free one becomes the worker's
		Backend.route("/vt/ismonitortaskfinish", true, r -> {
			Task t = task(r, "monitorid", "MONITOR");
			t.taker = t.taker == null ? r.account.userId : t.taker;
			return Json.obj("finishedStatus", t.finished ? "1" : "0");
		});
		Backend.route("/tradrt/tranrpt", true, r -> report(r, "INFO"));
		Backend.route("/vt/monitorrpt", true, r -> report(r, "MONITOR"));
		Backend.route("/tradrt/transportexceptionEx", true, r -> exception(r, "monitorid"));
		Backend.route("/vt/monitortaskexception", true, r -> exception(r, "monitorid"));
		Backend.route("/auth/accreditdeviceEx", true, TaskApi::accredit);
		Backend.route("/tradrt/getmissmatdevs", true, r -> {
			List<Object> devices = new ArrayList<>();
			for (Task t : tasks.values()) {
				if (t.kind.equals("INFO") && r.account.userId.equals(t.taker) && !t.finished && !t.materials.isEmpty()) {
					devices.add(Json.obj("tranid", t.id, "mac", t.mac, "devicemac", t.mac, "materials", t.materials));
				}
			}
			return Json.obj("devices", devices);
		});
		Backend.route("/maitaince/sendmsgs", false, TaskApi::routerEggs);
		Backend.route("/downloadroutermsg", false, TaskApi::routerMessages);

		Router.method("/putuid", r -> {
			String uid = r.params.containsKey("uid") ? r.get("uid") : arg(r);
			synchronized (TaskApi.class) {
				phone = uid;
			}
			return Json.obj("data", Json.obj("mac", Router.MAC, "uid", egg(uid, "putuid")));
		});
		Router.method("/sendnewversion", r -> {
			synchronized (TaskApi.class) {
				for (String module : new String[] {"a20", "mtk"}) {
					if (!r.get(module + "filename").isEmpty()) {
						versions.put(module, r.get(module + "filename") + " " + r.get(module + "version"));
					}
				}
			}
			take();
			return Json.obj();
		});
		Router.method("/PostEggs", r -> {
			Matcher m = Pattern.compile("e\\d+").matcher(r.get("data") + r.get("commands"));
			synchronized (TaskApi.class) {
				while (m.find()) {
					eggs.removeIf(e -> e.startsWith(m.group() + ":"));
				}
			}
			Matcher carried = Pattern.compile("\"tranid\":\"(\\w+)\",\"uid\":\"(\\w*)\"").matcher(r.get("data"));
			while (carried.find()) {
				egg(carried.group(2), "carried" + carried.group(1));
			}
			return Json.obj();
		});
		Router.method("/PostRecvEggs", r -> {
			synchronized (TaskApi.class) {
				return new ArrayList<Object>(eggs);
			}
		});
		Router.method("/IMFORMATION", r -> {
			take();
			return Json.obj("egg", egg(arg(r), "designated"));
		});
		Router.method("/RADOM", r -> {
			take();
			return Json.obj("egg", egg(arg(r), "random"));
		});
		Router.method("/tradrt/getFinishAllTransfer", r -> {
			synchronized (TaskApi.class) {
				return Json.obj("finishall", eggs.isEmpty());
			}
		});
		Router.method("/HeartAlive", r -> {
			synchronized (TaskApi.class) {
				beats.put(r.get("uid"), System.currentTimeMillis());
			}
			return Json.obj();
		});
		Router.method("/getkey", r -> {
			String time = String.valueOf(System.currentTimeMillis() / 1000);
			synchronized (TaskApi.class) {
				keys.add(token(Router.MAC, time));
			}
			return Json.obj("mac", Router.MAC, "time", time);
		});
		Router.method("/auth", TaskApi::auth);
		Router.method("/auth/", TaskApi::auth);
		Router.method("/sendkey", r -> {
			synchronized (TaskApi.class) {
				if (!keys.remove(r.get("token"))) {
					throw new Backend.Fail("握手失败");
				}
			}
			return Json.obj();
		});
		Router.method("/upload", r -> Json.obj("egg", egg("", "upload " + arg(r))));
		Router.method("/MASTER", r -> setting("master", arg(r)));
		Router.method("/PostMacAddr", r -> setting("address", arg(r)));
		Router.method("/UNDERLINE", r -> {
			synchronized (TaskApi.class) {
				beats.remove(arg(r));
			}
			return Json.obj("data", Json.obj("mac", Router.MAC, "uid", egg(arg(r), "underline")));
		});
		Router.method("/GetMacAddr", r -> Json.obj("mac", Router.MAC));
		Router.method("/ADInfo", r -> Json.obj("mac", Router.MAC, "adip", "127.0.0.1"));
		Router.method("/net_cfg", TaskApi::netConfig);
		Router.method("/PostEggsc", r -> {
			if (r.get("commands").startsWith("[")) {
				return setting("messages", r.get("commands")); // the device's messages from the backend (getmsgsbymobiles)
			}
			Matcher m = Pattern.compile("\"msgid\"\\s*:\\s*\"([^\"]+)").matcher(r.get("commands"));
			if (!m.find()) {
				throw new Backend.Fail("蛋格式不正确");
			}
			synchronized (TaskApi.class) {
				for (String e : eggs) {
					if (e.endsWith(":" + m.group(1))) {
						throw new Backend.Fail("重复的蛋");
					}
				}
			}
			return Json.obj("egg", egg("", m.group(1)));
		});
		Router.method("/getTsDailyReport", r -> {
			synchronized (TaskApi.class) {
				return Json.obj("mac", Router.MAC, "eggs", new ArrayList<Object>(eggs), "heartbeats", new TreeMap<Object, Object>(beats));
			}
		});
		Router.method("/GetImforState", r -> {
			synchronized (TaskApi.class) {
				return Json.obj("mac", Router.MAC, "heartbeats", new TreeMap<Object, Object>(beats), "eggs", new ArrayList<Object>(eggs),
						"versions", new TreeMap<Object, Object>(versions), "config", new TreeMap<Object, Object>(config), "files", new TreeMap<Object, Object>(held));
			}
		});
	}

	/**
	 * The router takes the files the engine of the phone on it holds for it, in the background: it asks the
	 * engine "take" through the relay (as the router's MAC) and keeps each "file <name> <base64>" until "over",
	 * or until the relay answers that the phone is not online (99).
	 */
	private static void take() {
		String uid;
		synchronized (TaskApi.class) {
			uid = phone;
		}
		Thread t = new Thread(() -> {
			synchronized (held) {
				try (java.net.Socket relay = new java.net.Socket(System.getProperty("belnotec.relay.host"), Integer.getInteger("belnotec.relay.port"))) {
					relay.getOutputStream().write((Peers.frame("01", Router.MAC, Router.MAC, "") + Peers.frame("02", Router.MAC, uid, "take")).getBytes(StandardCharsets.UTF_8));
					Peers.read(relay.getInputStream(), 2, e -> {
						String[] said = e[1].split(" ");
						if (said[0].equals("file")) {
							synchronized (TaskApi.class) {
								held.put(said[1], java.util.Base64.getDecoder().decode(said[2]).length);
							}
						}
						return said[0].equals("file");
					});
				} catch (IOException | RuntimeException e) {
					// the relay is not running (no belnotec.relay.port), or the connection ended
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	/** The first argument of a router method call, else "". */
	private static String arg(Req r) {
		return args(r)[0];
	}

	/** The arguments of a router method call: ?a+b reads as the parameter "a b" without a value. */
	private static String[] args(Req r) {
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			String k = e.getKey().trim();
			if (e.getValue().isEmpty() && !k.isEmpty()) {
				return k.split(" +");
			}
		}
		return new String[] {""};
	}

	/**
	 * The router's Wi-Fi uplink: get_wifis lists the networks around it; get_wifi_info+<essid> gives one's details;
	 * wifi_dhclient+<uid>+<mac>+<essid>[+1]+<password> joins it (the password is kept; an empty one uses the kept one);
	 * wifi_del+<essid> forgets it.
	 */
	private static synchronized Object netConfig(Req r) {
		String[] a = args(r);
		String upstream = config.getOrDefault("upstream", "");
		if (a[0].equals("wifi_dhclient") && a.length > 3) {
			String password = a[a.length - 1];
			if (a.length == 4 || password.isEmpty()) {
				password = passwords.getOrDefault(a[3], "");
			}
			if (password.isEmpty() && !passwords.containsKey(a[3])) {
				throw new Backend.Fail("请输入WiFi密码");
			}
			passwords.put(a[3], password);
			setting("upstream", a[3]);
		} else if (a[0].equals("wifi_del") && a.length > 1) {
			passwords.remove(a[1]);
			setting("upstream", a[1].equals(upstream) ? "" : upstream);
		}
		upstream = config.getOrDefault("upstream", "");
		List<Object> around = new ArrayList<>();
		for (String[] w : AROUND) {
			Map<String, Object> info = Json.obj("essid", w[0], "mac", w[1], "signal_level", Integer.valueOf(w[2]), "connect", w[0].equals(upstream),
					"encryption_key", true, "passwd_type", "WPA2", "passwd_saved", passwords.containsKey(w[0]));
			if (a[0].equals("get_wifi_info") && a.length > 1 && a[1].equals(w[0])) {
				boolean on = w[0].equals(upstream);
				info.putAll(Json.obj("bit_rate", on ? "72Mb/s" : "", "default_gw", on ? "192.0.2.1" : "", "netmask", on ? "255.255.255.0" : "",
						"dns", on ? "192.0.2.1" : "", "ip", on ? "192.0.2.23" : ""));
				return Json.obj("wifi_info", info);
			}
			around.add(info);
		}
		if (a[0].equals("get_wifi_info")) {
			throw new Backend.Fail("没有该WiFi");
		}
		return Json.obj("wifi_info", around, "upstream", upstream);
	}

	/** The handshake: the token of a key the router gave out (getkey), each good once. */
	private static Object auth(Req r) {
		synchronized (TaskApi.class) {
			if (!keys.remove(arg(r))) {
				throw new Backend.Fail("握手失败");
			}
		}
		return Json.obj();
	}

	/** The router's token for a key: md5 of mac+time rearranged (position 0 of each 20 takes the last character, the others the first). */
	static String token(String mac, String time) {
		String mc = mac + time;
		StringBuilder rearranged = new StringBuilder();
		for (int j = 0; j < mc.length(); j++) {
			rearranged.append(j % 20 == 0 ? mc.charAt(mc.length() - 1) : mc.charAt(0));
		}
		try {
			byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(rearranged.toString().getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new java.math.BigInteger(1, md5));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized Object setting(String name, String value) {
		config.put(name, value);
		return Json.obj(name, value);
	}

	/** The router records an egg for the user and returns its id. */
	private static synchronized String egg(String uid, String what) {
		String id = "e" + (++lastEgg);
		eggs.add(id + ":" + uid + ":" + what);
		return id;
	}

	/** Whether the task is still offered to the worker: nobody took it, he did not refuse it, it has not ended. */
	private static boolean visible(Task t, String userId) {
		return t.taker == null && !t.refusedBy.contains(userId) && t.endat > System.currentTimeMillis();
	}

	/** The worker's tasks of a kind (all kinds when null): status 0 offered to him, nearest first; 1 taken and going; 3 done. */
	private static Object list(Req r, String kind) {
		String status = r.get("status");
		String me = r.account.userId;
		List<Task> found = new ArrayList<>();
		for (Task t : tasks.values()) {
			boolean state = status.equals("0") ? visible(t, me) : me.equals(t.taker) && t.finished == status.equals("3");
			if ((kind == null || t.kind.equals(kind)) && state) {
				found.add(t);
			}
		}
		if (status.equals("0") && !r.get("latitude").isEmpty() && !r.get("latitude").equals("0")) {
			double lat = number(r.get("latitude")), lon = number(r.get("longitude"));
			found.sort((a, b) -> Double.compare(distanceKm(lat, lon, a.lat, a.lon), distanceKm(lat, lon, b.lat, b.lon)));
		}
		int size = r.get("pagesize").isEmpty() ? found.size() : Integer.parseInt(r.get("pagesize"));
		int from = r.get("curpage").isEmpty() ? 0 : (Integer.parseInt(r.get("curpage")) - 1) * size;
		List<Object> page = new ArrayList<>();
		for (Task t : found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))) {
			page.add(json(t, status));
		}
		return Json.obj("tasks", page);
	}

	private static Map<String, Object> json(Task t, String status) {
		String idKey = t.kind.equals("INFO") ? "tranid" : t.kind.equals("MONITOR") ? "monitorid" : "authid";
		// every row carries a tranid: the list drops a refused row by comparing it
		return Json.obj("type", t.kind, "tranid", "", idKey, t.id, "materials", t.materials, "publisher", "邦众平台", "pubmobile", "4000000000",
				"deviceid", t.mac, "devicemac", t.mac, "mac", t.mac, "fee", t.fee, "latitude", t.lat, "longitude", t.lon,
				"isplat", "1", "deviceaddr", t.address, "endat", t.endat, "mid", "m" + t.id, "mname", t.address, "adname", t.address,
				"orderid", "o" + t.id, "status", Integer.valueOf(status.isEmpty() ? "0" : status), "isvaild", 1, "broadcasttype", t.broadcasttype, "worktime", "30");
	}

	private static String service(Req r) {
		for (String[] s : SERVICES) {
			if (s[0].equals(r.get("serviceid"))) {
				return s[0];
			}
		}
		throw new Backend.Fail("服务不存在");
	}

	private static Task task(Req r, String idKey, String kind) {
		Task t = tasks.get(r.get(idKey));
		if (t == null || !t.kind.equals(kind)) {
			throw new Backend.Fail("任务不存在");
		}
		return t;
	}

	/** Takes an offered task; a paid one (fee > 0) only by grabbing, an unpaid one only by accepting. */
	private static Object take(Req r, String idKey, String kind, boolean grab) {
		Task t = task(r, idKey, kind);
		if (!visible(t, r.account.userId)) {
			throw new Backend.Fail(grab ? "好可惜，该任务已经被人抢走了！" : "任务已被领取");
		}
		if (kind.equals("MONITOR") && grab != Integer.parseInt(t.fee) > 0) {
			throw new Backend.Fail(grab ? "该任务不需要抢单" : "该任务需要抢单");
		}
		t.taker = r.account.userId;
		return null;
	}

	private static Object refuse(Req r, String idKey, String kind) {
		Task t = task(r, idKey, kind);
		if (!visible(t, r.account.userId)) {
			throw new Backend.Fail("任务已被领取");
		}
		t.refusedBy.add(r.account.userId);
		return null;
	}

	/** The worker's own task, not finished yet. */
	private static Task mine(Req r, String idKey) {
		Task t = tasks.get(r.get(idKey));
		if (t == null || !r.account.userId.equals(t.taker)) {
			throw new Backend.Fail("任务不存在");
		}
		if (t.finished) {
			throw new Backend.Fail("任务已完成");
		}
		return t;
	}

	private static Object finish(Task t) {
		t.finished = true;
		t.finishedAt = System.currentTimeMillis();
		return null;
	}

	/** The worker's finished tasks of a kind this week, this month and in all: the income (fees) of carry tasks, the number of monitoring ones. */
	private static Object report(Req r, String kind) {
		java.time.LocalDate today = java.time.LocalDate.now();
		long week = today.with(java.time.DayOfWeek.MONDAY).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		long month = today.withDayOfMonth(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
		int[] sums = new int[3];
		for (Task t : tasks.values()) {
			if (t.kind.equals(kind) && t.finished && t.exception == null && r.account.userId.equals(t.taker)) {
				int value = kind.equals("INFO") ? Integer.parseInt(t.fee) : 1;
				sums[0] += t.finishedAt >= week ? value : 0;
				sums[1] += t.finishedAt >= month ? value : 0;
				sums[2] += value;
			}
		}
		return Json.obj("curweek", String.valueOf(sums[0]), "curmonth", String.valueOf(sums[1]), "total", String.valueOf(sums[2]));
	}

	/** An exception report with its photos (file keys) closes the task. */
	private static Object exception(Req r, String idKey) {
		Task t = mine(r, idKey);
		String note = r.get("exceptionnote");
		if (note.isEmpty()) {
			throw new Backend.Fail("描述不能为空");
		}
		t.exception = note + " " + r.get("faceimg");
		return finish(t);
	}

	/** A re-authentication on site (authid: the worker's AUTHOR task of the device) renews the device's photos and address; else the owner's activation. */
	private static Object accredit(Req r) {
		Task t = tasks.get(r.get("authid"));
		if (t == null || !t.kind.equals("AUTHOR") || !r.account.userId.equals(t.taker) || t.finished || !t.mac.equalsIgnoreCase(r.get("devicemac"))) {
			return DeviceApi.activate(r, DeviceApi.owned(r, r.get("devicemac")), null);
		}
		String[] photos = {r.get("faceimg"), r.get("faceleftimg"), r.get("facerightimg"), r.get("backimg"), r.get("signimg")};
		if (List.of(photos).contains("") || r.get("descaddr").isEmpty()) {
			throw new Backend.Fail("照片和地址不能为空");
		}
		DeviceApi.Device d = DeviceApi.device(t.mac);
		d.photos = photos;
		d.address = r.get("descaddr");
		return finish(t);
	}

	/** Keeps the worker's position and answers the paid monitoring tasks still open within 5 km. */
	private static Object uploadPosition(Req r) {
		double lat = number(r.get("latitude")), lon = number(r.get("longitude"));
		List<Object> near = new ArrayList<>();
		for (Task t : tasks.values()) {
			if (t.kind.equals("MONITOR") && t.taker == null && distanceKm(lat, lon, t.lat, t.lon) <= 5) {
				near.add(Json.obj("id", t.id, "address", t.address, "fee", t.fee, "devicemac", t.mac));
			}
		}
		return Json.obj("latitude", lat, "longitude", lon, "monitorTasks", near);
	}

	private static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new Backend.Fail("位置信息不正确");
		}
	}

	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The eggs a phone brought from a router (PostRecvEggs text): each is acknowledged to its router. */
	private static Object routerEggs(Req r) {
		Matcher m = Pattern.compile("(e\\d+):(\\d*):(\\w+)").matcher(r.get("commands"));
		List<String> got = new ArrayList<>();
		while (m.find()) {
			got.add(m.group(1));
		}
		if (got.isEmpty()) {
			throw new Backend.Fail("没有数据");
		}
		synchronized (TaskApi.class) {
			acks.put(Router.MAC, got);
		}
		return Json.obj("count", got.size());
	}

	/**
	 * A zip handed to the phone of uid to carry: per router the acknowledgements waiting for it (bb_<mac>_<uid>.txt),
	 * per carry task the worker took the message for its router (bb_<mac>_<tranid>.txt), and the list of those
	 * tasks with their materials (bz_progma.csv: tranid,mac,files).
	 */
	private static Object routerMessages(Req r) {
		String uid = r.get("uid");
		if (uid.isEmpty()) {
			throw new Backend.Fail("参数错误");
		}
		Map<String, String> files = new LinkedHashMap<>();
		synchronized (TaskApi.class) {
			for (Map.Entry<String, List<String>> e : acks.entrySet()) {
				files.put("bb_" + e.getKey() + "_" + uid + ".txt", Json.write(Json.obj("ack", e.getValue())));
			}
		}
		StringBuilder csv = new StringBuilder();
		for (Task t : tasks.values()) {
			if (t.kind.equals("INFO") && uid.equals(t.taker) && !t.finished) {
				files.put("bb_" + t.mac + "_" + t.id + ".txt", Json.write(Json.obj("tranid", t.id, "uid", uid)));
				StringBuilder names = new StringBuilder();
				for (Map<String, Object> m : t.materials) {
					names.append(names.length() > 0 ? ";" : "").append(m.get("filename"));
				}
				csv.append(t.id).append(',').append(t.mac).append(',').append(names).append('\n');
			}
		}
		if (csv.length() > 0) {
			files.put("bz_progma.csv", csv.toString());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			for (Map.Entry<String, String> f : files.entrySet()) {
				zip.putNextEntry(new ZipEntry(f.getKey()));
				zip.write(f.getValue().getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return new Backend.Blob(out.toByteArray(), "application/zip");
	}
}
