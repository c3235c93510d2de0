/*
 * An embeddable ExoPlayer video view with skip buttons, a buffering spinner and a fullscreen
 * toggle. The constructor inflates the layout and builds the player, the listeners and the
 * fullscreen Dialog. Callers then pass a URL to setMediaUrl and call startVideo, because auto-play
 * is off. Fullscreen works by moving the PlayerView between the inline frame and the Dialog, with
 * mExoPlayerFullscreen recording which one holds it, and the host Activity's orientation and
 * system bars switched in step. Playback pauses when the view stops being visible, and the player
 * is released when the view is detached from its window.
 */
package com.brarotra.crosstwovideoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

public class CrossTwoVideoPlayer extends LinearLayout {


    private Context context;
    private PlayerView simpleExoPlayerView;
    private SimpleExoPlayer exoPlayer;
    private DataSource.Factory dataSourceFactory;
    /**
     * The host Activity's decor view. It is assigned only in openFullscreenDialog, so showSystemUi
     * and the visibility listener can be used only after the first switch to fullscreen.
     */
    private View mRootView;
    private ProgressBar mLoader;
    private FrameLayout flMain, flPlayerControl;
    private Dialog mFullScreenDialog;
    private ImageView imgNext, imgPrev, imgToggleFullscreen;
    /**
     * True while the PlayerView sits inside mFullScreenDialog. The toggle button and the Dialog's
     * back handler read it to choose between closing and opening.
     */
    private boolean mExoPlayerFullscreen;
    private FrameLayout flSkipNext, flSkipPrev;
    private TextView txtNextSkip, txtPrevSkip;
    /**
     * Skip distance in milliseconds. setSkipTime takes seconds and multiplies by 1000, and the
     * labels divide back, so 5000 shows as "5".
     */
    private long skipTime = 5000;


    public CrossTwoVideoPlayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.layout_crosstwo_videoplayer, this);
        imgToggleFullscreen = findViewById(R.id.img_toggle_fullscreen);
        flSkipNext = findViewById(R.id.view_next);
        flSkipPrev = findViewById(R.id.view_prev);
        flPlayerControl = findViewById(R.id.fl_player_control);
        flMain = findViewById(R.id.main_media_frame);
        imgNext = findViewById(R.id.img_next);
        imgPrev = findViewById(R.id.img_prev);
        txtNextSkip = findViewById(R.id.txt_next_text);
        txtPrevSkip = findViewById(R.id.txt_prev_text);
        mLoader = findViewById(R.id.progress_loader);

        // Integer division gives whole seconds, so a skip time under 1000 ms would show as 0.
        txtPrevSkip.setText(skipTime/1000 + "");
        txtNextSkip.setText(skipTime/1000 + "");

        setUpExoPlayer();

    }

    /**
     * Creates the player, attaches it to the PlayerView and builds the data-source factory that
     * setMediaUrl uses later. The listener, skip and Dialog setup that follow all dereference
     * exoPlayer, so it must exist first.
     */
    private void setUpExoPlayer() {

        TrackSelector trackSelector = new DefaultTrackSelector();
        exoPlayer = ExoPlayerFactory.newSimpleInstance(context, trackSelector);
        simpleExoPlayerView = findViewById(R.id.player_view);
        simpleExoPlayerView.setPlayer(exoPlayer);

        // To Disable Auto Play.
        exoPlayer.setPlayWhenReady(false);
        dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, context.getString(R.string.app_name)));

        setListeners();
        setPlaybackSkip();
        initFullscreenDialog();

    }

    /**
     * When enable is true, only the layout flags are set, so content lays out behind the bars
     * while the bars stay visible. When it is false, FULLSCREEN and HIDE_NAVIGATION are added,
     * which hides the status and navigation bars.
     */
    private void showSystemUi(boolean enable) {
        int visibility = enable ?
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN :
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        mRootView.setSystemUiVisibility(visibility);
    }

    private void setOnSystemUiVisibilityChangeListener() {
        mRootView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Hide the system bars of the fullscreen dialog again shortly after they appear.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The flags go on the Dialog's own decor view rather than mRootView, since
                        // the Dialog window is the one on top while fullscreen.
                        mFullScreenDialog.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
                        // Clearing FLAG_NOT_FOCUSABLE lets the Dialog window take focus.
                        mFullScreenDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    }
                }, 2000);
            }
        });

    }

    private void setPlaybackSkip() {

        imgNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Forward seeks are clamped to the duration. At 58000 ms of a 60000 ms clip, 58000
                // + 5000 exceeds 60000, so the seek goes to 60000 instead of 63000.
                if (exoPlayer.getContentPosition() + skipTime > exoPlayer.getDuration()) {
                    exoPlayer.seekTo(exoPlayer.getDuration());
                } else {
                    exoPlayer.seekTo(exoPlayer.getContentPosition() + skipTime);
                }

            }
        });

        imgPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Backward seeks are clamped at 0. At 3000 ms, 3000 - 5000 is negative, so the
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

        imgToggleFullscreen.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (!mExoPlayerFullscreen)
                    openFullscreenDialog();
                else
                    closeFullscreenDialog();
            }
        });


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
                // Any state with play-when-ready false hides it, even when the player is
                // buffering.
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
                            // Once the player is ready, the controller overlay is hidden so
                            // playback starts without it covering the video.
                            simpleExoPlayerView.hideController();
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

    private void initFullscreenDialog() {

        // A title-less fullscreen theme. On back, the player is first moved back inline if it is
        // fullscreen, then the Dialog's default back handling runs.
        mFullScreenDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
            public void onBackPressed() {
                if (mExoPlayerFullscreen)
                    closeFullscreenDialog();
                super.onBackPressed();
            }
        };
    }


    /**
     * A view can have only one parent, so the PlayerView is detached from its inline frame before
     * being added to the Dialog. The host context is cast to Activity here and in
     * closeFullscreenDialog, so it must be one.
     */
    private void openFullscreenDialog() {
        ((ViewGroup) simpleExoPlayerView.getParent()).removeView(simpleExoPlayerView);
        mFullScreenDialog.addContentView(simpleExoPlayerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imgToggleFullscreen.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_minimize));
        mExoPlayerFullscreen = true;
        mFullScreenDialog.show();
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        // mRootView is captured here, after the Dialog is shown. It then gets the listener and the
        // hidden-bars flags, and those same flags are copied onto the Dialog's decor view so that
        // both windows hide the bars.
        mRootView = ((Activity) context).getWindow().getDecorView();
        setOnSystemUiVisibilityChangeListener();
        showSystemUi(false);
        mFullScreenDialog.getWindow().getDecorView().setSystemUiVisibility(mRootView.getSystemUiVisibility());
        mFullScreenDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

    }

    /**
     * Reverses openFullscreenDialog. It moves the PlayerView from the Dialog back into
     * main_media_frame (the same view as flMain), clears the flag, dismisses the Dialog, restores
     * the icon, forces portrait and shows the system bars again.
     */
    private void closeFullscreenDialog() {

        ((ViewGroup) simpleExoPlayerView.getParent()).removeView(simpleExoPlayerView);
        ((FrameLayout) findViewById(R.id.main_media_frame)).addView(simpleExoPlayerView);
        mExoPlayerFullscreen = false;
        mFullScreenDialog.dismiss();
        imgToggleFullscreen.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_fullscreen));
        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        showSystemUi(true);
    }


    @Override
    protected void onDetachedFromWindow() {
        // The view leaves its window only when its screen is destroyed, so the player is stopped
        // and released.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any value other than VISIBLE, such as INVISIBLE or GONE, pauses playback. Becoming
        // visible again does not resume it; startVideo has to be called.
        if (visibility != View.VISIBLE) {
            if (exoPlayer != null) {
                exoPlayer.setPlayWhenReady(false);
            }

        }
    }

    /**
     * Parses the URL into an ExtractorMediaSource built on the factory from setUpExoPlayer, then
     * prepares the player. Playback still waits for startVideo, because play-when-ready was set
     * false.
     */
    public void setMediaUrl(String url) {
        MediaSource videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(url));
        exoPlayer.prepare(videoSource);
        simpleExoPlayerView.setUseController(true);
    }

    /**
     * Takes seconds: 10 becomes 10000 ms, and both labels then read 10.
     */
    public void setSkipTime(long time) {
        this.skipTime = time*1000;
        txtPrevSkip.setText(skipTime/1000 + "");
        txtNextSkip.setText(skipTime/1000 + "");
    }

    /**
     * Only sets play-when-ready, so the video plays once setMediaUrl has prepared a source.
     */
    public void startVideo() {
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.getPlaybackState();
    }



}
