/*
 * Background writer that queues SocketRequestParameter objects and sends them one at a time,
 * oldest first, through TCPClient.sendMsg. Producers call addMsgToSend, which appends and wakes
 * the thread. The loop drains the queue and waits on its own monitor only while the queue is
 * empty. setStart(false) also notifies, so a waiting thread can leave the loop.
 */
package com.belnotec.app.socket;

import com.belnotec.app.entity.SocketRequestParameter;
import com.belnotec.app.utils.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SOCKET 发送数据线程
 */
public class SocketOutputThread extends Thread {

    private boolean isStart = true;

    private List<SocketRequestParameter> sendMsgList = new CopyOnWriteArrayList<SocketRequestParameter>();

    public void setStart(boolean isStart) {
        this.isStart = isStart;
        synchronized (this) {
            notify();
        }
    }

    public void addMsgToSend(SocketRequestParameter msg) {
        synchronized (this) {
            sendMsgList.add(msg);
            notify();
        }
    }

    @Override
    public void run() {
        LogUtil.getLogger().d("启动：socket 发送线程");
        while (isStart) {
            synchronized (sendMsgList) {
                if (sendMsgList != null && sendMsgList.size() > 0) {
                    SocketRequestParameter msg = sendMsgList.get(0);
                    LogUtil.getLogger().d("发送请求。。。。");
                    TCPClient.instance().sendMsg(msg);
                    // The message is removed only after sendMsg returns; TCPClient swallows send
                    // errors, so a failed send is still dropped.
                    sendMsgList.remove(msg);
                }
            }

            synchronized (this) {
                try {
                    // 队列中仍有消息时不等待，继续发送
                    if (sendMsgList.isEmpty() && isStart) {
                        wait();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

}
