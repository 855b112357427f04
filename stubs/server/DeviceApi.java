/* Part of the backend stand-in (Backend): the paths of devices, manager and owner sides.
   A device (ad machine "1" or router "0", known by its MAC, which is also its deviceid) gets its owner
   by /owner/becameowner with the device's password, is activated on site by its owner
   (/auth/accreditdeviceEx), and is managed by a manager once the owner grants the manager's
   application (/maitaince/savedeviceinfo, then /maitaince/authorize). Managers keep notices,
   partitions and the settings of the devices they manage. A write that sends a payment password
   has it checked against the wallet's (WalletApi).
   The ad machine's side (Router): the handshake and photo messages of /phone/auth and /MONITOR.
   JSON sent as parameters is read here without org.json, so that the stand-ins also run alone. */
package server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class DeviceApi {

	static class Device {
		String mac, password, owner, manager, group, address = "", lat = "", lon = "", privatePassword, replacedBy, referralsTo;
		String type = "1", model = "BZ-1", size = "42寸", desc = "";
		String[] photos = { "", "", "", "", "" };
		boolean active;
		long activeAt;
		int channels = 5, voice = 30;
		Set<String> privateUsers = new LinkedHashSet<>();
		Set<String> refused = new LinkedHashSet<>(); // ad sub type ids
		String videoprice = "", routeprice = "", defaultVideo = "", defaultRoute = "";
		Map<String, String[]> prices = new LinkedHashMap<>(); // yyyyMMdd -> video, route

		String name() {
			return address.isEmpty() ? "MAC:" + mac : address;
		}
	}

	/** A manager's application for the management right over a device. confirmed: 0 granted, 1 waiting, 2 refused. */
	static class Application {
		int id;
		String manager, desc, lat, lon;
		Device device;
		String[] photos;
		int confirmed = 1;
		List<String> bookons = new ArrayList<>();
		String videoprice, routeprice;
	}

	static class Notice {
		int id;
		String manager, content, createAt;
		long start, end;
		List<String> devices = new ArrayList<>();
		boolean stopped, withdrawn;

		/** 1 stopped, 2 withdrawn, 3 waiting, 4 playing, 5 finished */
		String status() {
			long now = System.currentTimeMillis();
			return stopped ? "1" : withdrawn ? "2" : now < start ? "3" : now <= end ? "4" : "5";
		}
	}

	static class Group {
		String id, name, manager;
		Set<String> refused = new LinkedHashSet<>();
	}

	/** The ad types a manager can refuse: id, name, then sub type id, name pairs. */
	private static final String[][] AD_TYPES = {
			{ "1", "餐饮", "101", "快餐", "102", "酒水" },
			{ "2", "医疗", "201", "药品", "202", "保健品" },
			{ "3", "金融", "301", "贷款", "302", "理财" } };

	static final Map<String, Device> devices = new LinkedHashMap<>(); // by MAC
	static final Map<Integer, Application> applications = new LinkedHashMap<>();
	static final Map<Integer, Notice> notices = new LinkedHashMap<>();
	static final Map<String, Group> groups = new LinkedHashMap<>();
	/** The ad machines' handshakes: by the phone's MAC, the device MAC it shook hands with and the photo slots it reported. */
	static final Map<String, String> handshakes = new LinkedHashMap<>();
	static final Map<String, Set<String>> photosTaken = new LinkedHashMap<>();
	/** The purchases asked at the ad machine: by user id, the number of machines. */
	static final Map<String, Integer> purchases = new LinkedHashMap<>();
	private static int lastId = 100;

	static void register() {
		Backend.route("/maitaince/queryright", true, DeviceApi::queryRight);
		// manager side
		Backend.route("/maitaince/getmydevicesmanager", true, r -> Json.obj("groups", managedGroups(r, managed(r))));
		Backend.route("/maitaince/getnoticelist", true, DeviceApi::noticeList);
		Backend.route("/maitaince/withdrawnotice", true, r -> changeNotice(r, "3"));
		Backend.route("/maitaince/stopnotice", true, r -> changeNotice(r, "4"));
		Backend.route("/maitaince/publishnotices", true, DeviceApi::publish);
		Backend.route("/maitaince/setprivatepassword", true, DeviceApi::privatePassword);
		Backend.route("/maitaince/setprivatechannelnumbers", true, DeviceApi::channels);
		Backend.route("/maitaince/addprivateuser", true, DeviceApi::addPrivateUser);
		Backend.route("/maitaince/gethasprivateuserlist", true, DeviceApi::privateUsers);
		Backend.route("/maitaince/getdevicelistbyuserid", true, DeviceApi::devicesOfPrivateUser);
		Backend.route("/maitaince/removeprivateuser", true, DeviceApi::removePrivateUser);
		Backend.route("/maitaince/getdevicegroup", true, DeviceApi::groupList);
		Backend.route("/maitaince/adddevicegroup", true, DeviceApi::addGroup);
		Backend.route("/maitaince/updatedevicegroup", true, DeviceApi::renameGroup);
		Backend.route("/maitaince/deldevicegroup", true, DeviceApi::deleteGroup);
		Backend.route("/maitaince/adddevicemember", true, DeviceApi::moveToGroup);
		Backend.route("/maitaince/getrejectaddevicelist", true, DeviceApi::refusedByDevice);
		Backend.route("/maitaince/getrejectadlist", true, r -> adTypes());
		Backend.route("/maitaince/updaterejectdevicead", true, DeviceApi::refuseOnDevices);
		Backend.route("/maitaince/updaterejectgroupad", true, DeviceApi::refuseOnGroups);
		Backend.route("/maitaince/getmanagerlist", true, DeviceApi::myApplications);
		Backend.route("/maitaince/savedeviceinfo", true, DeviceApi::apply);
		Backend.route("/maitaince/setadsvoice", true, DeviceApi::voice);
		// owner side
		Backend.route("/owner/becameowner", true, DeviceApi::becomeOwner);
		Backend.route("/auth/isowner", true, DeviceApi::isOwner);
		Backend.route("/maitaince/getmsgsbymobiles", true, DeviceApi::commands);
		// /auth/accreditdeviceEx: activate(r, owned(r, devicemac), null), through TaskApi (a worker's re-authentication first)
		Backend.route("/auth/devicereplace", true, r -> activate(r, owned(r, r.get("newdevicemac")), owned(r, r.get("olddevicemac"))));
		Backend.route("/owner/mydevicehasactived", true, r -> myDevices(r, true));
		Backend.route("/owner/mydevicenotactived", true, r -> myDevices(r, false));
		Backend.route("/owner/mydevicedetail", true, DeviceApi::detail);
		Backend.route("/owner/mydevicedetailnotactived", true, DeviceApi::photos);
		Backend.route("/maitaince/getmydevicesowner", true, DeviceApi::ownedGroups);
		Backend.route("/owner/notauthorize", true, r -> managers(r, 1));
		Backend.route("/owner/hasauthorize", true, r -> managers(r, 0));
		Backend.route("/maitaince/refuseauthorize", true, DeviceApi::refuse);
		Backend.route("/maitaince/authorize", true, DeviceApi::authorize);
		Backend.route("/owner/querymanagerinfo", true, DeviceApi::managerInfo);
		Backend.route("/owner/getdeviceinfo", true, DeviceApi::deviceInfo);
		Backend.route("/owner/queryprofit", true, DeviceApi::profit);
		Backend.route("/owner/getdeviceprice", true, DeviceApi::priceList);
		Backend.route("/owner/setdeviceprice", true, DeviceApi::setPrices);
		Backend.route("/tier/replacereferrals", true, DeviceApi::replaceReferrals);
		Backend.route("/auth/getverifycode", true, DeviceApi::transferCode);
		Backend.route("/auth/authdeviceEx", true, DeviceApi::transfer);
		// the ad machine's answers to the owner's handshake (505) and photo notices (509): adMachine, through AdMachine
		Router.method("/MONITOR", DeviceApi::buy);
		Backend.route("/bangbangpay/uploadimage", true, r -> Json.obj("fileKey", need(r, "file", "请选择图片")));
	}

	// ---------------- helpers ----------------

	private static String need(Req r, String name, String msg) {
		if (r.get(name).isEmpty()) {
			throw new Backend.Fail(msg);
		}
		return r.get(name);
	}

	/** The pay password a write sends (md5) must be the wallet's. */
	static void payPassword(Req r, String name) {
		WalletApi.checkPayPw(r, need(r, name, "请输入支付密码"));
	}

	/** The strings of the array under key in a JSON object sent as a parameter, e.g. deviceids={"deviceids":[..]}. */
	static List<String> ids(Req r, String param, String key) {
		List<String> out = new ArrayList<>();
		for (Object o : list(object(r.get(param)), key)) {
			out.add(str(o));
		}
		return out;
	}

	/** The devices the user manages, filtered by deviceType ("1" ad machines only) and isactive when sent. */
	static List<Device> managed(Req r) {
		List<Device> out = new ArrayList<>();
		for (Device d : devices.values()) {
			if (r.account.userId.equals(d.manager) && d.replacedBy == null && (!r.get("deviceType").equals("1") || d.type.equals("1"))
					&& (!r.get("isactive").equals("1") || d.active)) {
				out.add(d);
			}
		}
		return out;
	}

	/** The managed device of each id, or the failure; an empty list is refused. */
	static List<Device> managedOnly(Req r, List<String> ids) {
		if (ids.isEmpty()) {
			throw new Backend.Fail("请选择设备");
		}
		List<Device> out = new ArrayList<>();
		for (String id : ids) {
			Device d = devices.get(id);
			if (d == null || !r.account.userId.equals(d.manager)) {
				throw new Backend.Fail("没有该设备的管理权限");
			}
			out.add(d);
		}
		return out;
	}

	/** Devices in the manager's partitions, then the others under "未分组". */
	static List<Object> managedGroups(Req r, List<Device> list) {
		List<Object> out = new ArrayList<>();
		Map<String, List<Object>> byGroup = new LinkedHashMap<>();
		for (Group g : groups.values()) {
			if (g.manager.equals(r.account.userId)) {
				byGroup.put(g.id, new ArrayList<>());
			}
		}
		byGroup.put("0", new ArrayList<>());
		for (Device d : list) {
			byGroup.get(d.group == null ? "0" : d.group).add(Json.obj("deviceid", d.mac, "devicename", d.name()));
		}
		for (Map.Entry<String, List<Object>> e : byGroup.entrySet()) {
			if (!e.getValue().isEmpty()) {
				out.add(Json.obj("groupid", e.getKey(), "groupname", e.getKey().equals("0") ? "未分组" : groups.get(e.getKey()).name,
						"devices", e.getValue()));
			}
		}
		return out;
	}

	static Group myGroup(Req r) {
		return myGroup(r, r.get("groupid"));
	}

	static Group myGroup(Req r, String id) {
		Group g = groups.get(id);
		if (g == null || !g.manager.equals(r.account.userId)) {
			throw new Backend.Fail("分区不存在");
		}
		return g;
	}

	static String adTypeName(String subId) {
		for (String[] t : AD_TYPES) {
			for (int i = 2; i < t.length; i += 2) {
				if (t[i].equals(subId)) {
					return t[i + 1];
				}
			}
		}
		return null;
	}

	/** A sub type id from its id or its name; unknown ones are refused. */
	static String adType(String idOrName) {
		for (String[] t : AD_TYPES) {
			for (int i = 2; i < t.length; i += 2) {
				if (t[i].equals(idOrName) || t[i + 1].equals(idOrName)) {
					return t[i];
				}
			}
		}
		throw new Backend.Fail("广告类型不存在");
	}

	// ---------------- paths ----------------

	/** haveDevice: owns or manages a device; isActive: owns an activated one. */
	private static Object queryRight(Req r) {
		boolean have = false, active = false;
		for (Device d : devices.values()) {
			if (d.replacedBy == null && (r.account.userId.equals(d.owner) || r.account.userId.equals(d.manager))) {
				have = true;
				active |= d.active && r.account.userId.equals(d.owner);
			}
		}
		return Json.obj("right", Json.obj("isActive", active ? "1" : "0", "haveDevice", have ? "1" : "0"));
	}

	private static Object noticeList(Req r) {
		Map<String, List<Object>> byDay = new LinkedHashMap<>();
		List<Notice> mine = new ArrayList<>();
		for (Notice n : notices.values()) {
			if (n.manager.equals(r.account.userId)) {
				mine.add(0, n);
			}
		}
		for (Notice n : mine) {
			byDay.computeIfAbsent(n.createAt, k -> new ArrayList<>()).add(Json.obj("noticeId", String.valueOf(n.id), "content", n.content,
					"startdate", n.start, "enddate", n.end, "status", n.status()));
		}
		List<Object> out = new ArrayList<>();
		byDay.forEach((day, list) -> out.add(Json.obj("createAt", day, "notices", list)));
		return Json.obj("noticeList", out);
	}

	/** Withdraws a waiting notice (status 3) or stops a playing one (4). */
	private static Object changeNotice(Req r, String from) {
		Notice n = notices.get(Integer.valueOf(need(r, "noticeid", "通知不存在")));
		if (n == null || !n.manager.equals(r.account.userId)) {
			throw new Backend.Fail("通知不存在");
		}
		if (!n.status().equals(from)) {
			throw new Backend.Fail(from.equals("3") ? "通知已开始播放，无法撤回" : "通知未在播放");
		}
		if (from.equals("3")) {
			n.withdrawn = true;
		} else {
			n.stopped = true;
		}
		return null;
	}

	private static Object publish(Req r) {
		List<Notice> made = new ArrayList<>();
		for (Object item : list(object(r.get("notices")), "notices")) {
			Map<String, Object> o = map(item);
			Notice n = new Notice();
			n.manager = r.account.userId;
			n.content = str(o.get("content")).trim();
			n.start = number(o.get("startdate"));
			n.end = number(o.get("enddate"));
			if (n.content.isEmpty()) {
				throw new Backend.Fail("请设置通知内容！");
			}
			if (n.end < System.currentTimeMillis() || n.start > n.end) {
				throw new Backend.Fail("通知日期错误");
			}
			for (Object id : list(o, "devicelist")) {
				n.devices.add(str(id));
			}
			managedOnly(r, n.devices);
			n.createAt = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			made.add(n);
		}
		for (Notice n : made) {
			n.id = ++lastId;
			notices.put(n.id, n);
		}
		return null;
	}

	private static Object privatePassword(Req r) {
		List<Device> list = managedOnly(r, ids(r, "deviceids", "deviceids"));
		String pwd = need(r, "privatepassword", "请输入私有密码");
		payPassword(r, "paypassword");
		list.forEach(d -> d.privatePassword = pwd);
		return null;
	}

	private static Object channels(Req r) {
		List<Device> list = managedOnly(r, ids(r, "deviceids", "deviceids"));
		int n;
		try {
			n = Integer.parseInt(r.get("channelnumber"));
		} catch (NumberFormatException e) {
			n = -1;
		}
		if (n < 0 || n > 6) {
			throw new Backend.Fail("通道数为0~6");
		}
		payPassword(r, "paypassword");
		for (Device d : list) {
			d.channels = n;
		}
		return null;
	}

	private static Object addPrivateUser(Req r) {
		List<Device> list = managedOnly(r, ids(r, "devicelist", "devicelist"));
		List<String> users = new ArrayList<>();
		for (Object u : list(object(r.get("privateuserlist")), "privateuserlist")) {
			users.add(str(map(u).get("userid")));
		}
		if (users.isEmpty()) {
			throw new Backend.Fail("请至少选择一个好友");
		}
		payPassword(r, "paypassword");
		list.forEach(d -> d.privateUsers.addAll(users));
		return null;
	}

	private static Object privateUsers(Req r) {
		Set<String> users = new LinkedHashSet<>();
		managed(r).forEach(d -> users.addAll(d.privateUsers));
		List<Object> out = new ArrayList<>();
		users.forEach(u -> out.add(Json.obj("userid", u)));
		return Json.obj("privateuserlist", out);
	}

	private static Object devicesOfPrivateUser(Req r) {
		String user = need(r, "userid", "请选择用户");
		List<Device> list = new ArrayList<>();
		for (Device d : managed(r)) {
			if (d.privateUsers.contains(user)) {
				list.add(d);
			}
		}
		return Json.obj("devicelist", managedGroups(r, list));
	}

	private static Object removePrivateUser(Req r) {
		String user = need(r, "privateuserid", "请选择用户");
		List<Device> list = managedOnly(r, ids(r, "devicelist", "devicelist"));
		payPassword(r, "paypassword");
		for (Device d : list) {
			if (!d.privateUsers.contains(user)) {
				throw new Backend.Fail("该用户不是设备的私有用户");
			}
		}
		list.forEach(d -> d.privateUsers.remove(user));
		return null;
	}

	private static Object groupList(Req r) {
		List<Object> out = new ArrayList<>();
		for (Group g : groups.values()) {
			if (g.manager.equals(r.account.userId)) {
				out.add(Json.obj("groupid", g.id, "groupname", g.name));
			}
		}
		return Json.obj("deviceGroupList", out);
	}

	private static String newGroupName(Req r) {
		String name = need(r, "groupname", "请输入分区名");
		for (Group g : groups.values()) {
			if (g.manager.equals(r.account.userId) && g.name.equals(name)) {
				throw new Backend.Fail("分区名已存在");
			}
		}
		return name;
	}

	private static Object addGroup(Req r) {
		Group g = new Group();
		g.name = newGroupName(r);
		g.manager = r.account.userId;
		g.id = String.valueOf(++lastId);
		groups.put(g.id, g);
		return null;
	}

	private static Object renameGroup(Req r) {
		Group g = myGroup(r);
		g.name = newGroupName(r);
		return null;
	}

	/** The partition's devices go back to no partition. */
	private static Object deleteGroup(Req r) {
		Group g = myGroup(r);
		groups.remove(g.id);
		for (Device d : devices.values()) {
			if (g.id.equals(d.group)) {
				d.group = null;
			}
		}
		return null;
	}

	private static Object moveToGroup(Req r) {
		Group g = myGroup(r);
		managedOnly(r, ids(r, "deviceids", "deviceids")).forEach(d -> d.group = g.id);
		return null;
	}

	/** Per partition (id, name), its devices (id, name) with the names of their refused ad types joined by "，". */
	private static Object refusedByDevice(Req r) {
		List<Object> out = new ArrayList<>();
		Map<String, List<Object>> byGroup = new LinkedHashMap<>();
		for (Device d : managed(r)) {
			List<String> names = new ArrayList<>();
			d.refused.forEach(t -> names.add(adTypeName(t)));
			byGroup.computeIfAbsent(d.group == null ? "0" : d.group, k -> new ArrayList<>()).add(
					Json.obj("id", d.mac, "adinfo", String.join("，", names), "canoper", true, "name", d.name()));
		}
		byGroup.forEach((id, list) -> out.add(Json.obj("id", id, "name", id.equals("0") ? "未分组" : groups.get(id).name, "children", list)));
		return Json.obj("rejectAdDeviceList", out);
	}

	static Object adTypes() {
		List<Object> out = new ArrayList<>();
		for (String[] t : AD_TYPES) {
			List<Object> subs = new ArrayList<>();
			for (int i = 2; i < t.length; i += 2) {
				subs.add(Json.obj("advSubTypeId", t[i], "advSubTypeName", t[i + 1]));
			}
			out.add(Json.obj("advTypeId", t[0], "advTypeName", t[1], "subAdvs", subs));
		}
		return Json.obj("rejectAdList", out);
	}

	/** Adds (addrefusetypelist) or takes away (minuterefusetypelist) refused ad types, by id or name, on the devices. */
	private static Object refuseOnDevices(Req r) {
		List<Device> list = managedOnly(r, ids(r, "deviceids", "deviceids"));
		boolean add = r.params.containsKey("addrefusetypelist");
		String param = add ? "addrefusetypelist" : "minuterefusetypelist";
		List<String> types = new ArrayList<>();
		ids(r, param, param).forEach(t -> types.add(adType(t)));
		if (types.isEmpty()) {
			throw new Backend.Fail("请选择广告类型");
		}
		for (Device d : list) {
			if (add) {
				d.refused.addAll(types);
			} else {
				d.refused.removeAll(types);
			}
		}
		return null;
	}

	/** The partitions' devices refuse the ad types. */
	private static Object refuseOnGroups(Req r) {
		List<String> types = new ArrayList<>();
		for (String t : ids(r, "refusetypelist", "refusetypelist")) {
			if (!t.isEmpty()) {
				types.add(adType(t));
			}
		}
		if (types.isEmpty()) {
			throw new Backend.Fail("请选择广告类型");
		}
		for (String id : ids(r, "groupids", "groupids")) {
			Group g = myGroup(r, id);
			g.refused.addAll(types);
			for (Device d : devices.values()) {
				if (g.id.equals(d.group)) {
					d.refused.addAll(types);
				}
			}
		}
		return null;
	}

	private static Object myApplications(Req r) {
		List<Object> out = new ArrayList<>();
		for (Application a : applications.values()) {
			if (a.manager.equals(r.account.userId)) {
				out.add(Json.obj("deviceManagerId", a.id, "deviceDesc", a.desc, "confirmed", a.confirmed, "status", a.device.active));
			}
		}
		return Json.obj("deviceManagerList", out);
	}

	/** A manager asks for the right over an activated device: description, five photos and where it stands. */
	private static Object apply(Req r) {
		Device d = devices.get(r.get("devicemac"));
		if (d == null || d.replacedBy != null) {
			throw new Backend.Fail("设备不存在");
		}
		if (r.account.userId.equals(d.manager)) {
			throw new Backend.Fail("已获得该设备的管理权限");
		}
		for (Application a : applications.values()) {
			if (a.device == d && a.manager.equals(r.account.userId) && a.confirmed == 1) {
				throw new Backend.Fail("已提交过该设备的申请");
			}
		}
		Application a = new Application();
		a.desc = need(r, "devicedesc", "请输入设备描述信息！");
		a.photos = new String[5];
		for (int i = 0; i < 5; i++) {
			a.photos[i] = need(r, "photo" + i, "请上传5张设备照片");
		}
		a.lat = need(r, "latitude", "无法获得位置信息");
		a.lon = need(r, "longitude", "无法获得位置信息");
		a.manager = r.account.userId;
		a.device = d;
		a.id = ++lastId;
		applications.put(a.id, a);
		return null;
	}

	private static Object voice(Req r) {
		List<Device> list = managedOnly(r, ids(r, "deviceids", "deviceids"));
		int v;
		try {
			v = Integer.parseInt(r.get("voice"));
		} catch (NumberFormatException e) {
			v = -1;
		}
		if (v < 0 || v > 100) {
			throw new Backend.Fail("音量为0~100");
		}
		payPassword(r, "paypassword");
		for (Device d : list) {
			d.voice = v;
		}
		return null;
	}

	/** yyyyMMdd of today, for the checks of booked dates. */
	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	static Calendar parseDay(String yyyyMMdd) {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
			f.setLenient(false);
			Calendar c = Calendar.getInstance();
			c.setTime(f.parse(yyyyMMdd));
			return c;
		} catch (ParseException e) {
			throw new Backend.Fail("日期错误");
		}
	}

	// ---------------- owner side ----------------

	/** The device of the MAC, known from now on. */
	static Device device(String mac) {
		return devices.computeIfAbsent(mac, k -> {
			Device d = new Device();
			d.mac = k;
			return d;
		});
	}

	/** The device of the MAC owned by the user, or the failure. */
	static Device owned(Req r, String mac) {
		Device d = devices.get(mac);
		if (d == null || !r.account.userId.equals(d.owner)) {
			throw new Backend.Fail("请先认证设备主人");
		}
		return d;
	}

	/** The first claim of a device with its password makes the user its owner; a device with another owner is refused. */
	private static Object becomeOwner(Req r) {
		String mac = need(r, "macaddress", "设备MAC为空");
		String pwd = need(r, "devicepwd", "请输入设备入网密码");
		Device d = devices.get(mac);
		if (d != null && d.owner != null && !d.owner.equals(r.account.userId)) {
			throw new Backend.Fail("这台设备已有主人");
		}
		if (d != null && d.password != null && !d.password.equals(pwd)) {
			throw new Backend.Fail("设备入网密码错误");
		}
		d = device(mac);
		d.password = pwd;
		d.owner = r.account.userId;
		return null;
	}

	/** isOwner "1" when the user owns the device; isReplace for an old device: 0 can be replaced, 1 already replaced, 2 not the user's activated device. */
	private static Object isOwner(Req r) {
		Device d = devices.get(r.get("deviceMac"));
		Device old = devices.get(r.get("oldDeviceMac"));
		String replace = old == null || !r.account.userId.equals(old.owner) ? "2" : old.replacedBy != null ? "1" : old.active ? "0" : "2";
		return Json.obj("isOwner", d != null && r.account.userId.equals(d.owner) ? "1" : "0", "isReplace", replace);
	}

	/** What the ad machine is to play: the contents of the notices of its managers that are waiting or playing. */
	private static Object commands(Req r) {
		List<Object> out = new ArrayList<>();
		for (Notice n : notices.values()) {
			if (n.devices.contains(r.get("macaddr")) && (n.status().equals("3") || n.status().equals("4"))) {
				out.add(Json.obj("content", n.content, "startdate", n.start, "enddate", n.end));
			}
		}
		return out;
	}

	/** On-site activation with five photos, the address and the place; with old, the new device takes the old one's place. */
	static Object activate(Req r, Device d, Device old) {
		if (d.active) {
			throw new Backend.Fail("设备已激活");
		}
		String[] photos = new String[5];
		String[] names = { "faceimg", "faceleftimg", "facerightimg", "backimg", "signimg" };
		for (int i = 0; i < 5; i++) {
			photos[i] = need(r, names[i], "照片不能为空");
		}
		String address = need(r, "descaddr", "地址不能为空");
		String lat = r.get("latitude"), lon = r.get("longitude");
		if (lat.isEmpty() || lat.equals("0") || lat.equals("null") || lon.isEmpty()) {
			throw new Backend.Fail("无法获得位置信息");
		}
		if (old != null) {
			if (old.replacedBy != null) {
				throw new Backend.Fail("已经替换完成，无需替换");
			}
			if (!old.active) {
				throw new Backend.Fail("设备未启用替换");
			}
			old.replacedBy = d.mac;
			old.active = false;
			d.manager = old.manager;
			d.group = old.group;
			d.refused.addAll(old.refused);
			d.privateUsers.addAll(old.privateUsers);
			for (Application a : applications.values()) {
				if (a.device == old) {
					a.device = d;
				}
			}
			old.manager = null;
		}
		d.photos = photos;
		d.address = address;
		d.lat = lat;
		d.lon = lon;
		d.type = r.get("devicetype").isEmpty() ? d.type : r.get("devicetype");
		d.active = true;
		d.activeAt = System.currentTimeMillis();
		handshakes.values().removeIf(m -> m.equals(d.mac));
		return null;
	}

	private static Object myDevices(Req r, boolean active) {
		List<Object> out = new ArrayList<>();
		for (Device d : devices.values()) {
			if (r.account.userId.equals(d.owner) && d.replacedBy == null && d.active == active) {
				out.add(Json.obj("address", d.address, "deviceMac", d.mac, "deviceType", d.type, "model", d.model));
			}
		}
		return Json.obj("devicelist", out);
	}

	/** An activated device: its facts, its manager and who takes its income (the owner, all of it). */
	private static Object detail(Req r) {
		Device d = owned(r, r.get("deviceid"));
		return Json.obj("diviceInfo", Json.obj("model", d.model, "deviceType", d.type, "deviceMac", d.mac, "size", d.size,
				"activeDate", d.activeAt, "address", d.address, "managerId", d.manager == null ? "0" : d.manager, "traderId", d.owner),
				"usufructlist", List.of(Json.obj("receiptorId", d.owner, "rightPercent", 1)));
	}

	private static Object photos(Req r) {
		Device d = devices.get(r.get("deviceid"));
		if (d == null) {
			throw new Backend.Fail("设备不存在");
		}
		return Json.obj("diviceInfo", Json.obj("deviceDesc", d.name(), "photo0", d.photos[0], "photo1", d.photos[1], "photo2",
				d.photos[2], "photo3", d.photos[3], "photo4", d.photos[4]));
	}

	/** The owner's activated devices whose downline has not been moved yet, as one group. */
	private static Object ownedGroups(Req r) {
		List<Object> list = new ArrayList<>();
		for (Device d : devices.values()) {
			if (r.account.userId.equals(d.owner) && d.active && d.referralsTo == null) {
				list.add(Json.obj("deviceid", d.mac, "devicename", d.name()));
			}
		}
		return Json.obj("groups", list.isEmpty() ? list : List.of(Json.obj("groupid", "0", "groupname", "我的设备", "devices", list)));
	}

	/** The applications for the owner's devices: confirmed 1 waiting (with the device), 0 granted (one row per manager). */
	private static Object managers(Req r, int confirmed) {
		List<Object> out = new ArrayList<>();
		Set<String> seen = new LinkedHashSet<>();
		for (Application a : applications.values()) {
			if (a.confirmed == confirmed && r.account.userId.equals(a.device.owner)) {
				if (confirmed == 1) {
					out.add(Json.obj("managerId", String.valueOf(a.id), "userId", a.manager, "managerName", name(a.manager), "address",
							a.device.name(), "model", a.device.model));
				} else if (seen.add(a.manager)) {
					out.add(Json.obj("managerId", a.manager));
				}
			}
		}
		return Json.obj("managerlist", out);
	}

	static String name(String userId) {
		for (Backend.Account a : Backend.accounts.values()) {
			if (a.userId.equals(userId)) {
				return a.phone;
			}
		}
		return "";
	}

	/** The owner's waiting applications of the ids. */
	static List<Application> waiting(Req r) {
		List<Application> out = new ArrayList<>();
		for (String id : ids(r, "devicemanagerids", "devicemanagerids")) {
			Application a;
			try {
				a = applications.get(Integer.valueOf(id));
			} catch (NumberFormatException e) {
				a = null;
			}
			if (a == null || !r.account.userId.equals(a.device.owner) || a.confirmed != 1) {
				throw new Backend.Fail("申请不存在或已处理");
			}
			out.add(a);
		}
		if (out.isEmpty()) {
			throw new Backend.Fail("最少选择一个选项");
		}
		return out;
	}

	private static Object refuse(Req r) {
		List<Application> list = waiting(r);
		payPassword(r, "password");
		list.forEach(a -> a.confirmed = 2);
		return null;
	}

	static List<String> days(Req r) {
		List<String> days = ids(r, "bookons", "bookons");
		for (String day : days) {
			parseDay(day);
			if (day.compareTo(today()) < 0) {
				throw new Backend.Fail("不可小于当前日期");
			}
		}
		return days;
	}

	static String money(Req r, String name, boolean needed) {
		String v = r.get(name);
		if (v.isEmpty() && !needed) {
			return v;
		}
		if (!v.matches("\\d+(\\.\\d{1,2})?")) {
			throw new Backend.Fail(needed && v.isEmpty() ? "默认价格不能为空" : "请输入正确的金额格式！");
		}
		return v;
	}

	/** Grants the waiting applications: the managers manage the devices, booked on the days at the prices. */
	private static Object authorize(Req r) {
		List<Application> list = waiting(r);
		List<String> days = days(r);
		String video = money(r, "videoprice", false), route = money(r, "routeprice", false);
		String defVideo = money(r, "defaultvideoprice", true), defRoute = money(r, "defaultrouteprice", true);
		payPassword(r, "password");
		for (Application a : list) {
			if (a.device.manager != null && !a.device.manager.equals(a.manager)) {
				throw new Backend.Fail("设备" + a.device.name() + "已有管理人");
			}
		}
		for (Application a : list) {
			a.confirmed = 0;
			a.bookons.addAll(days);
			a.videoprice = video.isEmpty() ? defVideo : video;
			a.routeprice = route.isEmpty() ? defRoute : route;
			a.device.manager = a.manager;
			a.device.defaultVideo = defVideo;
			a.device.defaultRoute = defRoute;
		}
		return null;
	}

	private static Object managerInfo(Req r) {
		String manager = need(r, "managerid", "管理人不存在");
		List<Object> ads = new ArrayList<>(), routers = new ArrayList<>();
		for (Device d : devices.values()) {
			if (manager.equals(d.manager) && r.account.userId.equals(d.owner)) {
				(d.type.equals("1") ? ads : routers).add(Json.obj("deviceId", d.mac, "address", d.name()));
			}
		}
		return Json.obj("managerName", name(manager), "mobile", name(manager), "addeviceNum", String.valueOf(ads.size()),
				"routerNum", String.valueOf(routers.size()), "addevicelist", ads, "routerlist", routers);
	}

	private static Object deviceInfo(Req r) {
		Device d = owned(r, r.get("deviceid"));
		return Json.obj("deviceInfo", Json.obj("address", d.address, "model", d.model, "size", d.size, "activeAt",
				new SimpleDateFormat("yyyy-MM-dd").format(new Date(d.activeAt)), "deviceDesc", d.desc, "photo0", d.photos[0], "photo1",
				d.photos[1], "photo2", d.photos[2], "photo3", d.photos[3], "photo4", d.photos[4]));
	}

	/** A month's profit (date yyyy-MM or yyyy-M): days booked by managers at their prices (cpacount), notices played (cpscount). */
	private static Object profit(Req r) {
		String[] ym = need(r, "date", "请选择月份").split("-");
		String month;
		try {
			month = String.format("%04d%02d", Integer.parseInt(ym[0]), Integer.parseInt(ym[1]));
		} catch (RuntimeException e) {
			throw new Backend.Fail("日期错误");
		}
		int routers = 0, ads = 0, shown = 0;
		for (Device d : devices.values()) {
			if (r.account.userId.equals(d.owner) && d.active) {
				if (d.type.equals("1")) {
					ads++;
				} else {
					routers++;
				}
			}
		}
		for (Notice n : notices.values()) {
			for (String mac : n.devices) {
				Device d = devices.get(mac);
				if (d != null && r.account.userId.equals(d.owner) && new SimpleDateFormat("yyyyMM").format(new Date(n.start)).equals(month)) {
					shown++;
				}
			}
		}
		String money = String.format("%.2f", income(r.account.userId, month));
		return Json.obj("userName", r.account.phone, "money", money, "deviceIncome", money, "otherIncome", "0.00", "routernum",
				String.valueOf(routers), "admachines", String.valueOf(ads), "cpacount", String.valueOf(bookings(r.account.userId, month).size()),
				"cpscount", String.valueOf(shown));
	}

	/** The price of each day the managers booked on the user's devices in the month (yyyyMM; "" every month). */
	static List<Double> bookings(String userId, String month) {
		List<Double> out = new ArrayList<>();
		for (Application a : applications.values()) {
			if (a.confirmed == 0 && userId.equals(a.device.owner)) {
				for (String day : a.bookons) {
					if (day.startsWith(month)) {
						out.add(Double.parseDouble(a.device.type.equals("1") ? a.videoprice : a.routeprice));
					}
				}
			}
		}
		return out;
	}

	/** What the user's devices earn in the month (yyyyMM; "" every month): the days booked at their prices. */
	static double income(String userId, String month) {
		return bookings(userId, month).stream().mapToDouble(Double::doubleValue).sum();
	}

	/** The owner's activated devices with today's prices (or the default ones). */
	private static Object priceList(Req r) {
		List<Object> list = new ArrayList<>();
		for (Device d : devices.values()) {
			if (r.account.userId.equals(d.owner) && d.active && (r.get("devicetype").isEmpty() || r.get("devicetype").equals(d.type))) {
				String[] p = d.prices.getOrDefault(today(), new String[] { d.defaultVideo, d.defaultRoute });
				list.add(Json.obj("deviceid", d.mac, "devicename", d.name(), "videoprice", p[0], "routeprice", p[1]));
			}
		}
		return Json.obj("devicePriceList", list.isEmpty() ? list : List.of(Json.obj("groupname", "我的设备", "devices", list)));
	}

	private static Object setPrices(Req r) {
		List<Device> list = new ArrayList<>();
		for (String mac : ids(r, "devices", "devices")) {
			list.add(owned(r, mac));
		}
		if (list.isEmpty()) {
			throw new Backend.Fail("请选择设备");
		}
		List<String> days = days(r);
		String video = money(r, "videoprice", false), route = money(r, "routeprice", false);
		String defVideo = money(r, "defaultvideoprice", true), defRoute = money(r, "defaultrouteprice", true);
		if (!days.isEmpty() && video.isEmpty() && route.isEmpty()) {
			throw new Backend.Fail("请输入价格");
		}
		payPassword(r, "password");
		for (Device d : list) {
			d.defaultVideo = defVideo;
			d.defaultRoute = defRoute;
			for (String day : days) {
				d.prices.put(day, new String[] { video.isEmpty() ? defVideo : video, route.isEmpty() ? defRoute : route });
			}
		}
		return null;
	}

	/** The downline of the owner's device moves to a device the user manages, once. */
	private static Object replaceReferrals(Req r) {
		Device from = owned(r, r.get("fromdeviceId"));
		Device to = devices.get(r.get("todeviceId"));
		if (to == null || !r.account.userId.equals(to.manager)) {
			throw new Backend.Fail("没有该设备的管理权限");
		}
		if (from == to) {
			throw new Backend.Fail("无法选择相同设备！");
		}
		if (from.referralsTo != null) {
			throw new Backend.Fail("该设备的下线已替换");
		}
		from.referralsTo = to.mac;
		return null;
	}

	/** A code for the receiver (a registered user, oneself included) of the owner's device, sent to the receiver's phone. */
	private static Object transferCode(Req r) {
		owned(r, r.get("deviceid"));
		if (!Backend.accounts.containsKey(r.get("mobile"))) {
			throw new Backend.Fail("不是邦众用户");
		}
		r.params.put("phoneno", r.get("mobile"));
		r.params.put("verifycodetype", "2");
		return Backend.sendCode(r);
	}

	/** The device's right goes to the receiver whose phone got the code. */
	private static Object transfer(Req r) {
		Device d = owned(r, r.get("deviceid"));
		Backend.Account to = Backend.registered(r.get("mobile"));
		if (!to.userId.equals(r.get("userid"))) {
			throw new Backend.Fail("不是邦众用户");
		}
		Backend.checkCode(to.phone, r.get("verifycode"), true);
		d.owner = to.userId;
		return null;
	}

	// ---------------- the ad machine ----------------

	/** /MONITOR?<userId>+<count>: the user asks to buy machines like this one; the machine keeps the order and answers it. */
	private static Object buy(Req r) {
		synchronized (Backend.class) {
			String[] order = r.params.isEmpty() ? new String[0] : r.params.keySet().iterator().next().split(" ");
			int count;
			try {
				count = Integer.parseInt(order[1]);
			} catch (RuntimeException e) {
				return Json.obj("result", "0", "msg", "参数错误");
			}
			if (order[0].isEmpty() || count < 1) {
				return Json.obj("result", "0", "msg", "参数错误");
			}
			purchases.merge(order[0], count, Integer::sum);
			return Json.obj("result", "1", "mac", Router.MAC, "uid", order[0], "count", purchases.get(order[0]));
		}
	}


	/**
	 * A message from the phone, data={"msgid":"*<phone MAC><millis><505|509>","data":{...}}. 505 carries
	 * the scanned QR (MAC*SSID*...) and the user id: 511 with qrCheck 1 (passed, monitorCount photos to
	 * take), 2 (no such machine), 4 (the machine has an owner already, or is not the user's), 5 (another
	 * phone is in a handshake with it); 510 with qrStatus 1 when the QR is not the machine's. 509 reports
	 * a photo slot taken after a handshake; without one it gets 510 qrStatus 1.
	 */
	static Object adMachine(Req r) {
		synchronized (Backend.class) {
			try {
				Map<String, Object> msg = object(r.get("data"));
				String id = str(msg.get("msgid"));
				String phone = id.length() > 13 ? id.substring(1, 13) : "";
				Map<String, Object> data = msg.get("data") instanceof Map ? map(msg.get("data")) : null;
				String reply = id.substring(0, id.length() - 3);
				if (id.endsWith("509")) {
					if (!handshakes.containsKey(phone) || data == null) {
						return Json.obj("msgid", reply + "510", "data", Json.obj("qrStatus", 1));
					}
					photosTaken.computeIfAbsent(phone, k -> new LinkedHashSet<>()).add(str(data.get("qr")));
					return Json.obj("msgid", id, "data", Json.obj("qr", str(data.get("qr"))));
				}
				String[] qr = data == null ? new String[0] : str(data.get("qr")).split("\\*");
				if (!id.endsWith("505") || qr.length < 3) {
					return Json.obj("msgid", reply + "510", "data", Json.obj("qrStatus", 1));
				}
				Device d = devices.get(qr[0]);
				String uid = str(data.get("uid"));
				int check = d == null ? 2 : d.active || !uid.equals(d.owner) ? 4 : handshakes.containsValue(d.mac) && !d.mac.equals(handshakes.get(phone)) ? 5 : 1;
				if (check == 1) {
					handshakes.put(phone, d.mac);
					photosTaken.remove(phone);
				}
				return Json.obj("msgid", reply + "511", "data", Json.obj("qrCheck", check, "monitorCount", 5));
			} catch (RuntimeException e) {
				return Json.obj("msgid", "", "data", Json.obj());
			}
		}
	}

	// ---------------- JSON sent as parameters ----------------

	/** The JSON object of a parameter's text, or the failure. */
	static Map<String, Object> object(String text) {
		int[] at = { 0 };
		Object v;
		try {
			v = value(text, at);
		} catch (RuntimeException e) {
			v = null;
		}
		if (!(v instanceof Map)) {
			throw new Backend.Fail("参数错误");
		}
		return map(v);
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> map(Object o) {
		if (!(o instanceof Map)) {
			throw new Backend.Fail("参数错误");
		}
		return (Map<String, Object>) o;
	}

	@SuppressWarnings("unchecked")
	static List<Object> list(Map<String, Object> o, String key) {
		if (!(o.get(key) instanceof List)) {
			throw new Backend.Fail("参数错误");
		}
		return (List<Object>) o.get(key);
	}

	/** A value as text: "" for none, whole numbers without a fraction. */
	static String str(Object o) {
		return o == null ? "" : o.toString();
	}

	static long number(Object o) {
		try {
			return Long.parseLong(str(o));
		} catch (NumberFormatException e) {
			throw new Backend.Fail("参数错误");
		}
	}

	/** One JSON value from at[0] on: Map, List, String, Long, Double, Boolean or null. */
	private static Object value(String s, int[] at) {
		skip(s, at);
		char c = s.charAt(at[0]);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			at[0]++;
			skip(s, at);
			while (s.charAt(at[0]) != '}') {
				String key = (String) value(s, at);
				skip(s, at);
				expect(s, at, ':');
				m.put(key, value(s, at));
				skip(s, at);
				if (s.charAt(at[0]) == ',') {
					at[0]++;
					skip(s, at);
				}
			}
			at[0]++;
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			at[0]++;
			skip(s, at);
			while (s.charAt(at[0]) != ']') {
				l.add(value(s, at));
				skip(s, at);
				if (s.charAt(at[0]) == ',') {
					at[0]++;
				}
				skip(s, at);
			}
			at[0]++;
			return l;
		}
		if (c == '"') {
			StringBuilder sb = new StringBuilder();
			for (at[0]++; s.charAt(at[0]) != '"'; at[0]++) {
				char ch = s.charAt(at[0]);
				if (ch == '\\') {
					ch = s.charAt(++at[0]);
					if (ch == 'u') {
						ch = (char) Integer.parseInt(s.substring(at[0] + 1, at[0] + 5), 16);
						at[0] += 4;
					} else if ("nrtbf".indexOf(ch) >= 0) {
						ch = "\n\r\t\b\f".charAt("nrtbf".indexOf(ch));
					}
				}
				sb.append(ch);
			}
			at[0]++;
			return sb.toString();
		}
		int start = at[0];
		while (at[0] < s.length() && ",}] \t\r\n".indexOf(s.charAt(at[0])) < 0) {
			at[0]++;
		}
		String word = s.substring(start, at[0]);
		if (word.equals("true") || word.equals("false")) {
			return Boolean.valueOf(word);
		}
		if (word.equals("null")) {
			return null;
		}
		return word.matches("-?\\d+") ? (Object) Long.valueOf(word) : (Object) Double.valueOf(word);
	}

	private static void skip(String s, int[] at) {
		while (at[0] < s.length() && Character.isWhitespace(s.charAt(at[0]))) {
			at[0]++;
		}
	}

	private static void expect(String s, int[] at, char c) {
		if (s.charAt(at[0]++) != c) {
			throw new IllegalArgumentException("expected " + c);
		}
	}
}
