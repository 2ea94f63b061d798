/*
 * Holds one notification's id, message, trigger calendar, repeat interval and restore flag. It
 * converts these to and from the JSON string that StoredNotifications saves. The trigger time is
 * saved as epoch milliseconds, so a round trip keeps the instant but rebuilds the Calendar in the
 * default time zone.
 */
package com.ap.notification;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationOptions {
	private static final String JSON_KEY_MESSAGE = "MESSAGE";
    private static final String JSON_KEY_TIMESTAMP = "TIMESTAMP";
    private static final String JSON_KEY_REPEATING_INTERVAL = "REPEATING_INTERVAL";
    private static final String JSON_KEY_NOTIFICATION_ID = "NOTIFICATION_ID";
    private static final String JSON_KEY_RESTORE_FLAG = "NEED_RESTORE";

    /**
     * These defaults remain for any field the JSON constructor never reached. If the timestamp key
     * is missing, for example, the entry gets id 0, an empty message, no repeat and the
     * construction time.
     */
    private Calendar cal = Calendar.getInstance();
    private long repeatingInterval = 0L;
    private String message = "";
    private int notificationId = 0;
    private boolean needRestore = false;

    /**
     * Calendar.set leaves the milliseconds at whatever they were when the object was made, and the
     * default lenient Calendar rolls over out-of-range values. For example, hour 10 with minute 75
     * becomes 11:15.
     */
    public NotificationOptions(int notificationId, String message, int year, int month, int day, int hour, int minute, int second, long repeatingInterval, boolean needRestore) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day, hour, minute, second);

        this.setMessage(message);
        this.setCal(cal);
        this.setRepeatingInterval(repeatingInterval);
        this.setNotificationId(notificationId);
        this.setRestoreFlag(needRestore);
    }


    /**
     * The Calendar reference is kept rather than copied, so later changes made through it, such as
     * AddAlarm moving a repeating start, show up here.
     */
    public NotificationOptions(int notificationId, String message, Calendar cal, long repeatingInterval, boolean needRestore) {
        this.setMessage(message);
        this.setCal(cal);
        this.setRepeatingInterval(repeatingInterval);
        this.setNotificationId(notificationId);
        this.setRestoreFlag(needRestore);
    }

    /**
     * getLong, getInt and getBoolean throw when their key is missing, and parsing stops at the
     * first failure. Only the message falls back, to an empty string, through optString.
     */
    public NotificationOptions(String json) {

        try {
            JSONObject o = new JSONObject(json);

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(o.getLong(JSON_KEY_TIMESTAMP));

            this.setCal(cal);
            this.setRepeatingInterval(o.getLong(JSON_KEY_REPEATING_INTERVAL));
            this.setMessage( o.optString(JSON_KEY_MESSAGE, ""));
            this.setNotificationId(o.getInt(JSON_KEY_NOTIFICATION_ID));
            this.setRestoreFlag(o.getBoolean(JSON_KEY_RESTORE_FLAG));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string if building the object throws, and callers store that string as-is.
     */
    public String getJSON() {
        String result = "";

        JSONObject o = new JSONObject();
        try {
            o.put(JSON_KEY_MESSAGE, this.message);
            o.put(JSON_KEY_TIMESTAMP, this.cal.getTimeInMillis());
            o.put(JSON_KEY_REPEATING_INTERVAL, this.repeatingInterval);
            o.put(JSON_KEY_NOTIFICATION_ID, this.notificationId);
            o.put(JSON_KEY_RESTORE_FLAG, this.needRestore);

            result = o.toString();
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public Calendar getCal() {
        return cal;
    }

    public long getRepeatingInterval() {
        return repeatingInterval;
    }

    public String getMessage() {
        return message;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public boolean getRestoreFlag() {
        return needRestore;
    }

    public void setCal(Calendar cal) {
        this.cal = cal;
    }

    public void setRepeatingInterval(long repeatingInterval) {
        this.repeatingInterval = repeatingInterval;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setRestoreFlag(boolean needRestore) {
        this.needRestore = needRestore;
    }

}
