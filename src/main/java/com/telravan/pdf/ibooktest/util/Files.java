package com.telravan.pdf.ibooktest.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Where downloaded books and covers live under external storage, and file helpers.
 * A book is stored as PATH_FILE/<userId>FILE_NAME<bookId><ext>, so split("_")[2] is "<bookId><ext>".
 */
public class Files {
	public static final String PATH_FILE = "/iBook";
	public static final String PATH_FILE_IMAGE = "/iBook/cover";
	public static final String FILE_NAME = "_book_";
	public static final String INIT_COVER_DOC = "doc";
	public static final String INIT_COVER_CATE = "cate";

	/**
	 * The extension with its dot, e.g. ".pdf", or "" when the name has none.
	 */
	public static String fileExt(String url) {
		int slash = url.lastIndexOf('/');
		int dot = url.lastIndexOf('.');
		if (dot <= slash) {
			return "";
		}
		return url.substring(dot).toLowerCase();
	}

	public static String copy(File src, File dst) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(dst);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		return dst.getPath();
	}

	public static void deleteFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/**
	 * Deletes every downloaded book and cover.
	 */
	public static void clearData() {
		deleteTree(new File(Environment.getExternalStorageDirectory(), PATH_FILE));
	}

	static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}
}
