/*
 * Shows the signed-in user's profile and lets the user save the section and position fields.
 * onCreate builds a ProfilePresenter with this fragment as its view. onCreateView asks it for the
 * profile and shows a progress overlay. The presenter answers through getProfile, getProfileFail,
 * updateProfile and checkChangePassword. The Save button lives in the host activity's custom
 * action bar and is wired up in onCreateOptionsMenu, and saving is allowed only after a profile
 * has loaded. Activity results reach the fragment through an event-bus subscriber that is
 * registered only between onStart and onStop.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.otto.Subscribe;
import com.telravan.pdf.ibooktest.Activity.ChangePasswordActivity;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.ActivityResultEvent;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.ProfilePresenter;
import com.telravan.pdf.ibooktest.restful.resfulobject.reciever.UserProfileObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener,ProfilePresenter.ProfileView{

    Button btn_changepass, btn_save;
    /**
     * Set true only when the presenter delivers a profile; onClick uses it to block saving before
     * data has loaded.
     */
    Boolean isSuccess =false;
    TextView text_name, text_org, text_username;
    EditText text_position, text_section;
    Context context;
    private FrameLayout progressView;
    /**
     * Modal dialog shown while an update runs; updateProfile dismisses it and also uses its
     * presence to know that a save was started here.
     */
    ProgressDialog progress;
    ProfilePresenter profilePresenter;

    public static ProfileFragment newInstance() {
        ProfileFragment profileFragment = new ProfileFragment();
        return profileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        // Needed so onCreateOptionsMenu is called, which is where changeActionBar wires the Save
        // button.
        setHasOptionsMenu(true);
        profilePresenter = new ProfilePresenter(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        changeActionBar();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = (View) inflater.inflate(R.layout.fragment_profile, container, false);

        context = getActivity();
        btn_changepass = (Button) view.findViewById(R.id.btn_ChangePass);
        text_username = (TextView) view.findViewById(R.id.textUserName);
        text_name = (TextView) view.findViewById(R.id.textName);
        text_org = (TextView) view.findViewById(R.id.textOrganize);
        text_section = (EditText) view.findViewById(R.id.textDepartment);
        text_position = (EditText) view.findViewById(R.id.textPosition);
        progressView = (FrameLayout) view.findViewById(R.id.progress_view);
        btn_changepass.setOnClickListener(this);

        // Starts the load and then shows the overlay; getProfile hides the overlay again once the
        // presenter returns a profile.
        profilePresenter.getProfile();
        progressView.setVisibility(View.VISIBLE);

        if(FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface myTypeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, myTypeface,false);
        }

        return view;
    }

    /**
     * With positiveOnly true, the dialog offers only a confirming button, as used for the
     * change-password notice.
     */
    void showDialog(String title, String data, boolean positiveOnly) {
        AlertDialogConfirmFragment newFragment = AlertDialogConfirmFragment.newInstance(title, data, positiveOnly);
        newFragment.show(getFragmentManager(), "AlertDialogConfirmFragment");
    }

    public void changeActionBar(){
        ImageButton imageButton_menu;
        ImageButton imageButton_search;
        ImageButton imageButton_advanceSearch;
        // Requires the host to be an ActionBarActivity whose action bar already has a custom view
        // with the title, menu, search, advanced-search and save views; otherwise the cast or the
        // lookups fail.
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        View mCustomView = mActionBar.getCustomView();
        TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
        mTitleTextView.setText(R.string.action_profiles);

        Drawable img = getResources().getDrawable( R.drawable.ic_user_white );
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds( img, null, null, null);

        imageButton_menu = (ImageButton) mCustomView.findViewById(R.id.btn_menu);
        imageButton_search = (ImageButton) mCustomView.findViewById(R.id.btn_search);
        imageButton_advanceSearch = (ImageButton) mCustomView.findViewById(R.id.btn_advanceSearch);
        // Profile screen shows only the menu button and Save, hiding both search buttons.
        imageButton_menu.setVisibility(View.VISIBLE);
        imageButton_advanceSearch.setVisibility(View.GONE);
        imageButton_search.setVisibility(View.GONE);


        // btn_save is assigned here rather than in onCreateView, so it stays null until the
        // options menu is created.
        btn_save = (Button) mCustomView.findViewById(R.id.btn_save);
        btn_save.setVisibility(View.VISIBLE);
        mActionBar.setCustomView(mCustomView);
        btn_save.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CHANGEPASSWORDACTIVITY is the request code used when ChangePasswordActivity is started in
        // checkChangePassword.
        if (requestCode == GlobalValue.CHANGEPASSWORDACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                String newPassword = data.getStringExtra("newPassword");
            }
        }
    }

    // Activity results are delivered to this fragment through the event bus
    private Object mActivityResultSubscriber = new Object() {
        // Passes the event's request code, result code and Intent straight to onActivityResult, so
        // bus-delivered results follow the same path as direct ones.
        @Subscribe
        public void onActivityResultReceived(ActivityResultEvent event) {
            int requestCode = event.getRequestCode();
            int resultCode = event.getResultCode();
            Intent data = event.getData();
            onActivityResult(requestCode, resultCode, data);
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so results posted while the fragment is stopped
        // are not received by it.
        BusProvider.getInstance().register(mActivityResultSubscriber);

    }

    @Override
    public void onStop() {
        super.onStop();
        BusProvider.getInstance().unregister(mActivityResultSubscriber);
    }

    @Override
    public void onClick(View view) {
        // Compares by reference with the stored buttons; before changeActionBar runs, btn_save is
        // null and no clicked view can match it.
        if(view == btn_changepass){
            profilePresenter.checkChangePassword();

        } else if(view == btn_save){
            // Until getProfile has succeeded, Save only logs an error, so empty fields are never
            // sent as an update.
            if(isSuccess == true){
                profilePresenter.updateProfile(text_section.getText().toString(),text_position.getText().toString());
                // Shown after the update call; updateProfile later dismisses it and shows either a
                // success toast or an error dialog.
                progress = ProgressDialog.show(getActivity(), null, "Updating...", false);
            }else{
                Log.e("ProfileView","Cannot update profile is "+isSuccess);
            }

        }
    }

    @Override
    public void getProfile(UserProfileObject userProfileObject) {
        // Set before the isAdded check, so saving is enabled even if the profile arrives while the
        // fragment is detached and the fields stay unfilled.
        isSuccess = true;
        if(isAdded()) {
            progressView.setVisibility(View.GONE);
            text_name.setText(userProfileObject.getFullName());
            text_username.setText(userProfileObject.getUsersName());
            text_org.setText(userProfileObject.getOrgName());
            text_position.setText(userProfileObject.getPositionName());
            text_section.setText(userProfileObject.getSectionName());
        }
    }

    @Override
    public void getProfileFail() {
        if(isAdded()) {
        }
    }

    @Override
    public void updateProfile(Boolean isUpdated) {
        if(isAdded()){
            // If no progress dialog was ever created, no save was started here and the result is
            // ignored.
            if(progress!=null){
                progress.dismiss();
                if(!isUpdated){
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);

                    builder.setTitle(null)
                            .setMessage("Can not connect to server, please try again.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }else{
                    Toast.makeText(Applications.getContext(),"update success",Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    public void checkChangePassword(Boolean isChange) {

        // The presenter decides whether a password change is allowed; if not, an informational
        // dialog is shown instead of opening the change screen.
        if(isChange)
        {
            Intent i = new Intent(context,ChangePasswordActivity.class);
            // Started on the host activity rather than on the fragment, so the result comes back
            // to the activity under GlobalValue.CHANGEPASSWORDACTIVITY.
            i.putExtra("Id","123456");
            ((Activity) context).startActivityForResult(i, GlobalValue.CHANGEPASSWORDACTIVITY);
        }
        else
        {
            String myTitle = getResources().getString(R.string.action_change_password);
            String changePasswordMessage = getResources().getString(R.string.notification_change_password);
            showDialog(myTitle, changePasswordMessage,true);
        }
    }
}
