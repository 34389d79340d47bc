/*
 * Drives member2's account screens in a logged-in MainActivity against TestServer: the profile
 * page (pager page 5), the change-password screen and the settings page (page 2). The helpers fill
 * and save forms by clicking the views. They then pass TestServer.await a check that turns true
 * once a toast, a finishing activity or a started intent shows the server answered. Each test that
 * changes server data saves it, then calls MainActivityTest.finishAll and logs in again to prove
 * the server kept it. The profile and password tests end by writing the original values back.
 */
package com.telravan.pdf.ibooktest.jobs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.telravan.pdf.ibooktest.Activity.ChangePasswordActivity;
import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Activity.MainActivityTest;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.TestServer;
import com.telravan.pdf.ibooktest.Ui;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static com.telravan.pdf.ibooktest.Activity.MainActivityTest.awaitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile, change password and settings, for member2 (userId 2). */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends Ui {
	/**
	 * Every test here logs in with these; the password test changes the password and ends by
	 * setting it back to PASSWORD.
	 */
	static final String USER = TestServer.MEMBER2, PASSWORD = TestServer.MEMBER2_PASSWORD;

	/**
	 * Gives the settings test a folder for the downloaded book file; JUnit deletes it after each
	 * test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Casts the found view to TextView, so the id must name a TextView inside root or the call
	 * throws.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Types section and position on the profile page and saves them from the bar. */
	static void saveProfile(MainActivity activity, View profile, String section, String position) {
		((EditText) profile.findViewById(R.id.textDepartment)).setText(section);
		((EditText) profile.findViewById(R.id.textPosition)).setText(position);
		// The save button lives in the action bar's custom view, not in the profile page's layout,
		// so it is looked up there.
		activity.getSupportActionBar().getCustomView().findViewById(R.id.btn_save).performClick();
		// The check passes only on this exact toast text; any other toast, such as a failure
		// message, keeps it false.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return "update success".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Clearing the toast stops a later saveProfile call from matching the toast this call left
		// behind.
		ShadowToast.reset();
	}

	@Test
	public void profileShowsTheServersAndSavesSectionAndPosition() {
		// Page 5 of the main pager is the profile page whose fields the asserts below read.
		MainActivity activity = Ui.member(USER, PASSWORD);
		View profile = Ui.page(activity, 5).getView();
		// The profile fills in after a server reply; waiting for the member's name means the other
		// fields are filled before they are read.
		awaitText(profile, "สุดา รักเรียน");
		assertEquals(USER, text(profile, R.id.textUserName));
		assertEquals("ศูนย์วิจัยเกษตร", text(profile, R.id.textOrganize));
		assertEquals("วิจัยพืช", text(profile, R.id.textDepartment));
		assertEquals("นักวิจัย", text(profile, R.id.textPosition));
		saveProfile(activity, profile, "พันธุ์ข้าว", "นักวิจัยอาวุโส");

		// Closing every activity and logging in again makes the page load afresh, so the asserts
		// that follow read what the server stored, not what is still typed in the fields.
		MainActivityTest.finishAll();
		activity = Ui.member(USER, PASSWORD);
		profile = Ui.page(activity, 5).getView();
		awaitText(profile, "สุดา รักเรียน");
		assertEquals("พันธุ์ข้าว", text(profile, R.id.textDepartment));
		assertEquals("นักวิจัยอาวุโส", text(profile, R.id.textPosition));
		// Writes the original section and position back, so the next run starts from the same
		// server data.
		saveProfile(activity, profile, "วิจัยพืช", "นักวิจัย");
	}

	/** "Change password" on the profile page: once the server allows it, the screen; fills and saves it. */
	static ActivityController<ChangePasswordActivity> changePassword(MainActivity activity, String old, String pass, String confirm) {
		// The new screen's intent shows up only after a server round trip, so the next started
		// activity is polled. The one-element array lets the anonymous Callable hand the intent
		// back, because getNextStartedActivity consumes each intent it returns.
		Ui.page(activity, 5).getView().findViewById(R.id.btn_ChangePass).performClick();
		final Intent[] next = new Intent[1];
		final Activity from = activity;
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(from).getNextStartedActivity()) != null;
			}
		});
		// Building from the captured intent gives the screen the extras MainActivity sent; setup
		// runs it through create, start and resume.
		ActivityController<ChangePasswordActivity> screen = Robolectric.buildActivity(ChangePasswordActivity.class, next[0]).setup();
		((EditText) screen.get().findViewById(R.id.edit_oldPassword)).setText(old);
		((EditText) screen.get().findViewById(R.id.edit_newPassword)).setText(pass);
		((EditText) screen.get().findViewById(R.id.edit_confirmPassword)).setText(confirm);
		// Saves without waiting. Each caller checks the outcome itself (an alert, or finishing
		// through changed) and must destroy the returned controller.
		screen.get().getSupportActionBar().getCustomView().findViewById(R.id.btn_save).performClick();
		return screen;
	}

	/** A change the server takes: the screen closes with RESULT_OK, which MainActivity receives. */
	static void changed(MainActivity activity, final ActivityController<ChangePasswordActivity> screen) {
		// The screen finishes only after the server accepts the change.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.get().isFinishing();
			}
		});
		// The result extra must equal whatever changePassword typed as the new password, read back
		// from the field.
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
		assertEquals(((EditText) screen.get().findViewById(R.id.edit_newPassword)).getText().toString(),
				shadowOf(screen.get()).getResultIntent().getStringExtra("newPassword"));
		// The result is delivered to MainActivity by hand, so its onActivityResult runs as it
		// would after a real finish.
		shadowOf(activity).receiveResult(screen.get().getIntent(), Activity.RESULT_OK, shadowOf(screen.get()).getResultIntent());
		// Tears the finished screen down so it does not stay among the live activities.
		screen.pause().stop().destroy();
	}

	@Test
	public void changePasswordOnTheServerAndItsRefusals() {
		MainActivity activity = Ui.member(USER, PASSWORD);
		ActivityController<ChangePasswordActivity> screen = changePassword(activity, PASSWORD, "newpass1", "newpass2");
		// New and confirm passwords differ ("newpass1" and "newpass2"): the screen shows this
		// alert.
		assertEquals("ยืนยันรหัสผานไม่ถูกต้อง", Ui.alert(screen.get()));
		screen.pause().stop().destroy();
		// A matching new password with a wrong old one is refused after the server check, and the
		// screen stays open.
		screen = changePassword(activity, "wrong", "newpass1", "newpass1");
		assertEquals("เปลี่ยนรหัสผ่านไม่สำเร็จ", Ui.alert(screen.get()));
		assertFalse(screen.get().isFinishing());
		screen.pause().stop().destroy();
		// Only this attempt has the right old password and a matching confirm, so only it closes
		// the screen with RESULT_OK.
		changed(activity, changePassword(activity, PASSWORD, "newpass1", "newpass1"));

		MainActivityTest.finishAll();
		// Logging in with the old password must now fail with the data-error alert, which shows
		// the server changed it.
		activity = MainActivityTest.login(USER, PASSWORD, false);
		assertEquals(Applications.getContext().getString(R.string.notification_error_data), Ui.alert(activity));
		MainActivityTest.finishAll();
		// Logs in with the new password and changes it back to PASSWORD, so the other tests can
		// still log in.
		activity = Ui.member(USER, "newpass1");
		changed(activity, changePassword(activity, "newpass1", PASSWORD, PASSWORD));
	}

	/** The MainActivity on screen (a language switch recreates it). */
	static MainActivity shown() {
		// Idling first lets a pending recreate from a language switch run. An older MainActivity
		// reference may then point at a destroyed instance, so the resumed one is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		for (Activity activity : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
			if (activity instanceof MainActivity) {
				return (MainActivity) activity;
			}
		}
		// Reached when no resumed activity is a MainActivity, for example if the recreate has not
		// finished.
		throw new AssertionError("no MainActivity on screen");
	}

	/**
	 * Reads the title TextView in the action bar's custom view; the language asserts compare it
	 * with "Settings" and its Thai form.
	 */
	static String title(MainActivity activity) {
		return text(activity.getSupportActionBar().getCustomView(), R.id.title_text);
	}

	@Test
	public void settingsClearBooksLockOrientationAndSwitchLanguageForTheNextStartToo() throws Exception {
		MainActivity activity = MainActivityTest.login(USER, PASSWORD, true);
		MainActivityTest.awaitPages(activity, 7);
		View settings = Ui.page(activity, 2).getView();
		// The settings page shows the version string "1.4".
		assertEquals("1.4", text(settings, R.id.text_versionShow));
		// The first click locks the screen to portrait; the second returns orientation to the
		// sensor.
		settings.findViewById(R.id.toggleLockScreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		settings.findViewById(R.id.toggleLockScreen).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

		// Puts book 5 on the device in the temporary folder; the shelf check makes sure clearing
		// has something to remove on the server.
		final File book = Ui.downloaded(tmp.getRoot(), 5);
		assertTrue(Ui.shelfOnServer().size() > 0);
		// Clearing asks for confirmation, which Ui.yes accepts on the activity's dialog.
		settings.findViewById(R.id.btn_clearBook).performClick();
		Ui.yes(activity);
		// Both must hold: the local clear toast, and the server shelf now empty.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return "Clear file success".equals(ShadowToast.getTextOfLatestToast()) && Ui.shelfOnServer().size() == 0;
			}
		});
		// The file is gone, and the local database query returns no documents.
		assertFalse(book.exists());
		assertTrue(DatabaseHelper.getInstance().findDocument("").isEmpty());

		((ViewGroup) settings.findViewById(R.id.segmented)).getChildAt(1).performClick();
		activity = shown();
		assertEquals("Settings", title(activity));
		// Relaunching from scratch proves the language choice outlives the activity.
		MainActivityTest.finishAll();
		activity = MainActivityTest.launch();
		settings = Ui.page(activity, 2).getView();
		assertEquals("Settings", title(activity));
		// The toggle switches back to Thai and again recreates the activity, hence shown() rather
		// than the old reference.
		settings.findViewById(R.id.toggleChangeLanguage).performClick();
		assertEquals("ตั้งค่า", title(shown()));
	}
}
