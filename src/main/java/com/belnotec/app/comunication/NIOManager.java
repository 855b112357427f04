/*
 * Acts as the single relay endpoint for the process. The one instance owns a TransferClient, runs
 * it on the thread that start creates, and passes each incoming frame to every registered
 * NIOReadListener. sendMessage pushes outgoing text through the same client. Listeners can be
 * added and removed from any thread, because the list is copy-on-write and dispatch loops over a
 * copy.
 */
package com.belnotec.app.comunication;

import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NIOManager extends HandleCommand {
	private static NIOManager instance = null;
	private List<NIOReadListener> handleList = null;
	/**
	 * A separate client from the one that HandleCommand.register stores; all sending here goes
	 * through this field.
	 */
	private TransferClient client = null;

	private NIOManager(String selfId, String toId) {
		client = new TransferClient(selfId, toId, this);
		handleList = new CopyOnWriteArrayList<NIOReadListener>();
	}

	/**
	 * selfId是自己 toId是要传人
	 */
	public static NIOManager getInstance(String selfId, String toId) {
		// Only the first call's ids are used; later calls return the existing instance and ignore
		// their arguments.
		if (instance == null) {
			instance = new NIOManager(selfId, toId);
		}
		return instance;
	}

	public void start() {
		new Thread(client).start();
	}

	public void registerHandle(NIOReadListener handle) {
		handleList.add(handle);
		if (handleList != null) {
			LogUtil.getLogger().d(
					"guangdian>>>>>>>>>>handleList=" + handleList.size());
		} else {
			LogUtil.getLogger().d("guangdian>>>>>>>>>>handleList=null");
		}

	}

	public void unRegisterHandle(NIOReadListener handle) {
		int size = handleList.size();
		for (int i = 0; i < size; i++) {
			NIOReadListener handle2 = handleList.get(i);
			// Matching is by identity, and only the first match is removed.
			if (handle2 == handle) {
				handleList.remove(i);
				break;
			}
		}
	}

	@Override
	public void recieveCommand(String msg) {
		Mylog.e("收到消息1", "---------------------" + msg + "-------------------\n");
		// 把消息拆分成两部分，一是uid,二是message
		String[] emelments = msg.split(TransferClient.ELEMENT_SPLIT);
		List<NIOReadListener> snapshot = new ArrayList<NIOReadListener>(handleList);
		int size = snapshot.size();
		Mylog.e("收到消息2", "---------------------" + handleList + "-------------------"
				+ size + "\n");
		for (int i = 0; i < size; i++) {
			NIOReadListener nioReadListener = snapshot.get(i);
			Mylog.e(
					"收到消息3",
					"---------------------" + i + "-------------------"
							+ nioReadListener.toString() + "\n");
			// Each listener gets the first element as the sender id and the second as the message;
			// TransferClient only dispatches frames with at least two elements.
			nioReadListener.receiveMessage(emelments[0], emelments[1]);
		}
	}

	public interface NIOReadListener {
		public void receiveMessage(final String fromId, String message);
	}

	public void sendMessage(String toId, String message) {
		client.transferCommand(toId, message);
	}

	@Override
	public void sendCommand(String toId, String command) {
	}

}
