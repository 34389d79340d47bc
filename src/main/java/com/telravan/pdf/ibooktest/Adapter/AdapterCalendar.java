/*
 * Builds the cells of a month grid: seven weekday titles, then trailing days of the previous
 * month, the month's own days, and leading days of the next month until the cell count is a
 * multiple of seven. populateMonth fills items and the cell height from the month, year and screen
 * metrics; it runs from the constructor and again from changeData, which also notifies observers.
 * getView reads items by position and picks a look from the position range and the cell's value.
 * For days of the month it looks up events in mapDate under the dd/MM/yyyy key built by getDate.
 * Every cell is a label string, and day numbers are parsed back with Integer.parseInt.
 */
package com.telravan.pdf.ibooktest.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Model.DataCalendar;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.util.ShelfManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdapterCalendar extends BaseAdapter {
	Holder holder;
	private LayoutInflater inflater;
	private Context mContext;
	private final String[] mDays = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri",
			"Sat" };
	private GregorianCalendar mCalendar;
	private int mMonth;
	private int mYear;
	private Calendar mCalendarToday;
	/**
	 * Count of cells added so far, titles included; the padding loop in populateMonth stops when
	 * it divides by 7.
	 */
	private int mDaysShown;
	private List<String> items;
	private DisplayMetrics mDisplayMetrics;
	private int mDayHeight;
	private int mTitleHeight;
	private int mDaysLastMonth;
	/**
	 * After populateMonth this is one more than the number of next-month cells, so items.size() -
	 * mDaysNextMonth is the index of the month's last day.
	 */
	private int mDaysNextMonth;

	TextView textDayOfMonth;
	TextView textDataOfCalendar;
	/**
	 * Days per month for indexes 0 (January) to 11 in a common year; daysInMonth adds the leap
	 * day.
	 */
	private final int[] mDaysInMonth = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
			31, 30, 31 };
	/**
	 * Events keyed by the text getDate produces; an empty map skips every lookup.
	 */
	Map<String, ArrayList<DataCalendar>> mapDate;

	public AdapterCalendar(Context c, int month, int year,
			DisplayMetrics displayMetrics,
			Map<String, ArrayList<DataCalendar>> mapDate) {
		this.mapDate = mapDate;
		mContext = c;
		mMonth = month;
		mYear = year;
		// Calendar.MONTH is zero-based, so month runs from 0 to 11. The calendar is pinned to the
		// first of the month so that DAY_OF_WEEK gives the weekday the month starts on.
		mCalendar = new GregorianCalendar(mYear, mMonth, 1);
		mCalendarToday = Calendar.getInstance();
		mDisplayMetrics = displayMetrics;
		// The context must be an Activity; any other Context fails this cast with
		// ClassCastException.
		inflater = ((Activity) mContext).getLayoutInflater();
		populateMonth();
	}

	public void changeData(int month, int year,
			DisplayMetrics displayMetrics,
			Map<String, ArrayList<DataCalendar>> mapDate) {
		this.mapDate = mapDate;
		mMonth = month;
		mYear = year;
		mCalendar = new GregorianCalendar(mYear, mMonth, 1);
		mDisplayMetrics = displayMetrics;
		// items is replaced before observers are notified, so the list redraws with the new month.
		populateMonth();
		notifyDataSetChanged();
	}

	private void populateMonth() {
		items = new ArrayList<String>();
		for (String day : mDays) {
			items.add(day);
			mDaysShown++;
		}
		
		// Sunday gives 0 and Saturday 6, which is also the number of previous-month cells, since
		// the grid starts on Sunday.
		int firstDay = getDay(mCalendar.get(Calendar.DAY_OF_WEEK));
		
		// First label of the previous-month padding. For a month starting on Wednesday (3) after a
		// 30-day month, 30 - 3 + 1 = 28 gives 28, 29, 30. January looks back to December.
		int prevMonth = 0;
		if (mMonth == 0)
			prevMonth = daysInMonth(11) - firstDay + 1;
		else
			prevMonth = daysInMonth(mMonth - 1) - firstDay + 1;

		for (int i = 0; i < firstDay; i++) {
			items.add(String.valueOf(prevMonth + i));
			mDaysLastMonth++;
			mDaysShown++;
		}

		int daysInMonth = daysInMonth(mMonth);

		for (int i = 1; i <= daysInMonth; i++) {
			items.add(String.valueOf(i));
			mDaysShown++;
		}

		mDaysNextMonth = 1;
		// Pads with 1, 2, ... until the last row is full; a month ending on Thursday gets 1 and 2,
		// leaving mDaysNextMonth at 3.
		while (mDaysShown % 7 != 0) {
			items.add(String.valueOf(mDaysNextMonth));
			mDaysShown++;
			mDaysNextMonth++;
		}

		mTitleHeight = 40;
		int rows = mDaysShown / 7;
		// rows includes the title row, so rows - 1 week rows share what is left after the title, 3
		// pixels per row and the bar. For a 1920-pixel screen, 6 rows and a 48 bar: (1920 - 40 -
		// 18 - 48) / 5 = 362 pixels.
		mDayHeight = (mDisplayMetrics.heightPixels - mTitleHeight - (rows * 3) - getBarHeight())
				/ (rows - 1);

	}

	/**
	 * Returns the length of a zero-based month, wrapping 12 to 0 and -1 to 11. February gains a
	 * day when mYear is a leap year, also when it is reached by wrapping.
	 */
	private int daysInMonth(int month) {
		System.out.println("Month :: >> " + month);
		if (month > 11) // if month > 11
			month = 0;
		else if (month < 0) // if month < 0
			month = 11;
		int daysInMonth = mDaysInMonth[month];
		if (month == 1 && mCalendar.isLeapYear(mYear)) // if leap year and
			++daysInMonth; // february
		return daysInMonth;
	}

	/**
	 * Pixels taken off the screen height for the bar: 32 at medium density, 24 at low density and
	 * 48 at any other density.
	 */
	private int getBarHeight() {
		int barHeight = 48;
		switch (mDisplayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			barHeight = 32;
			break;
		case DisplayMetrics.DENSITY_LOW:
			barHeight = 24;
			break;
		}
		return barHeight;
	}

	/**
	 * Maps a Calendar weekday constant to a column from Sunday = 0 to Saturday = 6; Sunday and any
	 * other value fall through to 0.
	 */
	private int getDay(int day) {
		int result = 0;
		switch (day) {
		case Calendar.MONDAY:
			result = 1;
			break;
		case Calendar.TUESDAY:
			result = 2;
			break;
		case Calendar.WEDNESDAY:
			result = 3;
			break;
		case Calendar.THURSDAY:
			result = 4;
			break;
		case Calendar.FRIDAY:
			result = 5;
			break;
		case Calendar.SATURDAY:
			result = 6;
			break;
		}
		return result;
	}

	/**
	 * month is zero-based like Calendar.MONTH, and day is the day of the month.
	 */
	private boolean isToday(int day, int month, int year) {
		return mCalendarToday.get(Calendar.MONTH) == month
				&& mCalendarToday.get(Calendar.YEAR) == year
				&& mCalendarToday.get(Calendar.DATE) == day;

	}

	View view;
	int check = 0;
	int mHeight = 70;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A fresh view is inflated for every cell and convertView is not reused, so each call
		// starts with no event rows.
		view = inflater.inflate(R.layout.custom_view_calendar_grid, null);

		// Worked out once, on the first getView. SCREEN_ORIENTATION_LANDSCAPE gives cells twice
		// mDayHeight.
		if (check == 0) {
			int rotate = ((Activity) mContext).getRequestedOrientation();
			if (rotate == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				mHeight = mDayHeight * 2;
			} else {
				mHeight = mDayHeight;
			}
			// check is never reset, so the height chosen here also holds after changeData.
			check = 1;
		}

		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
		view.setLayoutParams(params);

		textDayOfMonth = (TextView) view.findViewById(R.id.textDayOfMonth);

		textDataOfCalendar = (TextView) view
				.findViewById(R.id.textDataCalendar);
		
		// Defaults for a day cell; the branches below override the background, and title cells
		// replace the content.
		textDataOfCalendar.setVisibility(View.GONE);
		view.setBackgroundResource(R.color.purpleSoftCalendar);

		textDayOfMonth.setText(items.get(position));
		TextView textView = null;

		Typeface font = Typeface.createFromAsset(Applications.getContext()
				.getAssets(), "font/dillenia_upc.ttf");

		// Positions 0 to 6 are the weekday titles. The inflated children are dropped and one bold,
		// white, centred label takes their place, with the row height taken from mTitleHeight in
		// dp.
		if (position <= 6) {
			((ViewGroup) view).removeAllViews();
			textView = new TextView(mContext);
			textView.setGravity(Gravity.CENTER);
			textView.setText(Html.fromHtml("<b>" + items.get(position) + "</b>"));
			textView.setTextColor(Color.WHITE);

			int text_size = (int) mContext.getResources().getDimension(
					R.dimen.height_text_calendar_size);

			textView.setTextSize((int) ShelfManager
					.convertPixelToDp(text_size));
			((ViewGroup) view).addView(textView);
			view.setBackgroundResource(R.color.purpleColor);
			view.getLayoutParams().height = (int) ShelfManager
					.convertDpToPixel(mTitleHeight);
		} else if (position < 13 && Integer.parseInt(items.get(position)) > 7) {
			view.setBackgroundResource(R.color.purpleSoftLightCalendar);
		} else if (position > 6 && position <= items.size() - mDaysNextMonth) {
			// The month's own days, up to the last one before the next month's padding. Only this
			// branch checks for today and looks up events.
			view.setBackgroundResource(R.color.purpleSoftCalendar);
			int day = Integer.parseInt(items.get(position));
			
			if (isToday(day, mMonth, mYear))
				textDayOfMonth.setTextColor(Color.RED);

			// An empty map skips the lookup altogether.
			if (mapDate.size() > 0) {
				String date = getDate(mYear, mMonth, day);

				ArrayList<DataCalendar> listEvent = mapDate.get(date);

				// Each event adds one single-line row under the day number, in list order, with a
				// 2 dp bottom margin.
				if (listEvent != null && listEvent.size() > 0) {
					for (DataCalendar dataCalendar : listEvent) {
						TextView textViewNew = new TextView(mContext);
						textViewNew.setText(dataCalendar.getTitleData());
						int text_size = (int) mContext.getResources()
								.getDimension(R.dimen.height_text_size);
						textViewNew.setSingleLine(true);
						LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);

						param.setMargins(0, 0, 0,
								(int) ShelfManager.convertDpToPixel(2.0F));

						textViewNew.setLayoutParams(param);
						textViewNew.setTextSize((int) ShelfManager
								.convertPixelToDp(text_size));
						
						
						// An event with an empty title gets a transparent row, which keeps its
						// space but shows no bar.
						if (textViewNew.getText().toString().equals("")) {
							textViewNew.setBackgroundResource(R.color.transparent);
						} else {
							// On a small screen the title text is transparent, so only the purple
							// bar shows; otherwise the title is white on purple.
							if (checkScreen()) {
								textViewNew.setTextColor(mContext
										.getResources().getColor(
												R.color.transparent));
							} else {
								textViewNew.setTextColor(mContext
										.getResources().getColor(
												R.color.whiteColor));
							}
							
							textViewNew.setBackgroundResource(R.color.purpleColor);

						}


						((ViewGroup) view).addView(textViewNew);
					}

				}
			}
		} else if (position > 34 && Integer.parseInt(items.get(position)) < 7) {
			// Reached only after the month's last day. Past position 34 (7 titles plus 4 weeks), a
			// value under 7 marks next-month padding, which gets the lighter background.
			view.setBackgroundResource(R.color.purpleSoftLightCalendar);
		}

		// The asset font is applied to the whole cell only on Lollipop or later, but a title label
		// gets it in bold below on any version.
		if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
			FontOverride.setAppFont(((ViewGroup) view), font, false);
		}

		if (textView != null)
			textView.setTypeface(font, Typeface.BOLD);

		return view;
	}

	/**
	 * Builds a mapDate key as dd/MM/yyyy. Locale.setDefault changes the default locale for the
	 * whole process before the formatter, which uses that default, is built. Keys stored in
	 * mapDate must be produced the same way to match.
	 */
	protected String getDate(int year, int month, int day) {
		Locale loc = new Locale("th", "TH");
		Locale.setDefault(loc);
		Calendar calendar = new GregorianCalendar(year, month, day);

		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
		return formatter.format(calendar.getTime());
	}

	class Holder implements View.OnClickListener {
		TextView textDay;
		TextView textDataOfCalendar;
		
		
		public int getPosition() {
			return position;
		}

		int position;
		View view;
		TextView textDayOfMonth;

		Holder(View v, int position) {
			textDayOfMonth = (TextView) v.findViewById(R.id.textDayOfMonth);
			textDataOfCalendar = (TextView) v
					.findViewById(R.id.textDataCalendar);

			textDay = new TextView(mContext);

			this.position = position;
			v.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {

		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Uses the cell's label as the day with this adapter's month and year, so padding cells give a
	 * date in the shown month. Title positions 0 to 6 throw NumberFormatException.
	 */
	public String getStringDateAtPosition(int position) {
		return getDate(mYear, mMonth,
				Integer.valueOf(getItem(position).toString()));
	}

	/**
	 * Returns null when no events are stored under key.
	 */
	public ArrayList<DataCalendar> getEventListAtKeyDate(String key) {
		return mapDate.get(key);
	}

	// true when the smaller screen side is under 350dp
	private boolean checkScreen() {
		boolean isSmallScreen = true;
		int widthDp = (int) ShelfManager
				.convertPixelToDp(mDisplayMetrics.widthPixels);
		int heightDp = (int) ShelfManager
				.convertPixelToDp(mDisplayMetrics.heightPixels);
		// A square screen counts as not small, whatever its size.
		if (widthDp < heightDp) {
			if (widthDp >= 350) {
				isSmallScreen = false;
			}

		} else if (widthDp > heightDp) {
			if (heightDp >= 350) {
				isSmallScreen = false;
			}

		} else {
			isSmallScreen = false;
		}
		return isSmallScreen;
	}
	
	
}
