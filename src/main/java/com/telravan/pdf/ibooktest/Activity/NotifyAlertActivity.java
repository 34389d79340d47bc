/*
 * Reads the download id and the optional title from the starting intent, and queries
 * DownloadManager once in onCreate for that id's status, which it shows as text. The cancel button
 * removes the download, and both buttons close the screen. The status is not refreshed, so the
 * text shows the state at opening.
 */
package com.telravan.pdf.ibooktest.Activity;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.R;

/**
 * Opened from a tapped download notification (extra "reference", the download id, and maybe
 * "title"): shows the download and its state, and can cancel it.
 */
public class NotifyAlertActivity extends ActionBarActivity implements View.OnClickListener {
    DownloadManager downloadManager;
    long reference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_alert);
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // -1 when the extra is missing; a query for that id finds no row, so the screen shows the
        // failed text.
        reference = getIntent().getLongExtra("reference", -1);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.text_notify_title)).setText(title != null ? title : getString(R.string.download_title));
        ((TextView) findViewById(R.id.text_notify_status)).setText(statusText());
        findViewById(R.id.btn_cancel_download).setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    int statusText() {
        // Failed is the starting value, so a download with no row reads as failed, and any status
        // other than the four named ones falls to the same text.
        int status = DownloadManager.STATUS_FAILED;
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(reference));
        if (cursor.moveToFirst()) {
            status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
        }
        // The cursor is closed before the switch, because only the status int is needed.
        cursor.close();
        switch (status) {
            case DownloadManager.STATUS_PENDING:
                return R.string.download_pending;
            case DownloadManager.STATUS_RUNNING:
                return R.string.download_running;
            case DownloadManager.STATUS_PAUSED:
                return R.string.download_paused;
            case DownloadManager.STATUS_SUCCESSFUL:
                return R.string.download_successful;
            default:
                return R.string.download_failed;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_cancel_download) {
            // remove cancels the download if it is running and drops it from DownloadManager.
            downloadManager.remove(reference);
        }
        finish();
    }
}
