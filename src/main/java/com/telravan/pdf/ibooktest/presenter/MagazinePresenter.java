/*
 * Produces lists of documents as DataBook objects for the magazine view, either offline from
 * DatabaseHelper on a background task or online from DocumentService by category id or favorite
 * id. It also fetches a single document's detail and deletes a document both locally and through
 * the service. Every service call passes this presenter as the callback, and each result or
 * failure reaches MagazineView, with failures sent as fixed messages through getMagazineFail.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;

import java.util.ArrayList;

public class MagazinePresenter implements DocumentService.GetDocumentListByCategoryIdListener,DocumentService.GetDocumentDetailListener,
        DocumentService.DeleteDocumentListener,DocumentService.GetDocumentListByFavoriteListener {



    public MagazinePresenter(MagazineView magazineView) {
        this.magazineView = magazineView;
        this.documentService = new DocumentService();
    }

    MagazineView magazineView;
    DocumentService documentService;

    public interface MagazineView {
        void getMagazineSuccess(ArrayList<DataBook> dataBooks);

        void getMagazineDetail(DocumentObject documentObject);

        void getMagazineFail(String message);
        void onDeleteSuccess();
    }

    /**
     * The DatabaseHelper instance is obtained on the caller's thread, the query runs in
     * doInBackground, and the result is delivered in onPostExecute.
     */
    public void loadMagazineOffline(final int cateId) {
        final DatabaseHelper databaseHelper=DatabaseHelper.getInstance();
        new AsyncTask<Void, Void, Void>() {
            ArrayList<DataBook> dataBooks;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The empty list made here is replaced by whatever getBookList returns.
                dataBooks = new ArrayList<>();
            }

            @Override
            protected Void doInBackground(Void... params) {
                dataBooks = databaseHelper.getBookList(cateId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                magazineView.getMagazineSuccess(dataBooks);
            }
        }.execute();


    }

    /**
     * Both online loads answer through the callbacks below, which convert the documents the same
     * way.
     */
    public void loadMagazineFavor(int dataId) {
        this.documentService.getDocumentListByFavorite(this, dataId, true);
    }

    public void loadMagazine(int dataId) {
        this.documentService.getDocumentListByCategoryId(this, dataId, true);
    }

    public void getDocumentDetail(int docId){
        this.documentService.getDocumentDetail(this,docId,true);
    }

    /**
     * The local row is deleted first and its result is only logged. The service delete is sent
     * whatever that result is, and the view hears only the service outcome.
     */
    public void deleteDocument(int docId){

        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Boolean deleteState= databaseHelper.deleteDocument(docId);
        Log.e(getClass().getSimpleName(),"DELETE   "+deleteState);
        this.documentService.deleteDocument(this,docId,true);
    }

    @Override
    public void getDocumentListByCategoryIdSuccess(DocumentListObject documentListObject) {

        ArrayList<DocumentObject> arr;

        // A null list from the service becomes an empty list, so the view always receives a
        // non-null list and an empty result still counts as success.
        if (documentListObject.getDocumentList() == null) {
            arr = new ArrayList<DocumentObject>();
        } else {
            arr = documentListObject.getDocumentList();
        }
        ArrayList<DataBook> dataBooks = new ArrayList<DataBook>();

        // Each DocumentObject becomes exactly one DataBook, in the same order.
        for (DocumentObject element : arr) {

            dataBooks.add(new DataBook(element));
        }

        // Unlike the offline load, this conversion runs on the thread that delivers the service
        // callback.
        this.magazineView.getMagazineSuccess(dataBooks);

    }

    @Override
    public void getDocumentListByCategoryIdFail() {
        this.magazineView.getMagazineFail("get DocumentListByCategoryId Fail Please Try Again !!!");
    }


    @Override
    public void getDocumentDetailSuccess(DocumentObject documentObject) {
        this.magazineView.getMagazineDetail(documentObject);
    }

    @Override
    public void getDocumentDetailFail() {
        this.magazineView.getMagazineFail("get DocumentDetail Fail Please Try Again !!!");
    }

    @Override
    public void deleteDocumentSuccess() {
        // Sent only after the service delete succeeds; the local delete result is not part of it.
        this.magazineView.onDeleteSuccess();

    }

    @Override
    public void deleteDocumentFail() {
        this.magazineView.getMagazineFail("deleteDocument Fail Please Try Again !!!");
    }

    @Override
    public void getDocumentListByFavoriteSuccess(DocumentListObject documentListObject) {
        // The same null-to-empty handling and conversion as the category-based list.
        ArrayList<DocumentObject> arr;

        if (documentListObject.getDocumentList() == null) {
            arr = new ArrayList<DocumentObject>();
        } else {
            arr = documentListObject.getDocumentList();
        }
        ArrayList<DataBook> dataBooks = new ArrayList<DataBook>();

        for (DocumentObject element : arr) {

            dataBooks.add(new DataBook(element));
        }

        this.magazineView.getMagazineSuccess(dataBooks);
    }

    @Override
    public void getDocumentListByFavoriteFail() {

        this.magazineView.getMagazineFail("get DocumentDetail Fail Please Try Again !!!");

    }


}
