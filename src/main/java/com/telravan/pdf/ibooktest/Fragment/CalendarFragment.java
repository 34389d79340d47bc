/*
 * Shows a month grid of events with Thai month names and Buddhist-era years, and lets the user
 * step between months and open one day's events. The month and year live in mYear, mMonth and
 * maxDate, which onCreate sets to the current month. onCreateView and the back and next buttons
 * turn them into first-day and last-day strings and pass them to presenter.getEventList. The
 * presenter answers through getEventList, which hands the map to adapterCalendar. Tapping a cell
 * packs its events and a Thai day label into an Intent for CalendarListDayActivity.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Activity.CalendarListDayActivity;
import com.telravan.pdf.ibooktest.Adapter.AdapterCalendar;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataCalendar;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.CalendarFragmentPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventDetailObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link CalendarFragment#newInstance} factory method to
 * create an instance of this fragment.
 * <p/>
 */
public class CalendarFragment extends Fragment implements CalendarFragmentPresenter.CalendarFragmentPresenterListener {

    TextView textMonthOfYear;
    int mYear;
    int mMonth;
    int maxDate;
    ImageButton btnBack, btnNext;


    AdapterCalendar adapterCalendar;
    GridView gridCalendar;
    /**
     * Events keyed by a date string; it starts as an empty map given to the adapter and is
     * replaced whenever the presenter returns a non-null map.
     */
    Map<String, ArrayList<DataCalendar>> mapEventList;

    CalendarFragmentPresenter presenter;
    Context context;
    DisplayMetrics metrics;

    private String mParam1;
    private String mParam2;


    public static CalendarFragment newInstance() {
        CalendarFragment fragment = new CalendarFragment();
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        //Get Context from Activity
        context = getActivity();
        // Overwrites the shared display density with GlobalValue.DENSITY before any view is
        // inflated, so dimension conversions in this fragment use that value.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;

        // Must run before onCreateView, which reads mYear, mMonth and maxDate to build the first
        // request and the adapter.
        setValueCalendarDateNow();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs whenever the options menu is built, so the action bar title and buttons are reset
        // each time this fragment contributes a menu.
        changeActionBar();
    }

    /**
     * Formats the date as dd/MM/yyyy in the Asia/Bangkok zone, then adds 543 to the year field;
     * for example (2015, 1, 28) with its zero-based month gives "28/02/2558".
     */
    public String getDateThai(int year, int month, int day) {
        Locale locale = new Locale("th", "TH");
        Calendar c = new GregorianCalendar(year, month, day);
        c.setTimeZone(TimeZone.getTimeZone("Asia/Bangkok"));
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", locale);
        dateFormat.setTimeZone(c.getTimeZone());
        String[] subDate = dateFormat.format(c.getTime()).split("/");
        int yearThai;
        yearThai = Integer.valueOf(subDate[2]) + 543;
        return subDate[0] + "/" + subDate[1] + "/" + yearThai;
    }

    /**
     * Also stores the result in the maxDate field; for example (2016, 1) is February of a leap
     * year and gives 29.
     */
    public int getMaxDate(int year, int month) {
        Calendar cal = new GregorianCalendar(year, month, 1);
        maxDate = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        return maxDate;
    }

    public String getMonthAndYearString(int year, int month) {
        Locale locale = new Locale("th", "TH");
        // Changes the process-wide default locale; the formatter below takes no locale, so month
        // names come from this default.
        Locale.setDefault(locale);

        Calendar calendar = new GregorianCalendar(year, month, 1);


        SimpleDateFormat dateFormatShow = new SimpleDateFormat("MMMMM yyyy");
        return dateFormatShow.format(calendar.getTime());

    }

    /**
     * Formats "month-name year" under the Thai default locale, splits on the space and adds 543 to
     * the year token, so a formatted year of 2015 is shown as 2558.
     */
    public String getMonthAndYearStringThai(int year, int month) {

        Locale locale = new Locale("th", "TH");
        Locale.setDefault(locale);
        Calendar calendar = new GregorianCalendar(year, month, 1);

        SimpleDateFormat dateFormatShow = new SimpleDateFormat("MMMMM yyyy");
        String[] subDate = dateFormatShow.format(calendar.getTime()).split(" ");
        int yearThai;
        yearThai = Integer.valueOf(subDate[1]) + 543;
        return subDate[0] + " " + yearThai;
    }


    /**
     * Sets the default locale to Thailand for the whole process and reads the current month, year
     * and number of days in that month.
     */
    public void setValueCalendarDateNow() {
        Locale locale = new Locale("th", "TH", "TH");
        Locale.setDefault(locale);

        Calendar c = Calendar.getInstance(locale);
        mMonth = c.get(Calendar.MONTH);
        mYear = c.get(Calendar.YEAR);
        maxDate = c.getActualMaximum(Calendar.DAY_OF_MONTH);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Created before the first request because results come back through this fragment's
        // getEventList callback.
        presenter = new CalendarFragmentPresenter(this);

        View view = inflater.inflate(R.layout.fragment_calendar, container, false);

        //Request Event List for the current month
        if (getDateThai(mYear, mMonth, 1) != null) {
            // Asks for the whole visible month, from day 1 through maxDate.
            presenter.getEventList(getDateThai(mYear, mMonth, 1), getDateThai(mYear, mMonth, maxDate));
        }

        //Get width,height from device;
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // The grid starts empty; the presenter's answer later replaces this map through
        // getEventList.
        mapEventList = new HashMap<String, ArrayList<DataCalendar>>();

        // Display list in the adapter
        gridCalendar = (GridView) view.findViewById(R.id.grid_calendar);
        adapterCalendar = new AdapterCalendar(context, mMonth, mYear, metrics, mapEventList);
        gridCalendar.setAdapter(adapterCalendar);

        // Get the current month value and set this value to the textview to display Thai Month name
        textMonthOfYear = (TextView) view.findViewById(R.id.textNameMonth);
        textMonthOfYear.setText(getMonthAndYearStringThai(mYear, mMonth));

        // Button for back month and refresh
        btnBack = (ImageButton) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps back one zero-based month; from January (0) it wraps to December (11) of
                // the previous year.
                mMonth -= 1;

                // Calendar months are zero-based
                if (mMonth < 0) {
                    mMonth = 11;
                    mYear -= 1;
                }

                // maxDate is recomputed before the request so the end date is the last day of the
                // new month, not the old one.
                maxDate = getMaxDate(mYear, mMonth);
                textMonthOfYear.setText(getMonthAndYearStringThai(mYear, mMonth));
                presenter.getEventList(getDateThai(mYear, mMonth, 1), getDateThai(mYear, mMonth, maxDate));

            }
        });

        // Button for next month and refresh
        btnNext = (ImageButton) view.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Steps forward one month; from December (11) it wraps to January (0) of the next
                // year.
                mMonth += 1;

                if (mMonth > 11) {
                    mMonth = 0;
                    mYear += 1;
                }

                maxDate = getMaxDate(mYear, mMonth);
                textMonthOfYear.setText(getMonthAndYearStringThai(mYear, mMonth));
                presenter.getEventList(getDateThai(mYear, mMonth, 1), getDateThai(mYear, mMonth, maxDate));


            }
        });

        gridCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The first seven positions never open a day list, and neither do cells with two
                // or fewer child views.
                if (position > 6) {
                    ViewGroup viewGroup = (ViewGroup) view;
                    if (viewGroup.getChildCount() > 2) {

                        String date = adapterCalendar.getStringDateAtPosition(position);
                        ArrayList<DataCalendar> eventList = adapterCalendar.getEventListAtKeyDate(date);
                        TextView tv = (TextView) view.findViewById(R.id.textDayOfMonth);
                        Intent intent = new Intent(context, CalendarListDayActivity.class);
                        String day = (String) tv.getText();

                        // Labels a spill-over day with its own month: a cell before position 13
                        // showing a day above 7 (such as 30 at position 8) is given the previous
                        // month, and a cell after position 34 showing a day below 7 is given the
                        // next month.
                        if (position < 13 && Integer.valueOf(day) > 7) {
                            intent.putExtra("dayCalendar", day + " " + getMonthAndYearStringThai(mYear, mMonth - 1));
                        } else if (position > 34 && Integer.valueOf(day) < 7) {
                            intent.putExtra("dayCalendar", day + " " + getMonthAndYearStringThai(mYear, mMonth + 1));
                        } else {
                            intent.putExtra("dayCalendar", day + " " + getMonthAndYearStringThai(mYear, mMonth));
                        }
                        // Sends the events stored for this cell's date key to the day list screen.
                        intent.putParcelableArrayListExtra("eventList", eventList);
                        startActivity(intent);

                    }
                }


            }
        });

        // The bundled Thai font is applied to the whole view tree only on Lollipop and newer.
        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, typeface, false);
        }

        return view;
    }

    /**
     * Reuses the host activity's custom action bar view: sets the calendar title and a left icon,
     * shows only the menu button, and hides search, advanced search and save. The host must be an
     * ActionBarActivity whose custom view holds these ids.
     */
    public void changeActionBar() {

        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        View view = mActionBar.getCustomView();
        TextView textView = (TextView) view.findViewById(R.id.title_text);
        textView.setText(R.string.action_calendar);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_calendar_white);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null); //set left icon
        ImageButton imageButtonMenu = (ImageButton) view.findViewById(R.id.btn_menu);
        ImageButton imageButtonSearch = (ImageButton) view.findViewById(R.id.btn_search);
        ImageButton imageButtonAdvanceSearch = (ImageButton) view.findViewById(R.id.btn_advanceSearch);
        Button btnSave = (Button) view.findViewById(R.id.btn_save);
        imageButtonMenu.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.GONE);
        imageButtonAdvanceSearch.setVisibility(View.GONE);
        imageButtonSearch.setVisibility(View.GONE);
        mActionBar.setCustomView(view);

    }

    @Override
    public void getEventList(Map<String, ArrayList<DataCalendar>> mapEventList) {
        // A null result is ignored, so the grid keeps showing the previous data.
        if (mapEventList != null) {
            this.mapEventList = mapEventList;
            adapterCalendar.changeData(mMonth, mYear, metrics, this.mapEventList);
        }
    }

    @Override
    public void getDocumentDetail(DocumentObject documentObject) {

    }

    @Override
    public void getEventDetail(EventDetailObject eventDetailObject) {

    }

    @Override
    public void resultFail(String result) {
        // Failures are only logged, tagged with this class's simple name; the grid keeps its
        // current data.
        Log.e(getClass().getSimpleName(), result);
    }
}
