/*
 * An Activity that plays the video whose URL arrives in the "url" Intent extra, filling the screen
 * with the system bars hidden. onCreate sets the layout and window flags. init then finds the
 * views, builds and prepares the player (which auto-plays), takes a screen-dim wake lock and hides
 * the system UI. The lifecycle drives playback: onResume keeps the screen on and plays, onPause
 * clears that flag and pauses, and onDestroy releases the player and the wake lock. The skip
 * buttons and buffering spinner work as in CrossTwoVideoPlayer, but with a 10-second skip and no
 * fullscreen toggle.
 */
package com.brarotra.crosstwovideoplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class FullScreenVideoActivity extends AppCompatActivity {

    private Context context;
    private PlayerView simpleExoPlayerView;
    private SimpleExoPlayer exoPlayer;
    private DataSource.Factory dataSourceFactory;
    private View mRootView;
    private ProgressBar mLoader;
    private FrameLayout flMain, flPlayerControl;
    private Dialog mFullScreenDialog;
    private ImageView imgNext, imgPrev, imgToggleFullscreen;
    private ImageView imgZoom;
    private FrameLayout flSkipNext, flSkipPrev;
    private TextView txtNextSkip, txtPrevSkip;
    /**
     * 10000 ms. This class has no setter for it, so both labels always read 10.
     */
    private long skipTime = 10000;
    private boolean isZoomed;
    /**
     * Acquired in init without a timeout and released in onDestroy, so the screen stays on,
     * possibly dimmed, for the whole life of the Activity.
     */
    private PowerManager.WakeLock wakeLock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_video);
        // Both window calls share one try block. If requestWindowFeature throws, FLAG_FULLSCREEN
        // is never set, and the exception is only logged.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception ex) {
            Log.e("FullScreen", "Exception = " + ex);
        }

        try {
            // setStatusBarColor needs API 21. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for
            // the colour to take effect.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }
        } catch (Exception ex) {
            Log.e("StatusBarColor", "Exception = " + ex);
        }
        init();
    }

    private void init() {
        // context must be set first, because setUpExoPlayer passes it to the player factory, the
        // data-source factory and getString.
        context = this;
        imgToggleFullscreen = findViewById(R.id.img_toggle_fullscreen);
        imgZoom = findViewById(R.id.img_zoom);
        flSkipNext = findViewById(R.id.view_next);
        flSkipPrev = findViewById(R.id.view_prev);
        flPlayerControl = findViewById(R.id.fl_player_control);
        flMain = findViewById(R.id.main_media_frame);
        imgNext = findViewById(R.id.img_next);
        imgPrev = findViewById(R.id.img_prev);
        txtNextSkip = findViewById(R.id.txt_next_text);
        txtPrevSkip = findViewById(R.id.txt_prev_text);
        mLoader = findViewById(R.id.progress_loader);


        txtPrevSkip.setText(skipTime / 1000 + "");
        txtNextSkip.setText(skipTime / 1000 + "");

        // Besides building the player, this reads the Intent and prepares the media, so the views
        // and the skip labels must be ready before it runs.
        setUpExoPlayer();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag:");
        wakeLock.acquire();

        // mRootView is assigned before the listener and showSystemUi, since both dereference it.
        mRootView = getWindow().getDecorView();
        setOnSystemUiVisibilityChangeListener();
        showSystemUi(false);
    }

    private void hideSystemUI() {
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    private void setIntentData() {

        // receiving the data sent from the previous activity.
        Intent intent = getIntent();
        // getStringExtra returns null when the "url" extra is absent. That value goes straight to
        // setMediaUrl.
        String videoUrl = intent.getStringExtra("url");
        setMediaUrl(videoUrl);

    }

    /**
     * Unlike the embeddable view, play-when-ready is on from the start. Playback therefore begins
     * as soon as setIntentData prepares the source at the end of this method.
     */
    private void setUpExoPlayer() {

        TrackSelector trackSelector = new DefaultTrackSelector();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        simpleExoPlayerView = findViewById(R.id.player_view);
        simpleExoPlayerView.setPlayer(exoPlayer);

        exoPlayer.setPlayWhenReady(true);
        dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getString(R.string.app_name)));

        // FILL resize mode together with scale-to-fit-with-cropping makes the video fill the whole
        // view instead of keeping letterbox bars.
        simpleExoPlayerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        exoPlayer.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);

        setListeners();
        setPlaybackSkip();
        setIntentData();

    }

    /**
     * When enable is true, only the layout flags are kept and the bars stay visible. When it is
     * false, FULLSCREEN and HIDE_NAVIGATION are added to hide the status and navigation bars.
     */
    private void showSystemUi(boolean enable) {
        int visibility = enable ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        mRootView.setSystemUiVisibility(visibility);
    }

    private void setOnSystemUiVisibilityChangeListener() {
        mRootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Hide the system bars again shortly after they appear.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // This re-applies the hidden flags to the Activity's own decor view, so
                        // each time the bars reappear they are hidden again 2000 ms later.
                        showSystemUi(false);
                    }
                }, 2000);
            }
        });

    }

    private void setPlaybackSkip() {

        imgNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forward seeks are clamped to the duration. At 55000 ms of a 60000 ms clip, 55000
                // + 10000 exceeds 60000, so the seek goes to 60000.
                if (exoPlayer.getContentPosition() + skipTime > exoPlayer.getDuration()) {
                    exoPlayer.seekTo(exoPlayer.getDuration());
                } else {
                    exoPlayer.seekTo(exoPlayer.getContentPosition() + skipTime);
                }

            }
        });

        imgPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Backward seeks are clamped at 0. At 4000 ms, 4000 - 10000 is negative, so the
                // seek goes to 0.
                if (exoPlayer.getContentPosition() - skipTime < 0) {
                    exoPlayer.seekTo(0);
                } else {
                    exoPlayer.seekTo(exoPlayer.getContentPosition() - skipTime);
                }

            }
        });

    }

    private void setListeners() {

        // The layout's fullscreen toggle is hidden; this screen has no inline mode to return to.
        imgToggleFullscreen.setVisibility(View.GONE);

        exoPlayer.addListener(new Player.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onLoadingChanged(boolean isLoading) {

            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                // The spinner shows only while playback is requested and the player is buffering.
                // Every other state, and any paused state, hides it.
                if (playWhenReady) {

                    switch (playbackState) {
                        case Player.STATE_BUFFERING:
                            mLoader.setVisibility(View.VISIBLE);
                            break;
                        case Player.STATE_ENDED:
                            mLoader.setVisibility(View.GONE);
                            break;
                        case Player.STATE_IDLE:
                            mLoader.setVisibility(View.GONE);
                            break;
                        case Player.STATE_READY:
                            mLoader.setVisibility(View.GONE);
                            break;

                    }
                } else {
                    mLoader.setVisibility(View.GONE);
                }


            }

            @Override
            public void onRepeatModeChanged(int repeatMode) {

            }

            @Override
            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

            }

            @Override
            public void onPositionDiscontinuity(int reason) {

            }

            @Override
            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

            }

            @Override
            public void onSeekProcessed() {

            }
        });

    }


    /**
     * Builds an ExtractorMediaSource from the parsed URL using the factory created in
     * setUpExoPlayer, which must already have run.
     */
    private void setMediaUrl(String url) {
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        exoPlayer.prepare(videoSource);
        simpleExoPlayerView.setUseController(true);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    private void pausePlayer() {
        exoPlayer.setPlayWhenReady(false);
        exoPlayer.getPlaybackState();
    }

    private void startPlayer() {
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.getPlaybackState();
    }

    /**
     * Stops and releases the player, then releases the wake lock. This relies on init having run
     * and acquired the wake lock.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
        wakeLock.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // FLAG_KEEP_SCREEN_ON is tied to the resumed state: it is added here and cleared in
        // onPause. onResume also runs right after onCreate, so on the first launch this call
        // simply confirms the auto-play already set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (exoPlayer != null) {
            startPlayer();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing here means playback stops whenever the Activity leaves the foreground, and it
        // resumes in onResume.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (exoPlayer != null) {
            pausePlayer();
        }
    }
}
