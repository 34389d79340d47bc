/*
 * Drives a book's detail dialog, opened from the New tab, through its metadata, favourite tick,
 * share link, download, reading and download-notification flows under Robolectric. open finds a
 * category's book grid in the New tab's list and waits for the DialogBookFragment. tapRead keeps
 * pressing Read/Download until a new progress dialog appears, and download then waits for the
 * shadowed host downloads to report a queued id. Each book id handed to download is recorded in
 * shelved so the @After method unshelves it. HostDownloads.complete finishes a queued download,
 * after which tests wait for the button to say Read before tapping it again.
 */
package com.telravan.pdf.ibooktest.shelf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Activity.NotifyAlertActivity;
import com.telravan.pdf.ibooktest.CustomView.GalleryHeader;
import com.telravan.pdf.ibooktest.Fragment.DialogBookFragment;
import com.telravan.pdf.ibooktest.HostDownloads;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.TestServer;
import com.telravan.pdf.ibooktest.Ui;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.mypdfviewer.MainActivityPDFView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import soldebex.PDF.PDFViewCtrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A book's detail, its download and reading, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HostDownloads.LegacyStorageRequest.class, HostDownloads.LocalFileNames.class})
public class DetailJobsTest extends Ui {
	// Book ids that download() put on the shelf during the current test; JUnit 4 creates a new
	// instance per test, so the list starts empty each time.
	final List<Integer> shelved = new ArrayList<Integer>();

	/** Takes off member2's shelf what the test put there (before Ui's tear-down closes the screens). */
	@After
	public void takeOffShelved() {
		// Every recorded id is unshelved, including one whose download never finished, since
		// download() records the id before tapping.
		for (int id : shelved) {
			Ui.shelve(id, false);
		}
	}

	/** Taps a book of a category's row on the New tab and waits for its detail. */
	static DialogBookFragment open(MainActivity activity, int category, int book) {
		// Main page 0, shelf page 0 is the New tab; its list holds the gallery header as well as
		// the category rows.
		ListView list = (ListView) Ui.shelfPage(Ui.mainPage(activity, 0), 0).getView().findViewById(R.id.listView_new);
		// Brings the first ten category rows into the list before a row's grid is looked up.
		Ui.rowsOf(list, 10);
		// The grid index is 2 * category + 1, so category 0 maps to grid 1, category 3 to grid 7
		// and category 5 to grid 11.
		Ui.tapBook(Ui.bookGrid(list, 2 * category + 1), book);
		// Waits for the fragment registered under the tag DialogBookFragment and casts it.
		return (DialogBookFragment) Ui.awaitFragment(activity, "DialogBookFragment");
	}

	// Trims the text because the app pads several labels with spaces, and the assertions compare
	// them without those spaces.
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString().trim();
	}

	static void close(DialogBookFragment dialog) {
		// Closes through the detail's own cancel button, then lets pending work run so a following
		// open does not meet the old dialog.
		dialog.getView().findViewById(R.id.button_cancel).performClick();
		Ui.idle();
	}

	/** Taps Read/Download until the screen takes it (it waits for its download check first). */
	static void tapRead(final DialogBookFragment dialog) {
		// Remembers the dialog already showing, so an older progress dialog is not mistaken for
		// one opened by these taps.
		final Dialog before = ShadowDialog.getLatestDialog();
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				Dialog latest = ShadowDialog.getLatestDialog();
				// Success is a ProgressDialog newer than the remembered one; anything else means
				// the tap has not been taken yet.
				if (latest != before && latest instanceof ProgressDialog)
					return true;
				// Each unsuccessful poll clicks once more, so tapping repeats until the progress
				// dialog shows.
				dialog.getView().findViewById(R.id.buttonRead).performClick();
				return false;
			}
		});
	}

	/** Download: the app queues the file; the host downloads it. */
	long download(final DialogBookFragment dialog, int id) throws Exception {
		// Recorded before the tap, so the @After method unshelves the book even if a later step
		// fails.
		shelved.add(id);
		tapRead(dialog);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// A negative value means nothing has been queued yet; the wait ends once the
				// latest id is 0 or more.
				return HostDownloads.latest() >= 0;
			}
		});
		// This id is the one later passed to HostDownloads.complete or HostDownloads.row.
		return HostDownloads.latest();
	}

	@Test
	public void detailShowsTheServersMetadataTogglesTheFavouriteAndShares() {
		MainActivity activity = Ui.member(TestServer.MEMBER, TestServer.MEMBER_PASSWORD);
		// Category 0, book 3 of its row is the book with server id 3, as the share link below
		// shows.
		DialogBookFragment dialog = open(activity, 0, 3);
		View view = dialog.getView();
		assertEquals("ประวัติศาสตร์กรุงศรีอยุธยา", text(view, R.id.textView_gallery));
		assertEquals("ประเสริฐ ทองดี", text(view, R.id.textView_authorShow));
		assertEquals("หนังสือทั่วไป ประวัติศาสตร์ - PDF 250 ศูนย์หนังสือ ชั้น 2",
				text(view, R.id.textView_categoryShow) + " " + text(view, R.id.textView_categoryMainShow) + " "
						+ text(view, R.id.textView_categorySubShow) + " " + text(view, R.id.textView_typeFileShow) + " "
						+ text(view, R.id.text_price) + " " + text(view, R.id.text_available_at));
		// on member1's shelf, for sale, often read, not new
		assertEquals("Read", text(view, R.id.buttonRead));
		assertEquals(View.VISIBLE, view.findViewById(R.id.imageForSale).getVisibility());
		assertEquals(View.VISIBLE, view.findViewById(R.id.imageIsHot).getVisibility());
		assertEquals(View.GONE, view.findViewById(R.id.imageIsNew).getVisibility());

		view.findViewById(R.id.buttonFacebook).performClick();
		// The share button starts an activity whose data is the sharer URL built from
		// TestServer.start() and the path /doc/3.
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + TestServer.start() + "/doc/3"), share.getData());

		CheckBox favourite = (CheckBox) view.findViewById(R.id.buttonFavorite);
		assertFalse(favourite.isChecked());
		// Ui.Saves counts favourite saves; await(n) waits for the nth, and close runs in finally
		// even when an assertion fails.
		Ui.Saves saves = new Ui.Saves();
		try {
			favourite.performClick();
			saves.await(1);
			close(dialog);
			// the server holds it: opened again, the detail shows it ticked (and saves that once more)
			DialogBookFragment again = open(activity, 0, 3);
			favourite = (CheckBox) again.getView().findViewById(R.id.buttonFavorite);
			assertTrue(favourite.isChecked());
			saves.await(2);
			// Unticking is the third save, after the tick and the save made on reopening.
			favourite.performClick();
			saves.await(3);
			close(again);
		} finally {
			saves.close();
		}
		// A freshly opened detail shows the untick held on the server, so the member's favourite
		// ends as it began.
		assertFalse(((CheckBox) open(activity, 0, 3).getView().findViewById(R.id.buttonFavorite)).isChecked());
	}

	@Test
	public void aGuestOpensAPromotedBookWithoutTheFavouriteTick() {
		MainActivity activity = Ui.guest();
		ListView list = (ListView) Ui.shelfPage(Ui.mainPage(activity, 0), 0).getView().findViewById(R.id.listView_new);
		// The promoted books sit in the GalleryHeader inside the New tab's list, not in a category
		// row.
		final GalleryHeader gallery = (GalleryHeader) list.findViewById(R.id.gallery_new);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for a selection bound to a named book, so the click below opens the detail
				// of a loaded entry.
				return gallery.getSelectedView() != null && ((DataBook) gallery.getSelectedItem()).getNameBook() != null;
			}
		});
		// Fires the item click on the selected entry directly, as a tap on it would.
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), gallery.getSelectedItemId());
		View view = Ui.awaitFragment(activity, "DialogBookFragment").getView();
		assertEquals("Annual Report 2015", text(view, R.id.textView_gallery));
		assertEquals("Download", text(view, R.id.buttonRead));
		assertEquals(View.VISIBLE, view.findViewById(R.id.imageIsNew).getVisibility());
		// For a guest the favourite tick is removed from the layout (GONE), not only unticked.
		assertEquals(View.GONE, view.findViewById(R.id.buttonFavorite).getVisibility());
	}

	@Test
	public void downloadSavesTheShelfEntryAndTheFinishedBookOpensInTheViewer() throws Exception {
		MainActivity activity = Ui.member(TestServer.MEMBER2, TestServer.MEMBER2_PASSWORD);
		// Category 5's first book is server id 13, the id passed to download below.
		final DialogBookFragment dialog = open(activity, 5, 0);
		assertEquals("Download", text(dialog.getView(), R.id.buttonRead));
		// The shelf entry and its cover are stored locally as soon as the download is queued,
		// before the file has finished.
		long id = download(dialog, 13);
		DataBook row = DatabaseHelper.getInstance().getBook(13);
		assertEquals("จดหมายข่าว ฉบับที่ 12", row.getNameBook());
		// A non-empty file shows the cover was fetched and written, not only that a path was
		// recorded.
		assertTrue(new File(row.getImagePath()).length() > 0);

		// Completing the host download returns the saved file; the detail then relabels its
		// button, which the wait below watches for.
		File file = HostDownloads.complete(id);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(dialog.getView(), R.id.buttonRead).equals("Read");
			}
		});
		// The local database holds the completed file's path for book 13.
		assertEquals(file.getPath(), DatabaseHelper.getInstance().getFilePath(13));
		tapRead(dialog);
		// Reading a downloaded PDF opens MainActivityPDFView; the wait passes once its viewer
		// reports the book's three pages.
		final MainActivityPDFView viewer = Ui.next(activity, MainActivityPDFView.class);
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return ((PDFViewCtrl) viewer.findViewById(R.id.pdfviewctrl)).getPageCount() == 3;
			}
		});

		// the server has it on member2's shelf: the detail now says Read
		close(dialog);
		// A newly opened detail, not the old one, is checked for the server's state.
		assertEquals("Read", text(open(activity, 5, 0).getView(), R.id.buttonRead));
	}

	@Test
	public void aDownloadedTextOpensWithTheViewerTheSystemOffers() throws Exception {
		// Robolectric's MimeTypeMap starts without this mapping, so txt is registered here; the
		// view intent's type asserted below depends on it.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("txt", "text/plain");
		MainActivity activity = Ui.member(TestServer.MEMBER2, TestServer.MEMBER2_PASSWORD);
		// Category 4's first book is id 12, the text file this test downloads.
		final DialogBookFragment dialog = open(activity, 4, 0);
		// Downloads book 12 and completes it at once, keeping the file to compare with the view
		// intent.
		File file = HostDownloads.complete(download(dialog, 12));
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return text(dialog.getView(), R.id.buttonRead).equals("Read");
			}
		});
		tapRead(dialog);
		// A one-element array lets the anonymous Callable hand out the intent it finds, because it
		// may only capture final locals.
		final Intent[] view = { null };
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// Polled until a started activity appears; each call to getNextStartedActivity
				// consumes the intent it returns.
				view[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return view[0] != null;
			}
		});
		assertEquals(Intent.ACTION_VIEW, view[0].getAction());
		// The file is handed on as a file: URI with the text/plain type, for whichever app handles
		// ACTION_VIEW.
		assertEquals(Uri.fromFile(file), view[0].getData());
		assertEquals("text/plain", view[0].getType());
	}

	@Test
	public void tappingTheDownloadNotificationShowsItAndCancelsIt() throws Exception {
		MainActivity activity = Ui.member(TestServer.MEMBER2, TestServer.MEMBER2_PASSWORD);
		// Category 3's second book is id 9, whose download stays unfinished here.
		long id = download(open(activity, 3, 1), 9);
		// Marks the queued host download as running, so the alert shows the running status.
		HostDownloads.row(id).setStatus(DownloadManager.STATUS_RUNNING);
		// Simulates the broadcast the system sends when a download notification is tapped,
		// carrying this download's id.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED)
				.putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] { id }));
		// Lets the receiver run before checking which activity it started.
		Ui.idle();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NotifyAlertActivity.class.getName(), intent.getComponent().getClassName());
		// Launches the started intent as a real activity so its views can be read.
		NotifyAlertActivity alert = Ui.open(NotifyAlertActivity.class, intent);
		assertEquals("รายงานประจำปี 2557", text(alert.getWindow().getDecorView(), R.id.text_notify_title));
		assertEquals(alert.getString(R.string.download_running), text(alert.getWindow().getDecorView(), R.id.text_notify_status));

		alert.findViewById(R.id.btn_cancel_download).performClick();
		assertTrue(alert.isFinishing());
		// No requests remain in the shadow DownloadManager, so the cancel removed the one
		// download() queued.
		assertEquals(0, shadowOf(HostDownloads.system()).getRequestCount());
	}
}
