/*
 * Follows two background paths for member2. A push message handled by GcmService becomes a
 * notification whose tap refreshes the main activity's new tab. A book clear made offline is sent
 * to the server once a connectivity broadcast reports the network back. network() fakes the
 * connection by setting ConnectivityManager's active network, broadcasting CONNECTIVITY_ACTION and
 * idling the main looper so receivers run. clearPending reads the IS_CLEAR_DATA preference, which
 * marks a clear still owed to the server.
 */
package com.telravan.pdf.ibooktest.jobs;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.TestServer;
import com.telravan.pdf.ibooktest.Ui;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.gcm.GcmService;
import com.telravan.pdf.ibooktest.restful.DownloadCoverService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message and the network coming back. */
@RunWith(RobolectricTestRunner.class)
public class PushNetworkJobsTest extends Ui {

	/**
	 * Holds the downloaded book file for the offline clear test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Only userId varies between messages, so the same document and category decide whether the
	 * logged-in member is notified.
	 */
	static Bundle message(String userId) {
		Bundle data = new Bundle();
		data.putString("userId", userId);
		data.putString("documentName", "Annual Report 2015");
		data.putString("categoryName", "รายงานประจำปี");
		return data;
	}

	@Test
	public void pushForTheMemberNotifiesAndItsTapRefreshesTheNewTab() throws Exception {
		final MainActivity activity = Ui.member(TestServer.MEMBER2, TestServer.MEMBER2_PASSWORD);
		// The new tab's refresh layout may not exist right after login, so the test waits for it
		// before holding a reference.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.refresh) != null;
			}
		});
		final SwipeRefreshLayout newTab = (SwipeRefreshLayout) activity.findViewById(R.id.refresh);
		// The service is created directly and its callback called by hand, with no push delivery
		// involved.
		GcmService service = Robolectric.buildService(GcmService.class).create().get();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// A message for user 1 while member2 is logged in posts no notification.
		service.onMessageReceived("sender", message("1"));
		assertEquals(0, shadowOf(manager).size());
		service.onMessageReceived("sender", message("2"));
		// The message for user 2 posts one, whose title and text come from the message's
		// documentName and categoryName.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Annual Report 2015", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("รายงานประจำปี", notification.extras.getString(Notification.EXTRA_TEXT));

		// the tap: the intent brings the running MainActivity to the front
		notification.contentIntent.send();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// Masking with both flags lets other flags on the intent pass while requiring both of
		// these.
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(flags, intent.getFlags() & flags);
		// With SINGLE_TOP the running activity gets the intent in onNewIntent; the test delivers
		// it there by hand.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, intent);
		// The refresh starts at once and is awaited to end, which needs the server's reply.
		assertTrue(newTab.isRefreshing());
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return !newTab.isRefreshing();
			}
		});
	}

	static void network(boolean connected) {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Subtype 0 and available true; only the two states change with connected.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
		// The broadcast lets receivers react to the new active network; idling the looper delivers
		// it before the method returns.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static boolean clearPending() {
		// Defaults to false when the preference was never written.
		return Ui.prefs().getBoolean(GlobalValue.SharedPreferences.IS_CLEAR_DATA, false);
	}

	@Test
	public void booksClearedOfflineAreClearedOnTheServerWhenTheNetworkComesBack() throws Exception {
		MainActivity activity = Ui.member(TestServer.MEMBER2, TestServer.MEMBER2_PASSWORD);
		File book = Ui.downloaded(tmp.getRoot(), 4);
		View settings = Ui.page(activity, 2).getView();
		// The server and network both go down, so the clear can only be done locally and marked
		// pending.
		TestServer.stop();
		try {
			network(false);
			settings.findViewById(R.id.btn_clearBook).performClick();
			Ui.yes(activity);
			// The local clear succeeds with its toast, and the pending flag is set for the server
			// call still owed.
			TestServer.await(new Callable<Boolean>() {
				public Boolean call() {
					return clearPending() && "Clear file success".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			assertFalse(book.exists());
			assertTrue(DatabaseHelper.getInstance().findDocument("").isEmpty());
		} finally {
			// In a finally block so the server is back even when an assert above fails.
			TestServer.restart();
		}
		// restart() starts the server anew from its data file (member2's shelf empty, the app's
		// token forgotten): the book goes back on the shelf, as a server that stayed up kept it
		// while the device was offline (saveDownload registers the device again on the way)
		Ui.shelve(4, true);
		// The restarted server's shelf holds exactly the book just shelved.
		assertEquals(1, Ui.shelfOnServer().size());
		// A disconnect broadcast leaves the pending flag set.
		network(false);
		assertTrue(clearPending());

		// The reconnect sends the pending clear, and the flag is reset once the server accepts it.
		network(true);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return !clearPending();
			}
		});
		// The server shelf is empty again, so the clear reached it.
		assertEquals(0, Ui.shelfOnServer().size());
		// with nothing pending, the network coming back downloads the missing covers
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		network(true);
		// Exactly one service starts: the cover download. The null check below rules out a second
		// start.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadCoverService.class.getName(), started.getComponent().getClassName());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
