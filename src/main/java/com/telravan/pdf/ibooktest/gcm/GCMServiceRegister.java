/*
 * Registers the device for cloud messaging off the main thread, saves the returned registration id
 * in the app's private preferences and reports the outcome to a listener. The task is started with
 * a Context argument. doInBackground does the blocking registration and calls the listener, and
 * onPostExecute only logs the message it returned.
 */
package com.telravan.pdf.ibooktest.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;

import java.io.IOException;

public class GCMServiceRegister extends AsyncTask<Context, Void, String>{
    /**
     * Both callbacks are invoked from doInBackground, so they run on the background thread, not on
     * the UI thread.
     */
    public interface GCMListener {
        void onGCMSuccess(String regid);
        void onGCMFail();
    }
    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
    private GoogleCloudMessaging mGcm;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private GCMListener gcmListener;
    public GCMServiceRegister(GCMListener gcmListener){
        this.gcmListener = gcmListener;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected String doInBackground(Context... params) {
        mContext = params[0];
        String msg = "";
        try {
            if(mGcm==null){
                mGcm = GoogleCloudMessaging.getInstance(Applications.getContext());
            }
            mGcm.register(SENDER_ID);
            String regId =  mGcm.register(SENDER_ID);
            msg = "Registration ID : " +  regId;
            sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
            // commit writes synchronously, which is acceptable here because this runs on the
            // worker thread; the id is saved before the listener is told.
            sharedPreferences.edit().putString(GlobalValue.SharedPreferences.GCM_ID, regId).commit();
            gcmListener.onGCMSuccess(regId);
        } catch (IOException ex) {
            ex.printStackTrace();
            gcmListener.onGCMFail();
        }catch (Exception e){
            e.printStackTrace();
            gcmListener.onGCMFail();
        }
        // On any failure msg stays empty, so onPostExecute logs an empty message.
        return msg;
    }

    @Override
    protected void onPostExecute(String msg) {
        Log.i("APPLICATIONS ", msg);
    }
}
