package com.telravan.pdf.ibooktest.util;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.telravan.pdf.ibooktest.Applications;

/**
 * Shelf sizes and dp conversions. Conversions read the app's shared display metrics, whose
 * density the activities set to GlobalValue.DENSITY.
 */
public class ShelfManager {

	/**
	 * Books across one shelf row for a screen side in pixels: 2 below 400dp (a phone held upright),
	 * then 3, 4 and 5 from 400, 700 and 1000dp.
	 */
	public static int bookNumber(int screenSidePx) {
		float side = convertPixelToDp(screenSidePx);
		if (side < 400) {
			return 2;
		} else if (side < 700) {
			return 3;
		} else if (side < 1000) {
			return 4;
		}
		return 5;
	}

	public static float convertDpToPixel(float dp) {
		return dp * metrics().density;
	}

	public static float convertPixelToDp(float px) {
		return px / metrics().density;
	}

	public static DisplayMetrics getDisplaymetrics(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics;
	}

	static DisplayMetrics metrics() {
		return Applications.getContext().getResources().getDisplayMetrics();
	}
}
