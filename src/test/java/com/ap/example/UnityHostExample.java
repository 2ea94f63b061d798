/*
 * Drives the notification and dialog plug-in the way a game script would, with Robolectric
 * supplying the Android alarm and notification services, and prints the results instead of
 * asserting them. It sets the static current activity first, then schedules two notifications and
 * commits them to alarms. Next it fires the earliest alarm and lists what was posted, cancels one
 * notification and then all of them while printing how many entries remain stored, and finally
 * shows each kind of dialog.
 */
package com.ap.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.ap.dialog.DialogBoxFactory;
import com.ap.notification.LocalNotification;
import com.ap.notification.StoredNotifications;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

/**
 * Plays Unity's part, and no more: Robolectric plays Android. Sets UnityPlayer.currentActivity as
 * Unity does, calls the plug-in as a game script would and prints what happens. It asserts
 * nothing: it is no test. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // This is set before any plug-in call, because the plug-in reads the activity from this
        // static field.
        UnityPlayer.currentActivity = activity;

        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 5);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Calendar.MONTH is zero-based and is passed on unchanged. Seconds are 0, an interval of 0
        // makes this a one-time alarm, and the last argument leaves the restore flag off.
        LocalNotification.Schedule(1, "Your energy is full", soon.get(Calendar.YEAR), soon.get(Calendar.MONTH),
                soon.get(Calendar.DAY_OF_MONTH), soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE), 0, 0, false);
        // This entry repeats every day and has the restore flag set.
        LocalNotification.Schedule(2, "Come back for your daily reward", tomorrow.get(Calendar.YEAR),
                tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH), tomorrow.get(Calendar.HOUR_OF_DAY),
                tomorrow.get(Calendar.MINUTE), 0, AlarmManager.INTERVAL_DAY, true);
        // Schedule only stores entries; no alarm exists until Commit, so "Alarms set" should print
        // 2.
        LocalNotification.Commit();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        System.out.println("Alarms set: " + alarms.getScheduledAlarms().size());
        // peekNextScheduledAlarm returns the earliest alarm, here the one five minutes ahead.
        // Idling the looper lets the broadcast that the fired alarm sends reach its receiver and
        // post the notification.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // getActiveNotifications needs API level 23 or higher.
        for (StatusBarNotification posted : nm.getActiveNotifications()) {
            Notification n = posted.getNotification();
            System.out.println("Posted: id " + posted.getId() + ", title '" + n.extras.getString(Notification.EXTRA_TITLE)
                    + "', text '" + n.extras.getString(Notification.EXTRA_TEXT) + "'");
        }

        LocalNotification.Cancel(1);
        // Only entry 2 is left after cancelling id 1, so this should print 1, and then 0 after
        // CancelAll.
        System.out.println("Stored after Cancel(1): " + new StoredNotifications(activity).GetAll().size());
        LocalNotification.CancelAll();
        System.out.println("Stored after CancelAll: " + new StoredNotifications(activity).GetAll().size());

        System.out.println("showAlertDialog1 showing: " + DialogBoxFactory.showAlertDialog1(activity, "Paused",
                "Resume the game?", true, "OK", null).isShowing());
        System.out.println("showAlertDialog2 showing: " + DialogBoxFactory.showAlertDialog2(activity, "Quit",
                "Leave the game?", true, "Yes", null, "No", null).isShowing());
        System.out.println("showProgressDialog showing: " + DialogBoxFactory.showProgressDialog(activity,
                "Loading", "Please wait").isShowing());
    }
}
