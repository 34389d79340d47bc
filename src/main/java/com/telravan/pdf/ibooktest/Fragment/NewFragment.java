/*
 * Shows a list of categories, each as a header row followed by one row of its books, under an
 * optional swiping gallery header fed by a separate document list. Data comes back through
 * NewFragmentPresenter callbacks. Category pages arrive in onCategoryTypeSuccess and add
 * header/row pairs holding a blank book, and getDataSet then swaps each blank row for the real
 * books, found by the category's index in cateIdList. Scrolling to the bottom asks for the next
 * ten categories, pulling down refetches the known ones, and tapping a gallery item loads its
 * detail behind a progress dialog and opens it in DialogBookFragment. Categories, books, gallery
 * items and any open detail survive recreation through the instance-state bundle.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.squareup.otto.Subscribe;
import com.telravan.pdf.ibooktest.Adapter.AdapterGallery;
import com.telravan.pdf.ibooktest.Adapter.AdapterHeader;
import com.telravan.pdf.ibooktest.Adapter.AdapterListItem;
import com.telravan.pdf.ibooktest.Adapter.AdapterListNewFragment;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.CustomView.GalleryHeader;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.Model.iBookModel;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.NewFragmentPresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewFragment extends Fragment
        implements  NewFragmentPresenter.NewFragmentPresenterListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back.
     */
    private static String MAP_BOOKS = "mapbooks";
    private static String CATEGORY_LIST = "category";
    private static String CATEGORY_ID_LIST = "categoryidlist";
    private static String GALLERY_DATA = "gallery";
    private static String DETAIL_DOC = "docDetail";

    Context context;
    LayoutInflater inflater;
    ProgressDialog mProgressDialog;
    FragmentManager fragmentManager;
    ListView listview;
    EditText text_date;
    SwipeRefreshLayout swipeRefreshLayout;
    View viewGallery;
    GalleryHeader gallery;
    NewFragmentPresenter presenter;
    /**
     * Maps a category id to its books. A category fresh from onCategoryTypeSuccess maps to a
     * one-item list holding a blank DataBook until getDataSet stores the real books.
     */
    HashMap<Integer, ArrayList<DataBook>> mapBook;
    ArrayList<DataBook> galleries;
    ArrayList<CategoryObject> categories;
    /**
     * Category ids in the order their header/row pairs sit in the adapter, so the book row for
     * index i is at adapter position 2i+1. It also filters duplicates from incoming pages and sets
     * the start of the next page's range.
     */
    ArrayList<Integer> cateIdList;
    AdapterListNewFragment adapter;
    DocumentObject documentDetail;


    AdapterGallery adapterGallery;
    DialogBookFragment dFragment;
    iBookModel model;
    /**
     * Gallery item count used to centre the gallery selection; at zero no selection is set.
     */
    int image_length;
    /**
     * False for 8 seconds after a category page comes back empty, which keeps onScroll from
     * requesting more pages during that time.
     */
    Boolean canLoading;
    public static NewFragment newInstance() {
        NewFragment newfragment = new NewFragment();
        return newfragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites the density in the shared resources' display metrics with the app's fixed
        // value before any view is inflated.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        context = getActivity();
        categories = new ArrayList<>();
        mapBook = new HashMap<>();
        galleries = new ArrayList<>();
        cateIdList = new ArrayList<>();

        canLoading = true;

        // Restored values replace the empty collections created above.
        if(savedInstanceState != null) {
            categories = savedInstanceState.getParcelableArrayList(CATEGORY_LIST);
            mapBook = (HashMap<Integer, ArrayList<DataBook>>) savedInstanceState.getSerializable(MAP_BOOKS);
            galleries = savedInstanceState.getParcelableArrayList(GALLERY_DATA);
            documentDetail = savedInstanceState.getParcelable(DETAIL_DOC);
            cateIdList = savedInstanceState.getIntegerArrayList(CATEGORY_ID_LIST);
        }
        // Stays registered until onDestroy, so refresh events reach updateBoooks even while the
        // fragment is stopped.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = LayoutInflater.from(getActivity().getApplicationContext());
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_new, container, false);

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.greenColor, R.color.grayColor, R.color.yellowColor, R.color.blueColor);
        swipeRefreshLayout.setOnRefreshListener(this);
        fragmentManager = getActivity().getSupportFragmentManager();
        listview = (ListView)view.findViewById(R.id.listView_new);
        listview.setOnScrollListener(this);
        presenter = new NewFragmentPresenter(this);
        // Three numbered headers, each over a row with one blank book, fill the list until real
        // categories arrive; onCategoryTypeSuccess clears them when the first page comes in.
        ArrayList<AdapterListNewFragment.Item> placeholderItems = new ArrayList<>();
        ArrayList<DataBook> placeholderBooks = new ArrayList<>();
        placeholderBooks.add(new DataBook());
        placeholderItems.add(new AdapterHeader(1));
        placeholderItems.add(new AdapterListItem(placeholderBooks, fragmentManager));
        placeholderItems.add(new AdapterHeader(2));
        placeholderItems.add(new AdapterListItem(placeholderBooks, fragmentManager));
        placeholderItems.add(new AdapterHeader(3));
        placeholderItems.add(new AdapterListItem(placeholderBooks, fragmentManager));

        adapter = new AdapterListNewFragment(getActivity(), placeholderItems);
        int currentAPIVersion = Build.VERSION.SDK_INT;

        // With nothing restored, the data is fetched: the first ten categories and, on Jelly Bean
        // and later, the gallery documents, whose header starts empty and is filled by
        // getDocumentListPublicRelations. Below Jelly Bean no gallery header is created.
        if(categories.isEmpty() || mapBook.isEmpty()){
            presenter.getCategoryTypeList(1,10);
            if(currentAPIVersion >= Build.VERSION_CODES.JELLY_BEAN){
                presenter.getDocumentListPublicRelations();
                AddHeaderGallery(new ArrayList<>());
            }else{
                listview.setAdapter(adapter);
            }

        }else{
            // Restored state: the placeholders are dropped and the rows are rebuilt from the saved
            // categories and map, with no new request.
            adapter.clear();
            setAdapter(categories, mapBook);
            if(currentAPIVersion >= Build.VERSION_CODES.JELLY_BEAN){
                AddHeaderGallery(galleries);
            }else{
                listview.setAdapter(adapter);
            }
        }


        if(FontOverride.isVersionGreaterOrEqualToLollipop()){
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup)view, typeface,false);
        }
        return view;
    }

    @Override
    public void onStop() {
        super.onStop();
        if(gallery != null) {
            gallery.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        BusProvider.getInstance().unregister(this);
    }

    /**
     * Inflates the gallery header and adds it to the list before setting the list adapter, because
     * ListView before KitKat needs header views added before setAdapter.
     */
    public void AddHeaderGallery(ArrayList listBookGallery){
        viewGallery = inflater.inflate(R.layout.custom_header_listview, null);
        gallery = (GalleryHeader)viewGallery.findViewById(R.id.gallery_new);
        adapterGallery = new AdapterGallery(context, listBookGallery);
        final int spacing = (int)context.getResources().getDimension(R.dimen.sapce_gallery);
        gallery.setAdapter(adapterGallery);
        gallery.setSpacing(spacing);
        gallery.setSoundEffectsEnabled(false);
        Log.d(getClass().getSimpleName(), "image_length : addheader" + image_length);
        // The count comes from galleries, not from the argument. On the first load galleries is
        // empty, so no selection is made until getDocumentListPublicRelations sets one.
        image_length = galleries.size();
        if(image_length > 0) {
            // start in the middle of the endless gallery, aligned to the first image
            gallery.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % image_length);
        }
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                image_length = adapterGallery.getLength();
                // A tap requests the item's document detail. The non-cancelable progress dialog
                // then stays up until getDocumentDetail or resultFail dismisses it.
                DataBook dataBook = (DataBook) adapterGallery.getItem(position);
                if (dataBook == null)
                    return;
                presenter.getDocumentDetail(dataBook.getBookId());
                showProgressDialog();
            }
        });
        listview.addHeaderView(viewGallery);
        listview.setAdapter(adapter);
    }
    /**
     * Builds a new spinner dialog on each call, using one circular drawable for both the progress
     * and indeterminate states; the user can't cancel it.
     */
    private void showProgressDialog(){

        mProgressDialog = new ProgressDialog(context, R.style.MyTheme);

        Drawable drawable = context.getResources().getDrawable(R.drawable.circular_progress_bar);
        mProgressDialog.setProgressDrawable(drawable);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setIndeterminateDrawable(drawable);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();

    }
    private void dismissProgressDialog(){
        if (mProgressDialog != null){
            mProgressDialog.dismiss();
        }

    }
    /**
     * Dismissing the dialog clears documentDetail, so a closed dialog is not saved in
     * onSaveInstanceState and reopened.
     */
    public void showDialogBookFragment(DocumentObject documentObject){
        dFragment = new DialogBookFragment();
        dFragment.setDocumentObject(documentObject);
        dFragment.SetOnDisMissListener(new DialogBookFragment.dialogBookListener() {
            @Override
            public void onDismiss() {
                documentDetail = null;
            }

        });
        dFragment.show(this.fragmentManager, "DialogBookFragment");
    }

    /**
     * Appends one header and one book row per category in list order, which keeps the 2i+1 layout
     * that getDataSet relies on. A category missing from the map gets a row built from null.
     */
    void setAdapter(ArrayList<CategoryObject> categoryList, Map<Integer, ArrayList<DataBook>> arrayListMap){

        List<AdapterListNewFragment.Item> items = new ArrayList<>();
        for(CategoryObject object : categoryList){
            items.add(new AdapterHeader(object, 0));
            items.add(new AdapterListItem(arrayListMap.get(object.getCategoryId()), fragmentManager));
        }

        adapter.addAll(items);

    }

    @Override
    public void getDocumentListPublicRelations(ArrayList<DataBook> documentList) {
        // Runs only when the gallery header exists (Jelly Bean and later) and the fragment is
        // still attached; otherwise the result is dropped.
        if(isAdded() && viewGallery != null) {
            adapterGallery.resetAdapter(documentList);
            galleries = documentList;
            image_length = documentList.size();
            if (swipeRefreshLayout.isRefreshing()) {
                swipeRefreshLayout.setRefreshing(false);
            }
            Log.d(getClass().getSimpleName(), "image_length relation : " + image_length);
            if (image_length > 0) {
                // With 4 images, MAX_VALUE/2 is 1073741823 with remainder 3, so the selection is
                // 1073741820, a multiple of 4 far from both ends.
                gallery.setSelection(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % image_length);
            }
        }
    }

    @Override
    public void getDataSet(CategoryObject category, ArrayList<DataBook> arrayList) {
        if(!isAdded() || adapter == null)
        {
            return;
        }
        // A result for a category not in cateIdList, or with no books, is dropped and the blank
        // row stays. For example, the third known category (index 2) has its header at position 4,
        // and its row at position 5 is replaced.
        int cateIndex = cateIdList.indexOf(category.getCategoryId());
        if(cateIndex != -1 && arrayList != null && arrayList.size() > 0){
            mapBook.put(category.getCategoryId(), arrayList);
            AdapterListNewFragment.Item itemBook = new AdapterListItem(arrayList, fragmentManager);
            adapter.remove(adapter.getItem(cateIndex * 2 + 1));
            adapter.insert(itemBook, cateIndex *2+1);
        }
    }

    @Override
    public void getDataSuccess() {
        // Called when a load completes; it only ends the pull-to-refresh animation, which onScroll
        // also uses as its in-flight flag.
        if(!isAdded() || swipeRefreshLayout == null)
        {
            return;
        }
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void getDocumentDetail(DocumentObject documentObject) {
        dismissProgressDialog();
        // The dialog is dismissed before the attach check, so it never outlives a detached
        // fragment's request; a null detail just ends the wait.
        if(!isAdded() || documentObject == null){
            return;
        }
        documentDetail = documentObject;
        showDialogBookFragment(documentObject);
    }


    @Override
    public void onCategoryTypeSuccess(ArrayList<CategoryObject> categoryObjects) {
        if(!isAdded())
        {
            return;
        }
        // An empty page means there are no more categories: the spinner stops and paging pauses
        // for 8000 ms.
        if(categoryObjects.size() == 0){
            swipeRefreshLayout.setRefreshing(false);
            canLoading = false;
            Handler handler=new Handler();
            Runnable r=new Runnable() {
                public void run() {
                    canLoading = true;
                }
            };
            handler.postDelayed(r, 8000);
        }

        // On the first page the placeholders are cleared, so adapter positions start at the first
        // real header.
        if(categories.size() == 0 && adapter != null) {
            adapter.clear();
        }
        List<AdapterListNewFragment.Item> items = new ArrayList<>();
        // All categories added from this page share one blank-book list until getDataSet gives
        // each its own. Ids already in cateIdList are skipped, so refetching a known range adds no
        // duplicate rows.
        ArrayList<DataBook> itemBooks = new ArrayList<>();
        itemBooks.add(new DataBook());
        for(CategoryObject object : categoryObjects){
            if(!cateIdList.contains(object.getCategoryId())){
                cateIdList.add(object.getCategoryId());
                categories.add(object);
                mapBook.put(object.getCategoryId(), itemBooks);
                items.add(new AdapterHeader(object, 0));
                items.add(new AdapterListItem(itemBooks, fragmentManager));
            }
        }
        if(items.size() > 0){
            adapter.addAll(items);
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(MAP_BOOKS, mapBook);
        outState.putParcelableArrayList(CATEGORY_LIST, categories);
        outState.putParcelableArrayList(GALLERY_DATA, galleries);
        outState.putParcelable(DETAIL_DOC, documentDetail);
        outState.putIntegerArrayList(CATEGORY_ID_LIST, cateIdList);
    }

    @Override
    public void resultFail(String result) {
        // A failure only ends a pending detail wait; the refresh spinner is not stopped here.
        dismissProgressDialog();
    }

    @Override
    public void onRefresh() {
        swipeRefreshLayout.setRefreshing(true);
        // Refetches every known category, 1 to the count; with none known, the first ten as at the start.
        presenter.getCategoryTypeList(1,cateIdList.isEmpty() ? 10 : cateIdList.size());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            presenter.getDocumentListPublicRelations();
        }
    }

    /**
     * Bus event: the REFRESH_NOTIFY state reloads the same way as a pull-down, and other values
     * are ignored.
     */
    @Subscribe
    public void updateBoooks(Integer state) {
        if(state == GlobalValue.Bus.REFRESH_NOTIFY && isAdded()) {
            onRefresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // At the top of the list, with the first row flush to the edge or with no rows laid out,
        // nothing is paged, so a list resting at its start never loads more.
        if(firstVisibleItem == 0){
            View v= listview.getChildAt(0);
            int offset= (v==null)? 0 :v.getTop();
            if(offset == 0){
                return;
            }
        }
        // Pages only when the last row of the list's adapter is visible and its bottom lies inside
        // the list; with 10 known categories the request is for 11 to 20. The refresh spinner acts
        // as the in-flight flag, so no second page is requested until a callback stops it.
        if(listview.getLastVisiblePosition()== listview.getAdapter().getCount()-1 &&
                listview.getChildAt(listview.getChildCount()-1).getBottom() <= listview.getHeight() ) {
            if (!swipeRefreshLayout.isRefreshing() && canLoading ) {
                swipeRefreshLayout.setRefreshing(true);
                presenter.getCategoryTypeList(cateIdList.size()+1, cateIdList.size()+10);
            }
        }
    }
}
