/*
 * Re-registers the stored alarms when a broadcast arrives. It calls Commit with fromBoot set to
 * true, which first drops the entries not flagged for restore.
 */
package com.ap.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationRestoreOnBoot extends BroadcastReceiver {
	@Override
    public void onReceive(Context context, Intent intent) {
        Log.v("Unity", "[NotificationRestoreOnBoot] onReceive");
        LocalNotification.Commit(context, true);
    }
}
