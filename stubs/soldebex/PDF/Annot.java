// Stands in for the PDF SDK's Annot: one PDFBox annotation of a page.
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;

import java.io.IOException;

public class Annot {
	public static final int e_Link = 1;
	private static final int e_Other = 0;

	private final PDFDoc mDoc;
	private final PDAnnotation mAnnot;

	Annot(PDFDoc doc, PDAnnotation annot) {
		mDoc = doc;
		mAnnot = annot;
	}

	public int getType() {
		return mAnnot instanceof PDAnnotationLink ? e_Link : e_Other;
	}

	/** For Annots.Link: the /A action, or a GoTo for a link that names its /Dest directly. */
	public Action getLinkAction() {
		PDAnnotationLink link = (PDAnnotationLink) mAnnot;
		try {
			return new Action(mDoc, link.getAction(), link.getDestination());
		} catch (IOException e) {
			return new Action(mDoc, null, null);
		}
	}

	/** For Annots.Link. */
	public Rect getRect() {
		PDRectangle r = mAnnot.getRectangle();
		return new Rect(r.getLowerLeftX(), r.getLowerLeftY(), r.getUpperRightX(), r.getUpperRightY());
	}
}
