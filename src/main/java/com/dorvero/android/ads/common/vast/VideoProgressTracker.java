/*
 * Polls a VideoPlayer's position in the background and fires VAST tracking URLs through
 * AdRequester as playback passes one second (start), the quartiles and an optional skip offset.
 * Each event is guarded by a flag, so it fires once per tracker. Impression URLs, with
 * creativeView URLs appended, are sent either together with start or, when deferImpression is set,
 * once two seconds have played. The AdController passed as the first task argument supplies the
 * URLs and receives fired-event and skip-offset notices.
 */
package com.dorvero.android.ads.common.vast;

import android.util.Log;

import com.dorvero.android.ads.api.AdController;
import com.dorvero.android.ads.network.AdRequester;
import com.dorvero.android.ads.util.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class VideoProgressTracker extends AsyncTask {
    VideoPlayer player;
    AdController adController;
    boolean firstQuartileSent = false;
    boolean midpointSent = false;
    boolean thirdQuartileSent = false;
    boolean startSent = false;
    boolean skipOffsetSent = false;
    boolean impressionSent = false;
    /**
     * false sends impressions together with the start event; true sends them from fireImpression
     * at the two-second mark.
     */
    boolean deferImpression;

    public VideoProgressTracker(VideoPlayer player, boolean deferImpression) {
        this.player = player;
        this.deferImpression = deferImpression;
    }

    private void fireEvent(String event) {
        AdRequester adRequester = new AdRequester();
        // adController is assigned in trackProgress before any event fires, so this method depends
        // on that call order.
        List<String> tracks = adController.getTrackingUrls(event);
        for (int i = 0; i < tracks.size(); i++) {
            Log.d("vmax", "Firing VAST Event: " + event + " VAST url=" + tracks.get(i));
        }
        adRequester.fireUrls(tracks);
        adController.markEventFired(event);

        if (!deferImpression) {
            if (event.equals("start")) {
                List<String> creativeTrackingUrls = adController.getTrackingUrls("creativeView");
                if (creativeTrackingUrls != null && creativeTrackingUrls.size() > 0) {
                    // creativeView URLs are merged into the impression list so they go out in the
                    // same batch.
                    adController.getImpressionUrls().addAll(creativeTrackingUrls);
                }

                for (int i = 0; i < adController.getImpressionUrls().size(); i++) {
                    Log.d("vmax", "Firing VAST Event: event= Impression VAST url=" + adController.getImpressionUrls().get(i));
                }
                // The list is copied and then cleared before firing, so the same URLs are not sent
                // a second time by a later impression call.
                List<String> impressionUrls = new ArrayList<String>(adController.getImpressionUrls());
                adController.getImpressionUrls().clear();
                adRequester.fireImpressions(impressionUrls);
            }
        }
    }

    private void fireImpression() {
        AdRequester adRequester = new AdRequester();
        List<String> creativeTrackingUrls = adController.getTrackingUrls("creativeView");
        if (creativeTrackingUrls != null && creativeTrackingUrls.size() > 0) {
            adController.getImpressionUrls().addAll(creativeTrackingUrls);
        }

        for (int i = 0; i < adController.getImpressionUrls().size(); i++) {
            Log.d("vmax", "Firing VAST Event: Impression VAST url=" + adController.getImpressionUrls().get(i));
        }
        List<String> impressionUrls = new ArrayList<String>(adController.getImpressionUrls());
        adController.getImpressionUrls().clear();
        adRequester.fireImpressions(impressionUrls);
        if (adController != null)
            adController.notifyImpression();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return trackProgress(params);
    }

    protected String trackProgress(Object... params) {
        // params[0] is the AdController and params[1] the skip offset in whole seconds, where -1
        // turns off the skip notice.
        adController = (AdController) params[0];
        int skipOffset = Integer.parseInt(params[1].toString());
        // Duration and position arrive in milliseconds and are converted to seconds.
        float totalDur = player.fetchVideoDuration() / 1000.0f;

        while (!isCancelled()) {
            double currentVideoDuration = player.fetchCurrentPosition();
            float currentTime = (float) (currentVideoDuration / 1000.0);
            // Example: position 5000 ms of a 20000 ms video gives 5.0 / 20.0 = 0.25, so perc is 25
            // and firstQuartile fires.
            int perc = (int) ((currentTime / totalDur) * 100);
            int currentTimeSeconds = (int) currentTime;

            // start waits for one full second, because the int cast truncates 0.9 s to 0.
            if (currentTimeSeconds >= 1 && !startSent) {
                startSent = true;
                fireEvent("start");
            }

            if (deferImpression && currentTimeSeconds >= 2 && !impressionSent) {
                impressionSent = true;
                fireImpression();
            }

            // Example: with skipOffset 5, onSkipOffsetReached is called on the first poll at or
            // after 5.0 s; the flag is set only when a controller is present.
            if (currentTime >= skipOffset && skipOffset != -1 && !skipOffsetSent) {
                if (adController != null) {
                    skipOffsetSent = true;
                    adController.onSkipOffsetReached();
                }
            }

            // One quartile per pass; tracking ends once the third quartile is sent
            if (perc >= 25 && perc <= 50) {
                if (!firstQuartileSent) {
                    Log.d("vmax", "Firing VAST Event: event= FirstQuartile ");
                    fireEvent("firstQuartile");
                    firstQuartileSent = true;
                    Log.d("vmax", "ELAPSED QUATER NOTIFIED " + perc);
                }
            } else if (perc > 50 && perc <= 75) {
                if (!midpointSent) {
                    Log.d("vmax", "Firing VAST Event: event= MidQuartile ");
                    fireEvent("midpoint");
                    midpointSent = true;
                    Log.d("vmax", "ELAPSED MID POINT NOTIFIED " + perc);
                }
            } else if (perc > 75 && perc <= 100 && !thirdQuartileSent) {
                Log.d("vmax", "Firing VAST Event: event= ThirdQuartile ");
                fireEvent("thirdQuartile");
                thirdQuartileSent = true;
                Log.d("vmax", "ELAPSED THIRD QUATER NOTIFIED " + perc);
                return null;
            }
        }

        return null;
    }
}
