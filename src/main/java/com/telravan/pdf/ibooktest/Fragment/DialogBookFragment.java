/*
 * Shows one document's details and cover in a full-screen dialog, where the user can open, share
 * or favorite it. The DocumentObject must be set through setDocumentObject, or come back from
 * saved state, before onCreateView runs, because the view is filled from it directly. At the end
 * of onCreateView a DownloadManagerFileCheck is started, and its progress and finish callbacks
 * drive the progress bar, the cover dimming and the IsDownloading flag that blocks taps. A tap
 * runs DownloadBookData, which stores or loads the book record off the UI thread and then passes
 * it to DownloadManager. Bus events reach updateBook while the fragment is registered, and
 * dismissal is reported to dialogBookListener.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Subscribe;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.Model.DataBook;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.presenter.DialogBookPresenter;
import com.telravan.pdf.ibooktest.restful.DownloadManager;
import com.telravan.pdf.ibooktest.restful.DownloadManagerFileCheck;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.DocumentObject;
import com.telravan.pdf.ibooktest.util.Files;
import com.telravan.pdf.ibooktest.util.ShelfManager;

import java.util.List;

/**
 * Acts as the presenter's view, as the listener for the file-check task and as the checked-change
 * listener for the favorite box, so every one of these callbacks arrives on this one fragment.
 */
public class DialogBookFragment extends DialogFragment implements DialogBookPresenter.DialogViewListener,
        DownloadManagerFileCheck.DownloadFileListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Bundle keys for the two strings that newInstance stores in the fragment arguments.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Keys under which onSaveInstanceState saves the download flag and the parcelled document, and
     * under which onCreate reads them back.
     */
    private static String DOWNLOADING = "ISdownload";
    private static String DETAIL_DOC = "docDetail";

    ImageView imageView;
    Context context;
    TextView textTitle;
    ProgressBar progressBar;
    DownloadManagerFileCheck downloadManagerFileCheck;
    /**
     * Starts as true and is set to false only by onDownloadFinish. While it is true, taps on the
     * read button and on the cover are ignored, so a book cannot be opened before the file check
     * has reported back.
     */
    Boolean IsDownloading;
    DocumentObject documentObject;
    LinearLayout layoutContent;
    FrameLayout layoutCover;
    Button buttonRead;
    DialogBookPresenter dialogBookPresenter;

    SharedPreferences sharedPreferences;

    /**
     * Receives onDismiss when the dialog closes. It is optional, and when it is null the file
     * check is not cancelled on dismissal.
     */
    dialogBookListener dialogBookListener;

    public interface dialogBookListener {
        public void onDismiss();
    }

    public void SetOnDisMissListener(dialogBookListener dialogBookListener) {
        this.dialogBookListener = dialogBookListener;
    }

    /**
     * Puts both strings into the arguments bundle. The document to show still has to be supplied
     * through setDocumentObject before the view is created.
     */
    public static DialogBookFragment newInstance(String param1, String param2) {
        DialogBookFragment fragment = new DialogBookFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Overwrites the density in the resources' shared DisplayMetrics before any layout or dp
        // conversion in this fragment, so sizes are computed with the app-wide GlobalValue.DENSITY
        // and not the device value.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        context = getActivity();
        IsDownloading = true;
        // After a restore, the document and the download flag come from the bundle written in
        // onSaveInstanceState. A saved false lets taps through at once, without waiting for a new
        // file check.
        if (savedInstanceState != null) {
            documentObject = savedInstanceState.getParcelable(DETAIL_DOC);
            IsDownloading = savedInstanceState.getBoolean(DOWNLOADING);
        }
        dialogBookPresenter = new DialogBookPresenter(this);
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
        // Registers with the event bus so that updateBook receives Integer events. onDestroy
        // unregisters it, which keeps a destroyed fragment off the bus.
        BusProvider.getInstance().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses a light, title-less full-screen theme. Overriding onBackPressed with an empty body
        // means that, within this class, only the cancel button closes the dialog.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Light_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                // The back key does not close this dialog
            }
        };
        return dialog;
    }

    /**
     * Runs when another component posts a document id on the bus. It acts only while the fragment
     * is attached and only when the id matches the shown document. For a preview document (status
     * 3) it runs DownloadBookData again; for any other status it just relabels the button as
     * "Read".
     */
    @Subscribe
    public void updateBook(Integer id) {
        Log.d(getClass().getSimpleName(), " update book " + id + "  " + documentObject.getDocumentId());
        if (isAdded()) {
            if (documentObject != null && id == documentObject.getDocumentId() && buttonRead != null) {
                if (documentObject.getStatusDocument() == 3)//preview
                    new DownloadBookData(documentObject).execute();
                else
                    buttonRead.setText(" " + "Read");
            }
        }
    }

    public DocumentObject getDocumentObject() {
        return documentObject;
    }

    public void setDocumentObject(DocumentObject documentObject) {
        this.documentObject = documentObject;
    }

    /**
     * Requires documentObject to be non-null, because it is dereferenced throughout without a
     * check. The steps are: bind views, choose the button label, wire the share and favorite
     * controls, adjust the layout weights for orientation and the GlobalValue book counts, fill
     * the text fields, load the cover, then start the file check last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_dialog_book, container, false);
        rootView.setBackgroundColor(Color.WHITE);

        imageView = (ImageView) rootView.findViewById(R.id.imageView_dialog_book);

        final ImageView imageIsNew = (ImageView) rootView.findViewById(R.id.imageIsNew);
        final ImageView imageIsHot = (ImageView) rootView.findViewById(R.id.imageIsHot);
        final ImageView imageForSale = (ImageView) rootView.findViewById(R.id.imageForSale);
        progressBar = (ProgressBar) rootView.findViewById(R.id.downloadProgress);
        textTitle = (TextView) rootView.findViewById(R.id.textView_gallery);
        TextView textAuthor = (TextView) rootView.findViewById(R.id.textView_authorShow);
        TextView textShowTime = (TextView) rootView.findViewById(R.id.textView_broadcast_dateShow);
        TextView textPrintTime = (TextView) rootView.findViewById(R.id.textView_print_dateShow);
        TextView textTypeCategory = (TextView) rootView.findViewById(R.id.textView_categoryShow);
        TextView textMainCategory = (TextView) rootView.findViewById(R.id.textView_categoryMainShow);
        TextView textSubCategory = (TextView) rootView.findViewById(R.id.textView_categorySubShow);
        TextView textFileType = (TextView) rootView.findViewById(R.id.textView_typeFileShow);
        TextView textFileSize = (TextView) rootView.findViewById(R.id.textView_sizeFileShow);
        TextView textCountView = (TextView) rootView.findViewById(R.id.textView_browseFileShow);
        TextView textCountDownload = (TextView) rootView.findViewById(R.id.textView_downloadFileShow);
        TextView textPrice = (TextView) rootView.findViewById(R.id.text_price);
        TextView textBath = (TextView) rootView.findViewById(R.id.text_priceBath);
        TextView textAvailableAt = (TextView) rootView.findViewById(R.id.text_available_at);
        TextView textSpecialArticle = (TextView) rootView.findViewById(R.id.textView_specialArticle1Show);
        layoutCover = (FrameLayout) rootView.findViewById(R.id.layout_cover);
        layoutContent = (LinearLayout) rootView.findViewById(R.id.layout_content);
        buttonRead = (Button) rootView.findViewById(R.id.buttonRead);
        // Picks the button label from the status code: 2 gives "Read", 3 gives "Preview" and any
        // other value gives "Download". The label gets a leading space when it is set below.
        String textStatus = "";
        if (documentObject.getStatusDocument() == 2) {
            textStatus = "Read";
        } else if (documentObject.getStatusDocument() == 3) {
            textStatus = "Preview";
        } else
            textStatus = "Download";

        final CheckBox buttonFavorite = (CheckBox) rootView.findViewById(R.id.buttonFavorite);
        final ImageButton buttonFacebook = (ImageButton) rootView.findViewById(R.id.buttonFacebook);
        final ImageButton buttonTwitter = (ImageButton) rootView.findViewById(R.id.imageButtonTwitter);
        final LinearLayout layoutForSale = (LinearLayout) rootView.findViewById(R.id.layout_forSale);
        // Both share buttons build the same text, made of the website URL from preferences (" - "
        // if unset) followed by the document id, and differ only in the network name passed to
        // shareSocialNetWork.
        buttonFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlToShare = sharedPreferences.getString(GlobalValue.SharedPreferences.WEBSITE_URL, " - ");
                String title = textTitle.getText().toString();
                String detail = urlToShare + documentObject.getDocumentId();
                Log.e(getClass().getSimpleName(), "URL to Share :: " + detail);
                shareSocialNetWork(title, detail, "facebook", Uri.parse(detail));
            }
        });
        buttonTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlToShare = sharedPreferences.getString(GlobalValue.SharedPreferences.WEBSITE_URL, " - ");
                String title = textTitle.getText().toString();
                String detail = urlToShare + documentObject.getDocumentId();
                Log.e(getClass().getSimpleName(), "URL to Share :: " + detail);
                shareSocialNetWork(title, detail, "twitter", Uri.parse(detail));
            }
        });

        // A stored USER_ID of 0, which is also the default when the key is missing, hides the
        // favorite box, so only a logged-in user can mark favorites.
        if (sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0) == 0) {
            buttonFavorite.setVisibility(View.GONE);
        } else {
            buttonFavorite.setVisibility(View.VISIBLE);
        }
        buttonFavorite.setOnCheckedChangeListener(this);

        buttonRead.setText(" " + textStatus);
        final View viewBtn = rootView.findViewById(R.id.btn1);
        final View viewBtn2 = rootView.findViewById(R.id.btn2);

        // Reads the real display size from the window manager to decide orientation. Width greater
        // than height counts as landscape, and a square screen falls into the portrait branch.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        final float density = Applications.getContext().getResources().getDisplayMetrics().density;

        final int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        if (width > height) {
            if (GlobalValue.BOOKS_LANDSCAPE == 3) {
                // getTextSize returns pixels, but setTextSize takes sp. Dividing by 1.5 times the
                // density shrinks the title to two-thirds of its size when scaled density equals
                // density. For example, 30 px at density 2 becomes 30 / 3 = 10 sp, down from 15
                // sp.
                textTitle.setTextSize(textTitle.getTextSize() / (1.5f * density));
                // Content and cover get weights of 0.8 and 0.1. The two button spacers below are
                // reweighted as a pair that adds up to 1, here 0.7 and 0.3.
                layoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f));
                layoutCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.1f));

                LinearLayout.LayoutParams layoutParamsViewBtn = (LinearLayout.LayoutParams) viewBtn.getLayoutParams();
                layoutParamsViewBtn.weight = 0.7f;
                LinearLayout.LayoutParams layoutParamsViewBtn1 = (LinearLayout.LayoutParams) viewBtn2.getLayoutParams();
                layoutParamsViewBtn1.weight = 0.3f;

                imageIsNew.getLayoutParams().height = (int) (ShelfManager.convertDpToPixel(35));
                imageIsNew.getLayoutParams().width = (int) (ShelfManager.convertDpToPixel(35));

                imageIsHot.getLayoutParams().height = (int) (ShelfManager.convertDpToPixel(35));
                imageIsHot.getLayoutParams().width = (int) (ShelfManager.convertDpToPixel(35));

            } else if (GlobalValue.BOOKS_LANDSCAPE == 5) {
                LinearLayout.LayoutParams layoutParamsViewBtn = (LinearLayout.LayoutParams) viewBtn.getLayoutParams();
                layoutParamsViewBtn.weight = 0.855f;
                LinearLayout.LayoutParams layoutParamsViewBtn1 = (LinearLayout.LayoutParams) viewBtn2.getLayoutParams();
                layoutParamsViewBtn1.weight = 0.145f;
            }

            // A separate check, not part of the else-if chain above, so a value of 4 only shrinks
            // the title and leaves every weight as inflated.
            if (GlobalValue.BOOKS_LANDSCAPE == 4) {
                textTitle.setTextSize(textTitle.getTextSize() / (1.5f * density));
            }
        } else {
            // When BOOKS_PORTRAIT is 2, the cover gets 0.4 of the row, the first spacer takes the
            // whole weight of 1.0 against 0.0, and all three badges are resized, with the sale
            // badge at 40 dp against 30 dp for the others.
            if (GlobalValue.BOOKS_PORTRAIT == 2) {
                textTitle.setTextSize(textTitle.getTextSize() / (1.5f * density));
                layoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.6f));
                layoutCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.4f));

                LinearLayout.LayoutParams layoutParamsViewBtn = (LinearLayout.LayoutParams) viewBtn.getLayoutParams();
                layoutParamsViewBtn.weight = 1.0f;
                LinearLayout.LayoutParams layoutParamsViewBtn1 = (LinearLayout.LayoutParams) viewBtn2.getLayoutParams();
                layoutParamsViewBtn1.weight = 0.0f;

                imageIsNew.getLayoutParams().height = (int) (ShelfManager.convertDpToPixel(30));
                imageIsNew.getLayoutParams().width = (int) (ShelfManager.convertDpToPixel(30));

                imageIsHot.getLayoutParams().height = (int) (ShelfManager.convertDpToPixel(30));
                imageIsHot.getLayoutParams().width = (int) (ShelfManager.convertDpToPixel(30));

                imageForSale.getLayoutParams().height = (int) (ShelfManager.convertDpToPixel(40));
                imageForSale.getLayoutParams().width = (int) (ShelfManager.convertDpToPixel(40));

            } else if (GlobalValue.BOOKS_PORTRAIT == 3) {
                textTitle.setTextSize(textTitle.getTextSize() / (1.5f * density));
                layoutContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.7f));
                layoutCover.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.3f));

                LinearLayout.LayoutParams layoutParamsViewBtn = (LinearLayout.LayoutParams) viewBtn.getLayoutParams();
                layoutParamsViewBtn.weight = 0.7f;
                LinearLayout.LayoutParams layoutParamsViewBtn1 = (LinearLayout.LayoutParams) viewBtn2.getLayoutParams();
                layoutParamsViewBtn1.weight = 0.3f;


            } else if (GlobalValue.BOOKS_PORTRAIT == 4) {
                LinearLayout.LayoutParams layoutParamsViewBtn = (LinearLayout.LayoutParams) viewBtn.getLayoutParams();
                layoutParamsViewBtn.weight = 0.77f;
                LinearLayout.LayoutParams layoutParamsViewBtn1 = (LinearLayout.LayoutParams) viewBtn2.getLayoutParams();
                layoutParamsViewBtn1.weight = 0.23f;
            }
        }

        Log.e(getClass().getSimpleName(), " Pixel :: " + ShelfManager.convertPixelToDp(getResources().getDisplayMetrics().widthPixels)
                + " -- " + ShelfManager.convertPixelToDp(getResources().getDisplayMetrics().heightPixels));

        // The second price label is always hidden, and only textPrice shows the sale price.
        textBath.setVisibility(View.GONE);

        // Each text field follows one rule: a non-null, non-empty value is shown with a leading
        // space, and anything else becomes " -". For example, an author of "abc" shows " abc",
        // while null or "" shows " -". textAvailableAt is the exception, showing an empty string
        // for null.
        textSpecialArticle.setText(documentObject.getAbout() != null && !documentObject.getAbout().equals("") ? " " + documentObject.getAbout() : " -");
        textAvailableAt.setText(documentObject.getOrdering() != null ? documentObject.getOrdering() : "");
        textPrice.setText(documentObject.getPriceSale() != null && !documentObject.getPriceSale().equals("") ? " " + documentObject.getPriceSale() : " -");

        buttonFavorite.setChecked(documentObject.getIsFavorite());

        String author = (documentObject.getAuthor() != null && !documentObject.getAuthor().equals("")) ? " " + documentObject.getAuthor() : " -";
        textAuthor.setText(author);
        textTitle.setText((documentObject.getDocumentName() != null && !documentObject.getDocumentName().equals("")) ? " " + documentObject.getDocumentName() : " -");

        textPrintTime.setText(documentObject.getPrintDate() != null && !documentObject.getPrintDate().equals("") ? " " + documentObject.getPrintDate() : " -");
        textShowTime.setText(documentObject.getStartDate() != null && !documentObject.getStartDate().equals("") ? " " + documentObject.getStartDate() : " -");
        textTypeCategory.setText(documentObject.getCategoryType() != null && !documentObject.getCategoryType().equals("") ? " " + documentObject.getCategoryType() : " -");
        textMainCategory.setText(documentObject.getCategory() != null && !documentObject.getCategory().equals("") ? " " + documentObject.getCategory() : " -");
        textSubCategory.setText(documentObject.getCategorySub() != null && !documentObject.getCategorySub().equals("") ? " " + documentObject.getCategorySub() : " -");
        textFileType.setText(documentObject.getFileType() != null && !documentObject.getFileType().equals("") ? " " + documentObject.getFileType() : " -");
        textFileSize.setText(documentObject.getFileSizeString() != null && !documentObject.getFileSizeString().equals("") ? " " + documentObject.getFileSizeString() : " -");
        // Counts are numeric and shown without a null check, so 12 views are displayed as " 12 "
        // followed by the text_times string.
        textCountView.setText(" " + documentObject.getCountView() + " " + getResources().getString(R.string.text_times));
        textCountDownload.setText(" " + documentObject.getCountDownload() + " " + getResources().getString(R.string.text_times));

        // The sale layout and the sale badge both follow getIsForSale, so they always appear or
        // hide together.
        layoutForSale.setVisibility(documentObject.getIsForSale() ? View.VISIBLE : View.GONE);
        imageIsNew.setVisibility(documentObject.getIsNew() ? View.VISIBLE : View.GONE);
        imageIsHot.setVisibility(documentObject.getIsHot() ? View.VISIBLE : View.GONE);
        imageForSale.setVisibility(documentObject.getIsForSale() ? View.VISIBLE : View.GONE);

        // The button and the cover run the same action, and both are ignored until the file check
        // has cleared IsDownloading. Each accepted tap creates a new DownloadBookData task, which
        // shows its own progress dialog.
        buttonRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsDownloading) {
                    new DownloadBookData(documentObject).execute();
                }
            }
        });
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!IsDownloading) {
                    new DownloadBookData(documentObject).execute();
                }
            }
        });

        Log.e(getClass().getSimpleName(), "getDocumentImage : " + documentObject.getDocumentImage());

        // Glide fetches the cover at the width_book by height_book dimension size. The logo shows
        // while it loads and if it fails, and DiskCacheStrategy.ALL caches both the source image
        // and the resized result.
        int book_width = (int) context.getResources().getDimension(R.dimen.width_book);
        int book_height = (int) context.getResources().getDimension(R.dimen.height_book);
        Glide.with(context).load(documentObject.getDocumentImage()).animate(R.anim.anim_fadein)
                .error(R.drawable.ic_logo_large).placeholder(R.drawable.ic_logo_large)
                .centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(book_width, book_height).into(imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // Padding of 20 dp on the top and right leaves part of the bg_book_nine background visible
        // around the cover image.
        imageView.setPadding(0, (int) ShelfManager.convertDpToPixel(20), (int) ShelfManager.convertDpToPixel(20), 0);
        imageView.setBackgroundResource(R.drawable.bg_book_nine);


        ImageButton btn_cancel = (ImageButton) rootView.findViewById(R.id.button_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });


        // Runs in onCreateView, before the DialogFragment puts this view into the dialog, because
        // requestFeature has to be called before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On Lollipop and later, the font from the assets folder is applied to every view under
        // the root.
        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) rootView, typeface, false);
        }
        // The bar starts hidden and the cover fully opaque, and onDownloadProgress changes both
        // once progress is reported.
        progressBar.setVisibility(View.GONE);
        setAlphaImageView(imageView, 100);

        // A new checker is created on every view creation and started with the document id. Its
        // callbacks are onDownloadProgress and onDownloadFinish, and onDismiss may cancel it.
        downloadManagerFileCheck = new DownloadManagerFileCheck(this);
        downloadManagerFileCheck.execute(documentObject.getDocumentId());

        return rootView;
    }

    /**
     * Shares through an installed app when one matches. The first resolved activity that matches
     * wins: for "twitter" the activity class name must equal one exact name, and for any other
     * network the activity name only has to contain the given name. If nothing matches, "facebook"
     * and "twitter" open their web share pages in a browser, and any other name shows an alert
     * that no app is installed.
     */
    public void shareSocialNetWork(String title, String detail, String socialName, Uri uri) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        shareIntent.putExtra(Intent.EXTRA_TEXT, title + " \n" + detail);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

        List<ResolveInfo> activityList = getActivity().getPackageManager().queryIntentActivities(shareIntent, 0);
        boolean isHaveApp = false;
        for (final ResolveInfo app : activityList) {
            boolean isMatch = false;
            if (socialName.equals("twitter"))
                isMatch = "com.twitter.android.PostActivity".equals(app.activityInfo.name);
            else
                isMatch = (app.activityInfo.name.contains(socialName));

            if (isMatch) {
                isHaveApp = true;
                ActivityInfo activity = app.activityInfo;
                ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name);
                shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                // NEW_TASK with RESET_TASK_IF_NEEDED starts the chosen app in its own task, and
                // setComponent sends the intent straight to it instead of showing a chooser.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                shareIntent.setComponent(name);
                startActivity(shareIntent);
                break;
            }
        }

        if (!isHaveApp) {
            if (socialName.equals("facebook")) {
                final String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u=" + detail;
                final Intent shareIntent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));
                startActivity(shareIntent1);
            } else if (socialName.equals("twitter")) {
                final String tweetUrl = "https://twitter.com/intent/tweet?text=" + detail + "&via=sampleReader";
                final Intent shareIntent2 = new Intent();
                shareIntent2.putExtra(Intent.EXTRA_TEXT, detail);
                shareIntent2.setAction(Intent.ACTION_VIEW);
                shareIntent2.setData(Uri.parse(tweetUrl));
                startActivity(shareIntent2);
            } else {
                final String titleDialog = getResources().getString(R.string.notification_title);
                final String data = getResources().getString(R.string.notification_device_no_app);
                showDialog(titleDialog, data, true);
            }
        }
    }

    /**
     * Shows a confirm dialog built from the title and message, with only a positive button when
     * positiveOnly is true. The fragment tag is fixed.
     */
    void showDialog(String title, String data, boolean positiveOnly) {
        // Create the fragment and show it as a dialog.
        AlertDialogConfirmFragment newFragment = AlertDialogConfirmFragment.newInstance(title, data, positiveOnly);
        newFragment.show(getFragmentManager(), "AlertDialogConfirmFragment");
    }

    /**
     * Listener notification and cancelling the file check both happen only when a listener has
     * been set, because the cancel sits inside the listener null check.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (dialogBookListener != null) {
            dialogBookListener.onDismiss();
            if (downloadManagerFileCheck != null)
                downloadManagerFileCheck.cancel(true);
        }
    }

    /**
     * Saves the document and the current download flag so that onCreate can restore the same state
     * after a configuration change.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(DETAIL_DOC, documentObject);
        outState.putBoolean(DOWNLOADING, IsDownloading);
    }

    /**
     * Called when the file check ends, and ignored if the fragment is no longer attached. It
     * restores full opacity, hides the bar and clears IsDownloading to allow taps. If the database
     * has a file path for the document and it is not a preview (status 3), the button reads
     * "Read".
     */
    @Override
    public void onDownloadFinish() {
        if (isAdded()) {
            if (imageView != null)
                setAlphaImageView(imageView, 100);
            progressBar.setVisibility(View.GONE);
            IsDownloading = false;
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            if (documentObject != null) {
                String path = databaseHelper.getFilePath(documentObject.getDocumentId());
                if (path != null) {
                    if (documentObject.getStatusDocument() != 3)
                        buttonRead.setText(" Read");
                }
            }
        }
    }

    /**
     * Each progress report shows the bar, dims the cover to 50 percent and sets the bar to the
     * reported value. Nothing happens before the view exists, because progressBar is still null
     * then.
     */
    @Override
    public void onDownloadProgress(int progress) {
        if (isAdded()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
                setAlphaImageView(imageView, 50);
                progressBar.setProgress(progress);
            }
        }
    }

    /**
     * Takes a percentage from 0 to 100. From Jelly Bean on, it is scaled to the 0 to 255 image
     * alpha, so 100 gives 255 and 50 gives 127, since 127.5 is truncated. Older versions get a
     * view alpha of 0.0 to 1.0 instead, so 50 gives 0.5.
     */
    void setAlphaImageView(ImageView imageView, int percent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            imageView.setImageAlpha((int) (percent * 2.55));
        } else {
            imageView.setAlpha(percent / 100f);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog of the most recent DownloadBookData, if it is still open,
        // so it does not outlive the fragment.
        if (bookProgress != null)
            bookProgress.dismiss();
        BusProvider.getInstance().unregister(this);

    }

    /**
     * Every change of the favorite box, including a change caused by setChecked in onCreateView,
     * is passed to the presenter together with the document's category and id.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dialogBookPresenter.saveFavorBook(documentObject.getCategoryId(), documentObject.getDocumentId(), isChecked);
    }

    /**
     * Holds the progress dialog of the last DownloadBookData created, so that onDestroy can close
     * it.
     */
    ProgressDialog bookProgress;

    /**
     * Opens a book in three stages: the constructor, on the calling thread, shows a "loading..."
     * dialog; doInBackground makes sure a DataBook record exists in the database; and
     * onPostExecute passes the record to DownloadManager.checkDownload.
     */
    class DownloadBookData extends AsyncTask<Void, Void, Void> {

        DataBook dataBook;
        DocumentObject bookDocument;
        ProgressDialog progress;

        public DownloadBookData(DocumentObject bookDocument) {

            this.bookDocument = bookDocument;
            // The dialog is assigned both to this task and to the fragment field. A second task
            // created before the first finishes replaces the fragment's reference, while each task
            // still dismisses its own dialog.
            bookProgress = progress = ProgressDialog.show(getActivity(), null,
                    "loading...", false);

        }

        @Override
        protected Void doInBackground(Void... params) {
            DatabaseHelper databaseHelper = DatabaseHelper.getInstance();
            // If the document is not yet in the database, a new record is built with file,
            // category and cover URLs. The cover is downloaded under Files.INIT_COVER_DOC plus the
            // id, and the record is saved. The download is reported to the presenter only for a
            // non-preview document and a logged-in user, meaning USER_ID is not 0.
            if (!databaseHelper.isDocContain(bookDocument.getDocumentId())) {
                if (documentObject.getStatusDocument() != 3 && sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0) != 0)
                    dialogBookPresenter.saveDownloadBook(bookDocument.getDocumentId());

                dataBook = new DataBook(bookDocument);
                dataBook.setFileUrl(bookDocument.getDocumentFile());
                dataBook.setCateId(bookDocument.getCategoryId());
                dataBook.setImageUrl(bookDocument.getDocumentImage());
                dataBook.setImagePath(DownloadManager.downloadImage(bookDocument.getDocumentImage(), Files.INIT_COVER_DOC + bookDocument.getDocumentId()));
                databaseHelper.addData(dataBook);

            } else {
                // If the document is already stored, the saved record is reused and nothing is
                // downloaded again here.
                dataBook = databaseHelper.getBook(bookDocument.getDocumentId());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progress.dismiss();
            DownloadManager downloadManager = DownloadManager.getDownloadManager();
            // Does nothing more if no record was produced or the fragment has left its activity.
            // The loading dialog is already dismissed at that point.
            if (dataBook != null && getActivity() != null) {
                downloadManager.checkDownload(getActivity(), dataBook);

                // If the earlier file check was cancelled, for example by onDismiss, IsDownloading
                // is set back to true and a new check for the book id starts, so taps stay blocked
                // until onDownloadFinish runs again.
                if (downloadManagerFileCheck != null && downloadManagerFileCheck.isCancelled()) {
                    IsDownloading = true;
                    downloadManagerFileCheck = new DownloadManagerFileCheck(DialogBookFragment.this);
                    downloadManagerFileCheck.execute(dataBook.getBookId());
                }
            }

        }
    }
}
