/*
 * Serves a search results screen from two sources: a local database search run in an AsyncTask and
 * a remote search through DocumentService. Both deliver DataBook lists to the same listener
 * method. The presenter also fetches single document details, and deletes a document locally and
 * then on the server. Every remote failure, including a failed delete, reaches the view through
 * getDocumentFail with its own message.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.os.AsyncTask;
import android.util.Log;

import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentListObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.restful.resfulobject.sender.GetDocumentSearchObject;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;

import java.util.ArrayList;

public class ResultSearchPresenter implements DocumentService.GetDocumentDetailListener, DocumentService.GetDocumentListBySearchListener, DocumentService.DeleteDocumentListener {

    DocumentService documentService;
    ResultSearchListener resultSearchListener;

    public ResultSearchPresenter(ResultSearchListener resultSearchListener) {
        this.resultSearchListener = resultSearchListener;
        documentService = new DocumentService();
    }

    public void getDocumentListFromDatabase(final String dataString) {
        new AsyncTask<Void, Void, Void>() {
            DatabaseHelper databaseHelper;

            ArrayList<DataBook> dataBooks;
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dataBooks = new ArrayList<>();
                // The helper is resolved on the main thread in onPreExecute and then used from
                // doInBackground.
                databaseHelper = DatabaseHelper.getInstance();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Replaces the empty list from onPreExecute with whatever the query returns, which
                // may be null.
                dataBooks = databaseHelper.findDocument(dataString);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // A null result sends no callback, so on this path the view hears nothing.
                if (dataBooks!=null){
                    resultSearchListener.getDocumentListBySearch(dataBooks);
                }
            }
        }.execute();
    }

    public void getDocumentListBySearch(String textSearch) {
        GetDocumentSearchObject getDocumentSearchObject = new GetDocumentSearchObject();
        // Only the search text is set, and every other field is left as the new object has it.
        getDocumentSearchObject.setTextSearch(textSearch);
        documentService.getDocumentListBySearch(this, getDocumentSearchObject, true);
    }

    /**
     * Takes a criteria object built by the caller and uses the same service call and callbacks as
     * the plain text search.
     */
    public void getDocumentListByAdvanceSearch(GetDocumentSearchObject getDocumentSearchObject) {
        documentService.getDocumentListBySearch(this, getDocumentSearchObject, true);
    }

    public void getDocumentDetail(int docId) {
        documentService.getDocumentDetail(this, docId, true);
    }


    @Override
    public void getDocumentDetailSuccess(DocumentObject documentObject) {
        resultSearchListener.getDocumentDetail(documentObject);
    }

    @Override
    public void getDocumentDetailFail() {
        resultSearchListener.getDocumentFail("get DocumentDetail Fail Please Try Again !!!");
    }

    @Override
    public void getDocumentListBySearchSuccess(DocumentListObject documentListObject) {
        ArrayList<DocumentObject> arr;
        // A null list is treated as empty, so on success the listener always receives a list,
        // possibly an empty one.
        if (documentListObject.getDocumentList() == null) {
            arr = new ArrayList<>();
        } else {
            arr = documentListObject.getDocumentList();
        }
        ArrayList<DataBook> dataBooks = new ArrayList<>();
        for (DocumentObject d: arr) {
            dataBooks.add(new DataBook(d));
        }
        resultSearchListener.getDocumentListBySearch(dataBooks);
    }

    @Override
    public void getDocumentListBySearchFail() {
        resultSearchListener.getDocumentFail(" get DocumentList By Search Fail Please Try Again !!!");
    }

    public void deleteDocument(int documentId) {
        DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
        // The local delete runs synchronously on the calling thread and its result is only logged.
        // The server request is sent whatever that result was.
        Boolean state = databaseHelper.deleteDocument(documentId);
        Log.e(getClass().getSimpleName(),"DELETE   " +state);
        documentService.deleteDocument(this, documentId, true);
    }

    @Override
    public void deleteDocumentSuccess() {
        resultSearchListener.onDeleteSuccess();
    }

    @Override
    public void deleteDocumentFail() {
        resultSearchListener.getDocumentFail(" delete Document Fail Please Try Again !!!");
    }

    public interface ResultSearchListener {
        void getDocumentListBySearch(ArrayList<DataBook> dataBooks);

        void getDocumentDetail(DocumentObject documentObject);

        void getDocumentFail(String message);

        void onDeleteSuccess();
    }
}
