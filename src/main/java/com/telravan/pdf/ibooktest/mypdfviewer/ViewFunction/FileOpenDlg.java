/*
 * Scans external storage once in onCreate, shows the absolute paths in a plain ListView, and
 * finishes with the tapped path as the result. Backing out sets no result, so the caller then gets
 * RESULT_CANCELED.
 */
package com.telravan.pdf.ibooktest.mypdfviewer.ViewFunction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the PDF files on external storage (three folders deep); a pick returns RESULT_OK with the
 * file's path under EXTRA_FILE_PATH.
 */
public class FileOpenDlg extends Activity {
	public static final String EXTRA_FILE_PATH = "com.soldebex.pdfnet.demo.pdfviewctrl.FileOpenData";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ArrayList<String> paths = new ArrayList<String>();
		// With depth 3, files in the root and in folders up to three levels below it are listed.
		findPdf(Environment.getExternalStorageDirectory(), 3, paths);
		Log.d(getClass().getSimpleName(), "PDF files: " + paths.size());
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, paths));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setResult(RESULT_OK, new Intent().putExtra(EXTRA_FILE_PATH, paths.get(position)));
				finish();
			}
		});
		setContentView(list);
	}

	private static void findPdf(File dir, int depth, ArrayList<String> paths) {
		File[] files = dir.listFiles();
		// listFiles gives null for a folder that can't be read, and the check in the loop
		// condition turns that into an empty pass.
		for (int i = 0; files != null && i < files.length; i++) {
			// At depth 0, folders are no longer entered.
			if (files[i].isDirectory() && depth > 0) {
				findPdf(files[i], depth - 1, paths);
			} else if (files[i].getName().toLowerCase().endsWith(".pdf")) {
				// The same absolute path is both the list text and the returned extra.
				paths.add(files[i].getAbsolutePath());
			}
		}
	}
}
