/*
 * Screen for changing a password: it collects the old, new and confirm values and hands them to a
 * ChangePasswordPresenter, which answers through changePasswordSuccess or changePasswordFail.
 * onCreate forces the display density, applies the saved locale, binds the three input fields and
 * sets a bundled font on Lollipop and later. Last, it builds the custom action bar, whose save
 * button starts the presenter call and whose back button closes the screen. On success the new
 * password returns to the caller as a result extra. On failure the presenter's message appears in
 * a dialog.
 */
package com.telravan.pdf.ibooktest.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.Fragment.AlertDialogConfirmFragment;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.ChangePasswordPresenter;

import java.util.Locale;

public class ChangePasswordActivity extends ActionBarActivity implements ChangePasswordPresenter.ChangePasswordListener{
    EditText oldPassword,newPassword,confirmPassword;
    LayoutInflater inflater;
    SharedPreferences sharedPreferences;
    Context context;
    ChangePasswordPresenter presenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);


        // Overwrites this activity's display density with the shared value from GlobalValue before
        // views are measured and drawn.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
        presenter = new ChangePasswordPresenter(this);

        // A missing LOCALE entry defaults to "th", and only the exact value "en" selects English,
        // so any other stored value falls through to Thai.
        if(sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE,"th").matches("en")){
            changeLanguage(false);
        }else{
            changeLanguage(true);
        }

        FrameLayout view = (FrameLayout) findViewById(R.id.layout_center);
        oldPassword = (EditText) view.findViewById(R.id.edit_oldPassword);
        newPassword = (EditText) view.findViewById(R.id.edit_newPassword);
        confirmPassword = (EditText) view.findViewById(R.id.edit_confirmPassword);

        // The font is applied only on Lollipop or later; older versions keep the layout's default
        // typeface.
        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont(view, typeface, false);
        }

        inflater = getLayoutInflater();
        // Kept so the click listeners and presenter callbacks can call finish and setResult on
        // this activity.
        context = this;
        // Must come after inflater is assigned, because changeActionBar inflates its custom view
        // with it.
        changeActionBar();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu, so the options menu has no items.
        return true;
    }
    @SuppressWarnings("deprecation")
    void changeLanguage(boolean useThai) {
        Configuration config = new Configuration();
        if(useThai)
            config.locale = new Locale("th");
        else
            config.locale = Locale.ENGLISH;

        // This runs after setContentView, so the new locale affects strings resolved later, such
        // as the action bar title, not text already inflated into the content layout.
        getResources().updateConfiguration(config, null);
    }

    public void changeActionBar(){
        ActionBar mActionBar = getSupportActionBar();
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayShowTitleEnabled(false);
        // Inflated with no parent and attached below through setCustomView with MATCH_PARENT
        // layout params.
        View view = inflater.inflate(R.layout.custom_action_bar, null);

        if (FontOverride.isVersionGreaterOrEqualToLollipop()) {
            // use a certain font for the action bar views
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, typeface, false);
        }
        TextView mTitleTextView = (TextView) view.findViewById(R.id.title_text);
        mTitleTextView.setText(R.string.action_change_password);
        mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);

        ImageButton menu = (ImageButton) view.findViewById(R.id.btn_menu);
        ImageButton search = (ImageButton) view.findViewById(R.id.btn_search);
        ImageButton advance = (ImageButton) view.findViewById(R.id.btn_advanceSearch);
        Button save = (Button) view.findViewById(R.id.btn_save);
        Button back = (Button) view.findViewById(R.id.btn_back);

        // The shared action bar layout is reused here with its browsing buttons hidden and only
        // save and back shown.
        menu.setVisibility(View.GONE);
        search.setVisibility(View.GONE);
        advance.setVisibility(View.GONE);
        save.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        back.setText("");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).finish();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Field text is read at click time, so the presenter sees whatever was typed at
                // the moment save is pressed.
                String oldPass = oldPassword.getText().toString();
                String newPass = newPassword.getText().toString();
                String confirmPass = confirmPassword.getText().toString();
                presenter.ChangePassword(oldPass,newPass,confirmPass);
            }
        });

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mActionBar.setCustomView(view, layoutParams);
        mActionBar.setDisplayShowCustomEnabled(true);

    }
    /**
     * PositiveOnly is passed through to the dialog fragment, and the fragment is shown under a
     * fixed tag.
     */
    void showDialog(String Title,String data,boolean PositiveOnly){
        AlertDialogConfirmFragment newFragment = AlertDialogConfirmFragment.newInstance(
                Title,data,PositiveOnly);
        newFragment.show(getSupportFragmentManager(), "AlertDialogConfirmFragment");
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void changePasswordSuccess() {
        Intent intent = new Intent();
        // The caller reads the new password from the "newPassword" extra, taken again from the
        // field when the presenter reports success.
        intent.putExtra("newPassword", newPassword.getText().toString());
        ((Activity) context).setResult(Activity.RESULT_OK, intent);
        ((Activity) context).finish();
    }

    @Override
    public void changePasswordFail(String Error) {
        // The screen title is reused as the dialog title, and the presenter's error text becomes
        // the message in a dialog with only a positive button.
        String title = getResources().getString(R.string.action_change_password);
        showDialog(title,Error,true);

    }
}
