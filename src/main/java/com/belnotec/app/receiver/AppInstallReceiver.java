/*
 * Shows a toast naming the package for package-added, package-removed and package-replaced
 * broadcasts. When the added or replaced package is this app, it also cleans up. It deletes the
 * file whose path is stored under "saveFileName", sets "apkState" to false and clears that path.
 */
package com.belnotec.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.belnotec.app.ui.base.BaseApplication;

import java.io.File;

public class AppInstallReceiver extends BroadcastReceiver {
	/**
	 * Set afresh inside onReceive each time; no state is carried between broadcasts.
	 */
	private File file = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			// When this app's own package is installed, the file whose path is stored under
			// "saveFileName" is deleted. Then that key and "apkState" are reset, so a later
			// broadcast finds an empty path.
			if (context.getPackageName().equals(packageName)) {
				file = new File(BaseApplication.getInstance()
						.getSharedPreferencesValue("saveFileName"));
				if (file.exists()) {
					file.delete();
				}
				BaseApplication.getInstance().setSharedPreferencesBooleanValue(
						"apkState", false);
				BaseApplication.getInstance().setSharedPreferencesValue(
						"saveFileName", "");
			}
			// Shown for any installed package, not only this app.
			Toast.makeText(context, "安装成功" + packageName, Toast.LENGTH_LONG)
					.show();
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			Toast.makeText(context, "卸载成功" + packageName, Toast.LENGTH_LONG)
					.show();
		}
		// The same cleanup as the install case runs when this app is replaced in place.
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) {
			String packageName = intent.getData().getSchemeSpecificPart();
			if (context.getPackageName().equals(packageName)) {
				file = new File(BaseApplication.getInstance()
						.getSharedPreferencesValue("saveFileName"));
				if (file.exists()) {
					file.delete();
				}
				BaseApplication.getInstance().setSharedPreferencesBooleanValue(
						"apkState", false);
				BaseApplication.getInstance().setSharedPreferencesValue(
						"saveFileName", "");
			}
			Toast.makeText(context, "替换成功" + packageName, Toast.LENGTH_LONG)
					.show();
		}
	}

}
