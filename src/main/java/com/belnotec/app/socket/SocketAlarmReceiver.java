/*
 * Broadcast receiver that, when the socket alarm action arrives, starts SocketService so its
 * heartbeat loop keeps the TCP connection alive.
 */
package com.belnotec.app.socket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnotec.app.utils.LogUtil;

/**
 * 接收定时广播，启动socket心跳服务
 */
public class SocketAlarmReceiver extends BroadcastReceiver {

    public static final String SOCKET_ALARM_BROARCAST_ACTION = "com.belnotec.app.socketalarmbroarcastaction";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.getLogger().d("socketAlarmReceiver 接收intent！！！！！");

        // Other actions are ignored; repeated starts do no harm because SocketService creates its
        // heartbeat thread only when none exists yet.
        if (intent.getAction().equals(SOCKET_ALARM_BROARCAST_ACTION)) {
            Intent socketService = new Intent();
            socketService.setClass(context, SocketService.class);
            context.startService(socketService);
            LogUtil.getLogger().d("socketAlarmReceiver 启动service！");
        }
    }
}
