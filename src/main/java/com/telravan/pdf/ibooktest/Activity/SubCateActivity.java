/*
 * Shows the subcategories of the category given by the "categoryId" intent extra as a grid.
 * onCreate creates an empty AdapterGridviewSubCate and asks SubOtherCateBookFragmentPresenter for
 * the list, offline or online depending on the "parentFragmentName" flag. The presenter replies
 * through getCategoryListByCategoryId, where each CategoryObject is wrapped in a DataOtherCateBook
 * and the adapter is reset. The custom action bar with search and back is built when the options
 * menu is created. There is no saved-state handling, so every onCreate requests the list again.
 */
package com.telravan.pdf.ibooktest.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Adapter.AdapterGridviewSubCate;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Fragment.DialogAdvanceSearchFragment;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataOtherCateBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.SubOtherCateBookFragmentPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;

import java.util.ArrayList;
import java.util.Locale;

public class SubCateActivity extends ActionBarActivity implements SubOtherCateBookFragmentPresenter.SubOtherCateBookFragmentPresenterListener {

    AdapterGridviewSubCate adapter;
    Intent intent;
    LayoutInflater inflater;

    Context context;

    FragmentManager fragmentManager;
    RelativeLayout layoutActivity;

    // Presenter
    SubOtherCateBookFragmentPresenter presenter;

    SharedPreferences sharedPreferences;
    String locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        setContentView(R.layout.activity_sub_cate);

        layoutActivity = (RelativeLayout) findViewById(R.id.layoutActivity);

        // Overwrites the shared display density with GlobalValue.DENSITY, so later dp conversions
        // made through these resources use that value.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;

        intent = getIntent();
        // A missing extra gives category id 0, which is still sent to the presenter.
        int cateId = intent.getIntExtra("categoryId",0);
        Log.e(getClass().getSimpleName(),"categoryId :: " + cateId);

        presenter = new SubOtherCateBookFragmentPresenter(this);


        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES,
                Context.MODE_PRIVATE);
        locale = sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE,"th");

        // matches() needs the whole value to be "en"; every other stored value, including the
        // default "th", switches resources to Thai.
        if(locale.matches("en")) {
            changeLanguage(false);
        }
        else {
            changeLanguage(true);
        }


        context = this;
        fragmentManager = getSupportFragmentManager();

        Boolean isMyShelf = intent.getBooleanExtra("parentFragmentName",false);

        GridView gridview = (GridView) findViewById(R.id.gridView_sub_cate);
        // The adapter starts empty and also gets the shelf flag; it fills only when the
        // presenter's callback calls resetAdapter.
        adapter = new AdapterGridviewSubCate(this, isMyShelf, new ArrayList());
        gridview.setAdapter(adapter);

        // The same flag decides whether the category list comes from offline storage or the online
        // request.
        if (isMyShelf) {
            presenter.getCategoryListByCategoryIdOffline(cateId);
        }
        else {
            presenter.getCategoryListByCategoryId(cateId);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        changeActionBar();
        return true;
    }

    public void changeActionBar() {

        ActionBar mActionBar = getSupportActionBar();

        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        View actionBarView = inflater.inflate(R.layout.custom_action_bar, null);
        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {

            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) actionBarView, typeface,false);
        }

        TextView titleActionBar = (TextView) actionBarView.findViewById(R.id.title_text);
        // The title is read from the intent each time the bar is built and shown without a prefix;
        // the drawables are then removed from the title view.
        String parentText = intent.getStringExtra("categoryName");
        Log.e(getClass().getSimpleName(), "---" + parentText);
        titleActionBar.setText(parentText);
        titleActionBar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        ImageButton imageButton = (ImageButton) actionBarView.findViewById(R.id.btn_menu);
        imageButton.setVisibility(View.GONE);

        final EditText editSearch = (EditText) actionBarView.findViewById(R.id.editSearch);

        final ImageButton imageButtonSearch = (ImageButton) actionBarView.findViewById(R.id.btn_search);
        imageButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageButtonSearch.setVisibility(View.GONE);
                editSearch.setVisibility(View.VISIBLE);

                // Enter on key-down hides the keyboard and starts ResultSearchActivity for a
                // result. The parentFragmentName extra comes from GlobalValue.prarentFragmentName,
                // not from the local flag.
                editSearch.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                (keyCode == KeyEvent.KEYCODE_ENTER)) {

                            InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);

                            Intent intent = new Intent(context, ResultSearchActivity.class);
                            intent.putExtra("keySearch", editSearch.getText().toString());
                            intent.putExtra("parentFragmentName", GlobalValue.prarentFragmentName);
                            ((Activity) context).startActivityForResult(intent, GlobalValue.RESULTSEARCHACTIVITY);
                            return true;
                        }

                        return false;
                    }
                });
            }
        });

        // Tapping the bar or the activity background hides the search field and shows the search
        // icon again.
        actionBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editSearch.setVisibility(View.GONE);
                imageButtonSearch.setVisibility(View.VISIBLE);

            }
        });

        layoutActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                editSearch.setVisibility(View.GONE);
                imageButtonSearch.setVisibility(View.VISIBLE);

            }
        });

        ImageButton imageButtonAdvanceSearch = (ImageButton) actionBarView.findViewById(R.id.btn_advanceSearch);
        imageButtonAdvanceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogAdvanceSearchFragment dialogAdvanceSearchFragment = new DialogAdvanceSearchFragment();
                dialogAdvanceSearchFragment.show(fragmentManager,"DialogAdvanceSearchFragment");

            }
        });

        Button btnBack = (Button) actionBarView.findViewById(R.id.btn_back);
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

        // The custom view fills the bar in both directions and replaces the default title and home
        // display turned off above.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mActionBar.setCustomView(actionBarView,layoutParams);
        mActionBar.setDisplayShowCustomEnabled(true);
    }

    void changeLanguage(boolean useThai) {
        // A new Configuration carries only the locale, and updateConfiguration applies it to this
        // activity's resources.
        Configuration config = new Configuration();
        if (useThai) {
            config.locale = new Locale("th");
        }
        else {
            config.locale = Locale.ENGLISH;
        }
        getResources().updateConfiguration(config, null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts each CategoryObject into a DataOtherCateBook in the same order, then replaces the
     * adapter's contents; an empty list clears the grid.
     */
    public void categoryTypeList(ArrayList<CategoryObject> categoryList) {

        ArrayList<DataOtherCateBook> dataList = new ArrayList();

        for (CategoryObject categoryObject:categoryList) {
            dataList.add(new DataOtherCateBook(categoryObject));
        }

        adapter.resetAdapter(dataList);

    }

    @Override
    public void getCategoryListByCategoryId(ArrayList<CategoryObject> categoryList) {

        // A null list is ignored, which leaves whatever the grid already shows.
        if (categoryList != null) {
            categoryTypeList(categoryList);
        }

    }

    @Override
    public void getResultFail(String result) {

        // Failures are only logged, so the grid keeps its earlier contents, which is empty on the
        // first load.
        Log.e(String.valueOf(getClass()),result);

    }
}
