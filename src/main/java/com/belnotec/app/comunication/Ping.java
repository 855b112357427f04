/*
 * Runs a watchdog loop that never ends. Every 3 seconds it probes network reachability. When the
 * probe fails, it ends the running client. When the probe succeeds and there is no client, it
 * builds a new one with the same uids and handler, registers it and starts it on a new thread.
 */
package com.belnotec.app.comunication;

import java.io.IOException;

class Ping implements Runnable {
	TransferClient client;
	HandleCommand mobileHandle;
	String[] uids;
	boolean needsHeadbeat = false;

	public Ping(TransferClient mobile, HandleCommand mobileHandle,
			String[] uids, boolean needsHeadbeat) {
		this.client = mobile;
		this.mobileHandle = mobileHandle;
		this.uids = uids;
		this.needsHeadbeat = needsHeadbeat;
	}

	@Override
	public void run() {
		// 根据网络状态维护客户端对象
		while (true) {
			if (!Ping.isWorking()) {
				if (client != null && !client.isOver) {
					try {
						client.destory();
						// If destory throws, the field keeps the old client, and the next failed
						// probe tries again.
						client = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				if (client == null) {
					client = new TransferClient(uids[0], uids[1], mobileHandle,needsHeadbeat);
					mobileHandle.register(client);
					Thread c = new Thread(client);
					c.start();
				}
			}
			try {
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 用于测试网络是否畅通
	 */
	public static boolean isWorking() {
		return TransferClient.isWorking();
	}
}
