/*
 * Plays a remote video, taken from an entity parcelled into the launching intent, on a SurfaceView
 * through a MediaPlayer, and can show an in-stream ad in a separate frame. onCreate reads and
 * encodes the entity's URL, registers for surface callbacks and sets up the ad view.
 * surfaceCreated posts playVideo one second later; playVideo builds the player and prepares it
 * asynchronously, and onPrepared sizes the surface, shows the MediaController and starts playback.
 * The activity is the controller's MediaPlayerControl, so play, pause and seek reach the shared
 * mediaPlayer field through its methods. Completion, errors and the close button release the
 * player and finish the activity, and for VideoEntity content they also notify two fragments'
 * static listeners.
 */
package com.melnelia.mvb;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.BoliEntity;
import com.melnelia.mvb.Entities.VideoEntity;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.drawer.drawer_menu_fragment.EntertainmentFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.NewLaunchesFragment;
import com.melnelia.utils.SKURI;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;


public class VideoPlayerActivity extends AppCompatActivity implements MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl, SurfaceHolder.Callback, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnBufferingUpdateListener {
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Milliseconds the close button stays visible after the last touch.
     */
    private static final int UI_AUTO_HIDE_DELAY = 1500;
    private boolean isIncontentVideoAd;
    VideoEntity videoEntity;
    BoliEntity dealEntity;
    RelativeLayout mBaseLayout;
    ProgressBar mProgressBar;
    private MediaPlayer mediaPlayer;
    private SurfaceView mSurface;
    private SurfaceHolder mHolder;
    private MediaController mediaController;
    private LinearLayout mLinVideo;
    private float mWidth;
    private float mHeight;
    private ImageButton mCloseButton;
    private LinearLayout mBufferingVideoLayout;
    private String remoteMusicURI;
    /**
     * Last buffering percent accepted by onBufferingUpdate; onCompletion finishes the activity
     * only once this reaches 100.
     */
    private int mBufferPrecentage;
    private ImageView mImageLandscape;
    private ImageView mImagePortrait;
    private VmaxAdView vmaxAdView;
    private ViewGroup videoFrameVmax;
    private LinearLayout mlinVmax;
    private VideoView sampleContentPlayer;

    private boolean isHandled = false;
    /**
     * Set in onPrepared and cleared when playVideo builds a new player; the forced start in
     * onBufferingUpdate waits for it.
     */
    private boolean mPrepared = false;
    /**
     * Set by pause and cleared by start and playVideo, so buffering updates never restart a video
     * the user paused.
     */
    private boolean mUserPaused = false;
    /**
     * Set from the parcel type in onCreate: isVideoEntity limits seeking to backward jumps and
     * enables the fragment notifications, and isTalkiesEntity allows forward seeking. A BoliEntity
     * sets no flag.
     */
    boolean isVideoEntity = false, isDealEntity = false, isTalkiesEntity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // Must run before the holder and controller lines below, which read mSurface.
        setControlReferences();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Parcelable parcelable = extras.getParcelable("PARCEL_VIDEO_ENTITY");
            // Only these three parcel types give a URL; any other type, or no extras, leaves
            // remoteMusicURI unset.
            if (parcelable instanceof VideoEntity) {
                videoEntity = (VideoEntity) parcelable;
                remoteMusicURI = videoEntity.videoURL;
                isVideoEntity = true;
            } else if (parcelable instanceof BoliEntity) {
                dealEntity = (BoliEntity) parcelable;
                remoteMusicURI = dealEntity.videoURL;
            } else if (parcelable instanceof TalkiesEntity) {
                extras.getBoolean("PARCEL_VIDEO_PLAY_TRAILER");
                TalkiesEntity talkiesEntity = (TalkiesEntity) parcelable;
                remoteMusicURI = talkiesEntity.filmlink;
                isTalkiesEntity = true;
            }
        }

        try {
            // If encoding throws, the exception is tracked and logged and the unencoded URL from
            // the entity is kept.
            remoteMusicURI = SKURI.encodedUrl(remoteMusicURI);
        } catch (Exception e) {
            MVBApplication.getInstance().trackException(e);
            Log.e(TAG + ": ", e.getLocalizedMessage());
        }

        mHolder = mSurface.getHolder();
        // Registering here is what starts playback: surfaceCreated schedules playVideo.
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        createMediaController();

        mlinVmax = (LinearLayout) findViewById(R.id.lin_vmax);
        mLinVideo = (LinearLayout) findViewById(R.id.lin_video);
        mSurface = (SurfaceView) findViewById(R.id.surface);

        mImageLandscape = (ImageView) findViewById(R.id.image_landscape);
        mImagePortrait = (ImageView) findViewById(R.id.image_portrait);

        videoFrameVmax = (FrameLayout) findViewById(R.id.frame_for_vmax);
        sampleContentPlayer = (VideoView) findViewById(R.id.videoViewVmax);

        // Starts the ad flow: the listener swaps between the video views and the ad frame, and
        // cacheAd below requests the ad.
        vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_INSTREAM_VIDEO);
        vmaxAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView adView) {
                // The ad takes over the screen: the main video views are hidden and the ad frame
                // with its own VideoView is shown.
                mBufferingVideoLayout.setVisibility(View.GONE);
                mLinVideo.setVisibility(View.GONE);
                mSurface.setVisibility(View.GONE);
                mImageLandscape.setVisibility(View.GONE);
                mImagePortrait.setVisibility(View.GONE);
                mlinVmax.setVisibility(View.VISIBLE);
                videoFrameVmax.setVisibility(View.VISIBLE);
                sampleContentPlayer.setVisibility(View.VISIBLE);
                adView.setVideoPlayerDetails(videoFrameVmax, true);
                adView.showAd();
                // Only sets the URI and listeners on the ad frame's VideoView; it does not start
                // that video.
                prepareContentVideo("http://img.vserv.mobi/v//vast/67781_1_c961_hd.mp4");
            }

            @Override
            public void onAdError(VmaxAdError error) {

            }

            @Override
            public void onAdClose() {
                // Restores the main video views, including the buffering layout, once the ad is
                // closed.
                mLinVideo.setVisibility(View.VISIBLE);
                mSurface.setVisibility(View.VISIBLE);
                mImageLandscape.setVisibility(View.VISIBLE);
                mBufferingVideoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdMediaEnd(boolean adCompleteStatus, long adDuration) {
                // The main views come back only when the ad reports it played to the end; the
                // buffering layout is not restored here.
                if (adCompleteStatus) {
                    mLinVideo.setVisibility(View.VISIBLE);
                    mSurface.setVisibility(View.VISIBLE);
                    mImageLandscape.setVisibility(View.VISIBLE);
                }
            }
        });
        vmaxAdView.cacheAd();
        // If an ad is already ready right after caching, it is shown at once with the main video
        // views and progress bar hidden.
        if (vmaxAdView.getAdState() == VmaxAdView.AdState.STATE_AD_READY) {
            mBufferingVideoLayout.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
            mLinVideo.setVisibility(View.GONE);
            mSurface.setVisibility(View.GONE);
            vmaxAdView.setVideoPlayerDetails(videoFrameVmax, false);
            vmaxAdView.showAd();
        }


        mCloseButton = (ImageButton) findViewById(R.id.idCloseVideoButton);
        // Starts hidden; onTouchEvent shows it and mAutoHideRunnable hides it again.
        mCloseButton.setVisibility(View.INVISIBLE);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlaybackAndShowHomeScreen();
            }
        });

        // The two orientation buttons swap visibility, so only the one that switches away from the
        // current request is shown.
        mImageLandscape.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                mImageLandscape.setVisibility(View.GONE);
                mImagePortrait.setVisibility(View.VISIBLE);

            }
        });

        mImagePortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mImageLandscape.setVisibility(View.VISIBLE);
                mImagePortrait.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Prepares the ad frame's VideoView with a URL and listeners that only log; returning false
     * from onError means the error is not marked handled.
     */
    public void prepareContentVideo(String videoUrl) {
        sampleContentPlayer.setVideoURI(Uri.parse(videoUrl));
        sampleContentPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d("vmax", "Content Video Completed");
            }
        });
        sampleContentPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                Log.d("vmax", "Error occured in content Video");
                return false;
            }
        });
    }

    /**
     * This cancels a playVideo still waiting, releases the player and drops the controller. A
     * later surfaceCreated builds a new player and a new controller.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(playVideoTask);
        if (mediaController != null) {
            mediaController.hide();
            mediaController = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            removeMediaPlayerListeners();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        mCloseButton.setVisibility(View.VISIBLE);
        mAutoHideHandler.removeCallbacks(mAutoHideRunnable);
        if (mediaController != null) {
            if (mediaPlayer != null) {
                mediaController.show();
            }
            // Each touch shows the close button and schedules it to hide after UI_AUTO_HIDE_DELAY.
            // Earlier posts are removed first, so it hides that long after the last touch.
            mAutoHideHandler.postDelayed(mAutoHideRunnable, UI_AUTO_HIDE_DELAY);
        } else {
            mAutoHideHandler.postDelayed(mAutoHideRunnable, UI_AUTO_HIDE_DELAY);
        }
        // Returning false leaves the touch unconsumed.
        return false;
    }

    private final Handler mAutoHideHandler = new Handler();

    /**
     * Hides the close button and clears isHandled; it runs UI_AUTO_HIDE_DELAY after the most
     * recent touch.
     */
    private Runnable mAutoHideRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCloseButton != null) {
                isHandled = false;
                mCloseButton.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * With hide true, adds the fullscreen flag and hides the navigation bar on Ice Cream Sandwich
     * and later, or dims it to low profile on Honeycomb; with false, clears the flag and shows
     * both bars.
     */
    private void hideSystemNavigation(boolean hide) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (hide == true) {
            // hide the status bar
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.id_baseLayout);
            if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Hide Navigation bar
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                mLayout.setSystemUiVisibility(uiOptions);
            } else if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                mLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        } else {
            // show the status bar
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout mLayout = (RelativeLayout) findViewById(R.id.id_baseLayout);
            if (currentapiVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Show Navigation bar
                int uiOptions = View.SYSTEM_UI_FLAG_VISIBLE;
                mLayout.setSystemUiVisibility(uiOptions);
            } else if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
                mLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * Controller play button; clearing mUserPaused lets onBufferingUpdate force a start again.
     */
    public void start() {
        mUserPaused = false;
        mediaPlayer.start();
    }

    /**
     * Controller pause button; setting mUserPaused stops onBufferingUpdate from restarting
     * playback.
     */
    public void pause() {
        mUserPaused = true;
        mediaPlayer.pause();
    }

    /**
     * Returns 0 once the player is released, so the controller can still query it after teardown.
     */
    public int getDuration() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getDuration();
    }

    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    /**
     * For VideoEntity content only backward seeks are applied: at 30000 ms, seekTo(10000) moves
     * but seekTo(45000) is ignored. Other content seeks anywhere.
     */
    public void seekTo(int i) {
        if (isVideoEntity) {
            if (i <= mediaPlayer.getCurrentPosition()) {
                mediaPlayer.seekTo(i);
            }
        } else {
            mediaPlayer.seekTo(i);
        }

    }

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }


    public int getBufferPercentage() {
        return mBufferPrecentage;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        // Only TalkiesEntity content offers forward seeking in the controller.
        return isTalkiesEntity;
    }

    @Override
    public int getAudioSessionId() {
        // Always 0, so the controller gets no real audio session.
        return 0;
    }

    private void startVideoPlayback() {
        Log.v(TAG, "startVideoPlayback");
        if (mediaPlayer != null)
            mediaPlayer.start();
    }

    /**
     * Runs the controller show and the delayed playVideoTask on the thread that creates the
     * activity; onStop cancels playVideoTask through it.
     */
    private Handler handler = new Handler();

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // The video size is saved here because updateSurfaceHolder computes the aspect ratio from
        // these fields.
        mPrepared = true;
        mHeight = mediaPlayer.getVideoHeight();
        mWidth = mediaPlayer.getVideoWidth();
        mBufferingVideoLayout.setVisibility(View.GONE);
        mSurface.setVisibility(View.VISIBLE);
        updateSurfaceHolder();

        // Showing the controller is posted as a later message rather than done inline, and skipped
        // if onStop already dropped the controller.
        handler.post(new Runnable() {
            public void run() {
                if (mediaController != null) {
                    mediaController.setEnabled(true);
                    mediaController.show();
                }
            }
        });


        startVideoPlayback();
    }

    /**
     * Landscape fills the parent. Portrait, when the display height minus 20 exceeds its width,
     * uses the full width and scales the height by the video's ratio: a 1280x720 video on a
     * 1080x1920 display gives 1080 by (720/1280)*1080 = 607 px.
     */
    private void updateSurfaceHolder() {

        getResources().getDisplayMetrics();
        float densitydpi = getWindowManager().getDefaultDisplay()
                .getWidth();
        float densityHeight = getWindowManager().getDefaultDisplay().getHeight() - 20;

        // portrait: fit the width and keep the video's aspect ratio, otherwise fill the screen
        if (densityHeight > densitydpi) {

            ViewGroup.LayoutParams params = mSurface.getLayoutParams();
            params.width = (int) densitydpi;
            params.height = (int) ((mHeight / mWidth) * densitydpi);
            mSurface.setLayoutParams(params);
        } else {

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            mSurface.setLayoutParams(params);
        }

    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        // A completion reported before buffering reached 100 percent is ignored and the activity
        // stays open.
        if (mBufferPrecentage >= 100) {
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

    /**
     * Returning true marks the error handled, so the player does not also call onCompletion; the
     * error code is tracked before the teardown.
     */
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        MVBApplication.getInstance().trackEvent("Error", "MediaPlayer", "what: " + i);
        stopPlaybackAndShowHomeScreen();
        return true;
    }

    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i2) {
        // Resizes only while playing, and with the size saved in onPrepared rather than the new
        // width and height passed in.
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            updateSurfaceHolder();
        }
    }

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        Log.d("onBufferingUpdate", "" + percent);
        // Values at or above the bar's max are dropped, leaving mBufferPrecentage and the
        // secondary progress unchanged.
        if (percent >= mProgressBar.getMax())
            return;

        mBufferPrecentage = percent;
        // This scales the percentage to the bar's max.
        mProgressBar.setSecondaryProgress(percent * mProgressBar.getMax() / 100);

        // force playback to start once a little has been buffered
        if (mPrepared && !mUserPaused && percent > 5 && percent < 15) {
            if (!this.mediaPlayer.isPlaying()) {
                Log.d("Forcing start play", "" + percent);
                this.mediaPlayer.start();
            }

        }
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
    }

    /**
     * The controller is anchored to the surface and reads state through this activity's
     * MediaPlayerControl methods.
     */
    private void createMediaController() {
        mediaController = new MediaController(this);
        mediaController.setMediaPlayer(this);
        mediaController.setAnchorView(mSurface);

        // Looks up the platform's own controller progress bar by resource name so its secondary
        // progress can show buffering.
        int resID = getResources().getIdentifier("mediacontroller_progress", "id", "android");

        //bar is the progress bar you want to find
        mProgressBar = (SeekBar) mediaController.findViewById(resID);
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Rebuilds the controller if onStop or stopVideoPlay dropped it, so a returning surface
        // gets working controls.
        if (mediaController == null) {
            createMediaController();
        }


        // playVideo runs on the main thread one second after the surface exists, unless onStop
        // takes it back first.
        handler.postDelayed(playVideoTask, 1000);

    }

    /**
     * Kept as one final instance so removeCallbacks in onStop can cancel the exact pending post.
     */
    private final Runnable playVideoTask = new Runnable() {
        @Override
        public void run() {
            playVideo();
        }
    };

    private void playVideo() {
        try {
            // When a player already exists, only the new surface is attached; preparation is not
            // repeated.
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(mHolder);
                return;
            }
            mediaPlayer = new MediaPlayer();
            mPrepared = false;
            mUserPaused = false;
            mediaPlayer.setDataSource(this, Uri.parse(remoteMusicURI));
            mediaPlayer.setDisplay(mHolder);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnVideoSizeChangedListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Asynchronous preparation: onPrepared is called later and starts playback.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnBufferingUpdateListener(this);
        } catch (Exception e) {
            MVBApplication.getInstance().trackException(e);
            // On failure the exception is tracked and logged and no playback starts.
            Log.e(TAG, "error: " + e.getMessage(), e);
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }

    /**
     * Used by the close button and onError: notifies the fragments only for VideoEntity content,
     * then releases the player and finishes.
     */
    private void stopPlaybackAndShowHomeScreen() {
        if (isVideoEntity && EntertainmentFragment.activityy != null) {
            EntertainmentFragment.activityy.videoPlayerDidCloseListener();
        }
        if (isVideoEntity && NewLaunchesFragment.activityNewLaunches != null) {
            NewLaunchesFragment.activityNewLaunches.videoPlayerDidCloseListener();
        }

        stopVideoPlay();
        finish();
    }

    private void stopVideoPlay() {
        // Nulling the controller and player makes getDuration and getCurrentPosition return 0 and
        // lets playVideo build a fresh player later.
        if (mediaController != null) {
            mediaController.hide();
            mediaController = null;
        }
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            // Listeners are detached and the player reset before release, so no callback reaches
            // the activity after teardown.
            removeMediaPlayerListeners();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void removeMediaPlayerListeners() {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnVideoSizeChangedListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.reset();
        }
    }

    /**
     * Callbacks the activity calls on the static fragment references when a VideoEntity video
     * completes or is closed.
     */
    public interface VideoPlayerListener {

        public void videoPlayerDidCompleteListener();

        public void videoPlayerDidCloseListener();
    }

    @Override
    protected void onDestroy() {
        // Player teardown and ad cleanup here run only when the ad view exists.
        if (vmaxAdView != null) {
            stopVideoPlay();
            vmaxAdView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses and resumes the in-stream ad with the activity's lifecycle.
        vmaxAdView.pauseInstreamAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        vmaxAdView.resumeInstreamAd();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-sizes the surface for the new orientation from the saved video size.
        updateSurfaceHolder();

    }


    /**
     * Looks up the views that onCreate needs before the rest of its setup, right after the layout
     * is inflated.
     */
    private void setControlReferences() {
        mSurface = (SurfaceView) findViewById(R.id.surface);
        mCloseButton = (ImageButton) findViewById(R.id.idCloseVideoButton);
        mBufferingVideoLayout = (LinearLayout) findViewById(R.id.id_layout_buffering);
    }


}
