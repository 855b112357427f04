/* Part of the stand-ins of the app's servers (stubs/server), written for this app: one request to the
   backend stand-in, with its parameters read from the query string and from an
   application/x-www-form-urlencoded or multipart/form-data body. An uploaded file is kept by Backend
   and its parameter holds the fileKey it was given. */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Req {

	/** The parameters of the query string and the body; a file part holds its fileKey. */
	public final Map<String, String> params = new HashMap<>();
	/** The session token: header TOKEN, else parameter TOKEN ("" when none). */
	public final String token;
	/** The logged-in account on paths that need a login, else null. */
	public Backend.Account account;

	Req(HttpExchange ex) throws IOException {
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8));
		}
		String header = ex.getRequestHeaders().getFirst("TOKEN");
		token = header != null && !header.isEmpty() ? header : get("TOKEN");
	}

	/** The trimmed parameter, "" when absent. */
	public String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v.trim();
	}

	private void form(String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void multipart(byte[] body, String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int part = indexOf(body, delimiter, 0);
		while (part >= 0) {
			int start = part + delimiter.length + 2; // after the boundary's CRLF, or "--" after the last one
			int next = indexOf(body, delimiter, start);
			int head = indexOf(body, headEnd, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, next - 2); // without the CRLF before the boundary
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") == null) {
				params.put(name, new String(content, StandardCharsets.UTF_8));
			} else {
				Matcher m = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
				params.put(name, Backend.keepFile(content, m.find() ? m.group(1) : "application/octet-stream"));
			}
			part = next;
		}
	}

	private static String attribute(String headers, String key) {
		Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
