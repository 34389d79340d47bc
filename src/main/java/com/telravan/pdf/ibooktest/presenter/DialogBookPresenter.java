/*
 * Sends records of a book being downloaded or marked as favorite to DocumentService, with this
 * presenter as the callback for each. The four result callbacks take no action, and the stored
 * DialogViewListener declares no methods, so the caller learns nothing of the outcome.
 */
package com.telravan.pdf.ibooktest.presenter;

import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;

public class DialogBookPresenter implements DocumentService.SaveDownloadListener, DocumentService.SaveFavoriteListener {

    DocumentService documentService;
    DialogViewListener dialogViewListener;

    public interface DialogViewListener {

    }
    /**
     * The listener is only stored; nothing in this presenter calls it.
     */
    public DialogBookPresenter(DialogViewListener dialogViewListener){
        this.dialogViewListener =dialogViewListener;
        documentService =new DocumentService();
    }

    /**
     * Each call sends one download record for docId, with the same fixed true flag as the other
     * service calls in these presenters.
     */
    public  void saveDownloadBook(int docId){
        documentService.saveDownload(this,docId,true);
    }

    /**
     * isFavorite is passed to saveFavorite unchanged, together with the category and document ids.
     */
    public void saveFavorBook(int cateId,int docId,Boolean isFavorite){
        documentService.saveFavorite(this,cateId,docId,isFavorite,true);
    }

    @Override
    public void saveDownloadSuccess() {

    }

    @Override
    public void saveDownloadFail() {

    }

    @Override
    public void saveFavoriteSuccess() {

    }

    @Override
    public void saveFavoriteFail() {

    }
}
