package com.melnelia.utils;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * A message for the user from a failed request: the server's own "msg" where it sent one.
 */
public class SKVolleyErrorHelper {

    public static String getMessage(VolleyError error, Context context) {
        if (error instanceof TimeoutError) {
            return "The server is taking too long to answer. Please try again.";
        }
        if (error instanceof NoConnectionError || error instanceof NetworkError) {
            return "No internet connection. Please check your network.";
        }
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject body = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                if (body.has("msg")) {
                    return body.getString("msg");
                }
            } catch (Exception e) {
                // not a JSON answer: the general message below
            }
        }
        return "Something went wrong. Please try again.";
    }
}
