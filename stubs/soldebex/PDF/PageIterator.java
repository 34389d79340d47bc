// Stands in for the PDF SDK's PageIterator: a 1-based page position (page count + 1 is the end).
package soldebex.PDF;

public class PageIterator {
	final int mPage;

	PageIterator(int page) {
		mPage = page;
	}
}
