/*
 * Shows a grid of books for one category in one of three modes, chosen by the factory method used:
 * an online shelf, an online favourites shelf, or an offline "my shelf" of local items. Loading
 * goes through MagazinePresenter, which calls back through the MagazineView methods
 * (getMagazineSuccess, getMagazineDetail, getMagazineFail, onDeleteSuccess) to fill the adapter,
 * open a detail dialog or stop the spinners. Otto bus events, swipe-to-refresh and setCategory all
 * re-run the load for the current mode. State survives recreation through onSaveInstanceState, and
 * onCreate reads it back ahead of the arguments.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.telravan.pdf.ibooktest.Adapter.AdapterGridview;
import com.telravan.pdf.ibooktest.Adapter.AdapterGridviewMyShelf;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.Model.DataPopUp;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.MagazinePresenter;
import com.telravan.pdf.ibooktest.restful.DownloadCoverService;
import com.telravan.pdf.ibooktest.restful.DownloadFileBroadcastReceiver;
import com.telravan.pdf.ibooktest.restful.DownloadManager;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;

import java.util.ArrayList;

/**
 * <p/>
 * Use the {@link MagazineFragment#newInstanceMain()} factory method to
 * create an instance of this fragment.
 */
public class MagazineFragment extends Fragment implements MagazinePresenter.MagazineView ,SwipeRefreshLayout.OnRefreshListener, AlertDialogConfirmFragment.OnDialogDismiss {
    // the fragment initialization parameters
    private static final String DATA_ID = "param1";
    /**
     * The same keys are used for the factory arguments and for the saved instance state, so
     * onCreate can read either source with one set of names.
     */
    private static final String ARR_BOOK = "param2";
    private static final String IS_MAIN = "param3";
    private static final String DETAIL_DOC = "param4";
    private static final String TITLE_TEXT = "param5";
    private static final String IS_FAVOR = "param7";

    //view
    GridView gridView;

    /**
     * Only one of these two adapters is created, chosen by _isMainShelf in onCreateView; the other
     * stays null.
     */
    AdapterGridview adapterMain;
    AdapterGridviewMyShelf adapterMyShelf;

    Context context;
    DialogBookFragment dFragment;
    TextView textViewTitle;
    TextView deleteMode;
    /**
     * Looked up only on the first long press in my-shelf mode, so it is null until delete mode has
     * been entered once.
     */
    Button btn_close;


    /**
     * Holds only the most recently shown progress dialog; dismissProgressDialog closes that one.
     */
    ProgressDialog mProgressDialog;
    MagazinePresenter magazinePresenter;

    //data
    private int cateID;
    /**
     * Set in onCreateView from the screen's orientation at that moment.
     */
    private int columnNumber;

    /**
     * Kept in step with the adapter by getMagazineSuccess so that onSaveInstanceState stores the
     * latest list.
     */
    ArrayList<DataBook> magazines;
    /**
     * The detail shown in the open book dialog; cleared when that dialog is dismissed.
     */
    DocumentObject documentDetail;


    private Boolean isFavorMagazine;
    /**
     * True for the online and favourites shelves, false for my shelf; decides the adapter, the
     * click handling and which presenter load is called.
     */
    Boolean _isMainShelf;
    String titleText;
    String parentName;

    //binder extent BroadcastReceiver
    DownloadFileBroadcastReceiver downloadReceiver;

    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param dataID category id.
     * @param title title text.
     * @return A new instance of fragment MagazineFragment.
     */
    public static MagazineFragment newInstanceMain(int dataID,String title) {
        // Online shelf for one category; IS_FAVOR is not set, so it reads back as false.
        MagazineFragment fragment = new MagazineFragment();
        Bundle args = new Bundle();
        args.putInt(DATA_ID, dataID);
        args.putString(TITLE_TEXT, title);
        args.putBoolean(IS_MAIN, true);
        fragment.setArguments(args);
        return fragment;
    }

    public static MagazineFragment newInstanceFavor(int dataID,String title) {
        MagazineFragment fragment = new MagazineFragment();
        Bundle args = new Bundle();
        args.putInt(DATA_ID, dataID);
        args.putString(TITLE_TEXT, title);
        args.putBoolean(IS_MAIN, true);
        args.putBoolean(IS_FAVOR, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Offline shelf: IS_MAIN false selects AdapterGridviewMyShelf and loadMagazineOffline.
     */
    public static MagazineFragment newInstanceMyShelf(int dataID,String title) {
        MagazineFragment fragment = new MagazineFragment();
        Bundle args = new Bundle();
        args.putInt(DATA_ID, dataID);
        args.putString(TITLE_TEXT, title);
        args.putBoolean(IS_MAIN, false);
        args.putBoolean(IS_FAVOR, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The no-argument factories set no DATA_ID, so cateID reads back as 0 and onCreateView skips
     * the first load until setCategory supplies an id.
     */
    public static MagazineFragment newInstanceMain() {
        MagazineFragment fragment = new MagazineFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_MAIN, true);
        fragment.setArguments(args);
        return fragment;
    }

    public static MagazineFragment newInstanceFavor() {
        MagazineFragment fragment = new MagazineFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_MAIN, true);
        args.putBoolean(IS_FAVOR, true);
        fragment.setArguments(args);
        return fragment;
    }

    public static MagazineFragment newInstanceMyShelf() {
        MagazineFragment fragment = new MagazineFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_MAIN, false);
        args.putBoolean(IS_FAVOR, false);
        fragment.setArguments(args);
        return fragment;
    }

    @Subscribe
    public void updateDataItem(Integer state) {
        if (isAdded()) {
            if (state == GlobalValue.Bus.CANCEL_DELETE_MENU) {
                // Both are non-null only in my-shelf mode after a long press, so this check turns
                // the event into a no-op elsewhere.
                if (btn_close != null && adapterMyShelf != null) {
                    deleteMode.setVisibility(View.GONE);
                    btn_close.setVisibility(View.GONE);
                    adapterMyShelf.setIsLongClick(false);
                    adapterMyShelf.notifyChanged();
                }
            } else if (state == GlobalValue.Bus.REFRESH_CLEAR_DATA) {
                // A clear-data refresh reloads only my-shelf fragments; online shelves ignore it.
                if (!_isMainShelf) {
                    onRefresh();
                }
            }

        }
    }

    @Subscribe
    public void updateItem(DataPopUp dataPopUp) {
        Log.e(getClass().getSimpleName(), " favor update "+dataPopUp.getCategoryId()+"////"+cateID );
        if (isAdded()) {
            if (dataPopUp.getCategoryId() == cateID) {
                Log.e(getClass().getSimpleName(), " favor update fin  "+dataPopUp.getCategoryId()+"////"+cateID );
                onRefresh();
            }
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        InputMethodManager imm =(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sets the resources' density from GlobalValue.DENSITY before onCreateView inflates the
        // layout.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;

        magazines = new ArrayList<>();
        _isMainShelf = false;
        isFavorMagazine = false;
        // Saved state wins over arguments, so a recreated fragment keeps the category and list it
        // had, even if setCategory changed them after creation.
        if (savedInstanceState != null) {
            cateID = savedInstanceState.getInt(DATA_ID, 0);
            // A restored non-empty list makes onCreateView skip the network or offline load.
            magazines = savedInstanceState.getParcelableArrayList(ARR_BOOK);
            _isMainShelf = savedInstanceState.getBoolean(IS_MAIN);
            isFavorMagazine = savedInstanceState.getBoolean(IS_FAVOR);
            documentDetail = savedInstanceState.getParcelable(DETAIL_DOC);
            titleText = savedInstanceState.getString(TITLE_TEXT);

        } else if (getArguments() != null) {
            cateID = getArguments().getInt(DATA_ID);
            _isMainShelf = getArguments().getBoolean(IS_MAIN);
            titleText = getArguments().getString(TITLE_TEXT);
            isFavorMagazine = getArguments().getBoolean(IS_FAVOR);
        }

        // The presenter reports results back to this fragment through the MagazineView callbacks.
        magazinePresenter = new MagazinePresenter(this);

        downloadReceiver = new DownloadFileBroadcastReceiver();

        // Registered for the whole fragment lifetime; onDestroy unregisters it.
        BusProvider.getInstance().register(this);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_magazine, container, false);

        context = view.getContext();
        gridView = (GridView) view.findViewById(R.id.gridView_magazine);
        textViewTitle = (TextView) view.findViewById(R.id.textView_head);
        deleteMode = (TextView) view.findViewById(R.id.textView_delete_mode);

        textViewTitle.setText(titleText);

        // Requires the fragment to be nested inside a parent fragment.
        parentName = getParentFragment().getTag();

        swipeRefreshLayout = (android.support.v4.widget.SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.greenColor,
                R.color.grayColor,
                R.color.yellowColor,
                R.color.blueColor
        );
        swipeRefreshLayout.setOnRefreshListener(this);


        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // A square screen counts as portrait, since only a strictly wider width selects the
        // landscape column count.
        if (width > height) {
            columnNumber = GlobalValue.BOOKS_LANDSCAPE;
        } else {
            columnNumber = GlobalValue.BOOKS_PORTRAIT;
        }
        gridView.setNumColumns(columnNumber);

        if (_isMainShelf) {
            adapterMain = new AdapterGridview(context, magazines);
            adapterMain.SetOnItemClickListener(new AdapterGridview.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    DataBook dataBook = (DataBook) adapterMain.getItem(position);
                    // Tapping a book asks the presenter for its full detail and shows a blocking
                    // spinner until getMagazineDetail or the matching getMagazineFail arrives.
                    magazinePresenter.getDocumentDetail(dataBook.getBookId());
                    showProgressDialog();

                }
            });
            gridView.setAdapter(adapterMain);
        } else {

            adapterMyShelf = new AdapterGridviewMyShelf(context, magazines);
            gridView.setAdapter(adapterMyShelf);
            adapterMyShelf.SetOnLongClickListener(new AdapterGridviewMyShelf.OnLongClickListener() {
                @Override
                public void onLongClick(View v, int position) {
                    // A long press switches the adapter into delete mode and shows the delete
                    // banner and close button.
                    adapterMyShelf.setIsLongClick(true);
                    adapterMyShelf.notifyChanged();
                    btn_close = (Button) view.findViewById(R.id.btn_close);
                    deleteMode.setVisibility(View.VISIBLE);
                    btn_close.setVisibility(View.VISIBLE);
                    btn_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The close button goes through the same path as the bus cancel event,
                            // so both exits from delete mode reset the same views.
                            updateDataItem(GlobalValue.Bus.CANCEL_DELETE_MENU);
                        }
                    });
                }
            });
            adapterMyShelf.SetOnItemClickListener(new AdapterGridviewMyShelf.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {

                    // A tap on the item's delete button asks for confirmation; the position
                    // travels through the dialog and comes back in OnDialogDismiss.
                    if (v.getTag() == "btnDelete") {
                        DataBook dataBook = (DataBook) adapterMyShelf.getItem(position);
                        String title = getResources().getString(R.string.confirm_delete_data);
                        String data = "ต้องการลบ \"" + dataBook.getNameBook() + "\" ออกจากชั้นหนังสือของคุณหรือไม่";
                        showDialog(title, data, position);
                    } else {
                        // Any other tap hands the book to DownloadManager, which checks the
                        // download state for it.
                        DataBook data = (DataBook) adapterMyShelf.getItem(position);
                        DownloadManager downloadManager = DownloadManager.getDownloadManager();
                        downloadManager.checkDownload(getActivity(), data);
                    }
                }
            });
        }

        // The first load runs only when nothing was restored and a real category id is known; for
        // example a no-argument factory with cateID 0 loads nothing here.
        if (magazines.isEmpty() && cateID != 0) {

            if (_isMainShelf) {
                Log.d(getClass().getSimpleName(), "TAG_LOAD_PRESENTER MAIN");
                if (isFavorMagazine) {
                    magazinePresenter.loadMagazineFavor(cateID);
                } else {
                    magazinePresenter.loadMagazine(cateID);
                }

            } else {
                Log.d(getClass().getSimpleName(), "TAG_LOAD_PRESENTER OFFLINE");
                magazinePresenter.loadMagazineOffline(cateID);
            }
        }

        // On Lollipop and later the asset font is applied to every view in the inflated tree.
        if(FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, typeface, false);
        }
        return view;
    }


    private void showProgressDialog(){
        // Not cancelable, so only dismissProgressDialog can close it.
        mProgressDialog = new ProgressDialog(context, R.style.MyTheme);
        Drawable drawable = context.getResources().getDrawable(R.drawable.circular_progress_bar);
        mProgressDialog.setProgressDrawable(drawable);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setIndeterminateDrawable(drawable);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // Called after show(), because show builds the dialog's own content; setting it afterwards
        // replaces that view with the custom circular layout.
        mProgressDialog.setContentView(R.layout.custom_circle_progress_pdf);
    }

    private void dismissProgressDialog(){
        if(mProgressDialog!=null){
            mProgressDialog.dismiss();
        }
    }

    /**
     * Shows a confirmation dialog and registers this fragment as its dismiss listener.
     */
    void showDialog(String title, String data, int position) {
        // Create the fragment and show it as a dialog.
        AlertDialogConfirmFragment newFragment = AlertDialogConfirmFragment.newInstance(title, data, position);
        newFragment.setOnDialogDismiss(this);
        newFragment.show(getFragmentManager(), "AlertDialogConfirmFragment");

    }

    public void changeActionBar(boolean isDeleteMode) {
        // Requires the host activity to be an ActionBarActivity whose action bar has a custom view
        // with these ids.
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        View view = mActionBar.getCustomView();
        // Set Text
        TextView textView = (TextView) view.findViewById(R.id.title_text);
        // In delete mode the drawable stays null, which clears any icon left on the title.
        Drawable drawable = null;
        if (isDeleteMode) {
            textView.setText(R.string.action_delete_mode);
        } else {
            textView.setText(R.string.action_myShelf);
            drawable = getResources().getDrawable(R.drawable.ic_mobile_white);
        }

        //icon in TEXT VIEW
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        ImageButton imageButtonSearch = (ImageButton) view.findViewById(R.id.btn_search);
        ImageButton imageButtonAdvanceSearch = (ImageButton) view.findViewById(R.id.btn_advanceSearch);
        Button btnSave = (Button) view.findViewById(R.id.btn_save);
        // The save button is hidden in both modes; only the search buttons change visibility.
        btnSave.setVisibility(View.GONE);
        if (isDeleteMode) {
            imageButtonAdvanceSearch.setVisibility(View.GONE);
            imageButtonSearch.setVisibility(View.GONE);
        } else {

            imageButtonAdvanceSearch.setVisibility(View.VISIBLE);
            imageButtonSearch.setVisibility(View.VISIBLE);
        }

        mActionBar.setCustomView(view);

    }

    @Override
    public void OnDialogDismiss(int yesNo, int position) {
        if (yesNo == R.string.yes) {
            // The book id is read before deleteBook removes the entry; in the other order,
            // position would already point at the next book.
            magazinePresenter.deleteDocument(adapterMyShelf.getItem(position).getBookId());
            adapterMyShelf.deleteBook(position);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DATA_ID, cateID);
        outState.putString(TITLE_TEXT, titleText);
        outState.putParcelableArrayList(ARR_BOOK, magazines);
        outState.putBoolean(IS_MAIN, _isMainShelf);
        outState.putParcelable(DETAIL_DOC, documentDetail);
        outState.putBoolean(IS_FAVOR, isFavorMagazine);

    }

    /**
     * Switches the category and reloads for the current mode; calling it with the current id, for
     * example 5 when cateID is already 5, does nothing.
     */
    public void setCategory(int dataID) {

        if (isAdded() && cateID != dataID) {
            cateID = dataID;
            if (_isMainShelf) {
                if (isFavorMagazine) {
                    magazinePresenter.loadMagazineFavor(cateID);
                }else {
                    magazinePresenter.loadMagazine(cateID);
                }
            } else {
                // dataID equals cateID at this point, since cateID was assigned just above.
                magazinePresenter.loadMagazineOffline(dataID);
            }

        }
    }

    public void setTitleText(String titleText) {
        // Updates the header only while attached; a null title clears the text, and any other
        // title gets a leading space.
        if (isAdded() && this.titleText != titleText) {
            this.titleText = titleText;
            textViewTitle.setText(titleText == null ? "" : " " + titleText);

        }
    }


    @Override
    public void getMagazineSuccess(ArrayList<DataBook> dataBooks) {
        if (isAdded()) {
            // Keeping the list here lets onSaveInstanceState store it and lets onCreateView skip
            // reloading after recreation.
            magazines = dataBooks;
            if (_isMainShelf) {
                adapterMain.resetAdapter(dataBooks);
            } else {
                adapterMyShelf.resetAdapter(dataBooks);
            }
            // Stops the swipe spinner started by onRefresh, if it is running.
            if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

    }

    /**
     * Opens the book detail dialog; its dismiss listener clears documentDetail so a later save
     * does not keep the closed book.
     */
    public void showDialogBookFragment(DocumentObject documentObject) {

        dFragment = new DialogBookFragment();
        dFragment.setDocumentObject(documentObject);
        dFragment.SetOnDisMissListener(new DialogBookFragment.dialogBookListener() {
            @Override
            public void onDismiss() {
                documentDetail = null;
            }
        });
        dFragment.show(getFragmentManager(), "DialogBookFragment");

    }

    @Override
    public void getMagazineDetail(DocumentObject documentObject) {
        // The spinner is dismissed before any other check, so it closes even when the fragment is
        // detached or the detail is null.
        dismissProgressDialog();

        if (isAdded() && documentObject != null) {

            documentDetail = documentObject;
            showDialogBookFragment(documentDetail);

        }
    }


    @Override
    public void getMagazineFail(String result) {
        if(result.equals("get DocumentDetail Fail Please Try Again !!!")){
            dismissProgressDialog();
        }
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(false);
        Log.e(String.valueOf(getClass()), result);

    }

    @Override
    public void onDeleteSuccess() {
        Log.e(String.valueOf(getClass()), "Delete Finish !! ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        BusProvider.getInstance().unregister(this);
    }


    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        if (_isMainShelf) {
            if (isFavorMagazine) {
                magazinePresenter.loadMagazineFavor(cateID);
            }else {
                magazinePresenter.loadMagazine(cateID);
            }
        } else  {

            // In my-shelf mode, starts DownloadCoverService before reloading the offline list.
            Intent mServiceIntent = new Intent(Applications.getContext(), DownloadCoverService.class);
            Applications.getContext().startService(mServiceIntent);

            magazinePresenter.loadMagazineOffline(cateID);
        }

}

}
