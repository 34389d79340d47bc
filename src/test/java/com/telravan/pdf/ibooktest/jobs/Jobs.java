package com.telravan.pdf.ibooktest.jobs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Activity.MainActivityTest;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.TestServer;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.MyShelfService;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestBuilder;
import com.telravan.pdf.ibooktest.restful.resfulconnector.RestQuery;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetDocumentListObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the job tests share: the guest or member pages of MainActivity and one page of them,
 * dialogs, and the parts of the host and of other jobs (a download) the jobs start from.
 */
final class Jobs {

	private Jobs() {
	}

	static MainActivity guest() {
		MainActivity activity = MainActivityTest.start();
		MainActivityTest.clickWelcome(activity, R.id.btn_user);
		MainActivityTest.awaitPages(activity, 5);
		return activity;
	}

	static MainActivity member(String user, String password) {
		MainActivity activity = MainActivityTest.login(user, password, false);
		MainActivityTest.awaitPages(activity, 7);
		return activity;
	}

	/** Switches the pager to the page (as the menu popup does) and returns its fragment. */
	static Fragment page(MainActivity activity, int position) {
		((ViewPager) activity.findViewById(R.id.pager_main)).setCurrentItem(position, false);
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager_main + ":" + position);
	}

	/**
	 * Plays the host's part for the MyShelfService start the app asks for (My Shelf with no local
	 * categories): runs it, so that the categories and the shelf come into the local database.
	 */
	static void runMyShelfService() {
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		final Intent[] started = new Intent[1];
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				Intent intent;
				while (started[0] == null && (intent = app.getNextStartedService()) != null) {
					if (MyShelfService.class.getName().equals(intent.getComponent().getClassName())) {
						started[0] = intent;
					}
				}
				return started[0] != null;
			}
		});
		Robolectric.buildIntentService(MyShelfService.class, started[0]).create().handleIntent();
	}

	static Fragment awaitFragment(final FragmentActivity activity, final String tag) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag(tag) != null;
			}
		});
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** The message of the AlertDialogConfirmFragment the activity shows, once shown; closes it. */
	static String alert(FragmentActivity activity) {
		DialogFragment dialog = (DialogFragment) awaitFragment(activity, "AlertDialogConfirmFragment");
		String message = ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		return message;
	}

	/** Taps the positive button (Yes) of the AlertDialogConfirmFragment the activity shows. */
	static void yes(FragmentActivity activity) {
		DialogFragment dialog = (DialogFragment) awaitFragment(activity, "AlertDialogConfirmFragment");
		((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static SharedPreferences prefs() {
		return Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	/** The book goes on the logged-in member's shelf on the server, as a download puts it (saveDownload). */
	static void onShelf(int bookId) {
		final boolean[] saved = new boolean[1];
		new DocumentService().saveDownload(new DocumentService.SaveDownloadListener() {
			public void saveDownloadSuccess() {
				saved[0] = true;
			}

			public void saveDownloadFail() {
			}
		}, bookId, true);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return saved[0];
			}
		});
	}

	/** What a download (J11, issue 7's) leaves: the book on the server shelf, its local row and file. */
	static File downloaded(File folder, int bookId) throws IOException {
		onShelf(bookId);
		File file = new File(folder, prefs().getInt(GlobalValue.SharedPreferences.USER_ID, 0) + "_book_" + bookId + ".pdf");
		file.createNewFile();
		DataBook row = new DataBook();
		row.setBookId(bookId);
		row.setNameBook("book " + bookId);
		row.setFilePath(file.getPath());
		DatabaseHelper.getInstance().addData(row);
		return file;
	}

	/** How many books the server has on the logged-in member's shelf. */
	static int serverShelf() {
		GetDocumentListObject request = new GetDocumentListObject();
		request.setClientId(prefs().getString(GlobalValue.SharedPreferences.CLIENT_ID, null));
		request.setAccessToken(prefs().getString(GlobalValue.SharedPreferences.TOKEN, null));
		request.setUserId(prefs().getInt(GlobalValue.SharedPreferences.USER_ID, 0));
		DocumentListObject reply = RestBuilder.getInstance().create(RestQuery.class).getDocumentListByUserId(request);
		if (!"true".equals(reply.getResult())) {
			throw new AssertionError("shelf not read: " + reply.getResult());
		}
		return reply.getDocumentList() == null ? 0 : reply.getDocumentList().size();
	}
}
