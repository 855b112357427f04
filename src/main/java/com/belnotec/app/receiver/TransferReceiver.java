/*
 * On a broadcast with the TRANSFER action, starts TransferService. It uses an Intent cached in
 * BaseApplication.intentPoll, creating it on first use so later broadcasts reuse it.
 */
package com.belnotec.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnotec.app.service.TransferService;
import com.belnotec.app.ui.base.BaseApplication;

public class TransferReceiver extends BroadcastReceiver {

	public static final String TRANSFER = "com.belnotec.app.trans";

	@Override
	public void onReceive(Context context, Intent intent) {
		// The constant comes first, so a broadcast with a null action is ignored and does not
		// throw.
		if (TRANSFER.equals(intent.getAction())) {
			if (BaseApplication.getInstance().intentPoll == null) {
				BaseApplication.getInstance().intentPoll = new Intent(context,
						TransferService.class);
			}
			context.startService(BaseApplication.getInstance().intentPoll);
		}
	}
}
