/* Stand-in for the UnionPay payment plugin (com.unionpay.UPPayAssistEx), written for this app: the billing service
 * can't be reached, so nothing is ever paid. startPay reports the plugin as ready and then, on the main thread,
 * hands the calling activity's onActivityResult the answer of a user who left the payment screen: an Intent with
 * the extra "pay_result" = "cancel". It never answers "success". */
package com.unionpay;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class UPPayAssistEx {

	/** the plugin is installed and up to date */
	private static final int PLUGIN_VALID = 0;
	/** request code the payment screen answers with */
	private static final int PAY_REQUEST_CODE = 10;

	/**
	 * Starts paying order tn; the answer comes back later through activity.onActivityResult.
	 *
	 * @return PLUGIN_VALID (0)
	 */
	public static int startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Intent data = new Intent();
				data.putExtra("pay_result", "cancel");
				try {
					// onActivityResult is protected; it runs the activity's own override
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class,
							Intent.class);
					m.setAccessible(true);
					m.invoke(activity, PAY_REQUEST_CODE, Activity.RESULT_CANCELED, data);
				} catch (InvocationTargetException e) {
					throw new RuntimeException(e.getCause());
				} catch (ReflectiveOperationException e) {
					throw new RuntimeException(e);
				}
			}
		});
		return PLUGIN_VALID;
	}

	/** there is no plugin to install (startPay always reports it ready), so this does nothing */
	public static void installUPPayPlugin(Context context) {
	}
}
