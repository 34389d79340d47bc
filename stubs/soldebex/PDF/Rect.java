// Stands in for the PDF SDK's Rect: a rectangle in PDF user space (y grows upwards).
package soldebex.PDF;

public class Rect {
	private double mX1, mY1, mX2, mY2;

	public Rect() {
	}

	public Rect(double x1, double y1, double x2, double y2) {
		mX1 = Math.min(x1, x2);
		mY1 = Math.min(y1, y2);
		mX2 = Math.max(x1, x2);
		mY2 = Math.max(y1, y2);
	}

	public double getX1() { return mX1; }
	public double getY1() { return mY1; }
	public double getX2() { return mX2; }
	public double getY2() { return mY2; }

	/** Sets this rectangle to the overlap of a and b; false when they do not overlap. */
	public boolean intersectRect(Rect a, Rect b) {
		double x1 = Math.max(a.mX1, b.mX1), y1 = Math.max(a.mY1, b.mY1);
		double x2 = Math.min(a.mX2, b.mX2), y2 = Math.min(a.mY2, b.mY2);
		if (x1 > x2 || y1 > y2) {
			return false;
		}
		mX1 = x1; mY1 = y1; mX2 = x2; mY2 = y2;
		return true;
	}
}
