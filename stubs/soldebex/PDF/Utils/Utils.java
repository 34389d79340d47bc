// Stands in for the PDF tools library's Utils (the vendored package lacks it).
package soldebex.PDF.Utils;

import android.os.Build;
import android.util.Log;

public class Utils {
	public static void debugLogD(String tag, String message) {
		Log.d(tag, message);
	}

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
