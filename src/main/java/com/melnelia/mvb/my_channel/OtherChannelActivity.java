/*
 * Displays a channel picked by the launching intent and pages through its videos, fetched from a
 * remote JSON API with Volley. onCreate fills the balance, builds the views in initVIew and calls
 * getChannelInfo. On success that runs setChannelDetails, which fills the header, resets paging
 * and loads page 0 through getMyChannelList. Further pages load when the ScrollView reaches its
 * bottom, gated by callWebService, mIsEndOfVideo and the position the adapter last reported
 * through listReachedTheEnd. Pull to refresh and a set upload flag in onResume rerun the whole
 * header-then-page-0 chain. Adapter callbacks in didSelectItem share, edit or delete a video, and
 * a delete also reloads page 0.
 */
package com.melnelia.mvb.my_channel;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.MyChannelEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.ViewMultipleImagesActivity;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, search-text listener and adapter callback target, so
 * onRefresh, the onQueryText methods, listReachedTheEnd and didSelectItem are called by those
 * components rather than from this class.
 */
public class OtherChannelActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, MyChannelAdapter.MyChannelInteractionListner {

    private static final String TAG = "OtherChannelActivity";
    /**
     * One Volley queue, created in initVIew and shared by all three requests. It must exist before
     * getChannelInfo runs, which is why onCreate calls initVIew first. onDestroy stops it.
     */
    private RequestQueue queue;
    private RecyclerView recyclerView;
    private MyChannelAdapter adapter;
    private RelativeLayout rl_main_channel;
    private ImageView iv_channel_pic;
    private TextView tv_channel_name, tv_channel_description, tv_channel_created, tv_channel_detail_description;
    private File destination;
    /**
     * Records whether the MVB folder exists on external storage after initVIew tried to create it;
     * here it is only printed.
     */
    private boolean isDirPresent = false;
    private TextView id_text_view, id_text_likes, id_text_dislikes, id_text_subscribe;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ScrollView sv_my_channel;
    private UserEntity user;
    private TextView mTvAccountBalance;

    /**
     * True while a pull to refresh is running, so getChannelInfo drives the swipe spinner instead
     * of a blocking dialog; the response and error handlers of that request set it back to false.
     */
    private boolean isScroll = false;

    //Channel Items
    private String mChannelPic = "";
    /**
     * These channel fields, including mChannelPic above, are copied from the channel record in
     * setChannelDetails; mChannelID is the one sent as channel_id with the video list and delete
     * requests.
     */
    private String mChannelName = "";
    private String mChannelDesc = "";
    private String mChannelID = "";
    private String mUserID = "";

    //Video List
    private int mPageSize = 15;
    /**
     * Zero-based index of the page being loaded or last loaded. With mPageSize 15, page 2 asks for
     * start_index 30 and end_index 45. scrollList advances it before requesting, and a successful
     * response writes the requested index back.
     */
    private int mCurrentPageCounter = 0;

    /**
     * Last position the adapter reported through listReachedTheEnd; while it is still 0 the scroll
     * listener never asks for another page.
     */
    private int itemPosition = 0;
    /**
     * Set when a page returns fewer than mPageSize items; scrollList then stops paging until
     * setChannelDetails, onRefresh or a successful delete clears it.
     */
    private boolean mIsEndOfVideo = false;

    /**
     * List handed to the adapter; a page 0 response clears it and later pages append to it, each
     * followed by notifyDataSetChanged.
     */
    private ArrayList<TalkiesEntity> myChannelItems = new ArrayList<>();
    private ImageView iv_channel_photo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_channel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        LinearLayout coinInfo = (LinearLayout) findViewById(R.id.coinInfo);
        // INVISIBLE hides the coin block but keeps its space in the toolbar layout.
        coinInfo.setVisibility(View.INVISIBLE);

        TextView text = (TextView) findViewById(R.id.text);
        // A missing extra gives null here rather than an exception, so the "Channel" fallback
        // applies only when the lookup itself throws.
        try {
            text.setText(getIntent().getStringExtra("ChannelName"));
        } catch (Exception e) {
            e.printStackTrace();
            text.setText("Channel");
        }

        try {
            // Owner of the channel shown; it is sent as user_id to getChannel only, not to the
            // video list or delete requests.
            mUserID = getIntent().getStringExtra("UserID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Order matters: populateUserDataView needs mTvAccountBalance found above, and
        // getChannelInfo needs the queue and views that initVIew creates.
        populateUserDataView();
        initVIew();
        getChannelInfo();
    }

    private void initVIew() {

        queue = Volley.newRequestQueue(this);

        rl_main_channel = (RelativeLayout) findViewById(R.id.rl_main_channel);
        iv_channel_pic = (ImageView) findViewById(R.id.iv_channel_pic);
        tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
        tv_channel_description = (TextView) findViewById(R.id.tv_channel_description);
        tv_channel_detail_description = (TextView) findViewById(R.id.tv_channel_detail_description);
        tv_channel_created = (TextView) findViewById(R.id.tv_channel_created);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The adapter is not attached here; it is set on recyclerView only when a page 0 response
        // succeeds.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MyChannelAdapter(this, R.layout.my_channel_item_list, myChannelItems);
        // Registering this activity routes the adapter's end-of-list and item-action callbacks to
        // listReachedTheEnd and didSelectItem.
        adapter.setMyChannelInteractionListner(this);

        sv_my_channel = (ScrollView) findViewById(R.id.sv_my_channel);
        id_text_view = (TextView) findViewById(R.id.id_text_view);
        id_text_likes = (TextView) findViewById(R.id.id_text_likes);
        id_text_dislikes = (TextView) findViewById(R.id.id_text_dislikes);
        id_text_subscribe = (TextView) findViewById(R.id.id_text_subscribe);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        // A swipe-down gesture calls onRefresh.
        mSwipeRefreshLayout.setOnRefreshListener(this);

        rl_main_channel.setVisibility(View.VISIBLE);

        try {
            // Tries to create the MVB folder under the external storage root; any exception is
            // only logged, so the screen still opens.
            isDirPresent = createDirIfNotExists("MVB/");
            System.out.println("isDirPresent = " + isDirPresent);

        } catch (Exception e) {
            System.out.println("Get Exception while making directory.");
        }

        // Paging trigger: on each scroll change it checks whether the bottom of the ScrollView's
        // first child lies within the visible window. Example: child bottom 2000, view height 800
        // and scrollY 1200 give 2000 <= 2000, so the bottom counts as reached.
        sv_my_channel.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (sv_my_channel != null) {
                    if (sv_my_channel.getChildAt(0).getBottom() <= sv_my_channel.getHeight() + sv_my_channel.getScrollY()) {
                        //reach bottom
                        if (!callWebService) {
                            if (itemPosition != 0) {
                                scrollList(itemPosition);
                            }
                        }
                    }

                }
            }
        });
    }


    /**
     * The image list goes through the static SKConstants.viewMultipleImages rather than the
     * intent, so it must be set before the activity starts; the viewer opens at index 0 with "No"
     * for MenuVisible.
     */
    private void navigateToViewImages(String path) {
        ArrayList<String> images = new ArrayList<>();
        images.add(path);

        SKConstants.viewMultipleImages = images;
        Intent navigationIntent = new Intent(OtherChannelActivity.this, ViewMultipleImagesActivity.class);
        navigationIntent.putExtra("position", 0);
        navigationIntent.putExtra("MenuVisible", "No");
        startActivity(navigationIntent);
    }

    /**
     * mkdir creates only the last path segment, so this depends on the external storage root
     * existing. The return value is an existence check after the attempt, so it is also true when
     * the folder was already there.
     */
    public static boolean createDirIfNotExists(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.exists();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches the header and page 0 when the shared upload flag is set; the flag is not
        // cleared here, so every resume refetches while it stays set.
        if (SKConstants.isChannelVideoUploaded)
            getChannelInfo();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so queued requests are not sent after the
        // activity is gone.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    private void populateUserDataView() {
        user = UserEntity.getInstance();

        // The balance string is parsed as a float, then formatted. A null user, a null balance or
        // a non-numeric balance throws; the exception is swallowed and the title keeps its layout
        // text.
        try {
            if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
                mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
            } else {
                mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fetches the channel header for mUserID. Progress is shown by the swipe spinner during a
     * refresh, otherwise by a non-cancelable dialog.
     */
    private void getChannelInfo() {

        String url = "https://backend.example/mvb/mvbServicesApi/api.php?request=getChannel";

        Log.e("SWAPPROF", "URL = " + url);

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Fetching channel details...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);


        if (isScroll)
            mSwipeRefreshLayout.setRefreshing(true);
        else
            dialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        // This user_id is the intent's user, while getMyChannelList and deleteChannelVideos send
        // the logged-in user's ID.
        params.put("user_id", mUserID);

        Log.e("SWAPPROF","user_id = "   + new UserEntity(OtherChannelActivity.this).getUserID());
        Log.e("SWAPPROF","params = "   + new JSONObject(params));
        final JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, new JSONObject(params), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Result handling
                        try {

                            // The indicator opened above is closed before parsing, so a
                            // JSONException below cannot leave it spinning.
                            if (isScroll) {
                                isScroll = false;
                                mSwipeRefreshLayout.setRefreshing(false);
                            } else {
                                dialog.cancel();
                            }

                            // The success field is read as text and converted by
                            // Utility.booleanFromString; only the first element of the response
                            // array is used as the channel record.
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                JSONArray jsonArray = response.getJSONArray("response");

                                Log.e("SWAPPROF", "response = "   + response);

                                MyChannelEntity myChannel = new MyChannelEntity(jsonArray.getJSONObject(0));

                                // setChannelDetails carries the chain on by loading the first
                                // video page.
                                setChannelDetails(myChannel);
                            } else {
                                if (isScroll) {
                                    isScroll = false;
                                    mSwipeRefreshLayout.setRefreshing(true);
                                } else {
                                    String message = response.get("msg").toString();
                                    dialog.setMessage(message);
                                    hideDialog(dialog, 3000);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Timeouts get a fixed, friendlier text; any other error passes on
                        // Volley's own message.
                        String message = error.getClass().equals(TimeoutError.class) ? "Oops. The request timed out. Please try again or try after some time!" : error.getMessage();

                        if (isScroll) {
                            isScroll = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            // The dialog has not been cancelled on this path, so it shows the
                            // error text and closes 3000 ms later.
                            dialog.setMessage(message);
                            hideDialog(dialog, 3000);
                        }
                    }

                });

        // All three requests in this class use the same SKVolley retry policy.
        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));

        // Add the request to the RequestQueue.
        queue.add(jsObjRequest);
    }

    /**
     * The Handler is created on the calling thread, the main thread here, so cancel runs on the UI
     * thread after time milliseconds; 3000 gives three seconds.
     */
    private void hideDialog(final ProgressDialog dialog, int time) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        }, time);
    }

    /**
     * Fills the header from the record, then resets paging and loads page 0. Any exception skips
     * the remaining steps, including the video load, but keeps the header visible.
     */
    private void setChannelDetails(final MyChannelEntity myChannel) {
        try {
            rl_main_channel.setVisibility(View.VISIBLE);

            // The image and its full-screen click handler are set only for a non-blank URL;
            // otherwise the layout's image stays and no listener is attached.
            if (!myChannel.mChannelPic.trim().equalsIgnoreCase("")) {
                Picasso.with(this)
                        .load(myChannel.mChannelPic.trim()).placeholder(R.drawable.default_profile)
                        .into(iv_channel_pic);

                iv_channel_pic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToViewImages(myChannel.mChannelPic.trim());
                    }
                });
            }

            String channelName = myChannel.mChannelName.trim();
            String channelDescription = myChannel.mChannelDesc.trim();
            String dateStarted = myChannel.mDateStarted.trim();

            // Blank fields fall back to placeholder texts; non-blank values are shown as received,
            // untrimmed.
            if (channelName.trim().equalsIgnoreCase("")) {
                tv_channel_name.setText("Channel Name");
            } else {
                tv_channel_name.setText(myChannel.mChannelName);
            }

            if (channelDescription.trim().equalsIgnoreCase("")) {
                tv_channel_description.setText("Description");
                tv_channel_detail_description.setText("Description");
            } else {
                tv_channel_description.setText(myChannel.mChannelDesc);
                tv_channel_detail_description.setText(myChannel.mChannelDesc);

                // Tapping swaps the short and detailed description views. These toggle listeners
                // are attached only when a real description exists.
                tv_channel_description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_channel_description.setVisibility(View.GONE);
                        tv_channel_detail_description.setVisibility(View.VISIBLE);
                    }
                });

                tv_channel_detail_description.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        tv_channel_description.setVisibility(View.VISIBLE);
                        tv_channel_detail_description.setVisibility(View.GONE);
                    }
                });
            }

            if (dateStarted.trim().equalsIgnoreCase("")) {
                tv_channel_created.setText("Started on : -");
            } else {
                tv_channel_created.setText("Started on : " + myChannel.mDateStarted);
            }

            // The four counts are shown exactly as the record holds them.
            id_text_view.setText(myChannel.mTviews);
            id_text_likes.setText(myChannel.mTLikes);
            id_text_dislikes.setText(myChannel.mTDislikes);
            id_text_subscribe.setText(myChannel.mTsubscriber);

            // mChannelID must be set here before getMyChannelList below, because that request
            // sends it as channel_id.
            mChannelPic = myChannel.mChannelPic;
            mChannelName = myChannel.mChannelName;
            mChannelDesc = myChannel.mChannelDesc;
            mChannelID = myChannel.mChannelId;

            // Resetting paging rebuilds the list from page 0, and a successful page 0 response
            // clears the old items.
            mCurrentPageCounter = 0;
            mIsEndOfVideo = false;
            getMyChannelList(mCurrentPageCounter);
        } catch (Exception e) {
            e.printStackTrace();
            rl_main_channel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both actions are hidden on this screen; the search view is still wired, so its listeners
        // are in place if it is ever shown.
        getMenuInflater().inflate(R.menu.menu_video_search, menu);

        final MenuItem action_video = menu.findItem(R.id.action_video);
        action_video.setVisible(false);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(false);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menuItem);
        searchView.setOnQueryTextListener(this);

        try {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            // Swap the search field's cursor drawable via reflection
            AutoCompleteTextView search_text = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            // Reflection writes TextView's private cursor resource field to swap the cursor
            // drawable. If the field is missing or cannot be written, the exception is caught and
            // the default cursor stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(search_text, R.drawable.color_cursor);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Keeps the video action hidden whether search is opened or closed.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_video.setVisible(false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                action_video.setVisible(false);
                // Returning false lets SearchView do its default close handling.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar up arrow closes the activity, the same as back.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of calling super, so back always ends this activity.
        finish();
    }

    @Override
    public void onRefresh() {
        // Marks a refresh so getChannelInfo uses the spinner, and clears the end flag; the page
        // counter is reset later, when setChannelDetails runs.
        isScroll = true;
        mIsEndOfVideo = false;

        getChannelInfo();
    }


    /**
     * Paging gate read by the scroll listener. It is set true when any page request starts and set
     * false only after a full page arrives. So it stays true after the last short page, and after
     * a failed request until a retry succeeds.
     */
    private boolean callWebService = false;

    /**
     * Loads one page of channel videos. The window is start = page * mPageSize and end = start +
     * mPageSize, so page 0 asks for 0 to 15 and page 1 for 15 to 30. Only page 0 shows the
     * blocking dialog.
     */
    private void getMyChannelList(final int pageIndex) {
        callWebService = true;
        MVBApplication.getInstance().trackEvent("Video Category", "View", "MyChannel");

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Fetching channel videos...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);

        if (pageIndex == 0)
            dialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        // This user_id is the logged-in user's ID, not mUserID.
        params.put("user_id", new UserEntity(this).getUserID());
        params.put("channel_id", mChannelID);
        params.put("start_index", "" + (pageIndex * mPageSize));
        params.put("end_index", "" + ((pageIndex * mPageSize) + mPageSize));

        String url = "https://backend.example/mvb/mvbServicesApi/api.php?request=getchannelVideos";

        Log.e("SWAPDEAL", "URL = " + url);
        Log.e("SWAPDEAL", "param = " + new JSONObject(params));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, new JSONObject(params), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Both indicators are closed on any response before parsing, and the list
                        // is made visible.
                        dialog.cancel();
                        mSwipeRefreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.VISIBLE);
                        try {
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                // Result handling
                                try {
                                    JSONArray jsonArray = (JSONArray) response.get("response");
                                    ArrayList<TalkiesEntity> channelItems = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        TalkiesEntity talkies = new TalkiesEntity(jsonObject);
                                        channelItems.add(talkies);
                                    }

                                    // Records the page actually received. On page 0 the old items
                                    // are dropped and the adapter attached, so a refresh replaces
                                    // the list instead of appending to it.
                                    mCurrentPageCounter = pageIndex;
                                    if (mCurrentPageCounter == 0) {
                                        myChannelItems.clear();
                                        recyclerView.setAdapter(adapter);
                                    }

                                    // A page shorter than mPageSize marks the last page.
                                    // callWebService stays true after it, so the scroll listener
                                    // never asks for another page until mIsEndOfVideo is reset
                                    // and a new page 0 load completes. Only a full
                                    // page reopens paging.
                                    if (channelItems.size() < mPageSize) {
                                        mIsEndOfVideo = true;
                                        callWebService = true;
                                    } else {
                                        callWebService = false;
                                    }

                                    // Appending after the clear makes a page 0 response the whole
                                    // list.
                                    myChannelItems.addAll(channelItems);
                                    adapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Parse errors and a false success both offer a retry for the
                                    // same pageIndex.
                                    showVideoListRetry("Something went wrong!", pageIndex);
                                }
                            } else {
                                showVideoListRetry("Something went wrong!", pageIndex);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showVideoListRetry("Something went wrong!", pageIndex);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                        dialog.cancel();
                        // After a request error both indicators close and a retry is offered.
                        // callWebService stays true, so scrolling fetches nothing more until the
                        // retry succeeds.
                        mSwipeRefreshLayout.setRefreshing(false);

                        if (error instanceof VolleyError) {
                            showVideoListRetry("No internet connection!", pageIndex);
                        }
                    }

                });

        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));

        // Add the request to the RequestQueue.
        queue.add(jsObjRequest);
    }

    /**
     * An indefinite Snackbar anchored to rl_main_channel stays up until dismissed or until RETRY
     * is tapped, which reissues the request for the same page. Errors while building the Snackbar
     * are only logged.
     */
    private void showVideoListRetry(String message, final int pageIndex) {
        try {
            Snackbar
                    .make(rl_main_channel, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getMyChannelList(pageIndex);
                        }
                    }).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by the scroll listener. The counter is advanced before the request: after a full page
     * 0 it becomes 1 and asks for 15 to 30. If that request fails, the counter stays at 1 and
     * RETRY reloads page 1.
     */
    public void scrollList(int index) {
        Log.v(TAG, "channelListReachedTheEnd: " + index);

        if (mIsEndOfVideo) {
            Log.v(TAG, "Reached end of videos");
        } else {
            int current = mCurrentPageCounter + 1;
            mCurrentPageCounter = current;

            getMyChannelList(mCurrentPageCounter);
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + current);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Both query callbacks return false, so the SearchView keeps its default handling and this
        // screen filters nothing.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void listReachedTheEnd(int position) {
        // Only stores the position; loading is started by the scroll listener, not here.
        itemPosition = position;
        Log.e("SWAPSCROLL", "itemPosition = "   + itemPosition);
    }


    private void deleteAlertDialog(final TalkiesEntity entity) {
        // Html.fromHtml shows the video title in bold. YES runs the delete; NO has no listener and
        // only dismisses the dialog.
        new AlertDialog.Builder(OtherChannelActivity.this)
                .setMessage(Html.fromHtml("<font>Are you sure you want to delete <b>" + entity.filmtitle + "</b> video?</font>"))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteChannelVideos(entity);
                    }
                })
                .setNegativeButton("NO", null)
                .show();
    }

    /**
     * Deletes one video, sending the logged-in user's ID, mChannelID and the video's filmId. On
     * success the list is rebuilt from page 0, so the removed item disappears and paging restarts.
     */
    private void deleteChannelVideos(final TalkiesEntity entity) {
        MVBApplication.getInstance().trackEvent("Video Category", "View", "MyChannel");

        final ProgressDialog dialog = new ProgressDialog(OtherChannelActivity.this);
        dialog.setMessage("Deleting your channel video...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", new UserEntity(OtherChannelActivity.this).getUserID());
        params.put("channel_id", mChannelID);
        params.put("vdo_id", entity.filmId);

        String url = "https://backend.example/mvb/mvbServicesApi/api.php?request=deleteChannelVideos";

        Log.e("SWAPVID", "URL = " + url);
        Log.e("SWAPVID", "param = " + new JSONObject(params));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (url, new JSONObject(params), new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is closed first on every response, so a parse failure below
                        // cannot leave it open.
                        dialog.cancel();

                        try {
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                mCurrentPageCounter = 0;
                                mIsEndOfVideo = false;
                                getMyChannelList(mCurrentPageCounter);
                            } else {
                                try {
                                    // RETRY reruns the whole delete for the same entity without
                                    // asking for confirmation again.
                                    Snackbar
                                            .make(rl_main_channel, "Something went wrong!", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("RETRY", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    deleteChannelVideos(entity);
                                                }
                                            }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                        dialog.cancel();

                        if (error instanceof VolleyError) {
                            try {
                                // Request errors offer the same retry, with a different message.
                                Snackbar
                                        .make(rl_main_channel, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("RETRY", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                deleteChannelVideos(entity);
                                            }
                                        }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });

        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));

        // Add the request to the RequestQueue.
        queue.add(jsObjRequest);
    }

    @Override
    public void didSelectItem(final TalkiesEntity entity, int position, String selectedItemAction) {
        try {
            // The action string is matched ignoring case, and any other value is ignored. Share
            // sends the title as subject and mDiplink as body through a chooser.
            if (selectedItemAction.equalsIgnoreCase("share")) {
                String shareSubject = entity.filmtitle;
                String shareBodyText = entity.mDiplink;

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                startActivity(Intent.createChooser(sharingIntent, "Share via!"));
            } else if (selectedItemAction.equalsIgnoreCase("edit")) {
                //Navigate to Update Screen

                Intent intent = new Intent(OtherChannelActivity.this, UploadChannelVideoActivity.class);
                // Edit opens the upload screen in update mode, prefilled with the video's current
                // fields and ID.
                intent.putExtra("Source", "Update");
                intent.putExtra("Image", entity.filmimg);
                intent.putExtra("Duration", entity.duration);
                intent.putExtra("Title", entity.filmtitle);
                intent.putExtra("Detail", entity.filmdetail);
                intent.putExtra("Keyword", entity.mKeyword);
                intent.putExtra("Vdo_ID", entity.filmId);
                startActivity(intent);
            } else if (selectedItemAction.equalsIgnoreCase("delete")) {
                //Delete Video
                deleteAlertDialog(entity);
            }
        } catch (Exception e) {
            // Any exception while building or launching these intents is only logged.
            e.printStackTrace();
        }
    }
}
