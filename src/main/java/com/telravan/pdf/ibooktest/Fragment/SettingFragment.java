/*
 * Settings screen for the interface language, locking the screen orientation, and clearing stored
 * book data. The language and lock choices live in the GlobalValue.MyPREFERENCES file and are read
 * in onCreateView to set the initial control states. Both the segmented button and the language
 * toggle call changeLanguage, which saves the choice, applies the locale to the resources and
 * posts a bus event. Clearing data goes through a yes/no dialog: a yes clears the default
 * preferences and calls SettingPresenter.clearData, whose onClearSuccess callback posts a refresh
 * event and shows a toast.
 */
package com.telravan.pdf.ibooktest.Fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.CustomView.SegmentedButton;
import com.telravan.pdf.ibooktest.FontOverride;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;
import com.telravan.pdf.ibooktest.presenter.SettingPresenter;
import com.telravan.pdf.ibooktest.util.ScreenOrientation;

import java.util.Locale;

public class SettingFragment extends Fragment implements AlertDialogConfirmFragment.OnDialogDismiss,SettingPresenter.SettingView{

    SharedPreferences sharedPreferences;

    ToggleButton btnChangeLanguage,btnLockScreen,btnFullTextSearch;
    Button btnCleanBook;
    ScreenOrientation orientation;

    SegmentedButton buttons;
    TextView versionShow;
    SettingPresenter settingPresenter;

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Writes GlobalValue.DENSITY into this fragment's display metrics before the layout is
        // inflated.
        getResources().getDisplayMetrics().density = GlobalValue.DENSITY;
        setHasOptionsMenu(true);
        // Opened through the application context, so the same file is read in onCreateView and
        // written by changeLanguage and lockScreen.
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
         settingPresenter = new SettingPresenter(this);
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        changeActionBar();
    }

    void showDialog(String title, String data){
        String yes = getResources().getString(R.string.yes);
        String no = getResources().getString(R.string.no);
        // The dialog reports the chosen string id, R.string.yes or another, to OnDialogDismiss.
        AlertDialogConfirmFragment newFragment = AlertDialogConfirmFragment.newInstance(title, data, false, yes, no);
        newFragment.setOnDialogDismiss(this);
        newFragment.show(getFragmentManager(), "AlertDialogConfirmFragment");
    }

    /**
     * A true argument saves "th" and any false one saves "en", the only two values onCreateView
     * distinguishes. The commit finishes before the configuration changes, and the UPDATE_LANGUE
     * event is posted last, so any listener sees the new locale.
     */
    void changeLanguage(boolean useThai){
        Configuration config = new Configuration();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (useThai) {
            config.locale = new Locale("th");
            editor.putString(GlobalValue.SharedPreferences.LOCALE,"th");
        }else {
            config.locale = Locale.ENGLISH;
            editor.putString(GlobalValue.SharedPreferences.LOCALE,"en");
        }
        editor.commit();
        getResources().updateConfiguration(config, null);
        BusProvider.getInstance().postQueue(GlobalValue.Bus.UPDATE_LANGUE);
    }
    void lockScreen(boolean isLock){
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The saved flag is what onCreateView uses to restore the toggle; ScreenOrientation
        // applies the lock to the host activity right away.
        if (isLock) {
            editor.putBoolean(GlobalValue.SharedPreferences.LOCK_SCREEN,true); // value to store
            orientation.lockScreenOrientation(getActivity());
        }
        else {
            editor.putBoolean(GlobalValue.SharedPreferences.LOCK_SCREEN,false); // value to store
            orientation.unlockScreenOrientation(getActivity());
        }
        editor.commit();

    }
    void fullTextSearch(boolean isFullText){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        btnChangeLanguage = (ToggleButton) view.findViewById(R.id.toggleChangeLanguage);
        btnLockScreen = (ToggleButton) view.findViewById(R.id.toggleLockScreen);
        btnFullTextSearch = (ToggleButton) view.findViewById(R.id.toggleFullTextSearch);
        versionShow = (TextView) view.findViewById(R.id.text_versionShow);
        buttons = (SegmentedButton) view.findViewById(R.id.segmented);

        // Reads the app's own package info to show its version name.
        PackageInfo pInfo = null;
        try {
            pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;
        versionShow.setText(version);
        buttons.clearButtons();
        // Segment index 0 is Thai and index 1 is English, matching setPushedButtonIndex below and
        // the click listener.
        buttons.addButtons("ไทย", "Eng");

        // With no saved value the default is "th", so the first run shows Thai selected. matches
        // treats "en" as a whole-string pattern, so only exactly "en" selects English.
        String locale = sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE,"th");
        boolean lockScreen = sharedPreferences.getBoolean(GlobalValue.SharedPreferences.LOCK_SCREEN,false);

        if (locale.matches("en")){
            btnChangeLanguage.setChecked(false);
            buttons.setPushedButtonIndex(1);
        }else{
            // A checked language toggle means Thai, which is what its click listener passes to
            // changeLanguage.
            btnChangeLanguage.setChecked(true);
            buttons.setPushedButtonIndex(0);
        }
        btnLockScreen.setChecked(lockScreen);
        fullTextSearch(btnFullTextSearch.isChecked());

        buttons.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {
            @Override
            public void onClick(int index) {
                // Only index 0 selects Thai; any other index selects English. Only the control
                // that was used changes its own display.
                if (index == 0) changeLanguage(true);
                else changeLanguage(false);
            }
        });

        btnChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked is read after the click has flipped the toggle, so it is the newly
                // chosen state.
                changeLanguage(btnChangeLanguage.isChecked());
            }
        });
        btnLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Like the language toggle, the state passed is the one after the click.
                lockScreen(btnLockScreen.isChecked());
            }
        });
        btnFullTextSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullTextSearch(btnFullTextSearch.isChecked());
            }
        });
        btnCleanBook = (Button) view.findViewById(R.id.btn_clearBook);
        btnCleanBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Only the confirmation is shown here; clearing waits for a yes in OnDialogDismiss.
               String title = getResources().getString(R.string.confirm_delete);
                String data = getResources().getString(R.string.text_confirm);
                showDialog(title,data);
            }
        });

        if (FontOverride.isVersionGreaterOrEqualToLollipop()){
            Typeface typeface = Typeface.createFromAsset(Applications.getContext().getAssets(), "font/dillenia_upc.ttf");
            FontOverride.setAppFont((ViewGroup) view, typeface, false);
        }


        return view;
    }
    /**
     * Reuses the activity's custom action bar view: settings title with its icon, menu button
     * shown, search and advanced search hidden.
     */
    public void changeActionBar(){
        ActionBar mActionBar = ((ActionBarActivity) getActivity()).getSupportActionBar();
        View view = mActionBar.getCustomView();
        TextView textView = (TextView) view.findViewById(R.id.title_text);
        textView.setText(R.string.action_setting);
        Drawable leftImage = getResources().getDrawable(R.drawable.ic_setting_white);
        textView.setCompoundDrawablesWithIntrinsicBounds(leftImage,null,null,null);

        ImageButton imageButtonMenu = (ImageButton) view.findViewById(R.id.btn_menu);
        ImageButton imageButtonSearch = (ImageButton) view.findViewById(R.id.btn_search);
        ImageButton imageButtonAdvanceSearch = (ImageButton) view.findViewById(R.id.btn_advanceSearch);
        imageButtonMenu.setVisibility(View.VISIBLE);
        imageButtonAdvanceSearch.setVisibility(View.GONE);
        imageButtonSearch.setVisibility(View.GONE);

        mActionBar.setCustomView(view);

    }

    @Override
    public void OnDialogDismiss(int yesNo, int position) {
        if (R.string.yes == yesNo){
           // Clears the default preferences, not the GlobalValue.MyPREFERENCES file opened in
           // onCreate, which keeps the language and lock choices.
            PreferenceManager.getDefaultSharedPreferences(Applications.getContext()).edit().clear().commit();

            // The presenter clears the stored data and reports through onClearSuccess.
            settingPresenter.clearData();
        }
    }

    @Override
    public void onClearSuccess() {
        // Posted through the bus queue so other screens can refresh after the data is gone; the
        // toast text is a fixed English string, not a resource.
        BusProvider.getInstance().postQueue(GlobalValue.Bus.REFRESH_CLEAR_DATA);
        Toast.makeText(Applications.getContext(),"Clear file success",Toast.LENGTH_LONG).show();
    }
}
