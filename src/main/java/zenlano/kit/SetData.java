/*
 * Stores the logged-in user's ID and phone in the private preferences file kit_user; missing
 * values read as "". Writes use commit, which completes on the calling thread.
 */
package zenlano.kit;

import android.content.Context;
import android.content.SharedPreferences;

import zenlano.sdk.init.HBApplication;

/**
 * 本地保存的登录用户; "" means logged out.
 */
public class SetData {

	private static SharedPreferences prefs() {
		return HBApplication.application.getSharedPreferences("kit_user", Context.MODE_PRIVATE);
	}

	public static String getUserID() {
		return prefs().getString("userID", "");
	}

	public static String getUserPhone() {
		return prefs().getString("userPhone", "");
	}

	public static void setUserID(String userID) {
		prefs().edit().putString("userID", userID).commit();
	}

	public static void setUserPhone(String userPhone) {
		prefs().edit().putString("userPhone", userPhone).commit();
	}
}
