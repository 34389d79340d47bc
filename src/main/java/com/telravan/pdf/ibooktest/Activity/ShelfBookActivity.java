/*
 * Shows the books of one category in a grid and lets the user open, download or remove them.
 * onCreate reads the intent extras, asks ShelfBookActivityPresenter for the matching list, and
 * wires one of two adapters: a my-shelf adapter with download and delete, or an online adapter
 * that fetches a document's detail. The presenter answers through the listener callbacks below,
 * which refill the shared listBook or open the detail dialog. Deletion runs in order: item click,
 * then a confirm dialog, then OnDialogDismiss, then the presenter delete and adapter removal.
 * listBook, isMyShelf, categoryName and documentDetail are written to the saved-state bundle so a
 * recreated activity can redraw without reloading.
 */
package com.telravan.pdf.ibooktest.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Adapter.AdapterGridview;
import com.telravan.pdf.ibooktest.Adapter.AdapterGridviewMyShelf;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Fragment.AlertDialogConfirmFragment;
import com.telravan.pdf.ibooktest.Fragment.DialogAdvanceSearchFragment;
import com.telravan.pdf.ibooktest.Fragment.DialogBookFragment;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.ShelfBookActivityPresenter;
import com.telravan.pdf.ibooktest.restful.DownloadManager;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;

import java.util.ArrayList;
import java.util.Locale;

public class ShelfBookActivity extends ActionBarActivity implements ShelfBookActivityPresenter.ShelfBookActivityPresenterListener,
        AlertDialogConfirmFragment.OnDialogDismiss {

    /**
     * Bundle keys used by onSaveInstanceState to store the list, the shelf flag, the title and the
     * last fetched detail; onCreate reads back the first three.
     */
    private static final String ARR_BOOK = "param1";
    private static final String PARENT_FRAGMENT = "param2";
    private static final String CATEGORY_NAME = "param3";
    private static final String DETAIL_DOC= "docDetail";

    ProgressDialog mProgressDialog;

    GridView gridViewBookShelf;
    AdapterGridviewMyShelf adapterMyShelf;
    AdapterGridview adapter;

    LayoutInflater inflater;
    Intent intent;
    ArrayList listBook;
    DocumentObject documentDetail;
    Context context;
    Boolean isMyShelf;

    FragmentManager fragmentManager;

    LinearLayout layout_head;
    Button btn_close;
    RelativeLayout layoutActivity;

    private int columnNumber;

    int cateId;
    String categoryName;
    // presenter
    ShelfBookActivityPresenter presenter;

    /**
     * Values of the "page" intent extra that pick which presenter request onCreate makes.
     */
    public static final int FragmentNew = 0;
    public static final int FragmentFavorite = 1;
    public static final int FragmentOtherCate = 2;

    int statePage;

    SharedPreferences sharedPreferences;
    String locale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = getLayoutInflater();
        intent = getIntent();
        context = this;
        fragmentManager = getSupportFragmentManager();

        setContentView(R.layout.activity_shelf_book);
        // Overwrites the density in the shared display metrics, so later dp-to-pixel conversions
        // made through these resources use GlobalValue.DENSITY.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;

        layoutActivity = (RelativeLayout) findViewById(R.id.layoutActivity);

        listBook = new ArrayList();

        presenter = new ShelfBookActivityPresenter(this);

        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES,
                Context.MODE_PRIVATE);
        locale = sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE,"th");

        // matches() tests the whole string, so only a stored value of exactly "en" selects
        // English; the default "th" and any other value select Thai.
        if(locale.matches("en")) {
            changeLanguage(false);
        }
        else {
            changeLanguage(true);
        }


        // A fresh start loads data from the presenter, while a recreation takes the list straight
        // from the bundle and makes no request.
        if (savedInstanceState == null) {

            cateId = intent.getIntExtra("categoryId", 0);
            Log.e(getClass().getSimpleName(), "categoryId :: " + cateId);
            isMyShelf = intent.getBooleanExtra("parentFragmentName", false);
            categoryName = intent.getStringExtra("categoryName");

            // If the "page" extra is missing, the default FragmentOtherCate is used; a value
            // outside 0–2 makes no request and leaves the grid empty.
            statePage = intent.getIntExtra("page", FragmentOtherCate);
            Log.e(getClass().getSimpleName(), "Page :: " + statePage);


            if (statePage == FragmentOtherCate) {
                // Only the category page tells offline from online; the new and hot requests are
                // always sent with the arguments 1 and 20.
                if (isMyShelf) {
                    presenter.getDocumentListByCategoryIdOffline(cateId);
                } else {
                    presenter.getDocumentListByCategoryId(cateId);
                }
            }
            else if (statePage == FragmentNew) {
                presenter.getNewDocumentListByCategoryId(cateId,1,20);
            }
            else if (statePage == FragmentFavorite) {
                presenter.getHotDocumentListByCategoryId(cateId,1,20);
            }
        }
        else {
            listBook = savedInstanceState.getParcelableArrayList(ARR_BOOK);
            isMyShelf = savedInstanceState.getBoolean(PARENT_FRAGMENT);
            categoryName = savedInstanceState.getString(CATEGORY_NAME);
        }

        gridViewBookShelf = (GridView) findViewById(R.id.gridView_shelf_book);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;
        // A wider-than-tall screen counts as landscape, so 1920×1080 gets BOOKS_LANDSCAPE columns;
        // a square screen falls to BOOKS_PORTRAIT.
        if (width > height) {
            columnNumber = GlobalValue.BOOKS_LANDSCAPE;
        } else {
            columnNumber = GlobalValue.BOOKS_PORTRAIT;
        }

        gridViewBookShelf.setNumColumns(columnNumber);

        // The mode chosen here must match onDocumentSuccess, which resets adapterMyShelf or
        // adapter according to the same isMyShelf flag.
        if (isMyShelf) {
            btn_close = (Button) findViewById(R.id.btn_close);
            layout_head = (LinearLayout) findViewById(R.id.layout_head);

            if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
                Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
                FontOverride.setAppFont(layout_head, typeface, false);
            }

            adapterMyShelf = new AdapterGridviewMyShelf(context, listBook);
            adapterMyShelf.SetOnLongClickListener(new AdapterGridviewMyShelf.OnLongClickListener() {
                @Override
                public void onLongClick(View v, int position) {

                    // A long press turns on the adapter's long-click mode and shows the header
                    // bar. Each press replaces the close button's listener; that listener hides
                    // the header and turns the mode off again.
                    adapterMyShelf.setIsLongClick(true);
                    adapterMyShelf.notifyChanged();

                    layout_head.setVisibility(View.VISIBLE);
                    btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            layout_head.setVisibility(View.GONE);
                            adapterMyShelf.setIsLongClick(false);
                            adapterMyShelf.notifyChanged();
                        }
                    });

                }
            });

            adapterMyShelf.SetOnItemClickListener(new AdapterGridviewMyShelf.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                    // Views tagged "btnDelete" ask for confirmation before deleting. The position
                    // goes into the dialog so OnDialogDismiss can find the same item later.
                    if(v.getTag() == "btnDelete"){
                        DataBook dataBook = (DataBook) adapterMyShelf.getItem(position);
                        String title = getResources().getString(R.string.confirm_delete_data);
                        String data = "ต้องการลบ \""+dataBook.getNameBook()+"\" ออกจากชั้นหนังสือของคุณหรือไม่" ;
                        showDialog(title, data, position);

                    }
                    else {

                        DataBook data = (DataBook) adapterMyShelf.getItem(position);

                        // Any other tap on a shelf item is passed to the shared DownloadManager,
                        // which decides what to do with the book.
                        DownloadManager downloadManager = DownloadManager.getDownloadManager();
                        downloadManager.checkDownload(ShelfBookActivity.this,data);
                    }

                }
            });

            gridViewBookShelf.setAdapter(adapterMyShelf);

        } else {
            adapter = new AdapterGridview(context, listBook);
            adapter.SetOnItemClickListener(new AdapterGridview.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // Starts the detail request, then shows a non-cancelable spinner;
                    // getDocumentDetail or the matching getDocumentFail message closes it.
                    DataBook dataBook = (DataBook) gridViewBookShelf.getItemAtPosition(position);
                    presenter.getDocumentDetail(dataBook.getBookId());
                    showProgressDialog();
                }
            });
            gridViewBookShelf.setAdapter(adapter);
        }


    }


    /**
     * Replaces the resource configuration with a bare one that holds only the chosen locale, so
     * strings loaded afterwards come from Thai or English resources.
     */
    void changeLanguage(boolean useThai) {
        Configuration config = new Configuration();
        if (useThai) {
            config.locale = new Locale("th");
        }
        else {
            config.locale = Locale.ENGLISH;
        }
        getResources().updateConfiguration(config, null);
    }

    void showDialog(String title, String data, int position) {
        // Registers this activity as the dismiss listener, so the user's choice comes back through
        // OnDialogDismiss.
        AlertDialogConfirmFragment newFragment = AlertDialogConfirmFragment.newInstance(title, data, position);
        newFragment.setOnDialogDismiss(this);
        newFragment.show(getSupportFragmentManager(), "AlertDialogConfirmFragment");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated; the call only installs the custom action bar, and returning true
        // tells the system to show it.
        changeActionBar();
        return true;
    }

    public void changeActionBar() {

        ActionBar mActionBar = getSupportActionBar();

        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);

        // Inflates the shared custom bar layout with no parent, then hides the menu button, shows
        // the back button and wires search to this screen.
        View actionBarView = inflater.inflate(R.layout.custom_action_bar, null);

        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {

            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) actionBarView, typeface,false);

        }

        TextView titleActionBar = (TextView) actionBarView.findViewById(R.id.title_text);
        String childText = categoryName;
        Log.e(getClass().getSimpleName(), "---" + childText);
        // The category title is shown with a leading space, and any compound drawables from the
        // layout are removed.
        titleActionBar.setText(" " + childText);
        titleActionBar.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        final EditText editSearch = (EditText) actionBarView.findViewById(R.id.editSearch);

        ImageButton imageButton = (ImageButton) actionBarView.findViewById(R.id.btn_menu);
        imageButton.setVisibility(View.GONE);

        final ImageButton imageButtonSearch = (ImageButton) actionBarView.findViewById(R.id.btn_search);
        imageButtonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageButtonSearch.setVisibility(View.GONE);
                editSearch.setVisibility(View.VISIBLE);

                // The key listener is registered only after the search icon is tapped. Pressing
                // Enter hides the keyboard and opens ResultSearchActivity for a result, passing
                // the typed text and this screen's shelf flag.
                editSearch.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {

                        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                                (keyCode == KeyEvent.KEYCODE_ENTER)) {

                            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editSearch.getWindowToken(), 0);

                            Intent intent = new Intent(context, ResultSearchActivity.class);
                            intent.putExtra("keySearch", editSearch.getText().toString());
                            intent.putExtra("parentFragmentName", isMyShelf);
                            ((Activity) context).startActivityForResult(intent, GlobalValue.RESULTSEARCHACTIVITY);
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

        ImageButton imageButtonAdvanceSearch = (ImageButton) actionBarView.findViewById(R.id.btn_advanceSearch);
        imageButtonAdvanceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DialogAdvanceSearchFragment dialogAdvanceSearchFragment = new DialogAdvanceSearchFragment();
                dialogAdvanceSearchFragment.show(fragmentManager, "DialogAdvanceSearchFragment");

            }
        });

        // Tapping the bar or the activity background closes the search field and brings back the
        // search icon.
        actionBarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageButtonSearch.setVisibility(View.VISIBLE);
                editSearch.setVisibility(View.GONE);

            }
        });

        layoutActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                imageButtonSearch.setVisibility(View.VISIBLE);
                editSearch.setVisibility(View.GONE);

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

        // MATCH_PARENT in both directions lets the custom view fill the whole action bar.
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mActionBar.setCustomView(actionBarView, layoutParams);
        mActionBar.setDisplayShowCustomEnabled(true);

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

    // Show a progress dialog while the document detail is loading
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
        // The dialog exists only after a grid tap, so a callback that arrives earlier must not
        // dismiss a null dialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public void showDialogBookFragment(DocumentObject documentObject) {

        // The fetched detail goes into a new DialogBookFragment, which is shown through the
        // support fragment manager.
        DialogBookFragment dFragment = new DialogBookFragment();

        dFragment.setDocumentObject(documentObject);
        // Show DialogBookFragment
        dFragment.show(fragmentManager, "DialogBookFragment");

    }

    @Override
    public void onDocumentSuccess(ArrayList<DataBook> documentList) {
        // Replaces the list reference used by onSaveInstanceState and pushes the new list into
        // whichever adapter this mode created.
        listBook = documentList;

        if (isMyShelf) {
            adapterMyShelf.resetAdapter(listBook);
        } else {
            adapter.resetAdapter(listBook);
        }
    }

    @Override
    public void getDocumentDetail(DocumentObject documentObject) {

        // The spinner is closed even when the result is null; a null result opens no dialog.
        dismissProgressDialog();

        if (documentObject != null) {
            // open DialogBookFragment
            documentDetail = documentObject;
            showDialogBookFragment(documentObject);

        }
    }

    @Override
    public void getDocumentFail(String result) {

        // Only this exact failure text closes the spinner, since it is the one tied to a detail
        // request; other failures are just logged.
        if(result.equals("get DocumentDetail Fail Please Try Again !!!")) {

            dismissProgressDialog();

        }

        Log.e(String.valueOf(getClass()), result);

    }

    @Override
    public void onDeleteSuccess() {
        Log.e(String.valueOf(getClass()), "Delete Finish !! ");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putParcelableArrayList(ARR_BOOK, listBook);
        outState.putBoolean(PARENT_FRAGMENT, isMyShelf);
        outState.putString(CATEGORY_NAME, categoryName);
        outState.putParcelable(DETAIL_DOC,documentDetail);

    }

    @Override
    public void OnDialogDismiss(int yesNo, int position) {

        // Only the yes button deletes. The item is read before deleteBook removes it, so the
        // presenter gets the book id of the row the user confirmed.
        if (yesNo == R.string.yes) {
            DataBook dataBook = (DataBook) adapterMyShelf.getItem(position);
            presenter.deleteDocument(dataBook.getBookId());
            adapterMyShelf.deleteBook(position);
        }
    }


}
