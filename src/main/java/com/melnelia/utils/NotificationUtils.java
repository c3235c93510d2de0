/*
 * Posts each message in one call. It creates the channel, gives the intent an activity if it has
 * none, wraps it in a PendingIntent, and posts under a fixed id. Because the id and the request
 * code never change, each new message replaces the one before it in the bar.
 */
package com.melnelia.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Shows a push message in the status bar; a tap opens the given intent, or the app's launcher
 * activity when the intent names no activity (the splash hands on its broadcast).
 */
public class NotificationUtils {

    /**
     * On API 26 and above a notification is shown only through a channel, so this id is created
     * before posting.
     */
    public static final String CHANNEL_ID = "mvb_messages";
    /**
     * Each notify with this same id replaces the notification already shown.
     */
    public static final int NOTIFICATION_ID = 100;

    private Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Creating a channel that already exists leaves it as it is, so doing it on every call
            // does no harm.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
        }
        if (intent.getComponent() == null) {
            // Takes the component of the launcher intent, so the tap opens the app's launcher
            // activity.
            intent.setComponent(mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName()).getComponent());
        }
        // setFlags replaces any flags the caller had set on the intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and gives it the latest
        // intent's extras. FLAG_IMMUTABLE is needed on API 31 and above.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentText(message)
                .setSubText(timeStamp)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static void clearNotifications(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only NOTIFICATION_ID.
        manager.cancelAll();
    }
}
