package com.belnotec.app.transfer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the native library bb_hauler behind BangBangNative (not to be had), written for this app and
 * loaded by Robolectric in its place (robolectric.properties: shadows, instrumentedPackages), so that
 * BangBangNative stays as it is. The engine keeps the files queued by addFileToStorage; initModule reports
 * "ready" (0x01); connectRemoteDevice fetches the queued files into the storage directory (written at their
 * size), reporting each (isOver) and then "all over" (0x08); with the download server on, the remote device
 * then takes the phone's complete files it has not had yet: "upload begin" (0x10) for each and "upload all
 * over" (0x18) (files it fetched itself). Events come from the engine's own thread, as the native ones do.
 */
@Implements(BangBangNative.class)
public class ShadowBangBangNative {
	private static final Map<String, Integer> queued = new LinkedHashMap<String, Integer>();
	private static final List<String> stored = new ArrayList<String>();
	private static final List<String> uploaded = new ArrayList<String>();
	private static String storage;
	private static boolean serving;

	@Implementation
	protected static void __staticInitializer__() {
	}

	@Resetter
	public static synchronized void reset() {
		queued.clear();
		stored.clear();
		uploaded.clear();
		storage = null;
		serving = false;
	}

	@Implementation
	protected static boolean nativeInit(String libPath, boolean reload) {
		return true;
	}

	@Implementation
	protected static synchronized boolean initModule(int uid, int port, String storagePath) {
		storage = storagePath;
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
	protected static boolean setEngineStatus(boolean status) {
		serving = status;
		return true;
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
					RandomAccessFile file = new RandomAccessFile(new File(storage, name), "rw");
					file.setLength(size);
					file.close();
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
		int count = 0;
		for (String name : serving ? new ArrayList<String>(stored) : new ArrayList<String>()) {
			if (!uploaded.contains(name) && checkFileComplete(name)) {
				uploaded.add(name);
				count++;
				BangBangNative.getDataFromNative(name, 0x10, 0, 0, 0, false);
			}
		}
		if (count > 0) {
			BangBangNative.getDataFromNative("NULL", 0x18, 0, 0, 0, false);
		}
	}

	private static void engine(Runnable events) {
		Thread thread = new Thread(events, "bb_hauler stand-in");
		thread.setDaemon(true);
		thread.start();
	}
}
