/*
 * Checks the events calendar on pager page 3, as a guest, against TestServer's events. month and
 * position work out where a day's cell sits in the grid adapter, cell has the adapter draw that
 * cell, and awaitEvent waits until an event title shows in it. The test goes from the month grid
 * to the next month and back. It then opens a day's list activity, its event detail activity and
 * the book dialog of an attached document, building each activity from the intent the one before
 * it started.
 */
package com.telravan.pdf.ibooktest.jobs;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Activity.CalendarDetailActivity;
import com.telravan.pdf.ibooktest.Activity.CalendarListDayActivity;
import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.TestServer;
import com.telravan.pdf.ibooktest.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import static com.telravan.pdf.ibooktest.Activity.MainActivityTest.awaitText;
import static com.telravan.pdf.ibooktest.Activity.MainActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The events calendar, page 3, against the server's events: this month's on the 3rd-5th,
 * the 15th and from the month's last day past its end, next month's on the 10th.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarJobsTest extends Ui {

	/** The first day of this month, or of a month before or after it. */
	static Calendar month(int add) {
		// Setting day 1 before adding months keeps the result on the first of the target month.
		// Adding a month to the 31st would instead clamp to a shorter month's last day.
		Calendar month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, add);
		return month;
	}

	/** The grid position of a day of the month: 7 weekday headers, then the weeks from Sunday. */
	static int position(Calendar month, int day) {
		// The 7 skips the weekday header row, and DAY_OF_WEEK of the 1st minus SUNDAY (1) counts
		// the blank cells before it. For a month starting on Wednesday (DAY_OF_WEEK 4), day 1 sits
		// at 7 + 3 + 0 = 10 and day 15 at 24. month must be a first of the month, as month()
		// returns.
		return 7 + month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
	}

	/** The cell of a day as the adapter draws it. */
	static View cell(GridView grid, Calendar month, int day) {
		// Draws a fresh view with no convertView, so it reflects the adapter's current data rather
		// than a view already on screen.
		return grid.getAdapter().getView(position(month, day), null, grid);
	}

	static void awaitEvent(final GridView grid, final Calendar month, final int day, final String title) {
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				// findText returns null until a view in the cell shows the title, so this stays
				// false while events are loading.
				return findText(cell(grid, month, day), title) != null;
			}
		});
	}

	@Test
	public void monthShowsEventsToItsLastDayAndOpensDayListEventAndDocument() {
		MainActivity activity = Ui.guest();
		View page = Ui.page(activity, 3).getView();
		GridView grid = (GridView) page.findViewById(R.id.grid_calendar);
		Calendar month = month(0);
		// The month's actual length (28 to 31) gives the cell for the event that runs past the
		// month's end.
		int last = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Waiting on the 15th first means the month's events have loaded before the other cells
		// are checked without waiting.
		awaitEvent(grid, month, 15, "Research Seminar");
		assertNotNull(findText(cell(grid, month, 3), "งานสัปดาห์หนังสือ"));
		// The event that starts on the last day and runs past the month must still show in the
		// last day's cell.
		assertNotNull(findText(cell(grid, month, last), "อบรมการใช้ระบบ"));
		// The 20th has no seminar, so one day's event does not spill onto other days.
		assertNull(findText(cell(grid, month, 20), "Research Seminar"));
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		// Today's day number is drawn in red.
		assertEquals(Color.RED, ((TextView) cell(grid, month, today).findViewById(R.id.textDayOfMonth)).getCurrentTextColor());
		// the month's Thai name and its Buddhist-era year
		TextView label = (TextView) page.findViewById(R.id.textNameMonth);
		// Gregorian year plus 543 gives the Buddhist-era year: 2024 shows as 2567.
		String monthName = month.getDisplayName(Calendar.MONTH, Calendar.LONG, new Locale("th"));
		assertEquals(monthName + " " + (month.get(Calendar.YEAR) + 543), label.getText().toString());

		// next month and back, each reloading its events
		page.findViewById(R.id.btn_next).performClick();
		// Each month change reloads events, so the next month's event on the 10th is awaited.
		awaitEvent(grid, month(1), 10, "Annual Report Launch");
		// The next month's 15th does not carry this month's seminar.
		assertNull(findText(cell(grid, month(1), 15), "Research Seminar"));
		page.findViewById(R.id.btn_back).performClick();
		// Going back reloads this month's events, so the seminar is awaited again.
		awaitEvent(grid, month, 15, "Research Seminar");

		// the last day of the month: its list, the event, one of its documents
		int position = position(month, last);
		View lastCell = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(lastCell, position, position);
		// Consumes the intent the grid click started and checks it targets the day list.
		Intent dayIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalendarListDayActivity.class.getName(), dayIntent.getComponent().getClassName());
		ActivityController<CalendarListDayActivity> day = Robolectric.buildActivity(CalendarListDayActivity.class, dayIntent).setup();
		TextView dayTitle = (TextView) day.get().getSupportActionBar().getCustomView().findViewById(R.id.textDayOfList);
		// The day list title joins the day number with the month label read earlier.
		assertEquals("วันที่ " + last + " " + label.getText(), dayTitle.getText().toString());
		ListView list = (ListView) day.get().findViewById(R.id.listViewDataOfDay);
		// Only the event that starts on the last day is listed for it.
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).performClick();

		// The list row's click starts the event detail from the day activity.
		Intent eventIntent = shadowOf(day.get()).getNextStartedActivity();
		ActivityController<CalendarDetailActivity> event = Robolectric.buildActivity(CalendarDetailActivity.class, eventIntent).setup();
		final CalendarDetailActivity detail = event.get();
		// The detail loads from the server, so its title is awaited before the other fields are
		// read.
		awaitText(detail.findViewById(R.id.textTitle), "อบรมการใช้ระบบ");
		assertEquals("อบรมการใช้ชั้นหนังสือออนไลน์ ข้ามสิ้นเดือน", ((TextView) detail.findViewById(R.id.textDetail)).getText().toString());
		// dd/MM with a Buddhist-era year, with Calendar's zero-based month plus 1. The 31st of
		// January 2024 gives "31/01/2567".
		String start = String.format(Locale.US, "%02d/%02d/%d", last, month.get(Calendar.MONTH) + 1, month.get(Calendar.YEAR) + 543);
		assertTrue(((TextView) detail.findViewById(R.id.textStartDate)).getText().toString().startsWith(start));
		assertTrue(((TextView) detail.findViewById(R.id.textStartDate)).getText().toString().contains("08:30"));
		assertEquals("สมาชิก และ เจ้าหน้าที่", ((TextView) detail.findViewById(R.id.textUserType)).getText().toString());
		AdapterView<?> documents = (AdapterView<?>) detail.findViewById(R.id.imageListHorizontal);
		Adapter adapter = documents.getAdapter();
		assertEquals(1, adapter.getCount());
		View document = adapter.getView(0, null, documents);
		assertNotNull(findText(document, "คู่มือการใช้งานระบบ"));
		document.performClick();
		// The document dialog appears only after a load, so its fragment tag is polled.
		TestServer.await(new Callable<Boolean>() {
			public Boolean call() {
				return detail.getSupportFragmentManager().findFragmentByTag("DialogBookFragment") != null;
			}
		});
		DialogFragment book = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DialogBookFragment");
		awaitText(book.getDialog().getWindow().getDecorView(), "คู่มือการใช้งานระบบ");
		// Tears down the detail first, then the day list that started it.
		event.pause().stop().destroy();
		day.pause().stop().destroy();
	}
}
