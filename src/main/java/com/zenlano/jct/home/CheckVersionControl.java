/*
 * A single static call builds the request from the installed versionCode, attaches a listener and
 * starts the request. The listener shows a dialog only when the answer passes its checks and a
 * current activity exists.
 */
package com.zenlano.jct.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import zenlano.sdk.init.ActivityManager;
import zenlano.sdk.init.HBApplication;
import zenlano.sdk.serverApi.ServerControl;
import zenlano.sdk.serverApi.ServerResult;

/**
 * 版本检查: sends the app's versionCode to "CheckVersion"; when the answer has hasNew "1", a
 * dialog on the current activity tells the user about the new version.
 */
public class CheckVersionControl {

	public static void checkVersion() {
		Context context = HBApplication.application;
		// Stays 0 if the package lookup fails, and 0 is then sent to the server.
		int versionCode = 0;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		ServerControl sc = new ServerControl("CheckVersion", "versionCode", versionCode);
		sc.serverListener = new ServerControl.ServerListener() {
			@Override
			public void serverFinish(ServerResult sr) {
				// The literal comes first, so a missing hasNew, for which optString gives "",
				// simply fails the test.
				if (sr.isContinue && "1".equals(sr.bodyData.optString("hasNew"))) {
					Activity activity = ActivityManager.getInstance().getCurrentActivity();
					// The answer may come after the app has left the screen.
					if (activity != null) {
						// The button has no listener, so a tap only dismisses the dialog.
						new AlertDialog.Builder(activity)
								.setTitle("发现新版本 " + sr.bodyData.optString("versionName"))
								.setMessage(sr.bodyData.optString("msg"))
								.setPositiveButton("知道了", null).create().show();
					}
				}
			}
		};
		// The listener is assigned before this call, so it is in place when the answer arrives.
		sc.startHttpControl();
	}
}
