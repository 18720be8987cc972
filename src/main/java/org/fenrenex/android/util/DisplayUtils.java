package org.fenrenex.android.util;

import android.content.res.Resources;

/**
 * Screen unit conversions.
 */
public class DisplayUtils {

	/** Density-independent pixels to pixels, rounded; 52 dp at 2 px per dp is 104 px. */
	public static int dpToPixels(Resources resources, int dp) {
		return Math.round(dp * resources.getDisplayMetrics().density);
	}

}
