/*
 * Schedules local notifications through AlarmManager, working from entries kept by
 * StoredNotifications. Schedule only stores an entry. Commit reads every stored entry, registers
 * each one with AddAlarm, and removes from storage the entries that could not be set, or, when
 * fromBoot is true, the entries not flagged for restore. Cancel and CancelAll rebuild the
 * PendingIntent with GetSender, using the notification id as its request code, so AlarmManager
 * matches the alarm registered earlier. The overloads without a context use
 * UnityPlayer.currentActivity.
 */
package com.ap.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;

public class LocalNotification {

    // Add a new alarm
    public static boolean AddAlarm(Context context, NotificationOptions op) {

        // Returns true only when the alarm was handed to AlarmManager. A one-time alarm whose time
        // has already passed returns false and is not set, and Commit uses that result to drop it.
        boolean result = false;
        long timestamp = op.getCal().getTimeInMillis();
        if (op.getRepeatingInterval() != 0) {
            // a start time already passed is moved to today, or to tomorrow if its hour has come
            Calendar cal = op.getCal();
            Calendar now = Calendar.getInstance();
            // Only the date changes, plus one day if needed; minutes are not compared.
            // E.g. start 09:30 on an earlier day, now 14:00: the date becomes today, 9 <= 14, so
            // the first alarm is tomorrow at 09:30. This changes the calendar inside op.
            if (now.getTimeInMillis() >= timestamp) {
                cal.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                if (cal.get(Calendar.HOUR_OF_DAY) <= now.get(Calendar.HOUR_OF_DAY)) {
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                }
                timestamp = cal.getTimeInMillis();
            }

            // repeating alarm
            Log.v("Unity", "[LocalNotification] AddAlarm " + op.getNotificationId() + " at " + cal.toString());
            Log.v("Unity", "Repeating in " + op.getRepeatingInterval());
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                    .setRepeating(AlarmManager.RTC_WAKEUP, timestamp, op.getRepeatingInterval(), GetSender(context, op));
            // The repeating branch always succeeds whatever its start time, so Commit never drops
            // a repeating entry.
            result = true;
        } else {
            // one time alarm
            if (Calendar.getInstance().getTimeInMillis() <= timestamp) {
                // A one-time alarm whose time is exactly the current millisecond still counts as
                // future and is scheduled.
                Log.v("Unity", "[LocalNotification] AddAlarm " + op.getNotificationId() + " at " + op.getCal().toString());
                Log.v("Unity", "1 time");
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                        .set(AlarmManager.RTC_WAKEUP, timestamp, GetSender(context, op));
                result = true;
            }
        }

        return result;
    }

    /**
     * The request code is the notification id, and FLAG_UPDATE_CURRENT refreshes the extras of an
     * existing matching PendingIntent. A new alarm with the same id therefore replaces the earlier
     * one instead of adding a second. With null options, the request code is 0 and no extras are
     * attached.
     */
    private static PendingIntent GetSender(Context context, NotificationOptions options) {
        Intent intent = new Intent(context, NotificationReceiver.class);

        int id = 0;
        if (options != null) {
            intent.putExtra("NOTIFICATION_MESSAGE", options.getMessage());
            intent.putExtra("NOTIFICATION_ID", options.getNotificationId());
            id = options.getNotificationId();
        }

        return PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Store a new alarm; it is set on the next Commit.
     */
    public static void Schedule(int notificationId, String message, int year, int month, int day, int hour, int minute,
                                int second, long frequency, boolean needRestore) {
        Schedule(UnityPlayer.currentActivity, notificationId, message, year, month, day, hour, minute, second, frequency, needRestore);
    }

    public static void Schedule(Activity activity, int notificationId, String message, int year, int month, int day, int hour, int minute,
                                int second, long frequency, boolean restoreOnBoot) {
        // The values go to Calendar.set, so month is zero-based: 0 is January.
        NotificationOptions options = new NotificationOptions(notificationId, message, year, month, day, hour, minute, second, frequency, restoreOnBoot);

        // Nothing is registered with AlarmManager here. Add appends without checking ids, so
        // storing the same id twice leaves two entries.
        StoredNotifications sn = new StoredNotifications(activity.getApplicationContext());
        sn.Add(options);
    }

    /**
     * Cancel the alarm with the given id.
     */
    public static void Cancel(int notificationId) {
        Activity activity = UnityPlayer.currentActivity;

        // Get all alarm
        StoredNotifications stored = new StoredNotifications(activity);
        ArrayList<NotificationOptions> notifications = stored.GetAll();
        Log.v("Unity", "Total: " + notifications.size());
        for (int i = 0; i < notifications.size(); i++) {
            if (notifications.get(i).getNotificationId() == notificationId) {
                // Matching a PendingIntent ignores extras, so the intent rebuilt from the stored
                // id finds the registered alarm whatever its message.
                Log.v("Unity", "Cancel alarm ID = " + notifications.get(i).getNotificationId());

                // cancel the alarm
                ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                        .cancel(GetSender(activity, notifications.get(i)));

                // remove from the stored setting
                i = notifications.size();
                // Setting i to the size ends the loop after the first match. Remove then deletes
                // every stored entry with this id, duplicates included. If no entry matches,
                // nothing is cancelled.
                stored.Remove(notificationId);
            }
        }
    }

    /**
     * Cancel all alarms.
     */
    public static void CancelAll() {
        CancelAll(UnityPlayer.currentActivity.getApplicationContext());
    }

    public static void CancelAll(Context context) {
        // Only alarms that are still stored get cancelled. Clear then removes the whole storage
        // key.
        StoredNotifications sn = new StoredNotifications(context);
        ArrayList<NotificationOptions> notifications = sn.GetAll();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (int i = 0; i < notifications.size(); i++) {
            alarmManager.cancel(GetSender(context, notifications.get(i)));
        }

        sn.Clear();
    }

    /**
     * Register all stored alarms and drop the ones that could not be set.
     */
    public static void Commit() {
        Commit(UnityPlayer.currentActivity);
    }

    public static void Commit(Activity activity) {
        Commit(activity.getApplicationContext(), false);
    }

    public static void Commit(Context context, boolean fromBoot) {
        StoredNotifications sn = new StoredNotifications(context);
        ArrayList<NotificationOptions> notifications = sn.GetAll();
        // Ids are collected and removed after the loop, so the list being iterated is never
        // changed mid-loop. RemoveList rewrites the surviving entries from these same objects, so
        // a repeating start time moved forward by AddAlarm is saved too.
        ArrayList<Integer> deletedIds = new ArrayList<Integer>();

        for (int i = 0; i < notifications.size(); i++) {
            NotificationOptions op = notifications.get(i);
            if (fromBoot)
                if (!op.getRestoreFlag()) {
                    // no need to restore
                    Log.v("Unity", "Alarm " + op.getNotificationId() + " no need to restore!");
                    deletedIds.add(op.getNotificationId());
                    continue;
                }

            boolean result = AddAlarm(context, op);
            Log.v("Unity", "i = " + i);
            Log.v("Unity", "Timestamp = " + op.getCal().getTimeInMillis());
            Log.v("Unity", "Result = " + result);
            if (!result) {
                deletedIds.add(op.getNotificationId());
            }
        }

        // remove
        sn.RemoveList(deletedIds);
    }
}
