/*
 * Sets up app-wide state once per process before any screen runs. It stores the static context,
 * clears the preview table, installs the default font, writes the device client id, and wipes the
 * preferences and category table when no user is logged in. It also works out how many books fit
 * in landscape and portrait and the density that activities impose, then applies the saved
 * language. After init it registers on the Otto bus, so UPDATE_LANGUE events and configuration
 * changes reapply the language.
 */
package com.telravan.pdf.ibooktest;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.squareup.otto.Subscribe;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.databases.DatabaseHelper;
import com.telravan.pdf.ibooktest.databases.PreviewTableClearTask;
import com.telravan.pdf.ibooktest.util.DeviceUuidFactory;
import com.telravan.pdf.ibooktest.util.ShelfManager;

import java.util.Locale;
import java.util.UUID;

public class Applications extends Application {
	/**
	 * Set in onCreate, so getContext returns null if called before the Application is created.
	 */
	static Context context;
	SharedPreferences sharedPreferences;
	
	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		init();
		// Registers only after init, so sharedPreferences is assigned before any bus event can
		// reach onUpdateMain.
		BusProvider.getInstance().register(this);
	}
	
	void init(){
		// clear Preview db
		PreviewTableClearTask clearTask = new PreviewTableClearTask();
		clearTask.execute();
		// font 
		FontOverride.setDefaultFont(context, "MONOSPACE", "font/dillenia_upc7.ttf");
		// get clientId
		DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
		UUID uniqueId = deviceUuidFactory.getDeviceUuid();
		// load sharedPreferences
		sharedPreferences = this.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
		DatabaseHelper dbHelper = DatabaseHelper.getInstance();
		
		// Without a logged-in flag, every preference is erased, including LOCALE, so the language
		// falls back to Thai.
		if(! sharedPreferences.getBoolean(GlobalValue.SharedPreferences.IS_LOGIN, false)){
			sharedPreferences.edit().clear().commit();
			dbHelper.deleteCateTable();
		}
		// Written after the possible clear, so the client id survives it.
		sharedPreferences.edit().putString(GlobalValue.SharedPreferences.CLIENT_ID, uniqueId.toString()).commit();
		// get screen size
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;

		 // The longer side sets the landscape count; for example, 1280x800 gives bookNumber(1280)
		 // for landscape and bookNumber(800) for portrait.
		 if (width>height){
			 GlobalValue.BOOKS_LANDSCAPE = ShelfManager.bookNumber(width);
			 GlobalValue.BOOKS_PORTRAIT = ShelfManager.bookNumber(height);
		 }else{
			 GlobalValue.BOOKS_LANDSCAPE = ShelfManager.bookNumber(height);
			 GlobalValue.BOOKS_PORTRAIT = ShelfManager.bookNumber(width);
		 }
		 
		 // min density for 5 books
		 if(GlobalValue.BOOKS_LANDSCAPE == 5){
			 if(this.getResources().getDisplayMetrics().density == 1){
				 GlobalValue.DENSITY = 1.25f;
			 }else{
				 GlobalValue.DENSITY = this.getResources().getDisplayMetrics().density;
			 }
		 }else{
			 GlobalValue.DENSITY = this.getResources().getDisplayMetrics().density;
		 }
		 
		 // set locale
		 onUpdateMain(GlobalValue.Bus.UPDATE_LANGUE);
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
		// Reapplies the stored language before passing the new configuration on.
		onUpdateMain(GlobalValue.Bus.UPDATE_LANGUE);
        super.onConfigurationChanged(newConfig);
    }
	
	public static Context getContext() {
        return context;
    }
	
	void changeLanguage(boolean useThai){
		Configuration config = new Configuration();
		if(useThai){
            config.locale = new Locale("th");
        }else{
            config.locale = Locale.ENGLISH;
        }
        getResources().updateConfiguration(config, null);
	}
	
	@Subscribe
	public void onUpdateMain(Integer state) {
		// Compares against the GlobalValue.Bus constant by reference; init and
		// onConfigurationChanged pass that same object.
		if(state == GlobalValue.Bus.UPDATE_LANGUE){
			if(sharedPreferences.getString(GlobalValue.SharedPreferences.LOCALE, "th").matches("en")){
				changeLanguage(false);
			}else{
				changeLanguage(true);
			}
		}else if (state == GlobalValue.Bus.NETWORK_AVIABLE){
			
		}
	}

}
