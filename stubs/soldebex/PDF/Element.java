// Stands in for the PDF SDK's Element: one run of text on a line with its box, read by PDFBox.
package soldebex.PDF;

public class Element {
	public static final int e_path = 1;
	public static final int e_text_begin = 2;
	public static final int e_text = 3;
	public static final int e_text_end = 5;
	public static final int e_form = 9;

	String mText;
	Rect mBBox;

	Element(String text, Rect bbox) {
		mText = text;
		mBBox = bbox;
	}

	public int getType() {
		return e_text;
	}

	public Rect getBBox() {
		return mBBox;
	}

	public String getTextString() {
		return mText;
	}

	public byte[] getTextData() {
		return mText.getBytes();
	}

	public PathData getPathData() {
		return new PathData();
	}
}
