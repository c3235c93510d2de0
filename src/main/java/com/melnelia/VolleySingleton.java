/*
 * Lazily builds one shared Volley request queue and returns it to every caller.
 */
package com.melnelia;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * One Volley request queue for the whole app.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        // The application context keeps the queue from holding on to whichever Activity asked for
        // it first.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Synchronized so two first calls cannot build two queues; once the queue exists, later
     * context arguments are ignored.
     */
    public static synchronized VolleySingleton getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new VolleySingleton(context);
        }
        return mInstance;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }
}
