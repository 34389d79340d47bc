// Stands in for the PDF SDK's Page: one PDFBox page of a PDFDoc.
package soldebex.PDF;

import android.graphics.Bitmap;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import soldebex.Common.PDFNetException;
import soldebex.SDF.Obj;

public class Page {
	final PDFDoc mDoc;
	final PDPage mPage;

	Page(PDFDoc doc, PDPage page) {
		mDoc = doc;
		mPage = page;
	}

	public double getPageWidth() throws PDFNetException {
		return size()[0];
	}

	public double getPageHeight() throws PDFNetException {
		return size()[1];
	}

	/** Width and height as shown, after the page's rotation. */
	private float[] size() {
		PDRectangle box = mPage.getCropBox();
		boolean turned = mPage.getRotation() % 180 != 0;
		return new float[] { turned ? box.getHeight() : box.getWidth(), turned ? box.getWidth() : box.getHeight() };
	}

	public int getNumAnnots() throws PDFNetException {
		return annots().size();
	}

	public Annot getAnnot(int index) throws PDFNetException {
		return new Annot(mDoc, annots().get(index));
	}

	/** 1-based; 0 once the page has left the document. */
	public int getIndex() throws PDFNetException {
		synchronized (mDoc) {
			return mDoc.mDoc.getPages().indexOf(mPage) + 1;
		}
	}

	public Obj getSDFObj() throws PDFNetException {
		return new Obj(mPage.getCOSObject());
	}

	private List<PDAnnotation> annots() throws PDFNetException {
		synchronized (mDoc) {
			try {
				return mPage.getAnnotations();
			} catch (IOException e) {
				throw new PDFNetException(e);
			}
		}
	}

	/** Adds a sticky note at the top left of the page (the annotation toolbar's tool). */
	public void addNote(String text) throws PDFNetException {
		float[] size = size();
		PDAnnotationText note = new PDAnnotationText();
		note.setContents(text);
		note.setRectangle(new PDRectangle(20, size[1] - 44, 24, 24));
		note.setPage(mPage);
		synchronized (mDoc) {
			List<PDAnnotation> list = annots();
			list.add(note);
			mPage.setAnnotations(list);
			mDoc.setModified();
		}
	}

	/** The page's text, one Element per line of words, boxed in PDF user space. */
	List<Element> textRuns() throws PDFNetException {
		final List<Element> runs = new ArrayList<Element>();
		synchronized (mDoc) {
			try {
				PDFTextStripper stripper = new PDFTextStripper() {
					boolean sameLine;

					@Override
					protected void writeString(String text, List<TextPosition> positions) {
						double x1 = Double.MAX_VALUE, y1 = Double.MAX_VALUE, x2 = -Double.MAX_VALUE, y2 = -Double.MAX_VALUE;
						for (TextPosition p : positions) {
							double x = p.getTextMatrix().getTranslateX(), y = p.getTextMatrix().getTranslateY();
							x1 = Math.min(x1, x);
							y1 = Math.min(y1, y);
							x2 = Math.max(x2, x + p.getWidth());
							y2 = Math.max(y2, y + p.getHeight());
						}
						Rect box = new Rect(x1, y1, x2, y2);
						if (sameLine && !runs.isEmpty()) {
							Element last = runs.get(runs.size() - 1);
							last.mText += " " + text;
							box = new Rect(Math.min(x1, last.mBBox.getX1()), Math.min(y1, last.mBBox.getY1()),
									Math.max(x2, last.mBBox.getX2()), Math.max(y2, last.mBBox.getY2()));
							last.mBBox = box;
						} else {
							runs.add(new Element(text, box));
						}
						sameLine = false;
					}

					@Override
					protected void writeWordSeparator() {
						sameLine = true;
					}
				};
				int index = getIndex();
				stripper.setStartPage(index);
				stripper.setEndPage(index);
				stripper.getText(mDoc.mDoc);
			} catch (IOException e) {
				throw new PDFNetException(e);
			}
		}
		return runs;
	}

	/** Renders the page to fit inside width x height pixels, keeping its shape. */
	BufferedImage render(int width, int height) throws PDFNetException {
		float[] size = size();
		float scale = Math.min(width / size[0], height / size[1]);
		synchronized (mDoc) {
			try {
				return mDoc.renderer().renderImage(getIndex() - 1, scale);
			} catch (IOException e) {
				throw new PDFNetException(e);
			}
		}
	}

	static int[] argb(BufferedImage image) {
		return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
	}

	static Bitmap toBitmap(BufferedImage image) {
		return Bitmap.createBitmap(argb(image), image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
	}
}
