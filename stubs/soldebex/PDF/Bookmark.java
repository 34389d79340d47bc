// Stands in for the PDF SDK's Bookmark: one entry of the document outline, read with PDFBox.
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;

import java.io.IOException;

import soldebex.Common.PDFNetException;

public class Bookmark {
	private final PDFDoc mDoc;
	private final PDOutlineItem mItem;

	Bookmark(PDFDoc doc, PDOutlineItem item) {
		mDoc = doc;
		mItem = item;
	}

	/** False past the last entry, or when there is no outline. */
	public boolean isValid() {
		return mItem != null;
	}

	public String getTitle() {
		return mItem.getTitle();
	}

	public Bookmark getNext() {
		return new Bookmark(mDoc, mItem.getNextSibling());
	}

	public Action getAction() throws PDFNetException {
		try {
			return new Action(mDoc, mItem.getAction(), mItem.getDestination());
		} catch (IOException e) {
			throw new PDFNetException(e);
		}
	}
}
