/*
 * Handles incoming GCM messages by posting a notification that opens MainActivity.
 * onMessageReceived logs the bundle and its data entry, then calls sendNotification with fixed
 * text and no link.
 */
package com.ixvafen.cinepe.data.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.ixvafen.cinepe.R;
import com.ixvafen.cinepe.views.MainActivity;
import com.google.android.gms.gcm.GcmListenerService;

public class NotificationIntentService extends GcmListenerService {
    private static final String TAG = "NOTIFICATION-GCM";

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        super.onMessageReceived(from, bundle);
        Log.d(TAG, "" + bundle);

        // Returns null when the key is absent; null or empty is replaced by the text "null" so the
        // log call gets a non-empty message.
        String notification = bundle.getString("data");

        if (TextUtils.isEmpty(notification)) {
            notification = "null";
        }

        Log.d(TAG, notification);

        sendNotification("CHEGOU!!", null);
    }

    /**
     * A non-null link becomes the intent's data URI; if parsing throws, the stack trace is printed
     * and the intent is used without data.
     */
    private void sendNotification(String notification, String link) {
        Log.d(TAG, "sendNotification!!!");

        Intent resultIntent = new Intent(this, MainActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (link != null) {
            try {
                resultIntent.setData(Uri.parse(link));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        // Request code 0 with FLAG_ONE_SHOT gives a pending intent that can be sent only once.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_ONE_SHOT);

        String appTitle = "title!";

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent))
                .setLargeIcon(bitmap)
                .setContentTitle(appTitle)
                .setContentText(notification)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(notification))
                .setContentIntent(resultPendingIntent)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true);

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Every notification uses id 0, so each new one replaces the one shown before.
        mNotificationManager.notify(0, mBuilder.build());
    }

}
