/*
 * Connects the shelf screen to DocumentService for new, hot and per-category document lists,
 * document detail and deletion, and to the local database for an offline per-category list. Each
 * public request method hands this presenter to the service as its callback, so results come back
 * through the listener methods below and not as return values. Success callbacks turn each
 * DocumentObject into a DataBook and pass the list to the view listener. Every failure callback
 * becomes getDocumentFail with a fixed message.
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

public class ShelfBookActivityPresenter implements DocumentService.GetNewDocumentListByCategoryIdListener, DocumentService.GetHotDocumentListByCategoryIdListener, DocumentService.GetDocumentListByCategoryIdListener, DocumentService.GetDocumentDetailListener, DocumentService.DeleteDocumentListener {
    /**
     * Receives every result; it is set once in the constructor and used without a null check.
     */
    ShelfBookActivityPresenterListener shelfBookViewListener;
    /**
     * Created per presenter; all online requests go through this one instance.
     */
    DocumentService documentService;

    /**
     * onDocumentSuccess answers the new, hot, per-category and offline requests alike, so the view
     * cannot tell from the call which request a list belongs to.
     */
    public interface ShelfBookActivityPresenterListener {
        void onDocumentSuccess(ArrayList<DataBook> documentList);

        void getDocumentFail(String message);

        void getDocumentDetail(DocumentObject documentObject);

        void onDeleteSuccess();
    }

    public ShelfBookActivityPresenter(ShelfBookActivityPresenterListener listener) {
        this.shelfBookViewListener = listener;
        this.documentService = new DocumentService();
    }

    public void getNewDocumentListByCategoryId(int cateId, int startNumber, int endNumber) {
        documentService.getNewDocumentListByCategoryId(this, cateId, startNumber, endNumber, true);
    }

    public void getHotDocumentListByCategoryId(int cateId, int startNumber, int endNumber) {
        documentService.getHotDocumentListByCategoryId(this, cateId, startNumber, endNumber, true);
    }

    public void getDocumentListByCategoryId(int cateId) {
        documentService.getDocumentListByCategoryId(this, cateId, true);
    }

    public void getDocumentDetail(int DocumentId) {
        documentService.getDocumentDetail(this, DocumentId, true);
    }

    /**
     * Deletes the local database row first and only logs its result, then asks the server to
     * delete. The view hears the outcome only through deleteDocumentSuccess or deleteDocumentFail,
     * so a failed local delete followed by a server success is still reported as success.
     */
    public void deleteDocument(int docId) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        Boolean deleteState = databaseHelper.deleteDocument(docId);
        Log.e(getClass().getSimpleName(), "DELETE   " + deleteState);
        documentService.deleteDocument(this, docId, true);
    }

    /**
     * The database query runs in doInBackground off the UI thread, and onPostExecute reports on
     * the UI thread; there is no failure path, so the view gets whatever getBookList returns.
     */
    public void getDocumentListByCategoryIdOffline(final int cateId) {
        new AsyncTask<Void, Void, Void>() {
            ArrayList<DataBook> dataBooks;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Placeholder only: doInBackground replaces it with the database result before
                // onPostExecute reads it.
                dataBooks = new ArrayList<DataBook>();
            }

            @Override
            protected Void doInBackground(Void... params) {
                dataBooks = DatabaseHelper.getInstance().getBookList(cateId);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                shelfBookViewListener.onDocumentSuccess(dataBooks);
            }
        }.execute();
    }

    //    get new Document Success
    @Override
    public void getNewDocumentListByCategoryIdSueecss(DocumentListObject documentListObject, int cateID) {
        ArrayList<DataBook> documentList = new ArrayList<>();
        // A null document list, like an empty one, calls onDocumentSuccess with an empty list.
        if (documentListObject.getDocumentList() != null) {
            for (DocumentObject object : documentListObject.getDocumentList()) {
                documentList.add(new DataBook(object));
            }
        }
        shelfBookViewListener.onDocumentSuccess(documentList);
    }

    //    get new Document Fail
    @Override
    public void getNewDocumentListByCategoryIdFail() {
        shelfBookViewListener.getDocumentFail("get NewDocumentListByCategoryId Fail Please Try Again!!");
    }


    //    get Hot Document Success
    @Override
    public void getHotDocumentListByCategoryIdSuccess(DocumentListObject documentListObject, int cateID) {
        ArrayList<DataBook> documentList = new ArrayList<>();
        // A null document list here sends nothing to the view, neither success nor failure, unlike
        // the new-list callback.
        if (documentListObject.getDocumentList() != null) {
            for (DocumentObject object : documentListObject.getDocumentList()) {
                documentList.add(new DataBook(object));
            }
            shelfBookViewListener.onDocumentSuccess(documentList);
        }
    }

    //get Hot Document Fail
    @Override
    public void getHotDocumentListByCategoryIdFail() {
        shelfBookViewListener.getDocumentFail("get HotDocumentListByCategoryId Fail Please Try Again!!");
    }

    //    get Document By Cate Id
    @Override
    public void getDocumentListByCategoryIdSuccess(DocumentListObject documentListObject) {
        ArrayList<DataBook> documentList = new ArrayList<>();
        // As in the hot-list callback, a null list produces no callback at all.
        if (documentListObject.getDocumentList() != null) {
            for (DocumentObject object : documentListObject.getDocumentList()) {
                documentList.add(new DataBook(object));
            }
            shelfBookViewListener.onDocumentSuccess(documentList);
        }
    }

    @Override
    public void getDocumentListByCategoryIdFail() {
        shelfBookViewListener.getDocumentFail("get DocumentListByCategoryId Fail Please Try Again!!");
    }

    //    get Document Detail
    @Override
    public void getDocumentDetailSuccess(DocumentObject documentObject) {
        // The server object is passed straight through without being wrapped in a DataBook.
        shelfBookViewListener.getDocumentDetail(documentObject);
    }

    @Override
    public void getDocumentDetailFail() {
        shelfBookViewListener.getDocumentFail("get DocumentDetail Fail Please Try Again !!!");
    }

    @Override
    public void deleteDocumentSuccess() {
        shelfBookViewListener.onDeleteSuccess();

    }

    @Override
    public void deleteDocumentFail() {
        shelfBookViewListener.getDocumentFail("deleteDocument Fail Please Try Again !!!");
    }
}
