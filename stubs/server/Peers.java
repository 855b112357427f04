/* Stand-ins for the app's raw TCP peers, written for this app; started by TaskApi.register() at the ports
   of the system properties belnotec.egg.port (the ad machine's port 9400; belnotec.socket.port may name
   the same one) and belnotec.relay.port (the relay transfer.example:7029), when they are set.
   - Ad machine (port 9400): frames FF FF <type> <4-byte big-endian length> <payload>. Type 02 (one egg
     per connection, SocketClientThread): answers {"msgid":...,"ok":1} and closes. Type 01 (a kept
     connection, socket/TCPClient; the payload is followed by the marker _!@#$%^&*_): answers each with a
     4-byte length and {"msgid":...,"result":1}. msgid is the request's, or "" when it has none.
   - Relay: text frames <cmd>&Z%3<from>&Z%3<to>&Z%3<payload>!X@5. 01 registers <from> on the connection,
     02 hands <payload> to <to> as <from>&Z%3<payload>!X@5, or answers <to>&Z%399!X@5 when <to> is not
     online; 88 ends the connection. The giant and subway screens (ScreenMachine) are online on it. */
package server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Peers {

	private static final String SPLIT = "&Z%3", END = "!X@5";
	private static final Map<String, OutputStream> online = new HashMap<>();

	static void start() {
		listen("ad machine", Integer.getInteger("belnotec.egg.port", 0), Peers::adMachine);
		if (listen("relay", Integer.getInteger("belnotec.relay.port", 0), Peers::relay)) {
			ScreenMachine.start(Integer.getInteger("belnotec.relay.port", 0));
		}
	}

	interface Peer {
		void serve(Socket s) throws IOException;
	}

	/** Whether it listens now (false: no port, or the port is taken). */
	private static boolean listen(String name, int port, Peer peer) {
		if (port == 0) {
			return false;
		}
		ServerSocket server;
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			System.out.println("The port " + port + " is taken: the " + name + " stand-in runs already");
			return false;
		}
		daemon(() -> {
			while (true) {
				Socket s = server.accept();
				daemon(() -> {
					try (Socket c = s) {
						peer.serve(c);
					}
				});
			}
		});
		System.out.println("The " + name + " stand-in listens on 127.0.0.1:" + port);
		return true;
	}

	private interface Work {
		void run() throws IOException;
	}

	private static void daemon(Work work) {
		Thread t = new Thread(() -> {
			try {
				work.run();
			} catch (IOException e) {
				// the connection ended
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void adMachine(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		while (true) {
			if (in.readUnsignedByte() != 0xff || in.readUnsignedByte() != 0xff) {
				return;
			}
			int type = in.readUnsignedByte();
			byte[] payload = new byte[in.readInt()];
			in.readFully(payload);
			Matcher m = Pattern.compile("['\"]msgid['\"]\\s*:\\s*['\"]([^'\"]*)").matcher(new String(payload, StandardCharsets.UTF_8));
			String msgid = m.find() ? m.group(1) : "";
			if (type == 2) {
				out.write(Json.write(Json.obj("msgid", msgid, "ok", 1)).getBytes(StandardCharsets.UTF_8));
				return;
			}
			in.readFully(new byte[10]); // _!@#$%^&*_
			byte[] reply = Json.write(Json.obj("msgid", msgid, "result", 1)).getBytes(StandardCharsets.UTF_8);
			out.write(new byte[] {(byte) (reply.length >> 24), (byte) (reply.length >> 16), (byte) (reply.length >> 8), (byte) reply.length});
			out.write(reply);
			out.flush();
		}
	}

	private static void relay(Socket s) throws IOException {
		OutputStream out = s.getOutputStream();
		try {
			read(s.getInputStream(), 4, e -> {
				if (e.length < 3) {
					return true;
				}
				if (e[0].equals("01")) {
					synchronized (online) {
						online.put(e[1], out);
					}
				} else if (e[0].equals("02")) {
					OutputStream to;
					synchronized (online) {
						to = online.get(e[2]);
					}
					if (to == null) {
						send(out, frame(e[2], "99"));
					} else {
						send(to, frame(e[1], e.length > 3 ? e[3] : ""));
					}
				}
				return !e[0].equals("88");
			});
		} finally {
			synchronized (online) {
				online.values().remove(out);
			}
		}
	}

	/** A relay frame: the fields joined by &Z%3, ended by !X@5. */
	public static String frame(String... fields) {
		return String.join(SPLIT, fields) + END;
	}

	public interface Frames {
		/** Takes the fields of a frame; false ends the reading. */
		boolean take(String[] fields) throws IOException;
	}

	/** Reads the relay frames of the stream, each split into at most limit fields, until it ends or the reader stops. */
	public static void read(InputStream in, int limit, Frames reader) throws IOException {
		StringBuilder text = new StringBuilder();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			text.append(new String(buf, 0, n, StandardCharsets.UTF_8));
			for (int end; (end = text.indexOf(END)) >= 0; text.delete(0, end + END.length())) {
				if (!reader.take(text.substring(0, end).trim().split(Pattern.quote(SPLIT), limit))) {
					return;
				}
			}
		}
	}

	private static void send(OutputStream out, String frame) throws IOException {
		synchronized (out) {
			out.write(frame.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}
}
