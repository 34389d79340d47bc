// Stands in for the PDF SDK's Destination: a PDFBox destination, named ones resolved.
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;

import soldebex.Common.PDFNetException;

public class Destination {
	final PDFDoc mDoc;
	final PDDestination mDest;

	Destination(PDFDoc doc, PDDestination dest) {
		mDoc = doc;
		mDest = dest;
	}

	public static Destination createFit(Page page) {
		PDPageFitDestination dest = new PDPageFitDestination();
		dest.setPage(page.mPage);
		return new Destination(page.mDoc, dest);
	}

	public Page getPage() throws PDFNetException {
		synchronized (mDoc) {
			try {
				PDDestination dest = mDest;
				if (dest instanceof PDNamedDestination) {
					dest = mDoc.mDoc.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) dest);
				}
				if (dest instanceof PDPageDestination) {
					PDPage page = ((PDPageDestination) dest).getPage();
					int number = ((PDPageDestination) dest).getPageNumber();
					if (page == null && number >= 0 && number < mDoc.getPageCount()) {
						page = mDoc.mDoc.getPage(number);
					}
					if (page != null) {
						return new Page(mDoc, page);
					}
				}
			} catch (Exception e) {
				throw new PDFNetException(e);
			}
		}
		throw new PDFNetException("The destination names no page");
	}
}
