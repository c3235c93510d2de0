package com.melnelia.utils;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

/**
 * A message with one button. Without an Activity to show a dialog on, the message is a Toast.
 */
public class SKAlertDialog {

    public static void showAlert(Context context, String message, String buttonText) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(buttonText.isEmpty() ? "OK" : buttonText, null)
                .show();
    }
}
