package org.fenrenex.android;

import android.app.Activity;
import android.view.Window;

/**
 * Facts about the device and the window an activity runs in.
 */
public class DeviceUtils {

	/**
	 * Whether the activity's window shows a title or action bar above its content; not with a
	 * NoActionBar or NoTitleBar theme.
	 */
	public static boolean hasTitleBar(Activity activity) {
		// The decor, made here if not yet, applies the theme's window features.
		activity.getWindow().getDecorView();
		return !activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE);
	}

}
