// Stands in for the PDF SDK's Annots.Link: a link annotation (see Annot).
package soldebex.PDF.Annots;

import soldebex.PDF.Action;
import soldebex.PDF.Annot;
import soldebex.PDF.Rect;

public class Link {
	private final Annot mAnnot;

	public Link(Annot annot) {
		mAnnot = annot;
	}

	public Action getAction() {
		return mAnnot.getLinkAction();
	}

	public Rect getRect() {
		return mAnnot.getRect();
	}
}
