package com.ralrorix.tianqi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows simple message dialogs.
 */
public class AlertUtils {

    /**
     * Shows a message with one button.
     *
     * @return the dialog, already shown
     */
    public static AlertDialog alert(Context context, String message, int positiveTextId,
                                    DialogInterface.OnClickListener positiveListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(positiveTextId, positiveListener);
        // show() builds and displays the dialog in one call, so the caller gets a dialog that is
        // already on screen and can dismiss it later.
        return builder.show();
    }

    /**
     * Shows a message with a positive and a negative button; a null listener just closes the
     * dialog.
     *
     * @return the dialog, already shown
     */
    public static AlertDialog alert(Context context, String message, int positiveTextId,
                                    int negativeTextId, DialogInterface.OnClickListener positiveListener,
                                    DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setPositiveButton(positiveTextId, positiveListener);
        // A null listener still adds the button; pressing it only closes the dialog.
        builder.setNegativeButton(negativeTextId, negativeListener);
        return builder.show();
    }
}
