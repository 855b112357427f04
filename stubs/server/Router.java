/* Stand-in for the app's router and ad machine (RequestConstant.ROUTER_BASE_URL, BASE_URL_NEW and
   IMAGE_URL, http://172.16.88.2:2060/0123456789abcdefghijklmnopqrstuvwxyz), written for this app: a plain
   HTTP server answering the device paths the app calls with the JSON their callers read. The method
   name comes after the /0123456789abcdefghijklmnopqrstuvwxyz (or /cgi-bin) prefix and is matched
   without case; any other path (HeartAlive, ...) gets {}. A method may answer a file (Backend.Blob); a
   handler refuses with Backend.Fail: HTTP 409. */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Router implements HttpHandler {

	/** The device's MAC address, written as the app's callers read it (no colons). */
	static final String MAC = "020000000001";

	private static final Map<String, Backend.Handler> methods = new HashMap<>();

	static {
		method("/getkey", r -> Json.obj("mac", MAC, "time", String.valueOf(System.currentTimeMillis() / 1000)));
		method("/putuid", r -> Json.obj("data", Json.obj("mac", MAC)));
		method("/underline", r -> Json.obj("data", Json.obj("mac", MAC)));
	}

	/** Answers the device method (any case) with what the handler returns, written as JSON. */
	static void method(String name, Backend.Handler handler) {
		methods.put(name.toLowerCase(), handler);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestURI().getPath().replaceFirst("^/(0123456789abcdefghijklmnopqrstuvwxyz|cgi-bin)", "");
		Backend.Handler reply = methods.get(method.toLowerCase());
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			Object value = reply == null ? Json.obj() : reply.handle(new Req(ex));
			// a file (Backend.Blob) is sent as it is
			if (value instanceof Backend.Blob) {
				body = ((Backend.Blob) value).data;
				type = ((Backend.Blob) value).type;
			} else {
				body = Json.write(value).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Backend.Fail refused) {
			status = 409;
			body = Json.write(Json.obj("msg", refused.getMessage())).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		ex.close();
	}
}
