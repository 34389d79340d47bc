// Stands in for the PDF SDK's Action: a PDFBox action, or a bare destination taken as a GoTo.
package soldebex.PDF;

import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;

import java.io.IOException;

import soldebex.SDF.Obj;

public class Action {
	public static final int e_GoTo = 0;
	public static final int e_GoToR = 1;
	public static final int e_URI = 5;
	private static final int e_Other = 99;

	private final PDFDoc mDoc;
	private final PDAction mAction;
	private final PDDestination mDest;

	Action(PDFDoc doc, PDAction action, PDDestination dest) {
		mDoc = doc;
		mAction = action;
		mDest = dest;
	}

	public static Action createGoto(Destination dest) {
		return new Action(dest.mDoc, null, dest.mDest);
	}

	public boolean isValid() {
		return mAction != null || mDest != null;
	}

	public int getType() {
		if (mAction == null) {
			return mDest != null ? e_GoTo : e_Other;
		}
		if (mAction instanceof PDActionGoTo) {
			return e_GoTo;
		}
		if (mAction instanceof PDActionRemoteGoTo) {
			return e_GoToR;
		}
		return mAction instanceof PDActionURI ? e_URI : e_Other;
	}

	public Destination getDest() {
		PDDestination dest = mDest;
		try {
			if (mAction instanceof PDActionGoTo) {
				dest = ((PDActionGoTo) mAction).getDestination();
			}
		} catch (IOException e) {
			dest = null;
		}
		return new Destination(mDoc, dest);
	}

	public Obj getSDFObj() {
		return new Obj(mAction == null ? null : mAction.getCOSObject());
	}
}
