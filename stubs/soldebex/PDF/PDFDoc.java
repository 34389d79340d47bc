// Stands in for the PDF SDK's PDFDoc: a PDF file opened with PDFBox. Every read or change holds
// this object's monitor, so worker threads may read while the UI thread shows pages.
package soldebex.PDF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.locks.ReentrantLock;

import soldebex.Common.PDFNetException;

public class PDFDoc {
	final PDDocument mDoc;
	private final String mPath;
	private final ReentrantLock mLock = new ReentrantLock();
	private PDFRenderer mRenderer;
	private boolean mModified;

	/** Reads the whole file first, so that save may write over it. */
	public PDFDoc(String path) throws PDFNetException {
		try {
			mDoc = Loader.loadPDF(Files.readAllBytes(new File(path).toPath()));
		} catch (Exception e) {
			throw new PDFNetException(e);
		}
		mPath = path;
	}

	public synchronized int getPageCount() {
		return mDoc.getNumberOfPages();
	}

	/** page is 1-based. */
	public synchronized Page getPage(int page) throws PDFNetException {
		if (page < 1 || page > getPageCount()) {
			throw new PDFNetException("No page " + page + " in " + mPath);
		}
		return new Page(this, mDoc.getPage(page - 1));
	}

	public String getFileName() throws PDFNetException {
		return mPath;
	}

	/** The first top-level outline entry; not valid when the document has no outline. */
	public synchronized Bookmark getFirstBookmark() throws PDFNetException {
		PDDocumentOutline outline = mDoc.getDocumentCatalog().getDocumentOutline();
		return new Bookmark(this, outline == null ? null : outline.getFirstChild());
	}

	public PageIterator getPageIterator(int page) {
		return new PageIterator(page);
	}

	/** Inserts page before the iterator's page (at the end for page count + 1). */
	public synchronized void pageInsert(PageIterator where, Page page) {
		PDPageTree pages = mDoc.getPages();
		COSDictionary dict = page.mPage.getCOSObject();
		if (pages.indexOf(page.mPage) >= 0) {
			// A page of this document moves: a copy keeps its old place until pageRemove takes
			// it out, so that links and the outline still point at the page itself.
			COSArray kids = dict.getCOSDictionary(COSName.PARENT).getCOSArray(COSName.KIDS);
			kids.set(kids.indexOfObject(dict), new COSDictionary(dict));
		}
		if (where.mPage > pages.getCount()) {
			pages.add(page.mPage);
		} else {
			pages.insertBefore(page.mPage, pages.get(where.mPage - 1));
		}
		mModified = true;
	}

	public synchronized void pageRemove(PageIterator where) {
		mDoc.getPages().remove(where.mPage - 1);
		mModified = true;
	}

	synchronized void setModified() {
		mModified = true;
	}

	public synchronized boolean isModified() {
		return mModified;
	}

	public boolean tryLock() {
		return mLock.tryLock();
	}

	void lock() {
		mLock.lock();
	}

	/** Does nothing when this thread holds no lock. */
	public void unlock() {
		if (mLock.isHeldByCurrentThread()) {
			mLock.unlock();
		}
	}

	/** flags and progress are the SDK's save options; a full save is always written. */
	public synchronized void save(String path, long flags, Object progress) throws PDFNetException {
		try {
			mDoc.save(new File(path));
			mModified = false;
		} catch (Exception e) {
			throw new PDFNetException(e);
		}
	}

	synchronized PDFRenderer renderer() {
		if (mRenderer == null) {
			mRenderer = new PDFRenderer(mDoc);
		}
		return mRenderer;
	}
}
