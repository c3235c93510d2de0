/*
 * Builds a plain-text send intent with a subject and a message that ends in the app's store
 * address. It opens the intent through the system chooser, so the user picks the target app.
 */
package com.melnelia.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Tells a friend about the app through the share chooser.
 */
public class SKShareDialog {

    public static final String APP_LINK = "https://play.google.com/store/apps/details?id=com.melnelia.mvb";

    public SKShareDialog() {
    }

    public void showShareIntent(Activity activity) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "My Video Bank");
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Watch videos, bid and win with My Video Bank: " + APP_LINK);
        // The activity must be able to start activities, because the chooser is launched from it.
        activity.startActivity(Intent.createChooser(sendIntent, "Share via"));
    }
}
