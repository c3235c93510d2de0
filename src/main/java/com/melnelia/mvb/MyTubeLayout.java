/*
 * Plays one talkies item taken from the top of the shared SKConstants.myTubeNavigationList stack.
 * It shows an in-stream ad before the content video, and below the video a details panel with the
 * title, counts, channel info, a product web page and a paged list of related items. onCreate
 * binds views, reads the stack top, sends the subscription-info request, prepares the content
 * player and caches the ad; the ad's close or error callback starts the content video, and
 * setDataSecondLayout fills the panel, wires its buttons and reports a view. onResume reloads page
 * 0 of the related list, and reaching the bottom of the scroll view loads later pages through
 * scrollList. Back navigation pops the shared stack and relaunches this activity for the new top
 * entry, while every request goes through the one Volley queue created in onCreate and stopped in
 * onDestroy.
 */
package com.melnelia.mvb;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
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
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.Talkies.TalkiesInnerAdapter;
import com.melnelia.mvb.my_channel.MyChannelWithTabsActivity;
import com.melnelia.mvb.my_channel.OtherChannelActivity;
import com.melnelia.utils.PlayerUtilities;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKURI;
import com.melnelia.utils.SKVolley;
import com.melnelia.utils.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.brarotra.crosstwovideoplayer.CrossTwoVideoPlayer;
import com.squareup.picasso.Picasso;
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
 * Implements the related-items adapter's listener, so the adapter can report its last shown
 * position through listReachedTheEnd and item actions through didSelectItem.
 */
public class MyTubeLayout extends AppCompatActivity implements TalkiesInnerAdapter.TalkiesInnerListInteractionListner {
    private final static String TAG = "MyTubeLayout";

    private static final int UI_AUTO_HIDE_DELAY = 2000;
    //Configuration Changed view controls
    private boolean isIncontentVideoAd;
    RelativeLayout mBaseLayout;
    private RelativeLayout id_baseLayout;
    /**
     * Container the in-stream ad is rendered into; it is hidden again when the ad closes or fails.
     */
    private ViewGroup frame_for_vmax;
    /**
     * Plays the ad media set by prepareAdVideo; it is hidden on ad close or error and when its own
     * playback completes.
     */
    private VideoView adVideoPlayer ;
    /**
     * In-stream ad created in onCreate; onPause, onResume and onDestroy act on this view, not on
     * the banner held in vmaxAd.
     */
    private VmaxAdView vmaxAdView;
    /**
     * Banner ad, replaced with a new instance on every setDataSecondLayout call and destroyed in
     * onDestroy.
     */
    private VmaxAdView vmaxAd;
    /**
     * Hidden in onCreate and shown only from onAdReady; the close and error callbacks hide it
     * again.
     */
    private LinearLayout defaultView;

    /**
     * Shows the item's thumbnail, loaded through downloadImage.
     */
    private ImageView videoDemoImage;
    /**
     * Content player bound in prepareContentVideo and started only from the ad close and error
     * callbacks, so content playback waits until the ad ends or fails.
     */
    private CrossTwoVideoPlayer mPlayer;

    VideoEntity videoEntity;
    BoliEntity dealEntity;
    /**
     * Entry that was on top of the navigation stack when onCreate ran; the details panel and every
     * item-specific request use it.
     */
    private TalkiesEntity talkiesEntity;
    private int talkiesPosition;

    boolean isVideoEntity = false;
    boolean isDealEntity = false;
    boolean isTalkiesEntity = false;

    private boolean controlsVisible = false;

    private boolean isVideoStarted = false;
    private int duration = 0;
    /**
     * Content media URL, taken from filmlink and then passed through SKURI.encodedUrl; if encoding
     * throws, the raw link is kept.
     */
    private String remoteMusicURI = "";

    private PlayerUtilities utils;

    //Layout Controls
    private ImageView iv_image_play_pause;
    /**
     * Buffering overlay made visible in setControlReferences and hidden when the ad becomes ready,
     * closes or fails, or when onPrepared runs; setHeightOfVideo gives it the same size as the
     * video area.
     */
    private FrameLayout mBufferingVideoLayout;
    private LinearLayout progressLayout;
    /**
     * Details panel under the video; updateSurfaceHolder hides it when the display is not taller
     * than it is wide.
     */
    private LinearLayout linsecondLayout;
    private RecyclerView mRecyclerTalkies;
    private ImageView mImgDown;
    private ImageView mImgUp;
    /**
     * Tapping this row toggles the product web view and swaps the up and down arrows.
     */
    private RelativeLayout detailView;
    private TextView mTvTitle;
    private TextView mTvVidId;
    private TextView mTvView;
    private TextView id_text_dislikes;
    private TextView id_text_likes;
    private TextView id_text_view_channeltitle;
    private TextView id_text_subscribe;
    private TextView id_text_view_subscriber_count;
    private ImageView id_sub_img;
    private ImageView iv_channel_pic;

    //My Tube Channel
    private LinearLayout ll_share;
    private LinearLayout ll_home;
    private LinearLayout ll_like;
    private LinearLayout ll_dis_like;
    private LinearLayout ll_subscribe;
    private RelativeLayout rl_channel;
    /**
     * Outer scroll view; its scroll listener triggers paging of the related list when the bottom
     * of its content comes into view.
     */
    private ScrollView sv_my_tube_channel;

    private ImageButton mCloseButton;
    private TalkiesInnerAdapter mTalkiesInnerAdapter;
    /**
     * Single Volley queue for every request this activity sends; stopped in onDestroy.
     */
    private RequestQueue queue;

    private ImageView id_img_share;
    private ImageView id_img_home;
    private ImageView id_img_like;
    private ImageView id_img_dislike;

    private RelativeLayout mlinVmax;


    //Like & DisLike state
    private boolean likeStatus = false;
    /**
     * likeStatus and disLikeStatus mirror the current user's reaction. They start from the entity
     * flags, are replaced by each like response, and block a second tap on the same button.
     */
    private boolean disLikeStatus = false;

    //Video Like & DisLike Counts
    private long likeCount = 0;
    /**
     * Counts shown in the panel, seeded from the entity in setDataSecondLayout. Likes and dislikes
     * are overwritten by like responses, and views rises by one after a successful view report.
     */
    private long disLikeCount = 0;
    private long viewCount = 0;

    private boolean isControlsVisible = false;
    //player parameters
    private boolean videoStarted = false;
    /**
     * Backing list shared with mTalkiesInnerAdapter; a page 0 response clears it and later pages
     * append to it.
     */
    ArrayList<TalkiesEntity> talkiesEntityArrayList = new ArrayList<TalkiesEntity>();

    /**
     * Shows the item's product page; detailView toggles it.
     */
    private WebView webView;

    /**
     * Passed to getTalkiesInnerList as the tab name, where it serves only as the analytics label.
     */
    String mCurrenttab = "Talkies";

    //Page Size for videos and talkies
    private int mPageSize = 15;
    /**
     * Page index of the last successful related-list response. With mPageSize 15, page n requests
     * start index n*15 and end index n*15+15. Reset to 0 in onResume.
     */
    private int mCurrentPageCounter = 0;

    /**
     * Video pixel size recorded in onPrepared.
     */
    private float mHeight;
    private float mWidth;
    /**
     * Last position reported by the adapter through listReachedTheEnd; while it is 0, the scroll
     * listener never requests another page.
     */
    private int itemPosition=0;

    //END OF VIDEO
    private boolean mIsEndOfVideo = false;

    /**
     * Read only in the failure branch of the related-list response, where it decides whether the
     * previous category is restored.
     */
    boolean mIsTalkies = false;

    private ArrayList<String> mTalkiesCategoryList;

    String mSelectedTalkiesCategory = "All";
    String mPrevSelectedTalkiesCategory = "All";

    /**
     * Sent as the suggestion parameter of the related-list request; setDataSecondLayout sets it to
     * the current item's title.
     */
    private String VideoTitle="All";

    /**
     * True while the product web view is expanded.
     */
    private boolean detailFlag = false;
    /**
     * Paging guard for the scroll listener. It is true while a related-list request is pending and
     * after the last page has arrived, and false after a full page or a failure.
     */
    private boolean callWebService = false;
   /**
    * Lets the scroll-to-top after loading run only for the first successful related-list response
    * in this activity instance.
    */
   private boolean isFirstTime=false;

    /**
     * Subscription state as returned by the server. The value "Yes" (any case) means subscribed
     * and any other value means not; it decides both the button's look and which endpoint
     * callSubscribeChannelWS calls.
     */
    private String SubscriberStatus="No";
    /**
     * Channel of the current item; callSubscribeChannelWS sends this id.
     */
    private String ChannelID="";
    /**
     * Subscriber count from getVideoInfo, changed locally by one after each successful subscribe
     * or unsubscribe.
     */
    private int subscriberCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //set the color of Status Bar in the Lollipop and above
        try{
            // Only Lollipop and later can color the status bar; any exception is logged and setup
            // continues.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        } catch(Exception e) {
            Log.e("StatusBarColor", "Exception = " + e);
        }

        setContentView(R.layout.activity_my_tube_layout);
        // Created before any request method runs, since callGetVideoInfo is sent a few lines
        // below.
        queue = Volley.newRequestQueue(this);
        // setting first and second layout controls
        setControlReferences();
        // Views must be bound here before the code below touches them; setControlReferences also
        // sizes the video area for portrait.
        setSecondLayoutRefrances();

        Log.e("SWAPLOGBACK", "ON CREATE SIZE = " + SKConstants.myTubeNavigationList.size());
        //Get last elment from array for complete paramenter
        if (SKConstants.myTubeNavigationList.size() == 0) {
            // With no entry to play, the activity finishes. The return keeps the rest of onCreate
            // from reading an empty list, because finish() does not stop this method.
            finish();
            return;
        }
        // The last element is the current item; backNavigationActivity pops from this same end.
        talkiesEntity = SKConstants.myTubeNavigationList.get(SKConstants.myTubeNavigationList.size() - 1);
        //Fetch URL
        remoteMusicURI = talkiesEntity.filmlink;
        isTalkiesEntity = true;
        // Sent now, its response arrives later and sets the subscriber count and the subscribe
        // button. The request reads the channel id from the entity, not from ChannelID.
        callGetVideoInfo(talkiesEntity);
        ChannelID=talkiesEntity.mChannelId;
        try {
            UserEntity userEntity = new UserEntity(this);
            // On the user's own channel, the subscribe controls are drawn at half opacity, and the
            // subscribe tap handler ignores taps in that case.
            if(userEntity.getUserID().equals(talkiesEntity.mUserID)){
                id_sub_img.setAlpha(0.5f);
                id_text_subscribe.setAlpha(0.5f);
            }

            remoteMusicURI= SKURI.encodedUrl(remoteMusicURI);
        } catch (Exception e) {
            // Any exception here, including a failed URL encoding, is tracked and logged;
            // remoteMusicURI keeps whatever value it had by then.
            MVBApplication.getInstance().trackException(e);
            Log.e("VideoPlayerActivity: ", e.getLocalizedMessage());
        }

        utils = new PlayerUtilities();

        mlinVmax = (RelativeLayout)findViewById(R.id.lin_vmax);
        videoDemoImage = (ImageView)findViewById(R.id.videoDemoImage);
        // The thumbnail loads asynchronously and falls back to a placeholder on failure.
        downloadImage(talkiesEntity.filmimg, videoDemoImage);

        defaultView = (LinearLayout)findViewById(R.id.defaultView);
        defaultView.setVisibility(View.GONE);

        Log.e("SwapLog", "remoteMusicURI = " + remoteMusicURI);
        Log.e("SwapLog", "videoDemoImage = " + talkiesEntity.filmimg);
        frame_for_vmax = (FrameLayout)findViewById(R.id.frame_for_vmax);

        adVideoPlayer = (VideoView)findViewById(R.id.adVideoPlayer);
        adVideoPlayer.setVisibility(View.VISIBLE);
        // Binds mPlayer before the ad listener is registered, since the close and error callbacks
        // call mPlayer.startVideo().
        prepareContentVideo(remoteMusicURI,talkiesEntity.filmimg);

        vmaxAdView = new VmaxAdView(this, "VMAX_INSTREAM_ADSPOT_ID", VmaxAdView.UX_INSTREAM_VIDEO);


         // A ready ad is shown in frame_for_vmax; a close or error hides all ad views and starts
         // the content video.
         vmaxAdView.setAdListener(new VmaxAdListener() {
             @Override
             public void onAdReady(VmaxAdView view) {
                 Log.e("SwapLog", "onAdReady");
                 // Replaces the buffering overlay with defaultView while the ad is on screen.
                 mBufferingVideoLayout.setVisibility(View.GONE);
                 defaultView.setVisibility(View.VISIBLE);
                  view.setVideoPlayerDetails(frame_for_vmax, true);
                  view.showAd();

                 // prepareAdVideo only sets the media URI and listeners on adVideoPlayer; it does
                 // not start playback.
                 prepareAdVideo("http://img.vserv.mobi/v//vast/67781_1_c961_hd.mp4");
             }

             @Override
             public void onAdMediaEnd(boolean isCompletion, long watchedTime) {
                 Log.e("SwapLog", "onAdMediaEnd");
             }

             @Override
             public void onAdClose() {
                 // Closing the ad hides every ad view and hands playback to the content player.
                 Log.e("SwapLog", "onAdClose");
                 mBufferingVideoLayout.setVisibility(View.GONE);
                 frame_for_vmax.setVisibility(View.GONE);
                 adVideoPlayer.setVisibility(View.GONE);
                 frame_for_vmax.setVisibility(View.GONE);
                 defaultView.setVisibility(View.GONE);
                 mPlayer.startVideo();
             }

             @Override
             public void onAdError(VmaxAdError vmaxAdError) {
                 // An ad error takes the same path as a close, so the content still plays when no
                 // ad can be shown.
                 Log.e("SwapLog", "onAdError = " + vmaxAdError);
                 mBufferingVideoLayout.setVisibility(View.GONE);
                 frame_for_vmax.setVisibility(View.GONE);
                 adVideoPlayer.setVisibility(View.GONE);
                 frame_for_vmax.setVisibility(View.GONE);
                 defaultView.setVisibility(View.GONE);
                 mPlayer.startVideo();
             }
         });

        // cacheAd loads asynchronously. The state check just after it covers an ad that is already
        // ready; otherwise onAdReady shows it.
        vmaxAdView.cacheAd();
        if (vmaxAdView.getAdState() == VmaxAdView.AdState.STATE_AD_READY) {
            mBufferingVideoLayout.setVisibility(View.GONE);
            vmaxAdView.setVideoPlayerDetails(frame_for_vmax, false);
            vmaxAdView.showAd();
        }

        // Needs the views bound earlier; it also recreates the banner ad and sends the view-count
        // request.
        setDataSecondLayout(talkiesEntity);
    }

    /**
     * Loads an image URL into the view with Glide, caching on disk. On a load failure the
     * placeholder drawable is set, and both listener methods return false so Glide's own handling
     * still runs.
     */
    private void downloadImage(String url, final ImageView imageView) {
        try {
            // Uri.encode leaves the listed characters unescaped, so slashes, query separators and
            // existing percent escapes survive while spaces and other characters are escaped; if
            // it throws, the raw URL is loaded.
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }

        Glide.with(this)
                .load(url)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");
                        imageView.setImageResource(R.drawable.ic_video_placeholder_grey);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Fills the details panel from the entity and wires its controls. Each call sets new click
     * listeners and a new adapter, and it ends by reporting a view of the item.
     */
    private void setDataSecondLayout(final TalkiesEntity talkiesEntity) {

        // getVmaxAds creates the banner view in vmaxAd. onPause, onResume and onDestroy keep
        // acting on the in-stream view created in onCreate.
        getVmaxAds();

        mTvTitle.setText(talkiesEntity.filmtitle);

        mTvVidId.setText("Video ID : " + talkiesEntity.filmId);

        // The title also becomes the suggestion sent with every related-list request.
        VideoTitle= talkiesEntity.filmtitle;

        try {


            // An empty channel picture (after trimming) is skipped and the image already in the
            // layout stays; a null field throws here and is only printed.
            if(!talkiesEntity.mChannelPic.trim().equalsIgnoreCase("")){
                Picasso.with(this)
                        .load(talkiesEntity.mChannelPic.trim())
                        .placeholder(R.drawable.default_profile)
                        .into(iv_channel_pic);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With a non-blank channel id, the owner goes to their own channel screen and anyone else
        // goes to the other-channel screen, with the channel name and owner id as extras. A blank
        // id does nothing.
        rl_channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{

                    if(talkiesEntity.mChannelId.trim().length()>0){
                        UserEntity userEntity = new UserEntity(MyTubeLayout.this);
                        if(userEntity.getUserID().equals(talkiesEntity.mUserID)){
                            Intent intent = new Intent(MyTubeLayout.this,MyChannelWithTabsActivity.class);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(MyTubeLayout.this,OtherChannelActivity.class);
                            intent.putExtra("ChannelName",talkiesEntity.mChannelName);
                            intent.putExtra("UserID",talkiesEntity.mUserID);
                            startActivity(intent);
                        }
                    }

                }catch(Exception e){e.printStackTrace();}
            }
        });


        // Zero is written directly; every other count goes through Utils.format.
        if (talkiesEntity.views == 0) {
            mTvView.setText("0");
        } else {
            mTvView.setText(String.valueOf(Utils.format(talkiesEntity.views)));
        }

        // Copied into fields so that like responses and view reports can update the shown numbers
        // later.
        likeCount = talkiesEntity.likes;
        disLikeCount = talkiesEntity.dislikes;
        viewCount = talkiesEntity.views;
        id_text_likes.setText(String.valueOf(Utils.format(likeCount)));
        id_text_dislikes.setText(String.valueOf(Utils.format(disLikeCount)));

        id_text_view_channeltitle.setText(talkiesEntity.mChannelName);

        // Taps by the channel owner do nothing. A subscribed user must confirm before
        // unsubscribing, while an unsubscribed user subscribes at once; callSubscribeChannelWS
        // picks the endpoint from SubscriberStatus at call time.
        ll_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserEntity userEntity = new UserEntity(MyTubeLayout.this);
                if(userEntity.getUserID().equals(talkiesEntity.mUserID)){

                }else {
                    if (SubscriberStatus.equalsIgnoreCase("Yes")) {

                        new AlertDialog.Builder(MyTubeLayout.this).setMessage(Html.fromHtml("<font>Are you sure you want to unsubscribe <b>" +talkiesEntity.mChannelName+"</b> channel?"))
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        callSubscribeChannelWS();
                                    }
                                })
                                .setNegativeButton("NO",null)
                                .show();
                    } else {
                        callSubscribeChannelWS();
                    }
                }
            }
        });

        // The initial like and dislike icons and flags come from the entity; later like responses
        // replace both.
        if (talkiesEntity.hasLiked) {
            id_img_like.setImageResource(R.drawable.ic_blue_like);
            likeStatus = true;
        } else {
            id_img_like.setImageResource(R.drawable.ic_like);
            likeStatus = false;
        }

        if (talkiesEntity.hasdisLiked) {
            id_img_dislike.setImageResource(R.drawable.ic_blue_dislike);
            disLikeStatus = true;
        } else {
            id_img_dislike.setImageResource(R.drawable.ic_dislike);
            disLikeStatus = false;
        }

        ll_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap sends "like" only when the item is not already liked, so repeated taps
                // send nothing until the server reports the like gone.
                if(!likeStatus)
                handleLikeButtonTap(talkiesEntity,"like");
            }
        });

        ll_dis_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dislike button sends the action string "unlike"; it is skipped when the item
                // is already disliked.
                if(!disLikeStatus)
                handleLikeButtonTap(talkiesEntity, "unlike");
            }
        });

        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the item's deep link as plain text, with its title as the subject,
                // through a chooser; any exception is only printed.
                try{
                    String subject = talkiesEntity.filmtitle;
                    String text = talkiesEntity.mDiplink;;
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(Intent.createChooser(intent, "Share via!"));
                }catch(Exception e){e.printStackTrace();}
            }
        });

        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the whole navigation stack, not just this entry.
                clearAndFinishActiivity();
            }
        });

        // related talkies list
        mRecyclerTalkies.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares talkiesEntityArrayList; it is attached to the recycler only when a
        // page 0 response arrives.
        mTalkiesInnerAdapter = new TalkiesInnerAdapter(this,R.layout.my_talkies_recycler_deatils_list_item,talkiesEntityArrayList);
        mTalkiesInnerAdapter.setTalkiesListInteractionListner(MyTubeLayout.this);
        mImgDown.setVisibility(View.VISIBLE);
        detailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap expands the web view and shows the up arrow; the next tap
                // collapses it again.
                if(!detailFlag){
                    detailFlag = true;
                    webView.setVisibility(View.VISIBLE);
                    mImgDown.setVisibility(View.GONE);
                    mImgUp.setVisibility(View.VISIBLE);

                }else{
                    detailFlag = false;
                    mImgDown.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                    mImgUp.setVisibility(View.GONE);
                }
            }
        });

        // MyBrowser keeps link navigation inside this web view; JavaScript and automatic image
        // loading are turned on for the product page.
        webView.setWebViewClient(new MyBrowser());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        final String WEBVIEW_URL = talkiesEntity.mTalkiesLinkProduct;

        webView.loadUrl(WEBVIEW_URL);

        // Reported once per setDataSecondLayout call, which here means once per creation of this
        // activity.
        handleVideoViewCount(talkiesEntity);
    }

    /**
     * Builds a fresh banner view in vmaxAd and puts it into the adview frame. removeAllViews first
     * drops any banner added before, so repeated calls leave only one, and its listener methods
     * are empty.
     */
    private void getVmaxAds() {
        vmaxAd = new VmaxAdView(this, "VMAX_BANNER_ADSPOT_ID", VmaxAdView.UX_BANNER);
        final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.adview);
        vmaxAd.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdError(VmaxAdError vmaxAdError) {

            }

            @Override
            public void onAdMediaEnd(boolean b, long l) {

            }

            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {

            }
        });
        frameLayout.removeAllViews();
        frameLayout.addView(vmaxAd);
        vmaxAd.showAd();
        vmaxAd.setRefreshRate(30);//refresh rate in seconds
    }

    /**
     * Asks for the page after the last successful one unless the end was reached; the count passed
     * in is only logged. Example: mCurrentPageCounter 1 requests page 2 with start index 30 and
     * end index 45, and records an analytics event with index 2.
     */
    public void scrollList(int totalItemCount){
        Log.v("MyTalkiesFragment", "talkiesListReachedTheEnd: " + totalItemCount);

        if(mIsEndOfVideo){
            Log.v("MyTalkiesFragment", "Reached end of videos");
            return;

        }

        int nextPage = mCurrentPageCounter + 1;
        getTalkiesInnerList(mCurrenttab, nextPage);

        MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + nextPage);

    }

    // Functionality of Inner List interaction of Talkies Inner
    @Override
    public void listReachedTheEnd(int itemPosition) {

        // The stored position is what lets the scroll listener page; a value of 0 keeps it from
        // calling scrollList.
        this.itemPosition=itemPosition;
        Log.e("SWAPSCROLL", "itemPosition = " + this.itemPosition);
    }

    /**
     * Only the "share" action (any case) is handled, building the same share chooser as the
     * panel's share button; other actions are ignored, and a null item throws and is printed.
     */
    @Override
    public void didSelectItem(TalkiesEntity talkiesEntity, int position, String item) {

        try{
            if(item.equalsIgnoreCase("share")){
                String subject = talkiesEntity.filmtitle;
                String text = talkiesEntity.mDiplink;;
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(intent, "Share via!"));
            }
        }catch(Exception e){e.printStackTrace();}

    }

    // call the web service for TalkiesInnerList items
    private void getTalkiesInnerList(final String strtabname, final int pageIndex) {


        // The tab name only labels the analytics event; the request itself is built from
        // VideoTitle and the page range.
        MVBApplication.getInstance().trackEvent("Video Category", "View", strtabname);
        // Set before sending so the scroll listener sends no duplicate request while this one is
        // pending.
        callWebService = true;
        Map<String, String> params = new HashMap<>();
        UserEntity userEntity = new UserEntity(this);
        params.put("user_id", userEntity.getUserID());
        params.put("suggestion", VideoTitle);
        // Range for the page: pageIndex 0 asks for 0 to 15, and pageIndex 2 asks for 30 to 45.
        params.put("start_index", "" + mPageSize * pageIndex);
        params.put("end_index", "" + (mPageSize * pageIndex + mPageSize));

        // Common header values from WebInterface are merged into the same JSON body.
        params.putAll(WebInterface.getCommonHeaders());
        String url = "https://services.example/mvb/mvbServicesApi/api.php?request=filmsuggestion";
        JSONObject paramObject = new JSONObject(params);

        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(url, paramObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Every element of "response" becomes a TalkiesEntity before the
                            // shared list is touched, so a parse error leaves the list as it was.
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                //Parse the response
                                JSONArray talkiesJsonArray = (JSONArray) response.get("response");
                                ArrayList<TalkiesEntity> talkiesEntities = new ArrayList<>();
                                for (int jsonLoop = 0; jsonLoop < talkiesJsonArray.length(); jsonLoop++) {
                                    JSONObject talkiesJsonObject = (JSONObject) talkiesJsonArray.getJSONObject(jsonLoop);
                                    TalkiesEntity talkiesEntity = new TalkiesEntity(talkiesJsonObject);
                                    talkiesEntities.add(talkiesEntity);
                                }

                                // The counter advances only on success, so after a failure the
                                // next scroll asks for the same page again.
                                mCurrentPageCounter = pageIndex;

                                //if mCurentPageCounter is zero, then this is the first invocation
                                //clear the talkiesEntityArrayList
                                if (mCurrentPageCounter == 0) {
                                    // A page 0 response replaces the list and reattaches the
                                    // adapter, which is how onResume's reload replaces the list
                                    // rather than appending to it.
                                    talkiesEntityArrayList.clear();
                                    mRecyclerTalkies.setAdapter(mTalkiesInnerAdapter);
                                }

                                // A short page marks the end: mIsEndOfVideo and callWebService
                                // stay true, so scrolling stops requesting. Example: 15 items
                                // release the guard for another page, while 7 items end paging.
                                if (talkiesEntities.size() < mPageSize) {
                                    mIsEndOfVideo = true;
                                    callWebService = true;
                                } else
                                    callWebService = false;

                                talkiesEntityArrayList.addAll(talkiesEntities);
                                mTalkiesInnerAdapter.notifyDataSetChanged();
                                try {
                                    String mvbBalance = response.get("MVB_accBal").toString();
                                    if (mvbBalance != null) {
                                        mvbBalance.equalsIgnoreCase("null");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // On the first successful response, a background thread waits one
                                // second and then posts smoothScrollTo(0,0) to the scroll view,
                                // bringing it back to the top once the list has laid out. Posting
                                // makes the scroll run on the UI thread.
                                if(!isFirstTime){
                                    isFirstTime=true;
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                Thread.sleep(1000);
                                                sv_my_tube_channel.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sv_my_tube_channel.smoothScrollTo(0,0);
                                                    }
                                                });
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }).start();
                                }

                            } else {
                                if (mIsTalkies) {
                                    mSelectedTalkiesCategory = mPrevSelectedTalkiesCategory;
                                    int selectedTalkiesCategoryIndex = mTalkiesCategoryList.indexOf(mPrevSelectedTalkiesCategory);
                                }


                                    // The server's failure message is shown in an alert; a missing
                                    // "msg" key throws into the catch below.
                                    String msg = response.get("msg").toString();
                                    SKAlertDialog.showAlert(MyTubeLayout.this, msg, "OK");


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure releases the guard so the next scroll can retry.
                            callWebService = false;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                // Network failures also release the guard; the page counter is unchanged, so the
                // same page is retried.
                callWebService = false;
            }
        }
        );

        mJsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(mJsonObjectRequest);
    }

    /**
     * Sets the ad media on adVideoPlayer without starting it; on completion it hides the player
     * and brings back the buffering overlay. The error listener returns false, which leaves
     * VideoView's default error handling to run.
     */
    public void prepareAdVideo(String mediaUrl) {
        Log.e("SwapLog", "prepareAdVideo");
        adVideoPlayer.setVideoURI(Uri.parse(mediaUrl));

        adVideoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d("vmax", "Content Video Completed");
                mBufferingVideoLayout.setVisibility(View.VISIBLE);
                adVideoPlayer.setVisibility(View.GONE);
            }
        });

        adVideoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.d("vmax", "Error occured in content Video");
                return false;
            }
        });
    }

    /**
     * Binds the content player and gives it the media URL and a skip time of 10; playback is
     * started elsewhere.
     */
    public void prepareContentVideo(String mediaUrl, String filmImage) {
            mPlayer = (CrossTwoVideoPlayer) findViewById(R.id.cross_player);

            //Set Skip time
            mPlayer.setMediaUrl(mediaUrl);
            mPlayer.setSkipTime(10);
    }


    /**
     * Shows the details panel, then hides it again when the display height minus 20 is not greater
     * than its width. Example: 1080x1920 gives 1900 > 1080, so the panel is shown; 1920x1080 gives
     * 1060 > 1920, which is false, so it is hidden.
     */
    private void updateSurfaceHolder()  {

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // Made visible first so that a return to portrait brings the panel back.
        linsecondLayout.setVisibility(View.VISIBLE);
        float width = getWindowManager().getDefaultDisplay().getWidth(); //for current screen width
        int w = getWindowManager().getDefaultDisplay().getHeight() - 20;

        // hide the second layout when the screen is not taller than it is wide
        if (!(w > width)) {

            linsecondLayout.setVisibility(View.GONE);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);

        }
    }


    /**
     * Records the video size, hides the buffering overlay and rechecks the panel's visibility for
     * the current display.
     */
    public void onPrepared(MediaPlayer mp) {

        mHeight = mp.getVideoHeight();
        mWidth = mp.getVideoWidth();

        mBufferingVideoLayout.setVisibility(View.GONE);
        updateSurfaceHolder();
    }

    /**
     * Destroys both ad views and stops the Volley queue's dispatchers before the activity goes
     * away; vmaxAd is null only if setDataSecondLayout never ran.
     */
    @Override
    protected void onDestroy() {
        if (vmaxAdView != null) {
            vmaxAdView.onDestroy();
            //Stop Video Player
            stopVideoPlay();
        }

        if (vmaxAd != null) {
            vmaxAd.onDestroy();
        }
        stopVideoPlay();
        queue.stop();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        // Back is routed through the shared stack rather than the default finish.
        backNavigationActivity();
    }

    /**
     * With one entry, the stack is cleared and the activity ends through clearAndFinishActiivity.
     * With more, the top entry is popped, a new instance of this activity starts and plays the new
     * top in its onCreate, and this instance finishes. Example: the stack A,B,C pops C and the new
     * instance plays B; any exception just finishes.
     */
    private void backNavigationActivity() {

        try {
        Log.e("SWAPLOGBACK", "B4 REMOVE SIZE = " + SKConstants.myTubeNavigationList.size());
        if(SKConstants.myTubeNavigationList.size()==1){
            clearAndFinishActiivity();
        } else if (SKConstants.myTubeNavigationList.size() > 0) {

            SKConstants.myTubeNavigationList.remove(SKConstants.myTubeNavigationList.size() - 1);
            Log.e("SWAPLOGBACK", "AF REMOVE SIZE = " + SKConstants.myTubeNavigationList.size());

            if (SKConstants.myTubeNavigationList.size() > 0) {
                Log.e("SWAPLOGBACK", "NAVIGATE SIZE = " + SKConstants.myTubeNavigationList.size());
                Intent intent = new Intent(MyTubeLayout.this, MyTubeLayout.class);
                startActivity(intent);
                finish();
            } else {
                Log.e("SWAPLOGBACK", "FINISH INNER SIZE = " + SKConstants.myTubeNavigationList.size());
                finish();
            }
        } else {
            Log.e("SWAPLOGBACK", "FINISH OUTER SIZE = " + SKConstants.myTubeNavigationList.size());
            finish();
        }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("SWAPLOGBACK", "Catch Msg = " + e.getMessage());
            finish();
        }
    }

    /**
     * Empties the shared stack, then finishes. When this screen was reached from a deep link, it
     * first resets that flag, sets the stored time on UserEntity to 0 and opens HomeActivity, so
     * the home screen takes this one's place.
     */
    private void clearAndFinishActiivity() {
        SKConstants.myTubeNavigationList.clear();
        Log.e("SWAPLOGBACK", "CLEAR AND FINISH WITH 1 SIZE = " + SKConstants.myTubeNavigationList.size());

        if (SKConstants.fromDeepLink) {
            SKConstants.fromDeepLink = false;
            new UserEntity(this).setTimeInMilliseconds(0l);
            startActivity(new Intent(getApplicationContext(), HomeActivity.class));
            finish();
        }
        else {
            finish();
        }
    }

    @Override
    protected void onPause() {
        // Pauses the in-stream ad when leaving the foreground. vmaxAdView is set whenever this
        // runs, because the early finish() in onCreate leads straight to onDestroy without
        // onResume or onPause.
        super.onPause();
        vmaxAdView.pauseInstreamAd();
        stopVideoPlay();
    }

    @Override
    protected void onResume() {
        // Every return to the foreground restarts paging and reloads page 0, which also performs
        // the first load after onCreate; the list is replaced when the response arrives.
        mCurrentPageCounter = 0;
        mIsEndOfVideo = false;
        getTalkiesInnerList(mCurrenttab,mCurrentPageCounter);
        super.onResume();
        vmaxAdView.resumeInstreamAd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rotation is handled here. Landscape gives the video area the full display and portrait a
        // third of its height, then updateSurfaceHolder hides or shows the details panel for the
        // new shape.
        super.onConfigurationChanged(newConfig);

        //***********************
        //Resource change control
        //***********************
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setHeightOfVideo(1);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setHeightOfVideo(0);
        }

        updateSurfaceHolder();
    }

    //set the referances for First Layout
    private void setControlReferences() {
        iv_image_play_pause = (ImageView) findViewById(R.id.iv_image_play_pause);
        mBufferingVideoLayout = (FrameLayout) findViewById(R.id.id_layout_buffering);

        // The overlay stays visible from the start until the ad or the player reports readiness.
        mBufferingVideoLayout.setVisibility(View.VISIBLE);

        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        //for changing the orientation of the videoclicked
        id_baseLayout = (RelativeLayout) findViewById(R.id.id_baseLayout);
        // By default height will be set of portrait
        setHeightOfVideo(0);
    }

    /**
     * Binds the details-panel views, installs the scroll listener that drives paging and sets the
     * subscribe button for the current SubscriberStatus.
     */
    private void setSecondLayoutRefrances() {

        id_text_view_channeltitle =(TextView)findViewById(R.id.id_text_view_channeltitle);
        mTvTitle = (TextView) findViewById(R.id.id_text_view_title);
        mTvVidId = (TextView) findViewById(R.id.idVideoID);
        mTvView = (TextView) findViewById(R.id.id_text_view);

        mRecyclerTalkies = (RecyclerView) findViewById(R.id.mRecyclerTalkies);
        webView = (WebView) findViewById(R.id.webView);

        mImgDown = (ImageView) findViewById(R.id.img_downArrow);
        mImgUp = (ImageView) findViewById(R.id.img_up_arrow);
        detailView = (RelativeLayout) findViewById(R.id.detailView);

        linsecondLayout = (LinearLayout) findViewById(R.id.lin_secondLayout);

        id_text_likes = (TextView)findViewById(R.id.id_text_likes);
        id_text_dislikes = (TextView)findViewById(R.id.id_text_dislikes);


        ll_like = (LinearLayout)findViewById(R.id.ll_like);
        ll_dis_like = (LinearLayout)findViewById(R.id.ll_dis_like);
        ll_share = (LinearLayout)findViewById(R.id.ll_share);
        ll_home= (LinearLayout)findViewById(R.id.ll_home);
        id_img_share = (ImageView)findViewById(R.id.id_img_share);
        id_img_home = (ImageView)findViewById(R.id.id_img_home);
        id_img_like = (ImageView)findViewById(R.id.id_img_like);
        id_img_dislike = (ImageView)findViewById(R.id.id_img_dislike);

        iv_channel_pic = (ImageView)findViewById(R.id.iv_channel_pic);

        id_text_view_subscriber_count = (TextView)findViewById(R.id.id_text_view_subscriber_count);
        ll_subscribe = (LinearLayout)findViewById(R.id.ll_subscribe);

        rl_channel = (RelativeLayout)findViewById(R.id.rl_channel);

        id_sub_img = (ImageView)findViewById(R.id.id_sub_img);
        id_text_subscribe = (TextView)findViewById(R.id.id_text_subscribe);


        sv_my_tube_channel = (ScrollView)findViewById(R.id.sv_my_tube_channel);

        // Runs on every scroll change of the view tree.
        sv_my_tube_channel.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {

                // Load the next page once the ScrollView's content bottom is reached
                if (sv_my_tube_channel != null) {
                    // The view is at the bottom when its child's bottom is within its height plus
                    // the scroll offset. Example: content 3000px, view 1200px and scrollY 1800
                    // give 3000 <= 3000, so the next page is requested if no request is pending
                    // and the adapter has reported a position.
                    if (sv_my_tube_channel.getChildAt(0).getBottom() <= sv_my_tube_channel.getHeight() + sv_my_tube_channel.getScrollY()) {

                        if(!callWebService)
                        if(itemPosition!=0)
                        scrollList(itemPosition);


                    }
                }


            }
        });

        // Called from onCreate before callGetVideoInfo answers, so it shows the initial
        // unsubscribed look; the response repaints the button.
        if (SubscriberStatus.equalsIgnoreCase("Yes")) {
            id_sub_img.setImageResource(R.drawable.subscribe_after);
            id_text_subscribe.setTextColor(Color.parseColor("#666666"));
            id_text_subscribe.setText("SUBSCRIBED");
        } else {
            id_sub_img.setImageResource(R.drawable.subscribe_before);
            id_text_subscribe.setTextColor(Color.parseColor("#FF0000"));
            id_text_subscribe.setText("SUBSCRIBE");
        }
    }

    //Vary Height of Video as per configuration changes activity Configuration change
    //Variance in height of Video
    //mode=0 for regular
    //mode=1 for full screen
    private void setHeightOfVideo(int mode) {

        try {
            // Mode 1 sizes the video area and overlay to the full display; any other mode uses the
            // full width and a third of the height. Example: 1080x1920 in portrait gives 1080x640.
            if (mode == 1) {
                int width = getWindowManager().getDefaultDisplay()
                        .getWidth();
                int height = getWindowManager().getDefaultDisplay()
                        .getHeight();
                final float scale = getResources().getDisplayMetrics().density;
                int size = (width / (int) scale);
                int imgWidth = width;
                int imgHeight = height;
                id_baseLayout
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                imgWidth, imgHeight));
                // The overlay gets the same size so it exactly covers the video area.
                mBufferingVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgHeight));

            } else {
                //Portrait mode
                int width = getWindowManager().getDefaultDisplay()
                        .getWidth();
                int height = getWindowManager().getDefaultDisplay()
                        .getHeight();
                final float scale = getResources().getDisplayMetrics().density;
                int size = (width / (int) scale);
                int imgWidth = width;
                int imgHeight = height/3;
                id_baseLayout
                        .setLayoutParams(new RelativeLayout.LayoutParams(
                                imgWidth, imgHeight));
                mBufferingVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams(imgWidth, imgHeight));

            }

        } catch (Exception ex) {
            // Sizing errors are only logged, and the previous size stays.
            Log.e("GalleryAdap", "Exception = " + ex);
        }

    }

    /**
     * Loads every clicked link in the same web view and returns true, so navigation stays in the
     * panel instead of going to another app.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * Sends the like or "unlike" action for the item. On success, both counts and both reaction
     * flags are replaced from the first element of the response, so the icons follow what the
     * server reports. Only "1" counts as set for hasLiked and hasdisLiked, and a missing key
     * counts as not set.
     */
    private void handleLikeButtonTap(final TalkiesEntity talkiesEntity, final String str) {
        try {
            Map<String, String> params = new HashMap<>();
            UserEntity userEntity = new UserEntity(this);
            params.put("user_id", userEntity.getUserID());
            params.put("channel_id", talkiesEntity.mChannelId);
            params.put("vdo_id", talkiesEntity.filmId);
            params.put("action", str);
            Log.e("SWAPLIKE", "action = "+str+" user_id = "+userEntity.getUserID()+" vdo_id = "+talkiesEntity.filmId);
            String url = "https://services.example/mvb/mvbServicesApi/api.php?request=filmlikes";
            JSONObject paramObject = new JSONObject(params);
            final JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(url, paramObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (Utility.booleanFromString(response.get("success").toString())) {
                                    // Marks the shared UserEntity instance as having an update.
                                    UserEntity.getInstance().anyUpdate = true;
                                    //Parse the response
                                    JSONArray jaLike = (JSONArray) response.get("response");
                                    JSONObject jsonObject = jaLike.getJSONObject(0);
                                    likeCount = Integer.parseInt(jsonObject.get("likes").toString());
                                    id_text_likes.setText(String.valueOf(Utils.format(likeCount)));

                                    disLikeCount =Integer.parseInt(jsonObject.get("dislikes").toString());
                                    id_text_dislikes.setText(String.valueOf(Utils.format(disLikeCount)));

                                    if (jsonObject.has("hasLiked") && jsonObject.get("hasLiked").toString().equalsIgnoreCase("1")) {
                                        likeStatus = true;
                                        id_img_like.setImageResource(R.drawable.ic_blue_like);

                                    } else {
                                        likeStatus = false;
                                        id_img_like.setImageResource(R.drawable.ic_like);

                                    }
                                    if (jsonObject.has("hasdisLiked") && jsonObject.get("hasdisLiked").toString().equalsIgnoreCase("1")) {
                                        disLikeStatus = true;
                                        id_img_dislike.setImageResource(R.drawable.ic_blue_dislike);

                                    } else {
                                        disLikeStatus = false;
                                        id_img_dislike.setImageResource(R.drawable.ic_dislike);

                                    }

                                } else {
                                    String msg = response.get("msg").toString();
                                    // The server's message is shown through the application
                                    // context.
                                    SKAlertDialog.showAlert(MVBApplication.getAppContext(), msg, "OK");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A network failure only shows an alert; counts and icons stay as they were.
                    SKAlertDialog.showAlert(MVBApplication.getAppContext(), "Sorry! your like could not be submitted. Please try again.", "OK");
                }
            }
            );
            mJsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
            queue.add(mJsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declares close and completion callbacks for a video player.
     */
    public interface VideoPlayerListener {
        void  videoPlayerDidCloseListener();
        void  videoPlayerDidCompleteListener();
    }

    /**
     * Reports a view of the item. On success the local count rises by one instead of being read
     * again, so 120 shown becomes 121; failures change nothing on screen.
     */
    private void handleVideoViewCount(TalkiesEntity talkiesEntity) {

        try {
            Map<String, String> params = new HashMap<>();
            UserEntity userEntity = new UserEntity(MyTubeLayout.this);
            params.put("user_id", userEntity.getUserID());
            params.put("vdo_id", talkiesEntity.filmId);
            params.put("channel_id", talkiesEntity.mChannelId);
            Log.e("SWAPLIKE", "action = setFilmViews, user_id = "+userEntity.getUserID()+" vdo_id = "+talkiesEntity.filmId);
            String url = "https://services.example/mvb/mvbServicesApi/api.php?request=setFilmViews";
            JSONObject paramObject = new JSONObject(params);
            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(url, paramObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (Utility.booleanFromString(response.get("success").toString())) {
                                    UserEntity.getInstance().anyUpdate = true;
                                    viewCount=viewCount+1;
                                    mTvView.setText(String.valueOf(Utils.format(viewCount)));
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            );
            mJsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
            queue.add(mJsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the channel's subscriber count and the user's subscription state, both from the
     * first array element, and repaints the subscribe button. Failures leave the initial
     * unsubscribed look.
     */
    private void callGetVideoInfo(TalkiesEntity talkiesEntity) {


        try {
            Map<String, String> params = new HashMap<>();
            UserEntity userEntity = new UserEntity(MyTubeLayout.this);
            params.put("user_id", userEntity.getUserID());
            params.put("vdo_id", talkiesEntity.filmId);
            params.put("channel_id", talkiesEntity.mChannelId);
            String url = "https://services.example/mvb/mvbServicesApi/api.php?request=getVideoInfo";
            Log.e("SWAPLOG", "URL = " + url);
            JSONObject paramObject = new JSONObject(params);
            Log.e("SWAPLOG", "params = " + paramObject);
            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(url, paramObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (Utility.booleanFromString(response.get("success").toString())) {

                                    JSONArray jaLike = (JSONArray) response.get("response");
                                    JSONObject jsonObject = jaLike.getJSONObject(0);
                                    subscriberCount= Integer.parseInt(jsonObject.get("Tsubscriber").toString());
                                    id_text_view_subscriber_count.setText(Utils.format(subscriberCount) + " Subscribers");

                                    SubscriberStatus=jsonObject.get("subscribe").toString();
                                    if (SubscriberStatus.equalsIgnoreCase("Yes")) {
                                        id_sub_img.setImageResource(R.drawable.subscribe_after);
                                        id_text_subscribe.setTextColor(Color.parseColor("#666666"));
                                        id_text_subscribe.setText("SUBSCRIBED");
                                    } else {
                                        id_sub_img.setImageResource(R.drawable.subscribe_before);
                                        id_text_subscribe.setTextColor(Color.parseColor("#FF0000"));
                                        id_text_subscribe.setText("SUBSCRIBE");
                                    }

                                }
                            } catch (JSONException e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }
            );
            mJsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
            queue.add(mJsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the unsubscribe endpoint when SubscriberStatus is "Yes" and the subscribe endpoint
     * otherwise. On success it flips the state, repaints the button and changes the count by one,
     * so 10 subscribers become 9 after unsubscribing.
     */
    private void callSubscribeChannelWS() {
        String url="";
        if (SubscriberStatus.equalsIgnoreCase("Yes")){
            url = "https://services.example/mvb/mvbServicesApi/api.php?request=unsubscribeChannel";
        }else {
            url = "https://services.example/mvb/mvbServicesApi/api.php?request=subscribeChannel";
        }

        try {
            Map<String, String> params = new HashMap<>();
            UserEntity userEntity = new UserEntity(MyTubeLayout.this);
            params.put("user_id", userEntity.getUserID());
            params.put("channel_id", ChannelID);
            Log.e("SWAPLOG", "URL = " + url);
            JSONObject paramObject = new JSONObject(params);
            Log.e("SWAPLOG", "params = " + paramObject);
            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(url, paramObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (Utility.booleanFromString(response.get("success").toString())) {
                                    if (SubscriberStatus.equalsIgnoreCase("Yes")) {
                                        SubscriberStatus = "No";
                                        id_sub_img.setImageResource(R.drawable.subscribe_before);
                                        id_text_subscribe.setTextColor(Color.parseColor("#FF0000"));
                                        id_text_subscribe.setText("SUBSCRIBE");

                                        subscriberCount = subscriberCount - 1;
                                        id_text_view_subscriber_count.setText(Utils.format(subscriberCount) + " Subscribers");

                                    } else {
                                        SubscriberStatus = "Yes";
                                        id_sub_img.setImageResource(R.drawable.subscribe_after);
                                        id_text_subscribe.setTextColor(Color.parseColor("#666666"));
                                        id_text_subscribe.setText("SUBSCRIBED");

                                        subscriberCount = subscriberCount + 1;
                                        id_text_view_subscriber_count.setText(Utils.format(subscriberCount) + " Subscribers");

                                    }
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure leaves the state and count unchanged and only shows an
                    // alert.
                    SKAlertDialog.showAlert(MyTubeLayout.this, "Sorry! your request could not be submitted. Please try again.", "OK");
                }
            }
            );
            mJsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
            queue.add(mJsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopVideoPlay() {
    }

    /**
     * Returning false tells the framework that this activity did not consume the touch events
     * reaching it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void seekTo(int pos) {

    }

}
