// Stands in for the PDF SDK's PDFNet start-up: PDFBox needs no initialisation or licence.
package soldebex.PDF;

import android.content.Context;

public class PDFNet {
	public static void initialize(Context context, int resourceId) {
	}

	public static void setViewerCache(int maxBytes, boolean onDisk) {
	}
}
