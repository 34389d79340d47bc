/*
 * Shows a favourites shelf: a ViewPager of category pages chosen through six tab buttons, the
 * first five labelled from a menu list that MainFragmentPresenter fetches. The fragment starts
 * requests on the presenter and also receives their results as its listener. A tap on tabs one to
 * five asks for that category's children; the reply either opens a drop-down popup of categories
 * or, when there are none, points the current page at the tab's own category. Popup rows with an
 * arrow request a further sub-category list, which is shown in a second popup. The shared touch
 * flag tells each popup's dismiss handler whether a row was picked. The menu list and the page
 * index are kept across recreation in the saved state bundle.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Adapter.AdapterListCaseActionBar;
import com.telravan.pdf.ibooktest.Adapter.PagerAdapterMyShelf;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataPopUp;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.MainFragmentPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuListObject;
import com.telravan.pdf.ibooktest.util.ShelfManager;

import java.util.ArrayList;

public class MyFavorShelfFragment extends Fragment implements View.OnClickListener, MainFragmentPresenter.MainFragmentPresenterListener, AdapterListCaseActionBar.OnItemClickListener, ReconnectFragment.ReconnectListener, PopupWindow.OnDismissListener {

    /**
     * Bundle key for the menu list written in onSaveInstanceState and read back in onCreate.
     */
    private static final String MENU_LIST = "menu_list";
    /**
     * Bundle key for the selected page index.
     */
    private String PAGE = "page";
    private Context context;
    private Button btnF1, btnF2, btnF3, btnF4, btnF5, btnF6;
    private ViewPager viewPager;
    private PagerAdapterMyShelf mAdapter;
    private SharedPreferences sharedPreferences;
    private LinearLayout tabs;
    private FragmentManager fragmentManager;
    private View containerView;
    private ProgressDialog mProgressDialog;
    private FrameLayout progressView;
    /**
     * popup lists the top-level categories of a tab and subPopup lists the second level; each is
     * dismissed before it is replaced and again in onStop.
     */
    private PopupWindow popup, subPopup;
    /**
     * cateList keeps the last top-level reply, so the first row of the sub popup can reopen the
     * same list without a new request.
     */
    private ArrayList<CategoryObject> cateList, subCateList;
    private LayoutInflater inflater;
    /**
     * Index 0-5 of the tab last tapped; it is the pager item that setFragmentPage targets and it
     * picks the arrow side of the popup background.
     */
    private int page = 0;
    private ListView listView;
    private AdapterListCaseActionBar adapterListCaseActionBar;
    /**
     * anchorView is the tab button the main popup hangs from and is reused as the anchor of the
     * sub popup; layout is the main popup's content view, inflated once and reused.
     */
    private View anchorView, layout;
    private ArrayList<MenuListObject> menuList;
    private MainFragmentPresenter presenter;
    /**
     * Set to true just before a popup is closed because a row was chosen; the dismiss handlers
     * read it to keep the highlight, then reset it to false.
     */
    private boolean touch = false;


    /**
     * Takes no arguments; the only state carried across recreation is the bundle written in
     * onSaveInstanceState.
     */
    public static MyFavorShelfFragment newInstance() {
        MyFavorShelfFragment myFavorShelfFragment = new MyFavorShelfFragment();
        return myFavorShelfFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the display density in the resources' metrics with GlobalValue.DENSITY before
        // any view is inflated, so later dp-based sizes use that value.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        setHasOptionsMenu(true);
        // The child fragment manager hosts both the pager pages and the reconnect screen placed in
        // the container.
        fragmentManager = getChildFragmentManager();
        menuList = new ArrayList<>();
        context = getActivity();

        // A restored non-empty menu lets initView label the tabs at once instead of asking the
        // presenter again.
        if (savedInstanceState != null) {
            menuList = savedInstanceState.getParcelableArrayList(MENU_LIST);
            page = savedInstanceState.getInt(PAGE);
        }
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Applications.getContext().MODE_PRIVATE);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The action bar's custom view is shared with other screens, so it is set up again each
        // time this fragment builds its options menu.
        changeActionBar();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so getView() is already set and any soft keyboard showing for
        // its window is hidden.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_my_shelf, container, false);
        // The presenter must exist before initView below, which may call it, and before any tab
        // tap.
        presenter = new MainFragmentPresenter(this);
        viewPager = (ViewPager) view.findViewById(R.id.pager_shelf);
        mAdapter = new PagerAdapterMyShelf(fragmentManager, viewPager, true);
        viewPager.setAdapter(mAdapter);

        progressView = (FrameLayout) view.findViewById(R.id.progress_view);
        tabs = (LinearLayout) view.findViewById(R.id.tabs);
        containerView = view.findViewById(R.id.container);

        /*for popup*/
        layout = inflater.inflate(R.layout.custom_list_popup, null);
        // The main popup's list starts with an empty adapter; displayPopupWindow refills it
        // through resetAdapter each time it opens.
        listView = (ListView) layout.findViewById(R.id.listview);
        adapterListCaseActionBar = new AdapterListCaseActionBar(new ArrayList<DataPopUp>(), context);
        adapterListCaseActionBar.setPaddingView(5);
        listView.setAdapter(adapterListCaseActionBar);
        // Kept for displayPopupSubWindow, which inflates a new layout on every call.
        this.inflater = LayoutInflater.from(context);

        btnF1 = (Button) view.findViewById(R.id.btn_f1);
        btnF2 = (Button) view.findViewById(R.id.btn_f2);
        btnF3 = (Button) view.findViewById(R.id.btn_f3);
        btnF4 = (Button) view.findViewById(R.id.btn_f4);
        btnF5 = (Button) view.findViewById(R.id.btn_f5);
        btnF6 = (Button) view.findViewById(R.id.btn_f6);

        btnF1.setOnClickListener(this);
        btnF2.setOnClickListener(this);
        btnF3.setOnClickListener(this);
        btnF4.setOnClickListener(this);
        btnF5.setOnClickListener(this);
        btnF6.setOnClickListener(this);

        // Highlights the tab of the restored page before initView decides whether to load the
        // menu.
        changeBgBtnOnPage(page);
        initView();

        // The asset font is applied to the whole view tree only on Lollipop and later; setTextBold
        // sets it on the tabs on every version.
        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface externalFont = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, externalFont, false);
        }

        return view;
    }

    /**
     * The container only hosts the reconnect screen, so it is hidden on both paths. With a menu
     * already in hand the buttons are labelled directly. Otherwise the pager and tabs stay hidden
     * behind the progress view until returnMenu shows them or onMenuFail shows the reconnect
     * screen. getFirstCate's answer arrives in onFirstTypeBooksSuccess.
     */
    void initView() {
        containerView.setVisibility(View.GONE);
        if (!menuList.isEmpty()) {
            setMenuList();
        } else {
            viewPager.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            presenter.getMenuList(1, 5);
            presenter.getFirstCate();
        }
    }

    /**
     * Tabs one to five carry their category id as a tag set by setTextBtn; an untagged tab, before
     * the menu arrives, only updates page and the highlight. Example: tapping btnF3 tagged 12 sets
     * page to 2, requests the children of 12 with checkMainCategory true and shows the spinner,
     * while setBtnBg highlights btnF3 at once. Tab six skips the request and opens page 5 with
     * category 0 and no title.
     */
    @Override
    public void onClick(View v) {
        if (v == btnF1) {
            page = 0;
            if (btnF1.getTag() != null) {
                presenter.getCategoryList((Integer) btnF1.getTag(), btnF1, true);
                showProgressDialog();
            }
        } else if (v == btnF2) {
            page = 1;
            if (btnF2.getTag() != null) {
                presenter.getCategoryList((Integer) btnF2.getTag(), btnF2, true);
                showProgressDialog();
            }
        } else if (v == btnF3) {
            page = 2;
            if (btnF3.getTag() != null) {
                presenter.getCategoryList((Integer) btnF3.getTag(), btnF3, true);
                showProgressDialog();
            }
        } else if (v == btnF4) {
            page = 3;
            if (btnF4.getTag() != null) {
                presenter.getCategoryList((Integer) btnF4.getTag(), btnF4, true);
                showProgressDialog();
            }
        } else if (v == btnF5) {
            page = 4;
            if (btnF5.getTag() != null) {
                presenter.getCategoryList((Integer) btnF5.getTag(), btnF5, true);
                showProgressDialog();
            }
        } else if (v == btnF6) {
            page = 5;
            setFragmentPage(page, 0, null);
        }
        setBtnBg(v);
    }

    /**
     * Maps page indexes 0-5 to their buttons; any other value leaves every background as it was.
     */
    public void changeBgBtnOnPage(int page) {
        switch (page) {
            case 0:
                setBtnBg(btnF1);
                break;
            case 1:
                setBtnBg(btnF2);
                break;
            case 2:
                setBtnBg(btnF3);
                break;
            case 3:
                setBtnBg(btnF4);
                break;
            case 4:
                setBtnBg(btnF5);
                break;
            case 5:
                setBtnBg(btnF6);
                break;
        }
    }

    /**
     * All six backgrounds are reset before v is selected, so exactly one tab looks selected. v
     * must be a Button because setTextBold casts it.
     */
    void setBtnBg(View v) {
        /* set all background f button to normal*/
        btnF1.setBackgroundResource(R.drawable.bg_button);
        btnF2.setBackgroundResource(R.drawable.bg_button);
        btnF3.setBackgroundResource(R.drawable.bg_button);
        btnF4.setBackgroundResource(R.drawable.bg_button);
        btnF5.setBackgroundResource(R.drawable.bg_button);
        btnF6.setBackgroundResource(R.drawable.bg_button);
        setTextBold(v);
        v.setBackgroundResource(R.drawable.bg_button_select);
    }

    /**
     * Loads the font from assets on every call, then makes only the chosen tab bold.
     */
    void setTextBold(View v) {
        Typeface externalFont = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
        btnF1.setTypeface(externalFont, Typeface.NORMAL);
        btnF2.setTypeface(externalFont, Typeface.NORMAL);
        btnF3.setTypeface(externalFont, Typeface.NORMAL);
        btnF4.setTypeface(externalFont, Typeface.NORMAL);
        btnF5.setTypeface(externalFont, Typeface.NORMAL);
        btnF6.setTypeface(externalFont, Typeface.NORMAL);
        ((Button) v).setTypeface(externalFont, Typeface.BOLD);
    }

    /**
     * Moves the pager first, then tells the adapter which category and title that page shows; tab
     * six passes category 0 and a null title.
     */
    public void setFragmentPage(int page, int categoryId, String title) {
        viewPager.setCurrentItem(page);
        mAdapter.setCategory(page, categoryId, title);
    }

    public void changeActionBar() {

        // Needs the host to be an ActionBarActivity whose custom action bar view holds these ids;
        // the same view is changed and set back.
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        View view = mActionBar.getCustomView();

        TextView textView = (TextView) view.findViewById(R.id.title_text);
        textView.setText(R.string.action_myFavorite);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_star_white);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        ImageButton imageButtonSearch = (ImageButton) view.findViewById(R.id.btn_search);
        ImageButton imageButtonMenu = (ImageButton) view.findViewById(R.id.btn_menu);
        ImageButton imageButtonAdvanceSearch = (ImageButton) view.findViewById(R.id.btn_advanceSearch);
        Button btnSave = (Button) view.findViewById(R.id.btn_save);

        btnSave.setVisibility(View.GONE);
        imageButtonMenu.setVisibility(View.VISIBLE);
        imageButtonAdvanceSearch.setVisibility(View.VISIBLE);
        imageButtonSearch.setVisibility(View.VISIBLE);

        mActionBar.setCustomView(view);
    }


    /**
     * Builds a new non-cancelable dialog on each call, so it stays until dismissProgressDialog
     * runs from returnCategoryList or resultFail. Only the latest dialog is kept in
     * mProgressDialog.
     */
    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(context, R.style.MyTheme);
        Drawable drawable = context.getResources().getDrawable(R.drawable.circular_progress_bar);
        mProgressDialog.setProgressDrawable(drawable);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setIndeterminateDrawable(drawable);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * A row's name is the English name when the stored locale is "en" and that name is neither
     * null nor empty; otherwise it is the Thai name. A row gets the ic_next_dark icon when
     * getCountSub is above zero, and onItemClick uses that icon to choose between drilling down
     * and opening the category. Example: a category with countSub 3 gets the arrow, so tapping it
     * requests its sub-categories.
     */
    private void displayPopupWindow(View view, ArrayList<CategoryObject> categoryObjects) {

        if (popup != null) {
            popup.dismiss();
        }

        popup = new PopupWindow();
        ArrayList<DataPopUp> dataPopUp = new ArrayList<>();

        anchorView = view;
        for (CategoryObject object : categoryObjects) {
            String name;
            if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")) {
                name = object.getCategoryNameEN();
                if (name == null)
                    name = object.getCategoryNameTH();
                else {
                    if (name.equals(""))
                        name = object.getCategoryNameTH();
                }
            } else
                name = object.getCategoryNameTH();
            dataPopUp.add(new DataPopUp(0, " " + name, (object.getCountSub() > 0 ? R.drawable.ic_next_dark : 0), object.getCategoryId()));
        }

        // Tabs 0-4 get a background whose arrow is on the left and tab 5 one with the arrow on the
        // right.
        if (page < 5) {
            listView.setBackgroundResource(R.drawable.bg_top_arrow_left);
        } else {
            listView.setBackgroundResource(R.drawable.bg_top_arrow_right);
        }

        adapterListCaseActionBar.resetAdapter(dataPopUp);
        adapterListCaseActionBar.SetOnItemClickListener(this);
        // The fragment itself handles the dismissal, so onDismiss runs whenever this popup closes.
        popup.setOnDismissListener(this);
        popup.setContentView(layout);
        popup.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        popup.setWidth((int) ShelfManager.convertDpToPixel(300));
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(view);
    }

    /**
     * The first row is a fixed back entry built with the three-argument DataPopUp constructor;
     * picking it reopens the main popup from cateList at the same anchor. Every other row is given
     * no right-hand icon, so this level offers no deeper step. Unlike the main popup, each call
     * gets its own layout, adapter and click listener.
     */
    private void displayPopupSubWindow(final View view, ArrayList<CategoryObject> categoryArrayList) {

        if (subPopup != null) {
            subPopup.dismiss();
        }

        subPopup = new PopupWindow(context);
        ArrayList<DataPopUp> subDataPopUp = new ArrayList<>();
        subDataPopUp.add(new DataPopUp(R.drawable.ic_back_violet, "กลับ", 0));
        for (CategoryObject object : categoryArrayList) {
            String name = "";
            if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")) {
                name = object.getCategoryNameEN();
                if (name == null)
                    name = object.getCategoryNameTH();
                else {
                    if (name.equals(""))
                        name = object.getCategoryNameTH();
                }
            } else
                name = object.getCategoryNameTH();
            subDataPopUp.add(new DataPopUp(0, " " + name, 0, object.getCategoryId()));
        }

        View layout = inflater.inflate(R.layout.custom_list_popup, null);
        final ListView listView = (ListView) layout.findViewById(R.id.listview);

        if (page < 5) {
            listView.setBackgroundResource(R.drawable.bg_top_arrow_left);
        } else {
            listView.setBackgroundResource(R.drawable.bg_top_arrow_right);
        }

        final AdapterListCaseActionBar adapterListCaseActionBar = new AdapterListCaseActionBar(subDataPopUp, context);
        adapterListCaseActionBar.setPaddingView(5);
        listView.setAdapter(adapterListCaseActionBar);
        adapterListCaseActionBar.SetOnItemClickListener(new AdapterListCaseActionBar.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                DataPopUp data = (DataPopUp) adapterListCaseActionBar.getItem(position);
                int cateId = data.getCategoryId();
                String name = data.getName();
                // Set before dismiss so this popup's dismiss handler keeps the current highlight
                // instead of restoring it.
                touch = true;
                subPopup.dismiss();

                if (position == 0)
                    displayPopupWindow(view, cateList);
                else
                    setFragmentPage(page, cateId, name);
            }
        });

        // Same rule as onDismiss: closing without a pick puts the highlight back on the tab of the
        // pager's current item.
        subPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!touch) {
                    switch (viewPager.getCurrentItem()) {
                        case 0:
                            setBtnBg(btnF1);
                            break;
                        case 1:
                            setBtnBg(btnF2);
                            break;
                        case 2:
                            setBtnBg(btnF3);
                            break;
                        case 3:
                            setBtnBg(btnF4);
                            break;
                        case 4:
                            setBtnBg(btnF5);
                            break;
                        case 5:
                            setBtnBg(btnF6);
                            break;
                    }
                } else
                    touch = false;
            }
        });

        subPopup.setContentView(layout);
        subPopup.setHeight(ActionBar.LayoutParams.WRAP_CONTENT);
        subPopup.setWidth((int) ShelfManager.convertDpToPixel(300));
        subPopup.setOutsideTouchable(false);
        subPopup.setFocusable(true);
        subPopup.setBackgroundDrawable(new BitmapDrawable());
        subPopup.showAsDropDown(view);
    }

    /**
     * Numbers 1-5 map to btnF1-btnF5, and the tag holds the category id that onClick reads. Other
     * numbers are ignored, so btnF6 never gets a label or tag here and a menu entry past the fifth
     * has no button.
     */
    public void setTextBtn(int btnNumber, String buttonName, int categoryId) {
        switch (btnNumber) {
            case 1:
                btnF1.setText(buttonName);
                btnF1.setTag(categoryId);
                break;
            case 2:
                btnF2.setText(buttonName);
                btnF2.setTag(categoryId);
                break;
            case 3:
                btnF3.setText(buttonName);
                btnF3.setTag(categoryId);
                break;
            case 4:
                btnF4.setText(buttonName);
                btnF4.setTag(categoryId);
                break;
            case 5:
                btnF5.setText(buttonName);
                btnF5.setTag(categoryId);
                break;
        }
    }

    /**
     * Uses the same English-or-Thai name rule as the popups; entry i labels button i + 1. Example:
     * a five-entry list fills btnF1 to btnF5. A null list changes nothing.
     */
    void setMenuList() {
        if (menuList != null) {
            for (int i = 0; i < menuList.size(); i++) {
                String name;
                if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")) {
                    name = menuList.get(i).getCategoryNameEN();
                    if (name == null)
                        name = menuList.get(i).getCategoryNameTH();
                    else {
                        if (name.equals(""))
                            name = menuList.get(i).getCategoryNameTH();
                    }
                } else
                    name = menuList.get(i).getCategoryNameTH();

                setTextBtn(i + 1, name, menuList.get(i).getCategoryId());
            }
        }
    }

    @Override
    public void returnMenu(ArrayList<MenuListObject> menuList) {
        // Stored even when the fragment is detached, so onSaveInstanceState still saves it; views
        // are touched only while added.
        this.menuList = menuList;
        Log.d(String.valueOf(getClass()), "resultSuccess : " + menuList);
        if (isAdded()) {
            progressView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
            setMenuList();
        }
    }

    @Override
    public void onMenuFail() {
        // Shows the reconnect screen in the container through the child manager; onReconnect hides
        // it again and retries the load.
        if (isAdded()) {
            progressView.setVisibility(View.GONE);
            containerView.setVisibility(View.VISIBLE);
            Fragment rf = ReconnectFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, rf);
            transaction.commit();
        }
    }

    @Override
    public void resultFail(String message) {
        // Only logs and closes the spinner; no popup opens, and the tapped tab stays highlighted.
        Log.e(getClass().getSimpleName(), message);
        dismissProgressDialog();
    }

    @Override
    public void returnCategoryList(ArrayList<CategoryObject> categoryObjects, View view, boolean checkMainCategory) {
        dismissProgressDialog();
        if (isAdded()) {
            if (checkMainCategory) {
                cateList = categoryObjects;
                if (cateList.size() > 0)
                    displayPopupWindow(view, cateList);
                else {
                    setFragmentPage(page, (Integer) view.getTag(), ((Button) view).getText().toString());
                }
            } else {
                subCateList = categoryObjects;
                displayPopupSubWindow(view, subCateList);
            }
        }
    }

    @Override
    public void onFirstTypeBooksSuccess(CategoryObject categoryObject) {
        if (isAdded())
            setFragmentPage(page, categoryObject.getCategoryId(), categoryObject.getCategoryNameTH());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList(MENU_LIST, menuList);
        outState.putInt(PAGE, page);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (popup != null) {
            popup.dismiss();
        }
        if (subPopup != null) {
            subPopup.dismiss();
        }
    }

    /**
     * Reads the row from the main popup's list. A row without an arrow opens its category on the
     * current page. An arrow row asks for its sub-categories with checkMainCategory false, and the
     * answer reaches returnCategoryList. touch is set before dismiss in both cases so the
     * highlight stays.
     */
    @Override
    public void onItemClick(View v, int position) {
        DataPopUp dataPopUp = (DataPopUp) listView.getItemAtPosition(position);
        String title = dataPopUp.getName();
        int categoryId = dataPopUp.getCategoryId();
        if (dataPopUp.getImageRight() == 0) {
            touch = true;
            popup.dismiss();
            setFragmentPage(page, categoryId, title);
        } else {
            presenter.getCategoryList(categoryId, anchorView, false);
            touch = true;
            popup.dismiss();
        }
    }

    /**
     * A popup closed without a pick moves the highlight back to the tab of the pager's current
     * item. Example: with the pager on item 0, tapping btnF3 and then closing its popup makes
     * btnF1 look selected again.
     */
    @Override
    public void onDismiss() {
        if (!touch) {
            switch (viewPager.getCurrentItem()) {
                case 0:
                    setBtnBg(btnF1);
                    break;
                case 1:
                    setBtnBg(btnF2);
                    break;
                case 2:
                    setBtnBg(btnF3);
                    break;
                case 3:
                    setBtnBg(btnF4);
                    break;
                case 4:
                    setBtnBg(btnF5);
                    break;
                case 5:
                    setBtnBg(btnF6);
                    break;
            }
        } else
            touch = false;
    }

    @Override
    public void onReconnect() {
        containerView.setVisibility(View.GONE);
        initView();
    }
}
