/*
 * Console entry point that links two uids through the relay. It reads the user's own uid and the
 * peer's uid, starts a TransferClient on its own thread with a ClientHandle callback, and starts a
 * Ping thread that rebuilds the client when the network changes. It then forwards typed lines
 * until END_COMMAND or end of input.
 */
package com.belnotec.app.comunication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class ClientSample {
	public static void main(String[] args) {
		InputStreamReader is = new InputStreamReader(System.in);
		BufferedReader br = new BufferedReader(is);

		boolean needsHeadbeat = false;// 是否需要心跳机制
		System.out.println("请输入你的手机uid：");
		try {
			// 输入格式：自己的uid 对方的uid
			String[] uids = br.readLine().split(" ");
			if (uids.length < 2) {
				System.out.println("输入格式应为：自己的uid 对方的uid");
				return;
			}
			// The no-argument constructor leaves the file writer null, so replies are only
			// printed.
			HandleCommand mobileHandle = new ClientHandle();// 消息回调处理类
			TransferClient mobile = new TransferClient(uids[0], uids[1],
					mobileHandle, needsHeadbeat);// 创建客户端TCP，再把回调绑定在客户端上
			mobileHandle.register(mobile);
			Thread client = new Thread(mobile);// 在子线程中开启客户端
			client.start();

			Thread ping = new Thread(new Ping(mobile, mobileHandle, uids,
					needsHeadbeat));// 定时检测网络并维护客户端
			ping.start();

			System.out.println("请输入命令。格式为[UID COMMAND]");
			String toCommand;
			while (!TransferClient.END_COMMAND.equals(toCommand = br.readLine())) {
				if (toCommand == null) {
					break;
				}
				if (toCommand.contains(" ")) {
					// The first space separates the target id from the payload, so "abc hello
					// world" sends "hello world" to abc.
					String[] emelments = toCommand.split(" ");
					mobileHandle.sendCommand(emelments[0],
							toCommand.substring(emelments[0].length() + 1));
				} else {
					System.out.println("命令格式应该为toID+");
				}
			}
			mobile.destory();
		} catch (IOException e) {
			System.out.println("系统错误！");
			e.printStackTrace();
		} finally {
			try {
				is.close();
				br.close();
			} catch (IOException e) {
				System.out.println("关闭流发生错误！");
				e.printStackTrace();
			}
		}

	}
}
