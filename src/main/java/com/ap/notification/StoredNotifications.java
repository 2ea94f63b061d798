/*
 * Keeps NotificationOptions as a JSON array of JSON strings under one key in the app's private
 * SharedPreferences, named after the package. Each change rebuilds the whole array from memory,
 * writes it synchronously with commit(), and reloads it through Refresh. Each instance reads
 * storage when it is created, so separate instances share state only through the preferences file.
 */
package com.ap.notification;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class StoredNotifications {

    /**
     * Refresh replaces this list with a new one, so a list that GetAll returned earlier does not
     * see later changes.
     */
    private ArrayList<NotificationOptions> notificationOptionsList;
    private Context thisContext;
    private SharedPreferences alarmSetting;
    static final String SP_KEY = "SP_ALARM_SETTING";

    public StoredNotifications(Context context) {
        this.thisContext = context;
        this.alarmSetting = thisContext.getSharedPreferences(thisContext.getPackageName(), Context.MODE_PRIVATE);
        Refresh();
    }

    private void Refresh() {
        this.alarmSetting = thisContext.getSharedPreferences(thisContext.getPackageName(), Context.MODE_PRIVATE); 
        notificationOptionsList = new ArrayList<NotificationOptions>();

        try {
            // A missing key yields an empty string, and the JSONArray constructor then throws. The
            // empty catch below leaves an empty list, and a corrupt value does the same. Null
            // elements are skipped.
            JSONArray array = new JSONArray(alarmSetting.getString(SP_KEY, ""));
            Log.v("Unity", "Get: " + alarmSetting.getString(SP_KEY, ""));
            Log.v("Unity", "Size: " + array.length());

            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i))
                    notificationOptionsList.add(new NotificationOptions(array.getString(i)));

            }
        }
        catch (JSONException e) {
        }
    }

    public void Add(NotificationOptions op) {

        // The new array is built from the in-memory list, not from a fresh read. A write made by
        // another instance since the last Refresh is therefore overwritten.
        JSONArray array = new JSONArray();

        for (int i = 0; i < notificationOptionsList.size(); i++) {
            try {
                array.put(notificationOptionsList.get(i).getJSON());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Add the new alarm
        array.put(op.getJSON());

        Log.v("Unity", "Commit: " + array.toString());

        // commit to the setting file
        SharedPreferences.Editor editor = alarmSetting.edit();
        editor.putString(SP_KEY, array.toString());
        editor.commit();

        // refresh the list
        Refresh();
    }

    /**
     * After the key is removed, Refresh finds nothing and the list becomes empty.
     */
    public void Clear() {

        SharedPreferences.Editor editor = alarmSetting.edit();
        editor.remove(SP_KEY);
        editor.commit();

        // refresh the list
        Refresh();
    }

    public ArrayList<NotificationOptions> GetAll() {
        return notificationOptionsList;
    }

    /**
     * Every entry with this id is dropped. If none match, the same contents are written back.
     */
    public void Remove(int id) {

        JSONArray array = new JSONArray();
        for (int i = 0; i < notificationOptionsList.size(); i++) {
            try {
                if (notificationOptionsList.get(i).getNotificationId() != id)
                    array.put(notificationOptionsList.get(i).getJSON());
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // commit to the setting file
        SharedPreferences.Editor editor = alarmSetting.edit();
        editor.putString(SP_KEY, array.toString());
        editor.commit();

        // refresh the list
        Refresh();

    }

    /**
     * contains compares the boxed ids with equals, so matching is by value. Ids listed here but
     * not stored are ignored.
     */
    public void RemoveList(ArrayList<Integer> list) {

        JSONArray array = new JSONArray();

        for (int i = 0; i < notificationOptionsList.size(); i++) {
            try {
                NotificationOptions op = notificationOptionsList.get(i);
                if (!list.contains(op.getNotificationId())) {
                    array.put(op.getJSON());
                }
                else {
                    Log.v("Unity", "Remove alarm " + op.getCal().getTimeInMillis());
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        // commit to the setting file
        SharedPreferences.Editor editor = alarmSetting.edit();
        editor.putString(SP_KEY, array.toString());
        editor.commit();

        // refresh the list
        Refresh();

    }
}
