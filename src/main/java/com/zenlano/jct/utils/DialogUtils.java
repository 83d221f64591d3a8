/*
 * Shows toasts and alert dialogs that carry the app's standard prompt title and confirm text.
 * Toasts use the application context, so they need no activity, but dialogs need an activity
 * context to attach their window. The two-button form without a negative listener forwards to the
 * full form with null, and a null listener makes that button only dismiss the dialog.
 */
package com.zenlano.jct.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenlano.jct.normal.R;

import zenlano.sdk.init.HBApplication;

public class DialogUtils {

	/**
	 * 短时提示
	 */
	public static void showToastMsg(String msg) {
		// Call on the main thread: Toast needs a looper thread.
		Toast.makeText(HBApplication.application, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 提示框，只有一个确定按钮
	 */
	public static void showAlertMsg(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.common_prompt_title))
				.setMessage(msg)
				.setPositiveButton(context.getString(R.string.common_confirm), null)
				.show();
	}

	/**
	 * 确认框，第二个按钮只关闭对话框
	 */
	public static void showAlertMsg(Context context, String title, String msg, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText) {
		showAlertMsg(context, title, msg, positiveText, positiveListener, negativeText, null);
	}

	/**
	 * 确认框，两个按钮各有回调
	 */
	public static void showAlertMsg(Context context, String title, String msg, String positiveText,
			DialogInterface.OnClickListener positiveListener, String negativeText,
			DialogInterface.OnClickListener negativeListener) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(positiveText, positiveListener)
				.setNegativeButton(negativeText, negativeListener)
				.show();
	}
}
