/*
 * Base callback to which a TransferClient hands incoming frames. register must run before destroy,
 * because destroy reads the registered client's own id and sends END_COMMAND to it through the
 * subclass's sendCommand.
 */
package com.belnotec.app.comunication;

public abstract class HandleCommand {

	private TransferClient client = null;

	/**
	 * 绑定正在工作的客户端
	 */
	public void register(TransferClient client) {
		setClient(client);
	}

	public abstract void recieveCommand(String msg);

	public abstract void sendCommand(String toId, String command);

	public TransferClient getClient() {
		return client;
	}

	public void setClient(TransferClient client) {
		this.client = client;
	}

	/**
	 * 向自己发送结束命令
	 */
	public void destroy() {
		sendCommand(this.getClient().getSelfId(), TransferClient.END_COMMAND);
	}

}
