/*
 * Stand-in for the native library bb_hauler behind BangBangNative (not to be had), written for this app and
 * loaded by Robolectric in its place (robolectric.properties: shadows, instrumentedPackages), so that
 * BangBangNative stays as it is. The engine keeps the files queued by addFileToStorage; initModule reports
 * "ready" (0x01); connectRemoteDevice fetches the queued files from the transfer server (its stand-in serves
 * them at <belnotec.backend>/transfer/<name>) into the storage directory, reporting each (isOver, or 0x80
 * when the server has no such file) and then "all over" (0x08). With the download server on, the engine is
 * online at the relay stand-in (belnotec.relay.host/port) under its uid: a device asking it "take" there (the
 * router, once the phone is on its Wi-Fi) gets the phone's complete files it has not had yet, each as
 * "file <name> <base64>" and then "over": "upload begin" (0x10) for each and "upload all over" (0x18).
 * Events come from the engine's own threads, as the native ones do.
 */
package com.belnotec.app.transfer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(BangBangNative.class)
public class ShadowBangBangNative {
	private static final Map<String, Integer> queued = new LinkedHashMap<String, Integer>();
	private static final List<String> stored = new ArrayList<String>();
	private static final List<String> uploaded = new ArrayList<String>();
	private static String storage;
	private static int self;
	private static Socket relay;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Resetter
	public static synchronized void reset() {
		queued.clear();
		stored.clear();
		uploaded.clear();
		storage = null;
		setEngineStatus(false);
	}

	@Implementation
	protected static boolean nativeInit(String libPath, boolean reload) {
		return true;
	}

	@Implementation
	protected static synchronized boolean initModule(int uid, int port, String storagePath) {
		storage = storagePath;
		self = uid;
		new File(storagePath).mkdirs();
		engine(new Runnable() {
			public void run() {
				BangBangNative.getDataFromNative("NULL", 0x01, 0, 0, 0, false);
			}
		});
		return true;
	}

	@Implementation
	protected static synchronized void deinitModule() {
		storage = null;
		queued.clear();
	}

	@Implementation
	protected static synchronized boolean setEngineStatus(boolean status) {
		try {
			if (relay != null) {
				relay.close();
				relay = null;
			}
			if (status && Integer.getInteger("belnotec.relay.port") != null) {
				final Socket online = new Socket(System.getProperty("belnotec.relay.host"), Integer.getInteger("belnotec.relay.port"));
				relay = online;
				send(online, "01", String.valueOf(self), "");
				engine(new Runnable() {
					public void run() {
						serve(online);
					}
				});
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Implementation
	protected static synchronized boolean addFileToStorage(String fileName, int fileSize, String macAddr, int fileType) {
		queued.put(fileName, fileSize);
		return storage != null;
	}

	@Implementation
	protected static synchronized boolean checkFileInStorage(String fileName) {
		return queued.containsKey(fileName) || checkFileComplete(fileName);
	}

	@Implementation
	protected static synchronized boolean checkFileComplete(String fileName) {
		return storage != null && !queued.containsKey(fileName) && new File(storage, fileName).isFile();
	}

	@Implementation
	protected static boolean disConnectRemoteDevice(String remoteIP) {
		return true;
	}

	@Implementation
	protected static synchronized boolean connectRemoteDevice(String ip, int port) {
		if (storage == null) {
			return false;
		}
		engine(new Runnable() {
			public void run() {
				transfer();
			}
		});
		return true;
	}

	private static void transfer() {
		List<String> names;
		synchronized (ShadowBangBangNative.class) {
			names = new ArrayList<String>(queued.keySet());
		}
		for (String name : names) {
			long start = System.currentTimeMillis();
			int size;
			synchronized (ShadowBangBangNative.class) {
				size = queued.get(name);
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(server.Servers.BACKEND + "/transfer/" + name).openConnection();
					if (!"application/octet-stream".equals(c.getContentType())) {
						throw new java.io.FileNotFoundException(name);
					}
					try (InputStream in = c.getInputStream()) {
						Files.write(new File(storage, name).toPath(), in.readAllBytes());
					}
				} catch (Exception e) {
					BangBangNative.getDataFromNative(name, 0x80, size, 0, size, false);
					continue;
				}
				queued.remove(name);
				stored.add(name);
			}
			BangBangNative.getDataFromNative(name, 0, size, (int) (System.currentTimeMillis() - start), 0, true);
		}
		BangBangNative.getDataFromNative("NULL", 0x08, 0, 0, 0, false);
	}

	/** Answers the devices that ask the engine for its files at the relay, until the relay connection ends. */
	private static void serve(Socket online) {
		try {
			server.Peers.read(online.getInputStream(), 2, frame -> {
				if (frame.length == 2 && frame[1].equals("take")) {
					give(online, frame[0]);
				}
				return true;
			});
		} catch (Exception e) {
			// the relay connection ended
		}
	}

	private static void give(Socket online, String device) throws java.io.IOException {
		int count = 0;
		List<String> names;
		synchronized (ShadowBangBangNative.class) {
			names = new ArrayList<String>(stored);
		}
		for (String name : names) {
			if (!uploaded.contains(device + "/" + name) && checkFileComplete(name)) {
				uploaded.add(device + "/" + name);
				count++;
				BangBangNative.getDataFromNative(name, 0x10, 0, 0, 0, false);
				send(online, "02", device, "file " + name + " " + java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(new File(storage, name).toPath())));
			}
		}
		send(online, "02", device, "over");
		if (count > 0) {
			BangBangNative.getDataFromNative("NULL", 0x18, 0, 0, 0, false);
		}
	}

	/** A relay frame from the engine: <cmd>&Z%3<from>&Z%3<to>&Z%3<payload>!X@5. */
	private static void send(Socket online, String cmd, String to, String payload) throws java.io.IOException {
		OutputStream out = online.getOutputStream();
		out.write(server.Peers.frame(cmd, String.valueOf(self), to, payload).getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	private static void engine(Runnable events) {
		Thread thread = new Thread(events, "bb_hauler stand-in");
		thread.setDaemon(true);
		thread.start();
	}
}
