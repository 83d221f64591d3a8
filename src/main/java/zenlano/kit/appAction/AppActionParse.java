/*
 * Turns a server-sent action object into an Intent and starts it from the resumed activity, or
 * from the application when no activity is resumed. An unknown or missing type returns without
 * starting anything.
 */
package zenlano.kit.appAction;

import android.content.Context;
import android.content.Intent;

import java.util.Iterator;

import org.json.JSONObject;

import zenlano.kit.web.WebActivity;
import zenlano.sdk.init.ActivityManager;
import zenlano.sdk.init.HBApplication;

/**
 * 服务器下发的动作:
 * {"type":"activity","target":"<activity class name>","extras":{"key":value...}} opens that screen
 * (extras: String, int or boolean);
 * {"type":"web","url":"...","title":"..."} opens the page in WebActivity.
 */
public class AppActionParse {

	public static void parseAppAction(JSONObject action) {
		Context context = ActivityManager.getInstance().getCurrentActivity();
		if (context == null) context = HBApplication.application;
		Intent intent = new Intent();
		String type = action.optString("type");
		if ("activity".equals(type)) {
			// setClassName takes the package from context, so target must name an activity class
			// in this app.
			intent.setClassName(context, action.optString("target"));
			JSONObject extras = action.optJSONObject("extras");
			if (extras != null) {
				Iterator<String> keys = extras.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					// Booleans and Integers keep their types. Any other value, such as 1.5 or a
					// nested object, arrives as its string form, so 1.5 becomes "1.5".
					Object value = extras.opt(key);
					if (value instanceof Boolean) {
						intent.putExtra(key, (Boolean) value);
					} else if (value instanceof Integer) {
						intent.putExtra(key, (Integer) value);
					} else {
						intent.putExtra(key, extras.optString(key));
					}
				}
			}
		} else if ("web".equals(type)) {
			intent.setClass(context, WebActivity.class);
			intent.putExtra("url", action.optString("url"));
			intent.putExtra("webTitle", action.optString("title"));
		} else {
			return;
		}
		// Starting an activity from the application context requires FLAG_ACTIVITY_NEW_TASK.
		if (context == HBApplication.application) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
