/*
 * Handles the alarm broadcast by posting a status-bar notification. The notification shows the
 * stored message, is titled with the app name and opens the app's launch activity when tapped. The
 * notification id comes from the intent, so a later alarm with the same id replaces a notification
 * that is still showing.
 */
package com.ap.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
    public void onReceive(Context context, Intent intent) {
		Log.v("Unity", "[NotificationReceiver] onReceive");
		
        String msg = intent.getExtras().getString("NOTIFICATION_MESSAGE");

        // A missing or empty message posts nothing.
        if (msg == null || msg.length() <= 0)
            return;

        // use the app icon as the default icon
        int iconId = context.getResources().getIdentifier("app_icon", "drawable", context.getPackageName());
        String contentTitle = context.getResources().getString(context.getResources().getIdentifier("app_name", "string", context.getPackageName()));
        
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Request code 0 and flags 0 are the same for every notification, so all of them share one
        // content PendingIntent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
        
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setTicker(msg)
                .setContentTitle(contentTitle)
                .setContentText(msg)
                .setSmallIcon(iconId)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS)
                .setContentIntent(pIntent);

        // Falls back to id 0 when the extra is absent.
        int id = intent.getExtras().getInt("NOTIFICATION_ID", 0);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                id, builder.build());
    }
}
