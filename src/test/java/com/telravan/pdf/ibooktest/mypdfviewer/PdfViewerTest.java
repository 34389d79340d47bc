/*
 * Tests the PDF viewer MainActivityPDFView and its neighbours under Robolectric. Each test runs on
 * a five-page PDF that makePdf writes with PDFBox into a fresh temporary folder. setUp makes
 * AsyncTasks run on the calling thread, and most steps then call idle() so posted results reach
 * the views before they are checked. Touch helpers build swipes, taps and drags from single
 * MotionEvents, and popup helpers read the list in the latest PopupWindow. Saved files are
 * reloaded with PDFBox and checked page by page through pageTitle. Further tests cover page curl,
 * content URIs, sharing, exporting, and DownloadManager.checkDownload.
 */
package com.telravan.pdf.ibooktest.mypdfviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.devsmart.android.ui.HorizontalListView;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.HostDownloads;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.mypdfviewer.CurlFunction.CurlActivity;
import com.telravan.pdf.ibooktest.mypdfviewer.CurlFunction.CurlFragment;
import com.telravan.pdf.ibooktest.mypdfviewer.CurlFunction.CurlView;
import com.telravan.pdf.ibooktest.mypdfviewer.DataModel.DataPopUpPDF;
import com.telravan.pdf.ibooktest.restful.DownloadManager;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import soldebex.PDF.Controls.ThumbnailsView;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFViewCtrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PDF viewer's jobs (pages, thumbnails, bookmarks, page curl, opening a download), each on a PDF made here with PDFBox. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Written anew before every test, so edits saved by one test never reach another.
	 */
	private File pdf;

	@Before
	public void setUp() throws IOException {
		// AsyncTasks work at once on the caller's thread; their results wait for idle().
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				// Runs doInBackground before execute returns; the posted onPostExecute still waits
				// for idle().
				command.run();
			}
		});
		// shaped like a downloaded book: <userId>_book_<bookId>.pdf
		pdf = makePdf(new File(tmp.getRoot(), "0_book_12.pdf"), true);
	}

	/**
	 * Five A5 pages reading "Page n"; page 1 also reads "Go to three" under a GoTo link to page 3,
	 * page 4 carries a note; the outline (when asked for) is Start 1, Middle 3, End 5.
	 */
	static File makePdf(File file, boolean outline) throws IOException {
		PDDocument doc = new PDDocument();
		for (int i = 1; i <= 5; i++) {
			// A5 is about 420 by 595 points, so text at y 520 sits near the top of the page.
			PDPage page = new PDPage(PDRectangle.A5);
			doc.addPage(page);
			// Each page gets its own content stream, closed before the next page so its text is
			// written.
			PDPageContentStream text = new PDPageContentStream(doc, page);
			text.beginText();
			text.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 24);
			// The first line sits at (40, 520); the offset below moves the second line down to y
			// 420.
			text.newLineAtOffset(40, 520);
			text.showText("Page " + i);
			text.newLineAtOffset(0, -100);
			// Every page gets a second line, empty except on page 1, so pageTitle still finds
			// "Page n" first.
			text.showText(i == 1 ? "Go to three" : "");
			text.endText();
			text.close();
		}
		PDPageFitDestination three = new PDPageFitDestination();
		// getPage is zero-based: index 2 is page 3.
		three.setPage(doc.getPage(2));
		PDActionGoTo goTo = new PDActionGoTo();
		goTo.setDestination(three);
		PDAnnotationLink link = new PDAnnotationLink();
		// PDRectangle takes x, y, width and height. The link spans x 35 to 215 and y 410 to 445,
		// covering the second line at y 420.
		link.setRectangle(new PDRectangle(35, 410, 180, 35));
		link.setAction(goTo);
		// Replaces page 1's annotation list with just the link.
		doc.getPage(0).setAnnotations(Collections.<PDAnnotation>singletonList(link));
		PDAnnotationText note = new PDAnnotationText();
		note.setRectangle(new PDRectangle(300, 500, 20, 20));
		// Index 3 is page 4, the page the mark list names for the note.
		doc.getPage(3).setAnnotations(Collections.<PDAnnotation>singletonList(note));
		if (outline) {
			PDDocumentOutline root = new PDDocumentOutline();
			String[] titles = { "Start", "Middle", "End" };
			for (int i = 0; i < 3; i++) {
				PDOutlineItem item = new PDOutlineItem();
				item.setTitle(titles[i]);
				// i * 2 gives indexes 0, 2 and 4.
				item.setDestination(doc.getPage(i * 2));
				root.addLast(item);
			}
			doc.getDocumentCatalog().setDocumentOutline(root);
		}
		// Saving before closing writes the file that the viewer opens.
		doc.save(file);
		doc.close();
		return file;
	}

	static MainActivityPDFView open(Intent intent) {
		// setup runs create to resume; idling then lets the posted AsyncTask results reach the
		// views.
		MainActivityPDFView activity = Robolectric.buildActivity(MainActivityPDFView.class, intent).setup().get();
		idle();
		return activity;
	}

	MainActivityPDFView open() {
		return open(new Intent().putExtra(MainActivityPDFView.EXTRA_FILEPATH, pdf.getPath()));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static PDFViewCtrl pdfView(Activity activity) {
		return (PDFViewCtrl) activity.findViewById(R.id.pdfviewctrl);
	}

	static View actionBar(MainActivityPDFView activity) {
		return activity.getSupportActionBar().getCustomView();
	}

	static void touch(View view, int action, float x, float y) {
		// Down and event times are both 0 and meta state 0; the event is recycled once dispatched.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses at (x1, y1) and lets go at (x2, y2): a swipe, or a tap at one point. */
	static void press(View view, float x1, float y1, float x2, float y2) {
		// The move jumps straight to the end point, so a tap with equal start and end still sends
		// one zero-distance move.
		touch(view, MotionEvent.ACTION_DOWN, x1, y1);
		touch(view, MotionEvent.ACTION_MOVE, x2, y2);
		touch(view, MotionEvent.ACTION_UP, x2, y2);
		idle();
	}

	static void swipe(View view, float fromPart, float toPart) {
		// The parts are fractions of the width at mid-height: 0.8 to 0.2 on a view 1000 pixels
		// wide drags from x 800 to x 200.
		press(view, view.getWidth() * fromPart, view.getHeight() / 2f, view.getWidth() * toPart, view.getHeight() / 2f);
	}

	/** Presses the middle of child (in parent) and lets go in the middle of target. */
	static void drag(View parent, View child, View target) {
		// Child bounds are in the parent's coordinates, so their midpoints can be pressed on the
		// parent.
		press(parent, (child.getLeft() + child.getRight()) / 2f, (child.getTop() + child.getBottom()) / 2f,
				(target.getLeft() + target.getRight()) / 2f, (target.getTop() + target.getBottom()) / 2f);
	}

	static int centerPixel(View view) {
		// Draws the whole view into an ARGB bitmap and samples its center; the tests calling this
		// use the native graphics mode, which draws real pixels.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	static PopupWindow popup() {
		// Popups are recorded on the application, so the latest one is the list the last button
		// opened.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	static ListView popupList() {
		return (ListView) popup().getContentView().findViewById(R.id.listview);
	}

	static List<String> popupRows() {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < popupList().getCount(); i++) {
			// Each item in the list is a DataPopUpPDF, and its title is the row text.
			rows.add(((DataPopUpPDF) popupList().getItemAtPosition(i)).getTitle());
		}
		return rows;
	}

	static void clickPopupRow(int position) {
		// Clicks a freshly drawn row view, so the row's own click listener runs; idling lets the
		// jump and the popup dismissal finish.
		popupList().getAdapter().getView(position, null, popupList()).performClick();
		idle();
	}

	/** The first line of a page's text. */
	static String pageTitle(PDDocument doc, int page) throws IOException {
		// Both bounds set to the same 1-based page extract that page alone.
		PDFTextStripper stripper = new PDFTextStripper();
		stripper.setStartPage(page);
		stripper.setEndPage(page);
		// Trims, then splits at the first line break with any whitespace before it, so "Page 5"
		// plus an empty second line yields "Page 5".
		return stripper.getText(doc).trim().split("\\s*\n")[0];
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsPageOneAndTheSeekBarStripAndSwipeTurnPages() {
		MainActivityPDFView activity = open();
		PDFViewCtrl view = pdfView(activity);
		assertEquals(5, view.getPageCount());
		assertEquals(1, view.getCurrentPage());
		// A white center shows the page was drawn; the text sits near the top-left, away from the
		// center.
		assertEquals(Color.WHITE, centerPixel(view));

		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seek_thumbnails);
		// Equal start and end make this a tap at 70% of the bar's width; progress and page both
		// read 4, so progress is the 1-based page.
		swipe(seekBar, 0.7f, 0.7f); // a tap at 70%
		assertEquals(4, seekBar.getProgress());
		assertEquals(4, view.getCurrentPage());

		HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.thumbnails_slide);
		// Child indexes count from the first visible position, so page 2's child is 1 minus that
		// position.
		View second = strip.getChildAt(1 - strip.getFirstVisiblePosition());
		// A drag onto itself is a tap on page 2's thumbnail; the seek bar follows the page.
		drag(strip, second, second);
		assertEquals(2, view.getCurrentPage());
		assertEquals(2, seekBar.getProgress());

		// Right to left moves to the next page, left to right back one.
		swipe(view, 0.8f, 0.2f);
		assertEquals(3, view.getCurrentPage());
		assertEquals(3, seekBar.getProgress());
		swipe(view, 0.2f, 0.8f);
		assertEquals(2, view.getCurrentPage());
	}

	@Test
	public void thumbnailsGridDeletesAndMovesPagesAndBackSavesThem() throws IOException {
		MainActivityPDFView activity = open();
		// Page 4 is on show before the grid opens, which shapes the later check that the page
		// stays past 1.
		pdfView(activity).setCurrentPage(4);
		activity.findViewById(R.id.btn_all).performClick();
		idle();
		// The grid is a dialog fragment found by tag; its view holds the thumbnails and the edit
		// controls.
		View grid = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ThumbnailsViewFragment")).getView();
		ThumbnailsView thumbs = (ThumbnailsView) grid.findViewById(R.id.thumbnails_view);
		assertEquals(5, thumbs.getAdapter().getCount());

		// Edit mode, select thumbnail 1 (page 2), delete and confirm: 5 pages become 4 in both the
		// grid and the viewer.
		grid.findViewById(R.id.controls_thumbnails_view_button_edit).performClick();
		thumbs.performItemClick(thumbs.getChildAt(1), 1, 1);
		grid.findViewById(R.id.controls_thumbnails_view_delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(4, thumbs.getAdapter().getCount());
		assertEquals(4, pdfView(activity).getPageCount());

		// drag the last thumbnail (page 5) onto the first
		drag(thumbs, thumbs.getChildAt(3), thumbs.getChildAt(0));
		// Closing the grid hands the edits back to the viewer, whose strip and seek bar are
		// checked next.
		grid.findViewById(R.id.controls_thumbnails_view_button_close).performClick();
		idle();
		// the strip and the seek bar follow the new page count
		assertEquals(4, ((HorizontalListView) activity.findViewById(R.id.thumbnails_slide)).getAdapter().getCount());
		assertEquals(4, ((SeekBar) activity.findViewById(R.id.seek_thumbnails)).getMax());
		// and stand on the page on show
		assertTrue(pdfView(activity).getCurrentPage() > 1);
		assertEquals(pdfView(activity).getCurrentPage(), ((SeekBar) activity.findViewById(R.id.seek_thumbnails)).getProgress());

		// Back saves the edited document over the file, then finishes.
		actionBar(activity).findViewById(R.id.buttonBack).performClick();
		idle();
		assertTrue(activity.isFinishing());
		PDDocument saved = Loader.loadPDF(pdf);
		assertEquals(4, saved.getNumberOfPages());
		// Page 2 is gone and page 5 has moved to the front.
		assertEquals(Arrays.asList("Page 5", "Page 1", "Page 3", "Page 4"),
				Arrays.asList(pageTitle(saved, 1), pageTitle(saved, 2), pageTitle(saved, 3), pageTitle(saved, 4)));
		saved.close();
	}

	/**
	 * In the marked view the grid shows pages 1 and 4 (a link, a note): a drag moves no page, and
	 * deleting the second takes page 4.
	 */
	@Test
	public void thumbnailsGridInTheMarkedViewDeletesTheMarkedPageAndARecreatedGridCloses() throws IOException {
		// Keeps the controller, since saveInstanceState below needs it.
		ActivityController<MainActivityPDFView> controller = Robolectric.buildActivity(MainActivityPDFView.class,
				new Intent().putExtra(MainActivityPDFView.EXTRA_FILEPATH, pdf.getPath())).setup();
		idle();
		MainActivityPDFView activity = controller.get();
		activity.findViewById(R.id.btn_all).performClick();
		idle();
		View grid = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ThumbnailsViewFragment")).getView();
		ThumbnailsView thumbs = (ThumbnailsView) grid.findViewById(R.id.thumbnails_view);
		// The marked filter leaves 2 thumbnails: page 1 (link) and page 4 (note).
		grid.findViewById(R.id.controls_thumbnails_view_button_marked).performClick();
		idle();
		assertEquals(2, thumbs.getAdapter().getCount());
		grid.findViewById(R.id.controls_thumbnails_view_button_edit).performClick();
		drag(thumbs, thumbs.getChildAt(1), thumbs.getChildAt(0));
		// The second thumbnail in the marked view is page 4.
		thumbs.performItemClick(thumbs.getChildAt(1), 1, 1);
		grid.findViewById(R.id.controls_thumbnails_view_delete_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		// The viewer lost one page, and the marked grid keeps only page 1.
		assertEquals(4, pdfView(activity).getPageCount());
		assertEquals(1, thumbs.getAdapter().getCount());

		// the process restored with the grid open: the grid, which has no viewer then, closes
		Bundle state = new Bundle();
		// The saved state includes the open grid fragment; a new activity built from the same
		// intent and state gets no grid.
		controller.saveInstanceState(state);
		MainActivityPDFView restored = Robolectric.buildActivity(MainActivityPDFView.class, activity.getIntent()).setup(state).get();
		idle();
		assertEquals(null, restored.getSupportFragmentManager().findFragmentByTag("ThumbnailsViewFragment"));

		// Back on the original activity still saves its edit; the list shows page 4 gone.
		actionBar(activity).findViewById(R.id.buttonBack).performClick();
		idle();
		PDDocument saved = Loader.loadPDF(pdf);
		assertEquals(Arrays.asList("Page 1", "Page 2", "Page 3", "Page 5"),
				Arrays.asList(pageTitle(saved, 1), pageTitle(saved, 2), pageTitle(saved, 3), pageTitle(saved, 4)));
		saved.close();
	}

	@Test
	public void aPdfThatAnotherAppHandsOverAsContentOpens() throws IOException {
		Uri uri = Uri.parse("content://downloads/all_downloads/7");
		// The content resolver serves the PDF's bytes for this URI, so the viewer opens it by
		// stream rather than by file path.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new FileInputStream(pdf));
		assertEquals(5, pdfView(open(new Intent(Intent.ACTION_VIEW, uri))).getPageCount());
	}

	@Test
	public void backTellsWhenTheEditsCannotBeSaved() throws Exception {
		File folder = tmp.newFolder("gone");
		// A copy with no outline in its own folder, so the folder can be removed without touching
		// the shared test file.
		File copy = makePdf(new File(folder, "0_book_12.pdf"), false);
		MainActivityPDFView activity = open(new Intent().putExtra(MainActivityPDFView.EXTRA_FILEPATH, copy.getPath()));
		PDFDoc doc = pdfView(activity).getDoc();
		// Removes page 2, so the document has edits for back to save.
		doc.pageRemove(doc.getPageIterator(2));
		// the file's folder goes away before the back button saves
		assertTrue(copy.delete() && folder.delete());
		actionBar(activity).findViewById(R.id.buttonBack).performClick();
		idle();
		// The toast text doubles as the assert message, showing it when the prefix does not match.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Cannot save "));
	}

	@Test
	public void bookmarkAddedFromTheActionBarShowsInTheStripAndTheBookmarkList() {
		MainActivityPDFView activity = open();
		// Page 3 is on show when the bookmark is added; the confirm dialog's positive button
		// stores it.
		pdfView(activity).setCurrentPage(3);
		actionBar(activity).findViewById(R.id.buttonAddBookMark).performClick();
		idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		HorizontalListView strip = (HorizontalListView) activity.findViewById(R.id.thumbnails_slide);
		// Strip child 2 is page 3 and carries the bookmark icon, while page 2's child does not.
		assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.imageIsBookmark).getVisibility());
		assertEquals(View.GONE, strip.getChildAt(1).findViewById(R.id.imageIsBookmark).getVisibility());

		activity.findViewById(R.id.btn_book_mark).performClick();
		idle();
		// The bookmark list names the one bookmarked page; tapping it closes the popup.
		assertEquals(Arrays.asList("Page 3"), popupRows());
		clickPopupRow(0);
		assertFalse(popup().isShowing());

		// kept with the file: the next opening shows it again
		strip = (HorizontalListView) open().findViewById(R.id.thumbnails_slide);
		// A second viewer on the same file shows the bookmark again, so it was stored with the
		// file.
		assertEquals(View.VISIBLE, strip.getChildAt(2).findViewById(R.id.imageIsBookmark).getVisibility());
	}

	@Test
	public void indexListsTheOutlineAndMarkListTheAnnotatedPagesAndTheToolbarAnnotates() {
		MainActivityPDFView activity = open();
		activity.findViewById(R.id.btn_index).performClick();
		idle();
		// Rows follow the outline order; row 2, End, jumps to page 5 and closes the popup.
		assertEquals(Arrays.asList("Start", "Middle", "End"), popupRows());
		clickPopupRow(2);
		assertEquals(5, pdfView(activity).getCurrentPage());
		assertFalse(popup().isShowing());

		// Annotated pages: page 1 has the link and page 4 the note.
		activity.findViewById(R.id.btn_mark_list).performClick();
		idle();
		assertEquals(Arrays.asList("Page 1", "Page 4"), popupRows());

		// the annotation toolbar's note goes on the page on show, which the mark list then names
		activity.findViewById(R.id.btn_mark).performClick();
		((ViewGroup) popup().getContentView()).getChildAt(0).performClick();
		// The outline jump left page 5 on show, so the new note lands there and the list gains
		// page 5.
		activity.findViewById(R.id.btn_mark_list).performClick();
		idle();
		assertEquals(Arrays.asList("Page 1", "Page 4", "Page 5"), popupRows());
		// The added note marks the document modified.
		assertTrue(pdfView(activity).getDoc().isModified());
	}

	@Test
	public void indexOfADocumentWithoutOutlineListsItsGoToLinks() throws IOException {
		// Opened through a file URI with ACTION_VIEW; with no outline, the index lists GoTo links
		// by the text under them.
		File plain = makePdf(tmp.newFile("plain.pdf"), false);
		MainActivityPDFView activity = open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(plain)));
		activity.findViewById(R.id.btn_index).performClick();
		idle();
		assertEquals(Arrays.asList("Go to three"), popupRows());
		clickPopupRow(0);
		// Tapping the link's row jumps to its target, page 3.
		assertEquals(3, pdfView(activity).getCurrentPage());
	}

	@Test
	public void lockScreenTogglesAndShareAndExportStartTheirIntents() {
		// The shared text is this preference value followed by 12, the book id in the file name
		// 0_book_12.pdf.
		RuntimeEnvironment.getApplication().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(GlobalValue.SharedPreferences.WEBSITE_URL, "http://books.example/doc/").commit();
		// Registers one mail app's package as a handler for a text/plain SEND, so the share intent
		// finds a package.
		ResolveInfo gmail = new ResolveInfo();
		gmail.activityInfo = new ActivityInfo();
		gmail.activityInfo.packageName = "com.google.android.gm";
		gmail.activityInfo.name = "com.google.android.gm.ComposeActivityGmail";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), gmail);
		MainActivityPDFView activity = open();

		Button lock = (Button) activity.findViewById(R.id.btn_lock_screen);
		lock.performClick();
		// Each click flips between portrait with "Unlock" and sensor orientation with "Lock".
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
		assertEquals("Unlock", lock.getText().toString());
		lock.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
		assertEquals("Lock", lock.getText().toString());

		activity.findViewById(R.id.btn_share).performClick();
		// Share starts a chooser wrapping a SEND aimed at the registered package.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.google.android.gm", send.getPackage());
		assertEquals("http://books.example/doc/12", send.getStringExtra(Intent.EXTRA_TEXT));

		activity.findViewById(R.id.btn_export).performClick();
		// Export also goes through a chooser; its inner intent views the file's URI as
		// application/pdf.
		Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(pdf), view.getData());
		assertEquals("application/pdf", view.getType());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void curlModeShowsPagesTurnsOnASwipeAndBackReturnsThePage() {
		MainActivityPDFView viewer = open();
		actionBar(viewer).findViewById(R.id.buttonGoToCurlPage).performClick();
		// Curl mode is started for a result; the curl activity is built from that intent so it
		// gets the viewer's extras.
		ShadowActivity.IntentForResult started = shadowOf(viewer).getNextStartedActivityForResult();
		CurlActivity curl = Robolectric.buildActivity(CurlActivity.class, started.intent).setup().get();
		idle();
		CurlView view = (CurlView) curl.findViewById(R.id.curl);
		assertEquals(Color.WHITE, centerPixel(view));

		// A right-to-left swipe turns the curl from index 0 to 1.
		swipe(view, 0.8f, 0.2f);
		assertEquals(1, view.getCurrentIndex());
		curl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(curl.isFinishing());
		Intent result = shadowOf(curl).getResultIntent();
		// The result's page number is the 0-based index plus 1, as a string.
		assertEquals("2", result.getStringExtra(CurlActivity.PAGE_NO));

		// Handing the result back by hand sets the viewer to page 2.
		shadowOf(viewer).receiveResult(started.intent, shadowOf(curl).getResultCode(), result);
		assertEquals(2, pdfView(viewer).getCurrentPage());
	}

	/** The page-curl fragment with a document shorter than the four pages it waits for: its spinner closes. */
	@Test
	public void curlFragmentShowsADocumentOfThreePages() throws IOException {
		File three = tmp.newFile("three.pdf");
		PDDocument doc = new PDDocument();
		// Three blank pages, fewer than the four the fragment waits for.
		for (int i = 0; i < 3; i++)
			doc.addPage(new PDPage(PDRectangle.A5));
		doc.save(three);
		doc.close();
		// A plain activity carries the "filePath" extra that CurlFragment reads from its host.
		Activity host = Robolectric.buildActivity(Activity.class, new Intent().putExtra("filePath", three.getPath())).setup().get();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new CurlFragment()).commit();
		idle();
		// The latest dialog is the fragment's progress dialog, which must already be closed.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@Config(shadows = HostDownloads.LegacyStorageRequest.class)
	public void checkDownloadOpensPdfViewsOtherFilesAndQueuesMissingOnes() throws IOException {
		// A plain activity stands as the caller; checkDownload starts what it picks from there.
		Activity shelf = Robolectric.buildActivity(Activity.class).setup().get();
		DataBook book = new DataBook();
		book.setBookId(12);
		book.setNameBook("Book 12");
		book.setFileUrl("http://server.example/files/12.pdf");
		book.setFilePath(pdf.getPath());
		// An existing PDF opens the viewer for a result with VIEW_PDF_ACTIVITY, and that intent
		// opens all 5 pages.
		DownloadManager.getDownloadManager().checkDownload(shelf, book);
		ShadowActivity.IntentForResult started = shadowOf(shelf).getNextStartedActivityForResult();
		assertEquals(MainActivityPDFView.VIEW_PDF_ACTIVITY, started.requestCode);
		assertEquals(5, pdfView(open(started.intent)).getPageCount());

		File epub = tmp.newFile("0_book_13.epub");
		// Registering the epub MIME type lets the VIEW intent carry it; non-PDF files go to other
		// apps.
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("epub", "application/epub+zip");
		book.setFilePath(epub.getPath());
		DownloadManager.getDownloadManager().checkDownload(shelf, book);
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(epub), view.getData());
		assertEquals("application/epub+zip", view.getType());

		// A missing file queues exactly one request with the system download manager.
		book.setFilePath(new File(tmp.getRoot(), "gone.pdf").getPath());
		DownloadManager.getDownloadManager().checkDownload(shelf, book);
		android.app.DownloadManager system = (android.app.DownloadManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(system).getRequestCount());
		long id = 0;
		// Looks for a preference key "REF_" followed by the request id and parses what follows the
		// 4-character prefix; with several keys the last one wins, and with none id stays 0.
		for (String key : PreferenceManager.getDefaultSharedPreferences(shelf).getAll().keySet()) {
			id = key.startsWith("REF_") ? Long.parseLong(key.substring(4)) : id;
		}
		// The queued request fetches the book's file URL.
		assertEquals(Uri.parse(book.getFileUrl()), shadowOf(shadowOf(system).getRequest(id)).getUri());
	}
}
