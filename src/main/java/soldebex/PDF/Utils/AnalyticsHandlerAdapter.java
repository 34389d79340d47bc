/*
 * Holds one shared analytics handler and maps numeric category and label ids to display names.
 * getInstance creates a default handler on first use, and setInstance swaps in another, so later
 * callers of getInstance get whichever handler was set last. The event, exception and crash-data
 * methods have empty bodies here, so they record nothing unless the installed instance overrides
 * them.
 */
package soldebex.PDF.Utils;

public class AnalyticsHandlerAdapter {
    public static final int CATEGORY_ANNOTATIONTOOLBAR = 5;
    public static final int CATEGORY_BOOKMARK = 6;
    public static final int CATEGORY_THUMBSLIDER = 7;
    public static final int CATEGORY_THUMBVIEW = 8;
    public static final int CATEGORY_QUICKTOOL = 9;
    public static final int LABEL_STYLEEDITOR = 1001;

    private static AnalyticsHandlerAdapter _INSTANCE;

    /**
     * Returns the same object on every call until setInstance replaces it; passing null to
     * setInstance makes the next call build a fresh default.
     */
    public static AnalyticsHandlerAdapter getInstance() {
        if (null == _INSTANCE) {
            _INSTANCE = new AnalyticsHandlerAdapter();
        }
        return _INSTANCE;
    }

    public static void setInstance(AnalyticsHandlerAdapter adapter) {
        _INSTANCE = adapter;
    }

    public void sendEvent(String eventCategoryName, String labelName) {

    }

    public void sendEvent(int categoryId, String labelName) {

    }

    public void sendEvent(int categoryId, String labelName, int labelId) {

    }

    public void sendException(Exception exception) {

    }

    public void addCrashExtraData(String key, String value) {

    }

    /**
     * Category ids 5 to 9 and label id 1001 share one lookup; any other id, such as 0, yields
     * General.
     */
    public String getString(int labelId) {
        String ret;
        switch (labelId) {
            case CATEGORY_ANNOTATIONTOOLBAR:
                ret = "Annotation Toolbar";
                break;
            case CATEGORY_BOOKMARK:
                ret = "Bookmark";
                break;
            case CATEGORY_THUMBSLIDER:
                ret = "ThumbSlider";
                break;
            case CATEGORY_THUMBVIEW:
                ret = "ThumbnailsView";
                break;
            case CATEGORY_QUICKTOOL:
                ret = "QuickMenu Tool";
                break;
            case LABEL_STYLEEDITOR:
                ret = "AnnotationPropertyPopupWindow";
                break;
            default:
                ret = "General";
                break;
        }
        return ret;
    }
}
