// Stands in for the PDF SDK's SDF Obj: one PDFBox COS object (a page, an action, a value).
package soldebex.SDF;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSString;

public class Obj {
	private final COSBase mObj;

	public Obj(COSBase obj) {
		mObj = obj;
	}

	public COSBase getCOSObject() {
		return mObj;
	}

	/** The object number in the file, 0 for an object that has none yet. */
	public long getObjNum() {
		COSObjectKey key = mObj == null ? null : mObj.getKey();
		return key == null ? 0 : key.getNumber();
	}

	/** The value under a dictionary key; the SDK's iterator is folded into value(). */
	public Obj get(String key) {
		return new Obj(mObj instanceof COSDictionary ? ((COSDictionary) mObj).getDictionaryObject(key) : null);
	}

	public Obj value() {
		return this;
	}

	public String getAsPDFText() {
		return mObj instanceof COSString ? ((COSString) mObj).getString() : String.valueOf(mObj);
	}
}
