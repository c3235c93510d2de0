/*
 * Turns one native ad's JSON payload into a displayed, tracked ad. The getters read text and image
 * fields from the JSON. showNativeCustomAd fills a publisher layout whose child views are found by
 * tag, then calls registerViewForInteraction, which wires clicks, the impression and visibility
 * tracking to the given container and VmaxAdView. Visibility is the percentage of the container's
 * area on screen. onScrollChanged runs from the view tree observer and from a delayed check; it
 * fires the impression once the ad is at least 50 percent visible, and either reports
 * visible/hidden changes or pauses and resumes a native video. Clicks send the click trackers on a
 * worker thread and open the click URL, trying a direct activity first, then an intent: URL, then
 * linkFallback.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.dorvero.android.ads.R;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.mediation.VmaxMediationSelector;
import com.dorvero.android.ads.nativeads.VmaxImage;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.network.RequestFactory;
import com.dorvero.android.ads.util.IntentUtils;
import com.dorvero.android.ads.util.NetUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for attach/detach so the scroll observer is only registered while the container is in a
 * window, and for scroll changes so visibility is measured again each time the view tree scrolls.
 */
public class NativeAd implements View.OnAttachStateChangeListener, ViewTreeObserver.OnScrollChangedListener {
    public static final String TAG = "vmax";
    // States of the views registered for clicks in setupClickHandlers().
    private static final int CLICKABLE_VIEW_STATE_UNKNOWN = -1;
    private static final int CLICKABLE_VIEW_STATE_NOT_CLICKABLE = 0;
    private static final int CLICKABLE_VIEW_STATE_CLICKABLE = 1;
    /**
     * Shared threshold for firing the impression, resuming or pausing video, and reporting the ad
     * as visible; -1 from getVisiblePercent always falls below it.
     */
    public static final int MIN_VISIBLE_PERCENT = 50;
    /**
     * Filled by loadAdChoiceUrl from the "adchoiceActionURL" key and opened by the ad choice
     * icon's click listener in setupAdChoice.
     */
    private String adChoiceActionUrl;
    /**
     * impressionSent makes fireImpression act once; mediated is set by setMediation and sends
     * impressions through the mediation path instead of the JSON trackers.
     */
    private boolean impressionSent = false, mediated;
    /**
     * Keys are tracker URLs. sentImpressions is never cleared, so each impression URL goes out
     * once per instance; sentClicks is cleared after every pass in sendClickTrackers.
     */
    private HashMap<String, Boolean> sentImpressions, sentClicks;
    private ViewGroup container;
    private VmaxAdView adView;
    VmaxAdListener adListener = null;
    /**
     * Stays "Vmax" unless setMediation maps the mediation name to another partner;
     * showNativeCustomAd branches on this value for media and ad choice handling.
     */
    private String adPartner = "Vmax";
    private VmaxMediationSelector mediationSelector;
    private Context context;
    private JSONObject adData;
    private String clickUrl, mediationName;
    private VmaxNativeMediaView nativeMediaView;
    /**
     * True when a non-empty linkUrl was chosen, which allows openClickUrl one retry with
     * linkFallback; false once the fallback has been used or was chosen from the start.
     */
    private boolean fallbackPending;
    /**
     * Starts as UNKNOWN and keeps its last value between calls to setupClickHandlers.
     */
    private int clickableViewState = CLICKABLE_VIEW_STATE_UNKNOWN;

    /**
     * The pair makes onScrollChanged report a non-video ad only on a change between visible and
     * hidden, not on every scroll event.
     */
    private boolean visibleReported = false, hiddenReported = false;

    /**
     * adData may be null; the text getters and getNativeAdType then return null, and the image
     * getters return an empty VmaxImage.
     */
    public NativeAd(JSONObject adData, Context context) {
        this.context = context;
        sentImpressions = new HashMap<String, Boolean>();
        sentClicks = new HashMap<String, Boolean>();
        this.adData = adData;
    }

    /**
     * Returns null when adData is null or the key is missing; a JSONException is only logged, so
     * callers must handle null.
     */
    private Object getJsonValue(String key) {
        Object value = null;
        try {
            if (adData != null && adData.has(key)) {
                value = adData.get(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Does nothing below MIN_VISIBLE_PERCENT or once impressionSent is true. For example, 49 or -1
     * do nothing, while 50 starts the worker thread. Network work runs off the calling thread.
     */
    private void fireImpression(final int windowVisiblePercent) {
        if (!impressionSent && windowVisiblePercent >= MIN_VISIBLE_PERCENT) {
            new Thread() {
                @Override
                public void run() {
                    // Mediated ads report through the VmaxAdView; other ads send the impTrackers
                    // listed in the JSON.
                    if (mediated)
                        adView.hitMediationImpression();
                    else
						sendImpressionTrackers();
					if (adView != null)
                        adView.handleSendImpressionReqEvent();

                    Log.d(TAG, "Processed Impression Event!!");

                }
            }.start();
            // Set on the calling thread right after the worker starts, not inside it, so a
            // repeated call on this thread sees the flag even before the worker has finished.
            impressionSent = true;
        }
    }

    /**
     * With at least 50 percent visible, it sends the in-view status and then either starts the
     * video or, if it was started and is neither already resumed nor completed, resumes it and
     * reports the ad visible. Below that, a started video that is not already paused is paused and
     * reported hidden. A video that was never started is not touched below the threshold.
     */
    private synchronized void updateVideoPlayback(final int windowVisiblePercent, final VmaxNativeMediaView nmView) {

        if (windowVisiblePercent >= MIN_VISIBLE_PERCENT) {
            //send status only when view is visible
            nmView.sendStatusForAdInView();
            if (nmView.isStartVideoFired()) {
                if (!nmView.isVideoAlreadyResumed() && !nmView.isVideoCompleted()) {
                    Log.d(TAG, "Resuming Video!!");
                    nmView.handleResumeVideo();
                    adView.handleAdVisible();
                }
            } else {
                nmView.startVideo();
            }
        } else {
            if (nmView.isStartVideoFired()) {
                if (!nmView.isVideoAlreadyPaused()) {
                    Log.d(TAG, "Pausing Video!!");
                    nmView.handlePauseVideo();
                    adView.handleAdHidden();
                }
            }
        }

    }

    /**
     * Chooses the click URL and attaches the click listeners. With an explicit list, every listed
     * view must be found under rootView by its id, or nothing is registered. With no list, each
     * direct child of a ViewGroup root gets a listener, or the root itself does if it is not a
     * group. An empty or missing URL registers no listener at all.
     */
    private void setupClickHandlers(final View rootView, final List<View> clickableViews) {

        try {
            Log.d(TAG, "processClick: " + rootView);
            Log.d(TAG, "processClick listOfView: " + clickableViews);
            if (rootView == null) {
                Log.e(TAG, "Must provide a View");
                return;
            }

            clickUrl = (String) getJsonValue("linkUrl");
            Log.i(TAG, "Native click url: " + clickUrl);
            fallbackPending = true;
            // An empty or missing linkUrl switches to linkFallback right away, so fallbackPending
            // is cleared because no later retry is left.
            if (clickUrl == null || (clickUrl != null && TextUtils.isEmpty(clickUrl))) {
                fallbackPending = false;
                clickUrl = (String) getJsonValue("linkFallback");
                Log.i(TAG, "fallback click url: " + clickUrl);
            }

            if (clickableViews != null) {

                if (clickUrl != null && !clickUrl.equals("")) {
                    // Stops at the first view not found under rootView. An empty list leaves the
                    // state as it was, which is UNKNOWN on the first call, so the check below
                    // returns without registering.
                    for (int i = 0; i < clickableViews.size(); i++) {
                        if (rootView.findViewById(clickableViews.get(i).getId()) == null) {
                            clickableViewState = CLICKABLE_VIEW_STATE_NOT_CLICKABLE;
                            break;
                        } else {
                            clickableViewState = CLICKABLE_VIEW_STATE_CLICKABLE;
                        }
                    }
                    if (clickableViewState != CLICKABLE_VIEW_STATE_CLICKABLE) {
                        Log.e(TAG, "Invalid view provided for registering click");
                        return;
                    }

                    // register click listeners to all clickable views
                    for (int i = 0; i < clickableViews.size(); i++) {
                        // The listener is notified only when set, but the impression, click
                        // trackers and URL opening run on every click.
                        clickableViews.get(i).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (adListener != null) {
                                    adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
                                    Log.d(TAG, "Callback onAdClick()");
                                    adListener.onAdClick();
                                    adView.handleAdClick();
                                }
                                // 51 clears the 50 percent threshold, so a click counts as the
                                // impression if it has not fired yet.
                                fireImpression(51);
                                if(nativeMediaView != null)
                                     nativeMediaView.performImpressionTask();
                                // Trackers go to the network on their own thread, while
                                // openClickUrl stays on the UI thread because it starts
                                // activities.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        sendClickTrackers();
                                    }
                                }.start();

                                openClickUrl();
                            }
                        });
                    }
                }

            } else {

                if (clickUrl != null && !clickUrl.equals("")) {

                    // Only direct children get listeners; deeper descendants are reached only
                    // through their parent's own click handling.
                    if (rootView instanceof ViewGroup) {

                        final ViewGroup parent = ((ViewGroup) rootView);
                        for (int childIndex = 0; childIndex < parent.getChildCount(); childIndex++) {
                            parent.getChildAt(childIndex).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (adListener != null) {
                                        adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
                                        Log.d(TAG, "Callback onAdClick()");
                                        adListener.onAdClick();
                                        adView.handleAdClick();
                                    }
                                    fireImpression(51);
                                    if(nativeMediaView != null)
                                        nativeMediaView.performImpressionTask();
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            sendClickTrackers();
                                        }
                                    }.start();
                                    Log.d(TAG, "onClick list of view: " + view);
                                    openClickUrl();
                                }
                            });
                        }
                    } else {
                        Log.d(TAG, "Handling View for vmax Native aD");
                        // Used when the root is a single view such as a button.
                        rootView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (adListener != null) {
                                    adView.setAdState(VmaxAdView.AdState.STATE_AD_INTERACTED);
                                    Log.d(TAG, "Callback onAdClick()");
                                    adListener.onAdClick();
                                    adView.handleAdClick();
                                }
                                fireImpression(51);
                                if(nativeMediaView != null)
                                    nativeMediaView.performImpressionTask();
                                new Thread() {
                                    @Override
                                    public void run() {
                                        sendClickTrackers();
                                    }
                                }.start();


                                openClickUrl();
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After adding the listener, a delayed check measures visibility even if the user never
     * scrolls. ViewTreeObserver throws IllegalStateException when it is no longer alive, and that
     * case is only logged.
     */
    private void registerScrollObserver(final ViewGroup viewGroup) {
        try {
            viewGroup.getViewTreeObserver().addOnScrollChangedListener(this);
            scheduleScrollCheck();
        } catch (IllegalStateException ie) {
            ie.printStackTrace();
            Log.d(TAG, " At registerObserver() of NativeAd "+ie.getMessage());
        }
    }

	/**
	 * The ImageView's content description names which image to load ("NativeImageMain",
	 * "NativeImageMedium", "NativeImageTile" or "NativeImageBanner", case ignored). The content
	 * description is cleared before matching, so a second call on the same view finds nothing. A
	 * null or unmatched tag, or an image with an empty URL, queues nothing; a match queues a 320
	 * by 200 download.
	 */
	private void queueImageDownload(final ImageView imageView, final HashSet<NativeImageDownload> setDownloads) {
        final String tag = imageView.getContentDescription() != null
                ? imageView.getContentDescription().toString() : null;
        String downloadUrl = null;
        imageView.setContentDescription(null);

        VmaxImage downloadImage = null;
        if (tag != null && tag.equalsIgnoreCase("NativeImageMain")) {
            downloadImage = getImageMain();
            if (downloadImage != null && downloadImage.getUrl() != null && !TextUtils.isEmpty(downloadImage.getUrl())) {
                downloadUrl = downloadImage.getUrl();
            }

        } else if (tag != null && tag.equalsIgnoreCase("NativeImageMedium")) {
            downloadImage = getImageMedium();
            if (downloadImage != null && downloadImage.getUrl() != null && !TextUtils.isEmpty(downloadImage.getUrl())) {
                downloadUrl = downloadImage.getUrl();
            }
        } else if (tag != null && tag.equalsIgnoreCase("NativeImageTile")) {
            downloadImage = getImageTile();
            if (downloadImage != null && downloadImage.getUrl() != null && !TextUtils.isEmpty(downloadImage.getUrl())) {
                downloadUrl = downloadImage.getUrl();
            }
        } else if (tag != null && tag.equalsIgnoreCase("NativeImageBanner")) {
            downloadImage = getImageBanner();
            if (downloadImage != null && downloadImage.getUrl() != null && !TextUtils.isEmpty(downloadImage.getUrl())) {
                downloadUrl = downloadImage.getUrl();
            }
        }

        if (downloadUrl != null) {
            final NativeImageDownload imDownload = new NativeImageDownload(downloadUrl, imageView, 320, 200);
            setDownloads.add(imDownload);
        }

    }

    /**
     * Uses the layout's "vmax_adchoice_action" view when the layout has one, shows it and hides
     * "vmax_adChoiceLayout". Otherwise it creates a transparent ImageButton pinned to the top
     * right. Either way, a click opens adChoiceActionUrl, so loadAdChoiceUrl must have filled it
     * first.
     */
    private void setupAdChoice(final RelativeLayout layout) {
        adChoiceIcon = (ImageView) layout.findViewById(context.getResources()
                .getIdentifier("vmax_adchoice_action", "id", context.getPackageName()));
        if (adChoiceIcon != null) {
            adChoiceIcon.setVisibility(View.VISIBLE);
            LinearLayout adChoiceLayout = (LinearLayout) layout.findViewById(context.getResources()
                    .getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
            if(adChoiceLayout != null)
                adChoiceLayout.setVisibility(View.GONE);
        } else {
            adChoiceIcon = new ImageButton(context);
            adChoiceIcon.setImageResource(R.drawable.vmax_adchoices);
            adChoiceIcon.setBackgroundColor(Color.TRANSPARENT);
            adChoiceIcon.setPadding(5, 5, 5, 5);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(adChoiceIcon, lp);
        }

        if (adChoiceIcon != null) {
            adChoiceIcon.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    Uri uri = Uri.parse(adChoiceActionUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns true only for a non-empty value under "adchoiceActionURL". It stores that value in
     * adChoiceActionUrl as a side effect, even when returning false.
     */
    private boolean loadAdChoiceUrl() {
        if (adData != null && adData.has("adchoiceActionURL")) {
            try {
                adChoiceActionUrl = (String) adData.get("adchoiceActionURL");
                if (adChoiceActionUrl != null && !TextUtils.isEmpty(adChoiceActionUrl)) {
                    return true;
                }
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private String resolveClickUrl() {

        String linkUrl = null;
        try {
            if (adData != null) {
                if (adData.has("linkUrl")) {
                    linkUrl = (String) getJsonValue("linkUrl");
                    Log.i(TAG, "Native click url: " + linkUrl);
                    if (linkUrl == null || (linkUrl != null && linkUrl.equals("")) ||
                            (linkUrl != null && !linkUrl.equals("") &&!IntentUtils.isIntentActivityAvailable(context, linkUrl))) {
                        if (adData.has("linkFallback")) {
                            linkUrl = (String) getJsonValue("linkFallback");
                            Log.i(TAG, "Native fallback click url: " + linkUrl);
                        }
                    }
                    return linkUrl;
                } else if (adData.has("linkFallback")) {
                    linkUrl = (String) getJsonValue("linkFallback");
                    Log.i(TAG, "Native Fallback click url: " + linkUrl);
                    return linkUrl;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return linkUrl;
    }

    /**
     * Called on detach so scroll callbacks stop while the container is out of the window; a dead
     * observer is only logged.
     */
    private void unregisterScrollObserver(final ViewGroup viewGroup) {

        try {
            viewGroup.getViewTreeObserver().removeOnScrollChangedListener(this);
        } catch (IllegalStateException ie) {
            ie.printStackTrace();
            Log.d(TAG, " At unregisterObserver() of NativeAd "+ie.getMessage());
        }
    }

    /**
     * The tracker URL is trimmed of surrounding whitespace and sent with the device user agent
     * header through an async RequestTask.
     */
    private void sendImpressionRequest(String impressionTracker) {

        Log.d(TAG, "ImpressionRequest = " + impressionTracker);
        RequestFactory rfr = new RequestFactory();
        rfr.new RequestTask(0, impressionTracker.trim(), null, null,
                NetUtils.getUserAgentHeader(context), 0, context).execute(new String[0]);
    }

    /**
     * Runs after the views are registered. It goes ahead while the impression is unsent, or
     * whenever a video view exists, because video playback still needs visibility updates after
     * the impression. The scroll observer is registered here only when the container already has a
     * window token; otherwise onViewAttachedToWindow registers it later.
     */
    private void attachTracking() {

        if (container == null) {
            Log.d(TAG, "Oops! requesting view group is null");
            return;
        }
        if (!impressionSent || nativeMediaView != null) {
            // Fires at once if the container is already at least half visible, without waiting for
            // a scroll.
            fireImpression(getVisiblePercent(container));
            container.addOnAttachStateChangeListener(this);
            if (container.getWindowToken() != null) {
                registerScrollObserver(container);
            }
        }

    }

    /**
     * Recurses through nested groups and hides only leaf views, so the group containers themselves
     * keep their visibility.
     */
    private void hideChildViews(final ViewGroup viewGroup) {

        for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
            final View view = viewGroup.getChildAt(childIndex);

            if (view instanceof ViewGroup) {
                hideChildViews((ViewGroup) view);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same request path as sendImpressionRequest, used once per click tracker URL.
     */
    private void sendClickNotification(String clickTracker) {

        Log.d(TAG, "ClickNotificationRequest = " + clickTracker);
        RequestFactory rfr = new RequestFactory();
        rfr.new RequestTask(0, clickTracker.trim(), null, null,
                NetUtils.getUserAgentHeader(context), 0, context).execute(new String[0]);

    }

    // Schedule one check for initial layout
    private void scheduleScrollCheck() {
        // Schedule an event after a delay to process the current visibility of the VMAX view.
        final Handler handler = new Handler();
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread. Exceptions from the delayed check are dropped silently.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    onScrollChanged();
                } catch (Exception e) {
                }
            }
        }, 1200);
    }

    /**
     * Mirror of hideChildViews: only leaf views are made visible, so a hidden group keeps its
     * children out of sight.
     */
    private void showChildViews(final ViewGroup viewGroup) {

        for (int childIndex = 0; childIndex < viewGroup.getChildCount(); childIndex++) {
            final View view = viewGroup.getChildAt(childIndex);

            if (view instanceof ViewGroup) {
                showChildViews((ViewGroup) view);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on fireImpression's worker thread. Each tracker URL is recorded before use, so a URL
     * repeated in the array goes out once. When a video view exists, the URLs are handed to it
     * instead of sent here.
     */
    private void sendImpressionTrackers() {
        try {

            if (adData != null && adData.has("impTrackers")) {
                final JSONArray jsonTrackers = adData.getJSONArray("impTrackers");
                if (jsonTrackers != null && jsonTrackers.length() > 0) {
                    String temp;
                    for (int i = 0; i < jsonTrackers.length(); i++) {
                        temp = jsonTrackers.getString(i);
                        if (!sentImpressions.containsKey(temp)) {
                            sentImpressions.put(temp, true);
                            if (nativeMediaView == null) {
                                sendImpressionRequest(temp);
                            } else {
                                List<String> urls = new ArrayList<String>();
                                urls.add(temp);
                                nativeMediaView.addBodyImpressionToImpressionList(urls);
                            }
                        }
                    }
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * synchronized so the worker threads of quick repeated clicks do not interleave on sentClicks.
     * The map is cleared after the loop, so duplicates are removed within one pass only. For
     * example, ["a","a","b"] sends a and b, and the next click sends a and b again.
     */
    private synchronized void sendClickTrackers() {
        try {
            if (adData != null && adData.has("clickTrackers")) {
                final JSONArray jsonTrackers = adData.getJSONArray("clickTrackers");
                if (jsonTrackers != null && jsonTrackers.length() > 0) {
                    String temp;
                    for (int i = 0; i < jsonTrackers.length(); i++) {
                        temp = jsonTrackers.getString(i);
                        if (!sentClicks.containsKey(temp)) {
                            sentClicks.put(temp, true);
                            sendClickNotification(temp);
                        }
                    }
                    sentClicks.clear();
                }
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by setupAdChoice to the layout's own ad choice view or to a newly created ImageButton.
     */
    private ImageView adChoiceIcon;

    /**
     * Cached by the image getters; each getter call refills its object from adData.
     */
    private VmaxImage icon = null, imageAdChoice = null, imageBanner = null, imageMain = null, imageMedium = null,
            imageTile = null;

    /**
     * Tries three routes in order. First, if an activity handles the URI, it is opened in a new
     * task. Second, an "intent:" URL is parsed and launched, or its browser_fallback_url extra is
     * opened, or linkFallback is tried once while fallbackPending is set. Any other URL that no
     * activity can handle opens nothing. clickUrl must be non-null, which setupClickHandlers
     * ensures before registering listeners.
     */
    private void openClickUrl() {

        final Uri uri = Uri.parse(clickUrl);
        final boolean deepLinkAvailable;
        deepLinkAvailable = IntentUtils.isIntentActivityAvailable(context, uri.toString());
        final String scheme = uri.getScheme();

        if (deepLinkAvailable) {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if ("intent".equals(scheme)) {

            // Parse "intent:" urls and fall back to their browser_fallback_url if needed
            try {
                // The parsed intent gets the browsable category, loses its explicit component and
                // selector, and has the grant-URI-permission flags stripped. It is then resolved
                // through intent filters and grants no URI access.
                Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
                boolean canLaunch = IntentUtils.deviceCanHandleIntent(context, intent);
                Log.d(TAG, "Deeplink deviceCanHandleIntent=" + canLaunch);
                if (canLaunch) {
                    context.startActivity(intent);
                } else {

                    final Intent inReady = new Intent(Intent.ACTION_VIEW);
                    final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    Log.d(TAG, "Deeplink fallbackUrl for nativeAd=" + fallbackUrl);
                    boolean fallbackAvailable = IntentUtils.isIntentActivityAvailable(context, fallbackUrl);
                    if (fallbackAvailable) {
                        inReady.setData(Uri.parse(fallbackUrl));
                        inReady.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(inReady);
                    }else{
                        // fallbackPending is cleared before the recursive call, so the retry
                        // happens once. For example, an unhandled intent: URL with no
                        // browser_fallback_url reopens through the linkFallback web URL.
                        if(fallbackPending) {
                            final String linkFallback = (String) getJsonValue("linkFallback");
                            fallbackPending = false;
                            if (!TextUtils.isEmpty(linkFallback)) {
                                clickUrl = linkFallback;
                                openClickUrl();
                            }
                        }
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns -1 when the view is null, not shown, or has no part in the window; otherwise it
     * returns the visible share of the view's area. For example, a 1080x600 view with 1080x300 on
     * screen gives 324000 * 100 / 648000 = 50, which meets MIN_VISIBLE_PERCENT. The area products
     * are int multiplications done before conversion to double.
     */
    public static int getVisiblePercent(final View view) {
        if (view == null || !view.isShown()) {
            return -1; // Indicates no visibility
        }

        final Rect visibleRect = new Rect();
        if (view.getGlobalVisibleRect(visibleRect)) {
            double visibleViewArea = visibleRect.width() * visibleRect.height();
            double totalViewArea = view.getWidth() * view.getHeight();

            return (int) (visibleViewArea * 100.0 / totalViewArea);
        }

        return -1; // Indicates no visibility in window
    }

    public void cancelRenderingNativeAd(final VmaxAdView vmaxAdView) {
        if (vmaxAdView != null) {
            vmaxAdView.cancelRendering();
        }
    }

    /**
     * Reads "adChoiceUrl", a key separate from the "adchoiceActionURL" that loadAdChoiceUrl
     * stores; the partner ad choice icon built in showNativeCustomAd opens this one.
     */
    public String getAdChoiceUrl() {
        String url = null;

        if (adData != null && adData.has("adChoiceUrl")) {
            try {
                url = (String) adData.get("adChoiceUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return url;
    }

    /**
     * Returns whatever object was stored under "adChoiceView". showNativeCustomAd attaches it only
     * when it is one of the two NativeAdView types.
     */
    public Object getAdChoiceView() {
        Object view = null;

        if (adData != null && adData.has("adChoiceView")) {
            try {
                view = adData.get("adChoiceView");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return view;
    }

    public String getAdchoiceActionUrl() {
        return adChoiceActionUrl;
    }

    public String getAddress() {
        String address = null;

        if (adData != null && adData.has("address")) {
            try {
                address = (String) adData.get("address");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return address;

    }

    public String getCtaText() {
        String ctaText = null;

        if (adData != null && adData.has("ctaText")) {
            try {
                ctaText = (String) adData.get("ctaText");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ctaText;
    }

    public String getDesc() {
        String description = null;

        if (adData != null && adData.has("desc")) {
            try {
                description = (String) adData.get("desc");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return description;
    }

    public String getDesc2() {
        String description2 = null;

        if (adData != null && adData.has("desc2")) {
            try {
                description2 = (String) adData.get("desc2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return description2;
    }

    public String getDisplayurl() {
        String displayUrl = null;

        if (adData != null && adData.has("displayUrl")) {
            try {
                displayUrl = (String) adData.get("displayUrl");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return displayUrl;
    }

    public String getDownloads() {
        String downloadText = null;

        if (adData != null && adData.has("downloads")) {
            try {
                downloadText = (String) adData.get("downloads");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return downloadText;
    }

    /**
     * Reuses the cached VmaxImage and overwrites its URL, width, height and ImageView from
     * whichever "imageIcon" keys exist. Width and height are parsed from strings. A parse or cast
     * failure is logged and returns the image filled up to that point, so callers can get a URL
     * without sizes.
     */
    public VmaxImage getIcon() {
        try {
            if (icon == null) {
                icon = new VmaxImage();
            }
            if (adData != null) {
                if (adData.has("imageIcon")) {
                    String url = (String) adData.get("imageIcon");
                    if (icon != null) {
                        icon.setUrl(url);
                    }
                }

                if (adData.has("imageIcon_width")) {
                    int url = Integer.parseInt((String) adData.get("imageIcon_width"));

                    if (icon != null) {
                        icon.setWidth(url);
                    }
                }
                if (adData.has("imageIcon_height")) {
                    int url = Integer.parseInt((String) adData.get("imageIcon_height"));
                    if (icon != null) {
                        icon.setHeight(url);
                    }
                }
                if (adData.has("imageIcon_imageView")) {
                    ImageView url = (ImageView) adData.get("imageIcon_imageView");
                    if (icon != null) {
                        icon.setImageView(url);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return icon;
        }
        return icon;
    }

    /**
     * Same filling pattern as getIcon with the "imageAdChoiceIcon" keys, but a failure returns the
     * partly filled image without logging.
     */
    public VmaxImage getImageAdChoice() {
        try {
            if (imageAdChoice == null) {
                imageAdChoice = new VmaxImage();
            }
            if (adData != null) {
                if (adData.has("imageAdChoiceIcon")) {
                    String url = (String) adData.get("imageAdChoiceIcon");
                    if (imageAdChoice != null) {
                        imageAdChoice.setUrl(url);
                    }
                }
                if (adData.has("imageAdChoiceIcon_width")) {
                    int url = Integer.parseInt((String) adData.get("imageAdChoiceIcon_width"));
                    if (imageAdChoice != null) {
                        imageAdChoice.setWidth(url);
                    }
                }
                if (adData.has("imageAdChoiceIcon_height")) {
                    int url = Integer.parseInt((String) adData.get("imageAdChoiceIcon_height"));
                    if (imageAdChoice != null) {
                        imageAdChoice.setHeight(url);
                    }
                }
                if (adData.has("imageAdChoiceIcon_imageView")) {
                    ImageView url = (ImageView) adData.get("imageAdChoiceIcon_imageView");
                    if (imageAdChoice != null) {
                        imageAdChoice.setImageView(url);
                    }
                }

            }
        } catch (Exception e) {
            return imageAdChoice;
        }

        return imageAdChoice;
    }

    /**
     * Same filling pattern with the "imageBanner" keys; failures are logged.
     */
    public VmaxImage getImageBanner() {
        try {
            if (imageBanner == null) {
                imageBanner = new VmaxImage();
            }
            if (adData != null) {
                if (adData.has("imageBanner")) {
                    String url = (String) adData.get("imageBanner");
                    if (imageBanner != null) {
                        imageBanner.setUrl(url);
                    }
                }
                if (adData.has("imageBanner_width")) {
                    int url = Integer.parseInt((String) adData.get("imageBanner_width"));
                    if (imageBanner != null) {
                        imageBanner.setWidth(url);
                    }
                }
                if (adData.has("imageBanner_height")) {
                    int url = Integer.parseInt((String) adData.get("imageBanner_height"));
                    if (imageBanner != null) {
                        imageBanner.setHeight(url);
                    }
                }
                if (adData.has("imageBanner_imageView")) {
                    ImageView url = (ImageView) adData.get("imageBanner_imageView");
                    if (imageBanner != null) {
                        imageBanner.setImageView(url);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            return imageBanner;
        }

        return imageBanner;
    }

    /**
     * Same filling pattern with the "imageMain" keys; a failure returns silently.
     */
    public VmaxImage getImageMain() {
        try {
            if (imageMain == null) {
                imageMain = new VmaxImage();
            }
            if (adData != null) {
                if (adData.has("imageMain")) {
                    String url = (String) adData.get("imageMain");
                    if (imageMain != null) {
                        imageMain.setUrl(url);
                    }
                }
                if (adData.has("imageMain_width")) {
                    int url = Integer.parseInt((String) adData.get("imageMain_width"));
                    if (imageMain != null) {
                        imageMain.setWidth(url);
                    }
                }
                if (adData.has("imageMain_height")) {
                    int url = Integer.parseInt((String) adData.get("imageMain_height"));
                    if (imageMain != null) {
                        imageMain.setHeight(url);
                    }
                }
                if (adData.has("imageMain_imageView")) {
                    ImageView url = (ImageView) adData.get("imageMain_imageView");
                    if (imageMain != null) {
                        imageMain.setImageView(url);
                    }
                }

            }
        } catch (Exception e) {
            return imageMain;
        }

        return imageMain;
    }

    /**
     * Same filling pattern with the "imageMedium" keys; a failure returns silently.
     */
    public VmaxImage getImageMedium() {
        try {
            if (imageMedium == null) {
                imageMedium = new VmaxImage();
            }
            if (adData != null) {
                if (adData.has("imageMedium")) {
                    String url = (String) adData.get("imageMedium");
                    if (imageMedium != null) {
                        imageMedium.setUrl(url);
                    }
                }
                if (adData.has("imageMedium_width")) {
                    int url = Integer.parseInt((String) adData.get("imageMedium_width"));
                    if (imageMedium != null) {
                        imageMedium.setWidth(url);
                    }
                }
                if (adData.has("imageMedium_height")) {
                    int url = Integer.parseInt((String) adData.get("imageMedium_height"));
                    if (imageMedium != null) {
                        imageMedium.setHeight(url);
                    }
                }
                if (adData.has("imageMedium_imageView")) {
                    ImageView url = (ImageView) adData.get("imageMedium_imageView");
                    if (imageMedium != null) {
                        imageMedium.setImageView(url);
                    }
                }

            }
        } catch (Exception e) {
            return imageMedium;
        }
        return imageMedium;
    }

    /**
     * Same filling pattern with the "imageTile" keys; a failure returns silently.
     */
    public VmaxImage getImageTile() {
        try {
            if (imageTile == null) {
                imageTile = new VmaxImage();
            }
            if (adData != null) {
                if (adData.has("imageTile")) {
                    String url = (String) adData.get("imageTile");
                    if (imageTile != null) {
                        imageTile.setUrl(url);
                    }
                }
                if (adData.has("imageTile_width")) {
                    int url = Integer.parseInt((String) adData.get("imageTile_width"));
                    if (imageTile != null) {
                        imageTile.setWidth(url);
                    }
                }
                if (adData.has("imageTile_height")) {
                    int url = Integer.parseInt((String) adData.get("imageTile_height"));
                    if (imageTile != null) {
                        imageTile.setHeight(url);
                    }
                }
                if (adData.has("imageTile_imageView")) {
                    ImageView url = (ImageView) adData.get("imageTile_imageView");
                    if (imageTile != null) {
                        imageTile.setImageView(url);
                    }
                }

            }
        } catch (Exception e) {
            return imageTile;
        }
        return imageTile;
    }

    public String getLikes() {

        String likes = null;

        if (adData != null && adData.has("likes")) {
            try {
                likes = (String) adData.get("likes");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return likes;
    }

    /**
     * The stored object's type depends on the partner. showNativeCustomAd casts it to a
     * RelativeLayout for "facebook" and to a VmaxNativeMediaView for "Vmax", and
     * registerViewForInteraction casts it to a VmaxNativeMediaView.
     */
    public Object getMediaView() {
        Object mediaView = null;

        if (adData != null && adData.has("mediaView")) {
            try {
                mediaView = adData.get("mediaView");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return mediaView;
    }

    public String getNativeAdPartner() {
        return adPartner;
    }

    /**
     * Defaults to "Vmax" when adData has no "type" key, but returns null when adData itself is
     * null.
     */
    public String getNativeAdType() {
        String adId = null;
        if (adData != null) {
            if (!adData.has("type")) {
                adId = "Vmax";
            } else {
                try {
                    adId = (String) adData.get("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return adId;
    }

    public String getObjective() {
        String objective = null;

        if (adData != null && adData.has("objective")) {
            try {
                objective = (String) adData.get("objective");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return objective;
    }

    public String getPhone() {

        String phone = null;

        if (adData != null && adData.has("phone")) {
            try {
                phone = (String) adData.get("phone");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return phone;
    }

    public String getPrice() {

        String price = null;

        if (adData != null && adData.has("price")) {
            try {
                price = (String) adData.get("price");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return price;

    }

    public String getRating() {
        String rating = null;

        if (adData != null && adData.has("rating")) {
            try {
                rating = (String) adData.get("rating");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return rating;
    }

    public String getSalePrice() {
        String salePrice = null;

        if (adData != null && adData.has("salePrice")) {
            try {
                salePrice = (String) adData.get("salePrice");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return salePrice;
    }

    public String getSponsored() {
        String sponsored = null;

        if (adData != null && adData.has("sponsored")) {
            try {
                sponsored = (String) adData.get("sponsored");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return sponsored;
    }

    public String getTitle() {
        String title = null;

        if (adData != null && adData.has("title")) {
            try {
                title = (String) adData.get("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return title;
    }

    public String getVastVideoTag() {
        String vastVideoTag = null;

        if (adData != null && adData.has("video")) {
            try {
                vastVideoTag = (String) adData.get("video");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return vastVideoTag;

    }

    /**
     * A video ad is paused directly. For other ads the delayed check measures visibility again,
     * which may report the ad hidden.
     */
    public void handlePauseAdEvent() {
        if (nativeMediaView != null) {
            nativeMediaView.handlePauseVideo();
        } else {
            scheduleScrollCheck();
        }
    }

    /**
     * Only a fullscreen native video is resumed directly, since onScrollChanged skips fullscreen
     * video. Other ads go through the delayed visibility check.
     */
    public void handleResumeAdEvent() {

			if (nativeMediaView != null && nativeMediaView.isNativeFullscreen()) {
                if (adView!= null)
                    adView.handleAdVisible();
                nativeMediaView.handleResumeVideo();

            } else {
                scheduleScrollCheck();
            }
	}
	
		/**
		 * Reports the ad visible at 50 percent or more without touching visibleReported or
		 * hiddenReported, so the next scroll change still reports as before.
		 */
		public void handleResumeForLockCase(){
		if (getVisiblePercent(container) >= MIN_VISIBLE_PERCENT) {
				if (adView != null) {
                    Log.d("vmax", "Native Ad: Non video: VISIBLE ");
                    adView.onAdView(2);
                    adView.handleAdVisible();
				}
			}
	}

    public void onAdExpandVmax() {
        if (adView != null)
            adView.handleAdExpand();
    }

    @Override
    public void onScrollChanged() {
        // Any exception in the check, including adData being null or "onConfigChangeHappened" not
        // holding a Boolean, is caught and only logged.
        try{
        boolean hasConfigChanged = false;
        if (adData.has("onConfigChangeHappened")) {
            // Despite its name, hasConfigChanged is true when the check should run: the key is
            // absent or holds false. A stored true skips this event and schedules the key's
            // removal.
            hasConfigChanged = !((Boolean) getJsonValue("onConfigChangeHappened")).booleanValue();
        } else {
            hasConfigChanged = true;
        }

        if (hasConfigChanged) {
            final int windowVisiblePercent;
			// A fullscreen native video is left alone here; handleResumeAdEvent and
			// handlePauseAdEvent drive it instead.
			if (nativeMediaView != null && nativeMediaView.isNativeFullscreen()) {
                return;
            }

            windowVisiblePercent = getVisiblePercent(container);
            fireImpression(windowVisiblePercent);

            if (nativeMediaView != null) {
                updateVideoPlayback(windowVisiblePercent, nativeMediaView);
            } else {
                // Example for an ad without video: the first event at 80 percent reports visible
                // once; scrolling to 30 percent reports hidden once; further events at 30 percent
                // report nothing until the ad is at least 50 percent visible again.
                if (windowVisiblePercent >= MIN_VISIBLE_PERCENT) {
                    if (!visibleReported && adView != null) {
                        visibleReported = true;
                        hiddenReported = false;
                        // 2: ad view visible
                        adView.onAdView(2);
                        adView.handleAdVisible();
                    }
                } else {
                    if (!hiddenReported && adView != null) {
                        visibleReported = false;
                        hiddenReported = true;
                        // 1: ad view hidden
                        adView.onAdView(1);
                        adView.handleAdHidden();
                    }
                }
            }

        } else {
            // Clear the config change flag after a 1 sec delay.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        adData.remove("onConfigChangeHappened");
                    } catch (Exception e) {
                    }
                }
            }, 1000);
        }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Restart visibility polling when the ad is attached again.
        registerScrollObserver(container);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Stop visibility polling while the ad is detached.
        unregisterScrollObserver(container);
    }

    /**
     * Does nothing when vmaxAdView is null; otherwise it stores the view and container used by
     * every later visibility check. loadAdChoiceUrl runs first in the condition, so
     * adChoiceActionUrl is filled even for mediated ads. A mediated ad hands impression and view
     * handling to the mediation selector. Other ads are displayed, start their video if a
     * "mediaView" is present, and get click handlers. Both paths then attach impression and
     * visibility tracking.
     */
    public void registerViewForInteraction(VmaxAdView vmaxAdView, RelativeLayout layout, View listenerView,
                                           List<View> childView) {
        if (vmaxAdView != null) {

            adView = vmaxAdView;
            container = layout;
            if (loadAdChoiceUrl() && !mediated) {
                registerScrollObserver(container);
            }
            Log.i(TAG, "registerImpression from NativeAd");
            if (mediated) {
                mediationSelector.handleMediationImpression(layout, listenerView, childView);
                adView.isVMAXNATIVEAD = true;
                adView.displayNativeAd();
            } else {
                adView.isVMAXNATIVEAD = true;
                adView.displayNativeAd();
                if (adData != null && adData.has("mediaView")) {
                    Log.d(TAG, "Launching Native video ad ");
                    nativeMediaView = (VmaxNativeMediaView) getMediaView();
                    // The video gets the resolved link, which already applies the fallback for an
                    // unhandled linkUrl, before it starts.
                    nativeMediaView.setLinkURL(resolveClickUrl());
                    nativeMediaView.startVideo();
                }
                setupClickHandlers(listenerView, childView);
            }
            attachTracking();
        }
    }

    public void setAdListener(VmaxAdListener listener) {
        adListener = listener;
    }

    /**
     * Substring checks run in order and the first match wins; for example, "InmobiNativeAdapter"
     * maps to "inmobi", and a null or unmatched name keeps "Vmax". Setting mediated switches
     * impressions to the mediation path, and registerViewForInteraction then skips this class's
     * click handlers.
     */
    public void setMediation(String mediationName, VmaxMediationSelector mediationSelector) {
        this.mediationSelector = mediationSelector;
        mediated = true;
        this.mediationName = mediationName;
        if(this.mediationName != null){
            if(this.mediationName.indexOf("GooglePlayServicesNative") != -1){
                adPartner = "admob";
            }else if(this.mediationName.indexOf("Inmobi") !=-1 ){
                adPartner = "inmobi";
            }else if(this.mediationName.indexOf("FaceBookNative") != -1){
                adPartner = "facebook";
            }else{
                adPartner = "Vmax";
            }
        }else{
            adPartner = "Vmax";
        }
    }

    public void showNativeAd() {
        if (adView != null)
            adView.displayNativeAd();
    }

    /**
     * Renders the ad into a publisher layout whose child views carry agreed tags. An express ad
     * from the "admob" partner instead gets a full-size container with id 111 in place of the
     * hidden children. Otherwise it fills text, queues icon and image downloads, places media and
     * ad choice views, collects the clickable views, and registers them. Any exception is logged,
     * which leaves the layout partly filled.
     */
    public void showNativeCustomAd(VmaxAdView vmaxAdView, RelativeLayout layout) {

        try {
            adView = vmaxAdView;
            // Id 111 marks the express container, so a later render can find it and either reuse
            // it or remove it.
            RelativeLayout rlExpress = (RelativeLayout) layout.findViewById(111);
            layout.setVisibility(View.VISIBLE);
            if (getNativeAdPartner() != null && getNativeAdPartner().equals("admob") && getNativeAdType().equalsIgnoreCase("EXPRESS_AD")) {
                // Hides every leaf view of the publisher layout so only the express container
                // shows.
                hideChildViews(layout);
                if (rlExpress == null) {
                    rlExpress = new RelativeLayout(context);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    rlExpress.setLayoutParams(layoutParams);
                    layout.addView(rlExpress);
                    rlExpress.setId(111);
                }
                registerViewForInteraction(adView, rlExpress, rlExpress, null);
            } else {
                // Removes an express container left from an earlier render of the same layout.
                if (rlExpress != null) {
                    layout.removeView(rlExpress);
                }

                // Show child views before continuing
                showChildViews(adView);

                // take a list of all download urls and view object if present
                final HashSet<NativeImageDownload> setDownloads = new HashSet<NativeImageDownload>();

                // view the registration views, if present.
                List<View> listVmaxClickableViews = new ArrayList<View>();

                boolean clickableViewsAvailable = false;
                String url;
                TextView title = null;

                // Only download icon if required
                if (getIcon() != null) {
                    final ImageView imageview = (ImageView) layout.findViewWithTag("NativeIcon");
                    url = getIcon().getUrl();
                    if (imageview != null && url != null && !TextUtils.isEmpty(url)) {
                        Log.d(TAG, "icon URL=" + url);
                        final NativeImageDownload imDownload = new NativeImageDownload(url, imageview, 48, 48);
                        setDownloads.add(imDownload);
                    }

                    // Only views the layout already marks as clickable join the list given to
                    // setupClickHandlers.
                    if (imageview != null && imageview.isClickable()) {
                        clickableViewsAvailable = true;
                        listVmaxClickableViews.add(imageview);
                    }
                }

                if (getTitle() != null) {
                    title = (TextView) layout.findViewWithTag("NativeTitle");

                    if (title != null) {
                        title.setText(getTitle());
                        if (title.isClickable()) {
                            clickableViewsAvailable = true;
                            listVmaxClickableViews.add(title);
                        }
                    }
                }

                if (getDesc() != null) {
                    // The tag is matched exactly as written, "NativeDescrition", so a layout must
                    // use that same spelling.
                    final TextView description = (TextView) layout.findViewWithTag("NativeDescrition");

                    if (description != null) {
                        description.setText(getDesc());
                        if (description.isClickable()) {
                            clickableViewsAvailable = true;
                            listVmaxClickableViews.add(description);
                        }
                    }
                }

                if (getCtaText() != null) {
                    final Button ctaText = (Button) layout.findViewWithTag("NativeCTA");
                    if (ctaText != null) {
                        ctaText.setText(getCtaText());
                        if (ctaText.isClickable()) {
                            clickableViewsAvailable = true;
                            listVmaxClickableViews.add(ctaText);
                        }
                    }
                }

                // If it is a facebook DSP,load the native media view from the
                // ad parameters
                final RelativeLayout mediaLayout = (RelativeLayout) layout.findViewWithTag("NativeMediaLayout");

                // The image container is the last of main, medium, tile and banner present in the layout
                ImageView imageContainer = null;

                // Each later tag found overwrites imageContainer, so with both main and banner
                // views present the banner view becomes the container.
                final ImageView mainImage = (ImageView) layout.findViewWithTag("NativeImageMain");
                boolean mainImageAvailable = false;
                if (mainImage != null) {
                    mainImageAvailable = true;
                    imageContainer = mainImage;
                }

                final ImageView mediumImage = (ImageView) layout.findViewWithTag("NativeImageMedium");
                boolean mediumImageAvailable = false;
                if (mediumImage != null) {
                    mediumImageAvailable = true;
                    imageContainer = mediumImage;
                }

                final ImageView tileImage = (ImageView) layout.findViewWithTag("NativeImageTile");
                boolean tileImageAvailable = false;
                if (tileImage != null) {
                    tileImageAvailable = true;
                    imageContainer = tileImage;
                }

                final ImageView bannerImage = (ImageView) layout.findViewWithTag("NativeImageBanner");
                boolean bannerImageAvailable = false;
                if (bannerImage != null) {
                    bannerImageAvailable = true;
                    imageContainer = bannerImage;
                }

                // The "facebook" path loads its media only if the class
                // "com.facebook.ads.MediaView" can be found; the stored media view then replaces
                // the image view inside the "NativeMediaLayout" view.
                if (getMediaView() != null && getNativeAdPartner() != null
                        && getNativeAdPartner().equals("facebook")) {
                    Object logMView = null;

                    try {
                        Class.forName("com.facebook.ads.MediaView");
                        facebookMediaLoaded = true;

                    } catch (Exception e) {
                        Log.d("vmax", "Exception while rendering Facebook MediaView");
                        facebookMediaLoaded = false;
                    }
                    if (facebookMediaLoaded) {
                        try {
                            logMView = getMediaView();
                        } catch (Exception e) {
                        }

                    }

                    if (logMView != null) {
                        if (mediaLayout != null) {
                            mediaLayout.removeAllViews();
                            mediaLayout.addView((RelativeLayout) logMView);
                            mediaLayout.setVisibility(View.VISIBLE);
                            if (imageContainer != null)
                                imageContainer.setVisibility(View.GONE);
                        }
                    }
                } else if (getMediaView() != null && getNativeAdPartner() != null
                        && getNativeAdPartner().equals("Vmax")) {
                    VmaxNativeMediaView mView = (VmaxNativeMediaView) getMediaView();
                    if (mediaLayout != null) {
                        mediaLayout.removeAllViews();
                        mediaLayout.addView(mView);
                        mediaLayout.setVisibility(View.VISIBLE);
                    }
                    if (imageContainer != null)
                        imageContainer.setVisibility(View.GONE);
                } else {
                    // With no partner media, the first available tag in the order main, medium,
                    // tile, banner picks the URL, which is loaded into imageContainer. For
                    // example, with main and banner views present, the main URL is drawn into the
                    // banner view.
                    if (imageContainer != null) {
                        if (mediaLayout != null) {
                            mediaLayout.removeAllViews();
                            mediaLayout.setVisibility(View.GONE);
                        }
                        imageContainer.setVisibility(View.VISIBLE);

                        if (mainImageAvailable) {
                            VmaxImage imageMain = getImageMain();
                            if (imageMain != null && imageMain.getUrl() != null
                                    && !TextUtils.isEmpty(imageMain.getUrl())) {
                                url = imageMain.getUrl();
                                Log.d("vmax", "Main URL=" + url);
                                NativeImageDownload imDownload = new NativeImageDownload(url, imageContainer, 320, 200);
                                setDownloads.add(imDownload);
                            } else {
                                Log.d("vmax", "Attempting fallback for imageMain");
                                queueImageDownload(imageContainer, setDownloads);
                            }
                        } else if (mediumImageAvailable) {

                            VmaxImage imageMedium = getImageMedium();
                            if (imageMedium != null && imageMedium.getUrl() != null
                                    && !TextUtils.isEmpty(imageMedium.getUrl())) {
                                url = imageMedium.getUrl();
                                Log.d("vmax", "Medium URL=" + url);
                                NativeImageDownload imDownload = new NativeImageDownload(url, imageContainer, 320,
                                        200);
                                setDownloads.add(imDownload);
                            } else {
                                Log.d("vmax", "Attempting fallback for imageMedium");
                                queueImageDownload(imageContainer, setDownloads);
                            }
                        } else if (tileImageAvailable) {
                            VmaxImage imageTile = getImageTile();
                            if (imageTile != null && imageTile.getUrl() != null
                                    && !TextUtils.isEmpty(imageTile.getUrl())) {
                                url = imageTile.getUrl();
                                Log.d("vmax", "Tile URL=" + url);
                                NativeImageDownload imDownload = new NativeImageDownload(url, imageContainer, 320, 200);
                                setDownloads.add(imDownload);
                            } else {
                                Log.d("vmax", "Attempting fallback for imageTile");
                                queueImageDownload(imageContainer, setDownloads);
                            }
                        } else if (bannerImageAvailable) {
                            VmaxImage imageBanner = getImageBanner();
                            if (imageBanner != null && imageBanner.getUrl() != null
                                    && !TextUtils.isEmpty(imageBanner.getUrl())) {
                                url = imageBanner.getUrl();
                                Log.d("vmax", "Banner URL=" + url);
                                NativeImageDownload imDownload = new NativeImageDownload(url, imageContainer, 320, 200);
                                setDownloads.add(imDownload);
                            } else {
                                Log.d("vmax", "Attempting fallback for imageBanner");
                                queueImageDownload(imageContainer, setDownloads);
                            }
                        }

                        if (imageContainer.isClickable()) {
                            clickableViewsAvailable = true;
                            listVmaxClickableViews.add(imageContainer);
                        }
                    }
                }

                // If no view is clickable, make the title clickable.
                if (!clickableViewsAvailable && title != null) {
                    Log.d(TAG, "Making TitleView Clickable");
                    listVmaxClickableViews.add(title);
                }

                // All queued downloads run in one loader; its listener ignores both success and
                // error.
                final ImageLoader aifLoader = new ImageLoader(setDownloads);
                final NativeImageDownloadListener nilistener = new NativeImageDownloadListener() {

                    @Override
                    public void onTaskError() {
                    }

                    @Override
                    public void onTaskDone() {
                    }
                };

                aifLoader.setNativeImageDownloadListener(nilistener);
                aifLoader.execute();

                // After fixing image view, Fix ad choice image
                final FrameLayout adChoiceLayout = (FrameLayout) layout.findViewWithTag("NativeAdchoice");

                // Facebook gets a downloaded adchoice icon, admob its adchoice
                // view from the ad parameters
                if (getNativeAdPartner() != null && getNativeAdPartner().equals("facebook")) {
                    // For "facebook", a new ImageView gets the ad choice icon as a 15x15 download,
                    // and tapping it opens getAdChoiceUrl.
                    if (getImageAdChoice() != null && adChoiceLayout != null) {
                        ImageView adchoiceImage = new ImageView(context);
                        String AdchoiceIcon = getImageAdChoice().getUrl();
                        if (AdchoiceIcon != null && !TextUtils.isEmpty(AdchoiceIcon)) {
                            Log.d("vmax", "Facebook adchoice icon=" + AdchoiceIcon);
                            HashSet<NativeImageDownload> setDownload = new HashSet<NativeImageDownload>();
                            setDownload.add(new NativeImageDownload(AdchoiceIcon, adchoiceImage, 15, 15));

                            ImageLoader loader = new ImageLoader(setDownload);
                            loader.setNativeImageDownloadListener(new NativeImageDownloadListener() {

                                @Override
                                public void onTaskError() {
                                }

                                @Override
                                public void onTaskDone() {
                                }
                            });

                            loader.execute();

                        }

                        adchoiceImage.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {

                                Uri uri = Uri.parse(getAdChoiceUrl());
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                context.startActivity(intent);
                            }
                        });
                        adchoiceImage.setVisibility(View.VISIBLE);
                        adChoiceLayout.addView(adchoiceImage);
                        adChoiceLayout.setVisibility(View.VISIBLE);
                    }
                } else if (getNativeAdPartner() != null && getNativeAdPartner().equals("admob")) {

                    // For "admob", the stored ad choice view is attached only if it is an
                    // app-install or content NativeAdView. The frame is made visible whenever any
                    // ad choice object exists, even one of neither type.
                    if (adChoiceLayout != null) {
                        adChoiceLayout.removeAllViews();

                        if (getAdChoiceView() != null) {
                            if (getAdChoiceView() instanceof NativeAppInstallAdView) {
                                NativeAdView nav = (NativeAppInstallAdView) getAdChoiceView();
                                adChoiceLayout.addView(nav);
                            } else if (getAdChoiceView() instanceof NativeContentAdView) {
                                NativeAdView nav = (NativeContentAdView) getAdChoiceView();
                                adChoiceLayout.addView(nav);
                            }
                            Log.i(TAG, "add admob adchoice  :");
                            adChoiceLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Other partners get no ad choice frame.
                    if (adChoiceLayout != null) {
                        adChoiceLayout.removeAllViews();
                        adChoiceLayout.setVisibility(View.GONE);
                    }
                }

                // The layout is both root and container, and since the list is non-null, every
                // collected view must be found inside the layout by id for clicks to register.
                adView.setVisibility(View.VISIBLE);
                // finally inject the view for impression & interaction
                registerViewForInteraction(adView, layout, layout, listVmaxClickableViews);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set on each "facebook" render from the class lookup and used immediately to decide whether
     * to read the media view.
     */
    boolean facebookMediaLoaded = false;


}
