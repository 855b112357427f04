/*
 * Starts WorkService whenever a broadcast with ALARM_BROARCAST_ACTION arrives. The other two
 * action constants are declared here but not checked in onReceive, so those broadcasts do nothing
 * in this receiver.
 */
package com.belnotec.app.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnotec.app.utils.LogUtil;

/**
 * 闹钟广播接收器
 */
public class Alarmreceiver extends BroadcastReceiver
{

    /** 闹钟广播ACTION */
    public static final String ALARM_BROARCAST_ACTION = "com.belnotec.app.alarmbroarcastaction";
    
    /** 闹钟无消息广播ACTION */
    public static final String ALARM_MESSAGE_BROARCAST_ACTION = "com.belnotec.app.alarmmessagebroarcastaction";
    
    /** 闹钟无通知公告广播ACTION */
    public static final String ALARM_NOTIFICATION_BROARCAST_ACTION = "com.belnotec.app.alarmnotificationbroarcastaction";
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals(ALARM_BROARCAST_ACTION))
        {
            LogUtil.getLogger().d("Receive alarm broadcast and start workservice");
            // An explicit intent by class. If WorkService is already running, startService hands
            // it a new start request instead of creating a second instance.
            Intent i = new Intent();
            i.setClass(context, WorkService.class);
            context.startService(i);
        }
    }

}
