/*
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (the served 2.14 lacks ExoPlayerFactory and the
 * listener form the app overrides; a video renderer is not rebuilt). A player that decodes no
 * frames but keeps real state: prepare loads the source on a thread (BUFFERING, then READY with
 * the source's duration, or an error and IDLE); while it plays and is READY the position advances
 * with SystemClock.elapsedRealtime() and playback ENDS at the duration; seeks move it within
 * [0, duration]; stop and release return it to IDLE. Listeners hear state and loading changes,
 * errors and processed seeks on the thread that made the player.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> setState(STATE_ENDED);
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean loading;
    private long durationMs = C.TIME_UNSET;
    private long positionMs;
    private long clockMs;
    /** Counts preparations and stops, so that a load finishing after a newer one is dropped. */
    private int preparation;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource mediaSource) {
        int current = ++preparation;
        durationMs = C.TIME_UNSET;
        setLoading(true);
        setState(STATE_BUFFERING);
        positionMs = 0;
        Thread loader = new Thread(() -> {
            try {
                long duration = mediaSource.load();
                handler.post(() -> {
                    if (current == preparation) {
                        durationMs = duration;
                        setLoading(false);
                        setState(STATE_READY);
                    }
                });
            } catch (IOException e) {
                handler.post(() -> {
                    if (current == preparation) {
                        setLoading(false);
                        for (EventListener listener : listeners) {
                            listener.onPlayerError(ExoPlaybackException.createForSource(e));
                        }
                        setState(STATE_IDLE);
                    }
                });
            }
        }, "ExoPlayer:Loader");
        loader.setDaemon(true);
        loader.start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != this.playWhenReady) {
            settle();
            this.playWhenReady = playWhenReady;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
            scheduleEnd();
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    public long getDuration() {
        return durationMs;
    }

    public long getContentPosition() {
        if (!advancing()) {
            return positionMs;
        }
        long position = positionMs + SystemClock.elapsedRealtime() - clockMs;
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public void seekTo(long positionMs) {
        settle();
        this.positionMs = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(this.positionMs == durationMs ? STATE_ENDED : STATE_READY);
        }
        for (EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    /** No frames are decoded, so the scaling mode has nothing to act on. */
    public void setVideoScalingMode(int videoScalingMode) {
    }

    public void stop() {
        preparation++;
        setLoading(false);
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private boolean advancing() {
        return playWhenReady && state == STATE_READY;
    }

    /** Brings positionMs up to now, before anything that starts or stops the clock. */
    private void settle() {
        positionMs = getContentPosition();
        clockMs = SystemClock.elapsedRealtime();
    }

    private void setState(int state) {
        settle();
        boolean changed = state != this.state;
        this.state = state;
        if (changed) {
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
        scheduleEnd();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (advancing() && durationMs != C.TIME_UNSET) {
            handler.postDelayed(end, durationMs - positionMs);
        }
    }

    private void setLoading(boolean loading) {
        if (loading != this.loading) {
            this.loading = loading;
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(loading);
            }
        }
    }
}
