/*
 * Builds the main shelf screen: six tab buttons above a ViewPager, driven by a presenter whose
 * results come back through the listener callbacks implemented here. The fragment first needs a
 * menu list. It comes from saved state or from presenter.getMenuList; each entry labels one of
 * buttons three to five and stores its category id as that button's tag. Tapping a tagged button
 * fetches its categories into a dropdown popup. An entry with subcategories fetches again and
 * opens a second popup, and a leaf entry calls setFragmentPage with the current _page. The touch
 * flag tells the dismiss listeners whether a popup closed because of a choice; if it did not, they
 * restore the tab highlight.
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
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Adapter.AdapterListCaseActionBar;
import com.telravan.pdf.ibooktest.Adapter.PagerAdapterMainShelf;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataPopUp;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.MainFragmentPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.MenuListObject;
import com.telravan.pdf.ibooktest.util.ShelfManager;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainFragment extends Fragment implements View.OnClickListener,
        MainFragmentPresenter.MainFragmentPresenterListener, PopupWindow.OnDismissListener,
        ReconnectFragment.ReconnectListener, AdapterListCaseActionBar.OnItemClickListener {
    /**
     * Bundle key for the menu list, written in onSaveInstanceState and read back in onCreate.
     */
    private static String MENU_LIST = "menulist";
    /**
     * Bundle key for _page, saved and restored together with the menu list.
     */
    private static String PAGE = "page";
    private View view = null;
    private FragmentManager fragmentManager;
    private ViewPager viewPager;
    private ArrayList<MenuListObject> menuList;
    private PagerAdapterMainShelf pagerAdapterMainShelf;
    private FrameLayout progressView;
    private LinearLayout tabs;
    private View containerView;
    private Button btnF1, btnF2, btnF3, btnF4, btnF5, btnF6;
    private SharedPreferences sharedPreferences;
    /**
     * Static, so one top-level popup is shared by every instance of this fragment;
     * displayPopupWindow dismisses the previous one before building a new one, and onStop
     * dismisses it.
     */
    private static PopupWindow popup;
    /**
     * Static like popup; holds the subcategory popup that displayPopupSubWindow replaces each time
     * it opens.
     */
    private static PopupWindow subPopup;
    /**
     * Last top-level category list received, kept so the back entry of the subcategory popup can
     * reopen the parent popup without a new request.
     */
    private ArrayList<CategoryObject> cateList;
    private ArrayList<CategoryObject> subCateList;
    private ProgressDialog mProgressDialog;
    private MainFragmentPresenter presenter;
    private Context context;
    private LayoutInflater inflater;
    private ListView listView;
    private View layout;
    private AdapterListCaseActionBar adapterListCaseActionBar;
    /**
     * Index of the selected tab, 0 to 5, matching btnF1 to btnF6; it is the pager page passed to
     * setFragmentPage and it picks the arrow side of the popup backgrounds.
     */
    private int _page = 0;
    /**
     * Set to true just before a popup is dismissed because of a list choice, so the dismiss
     * listener skips the highlight restore and only clears the flag.
     */
    private boolean touch = false;
    /**
     * Button the top-level popup hangs from; onItemClick reuses it as the anchor for the
     * subcategory request, so the second popup opens in the same place.
     */
    private View anchorView;

    public MainFragment() {
        // Required empty public constructor
    }

    public static MainFragment newInstance() {
        MainFragment mainFragment = new MainFragment();
        return mainFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the shared display metrics density with GlobalValue.DENSITY, which affects
        // dp-based sizes computed from these resources after this point.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        setHasOptionsMenu(true);
        menuList = new ArrayList<MenuListObject>();
        fragmentManager = getChildFragmentManager();
        context = getActivity();
        // A restored menu list replaces the empty one, so initView can fill the buttons directly
        // instead of asking the presenter again.
        if (savedInstanceState != null) {
            menuList = savedInstanceState.getParcelableArrayList(MENU_LIST);
            _page = savedInstanceState.getInt(PAGE);
        }
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        changeActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is created per view, so callbacks are wired to this fragment before
        // initView may start a request.
        presenter = new MainFragmentPresenter(this);
        view = inflater.inflate(R.layout.fragment_main, container, false);
        view.setTag(view);
        containerView = view.findViewById(R.id.container);
        tabs = (LinearLayout) view.findViewById(R.id.tabs);
        progressView = (FrameLayout) view.findViewById(R.id.progress_view);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        // The adapter gets the child fragment manager from onCreate, so its page fragments are
        // owned by this fragment rather than the activity.
        pagerAdapterMainShelf = new PagerAdapterMainShelf(fragmentManager, viewPager);
        viewPager.setAdapter(pagerAdapterMainShelf);
        // Popup content for top-level categories is inflated once here; displayPopupWindow only
        // resets the adapter's list on each display.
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
        // Reapplies the highlight for a restored _page; on a fresh start _page is 0, so btnF1 is
        // selected.
        changeBgBtnOnPage(_page);
        initView();
        // The custom font is applied to the whole view tree only from Lollipop upward; setTextBold
        // still loads the same font for the six buttons on every version.
        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, typeface, false);
        }
        return view;
    }

    /**
     * Hides the reconnect container and chooses between showing cached menu data and requesting
     * it. With a non-empty list the buttons are labelled and the pager is set up at once.
     * Otherwise the progress view is shown until returnMenu or onMenuFail arrives.
     */
    void initView() {
        containerView.setVisibility(View.GONE);
        if (!menuList.isEmpty()) {
            viewPager.setVisibility(View.VISIBLE);
            tabs.setVisibility(View.VISIBLE);
            setMenuList();
            initPager();
        } else {
            progressView.setVisibility(View.VISIBLE);
            presenter.getMenuList(1, 3);
        }
    }

    /**
     * Guarded because returnMenu may call this through a path where the adapter has not been
     * created.
     */
    void initPager() {
        if (pagerAdapterMainShelf != null) {
            pagerAdapterMainShelf.setPager();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        ((MainActivity) getActivity()).changeActionBar();
    }

    /**
     * F1, F2 and F6 switch page directly with category 0 and no title. F3 to F5 act only after
     * setMenuList has tagged them; they request that category's children and show a blocking
     * spinner until returnCategoryList or resultFail. The tapped button is highlighted at once,
     * before any data arrives.
     */
    @Override
    public void onClick(View v) {
        if (v == btnF1) {
            _page = 0;
            setFragmentPage(_page, 0, null);
        } else if (v == btnF2) {
            _page = 1;
            setFragmentPage(_page, 0, null);
        } else if (v == btnF3) {
            _page = 2;
            if (btnF3.getTag() != null) {
                presenter.getCategoryList((Integer) btnF3.getTag(), btnF3, true);
                showProgressDialog();
            }
        } else if (v == btnF4) {
            _page = 3;
            if (btnF4.getTag() != null) {
                presenter.getCategoryList((Integer) btnF4.getTag(), btnF4, true);
                showProgressDialog();
            }
        } else if (v == btnF5) {
            _page = 4;
            if (btnF5.getTag() != null) {
                presenter.getCategoryList((Integer) btnF5.getTag(), btnF5, true);
                showProgressDialog();
            }
        } else if (v == btnF6) {
            _page = 5;
            setFragmentPage(_page, 0, null);
        }
        setBtnBg(v);
    }

    /**
     * Maps a page index to its button, for example page 3 to btnF4; indexes outside 0 to 5 leave
     * all backgrounds unchanged.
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
     * All six backgrounds are reset first so that only the given view ends up with the selected
     * background, whatever was highlighted before.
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

    /**
     * Loads the font asset again on each call and makes only the given view bold; the cast
     * requires one of the six buttons or another Button.
     */
    void setTextBold(View v) {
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
     * The pager moves first, then the adapter receives the category for that page; callers use
     * categoryId 0 and a null title for the fixed tabs.
     */
    public void setFragmentPage(int page, int categoryId, String title) {
        viewPager.setCurrentItem(page);
        pagerAdapterMainShelf.setCategory(page, categoryId, title);
    }

    /**
     * Builds and shows the top-level category dropdown under the given button.
     */
    private void displayPopupWindow(View anchorView, ArrayList<CategoryObject> cateList) {
        if (popup != null) {
            popup.dismiss();
        }
        popup = new PopupWindow();
        ArrayList<DataPopUp> list = new ArrayList<DataPopUp>();
        this.anchorView = anchorView;
        // With locale "en" the English name is used and falls back to the Thai name when it is
        // null or empty; any other locale, including the default "th", uses the Thai name.
        // Example: EN "" and TH "x" give the title " x".
        for (CategoryObject object : cateList) {
            String title = "";
            if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")) {
                title = object.getCategoryNameEN();
                if (title == null) {
                    title = object.getCategoryNameTH();
                } else if (title.equals("")) {
                    title = object.getCategoryNameTH();
                }
            } else {
                title = object.getCategoryNameTH();
            }
            // Categories with subcategories get an arrow icon on the right
            list.add(new DataPopUp(0, " " + title, object.getCountSub() > 0 ? R.drawable.ic_next_dark : 0, object.getCategoryId()));
        }
        // Pages 0 to 4 get a background with the arrow on the left; page 5, the right-most button,
        // gets the arrow on the right.
        if (_page < 5) {
            listView.setBackgroundResource(R.drawable.bg_top_arrow_left);
        } else {
            listView.setBackgroundResource(R.drawable.bg_top_arrow_right);
        }
        adapterListCaseActionBar.resetAdapter(list);
        // Registers this fragment as item listener, so choices arrive in onItemClick below.
        adapterListCaseActionBar.SetOnItemClickListener(this);
        popup.setOnDismissListener(this);
        popup.setContentView(layout);
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        popup.setWidth((int) ShelfManager.convertDpToPixel(300.0F));
        popup.setOutsideTouchable(false);
        popup.setFocusable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.showAsDropDown(anchorView);
    }

    /**
     * A new non-cancelable dialog is created on every call and overwrites the stored reference;
     * only dismissProgressDialog closes it.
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
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Adjusts the activity's custom action bar view for this screen: title, logo and which buttons
     * are visible.
     */
    public void changeActionBar() {
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        View view = mActionBar.getCustomView();
        TextView textView = (TextView) view.findViewById(R.id.title_text);
        String titleText = getResources().getString(R.string.action_mainShelf);
        int screenWidth = ShelfManager.getDisplaymetrics(getActivity()).widthPixels;
        // Below 350 dp of screen width a fixed part of the title is replaced by a single short
        // mark so the title fits.
        if (ShelfManager.convertPixelToDp(screenWidth) < 350.0F) {
            titleText = titleText.replace("บัญชีกลาง", "ฯ");
        }
        textView.setText(titleText);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_logo_mini_white);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        ImageButton imageButtonSearch = (ImageButton) view.findViewById(R.id.btn_search);
        ImageButton imageButtonMenu = (ImageButton) view.findViewById(R.id.btn_menu);
        ImageButton imageButtonAdvanceSearch = (ImageButton) view.findViewById(R.id.btn_advanceSearch);
        Button btnSave = (Button) view.findViewById(R.id.btn_save);
        imageButtonMenu.setVisibility(View.VISIBLE);
        btnSave.setVisibility(View.GONE);
        imageButtonAdvanceSearch.setVisibility(View.VISIBLE);
        imageButtonSearch.setVisibility(View.VISIBLE);
        mActionBar.setCustomView(view);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Uses reflection to null the child fragment manager field declared in the support
        // Fragment class. A missing or inaccessible field is rethrown as a RuntimeException, so
        // the detach fails loudly.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the subcategory dropdown; unlike the top-level popup it inflates a fresh layout and
     * adapter on every call.
     */
    private void displayPopupSubWindow(View anchorView, ArrayList<CategoryObject> subCateList) {
        if (subPopup != null) {
            subPopup.dismiss();
        }
        subPopup = new PopupWindow(context);
        ArrayList<DataPopUp> list = new ArrayList<DataPopUp>();
        // Position 0 is always this back entry, which the item listener treats as a return to the
        // parent list.
        list.add(new DataPopUp(R.drawable.ic_back_violet, "กลับ", 0));
        for (CategoryObject object : subCateList) {
            String title = "";
            if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")) {
                title = object.getCategoryNameEN();
                if (title == null) {
                    title = object.getCategoryNameTH();
                } else if (title.equals("")) {
                    title = object.getCategoryNameTH();
                }
            } else {
                title = object.getCategoryNameTH();
            }
            list.add(new DataPopUp(0, " " + title, 0, object.getCategoryId()));
        }
        View layout = this.inflater.inflate(R.layout.custom_list_popup, null);
        ListView listView = (ListView) layout.findViewById(R.id.listview);
        // Same arrow-side rule as the top-level popup, so both popups line up under the same
        // button.
        if (_page < 5) {
            listView.setBackgroundResource(R.drawable.bg_top_arrow_left);
        } else {
            listView.setBackgroundResource(R.drawable.bg_top_arrow_right);
        }
        final AdapterListCaseActionBar adapterListCaseActionBar = new AdapterListCaseActionBar(list, context);
        adapterListCaseActionBar.setPaddingView(5);
        listView.setAdapter(adapterListCaseActionBar);
        adapterListCaseActionBar.SetOnItemClickListener(new AdapterListCaseActionBar.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                // Reads from the adapter created in this call, not the shared top-level adapter.
                DataPopUp dataPopUp = (DataPopUp) adapterListCaseActionBar.getItem(position);
                int cateId = dataPopUp.getCategoryId();
                String title = dataPopUp.getName();
                touch = true;
                // touch is set before dismissing, so the dismiss listener below keeps the current
                // highlight instead of restoring it.
                subPopup.dismiss();
                // The first entry goes back to the parent category list
                if (position == 0) {
                    displayPopupWindow(anchorView, cateList);
                } else {
                    // The title passed on includes the leading space added when the list was
                    // built.
                    setFragmentPage(_page, cateId, title);
                }
            }
        });

        subPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // When closed without a choice, for example by the back key, the highlight returns
                // to the button of the page actually shown, which can differ from the tapped
                // button.
                if (!touch) {
                    System.out.println("Dissmis");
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
        subPopup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        subPopup.setWidth((int) ShelfManager.convertDpToPixel(300.0F));
        subPopup.setOutsideTouchable(false);
        subPopup.setFocusable(true);
        subPopup.setBackgroundDrawable(new BitmapDrawable());
        subPopup.showAsDropDown(anchorView);
    }

    /**
     * Labels and tags buttons 1 to 5; any other number is ignored, so btnF6 is never relabelled
     * here. With setMenuList offsets, a fourth menu entry maps to 7 and changes nothing.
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

    @Override
    public void returnMenu(ArrayList<MenuListObject> menuList) {
        this.menuList = menuList;
        Log.d(String.valueOf(getClass()), "resultSuccess : " + menuList);
        if (isAdded()) {
            setMenuList();
            initPager();
            tabs.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onMenuFail() {
        if (isAdded()) {
            progressView.setVisibility(View.GONE);
            containerView.setVisibility(View.VISIBLE);
            ReconnectFragment reconnectFragment = ReconnectFragment.newInstance();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container, reconnectFragment);
            transaction.commit();
        }
    }

    void setMenuList() {
        if (menuList != null) {
            // Entry i labels button i + 3, so entries 0, 1 and 2 go to btnF3, btnF4 and btnF5, and
            // the category id in each tag becomes what onClick requests.
            for (int i = 0; i < menuList.size(); i++) {
                String title = "";
                if (sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")) {
                    title = menuList.get(i).getCategoryNameEN();
                    if (title == null) {
                        title = menuList.get(i).getCategoryNameTH();
                    } else if (title.equals("")) {
                        title = menuList.get(i).getCategoryNameTH();
                    }
                } else {
                    title = menuList.get(i).getCategoryNameTH();
                }
                // Menu entries fill the buttons starting from the third one
                setTextBtn((i + 3), title, menuList.get(i).getCategoryId());
            }
        }
    }

    @Override
    public void resultFail(String result) {
        dismissProgressDialog();
        Log.e(getClass().getSimpleName(), result);
    }

    @Override
    public void onFirstTypeBooksSuccess(CategoryObject cate) {

    }

    @Override
    public void returnCategoryList(ArrayList<CategoryObject> cateList, View view, boolean checkParent) {
        // Dismissed before the isAdded check, so the spinner closes even if the fragment was
        // removed while the request ran.
        dismissProgressDialog();
        if (isAdded()) {
            if (checkParent) {
                this.cateList = cateList;
                if (cateList.size() > 0) {
                    displayPopupWindow(view, this.cateList);
                } else {
                    Button viewBtn = (Button) view;
                    setFragmentPage(_page, (Integer) view.getTag(), viewBtn.getText().toString());
                }
            } else {
                subCateList = cateList;
                displayPopupSubWindow(view, subCateList);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides any open soft keyboard, using the window token of this fragment's root view.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the restore in onCreate; storing _page lets changeBgBtnOnPage reselect the
        // same tab.
        outState.putParcelableArrayList(MENU_LIST, menuList);
        outState.putInt(PAGE, _page);
    }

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
    public void onItemClick(View v, int position) {
        DataPopUp dataPopUp = (DataPopUp) listView.getItemAtPosition(position);
        int cateId = dataPopUp.getCategoryId();
        String title = dataPopUp.getName();
        if (dataPopUp.getImageRight() == 0) {
            touch = true;
            popup.dismiss();
            setFragmentPage(_page, cateId, title);
        } else {
            presenter.getCategoryList(cateId, anchorView, false);
            // Set before dismissing so onDismiss keeps the tapped button highlighted while the
            // subcategory popup loads.
            touch = true;
            popup.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes both popups so they do not stay attached to a window that is no longer visible.
        if (popup != null)
            popup.dismiss();
        if (subPopup != null)
            subPopup.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onReconnect() {
        containerView.setVisibility(View.GONE);
        initView();
    }

}
