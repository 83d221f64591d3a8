/*
 * Stores the project metadata and the default image id in static fields, and starts PushService
 * only when PushService.isActive is false.
 */
package zenlano.sdk.init;

import android.content.Intent;

import zenlano.kit.PushService;

/**
 * 启动初始化; may be called on every start.
 */
public class SystemInit {

	public static String projectMetaData;
	/** Shown by ImgCache while loading and when there is no image. */
	public static int defaultImageResId;

	public static void systemInit(String projectMetaData, int defaultImageResId) {
		SystemInit.projectMetaData = projectMetaData;
		SystemInit.defaultImageResId = defaultImageResId;
		if (!PushService.isActive) {
			HBApplication.application.startService(new Intent(HBApplication.application, PushService.class));
		}
	}
}
