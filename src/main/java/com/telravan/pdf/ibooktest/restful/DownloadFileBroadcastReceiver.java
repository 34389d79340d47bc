/*
 * Handles system download manager broadcasts for book files queued by
 * DownloadManager.downloadFiles. A notification click opens NotifyAlertActivity with the clicked
 * download id and, if the row is found, its title. Any other broadcast looks up that download and
 * acts on its status. On success or failure it reads the book id saved under "REF_" plus the
 * download id, then resets that entry and the per-book in-progress flag so the book can be queued
 * again. Success also stores the file path in the database and posts the book id on the event bus.
 */
package com.telravan.pdf.ibooktest.restful;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.telravan.pdf.ibooktest.Activity.NotifyAlertActivity;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;

public class DownloadFileBroadcastReceiver extends BroadcastReceiver {
    android.app.DownloadManager downloadManager;
    SharedPreferences sharedPreferences;

    @Override
    public void onReceive(Context context, Intent intent) {
        // These must be the default shared preferences that downloadFiles wrote to; otherwise the
        // REF_ lookup falls back to book id 0.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        downloadManager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String action = intent.getAction();
        // -1 is used when the broadcast carries no single download id.
        long reference = intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        android.app.DownloadManager.Query query = new android.app.DownloadManager.Query();
        if (android.app.DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(action)) {
            // Only the first clicked download is used, even if the click covers several.
            long[] arrReference = intent.getLongArrayExtra(android.app.DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);

            Intent intentNotify = new Intent(Applications.getContext(), NotifyAlertActivity.class);
            intentNotify.putExtra("reference", arrReference[0]);
            query.setFilterById(arrReference[0]);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TITLE);
                String title = cursor.getString(columnIndex);
                intentNotify.putExtra("title", title);
            }
            cursor.close();
            // Started from the application context, which is not an activity, so
            // FLAG_ACTIVITY_NEW_TASK is needed; NO_HISTORY keeps the alert out of the back stack.
            intentNotify.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentNotify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentNotify.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Applications.getContext().startActivity(intentNotify);
        } else {

            query.setFilterById(reference);
            Cursor cursor = downloadManager.query(query);
            if (cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int downloadedIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                long size = cursor.getInt(sizeIndex);
                long downloaded = cursor.getInt(downloadedIndex);
                double progress = 0.0;
                // Total size is -1 while it is unknown, and then progress stays 0.0; for example,
                // 5 bytes of 20 gives 25.0.
                if (size != -1)
                    progress = downloaded * 100.0 / size;
                int columnIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS);
                int status = cursor.getInt(columnIndex);
                int columnReason = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_REASON);
                int reason = cursor.getInt(columnReason);

                int fileNameIndex = cursor.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_FILENAME);
                String saveFilePath = cursor.getString(fileNameIndex);
                System.out.println("FILEPATH : " + saveFilePath);

                if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                    // Example: if downloadFiles stored REF_42 = 7 and "7" = true, this reads book
                    // 7, sets REF_42 to 0 and "7" to false, then saves saveFilePath as book 7's
                    // path. An unknown reference yields book id 0.
                    int docID = sharedPreferences.getInt("REF_" + reference, 0);
                    sharedPreferences.edit().putInt("REF_" + reference, 0).commit();
                    sharedPreferences.edit().putBoolean(String.valueOf(docID), false).commit();

                    DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
                    databaseHelper.updateBookPath(docID, saveFilePath);

                    BusProvider.getInstance().postQueue(docID);
                    Log.d(getClass().getSimpleName(), "ID SUCCESS  " + docID);

                } else if (status == android.app.DownloadManager.STATUS_FAILED) {
                     // Does the same bookkeeping reset as on success, so downloadFiles will accept
                     // the book again, and removes the failed entry from the system download
                     // manager.
                     int docID = sharedPreferences.getInt("REF_" + reference, 0);
                    sharedPreferences.edit().putInt("REF_" + reference, 0).commit();
                    sharedPreferences.edit().putBoolean(String.valueOf(docID), false).commit();
                    downloadManager.remove(reference);
                    Toast.makeText(context, "cannot download file", Toast.LENGTH_LONG)
                            .show();
                    Log.d(getClass().getSimpleName(), "FAIL DOWNLOAD " + docID);

                } else if (status == android.app.DownloadManager.STATUS_PAUSED) {
                    // Paused, pending and running only show a toast; nothing is stored.
                    Toast.makeText(context, "PAUSED\nreason of " + reason,
                            Toast.LENGTH_LONG).show();
                } else if (status ==android.app.DownloadManager.STATUS_PENDING) {
                    Toast.makeText(context, "PENDING", Toast.LENGTH_LONG).show();
                } else if (status == android.app.DownloadManager.STATUS_RUNNING) {
                    Toast.makeText(context, "RUNNING", Toast.LENGTH_LONG).show();
                }
            }
            cursor.close();

        }
    }
}
