// Stands in for the PDF SDK's ElementReader: walks the text runs of a page (see Page.textRuns).
package soldebex.PDF;

import java.util.Collections;
import java.util.Iterator;

import soldebex.Common.PDFNetException;

public class ElementReader {
	private Iterator<Element> mElements = Collections.<Element>emptyList().iterator();

	public void begin(Page page) throws PDFNetException {
		mElements = page.textRuns().iterator();
	}

	/** The next element, null at the end. */
	public Element next() {
		return mElements.hasNext() ? mElements.next() : null;
	}

	public void end() {
	}

	public void formBegin() {
	}
}
