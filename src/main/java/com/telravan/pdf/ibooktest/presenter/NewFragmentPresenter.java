/*
 * Feeds a screen that lists featured documents and, for each category, its newest documents.
 * Public relations documents and single document details are fetched and forwarded directly, with
 * server DocumentObjects wrapped as DataBook. The category-type flow fans out: once categories
 * arrive, the view is told about them, then one request per category asks for page 1 with 5
 * documents. Each reply is converted off the main thread and delivered with its category from
 * mapCate. It is also counted in responseCount, so the view receives getDataSuccess once enough
 * replies are in.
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

public class NewFragmentPresenter implements DocumentService.GetDocumentListPublicRelationsListener, DocumentService.GetDocumentDetailListener, CategoryService.GetCategoryTypeListener, DocumentService.GetNewDocumentListByCategoryIdListener {

    NewFragmentPresenterListener newViewListener;
    DocumentService documentService;
    CategoryService categoryService;
    /**
     * Categories from the latest category-type reply, keyed by id. Document replies look up their
     * category here by the id they carry.
     */
    Map<Integer, CategoryObject> mapCate;
    /**
     * Replies counted since the latest category-type reply, compared against the size of mapCate
     * in countResponse.
     */
    int responseCount;

    public NewFragmentPresenter(NewFragmentPresenterListener newViewListener) {
        this.newViewListener = newViewListener;
        documentService = new DocumentService();
        categoryService = new CategoryService();
    }

    public void getDocumentListPublicRelations() {
        documentService.getDocumentListPublicRelations(this, true);
    }

    @Override
    public void getDocumentListPublicRelationsSuccess(DocumentListObject documentListObject) {
        // A null list produces no callback at all, neither data nor failure.
        if (documentListObject.getDocumentList() != null) {
            ArrayList<DataBook> arr = new ArrayList<>();
            for (DocumentObject documentObject: documentListObject.getDocumentList()) {
                arr.add(new DataBook(documentObject));
            }
            newViewListener.getDocumentListPublicRelations(arr);
        }
    }

    @Override
    public void getDocumentListPublicRelationsFail() {
        newViewListener.resultFail("get DocumentListPublicRelations Fail Please Try Again!!");
    }

    public void getDocumentDetail(int docId) {
        documentService.getDocumentDetail(this, docId, true);
    }

    @Override
    public void getDocumentDetailSuccess(DocumentObject documentObject) {
        newViewListener.getDocumentDetail(documentObject);
    }

    @Override
    public void getDocumentDetailFail() {
        newViewListener.resultFail("get DocumentDetail Fail Please Try Again!!");
    }

    public void getCategoryTypeList(int pageIndex, int pageSize) {
        categoryService.getCategoryTypeList(this, pageIndex, pageSize, true);
    }

    @Override
    public void getCategoryTypeSuccess(CategoryListObject categoryListObject) {
        if (categoryListObject.getCategoryList() != null){
            // Both are reset before any document request is sent, so a new round starts counting
            // from zero with a fresh map.
            responseCount = 0;
            mapCate = new HashMap<>();
            // The view receives the whole category list before any per-category data set is
            // delivered.
            newViewListener.onCategoryTypeSuccess(categoryListObject.getCategoryList());
            for (final CategoryObject categoryObject: categoryListObject.getCategoryList()) {
                mapCate.put(categoryObject.getCategoryId(), categoryObject);
                // Asks for page 1 with page size 5 for this category. The reply comes back through
                // the success or fail callback below.
                documentService.getNewDocumentListByCategoryId(this, categoryObject.getCategoryId(), 1, 5, true);
            }
        }
    }

    @Override
    public void getCategoryTypeFail() {
        newViewListener.resultFail("get CategoryType Fail Please Try Again!!");
    }

    @Override
    public void getNewDocumentListByCategoryIdSueecss(final DocumentListObject documentListObject, final int cateID) {
        // A null list skips the view update but is still counted by countResponse.
        if (documentListObject.getDocumentList() != null) {
            new AsyncTask<Void, Void, Boolean>() {
                ArrayList<DataBook> dataBooks;
                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dataBooks = new ArrayList<>();
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // Runs on a background thread and turns each DocumentObject into one DataBook.
                    for (DocumentObject documentObject: documentListObject.getDocumentList()) {
                        dataBooks.add(new DataBook(documentObject));
                    }
                    // The Boolean result is not used, and onPostExecute receives null.
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // A reply whose id is not in the current map is not delivered to the view.
                    if (mapCate.get(cateID) != null) {
                        newViewListener.getDataSet(mapCate.get(cateID), dataBooks);
                    }
                    // Counted once the data set is delivered, so getDataSuccess comes after it.
                    countResponse();
                }
            }.execute();
        } else {
            countResponse();
        }
    }

    /**
     * Counts category responses and signals completion once the count reaches the map size. With 3
     * categories, the third response fires getDataSuccess. Failures are counted too, so one failed
     * category does not prevent completion. Duplicate ids shrink the map: 4 responses for 3 distinct ids
     * fire at the third and again at the fourth.
     */
    private void countResponse() {

        responseCount++;
        if (responseCount >= mapCate.size()) {
            newViewListener.getDataSuccess();
        }
    }

    @Override
    public void getNewDocumentListByCategoryIdFail() {
        // The failure is counted before the error message is sent. If this is the last outstanding
        // reply, the view sees getDataSuccess before resultFail.
        countResponse();
        newViewListener.resultFail("get NewDocumentListByCategoryId Fail Please Try Again!!");
    }

    /**
     * Callbacks toward the view. getDataSet arrives at most once per document reply, and
     * getDataSuccess marks that the round's count was reached.
     */
    public interface NewFragmentPresenterListener {
        void getDocumentListPublicRelations(ArrayList<DataBook> dataBooks);

        void getDocumentDetail(DocumentObject documentObject);

        void resultFail(String message);

        void onCategoryTypeSuccess(ArrayList<CategoryObject> categoryList);

        void getDataSet(CategoryObject category, ArrayList<DataBook> dataBooks);

        void getDataSuccess();
    }


}
