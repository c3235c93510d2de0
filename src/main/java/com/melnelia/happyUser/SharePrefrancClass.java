/*
 * Reads and writes string values in one private preferences file named by PREF_NAME.
 */
package com.melnelia.happyUser;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string settings (user_type, plan_name, plan_validity, TOOLBAR_TIMER). A key never saved
 * reads as "", never null.
 */
public class SharePrefrancClass {

    private static final String PREF_NAME = "SharePrefrancClass";
    private SharedPreferences mPreferences;

    private SharePrefrancClass(Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but every wrapper opens the same file, so they all see the
     * same values.
     */
    public static SharePrefrancClass getInstance(Context context) {
        return new SharePrefrancClass(context);
    }

    public void savePref(String key, String value) {
        // commit writes synchronously on the calling thread.
        mPreferences.edit().putString(key, value).commit();
    }

    public String getPref(String key) {
        return mPreferences.getString(key, "");
    }
}
