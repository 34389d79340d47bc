// Stands in for the PDF SDK's PDFNetException: the checked exception its calls throw.
package soldebex.Common;

public class PDFNetException extends Exception {

	public PDFNetException(String message) {
		super(message);
	}

	public PDFNetException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
