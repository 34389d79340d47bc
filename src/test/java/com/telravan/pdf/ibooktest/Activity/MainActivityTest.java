/*
 * Drives MainActivity under Robolectric against the test server started in setUp. The static
 * helpers chain together: launch builds and records a controller, and start also waits for device
 * registration. clickWelcome taps a welcome button and lets the queued work run, and login fills
 * and submits the member form. awaitPages, awaitText and errorShown poll until the UI catches up.
 * Every recorded controller is torn down after each test, and the app's preferences file is read
 * to check what it stored.
 */
package com.telravan.pdf.ibooktest.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The start, guest and member login through MainActivity as the app starts it,
 * against the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The app's own preferences file; tests read it to see what registration and login stored.
	 */
	SharedPreferences prefs;

	/**
	 * Static so the static helpers can record controllers; finishAll empties it, so it holds only
	 * the current test's activities.
	 */
	static final List<ActivityController<MainActivity>> started = new ArrayList<ActivityController<MainActivity>>();

	@Before
	public void setUp() {
		// Started before any activity, so the app's registration call has a server to reach. Its
		// return value is compared later with the stored website URL.
		TestServer.start();
		prefs = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * Destroys the activities that launch() started, so that none stays on the app's one bus for
	 * the tests after it.
	 */
	@After
	public void tearDown() {
		finishAll();
	}

	public static void finishAll() {
		for (ActivityController<MainActivity> controller : started) {
			// Steps each activity through pause, stop and destroy in lifecycle order.
			controller.pause().stop().destroy();
		}
		// Emptying the list keeps the next test from destroying these activities a second time.
		started.clear();
	}

	public static MainActivity launch() {
		// setup() takes the activity through create, start and resume, so its views exist on
		// return.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(controller);
		return controller.get();
	}

	/** Starts MainActivity and waits until the welcome dialog has registered the device. */
	public static MainActivity start() {
		MainActivity activity = launch();
		final SharedPreferences prefs = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// The website URL is in preferences only after registration finishes, so its
				// presence is the signal to stop waiting.
				return prefs.getString(GlobalValue.SharedPreferences.WEBSITE_URL, null) != null;
			}
		});
		return activity;
	}

	public static void clickWelcome(MainActivity activity, int buttonId) {
		DialogFragment welcome = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogFirstPageFragment");
		// The welcome dialog must already be showing under this tag; otherwise welcome is null and
		// the click throws.
		welcome.getDialog().findViewById(buttonId).performClick();
		// This condition never turns true, so the call does not wait for a state; it only gives
		// the work queued by the tap a chance to run.
		TestServer.idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, 50);
	}

	public static void awaitPages(final MainActivity activity, final int count) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// The page count shows where the app is: the tests expect 0 before a welcome
				// choice, 5 for a guest and 7 for a member.
				return ((ViewPager) activity.findViewById(R.id.pager_main)).getAdapter().getCount() == count;
			}
		});
	}

	/** A TextView under root whose text contains text, or null. */
	public static TextView findText(View root, String text) {
		// Depth-first, so the first match in child order wins; contains also matches part of a
		// longer text.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static void awaitText(final View root, final String text) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return findText(root, text) != null;
			}
		});
	}

	/** Welcome "member", then the login form. */
	public static MainActivity login(String user, String password, boolean remember) {
		MainActivity activity = start();
		// The form fields below are looked up on the activity, so the login form must be in its
		// view tree once the member button has been tapped.
		clickWelcome(activity, R.id.btn_member);
		((EditText) activity.findViewById(R.id.text_username)).setText(user);
		((EditText) activity.findViewById(R.id.text_password)).setText(password);
		((CheckBox) activity.findViewById(R.id.rememberPassword)).setChecked(remember);
		// Returns right after the click; callers wait for the outcome themselves with awaitPages
		// or errorShown.
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	String errorShown(final MainActivity activity) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the error dialog fragment is added, and only then reads its message
				// view.
				return activity.getSupportFragmentManager().findFragmentByTag("AlertDialogConfirmFragment") != null;
			}
		});
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AlertDialogConfirmFragment");
		return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
	}

	@Test
	public void firstStartShowsWelcomeAndRegistersDevice() {
		MainActivity activity = start();
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DialogFirstPageFragment"));
		assertNotNull(prefs.getString(GlobalValue.SharedPreferences.TOKEN, null));
		// The stored URL begins with the test server's base address.
		assertTrue(prefs.getString(GlobalValue.SharedPreferences.WEBSITE_URL, null).startsWith(TestServer.start()));
		// No pages exist until a welcome button is chosen.
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager_main)).getAdapter().getCount());
	}

	@Test
	public void guestSeesMenuTabsAndNewBooks() {
		MainActivity activity = start();
		clickWelcome(activity, R.id.btn_user);
		awaitPages(activity, 5);
		View root = activity.getWindow().getDecorView();
		// The menu labels fill in after the five pages appear, so one is awaited before all three
		// are read.
		awaitText(root, "นิตยสาร");
		assertEquals("หนังสือทั่วไป", ((TextView) activity.findViewById(R.id.btn_f3)).getText().toString());
		assertEquals("นิตยสาร", ((TextView) activity.findViewById(R.id.btn_f4)).getText().toString());
		assertEquals("งานวิจัย", ((TextView) activity.findViewById(R.id.btn_f5)).getText().toString());
		awaitNewBooks(activity);
	}

	/** The New tab: a category header with its newest books. */
	static void awaitNewBooks(final MainActivity activity) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				ListView newList = (ListView) activity.findViewById(R.id.listView_new);
				// More than one row is needed, because the first row is the category header.
				return newList != null && newList.getAdapter() != null && newList.getAdapter().getCount() > 1;
			}
		});
	}

	@Test
	public void guestAfterAMemberInTheSameProcessStartsWithoutTheMembersLogin() {
		// A member logs in without remember, then a second activity in the same process chooses
		// guest.
		awaitPages(login(TestServer.MEMBER, TestServer.MEMBER_PASSWORD, false), 7);
		MainActivity activity = launch();
		clickWelcome(activity, R.id.btn_user);
		awaitPages(activity, 5);
		// 0 and null show that the earlier member's id and name were not carried into the guest
		// session.
		assertEquals(0, prefs.getInt(GlobalValue.SharedPreferences.USER_ID, 0));
		assertNull(prefs.getString(GlobalValue.SharedPreferences.USER_NAME, null));
		awaitNewBooks(activity);
	}

	@Test
	public void memberLogsInAndIsRememberedAtNextStart() {
		MainActivity activity = login(TestServer.MEMBER, TestServer.MEMBER_PASSWORD, true);
		awaitPages(activity, 7);
		assertEquals(1, prefs.getInt(GlobalValue.SharedPreferences.USER_ID, 0));
		assertEquals(TestServer.MEMBER, prefs.getString(GlobalValue.SharedPreferences.USER_NAME, null));
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("LoginFragment"));

		// The remembered login alone makes the next start skip the welcome dialog and open
		// straight to the seven member pages.
		MainActivity next = launch();
		assertNull(next.getSupportFragmentManager().findFragmentByTag("DialogFirstPageFragment"));
		assertEquals(7, ((ViewPager) next.findViewById(R.id.pager_main)).getAdapter().getCount());
	}

	@Test
	public void wrongPasswordOrEmptyFieldsShowTheErrorDialog() {
		String error = Applications.getContext().getString(R.string.notification_error_data);
		MainActivity activity = login(TestServer.MEMBER, "wrong", false);
		assertEquals(error, errorShown(activity));
		// A failed login leaves IS_LOGIN false and builds no pages.
		assertFalse(prefs.getBoolean(GlobalValue.SharedPreferences.IS_LOGIN, false));
		assertEquals(0, ((ViewPager) activity.findViewById(R.id.pager_main)).getAdapter().getCount());

		// Empty fields produce the same error text as a wrong password.
		activity = login("", "", false);
		assertEquals(error, errorShown(activity));
	}

	@Test
	public void menuPopupSwitchesThePageAndTheTitleFollows() {
		final MainActivity activity = start();
		clickWelcome(activity, R.id.btn_user);
		awaitPages(activity, 5);
		// The menu button sits in the action bar's custom view, not in the content view.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.btn_menu).performClick();
		PopupWindow popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listview);
		Adapter adapter = list.getAdapter();
		assertEquals(5, adapter.getCount());
		// Clicking the popup row for item 3 selects pager page 3, and the title then reads the
		// calendar label.
		adapter.getView(3, null, list).performClick();
		assertEquals(3, ((ViewPager) activity.findViewById(R.id.pager_main)).getCurrentItem());
		final TextView title = (TextView) activity.getSupportActionBar().getCustomView().findViewById(R.id.title_text);
		assertEquals(activity.getString(R.string.action_calendar), title.getText().toString());
	}
}
