/*
 * Deletes, off the main thread, the files of every type 3 book row across all users, then deletes
 * those rows.
 */
package com.telravan.pdf.ibooktest.databases;

import android.os.AsyncTask;

import com.telravan.pdf.ibooktest.util.Files;

import java.util.ArrayList;

public class PreviewTableClearTask extends AsyncTask<Void, Void, Void> {
    DatabaseHelper databaseHelper;


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        databaseHelper = DatabaseHelper.getInstance();
        ArrayList<String> arrPath = databaseHelper.getTablePreview();

        // Files go first because their paths are read from the rows; null paths are skipped.
        for (String path : arrPath) {
            if (path != null)
                Files.deleteFile(path);
        }
        databaseHelper.deleteDocumentTablePreview();

        return null;
    }
}
