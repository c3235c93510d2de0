package com.melnelia;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * The app's Application (the manifest's android:name): the process-wide instance and context,
 * and the analytics hooks every screen calls, which write to the log.
 */
public class MVBApplication extends Application {

    public static final String TAG = "MVBApplication";

    private static MVBApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized MVBApplication getInstance() {
        return mInstance;
    }

    public static Context getAppContext() {
        return mInstance.getApplicationContext();
    }

    public void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }

    public void trackException(Exception e) {
        Log.e(TAG, "exception", e);
    }
}
