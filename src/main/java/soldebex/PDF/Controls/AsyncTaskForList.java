/*
 * Builds lists of display rows for a PDF viewer on an AsyncTask background thread, choosing the
 * source by a type code: pages that carry annotations, user bookmarks saved for the file,
 * in-document GoTo links, or top-level outline entries. Each row is a HashMap keyed by strings
 * such as "item_text" (a page number as text) and "item_title". doInBackground hands off to one
 * builder, and onPostExecute passes the finished list and the same type code to the listener given
 * at construction. Each builder also starts a short thread that only logs whether it runs on the
 * main looper's thread.
 */
package soldebex.PDF.Controls;

import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Action;
import soldebex.PDF.Annot;
import soldebex.PDF.Annots.Link;
import soldebex.PDF.Bookmark;
import soldebex.PDF.ElementReader;
import soldebex.PDF.FileSpec;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.Page;
import soldebex.PDF.Rect;
import soldebex.PDF.Utils.TextExtractUtils;
import soldebex.SDF.Obj;

public class AsyncTaskForList extends AsyncTask<Void, Void, List<HashMap<String, Object>>> {

    /**
     * Type codes passed to the constructor and handed back to the listener; LIST_ICON_BOOKMARK
     * builds the same user bookmark list as BOOKMARK, so the listener tells the two apart only by
     * this code.
     */
    static final int MARK_LIST = 0;
    static final int BOOKMARK = 1;
    static final int INDEX_OF_DOC = 2;
    static final int INDEX_OF_DOC_IS_BOOKMARK = 3;
    static final int LIST_ICON_BOOKMARK = 4;
    int type;

    PDFViewCtrl mPDFViewCtrl;

    /**
     * Holds the last list built; it stays null when type matches none of the five codes, so
     * doInBackground then returns null.
     */
    List<HashMap<String, Object>> mDataSourceList;


    SetOnGetListByTypeOfList listener;

    /**
     * Called from onPostExecute, which AsyncTask runs on the main thread, with the built list and
     * the type code the task was created with.
     */
    public interface SetOnGetListByTypeOfList {
        void OnListComplete(List<HashMap<String, Object>> list, int type);
    }

    public AsyncTaskForList(PDFViewCtrl pdfViewCtrl, int typeForList, SetOnGetListByTypeOfList listener) {
        this.mPDFViewCtrl = pdfViewCtrl;
        this.type = typeForList;
        this.listener = listener;
    }


    @Override
    protected List<HashMap<String, Object>> doInBackground(Void... voids) {
        if (type == MARK_LIST) {
            mDataSourceList = getMarkList(mPDFViewCtrl);

        } else if (type == BOOKMARK) {
            mDataSourceList = getUserBookmarkList(mPDFViewCtrl);

        } else if (type == INDEX_OF_DOC) {
            mDataSourceList = getIndexOfDoc(mPDFViewCtrl);

        } else if (type == INDEX_OF_DOC_IS_BOOKMARK) {
            mDataSourceList = getIndexOfDocIsBookmark(mPDFViewCtrl);

        } else if (type == LIST_ICON_BOOKMARK) {
            mDataSourceList = getUserBookmarkList(mPDFViewCtrl);
        }

        return mDataSourceList;
    }

    @Override
    protected void onPostExecute(List<HashMap<String, Object>> hashMaps) {
        super.onPreExecute();
        listener.OnListComplete(hashMaps, type);

    }

    /**
     * Compares the ids of the main looper's thread and the calling thread, so it is true only when
     * called on the UI thread.
     */
    public static boolean isFromMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }


    /**
     * Walks every annotation on every page and adds one row for each Link annotation whose action
     * is GoTo, titled with the text inside the link's rectangle and labelled with the destination
     * page's index.
     */
    public List<HashMap<String, Object>> getIndexOfDoc(PDFViewCtrl mPDFViewCtrl) {
        List<HashMap<String, Object>> mDataSourceLink_mark_index = new ArrayList<>();
        int pageNumber = 0;
        String titleText = "";

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (isFromMainThread()) {
                    Log.e(getClass().getSimpleName(), " AsyncTask .Main: getIndexOfDoc");
                } else {
                    Log.e(getClass().getSimpleName(), " AsyncTask .NotMain: getIndexOfDoc");
                }
            }
        }).start();


        try {
            // Pages are fetched by i + 1 because page numbers start at 1; with 3 pages, i runs 0
            // to 2 and pages 1, 2 and 3 are read.
            for (int i = 0; i < mPDFViewCtrl.getPageCount(); i++) {
                int annotCount = mPDFViewCtrl.getDoc().getPage(i + 1).getNumAnnots();
                if (annotCount != 0) {
                    for (int j = 0; j < annotCount; j++) {
                        Page page = mPDFViewCtrl.getDoc().getPage(i + 1);
                        Annot annot = page.getAnnot(j);

                        if (annot.getType() == Annot.e_Link) {
                            Link link = new Link(annot);
                            Action action = link.getAction();
                            Rect annot_rect = new Rect();
                            int page_num = -1;

                            // Only a valid GoTo action updates pageNumber and titleText; the GoToR
                            // and URI branches read values that are not stored anywhere.
                            if (action.isValid()) {

                                if (action.getType() == Action.e_GoTo) {
                                    TextExtractUtils textExtractUtils = new TextExtractUtils();
                                    ElementReader elementReader = new ElementReader();

                                    annot_rect = link.getRect();
                                    page_num = action.getDest().getPage().getIndex();
                                    // The text is read from the page content inside the link's
                                    // rectangle and trimmed of surrounding whitespace to form the
                                    // row title.
                                    titleText = textExtractUtils.ReadTextFromRect(page, annot_rect, elementReader, j).trim();
                                    pageNumber = page_num;

                                } else if (action.getType() == Action.e_GoToR) {
                                    action.getDest();
                                    Obj sdf_obj = action.getSDFObj();
                                    Obj f_dict = sdf_obj.get("F").value();
                                    FileSpec fs = new FileSpec(f_dict);
                                    String filepath = fs.getFilePath();


                                } else if (action.getType() == Action.e_URI) {
                                    Obj sdf_obj = action.getSDFObj();
                                    String url = sdf_obj.get("URI").value().getAsPDFText();
                                }

                            }

                            // The row takes pageNumber and titleText as last set by a GoTo branch
                            // above; before any such branch runs they hold 0 and an empty string.
                            if (action.getType() == Action.e_GoTo) {
                                HashMap<String, Object> itemHashMap = new HashMap<>();
                                itemHashMap.put("item_text", Integer.toString(pageNumber));
                                itemHashMap.put("item_title", titleText);
                                mDataSourceLink_mark_index.add(itemHashMap);
                            }

                        }
                    }
                }
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        return mDataSourceLink_mark_index;
    }


    /**
     * Adds one row per page that has at least one annotation, with item_text set to the page
     * number starting at 1; for example, annotations on pages 2 and 5 give rows "2" and "5".
     * item_image and view_holder are stored as null so every row carries the same keys.
     */
    public List<HashMap<String, Object>> getMarkList(PDFViewCtrl mPDFViewCtrl) {


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isFromMainThread()) {
                    Log.e(getClass().getSimpleName(), " AsyncTask .Main: getMarkList");
                } else {
                    Log.e(getClass().getSimpleName(), " AsyncTask .NotMain: getMarkList");
                }
            }
        });
        thread.start();

        List<HashMap<String, Object>> mDataSourceList_mark = new ArrayList<>();
        try {
            for (int i = 0; i < mPDFViewCtrl.getPageCount(); i++) {
                int annotCount = mPDFViewCtrl.getDoc().getPage(i + 1).getNumAnnots();
                if (annotCount != 0) {
                    HashMap<String, Object> itemHashMap = new HashMap<>();
                    itemHashMap.put("item_text", Integer.toString(i + 1));
                    itemHashMap.put("item_image", null);
                    itemHashMap.put("view_holder", null);
                    mDataSourceList_mark.add(itemHashMap);

                }
            }
        } catch (PDFNetException e) {
            e.printStackTrace();

        }
        return mDataSourceList_mark;
    }


    //////////////////////////////  USER BOOKMARK /////////////////////////////

    public List<HashMap<String, Object>> getUserBookmarkList(PDFViewCtrl mPDFViewCtrl) {
        // Turns the bookmarks saved for this document's file path into rows, in reverse of the
        // order getUserBookmarks returns them, then removes repeated rows.
        List<HashMap<String, Object>> mDataSourceList_bookmark = new ArrayList<>();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isFromMainThread()) {
                    Log.e(getClass().getSimpleName(), " AsyncTask .Main: getUserBookmarkList");
                } else {
                    Log.e(getClass().getSimpleName(), " AsyncTask .NotMain: getUserBookmarkList");
                }
            }
        });
        thread.start();

        // If getFileName throws, filepath stays empty and the saved bookmarks are looked up with
        // that empty path.
        String filepath = "";
        try {
            filepath = mPDFViewCtrl.getDoc().getFileName();
        } catch (PDFNetException e) {
            e.printStackTrace();
        }

        List<UserBookmarkDialogFragment.UserBookmarkItem> listUserBookmark = new ArrayList<>();
        listUserBookmark = UserBookmarkDialogFragment.getUserBookmarks(mPDFViewCtrl.getContext(), filepath);
        for (int i = 0; i < listUserBookmark.size(); i++) {
            // index counts down from size - 1 to 0; with 3 saved bookmarks, i = 0, 1, 2 reads
            // items 2, 1, 0.
            int index = listUserBookmark.size() - (i + 1);
            int page_number = listUserBookmark.get(index).pageNumber;
            String titleText = listUserBookmark.get(index).title;
            HashMap<String, Object> itemHashMap = new HashMap<>();
            itemHashMap.put("item_text", Integer.toString(page_number));
            itemHashMap.put("item_title", titleText);
            itemHashMap.put("item_image", null);
            itemHashMap.put("view_holder", null);
            mDataSourceList_bookmark.add(itemHashMap);
        }


        // Drop duplicate entries, keeping the order
        Set<HashMap<String, Object>> hs = new LinkedHashSet<>();
        // HashMap equality compares keys and values, so two bookmarks with the same page and title
        // are one entry here, and the earlier row in the reversed list is the one kept.
        hs.addAll(mDataSourceList_bookmark);
        mDataSourceList_bookmark.clear();
        mDataSourceList_bookmark.addAll(hs);

        return mDataSourceList_bookmark;
    }

    ///////////////////////////////////////////////////////////////////////////////
///////////////////// INDEX OF DOCUMENT : BOOKMARKS ////////////////////
    public List<HashMap<String, Object>> getIndexOfDocIsBookmark(PDFViewCtrl mPDFViewCtrl) {
        // Lists only the top level of the document outline, meaning the first bookmark and the
        // siblings after it; nested child bookmarks are not visited. Each row's item_text is the
        // index of the bookmark's destination page.
        int pagenumber = -1;
        String titleText = "";


        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (isFromMainThread()) {
                    Log.e(getClass().getSimpleName(), " AsyncTask .Main: getIndexOfDocIsBookmark");
                } else {
                    Log.e(getClass().getSimpleName(), " AsyncTask .NotMain: getIndexOfDocIsBookmark");
                }
            }
        });
        thread.start();


        List<HashMap<String, Object>> mDataSourceList_IndexBookmark = new ArrayList<>();
        try {
            ArrayList<Bookmark> bookmarkList = new ArrayList<>();
            bookmarkList = getChildrenBookmarks(mPDFViewCtrl.getDoc());
            // getChildrenBookmarks returns null when there is no document or no first bookmark,
            // hence the null check before looping.
            if (bookmarkList != null && bookmarkList.size() > 0) {
                for (Bookmark bookmark : bookmarkList) {
                    if (bookmark != null) {
                        titleText = bookmark.getTitle();
                        // A PDFNetException thrown here ends the loop, and the rows added before
                        // it are still returned.
                        pagenumber = bookmark.getAction().getDest().getPage().getIndex();

                        HashMap<String, Object> itemHashMap = new HashMap<>();
                        itemHashMap.put("item_text", Integer.toString(pagenumber));
                        itemHashMap.put("item_title", titleText);

                        mDataSourceList_IndexBookmark.add(itemHashMap);
                    }
                }
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        return mDataSourceList_IndexBookmark;
    }

    /**
     * Starts from the document's first outline item; a failure to read it is ignored and treated
     * as no outline, which makes getSiblingsBookmarks return null.
     */
    public static ArrayList<Bookmark> getChildrenBookmarks(PDFDoc doc) {
        Bookmark bookmark = null;
        if (doc != null) {
            try {
                bookmark = doc.getFirstBookmark();
            } catch (PDFNetException ignored) {
            }
        }
        return getSiblingsBookmarks(bookmark);
    }


    /**
     * Collects the given bookmark and each following sibling by calling getNext while isValid
     * holds. It returns null for null input, and if any call throws, the exception is ignored and
     * the list gathered so far is returned.
     */
    public static ArrayList<Bookmark> getSiblingsBookmarks(Bookmark bookmark) {
        ArrayList<Bookmark> siblingBookmarks = null;
        if (bookmark != null) {
            if (bookmark != null) {
                Bookmark temp = bookmark;
                try {
                    siblingBookmarks = new ArrayList<>();

                    while (temp.isValid()) {
                        siblingBookmarks.add(temp);

                        temp = temp.getNext();


                    }

                } catch (Exception ex) {
                }
            }
        }
        return siblingBookmarks;
    }

}
