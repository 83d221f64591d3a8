/*
 * Stores the running Application in a static field at onCreate, for static helpers to read.
 */
package zenlano.sdk.init;

import android.app.Application;

public class HBApplication extends Application {

	public static Application application;

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
	}
}
