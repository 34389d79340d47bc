package com.telravan.pdf.ibooktest;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * The app's font. setDefaultFont puts an asset font in place of one of the system typefaces that
 * the theme uses; setAppFont sets a typeface on every TextView of a view tree.
 */
public class FontOverride {

	public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
		final Typeface regular = Typeface.createFromAsset(context.getAssets(), fontAssetName);
		replaceFont(staticTypefaceFieldName, regular);
	}

	protected static void replaceFont(String staticTypefaceFieldName, final Typeface newTypeface) {
		try {
			final Field staticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
			staticField.setAccessible(true);
			staticField.set(null, newTypeface);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	public static boolean isVersionGreaterOrEqualToLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * reflect: the callers pass false; child groups are walked with the same flag.
	 */
	public static void setAppFont(ViewGroup root, Typeface typeface, boolean reflect) {
		if (root == null || typeface == null) {
			return;
		}
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof TextView) {
				((TextView) child).setTypeface(typeface);
			} else if (child instanceof ViewGroup) {
				setAppFont((ViewGroup) child, typeface, reflect);
			}
		}
	}
}
