/*
 * Checks the JSON form of NotificationOptions. getJSON followed by the string constructor must
 * keep all five fields. When a key is missing, parsing is expected to keep the values it read
 * before that key and leave the later fields at their defaults.
 */
package com.ap.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class NotificationOptionsTest {

    @Test
    public void jsonRoundTripKeepsEveryField() {
        Calendar cal = Calendar.getInstance();
        NotificationOptions op = new NotificationOptions(
                new NotificationOptions(9, "Hello", cal, 3600000L, true).getJSON());

        assertEquals(9, op.getNotificationId());
        assertEquals("Hello", op.getMessage());
        assertEquals(cal.getTimeInMillis(), op.getCal().getTimeInMillis());
        assertEquals(3600000L, op.getRepeatingInterval());
        assertTrue(op.getRestoreFlag());
    }

    @Test
    public void jsonWithoutARequiredKeyKeepsDefaultsFromThatKeyOn() {
        // The notification id key is missing. Time, interval and message are read before it and
        // kept, while the id and the restore flag stay at 0 and false, even though NEED_RESTORE is
        // present.
        NotificationOptions op = new NotificationOptions(
                "{\"MESSAGE\":\"m\",\"TIMESTAMP\":1234,\"REPEATING_INTERVAL\":5,\"NEED_RESTORE\":true}");

        assertEquals(1234L, op.getCal().getTimeInMillis());
        assertEquals(5L, op.getRepeatingInterval());
        assertEquals("m", op.getMessage());
        assertEquals(0, op.getNotificationId());
        assertFalse(op.getRestoreFlag());
    }
}
