/*
 * Loads the favorite screen in two stages: first the list of category types, then one hot-document
 * request per category. Each reply is turned into DataBook objects on a background task and
 * delivered together with its category object. mapCate and responseCount are shared across these
 * replies and reset on each category success, and onBooksSuccess fires once the number of replies,
 * counting successes, empty results and failures, reaches the number of categories.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.os.AsyncTask;

import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.CategoryService;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FavoriteFragmentPresenter implements CategoryService.GetCategoryTypeListener, DocumentService.GetHotDocumentListByCategoryIdListener {

    public interface FavoriteFragmentPresenterListener {
        void onCategoryTypeSuccess(ArrayList<CategoryObject> arrCate);
        void onBooksSuccess();
        void onBooksReceive(CategoryObject main, ArrayList<DataBook> arrDataBook);
        void onResultFail(String message);
    }

    FavoriteFragmentPresenterListener favoriteViewListener;
    CategoryService categoryService;
    DocumentService documentService;
    /**
     * The number of hot-document replies since the last category list. countResponse compares it
     * with mapCate.size().
     */
    int responseCount;
    /**
     * Maps a category id to its category object, so a reply that carries only cateID can be
     * delivered together with its category. A duplicate id keeps the last object and counts once
     * in size().
     */
    Map<Integer, CategoryObject> mapCate;

    public FavoriteFragmentPresenter(FavoriteFragmentPresenterListener favoriteViewListener) {
        this.favoriteViewListener = favoriteViewListener;
        documentService = new DocumentService();
        categoryService = new CategoryService();
    }

    public void getCategoryTypeList(int startItem, int itemCount) {
        categoryService.getCategoryTypeList(this, startItem, itemCount, true);
    }

    @Override
    public void getCategoryTypeSuccess(CategoryListObject categoryListObject) {
        // When the category list is null, no book requests are sent and the view gets no callback
        // at all.
        if (categoryListObject.getCategoryList() != null) {
            // The count and map are reset before any request goes out, so replies from a previous
            // load start over from zero.
            responseCount = 0;
            mapCate = new HashMap<>();
            // The view receives the categories before any book request is sent.
            favoriteViewListener.onCategoryTypeSuccess(categoryListObject.getCategoryList());
            for (CategoryObject cate : categoryListObject.getCategoryList()) {
                // The entry is added before its request is sent, so the reply can find its
                // category.
                mapCate.put(cate.getCategoryId(), cate);
                documentService.getHotDocumentListByCategoryId(this, cate.getCategoryId(), 1, 5, true);
            }
        }
    }

    @Override
    public void getCategoryTypeFail() {
        favoriteViewListener.onResultFail("get CategoryType Fail Please Try Again!!");
    }

    @Override
    public void getHotDocumentListByCategoryIdSuccess(final DocumentListObject documentListObject, final int cateID) {
        // A null document list still counts as a reply, but nothing is delivered for that
        // category.
        if (documentListObject.getDocumentList() != null) {
            new AsyncTask<Void, Void, Boolean>() {
                ArrayList<DataBook> dataBooks;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dataBooks = new ArrayList<>();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    for (DocumentObject documentObject : documentListObject.getDocumentList()) {
                        dataBooks.add(new DataBook(documentObject));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // A reply whose cateID is not in the map is still counted but not delivered.
                    if (mapCate.get(cateID) != null) {
                        favoriteViewListener.onBooksReceive(mapCate.get(cateID), dataBooks);
                    }
                    // Counted once the books are delivered, so onBooksSuccess comes after them.
                    countResponse();
                }
            }.execute();

        } else {
            countResponse();
        }
    }

    @Override
    public void getHotDocumentListByCategoryIdFail() {
        // The failure is counted first, so if it is the last reply, onBooksSuccess fires before
        // the failure message reaches the view.
        countResponse();
        favoriteViewListener.onResultFail("get HotDocumentListByCategoryId Fail Please Try Again!!");
    }


    private void countResponse() {
        responseCount++;

        // With >=, the call fires when the count reaches the size and again on any later reply.
        // Example: with 3 categories, it fires after the third reply.
        if (responseCount >= mapCate.size()) {
            favoriteViewListener.onBooksSuccess();
        }

    }

}
