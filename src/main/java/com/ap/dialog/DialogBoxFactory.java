/*
 * Builds Android dialogs, shows them at once and returns them so the caller can dismiss them
 * later. The one-button and two-button alert methods differ only in the negative button. Their int
 * overloads turn resource ids into strings through the activity and hand off to the String
 * versions, so both paths end in the same builder code.
 */
package com.ap.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface.OnClickListener;

public class DialogBoxFactory {

    /**
     * The title is applied only when it is non-null, so passing null gives a dialog with no title
     * text. The owner activity is set before show(), and cancelable decides whether the back key
     * can dismiss the dialog.
     */
    public static AlertDialog showAlertDialog1(final Activity activity, String title,
            String msg, boolean cancelable, String positiveLabel, OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(msg).setCancelable(cancelable).setPositiveButton(positiveLabel, listener);
        if (title != null) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(activity);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAlertDialog1(Activity activity, int titleId, int msgId,
            boolean cancelable, int positiveLabelId, OnClickListener listener) {
        // Every id, the title included, goes through getString, so this overload always produces a
        // titled dialog and can never take the null-title path.
        return showAlertDialog1(activity, activity.getString(titleId), activity.getString(msgId),
                cancelable, activity.getString(positiveLabelId), listener);
    }

    public static AlertDialog showAlertDialog2(final Activity activity, String title,
            String msg, boolean cancelable, String positiveLabel, OnClickListener positiveListener,
            String negativeLabel, OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Each button gets its own listener, so the caller tells the choices apart by which
        // listener runs rather than by a button index.
        builder.setMessage(msg).setCancelable(cancelable).setPositiveButton(positiveLabel, positiveListener)
                .setNegativeButton(negativeLabel, negativeListener);
        if (title != null) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(activity);
        dialog.show();
        return dialog;
    }

    public static AlertDialog showAlertDialog2(final Activity activity, int titleId, int msgId, boolean cancelable,
            int positiveLabelId, OnClickListener positiveListener, int negativeLabelId, OnClickListener negativeListener) {
        return showAlertDialog2(activity, activity.getString(titleId),
                activity.getString(msgId), cancelable, activity.getString(positiveLabelId), positiveListener,
                activity.getString(negativeLabelId), negativeListener);
    }

    public static ProgressDialog showProgressDialog(final Activity activity, String title,
            String msg) {
        // Unlike the alert dialogs, the title is set unconditionally.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.show();
        return progressDialog;
    }
}
