/* Part of the router stand-in (Router): the ad machine beside the router, written for this app. The phone
   posts {IMAGE_URL}/phone/auth form data={"msgid":"*<phone MAC><time><code>","data":{...}}; the machine
   answers {"msgid":"*<phone MAC><time><reply code>","data":{...}}. It plays the orders of the MONITOR
   tasks at its MAC (TaskApi.tasks: order_id o<id>, mid m<id>, their time the task's endat) and lets one
   phone monitor at a time, known by the msgid's phone MAC and time ("who"):
   508 order → 515 monitorResult 1 it plays here, 2 it does not, 5 the msgid's time is not the order's;
   501 handshake → 510 qrStatus 1 and a new QR text on its screen (screen), 2 not here, 3 another phone monitors;
   502 the scanned text → 511 qrCheck 1 with monitorCount, playTime, countDown; 2 not the text shown,
     3 older than 60 s, 4 another phone monitors;
   503 photo monitorNo → 513 check 1 and the monitorNo, 2 not this monitoring's or taken already,
     4 before that play (the monitoring ends with its last photo);
   504 cancel → 516, the monitoring ends.
   A 505 of a worker who holds the AUTHOR task of the device in the QR is a re-authentication: 511 qrCheck 1.
   The other messages (the owner's activation 505, the photo notices 509) are DeviceApi's. */
package server;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdMachine {

	/** The ad plays this many times in a monitoring, this many seconds each. */
	private static final int PLAYS = 2, PLAY_SECONDS = 15;

	private static class Monitoring {
		String who, qr;
		TaskApi.Task order;
		long qrAt;
		boolean checked;
		int photos;
	}

	/** the monitoring going on, by the machine's MAC */
	private static final Map<String, Monitoring> playing = new HashMap<>();

	static void register() {
		Router.method("/phone/auth", AdMachine::auth);
	}

	private static Object auth(Req r) {
		Matcher m = Pattern.compile("\"msgid\"\\s*:\\s*\"(\\*[0-9A-Fa-f]{12}(.*))(50[1-58])\"").matcher(r.get("data"));
		Map<String, Object> data = null;
		if (m.find()) {
			synchronized (Backend.class) {
				data = DeviceApi.map(DeviceApi.object(r.get("data")).get("data"));
			}
		}
		String who = data == null ? "" : m.group(1), code = data == null ? "" : m.group(3);
		Map<String, Object> reply = code.equals("508") ? order(Router.MAC, m.group(2), data) : code.equals("501") ? handshake(Router.MAC, who, data)
				: code.equals("502") ? scan(Router.MAC, who, data) : code.equals("503") ? photo(Router.MAC, who, data)
				: code.equals("504") ? cancel(Router.MAC, who, data) : code.equals("505") ? reauthentication(data) : null;
		if (reply == null) {
			return DeviceApi.adMachine(r);
		}
		String replyCode = Map.of("508", "515", "501", "510", "502", "511", "503", "513", "504", "516", "505", "511").get(code);
		return Json.obj("msgid", who + replyCode, "data", reply);
	}

	/** 508: whether the machine plays the order at the time. */
	static synchronized Map<String, Object> order(String machine, String time, Map<String, Object> data) {
		TaskApi.Task t = playedHere(machine, data);
		return Json.obj("monitorResult", t == null ? 2 : !time.equals(String.valueOf(t.endat)) ? 5 : 1);
	}

	/** 501: a monitoring of the order starts, with a QR text on the screen for the phone to scan. */
	static synchronized Map<String, Object> handshake(String machine, String who, Map<String, Object> data) {
		TaskApi.Task t = playedHere(machine, data);
		Monitoring now = playing.get(machine);
		if (t == null) {
			return Json.obj("qrStatus", 2);
		}
		if (now != null && !now.who.equals(who) && (now.checked || System.currentTimeMillis() - now.qrAt < 60000)) {
			return Json.obj("qrStatus", 3);
		}
		Monitoring m = new Monitoring();
		m.who = who;
		m.order = t;
		m.qr = t.id + "*BangZoneFree-" + machine.substring(machine.length() - 4) + "*" + (100000 + new java.util.Random().nextInt(900000));
		m.qrAt = System.currentTimeMillis();
		playing.put(machine, m);
		return Json.obj("qrStatus", 1);
	}

	/** 502: the phone brings back the text it scanned. */
	static synchronized Map<String, Object> scan(String machine, String who, Map<String, Object> data) {
		Monitoring m = playing.get(machine);
		int check = m == null || !m.qr.equals(DeviceApi.str(data.get("qr"))) ? 2 : !m.who.equals(who) ? 4
				: System.currentTimeMillis() - m.qrAt > 60000 ? 3 : 1;
		if (check != 1) {
			return Json.obj("qrCheck", check);
		}
		m.checked = true;
		return Json.obj("qrCheck", 1, "monitorCount", PLAYS, "playTime", PLAY_SECONDS, "countDown", 0);
	}

	/** 503: the photo of a play, in the order of the plays. */
	static synchronized Map<String, Object> photo(String machine, String who, Map<String, Object> data) {
		Monitoring m = playing.get(machine);
		int no = (int) DeviceApi.number(data.get("monitorNo"));
		int check = m == null || !m.checked || !m.who.equals(who) || !("o" + m.order.id).equals(DeviceApi.str(data.get("order_id")))
				|| no <= m.photos ? 2 : no > m.photos + 1 ? 4 : 1;
		if (check == 1 && ++m.photos == PLAYS) {
			playing.remove(machine);
		}
		return Json.obj("check", check, "monitorNo", no, "countDown", 0);
	}

	/** 504: the phone gives up its monitoring. */
	static synchronized Map<String, Object> cancel(String machine, String who, Map<String, Object> data) {
		Monitoring m = playing.get(machine);
		if (m != null && m.who.equals(who)) {
			playing.remove(machine);
		}
		return Json.obj("mid", DeviceApi.str(data.get("mid")));
	}

	/** 505 of the worker who holds the re-authentication (AUTHOR task) of the device in the QR, else null. */
	private static Map<String, Object> reauthentication(Map<String, Object> data) {
		String mac = DeviceApi.str(data.get("qr")).split("\\*")[0].replace(":", "");
		for (TaskApi.Task t : TaskApi.tasks.values()) {
			if (t.kind.equals("AUTHOR") && t.mac.equalsIgnoreCase(mac) && DeviceApi.str(data.get("uid")).equals(t.taker) && !t.finished) {
				return Json.obj("qrCheck", 1, "monitorCount", 5);
			}
		}
		return null;
	}

	/** The MONITOR task of the order (order_id, mid) if it plays on the machine. */
	private static TaskApi.Task playedHere(String machine, Map<String, Object> data) {
		for (TaskApi.Task t : TaskApi.tasks.values()) {
			if (t.kind.equals("MONITOR") && t.mac.equals(machine) && ("o" + t.id).equals(DeviceApi.str(data.get("order_id")))
					&& ("m" + t.id).equals(DeviceApi.str(data.get("mid")))) {
				return t;
			}
		}
		return null;
	}

	/** The QR text the machine's screen shows now ("" when none), as a camera sees it. */
	public static synchronized String screen(String machine) {
		Monitoring m = playing.get(machine);
		return m == null ? "" : m.qr;
	}
}
