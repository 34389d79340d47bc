/*
 * Reacts to connectivity changes: once Wi-Fi or mobile data is up, it either finishes a pending
 * clear of the user's documents through DocumentService, or starts DownloadCoverService and posts
 * NETWORK_AVIABLE on the bus. The IS_CLEAR_DATA preference marks a pending clear, and only
 * deleteDocumentListSuccess resets it.
 */
package com.telravan.pdf.ibooktest.restful;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.Bus.BusProvider;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.restful.restfulImpl.DocumentService;
import com.telravan.pdf.ibooktest.util.NetworkUtil;

/**
 * Broadcast for check network state.
 */
public class NetWorkingStateBroadcast extends BroadcastReceiver implements DocumentService.DeleteDocumentListListener {

    @Override
    public void onReceive(Context context, Intent intent) {
        String status = NetworkUtil.getConnectivityStatusString(context);
        if (NetworkUtil.TYPE_WIFI == NetworkUtil.getConnectivityStatus(context) || NetworkUtil.TYPE_MOBILE == NetworkUtil.getConnectivityStatus(context)) {
            SharedPreferences sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
            DocumentService documentService = new DocumentService();
            // The clear runs only for a logged-in user with the flag set, and in that case covers
            // are not fetched on this change.
            if (sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID, 0) != 0 && sharedPreferences.getBoolean(GlobalValue.SharedPreferences.IS_CLEAR_DATA, false)) {
                documentService.deleteDocumentList(this, false);
            } else {
                Intent mServiceIntent = new Intent(context, DownloadCoverService.class);
                context.startService(mServiceIntent);
                BusProvider.getInstance().postQueue(
                        GlobalValue.Bus.NETWORK_AVIABLE);
            }
        }
        // Logged for every change, connected or not.
        Log.i("Bct NETWORKSTATE", status);
    }

    @Override
    public void deleteDocumentListSuccess() {
        SharedPreferences sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, Context.MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(GlobalValue.SharedPreferences.IS_CLEAR_DATA, false).commit();
    }

    @Override
    public void deleteDocumentListFail() {
    }
}
