/*
 * A base activity that reports each lifecycle step to ActivityManager after the framework's own
 * handling, so subclasses that call super keep the stack and the foreground activity correct.
 * startActivity(Class) is a shortcut for an explicit Intent.
 */
package zenlano.sdk.init;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Activity 基类: keeps ActivityManager's stack up to date.
 */
public class HBActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManager.getInstance().activityCreated(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityManager.getInstance().activityResumed(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		ActivityManager.getInstance().activityPaused(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManager.getInstance().activityDestroyed(this);
	}

	public void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}
}
