/* Stand-in for the app's backend (RequestConstant.BASE_URL, http://service.example/api), written for this
   app: a small HTTP server keeping its state in memory. Every path lives under /api and answers
   {"code":0,"msg":"","data":...}: code 2 when a path that needs a login gets no known token (header or
   parameter TOKEN), code 1 with the message the app shows for any other failure. Accounts hold the md5
   password the app sends; verification codes are made here and "sent" by the SMS gateway stand-in,
   which prints them and serves the last one per phone at GET /sms/last?phone= (outside /api).
   Paths are added with route(path, needsLogin, handler); a route "/a/b/*" serves /a/b/<id>, the id in parameter "*". */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Backend implements HttpHandler {

	/** What a path does: returns the reply's data (a Json value, a Blob sent as it is, or null for ""). */
	public interface Handler {
		Object handle(Req r);
	}

	/** A failure the app shows: code 1 with its message, or code 2 (not logged in). */
	public static class Fail extends RuntimeException {
		final int code;

		public Fail(String msg) {
			this(1, msg);
		}

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** An uploaded file, sent back as it is. */
	public static class Blob {
		final byte[] data;
		final String type;

		Blob(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	public static class Account {
		public String phone;
		/** md5 hex as the app sends it */
		public String password;
		public String userId;
		/** "0" female, "1" male, "2" not set */
		public String sexuality = "2";
		/** the token of its session, null when logged out */
		public String token;
	}

	/** The last verification code sent to a phone. */
	private static class Sms {
		final String code;
		final long sentAt = System.currentTimeMillis();
		boolean used;

		Sms(String code) {
			this.code = code;
		}
	}

	private static final long CODE_LIFE_MS = 10 * 60 * 1000;
	private static final Map<String, Handler> routes = new HashMap<>();
	// the maps below are used under the lock of Backend.class (handle), files also while a request is read
	static final Map<String, Account> accounts = new HashMap<>(); // by phone
	static final Map<String, Account> sessions = new HashMap<>(); // by token
	private static final Map<String, Sms> codes = new HashMap<>(); // by phone
	private static final Map<String, Blob> files = Collections.synchronizedMap(new HashMap<>()); // by fileKey
	private static final SecureRandom random = new SecureRandom();
	private static int lastUserId = 10000;

	static {
		route("/sms/getverifycode", false, Backend::sendCode);
		route("/sms/validatecode", false, r -> checkCode(r.get("phoneno"), r.params.containsKey("smscode") ? r.get("smscode") : r.get("verifycode"), false));
		route("/user/register", false, Backend::register);
		route("/user/login", false, Backend::login);
		route("/user/logout", false, Backend::logout);
		route("/mine/phonenoverify", false, r -> checkCode(registered(r.get("phoneno")).phone, r.get("verifycode"), false));
		route("/mine/resetloginpsw", false, Backend::resetPassword);
		route("/mine/updateloginpsw", true, Backend::updatePassword);
		// the circle's header reads the Mine tab's summary (HomeApi)
		route("/user/getnicknameinfo", false, r -> routes.get("/mine/getuserinfo").handle(r));
		route("/mine/setuserinfo", true, Backend::setUserInfo);
		route("/common/filemanager/getImage", false, Backend::file);
		// the paths of each area of the app
		HomeApi.register();
		FriendsApi.register();
		WalletApi.register();
		DeviceApi.register();
		TaskApi.register();
	}

	/** Serves path (under /api); with needsLogin the handler gets r.account, or the reply is code 2. */
	public static void route(String path, boolean needsLogin, Handler handler) {
		routes.put(path, !needsLogin ? handler : r -> {
			r.account = sessions.get(r.token);
			if (r.account == null) {
				throw new Fail(2, "亲，登录超时！请重新登录");
			}
			return handler.handle(r);
		});
	}

	/** Keeps an uploaded file and returns its fileKey. */
	static String keepFile(byte[] data, String type) {
		String key = UUID.randomUUID().toString().replace("-", "");
		files.put(key, new Blob(data, type));
		return key;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			// outside /api: files at the host's root (RequestConstant.APK_DOWN_URL2, FILE_DOWN_URL)
			String inner = path.startsWith("/api/") ? path.substring(4) : path;
			Handler handler = routes.get(inner);
			String last = inner.substring(inner.lastIndexOf('/') + 1); // a path ending in an id is served by its route "/.../*"
			if (handler == null) {
				handler = routes.get(inner.substring(0, inner.length() - last.length()) + "*");
			}
			if (path.equals("/sms/last")) {
				String phone = new Req(ex).get("phone");
				Sms sms;
				synchronized (Backend.class) {
					sms = codes.get(phone);
				}
				send(ex, sms == null ? 404 : 200, "text/plain; charset=utf-8", (sms == null ? "" : sms.code).getBytes(StandardCharsets.UTF_8));
			} else if (handler == null) {
				send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			} else {
				Req r = new Req(ex);
				r.params.putIfAbsent("*", last);
				Object data;
				int code = 0;
				String msg = "";
				synchronized (Backend.class) {
					try {
						data = handler.handle(r);
					} catch (Fail f) {
						data = null;
						code = f.code;
						msg = f.getMessage();
					}
				}
				if (data instanceof Blob) {
					send(ex, 200, ((Blob) data).type, ((Blob) data).data);
				} else {
					String reply = Json.write(Json.obj("code", code, "msg", msg, "data", data == null ? "" : data));
					send(ex, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	// ---------------- accounts ----------------

	/** The account of a phone number, or the failure the app shows. */
	static Account registered(String phone) {
		if (phone.isEmpty()) {
			throw new Fail("请输入手机号");
		}
		Account a = accounts.get(phone);
		if (a == null) {
			throw new Fail("该手机号未注册");
		}
		return a;
	}

	/** Makes a 6-digit code for the phone and "sends" it. verifycodetype 1 (register) and 4 (new bound phone) want a new number, the others a registered one. */
	static Object sendCode(Req r) {
		String phone = r.get("phoneno");
		String type = r.get("verifycodetype");
		if (!phone.matches("1\\d{10}")) {
			throw new Fail("手机号格式不正确");
		}
		boolean forNewPhone = type.equals("1") || type.equals("4");
		if (forNewPhone && accounts.containsKey(phone)) {
			throw new Fail("该手机号已注册");
		}
		if (!forNewPhone) {
			registered(phone);
		}
		Sms sms = new Sms(String.format("%06d", random.nextInt(1000000)));
		codes.put(phone, sms);
		System.out.println("SMS to " + phone + ": " + sms.code);
		return null;
	}

	/** Checks the last code sent to the phone; use makes it spent. */
	static Object checkCode(String phone, String code, boolean use) {
		Sms sms = codes.get(phone);
		if (code.isEmpty()) {
			throw new Fail("请输入验证码");
		}
		if (sms == null || sms.used) {
			throw new Fail("请先获取验证码");
		}
		if (!sms.code.equals(code)) {
			throw new Fail("验证码错误");
		}
		if (System.currentTimeMillis() - sms.sentAt > CODE_LIFE_MS) {
			throw new Fail("验证码已过期，请重新获取");
		}
		sms.used = use;
		return null;
	}

	private static Object register(Req r) {
		String phone = r.get("phoneno");
		if (accounts.containsKey(phone)) {
			throw new Fail("该手机号已注册");
		}
		if (r.get("password").isEmpty()) {
			throw new Fail("请输入密码");
		}
		checkCode(phone, r.get("verifycode"), true);
		Account a = new Account();
		a.phone = phone;
		a.password = r.get("password");
		a.userId = String.valueOf(++lastUserId);
		accounts.put(phone, a);
		WalletApi.joined(phone, r.get("signet"));
		return null;
	}

	/** A new login ends the account's earlier session; alone tells whether there was none. */
	private static Object login(Req r) {
		Account a = registered(r.get("phoneno"));
		if (!a.password.equalsIgnoreCase(r.get("password"))) {
			throw new Fail("密码错误");
		}
		boolean alone = a.token == null;
		sessions.remove(a.token);
		a.token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(a.token, a);
		return Json.obj("token", a.token, "userId", a.userId, "mobile", a.phone, "alone", alone);
	}

	private static Object logout(Req r) {
		Account a = sessions.remove(r.token);
		if (a != null) {
			a.token = null;
		}
		return null;
	}

	private static Object resetPassword(Req r) {
		Account a = registered(r.get("phoneno"));
		if (r.get("password").isEmpty()) {
			throw new Fail("请输入密码");
		}
		checkCode(a.phone, r.get("verifycode"), true);
		a.password = r.get("password");
		return null;
	}

	private static Object updatePassword(Req r) {
		if (!r.account.password.equalsIgnoreCase(r.get("oldpassword"))) {
			throw new Fail("原密码错误");
		}
		if (r.get("newpassword").isEmpty()) {
			throw new Fail("请输入新密码");
		}
		r.account.password = r.get("newpassword");
		return null;
	}

	private static Object setUserInfo(Req r) {
		String sexuality = r.get("sexuality");
		if (!sexuality.equals("0") && !sexuality.equals("1")) {
			throw new Fail("请选择性别");
		}
		r.account.sexuality = sexuality;
		return null;
	}

	private static Object file(Req r) {
		Blob blob = files.get(r.get("fileKey"));
		if (blob == null) {
			throw new Fail("文件不存在");
		}
		return blob;
	}
}
