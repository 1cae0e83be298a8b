/*
 * Converts dp to pixels, rounding half up: 10dp at density 2.75 gives 28.
 */
package com.bribeno.newonesdk.device;

import android.content.Context;

public final class DisplayUtils {
	public static int dpToPx(Context context, double dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5d);
	}
}
