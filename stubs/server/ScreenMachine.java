/* Stand-in for the ad machines of the giant screens and subway screens, written for this app: each screen
   is a peer online on the relay stand-in (Peers) under its device MAC, one connection per screen, and
   answers the phones' messages (JianBoMissionBigDetailActivity, JianBoBicPicNewActivity, FindJobFragment,
   JianBoGuangDianActivity). A message is {"msgid":"*<phone mac><time><code>","data":{...}}; the answer is
   {"data":{"msgid":<the msgid with the answer's code>,"data":{...}}} to the phone's uid. A screen plays the
   orders of the MONITOR tasks of TaskApi at its MAC whose material it has (materials not empty); it keeps
   who monitors which task (the uid, the photos counted) and which tasks it saw finished. */
package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ScreenMachine {

	/** photos a giant-screen monitoring takes, one per play; seconds between two plays of an order */
	static final int PHOTOS = 2, PERIOD = 30;

	/** A monitoring going on at a screen: the phone's uid and the photos it took (giant screens). */
	static class Watch {
		final String uid;
		int photos;

		Watch(String uid) {
			this.uid = uid;
		}
	}

	/** the monitorings going on, by task id; the tasks a screen saw finished */
	private static final Map<String, Watch> watching = new HashMap<>();
	private static final Set<String> done = new HashSet<>();

	/** Puts the screens of the MONITOR tasks online on the relay at the port. */
	static void start(int port) {
		Set<String> macs = new TreeSet<>();
		for (TaskApi.Task t : TaskApi.tasks.values()) {
			if (t.kind.equals("MONITOR")) {
				macs.add(t.mac);
			}
		}
		for (String mac : macs) {
			Thread th = new Thread(() -> online(mac, port), "screen " + mac);
			th.setDaemon(true);
			th.start();
		}
	}

	private static void online(String mac, int port) {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			OutputStream out = s.getOutputStream();
			out.write(Peers.frame("01", mac, mac, "").getBytes(StandardCharsets.UTF_8));
			Peers.read(s.getInputStream(), 2, e -> {
				Map<String, Object> answer = e.length < 2 ? null : answer(mac, e[0], e[1]);
				if (answer != null) {
					out.write(Peers.frame("02", mac, e[0], Json.write(Json.obj("data", answer))).getBytes(StandardCharsets.UTF_8));
					out.flush();
				}
				return true;
			});
		} catch (IOException e) {
			System.out.println("The screen " + mac + " went off the relay: " + e);
		}
	}

	/** The answer to a phone's message (msgid and data), or null when the code asks for none. */
	private static Map<String, Object> answer(String mac, String uid, String message) {
		Matcher m = Pattern.compile("\"msgid\"\\s*:\\s*\"([^\"]*)(\\d{3})\"").matcher(message);
		if (!m.find()) {
			return null;
		}
		synchronized (Backend.class) {
			String id = m.group(1);
			switch (m.group(2)) {
			case "508":
				return reply(id, "515", Json.obj("monitorResult", material508(mac, field(message, "order_id"))));
			case "507":
				return reply(id, "514", Json.obj("monitorResult", start507(mac, uid, field(message, "order_id")), "countDown", PERIOD, "monitorCount", PHOTOS));
			case "503":
				return reply(id, "513", photo503(mac, uid, field(message, "order_id"), field(message, "monitorNo")));
			case "504":
				cancel(uid, field(message, "mid").replaceFirst("^m", ""));
				return reply(id, "516", Json.obj("mid", field(message, "mid")));
			case "521":
				return reply(id, "531", Json.obj("result", open521(mac, uid, field(message, "task_id"))));
			case "522":
				return reply(id, "532", Json.obj("result", photo522(uid, field(message, "task_id"))));
			case "523":
				finish523(uid, field(message, "task_id"));
				return null;
			case "524":
				cancel(uid, field(message, "task_id"));
				return null;
			default:
				return null;
			}
		}
	}

	private static Map<String, Object> reply(String msgid, String code, Map<String, Object> data) {
		return Json.obj("msgid", msgid + code, "data", data);
	}

	/** A value of the message's data: "key":"value" or "key":number. */
	private static String field(String message, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(message);
		return m.find() ? m.group(1) : "";
	}

	/** The task (id) of the order ("o" + task id, as TaskApi lists it) or task id that plays at the screen: a MONITOR task at its MAC whose material it has; else null. */
	private static String playing(String mac, String id) {
		for (TaskApi.Task t : TaskApi.tasks.values()) {
			if (t.kind.equals("MONITOR") && t.mac.equals(mac) && (t.id.equals(id) || ("o" + t.id).equals(id)) && !t.materials.isEmpty()) {
				return t.id;
			}
		}
		return null;
	}

	/** 508 → 515 monitorResult: 1 the order plays here, 2 its material is not here. */
	static int material508(String mac, String order) {
		return playing(mac, order) == null ? 2 : 1;
	}

	/** 507 → 514 monitorResult: 2 material not here, 3 another phone monitors it, else 1: the phone's monitoring starts (again) from the first photo. */
	static int start507(String mac, String uid, String order) {
		String task = playing(mac, order);
		if (task == null) {
			return 2;
		}
		Watch w = watching.get(task);
		if (w != null && !w.uid.equals(uid)) {
			return 3;
		}
		watching.put(task, new Watch(uid));
		return 1;
	}

	/** 503 → 513: check 1 with monitorNo and the countdown to the next play when it is the phone's next photo in order (the last ends the monitoring), else check 2. */
	static Map<String, Object> photo503(String mac, String uid, String order, String monitorNo) {
		String task = playing(mac, order);
		Watch w = task == null ? null : watching.get(task);
		if (w == null || !w.uid.equals(uid) || !monitorNo.equals(String.valueOf(w.photos + 1))) {
			return Json.obj("check", 2);
		}
		w.photos++;
		if (w.photos == PHOTOS) {
			watching.remove(task);
		}
		return Json.obj("check", 1, "monitorNo", w.photos, "countDown", PERIOD);
	}

	/** 504 (answered 516) and 524: the phone stops monitoring the task. */
	static void cancel(String uid, String task) {
		Watch w = watching.get(task);
		if (w != null && w.uid.equals(uid)) {
			watching.remove(task);
		}
	}

	/** 521 → 531 result: 2 the task's material is not here, 3 done or another phone monitors it, else 1: the phone monitors it. */
	static int open521(String mac, String uid, String task) {
		if (playing(mac, task) == null) {
			return 2;
		}
		Watch w = watching.get(task);
		if (done.contains(task) || w != null && !w.uid.equals(uid)) {
			return 3;
		}
		watching.put(task, new Watch(uid));
		return 1;
	}

	/** 522 → 532 result: 1 the photo counts (the phone monitors the task here), else 2 (taken). */
	static int photo522(String uid, String task) {
		Watch w = watching.get(task);
		if (w == null || !w.uid.equals(uid)) {
			return 2;
		}
		w.photos++;
		return 1;
	}

	/** 523: the phone reported the task it photographed to the server; the screen has it done. */
	static void finish523(String uid, String task) {
		Watch w = watching.get(task);
		if (w != null && w.uid.equals(uid) && w.photos > 0) {
			watching.remove(task);
			done.add(task);
		}
	}
}
