/*
 * Shows a paged list of videos in a RecyclerView, loading pages of 15 from a web service through a
 * Volley queue created with the view. onResume requests the current page, and the adapter's
 * end-of-list callback asks for the next page until a short page sets mIsEndOfVideos. Selecting an
 * item either opens VideoPlayerActivity or, for a premium video when the stored user type is
 * "normal", shows a membership dialog instead. When the player reports completion for an activated
 * user, a credit request marks the video viewed and adds its amount to the balance shown by
 * HomeActivity; closing the player just clears the selection.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Entities.VideoEntity;
import com.melnelia.mvb.HomeActivity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.VideoPlayerActivity;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.mvb.drawer.drawer_menu_adapter.NewLaunchesAdapter;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKVolley;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives selection and end-of-list events from the adapter, and completion and close events from
 * the video player.
 */
public class NewLaunchesFragment extends Fragment implements NewLaunchesAdapter.VideoListNewLaunchesListner, VideoPlayerActivity.VideoPlayerListener {


    private RelativeLayout linear;
    RequestQueue queue;
    private AVLoadingIndicatorView progressBar;

    private static final String TAG = "NewLaunchesFragment";

    private RecyclerView mRecyclerView;
    private NewLaunchesAdapter mEnterListAdapter;
    int mLayoutResourceId;
    /**
     * When true, page requests send mSelectedTalkiesCategory instead of the category passed to
     * getVideoList.
     */
    boolean mIsTalkies = false;

    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so the adapter
     * keeps seeing the same instance.
     */
    ArrayList<VideoEntity> videos = new ArrayList<VideoEntity>();

    private VideoEntity mSelectedVideo;
    /**
     * Static handle to this fragment, set only after a player is started from didSelectItem and
     * reset to null in both player callbacks.
     */
    public static NewLaunchesFragment activityNewLaunches;
    /**
     * Set once a page returns fewer than mPageSize items; both listReachedTheEnd variants then
     * stop requesting.
     */
    boolean mIsEndOfVideos = false;
    /**
     * Zero-based index of the last page loaded; page n covers items n*mPageSize up to
     * n*mPageSize+mPageSize.
     */
    int mCurrentPageCounter = 0;
    int mPageSize = 15;
    private UserEntity user;
    String mSelectedTalkiesCategory = "All";
    String mCurrentTab = "New Launches";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_launches, container, false);
        // A new request queue per view; onDestroyView stops it, so requests are tied to the view's
        // lifetime.
        queue = Volley.newRequestQueue(getActivity());
        linear = (RelativeLayout) view.findViewById(R.id.linear);
        progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.material_design_ball_pulse_loader_progress);
        // user stays null unless the singleton exists and is activated.
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            user = UserEntity.getInstance();
        }
        mRecyclerView = (RecyclerView) view.findViewById(R.id.videoListView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is built here but attached to the RecyclerView only when page 0 arrives in
        // getVideoList.
        mEnterListAdapter = new NewLaunchesAdapter(getActivity(), R.layout.video_list_item, videos);
        mEnterListAdapter.setVideoListNewLaunchesListner(this);

        Log.d(TAG, "Calling from view mCurrentTab " + mCurrentTab + "mCurrentPageCounter " + mCurrentPageCounter);


        return view;
    }


    /**
     * Posts one page request and merges the result into videos; the spinner shows until a response
     * or error arrives.
     */
    private void getVideoList(final String category, final int pageCounter) {
        MVBApplication.getInstance().trackEvent("Video Category", "View", category);

        progressBar.setVisibility(View.VISIBLE);

        final String url = "https://videobank.example/mvb/mvbServicesApi/api.php?request=videoList";
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("user_id", new UserEntity(getActivity()).getUserID());
        params.put("category", mIsTalkies ? mSelectedTalkiesCategory : category);
        // For pageCounter 2 and mPageSize 15 this sends start_index 30 and end_index 45.
        params.put("start_index", "" + (mPageSize * (pageCounter)));
        params.put("end_index", "" + ((mPageSize * (pageCounter)) + mPageSize));

        Log.v("HomeActivity", "Getting videos from: " + params.get("start_index") + " to: " + params.get("end_index"));
        // The common header values go into the same map, so they are sent as JSON body fields, not
        // HTTP headers.
        params.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                try {
                    progressBar.setVisibility(View.GONE);
                    // Only a truthy "success" field is processed; otherwise the spinner hides and
                    // the list stays unchanged. A missing field throws JSONException, which is
                    // caught below.
                    if (Utility.booleanFromString(resp.get("success").toString())) {
                        JSONArray array = (JSONArray) resp.get("response");
                        ArrayList<VideoEntity> newVideos = new ArrayList<VideoEntity>();

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            VideoEntity videoEntity = new VideoEntity(obj);
                            newVideos.add(videoEntity);
                        }

                        // The page counter moves only after a successful response, so a failed
                        // request leaves the previous index for the next scroll.
                        mCurrentPageCounter = pageCounter;

                        // Page 0 replaces the list and attaches the adapter; later pages append to
                        // it.
                        if (mCurrentPageCounter == 0) {
                            videos.clear();
                            mRecyclerView.setAdapter(mEnterListAdapter);
                        }

                        // Example: a page of 15 items keeps paging open, while a page of 9 marks
                        // the end.
                        if (newVideos.size() < mPageSize)
                            mIsEndOfVideos = true;
                        videos.addAll(newVideos);


                        Log.d(TAG, "videos: " + videos);
                        Log.d(TAG, "newVideos " + newVideos);

                        mEnterListAdapter.notifyDataSetChanged();
                        // The account balance is read from the response but not shown on this screen.
                        String amount = resp.get("MVB_accBal").toString();
                        if (amount != null) {
                            amount.equalsIgnoreCase("null");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                if (error instanceof VolleyError)
                    try {
                        // The indefinite Snackbar's RETRY action repeats the same category and
                        // page.
                        Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        progressBar.setVisibility(View.GONE);
                                        Log.d(TAG, "Calling from Error pageIndex " + pageCounter);
                                        getVideoList(category, pageCounter);
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });


        jsonRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsonRequest);

    }

    /**
     * Cancels the dialog after time milliseconds, using a Handler bound to the calling thread's
     * looper.
     */
    private void hideDialog(final ProgressDialog progressDialog, int time) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressDialog.cancel();
            }
        }, time);

    }


    @Override
    public void listReachedTheEnd(int index) {
        Log.v(TAG, "videoListReachedTheEnd: " + index);
        if (mIsEndOfVideos) {
            Log.v("HomeActivity", "Reached end of videos");
        } else {
            int nextPageCounter = mCurrentPageCounter + 1;
            Log.d(TAG, "Calling from listReachedTheEnd mCurrentTab " + mCurrentTab + "nextPageCounter " + nextPageCounter);
            getVideoList(mCurrentTab, nextPageCounter);
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + nextPageCounter);
        }
    }


    @Override
    public void didSelectItem(VideoEntity videoEntity, int position) {
        mSelectedVideo = videoEntity;

        // The player starts only when isValidEntry passes; mSelectedVideo is kept so the
        // completion callback can credit it.
        if (isValidEntry()) {
            Intent in = new Intent(getActivity(), VideoPlayerActivity.class);
            Bundle extras = new Bundle();
            extras.putParcelable("PARCEL_VIDEO_ENTITY", videoEntity);
            in.putExtras(extras);
            startActivity(in);
            activityNewLaunches = this;
        }
    }

    private boolean isValidEntry() {
        String ErrorMsg = "";
        boolean isValid = true;

        // Blocked only when the stored user_type equals "normal" and the video's isPremium equals
        // "Premium", both ignoring case; every other combination is valid.
        if (SharePrefrancClass.getInstance(getActivity()).getPref("user_type").equalsIgnoreCase("normal") && mSelectedVideo.isPremium.equalsIgnoreCase("Premium")) {
            isValid = false;
            ErrorMsg = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";
        }


        // The dialog shows the message and premium note; Cancel dismisses it, and Buy Membership
        // dismisses it and opens LoadPlanActivity. Returning false keeps the player from starting.
        if (!isValid) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.usertype_dialog_member);
            dialog.setTitle("My Video Bank");

            TextView textDialog = (TextView) dialog.findViewById(R.id.textMessage);
            textDialog.setText(ErrorMsg);

            TextView textNote = (TextView) dialog.findViewById(R.id.textNote);
            textNote.setVisibility(View.VISIBLE);
            textNote.setText(R.string.note_for_premium_user);

            TextView textCancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView textbuyMembership = (TextView) dialog.findViewById(R.id.buyMembership);

            textCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });


            textbuyMembership.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent in = new Intent(getActivity(), LoadPlanActivity.class);
                    startActivity(in);


                }
            });


            dialog.show();
        }
        return isValid;
    }

    /**
     * Unlike the adapter callback, this variant advances mCurrentPageCounter before sending, and
     * the response then sets it to the same value.
     */
    public void listReachedTheEnd() {


        if (mIsEndOfVideos) {
            Log.v("HomeActivity", "Reached end of videos");
        } else {
            // get next page
            int nextPageCounter = mCurrentPageCounter + 1;
            Log.d(TAG, "Calling from listReachedTheEnd mCurrentTab " + mCurrentTab + "nextPageCounter " + nextPageCounter);
            mCurrentPageCounter = nextPageCounter;
            getVideoList(mCurrentTab, nextPageCounter);
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + nextPageCounter);
        }
    }

    @Override
    public void videoPlayerDidCompleteListener() {
        activityNewLaunches = null;

        if (UserEntity.getInstance().isActivated()) {
            updateVideoCredit(mSelectedVideo.videoID, true, mSelectedVideo);
        } else {
            mSelectedVideo = null;
        }


    }

    /**
     * credit true selects the "videoCredit" request and false selects "videoDebit"; a
     * non-cancelable progress dialog blocks the screen until a response or error.
     */
    private void updateVideoCredit(final String videoID, final boolean credit, final Object object) {

        /*
        call video credit or debit webservice for the given video
        */
        String requestString = "videoDebit";
        if (credit)
            requestString = "videoCredit";

        final String url = "https://videobank.example/mvb/mvbServicesApi/api.php?" + "request=" + requestString;

        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Updating account balance...");
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.show();

        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", new UserEntity(getActivity()).getUserID());
        params.put("vdo_id", videoID);

        params.putAll(WebInterface.getCommonHeaders());


        JsonObjectRequest jsonRequest = new JsonObjectRequest(url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject resp) {
                try {
                    progressDialog.cancel();
                    if (Utility.booleanFromString(resp.get("success").toString())) {

                        /*
                        we got a good response from backend server
                        now mark the video as viewed and add its amount to the shown balance
                        */

                        UserEntity user = UserEntity.getInstance();
                        // Defaults a null balance to "0.0" so parseFloat below gets a number.
                        if (user.account_balance == null)
                            user.account_balance = "0.0";

                        // Only a VideoEntity argument is marked viewed and the list refreshed.
                        if (object instanceof VideoEntity) {
                            ((VideoEntity) object).hasViewed = true;
                            mEnterListAdapter.notifyDataSetChanged();
                            if (HomeActivity.activity != null) {
                                // Adds the selected video's amount: a balance of "12.5" and an
                                // amount of 2.5 become "15.0", which HomeActivity then displays.
                                // This is skipped when HomeActivity.activity is null.
                                user.account_balance = "" + (Float.parseFloat(user.account_balance) + mSelectedVideo.amount);
                                HomeActivity.activity.setRupeesText(user);
                            }
                        }


                    } else {
                        // On failure the server's "msg" is shown both in the progress dialog,
                        // which closes after 3 seconds, and in an alert.
                        String message = resp.get("msg").toString();
                        progressDialog.setMessage(message);
                        hideDialog(progressDialog, 3000);
                        SKAlertDialog.showAlert(getActivity(), message, "OK");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                error.printStackTrace();
                if (error instanceof VolleyError)
                    try {
                        Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retry resends with the same video id, mode and object.
                                        updateVideoCredit(videoID, credit, object);
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });


        jsonRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
        queue.add(jsonRequest);

    }


    @Override
    public void videoPlayerDidCloseListener() {
        activityNewLaunches = null;
        mSelectedVideo = null;
    }


    @Override
    public void onResume() {
        // Reloads the current page only when it is page 0 or the list is empty, so returning with
        // several pages loaded keeps them.
        if (mCurrentPageCounter == 0 || videos.isEmpty())
            getVideoList(mCurrentTab, mCurrentPageCounter);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Stops this view's queue; onCreateView creates a fresh one if the view is rebuilt.
        queue.stop();
        super.onDestroyView();
    }
}
