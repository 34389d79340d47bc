// Stands in for the PDF SDK's PDFDraw: renders a page into an android Bitmap with PDFBox.
package soldebex.PDF;

import android.graphics.Bitmap;

import soldebex.Common.PDFNetException;

public class PDFDraw {
	private int mWidth = 612;
	private int mHeight = 792;

	/** The page is always fitted inside the size with its shape kept. */
	public void setImageSize(int width, int height, boolean preserveAspectRatio) {
		mWidth = width;
		mHeight = height;
	}

	public Bitmap getBitmap(Page page) throws PDFNetException {
		return Page.toBitmap(page.render(mWidth, mHeight));
	}
}
