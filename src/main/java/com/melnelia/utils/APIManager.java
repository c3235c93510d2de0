package com.melnelia.utils;

import android.content.Context;

import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.melnelia.VolleySingleton;
import com.melnelia.mvb.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Posts a JSON body with Volley and hands back the answer's "response" made into the given model
 * with Gson: a list of models for an array, one model for an object, with the answer's "msg", to
 * onSuccess(Object, String). A successful answer without a "response" goes to onSuccess(Object) as
 * it came; a failed one gives its "msg" to onError, as does a network error its message.
 */
public class APIManager {

    public interface APIManagerInterface {
        void onSuccess(Object result);

        void onSuccess(Object result, String msg);

        void onError(String error);
    }

    public void postAPI(String url, JSONObject body, Context context, Class<?> model, APIManagerInterface callback) {
        post(url, body, model, context, callback);
    }

    public void postJSONArrayAPI(String url, JSONObject body, Class<?> model, Context context, APIManagerInterface callback) {
        post(url, body, model, context, callback);
    }

    private void post(String url, JSONObject body, Class<?> model, Context context, APIManagerInterface callback) {
        JsonObjectRequest request = new JsonObjectRequest(url, body, answer -> {
            if (!Utility.booleanFromString(answer.optString("success"))) {
                callback.onError(answer.optString("msg"));
                return;
            }
            Object response = answer.opt("response");
            Gson gson = new Gson();
            if (response instanceof JSONArray) {
                JSONArray array = (JSONArray) response;
                ArrayList<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    list.add(gson.fromJson(array.opt(i).toString(), model));
                }
                callback.onSuccess(list, answer.optString("msg"));
            } else if (response instanceof JSONObject) {
                callback.onSuccess(gson.fromJson(response.toString(), model), answer.optString("msg"));
            } else {
                callback.onSuccess(answer);
            }
        }, error -> callback.onError(SKVolleyErrorHelper.getMessage(error, context)));
        request.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }
}
