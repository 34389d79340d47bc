/*
 * Turns search criteria from the launching intent into a GetDocumentSearchObject and hands it to a
 * ResultSearchFragment shown in the result container. Before that, the display language is set
 * from a locale stored in shared preferences. The custom action bar is built from
 * onCreateOptionsMenu. Its inline search field sends new text to the same fragment, and another
 * button opens the advanced search dialog. The field fragmentByTag is shared by changeFragment,
 * the recreation path and the search listener, so it must hold the fragment before Enter is
 * pressed.
 */
package com.telravan.pdf.ibooktest.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Fragment.DialogAdvanceSearchFragment;
import com.telravan.pdf.ibooktest.Fragment.ResultSearchFragment;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataButton;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetDocumentSearchObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.SearchObject;

import java.util.ArrayList;
import java.util.Locale;

public class ResultSearchActivity extends ActionBarActivity {

    /**
     * Bundle keys for onSaveInstanceState; onCreate reads back only TEXT_SEARCH when the activity
     * is recreated.
     */
    private static final String TEXT_SEARCH = "textSearch";
    private static final String LIST_SEARCH = "listSearch";
    String textSearch, startDate, endDate, typeSearch;
    SearchObject dataSearch;
    GetDocumentSearchObject object;
    ArrayList<DataButton> dataButtonList;
    ArrayList<SearchObject> searchList;
    int categoryType, categoryMain, categorySub, fileType;
    ResultSearchFragment fragmentByTag;
    LayoutInflater inflater;
    Context context;
    Intent intent;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_search);
        // Overwrites the density on this activity's display metrics with GlobalValue.DENSITY, so
        // later density-based conversions use that shared value.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;

        // init component
        fragmentManager = getSupportFragmentManager();
        inflater = getLayoutInflater();
        context = this;
        intent = getIntent();
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, MODE_PRIVATE);
        // Defaults to "th" when no locale is stored. matches("en") needs the whole string to equal
        // "en", so any other value, such as "en_US", selects Thai.
        String language = sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th");
        if (language.matches("en")) {
            changeLanguage(false);
        } else {
            changeLanguage(true);
        }
        // A request is built only on first creation. On recreation the fragment manager restores
        // the fragment itself, so it is only looked up again by its tag.
        if (savedInstanceState == null) {

            textSearch = intent.getStringExtra("keySearch");
            startDate = intent.getStringExtra("startDate");
            endDate = intent.getStringExtra("endDate");
            categoryType = intent.getIntExtra("categoryType", 0);
            categoryMain = intent.getIntExtra("categoryMain", 0);
            categorySub = intent.getIntExtra("categorySub", 0);
            fileType = intent.getIntExtra("fileType", 0);
            // This is null when the extra is absent; searchList then stays empty but is still
            // attached to the request.
            dataButtonList = intent.getParcelableArrayListExtra("listDataButton");
            searchList = new ArrayList<SearchObject>();
            if (dataButtonList != null) {
                for (DataButton data : dataButtonList) {
                    SearchObject dataSearch = new SearchObject();
                    dataSearch.setTextSearch(data.getEditText());
                    // Maps the button label to an operator code: "And" gives 1, "Or" gives 2,
                    // "Not" gives 3, and any other label also gives 1.
                    dataSearch.setOperatorType(
                            data.getButton().equals("And") ? 1 :
                                    data.getButton().equals("Or") ? 2 :
                                            data.getButton().equals("Not") ? 3 : 1
                    );
                    // Shifts the zero-based spinner position to a one-based search type, so the
                    // first spinner entry (index 0) is sent as 1.
                    dataSearch.setSearchTypeString(data.getIndexOfSpinner() + 1);
                    searchList.add(dataSearch);
                }
            }
            object = new GetDocumentSearchObject();
            object.setTextSearch(textSearch);
            object.setStartDate(startDate);
            object.setEndDate(endDate);
            object.setCategoryTypeId(categoryType);
            object.setCategoryId(categoryMain);
            object.setCategorySubId(categorySub);
            object.setFileTypeId(fileType);
            object.setSearchList(searchList);
            Log.e(getClass().getSimpleName(), "Come Object create " + object.toString());
            changeFragment(object);
        } else {
            Log.e(getClass().getSimpleName(), "Come in with not null ");
            textSearch = savedInstanceState.getString(TEXT_SEARCH);

            fragmentByTag = (ResultSearchFragment) fragmentManager.findFragmentByTag("ResultSearchFragment");
        }


    }


    /**
     * Builds a fresh Configuration carrying only the locale and applies it to this activity's
     * resources. Strings loaded afterwards use Thai or English.
     */
    void changeLanguage(boolean useThai) {
        Configuration config = new Configuration();
        if (useThai) {
            config.locale = new Locale("th");
        } else {
            config.locale = Locale.ENGLISH;
        }
        this.getResources().updateConfiguration(config, null);
    }

    /**
     * Reuses the fragment already registered under the tag, or creates a new one. It then swaps it
     * into the container and passes the request to it.
     */
    public void changeFragment(GetDocumentSearchObject object) {

        Log.e(getClass().getSimpleName(), "Come Object change " + object.toString()
        );
        fragmentByTag = (ResultSearchFragment) fragmentManager.findFragmentByTag("ResultSearchFragment");
        if (fragmentByTag == null) {
            fragmentByTag = ResultSearchFragment.newInstance();
        }
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container_result_search, fragmentByTag, "ResultSearchFragment");
        fragmentTransaction.addToBackStack("ResultSearchFragment");
        // commit only schedules the transaction, so setAdvanceSearch below reaches the instance
        // before it is attached and its view is created.
        fragmentTransaction.commit();
        fragmentByTag.setAdvanceSearch(object);

    }

    /**
     * Replaces the default title and home icon with the inflated custom_action_bar layout, and
     * wires its search and advanced-search buttons.
     */
    public void changeActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        final View actionBarView = inflater.inflate(R.layout.custom_action_bar, null);
        // The asset font is applied to the action bar views only on Lollipop or newer; older
        // versions keep the default typeface.
        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface font = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) actionBarView, font, false);
        }
        TextView titleActionBar = (TextView) actionBarView.findViewById(R.id.title_text);
        titleActionBar.setText(R.string.action_mainShelf);

        final EditText editSearch = (EditText) actionBarView.findViewById(R.id.editSearch);
        final Button btnSave = (Button) actionBarView.findViewById(R.id.btn_save);
        // The save button in the shared action bar layout is hidden on this screen.
        btnSave.setVisibility(View.GONE);
        ImageButton button = (ImageButton) actionBarView.findViewById(R.id.btn_menu);

        final ImageButton imageButtonSearch = (ImageButton) actionBarView.findViewById(R.id.btn_search);
        // Tapping the search icon swaps it for the text field, and only then attaches the
        // Enter-key listener.
        imageButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButtonSearch.setVisibility(View.GONE);
                editSearch.setVisibility(View.VISIBLE);
                editSearch.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // if the event is a key down event on the enter button
                        boolean isPress = false;
                        // Only the key-down event of Enter is consumed. Key-up and all other keys
                        // return false, so the EditText still handles normal typing.
                        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                (keyCode == KeyEvent.KEYCODE_ENTER)) {
                            // perform action on key press
                            isPress = true;
                            String textSearch = editSearch.getText().toString();
                            // The soft keyboard is hidden before the fragment is given the new
                            // text.
                            InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                            // fragmentByTag is the instance set in changeFragment, or found again
                            // by tag after recreation.
                            fragmentByTag.setTextSearch(textSearch);
                        }

                        return isPress;
                    }
                });
            }
        });
        ImageButton imageButtonAdvanceSearch = (ImageButton) actionBarView.findViewById(R.id.btn_advanceSearch);
        imageButtonAdvanceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog instance is created and shown under its tag on every tap.
                DialogAdvanceSearchFragment dialogAdvanceSearchFragment = new DialogAdvanceSearchFragment();
                dialogAdvanceSearchFragment.show(fragmentManager, "DialogAdvanceSearchFragment");

            }
        });
        // Tapping the bar outside its buttons collapses the text field back to the search icon.
        // The typed text stays in the hidden field.
        actionBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageButtonSearch.setVisibility(View.VISIBLE);
                editSearch.setVisibility(View.GONE);
            }
        });

        // The custom view fills the full width and height the action bar gives it.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mActionBar.setCustomView(actionBarView, layoutParams);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The custom action bar is set up instead of inflating a menu.
        changeActionBar();
        // Returning true keeps the options menu enabled even though no menu resource is inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Finishing here closes the activity instead of popping the ResultSearchFragment entry
        // that changeFragment added to the back stack.
        finish();
        super.onBackPressed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TEXT_SEARCH, textSearch);
        // The DataButton list is saved with the text, but onCreate's recreation path reads only
        // the text.
        outState.putParcelableArrayList(LIST_SEARCH, dataButtonList);
    }

}
