/*
 * Shows one PDF in a PDF view control, with a bottom panel (thumbnail strip, seek bar and action
 * buttons) and a custom action bar. onCreate starts the PDF library and sets up the view. It takes
 * the file path from an intent extra or from a VIEW intent, opens the document, and then calls
 * setThumbnailOnShowBelowView to build the per-page lists and wire every control. The current
 * page, the seek bar progress and the highlighted thumbnail are kept in step: pages are 1-based
 * and thumbnail positions are 0-based. The list buttons start an AsyncTaskForList with a type
 * constant. The result returns through OnListComplete, which either flags bookmarked thumbnails or
 * fills a popup. The back button saves a modified document under the document lock and finishes.
 */
package com.telravan.pdf.ibooktest.mypdfviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Toast;

import com.devsmart.android.ui.HorizontalListView;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Fragment.AlertDialogConfirmFragment;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.mypdfviewer.Adapter.AdapterGalleryPDFThumb;
import com.telravan.pdf.ibooktest.mypdfviewer.Adapter.AdapterListPopupPDF;
import com.telravan.pdf.ibooktest.mypdfviewer.CurlFunction.CurlActivity;
import com.telravan.pdf.ibooktest.mypdfviewer.DataModel.DataPopUpPDF;
import com.telravan.pdf.ibooktest.mypdfviewer.ViewFunction.BookmarkDlg;
import com.telravan.pdf.ibooktest.mypdfviewer.ViewFunction.FileOpenDlg;
import com.telravan.pdf.ibooktest.mypdfviewer.ViewFunction.SettingsDlg;
import com.telravan.pdf.ibooktest.util.ScreenOrientation;
import com.telravan.pdf.ibooktest.util.ShelfManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import soldebex.Common.PDFNetException;
import soldebex.PDF.Action;
import soldebex.PDF.Controls.AnnotationToolbar;
import soldebex.PDF.Controls.AsyncTaskForList;
import soldebex.PDF.Controls.ThumbnailsViewFragment;
import soldebex.PDF.Controls.UserBookmarkDialogFragment;
import soldebex.PDF.Destination;
import soldebex.PDF.PDFDoc;
import soldebex.PDF.PDFNet;
import soldebex.PDF.PDFViewCtrl;
import soldebex.PDF.PDFViewCtrl.PageChangeListener;
import soldebex.PDF.Print;
import soldebex.PDF.Tools.ToolManager;

public class MainActivityPDFView extends ActionBarActivity implements PDFViewCtrl.RenderingListener,
		PDFViewCtrl.DocumentDownloadListener, BookmarkDlg.OnBookmarkSelectedListener,
		ThumbnailsViewFragment.ThumbnailsViewFragmentListener,
		UserBookmarkDialogFragment.UserBookmarkDialogFragmentListener, AsyncTaskForList.SetOnGetListByTypeOfList{
	private PDFViewCtrl mPDFView;// The main PDF rendering and interaction view
	
	public static final int VIEW_PDF_ACTIVITY = 191;
	
	/**
	 * Replaced in onActivityResult when another file is picked. The share, export and curl-page
	 * actions read it at click time, so they always use the latest path.
	 */
	String file_path;//PDF Path For Open
	
	/**
	 * Null when opening failed in onCreate. saveFile reads the document from the view rather than
	 * from this field.
	 */
	PDFDoc doc;
	
	HorizontalListView thumbnail_bar;
	
	SeekBar seekbar;
	
	AnnotationToolbar annotationToolbar;
	
	ToolManager toolManager;
	
	/**
	 * Set by the search button to a pan-top tool. The next touch on the PDF view clears it
	 * together with stateShow.
	 */
	ToolManager.Tool tool;
	
	/**
	 * Request codes told apart in onActivityResult: a picked file is reloaded, and a curl result
	 * jumps to its page.
	 */
	static final int OPEN_FILE_REQUEST = 0;
	
	static final int CURL_ACTIVITY = 999;
	
	/**
	 * Only ever reset to 0, in onUserBookmarkClicked.
	 */
	private int mBookmarkDialogCurrentTab;
	
	Context mContext;
	
	
	/**
	 * List-type codes passed to AsyncTaskForList and handed back to OnListComplete. They also
	 * choose the anchor button of the popup and whether its rows carry titles.
	 */
	static final int INDEX_OF_DOC = 2;
	static final int MARK_LIST = 0;
	static final int BOOKMARK = 1;
	static final int INDEX_OF_DOC_IS_BOOKMARK = 3;
	static final int LIST_ICON_BOOKMARK = 4;
	/**
	 * One map per page, rebuilt by setThumbnailOnShowBelowView and shared with the thumbnail
	 * adapter. "item_text" holds the 1-based page number as a string. The back button recycles the
	 * bitmaps stored under "item_image".
	 */
	private List<HashMap<String, Object>> mDataSourceList = new ArrayList<HashMap<String, Object>>();
	
	private RenderSpinner mSpinner = null;
	ScreenOrientation orientation;
	/**
	 * Static, so the reference outlives this activity instance. It is replaced on each call to
	 * setViewThumbnail.
	 */
	static ThumbnailsViewFragment thumbnailsViewFragment;
	Button btnAll,btnIndex,btnBookMark,btnMark,btnMarkList,btnShare,btnLockScreen,btnExport;
	
	/**
	 * Only the list popup from OnListComplete is stored here, so onConfigurationChanged can
	 * dismiss it. The anchor-based popup method keeps its own local window.
	 */
	private PopupWindow popup;
	/**
	 * True while the annotation toolbar is showing or after search starts. While it is true, a
	 * touch-down does not reopen the bottom panel.
	 */
	boolean stateShow = false;
	
	public static final String EXTRA_FILEPATH = "filePath";
	
	AdapterGalleryPDFThumb adapterThumbnail;
	
	/**
	 * One flag per page at index page-1, true when the page is bookmarked. The thumbnail adapter
	 * holds and reads the same list.
	 */
	ArrayList<Boolean> listIcon;
	
	RelativeLayout bottomView;
	
	/**
	 * Tracks the lock button's state, so each click flips the orientation lock and the button's
	 * icon and label.
	 */
	boolean isLock = false;
	
	SharedPreferences sharedPreferences;
	
	LayoutInflater inflater;
	
	ProgressDialog mProgressDialog;
	
	/**
	 * Completion callback given to every AsyncTaskForList started here. It routes all results to
	 * OnListComplete.
	 */
	AsyncTaskForList.SetOnGetListByTypeOfList listener = this;
	/**
	 * Static, so onUserBookmarkClicked can dismiss the dialog that setBookmarkDialog last showed.
	 */
	static UserBookmarkDialogFragment userBookmarkDialogFragment;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters. The locale and density come first, then library start-up, then the
		// layout and view settings, then the document, and the bottom panel last, because the
		// panel sizes its lists from the open document's page count.
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		// Forces the display density to a fixed app-wide value. onConfigurationChanged applies it
		// again.
		getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
		
		sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES,
				Context.MODE_PRIVATE);
		// The stored locale defaults to "th". Any value other than "th" gives English.
		String locale = sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th");
		Configuration config = new Configuration();
		if (locale.equals("th")) {

			config.locale = new Locale("th");
		} else {
			config.locale = Locale.ENGLISH;
		}
		getResources().updateConfiguration(config, null);
		
		// PDFNet must be initialized before any of its components are used.
		try {
            PDFNet.initialize(this, R.raw.sample);

            // Set the viewer cache size to 100 MB.
            PDFNet.setViewerCache(100 * 1024 * 1024, false);
        } catch (Exception e) {
            // If start-up throws, onCreate returns before setContentView, so mPDFView stays null.
            // The lifecycle overrides below check for that before touching the view.
            return;
        }

		setContentView(R.layout.activity_main_pdf);
		
		mPDFView = (PDFViewCtrl) findViewById(R.id.pdfviewctrl);
		
		toolManager = new ToolManager(mPDFView);//Create Tool Manager
		
		toolManager.setBuiltInPanModeBottomToolbarEnable(false);
		
		mPDFView.setToolManager(toolManager);//Set Tool Manager
		
		mPDFView.setPagePresentationMode(1);

		// Thumbnail setup with a 50 MB cache, 50 * 1024 * 1024 = 52,428,800 bytes.
		mPDFView.setupThumbnails(true, true, true, 0, 50 * 1024 * 1024, 0.1);

		mPDFView.setHighlightFields(true); 
		
		// Alternatively, PDFViewCtrl's various settings can be changed
		// in the application 'Settings'.
		boolean load_from_url = false;
		
		doc = null;

		// Open the PDF document
		if (!load_from_url) {
			// Fallback path, used when neither the "filePath" extra nor a VIEW intent supplies
			// one.
			file_path = "/mnt/sdcard/Download/sample.pdf";
			
			Intent intents = getIntent();
		    // Same key as EXTRA_FILEPATH, which the curl activity receives.
		    if(intents.getStringExtra("filePath") != null){
		    	
		    	file_path = intents.getStringExtra("filePath");
		    }
		    
			//if open from outside
		    Intent myIntent = getIntent();
			String action = myIntent.getAction();
			// A VIEW intent from another app overrides the extra. For a file URI, its path is used
			// directly.
			if (Intent.ACTION_VIEW.equals(action)) {
				 Uri uri = myIntent.getData();
				 if (uri != null) {
					 file_path = new File(uri.getPath()).getAbsolutePath();
					 // A content uri, the usual case from another app, is no file path: its bytes
					 // are copied into the cache and opened from there.
					 if ("content".equals(uri.getScheme())) {
						 // Every content URI is copied to the same cache file, "opened.pdf", so
						 // opening a new one overwrites the previous copy.
						 file_path = new File(getCacheDir(), "opened.pdf").getPath();
						 try {
							 InputStream in = getContentResolver().openInputStream(uri);
							 OutputStream out = new FileOutputStream(file_path);
							 byte[] buffer = new byte[8192];
							 // Copies in 8192-byte chunks until read returns -1 at end of stream.
							 for (int n; (n = in.read(buffer)) > 0; )
								 out.write(buffer, 0, n);
							 in.close();
							 out.close();
						 } catch (Exception e) {
							 // If the copy fails, the loop leaves whatever was written, and the
							 // PDFDoc constructor below may then fail and leave doc null.
							 e.printStackTrace();
						 }
					 }
				 }
			}
			
			try {
				// Any failure, such as a missing or unreadable file, is caught below and leaves
				// doc null, with no document set on the view.
				doc = new PDFDoc(file_path);
				
				mPDFView.setDoc(doc);
				
				//Set fadein animation
				 Animation fadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_fadein);
				 // Start animation
				 mPDFView.clearAnimation();
				 // The animation is cleared first so that a fade-in already running restarts from
				 // the beginning.
				 mPDFView.startAnimation(fadeInAnimation);
				 mPDFView.setAnimation(fadeInAnimation);
			} catch (Exception e) {
				doc = null;
			}
		} else
		{
			try {
				// Download and open from a remote URL.
				String cache_file = this.getCacheDir().getPath() + "/pdfref.pdf";
				
				mPDFView.openURL("http://www.soldebex.com/downloads/pdfref.pdf", cache_file, "", null);
			
			} catch(PDFNetException e) {
				
				Toast t = Toast.makeText(mPDFView.getContext(), e.getMessage(), Toast.LENGTH_LONG);
				t.setGravity(Gravity.CENTER, 0, 0);
				t.show();
			}
		}
		
		// The download listener receives onDownloadEvent, which reports the end or failure of a
		// URL download.
		mPDFView.setDocumentDownloadListener(this);
		
		mPDFView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so other handling still
				// receives it.
				return false;
			}
		});
		
		orientation = new ScreenOrientation();
		
		// Must run after the document is set, because the panel sizes its lists and the seek bar
		// from the view's page count.
		setThumbnailOnShowBelowView();
		
	}
	
	// Show Thumbnail below PDF View
	public void setThumbnailOnShowBelowView(){
		// Rebuilt on every call (from onCreate, after a new file loads, and after the thumbnails
		// dialog closes), so the lists start fresh with one entry per page. For a 3-page document,
		// "item_text" holds "1", "2", "3" and listIcon holds [false, false, false].
		mDataSourceList = new ArrayList<HashMap<String,Object>>();
		listIcon = new ArrayList<>();
		
		inflater = getLayoutInflater();
		
		for (int i = 1; i <= mPDFView.getPageCount(); i++) {
			HashMap<String, Object> itemHashMap = new HashMap<String, Object>();
			itemHashMap.put("item_text", Integer.toString(i));
			itemHashMap.put("item_image", null);
			itemHashMap.put("view_holder", null);
			itemHashMap.put("icon_image", null);
			
			// add it to the list
			mDataSourceList.add(itemHashMap);
			listIcon.add(false);
		}
		
		mPDFView.setPageChangeListener(new PageChangeListener() {
			
			@Override
			public void onPageChange(int oldPage, int curPage,
					int pageChangeState) {
				
				// Any state other than 1 hides the bottom panel. Only a state-1 event with an
				// unchanged page syncs the controls below.
				if (pageChangeState != 1) {
					bottomView.setVisibility(View.GONE);
				}
				
				if (oldPage == curPage) {
					if (pageChangeState == 1) {
						seekbar.setProgress(oldPage);
						
						// listIcon is 0-based, so page 4 reads index 3 to choose the action-bar
						// bookmark icon.
						changeButtonBookmarkActionBar(listIcon.get(oldPage-1));
						
						adapterThumbnail.setItemSelectBefore(oldPage - 1);
						adapterThumbnail.notifyDataSetChanged();
					}
				}
			}
		});

		mPDFView.setBuiltInPageSlidingEnabled(false);
		
		// Lookups start here, so every view used by the listeners below is found before those
		// listeners can fire.
		bottomView = (RelativeLayout) findViewById(R.id.bottom_view_include);
		
		if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
			Typeface typeface = Typeface.createFromAsset(Applications
					.getContext().getAssets(), "font/dillenia_upc.ttf");
			FontOverride.setAppFont(bottomView, typeface, false);// Set font for
																	// all views in
																	// the layout
		}
		
		thumbnail_bar = (HorizontalListView) findViewById(R.id.thumbnails_slide);
		
		seekbar =  (SeekBar) findViewById(R.id.seek_thumbnails);
		
		// The maximum equals the page count, so progress maps straight to a page number. Progress
		// 0 is possible and is treated as page 1 by the listener below.
		seekbar.setMax(mPDFView.getPageCount());
		
		seekbar.setProgress(1);
		
		adapterThumbnail = new AdapterGalleryPDFThumb(this,thumbnail_bar,mPDFView,mDataSourceList);
		// The adapter shares this same list, so flags set later in OnListComplete appear once the
		// adapter is told.
		adapterThumbnail.setBookmarkIcon(listIcon);
		
		// Runs in the background. Its LIST_ICON_BOOKMARK result comes back to OnListComplete,
		// which sets flags in listIcon.
		new AsyncTaskForList(mPDFView,LIST_ICON_BOOKMARK, listener).execute();
		
		thumbnail_bar.setAdapter(adapterThumbnail);
		
		thumbnail_bar.setSelection(0);
		
		thumbnail_bar.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> listView, View view, int position, long id) {
				// Highlights the selected thumbnail by position, which is page-1.
				adapterThumbnail.setItemSelectBefore(position);
				adapterThumbnail.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
		
		//Get Resolution in Device
		DisplayMetrics displaymetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		
		wm.getDefaultDisplay().getMetrics(displaymetrics);
		// Screen height in pixels, kept for the touch listener's threshold below.
		final int height = displaymetrics.heightPixels;

		thumbnail_bar.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			
				// Positions are 0-based, so position 0 becomes page 1 and the seek bar follows.
				int page = position + 1;
				
				mPDFView.setCurrentPage(page);
				
				seekbar.setProgress(page);
				
			}
		});

		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// Holds the page chosen during a drag. The document only jumps when the drag stops.
			// For example, progress 7 gives page 7, and progress 0 gives page 1.
			int page;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
				if(progress == 0){
					
					page = 1;
					
				}else{
					page = progress;
				}
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Moves the thumb off 0 on screen. The page field is already 1 in that case.
				if (seekBar.getProgress() == 0) {
					seekBar.setProgress(1);
				}

				mPDFView.setCurrentPage(page);
				// The thumbnail strip is 0-based, so page 7 selects position 6.
				thumbnail_bar.setSelection(page - 1);
				
			}
		});	
		
		btnAll = (Button) findViewById(R.id.btn_all);
		btnAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				setViewThumbnail();
			}
		});
		
		btnLockScreen = (Button) findViewById(R.id.btn_lock_screen);
		btnLockScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Each click toggles: locking switches the icon and label to "Unlock", and
				// unlocking switches them back to "Lock".
				if(isLock == false){
					
					isLock = true;
					Drawable img = mContext.getResources().getDrawable(R.drawable.ic_pdf_unlock_screen);
					btnLockScreen.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
					btnLockScreen.setText("Unlock");
					
					orientation.lockScreenOrientation((Activity) mContext);
					
				}else{
					
					isLock = false;
					Drawable img = mContext.getResources().getDrawable(R.drawable.ic_pdf_lock_screen);
					btnLockScreen.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
					btnLockScreen.setText("Lock");
					
					orientation.unlockScreenOrientation((Activity) mContext);
				}
				
			}
		});
		
		btnShare = (Button) findViewById(R.id.btn_share);
		btnShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
					    
					    // Base address for the share text, " - " when none is stored.
					    String website = sharedPreferences.getString(GlobalValue.SharedPreferences.WEBSITE_URL, " - ");
					    
					    // The path is split on underscores, and the third part, minus ".pdf", is
					    // appended to the address. For "/d/book_12_abc.pdf" the parts are
					    // "/d/book", "12" and "abc.pdf", which gives website + "abc".
					    String[] pathSubString = file_path.split("_");
					    
					    // Fewer than three parts means there is nothing to append, so a notice
					    // dialog is shown instead of sharing.
					    if(pathSubString.length <= 2){
					    	String title_dialog = getResources().getString(R.string.notification_title);
							String str_dialog = " ไม่สามารถแชร์ได้ เนื่องจากเอกสารนี้ไม่ใช่เอกสารของ"
									+ " Example Books กรุณาเลือกเอกสารใหม่อีกครั้ง";
							showDialog(title_dialog, str_dialog, true);
					    
					    }else if(pathSubString.length > 2){
					    
					    	website += pathSubString[2].replace(".pdf", "");
					    
							Log.e(getClass().getSimpleName(),"Share :: >" + website);
							    
						    String subjectTxt = "เอกสาร จาก Example Books";
						    
						    // Each builder returns null when no installed app matches its name
						    // fragment, so the list may end up with zero to three intents.
						    Intent shareIntntFaceBook = getShareIntent("facebook",subjectTxt,website);
						    Intent shareIntntTwitter = getShareIntent("twitter",subjectTxt,website);
						    Intent shareIntntGmail = getShareIntent("gmail",subjectTxt,website);
						    
						    List<Intent> targetedShareIntents = new ArrayList<Intent>();
						    
						    if (shareIntntFaceBook != null) {
						        targetedShareIntents.add(shareIntntFaceBook);
						    }
						    if (shareIntntTwitter!= null) {
						        targetedShareIntents.add(shareIntntTwitter);
						    }
						    if (shareIntntGmail!= null) {
						        targetedShareIntents.add(shareIntntGmail);
						    }
						    // The first intent becomes the chooser's main target and the rest
						    // become extra choices. When the list is empty, remove(0) throws
						    // IndexOutOfBoundsException, which lands in the catch and shows the
						    // no-app dialog.
						    try{
						    
							    // Create Chooser (the Choose App Intent)
							    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), getResources().getString(R.string.select_app_to_share));
							    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
							            targetedShareIntents.toArray(new Parcelable[]{}));
			    
							    startActivity(chooserIntent);
						    
						    }catch(Exception e){
						    	String title_dialog = getResources().getString(R.string.notification_title);
								String str_dialog = getResources().getString(R.string.notification_device_no_app);
								showDialog(title_dialog, str_dialog, true);
						    }
					    }
			}
		});
		
		btnExport = (Button) findViewById(R.id.btn_export);
		btnExport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			    // Offers the current file to any app that views PDFs, through a chooser, using a
			    // file URI built from file_path.
			    Intent intent = new Intent();
			    intent.setAction(Intent.ACTION_VIEW);
			    File file = new File(file_path);
			    intent.setDataAndType(Uri.fromFile(file), "application/pdf");
			    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    MainActivityPDFView.this.startActivity(Intent.createChooser(intent, getResources().getString(R.string.title_to_send_to)));
			}
		});
		
		btnIndex = (Button) findViewById(R.id.btn_index);
		btnIndex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Asks for index entries that are bookmarks first. OnListComplete falls back to
				// the full index when that result is empty.
				AsyncTaskForList asyncTaskForList = new AsyncTaskForList(mPDFView,INDEX_OF_DOC_IS_BOOKMARK, listener);
				asyncTaskForList.execute();
			}
		});
		
		btnMarkList = (Button) findViewById(R.id.btn_mark_list);
		btnMarkList.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				AsyncTaskForList asyncTaskForList = new AsyncTaskForList(mPDFView,MARK_LIST, listener);
				asyncTaskForList.execute();
				
			}
		});
		
		btnBookMark = (Button) findViewById(R.id.btn_book_mark);
		btnBookMark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AsyncTaskForList asyncTaskForList = new AsyncTaskForList(mPDFView,BOOKMARK, listener);
				
				asyncTaskForList.execute();
			}
		});
		bottomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the panel itself hides it.
				v.setVisibility(View.GONE);
			}
		});
		
		
		btnMark = (Button) findViewById(R.id.btn_mark);
		btnMark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the panel before toggling the annotation toolbar on or off.
				bottomView.setVisibility(View.GONE);
				setAnnotationToolbar();
			}
		});
		
		bottomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
			}
		});
		
		mPDFView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The first touch after search clears the search tool and stateShow, so this same
				// touch-down can show the panel again.
				if (tool != null) {
					tool = null;
					stateShow = false;
				}

				// Threshold at 70% of screen height. For example, 1920 px gives 1344 px.
				int perScreen = height * 70 / 100;

				// On touch-down, the panel is made visible whenever stateShow is false, whichever
				// side of the threshold the touch falls on.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {

					if (!stateShow) {
						if (event.getY() >= perScreen) {
							bottomView.setVisibility(View.VISIBLE);
						} else {

							bottomView.setVisibility(View.VISIBLE);
						}
					}

				}
				// The event is forwarded to the view's own handling, and true is returned so the
				// event counts as consumed.
				mPDFView.onTouchEvent(event);
				return true;
			}
		});
		
	}
	
	void changeButtonBookmarkActionBar(Boolean isBookmark){
		
		// Needs the custom view installed by changeActionBar. The flag true selects the white
		// bookmark icon.
		ActionBar mActionBar = getSupportActionBar();
		View mActionBarView = mActionBar.getCustomView();
		ImageButton buttonAddBookMark = (ImageButton) mActionBarView.findViewById(R.id.buttonAddBookMark);
		
		if (isBookmark) {
			buttonAddBookMark.setImageResource(R.drawable.ic_pdf_bookmark_bar_white);
		} else {
			buttonAddBookMark.setImageResource(R.drawable.ic_pdf_bookmark_bar);
		}
		
		mActionBar.setCustomView(mActionBarView);
	}
	
	// Show Progress Dialog
	private void showProgressDialog() {
		
		// A non-cancelable spinner. The custom layout is set after show, replacing the dialog's
		// content. saveFile dismisses it on every path through its finally block.
		mProgressDialog = new ProgressDialog(mContext,R.style.MyTheme);
		Drawable progressDrawable = mContext.getResources().getDrawable(R.drawable.circular_progress_bar);
		mProgressDialog.setProgressDrawable(progressDrawable);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setIndeterminateDrawable(progressDrawable);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
		mProgressDialog.setContentView(R.layout.custom_circle_progress_pdf);
	}
		
	// Dismiss Progress Dialog
	private void dismissProgressDialog() {
		
		// The null check covers saveFile calls from the menu, which arrive without this dialog
		// having been created.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	
	void showDialog(String title,String data,boolean isPositive){
		// Shows a confirmation fragment under a fixed tag, with the given title and text.
		// isPositive is passed through to the fragment.
		AlertDialogConfirmFragment newFragment = AlertDialogConfirmFragment.newInstance(title, data, isPositive);
		newFragment.show(getSupportFragmentManager(), "AlertDialogConfirmFragment");
	}
	
	// Set up the custom action bar
	public void changeActionBar(){
		
		// Called from onCreateOptionsMenu. It uses the inflater stored by
		// setThumbnailOnShowBelowView, so the panel setup must already have run.
		ActionBar mActionBar = getSupportActionBar();
		Log.d(getClass().getSimpleName(), ""+mActionBar);
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		final View mActionBarView = inflater.inflate(R.layout.custom_action_bar_pdf_view, null);
							
		if(FontOverride.isVersionGreaterOrEqualToLollipop()){
			Typeface typeface = Typeface.createFromAsset(
					Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
			FontOverride.setAppFont((ViewGroup) mActionBarView, typeface,
					false);// Set font for all views in the action bar
		}
		
		final EditText editSearch = (EditText) mActionBarView.findViewById(R.id.editSearch);
		ImageButton buttonBack = (ImageButton) mActionBarView.findViewById(R.id.buttonBack);
		ImageButton buttonAddBookMark = (ImageButton) mActionBarView.findViewById(R.id.buttonAddBookMark);
		final ImageButton imageButtonSearch = (ImageButton) mActionBarView.findViewById(R.id.buttonSearch);
		
		ImageButton imageButtonGotoCurlPage = (ImageButton) mActionBarView.findViewById(R.id.buttonGoToCurlPage);
		imageButtonGotoCurlPage.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the curl view on the same file. Its result carries "pageNo", which
				// onActivityResult turns into a page jump.
				Intent intentCurl = new Intent(MainActivityPDFView .this, CurlActivity.class);
				intentCurl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentCurl.putExtra(EXTRA_FILEPATH, file_path);
				MainActivityPDFView .this.startActivityForResult(intentCurl, CURL_ACTIVITY);
			}
		});
		
		imageButtonSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Switches to the pan-top tool, hides the panel and sets stateShow. The touch
				// listener resets both on the next touch.
				tool = toolManager.createPanTopTool();
				toolManager.setTool(tool);
				
				bottomView.setVisibility(View.GONE);
				stateShow = true;
				// After search starts, tapping the action bar hides the search field and shows the
				// search button again.
				mActionBarView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						editSearch.setVisibility(View.GONE);
						imageButtonSearch.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		
		buttonBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The result is set before finish, so the caller receives RESULT_OK.
				setResult(RESULT_OK, intent);
				
				showProgressDialog();
				
				if(adapterThumbnail != null){
					
					// Takes the adapter's own list, recycles every thumbnail bitmap and clears the
					// list. This runs just before finish, so no recycled bitmap is drawn again.
					mDataSourceList = adapterThumbnail.getList();
					
					if(mDataSourceList != null && mDataSourceList.size() > 0){
						
						for (HashMap<String, Object> item : mDataSourceList) {
							
							Bitmap bitmap = (Bitmap) item.get("item_image");
							if (bitmap != null) {
								bitmap.recycle();
							}
						}
						mDataSourceList.clear();
					}
				}
				// saveFile dismisses the progress dialog shown above on every outcome, and only
				// then does the activity finish.
				saveFile();
				finish();
			}
		});
		buttonAddBookMark.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				setBookmarkDialog();

			}
		});
		
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		layoutParams.setMargins(0, 0, 0, 0);
		mActionBar.setCustomView(mActionBarView, layoutParams);
		mActionBar.setDisplayShowCustomEnabled(true);
	}
	
	private void displayPopupWindow(View anchorView,final int typeButton) {
		
		// The window is kept in a local variable, not the popup field, so onConfigurationChanged
		// cannot dismiss it. The lists are fetched on the calling thread rather than through
		// AsyncTaskForList.
		final PopupWindow popup = new PopupWindow();
		final ArrayList popupItems = new ArrayList();
		
		List<HashMap<String, Object>> lists;
		
		if (typeButton == MARK_LIST) {
			lists = new ThumbnailsViewFragment().getMarkList(mPDFView);
		} else if (typeButton == BOOKMARK) {
			lists = new ThumbnailsViewFragment().getUserBookmarkList(mPDFView);
		}else{
			
			// Falls back to the full index when no index entries are bookmarks.
			lists = new ThumbnailsViewFragment().getIndexOfDocIsBookmark(mPDFView);
			
			if(lists.size() == 0){
				
				lists = new ThumbnailsViewFragment().getIndexOfDoc(mPDFView);
			}
		}

		for (HashMap<String, Object> page  : lists) {
			
			// "item_text" holds the 1-based page number as a string.
			Integer pageNumber = Integer.valueOf((String) page.get("item_text"));
			
			if(typeButton == INDEX_OF_DOC_IS_BOOKMARK){
				
				String titleText = (String) page.get("item_title");
				
				// Only index-of-doc rows carry a title. Mark and bookmark rows carry just the
				// page.
				popupItems.add(new DataPopUpPDF(pageNumber, titleText));
				
			}else{
			
				popupItems.add(new DataPopUpPDF(pageNumber));
			}
		}
		
		View layout = inflater.inflate(R.layout.custom_list_popup_pdf, null);
		
		if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
			Typeface typeface = Typeface.createFromAsset(Applications
					.getContext().getAssets(), "font/dillenia_upc.ttf");
			FontOverride.setAppFont((ViewGroup) layout, typeface, false);// Set font for
																	// all views in
																	// the layout
		}
		
		final ListView listView = (ListView)layout.findViewById(R.id.listview);
		listView.setBackgroundResource(R.drawable.bg_top_arrow_center);
		
		if(popupItems.size() == 0){
			// With no entries, a single "No Data" row is shown, and tapping it goes to page 1.
			popupItems.add(new DataPopUpPDF(1 , "No Data"));
		}
		
		final AdapterListPopupPDF adapterListPopup = new AdapterListPopupPDF(popupItems, mContext);
		adapterListPopup.setPaddingView(5);
		listView.setAdapter(adapterListPopup);
		adapterListPopup.SetOnItemClickListener(new AdapterListPopupPDF.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
					DataPopUpPDF data = (DataPopUpPDF) listView.getItemAtPosition(position);
				
					int page = data.getPage();
				
					mPDFView.setCurrentPage(page);
				
					thumbnail_bar.setSelection(page - 1);
				
					seekbar.setProgress(page);
					
					popup.dismiss();
				
			}
		});
		
		popup.setContentView(layout);
		// Set content width and height
		popup.setWidth((int) ShelfManager.convertDpToPixel(300));
		popup.setHeight((int) ShelfManager.convertDpToPixel(200));
		// Closes the popup window when touch outside of it - when looses focus
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		
		// Removes default background.
		popup.setBackgroundDrawable(new BitmapDrawable());
		
		int[] values = new int[2];
		
		anchorView.getLocationOnScreen(values);
		
		// Centres the popup over the anchor. For an anchor at x 400 and 100 px wide, with a 600 px
		// popup, x = 400 - 300 + 50 = 150.
		int x = values[0] - (popup.getWidth() / 2) + (anchorView.getWidth() / 2);
		
		// Places the popup's bottom 5 px below the anchor's top.
		int y = values[1] - (popup.getHeight()) + 5;
		
		if (adapterListPopup.getCount() < 5) {
			
			// With fewer than 5 rows, the popup sits 40 dp per row plus one anchor height above
			// the anchor and wraps its content. For 2 rows at density 2, an anchor top of 1000 and
			// a height of 120: 1000 - 160 - 120 = 720.
			y = values[1] - (int) ShelfManager.convertDpToPixel(40) * adapterListPopup.getCount() - anchorView.getHeight() * 1;
			
			listView.setPadding(
				listView.getPaddingLeft(), 			/* left */
				listView.getPaddingTop(), 			/* top */
				listView.getPaddingRight(), 		/* right */
				listView.getPaddingBottom()); 	 /* bottom */
			
			popup.setContentView(layout);
			
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		// Displaying the popup at the specified location + offsets.
		popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y);
		
	}
	
	//set popup for bookmark, mark list & index
	private void displayPopupWindow(ArrayList popupItems,final int typeButton) {
		
		// Stored in the field, so onConfigurationChanged can dismiss it. Every call replaces the
		// previous reference.
		popup = new PopupWindow();
		
		View anchorView;
		
		// The type chooses the button the popup points at. Both index types use the index button.
		if (typeButton == BOOKMARK) {
			
			anchorView = btnBookMark;
			
		} else if(typeButton == MARK_LIST){
			
			anchorView = btnMarkList;
			
		}else{
			
			anchorView = btnIndex;
		}
		
		View layout = inflater.inflate(R.layout.custom_list_popup_pdf, null);
		
		if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
			Typeface typeface = Typeface.createFromAsset(Applications
					.getContext().getAssets(), "font/dillenia_upc.ttf");
			FontOverride.setAppFont((ViewGroup) layout, typeface, false);// Set font for
																	// all views in
																	// the layout
		}
		
		final ListView listView = (ListView)layout.findViewById(R.id.listview);
		listView.setBackgroundResource(R.drawable.bg_top_arrow_center);
		
		if(popupItems.size() == 0){
			// The placeholder row goes to page 1 and takes its text from resources.
			popupItems.add(new DataPopUpPDF(1 , getResources().getString(R.string.no_data)));
		}
		
		final AdapterListPopupPDF adapterListPopup = new AdapterListPopupPDF(popupItems, mContext);
		adapterListPopup.setPaddingView(5);
		listView.setAdapter(adapterListPopup);
		adapterListPopup.SetOnItemClickListener(new AdapterListPopupPDF.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
					// Jumps to the row's page and syncs the thumbnail strip (page-1) and the seek
					// bar before closing.
					DataPopUpPDF data = (DataPopUpPDF) listView.getItemAtPosition(position);
				
					int page = data.getPage();
				
					mPDFView.setCurrentPage(page);
				
					thumbnail_bar.setSelection(page - 1);
				
					seekbar.setProgress(page);
					
					popup.dismiss();
				
			}
		});
		
		popup.setContentView(layout);
		// Set content width and height
		popup.setWidth((int) ShelfManager.convertDpToPixel(300));
		popup.setHeight((int) ShelfManager.convertDpToPixel(200));
		// Closes the popup window when touch outside of it - when looses focus
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		
		// Removes default background.
		popup.setBackgroundDrawable(new BitmapDrawable());
		
		int[] values = new int[2];
		
		anchorView.getLocationOnScreen(values);
		
		int x = values[0] - (popup.getWidth() / 2) + (anchorView.getWidth() / 2);
		
		int y = values[1] - (popup.getHeight()) + 5;
		
		// Fewer than 3 rows are lifted by 40 dp per row plus 0.8 of the anchor height. For 2 rows
		// at density 2, a top of 1000 and a height of 120: 1000 - 160 - 96 = 744.
		if (adapterListPopup.getCount() < 3) {
			
			y = (int) (values[1] - (int) ShelfManager.convertDpToPixel(40) * adapterListPopup.getCount() - anchorView.getHeight() * 0.8);
			
			listView.setPadding(
					listView.getPaddingLeft(), 			/* left */
					listView.getPaddingTop(), 			/* top */
					listView.getPaddingRight(), 		/* right */
					listView.getPaddingBottom()); 	 /* bottom */
			
			popup.setContentView(layout);
			
			popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		
		// Displaying the popup at the specified location + offsets.
		popup.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT, x, y);
		
	}
	
	private Intent getShareIntent(String type,String subjectTxt,String website) {
	    // Returns a plain-text ACTION_SEND intent pinned to the first handler whose package or
	    // class name, lowercased, contains type. It returns null when no handler exists or none
	    // matches.
	    boolean found = false;
	    Intent share = new Intent(android.content.Intent.ACTION_SEND);
	    share.setType("text/plain");
	    PackageManager pm = getPackageManager();

	    // gets the list of activities that can handle the intent.
	    List<ResolveInfo> resInfo = pm.queryIntentActivities(share, 0);
	    
	    if (!resInfo.isEmpty()){
	        for (ResolveInfo info : resInfo) {
	            // The match is a substring test on lowercase names, so type must be given in
	            // lowercase, as in "gmail".
	            if (info.activityInfo.packageName.toLowerCase().contains(type) || 
	            		info.activityInfo.name.toLowerCase().contains(type) ) {
	                share.putExtra(Intent.EXTRA_SUBJECT,  subjectTxt);
	                share.putExtra(Intent.EXTRA_TEXT,     website);
	                share.setPackage(info.activityInfo.packageName);
	                found = true;
	                break;
	            }
	        }
	        if (!found)
	            return null;

	        return share;
	    }
	    return null;
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	/**
	 * A new toolbar is created for each call that shows one. stateShow decides whether this call
	 * shows a toolbar or dismisses the one showing, and the dismiss listener clears stateShow.
	 */
	public void setAnnotationToolbar(){
		
		// A new toolbar is built whenever it is about to be shown. The existing toolbar is reused
		// only when the call dismisses it.
		if (!stateShow || annotationToolbar == null) {
			annotationToolbar = new AnnotationToolbar(getApplication().getApplicationContext(),mPDFView,toolManager);
			annotationToolbar.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					stateShow = false;
				}
			});
		}
		
		if (stateShow) {
			
			annotationToolbar.dismiss();
			
		} else {
			
			annotationToolbar.show();
			
			stateShow = true;
		}
	}
	
	//************************************ Bookmark ********************************************
	public void setBookmarkDialog(){
		
		// An empty file name selects the document-bookmark dialog. Otherwise the user-bookmark
		// dialog opens for the current page.
		String filename = "";
		long objnum = 0;
		
		try {
			filename = mPDFView.getDoc().getFileName();
			
			// If reading the object number throws, objnum stays 0, while a file name read just
			// before it is kept.
			objnum = mPDFView.getDoc().getPage(mPDFView.getCurrentPage()).getSDFObj().getObjNum();
		} catch (PDFNetException e) {
			e.printStackTrace();
		}
		
		if (filename.length() != 0)
		{
			
				// Kept in the static field so onUserBookmarkClicked can dismiss it later.
				userBookmarkDialogFragment  = UserBookmarkDialogFragment.newInstance(filename, mPDFView.getCurrentPage(), objnum); 
				userBookmarkDialogFragment.show(getSupportFragmentManager(), "UserBookmarkDialogFragment");
		
		} else 
		{
			
			BookmarkDlg bookmarkDlg = new BookmarkDlg();
			bookmarkDlg.setmPDFDoc(mPDFView.getDoc());
			bookmarkDlg.show(getSupportFragmentManager(), "BookmarkDlg");
		}
		
	}
	
	
	public void setViewThumbnail(){
		
		// Shown full-screen. When it closes, onThumbnailsViewDialogDismiss rebuilds the bottom
		// panel.
		thumbnailsViewFragment = ThumbnailsViewFragment.newInstance(mPDFView, 0);// Create ThumbnailsViewFragment
		
		thumbnailsViewFragment.setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		
		thumbnailsViewFragment.show(getSupportFragmentManager(), "ThumbnailsViewFragment");
	}
	
	@Override
	public void onThumbnailsViewDialogDismiss() {
		// A full rebuild restarts the bookmark-icon task, so icons match the current bookmarks.
		// The seek bar and highlight are then synced to the current page.
		setThumbnailOnShowBelowView();
		int page = mPDFView.getCurrentPage();
		seekbar.setProgress(page);
		adapterThumbnail.setItemSelectBefore(page - 1);
		adapterThumbnail.notifyDataSetChanged();
	}
	
	public void changePage(int gotoPageNumber){
			try {
				
				Action.createGoto(Destination.createFit(doc.getPage(gotoPageNumber)));
				
			} catch (PDFNetException e) {
				
				e.printStackTrace();
			}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// mPDFView is null when onCreate returned early or after onDestroy.
		if (mPDFView != null)
			mPDFView.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mPDFView != null)
			mPDFView.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mPDFView != null) {
			mPDFView.destroy();
			
			// Cleared after destroy, so the later callbacks that check for null skip the view.
			mPDFView = null;
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mPDFView != null)
			mPDFView.purgeMemory();
	}

	public void saveFile()
	{
		
		// The document is read from the view, which after a URL open may not be the doc field.
		PDFDoc doc = mPDFView.getDoc();
		
		if (doc == null) {
			dismissProgressDialog();
			return;
		}
		
		boolean shouldUnlock = false;
		
		try {
			
			// A non-blocking lock attempt. When it fails, nothing is saved and the locked message
			// is shown.
			shouldUnlock = doc.tryLock();
			
			if (shouldUnlock) {
				
				// An unmodified document is not saved and shows no message. The finally block
				// still dismisses the dialog.
				if (doc.isModified()) {
					
					String file_name = doc.getFileName();
					
					if (file_name.length() == 0) {
						
						dismissProgressDialog();
						
						Toast.makeText(this, getResources().getString(R.string.demo_msg_save_invalid_file_path), Toast.LENGTH_SHORT).show();
						
					} else {
						
						File file = new File(file_name);
						
						boolean fileExists = file.exists();
						
						// An existing read-only file fails with a message. A missing file goes on
						// to be saved, which creates it.
						if (fileExists && !file.canWrite()) {
							dismissProgressDialog();
							Toast.makeText(this, String.format(getResources().getString(R.string.demo_msg_save_fail), file_name), Toast.LENGTH_SHORT).show();
						} else {
							
							// Saves in place over the same file name.
							doc.save(file_name, 32L, null);
							
							dismissProgressDialog();
							
							Toast.makeText(this, String.format(getResources().getString(R.string.demo_msg_save_file), file_name), Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			} else {
				
				dismissProgressDialog();
				
				Toast.makeText(this, getResources().getString(R.string.demo_msg_save_file_locked), Toast.LENGTH_SHORT).show();
			}
			
		} catch (Exception e) {
			
			dismissProgressDialog();
			
			Log.v("PDFNet", e.toString());
			Toast.makeText(this, String.format(getResources().getString(R.string.demo_msg_save_fail), e.getMessage()), Toast.LENGTH_SHORT).show();
			
		}finally {
			
			// Runs on every path. It unlocks only when tryLock succeeded, so a lock that was never
			// taken is never released.
			dismissProgressDialog();
			
			if (shouldUnlock) {
				
				try {
					
					doc.unlock();
					
				} catch (Exception e) {
					
					Log.v("PDFNet", e.toString());
				}
			}
		}
	}
	
	//********************************** Set Menu Option **********************************//
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		// Installs the custom action bar here instead of inflating menu items, and returns true so
		// the menu is shown.
		changeActionBar();
		
		return true;
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menu_item) {
		
		switch (menu_item.getItemId()) {
			case R.id.go_back: 
			{
				// Unlike the action-bar back button, this path finishes without saving.
				Intent intent = new Intent();
				
				setResult(RESULT_OK, intent);
				
				finish();
			}
			break;
			
			case R.id.view_thumb:
			{
				setViewThumbnail();
			}
			break;
			
			case R.id.open_file: {
				
				Intent file_open_intent = new Intent(this, FileOpenDlg.class);
				
				this.startActivityForResult(file_open_intent, OPEN_FILE_REQUEST);
				
			}
				break;
			
			case R.id.open_url: {
				
				DialogURL dlg = new DialogURL(this, mPDFView);
				dlg.show();
			}
			break;

			case R.id.save_file: {
				
				saveFile();
				
				break;
			}
			
			case R.id.settings:
			 {
			
				final SettingsDlg d = new SettingsDlg(mPDFView.getContext(),mPDFView);
				
				d.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.demo_misc_ok), new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					
						// Settings apply only on OK. Cancel leaves the view unchanged.
						mPDFView.setProgressiveRendering(d.getProgressive());
						
						mPDFView.setPagePresentationMode(d.getPagePresentationMode());
						
						mPDFView.setPageViewMode(d.getPageViewMode());
					}
				});
				
				d.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(R.string.demo_misc_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				
				d.show();
				
				break;
			}
			
			case R.id.gotopage:
			{
				Intent intentCurl = new Intent(MainActivityPDFView .this, CurlActivity.class);
				intentCurl.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intentCurl.putExtra(EXTRA_FILEPATH, file_path);
				MainActivityPDFView .this.startActivityForResult(intentCurl, CURL_ACTIVITY);
				
				break;
			}
			
			case R.id.bookmark:
			
				setBookmarkDialog();
				
				break;
				
			case R.id.print:
				
			try {
				
				// After the print attempt, control continues into default and stops there.
				Print.startPrintJob(this, "PDFViewCtrlDemo", mPDFView.getDoc());
				
			} catch (PDFNetException e) {
				
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			
			default: break;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if(resultCode == RESULT_OK && requestCode == OPEN_FILE_REQUEST) 
		{	
			// The picked path arrives under this extra key. An empty path is ignored.
			file_path = data.getStringExtra("com.soldebex.pdfnet.demo.pdfviewctrl.FileOpenData");
			
			//Reload user interface
			if (file_path.length() > 0) {
				
				try {
					doc = new PDFDoc(file_path);
					
					mPDFView.setDoc(doc);
					
					// The panel is rebuilt so the lists, the seek bar maximum and the thumbnails
					// match the new page count.
					setThumbnailOnShowBelowView();
					
				} catch (Exception e) {
					
					// When the new file fails to open, the view is closed rather than left showing
					// the previous document.
					mPDFView.closeDoc(); // close any open document
				}
			}
		}
		
		if(resultCode == RESULT_OK && requestCode == CURL_ACTIVITY) 
		{	
			// The page arrives as a string. A non-numeric value would throw NumberFormatException
			// at the parse below.
			String pageNumber  = data.getStringExtra("pageNo");
				
			mPDFView.setCurrentPage(Integer.valueOf(pageNumber));
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// The control is told first, then the fixed density is applied again.
		mPDFView.onConfigurationChanged(newConfig);
		
		getResources().getDisplayMetrics().density = GlobalValue.DENSITY;

		// The popups were placed with screen coordinates taken before the change, so they are
		// dismissed.
		if (popup != null) {
			popup.dismiss();
		}
		if (annotationToolbar != null) {
			// The toolbar's dismiss listener resets stateShow, so the next mark press shows a new
			// toolbar.
			annotationToolbar.closePopups();
			annotationToolbar.close();
			annotationToolbar.dismiss();
		}
		
		
	}
	
	/**
	 * A dialog that asks the user for a page number and jumps to that page.
	 */
	private class DialogGoToPage {
		private PDFViewCtrl mCtrl;
		private EditText mTextBox;
		private String mHint;
		private Context mContext;
		private int mPageCount;

		/**
		 * Reads the page count once. It stays 0 if there is no document or reading fails, and the
		 * hint is only set when the count is positive.
		 */
		public DialogGoToPage(Context context, PDFViewCtrl ctrl) {
			mCtrl = ctrl;
			mContext = context;
			mPageCount = 0;
			mHint = "";
			
			try {
				PDFDoc doc = mCtrl.getDoc();
				if (doc != null) {
					mPageCount = doc.getPageCount();
					if (mPageCount > 0) {
						mHint = String.format(getResources().getString(R.string.demo_gotopage_number), mPageCount);
					}
				}
			} catch (Exception e) {
				mPageCount = 0;
			}
			
		}

		public void show() {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setTitle(getResources().getString(R.string.demo_menu_gotopage));
			
			mTextBox = new EditText(mContext);
			mTextBox.setInputType(InputType.TYPE_CLASS_NUMBER);
			if (mPageCount > 0) {
				mTextBox.setHint(mHint);
			}
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			mTextBox.setLayoutParams(layout);
			FrameLayout container = new FrameLayout(mPDFView.getContext());
			container.addView(mTextBox);
			container.setPadding(12, 0, 12, 8);
			builder.setView(container);
			
			builder.setPositiveButton(getResources().getString(R.string.demo_misc_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing - check if input is valid later
					}
				}
			);
	
			builder.setNegativeButton(getResources().getString(R.string.demo_misc_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}
			);
			
			final AlertDialog dialog = builder.create();
			
			dialog.show();
			
			// The positive button is replaced after show, so invalid input keeps the dialog open.
			// With 10 pages, "12" or an empty field (parsed as 0) clears the box, while "4" jumps
			// and closes. With a count of 0, every entry is rejected.
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pageNum = 0;
					
					try {
						pageNum = Integer.parseInt(mTextBox.getText().toString());
					} catch (NumberFormatException e) {
					}
					
					if (pageNum > 0 && pageNum <= mPageCount) {
						mCtrl.setCurrentPage(pageNum);
						dialog.dismiss();
					} else {
						mTextBox.setText("");
					}
				}
			});
		}
		
	}

	
	/**
	 * A dialog that queries the user for a URL and then downloads the file
	 * locally.
	 */
	private class DialogURL extends AlertDialog {
		private PDFViewCtrl mCtrl;
		private EditText mTextBox;
		
		public DialogURL(Context context, PDFViewCtrl ctrl) {
			super(context);
			setTitle(MainActivityPDFView.this.getResources().getString(R.string.demo_menu_openurl));
			setIcon(0);
			mCtrl = ctrl;

			// Callback executed if user clicks the 'OK' button
			DialogInterface.OnClickListener clickOK = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					String url = mTextBox.getText().toString();
					try {
						if (url.length() > 0) {
							// The cache name keeps the last '/' and everything after it. For
							// ".../a.pdf" it is "/a.pdf", appended to the cache directory. With no
							// '/', substring(-1) throws, and the exception is logged.
							String fn = url.substring(url.lastIndexOf('/'), url.length());
							String cache_file = mCtrl.getContext().getCacheDir().getPath() + fn;

							// Download and open from a remote URL.
							mCtrl.openURL(url, cache_file, "", null);
						}
					} catch (Exception e) {
						Log.v("PDFNet", e.toString());
					}
				}
			};

			mTextBox = new EditText(context);
			mTextBox.setHint(MainActivityPDFView.this.getResources().getString(R.string.demo_openurl_enter_url));
			ViewGroup.LayoutParams layout = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			mTextBox.setLayoutParams(layout);
			setView(mTextBox, 8, 8, 8, 8);

			setButton(DialogInterface.BUTTON_POSITIVE, MainActivityPDFView.this.getResources().getString(R.string.demo_misc_ok), clickOK);
			setButton(DialogInterface.BUTTON_NEGATIVE, MainActivityPDFView.this.getResources().getString(R.string.demo_misc_cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
		}

		@Override
		public void show() {
			// Each show resets the box to a preset address before displaying.
			mTextBox.setText("http://www.soldebex.com/downloads/pdfref.pdf");
			super.show();
		}
	}

	//*******************************END**************************************
	
	// **********************************************************************
	// ***************** Interface/PDFViewCtrl Methods **********************
	// **********************************************************************

	/**
	 * An internal class that is used to display a progress spinner while rendering.
	 */
	class RenderSpinner extends PopupWindow {
		PDFViewCtrl mCtrl;
		ProgressBar mProg;

		public RenderSpinner(PDFViewCtrl ctrl) {
			// A popup holding only a progress bar. It cannot be touched or focused, so input still
			// reaches the PDF view beneath.
			super(ctrl.getContext());
			mCtrl = ctrl;
			mProg = new ProgressBar(mCtrl.getContext(), null, android.R.attr.progressBarStyle);
			setBackgroundDrawable(new BitmapDrawable());
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setFocusable(false);
			setTouchable(false);
			setOutsideTouchable(false);
			setAnimationStyle(-1);
			setContentView(mProg);
		}

		public void show() {
			int[] sc = new int[2];
			mCtrl.getLocationOnScreen(sc);
			// Shown at 100 x 100 px, with Gravity.CENTER and the control's screen position as
			// offsets.
			setWidth(100);
			setHeight(100);
			showAtLocation(mCtrl, Gravity.CENTER, sc[0], sc[1]);
		}
	}
	
	@Override
	public void onRenderingStarted() {
		// Shows the spinner only if one exists and is hidden. onRenderingFinished dismisses it
		// only if showing, so the calls can repeat without effect.
		if (mSpinner != null && !mSpinner.isShowing())
			mSpinner.show();
	}

	@Override
	public void onRenderingFinished() {
		if (mSpinner != null && mSpinner.isShowing())
			mSpinner.dismiss();
	}
	
	@Override
	public void onDownloadEvent(int event_type, int page_num, int page_downloaded, int page_count,
			final String message) {
		
		// Type 4 shows the finished message. Type 5 shows the failed message plus the library's
		// text and refreshes the view. Other types are ignored.
		switch (event_type) {
		case 4:
			
			Toast.makeText(this, getResources().getString(R.string.demo_msg_download_finished), Toast.LENGTH_LONG).show();
			break;

		case 5:
			
			Toast.makeText(this, getResources().getString(R.string.demo_msg_download_failed) + "\n" + message, Toast.LENGTH_LONG).show();
			
			// Note: The mPDFView could still have leftover pages in case the doc
			// was only partially downloaded.
			mPDFView.update();
			
			break;

		default:
			break;
		}// end of switch statement

	}

	// **********************************************************************
	// ********************* UserBookmarkDialogFragment Method *************
	// **********************************************************************
	
	@Override
	public void onUserBookmarkClicked(int pageNum) {
		
		
		// Closes the bookmark dialog before jumping to the chosen page.
		if (userBookmarkDialogFragment  != null) {
			userBookmarkDialogFragment.dismiss();
		}

		mBookmarkDialogCurrentTab = 0;
		
		mPDFView.setCurrentPage(pageNum);
	}
	
	@Override
	public void onUserBookmarkAdded(int currenPage) {
		
		if(adapterThumbnail != null){
			
			// Takes the adapter's list and flags index currenPage-1 only if it is in range. Page 5
			// needs at least 5 entries, and a shorter list is left unchanged.
			listIcon = adapterThumbnail.getBookmarkIcon();
			
			if(listIcon != null && listIcon.size() >= currenPage){
				
				listIcon.set(currenPage-1, true);
				adapterThumbnail.setBookmarkIcon(listIcon);
			}
		}
	}
	
	// **********************************************************************
	// ********************* BookmarkDlg.OnBookmarkListener Method *************
	// **********************************************************************
	@Override
	public void onBookmarkSelected(int pageNum) {
		
		// Jumps straight to the page chosen in the document-bookmark dialog.
		mPDFView.setCurrentPage(pageNum);
	}
	
	public void setFragment(Fragment fragment,int TAG){						
			// Replaces whatever is in R.id.container and records the step on the back stack under
			// TAG as a string, so Back restores the previous fragment.
			fragmentManager = getSupportFragmentManager();							
			transaction = fragmentManager.beginTransaction();						
			transaction.replace(R.id.container, fragment);									
			transaction.addToBackStack(String.valueOf(TAG));									
			transaction.commit();									
	}
	
	private FragmentManager fragmentManager;
	private FragmentTransaction transaction;
	
	
	@Override
	public void OnListComplete(List<HashMap<String, Object>> resultList,
			final int typeOfList) {

		// Sets a flag for each returned page. Bookmarks on "2" and "5" in a 6-page document give
		// [false, true, false, false, true, false]. Flags are only set here, never cleared; the
		// next rebuild starts from all false.
		if (typeOfList == LIST_ICON_BOOKMARK) {

			if (resultList != null && !resultList.isEmpty()) {

				for (HashMap<String, Object> map : resultList) {

					int pageInt = Integer.valueOf((String) map.get("item_text"));

					listIcon.set(pageInt - 1, true);
				}
			}

			if (adapterThumbnail != null && listIcon != null) {
				adapterThumbnail.setBookmarkIcon(listIcon);
			}

		} else {

			// Every other list type becomes rows for the popup. Bookmarks and index entries carry
			// an "item_title"; the mark list carries only page numbers.
			ArrayList popupItems = new ArrayList();

			if (resultList != null && !resultList.isEmpty()) {

				for (HashMap<String, Object> page : resultList) {

					Integer pageNumber = Integer.valueOf((String) page.get("item_text"));

					if (typeOfList == INDEX_OF_DOC_IS_BOOKMARK || typeOfList == INDEX_OF_DOC) {

						String titleText = (String) page.get("item_title");

						popupItems.add(new DataPopUpPDF(pageNumber, titleText));

					} else if (typeOfList == BOOKMARK) {

						String titleText = (String) page.get("item_title");

						popupItems.add(new DataPopUpPDF(pageNumber, titleText));

					} else {

						popupItems.add(new DataPopUpPDF(pageNumber));
					}
				}
			}
			
			// No bookmarked index entries: fall back to the full document index
			if(resultList.isEmpty() && typeOfList == INDEX_OF_DOC_IS_BOOKMARK){
				
				new AsyncTaskForList(mPDFView,INDEX_OF_DOC, listener).execute();
			
			}else{
				
				// Every other result, including an empty INDEX_OF_DOC result, opens the list
				// popup. An empty list gets the placeholder row.
				displayPopupWindow(popupItems, typeOfList);
			}
		}
	}
}
