/*
 * Specifies how LocalNotification behaves, using Robolectric's alarm and notification shadows.
 * Schedule only writes an entry to StoredNotifications. Commit turns the stored entries into
 * RTC_WAKEUP alarms whose PendingIntent request code is the notification id. A fired alarm posts a
 * notification, Cancel and CancelAll remove alarms and stored entries, and a boot broadcast
 * re-arms only the entries flagged for restore. Each test first sets a new activity as Unity's
 * current activity.
 */
package com.ap.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    private Activity activity;
    private ShadowAlarmManager alarms;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(Activity.class);
        UnityPlayer.currentActivity = activity;
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the current time shifted by amount units of field; for example, in(HOUR_OF_DAY, -1)
     * is one hour ago, which is how past entries are built.
     */
    private static Calendar in(int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.add(field, amount);
        return c;
    }

    /**
     * Splits the Calendar into the separate fields Schedule takes, passing the zero-based month as
     * it is. Milliseconds are dropped, which is why stored times are compared in whole seconds.
     */
    private static void schedule(int id, String message, Calendar c, long frequency, boolean restore) {
        LocalNotification.Schedule(id, message, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND), frequency, restore);
    }

    private List<NotificationOptions> stored() {
        return new StoredNotifications(activity).GetAll();
    }

    /**
     * Every alarm's request code is expected to equal its notification id, so this list shows
     * which ids currently have an alarm.
     */
    private List<Integer> alarmIds() {
        List<Integer> ids = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            ids.add(shadowOf(alarm.operation).getRequestCode());
        }
        return ids;
    }

    private void fireNext() {
        // The earliest alarm is fired, and the looper is drained so the receiver runs before the
        // test checks what it posted.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void scheduleStoresTheEntryAndSetsNoAlarm() {
        Calendar at = in(Calendar.HOUR_OF_DAY, 2);
        schedule(7, "Energy full", at, 60000L, true);

        assertEquals(1, stored().size());
        NotificationOptions op = stored().get(0);
        assertEquals(7, op.getNotificationId());
        assertEquals("Energy full", op.getMessage());
        assertEquals(at.getTimeInMillis() / 1000, op.getCal().getTimeInMillis() / 1000);
        assertEquals(60000L, op.getRepeatingInterval());
        assertTrue(op.getRestoreFlag());
        // Scheduling alone must not arm anything; alarms appear only after Commit.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void commitSetsOneTimeAndRepeatingAlarms() {
        schedule(1, "once", in(Calendar.HOUR_OF_DAY, 1), 0, false);
        schedule(2, "daily", in(Calendar.DAY_OF_MONTH, 1), AlarmManager.INTERVAL_DAY, false);
        LocalNotification.Commit();

        List<NotificationOptions> entries = stored();
        assertEquals(2, entries.size());
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            int id = shadowOf(alarm.operation).getRequestCode();
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // Only the repeating entry with id 2 carries a non-zero interval.
            assertEquals(id == 2 ? AlarmManager.INTERVAL_DAY : 0, alarm.interval);
            // get(id - 1) relies on storage keeping schedule order: id 1 first, id 2 second. The
            // trigger equals the stored time, so Commit does not shift entries that are still in
            // the future.
            assertEquals(entries.get(id - 1).getCal().getTimeInMillis(), alarm.triggerAtTime);
        }
    }

    @Test
    public void commitDropsAPassedOneTimeEntryAndKeepsAFutureOne() {
        // A one-time entry whose time has passed is removed from storage and gets no alarm.
        schedule(1, "past", in(Calendar.HOUR_OF_DAY, -1), 0, false);
        schedule(2, "future", in(Calendar.HOUR_OF_DAY, 1), 0, false);
        LocalNotification.Commit();

        assertEquals(1, stored().size());
        assertEquals(2, stored().get(0).getNotificationId());
        assertEquals(List.of(2), alarmIds());
    }

    /**
     * Today's midnight has already passed, so Commit must move a repeating start forward, not drop
     * it. With a one-day interval, a start of today 00:00 becomes tomorrow 00:00. The second entry
     * starts thirteen months earlier and is expected to land on the same next midnight.
     * Milliseconds were never cleared, so times are compared in seconds.
     */
    @Test
    public void commitMovesAPassedRepeatingStartLater() {
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        schedule(3, "daily", midnight, AlarmManager.INTERVAL_DAY, false);
        Calendar earlierMonthAndYear = (Calendar) midnight.clone();
        earlierMonthAndYear.add(Calendar.MONTH, -13);
        schedule(4, "daily", earlierMonthAndYear, AlarmManager.INTERVAL_DAY, false);
        LocalNotification.Commit();

        midnight.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(2, alarms.getScheduledAlarms().size());
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertEquals(midnight.getTimeInMillis() / 1000, alarm.triggerAtTime / 1000);
        }
        assertEquals(2, stored().size());
    }

    @Test
    public void firedAlarmPostsTheNotification() {
        schedule(5, "Your crops are ready", in(Calendar.MINUTE, 5), 0, false);
        LocalNotification.Commit();
        fireNext();

        Notification n = shadowOf(notifications).getNotification(5);
        // The title is a fixed "AP Game" whatever the message is, and the message is used as both
        // the body text and the ticker.
        assertEquals("AP Game", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your crops are ready", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Your crops are ready", n.tickerText.toString());
        // The small icon is expected to be the drawable named app_icon in the com.ap package.
        assertEquals(activity.getResources().getIdentifier("app_icon", "drawable", "com.ap"), n.getSmallIcon().getResId());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // Tapping the notification must open Unity's player activity.
        assertEquals("com.unity3d.player.UnityPlayerActivity", tap.getComponent().getClassName());
    }

    @Test
    public void firedAlarmWithAnEmptyMessagePostsNothing() {
        // With an empty message the alarm is still armed and fired, but no notification may be
        // posted.
        schedule(6, "", in(Calendar.MINUTE, 5), 0, false);
        LocalNotification.Commit();
        fireNext();

        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void cancelRemovesEveryEntryWithTheIdAndLeavesTheOthers() {
        schedule(1, "first", in(Calendar.HOUR_OF_DAY, 1), 0, false);
        schedule(2, "other", in(Calendar.HOUR_OF_DAY, 2), 0, false);
        // A second entry with the same id is stored beside the first, and Cancel(1) must remove
        // both of them.
        schedule(1, "second", in(Calendar.HOUR_OF_DAY, 3), 0, false);
        LocalNotification.Commit();
        LocalNotification.Cancel(1);

        assertEquals(1, stored().size());
        assertEquals(2, stored().get(0).getNotificationId());
        assertEquals(List.of(2), alarmIds());
    }

    @Test
    public void cancelAllCancelsEveryAlarmAndClearsStorage() {
        schedule(1, "a", in(Calendar.HOUR_OF_DAY, 1), 0, false);
        schedule(2, "b", in(Calendar.DAY_OF_MONTH, 1), AlarmManager.INTERVAL_DAY, true);
        LocalNotification.Commit();
        LocalNotification.CancelAll();

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void bootRestoresFlaggedEntriesAndDropsTheOthers() {
        schedule(1, "restore me", in(Calendar.HOUR_OF_DAY, 1), 0, true);
        schedule(2, "forget me", in(Calendar.HOUR_OF_DAY, 1), 0, false);
        // A boot broadcast is sent without any Commit. Afterwards only the entry flagged for
        // restore stays stored and gets an alarm, and the unflagged one is dropped even though its
        // time has not yet come.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();

        assertEquals(1, stored().size());
        assertEquals(1, stored().get(0).getNotificationId());
        assertEquals(List.of(1), alarmIds());
    }
}
