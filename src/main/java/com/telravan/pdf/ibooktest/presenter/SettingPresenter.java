/*
 * Clears the user's stored documents when a settings screen asks for it. clearData may ask the
 * server to delete the document list, and it always starts ClearTask. ClearTask removes downloaded
 * files, the local document table and unfinished downloads, then tells the view. The server call
 * and the local task run independently, so the view's success callback does not wait for the
 * server.
 */
package com.telravan.pdf.ibooktest.presenter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;
import com.telravan.pdf.ibooktest.util.Files;

import java.util.ArrayList;

public class SettingPresenter implements DocumentService.DeleteDocumentListListener {
    SettingView settingView;
    SharedPreferences sharedPreferences;
    DocumentService documentService;
    public SettingPresenter(SettingView settingView) {
        this.settingView = settingView;
        documentService = new DocumentService();
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES,
                Context.MODE_PRIVATE);
    }

    public void clearData() {
        // The server delete is sent only when a non-zero user id is stored, and 0 is also the
        // value read when none is stored. The local clear runs in both cases.
        if (sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0) != 0) {
            documentService.deleteDocumentList(this, false);
        }
        new ClearTask().execute();
    }

    /**
     * A successful server delete changes nothing locally.
     */
    @Override
    public void deleteDocumentListSuccess() {

    }

    @Override
    public void deleteDocumentListFail() {
        // A failed server delete records IS_CLEAR_DATA as true, and commit writes it
        // synchronously.
        sharedPreferences.edit().putBoolean(GlobalValue.SharedPreferences.IS_CLEAR_DATA, true).commit();
    }

    class ClearTask extends AsyncTask<Void, Void, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            try {
                ArrayList<DataBook> dataBooks = DatabaseHelper.getInstance().findDocument("");
                // Each returned record may have a file path and an image path, and each non-null
                // one is deleted separately.
                if (dataBooks != null) {
                    for (DataBook d: dataBooks) {
                        Log.e("CLEAR_FILE_DATA", " " +d.getFilePath());
                        if (d.getFilePath()!=null){
                            Files.deleteFile(d.getFilePath());
                        }
                        if (d.getImagePath()!=null){
                            Files.deleteFile(d.getImagePath());
                        }

                    }
                }
                // Runs after the file loop, because the file paths are read from the records this
                // step drops.
                DatabaseHelper.getInstance().deleteDocumentTable();
                DownloadManager.Query query = new  DownloadManager.Query();
                // The status constants are bit flags, so OR-ing them selects downloads in any of
                // these four states. Successful downloads are not matched.
                query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
                        | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_FAILED);
                DownloadManager dm = (DownloadManager)Applications.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = dm.query(query);
                // Removes each matching download by its id, walking the cursor from the first row
                // to the last.
                if (c.moveToFirst()) {
                    do {
                        long id = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                        dm.remove(id);
                    } while (c.moveToNext());
                }
                c.close();
            }catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            settingView.onClearSuccess();
        }
    }

    public interface SettingView {
        void onClearSuccess();
    }


}
