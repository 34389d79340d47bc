/*
 * Chooses the page set and hosts it: on a first start the welcome dialog asks guest or member, a
 * member goes through the login fragment, and a saved login skips both. showPages then fills the
 * single pager with five guest or seven member pages. The custom action bar is built once in
 * initActionBar and kept in actionBarView, whose title and buttons onPageShown, changeActionBar
 * and onComebackToShelf reset later. The page count is saved across recreation. Activity results,
 * notification taps and language changes travel over the shared bus, on which the activity is
 * registered from onCreate to onDestroy.
 */
package com.telravan.pdf.ibooktest.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telravan.pdf.ibooktest.Adapter.AdapterListCaseActionBar;
import com.telravan.pdf.ibooktest.Adapter.PagerAdapterMain;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.ActivityResultEvent;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Fragment.DialogAdvanceSearchFragment;
import com.telravan.pdf.ibooktest.Fragment.DialogFirstPageFragment;
import com.telravan.pdf.ibooktest.Fragment.LoginFragment;
import com.telravan.pdf.ibooktest.Fragment.ResultSearchFragment;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataPopUp;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.util.ScreenOrientation;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The start. Shows the welcome dialog, then the login or the guest pages; a remembered member
 * goes straight to the member pages. Hosts the pages in one pager under a shared custom action
 * bar whose menu, search and advanced search buttons are wired here.
 */
public class MainActivity extends ActionBarActivity implements LoginFragment.OnFragmentInteractionListener,
        DialogFirstPageFragment.DialogTypeListener, ResultSearchFragment.OnSearchComplete {

    /**
     * Bundle key for the page count, so recreate() after a language change brings back the same
     * pages instead of the welcome dialog.
     */
    static final String PAGES = "pages";
    /**
     * Pager index of the search results, matching TITLES[4]; typed search text is sent there, and
     * it is the one page that leaves prarentFragmentName as it was.
     */
    static final int PAGE_SEARCH = 4;
    // page titles, in the order of PagerAdapterMain.setAdapter
    static final int[] TITLES = {R.string.action_mainShelf, R.string.action_myShelf, R.string.action_setting,
            R.string.action_calendar, R.string.search_result, R.string.action_profiles, R.string.action_myFavorite};

    /**
     * App preferences holding the language, the screen lock, the login flag and the user data that
     * this class reads or removes.
     */
    SharedPreferences sharedPreferences;
    ViewPager viewPager;
    PagerAdapterMain pagerAdapterMain;
    /**
     * The custom bar inflated once in initActionBar; every later title or button change looks its
     * views up in it by id.
     */
    View actionBarView;
    /**
     * The menu popup last shown, kept so that a second tap dismisses it before a new one opens.
     */
    PopupWindow popupWindow;
    // 0 before a choice, then 5 for a guest or 7 for a member
    int pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
        // Anything but exactly "en" selects Thai, because matches must fit the whole string: "en"
        // gives English, while "th", a missing value or "en-US" give Thai. This runs before
        // setContentView so the layout is inflated with the chosen strings.
        changeLanguage(!sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en"));
        if (sharedPreferences.getBoolean(GlobalValue.SharedPreferences.LOCK_SCREEN, false)) {
            ScreenOrientation.lockScreenOrientation(this);
        }
        setContentView(R.layout.activity_main);
        // Overrides the display density of these resources with the app-wide value, so dp sizes
        // resolved through them afterwards use it.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        initActionBar();

        viewPager = (ViewPager) findViewById(R.id.pager_main);
        pagerAdapterMain = new PagerAdapterMain(getSupportFragmentManager(), viewPager);
        viewPager.setAdapter(pagerAdapterMain);
        // onPageSelected fires only when the page changes, so showPages calls onPageShown itself
        // for the page first shown.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }
        });

        // A recreated activity takes back its saved count and does not show the welcome dialog
        // again from here; a saved 0 leaves the pager unfilled.
        if (savedInstanceState != null) {
            showPages(savedInstanceState.getInt(PAGES, 0));
        } else if (sharedPreferences.getBoolean(GlobalValue.SharedPreferences.IS_LOGIN, false)) {
            // A stored login goes straight to the seven member pages without the login fragment.
            showPages(7);
        } else {
            new DialogFirstPageFragment().show(getSupportFragmentManager(), "DialogFirstPageFragment");
        }
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(PAGES, pages);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // a tapped push notification: the New tab reloads
        BusProvider.getInstance().post(GlobalValue.Bus.REFRESH_NOTIFY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-posted as an event so that subscribers on the bus can pick out the results they want
        // by request code.
        BusProvider.getInstance().post(new ActivityResultEvent(requestCode, resultCode, data));
    }

    @Subscribe
    public void onUpdateMain(Integer state) {
        // Only the language-change event is acted on; other Integer events on the bus, such as the
        // notification refresh, pass through here unused.
        if (state == GlobalValue.Bus.UPDATE_LANGUE) {
            changeLanguage(!sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en"));
            // recreate() rebuilds the activity under the new locale, and the page count returns
            // through onSaveInstanceState.
            recreate();
        }
    }

    /**
     * true selects Thai and false English, as in the other activities.
     */
    void changeLanguage(boolean useThai) {
        Configuration config = new Configuration();
        if (useThai) {
            config.locale = new Locale("th");
        } else {
            config.locale = Locale.ENGLISH;
        }
        getResources().updateConfiguration(config, null);
    }

    /**
     * 7 member pages, 5 guest pages, 0 none yet.
     */
    void showPages(int count) {
        // pages is stored before the branch, so a 0 is saved too and keeps the search key from
        // moving the pager.
        pages = count;
        if (count == 7) {
            // Seven member pages; their order must follow TITLES, because titles and menu rows are
            // looked up by pager position.
            pagerAdapterMain.setAdapter();
        } else if (count == 5) {
            pagerAdapterMain.setAdapterGuest();
        } else {
            return;
        }
        // The pager is made visible only once it has pages, and onPageShown then sets the title
        // for whichever item is current.
        viewPager.setVisibility(View.VISIBLE);
        onPageShown(viewPager.getCurrentItem());
    }

    void onPageShown(int position) {
        // Trace: 1 gives MyShelfFragment, 6 gives MyFavoriteFragment, 0, 2, 3 and 5 give
        // MainFragment, and 4 keeps the value of the page the user came from.
        if (position == 1) {
            GlobalValue.prarentFragmentName = "MyShelfFragment";
        } else if (position == 6) {
            GlobalValue.prarentFragmentName = "MyFavoriteFragment";
        } else if (position != PAGE_SEARCH) {
            GlobalValue.prarentFragmentName = "MainFragment";
        }
        // Save and back are hidden on every page change, whichever screen showed them.
        actionBarView.findViewById(R.id.btn_save).setVisibility(View.GONE);
        actionBarView.findViewById(R.id.btn_back).setVisibility(View.GONE);
        ((TextView) actionBarView.findViewById(R.id.title_text)).setText(TITLES[position]);
        // Rebuilds the options menu for the page now shown.
        supportInvalidateOptionsMenu();
    }

    void initActionBar() {
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        actionBarView = LayoutInflater.from(this).inflate(R.layout.custom_action_bar, null);
        // The asset font is applied to the bar's TextViews only on Lollipop and later.
        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) actionBarView, typeface, false);
        }
        mActionBar.setCustomView(actionBarView);
        mActionBar.setDisplayShowCustomEnabled(true);

        final ImageButton imageButtonMenu = (ImageButton) actionBarView.findViewById(R.id.btn_menu);
        imageButtonMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPopupWindow(imageButtonMenu);
            }
        });

        final EditText editSearch = (EditText) actionBarView.findViewById(R.id.editSearch);
        final ImageButton imageButtonSearch = (ImageButton) actionBarView.findViewById(R.id.btn_search);
        imageButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button gives way to the text field, which takes focus so that typing
                // can start at once.
                imageButtonSearch.setVisibility(View.GONE);
                editSearch.setVisibility(View.VISIBLE);
                editSearch.requestFocus();
            }
        });
        editSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled; its key-up and all other keys return
                // false and go on as usual.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);
                    editSearch.setVisibility(View.GONE);
                    imageButtonSearch.setVisibility(View.VISIBLE);
                    // While pages is 0, as when the welcome dialog is still up, the search only
                    // closes the field; otherwise the text goes to the adapter and the pager moves
                    // to the results.
                    if (pages > 0) {
                        pagerAdapterMain.setTextSearch(editSearch.getText().toString());
                        viewPager.setCurrentItem(PAGE_SEARCH);
                    }
                    return true;
                }
                return false;
            }
        });

        actionBarView.findViewById(R.id.btn_advanceSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DialogAdvanceSearchFragment().show(getSupportFragmentManager(), "DialogAdvanceSearchFragment");
            }
        });
    }

    /**
     * The pages the user may open, one row each; a pick switches the pager.
     */
    void displayPopupWindow(View anchorView) {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        ArrayList<DataPopUp> list = new ArrayList<DataPopUp>();
        // One row for each page the adapter holds, titled in TITLES order, so row i opens pager
        // page i: a guest sees five rows and a member seven.
        for (int i = 0; i < pagerAdapterMain.getCount(); i++) {
            list.add(new DataPopUp(0, TITLES[i], 0));
        }
        View layout = LayoutInflater.from(this).inflate(R.layout.custom_list_popup, null);
        ListView listView = (ListView) layout.findViewById(R.id.listview);
        final AdapterListCaseActionBar adapter = new AdapterListCaseActionBar(list, this);
        listView.setAdapter(adapter);
        adapter.SetOnItemClickListener(new AdapterListCaseActionBar.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // popupWindow is the field, which still holds this popup while it is on screen.
                popupWindow.dismiss();
                viewPager.setCurrentItem(position);
            }
        });
        // The last argument makes the popup focusable, so it takes input while shown.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView);
    }

    /**
     * The main shelf's bar: its title, menu and both searches; no save or back.
     */
    public void changeActionBar() {
        TextView textView = (TextView) actionBarView.findViewById(R.id.title_text);
        textView.setText(R.string.action_mainShelf);
        actionBarView.findViewById(R.id.btn_menu).setVisibility(View.VISIBLE);
        actionBarView.findViewById(R.id.btn_search).setVisibility(View.VISIBLE);
        actionBarView.findViewById(R.id.btn_advanceSearch).setVisibility(View.VISIBLE);
        actionBarView.findViewById(R.id.btn_save).setVisibility(View.GONE);
        actionBarView.findViewById(R.id.btn_back).setVisibility(View.GONE);
    }

    @Override
    public void onSelectButtonUserType(Boolean isGuest) {
        // A guest skips the login; a member gets the login fragment, tagged so that removeLogin
        // can find it.
        if (isGuest) {
            showGuestPages();
        } else {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_login, LoginFragment.newInstance(), "LoginFragment")
                    .commit();
        }
    }

    @Override
    public void onLoginFinish() {
        removeLogin();
        showPages(7);
    }

    @Override
    public void onNormalUser() {
        // A user who leaves the login as a normal user gets the guest pages, and any stored login
        // is dropped.
        removeLogin();
        showGuestPages();
    }

    /**
     * A guest starts as at a fresh start: a member's login from earlier in this process is
     * dropped, so the user id is 0, and the guest's requests get a guest token through the
     * services' token refresh.
     */
    void showGuestPages() {
        // The login keys are removed only when a user id is stored; the language and screen-lock
        // settings stay.
        if (sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0) != 0) {
            sharedPreferences.edit().remove(GlobalValue.SharedPreferences.IS_LOGIN)
                    .remove(GlobalValue.SharedPreferences.USER_ID)
                    .remove(GlobalValue.SharedPreferences.USER_NAME)
                    .remove(GlobalValue.SharedPreferences.TOKEN)
                    .remove(GlobalValue.SharedPreferences.LAST_LOGIN).commit();
        }
        showPages(5);
    }

    void removeLogin() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment login = fragmentManager.findFragmentByTag("LoginFragment");
        // Null when the login fragment was never added, as after the guest choice.
        if (login != null) {
            fragmentManager.beginTransaction().remove(login).commit();
        }
    }

    @Override
    public void onComebackToShelf(int title) {
        // Title ids map to pages: action_myShelf to 1, action_myFavorite to 6, and any other id to
        // 0, the main shelf.
        int page = 0;
        if (title == R.string.action_myShelf) {
            page = 1;
        } else if (title == R.string.action_myFavorite) {
            page = 6;
        }
        // The given title is set after the move, so it holds even when the pager was already on
        // that page and onPageSelected did not fire.
        viewPager.setCurrentItem(page);
        ((TextView) actionBarView.findViewById(R.id.title_text)).setText(title);
    }
}
