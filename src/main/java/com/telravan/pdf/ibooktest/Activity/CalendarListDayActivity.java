/*
 * Lists the events of one day and opens CalendarDetailActivity for the tapped event. On first
 * launch it reads the date label and a Parcelable event list from the intent. After recreation it
 * reads them from the saved state, which onSaveInstanceState writes under the same two keys. A tap
 * sends the event's time and id as the extras the detail screen reads. The language comes from the
 * shared preferences, and a custom action bar shows the date with a back button.
 */
package com.telravan.pdf.ibooktest.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Adapter.AdapterListCalendar;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataCalendar;
import com.telravan.pdf.ibooktest.R;

import java.util.ArrayList;
import java.util.Locale;

public class CalendarListDayActivity extends ActionBarActivity {
	AdapterListCalendar adapter;
	ListView listViewDataCalendar;
	String dateShow;
	LayoutInflater inflater ;
	ArrayList<DataCalendar> listEvent;
	/**
	 * Bundle keys for the event list and the date label, shared by onCreate's restore branch and
	 * onSaveInstanceState.
	 */
	private static final String LIST_EVENT = "listEvent";
	private static final String TEXT_DATE_SHOW = "textDateShow";
	Context context;
	Intent intent;
	SharedPreferences sharedPreferences;
	String locale;
	String startDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Fetched before super.onCreate; changeActionBar needs it later to inflate the custom bar.
		inflater = this.getLayoutInflater();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_list_day);
		// set density
		this.getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
		// init var
		intent = getIntent();
		// Kept so the anonymous click listener can build its Intent without referring to the outer
		// class.
		context = this;
		// change language
		sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
		// As in the detail screen, only a stored value of exactly "en" gives English, and anything
		// else, including no value, gives Thai.
		locale = sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th");
		if(locale.matches("en")){
			changeLanguage(false);
		}else{
			changeLanguage(true);
		}
		
		// A null bundle means a fresh launch, so the data comes from the intent; otherwise the
		// values saved by onSaveInstanceState are used.
		if(savedInstanceState == null){
			dateShow = intent.getStringExtra("dayCalendar");
			listEvent = intent.getParcelableArrayListExtra("eventList");
		}else{
			dateShow = savedInstanceState.getString(TEXT_DATE_SHOW);
			listEvent = savedInstanceState.getParcelableArrayList(LIST_EVENT);
		}
		
		// findview
		listViewDataCalendar = (ListView) findViewById(R.id.listViewDataOfDay);
		// The adapter is built on the same list object that onSaveInstanceState saves.
		adapter = new AdapterListCalendar(listEvent,context);
		listViewDataCalendar.setAdapter(adapter);
		((AdapterListCalendar) listViewDataCalendar.getAdapter()).SetOnItemClickListener(new AdapterListCalendar.OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position) {
				Intent intent = new Intent(context, CalendarDetailActivity.class);
				// Reads the item through the ListView, which returns the adapter's item at that
				// position.
				DataCalendar data = (DataCalendar) listViewDataCalendar.getItemAtPosition(position);
				String time = data.getTime();
				int eventId = data.getEventId();
				// The keys "timeCalendar" and "eventId" must match the ones
				// CalendarDetailActivity.onCreate reads, or it gets null and 0.
				intent.putExtra("timeCalendar", time);
				intent.putExtra("eventId", eventId);
				startActivity(intent);
			}
		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		changeActionBar();
		return true;
	}
	
	void changeLanguage(boolean useThai){
		Configuration config = new Configuration();
		if(useThai){
            config.locale = new Locale("th");
        }else{
            config.locale = Locale.ENGLISH;
        }
        getResources().updateConfiguration(config, null);
	}
	
	public void changeActionBar(){
		// load custom action - get the actionbar
	    ActionBar mActionBar = getSupportActionBar();
	    mActionBar.setDisplayShowHomeEnabled(false);
	    mActionBar.setDisplayShowTitleEnabled(false);
	    View actionBarView =  inflater.inflate(R.layout.custom_action_bar_calendar_list, null);
	    // set font
	    if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup)actionBarView, typeface, false);
        }
	    // get textview
	    TextView titleActionBar = (TextView) actionBarView.findViewById(R.id.textDayOfList);
	    // The caption is a fixed Thai prefix meaning "date" followed by the day label taken from
	    // the intent or the saved state.
	    titleActionBar.setText("วันที่ " + dateShow);
	    // get back button
	    ImageButton imageButtonBack = (ImageButton) actionBarView.findViewById(R.id.btn_back);
	    imageButtonBack.setOnClickListener(new View.OnClickListener() {	
	    	@Override
			public void onClick(View view) {
	    		// The back button only finishes this screen and returns to whatever launched it.
	    		CalendarListDayActivity.this.finish();
			}
		});
	    // get layout
	    ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
	        ActionBar.LayoutParams.MATCH_PARENT,
	        ActionBar.LayoutParams.MATCH_PARENT);
	    //  add view
	    mActionBar.setCustomView(actionBarView , layoutParams);
	    mActionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The item id is read but not used; every selection goes to the default handling.
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	
	@Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save the current data value across orientation changes
        super.onSaveInstanceState(savedInstanceState);
        // Saves both values so a recreation, such as a rotation, rebuilds the same list without
        // the intent.
        savedInstanceState.putString(TEXT_DATE_SHOW, dateShow);
        savedInstanceState.putParcelableArrayList(LIST_EVENT, listEvent);
    }
}
