/*
 * Shows one calendar event's details and the documents attached to it. onCreate reads the time
 * label and event id from the launching intent, asks the presenter for the event detail, applies
 * the saved language, and sets up a horizontal list of books. Replies come back through the
 * CalendarFragmentPresenterListener callbacks. getEventDetail fills the text views and swaps in
 * the book list, and a book tap leads to getDocumentDetail, which opens a DialogBookFragment. The
 * custom action bar is built when the options menu is created and shows the event time.
 */
package com.telravan.pdf.ibooktest.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.telravan.pdf.ibooktest.Adapter.AdapterListDocumentCalendar;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Fragment.DialogBookFragment;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.Model.DataCalendar;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.CalendarFragmentPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentEventObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.EventDetailObject;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * Passes itself to CalendarFragmentPresenter as the listener, so the overridden getEventDetail,
 * getDocumentDetail and resultFail are where each request's result lands.
 */
public class CalendarDetailActivity extends ActionBarActivity implements CalendarFragmentPresenter.CalendarFragmentPresenterListener {

	AdapterListDocumentCalendar adapter;
	CalendarFragmentPresenter presenter;
	LayoutInflater inflater;
	Intent intent;
	TextView textTitle;
	TextView textDetail;
	TextView textStartDate;
	TextView textEndDate;
	TextView textUserType;
	String time;
	ArrayList<DataBook> listBook;
	HorizontalListView imageList;
	SharedPreferences sharedPreferences;
	String locale;
	/**
	 * Holds the document whose dialog is open. getDocumentDetail sets it, and dismissing the
	 * dialog sets it back to null.
	 */
	DocumentObject documentDetail;
	DialogBookFragment dialogFragment;
	/**
	 * Taken from the "eventId" extra, and 0 when that extra is absent.
	 */
	int eventId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init var
		presenter = new CalendarFragmentPresenter(this);
		inflater = this.getLayoutInflater();
		intent = getIntent();
		time = intent.getStringExtra("timeCalendar");
		eventId = intent.getIntExtra("eventId", 0);
		// The reply, getEventDetail, writes to text views that are only found further down in
		// onCreate, so it must be delivered after onCreate returns.
		presenter.getEventDetail(eventId);
		// change language
		sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, MODE_PRIVATE);
		// The default is "th". matches() needs the whole string to equal "en", so "en" selects
		// English while "en_US" or a missing value selects Thai.
		locale = sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th");
		if(locale.matches("en")){
			changeLanguage(false);
		}else{
			// Runs before setContentView so the inflated layout resolves its strings in the chosen
			// language.
			changeLanguage(true);
		}
		// load content view
		setContentView(R.layout.activity_calendar_detail);
		// set density
		this.getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
		// find view
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.layout_detail_calendar);
		textTitle = (TextView) findViewById(R.id.textTitle);
		textDetail = (TextView) findViewById(R.id.textDetail);
		textStartDate = (TextView) findViewById(R.id.textStartDate);
		textEndDate = (TextView) findViewById(R.id.textEndDate);
		textUserType = (TextView) findViewById(R.id.textUserType);
		imageList = (HorizontalListView) findViewById(R.id.imageListHorizontal);
		// set font
		if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
	        Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
	        FontOverride.setAppFont(viewGroup, typeface, false);
	    }
		// set new adapter
		listBook = new ArrayList<DataBook>();
		// The adapter starts with an empty list and is refilled by getEventDetail once the event
		// detail arrives.
		adapter = new AdapterListDocumentCalendar(listBook,this);
		// add listener
		adapter.SetOnItemClickListener(new AdapterListDocumentCalendar.OnItemClickListener() {	
			@Override
			public void onItemClick(View v, int position) {
				// Maps the tapped position to its DataBook and requests that book's document by
				// id. The answer arrives in getDocumentDetail, which opens the dialog.
				DataBook dataBook = (DataBook) adapter.getItem(position);
				presenter.getDocumentDetail(dataBook.getBookId());
			}
		});
		// add adapter on list view
		imageList.setAdapter(adapter);
		
	}
	
	/**
	 * Replaces the standard title and home icon with a custom view that holds a time caption and a
	 * back button that closes this screen.
	 */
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
	    // The caption is the time extra followed by the localized o_clock string; for example,
	    // time "10:00" shows "10:00 " plus that string.
	    titleActionBar.setText(time + " " + this.getResources().getString(R.string.o_clock));
	    // get back button
	    ImageButton imageButtonBack = (ImageButton) actionBarView.findViewById(R.id.btn_back);
	    imageButtonBack.setOnClickListener(new View.OnClickListener() {	
	    	@Override
			public void onClick(View view) {
	    		CalendarDetailActivity.this.finish();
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
	
	/**
	 * Sets the resource locale to Thai or English. Views inflated after this call use the new
	 * strings.
	 */
	void changeLanguage(boolean useThai){
		Configuration config = new Configuration();
		if(useThai){
            config.locale = new Locale("th");
        }else{
            config.locale = Locale.ENGLISH;
        }
        getResources().updateConfiguration(config, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The custom action bar is installed from the menu callback, and returning true shows the
		// menu even though no items are inflated.
		changeActionBar();
		return true;
	}
	
	public void showDialogBookFragment(DocumentObject documentObject ){
		dialogFragment = new DialogBookFragment();
		dialogFragment.setDocumentObject(documentObject);
		dialogFragment.SetOnDisMissListener(new DialogBookFragment.dialogBookListener() {
			
			@Override
			public void onDismiss() {
				// Clears the stored document when the dialog is dismissed, so documentDetail is
				// non-null only while a dialog is showing.
				documentDetail = null;
			}
		});
        dialogFragment.show(getSupportFragmentManager(), "DialogBookFragment");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here with no action, and every other item goes to the
		// default handling.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	

	/**
	 * Left empty because this screen requests only event and document details, never an event
	 * list.
	 */
	@Override
	public void getEventList(Map<String, ArrayList<DataCalendar>> mapEventList) {
		
	}

	@Override
	public void getDocumentDetail(DocumentObject documentObject) {
		// A null document is ignored, so no dialog opens and documentDetail keeps its previous
		// value.
		if(documentObject != null){
			documentDetail = documentObject;
			showDialogBookFragment(documentObject);
		}
	}

	@Override
	public void resultFail(String result) {
		// Failures are only logged under this class's simple name; the views keep whatever they
		// already show.
		Log.e(getClass().getSimpleName(), result);
	}

	@Override
	public void getEventDetail(EventDetailObject eventDetailObject) {
		if(eventDetailObject != null){
			textTitle.setText(eventDetailObject.getEventName());
			textDetail.setText(eventDetailObject.getEventDetail());
			String textTime = this.getResources().getString(R.string.time);
			String textOclock = this.getResources().getString(R.string.o_clock);
			// Removes the time from the start date text, then appends the localized time label,
			// the time and o_clock. For example, start date "D 10:00" with start time "10:00"
			// becomes "D " followed by the label, " 10:00 " and the o_clock text.
			textStartDate.setText(eventDetailObject.getStartDate().replace(eventDetailObject.getStartTime(), "") + " " + textTime + " " + eventDetailObject.getStartTime() + " " + textOclock);
			textEndDate.setText(eventDetailObject.getEndDate().replace(eventDetailObject.getEndTime(), "") + " " + textTime + " " + eventDetailObject.getEndTime() + " " + textOclock);
			// Each "/" between user types becomes the Thai word for "and"; for example, "A/B"
			// shows as "A และ B".
			textUserType.setText(eventDetailObject.getUserType().replace("/", " และ "));
			// A null or empty document list leaves the adapter unchanged, so the list keeps its
			// earlier contents.
			if(eventDetailObject.getDocumentList() != null &&eventDetailObject.getDocumentList().size()>0){
				listBook = new ArrayList<DataBook>();
				for(DocumentEventObject object:eventDetailObject.getDocumentList()){
					listBook.add(new DataBook(object));
				}
				// Hands the adapter a new list built from the event's documents. listBook now
				// refers to this list rather than the one the adapter was created with.
				adapter.resetAdapter(listBook);
			}
			
		}
	}


}
