/*
 * Background reader that repeatedly takes the current socket from TCPClient, reads one
 * length-prefixed message and hands the text to SocketCallBackManager for dispatch. The loop runs
 * until setStart(false) is called. When the connection check fails, or a read yields nothing, it
 * sleeps 3 seconds and tries again; reconnecting is left to other callers of TCPClient. Reads
 * block with no timeout, so a stop request takes effect only after the current read returns or
 * throws.
 */
package com.belnotec.app.socket;

import android.util.Log;

import com.belnotec.app.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * SOCKET 接收数据线程
 */
public class SocketInputThread extends Thread {

    /**
     * Volatile so that a setStart(false) made on another thread is seen by the loop without
     * locking.
     */
    private volatile boolean isStart = true;
    private Socket mSocket = null;
    private InputStream mIStream = null;
    private String msg = "";

    public void setStart(boolean isStart) {
        this.isStart = isStart;
    }

    @Override
    public void run() {
        LogUtil.getLogger().d("启动：socket 接受线程");
        while (isStart) {
            if (!TCPClient.instance().isConnected()) {
                LogUtil.getLogger().d("无法连接服务等3秒。。。。");
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            LogUtil.getLogger().d("接收消息。。。。");
            readSocket();
            // msg is null after end of stream or a refused length. It keeps its previous value if
            // readSocket threw before assigning it, so the pause follows only the null case.
            if (msg == null) {
                try {
                    sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.e("socket", "TCPClient.instance().isConnect() " + TCPClient.instance().isConnected());

        }
    }

    public void readSocket() {
        LogUtil.getLogger().d("处理消息。。。。");
        mSocket = TCPClient.instance().getSocket();
        try {
            mIStream = mSocket.getInputStream();
            mSocket.setKeepAlive(true);
            // A timeout of zero makes reads wait indefinitely for data.
            mSocket.setSoTimeout(0);

            // 读取消息
            msg = readMessage(mIStream);
            LogUtil.getLogger().d("readMessage(mIStream)=" + msg);

            // getInstance never returns null. A null result (end of stream or refused length) is not passed on.
            if (msg != null && SocketCallBackManager.getInstance() != null) {
                LogUtil.getLogger().d("发送回调给界面");
                SocketCallBackManager.getInstance().sendCallBack(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getMsg() {
        return msg;
    }

    // 先读4字节大端长度，再读取消息体
    private String readMessage(InputStream stream) throws IOException {
        String result = null;
        byte[] hBuf = new byte[4];
        int countRead;
        int offset = 0;
        int remaining = 4;

        do {
            countRead = stream.read(hBuf, offset, remaining);

            if (countRead < 0) {
                LogUtil.getLogger().d("HIT eos reading message length");
                return result;
            }

            offset += countRead;
            remaining -= countRead;
        } while (remaining > 0);

        // Builds the big-endian length; for example, header bytes 00 00 01 00 give 256. Masking
        // with 0xff stops negative bytes from sign-extending.
        int mlen = ((hBuf[0] & 0xff) << 24) | ((hBuf[1] & 0xff) << 16) | ((hBuf[2] & 0xff) << 8)
                | (hBuf[3] & 0xff);
        LogUtil.getLogger().d("message length =" + mlen);

        // Lengths above 10240, or negative ones when the top bit is set, yield null without the
        // body bytes being consumed.
        if (mlen > 10240 || mlen < 0) {
            return result;
        }

        offset = 0;
        remaining = mlen;
        byte[] cBuf = new byte[mlen];
        do {
            countRead = stream.read(cBuf, offset, remaining);
            if (countRead < 0) {
                return result;
            }
            offset += countRead;
            remaining -= countRead;
        } while (remaining > 0);
        result = new String(cBuf, 0, mlen);
        return result;
    }

}
