// Stands in for the PDF SDK's Print: printing is not offered by this build.
package soldebex.PDF;

import android.content.Context;

import soldebex.Common.PDFNetException;

public class Print {
	public static void startPrintJob(Context context, String jobName, PDFDoc doc) throws PDFNetException {
		throw new PDFNetException("Printing is not available");
	}
}
