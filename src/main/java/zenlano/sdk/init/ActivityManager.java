/*
 * A singleton fed by HBActivity's lifecycle: creation pushes onto the stack, destruction removes
 * from it, and resume and pause track the foreground activity.
 */
package zenlano.sdk.init;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内 Activity 栈, fed by HBActivity's lifecycle.
 */
public class ActivityManager {
	private static ActivityManager instance = new ActivityManager();

	/** Bottom to top. */
	public List<Activity> activityStack = new ArrayList<Activity>();

	private Activity resumedActivity;

	public static ActivityManager getInstance() {
		return instance;
	}

	void activityCreated(Activity activity) {
		activityStack.add(activity);
	}

	void activityResumed(Activity activity) {
		resumedActivity = activity;
	}

	void activityPaused(Activity activity) {
		// Cleared only when the paused activity is the tracked one, so a late pause of an older
		// activity does not wipe a newer resumed one.
		if (resumedActivity == activity) resumedActivity = null;
	}

	void activityDestroyed(Activity activity) {
		activityStack.remove(activity);
		if (resumedActivity == activity) resumedActivity = null;
	}

	/** The resumed (foreground) activity, or null. */
	public Activity getCurrentActivity() {
		return resumedActivity;
	}

	/** The activity below the current one, or null. */
	public Activity getLastActivity() {
		// With [A, B, C] and C resumed, this gives B; with none resumed, it gives the one just
		// below the top. A resumed activity missing from the stack gives index -1 and so null.
		int i = resumedActivity == null ? activityStack.size() - 1 : activityStack.lastIndexOf(resumedActivity);
		return i > 0 ? activityStack.get(i - 1) : null;
	}

	/** Finishes every activity above the most recent instance of cls. */
	public void popTo(Class<?> cls) {
		for (int i = activityStack.size() - 1; i >= 0; i--) {
			// Matches the exact class, not subclasses. With [A, B, A, C], popTo(A) finishes only
			// C. Entries are removed before finish, so their later destroy callback finds nothing
			// to remove.
			if (activityStack.get(i).getClass() == cls) {
				while (activityStack.size() > i + 1) {
					activityStack.remove(activityStack.size() - 1).finish();
				}
				return;
			}
		}
	}

	public boolean isAppActive() {
		return resumedActivity != null;
	}
}
