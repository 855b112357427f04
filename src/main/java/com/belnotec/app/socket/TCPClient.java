/*
 * Singleton holder of the one TCP socket to the configured server. The constructor connects at
 * once, isConnected probes the link, reConnect closes and reopens it, and sendMsg writes one
 * framed message. These methods share one lock on the instance, so a send, a probe and a reconnect
 * never interleave. SocketInputThread reads straight from the socket returned by getSocket,
 * outside that lock.
 */
package com.belnotec.app.socket;

import com.belnotec.app.entity.SocketRequestParameter;
import com.belnotec.app.utils.LogUtil;

import java.io.OutputStream;
import java.net.Socket;

public class TCPClient {
    private static TCPClient mSClient = null;
    private Socket mSocket = null;
    private OutputStream oStream = null;

    public boolean isInitialized = false;

    public TCPClient() {
        initialize();
    }

    public synchronized static TCPClient instance() {
        if (mSClient == null) {
            mSClient = new TCPClient();
        }
        return mSClient;
    }

    public Socket getSocket() {
        return mSocket;
    }

    public synchronized void sendMsg(SocketRequestParameter param) {
        if (!isConnected()) {
            reConnect();
        }
        try {
            // The frame is the prepared header, then the body bytes, then the trailer flag. Any
            // exception, including one from a socket left null by a failed reconnect, is printed
            // and the message is lost.
            oStream = mSocket.getOutputStream();
            oStream.write(param.getByteLength());
            oStream.write(param.getMsg().getBytes());
            oStream.write(SocketConfig.WRIETEFLAGBYTES);
            oStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized Socket initialize() {
        if (mSocket == null || !isConnected()) {
            try {
                LogUtil.getLogger().d("正在连接socket服务器。。。");
                mSocket = new Socket(SocketConfig.SOCKET_SERVER, SocketConfig.SOCKET_PORT);
                mSocket.setKeepAlive(true);
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
        }
        return mSocket;
    }

    /**
     * 判断服务器是否连上
     */
    public synchronized boolean isConnected() {
        try {
            // Sends one urgent byte; any exception, including the one thrown when no socket
            // exists, counts as disconnected.
            mSocket.sendUrgentData(0xFF);
        } catch (Exception e) {
            LogUtil.getLogger().d("socket服务器连接失败");
            return false;
        }
        LogUtil.getLogger().d("socket服务器连接成功");
        return true;
    }

    /**
     * 重新连接socket服务器
     */
    public synchronized void reConnect() {
        closeSocket();
        initialize();
    }

    /**
     * 关闭socket连接
     */
    public synchronized void closeSocket() {
        try {
            if (oStream != null) {
                oStream.close();
                oStream = null;
            }
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Clearing the socket even on failure lets the next initialize open a new one.
            mSocket = null;
        }
    }

}
