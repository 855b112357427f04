/*
 * Handles relay frames for the console sample by printing them and, when built with a port, also
 * writing each result as a line to a text file named after that port.
 */
package com.belnotec.app.comunication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class ClientHandle extends HandleCommand {

	FileWriter fileWriter = null;

	public ClientHandle() {
	}

	public ClientHandle(String port) throws IOException {
		File file = new File("h:/out/mac_" + port + ".txt");
		if (!file.exists()) {
			file.createNewFile();
		}
		// The writer is opened without append, so an existing file for the same port is
		// overwritten.
		fileWriter = new FileWriter(file);
	}

	@Override
	public synchronized void recieveCommand(String msg) {
		String[] commandElements = msg.split(TransferClient.ELEMENT_SPLIT);
		// A second element equal to TO_NOTWORK marks the target as not working, and the first
		// element names it.
		if (TransferClient.TO_NOTWORK.equals(commandElements[1])) {
			System.out.println(commandElements[0] + "没有正常工作！");
		} else {
			String result = commandElements[1];
			System.out.println(result);
			try {
				if (fileWriter != null) {
					fileWriter.write(result);
					fileWriter.write("\n");
					fileWriter.flush();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public synchronized void sendCommand(String toId, String command) {
		this.getClient().transferCommand(toId, command);
	}

}
