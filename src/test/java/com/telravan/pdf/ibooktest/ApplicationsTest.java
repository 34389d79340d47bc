/*
 * Checks what Applications.init does at start under Robolectric. It stores the client id, shelf
 * sizes and density. It wipes or keeps the preferences and category table depending on IS_LOGIN.
 * It applies the saved locale both at start and when UPDATE_LANGUE is posted on the bus.
 */
package com.telravan.pdf.ibooktest;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApplicationsTest {

	Applications app() {
		return (Applications) RuntimeEnvironment.getApplication();
	}

	SharedPreferences prefs() {
		return app().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	@Test
	public void startStoresDeviceIdAndShelfSizes() {
		String clientId = prefs().getString(GlobalValue.SharedPreferences.CLIENT_ID, null);
		assertNotNull(clientId);
		// Landscape rows hold at least as many books as portrait rows, and portrait rows hold at
		// least 2.
		assertTrue(GlobalValue.BOOKS_LANDSCAPE >= GlobalValue.BOOKS_PORTRAIT);
		assertTrue(GlobalValue.BOOKS_PORTRAIT >= 2);
		// DENSITY must equal the density the app's display metrics report.
		assertEquals(app().getResources().getDisplayMetrics().density, GlobalValue.DENSITY, 0.001);
		// the device id survives a start that wipes the preferences
		app().init();
		// With IS_LOGIN unset, init wipes the preferences, yet the same client id is written back
		// afterwards.
		assertEquals(clientId, prefs().getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
	}

	@Test
	public void loggedOutStartWipesPrefsAndCategories() {
		// Category 5 is added so that init's handling of the table can be checked.
		DatabaseHelper.getInstance().addDataCate(5, 0, "Science", "วิทยาศาสตร์", null, 1);
		prefs().edit().putString(GlobalValue.SharedPreferences.USER_NAME, "somchai").commit();
		app().init();
		assertFalse(prefs().contains(GlobalValue.SharedPreferences.USER_NAME));
		// With no IS_LOGIN, the start clears both the stored name and the category table.
		assertFalse(DatabaseHelper.getInstance().isCateContain(5));
	}

	@Test
	public void rememberedStartKeepsPrefsAndCategories() {
		DatabaseHelper.getInstance().addDataCate(5, 0, "Science", "วิทยาศาสตร์", null, 1);
		// IS_LOGIN true is what makes init keep the stored name and the categories.
		prefs().edit().putBoolean(GlobalValue.SharedPreferences.IS_LOGIN, true)
				.putString(GlobalValue.SharedPreferences.USER_NAME, "somchai").commit();
		app().init();
		assertEquals("somchai", prefs().getString(GlobalValue.SharedPreferences.USER_NAME, null));
		assertTrue(DatabaseHelper.getInstance().isCateContain(5));
	}

	@Test
	public void savedLocaleIsAppliedAtStartAndOnUpdateLangue() {
		prefs().edit().putBoolean(GlobalValue.SharedPreferences.IS_LOGIN, true)
				.putString(GlobalValue.SharedPreferences.LOCALE, "en").commit();
		app().init();
		assertEquals("en", app().getResources().getConfiguration().locale.getLanguage());

		prefs().edit().putString(GlobalValue.SharedPreferences.LOCALE, "th").commit();
		// Posting UPDATE_LANGUE makes the app reread LOCALE; idling the main looper delivers the
		// event before the check.
		BusProvider.getInstance().postQueue(GlobalValue.Bus.UPDATE_LANGUE);
		ShadowLooper.idleMainLooper();
		assertEquals("th", app().getResources().getConfiguration().locale.getLanguage());
	}
}
