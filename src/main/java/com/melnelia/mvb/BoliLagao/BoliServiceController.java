/*
 * Fetches one page of video entries for a category from the web service and keeps the results in
 * boliList. It also records the last page loaded and whether the list has ended. getVideo shows a
 * blocking progress dialog and builds a JSON body from the user id, category, page bounds and the
 * common headers. It posts that body through a Volley queue that is created lazily and then
 * reused. On a successful response, each array item becomes a BoliEntity; page 0 replaces the list
 * and later pages are appended. Failures show an alert, but only while the weakly held context
 * still exists.
 */
package com.melnelia.mvb.BoliLagao;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.BoliEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.utils.SKAlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoliServiceController {

    /**
     * Default page size; the constructor always overwrites it with the caller's value.
     */
    int mPageSize = 15;
    /**
     * Index of the last page that parsed completely; it is not changed when a request or its
     * parsing fails.
     */
    int mCurrentPageCounter = 0;
    boolean mIsEndOfBolis = false;
    /**
     * Entries collected across all pages loaded so far, in server order.
     */
    ArrayList<BoliEntity> boliList;
    /**
     * Held weakly so that a pending request does not keep the screen's context alive; each use
     * fetches it again.
     */
    WeakReference<Context> mContextRef;

    public BoliServiceController(Context context, int pageSize) {
        mContextRef = new WeakReference<>(context);
        mPageSize = pageSize;
        boliList = new ArrayList<BoliEntity>();
    }

    RequestQueue queue;

    private void getVideo(final String category, final int pageIndex) {
        MVBApplication.getInstance().trackEvent("Video Category", "View", category);

        Context context = mContextRef.get();
        final ProgressDialog dialog;
        dialog = new ProgressDialog(context);
        dialog.setMessage("Fetching videos...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        HashMap params = new HashMap();
        params.put("user_id", UserEntity.getInstance().user_id);
        params.put("category", category);
        // Bounds are sent as strings; for example, page size 15 and pageIndex 2 give start_index
        // "30" and end_index "45".
        params.put("start_index", "" + (mPageSize * pageIndex));
        params.put("end_index", "" + ((mPageSize * pageIndex) + mPageSize));

        Log.v("HomeActivity", "Getting videos from: " + params.get("start_index") + " to: " + params.get("end_index"));

        // The common headers go into the same map as the parameters and travel in the JSON body;
        // any header with the same key as a parameter replaces that parameter.
        params.putAll(WebInterface.getCommonHeaders());

        // Volley's constructor without an explicit method sends a POST when the body is non-null,
        // which it always is here.
        JsonObjectRequest jObjectRequest = new JsonObjectRequest(
                "https://mvb-api.example/mvb/mvbServicesApi/api.php?request=videoList",
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dialog.dismiss();

                            // A missing "success" key throws JSONException, which goes to the
                            // generic alert below.
                            if (Utility.booleanFromString(response.get("success").toString())) //if true... collect the bolis
                            {
                                // Items are parsed into a local list first, so a malformed element
                                // stops parsing before boliList or the counters are touched.
                                JSONArray boliArray = (JSONArray) response.get("response");
                                ArrayList<BoliEntity> bolis = new ArrayList<BoliEntity>();

                                for (int i = 0; i < boliArray.length(); i++) {
                                    JSONObject boli = boliArray.getJSONObject(i);
                                    bolis.add(new BoliEntity(boli));
                                }

                                // The page counter is updated only after every item on the page
                                // has parsed.
                                mCurrentPageCounter = pageIndex;

                                // Page 0 is a fresh load, so the old entries are dropped before
                                // the new ones are added, and the list is replaced rather than
                                // extended.
                                if (mCurrentPageCounter == 0) {
                                    boliList.clear();
                                    mIsEndOfBolis = false;
                                }

                                // A short page (fewer than mPageSize items, including zero) marks
                                // the end. Reloading page 0 sets the flag back to false.
                                if (bolis.size() < mPageSize) {
                                    mIsEndOfBolis = true;
                                }

                                boliList.addAll(bolis);
                            } else
                            {
                                // The server's "msg" text is shown; if that key is absent, the
                                // JSONException path shows the generic message instead.
                                String msgText = response.get("msg").toString();
                                dialog.hide();
                                Context context = mContextRef.get();
                                if (context != null) {
                                    SKAlertDialog.showAlert(context, msgText, "OK");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Context context = mContextRef.get();
                            if (context != null) {
                                SKAlertDialog.showAlert(context, context.getResources().getString(R.string.message_oops), "OK");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                        dialog.dismiss();
                        Context context = mContextRef.get();
                        SKAlertDialog.showAlert(context, context.getResources().getString(R.string.message_oops), "OK");
                    }
                }
        );
        // The queue is built from the application context, so it does not hold the screen, and
        // later calls reuse it.
        if (queue == null) {
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }
        queue.add(jObjectRequest);
    }
}
