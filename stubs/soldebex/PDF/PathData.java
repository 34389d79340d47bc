// Stands in for the PDF SDK's PathData; the ElementReader stand-in reads text only, so it stays empty.
package soldebex.PDF;

public class PathData {
	public byte[] getOperators() {
		return new byte[0];
	}

	public double[] getPoints() {
		return new double[0];
	}
}
