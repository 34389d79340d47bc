/*
 * Login screen that passes the username, password and remember checkbox to LoginPresenter and
 * reports the outcome to the host activity through OnFragmentInteractionListener. Each attempt
 * shows a progress dialog that the user can cancel; cancelling tells the presenter through
 * setIsCancel. loginSuccess and loginFail act only while that dialog is still showing, so the
 * answer to a cancelled attempt is dropped. The screen also restyles the action bar and offers a
 * forgotten-password notice and a way to continue as a normal user.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.LoginPresenter;
import com.telravan.pdf.ibooktest.util.ShelfManager;

public class LoginFragment extends Fragment implements LoginPresenter.LoginView, View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Taken from the activity in onCreate, which fails with a ClassCastException unless the host
     * implements the interface; cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private EditText username;
    private EditText password;
    private FragmentManager fragmentManager;
    private LoginPresenter loginPresenter;
    private CheckBox isLogin;
    private Button btn_login;
    private Button btn_forget_password;
    private Button btn_normal;

    /**
     * Progress dialog of the current attempt; whether it is showing decides if a presenter answer
     * is used.
     */
    ProgressDialog progress;
    private LayoutInflater inflater;

    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which is where the action bar is restyled.
        setHasOptionsMenu(true);
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        mListener = (OnFragmentInteractionListener) getActivity();
        inflater = getLayoutInflater(savedInstanceState);
        fragmentManager = getChildFragmentManager();
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        changeActionBar();
    }

    /**
     * Expects an ActionBarActivity whose custom action bar view holds title_text and the three
     * buttons; sets the login title, removes the title icons and hides the buttons.
     */
    public void changeActionBar() {
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        View view = mActionBar.getCustomView();
        TextView textView = (TextView) view.findViewById(R.id.title_text);
        textView.setText(R.string.action_login);
        textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        ImageButton imageButtonMenu = (ImageButton) view.findViewById(R.id.btn_menu);
        ImageButton imageButtonSearch = (ImageButton) view.findViewById(R.id.btn_search);
        ImageButton imageButtonAdvanceSearch = (ImageButton) view.findViewById(R.id.btn_advanceSearch);
        imageButtonMenu.setVisibility(View.GONE);
        imageButtonAdvanceSearch.setVisibility(View.GONE);
        imageButtonSearch.setVisibility(View.GONE);
        mActionBar.setCustomView(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_login, container, false);

        LinearLayout layoutEditText = (LinearLayout) view.findViewById(R.id.layout_edittext);
        int screenWidth = ShelfManager.getDisplaymetrics(getActivity()).widthPixels;
        // On screens narrower than 400 dp the input block is stretched to the full pixel width.
        if ((int) ShelfManager.convertPixelToDp(screenWidth) < 400) {
            layoutEditText.getLayoutParams().width = screenWidth;
        }
        username = (EditText) view.findViewById(R.id.text_username);
        password = (EditText) view.findViewById(R.id.text_password);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        btn_forget_password = (Button) view.findViewById(R.id.buttonForgetPassword);
        btn_normal = (Button) view.findViewById(R.id.btn_normal_user);
        isLogin = (CheckBox) view.findViewById(R.id.rememberPassword);

        btn_forget_password.setOnClickListener(this);
        btn_normal.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        username.setOnEditorActionListener(this);
        password.setOnEditorActionListener(this);
        // Called once each time the view is built, after the fields and listeners are bound.
        loginPresenter.checkIsLogin();

        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, typeface, false);
        }
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void loginFail(String error) {
        if (isAdded()) {
            // A missing or closed dialog means the attempt was cancelled, so the error is not
            // shown.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
                progress.cancel();
                String title = getResources().getString(R.string.notification_title);
                showDialog(title, error, true);
            }
        }
    }

    @Override
    public void loginSuccess() {
        if (isAdded()) {
            // Dismissing and then cancelling runs the cancel listener, which also sets the
            // presenter's cancel flag before the host is told.
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
                progress.cancel();
                mListener.onLoginFinish();
            }
        }
    }

    /**
     * Used both for login errors and for the forgotten-password notice; the flag is passed
     * unchanged to AlertDialogConfirmFragment.
     */
    void showDialog(String title, String data, boolean isPossitive) {
        AlertDialogConfirmFragment newFragment = AlertDialogConfirmFragment.newInstance(title, data, isPossitive);
        // Shown through the activity-level fragment manager under a fixed tag; an answer that
        // arrives after the activity saved its state still shows it.
        getFragmentManager().beginTransaction().add(newFragment, "AlertDialogConfirmFragment").commitAllowingStateLoss();
    }

    private void enterToLogin() {

        // Every attempt makes a new dialog and replaces the stored one.
        progress = ProgressDialog.show(getActivity(), null, "Loading . .");
        progress.setCancelable(true);
        progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loginPresenter.setIsCancel(true);
            }
        });
        // Field values are read at the moment of the attempt, not cached.
        loginPresenter.login(username.getText().toString(), password.getText().toString(), isLogin.isChecked());
    }

    @Override
    public void onClick(View view) {
        if (view == btn_login) {
            enterToLogin();
        } else if (view == btn_normal) {
            mListener.onNormalUser();
        } else if (view == btn_forget_password) {
            String title = getResources().getString(R.string.forget_password);
            String forgetPass = getResources().getString(R.string.notification_forget_password);
            showDialog(title, forgetPass, true);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // The Done action on either field starts a login, the same as the login button; other
        // actions are left to the default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            enterToLogin();
            handled = true;
        }
        return handled;
    }

    /**
     * Implemented by the host activity: onLoginFinish after a successful login, onNormalUser when
     * the user continues without logging in.
     */
    public interface OnFragmentInteractionListener {
        public void onLoginFinish();

        public void onNormalUser();
    }

}
