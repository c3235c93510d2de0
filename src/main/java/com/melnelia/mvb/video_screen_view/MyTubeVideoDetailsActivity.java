/*
 * Plays one video item passed in through the launching intent, and below it shows the item's
 * title, view count, a product web page, a paged list of further items and ad slots. onCreate
 * reads the item, binds views, encodes the stream address and registers as the surface callback.
 * surfaceCreated then schedules playVideo, whose asynchronous prepare ends in onPrepared, which
 * sizes the surface from the video's dimensions and starts playback. The activity itself serves as
 * the MediaController's player, so controller calls go through the shared mediaPlayer field, which
 * stopVideoPlay releases and nulls on every pause and restoreVideoPlay rebuilds on resume. The
 * list is fetched with Volley in pages of ten, first from onResume and then from the adapter's
 * end-of-list callback.
 */
package com.melnelia.mvb.video_screen_view;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.BoliEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Entities.VideoEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.Talkies.TalkiesInnerAdapter;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.drawer.drawer_menu_fragment.EntertainmentFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.NewLaunchesFragment;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKURI;
import com.melnelia.utils.SKVolley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the media player callbacks, MediaController.MediaPlayerControl and the adapter's
 * listener itself, so every callback reads and writes the same fields; mediaPlayer is null between
 * stopVideoPlay and the next playVideo, which the null-checking members allow for.
 */
public class MyTubeVideoDetailsActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener, TalkiesInnerAdapter.TalkiesInnerListInteractionListner {
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Delay in milliseconds before mAutoHideRunnable hides the overlay controls after a touch.
     */
    private static final int UI_AUTO_HIDE_DELAY = 250;

    private RequestQueue queue;
    RelativeLayout mBaseLayout;
    BoliEntity dealEntity;

    VideoEntity videoEntity;
    private boolean isHandled = false;
    boolean isVideoEntity = false;
    boolean isDealEntity = false;
    boolean isTalkiesEntity = false;
    /**
     * Stream address of the item, set from the parcel's filmlink and then encoded in onCreate;
     * playVideo reads it.
     */
    private String remoteMusicURI = "";
    private Handler handler = new Handler();
    /**
     * surfaceCreated posts this with a delay and stopVideoPlay removes it, so a pending start is
     * dropped when playback is torn down.
     */
    private final Runnable mPlayVideoRunnable = new Runnable() {
        @Override
        public void run() {
            playVideo();
        }
    };
    private boolean isControlsVisible = false;

    private FrameLayout mBufferingVideoLayout;
    private SurfaceHolder mHolder;
    private SurfaceView mSurface;
    private MediaPlayer mediaPlayer;
    ProgressBar mProgressBar;

    private TalkiesInnerAdapter mAdapter;

    private RecyclerView mRecyclerTalkies;
    private MediaController mediaController;

    //button
    private ImageButton mCloseButton;

    private boolean isIncontentVideoAd;
    private VmaxAdView vmaxAdView;
    private VmaxAdView vmaxAd;
    /**
     * Backing list shared with mTalkiesInnerAdapter; getTalkiesInnerList clears it for page 0 and
     * appends later pages.
     */
    ArrayList<TalkiesEntity> talkiesEntityArrayList = new ArrayList<>();
    String mCurrenttab = "Talkies";
    private TalkiesInnerAdapter mTalkiesInnerAdapter;
    /**
     * Index of the last page loaded successfully, updated only in the response handler; onResume
     * and listReachedTheEnd read it to pick which page to request.
     */
    int mCurrentPageCounter = 0;
    private int mPageSize = 10;
    /**
     * Set once a page returns fewer than mPageSize items, after which listReachedTheEnd stops
     * asking for more.
     */
    private boolean mIsEndOfVideo = false;
    boolean mIsTalkies = false;

    private ArrayList<String> mTalkiesCategoryList;
    String mSelectedTalkiesCategory = "All";

    String mPrevSelectedTalkiesCategory = "All";
    private TalkiesEntity talkiesEntity;
    private TextView mTvTitle;
    private TextView mTvView;
    private ImageView mImgDown, mImgUp;
    private WebView webView;

    private int talkiesPosition;

    private ImageView videoDemoImage;
    private ViewGroup videoFrameVmax;

    private ImageView mImageLandscape;
    private ImageView mImagePortrait;
    private LinearLayout defaultView, ll_play_pause_video_button;
    private ImageView iv_image_play_pause;
    private VideoView sampleContentPlayer;
    /**
     * Video height and width in pixels, taken in onPrepared and used by updateSurfaceHolder for
     * the aspect ratio; both stay 0 until the first prepare.
     */
    private float mHeight;
    private float mWidth;

    private LinearLayout mlinVmax;
    private LinearLayout mLinVideo;
    private LinearLayout linsecondLayout;
    /**
     * Last buffering percentage reported by the player; onCompletion finishes the screen only once
     * this has reached 100.
     */
    private int mBufferPrecentage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The title feature has to be requested before setContentView, which is why this comes
            // first; a failure here is only logged and the layout still loads.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) {
            Log.e("FullScreen", "Exception = " + ex);
        }


        setContentView(R.layout.activity_my_tube_video_details);
        queue = Volley.newRequestQueue(this);
        // setControlReferences is where mSurface is first looked up, so it has to run before
        // mSurface.getHolder below.
        setControlReferences();
        setSecondLayoutRefrances();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            extras.getParcelable("PARCEL_VIDEO_ENTITY");
            talkiesEntity = extras.getParcelable("PARCEL_TALKIES_ENTITY");
            talkiesPosition = extras.getInt("PARCEL_TALKIES_ENTITY_POSITION");
            // The stream address comes only from the Talkies parcel; isTalkiesEntity also makes
            // canSeekForward return true.
            remoteMusicURI = talkiesEntity.filmlink;
            isTalkiesEntity = true;
        }
        try {
            // If encoding throws, the exception is tracked and the unencoded address is kept for
            // playback.
            remoteMusicURI = SKURI.encodedUrl(remoteMusicURI);
        } catch (Exception e) {
            MVBApplication.getInstance().trackException(e);
            Log.e(TAG + ": ", e.getLocalizedMessage());
        }

        mHolder = mSurface.getHolder();
        // Registering the activity as the callback makes surfaceCreated schedule playVideo once
        // the surface exists.
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        // The controller is anchored to mSurface, so it has to be built after mSurface is set.
        createMediaController();

        mlinVmax = (LinearLayout) findViewById(R.id.lin_vmax);
        mLinVideo = (LinearLayout) findViewById(R.id.lin_video);
        videoDemoImage = (ImageView) findViewById(R.id.videoDemoImage);
        downloadImage(talkiesEntity.filmimg, videoDemoImage);
        mSurface = (SurfaceView) findViewById(R.id.surface);
        mImageLandscape = (ImageView) findViewById(R.id.image_landscape);
        mImagePortrait = (ImageView) findViewById(R.id.image_portrait);
        defaultView = (LinearLayout) findViewById(R.id.defaultView);
        videoFrameVmax = (FrameLayout) findViewById(R.id.frame_for_vmax);
        sampleContentPlayer = (VideoView) findViewById(R.id.videoViewVmax);
        // In-stream ad view, kept in vmaxAdView for the pause, resume and destroy hooks.
        vmaxAdView = new VmaxAdView(this, "VMAX_INSTREAM_ADSPOT_ID", VmaxAdView.UX_INSTREAM_VIDEO);
        vmaxAdView.setAdListener(new VmaxAdListener() {

            // Errors are ignored, which leaves the content views as they are.
            @Override
            public void onAdError(VmaxAdError arg0) {
            }

            @Override
            public void onAdClose() {
                // Ad closed: show the content video again
                mLinVideo.setVisibility(View.VISIBLE);
                mSurface.setVisibility(View.VISIBLE);
                mImageLandscape.setVisibility(View.VISIBLE);
                mBufferingVideoLayout.setVisibility(View.GONE);
                defaultView.setVisibility(View.GONE);
            }

            @Override
            public void onAdReady(VmaxAdView ad) {
                // Ad is ready: hide the content video and show the ad frame
                mBufferingVideoLayout.setVisibility(View.GONE);
                mLinVideo.setVisibility(View.GONE);
                mSurface.setVisibility(View.GONE);
                mImageLandscape.setVisibility(View.GONE);
                mImagePortrait.setVisibility(View.GONE);
                mlinVmax.setVisibility(View.VISIBLE);
                videoFrameVmax.setVisibility(View.VISIBLE);
                sampleContentPlayer.setVisibility(View.VISIBLE);
                ad.setVideoPlayerDetails(videoFrameVmax, true);
                ad.showAd();
                // prepareContentVideo only loads this fixed address into sampleContentPlayer and
                // sets its listeners; playback of it starts from the play/pause button.
                String videoURL = "http://img.vserv.mobi/v//vast/67781_1_c961_hd.mp4";
                prepareContentVideo(videoURL);
            }

            @Override
            public void onAdMediaEnd(boolean completionState, long mediaCountdown) {
                // Ad media finished: show the content video again
                if (completionState == true) {
                    // Only a completed ad brings the content views back; a media end with a false
                    // completion state leaves them hidden.
                    mLinVideo.setVisibility(View.VISIBLE);
                    mSurface.setVisibility(View.VISIBLE);
                    mImageLandscape.setVisibility(View.VISIBLE);
                }
            }
        });
        vmaxAdView.cacheAd();
        // If the ad is already ready right after cacheAd, it is shown at once with the content
        // views hidden; otherwise showing is left to onAdReady.
        if (vmaxAdView.getAdState() == VmaxAdView.AdState.STATE_AD_READY) {
            mBufferingVideoLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mLinVideo.setVisibility(View.GONE);
            mSurface.setVisibility(View.GONE);
            vmaxAdView.setVideoPlayerDetails(videoFrameVmax, false);
            vmaxAdView.showAd();
        }
        mImageLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forcing landscape hides the details below the video and swaps the landscape
                // button for the portrait one.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                linsecondLayout.setVisibility(View.GONE);
                mImageLandscape.setVisibility(View.GONE);
                mImagePortrait.setVisibility(View.VISIBLE);
            }
        });

        mImagePortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the landscape button: portrait orientation, landscape button back,
                // details area shown again.
                mImagePortrait.setVisibility(View.GONE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mImageLandscape.setVisibility(View.VISIBLE);
                linsecondLayout.setVisibility(View.VISIBLE);
            }
        });
        sampleContentPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the ad content player reveals the play/pause overlay, which
                // mAutoHideRunnable hides again after a later touch.
                Toast.makeText(MyTubeVideoDetailsActivity.this, "Call", Toast.LENGTH_SHORT).show();
                ll_play_pause_video_button.setVisibility(View.VISIBLE);
            }
        });

        iv_image_play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the action the next tap will take: play while paused, pause while
                // playing.
                if (sampleContentPlayer.isPlaying()) {
                    iv_image_play_pause.setImageResource(R.drawable.icon_play);
                    sampleContentPlayer.pause();
                } else {
                    iv_image_play_pause.setImageResource(R.drawable.icon_pause);
                    sampleContentPlayer.start();
                }
            }
        });
        // Binds the details area once, from the same parcel that supplied the stream address.
        setDataSecondLayout(talkiesEntity);
    }

    private void downloadImage(String url, final ImageView imageView) {
        try {
            // Encodes every character except URL punctuation and the percent sign, so spaces and
            // similar characters are escaped while the address structure and existing escapes are
            // kept.
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }
        // Caches both the source and the transformed image on disk, so a later load of the same
        // thumbnail can be served from the cache.
        Glide.with(this)
                .load(url)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");
                        // On failure the placeholder is set directly; returning false leaves
                        // Glide's own failure handling to run as well.
                        imageView.setImageResource(R.drawable.ic_video_placeholder_grey);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        // Returning false lets Glide put the loaded image on the view itself.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs for touches that no child view consumed. The controller is shown only while a
        // player exists, both branches post the hide runnable so the play/pause overlay goes away
        // 250 ms later, and returning false leaves the event unconsumed.
        if (mediaController != null) {
            if (mediaPlayer != null) {
                mediaController.show();
            }
            mAutoHideHandler.postDelayed(mAutoHideRunnable, UI_AUTO_HIDE_DELAY);
        } else {
            mAutoHideHandler.postDelayed(mAutoHideRunnable, UI_AUTO_HIDE_DELAY);
        }
        return false;
    }

    /**
     * Contract for callers that want to know when playback finished or the player was closed;
     * onCompletion calls the completion method on two fragment fields.
     */
    public interface VideoPlayerListener {
        void videoPlayerDidCompleteListener();

        void videoPlayerDidCloseListener();
    }

    /**
     * getVmaxAds keeps the banner view in the vmaxAd field, so vmaxAdView still refers to the
     * in-stream ad view created in onCreate. The later pauseInstreamAd, resumeInstreamAd and
     * onDestroy calls act on that in-stream view.
     */
    private void setDataSecondLayout(TalkiesEntity talkiesList) {
        getVmaxAds();
        mTvTitle.setText(talkiesList.filmtitle);
        // Zero views shows an invitation instead of a count; otherwise 12 views shows as "12View",
        // with no space.
        if (talkiesList.views == 0) {
            mTvView.setText("Be the first");
        } else {
            mTvView.setText("" + String.valueOf(talkiesList.views) + "View");
        }
        mRecyclerTalkies.setLayoutManager(new LinearLayoutManager(MyTubeVideoDetailsActivity.this));
        // The adapter is created here, but getTalkiesInnerList attaches it to mRecyclerTalkies
        // only when page 0 arrives and fills talkiesEntityArrayList.
        mTalkiesInnerAdapter = new TalkiesInnerAdapter(MyTubeVideoDetailsActivity.this, R.layout.my_talkies_recycler_deatils_list_item, talkiesEntityArrayList);
        mTalkiesInnerAdapter.setTalkiesListInteractionListner(this);
        // The down arrow expands the product web page and swaps in the up arrow; the up arrow
        // collapses the page again.
        mImgDown.setVisibility(View.VISIBLE);
        mImgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                webView.setVisibility(View.VISIBLE);
                mImgDown.setVisibility(View.GONE);
                mImgUp.setVisibility(View.VISIBLE);
            }
        });


        // MyBrowser keeps followed links inside this WebView; JavaScript is enabled for the
        // product page loaded from the item's link.
        webView.setWebViewClient(new MyBrowser());
        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        String mTalkiesLinkProduct = talkiesList.mTalkiesLinkProduct;
        webView.loadUrl(mTalkiesLinkProduct);

        mImgUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mImgDown.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                mImgUp.setVisibility(View.GONE);
            }
        });
    }

    private void getVmaxAds() {
        // Each call builds a new banner view and replaces whatever the adview frame held, so the
        // frame holds one banner at a time.
        vmaxAd = new VmaxAdView(this, "VMAX_BANNER_ADSPOT_ID", VmaxAdView.UX_BANNER);
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adview);
        vmaxAd.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView mVmaxAdView) {
            }


            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdError(VmaxAdError error) {
            }

            @Override
            public void onAdMediaEnd(boolean status, long time) {
            }
        });
        frameLayout.removeAllViews();
        frameLayout.addView(vmaxAd);
        vmaxAd.showAd();
        // Once shown, the banner gets a refresh rate of 30.
        vmaxAd.setRefreshRate(30);
    }

    @Override
    public void listReachedTheEnd(int index) {
        // The adapter calls this when scrolling reaches the end. mCurrentPageCounter moves only
        // when a response succeeds, so repeated calls before that response request the same next
        // page again.
        Log.v("MyTalkiesFragment", "talkiesListReachedTheEnd: " + index);
        if (mIsEndOfVideo) {
            Log.v("MyTalkiesFragment", "Reached end of videos");
        } else {
            int nextIndex = mCurrentPageCounter + 1;
            getTalkiesInnerList(mCurrenttab, nextIndex);
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + nextIndex);
        }
    }

    @Override
    public void didSelectItem(TalkiesEntity parcelDealsItem, int position, String which) {
        // Only the "share" action is handled, case-insensitively: the title goes out as subject
        // and mDiplink as text through a chooser. Any exception, including one from a null which,
        // is only printed.
        try {
            if (which.equalsIgnoreCase("share")) {
                String title = parcelDealsItem.filmtitle;
                String link = parcelDealsItem.mDiplink;
                // Fire share
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_SUBJECT, title);
                share.putExtra(Intent.EXTRA_TEXT, link);
                startActivity(Intent.createChooser(share, "Share via!"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*This method is invoked to get list of videos*/
    private void getTalkiesInnerList(String page, int count) {
        // page is used only as the analytics label; the category sent is always All, and count is
        // the page index.
        MVBApplication.getInstance().trackEvent("Video Category", "View", page);

        Map<String, String> params = new HashMap<>();

        final String currentUserId = new UserEntity(this).getUserID();
        params.put("user_id", currentUserId);
        params.put("category", "All");
        // Indices are count times mPageSize, so page 0 asks for 0 to 10 and page 2 for 20 to 30.
        params.put("start_index", "" + (count * mPageSize));
        params.put("end_index", "" + (count * (mPageSize) + mPageSize));
        Log.v("HomeActivity","Getting videos from: "+params.get("start_index")+" to: "+params.get("end_index"));

        // The common headers are merged into the same map, so they travel in the JSON body rather
        // than as HTTP headers.
        params.putAll(WebInterface.getCommonHeaders());
        String apiUrl = "https://api.mvb-service.example/mvb/mvbServicesApi/api.php?request=filmList";
        final int pageIndex = count;
        // With a non-null body this Volley constructor sends a POST, and both listeners run on the
        // main thread, so they may touch views and fields directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(apiUrl, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            String success = jsonObject.get("success").toString();
                            if (Utility.booleanFromString(success)) {

                                JSONArray talkiesList = (JSONArray) jsonObject.get("response");
                                ArrayList<TalkiesEntity> array = new ArrayList<>();
                                for (int i = 0; i < talkiesList.length(); i++) {
                                    JSONObject videoObject = talkiesList.getJSONObject(i);
                                    TalkiesEntity parseVideoObject = new TalkiesEntity(videoObject);
                                    array.add(parseVideoObject);
                                }
                                // The counter moves only here, after a successful parse; a
                                // JSONException anywhere above leaves both the counter and the
                                // list unchanged.
                                mCurrentPageCounter = pageIndex;
                                // Page 0 replaces the list and attaches the adapter, which is how
                                // the list first becomes visible and how onResume reloads it.
                                if (mCurrentPageCounter == 0) {
                                    talkiesEntityArrayList.clear();

                                    mRecyclerTalkies.setAdapter(mTalkiesInnerAdapter);
                                }
                                // A short page, for example 7 items against a page size of 10,
                                // marks the end so that listReachedTheEnd stops requesting.
                                if (array.size() < mPageSize) {
                                    mIsEndOfVideo = true;
                                }
                                talkiesEntityArrayList.addAll(array);
                                mTalkiesInnerAdapter.notifyDataSetChanged();

                                // get throws if MVB_accBal is absent; that JSONException is
                                // caught, but only after the list has already been updated.
                                String mvbAccBal = jsonObject.get("MVB_accBal").toString();
                                if (mvbAccBal != null) {
                                    mvbAccBal.equalsIgnoreCase("null");
                                }
                            } else {
                                if (mIsTalkies) {
                                    mSelectedTalkiesCategory = mPrevSelectedTalkiesCategory;
                                    int index = mTalkiesCategoryList.indexOf(mPrevSelectedTalkiesCategory);
                                }
                                // On a failed flag the server's msg text is shown in an alert; if
                                // msg is missing, the JSONException is printed instead.
                                String msg = jsonObject.get("msg").toString();
                                SKAlertDialog.showAlert(MyTubeVideoDetailsActivity.this, msg, "OK");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, with no retry beyond the policy and no message
                // to the user.
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                boolean isVolleyError = error instanceof VolleyError;
            }
        });
        jsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        // The request joins the queue built in onCreate, which runs it off the main thread.
        queue.add(jsonObjectRequest);
    }

    public void prepareContentVideo(String url) {
        // Only sets the source and listeners on sampleContentPlayer; playback begins when the
        // play/pause button calls start.
        sampleContentPlayer.setVideoURI(Uri.parse(url));
        sampleContentPlayer
                .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.d("vmax", "Content Video Completed");
                        // Hides the buffering overlay once the content clip ends.
                        mBufferingVideoLayout.setVisibility(View.GONE);
                    }
                });
        sampleContentPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("vmax", "Error occured in content Video");
                // Returning false lets VideoView carry on with its default error handling.
                return false;
            }
        });
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every requested link in the same view and returns true, so navigation never
            // leaves for an external browser.
            view.loadUrl(url);
            return true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Waits 1000 ms before building the player on the main thread, each time the surface is
     * created.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Removing first means that repeated surface creation, or a call from restoreVideoPlay,
        // leaves only one pending start.
        handler.removeCallbacks(mPlayVideoRunnable);
        handler.postDelayed(mPlayVideoRunnable, 1000);
    }

    /**
     * Runs on the main thread, and prepareAsync() does not hold up the UI thread. Any
     * exception is only recorded, and mediaPlayer may then be left non-null but not playing.
     */
    private void playVideo() {
        try {
            mediaPlayer = new MediaPlayer();
            // Follows MediaPlayer's state order: source, display and listeners are set before
            // prepareAsync, which comes last and reports back through onPrepared.
            mediaPlayer.setDataSource(MyTubeVideoDetailsActivity.this, Uri.parse(remoteMusicURI));
            mediaPlayer.setDisplay(mHolder);
            mediaPlayer.setOnCompletionListener(MyTubeVideoDetailsActivity.this);
            mediaPlayer.setOnPreparedListener(MyTubeVideoDetailsActivity.this);
            mediaPlayer.setOnErrorListener(MyTubeVideoDetailsActivity.this);
            mediaPlayer.setOnVideoSizeChangedListener(MyTubeVideoDetailsActivity.this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            int currentLength = mediaPlayer.getCurrentPosition();
            mediaPlayer.setOnBufferingUpdateListener(MyTubeVideoDetailsActivity.this);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            MVBApplication.getInstance().trackException(e);
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Only the what code is tracked. Returning false makes MediaPlayer call onCompletion next,
        // which closes the screen only if buffering had reached 100.
        MVBApplication.getInstance().trackEvent("Error", "MediaPlayer", "" + "what: " + what);
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // Resizes only while playing; onPrepared does the first sizing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            updateSurfaceHolder();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // mProgressBar is the controller's SeekBar, so the percentage is scaled to its max: with a
        // max of 1000, 40 percent sets the secondary progress to 400.
        Log.d("onBufferingUpdate", "" + percent);
        if (percent < mProgressBar.getMax()) {
            mBufferPrecentage = percent;
            mProgressBar.setSecondaryProgress(percent * mProgressBar.getMax() / 100);
            // Start playback early once a small part has been buffered
            if (percent > 5 && percent < 15 && !mediaPlayer.isPlaying()) {
                // Both bounds are strict, so only reports from 6 to 14 percent start a player that
                // is not yet playing.
                Log.d("Forcing start play", "" + percent);
                mediaPlayer.start();
            }
        }
    }

    /**
     * Treats the screen as portrait when the usable height (screen height minus a fixed 20 pixels)
     * exceeds the width. The surface then takes the full width and a height from the video's
     * aspect ratio, for example 1080 wide with a 1280 by 720 video gives 1080 × 720 / 1280 = 607.
     * Otherwise the surface fills its parent and the details area is hidden.
     */
    private void updateSurfaceHolder() {


        DisplayMetrics dm = getResources().getDisplayMetrics();

        // The details area is shown first and hidden again below only in landscape.
        linsecondLayout.setVisibility(View.VISIBLE);
        Display display = getWindowManager().getDefaultDisplay();
        float screenWidth = display.getWidth();
        float screenHeight = display.getHeight();
        int statusBarH = 20;
        screenHeight -= statusBarH;

        if (screenHeight > screenWidth) {
            ViewGroup.LayoutParams layoutParams = mSurface.getLayoutParams();
            layoutParams.width = (int) screenWidth;
            // Before onPrepared both sizes are 0, so the ratio is NaN and the cast gives a height
            // of 0.
            layoutParams.height = (int) ((float) screenWidth * (mHeight / mWidth));
            mSurface.setLayoutParams(layoutParams);
        } else {
            linsecondLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            mSurface.setLayoutParams(layoutParams);

        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        // A completion reported before buffering reached 100 percent is ignored, leaving the
        // player as it is. Otherwise the player is released, the fragment listeners are told when
        // isVideoEntity is set, and the screen closes.
        if (mBufferPrecentage >= 100 ) {
            stopVideoPlay();
            if (isVideoEntity && EntertainmentFragment.activityy != null) {
                EntertainmentFragment.activityy.videoPlayerDidCompleteListener();
            }
            if (isVideoEntity && NewLaunchesFragment.activityNewLaunches != null) {
                NewLaunchesFragment.activityNewLaunches.videoPlayerDidCompleteListener();
            }
            finish();
        }
    }

    @Override
    public void pause() {
        // The MediaController calls this and expects a live player; stopVideoPlay hides and drops
        // the controller along with the player.
        mediaPlayer.pause();
    }

    @Override
    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public void seekTo(int i) {
        // When isVideoEntity is set only backward seeks go through: at 30000 ms, a seek to 10000
        // is applied and one to 45000 is ignored.
        if (isVideoEntity) {
            if (i <= mediaPlayer.getCurrentPosition()) {
                mediaPlayer.seekTo(i);
            }
        } else {
            mediaPlayer.seekTo(i);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reads the player without a null check, as start and pause do.
        return mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return mBufferPrecentage;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        // Forward seeking is allowed only for Talkies items, which onCreate marks whenever extras
        // are present.
        return isTalkiesEntity;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Stores the video's dimensions before updateSurfaceHolder needs them for the aspect
        // ratio.
        mHeight = mp.getVideoHeight();
        mWidth = mp.getVideoWidth();
        mBufferingVideoLayout.setVisibility(View.GONE);
        mSurface.setVisibility(View.VISIBLE);
        updateSurfaceHolder();
        // The controller is shown on a later pass of the main loop, and only if it still exists,
        // since stopVideoPlay may have dropped it.
        handler.post(new Runnable() {
            public void run() {
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                    mediaController.show();
                }
            }
        });

        // Playback starts as soon as the player is prepared; onBufferingUpdate may also start it
        // early.
        startVideoPlayback();
    }

    private void startVideoPlayback() {
        Log.v(TAG, "startVideoPlayback");
        if (mediaPlayer != null) {
            // Goes through start, so the MediaPlayerControl path is the one used.
            this.start();
        }
    }

    @Override
    public void start() {
        mediaPlayer.start();
    }

    @Override
    protected void onDestroy() {
        // The player teardown sits inside the in-stream ad check; the banner view is destroyed
        // separately below.
        if (vmaxAdView != null) {
            vmaxAdView.onDestroy();
            stopVideoPlay();
        }

        if (vmaxAd != null) {
            vmaxAd.onDestroy();
        }
        super.onDestroy();

    }

    /**
     * The player is released on every pause. When the surface is created again, surfaceCreated
     * builds a new one. stopVideoPlay also sets mediaController to null; onResume builds a new
     * controller and restarts the player if the surface is still there. The null checks in
     * onTouchEvent and onPrepared allow for that.
     */
    @Override
    protected void onPause() {
        super.onPause();
        vmaxAdView.pauseInstreamAd();
        stopVideoPlay();
    }

    /**
     * Reloads the first page each time the screen comes to the front, unless later pages were added.
     */
    @Override
    protected void onResume() {
        if (mCurrentPageCounter == 0) {
            getTalkiesInnerList(mCurrenttab, mCurrentPageCounter);
        }
        super.onResume();
        vmaxAdView.resumeInstreamAd();
        restoreVideoPlay();
    }

    private void createMediaController() {
        // The false argument leaves out the fast-forward and rewind buttons; the activity is the
        // player this controller drives.
        mediaController = new MediaController(this, false);
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(mSurface);
        // The progress bar is found by the platform's internal id name so that onBufferingUpdate
        // can set its secondary progress.
        int resId = getResources().getIdentifier("mediacontroller_progress", "id", "android");
        mProgressBar = (SeekBar) mediaController.findViewById(resId);
    }

    private void restoreVideoPlay() {
        // After onPause the controller is null, so a new one is built.
        if (mediaController == null) {
            createMediaController();
        }
        // If the surface survived the pause, no new surfaceCreated callback comes, so it is called
        // directly to schedule playVideo; otherwise the callback arrives when the surface is made.
        if (mediaPlayer == null && mHolder.getSurface() != null && mHolder.getSurface().isValid()) {
            surfaceCreated(mHolder);
        }
    }

    private void stopVideoPlay() {
        // The pending start is cancelled first, so a delayed playVideo cannot build a player after
        // this teardown.
        handler.removeCallbacks(mPlayVideoRunnable);
        if (mediaController != null) {
            mediaController.hide();
            mediaController = null;
        }
        if (mediaPlayer != null) {
            // Stops only a playing player; listeners are cleared and the player reset before
            // release, and the field is nulled so later checks see no player.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            removeMediaPlayerListeners();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void removeMediaPlayerListeners() {
        if (mediaPlayer != null) {
            // Clearing listeners first keeps callbacks from reaching the activity during reset,
            // which returns the player to its idle state.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.reset();

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs only when the activity handles orientation changes itself; it resizes the base and
        // buffering layouts for the new orientation, then the surface.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setHeightOfVideo(1);
        }

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setHeightOfVideo(0);
        }
        updateSurfaceHolder();
    }

    private void setControlReferences() {
        iv_image_play_pause = (ImageView) findViewById(R.id.iv_image_play_pause);
        ll_play_pause_video_button = (LinearLayout) findViewById(R.id.ll_play_pause_video_button);
        mSurface = (SurfaceView) findViewById(R.id.surface);
        mBufferingVideoLayout = (FrameLayout) findViewById(R.id.id_layout_buffering);
        id_baseLayout = (RelativeLayout) findViewById(R.id.id_baseLayout);

        // Starts with the portrait size; onConfigurationChanged switches it later. The lookups
        // above must come first because this sizes id_baseLayout and mBufferingVideoLayout.
        setHeightOfVideo(0);
    }

    private RelativeLayout id_baseLayout;

    private void setSecondLayoutRefrances() {
        // Looks up the details area that setDataSecondLayout fills and updateSurfaceHolder shows
        // or hides.
        mTvTitle = (TextView) findViewById(R.id.id_text_view_title);
        mTvView = (TextView) findViewById(R.id.id_text_view);
        mRecyclerTalkies = (RecyclerView) findViewById(R.id.mRecyclerTalkies);
        webView = (WebView) findViewById(R.id.webView);
        mImgDown = (ImageView) findViewById(R.id.img_downArrow);
        mImgUp = (ImageView) findViewById(R.id.img_up_arrow);
        linsecondLayout = (LinearLayout) findViewById(R.id.lin_secondLayout);
    }

    /**
     * A value of 1 makes both layouts fill their parent; any other value gives full screen width
     * and the screen height divided by 2.5, for example 1920 / 2.5 = 768 pixels. The same
     * LayoutParams object is set on both views, and any exception is only logged.
     */
    private void setHeightOfVideo(int valueHeight) {
        //valueHeight==1 - Landscape
        try {
            if (valueHeight == 1) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                id_baseLayout.setLayoutParams(layoutParams);
                mBufferingVideoLayout.setLayoutParams(layoutParams);
            } else {

                int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
                int screenHeightVal = getWindowManager().getDefaultDisplay().getHeight();
                int screenDensity = (int) getResources().getDisplayMetrics().density;
                int finalScreenWidth = (screenWidth / screenDensity);
                int screenHeight = (int) (screenHeightVal / 2.5);
                RelativeLayout.LayoutParams hyve_feature_listViewParams = new RelativeLayout.LayoutParams(screenWidth, screenHeight);
                id_baseLayout.setLayoutParams(hyve_feature_listViewParams);
                mBufferingVideoLayout.setLayoutParams(hyve_feature_listViewParams);

            }
        } catch (Exception ex) {
            Log.e("GalleryAdap", "Exception = " + ex);
        }
    }

    /**
     * Separate handler for hiding overlay controls; it runs the mAutoHideRunnable that
     * onTouchEvent posts.
     */
    private final Handler mAutoHideHandler = new Handler();
    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            // The close button is hidden only if it has been set; the play/pause overlay is always
            // hidden.
            if (mCloseButton != null) {
                isHandled = false;
                mCloseButton.setVisibility(View.INVISIBLE);
            }
            ll_play_pause_video_button.setVisibility(View.GONE);
        }
    };

}
