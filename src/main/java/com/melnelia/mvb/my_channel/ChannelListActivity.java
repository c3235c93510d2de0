/*
 * Shows the signed-in user's subscribed channels in a list. onCreate sets up the toolbar and the
 * list, then getMyChannelList sends the user id as a JSON body through Volley. The response
 * handler refills myChannelItems, which the adapter holds by reference, and switches between the
 * list and a blank placeholder layout. Whenever a response fails, is unsuccessful or cannot be
 * parsed, the items already loaded stay on screen. A network error also shows a snackbar whose
 * retry action reissues the same request.
 */
package com.melnelia.mvb.my_channel;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.ChannelListEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.utils.SKVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListActivity extends AppCompatActivity{

    /**
     * Created in onCreate and stopped in onDestroy; the first fetch and every retry are queued
     * here.
     */
    private RequestQueue queue;

    private RecyclerView recyclerView;
    private ChannelListAdapter adapter;
    /**
     * Shared with the adapter. It is cleared and refilled in place, so the adapter sees new rows
     * without being rebuilt.
     */
    private ArrayList<ChannelListEntity> myChannelItems = new ArrayList<>();
    private RelativeLayout rl_blank_layout, rl_main;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_list);

        queue = Volley.newRequestQueue(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout llCoinInfo = (LinearLayout) findViewById(R.id.coinInfo);
        // INVISIBLE rather than GONE keeps the coin info's space in the toolbar layout.
        llCoinInfo.setVisibility(View.INVISIBLE);

        TextView tvTitle = (TextView) findViewById(R.id.text);
        tvTitle.setText(getString(R.string.subscribed_channels));

        rl_main = findViewById(R.id.rl_main);
        rl_blank_layout = findViewById(R.id.rl_blank_layout);
        // The placeholder stays hidden until a response decides whether there is anything to show.
        rl_blank_layout.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is not attached here; it is attached only when a successful response
        // contains at least one channel.
        adapter = new ChannelListAdapter(this, R.layout.channel_list_layout, myChannelItems);
        getMyChannelList();
    }

    /**
     * Called from onCreate and from the snackbar's retry action, so each retry shows a new dialog
     * and queues a new request. Because a JSON body is passed, Volley sends this request as a
     * POST.
     */
    private void getMyChannelList(){

        MVBApplication.getInstance().trackEvent("subscribeChannelList","View", "MyChannel");

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Fetching subscribed channels...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        // The dialog cannot be dismissed by the user; only the success or error listener closes
        // it.
        dialog.show();

        final Map<String, String> map = new HashMap<>();
        UserEntity userEntity = new UserEntity(ChannelListActivity.this);
        map.put("user_id", userEntity.getUserID());

        String REQUEST_URL = "https://mvb-api.example/mvb/mvbServicesApi/api.php?request=subscribeChannelList";
        Log.e("SWAPLOG", "URL = " + REQUEST_URL);
        Log.e("SWAPLOG", "param = " + new JSONObject(map));

        JsonObjectRequest request = new JsonObjectRequest(REQUEST_URL,
                new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                dialog.cancel();

                recyclerView.setVisibility(View.VISIBLE);

                JSONObject jObj = response;
                try {
                    // The "success" value is read as text and interpreted by
                    // Utility.booleanFromString. A missing key makes get throw JSONException,
                    // which is handled by the catch below.
                    if (Utility.booleanFromString(jObj.get("success").toString())) {
                        JSONArray jArray = (JSONArray) jObj.get("response");
                        // Items are collected in a temporary list first, so a parse failure
                        // partway through leaves myChannelItems untouched.
                        ArrayList<ChannelListEntity> channelListItems = new ArrayList<>();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject item = jArray.getJSONObject(i);
                            channelListItems.add(new ChannelListEntity(item));
                        }
                        // An empty result shows the placeholder but does not clear myChannelItems.
                        // For example, if three channels were loaded earlier and zero come back
                        // now, the blank layout is shown while the list still holds the three.
                        if (channelListItems.size() > 0){
                            rl_blank_layout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            myChannelItems.clear();
                            myChannelItems.addAll(channelListItems);
                            // setAdapter runs on every non-empty result and is followed by
                            // notifyDataSetChanged, so the list always reflects the refilled data.
                            recyclerView.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }else {
                            rl_blank_layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }else {
                        // An unsuccessful reply keeps showing whatever was loaded before, or the
                        // placeholder if nothing was.
                        if (myChannelItems.size() > 0){
                            rl_blank_layout.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else {
                            rl_blank_layout.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error, the view uses the same fallback as an unsuccessful reply.
                    if (myChannelItems.size() > 0){
                        rl_blank_layout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }else {
                        rl_blank_layout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                dialog.cancel();

                // A network error uses the same fallback, so rows already on screen stay visible.
                if (myChannelItems.size() > 0){
                    rl_blank_layout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }else {
                    rl_blank_layout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }

                // This check holds for any non-null error, so every failure shows the connection
                // message.
                if(error instanceof VolleyError){
                    try {
                        // An indefinite snackbar stays until it is dismissed or its action is
                        // used. RETRY calls getMyChannelList again.
                        Snackbar.make(rl_main, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                            .setAction("RETRY", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getMyChannelList();
                                }
                            }).show();

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // The retry policy is set before the request is queued so that it applies to this request.
        request.setRetryPolicy(SKVolley.getRetryPolicy(60,1));
        queue.add(request);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow, enabled in onCreate, closes the screen.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Calls finish directly instead of the default back handling.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers so no further requests from this screen are processed once
        // it is destroyed.
        queue.stop();
        super.onDestroy();
    }
}
