package com.belnotec.app;

import com.belnotec.app.utils.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import server.Servers;

/** Talks to the backend stand-in directly, as another phone would: accounts and the SMS codes it sends. */
public final class Backend {
	static {
		Servers.start();
	}

	private Backend() {
	}

	/** A new account with the given password (the app sends it md5'd). */
	public static void register(String phone, String password) {
		call("/api/sms/getverifycode?verifycodetype=1&phoneno=" + phone);
		call("/api/user/register?phoneno=" + phone + "&verifycode=" + smsCode(phone) + "&password=" + Utility.md5(password));
	}

	/** The last verification code the SMS stand-in sent to the phone. */
	public static String smsCode(String phone) {
		return call("/sms/last?phone=" + phone);
	}

	/** Logs the account in on another phone: the app's session then ends. */
	public static String loginElsewhere(String phone, String password) {
		return call("/api/user/login?phoneno=" + phone + "&password=" + Utility.md5(password));
	}

	static String call(String pathAndQuery) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Servers.BACKEND + pathAndQuery).openConnection();
			try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				if (in != null) {
					in.transferTo(out);
				}
				return out.toString("UTF-8");
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
