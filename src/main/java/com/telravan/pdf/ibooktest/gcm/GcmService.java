/*
 * Receives cloud messages and, when a message's userId matches the user id saved in the app's
 * private preferences, posts a system notification that opens MainActivity when tapped.
 * onMessageReceived does the filtering and passes the document and category names to
 * sendNotification, which builds and posts the notification.
 */
package com.telravan.pdf.ibooktest.gcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GcmListenerService;
import com.telravan.pdf.ibooktest.Activity.MainActivity;
import com.telravan.pdf.ibooktest.Applications;
import com.telravan.pdf.ibooktest.GlobalValue;
import com.telravan.pdf.ibooktest.R;

public class GcmService extends GcmListenerService {
    SharedPreferences sharedPreferences;
    @Override
    public void onMessageReceived(String from, Bundle data) {
        sharedPreferences = Applications.getContext().getSharedPreferences(GlobalValue.MyPREFERENCES, MODE_PRIVATE);
        Log.d("gcm", ""+data.getString("documentName"));
        Log.d("gcm", ""+data.getString("categoryName"));
        // The stored id defaults to 0 and the message id to -1, so a message without userId never
        // matches, and a userId that is not an integer makes parseInt throw out of this callback.
        // Example: a stored 42 with userId "42" posts a notification, while userId "7" does not.
        if(sharedPreferences.getInt(GlobalValue.SharedPreferences.USER_ID,0)== Integer.parseInt(data.getString("userId","-1"))){
            // The document name becomes the title, falling back to fixed text, and the category
            // name becomes the body, which may be null.
            sendNotification(data.getString("documentName","New book update"),data.getString("categoryName",null));
        }
    }

    /**
     * The send, send-error and deleted-messages callbacks are empty, so those events are ignored.
     */
    @Override
    public void onMessageSent(String msgId) {

    }

    @Override
    public void onSendError(String msgId, String error) {

    }

    @Override
    public void onDeletedMessages() {

    }
    private void sendNotification(String title, String msg) {
        NotificationCompat.Builder mBuilder;
        NotificationManager mNotifyMgr = (NotificationManager) Applications.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(Applications.getContext())
                .setSmallIcon(R.drawable.ic_small_notify)
                .setContentTitle(title)
                .setContentText(msg)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_app_icon))
                .setAutoCancel(true);
        mBuilder.setLights(Color.BLUE, 500, 500);
        Intent notificationIntent = new Intent(Applications.getContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already at the top instead of stacking a
        // new one, and NO_HISTORY keeps it out of the back stack once the user leaves it.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced each time.
        PendingIntent intentAct = PendingIntent.getActivity(Applications.getContext(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(intentAct);
        Notification notification = mBuilder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // A fixed id means each new notification replaces the previous one rather than adding
        // another.
        int mNotificationId = 102;
        try {
            mNotifyMgr.notify(mNotificationId, notification);
        } catch (SecurityException se) {
            se.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
