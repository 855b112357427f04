/*
 * Lazily created singleton that owns one SocketInputThread and one SocketOutputThread and starts
 * both on first access through sharedInstance. Outgoing text is framed here and queued on the
 * output thread. releaseInstance tells both threads to stop and drops the singleton, so the next
 * sharedInstance call builds and starts a fresh pair of threads.
 */
package com.belnotec.app.socket;

import com.belnotec.app.entity.SocketRequestParameter;
import com.belnotec.app.utils.Utility;

/**
 * SOCKET线程控制
 */
public class SocketThreadManager {

    private SocketInputThread mInputThread = null;
    private SocketOutputThread mOutThread = null;
    private static SocketThreadManager s_SocketManager = null;

    private SocketThreadManager() {
        mInputThread = new SocketInputThread();
        mOutThread = new SocketOutputThread();
    }

    public static SocketThreadManager sharedInstance() {
        if (s_SocketManager == null) {
            s_SocketManager = new SocketThreadManager();
            s_SocketManager.startThreads();
        }
        return s_SocketManager;
    }

    public void startThreads() {
        mInputThread.start();
        mOutThread.start();
    }

    public void stopThreads() {
        mInputThread.setStart(false);
        mOutThread.setStart(false);
    }

    public static void releaseInstance() {
        if (s_SocketManager != null) {
            s_SocketManager.stopThreads();
            s_SocketManager = null;
        }
    }

    public void sendMsg(SocketRequestParameter pram) {
        mOutThread.addMsgToSend(pram);
    }

    public void sendMsg(String msg) {
        if (Utility.isData(msg)) {
            // Nothing is queued unless Utility.isData accepts msg. The length counts bytes in the
            // platform default charset, the same msg.getBytes() that TCPClient writes as the body.
            int length = msg.getBytes().length;
            // 包头：0xFF 0xFF 0x01 加4字节大端长度
            byte[] buffer = new byte[7];
            buffer[0] = -1;
            buffer[1] = -1;
            buffer[2] = 1;
            // For a 5-byte message, bytes 3 to 6 become 00 00 00 05; TCPClient then writes this
            // header, the body and the trailer flag.
            buffer[3] = (byte) ((length >> 24) & 0xFF);
            buffer[4] = (byte) ((length >> 16) & 0xFF);
            buffer[5] = (byte) ((length >> 8) & 0xFF);
            buffer[6] = (byte) (length & 0xFF);

            SocketRequestParameter p = new SocketRequestParameter();
            p.setByteLength(buffer);
            p.setMsg(msg);
            mOutThread.addMsgToSend(p);
        }
    }
}
