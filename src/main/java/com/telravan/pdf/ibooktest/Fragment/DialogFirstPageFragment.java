/*
 * Shows a full-screen welcome dialog where the user picks guest or member, and the choice goes to
 * the host activity, which must implement DialogTypeListener. On creation it starts a
 * GCMServiceRegister task whose token goes through onGCMSuccess to registerGCMDevice. It also
 * clears the default shared preferences and removes downloads that are failed, paused, running or
 * pending. Back and the cancel button finish the host activity instead of just closing the dialog.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.gcm.GCMServiceRegister;
import com.telravan.pdf.ibooktest.restful.restfulImpl.RegisterGCMDevice;
import com.telravan.pdf.ibooktest.util.ShelfManager;

public class DialogFirstPageFragment extends DialogFragment implements View.OnClickListener, RegisterGCMDevice.RegisterDeviceListener, GCMServiceRegister.GCMListener {

    ImageButton buttonCancel;
    Button buttonUser, buttonMember;
    ImageView backgroundLayout;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private DialogTypeListener mListener;
    Context context;

    RegisterGCMDevice registerGCMDevice;

    public static DialogFirstPageFragment newInstance(String param1, String param2) {
        DialogFirstPageFragment fragment = new DialogFirstPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The context is taken before super.onCreate because checkDownloadManager, later in this
        // method, uses it to reach the shared preferences.
        context = getActivity();
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // A successful registration arrives in onGCMSuccess, on the task's thread, which forwards
        // the token through registerGCMDevice, so it is created before the task starts.
        registerGCMDevice = new RegisterGCMDevice(this);
        new GCMServiceRegister(this).execute(getActivity());

        checkDownloadManager();

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Full-screen theme with no title bar; back finishes the host activity instead of only
        // dismissing the dialog.
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                getActivity().finish();
            }
        };
        return dialog;
    }


    /**
     * The status filter ORs four DownloadManager states, so the query returns downloads in any of
     * them. All default shared preferences are cleared first, then each matching download is
     * removed by its id. Any exception is printed and swallowed, so downloads still left when it
     * happens stay queued.
     */
    void checkDownloadManager() {
        try {
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterByStatus(DownloadManager.STATUS_FAILED | DownloadManager.STATUS_PAUSED
                    | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PENDING);
            DownloadManager dm = (DownloadManager) Applications.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = dm.query(query);
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            sharedPreferences.edit().clear().commit();
            if (c.moveToFirst()) {
                do {
                    long downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    dm.remove(downloadId);
                } while (c.moveToNext());
            }
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialog_first_page, container, false);
        buttonCancel = (ImageButton) view.findViewById(R.id.btn_cancel);
        buttonUser = (Button) view.findViewById(R.id.btn_user);
        buttonMember = (Button) view.findViewById(R.id.btn_member);
        backgroundLayout = (ImageView) view.findViewById(R.id.layout_background);

        final int width = ShelfManager.getDisplaymetrics(getActivity()).widthPixels;
        final int height = ShelfManager.getDisplaymetrics(getActivity()).heightPixels;

        //set background
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                Drawable drawable;

                // A portrait-shaped screen (width less than height, such as 1080x1920) gets the
                // phone background, and any other screen gets the tablet one.
                if (width < height) {
                    drawable = getResources().getDrawable(R.drawable.bg_welcome_phone);
                } else {
                    drawable = getResources().getDrawable(R.drawable.bg_welcome_tablet);
                }
                // setBackground needs API 16, so older devices take the resource-id branch below,
                // which picks the same images.
                backgroundLayout.setBackground(drawable);

            } else {
                if (width < height) {

                    backgroundLayout.setBackgroundResource(R.drawable.bg_welcome_phone);
                } else {
                    backgroundLayout.setBackgroundResource(R.drawable.bg_welcome_tablet);
                }
            }

        buttonCancel.setOnClickListener(this);
        buttonUser.setOnClickListener(this);
        buttonMember.setOnClickListener(this);


        // Touching outside does not close the dialog, so the user must pick an option or cancel.
        getDialog().setCanceledOnTouchOutside(false);

        if(FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, typeface, false);
        }

        return view;
    }

    /**
     * Does nothing when no listener is attached, as happens after onDetach.
     */
    public void onButtonPressed(Boolean isGuest) {
        if (mListener != null) {
            mListener.onSelectButtonUserType(isGuest);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement DialogTypeListener; otherwise attaching fails with
            // a ClassCastException.
            mListener = (DialogTypeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement ReconnectListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onClick(View v) {

        if (v == buttonCancel) {

            getActivity().finish();

        } else if (v == buttonMember) {

            // The dialog is dismissed before the listener is told; member passes false and user
            // passes true as isGuest.
            dismiss();
            onButtonPressed(false);

        } else if (v == buttonUser) {

            dismiss();
            onButtonPressed(true);

        }

    }

    @Override
    public void onGCMSuccess(String regId) {
        // Passes the GCM registration id to the server registration call created in onCreate.
        registerGCMDevice.registerDevice(regId);

    }

    @Override
    public void onGCMFail() {

    }

    @Override
    public void onRegisterDeviceSuccess() {

    }

    @Override
    public void onRegisterDeviceFail() {

    }

    public interface DialogTypeListener {
        void onSelectButtonUserType(Boolean isGuest);
    }

}
