/*
 * Downloads book files and cover images to external storage and opens downloaded books.
 * checkDownload decides whether a book is already on disk: it tries the DataBook's path, then the
 * path in the database, then the file name downloadFiles would have used. A file that is found
 * goes to sendFile; otherwise downloadFiles queues it with the system download manager and records
 * the download id against the book id in default shared preferences. DownloadFileBroadcastReceiver
 * reads that record when the download ends.
 */
package com.telravan.pdf.ibooktest.restful;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.mypdfviewer.MainActivityPDFView;
import com.telravan.pdf.ibooktest.util.Files;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.ExecutionException;

public class DownloadManager {
    /**
     * Lazily created single instance returned by getDownloadManager; the preference fields are
     * reassigned inside each method before use.
     */
    private static DownloadManager downloadManager;
    SharedPreferences sharedPreferences;
    SharedPreferences sharedPreferencesINApp;

    static public DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new DownloadManager();

        }
        return downloadManager;
    }

    /**
     * Returns the local path of the image, or null if any caught exception occurs. An existing
     * file with the same name is returned without downloading, so a new URL for the same id is not
     * fetched. future.get() blocks until Glide finishes, so callers run this off the UI thread.
     */
    public static String downloadImage(String url, String _name) {
        try {

            File root = Environment.getExternalStorageDirectory();
            File dir = new File(root.getAbsolutePath() + Files.PATH_FILE_IMAGE);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, _name + Files.fileExt(url));
            if (!file.exists()) {
                FutureTarget<File> future = Glide.with(Applications.getContext())
                        .load(url)
                        .downloadOnly(700, 700);
                // Glide keeps the image in its own cache; Files.copy places it at the target file,
                // and its return value is the path handed back.
                File cacheFile = future.get();
                return Files.copy(cacheFile, file);
            } else {
                return file.getPath();
            }

        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }


    /**
     * check if file is downloaded
     */
    public void checkDownload(Context c, DataBook data) {
        // Lookup order: the DataBook's own path, then the path stored in the database, then the
        // usual download location. Only the third case writes a path back to the database before
        // opening the file.
        if (data.getFilePath() == null) {
            sharedPreferencesINApp = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            String path = databaseHelper.getFilePath(data.getBookId());
            if (path == null) {
                File root = Environment.getExternalStorageDirectory();
                // Builds the same name that downloadFiles asks for: root + PATH_FILE + "/" + user
                // id + FILE_NAME + book id + extension. A user id of 0 is used when none is
                // stored.
                path = root.getAbsolutePath() + Files.PATH_FILE + "/" + sharedPreferencesINApp.getInt(GlobalValue.SharedPreferences.USER_ID, 0) + Files.FILE_NAME + data.getBookId() + Files.fileExt(data.getFileUrl());
                File fileXL = new File(path);
                // A file already on disk but not yet recorded is saved to the database, so the
                // next call finds it in the second step.
                if (fileXL.exists()) {
                    databaseHelper.updateBookPath(data.getBookId(), path);
                    sendFile(path, c, fileXL);
                } else {
                    DownloadManager downloadManager = DownloadManager.getDownloadManager();
                    // Each branch that finds no file ends in downloadFiles, which skips the
                    // request if the book is already flagged as downloading.
                    downloadManager.downloadFiles(data.getNameBook(), data.getFileUrl(), data.getBookId());
                }
            } else {
                final File file = new File(path);
                if (file.exists()) {
                    Log.d("DOWNLOAD_FILE_CLASS", "open file " + path + " Files type " + Files.fileExt(path).substring(1));
                    sendFile(path, c, file);

                } else {
                    DownloadManager downloadManager = DownloadManager.getDownloadManager();
                    downloadManager.downloadFiles(data.getNameBook(), data.getFileUrl(), data.getBookId());
                }
            }

        } else {
            final File file = new File(data.getFilePath());
            if (file.exists()) {
                Log.d("DOWNLOAD_FILE_CLASS", "open file " + data.getFilePath() + " Files type " + Files.fileExt(data.getFilePath()).substring(1));
                sendFile(data.getFilePath(), c, file);

            } else {
                DownloadManager downloadManager = DownloadManager.getDownloadManager();
                downloadManager.downloadFiles(data.getNameBook(), data.getFileUrl(), data.getBookId());
            }
        }
    }

    private void sendFile(final String path, Context c, File file) {

        // PDFs open in the in-app viewer with request code VIEW_PDF_ACTIVITY, which requires c to be an
        // Activity. The first character of fileExt is dropped before comparing and before the MIME
        // lookup.
        if (Files.fileExt(path).substring(1).equals("pdf")) {
            Intent intent = new Intent(c, MainActivityPDFView.class);
            intent.putExtra("filePath", path);
            ((Activity) c).startActivityForResult(intent, MainActivityPDFView.VIEW_PDF_ACTIVITY);
        } else {
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // getMimeTypeFromExtension returns null for an extension it does not know, and the
            // intent is then started with a null type.
            String mimeType = myMime.getMimeTypeFromExtension(Files.fileExt(path).substring(1));
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Applications.getContext().startActivity(intent);
        }
    }

    /**
     * to download File from web;
     */
    public void downloadFiles(String docName, String uRl, int _docID) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Applications.getContext());
        sharedPreferencesINApp = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
        // The flag stored under the book id as a string is true while a download is queued.
        // DownloadFileBroadcastReceiver clears it on success or failure; a repeat call before then
        // only logs.
        if (!sharedPreferences.getBoolean(String.valueOf(_docID), false)) {
            android.app.DownloadManager downloadManager = (android.app.DownloadManager) Applications.getContext().getSystemService(Context.DOWNLOAD_SERVICE);

            Uri Download_Uri = Uri.parse(uRl);
            android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Download_Uri);

            //Restrict the types of networks over which this download may proceed.
            request.setDescription(docName);
            request.setTitle(docName);
            request.setAllowedNetworkTypes(android.app.DownloadManager.Request.NETWORK_WIFI | android.app.DownloadManager.Request.NETWORK_MOBILE);

            // Saves the file in the public directory named by Files.PATH_FILE under the file name
            // that checkDownload looks for, so a finished download is found on the next call.
            request.setDestinationInExternalPublicDir(Files.PATH_FILE, sharedPreferencesINApp.getInt(GlobalValue.SharedPreferences.USER_ID, 0) + Files.FILE_NAME + _docID + Files.fileExt(uRl));

            //Enqueue a new download and save the referenceId
            long download_id = downloadManager.enqueue(request);
            // REF_ plus the download id maps to the book id for the receiver, for example REF_42 =
            // 7. Book 7 is then flagged as in progress.
            sharedPreferences.edit().putInt("REF_"+download_id, _docID).commit();
            sharedPreferences.edit().putBoolean(String.valueOf(_docID), true).commit();

        } else {
            Log.e("DOWNLOAD_FILE_CLASS", "DUPLICATE FILE DOWNLOADED");
        }
    }
}
