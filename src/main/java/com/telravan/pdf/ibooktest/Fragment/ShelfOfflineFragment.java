/*
 * Shows an offline bookshelf as six tab buttons above a ViewPager, with drop-down popups for
 * choosing a category and subcategory. The fragment never loads data itself. It asks
 * ShelfOfflinePresenter for the menu, category lists and the first category, and the presenter
 * calls back into onMenuSuccess, onCateSuccess and onFirstTypeBooksSuccess. The menu result writes
 * a category id into the tag of each of the first five buttons. A tapped button then requests its
 * children: the result either opens a popup or switches the pager straight away. Shared fields
 * carry state between these steps: page, the touch flag, isFirst and menuList.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telravan.pdf.ibooktest.Adapter.AdapterListCaseActionBar;
import com.telravan.pdf.ibooktest.Adapter.PagerAdapterMyShelf;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataPopUp;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.ShelfOfflinePresenter;
import com.telravan.pdf.ibooktest.restful.DownloadCoverService;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuListObject;
import com.telravan.pdf.ibooktest.util.ShelfManager;

import java.util.ArrayList;

/**
 * Acts as its own listener for several sources: the tab button clicks, item clicks in the main
 * popup list, reconnect requests, dismissal of the main popup, and the presenter's results.
 */
public class ShelfOfflineFragment extends Fragment implements View.OnClickListener, AdapterListCaseActionBar.OnItemClickListener, ReconnectFragment.ReconnectListener, PopupWindow.OnDismissListener, ShelfOfflinePresenter.ShelfOfflineListener {

    private static final String IS_FIRST = "first";
    /**
     * Bundle keys under which menuList and page are written in onSaveInstanceState and read back
     * in onCreate.
     */
    private static final String MENU_LIST = "menu_list";
    private static final String PAGE = "page";

    /**
     * Set in onCreateView and used to inflate a fresh layout for each subcategory popup.
     */
    private LayoutInflater inflater;

    private ViewPager viewPager;
    private PagerAdapterMyShelf mAdapter;

    private View containerView;

    /**
     * The main popup's list and adapter are built once in onCreateView and refilled by every
     * displayPopupWindow call; onItemClick reads the chosen row back from this list.
     */
    private ListView listView;
    private AdapterListCaseActionBar adapterListCaseActionBar;

    private FragmentManager fragmentManager;
    private ShelfOfflinePresenter presenter;
    private Context context;

    /**
     * setTextBtn gives the first five buttons a category id tag; the sixth never gets one and
     * opens page 5 directly.
     */
    private Button btnF1, btnF2, btnF3, btnF4, btnF5, btnF6;
    private FrameLayout progressView;

    /**
     * layout is the main popup's content, inflated once and reused. anchorView keeps the button
     * the main popup hangs from, so a subcategory request can anchor its popup at the same place.
     */
    private View layout, anchorView;
    private LinearLayout tabs;

    /**
     * True on a fresh create and false after a restore. setMenuList clears it once the menu has at
     * least one entry. While it is true, initView and updateShelf also request the first category.
     */
    private Boolean isFirst;

    /**
     * cateList keeps the last top-level list so the subcategory popup's first row can reopen it.
     */
    private ArrayList<CategoryObject> cateList, subCateList;
    private ArrayList<MenuListObject> menuList;

    /**
     * The windows currently in use; each display method dismisses the previous one before
     * replacing it.
     */
    private PopupWindow popup, subPopup;
    /**
     * Index 0 to 5 of the tab last tapped. It selects the pager page a choice opens and the arrow
     * background of the popups: left below 5, right for 5.
     */
    private int page;

    /**
     * Set to true just before a popup is dismissed because a row was chosen. The dismiss listener
     * then only resets it to false instead of restoring the tab highlight.
     */
    private boolean touch = false;

    /**
     * The locale is read from here with "th" as the default; only an exact "en" switches titles to
     * English.
     */
    SharedPreferences sharedPreferences;

    /**
     * Passes no arguments; all state is built in onCreate and onCreateView.
     */
    public static ShelfOfflineFragment newInstance() {
        ShelfOfflineFragment myShelfFragment = new ShelfOfflineFragment();
        return myShelfFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the soft keyboard. getView() is non-null here because onCreateView always returns
        // a view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Writes GlobalValue.DENSITY into the display metrics returned by getResources(), before
        // onCreateView inflates anything, so later dimension conversions use that value.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;

        setHasOptionsMenu(true);

        isFirst = true;
        fragmentManager = getChildFragmentManager();

        menuList = new ArrayList<MenuListObject>();
        context = getActivity();

        page = 0;

        // A restored menu lets initView fill the buttons without a presenter call. Setting isFirst
        // to false stops the first category from replacing the restored page.
        if (savedInstanceState != null) {
            menuList = savedInstanceState.getParcelableArrayList(MENU_LIST);
            page = savedInstanceState.getInt(PAGE);
            isFirst = false;
        }

        // Registered here and unregistered in onDestroy, so events can arrive before onCreateView
        // has made the presenter; updateShelf checks for that.
        BusProvider.getInstance().register(this);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);

        // Starts DownloadCoverService every time the fragment is created.
        Intent mServiceIntent = new Intent(Applications.getContext() , DownloadCoverService.class);
        Applications.getContext().startService(mServiceIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);

    }

    /**
     * Reloads the shelf menu when the bus posts an update for it.
     *
     * @param state - bus event code
     */
    @Subscribe
    public void updateShelf(final Integer state) {
        // Other integers posted on the bus are ignored. presenter is null until the first
        // onCreateView.
        if (state == GlobalValue.Bus.UPDATE_MYSHELF) {
            if (presenter != null) {
                presenter.getMenuData();
                if (isFirst)
                    presenter.getFirstCate();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Reconfigures the shared action bar's custom view each time the options menu is built.
        changeActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_shelf, container, false);

        // A new presenter is made for each view creation, with this fragment as its listener.
        presenter = new ShelfOfflinePresenter(this);

        viewPager = (ViewPager) view.findViewById(R.id.pager_shelf);

        // The child fragment manager makes the pager's pages nested fragments of this one.
        mAdapter = new PagerAdapterMyShelf(fragmentManager, viewPager);

        viewPager.setAdapter(mAdapter);

        progressView = (FrameLayout) view.findViewById(R.id.progress_view);
        tabs = (LinearLayout) view.findViewById(R.id.tabs);

        containerView = view.findViewById(R.id.container);

        // Inflated with no parent so it can become the content view of a PopupWindow.
        layout = inflater.inflate(R.layout.custom_list_popup, null);
        listView = (ListView) layout.findViewById(R.id.listview);
        adapterListCaseActionBar = new AdapterListCaseActionBar(new ArrayList<DataPopUp>(), context);
        adapterListCaseActionBar.setPaddingView(5);
        listView.setAdapter(adapterListCaseActionBar);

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

        // Highlights the restored page's tab, or the first tab on a fresh create.
        changeBgBtnOnPage(page);

        initView();

        // The custom font covers the whole view only from Lollipop on, but setTextBold applies the
        // same asset font to the tabs on any version.
        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            ViewGroup root = (ViewGroup) view;
            FontOverride.setAppFont(root, typeface, false);
        }

        return view;
    }

    void initView() {
        // With a menu already held (after a restore), the buttons are filled at once. Otherwise
        // the pager and tabs are hidden behind the progress view until onMenuSuccess reverses
        // this. On a first start, the first-category request follows and lands on page 0 through
        // onFirstTypeBooksSuccess.
        containerView.setVisibility(View.GONE);
        if (!menuList.isEmpty()) {
            setMenuList();
        } else {
            viewPager.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            presenter.getMenuData();
        }

        if (isFirst) {
            presenter.getFirstCate();
        }

    }

    @Override
    public void onClick(View v) {

        // The first five tabs set page and, when tagged, ask the presenter for child categories
        // with checkParent true; the answer comes to onCateSuccess. An untagged tab, for example
        // before the menu has loaded, only changes the highlight.
        if (v == btnF1) {
            page = 0;
            if (btnF1.getTag() != null)
                presenter.getCategoryList((Integer) btnF1.getTag(), btnF1, true);
        } else if (v == btnF2) {
            page = 1;
            if (btnF2.getTag() != null)
                presenter.getCategoryList((Integer) btnF2.getTag(), btnF2, true);
        } else if (v == btnF3) {
            page = 2;
            if (btnF3.getTag() != null)
                presenter.getCategoryList((Integer) btnF3.getTag(), btnF3, true);
        } else if (v == btnF4) {
            page = 3;
            if (btnF4.getTag() != null)
                presenter.getCategoryList((Integer) btnF4.getTag(), btnF4, true);
        } else if (v == btnF5) {
            page = 4;
            if (btnF5.getTag() != null)
                presenter.getCategoryList((Integer) btnF5.getTag(), btnF5, true);
        } else if (v == btnF6){
            page = 5;
            // The sixth tab goes straight to page 5 with category 0 and no title.
            setFragmentPage(page, 0, null);
        }

        // The tapped tab is highlighted at once, before any popup appears; dismissing the popup
        // without a choice reverts it in onDismiss.
        BusProvider.getInstance().postQueue(GlobalValue.Bus.CANCEL_DELETE_MENU);
        setBtnBg(v);
    }

    /**
     * Maps page 0 to 5 onto its button; any other value leaves the highlight unchanged.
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
     * Resets all six backgrounds, then marks v. v must be a Button, since setTextBold casts it.
     */
    void setBtnBg(View v) {
        btnF1.setBackgroundResource(R.drawable.bg_button);
        btnF2.setBackgroundResource(R.drawable.bg_button);
        btnF3.setBackgroundResource(R.drawable.bg_button);
        btnF4.setBackgroundResource(R.drawable.bg_button);
        btnF5.setBackgroundResource(R.drawable.bg_button);
        btnF6.setBackgroundResource(R.drawable.bg_button);
        setTextBold(v);
        v.setBackgroundResource(R.drawable.bg_button_select);
    }

    void setTextBold(View v) {
        // Loads the typeface from assets on every call.
        Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
        btnF1.setTypeface(typeface, Typeface.NORMAL);
        btnF2.setTypeface(typeface, Typeface.NORMAL);
        btnF3.setTypeface(typeface, Typeface.NORMAL);
        btnF4.setTypeface(typeface, Typeface.NORMAL);
        btnF5.setTypeface(typeface, Typeface.NORMAL);
        btnF6.setTypeface(typeface, Typeface.NORMAL);
        ((Button) v).setTypeface(typeface, Typeface.BOLD);
    }

    /**
     * Moves the pager first, then tells the adapter which category that page shows. For example,
     * choosing category 42 under the third tab calls setCurrentItem(2) and then
     * setCategoryOffline(2, 42, title).
     */
    public void setFragmentPage(int page, int categoryId, String title) {
        viewPager.setCurrentItem(page);
        mAdapter.setCategoryOffline(page, categoryId, title);
    }

    public void changeActionBar() {
        // The host must be an ActionBarActivity whose action bar has a custom view containing
        // these ids; otherwise the casts or lookups fail.
        ActionBar mActionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();

        View view = mActionBar.getCustomView();

        TextView textView = (TextView) view.findViewById(R.id.title_text);
        textView.setText(R.string.action_myShelf);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_mobile_white);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        ImageButton imageButtonMenu = (ImageButton) view.findViewById(R.id.btn_menu);
        ImageButton imageButtonSearch = (ImageButton) view.findViewById(R.id.btn_search);
        ImageButton imageButtonAdvanceSearch = (ImageButton) view.findViewById(R.id.btn_advanceSearch);
        EditText editText = (EditText) view.findViewById(R.id.editSearch);

        Button btnSave = (Button) view.findViewById(R.id.btn_save);

        // Hides the save button and shows the menu, search and advanced search buttons for the
        // shelf screen.
        btnSave.setVisibility(View.GONE);
        imageButtonMenu.setVisibility(View.VISIBLE);
        imageButtonAdvanceSearch.setVisibility(View.VISIBLE);
        imageButtonSearch.setVisibility(View.VISIBLE);

        mActionBar.setCustomView(view);

    }

    private void displayPopupWindow(View anchorView, ArrayList<CategoryObject> cateList) {
        if (popup != null) {
            popup.dismiss();
        }

        // The previous window is dismissed first. That detaches the shared layout before it
        // becomes the new window's content.
        popup = new PopupWindow();

        DataPopUp data;
        ArrayList<DataPopUp> list = new ArrayList<>();

        this.anchorView = anchorView;

        for (CategoryObject object : cateList) {

            String title;

            // English titles are used only for the exact locale "en". A null or empty English name
            // falls back to the Thai name.
            if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")) {
                title = object.getCategoryNameEN();
                if (title == null)
                    title = object.getCategoryNameTH();
                else if (title.equals(""))
                    title = object.getCategoryNameTH();
            } else {
                title = object.getCategoryNameTH();
            }

            // A row with at least one subcategory gets the next icon. onItemClick treats that icon
            // as the signal to drill down rather than open the category.
            data = new DataPopUp(0, " " + title, object.getCountSub() > 0 ? R.drawable.ic_next_dark : 0, object.getCategoryId());
            list.add(data);
        }

        if (page < 5)
            listView.setBackgroundResource(R.drawable.bg_top_arrow_left);
        else
            listView.setBackgroundResource(R.drawable.bg_top_arrow_right);

        adapterListCaseActionBar.resetAdapter(list);
        adapterListCaseActionBar.SetOnItemClickListener(this);

        popup.setOnDismissListener(this);
        popup.setContentView(layout);
        // Set content width and height
        popup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width is 300 dp converted to pixels. Focusable together with a non-null background lets
        // back or an outside touch dismiss the window, which triggers onDismiss.
        popup.setWidth((int) ShelfManager.convertDpToPixel(300));
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Show anchored to button
        popup.showAsDropDown(anchorView);

    }

    private void displayPopupSubWindow(final View anchorView, ArrayList<CategoryObject> subCateList) {
        if (subPopup != null) {
            subPopup.dismiss();
        }

        subPopup = new PopupWindow(context);

        DataPopUp data;
        ArrayList<DataPopUp> list = new ArrayList<>();

        // The first row carries category 0 and acts as the back entry.
        data = new DataPopUp(R.drawable.ic_back_violet, "กลับ", 0);
        list.add(data);

        for (CategoryObject object : subCateList) {

            String title;

            if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")) {
                title = object.getCategoryNameEN();
                if (title == null)
                    title = object.getCategoryNameTH();
                else if (title.equals(""))
                    title = object.getCategoryNameTH();
            } else {
                title = object.getCategoryNameTH();
            }

            data = new DataPopUp(0, " " + title, 0, object.getCategoryId());
            list.add(data);
        }

        // Unlike the main popup, each subcategory popup inflates its own layout and adapter.
        View layout = inflater.inflate(R.layout.custom_list_popup, null);
        ListView listView = (ListView) layout.findViewById(R.id.listview);

        if (page < 5)
            listView.setBackgroundResource(R.drawable.bg_top_arrow_left);
        else
            listView.setBackgroundResource(R.drawable.bg_top_arrow_right);

        final AdapterListCaseActionBar adapterListCaseActionBar = new AdapterListCaseActionBar(list, context);
        adapterListCaseActionBar.setPaddingView(5);
        listView.setAdapter(adapterListCaseActionBar);
        adapterListCaseActionBar.SetOnItemClickListener(new AdapterListCaseActionBar.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                DataPopUp dataPopUp = (DataPopUp) adapterListCaseActionBar.getItem(position);
                int cateId = dataPopUp.getCategoryId();
                // touch is set before dismiss so the listener below does not restore the tab
                // highlight.
                touch = true;
                subPopup.dismiss();
                // First row is the "back" entry that reopens the parent list
                if (position == 0) {
                    displayPopupWindow(anchorView, cateList);
                } else {
                    setFragmentPage(page, cateId, dataPopUp.getName());
                }
            }
        });

        subPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Same rule as onDismiss: a dismissal without a chosen row re-highlights the tab
                // of the pager's current page.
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
        // Set content width and height
        subPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        subPopup.setWidth((int) ShelfManager.convertDpToPixel(300));
        subPopup.setOutsideTouchable(false);
        subPopup.setFocusable(true);
        subPopup.setBackgroundDrawable(new BitmapDrawable());
        // Show anchored to button
        subPopup.showAsDropDown(anchorView);

    }

    /**
     * Accepts button numbers 1 to 5; any other number is ignored. The boxed category id in the tag
     * is read back by onClick.
     */
    public void setTextBtn(int btnNumber, String btnName, int categoryId) {
        switch (btnNumber) {
            case 1:
                btnF1.setText(btnName);
                btnF1.setTag(categoryId);
                break;
            case 2:
                btnF2.setText(btnName);
                btnF2.setTag(categoryId);
                break;
            case 3:
                btnF3.setText(btnName);
                btnF3.setTag(categoryId);
                break;
            case 4:
                btnF4.setText(btnName);
                btnF4.setTag(categoryId);
                break;
            case 5:
                btnF5.setText(btnName);
                btnF5.setTag(categoryId);
                break;
        }
    }

    /**
     * Menu entry i goes to button i + 1, so entries past the fifth have no effect. isFirst is
     * cleared only when index 0 is reached, which means when the menu is non-empty.
     */
    void setMenuList() {
        if (menuList != null) {
            for (int i = 0; i < menuList.size(); i++) {
                if (isFirst) {
                    if (i == 0) {
                        isFirst = false;
                    }

                }
                String title;

                if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")) {
                    title = menuList.get(i).getCategoryNameEN();
                    if (title == null)
                        title = menuList.get(i).getCategoryNameTH();
                    else if (title.equals(""))
                        title = menuList.get(i).getCategoryNameTH();
                } else {
                    title = menuList.get(i).getCategoryNameTH();
                }

                setTextBtn(i + 1, title, menuList.get(i).getCategoryId());
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the menu and page survive recreation; open popups do not, since onStop dismisses
        // them.
        outState.putParcelableArrayList(MENU_LIST, menuList);
        outState.putInt(PAGE, page);
    }

    @Override
    public void onStop() {
        super.onStop();

        // These dismissals leave touch false, so the dismiss listeners re-highlight the current
        // page's tab.
        if (popup != null)
            popup.dismiss();
        if (subPopup != null)
            subPopup.dismiss();

    }

    /**
     * A row without the next icon is a leaf: its category opens on the current page. A row with
     * the icon requests its children with checkParent false, anchored at the saved tab.
     * onCateSuccess then opens the subcategory popup.
     */
    @Override
    public void onItemClick(View v, int position) {
        DataPopUp dataPopUp = (DataPopUp) listView.getItemAtPosition(position);
        int cateId = dataPopUp.getCategoryId();
        if (dataPopUp.getImageRight() == 0) {
            touch = true;
            popup.dismiss();
            setFragmentPage(page, cateId, dataPopUp.getName());
        } else {
            presenter.getCategoryList(cateId, anchorView, false);
            touch = true;
            popup.dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // A dismissal without a choice, by back, outside touch or onStop, re-highlights the tab of
        // the pager's current page. For example, while on page 1, tapping the fourth tab and then
        // closing its popup highlights the second tab again. After a choice, touch is reset for
        // the next popup.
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
        // Retries the whole load as on first display.
        containerView.setVisibility(View.GONE);
        initView();

    }

    @Override
    public void onCateSuccess(ArrayList<CategoryObject> cateList, View view, boolean checkParent) {
        // Results that arrive after the fragment has left its activity are dropped.
        if (isAdded()) {
            if (checkParent) {
                this.cateList = cateList;
                // An empty list means the tapped tab has no children, so its category opens
                // directly using the tab's tag and text. view must be that Button, as it is when
                // the request came from onClick.
                if (cateList.size() > 0) {
                    displayPopupWindow(view, this.cateList);
                } else {
                    Button viewBtn = (Button) view;
                    setFragmentPage(page, (Integer) view.getTag(), viewBtn.getText().toString());
                }
            } else {
                // checkParent false marks a subcategory request made from onItemClick.
                subCateList = cateList;
                displayPopupSubWindow(view, subCateList);
            }
        }
    }

    @Override
    public void onMenuSuccess(ArrayList menu) {
        // The list is kept even when empty or not added. With an empty menu the progress view
        // stays up and the tabs stay hidden.
        menuList = menu;
        if (isAdded() && menu.size() > 0) {
            progressView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
            setMenuList();
        }
    }

    @Override
    public void onFirstTypeBooksSuccess(CategoryObject cate) {
        if (isAdded()) {
            // Always opens on page 0 and uses the Thai name, whatever the locale.
            setFragmentPage(0, cate.getCategoryId(), cate.getCategoryNameTH());
        }
    }
}
