/*
 * Builds the view for one native ad as a tile and reports the outcome to a NativeViewListener.
 * setNativeAd() creates a RelativeLayout container sized by calculateWidth() and
 * calculateHeight(), then renderAd() chooses a path from the ad's partner string: Vmax, AdMob,
 * Facebook or InMobi. Each path inflates a named layout, fills in the title, the call-to-action
 * and an image or media view, queues image downloads and registers the views with the NativeAd for
 * interaction. Success or failure reaches the listener either at once or from an ImageLoader
 * callback once the queued downloads finish. Call setNativeViewListener() before setNativeAd(),
 * because several paths report synchronously and every report is skipped when no listener is set.
 */
package com.dorvero.android.ads.nativeHelper.Tile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.dorvero.android.ads.api.ImageLoader;
import com.dorvero.android.ads.api.NativeAd;
import com.dorvero.android.ads.api.NativeImageDownload;
import com.dorvero.android.ads.api.NativeImageDownloadListener;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxImage;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VmaxNativeTile {
    /**
     * Root view handed to the listener on success in every path except the AdMob express and
     * InMobi carousel ones; setNativeAd() creates a new one on each call.
     */
    private RelativeLayout container;
    private VmaxNativeMediaView mediaView;
    private Context context;
    /**
     * Layout inflated for the chosen path; it is added as the only child of container.
     */
    private View tileView = null;
    private ImageView mainImageView , iconView;
    private NativeAd nativeAd;
    /**
     * Downloads queued by addImageDownload(). The set is created lazily, so null means nothing has
     * been queued yet, and every path checks both null and size before starting an ImageLoader.
     */
    private HashSet<NativeImageDownload> imageDownloads;
    /**
     * Optional; every callback and every cancel path checks it for null first.
     */
    private NativeViewListener viewListener;
    /**
     * Supplies the context and the express-ad size settings, and is passed back to the NativeAd
     * when registering or cancelling.
     */
    private VmaxAdView adView;

    /**
     * The context is read from adView right away, so adView must be non-null here even though
     * later code tests it for null.
     */
    public VmaxNativeTile(VmaxAdView adView , NativeAd nativeAd){
        this.nativeAd = nativeAd;
        context = adView.getContext();
        this.adView = adView;
    }

    /**
     * Returns the container width in pixels. Non-express ads always get 300dp converted to pixels.
     * For an EXPRESS_AD, matched case-sensitively here, with an adView present, a nativeAdWidth of
     * 1 selects the display's full pixel width, and any other value is treated as dp; for example,
     * nativeAdWidth 320 gives convertDpToPixel(320).
     */
    private int calculateWidth(){
        int w = Utility.convertDpToPixel(300);

        if(nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equals("EXPRESS_AD")) {
            if (adView != null)
                if (adView.nativeAdWidth == 1) {
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    Context base = context;
                    // Reading the display metrics needs an Activity, so a MutableContextWrapper is
                    // unwrapped to its base context first; the cast throws if the result is not an
                    // Activity.
                    if (base instanceof MutableContextWrapper)
                        base = ((MutableContextWrapper) base).getBaseContext();
                    ((Activity) base).getWindowManager().getDefaultDisplay()
                            .getMetrics(displayMetrics);
                    int width = displayMetrics.widthPixels;
                    w = width;
                } else {
                    w = Utility.convertDpToPixel(adView.nativeAdWidth);
                }
        }
        return w;
    }

    /**
     * Height follows the same rule as calculateWidth(): 300dp by default, and for an express ad a
     * nativeAdHeight of 2 selects WRAP_CONTENT while other values are treated as dp. WRAP_CONTENT
     * is a negative flag, not a size, and only works when passed straight into LayoutParams as it
     * is here.
     */
    private int calculateHeight(){
        int h = Utility.convertDpToPixel(300);
        if(nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equals("EXPRESS_AD")) {
            if (adView != null) {
                if (adView.nativeAdHeight == 2) h = ViewGroup.LayoutParams.WRAP_CONTENT;
                else h = Utility.convertDpToPixel(adView.nativeAdHeight);
            }
        }
        return h;
    }

    /**
     * Queues one image for ImageLoader, with the minimum size passed through unchanged; nothing is
     * fetched until a path calls execute().
     */
    private void addImageDownload( String imageUrl, ImageView imageView, int minWidth, int minHeight){
        if (imageDownloads == null) imageDownloads = new HashSet<>();
        imageDownloads.add(new NativeImageDownload(imageUrl, imageView, minWidth, minHeight));
    }

    /**
     * Dispatches on the partner string, and each branch must either add a tile to container or
     * report failure. Paths that queue images report success only from the ImageLoader callback,
     * after the tile has been added and registered, so the listener receives a container that
     * already holds its content.
     */
    private void renderAd(){
        List<View> clickableViews = null;
        // Vmax picks its layout from the first non-empty image in the order tile, main, medium,
        // banner; when none is present it cancels and fails in the final else.
        if(nativeAd.getNativeAdPartner() == "Vmax"){
            Button ctaButton = null;
            mediaView = (VmaxNativeMediaView)nativeAd.getMediaView();
            // A tile image alone picks the square layout when there is no media view; when the ad
            // has a media view, the media view is shown in the 300x157 layout instead.
            if(nativeAd.getImageTile()!=null && nativeAd.getImageTile().getUrl()!=null &&  !TextUtils.isEmpty(nativeAd.getImageTile().getUrl())){
                Log.i("vmax" , "vmax_tile_300x300: " + mediaView);
                // The square layout has no title or call-to-action, so ctaButton stays null and
                // registration later receives a null clickable list.
                if(mediaView == null){
                    tileView = inflateLayout("vmax_tile_300x300");
                    mainImageView = (ImageView) findViewByName(tileView, "vmax_iv_tile_img_cs");
                    addImageDownload(nativeAd.getImageTile().getUrl(), mainImageView, 320, 200);
                }else{
                    tileView = inflateLayout("vmax_tile_native_300x157");
                    mainImageView = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");
                    RelativeLayout mediaContainer = (RelativeLayout) findViewByName(tileView, "fb_media_view");
                    TextView titleTextView = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
                    ctaButton = (Button) findViewByName(tileView, "vmax_iv_cta_cs");

                    titleTextView.setText(nativeAd.getTitle());
                    String ctaBText = nativeAd.getCtaText();
                    if (ctaBText != null && !TextUtils.isEmpty(ctaBText)) {
                        ctaButton.setText(ctaBText);
                    } else {
                        ctaButton.setVisibility(View.GONE);
                    }

                    if(mediaView == null){
                        addImageDownload(nativeAd.getImageMain().getUrl(), mainImageView, 320, 200);
                        mainImageView.setVisibility(View.VISIBLE);
                    }else{
                        // A view can have only one parent and addView throws if the child already
                        // has one, so the media view is detached from any earlier parent first;
                        // removeAllViews() empties the slot before insertion.
                        if (mediaView.getParent() != null) {
                            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                        }
                        mediaContainer.removeAllViews();
                        mediaContainer.addView(mediaView);
                        mediaContainer.setVisibility(View.VISIBLE);
                        mainImageView.setVisibility(View.GONE);
                    }
                }
            }else if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                Log.i("vmax" , "vmax_tile_native_300x157: ");
                tileView = inflateLayout("vmax_tile_native_300x157");
                mainImageView = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");
                RelativeLayout mediaContainer = (RelativeLayout) findViewByName(tileView, "fb_media_view");
                TextView titleTextView = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
                ctaButton = (Button) findViewByName(tileView, "vmax_iv_cta_cs");
                titleTextView.setText(nativeAd.getTitle());
                String ctaBText = nativeAd.getCtaText();
                if (ctaBText != null && !TextUtils.isEmpty(ctaBText)) {
                    ctaButton.setText(ctaBText);
                } else {
                    ctaButton.setVisibility(View.GONE);
                }

                if(mediaView == null){
                    addImageDownload(nativeAd.getImageMain().getUrl(), mainImageView, 320, 200);
                    mainImageView.setVisibility(View.VISIBLE);
                }else{
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(mediaView);
                    mediaContainer.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);

                }
            } else if (nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                Log.i("vmax" , "vmax_tile_300x250");
                tileView = inflateLayout("vmax_tile_300x250");
                mainImageView = (ImageView) findViewByName(tileView, "vmax_iv_medium_img_cs");
                TextView titleTextView = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
                // The medium and banner layouts look up their media slot as vmax_media_view, while
                // the main-image branch uses fb_media_view.
                RelativeLayout mediaContainer = (RelativeLayout) findViewByName(tileView, "vmax_media_view");
                ctaButton = (Button) findViewByName(tileView, "vmax_iv_cta_cs");
                // Title and call-to-action are exclusive here: with CTA text "Install" the button
                // shows it and the title is hidden; with empty CTA text the title is shown and the
                // button is hidden.
                String ctaRBText = nativeAd.getCtaText();
                if (ctaRBText != null && !TextUtils.isEmpty(ctaRBText)) {
                    ctaButton.setText(ctaRBText);
                    titleTextView.setVisibility(View.GONE);
                    ctaButton.setVisibility(View.VISIBLE);
                } else {
                    titleTextView.setText(nativeAd.getTitle());
                    titleTextView.setVisibility(View.VISIBLE);
                    ctaButton.setVisibility(View.GONE);
                }

                mediaView = (VmaxNativeMediaView)nativeAd.getMediaView();
                if(mediaView == null ){
                    addImageDownload(nativeAd.getImageMedium().getUrl(), mainImageView, 320, 200);
                    mainImageView.setVisibility(View.VISIBLE);
                }else{
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(mediaView);
                    mediaContainer.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);
                }
            }else if (nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageBanner().getUrl())) {
                Log.i("vmax" , "vmax_tile_native_300x157");
                tileView = inflateLayout("vmax_tile_native_300x157");
                mainImageView = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");
                TextView titleTextView = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
                RelativeLayout mediaContainer = (RelativeLayout) findViewByName(tileView, "vmax_media_view");
                ctaButton = (Button) findViewByName(tileView, "vmax_iv_cta_cs");
                String ctaRBText = nativeAd.getCtaText();
                if (ctaRBText != null && !TextUtils.isEmpty(ctaRBText)) {
                    ctaButton.setText(ctaRBText);
                    titleTextView.setVisibility(View.GONE);
                    ctaButton.setVisibility(View.VISIBLE);
                } else {
                    titleTextView.setText(nativeAd.getTitle());
                    titleTextView.setVisibility(View.VISIBLE);
                    ctaButton.setVisibility(View.GONE);
                }

                mediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
                if(mediaView == null ){
                    addImageDownload(nativeAd.getImageBanner().getUrl(), mainImageView, 320, 200);
                    mainImageView.setVisibility(View.VISIBLE);
                }else{
                    if (mediaView.getParent() != null) {
                        ((ViewGroup) mediaView.getParent()).removeView(mediaView);
                    }
                    mediaContainer.removeAllViews();
                    mediaContainer.addView(mediaView);
                    mediaContainer.setVisibility(View.VISIBLE);
                    mainImageView.setVisibility(View.GONE);
                }
            }else{
                // No usable image. The ad is cancelled only when a listener is set, and the early
                // return leaves container empty and the ad unregistered.
                if(viewListener != null){
                    if(nativeAd != null)
                        nativeAd.cancelRenderingNativeAd(adView);
                    viewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
                }
                return;
            }

            // The call-to-action button is the only explicit clickable view; container itself is
            // passed as the view to register.
            if(ctaButton != null){
                clickableViews = new ArrayList<>();
                clickableViews.add(ctaButton);
            }
            container.addView(tileView);

            // A media view needs no downloads, so success is reported at once. Otherwise success
            // waits for ImageLoader, and an empty download set is reported as a failure.
            if(mediaView == null){
                if (imageDownloads != null && imageDownloads.size() != 0) {
                    ImageLoader imageLoader = new ImageLoader(imageDownloads);
                    imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                        @Override
                        public void onTaskDone() {
                            if(viewListener!= null) viewListener.onAttachSuccess(container);
                        }
                        @Override
                        public void onTaskError() {
                            if(viewListener!= null) viewListener.onAttachFailed("Native ad rendition error");
                        }
                    });
                    imageLoader.execute();
                } else {
                    if(viewListener!= null) viewListener.onAttachFailed("Insufficient elements for Native Ad");
                }
            }else{
                if(viewListener!= null) viewListener.onAttachSuccess(container);
            }
            // This runs after the synchronous success callback in the media-view case, but before
            // the asynchronous one in the image case.
            nativeAd.registerViewForInteraction(adView,container,container,clickableViews);
        }else if(nativeAd.getNativeAdPartner() == "admob"){

            // AdMob express ads do not use container or a layout. The NativeAd receives a new
            // empty layout, sized the same way, and that layout is what the listener gets.
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("EXPRESS_AD")) {
                //express ads add usual way
                if (adView != null){

                    // calculateWidth() and calculateHeight() match EXPRESS_AD case-sensitively,
                    // while this test ignores case, so an express ad spelled in another case gets
                    // the 300dp default size.
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(calculateWidth(),calculateHeight());
                    final RelativeLayout expressLayout = new RelativeLayout(context);
                    expressLayout.setLayoutParams(params);
                    expressLayout.setTag("Express");
                    nativeAd.registerViewForInteraction(adView, expressLayout, null, null);
                    // new Handler() binds to the calling thread's Looper, so this must run on a
                    // thread that has one. Success is reported after a fixed 1000 ms delay, and
                    // any exception the listener throws is swallowed.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                if(viewListener != null)
                                    viewListener.onAttachSuccess(expressLayout);

                            } catch (Exception e) {

                            }

                        }
                    }, 1000);
                }
            } else {

                // All other AdMob types go to renderAppInstallAd(), which accepts only
                // APP_INSTALL_AD and fails otherwise.
                renderAppInstallAd();
            }
        }else if(nativeAd.getNativeAdPartner() == "facebook"){
            // Facebook always uses the 300x157 layout, with a media view if one can be obtained
            // and a downloaded image otherwise.
            tileView = inflateLayout("vmax_tile_native_300x157");
            mainImageView = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");
            ImageView adChoicesImageView = (ImageView) findViewByName(tileView, "vmax_adchoice");
            // Tapping the AdChoices icon opens the ad's AdChoices URL with an ACTION_VIEW intent
            // started from the tile's context.
            adChoicesImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                            Uri uri = Uri.parse(nativeAd.getAdChoiceUrl());
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                }
            });
            TextView titleTextView = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
            Button ctaButton = (Button) findViewByName(tileView, "vmax_iv_cta_cs");
            RelativeLayout mediaContainer = (RelativeLayout) findViewByName(tileView, "fb_media_view");

            titleTextView.setText(nativeAd.getTitle());
            String ctaText = nativeAd.getCtaText();
            if (ctaText != null && !TextUtils.isEmpty(ctaText)) {
                ctaButton.setText(ctaText);

            } else {
                ctaButton.setVisibility(View.GONE);
            }

            Class mediaClass = null;
            Object o = null;
            Object fbMediaView = null;
            // If the Facebook MediaView class cannot be loaded or constructed, the exception is
            // logged and fbMediaView stays null, so the image path below is taken.
            try{
                mediaClass = Class.forName("com.facebook.ads.MediaView");
                o = mediaClass.getConstructor(Context.class).newInstance(context);
                fbMediaView = nativeAd.getMediaView();
            }catch(Exception e){
                Log.i("vmax" , "VmaxNativeInfeed check mediaview class exception: " + e.getMessage());
            }

            // The media view is detached from any earlier parent before insertion, for the same
            // single-parent reason as in the Vmax branch.
            if (fbMediaView != null) {
                if (((View) fbMediaView).getParent() != null) {
                    ((ViewGroup)((View) fbMediaView).getParent()).removeView(((View) fbMediaView));
                }

                mediaContainer.removeAllViews();
                mediaContainer.addView((RelativeLayout) fbMediaView);
                // setAutoplay(boolean) is looked up and invoked reflectively with true; a failure
                // is only printed, and the media view stays attached.
                Class[] mParams = new Class[1];
                mParams[0] = boolean.class;
                try {
                    mediaClass.getDeclaredMethod("setAutoplay", mParams).invoke(fbMediaView, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mediaContainer.setVisibility(View.VISIBLE);
                mainImageView.setVisibility(View.GONE);
            } else {

                mediaContainer.setVisibility(View.GONE);
                mainImageView.setVisibility(View.VISIBLE);
                // handleImageSelection may cancel the ad and report onAttachFailed; rendering
                // then stops here.
                if (!handleImageSelection()) return;
            }

            // The AdChoices icon is queued at 15x15 and shown only when its URL is non-empty. It
            // then joins the same download batch, so success also waits for it.
            if(adChoicesImageView != null && nativeAd.getImageAdChoice()!=null && nativeAd.getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageAdChoice().getUrl())){
                addImageDownload(nativeAd.getImageAdChoice().getUrl(), adChoicesImageView , 15 , 15);
                adChoicesImageView.setVisibility(View.VISIBLE);
            }
            if(ctaButton != null){
                clickableViews = new ArrayList<>();
                clickableViews.add(ctaButton);
            }
            container.addView(tileView);
            // Registration happens before the downloads start; the listener hears of success only
            // after ImageLoader finishes.
            nativeAd.registerViewForInteraction(adView,container,ctaButton,clickableViews);
            if (imageDownloads != null && imageDownloads.size() != 0) {
                ImageLoader imageLoader = new ImageLoader(imageDownloads);
                imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                    @Override
                    public void onTaskDone() {
                        if(viewListener!= null) viewListener.onAttachSuccess(container);
                    }
                    @Override
                    public void onTaskError() {
                        if(viewListener!= null) viewListener.onAttachFailed("Native ad rendition error");
                    }
                });
                imageLoader.execute();
            } else {
                if(viewListener!= null) viewListener.onAttachFailed("Insufficient elements for Native Ad");
            }
        }else if(nativeAd.getNativeAdPartner() == "inmobi") {
            Button ctaButton;
            // The carousel type is matched ignoring case, and the carousel does not use the tile
            // layout or container.
            if (nativeAd.getNativeAdType() != null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel")) {
                Log.i("vmax" , "Attach Inmobi Carousel");
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                final RelativeLayout carouselLayout = new RelativeLayout(context);
                carouselLayout.setLayoutParams(params);
                // The carousel layout is registered as both the ad view and the clicked view, with
                // no extra clickable views, and it is what the listener receives.
                nativeAd.registerViewForInteraction(adView, carouselLayout, carouselLayout, null);
                // When no downloads are queued, the carousel reports success at once, unlike the
                // other paths, which fail on an empty set.
                if (imageDownloads != null && imageDownloads.size() != 0) {
                    ImageLoader imageLoader = new ImageLoader(imageDownloads);
                    imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                        @Override
                        public void onTaskDone() {
                            if(viewListener!= null) viewListener.onAttachSuccess(carouselLayout);
                        }
                        @Override
                        public void onTaskError() {
                            if(viewListener!= null) viewListener.onAttachFailed("Native ad rendition error");
                        }
                    });
                    imageLoader.execute();
                } else {
                    if(viewListener!= null) viewListener.onAttachSuccess(carouselLayout);
                }
            } else {
                // Standard InMobi uses the 300x157 layout and a downloaded image only. It has no
                // media view, so handleImageSelection() must find an image.
                tileView = inflateLayout("vmax_tile_native_300x157");

                mainImageView = (ImageView) findViewByName(tileView, "vmax_iv_main_img_cs");
                mainImageView.setVisibility(View.VISIBLE);
                TextView titleTextView = (TextView) findViewByName(tileView, "vmax_iv_title_cs");
                ctaButton = (Button) findViewByName(tileView, "vmax_iv_cta_cs");

                titleTextView.setText(nativeAd.getTitle());
                String ctaText = nativeAd.getCtaText();
                if (ctaText != null && !TextUtils.isEmpty(ctaText)) {
                    ctaButton.setText(ctaText);

                } else {
                    ctaButton.setVisibility(View.GONE);
                }

                // May cancel and report failure when no image is present; rendering then stops
                // here.
                if (!handleImageSelection()) return;
                if (ctaButton != null) {
                    clickableViews = new ArrayList<>();
                    clickableViews.add(ctaButton);
                }
                container.addView(tileView);
                // container is passed both as the registered view and as the clicked view, and the
                // call-to-action is added as a clickable view.
                nativeAd.registerViewForInteraction(adView, container, container, clickableViews);
                if (imageDownloads != null && imageDownloads.size() != 0) {
                    ImageLoader imageLoader = new ImageLoader(imageDownloads);
                    imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                        @Override
                        public void onTaskDone() {
                            if (viewListener != null) viewListener.onAttachSuccess(container);
                        }

                        @Override
                        public void onTaskError() {
                            if (viewListener != null)
                                viewListener.onAttachFailed("Native ad rendition error");
                        }
                    });
                    imageLoader.execute();
                } else {
                    if (viewListener != null)
                        viewListener.onAttachFailed("Insufficient elements for Native Ad");
                }

            }
        }

        else{
            if(viewListener != null){
                if(nativeAd != null)
                    nativeAd.cancelRenderingNativeAd(adView);
                viewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
            }
            return;
        }
    }

    /**
     * The whole body sits in a try/catch. Any exception is printed and reported to the listener as
     * an attach failure. That covers a layout root that is not a NativeAppInstallAdView, a missing view id,
     * or a null icon.
     */
    private void renderAppInstallAd() {
        // Inline comments cover the order of steps and which adView each call refers to.
        try
        {

            Button ctaButton ;
            String nativeAdType = null;
            // Only an exact APP_INSTALL_AD match is rendered; a null type leaves nativeAdType null
            // and leads to the cancel branch.
            if(nativeAd!=null && nativeAd.getNativeAdType()!=null){
                try {
                    nativeAdType = nativeAd.getNativeAdType();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            if (nativeAdType != null && nativeAdType.equals("APP_INSTALL_AD")) {
                Log.i("vmax" , "load native intall tile ad");
                // This local adView hides the field inside this block, so calls that need the
                // VmaxAdView must use this.adView.
                NativeAppInstallAdView adView = (NativeAppInstallAdView) inflateLayout("vmax_tile_admob_native");
                mainImageView = (ImageView) adView.findViewById(context.getResources().getIdentifier("vmax_iv_main_img_cs", "id", context.getPackageName()));
                iconView = (ImageView) findViewByName(adView, "vmax_tile_iv_icon");
                TextView titleTextView = (TextView) adView.findViewById(context.getResources().getIdentifier("vmax_iv_title_cs", "id", context.getPackageName()));
                ctaButton = (Button) adView.findViewById(context.getResources().getIdentifier("vmax_iv_cta_cs", "id", context.getPackageName()));
                titleTextView.setText(nativeAd.getTitle());
                String ctaText = nativeAd.getCtaText();
                if (ctaText != null && !TextUtils.isEmpty(ctaText)) {
                    ctaButton.setText(ctaText);
                } else {
                    ctaButton.setVisibility(View.GONE);
                }
                // Main image first, then medium; banner is not considered here, unlike
                // handleImageSelection(). For example, an empty main URL with a medium URL queues
                // the medium image.
                if (nativeAd.getImageMain() !=null && nativeAd.getImageMain().getUrl()!=null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
                    String nativeAdUrl = nativeAd.getImageMain().getUrl();
                    addImageDownload(nativeAdUrl, mainImageView, 320, 200);
                } else if (nativeAd.getImageMedium() !=null && nativeAd.getImageMedium().getUrl()!=null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
                    String nativeAdUrl = nativeAd.getImageMedium().getUrl();
                    addImageDownload(nativeAdUrl, mainImageView, 320, 200);
                }

                // The icon is required here. If getIcon() returns null, the exception goes to the
                // outer catch, which reports the failure.
                addImageDownload(nativeAd.getIcon().getUrl(), iconView, 48, 48);
                // The AdMob NativeAppInstallAdView API is told which view is the call-to-action,
                // so clicks on it are reported to AdMob.
                adView.setCallToActionView(ctaButton);
                tileView = adView;
                container.addView(tileView);
                // this.adView is the VmaxAdView; the local NativeAppInstallAdView is passed as the
                // clicked view.
                nativeAd.registerViewForInteraction(this.adView, container, tileView, null);


                if (imageDownloads != null && imageDownloads.size() != 0) {
                    ImageLoader imageLoader = new ImageLoader(imageDownloads);
                    imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
                        @Override
                        public void onTaskDone() {
                            if (viewListener != null) viewListener.onAttachSuccess(container);
                        }

                        @Override
                        public void onTaskError() {
                            if (viewListener != null)
                                viewListener.onAttachFailed("Native ad rendition error");
                        }
                    });
                    imageLoader.execute();
                } else {
                    if (viewListener != null)
                        viewListener.onAttachFailed("Insufficient elements for Native Ad");
                }
            }else{
                // The local NativeAppInstallAdView is out of scope here, so adView in the cancel
                // call refers to the field.
                if(viewListener != null){
                    if(nativeAd != null)
                        nativeAd.cancelRenderingNativeAd(adView);
                    viewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
                }
                return;
            }
        } catch (Exception e){
            e.printStackTrace();
            if (viewListener != null)
                viewListener.onAttachFailed("Native ad rendition error");
        }
    }

    /**
     * Resolves a view id by its resource name in the app's own package. An unknown name gives
     * identifier 0, and the cast at the call site then receives whatever findViewById returns for
     * that id.
     */
    View findViewByName(View view, String name){
        Resources res = context.getResources();
        View org = view.findViewById(res.getIdentifier(name, "id", context.getPackageName()));
        return org;
    }

    /**
     * Inflates a layout by its resource name. With a null root and attachToRoot false, the root's
     * XML layout_* attributes are not applied, so the tile takes default parameters when it is
     * added to container.
     */
    View inflateLayout(String name){
        Resources res = context.getResources();
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflater.inflate(res.getIdentifier(name, "layout", context.getPackageName()), null, false);
    }


    /**
     * Picks the first non-empty image in the order main, medium, banner and queues it with a
     * 320x200 minimum and returns true. If none exists, nothing is queued, false is returned and
     * the ad is cancelled. The failure is reported only when a listener is set.
     */
    public  boolean handleImageSelection(){
        VmaxImage nativeAdUrl;
        if (nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl())) {
            nativeAdUrl = nativeAd.getImageMain();
        } else if (nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl())) {
            nativeAdUrl = nativeAd.getImageMedium();
        } else if (nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageBanner().getUrl())) {
            nativeAdUrl = nativeAd.getImageBanner();
        } else {
            if(viewListener != null){
                if(nativeAd != null)
                    nativeAd.cancelRenderingNativeAd(adView);
                viewListener.onAttachFailed("Cannot display Tile,Insufficient native elements.");
            }
            return false;
        }
        // mainImageView must already point into the inflated tile, because it is the download
        // target; both callers look it up before calling this method.
        addImageDownload(nativeAdUrl.getUrl(), mainImageView, 320, 200);
        return true;
    }



    /**
     * Builds a new container sized for the ad type and renders into it. For example, a non-express
     * ad gets 300dp by 300dp, and an express ad with nativeAdHeight 2 gets WRAP_CONTENT height.
     * The tag marks the container as a tile, as opposed to the express layout's tag.
     */
    public void setNativeAd( ) {
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(calculateWidth(),calculateHeight());
        container = new RelativeLayout(context);
        container.setLayoutParams(params);
        container.setTag("Tile");
        renderAd();
    }
    /**
     * Must be set before setNativeAd(), because the synchronous success and failure reports in
     * renderAd() are skipped when no listener is set.
     */
    public void setNativeViewListener( NativeViewListener viewListener) {
        this.viewListener = viewListener;
    }


}
