/*
 * Shows a paged list of videos, fetching 15 at a time from a remote video-list service with Volley
 * and adding each page to the one list the adapter reads. onCreateView resets paging and requests
 * page 0. The adapter's end-of-list callback asks for the next page unless a request is pending or
 * a short page has marked the end. Tapping a video checks premium access against the stored user
 * type, then opens the player and stores this fragment in the static activityy field, which the
 * player callbacks clear again. When playback completes for an activated user, a credit request
 * marks the video as viewed and adds its amount to the balance shown by HomeActivity.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.melnelia.mvb.VideoListAdaptar;
import com.melnelia.mvb.VideoPlayerActivity;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.mvb.drawer.drawer_menu_adapter.EnterListAdapter;
import com.melnelia.mvb.drawer.drawer_menu_adapter.EntertaintmentAdapter;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKVolley;
import com.dorvero.android.ads.api.VmaxAdView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class EntertainmentFragment extends Fragment implements EnterListAdapter.VideoListEntertainmentListner, VideoPlayerActivity.VideoPlayerListener {
    private RecyclerView recyclerView;
    private EntertaintmentAdapter adpter;
    /**
     * Created once in onCreateView if still null and shared by every request this fragment sends.
     */
    RequestQueue queue;
    private RelativeLayout linear;
    private AVLoadingIndicatorView progressBar;
    private ViewPager mViewPager;
    private Activity act;
    private ListView listView;

    private VmaxAdView vmaxAdView;
    private Context context;
    private ImageView imgShopping;
    /**
     * Static handle set when a video is started from this fragment and set back to null by both
     * player callbacks.
     */
    public static EntertainmentFragment activityy;
    private VideoListAdaptar videoListAdaptar;
    private VideoEntity entity;
    /**
     * When true, getVideoList sends mSelectedTalkiesCategory instead of the category it was given.
     */
    boolean mIsTalkies = false;
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * the adapter only sees changes after notifyDataSetChanged.
     */
    ArrayList<VideoEntity> videos = new ArrayList<>();
    /**
     * Set once a page comes back with fewer than mPageSize items; only onCreateView resets it.
     */
    boolean mIsEndOfVideo = false;
    /**
     * True from the start of a page request until its response or error arrives; listReachedTheEnd
     * checks it so one scroll cannot start two requests for the same page.
     */
    boolean mIsLoading = false;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecycler;
    private EnterListAdapter mEnterListAdapter;
    /**
     * Index of the last page that loaded successfully, not of the page being requested.
     */
    int mCurrentPageCounter = 0;
    /**
     * Page n covers item indexes mPageSize*n up to mPageSize*n + mPageSize.
     */
    int mPageSize = 15;
    String mSelectedTalkiesCategory = "All";
    String mCurrentTab = "Entertainment";
    int position = 0;
    int[] mResources = {
            R.drawable.ic_launcher,
            R.drawable.ic_launcher
    };
    /**
     * The video last tapped; set before the premium check, and read later by the playback-complete
     * callback to credit it.
     */
    private VideoEntity mSelectedVideo;
    int mLayoutResourceId;
    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 2;
    private UserEntity user;
    private static boolean SDK_KEY = true;
    private static final String TAG = "EntertainmentFragment";

    public EntertainmentFragment() {

        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_entertaintment, container, false);
        // Fields outlive the view, so a queue made for an earlier view of this fragment is reused.
        if (queue == null)
            queue = Volley.newRequestQueue(getActivity());
        linear = (RelativeLayout) view.findViewById(R.id.linear);
        progressBar = (AVLoadingIndicatorView) view.findViewById(R.id.material_design_ball_pulse_loader_progress);

        // user is assigned only when the singleton exists and is activated; otherwise it keeps its
        // earlier value.
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated())
            user = UserEntity.getInstance();

        mRecyclerView = (RecyclerView) view.findViewById(R.id.videoListView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is not attached to the RecyclerView here; the page 0 response attaches it.
        mEnterListAdapter = new EnterListAdapter(getActivity(), R.layout.video_list_item, videos);
        mEnterListAdapter.setVideoListEntertainmentListner(this);

        // The first request starts again from page 0, so the list is replaced rather than
        // appended.
        mCurrentPageCounter = 0;
        mIsEndOfVideo = false;
        getVideoList(mCurrentTab, mCurrentPageCounter);

        return view;
    }

    /**
     * Returns false and shows a membership dialog only when the stored user_type equals "normal"
     * and the video's isPremium equals "Premium", both ignoring case; in every other case it
     * returns true without any UI. Both strings must be non-null, since equalsIgnoreCase is called
     * on them. The dialog's buy button closes it and opens LoadPlanActivity, and the cancel button
     * only closes it.
     */
    private boolean isValidEntry(VideoEntity e) {
        String premiumMessage = "";
        boolean isValid = true;

        if (SharePrefrancClass.getInstance(getActivity()).getPref("user_type").equalsIgnoreCase("normal") && e.isPremium.equalsIgnoreCase("Premium")) {
            premiumMessage = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";
            isValid = false;
        }

        if (!isValid) {
            final Dialog dialog = new Dialog(getActivity());
            dialog.setContentView(R.layout.usertype_dialog_member);
            dialog.setTitle("My Video Bank");
            ((TextView) dialog.findViewById(R.id.textMessage)).setText(premiumMessage);

            TextView textView=(TextView)dialog.findViewById(R.id.textNote);
            textView.setVisibility(View.VISIBLE);
            textView.setText(R.string.note_for_premium_user);

            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView ok = (TextView) dialog.findViewById(R.id.buyMembership);


            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent i = new Intent(getActivity(), LoadPlanActivity.class);
                    startActivity(i);

                }
            });


            dialog.show();

        }

        return isValid;
    }

    /**
     * Sends a JSON body with the user id, the category and the page's index range plus the common
     * headers, and because the body is non-null Volley sends it as a POST. The response handler
     * adds the parsed entries to videos, starting afresh when pageIndex is 0. On error it offers a
     * retry for the same category and page.
     */
    private void getVideoList(final String category, final int pageIndex) {

        MVBApplication.getInstance().trackEvent("Video Category", "View", category);
        progressBar.setVisibility(View.VISIBLE);
        mIsLoading = true;
        Map<String, String> jsonVolleyArgs = new HashMap<String, String>();
        jsonVolleyArgs.put("user_id", new UserEntity(getActivity()).getUserID());
        jsonVolleyArgs.put("category", mIsTalkies ? mSelectedTalkiesCategory : category);
        // For example, pageIndex 2 gives start_index 30 and end_index 45.
        jsonVolleyArgs.put("start_index", "" + (mPageSize * pageIndex));
        jsonVolleyArgs.put("end_index", "" + (mPageSize * pageIndex + mPageSize));
        Log.v("HomeActivity", "Getting videos from: " + jsonVolleyArgs.get("start_index") + " to: " + jsonVolleyArgs.get("end_index"));
        jsonVolleyArgs.putAll(WebInterface.getCommonHeaders());

        String url = "https://api.example/mvb/mvbServicesApi/api.php?request=videoList";

        JsonObjectRequest mStringRequest = new JsonObjectRequest(url, new JSONObject(jsonVolleyArgs), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    mIsLoading = false;
                    // Only the success flag decides; on failure the list is left as it was and,
                    // with mIsLoading already false, the next end-of-list callback asks again.
                    Boolean success = Utility.booleanFromString(response.get("success").toString());
                    if (success) {
                        JSONArray jsonArray = (JSONArray) response.get("response");
                        ArrayList<VideoEntity> newVideos = new ArrayList();
                        for (int count = 0; count < jsonArray.length(); count++) {
                            JSONObject json = jsonArray.getJSONObject(count);
                            entity = new VideoEntity(json);
                            newVideos.add(entity);
                        }

                        // The counter moves only here, after a successful response, so a page that
                        // failed is requested again by the next scroll.
                        mCurrentPageCounter = pageIndex;
                        // Page 0 replaces the list: clearing it before the addAll below, and
                        // attaching the adapter now, makes a fresh load show only the new entries.
                        if (mCurrentPageCounter == 0) {
                            videos.clear();
                            mRecyclerView.setAdapter(mEnterListAdapter);

                        }
                        // A page of 7 items marks the end; a full page of 15 does not, so one more
                        // request follows even if it returns nothing.
                        if (newVideos.size() < mPageSize) {
                            mIsEndOfVideo = true;
                        }

                        videos.addAll(newVideos);
                        mEnterListAdapter.notifyDataSetChanged();

                        // get throws JSONException if MVB_accBal is absent; it is caught below,
                        // after the list has already been updated.
                        String user_balance = response.get("MVB_accBal").toString();

                        if (user_balance != null) {
                            user_balance.equalsIgnoreCase("null");
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any VolleyError reaches this branch, so every failure, not only a lost
                // connection, shows the same retry Snackbar.
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                mIsLoading = false;

                try {
                    if (error instanceof VolleyError) {
                        try {
                            Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("RETRY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            progressBar.setVisibility(View.GONE);
                                            // Retrying repeats the same category and page, so a
                                            // failed page 0 still replaces the list when it
                                            // succeeds.
                                            getVideoList(category, pageIndex);
                                        }
                                    }).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mStringRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(mStringRequest);

    }

    /**
     * Cancels the dialog after time milliseconds, posted on a Handler bound to the calling
     * thread's looper; used to leave an error message readable for 3 seconds.
     */
    private void hideDialog(final ProgressDialog dialog, int time) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        }, time);
    }

    /**
     * Ignored once a short page has been seen or while a page is loading. The response sets the
     * counter to the page it asked for.
     */
    @Override
    public void listReachedTheEnd(int endIndex) {
        Log.v("Entertainment Fragment", "videoListReachedTheEnd: " + endIndex);
        if (mIsEndOfVideo) {
            Log.v("Entertainment Fragment", "Reached end of videos");
            return;
        }
        if (mIsLoading) {
            return;
        }
        // For example, after page 1 has loaded the counter is 1, so this asks for page 2, indexes
        // 30 to 45.
        int newPage = mCurrentPageCounter + 1;
        getVideoList(mCurrentTab, newPage);
        MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + newPage);
    }

    /**
     * mSelectedVideo is stored even if the premium check fails; only a valid entry opens
     * VideoPlayerActivity with the video as a parcelable extra.
     */
    @Override
    public void didSelectItem(VideoEntity e, int index) {
        mSelectedVideo = e;
        if (isValidEntry(mSelectedVideo)) {
            Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("PARCEL_VIDEO_ENTITY", mSelectedVideo);

            intent.putExtras(bundle);
            startActivity(intent);

            activityy = this;


        }

    }


    /**
     * isCreditApi picks the credit or the debit request, and a non-cancelable progress dialog
     * blocks the screen until the reply. The local balance changes only when obj is a VideoEntity
     * and HomeActivity.activity is set.
     */
    private void updateVideoCredit(final String videoID, final boolean isCreditApi, final Object obj) {
        String url = "https://api.example/mvb/mvbServicesApi/api.php?";
        url += (isCreditApi) ? "request=videoCredit" : "request=videoDebit";
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("Updating account balance...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        Map<String, String> jsonVolleyArgs = new HashMap<String, String>();
        jsonVolleyArgs.put("user_id", new UserEntity(getActivity()).getUserID());
        jsonVolleyArgs.put("vdo_id", videoID);
        jsonVolleyArgs.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest mStringRequest = new JsonObjectRequest(url, new JSONObject(jsonVolleyArgs), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    dialog.cancel();
                    Boolean success = Utility.booleanFromString(response.get("success").toString());
                    if (success) {
                        UserEntity user = UserEntity.getInstance();
                        // A missing balance counts as "0.0" so that parseFloat below gets a
                        // number.
                        if (user.account_balance == null)
                            user.account_balance = "0.0";

                        if (obj instanceof VideoEntity) {
                            ((VideoEntity) obj).hasViewed = true;

                            // hasViewed is set on the same object that sits in the adapter's list,
                            // so the refresh shows the change.
                            mEnterListAdapter.notifyDataSetChanged();
                            if (HomeActivity.activity != null) {
                                // The amount comes from the video this request was made for.
                                // For example, "12.5" plus 2.0 gives "14.5".
                                user.account_balance = "" + (Float.parseFloat(user.account_balance) + ((VideoEntity) obj).amount);
                                HomeActivity.activity.setRupeesText(user);
                            }
                        }
                    } else {
                        // On failure the server message replaces the dialog text for 3 seconds and
                        // is also shown in an alert.
                        String errorMsg = response.get("msg").toString();

                        dialog.setMessage(errorMsg);
                        hideDialog(dialog, 3000);

                        SKAlertDialog.showAlert(getActivity(), errorMsg, "OK");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.cancel();
                error.printStackTrace();
                if (error instanceof VolleyError) {
                    try {
                        Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Retrying repeats the request with the same arguments and
                                        // opens a fresh progress dialog.
                                        updateVideoCredit(videoID, isCreditApi, obj);
                                    }
                                }).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        mStringRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
        queue.add(mStringRequest);
    }

    /**
     * Needs a non-null UserEntity singleton and a non-null mSelectedVideo when the user is
     * activated. On that path mSelectedVideo is kept for the credit request; otherwise it is
     * cleared.
     */
    @Override
    public void videoPlayerDidCompleteListener() {
        activityy = null;

        if (UserEntity.getInstance().isActivated()) {
            updateVideoCredit(mSelectedVideo.videoID, true, mSelectedVideo);
        } else {
            mSelectedVideo = null;
        }
    }




    /**
     * Closing without completing clears the selection, so no credit request is sent.
     */
    @Override
    public void videoPlayerDidCloseListener() {
        activityy = null;
        mSelectedVideo = null;
    }

    /**
     * Only logs the outcome for REQUEST_CODE; no state changes in any branch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            // A successful result needs no further handling here.
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_CODE) {
            Log.i(TAG, "onActivityResult: canceled by user");
        } else {
            Log.i(TAG, "onActivityResult: ooops! invalid response");
        }
    }


    /**
     * Posts a transaction id and status with the user id. On success it shows the returned amount
     * in the toolbar through HomeActivity.activity, which must be non-null here because it is not
     * checked, and toasts the returned msg. Errors offer a retry with the same arguments.
     */
    private void getCreditAccount(final String txnid, final String st) {
        Map<String, String> jsonVolleyArgs = new HashMap<String, String>();
        jsonVolleyArgs.put("user_id", new UserEntity(getActivity()).getUserID());
        jsonVolleyArgs.put("txn_id", txnid);
        jsonVolleyArgs.put("txn_status", st);
        jsonVolleyArgs.putAll(WebInterface.getCommonHeaders());

        String url = "https://api.example/mvb/mvbServicesApi/api.php?request=videoList";

        JsonObjectRequest mStringRequest = new JsonObjectRequest(url, new JSONObject(jsonVolleyArgs), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Boolean success = Utility.booleanFromString(response.get("success").toString());
                    if (success) {
                        JSONArray jsonArray = (JSONArray) response.get("response");

                        String msgResponse = String.valueOf(response.get("amount"));
                        HomeActivity.activity.setToolbarViaAmountForSDk(msgResponse);

                        String msg = "" + response.get("msg");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());

                try {
                    if (error instanceof VolleyError) {
                        try {
                            Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("RETRY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {

                                            getCreditAccount(txnid, st);
                                        }
                                    }).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        mStringRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(mStringRequest);

    }



}
