/*
 * Checks that each of the dialog factory's static show methods returns a dialog that is already
 * showing, with the requested title, message and button labels, whether these are passed as
 * strings or as resource ids. For the alert variants the dialog must also be owned by the given
 * activity. Button listeners write a name into a shared field, so a test can press a button, drain
 * the main looper and then read which listener ran.
 */
package com.ap.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogBoxFactoryTest {

    private Activity activity;
    /**
     * Holds the name written by the last listener that ran, and stays null until a click handler
     * fires; JUnit 4 makes a new test instance for each test, so no value carries over between
     * tests.
     */
    private String clicked;

    @Before
    public void setUp() {
        // setupActivity creates the activity and takes it to the resumed state, so dialogs can be
        // shown against it.
        activity = Robolectric.setupActivity(Activity.class);
    }

    private DialogInterface.OnClickListener record(final String name) {
        // The listener ignores both the dialog and the button index; pressing a different button
        // can only be told apart by the name each listener records.
        return (dialog, which) -> clicked = name;
    }

    private void assertShownByTheActivity(AlertDialog dialog, String title, String message) {
        assertTrue(dialog.isShowing());
        // The factory is expected to set the owner activity on the dialog, not only to build it
        // from that context.
        assertSame(activity, dialog.getOwnerActivity());
        // The title and message are read through the Robolectric shadow because AlertDialog has no
        // public getter for either.
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void alertDialog1ShowsOneButton() {
        AlertDialog dialog = DialogBoxFactory.showAlertDialog1(activity, "Paused", "Resume?", true, "OK", record("ok"));
        assertShownByTheActivity(dialog, "Paused", "Resume?");
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The alert's button listener is delivered as a message on the main looper, so the looper
        // is drained before clicked is read.
        ShadowLooper.idleMainLooper();
        assertEquals("ok", clicked);

        // This is the resource-id overload, with a null listener and the boolean turned to false;
        // only the texts resolved from the ids are checked.
        dialog = DialogBoxFactory.showAlertDialog1(activity, android.R.string.dialog_alert_title,
                android.R.string.copy, false, android.R.string.ok, null);
        assertShownByTheActivity(dialog, activity.getString(android.R.string.dialog_alert_title),
                activity.getString(android.R.string.copy));
        assertEquals(activity.getString(android.R.string.ok),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void alertDialog2ShowsANegativeButtonWithItsOwnListener() {
        AlertDialog dialog = DialogBoxFactory.showAlertDialog2(activity, "Quit", "Leave?", true,
                "Yes", record("yes"), "No", record("no"));
        assertShownByTheActivity(dialog, "Quit", "Leave?");
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Both buttons have their own listener, so "no" rather than "yes" proves the negative
        // button is wired to the second listener.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("no", clicked);

        dialog = DialogBoxFactory.showAlertDialog2(activity, android.R.string.dialog_alert_title, android.R.string.copy,
                true, android.R.string.ok, null, android.R.string.cancel, null);
        assertShownByTheActivity(dialog, activity.getString(android.R.string.dialog_alert_title),
                activity.getString(android.R.string.copy));
        assertEquals(activity.getString(android.R.string.cancel),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void progressDialogShowsTitleAndMessage() {
        ProgressDialog dialog = DialogBoxFactory.showProgressDialog(activity, "Loading", "Please wait");
        // The progress dialog is not checked for an owner activity.
        assertTrue(dialog.isShowing());
        assertEquals("Loading", shadowOf(dialog).getTitle().toString());
        assertEquals("Please wait", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void nullTitleLeavesTheAlertWithoutTitle() {
        AlertDialog dialog = DialogBoxFactory.showAlertDialog1(activity, null, "No title", true, "OK", null);
        assertTrue(dialog.isShowing());
        // TextUtils.isEmpty accepts both a null and an empty title, so either result passes.
        assertTrue(TextUtils.isEmpty(shadowOf(dialog).getTitle()));
    }
}
