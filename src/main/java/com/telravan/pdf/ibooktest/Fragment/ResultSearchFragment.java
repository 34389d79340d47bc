/*
 * Shows the books found by a search in a grid and opens a detail dialog for a tapped book. A
 * search starts either in onCreateView, for a text search carried by the arguments or the saved
 * state, or later through setTextSearch or setAdvanceSearch. Each one asks ResultSearchPresenter
 * for a list, and the presenter answers through the ResultSearchListener callbacks, which refill
 * the adapter and the count label. Tapping a cell requests the document detail behind a spinner,
 * and the detail callback closes the spinner and opens DialogBookFragment. The list, the open
 * detail, the search text and type, and the parent name are saved, so a recreated fragment with a
 * non-empty list redraws without a new request.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Adapter.AdapterGridview;
import com.telravan.pdf.ibooktest.Adapter.AdapterGridviewMyShelf;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.ResultSearchPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetDocumentSearchObject;

import java.util.ArrayList;

public class ResultSearchFragment extends Fragment implements ResultSearchPresenter.ResultSearchListener,AlertDialogConfirmFragment.OnDialogDismiss{

    Context context;
    int columnNumber;
    GridView gridView;
    Button btn_clear_result, btn_close;
    TextView text_resultSearch;

    ArrayList<DataBook> listBook;
    DocumentObject documentDetail;

    String resultText, textSearch;
    String typeSearch;
    DialogBookFragment dialogBookFragment;
    ResultSearchPresenter resultSearchPresenter;
    /**
     * Static, so every instance shares it and the last write wins. newInstance and each
     * onCreateView copy it from GlobalValue.prarentFragmentName, and onCreate copies it from the
     * arguments or the saved state. The back button in changeActionBar reads it to choose the
     * shelf title.
     */
    static String parentName;

    AdapterGridview adapterMain;
    AdapterGridviewMyShelf adapterMyShelf;

    GetDocumentSearchObject advanceSearchObject;

    /**
     * TEXT_SEARCH is both a bundle key and the TYPE_SEARCH value, so a stored type equals the
     * literal "textSearch" that onCreateView compares against.
     */
    private static final String TYPE_SEARCH = "typeSearch";
    private static final String ARR_BOOK = "listBook";
    private static final String TEXT_SEARCH = "textSearch";
    private static final String DETAIL_DOC = "docDetail";
    private static final String PARENTNAME = "parentName";
    private static final String ADVANCE_SEARCH = "advanceSearch";
    private static final String IS_MYSHELF = "ismyshelf";


    ProgressDialog mProgressDialog;

    /**
     * Stores no search type, so onCreateView starts no request and results come only from a later
     * setTextSearch or setAdvanceSearch call.
     */
    public static ResultSearchFragment newInstance() {
        parentName = GlobalValue.prarentFragmentName;
        ResultSearchFragment fragment = new ResultSearchFragment();
        Bundle args = new Bundle();
        args.putString(PARENTNAME, parentName);
        fragment.setArguments(args);
        return fragment;
    }

    public static ResultSearchFragment newInstance(String textSearch) {
        parentName = GlobalValue.prarentFragmentName;
        ResultSearchFragment fragment = new ResultSearchFragment();
        Bundle args = new Bundle();
        // Marks this as a text search, so the first onCreateView runs it while listBook is still
        // empty.
        args.putString(TYPE_SEARCH, TEXT_SEARCH);
        args.putString(TEXT_SEARCH, textSearch);
        args.putString(PARENTNAME, parentName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does not refresh parentName from GlobalValue, so the arguments carry whatever the static
     * field holds at this moment.
     */
    public static ResultSearchFragment newInstanceMyShelf(String textSearch) {
        ResultSearchFragment fragment = new ResultSearchFragment();
        Bundle args = new Bundle();
        args.putString(TYPE_SEARCH, TEXT_SEARCH);
        args.putString(TEXT_SEARCH, textSearch);
        args.putString(PARENTNAME, parentName);
        args.putBoolean(IS_MYSHELF,true);
        fragment.setArguments(args);
        return fragment;
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Writes GlobalValue.DENSITY into the display metrics returned by this fragment's
        // Resources before any view is inflated.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        setHasOptionsMenu(true);
        // Saved state takes precedence over the arguments, so the arguments are read only on first
        // creation. Only the saved state can restore listBook and documentDetail.
        if (savedInstanceState != null ) {
            textSearch   = savedInstanceState.getString(TEXT_SEARCH,null);
            listBook = savedInstanceState.getParcelableArrayList(ARR_BOOK);
            documentDetail = savedInstanceState.getParcelable(DETAIL_DOC);
            parentName = savedInstanceState.getString(PARENTNAME);
            typeSearch = savedInstanceState.getString(TYPE_SEARCH);
        }
        else if ( getArguments() != null ) {
            textSearch = getArguments().getString(TEXT_SEARCH,null);
            typeSearch = getArguments().getString(TYPE_SEARCH,null);
            parentName = getArguments().getString(PARENTNAME,"");
        }

        // listenerSearch is set only when the host's simple class name is MainActivity;
        // changeActionBar applies the same check before using it and otherwise finishes the
        // activity.
        if (getActivity().getClass().getSimpleName().equals("MainActivity")) {
            listenerSearch = (OnSearchComplete) getActivity();
        }
        // setTextSearch uses this presenter without a null check, so it needs onCreate to have
        // run; setAdvanceSearch creates its own presenter when none exists yet.
        resultSearchPresenter = new ResultSearchPresenter(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        changeActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentName = GlobalValue.prarentFragmentName;
        View view = inflater.inflate(R.layout.fragment_result_search, container, false);

        context = view.getContext();
        text_resultSearch = (TextView) view.findViewById(R.id.text_resultNumberSearch);
        gridView = (GridView) view.findViewById(R.id.gridView_result_search);
        btn_clear_result = (Button) view.findViewById(R.id.btn_clear_result);


        // listBook is null on first creation, or when setTextSearch or setAdvanceSearch cleared it
        // before the view was rebuilt; an empty list shows the label "0 " followed by the result
        // string.
        if (listBook == null)
            listBook = new ArrayList<DataBook>();
        Log.d(getClass().getSimpleName(),listBook+" ");
        resultText = getResources().getString(R.string.result);
        text_resultSearch.setText(listBook.size() + " " + resultText);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        // Chooses landscape only when width exceeds height, so a square display gets the portrait
        // column count.
        if ( width > height)  columnNumber = GlobalValue.BOOKS_LANDSCAPE;
        else columnNumber = GlobalValue.BOOKS_PORTRAIT;

        gridView.setNumColumns(columnNumber);

        btn_clear_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the adapter is emptied; listBook and the count label keep the previous
                // results.
                adapterMain.resetAdapter(new ArrayList<DataBook>());

            }
        });
        adapterMain = new AdapterGridview(context, listBook);
        adapterMain.SetOnItemClickListener(new AdapterGridview.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the book from the adapter's current data, not from listBook, and the
                // spinner stays up until getDocumentDetail or the matching failure message
                // dismisses it.
                DataBook dataBook = (DataBook) adapterMain.getItem(position);
                resultSearchPresenter.getDocumentDetail(dataBook.getBookId());
               showProgressDialog();
            }
        });
        gridView.setAdapter(adapterMain);

        // Reopens a detail dialog that was showing when the state was saved; the dismiss listener
        // clears documentDetail, so a dialog the user closed is not reopened.
        if (documentDetail != null) showDialogBookFragment(documentDetail);

        if (FontOverride.isVersionGreaterOrEqualToLollipop()){
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, typeface, false);
        }
        // Searches again only when there is no restored list. A rotation after a non-empty result
        // reuses the saved books, while an empty result is fetched again.
        if ("textSearch".equals(typeSearch) && (listBook.isEmpty() && textSearch != null) ){
            if (parentName.equals("MyShelfFragment"))
                resultSearchPresenter.getDocumentListBySearch(textSearch);
            else
                resultSearchPresenter.getDocumentListBySearch(textSearch);
        }
        // advanceSearchObject is not written to the saved state, so after recreation the advanced search is not
        // repeated.
        if ("advanceSearch".equals(typeSearch) && advanceSearchObject != null) resultSearchPresenter.getDocumentListByAdvanceSearch(advanceSearchObject);

        return view;
    }

    /**
     * Clears listBook so that, if the view is rebuilt before the answer arrives, onCreateView
     * repeats the search from textSearch; the grid changes only when getDocumentListBySearch is
     * called back.
     */
    public void setTextSearch(String textSearch){
        this.typeSearch = "textSearch";
        this.textSearch = textSearch;
        listBook = null;
        if (parentName.equals("MyShelfFragment"))
            resultSearchPresenter.getDocumentListBySearch(textSearch);
        else
            resultSearchPresenter.getDocumentListBySearch(textSearch);
    }

    /**
     * May be called before onCreate, because the presenter is created here when missing.
     */
    public void setAdvanceSearch(GetDocumentSearchObject advanceSearchObject){
        typeSearch = "advanceSearch";
        this.advanceSearchObject = advanceSearchObject;
        listBook = null;
        if(resultSearchPresenter != null) resultSearchPresenter.getDocumentListByAdvanceSearch(advanceSearchObject);
        else {
            resultSearchPresenter = new ResultSearchPresenter(this);
            resultSearchPresenter.getDocumentListByAdvanceSearch(advanceSearchObject);
        }

    }

    /**
     * Each call builds a new dialog into mProgressDialog, so dismissProgressDialog closes only the
     * most recent one. Cancelling is disabled, so only a callback closes it.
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
     * The user's answer comes back through OnDialogDismiss.
     */
    void showDialog(String title, String data){
        AlertDialogConfirmFragment newFragment = AlertDialogConfirmFragment.newInstance(title,data);
        newFragment.setOnDialogDismiss(this);
        newFragment.show(getFragmentManager(), "AlertDialogConfirmFragment");
    }
    public void showDialogBookFragment (DocumentObject documentObject) { // Show Dialog DialogBook
        dialogBookFragment = new DialogBookFragment();
        dialogBookFragment.setDocumentObject(documentObject);
        dialogBookFragment.show(getFragmentManager(), "DialogBookFragment");
        dialogBookFragment.SetOnDisMissListener(new DialogBookFragment.dialogBookListener() {
            @Override public void onDismiss() {
                documentDetail = null;
            }
        });
    }
    /**
     * Reuses the activity's custom action bar view: it shows back, search and advanced search,
     * hides the menu button, and clears the title icon. It runs from onCreateOptionsMenu each time
     * the menu is built.
     */
    public void changeActionBar(){
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        View view = mActionBar.getCustomView();
        TextView textView = (TextView) view.findViewById(R.id.title_text);
        textView.setText(R.string.search_result);
        textView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        Button buttonBack = (Button) view.findViewById(R.id.btn_back);
        ImageButton imageButtonSearch = (ImageButton) view.findViewById(R.id.btn_search);
        ImageButton imageButtonMenu = (ImageButton) view.findViewById(R.id.btn_menu);
        ImageButton imageButtonAdvanceSearch = (ImageButton) view.findViewById(R.id.btn_advanceSearch);
        imageButtonAdvanceSearch.setVisibility(View.VISIBLE);
        imageButtonSearch.setVisibility(View.VISIBLE);
        imageButtonMenu.setVisibility(View.GONE);
        buttonBack.setVisibility(View.VISIBLE);

        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getClass().getSimpleName().equals("MainActivity")){
                    int title;
                    // Maps the parent to a title, for example "MyShelfFragment" gives
                    // action_myShelf and any unknown name gives action_mainShelf.
                    if (parentName.equals("MyFavoriteFragment")) title = R.string.action_myFavorite;
                    else if(parentName.equals("MyShelfFragment")) title = R.string.action_myShelf;
                    else  title = R.string.action_mainShelf;
                    listenerSearch.onComebackToShelf(title);
                }
                else {
                    getActivity().finish();
                }
            }
        });

        mActionBar.setCustomView(view);

    }

    @Override
    public void getDocumentListBySearch(ArrayList<DataBook> dataBooks) {
        // Results arriving after the fragment is detached are dropped. Otherwise listBook takes
        // the new list, so the saved state holds it; for example, 12 books give the label "12 "
        // followed by the result string.
        if (isAdded()){
            listBook = dataBooks;
            adapterMain.resetAdapter(dataBooks);
            text_resultSearch.setText(listBook.size() + " " + resultText);
        }
    }

    @Override
    public void getDocumentDetail(DocumentObject documentObject) {
        // Closed before the isAdded check so the spinner never outlives a detached fragment's
        // reply; a null document opens nothing.
        dismissProgressDialog();
        if (isAdded()){
            if (documentObject != null){
                documentDetail = documentObject;
                showDialogBookFragment(documentObject);
            }
        }
    }

    @Override
    public void getDocumentFail(String result) {
        // Only this exact detail-failure message closes the spinner; other failures are only
        // logged.
        if(result.equals("get DocumentDetail Fail Please Try Again !!!")){dismissProgressDialog();}
        Log.e(String.valueOf(getClass()),result );
    }

    @Override
    public void onDeleteSuccess() {
        Log.e(String.valueOf(getClass()),"Delete Finish !! " );
    }


    /**
     * Set in onCreate only when the host is MainActivity.
     */
    OnSearchComplete listenerSearch;
    public  interface OnSearchComplete{
        void onComebackToShelf(int title);
    }

    //save Instance
    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // listBook may be null here if a new search is still pending, and onCreateView then starts
        // from an empty list.
        outState.putString(TEXT_SEARCH, textSearch);
        outState.putParcelableArrayList(ARR_BOOK, listBook);
        outState.putParcelable(DETAIL_DOC,documentDetail);
        outState.putString(PARENTNAME,parentName);
        outState.putString(TYPE_SEARCH,typeSearch);
    }


    @Override
    public void OnDialogDismiss(int yesNo, int position) {
        if (yesNo == R.string.yes){
            // The book id is read before deleteBook removes the row, because removal shifts the
            // positions of later rows. Any answer other than yes changes nothing.
            if (adapterMyShelf != null) {
                resultSearchPresenter.deleteDocument(adapterMyShelf.getItem(position).getBookId());
                adapterMyShelf.deleteBook(position);
            }
    }
    }
}
