/*
 * Runs on the IntentService worker thread, so the blocking downloads in
 * DownloadManager.downloadImage stay off the UI thread. It goes through each book that still has a
 * cover URL, then each category, saves the image locally and writes the returned path back to the
 * database.
 */
package com.telravan.pdf.ibooktest.restful;

import android.app.IntentService;
import android.content.Intent;

import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.CategoryObject;
import com.telravan.pdf.ibooktest.util.Files;

import java.util.ArrayList;

/**
 * to download small cover image
 */
public class DownloadCoverService extends IntentService {
    DatabaseHelper databaseHelper;

    public DownloadCoverService() {
        super("DownloadCoverService");
        databaseHelper = DatabaseHelper.getInstance();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<DataBook> books = databaseHelper.getBookCoverNotNullURL();
        for (DataBook book : books) {
            // The file name is a prefix plus the id, such as Files.INIT_COVER_DOC followed by book
            // id 12. downloadImage returns the local path, or null on failure, and that value is
            // what gets stored.
            databaseHelper.updateBookCover(book.getBookId(), DownloadManager.downloadImage(book.getImageUrl(), (Files.INIT_COVER_DOC + book.getBookId())));
        }

        ArrayList<CategoryObject> cates = databaseHelper.getCateCoverNotNullURL();
        for (CategoryObject category : cates) {
            databaseHelper.updateCateImg(category.getCategoryId(), DownloadManager.downloadImage(category.getCategoryImage(), (Files.INIT_COVER_CATE + category.getCategoryId())));
        }
    }
}
