/*
 * Android service that runs a heartbeat thread, which checks the TCPClient connection every
 * SOCKET_HEART_SECOND seconds and reconnects when the check fails. onStartCommand creates the
 * thread only once per service instance and returns START_STICKY, so the system restarts the
 * service after killing it. onDestroy closes the socket and sets isStop, so the loop ends after
 * its current sleep.
 */
package com.belnotec.app.socket;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.belnotec.app.utils.LogUtil;

/**
 * socket心跳包服务
 */
public class SocketService extends Service implements Runnable {
    private Thread mHeartThread;
    /**
     * Volatile because stopThread writes it on the main thread and the heartbeat thread reads it.
     */
    volatile boolean isStop = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.getLogger().d("激活启动心跳service");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.getLogger().d("启动service");
        if (mHeartThread == null) {
            mHeartThread = new Thread(this);
            mHeartThread.start();
            LogUtil.getLogger().d("心跳线程没启动，启动！！！");
        }

        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        stopThread(); // 停止监听线程
        super.onDestroy();
    }

    public void stopThread() {
        LogUtil.getLogger().d("service关闭，停止心跳线程");
        TCPClient.instance().closeSocket();
        isStop = true;
    }

    @Override
    public void run() {
        isStop = false;
        while (!isStop) {
            LogUtil.getLogger().d("心跳包：监听中");
            boolean canConnectToServer = TCPClient.instance().isConnected(); // 判断是否能与服务器连接上
            if (!canConnectToServer) { // 判断是否能与服务器连接上
                TCPClient.instance().reConnect();
            }
            
            try {
                // With SOCKET_HEART_SECOND at 3, this sleeps 3000 ms between checks.
                Thread.sleep(1000 * SocketConfig.SOCKET_HEART_SECOND);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
