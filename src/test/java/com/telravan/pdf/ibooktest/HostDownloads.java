package com.telravan.pdf.ibooktest;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system download manager's part of the host, which Robolectric's queues but never plays: a
 * test names both shadows in its @Config, then complete() downloads what the app asked for, marks
 * the row done and sends DOWNLOAD_COMPLETE.
 */
public final class HostDownloads {
	private HostDownloads() {
	}

	/**
	 * Android lets an app that targets SDK 22 (legacy external storage) download into any folder
	 * there; the stock shadow applies the SDK 29 rule (standard folders only) whatever the target.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		DownloadManager.Request request;

		@Implementation
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			File dir = Environment.getExternalStoragePublicDirectory(dirType);
			dir.mkdirs();
			return request.setDestinationUri(Uri.fromFile(new File(dir, subPath)));
		}
	}

	/** Rows that name their file (COLUMN_LOCAL_FILENAME), as Android's do before SDK 24. */
	@Implements(DownloadManager.class)
	public static class LocalFileNames extends ShadowDownloadManager {
		@Resetter
		public static void reset() {
			ShadowDownloadManager.reset();
		}

		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			return new CursorWrapper(super.query(query)) {
				@Override
				public String getString(int column) {
					if (column == getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME))
						return Uri.parse(super.getString(getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath();
					return super.getString(column);
				}
			};
		}
	}

	public static DownloadManager system() {
		return (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
	}

	public static ShadowDownloadManager.ShadowRequest row(long id) {
		return shadowOf(shadowOf(system()).getRequest(id));
	}

	/** The download the app queued last (ids count from 0), or -1 before any. */
	public static long latest() {
		long id = -1;
		while (shadowOf(system()).getRequest(id + 1) != null)
			id++;
		return id;
	}

	/** Fetches the file to the row's destination, marks the row successful and tells the app. */
	public static File complete(long id) throws Exception {
		ShadowDownloadManager.ShadowRequest row = row(id);
		File file = new File(row.getDestination().getPath());
		InputStream in = new URL(row.getUri().toString()).openStream();
		OutputStream out = new FileOutputStream(file);
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; )
			out.write(buffer, 0, n);
		out.close();
		in.close();
		row.setTotalSize(file.length());
		row.setBytesSoFar(file.length());
		row.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		return file;
	}
}
