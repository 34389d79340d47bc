/*
 * Runs book searches as a guest against TestServer: the action bar's search box on the main
 * activity and on category screens, the result grid and book detail dialog, and the advanced
 * search dialog. The helpers drive views as a user would, with clicks, Enter key events, spinner
 * selections and the date popup. results waits until a grid's adapter holds the expected count,
 * then reads each cell's title. Searches started outside the main activity open
 * ResultSearchActivity, which resultScreen builds from the recorded intent.
 */
package com.telravan.pdf.ibooktest.jobs;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Activity.ResultSearchActivity;
import com.telravan.pdf.ibooktest.Activity.ShelfBookActivity;
import com.telravan.pdf.ibooktest.Activity.SubCateActivity;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.TestServer;
import com.telravan.pdf.ibooktest.Ui;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.MyShelfService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import static com.telravan.pdf.ibooktest.Activity.MainActivityTest.awaitText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the action bar and the advanced search dialog, against the server's books. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends Ui {

	/** Types the word into the bar's search box and presses Enter. */
	static void search(View bar, String word) {
		// The search button is clicked before typing; only an Enter key-down is sent, with no
		// matching key-up.
		bar.findViewById(R.id.btn_search).performClick();
		EditText edit = (EditText) bar.findViewById(R.id.editSearch);
		edit.setText(word);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	static View bar(ActionBarActivity activity) {
		// Idling first lets posted setup work finish before the action bar's custom view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportActionBar().getCustomView();
	}

	/** The names in a results grid once its request has answered. */
	static List<String> results(final GridView grid, final int count) {
		// The check passes only when the adapter exists and holds exactly count items, so count
		// must be the expected size, not a minimum.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return grid.getAdapter() != null && grid.getAdapter().getCount() == count;
			}
		});
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			// Each cell is drawn fresh from the adapter. Its title is trimmed so surrounding
			// whitespace does not affect the list compare.
			View cell = grid.getAdapter().getView(i, null, grid);
			names.add(((TextView) cell.findViewById(R.id.textHead)).getText().toString().trim());
		}
		return names;
	}

	/** The results screen a search from another screen asked for. */
	static ActivityController<ResultSearchActivity> resultScreen(Activity from) {
		// Consumes the most recent activity start of from and fails unless it targets
		// ResultSearchActivity.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(ResultSearchActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(ResultSearchActivity.class, intent).setup();
	}

	@Test
	public void barSearchShowsResultsOpensDetailClearsAndGoesBack() {
		final MainActivity activity = Ui.guest();
		View bar = bar(activity);
		// A search on the main activity switches its own pager to page 4, the result page, rather
		// than opening a new screen.
		search(bar, "Mali");
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_main);
		assertEquals(4, pager.getCurrentItem());
		View page = Ui.page(activity, 4).getView();
		GridView grid = (GridView) page.findViewById(R.id.gridView_result_search);
		// Compared in order, so the grid must list the books in this order.
		List<String> found = Arrays.asList("Starlight Colony", "Organic Farming Handbook");
		assertEquals(found, results(grid, 2));
		// The count label reads the number of results followed by the Thai word for items.
		assertEquals("2 รายการ", ((TextView) page.findViewById(R.id.text_resultNumberSearch)).getText().toString());

		// Opens the second result, whose detail dialog loads its description from the server.
		grid.getAdapter().getView(1, null, grid).performClick();
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return activity.getSupportFragmentManager().findFragmentByTag("DialogBookFragment") != null;
			}
		});
		DialogFragment detail = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogBookFragment");
		awaitText(detail.getDialog().getWindow().getDecorView(), "Compost, crop rotation and pests.");
		// Dismissed before clearing, so the dialog does not sit over the page.
		detail.dismiss();

		// Clearing empties the grid at once, without a server call to wait for.
		page.findViewById(R.id.btn_clear_result).performClick();
		assertEquals(0, grid.getAdapter().getCount());
		// Back returns the pager to page 0 and sets the bar title back to the main shelf.
		bar.findViewById(R.id.btn_back).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(activity.getString(R.string.action_mainShelf), ((TextView) bar.findViewById(R.id.title_text)).getText().toString());

		// the same word from a category's screens opens the results screen; its back returns there
		Intent books = new Intent(RuntimeEnvironment.getApplication(), ShelfBookActivity.class)
				.putExtra("categoryId", 1).putExtra("categoryName", "หนังสือทั่วไป");
		// Both category screens get the same category extras and go through the same loop; each is
		// destroyed after its result screen.
		Intent subs = new Intent(RuntimeEnvironment.getApplication(), SubCateActivity.class)
				.putExtra("categoryId", 1).putExtra("categoryName", "หนังสือทั่วไป");
		for (ActivityController<? extends ActionBarActivity> shelf : Arrays.asList(
				Robolectric.buildActivity(ShelfBookActivity.class, books).setup(),
				Robolectric.buildActivity(SubCateActivity.class, subs).setup())) {
			// Each activity has its own action bar view, so bar() is read per screen.
			search(bar(shelf.get()), "Mali");
			ActivityController<ResultSearchActivity> result = resultScreen(shelf.get());
			assertEquals(found, results((GridView) result.get().findViewById(R.id.gridView_result_search), 2));
			// The result screen's back button finishes it, returning to the screen that started
			// the search.
			bar(result.get()).findViewById(R.id.btn_back).performClick();
			assertTrue(result.get().isFinishing());
			result.pause().stop().destroy();
			shelf.pause().stop().destroy();
		}
	}

	@Test
	public void aDetailThatCannotLoadClosesItsSpinner() {
		MainActivity activity = Ui.guest();
		search(bar(activity), "Mali");
		GridView grid = (GridView) Ui.page(activity, 4).getView().findViewById(R.id.gridView_result_search);
		// Waits for both results first, so the grid has a cell whose detail can be opened.
		results(grid, 2);
		Ui.spinnerClosesWithTheServerDown(grid);
	}

	static void select(Spinner spinner, int position) {
		// Selects with animation, then idles so the spinner's posted selection callback runs
		// before the next step.
		spinner.setSelection(position, true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the date box, turns its picker to the date and selects it. */
	static void pickDate(EditText box, Calendar date) {
		// The date box opens a popup whose picker is set directly; DatePicker.updateDate takes
		// Calendar's zero-based month unchanged.
		box.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((DatePicker) popup.getContentView().findViewById(R.id.datePicker))
				.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
		popup.getContentView().findViewById(R.id.button_select).performClick();
	}

	/** Fills a keyword row: field (0 title, 1 author, 2 about), word (typed, then Enter), operator. */
	static void row(View row, int field, String word, int operator) {
		// Field index follows the spinner's order: 0 title, 1 author, 2 about.
		select((Spinner) row.findViewById(R.id.spinner_type_search), field);
		EditText edit = (EditText) row.findViewById(R.id.editText);
		edit.setText(word);
		// This row gets an Enter key-up, unlike search(), which sends a key-down.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// operator is a view id, such as R.id.btn_and or R.id.btn_or, clicked on the row.
		row.findViewById(operator).performClick();
	}

	/** On a tablet-sized screen, where the dialog leaves room for its keyword rows. */
	@Test
	@Config(qualifiers = "w600dp-h1000dp")
	public void advancedSearchGivesTheBooksMatchingCategoryFileTypeDatesAndKeywords() {
		final MainActivity activity = Ui.guest();
		// My Shelf with no local categories has the app start MyShelfService, which brings the 12 into the database
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Ui.runServices(MyShelfService.class);
				return DatabaseHelper.getInstance().getMenuList().size() == 12;
			}
		});
		// The dialog is found by its fragment tag after idling, once the fragment transaction has
		// run.
		bar(activity).findViewById(R.id.btn_advanceSearch).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogAdvanceSearchFragment");
		final View form = dialog.getView();
		final Spinner type = (Spinner) form.findViewById(R.id.spinner1), main = (Spinner) form.findViewById(R.id.spinner2);
		final Spinner fileType = (Spinner) form.findViewById(R.id.spinner4);
		// The file-type spinner fills later than the others, so its 3 entries are awaited.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return fileType.getAdapter().getCount() == 3;
			}
		});
		// Spinner entries carry a leading space, so the expected strings do too.
		assertEquals(" PDF", fileType.getAdapter().getItem(1));
		assertEquals(13, type.getAdapter().getCount());
		assertEquals(" หนังสือทั่วไป", type.getAdapter().getItem(1));
		// Choosing the first category fills the second spinner with 3 entries, so the selection
		// must come before that count is read.
		select(type, 1);
		assertEquals(3, main.getAdapter().getCount());
		assertEquals(" นวนิยาย", main.getAdapter().getItem(1));
		select(main, 1);
		select(fileType, 1);
		// The range runs from 30 days ago to today.
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -30);
		pickDate((EditText) form.findViewById(R.id.editStartDate), from);
		pickDate((EditText) form.findViewById(R.id.editEndDate), Calendar.getInstance());

		// title has "Detective" or author has "Mali": Detective Short Stories (60 days old),
		// Starlight Colony, and Organic Farming Handbook (not a novel)
		ListView rows = (ListView) form.findViewById(R.id.list_item_button);
		row(rows.getChildAt(0), 0, "Detective", R.id.btn_and);
		// Adds a second keyword row. Idling lets the ListView lay it out, since getChildAt only
		// returns laid-out rows.
		form.findViewById(R.id.btn_add_search).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the second word comes from a soft keyboard: typed, then its Next action, with no key events
		View second = rows.getChildAt(1);
		select((Spinner) second.findViewById(R.id.spinner_type_search), 1);
		EditText mali = (EditText) second.findViewById(R.id.editText);
		mali.setText("Mali");
		// Fires the editor action with no key events, the path a soft keyboard takes.
		mali.onEditorAction(EditorInfo.IME_ACTION_NEXT);
		second.findViewById(R.id.btn_or).performClick();
		form.findViewById(R.id.btn_search).performClick();

		ActivityController<ResultSearchActivity> result = resultScreen(activity);
		// Exactly one cell must appear for the wait in results to end.
		assertEquals(Arrays.asList("Starlight Colony"), results((GridView) result.get().findViewById(R.id.gridView_result_search), 1));
		result.pause().stop().destroy();
	}
}
