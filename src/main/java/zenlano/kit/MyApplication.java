package zenlano.kit;

import com.zenlano.jct.home.model.FlightModel;

import zenlano.sdk.init.HBApplication;

public class MyApplication extends HBApplication {

	/** 当前机场代码 */
	public static String code;
	/** A nearer airport than the current one was found: data is that airport. */
	public static boolean needUpdate;
	public static FlightModel data;
}
