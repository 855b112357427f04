/*
 * Non-blocking TCP client for a relay server. Each message is sent as fields joined by
 * ELEMENT_SPLIT and ended by COMMANDS_SPLIT. run keeps calling connect until isOver is set.
 * connect opens the channel, sends a "01" frame carrying the own and peer ids, and then polls the
 * selector, building incoming bytes into frames and handing each complete frame to the
 * HandleCommand callback. transferCommand writes the "02" message frames, the optional "03"
 * heartbeats and the END_COMMAND frame sent by destory. isReady is static, so it is shared by
 * every instance, and it gates all sending.
 */
package com.belnotec.app.comunication;

import com.belnotec.app.ui.base.Mylog;
import com.belnotec.app.ui.poor.isdoing.JianBoMissionBigDetailActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TransferClient implements Runnable {

	public static final int BANGZONE_TRANSFER_PORT = 7029;// 服务器端口设置
	public static final String BANGZONE_SERVER = "192.168.2.254";// 服务器访问地址
	public static final String COMMANDS_SPLIT = "!X@5";// 服务器传输数据结束符
	public static final String ELEMENT_SPLIT = "&Z%3";// 每个数据元素的分隔符
	public static final String END_COMMAND = "88";// 客户端控制终止服务器的标志
	public static final String TO_NOTWORK = "99";// 服务器返回的该客户端未在工作！（他所需要的终端没有开机用于工作）

	private static long SleepInterval = 3000;

	public static boolean isReady = false;// 连接标志

	private ScheduledExecutorService executor;

	private String selfId, toId;// 分别为自己的uid和访问人的uid
	private boolean needHeatbeat = false;// 是否需要心跳机制

	private SocketChannel channel = null;

	/**
	 * Set by destory or by an incoming END_COMMAND frame, possibly from another thread than run's;
	 * volatile so the loops in run and connect see the change.
	 */
	volatile boolean isOver = false;

	HandleCommand mHandle = null;// 回调

	public String getSelfId() {
		return this.selfId;
	}

	public TransferClient(String selfId, String toId, HandleCommand handle) {
		this(selfId, toId, handle, false);
	}

	public TransferClient(String selfId, String toId, HandleCommand handle,
			boolean needsHeatbeat) {
		super();
		this.selfId = selfId;
		this.toId = toId;
		this.mHandle = handle;
		this.needHeatbeat = needsHeatbeat;
	}

	@Override
	public void run() {
		// An IOException from connect waits 5 seconds before reconnecting, and any other exception
		// retries at once; the loop ends only once isOver is true.
		do {
			try {
				isReady = false;
				connect();
				if (needHeatbeat) {
					if (isReady) {
						heatbeat();
					}
				}
			} catch (java.io.IOException ioException) {
				System.out.println("server is closed, try after 5 seconds!...");
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {

			}
		} while (!isOver);
	}

	/**
	 * 连接服务器并循环读取消息，直到结束
	 */
	public void connect() throws IOException {
		StringBuilder myMessages = new StringBuilder();
		Selector selector = null;
		try {
			channel = SocketChannel.open();
			channel.configureBlocking(false);
			// Host and port come from system properties when they are set, and fall back to
			// defaults otherwise.
			channel.connect(new InetSocketAddress(System.getProperty("belnotec.relay.host", "transfer.example"),
					Integer.getInteger("belnotec.relay.port", BANGZONE_TRANSFER_PORT)));

			selector = Selector.open();
			Mylog.e("TAG", "连接完成");
			channel.register(selector, SelectionKey.OP_CONNECT);
			ByteBuffer byteBuffer = ByteBuffer.allocate(512);// 创建读取的缓冲区
			CharsetDecoder decoder = Charset.forName("UTF-8").newDecoder()
					.onMalformedInput(CodingErrorAction.REPLACE)
					.onUnmappableCharacter(CodingErrorAction.REPLACE);
			while (!isOver) {

				// selectNow returns immediately, so this loop polls without blocking until isOver
				// changes.
				selector.selectNow();
				Set<SelectionKey> readyKeys = selector.selectedKeys();
				for (Iterator<SelectionKey> ite = readyKeys.iterator(); ite
						.hasNext() && !isOver;) {
					SelectionKey key = ite.next();
					// Selected keys must be removed by hand, or the same key would be handled
					// again on the next pass.
					ite.remove();

					if (key.isConnectable()) {// 是否需要连接，即是否是第一次连接
						if (channel.isConnectionPending()) {
							// finishConnect completes the non-blocking connect. Only after it
							// succeeds is the key switched to reads and isReady set, and setting
							// isReady is what lets the "01" frame pass through transferCommand.
							boolean success = channel.finishConnect();
							if (!success) {
								key.cancel();
								continue;
							} else {
								key.interestOps(SelectionKey.OP_READ);
								isReady = true;
								transferCommand("01", selfId, toId, "");
								if (needHeatbeat) {
									heatbeat();
								}
								Mylog.e("TAG", "连接成功，可以通信了！");
								JianBoMissionBigDetailActivity.dissNIODialog();
							}
						}
						continue;
					}

					if (key.isReadable()) {// 根据标识，判断是否能够读取信息
						int lenght = channel.read(byteBuffer);// 将通道当中的内容读出到缓冲区当中
						// A read of -1 means the server closed the stream; the IOException makes
						// run retry after its 5 second wait.
						if (lenght == -1) {
							throw new IOException("connection closed by server");
						}
						if (lenght > 0) {
							byteBuffer.flip();
							CharBuffer charBuffer = CharBuffer.allocate(byteBuffer.remaining());
							// Decoding with endOfInput false leaves a trailing incomplete UTF-8
							// sequence in byteBuffer, and compact keeps it for the next read. A
							// CharBuffer sized to the remaining bytes is large enough, because
							// UTF-8 never yields more chars than bytes.
							decoder.decode(byteBuffer, charBuffer, false);
							charBuffer.flip();
							myMessages.append(charBuffer);
							byteBuffer.compact();
						}

						String message = myMessages.toString();
						if (message.length() > 0
								&& message.contains(COMMANDS_SPLIT)) {// 判断缓冲区当中是否有数据
							// split drops a trailing empty piece. "A"+COMMANDS_SPLIT+"B" gives A
							// and B, and B is kept as a partial frame.
							// "A"+COMMANDS_SPLIT+"B"+COMMANDS_SPLIT gives the same two pieces, but
							// both are complete and the buffer is emptied.
							String[] toMyList = message.split(COMMANDS_SPLIT);
							boolean isLastEnd = message.endsWith("!X@5");

							for (int i = 0; i < toMyList.length; i++) {
								if (!isLastEnd && i == toMyList.length - 1) {// 最后一部可能是残缺数据
									myMessages = new StringBuilder();
									myMessages.append(toMyList[i]);
									break;
								}

								if (isLastEnd && i == toMyList.length - 1) {
									myMessages = new StringBuilder();
								}

								String[] answerEle = toMyList[i]
										.split(ELEMENT_SPLIT);
								// Frames with fewer than two elements are skipped, so handlers can
								// always read the first two elements.
								if (answerEle.length < 2) {
									System.out.println("直接扔掉不合法的数据："
											+ toMyList[i]);
									continue;
								} else if (END_COMMAND.equals(answerEle[1]
										.trim())) {
									isOver = true;
									break;
								} else {
									mHandle.recieveCommand(toMyList[i]);
								}

							}

						}

					}

				}
			}
		} catch (IOException ie) {
			JianBoMissionBigDetailActivity.onCancelable();
			// 通信流出现异常
			throw ie;
		} catch (Exception e) {
			e.printStackTrace();
			Mylog.e("TAG", "网络异常中断3");
			JianBoMissionBigDetailActivity.onCancelable();
		} finally {
			// Runs on every exit, so isReady is false whenever no connected channel exists, and
			// both the channel and the selector get closed.
			isReady = false;
			JianBoMissionBigDetailActivity.onCancelable();
			if (channel != null) {
				try {
					channel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (selector != null) {
				try {
					selector.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void transferCommand(String toId, String message) {
		transferCommand("02", selfId, toId, message);
	}

	/**
	 * 传送通信数据
	 */
	public void transferCommand(String commandId, String fromId, String toId,
			String command) {
		try {
			Mylog.e("发送消息：", commandId + ELEMENT_SPLIT + fromId
					+ ELEMENT_SPLIT + toId + ELEMENT_SPLIT + command
					+ COMMANDS_SPLIT + "\n");
			// Frames sent before the connection is ready are only logged, not queued.
			if (!isReady) {
				Mylog.e("发送消息：", "客户端没有准备好！");
			} else {
				String sendMessages = commandId + ELEMENT_SPLIT + fromId
						+ ELEMENT_SPLIT + toId + ELEMENT_SPLIT + command
						+ COMMANDS_SPLIT;

				ByteBuffer sendBuffer = ByteBuffer.wrap(sendMessages.getBytes("UTF-8"));
				// A non-blocking channel may write only part of the buffer, so writing repeats
				// until the buffer is drained.
				while (sendBuffer.hasRemaining()) {
					channel.write(sendBuffer);
				}
			}
		} catch (CharacterCodingException e1) {
			Mylog.e("TAG", "网络异常中断4");
			JianBoMissionBigDetailActivity.onCancelable();
		} catch (Exception e) {
			try {
				if (channel != null) {
					channel.close();
				}
			} catch (IOException e1) {
				Mylog.e("TAG", "网络异常中断5");
				JianBoMissionBigDetailActivity.onCancelable();
			}
			JianBoMissionBigDetailActivity.onCancelable();
			Mylog.e("TAG", "网络异常中断6");
		}
	}

	/**
	 * 终止链接
	 */
	public void destory() throws IOException {
		// The END_COMMAND frame is sent before isReady is cleared, because transferCommand drops
		// frames once isReady is false.
		transferCommand(END_COMMAND, selfId, toId, "");
		isReady = false;
		if (channel != null) {
			isOver = true;
			channel.close();
			channel = null;
		}

		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	/**
	 * 用于测试网络是否畅通
	 */
	public static boolean isWorking() {
		// Opens and closes a stream to a fixed HTTP URL; any exception, including an unreachable
		// host, yields false.
		boolean result = false;
		try {
			URL url = new URL("http://baidu.com");
			InputStream in = url.openStream();
			in.close();
			result = true;
		} catch (Exception e) {
		}
		return result;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	/**
	 * 维护心跳机制
	 */
	public void heatbeat() {
		// Shutting down an earlier executor keeps at most one heartbeat task running per client.
		if (executor != null) {
			executor.shutdownNow();
		}
		executor = Executors.newSingleThreadScheduledExecutor();
		// Sends a "03" frame addressed to this client's own id at once and then SleepInterval
		// (3000 ms) after each previous run, skipping ticks while not ready or after destory has
		// cleared the channel.
		executor.scheduleWithFixedDelay(new Runnable() {

			@Override
			public void run() {
				if (isReady) {
					if (channel == null) {
						return;
					}
					transferCommand("03", selfId, selfId, "");
				}
			}
		}, 0, SleepInterval, TimeUnit.MILLISECONDS);
	}

}
