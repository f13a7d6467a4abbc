/*
 * Converts dp to pixels by system display density, rounded to nearest.
 */
package ir.talnorel.sn.util;

import android.content.res.Resources;

public class DimensionUtils {

	public static int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}
}
