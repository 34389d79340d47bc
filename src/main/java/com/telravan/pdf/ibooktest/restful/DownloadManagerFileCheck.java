/*
 * Watches one document's download by polling the system download service until it succeeds, fails
 * or disappears, and passes percentages and a final event to a DownloadFileListener.
 * doInBackground receives the document ID and finds each download's document through
 * "REF_<downloadId>" keys in the default shared preferences. onProgressUpdate and onPostExecute
 * hand the results to the listener on the main thread. On failure the task also clears the stored
 * mapping and the document's downloaded flag.
 */
package com.telravan.pdf.ibooktest.restful;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.telravan.pdf.ibooktest.Applications;

/**
 * Polls the Download Manager for the download of a document and reports its progress
 * until the download has finished or failed.
 */
public class DownloadManagerFileCheck extends AsyncTask<Integer, Integer, Void> {
    SharedPreferences sharedPreferences;
    android.app.DownloadManager downloadManager;
    DownloadFileListener downloadFileListener;
    /**
     * Loop flag: it is cleared at the start of every poll and set again only when a row for the
     * wanted document is still running, so a poll that finds no such row ends the task.
     */
    Boolean downloading = true;

    /**
     * Constructor for DownloadManagerFileCheck.
     * @param downloadFileListener the download file listener.
     */
    public DownloadManagerFileCheck(DownloadFileListener downloadFileListener) {
        this.downloadFileListener = downloadFileListener;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Applications.getContext());
    }


    @Override
    protected Void doInBackground(Integer... integers) {
        downloadManager = (android.app.DownloadManager) Applications.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        android.app.DownloadManager.Query q;
        // The query has no filter, so each poll reads every download the service knows of, and the
        // rows are matched here.
        q = new android.app.DownloadManager.Query();

        while (downloading && !isCancelled()) {
            downloading = false;
            Cursor cursor = downloadManager.query(q);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        try {
                            long reference = cursor.getLong(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_ID));
                            // A download with no stored mapping reads as 0, so it matches only
                            // when the requested document ID is 0.
                            int docID = sharedPreferences.getInt(String.valueOf("REF_" + reference), 0);
                            if (docID == integers[0]) {
                                downloading = true;
                                int bytes_downloaded = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                                int bytes_total = cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                                if (cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS)) == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                                    // break leaves the row scan, and with downloading false the
                                    // outer loop ends too.
                                    downloading = false;
                                    break;
                                } else if (cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS)) == android.app.DownloadManager.STATUS_FAILED) {
                                    // On failure the download-to-document link is dropped, and the
                                    // document, keyed by its ID as a string, is marked as not
                                    // downloaded.
                                    sharedPreferences.edit().putInt(String.valueOf("REF_" + reference), 0).commit();
                                    sharedPreferences.edit().putBoolean(String.valueOf(docID), false).commit();
                                    downloading = false;
                                    break;
                                } else {
                                    // Double division keeps the fraction, e.g. 512 of 2048 bytes
                                    // gives 0.25 * 100 = 25. An unknown total (-1) reports 0.
                                    final int dl_progress = bytes_total > 0 ? (int) ((double) bytes_downloaded / bytes_total * 100) : 0;
                                    publishProgress(dl_progress);

                                    // Still running: the row scan stops and, since downloading
                                    // stays true, the outer loop polls again from the top.
                                    break;
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Any error reading a row ends the polling rather than retrying.
                            downloading = false;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        downloadFileListener.onDownloadProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        cancel(true);
        // Called for success, failure, a missing row or an error alike, so the listener cannot
        // tell these apart from this call.
        downloadFileListener.onDownloadFinish();

    }

    /**
     * Listen to download file status
     */
    public interface DownloadFileListener {
        void onDownloadFinish();

        void onDownloadProgress(int progress);
    }
}
