/*
 * Shows the open document's pages as a full-screen grid of thumbnails and returns the page the
 * user picks to the viewer control. The grid has three views chosen by mType: every page, only
 * pages with annotations, or only pages with user bookmarks. Each view's list of item maps is
 * built by the get*List methods, and bookmark entries are overlaid on the other two views. In edit
 * mode the user can select pages to delete or drag one page to a new position; each change is made
 * on the PDFDoc while it is locked and then passed on to the user-bookmark store. The viewer
 * control must come from newInstance, the host activity must implement the dismiss listener, and
 * onDismiss moves the viewer to the page recorded in the adapter.
 */
package soldebex.PDF.Controls;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldebex.pdf.tools.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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
import soldebex.PDF.PageIterator;
import soldebex.PDF.Rect;
import soldebex.PDF.Utils.TextExtractUtils;
import soldebex.PDF.Utils.Utils;
import soldebex.SDF.Obj;

/**
 * A dialog fragment that displays thumbnails in a GridView as a popup
 * <p>
 * The types of thumbnails that can be viewed are
 * <ul>
 * <li>All Pages</li>
 * <li>All Pages with Marks/Edits</li>
 * <li>User Bookmarks</li>
 * </ul>
 * <p>
 * Provide additional convenient functionality as follow
 * <ul>
 * <li>Delete Pages</li>
 * <li>The order of Pages can also be changed easily by drag and drop to reorder</li>
 * <li>Provides additional navigation functionality e.g. jump directly to the page you selected and dismiss the dialog.</li>
 * </ul>
 */
public class ThumbnailsViewFragment extends DialogFragment
{
    /**
     * Log tag used when a page move fails inside the drag listener.
     */
    private static final String TAG = ThumbnailsViewFragment.class.getName();
    private PDFViewCtrl mPDFViewCtrl;
    private ThumbnailsView mThumbnailsView;
    private ThumbnailsViewAdapter mThumbnailsAdapter;
    /**
     * Items for the all-pages view, one map per page in grid order. Keys shared with the adapter:
     * "item_text" holds the 1-based page number as a string, "item_image" and "view_holder" start
     * null, and "item_icon" is true for bookmarked pages.
     */
    private List<HashMap<String, Object>> mDataSourceList = new ArrayList<HashMap<String, Object>>();
    /**
     * Items for the marked view: only pages that carry at least one annotation, in page order.
     */
    private List<HashMap<String, Object>> mDataSourceList_mark = new ArrayList<HashMap<String, Object>>();
    private List<HashMap<String, Object>> mDataSourceList_bookmark = new ArrayList<HashMap<String, Object>>();
    /**
     * Selected grid positions in edit mode, mapped to their adapter items. Created in onCreate, so
     * it exists before any listener set up in onCreateView can run.
     */
    private HashMap<Integer, Object> mSelectedItems;
    private TextView mTextViewSelected;
    /**
     * The grid's own selector, kept so that edit mode can show it again after normal mode replaces
     * it with a transparent one.
     */
    private Drawable mSelector;
    private Button mButtonDelete, mButtonDone, mButtonEdit, mButtonAll, mButtonMark, mButtonBookmark;
    private ImageButton mButtonClose;
    private LinearLayout mMainToolbarLayout, buttonLayout;
    private RelativeLayout mSecondaryToolbarLayout;
    /**
     * True between the Edit and Done buttons. Taps then toggle selection instead of choosing a
     * page.
     */
    private boolean mEditing = false;
    private ThumbnailsViewFragmentListener mListener;

    /**
     * 0 shows all pages, 1 shows marked pages, and any other value falls to the bookmark branches
     * in onCreateView and the item-click listener.
     */
    private int mType = 0;

    /**
     * Creates a new instance of this {@link DialogFragment} style.
     *
     */
    public static ThumbnailsViewFragment newInstance(PDFViewCtrl pdfViewCtrl, int type) {

        // The viewer control is stored in a plain field, not in the arguments bundle. A copy
        // recreated by the system therefore has a null control, which onCreate and onCreateView
        // check for.
        if (pdfViewCtrl == null) throw new NullPointerException("PDFViewCtrl cannot be null");
        ThumbnailsViewFragment f = new ThumbnailsViewFragment();
        f.mPDFViewCtrl = pdfViewCtrl;
        f.mType = type;

        // The style is set here, before the dialog exists, so the popup takes the full-screen
        // no-title theme.
        f.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        return f;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no viewer control there is nothing to show. Returning null also means the system
        // skips onViewCreated.
        if (mPDFViewCtrl == null) return null;

        View view = inflater.inflate(R.layout.controls_fragment_thumbnails_view, null);
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        mMainToolbarLayout = (LinearLayout) view.findViewById(R.id.controls_thumbnails_view_main_toolbar);
        mSecondaryToolbarLayout = (RelativeLayout) view.findViewById(R.id.controls_thumbnails_view_secondary_toolbar);
        buttonLayout = (LinearLayout) view.findViewById(R.id.layout_button_group);

        DisplayMetrics displaymetrics = getDisplaymetrics(getActivity());
        int screenWidth = displaymetrics.widthPixels;
        // Example: 720 px at density 2.0 gives 360 + 0.5 = 360.5, which becomes 360 after the cast
        // and is under 450. The button group is then stretched to the full 720 px width.
        int screenWidthinDp = (int) convertPixelToDp(screenWidth);

        if (screenWidthinDp < 450)
            (buttonLayout.getLayoutParams()).width = screenWidth;


        mButtonAll = (Button) view.findViewById(R.id.controls_thumbnails_view_button_all);
        // Tabs behave as a segmented control. The chosen button gets the grey background and black
        // text, and the other two get clear backgrounds and grey text. Lists are rebuilt only when
        // the view really changes.
        mButtonAll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mButtonAll.setBackgroundResource(R.drawable.bg_button_grey_left);
                mButtonAll.setTextColor(getResources().getColor(R.color.black));

                mButtonMark.setBackgroundResource(R.drawable.bg_button_tran_center);
                mButtonMark.setTextColor(getResources().getColor(R.color.gray));

                mButtonBookmark.setBackgroundResource(R.drawable.bg_button_tran_right);
                mButtonBookmark.setTextColor(getResources().getColor(R.color.gray));

                if (mType != 0) {
                    mType = 0;
                    mDataSourceList = getViewAllThumbnail(mPDFViewCtrl);
                    mDataSourceList_bookmark = getUserBookmarkList(mPDFViewCtrl);
                    // Each bookmark entry replaces the plain entry at index page - 1, so that
                    // page's slot carries item_icon true. This relies on every bookmarked page
                    // number lying between 1 and the page count.
                    for (HashMap<String, Object> data : mDataSourceList_bookmark) {
                        int page = Integer.valueOf(data.get("item_text").toString());
                        mDataSourceList.set(page - 1, data);
                    }
                    mThumbnailsAdapter.resetAdapter(mDataSourceList, mType);
                }
            }
        });
        mButtonMark = (Button) view.findViewById(R.id.controls_thumbnails_view_button_marked);
        mButtonMark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mButtonAll.setBackgroundResource(R.drawable.bg_button_tran_left);
                mButtonAll.setTextColor(getResources().getColor(R.color.gray));

                mButtonMark.setBackgroundResource(R.drawable.bg_button_grey_center);
                mButtonMark.setTextColor(getResources().getColor(R.color.black));

                mButtonBookmark.setBackgroundResource(R.drawable.bg_button_tran_right);
                mButtonBookmark.setTextColor(getResources().getColor(R.color.gray));

                if (mType != 1) {
                    mType = 1;
                    mDataSourceList_mark = getMarkList(mPDFViewCtrl);
                    mDataSourceList_bookmark = getUserBookmarkList(mPDFViewCtrl);

                    // Each bookmarked page that also has annotations gets its marked entry flagged
                    // with item_icon true. getMarkList adds at most one entry per page, so at most
                    // one entry matches each bookmark.
                    for (HashMap<String, Object> data_bm : mDataSourceList_bookmark) {
                        int bm_index = Integer.valueOf(data_bm.get("item_text").toString());
                        for (int i = 0; i < mDataSourceList_mark.size(); i++) {
                            HashMap<String, Object> data_mark = mDataSourceList_mark.get(i);
                            int mark_index = Integer.valueOf(data_mark.get("item_text").toString());
                            if (bm_index == mark_index) {
                                data_mark.put("item_icon", true);
                                mDataSourceList_mark.set(i, data_mark);
                            }
                        }
                    }
                    mThumbnailsAdapter.resetAdapter(mDataSourceList_mark, mType);
                }
            }
        });
        mButtonBookmark = (Button) view.findViewById(R.id.controls_thumbnails_view_button_bookmark);
        mButtonBookmark.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                mButtonAll.setBackgroundResource(R.drawable.bg_button_tran_left);
                mButtonAll.setTextColor(getResources().getColor(R.color.gray));

                mButtonMark.setBackgroundResource(R.drawable.bg_button_tran_center);
                mButtonMark.setTextColor(getResources().getColor(R.color.gray));

                mButtonBookmark.setBackgroundResource(R.drawable.bg_button_grey_right);
                mButtonBookmark.setTextColor(getResources().getColor(R.color.black));

                if (mType != 2) {
                    mType = 2;
                    mDataSourceList_bookmark = getUserBookmarkList(mPDFViewCtrl);
                    mThumbnailsAdapter.resetAdapter(mDataSourceList_bookmark, mType);
                }
            }
        });


        // Closing goes through the normal dismiss path, so onDismiss still moves the viewer to the
        // adapter's current page.
        mButtonClose = (ImageButton) view.findViewById(R.id.controls_thumbnails_view_button_close);
        mButtonClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().dismiss();

            }
        });
        mButtonDelete = (Button) view.findViewById(R.id.controls_thumbnails_view_delete_button);
        // Stays disabled until the item-click listener finds a valid selection count.
        mButtonDelete.setEnabled(false);
        mButtonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation dialog reads mSelectedItems only when Delete is pressed, so
                // later taps on the grid change what gets removed.
                if (mSelectedItems.size() > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.controls_thumbnails_view_confirm_delete_hint)
                            .setMessage(R.string.controls_thumbnails_view_confirm_delete_msg)
                            .setPositiveButton(R.string.controls_misc_delete, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {

                                    List<Integer> keys = new ArrayList<Integer>(mSelectedItems.keySet());

                                    // Keys are adapter positions. In the all-pages view the
                                    // page number is key + 1; the marked and bookmark views read
                                    // it from "item_text".
                                    // Removing in descending order keeps the lower positions still
                                    // queued pointing at the same pages; ascending order would
                                    // shift every later page down by one after each removal.
                                    Collections.sort(keys, Collections.reverseOrder());
                                    Iterator<Integer> itr = keys.iterator();
                                    while (itr.hasNext()) {
                                        Integer key = itr.next();
                                        // Example for the marked view: selected positions 3 and 0
                                        // whose items read "9" and "2" remove page 9 first, then
                                        // page 2.
                                        int pageNum = mType == 0 ? key + 1 : Integer.valueOf(((HashMap<String, Object>) mThumbnailsAdapter.getItem(key)).get("item_text").toString());

                                        try {
                                            // The adapter is told about the deleted page number
                                            // before the document changes, so it can adjust the
                                            // numbers it holds.
                                            mThumbnailsAdapter.updatePageNumberOnDelete(pageNum);

                                            // The Page is fetched before removal so its object
                                            // number is still available for the bookmark purge
                                            // after the page leaves the document.
                                            Page page = mPDFViewCtrl.getDoc().getPage(pageNum);
                                            mPDFViewCtrl.docLock(true);
                                            PageIterator itr1 = mPDFViewCtrl.getDoc().getPageIterator(pageNum);
                                            mPDFViewCtrl.getDoc().pageRemove(itr1);
                                            // The page count is read after removal, so the
                                            // bookmark store receives the new count.
                                            removeUserBookmarks(page.getSDFObj().getObjNum(), pageNum, mPDFViewCtrl.getDoc().getPageCount());
                                        } catch (PDFNetException e) {

                                        } catch (Exception e) {

                                        } finally {
                                            // Runs for each page, including when an exception is
                                            // swallowed. The loop then goes on with the next key.
                                            mPDFViewCtrl.docUnlock();
                                        }
                                    }
                                    // The grid is refreshed once, after all removals, and the
                                    // selection is reset.
                                    mThumbnailsAdapter.updateDataSet();
                                    clearGridViewSelection();
                                }
                            })
                            .setNegativeButton(R.string.controls_misc_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // Cancelling also drops the whole selection instead of keeping
                                    // it for another try.
                                    clearGridViewSelection();
                                }
                            });
                    builder.create().show();
                }
            }
        });
        mButtonDone = (Button) view.findViewById(R.id.controls_thumbnails_view_button_done);
        mButtonDone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditState(false);
            }
        });
        mButtonEdit = (Button) view.findViewById(R.id.controls_thumbnails_view_button_edit);

        // editing feature requires API level 11 (Honeycomb)
        if (!Utils.hasHoneycomb()) {
            // Without the Edit button, edit mode, multi-select and dragging can never be turned
            // on.
            mButtonEdit.setVisibility(View.GONE);
        }

        mButtonEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setEditState(true);
            }
        });


        mTextViewSelected = (TextView) view.findViewById(R.id.controls_thumbnails_view_text_selected);
        mThumbnailsView = (ThumbnailsView) view.findViewById(R.id.thumbnails_view);
        // Dragging stays off until setEditState(true) enables it.
        mThumbnailsView.setDraggable(false);

        if (Utils.hasHoneycomb()) {
            mThumbnailsView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        }
        mSelector = mThumbnailsView.getSelector();
        // In normal mode the pressed-item highlight is hidden. setEditState restores mSelector in
        // edit mode.
        setGridViewSelector(new ColorDrawable(Color.TRANSPARENT));

        View v = getActivity().getWindow().findViewById(Window.ID_ANDROID_CONTENT);
        // Top offset of the activity's content area plus its top padding, handed to the grid view.
        int statusheight = v.getTop() + v.getPaddingTop();
        mThumbnailsView.setStatusHeight(statusheight);

        // Builds the first list the same way the tab buttons do, so the dialog opens on the view
        // named by mType.
        if (mType == 0) {
            mDataSourceList = getViewAllThumbnail(mPDFViewCtrl);
            mDataSourceList_bookmark = getUserBookmarkList(mPDFViewCtrl);
            for (HashMap<String, Object> data : mDataSourceList_bookmark) {
                int page = Integer.valueOf(data.get("item_text").toString());
                mDataSourceList.set(page - 1, data);
            }
            mThumbnailsAdapter = new ThumbnailsViewAdapter(getActivity(), mThumbnailsView, mPDFViewCtrl, mDataSourceList, mType);
        } else if (mType == 1) {

            mDataSourceList_mark = getMarkList(mPDFViewCtrl);
            mDataSourceList_bookmark = getUserBookmarkList(mPDFViewCtrl);
            for (HashMap<String, Object> data_bm : mDataSourceList_bookmark) {
                int bm_index = Integer.valueOf(data_bm.get("item_text").toString());
                for (int i = 0; i < mDataSourceList_mark.size(); i++) {
                    HashMap<String, Object> data_mark = mDataSourceList_mark.get(i);
                    int mark_index = Integer.valueOf(data_mark.get("item_text").toString());
                    if (bm_index == mark_index) {
                        data_mark.put("item_icon", true);
                        mDataSourceList_mark.set(i, data_mark);
                        break;
                    }
                }
            }
            mThumbnailsAdapter = new ThumbnailsViewAdapter(getActivity(), mThumbnailsView, mPDFViewCtrl, mDataSourceList_mark, mType);
        } else {
            mDataSourceList_bookmark = getUserBookmarkList(mPDFViewCtrl);
            mThumbnailsAdapter = new ThumbnailsViewAdapter(getActivity(), mThumbnailsView, mPDFViewCtrl, mDataSourceList_bookmark, mType);
        }

        mThumbnailsView.setAdapter(mThumbnailsAdapter);
        mThumbnailsView.setOnItemDraggedListener(new ThumbnailsView.OnItemDraggedListener() {

            @Override
            public void onItemDragged(int from, int to) {
                // A drag in edit mode cancels any selection, because the selected positions no
                // longer point at the same pages after a move.
                if (mEditing) {
                    clearGridViewSelection();
                }

                // Grid positions are page positions only in the all-pages view, so pages are moved
                // only there. The positions are 0-based while document pages are 1-based.
                if (mType == 0 && from > -1 && from < mDataSourceList.size()
                        && to > -1 && to < mDataSourceList.size()) {
                    HashMap<String, Object> temp = mDataSourceList.get(from);

                    // Bubbles the dragged map from "from" to "to" by adjacent swaps. On each swap
                    // the two "item_text" labels are exchanged first, so every slot keeps the page
                    // number of its position.
                    if (from < to) {
                        for (int i = from; i < to; i++) {
                            String fromText = (String) mDataSourceList.get(i).get("item_text");
                            String toText = (String) mDataSourceList.get(i + 1).get("item_text");

                            // The current page follows the swaps. Example: labels "1","2","3" with
                            // current page 1 and a drag from 0 to 2 move the current page from 1
                            // to 2 to 3, while a current page of 2 drops to 1.
                            if (Integer.parseInt(fromText) == mThumbnailsAdapter.getCurrentPage()) {
                                mThumbnailsAdapter.setCurrentPage(Integer.parseInt(toText));
                            } else if (Integer.parseInt(toText) == mThumbnailsAdapter.getCurrentPage()) {
                                mThumbnailsAdapter.setCurrentPage(Integer.parseInt(fromText));
                            }
                            mDataSourceList.get(i).put("item_text", toText);
                            mDataSourceList.get(i + 1).put("item_text", fromText);

                            Collections.swap(mDataSourceList, i, i + 1);
                        }

                    } else if (from > to) {
                        // Mirror of the loop above for a backward drag, swapping each item with
                        // the one before it.
                        for (int i = from; i > to; i--) {
                            String fromText = (String) mDataSourceList.get(i).get("item_text");
                            String toText = (String) mDataSourceList.get(i - 1).get("item_text");

                            if (Integer.parseInt(fromText) == mThumbnailsAdapter.getCurrentPage()) {
                                mThumbnailsAdapter.setCurrentPage(Integer.parseInt(toText));
                            } else if (Integer.parseInt(toText) == mThumbnailsAdapter.getCurrentPage()) {
                                mThumbnailsAdapter.setCurrentPage(Integer.parseInt(fromText));
                            }
                            mDataSourceList.get(i).put("item_text", toText);
                            mDataSourceList.get(i - 1).put("item_text", fromText);

                            Collections.swap(mDataSourceList, i, i - 1);
                        }

                    }
                    mDataSourceList.set(to, temp);
                    mThumbnailsAdapter.updateDataSet();

                    try {
                        mPDFViewCtrl.docLock(true);
                        // Positions become 1-based pages. Page from + 1 is read before any change,
                        // while it is still the dragged page.
                        Page pageToMove = mPDFViewCtrl.getDoc().getPage(from + 1);
                        if (from < to) {
                            // Inserting before page to + 2 puts the copy just after page to + 1.
                            // The original at from + 1 comes earlier, so its number is unchanged
                            // when it is removed. Example: from 0, to 2 on pages 1-5 inserts
                            // before page 4 and removes page 1, leaving the copy at page 3.
                            PageIterator itr_dest = mPDFViewCtrl.getDoc().getPageIterator(to + 2);
                            mPDFViewCtrl.getDoc().pageInsert(itr_dest, pageToMove);

                            PageIterator itr = mPDFViewCtrl.getDoc().getPageIterator(from + 1);
                            mPDFViewCtrl.getDoc().pageRemove(itr);
                        } else if (from > to) {
                            // Inserting before page to + 1 pushes the original back one place, so
                            // it is then removed at from + 2. Example: from 3, to 1 inserts before
                            // page 2 and removes page 5, which is the original page 4.
                            PageIterator itr_dest = mPDFViewCtrl.getDoc().getPageIterator(to + 1);
                            mPDFViewCtrl.getDoc().pageInsert(itr_dest, pageToMove);

                            PageIterator itr = mPDFViewCtrl.getDoc().getPageIterator(from + 2);
                            mPDFViewCtrl.getDoc().pageRemove(itr);
                        }
                        // Reads the page now at the drop position and passes its object number,
                        // together with the dragged page's number and both 1-based positions, to
                        // the bookmark store.
                        Page destPage = mPDFViewCtrl.getDoc().getPage(to + 1);
                        updateUserBookmarks(from + 1, to + 1, pageToMove.getSDFObj().getObjNum(), destPage.getSDFObj().getObjNum());
                    } catch (PDFNetException e) {
                        Utils.debugLogD(TAG, e.getMessage());
                    } finally {
                        mPDFViewCtrl.docUnlock();
                    }
                }

            }

        });

        mThumbnailsView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // In edit mode a tap only toggles selection, and only on Honeycomb and later,
                // where the grid allows multiple choice.
                if (mEditing) {

                    Object item = mThumbnailsAdapter.getItem(position);
                    if (Utils.hasHoneycomb()) {
                        if (mSelectedItems.containsKey(position)) {
                            mSelectedItems.remove(position);
                            mThumbnailsView.setItemChecked(position, false);
                            mThumbnailsAdapter.toggleCheckBox(position, false);
                        } else {
                            mSelectedItems.put(position, item);
                            mThumbnailsView.setItemChecked(position, true);
                            mThumbnailsAdapter.toggleCheckBox(position, true);

                        }
                        mTextViewSelected.setText(getString(R.string.controls_thumbnails_view_selected_hint) +
                                Integer.toString(mSelectedItems.size()));
                        try {
                            // Delete is allowed only for 1 up to pageCount - 1 selected pages, so
                            // at least one page always remains. With 5 pages, selecting all 5
                            // disables it.
                            if (mSelectedItems.size() < mPDFViewCtrl.getDoc().getPageCount() && mSelectedItems.size() >= 1) {
                                mButtonDelete.setEnabled(true);
                            } else {
                                mButtonDelete.setEnabled(false);
                            }
                        } catch (Exception e) {

                        }
                    }

                } else {

                    // Only logged. The page that counts is the one stored in the adapter, which
                    // onDismiss applies to the viewer.
                    String page = "0";
                    if (mType == 0) {
                        HashMap<String, Object> item = mDataSourceList.get(position);
                        page = item.get("item_text").toString();
                        // In the all-pages view, position + 1 equals "item_text" because the drag
                        // loops keep labels positional. The other views must read the number from
                        // the item.
                        mThumbnailsAdapter.setCurrentPage(position + 1);

                    } else if (mType == 1) {
                        HashMap<String, Object> item = mDataSourceList_mark.get(position);
                        page = item.get("item_text").toString();
                        mThumbnailsAdapter.setCurrentPage(Integer.valueOf(page));
                    } else {
                        HashMap<String, Object> item = mDataSourceList_bookmark.get(position);
                        page = item.get("item_text").toString();
                        mThumbnailsAdapter.setCurrentPage(Integer.valueOf(page));
                    }

                    System.out.println("Position Page Before: " + mThumbnailsAdapter.getCurrentPage() + "......" + page);
                    System.out.println("Dialog Get : " + getDialog());
                    getDialog().dismiss();
                }
            }
        });
        mThumbnailsView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // A fling drops off-screen thumbnails. Older devices also pause thumbnail loading
                // until the scroll state leaves fling, when work resumes.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // When the gridview is flingging
                    if (!Utils.hasHoneycomb()) {
						/*
						 * pause loading of thumbnail images while flinging
						 * on old devices
						 */
                        mThumbnailsAdapter.setPauseWork(true);
                    }

                    mThumbnailsAdapter.clearOffScreenResources();
                } else {
                    mThumbnailsAdapter.setPauseWork(false);
                }
            }
        });

        return view;
    }

    public void  threadDismiss()
    {

        // Dismisses the dialog from a new background thread after about one second. If the sleep
        // is interrupted, the stack trace is printed and the dialog stays open.
        Thread thread = new Thread() {

            public void run() {

                try {

                    int wait = 1000;
                    Thread.sleep(wait);
                    getDialog().dismiss();

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        };

        thread.start();

    }

    public static DisplayMetrics getDisplaymetrics(Activity activity) {
        // Fills the metrics from the activity's default display, so widthPixels is the screen
        // width in raw pixels.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        return displaymetrics;
    }

    public float convertPixelToDp(float px) {

        Resources resource = getActivity().getResources();
        DisplayMetrics metrics = resource.getDisplayMetrics();
        // Divides by density, e.g. 3.0 for a 480 dpi screen, then adds 0.5 so that a caller
        // truncating to int gets the nearest whole dp.
        float dp = px / (metrics.density);

        return dp + 0.5f;
    }

    public List<HashMap<String, Object>> getViewAllThumbnail(PDFViewCtrl mPDFViewCtrl) {

        List<HashMap<String, Object>> mDataSourceList = new ArrayList<HashMap<String, Object>>();


        // Counts pages through the viewer control. Pages are numbered 1 to getPageCount() in
        // order, with no bookmark flag yet.
        for (int i = 1; i <= mPDFViewCtrl.getPageCount(); i++) {
            HashMap<String, Object> mListItem = new HashMap<String, Object>();
            mListItem.put("item_text", Integer.toString(i));
            mListItem.put("item_image", null);
            mListItem.put("view_holder", null);
            mListItem.put("item_icon", false);

            mDataSourceList.add(mListItem);
        }

        return mDataSourceList;
    }

    public List<HashMap<String, Object>> getUserBookmarkList(PDFViewCtrl mPDFViewCtrl) {

        List<HashMap<String, Object>> mDataSourceList_bookmark = new ArrayList<HashMap<String, Object>>();

        // If the file name cannot be read, the lookup runs with an empty path.
        String filepath = "";
        try {
            filepath = mPDFViewCtrl.getDoc().getFileName();
        } catch (PDFNetException e) {

            e.printStackTrace();
        }
        List<UserBookmarkDialogFragment.UserBookmarkItem> listUserBookmark = new ArrayList<UserBookmarkDialogFragment.UserBookmarkItem>();
        listUserBookmark = UserBookmarkDialogFragment.getUserBookmarks(mPDFViewCtrl.getContext(), filepath);

        for (int i = 0; i < listUserBookmark.size(); i++) {

            // Walks the stored bookmarks from last to first, making one entry per bookmark flagged
            // with item_icon true.
            int index = listUserBookmark.size() - (i + 1);
            int page_number = listUserBookmark.get(index).pageNumber;
            HashMap<String, Object> mListItem = new HashMap<String, Object>();
            mListItem.put("item_text", Integer.toString(page_number));
            mListItem.put("item_image", null);
            mListItem.put("view_holder", null);
            mListItem.put("item_icon", true);
            mDataSourceList_bookmark.add(mListItem);

        }
        // HashMap equality compares contents, so two bookmarks on the same page give equal maps
        // and keep only one entry. The final order is the HashSet's iteration order, not the order
        // of the stored bookmarks.
        Set<HashMap<String, Object>> hs = new HashSet<HashMap<String, Object>>();
        hs.addAll(mDataSourceList_bookmark);
        mDataSourceList_bookmark.clear();
        mDataSourceList_bookmark.addAll(hs);

        return mDataSourceList_bookmark;
    }

    public List<HashMap<String, Object>> getMarkList(PDFViewCtrl mPDFViewCtrl) {

        List<HashMap<String, Object>> mDataSourceList_mark = new ArrayList<HashMap<String, Object>>();
        try {

            // The try wraps the whole loop, so a PDFNetException on any page ends the scan and
            // returns the pages found so far.
            for (int i = 0; i < mPDFViewCtrl.getPageCount(); i++) {
                if (mPDFViewCtrl.getDoc().getPage(i + 1).getNumAnnots() != 0) {
                    HashMap<String, Object> mListItem = new HashMap<String, Object>();
                    mListItem.put("item_text", Integer.toString(i + 1));
                    mListItem.put("item_image", null);
                    mListItem.put("view_holder", null);
                    mListItem.put("item_icon", false);
                    mDataSourceList_mark.add(mListItem);
                }
            }

        } catch (PDFNetException e) {
            e.printStackTrace();
        }

        return mDataSourceList_mark;
    }

    public List<HashMap<String, Object>> getIndexOfDocIsBookmark(PDFViewCtrl mPDFViewCtrl) {
        List<HashMap<String, Object>> mDataSourceList_IndexBookmark = new ArrayList<HashMap<String, Object>>();
        try {
            ArrayList<Bookmark> bookmarkList;
            // Only the top-level outline items are read: the first bookmark and its siblings, none
            // of their children. A document with no outline gives null, which the check below
            // handles.
            bookmarkList = getChildrenBookmarks(mPDFViewCtrl.getDoc());

            if (bookmarkList != null && bookmarkList.size() > 0) {
                for (Bookmark bookmark : bookmarkList) {
                    if (bookmark != null) {

                        String titleText = bookmark.getTitle();
                        // Each entry pairs the destination page's index as "item_text" with the
                        // bookmark title as "item_title". An exception during the loop returns the
                        // entries built so far.
                        int pageNumber = bookmark.getAction().getDest().getPage().getIndex();
                        HashMap<String, Object> mListItem = new HashMap<String, Object>();
                        mListItem.put("item_text", Integer.toString(pageNumber));
                        mListItem.put("item_title", titleText);

                        mDataSourceList_IndexBookmark.add(mListItem);
                    }
                }
            }
        } catch (PDFNetException e) {
            e.printStackTrace();
        }
        return mDataSourceList_IndexBookmark;
    }

    public List<HashMap<String, Object>> getIndexOfDoc(PDFViewCtrl mPDFViewCtrl) {
        List<HashMap<String, Object>> mDataSourceLink_mark_index = new ArrayList<HashMap<String, Object>>();
        try {
            int page_num = 0;
            String text_under_annot = "";
            String titleText = "";

            // Scans every annotation of every page in order and keeps only link annotations.
            // Go-to-file and URI links are logged but not listed. A PDFNetException anywhere ends
            // the scan with a partial list.
            for (int i = 0; i < mPDFViewCtrl.getPageCount(); i++) {
                int annotCount = mPDFViewCtrl.getDoc().getPage(i + 1).getNumAnnots();
                ElementReader reader;

                if (annotCount != 0) {
                    for (int j = 0; j < annotCount; j++) {
                        Page pg = mPDFViewCtrl.getDoc().getPage(i + 1);
                        Annot currAnnot = pg.getAnnot(j);

                        if (currAnnot.getType() == Annot.e_Link) {
                            Link link = new Link(currAnnot);
                            Action action = link.getAction();
                            Rect link_rect = new Rect();

                            if (action.isValid()) {
                                // Handle various types of action
                                System.out.println("Links to : action = " + action + " type : " + action.getType());

                                if (action.getType() == Action.e_GoTo) { // Go to destination types.
                                    TextExtractUtils uTextExtractUtils = new TextExtractUtils();
                                    reader = new ElementReader();

                                    link_rect = link.getRect();
                                    page_num = action.getDest().getPage().getIndex();
                                    // Reads the page text inside the link's rectangle and uses it,
                                    // trimmed, as the entry title. page_num is the page that the
                                    // link's destination points to.
                                    text_under_annot = TextExtractUtils.ReadTextFromRect(pg, link_rect, reader, j);
                                    text_under_annot = text_under_annot.trim();
                                    titleText = text_under_annot.trim();
                                    System.out.println("Links to : replace = " + titleText + " index : " + i);
                                    System.out.println("Links to : num " + page_num + "  -- " + (i + 1) + " -- " + titleText + "----" + j);
                                } else if (action.getType() == Action.e_GoToR) { // Links to another file.

                                    action.getDest();
                                    Obj launch_dict = action.getSDFObj().get("F").value();
                                    FileSpec file_spec = new FileSpec(launch_dict);
                                    String file_path = file_spec.getFilePath();
                                    System.out.println("Links .to : path " + file_path + "  -- " + (i + 1));
                                } else if (action.getType() == Action.e_URI) {
                                    String uri = action.getSDFObj().get("URI").value().getAsPDFText();
                                    System.out.println("Links to : uri " + uri + "  --" + (i + 1));
                                }

                            }
                            // An entry is added only when the action type is e_GoTo. page_num and
                            // titleText keep the values from the last GoTo link handled, starting
                            // at 0 and "".
                            if (action.getType() == Action.e_GoTo) {
                                System.out.println("List_testeiii  Page : " + (i + 1) + " Type : " + currAnnot.getType() + " Link Position : " + j + " Have : " + annotCount);
                                HashMap<String, Object> mListItem = new HashMap<String, Object>();
                                mListItem.put("item_text", Integer.toString(page_num));
                                mListItem.put("item_title", titleText);

                                mDataSourceLink_mark_index.add(mListItem);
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
     * Removes leading spaces and collapses every run of spaces to one. A trailing run also shrinks
     * to one space, so "  a  b  " becomes "a b ". The array must be non-empty and hold a non-space
     * character; otherwise indexing past its end throws ArrayIndexOutOfBoundsException.
     */
    public static String trim(char[] input) {
        char[] output = new char[input.length];
        int j = 0;
        int start = 0;

        // skip leading spaces
        if (input[0] == ' ') {
            while (input[start] == ' ') {
                start++;
            }
        }

        // collapse runs of spaces into a single space
        for (int i = start; i < input.length; i++) {

            // A space not at the last index is kept only when the next character is not a space,
            // so a run keeps just its final space. A space at the last index takes the else branch
            // and is copied.
            if (input[i] == ' ' && (i != input.length - 1 || input[input.length - 1] != ' ')) {
                if (input[i + 1] != ' ') {
                    output[j] = ' ';
                    j++;
                }
            } else {
                output[j] = input[i];
                j++;
            }
        }

        // Copies only the first j characters written, dropping the unused tail of the buffer.
        char[] result = new char[j];
        int k = 0;
        for (int i = 0; i < result.length; i++, k++) {

            result[i] = output[k];
        }

        return new String(result);
    }

    /**
     * Callback to the host activity, called at the end of onDismiss after the viewer has been
     * updated.
     */
    public interface ThumbnailsViewFragmentListener {
        public void onThumbnailsViewDialogDismiss();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener, or attaching fails with a
            // ClassCastException.
            mListener = (ThumbnailsViewFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + e.getClass().toString());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSelectedItems = new HashMap<Integer, Object>();
        // Recreated by the system (process restore) it has no viewer control, so it closes.
        if (mPDFViewCtrl == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // scroll to the current page thumbnail
        mThumbnailsView.setSelection(mPDFViewCtrl.getCurrentPage() - 1);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        System.out.println("Position Page : " + mThumbnailsAdapter.getCurrentPage());
        // The layout is updated before the page is set, so that any reordering or deletion done in
        // the dialog is applied to the viewer.
        mPDFViewCtrl.updatePageLayout();
        // Applies the page recorded by an item click or shifted by drags. If nothing was tapped,
        // this is whatever page the adapter already held.
        mPDFViewCtrl.setCurrentPage(mThumbnailsAdapter.getCurrentPage());

        // release thumbnail resources
        mThumbnailsAdapter.clearResources();
        mThumbnailsView.removeDragImage();

        // Pending thumbnail renders are cancelled after the adapter has dropped its images, so
        // none arrive for a closed grid.
        mPDFViewCtrl.cancelAllThumbRequests();
        mListener.onThumbnailsViewDialogDismiss();

        System.gc();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mThumbnailsAdapter.clearResources();
        // Rebinds the grid's cells after their images are released.
        mThumbnailsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // clear thumbnail resources and leave edit mode
        mThumbnailsAdapter.clearResources();
        mThumbnailsAdapter.notifyDataSetChanged();
        // Leaving edit mode also clears the selection, restores the normal toolbar and turns off
        // dragging.
        setEditState(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the cells so thumbnails released in onPause are requested again.
        mThumbnailsAdapter.notifyDataSetChanged();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void clearGridViewSelection() {
        if (Utils.hasHoneycomb()) {
            // uncheck all views of the underlying SparseBooleanArray
            SparseBooleanArray checked = mThumbnailsView.getCheckedItemPositions();
            int size = checked.size(); // number of name-value pairs in the array
            // Only entries whose value is true are unchecked before clearChoices resets the grid's
            // whole choice state.
            for (int i = 0; i < size; i++) {
                int key = checked.keyAt(i);
                boolean value = checked.valueAt(i);
                if (value) {
                    mThumbnailsView.setItemChecked(key, false);
                }
            }
            mThumbnailsView.clearChoices();
        }
        // clear all selection
        mSelectedItems.clear();
        mButtonDelete.setEnabled(false);
        mTextViewSelected.setText(getString(R.string.controls_thumbnails_view_selected_hint) + Integer.toString(mSelectedItems.size()));
        // Clears the selection record, the Delete button, the count label and every adapter
        // checkbox. Before Honeycomb these are the only things reset.
        mThumbnailsAdapter.toggleAllCheckBox(false);
    }

    private void setEditState(boolean isEdit) {
        // Both directions clear the selection first. Entering edit mode shows the secondary
        // toolbar, restores the saved selector and enables dragging. Leaving does the reverse.
        if (isEdit) {
            mEditing = true;
            clearGridViewSelection();
            mMainToolbarLayout.setVisibility(View.GONE);
            mSecondaryToolbarLayout.setVisibility(View.VISIBLE);
            if (mSelector != null) {
                setGridViewSelector(mSelector);
            }
            mThumbnailsView.setDraggable(true);
        } else {
            mEditing = false;
            clearGridViewSelection();
            mMainToolbarLayout.setVisibility(View.VISIBLE);
            mSecondaryToolbarLayout.setVisibility(View.GONE);
            setGridViewSelector(new ColorDrawable(Color.TRANSPARENT));
            mThumbnailsView.setDraggable(false);
        }
    }

    private void setGridViewSelector(Drawable sel) {
        mThumbnailsView.setSelector(sel);
    }

    private void updateUserBookmarks(int from, int to, Long pageToMoveObjNum, Long destPageObjNum) {
        try {
            String filepath = mPDFViewCtrl.getDoc().getFileName();
            // Passes both 1-based positions and both page object numbers to the stored bookmarks
            // for this file. Any PDFNetException is ignored, so the page move stays even if the
            // bookmarks are not updated.
            UserBookmarkDialogFragment.pageMoved(getActivity(), filepath, pageToMoveObjNum, destPageObjNum, from, to);
        } catch (PDFNetException e) {
            // error updating bookmarks due to underlying PDFNet error
        }
    }

    private void removeUserBookmarks(Long objNum, int pageNum, int pageCount) {
        try {
            String filepath = mPDFViewCtrl.getDoc().getFileName();
            // pageNum is the 1-based number the page had, and pageCount is the count after
            // removal. A failure to read the file name skips the purge.
            UserBookmarkDialogFragment.pageDeleted(getActivity(), filepath, objNum, pageNum, pageCount);
        } catch (PDFNetException e) {
            // error purging bookmarks due to underlying PDFNet error
        }
    }

    public static ArrayList<Bookmark> getChildrenBookmarks(PDFDoc document) {

        Bookmark bookmark = null;
        // A null document or a failed lookup leaves bookmark null, which makes the result null
        // instead of an empty list.
        if (document != null) {

            try {
                bookmark = document.getFirstBookmark();
            } catch (PDFNetException e) {
            }
        }
        return getSiblingsBookmarks(bookmark);
    }


    public static ArrayList<Bookmark> getSiblingsBookmarks(Bookmark bookmark) {

        ArrayList<Bookmark> siblingBookmarks = null;

        if (bookmark != null) {
            Bookmark temp = bookmark;
            if (bookmark != null) {

                try {
                    siblingBookmarks = new ArrayList<Bookmark>();

                    // Follows getNext until a bookmark reports itself invalid. Any exception stops
                    // the walk and returns the siblings gathered so far.
                    while (temp.isValid()) {

                        siblingBookmarks.add(temp);
                        temp = temp.getNext();
                    }

                } catch (Exception e) {
                }
            }
        }
        return siblingBookmarks;
    }
}
