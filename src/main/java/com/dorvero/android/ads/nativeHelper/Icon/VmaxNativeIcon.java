/*
 * Builds a native ad that shows as a small tappable image in a host ViewGroup and opens into a
 * full-screen PopupWindow with separate portrait and landscape layouts. setNativeAd, or
 * setUnityNativeAd and setCocos2dNativeAd through renderMediatedAd, copies image URLs from the
 * NativeAd into three-slot spec arrays and inflates both layouts. bindLayouts then wires their
 * views and queues each image into one shared download set; ImageLoader runs that set and reports
 * the outcome to the NativeViewListener. Tapping the icon, minimising a Vmax video, or the engine
 * show methods reach displayPopup, which places the media for the current orientation and shows
 * the window. The first showing also registers the views for click tracking, and the orientation
 * callbacks dismiss, rebuild and reshow the window.
 */
package com.dorvero.android.ads.nativeHelper.Icon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.MutableContextWrapper;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvero.android.ads.api.ImageLoader;
import com.dorvero.android.ads.api.NativeAd;
import com.dorvero.android.ads.api.NativeImageDownload;
import com.dorvero.android.ads.api.NativeImageDownloadListener;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.nativeads.NativeViewListener;
import com.dorvero.android.ads.nativeads.VmaxNativeMediaView;
import com.dorvero.android.ads.util.Utility;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class VmaxNativeIcon {

	/**
	 * Loaded by name in the constructor; it is null when the class cannot be loaded, and it is
	 * used only to look up the setAutoplay method.
	 */
	private Class mediaViewClass = null;
	/**
	 * Throwaway instance built in the constructor; every reflective setAutoplay call below is
	 * invoked on this object.
	 */
	private Object mediaViewInstance = null;

	/**
	 * Filled from nativeAd.getMediaView() only when hasMediaViewClass is true; each field comes
	 * from its own getter call, so whether the two are distinct objects depends on NativeAd.
	 */
	private Object portraitFbMediaView = null;
	private Object landscapeFbMediaView = null;
	/**
	 * The RelativeLayout built in setNativeAd; the inline icon is added to it, and it is the group
	 * handed to onAttachSuccess.
	 */
	private ViewGroup parentGroup;
	/**
	 * Pixel size computed in setNativeAd from imageElement; it stays null on the engine paths,
	 * which never create the inline icon.
	 */
	private ViewGroup.LayoutParams imageLayoutParams;
	/**
	 * True only when the constructor could both load the media view class and construct an
	 * instance of it.
	 */
	private boolean hasMediaViewClass;

	private Context context;
	private VmaxAdView adView;
	private PopupWindow popupWindow;
	private RelativeLayout portraitLayout, landscapeLayout;
	/**
	 * customStyleName stays null until setIconStyleName runs; renderMediatedAd reads it to choose
	 * the popup background.
	 */
	private String iconStyleName = "vmax_iconPopup";
	private String customStyleName = null;

	private ImageView mainImageView;
	private ImageView secondMainImageView;
	private VmaxNativeMediaView portraitMediaView = null;
	private VmaxNativeMediaView landscapeMediaView = null;
	/**
	 * Chooses which NativeAd image becomes the inline icon; only "imageIcon", "imageMain",
	 * "imageMedium", "imageBanner" and "imageTile" can match, and any other value makes rendering
	 * fail.
	 */
	private String imageElement = "imageIcon";

	/**
	 * Each spec array holds a URL string in slot 0 and Integer width and height in slots 1 and 2;
	 * queueImageDownload callers cast and unbox these slots.
	 */
	private Object[] mainImageSpec;
	/**
	 * Created lazily by queueImageDownload and shared by every queued image; the ImageLoader
	 * started in bindLayouts runs the whole set at once.
	 */
	private HashSet<NativeImageDownload> imageDownloads;
	/**
	 * Pixel sizes read once in the constructor; the landscape pair is the same screen with its
	 * sides ordered long by short.
	 */
	private int deviceWidth, deviceHeight,landscapeWidth,landscapeHeight;
	/**
	 * Set when the layouts are inflated; true means the larger "480" layout was chosen, and
	 * bindLayouts uses it to pick the close-button margin and the title width.
	 */
	private boolean isSmallPortrait, isSmallLandscape;

	private NativeAd nativeAd;
	private NativeViewListener nativeViewListener;

	private String title, adPartner, ctaText, desc;
	/**
	 * Set by the three orientation callbacks and cleared by the popup's dismiss listener.
	 */
	private boolean configurationChanged;

	private TextView descView, secondDescView;
	private TextView secondTitleView;
	private Button ctaButton, secondCtaButton;

	/**
	 * Becomes true only after the delayed showAtLocation succeeds; the close buttons and the back
	 * key reset it, while dismissExpandView alone does not.
	 */
	private boolean popupVisible = false;

	/**
	 * iconSpec feeds the icon views inside the popup, and mediaImageSpec feeds the large image
	 * views; both use the same three-slot layout as mainImageSpec.
	 */
	private Object[] mediaImageSpec, iconSpec;
	private Object[] adChoiceSpec;
	private ImageView iconView, secondIconView;
	/**
	 * The inline icon added to parentGroup; its click handler opens the popup.
	 */
	private ImageView createdIconView;

	private ImageView adChoiceView;
	private ImageView secondAdChoiceView;

	private ImageView closeButton;

	/**
	 * Both containers use the "fb_media_view" id, one in each layout; setMediaLayout puts the
	 * media view or video into the one for the current orientation.
	 */
	private RelativeLayout mediaContainer;
	private RelativeLayout secondMediaContainer;

	/**
	 * Root views of the two layouts; registerAdForInteraction passes them to nativeAd as the
	 * registered ad views.
	 */
	private RelativeLayout portraitContainer, landscapeContainer;

	/**
	 * Makes sure registerAdForInteraction runs only on the first popup showing, so the orientation
	 * in effect at that moment decides which container is registered first.
	 */
	private boolean hasShownPopup;

	/**
	 * Captures the partner name, probes for the reflective media view class, creates the popup and
	 * records the screen size. The adView context must be an Activity, or a MutableContextWrapper
	 * whose base is an Activity, because the cast below throws ClassCastException for anything
	 * else.
	 */
	public VmaxNativeIcon(VmaxAdView adview, NativeAd nativeAd) {

		title = "";
		ctaText = "";
		desc = "";

		// Every spec starts as three null slots; a null slot 0 is how later code tells that no URL
		// was found.
		mainImageSpec = new Object[3];
		mediaImageSpec = new Object[3];
		adChoiceSpec = new Object[3];
		iconSpec = new Object[3];

		this.nativeAd = nativeAd;
		this.adPartner = nativeAd.getNativeAdPartner();

		Log.i("vmax", "nativeAdPartner: " + adPartner);

		adView = adview;
		context = adView.getContext();

		// Any failure here, such as a missing class, a missing Context constructor or an exception
		// from that constructor, turns off every reflective media view branch for this instance.
		try {
			mediaViewClass = Class.forName("com.facebook.ads.MediaView");
			Constructor con = mediaViewClass.getConstructor(Context.class);
			mediaViewInstance = con.newInstance(adView.getContext());
			hasMediaViewClass = true;
		} catch (Exception e) {
			Log.i("vmax", "VmaxNativeIcon check mediaview class exception: " + e.getMessage());
			hasMediaViewClass = false;
			mediaViewClass = null;
			mediaViewInstance = null;
		}

		// The third argument makes the window focusable, so it can receive the back key that
		// setBackKeyListener handles.
		popupWindow = new PopupWindow(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier("vmax_iconPopup", "style", adView.getContext().getPackageName())));

		// Runs on every dismiss, including the programmatic dismiss calls made by the orientation
		// callbacks and by onVideoMaximised.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				Log.i("vmax", "native icon popup dismissed");
				// The Vmax video views and both containers exist only after rendering has bound
				// them, so each one is checked before use.
				if(adPartner != null && adPartner.equals("Vmax") && portraitMediaView != null && mediaContainer != null && secondMediaContainer != null && landscapeMediaView != null)
				{
					// keep the popup state while the video is fullscreen
					if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && landscapeMediaView.isFullscreen)
					{
						return;
					}
					// Also reached in landscape when the landscape view is not fullscreen, so a
					// fullscreen portrait view leaves the popup state untouched as well.
					if(portraitMediaView.isFullscreen)
					{
						return;
					}
				}

				// Because the orientation callbacks set this flag just before they call dismiss,
				// this line clears it again during the same callback.
				if(configurationChanged)
					configurationChanged = false;

				// Pauses only the video that belongs to the current orientation; the other view is
				// left as it is.
				if(adPartner != null && adPartner.equals("Vmax") && portraitMediaView != null && mediaContainer != null && secondMediaContainer != null && landscapeMediaView != null)
				{
					if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						landscapeMediaView.handlePauseVideo();
					}
					else
					{
						portraitMediaView.handlePauseVideo();
					}
				}
			}
		});

		DisplayMetrics displaymetrics = new DisplayMetrics();
		Context baseContext;

		// Unwraps a MutableContextWrapper so the cast below reaches the underlying Activity and
		// its WindowManager.
		if (adView.getContext() instanceof MutableContextWrapper) 
		{
			baseContext = ((MutableContextWrapper) adView.getContext()).getBaseContext();
		} 
		else 
		{
			baseContext = adView.getContext();
		}
		((Activity) baseContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

		deviceWidth=displaymetrics.widthPixels;
		Log.i("vmax", "Icon device width: "+deviceWidth);
		deviceHeight=displaymetrics.heightPixels;		
		Log.i("vmax", "Icon device height: "+deviceHeight);
		
		// The landscape pair takes the longer side as width and the shorter as height. A 720x1280
		// portrait device gives landscapeWidth 1280 and landscapeHeight 720.
		landscapeHeight=Math.min(deviceWidth, deviceHeight);
		landscapeWidth=Math.max(deviceWidth, deviceHeight);
	}

	/**
	 * Fills iconSpec from the first non-empty URL in the order icon, main, medium, banner, tile.
	 * The icon gets 48x48 and the others get 320x200. If no image has a URL, iconSpec keeps its
	 * earlier contents, which are null on the first run, and bindLayouts then skips the icon
	 * downloads.
	 */
	private void selectIconSpec() {

		if(nativeAd.getIcon() != null && nativeAd.getIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIcon().getUrl()))
		{
			iconSpec[0] = nativeAd.getIcon().getUrl();
			iconSpec[1] = 48;
			iconSpec[2] = 48;
		}
		else if(nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl()))
		{
			iconSpec[0] = nativeAd.getImageMain().getUrl();
			iconSpec[1] = 320;
			iconSpec[2] = 200;
		}
		else if(nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl()))
		{
			iconSpec[0] = nativeAd.getImageMedium().getUrl();
			iconSpec[1] = 320;
			iconSpec[2] = 200;
		}
		else if(nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageBanner().getUrl()))
		{
			iconSpec[0] = nativeAd.getImageBanner().getUrl();
			iconSpec[1] = 320;
			iconSpec[2] = 200;
		}
		else if(nativeAd.getImageTile() != null && nativeAd.getImageTile().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageTile().getUrl()))
		{
			iconSpec[0] = nativeAd.getImageTile().getUrl();
			iconSpec[1] = 320;
			iconSpec[2] = 200;
		}
	}	

	/**
	 * Gathers URLs and text from nativeAd, inflates a portrait and a landscape layout chosen by
	 * screen size, and passes both to bindLayouts. Any exception cancels rendering and reports
	 * onAttachFailed with the exception's message.
	 */
	private void renderInto(ViewGroup group) {
		try {
			parentGroup = group;

			// Only the branch whose name equals imageElement can fill mainImageSpec. For example,
			// with imageElement "imageMain" and no main image, the code falls to the failure
			// branch even when an icon URL exists.
			if(imageElement.equals("imageIcon") && nativeAd.getIcon() != null && nativeAd.getIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIcon().getUrl()))
			{
				mainImageSpec[0] = nativeAd.getIcon().getUrl();
				mainImageSpec[1] = 48;
				mainImageSpec[2] = 48;
			}
			else if(imageElement.equals("imageMain") && nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl()))
			{
				mainImageSpec[0] = nativeAd.getImageMain().getUrl();
				mainImageSpec[1] = 320;
				mainImageSpec[2] = 200;
			}
			else if(imageElement.equals("imageMedium") && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl()))
			{
				mainImageSpec[0] = nativeAd.getImageMedium().getUrl();
				mainImageSpec[1] = 320;
				mainImageSpec[2] = 200;
			}
			else if(imageElement.equals("imageBanner") && nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageBanner().getUrl()))
			{
				mainImageSpec[0] = nativeAd.getImageBanner().getUrl();
				mainImageSpec[1] = 320;
				mainImageSpec[2] = 200;
			}
			else if(imageElement.equals("imageTile") && nativeAd.getImageTile() != null && nativeAd.getImageTile().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageTile().getUrl()))
			{
				mainImageSpec[0] = nativeAd.getImageTile().getUrl();
				mainImageSpec[1] = 320;
				mainImageSpec[2] = 200;
			}
			else
			{

				// The failure path cancels rendering and tells the listener, then returns before
				// anything is inflated.
				if (nativeAd != null) {
					nativeAd.cancelRenderingNativeAd(this.adView);
				}
				if (nativeViewListener != null) {
					nativeViewListener.onAttachFailed("Cannot display "+imageElement+" ,Insufficient native elements.");
				}
				return;
			}

			selectIconSpec();

			// A main image becomes the preferred large image; the medium and banner fallbacks
			// below apply only when this slot is still empty.
			if(nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl()))
			{
				mediaImageSpec[0] = nativeAd.getImageMain().getUrl();
				mediaImageSpec[1] = 320;
				mediaImageSpec[2] = 200;
			}

			// A throwing getMediaView nulls both references, so the static image fallback is used
			// instead.
			if(hasMediaViewClass)
			{
				try {
					portraitFbMediaView = nativeAd.getMediaView();				        
					landscapeFbMediaView = nativeAd.getMediaView();
				} catch (Exception e) {
					portraitFbMediaView = null;
					landscapeFbMediaView = null;
				}
			}
			else
			{
				portraitFbMediaView = null;
				landscapeFbMediaView = null;
			}

			// For the Vmax partner the media view is cast to VmaxNativeMediaView, and video events
			// are routed to whichever show method matches the runtime flags.
			if(adPartner != null && adPartner.equals("Vmax") && nativeAd.getMediaView() != null)
			{
				portraitMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
				landscapeMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
				portraitMediaView.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
					@Override
					public void onVideoMinimized() {
						Log.i("vmax", "onVideoMinimized");
						if(VmaxAdView.isUnityPresent)
							showUnityNativeIconAd();
						else if(VmaxAdView.isCocos2dPresent)
							showCocos2dNativeIconAd();
						else
							showPopup();
					}

					@Override
					public void didVideoInteracted() {
						Log.i("vmax", "didVideoInteracted");
					}

					@Override
					public void onVideoMaximised() {

						// Dismissing runs the dismiss listener, which can pause the video, so the
						// resume call comes after it.
						dismissExpandView();

						portraitMediaView.handleResumeVideo();

					}
				});
				landscapeMediaView.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
					@Override
					public void onVideoMinimized() {
						Log.i("vmax", "onVideoMinimized");
						if(VmaxAdView.isUnityPresent)
							showUnityNativeIconAd();
						else if(VmaxAdView.isCocos2dPresent)
							showCocos2dNativeIconAd();
						else
							showPopup();
					}

					@Override
					public void didVideoInteracted() {
						Log.i("vmax", "didVideoInteracted");
					}

					@Override
					public void onVideoMaximised() {

						dismissExpandView();

						landscapeMediaView.handleResumeVideo();

					}
				});
			}


			// The fallback images apply only when there are no reflective media views and no main
			// image; medium wins over banner. With a medium URL and no main URL, for example,
			// mediaImageSpec becomes that medium URL at 320x200.
			if (portraitFbMediaView != null && landscapeFbMediaView != null) 
			{
				Log.i("vmax", "get fb media image");
			}
			else if(mediaImageSpec[0] == null && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl()))
			{
				Log.i("vmax", "get other image: Medium");

				mediaImageSpec[0] = nativeAd.getImageMedium().getUrl();
				mediaImageSpec[1] = 320;
				mediaImageSpec[2] = 200;
			}
			else if(mediaImageSpec[0] == null && nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageBanner().getUrl()))
			{
				Log.i("vmax", "get other image: Banner");

				mediaImageSpec[0] = nativeAd.getImageBanner().getUrl();
				mediaImageSpec[1] = 320;
				mediaImageSpec[2] = 200;
			}
			title = nativeAd.getTitle();
			ctaText = nativeAd.getCtaText();

			// The AdChoices image is queued at 15x15 and is used only for the partner checked in
			// bindLayouts.
			if(nativeAd.getImageAdChoice() != null && nativeAd.getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageAdChoice().getUrl()))
			{
				adChoiceSpec[0] = nativeAd.getImageAdChoice().getUrl();
				adChoiceSpec[1] = 15;
				adChoiceSpec[2] = 15;
			}
			desc = nativeAd.getDesc();

			LayoutInflater mInflater = (LayoutInflater) adView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Both sides must be at most 480 pixels to get the small "vmax_icon" layout. A 480x800
			// screen fails the test and loads "vmax_icon_480" with isSmallPortrait true.
			if(deviceWidth<=480 && deviceHeight<=480)
			{
				isSmallPortrait=false;

				Log.i("vmax", "Load 240x320 icon popup Ad");
				portraitLayout = (RelativeLayout) mInflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon", "layout", adView.getContext().getPackageName()), null);

			}
			else
			{
				isSmallPortrait=true;
				Log.i("vmax", "Load 320x480 icon popup Ad");
				portraitLayout = (RelativeLayout) mInflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_480", "layout", adView.getContext().getPackageName()), null);
			}

			// A 480x800 screen gives landscapeHeight 480 and landscapeWidth 800, so it loads
			// "vmax_icon_landscape". A 720x1280 screen has width 1280 > 800 and a 240x320 screen
			// has height 240 < 480, so both load "vmax_icon_480_landscape".
			if(landscapeHeight>=480 && landscapeWidth<=800)
			{ 			
				Log.i("vmax", "Load 320x240 icon popup Ad");
				isSmallLandscape=false;
				landscapeLayout = (RelativeLayout) mInflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_landscape", "layout", adView.getContext().getPackageName()), null);
			}
			else
			{
				Log.i("vmax", "Load 480x320 icon popup Ad");
				isSmallLandscape=true;
				landscapeLayout = (RelativeLayout) mInflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_480_landscape", "layout", adView.getContext().getPackageName()), null);

			}

			bindLayouts(portraitLayout, landscapeLayout);

		} catch (Exception e) {
			if (nativeAd != null) {
				nativeAd.cancelRenderingNativeAd(adView);
			}
			if (nativeViewListener != null) {
				nativeViewListener.onAttachFailed(e.getMessage());
			}
		}
	}

	/**
	 * Finds views by resource name in both layouts, fills their text, attaches click handlers,
	 * queues every image and starts ImageLoader. The listener hears success only after all
	 * downloads finish. A layout without one of the looked-up ids yields null, and the exception
	 * that follows is caught at the end and reported as a failure.
	 */
	private void bindLayouts(RelativeLayout portLayout, RelativeLayout landLayout) {
		try{

			portraitContainer=portLayout;
			landscapeContainer=landLayout;

			// For this partner both roots are tagged "Icon"; the tag is set only here.
			if(adPartner != null && adPartner.equals("admob"))
			{
				portraitContainer.setTag("Icon");
				landscapeContainer.setTag("Icon");
			}

			TextView mTitle = (TextView) portLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_title", "id", adView.getContext().getPackageName()));

			iconView = ((ImageView) portLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_icon", "id", adView.getContext().getPackageName())));
			ctaButton = (Button) portLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_cta", "id", adView.getContext().getPackageName()));
			mainImageView = ((ImageView) portLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_image", "id", adView.getContext().getPackageName())));
			adChoiceView = ((ImageView) portLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName())));

			// Opens the ad's AdChoices URL in a VIEW intent through the stored context.
			adChoiceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri webpage = Uri.parse(nativeAd.getAdChoiceUrl());

					Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
					context.startActivity(myIntent);
				}
			});

			closeButton = ((ImageView) portLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_close_iconAd", "id", adView.getContext().getPackageName())));

			// Clears popupVisible before dismissing, because the dismiss listener does not touch
			// that flag.
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupVisible = false;
					dismissExpandView();
				}
			});

			mediaContainer = (RelativeLayout) (portLayout.findViewById(adView.getContext().getResources().getIdentifier("fb_media_view", "id", adView.getContext().getPackageName())));
			descView = (TextView) portLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_desc", "id", adView.getContext().getPackageName()));

			secondTitleView = (TextView)landLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_title", "id", adView.getContext().getPackageName()));
			secondIconView = ((ImageView) landLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_icon", "id", adView.getContext().getPackageName())));
			secondCtaButton = (Button) landLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_cta", "id", adView.getContext().getPackageName()));
			secondMainImageView = ((ImageView) landLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_image", "id", adView.getContext().getPackageName())));

			ImageView secondCloseButton = ((ImageView) landLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_close_iconAd", "id", adView.getContext().getPackageName())));

			secondCloseButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupVisible = false;
					dismissExpandView();
				}
			});

			secondAdChoiceView = ((ImageView) landLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice", "id", context.getPackageName())));

			secondAdChoiceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri webpage = Uri.parse(nativeAd.getAdChoiceUrl());

					Intent myIntent = new Intent(Intent.ACTION_VIEW, webpage);
					context.startActivity(myIntent);
				}
			});

			secondMediaContainer = (RelativeLayout) landLayout.findViewById(adView.getContext().getResources().getIdentifier("fb_media_view", "id", adView.getContext().getPackageName()));
			secondDescView = (TextView)landLayout.findViewById(adView.getContext().getResources().getIdentifier("vmax_desc", "id", adView.getContext().getPackageName()));


			// The portrait CTA is hidden when the text is empty, while the landscape CTA receives
			// the text unconditionally.
			mTitle.setText(title);	
			if(ctaText!=null && !TextUtils.isEmpty(ctaText))
				ctaButton.setText(ctaText);
			else
				ctaButton.setVisibility(View.GONE);

			descView.setText(desc);

			secondTitleView.setText(title);	
			secondCtaButton.setText(ctaText);	
			secondDescView.setText(desc);


			// All image queuing and the loader start depend on a main image having been chosen;
			// without one, no listener callback comes from this method.
			if (mainImageSpec[0] != null) 
			{
				// On the engine paths no inline icon is built, because the popup is opened
				// directly by the show methods.
				if(!VmaxAdView.isUnityPresent && !VmaxAdView.isCocos2dPresent)
				{
					createdIconView = new ImageView(context);

					queueImageDownload((String) mainImageSpec[0], createdIconView, (Integer) mainImageSpec[1], (Integer) mainImageSpec[2]);
					createdIconView.setLayoutParams(imageLayoutParams);

					createdIconView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.d("vmax", "On click on icon");
							showPopup();
						}
					});
				}

				if(iconView != null && iconSpec[0] != null)
				{
					queueImageDownload((String) iconSpec[0], iconView, (Integer) iconSpec[1], (Integer) iconSpec[2]);
				}
				if(secondIconView != null && iconSpec[0] != null)
				{
					queueImageDownload((String) iconSpec[0], secondIconView, (Integer) iconSpec[1], (Integer) iconSpec[2]);
				}

				// For this partner the AdChoices icon is downloaded and shown. For other partners
				// except "admob", the close button is resized and moved instead.
				if(adPartner != null && adPartner.equals("facebook"))
				{
					if(adChoiceView!= null && adChoiceSpec[0] != null)
					{
						queueImageDownload((String) adChoiceSpec[0], adChoiceView, (Integer) adChoiceSpec[1], (Integer) adChoiceSpec[2]);
						adChoiceView.setVisibility(View.VISIBLE);				
					}
				}
				else if(adPartner != null && !adPartner.equals("admob"))
				{
					if(!isSmallPortrait)
					{
						// Posting defers the change until the view's message queue runs it. The
						// replacement LinearLayout params give a 30dp square, with a 194dp right
						// margin in the small layout and a 275dp margin in the 480 layout.
						closeButton.post(new Runnable() 
						{

							@Override
							public void run() 
							{
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.convertDpToPixel(30),Utility.convertDpToPixel(30));					

								params.rightMargin = Utility.convertDpToPixel(194);

								closeButton.setLayoutParams(params);
							}
						});
					}
					else
					{
						closeButton.post(new Runnable() 
						{

							@Override
							public void run() 
							{
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.convertDpToPixel(30),Utility.convertDpToPixel(30));					

								params.rightMargin = Utility.convertDpToPixel(275);

								closeButton.setLayoutParams(params);
							}
						});
					}
				}

				if(adPartner != null && adPartner.equals("facebook"))
				{
					if(secondAdChoiceView!= null && adChoiceSpec[0] != null)
					{
						queueImageDownload((String) adChoiceSpec[0], secondAdChoiceView, (Integer) adChoiceSpec[1], (Integer) adChoiceSpec[2]);
						secondAdChoiceView.setVisibility(View.VISIBLE);				
					}
				}
				else if(adPartner != null && !adPartner.equals("admob"))
				{
					if(!isSmallLandscape)
					{
						// The landscape title becomes 275dp wide in "vmax_icon_landscape" and
						// 435dp wide in the 480 landscape layout, with a height of 30dp in both.
						secondTitleView.post(new Runnable() 
						{

							@Override
							public void run() 
							{
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.convertDpToPixel(275),Utility.convertDpToPixel(30));		

								secondTitleView.setLayoutParams(params);
							}
						});
					}
					else
					{
						secondTitleView.post(new Runnable() 
						{

							@Override
							public void run() 
							{
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utility.convertDpToPixel(435),Utility.convertDpToPixel(30));					

								secondTitleView.setLayoutParams(params);
							}
						});
					}
				}

				// The same media URL is queued twice, once for each orientation's image view, so
				// both layouts are filled before the popup opens.
				if(mainImageView != null && mediaImageSpec[0] != null)
				{
					queueImageDownload((String) mediaImageSpec[0], mainImageView, (Integer) mediaImageSpec[1], (Integer) mediaImageSpec[2]);
				}

				if(secondMainImageView != null && mediaImageSpec[0] != null)
				{
					queueImageDownload((String) mediaImageSpec[0], secondMainImageView, (Integer) mediaImageSpec[1], (Integer) mediaImageSpec[2]);
				}


				// Outside the engines, the inline icon is added to parentGroup before loading
				// starts, and success reports that group.
				if(parentGroup != null && !VmaxAdView.isUnityPresent && !VmaxAdView.isCocos2dPresent)
				{
					parentGroup.addView(createdIconView, imageLayoutParams);

					// An empty or missing download set means nothing was queued, so the attach is
					// reported as failed and no loader runs.
					if(imageDownloads == null || imageDownloads.size() == 0)
					{
						if(nativeViewListener!=null)
							nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");

						return;
					}	

					// onTaskDone marks the adView as an icon ad, calls showNativeAd, then calls
					// onAttachSuccess. All three steps sit inside the listener null check, so
					// without a listener none of them happens.
					ImageLoader imageLoader = new ImageLoader(imageDownloads);

					imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
						@Override
						public void onTaskError() {
							if (nativeViewListener != null) {
								nativeViewListener.onAttachFailed("Native ad rendition error");
							}
						}

						@Override
						public void onTaskDone() {
							if (nativeViewListener != null) {
								if(adView != null)
								{
									adView.isVMAXICON = true;
								}
								if(nativeAd!=null)
								nativeAd.showNativeAd();
								nativeViewListener.onAttachSuccess(parentGroup);
							}
						}
					});
					imageLoader.execute();

				}
				else
				{
					// The engine path starts the same loader but has no inline icon to report.
					if(imageDownloads == null || imageDownloads.size() == 0)
					{
						if(nativeViewListener!=null)
							nativeViewListener.onAttachFailed("Insufficient elements for Native Ad");

						return;
					}	

					ImageLoader imageLoader = new ImageLoader(imageDownloads);

					imageLoader.setNativeImageDownloadListener(new NativeImageDownloadListener() {
						@Override
						public void onTaskError() {
							if (nativeViewListener != null) {
								nativeViewListener.onAttachFailed("Native ad rendition error");
							}
						}

						@Override
						public void onTaskDone() {
							if (nativeViewListener != null) {
								if(adView != null)
								{
									adView.isVMAXICON = true;
								}
								if(nativeAd!=null)
								nativeAd.showNativeAd();
								// null is passed because no host group was built on this path.
								nativeViewListener.onAttachSuccess(null);
							}
						}
					});
					imageLoader.execute();
				}
			}

		} catch (Exception e) {
			// Any exception, including a null view from a failed lookup, cancels rendering and
			// reports its message.
			e.printStackTrace();
			if (nativeAd != null) {
				nativeAd.cancelRenderingNativeAd(adView);
			}
			if (nativeViewListener != null) {
				nativeViewListener.onAttachFailed(e.getMessage());
			}
		}
	}

	/**
	 * Only records the request; nothing is fetched until an ImageLoader executes the set. Width
	 * and height are unboxed from Integer spec slots.
	 */
	private void queueImageDownload(String fetchUrl, ImageView img, int width, int height){
		if(imageDownloads==null)
			imageDownloads = new HashSet<NativeImageDownload>();

		NativeImageDownload downloadImage =new NativeImageDownload(fetchUrl, img, width, height);
		imageDownloads.add(downloadImage);	
	}

	/**
	 * Entry point for plain apps; it does nothing when either engine flag is set. Express and
	 * carousel ad types are refused, and their failure arrives 1000 ms later through a Handler
	 * bound to the calling thread's Looper rather than during this call.
	 */
	public void setNativeAd() {

		try {
			if(!VmaxAdView.isUnityPresent && !VmaxAdView.isCocos2dPresent)
			{
				if(nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equalsIgnoreCase("EXPRESS_AD"))
				{
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (nativeAd != null) {
									nativeAd.cancelRenderingNativeAd(adView);
								}
								if (nativeViewListener != null) {
									nativeViewListener.onAttachFailed("Cannot Render Admob Native Express Ads in Vmax Icon format");
								}
							} catch (Exception e) {}
						}
					},1000);
				}
				else if(nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel"))
				{
					final Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							try {
								if (nativeAd != null) {
									nativeAd.cancelRenderingNativeAd(adView);
								}
								if (nativeViewListener != null) {
									nativeViewListener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Icon format");
								}
							} catch (Exception e) {}
						}
					},1000);
				}
				else
				{
					// The default icon is 80x80 dp. "imageMain" uses 1200x628 dp and "imageMedium"
					// uses 300x250 dp, and every other element keeps 80x80.
					int height=80;
					int width=80;
					if(imageElement.equals("imageMain"))
					{
						height=628;
						width=1200;
					}
					else if(imageElement.equals("imageMedium"))
					{
						height=250;
						width=300;
					}

					// The group and the icon get separate params objects of the same pixel size,
					// so changing one does not resize the other.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(Utility.convertDpToPixel(width), Utility.convertDpToPixel(height));
					imageLayoutParams = new ViewGroup.LayoutParams(Utility.convertDpToPixel(width), Utility.convertDpToPixel(height));
					// This new layout becomes parentGroup; it is handed to the listener through
					// onAttachSuccess rather than being attached to a window here.
					RelativeLayout rLayout = new RelativeLayout(context);
					rLayout.setLayoutParams(params);
					renderInto(rLayout);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (nativeAd != null) {
				nativeAd.cancelRenderingNativeAd(adView);
			}
			if (nativeViewListener != null) {
				nativeViewListener.onAttachFailed(e.getMessage());
			}
		}
	}

	/**
	 * Makes the popup content take key events. A back key press clears popupVisible, dismisses the
	 * popup and consumes the event; other keys are passed on. The listener belongs to the current
	 * content view, so callers re-run this after each setContentView.
	 */
	private void setBackKeyListener() {

		Log.i("vmax", "native icon ad setBackKeyListnrToPopup");

		if (popupWindow != null) {
			popupWindow.setFocusable(true);
			popupWindow.getContentView().setFocusableInTouchMode(true);
			popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {

						popupVisible = false;
						dismissExpandView();
						return true;
					}
					else {
						Log.i("vmax","dismiss");
						return false;
					}
				}
			});
		}
	}

	/**
	 * Non-engine counterpart of the engine show methods: displays the popup and registers click
	 * tracking on the first showing only.
	 */
	private void showPopup()
	{
		if(nativeAd != null)
		{
			if(!VmaxAdView.isUnityPresent && !VmaxAdView.isCocos2dPresent)
			{				
				Log.d("vmax", "calling showPopup");
				displayPopup();
				if(!hasShownPopup)
				{
					hasShownPopup = true;
					registerAdForInteraction();
				}
			}
		}
	}

	/**
	 * Engine path that does the work of setNativeAd and renderInto together, without building an
	 * inline icon or a parentGroup. When customStyleName is null the background becomes a default
	 * ColorDrawable. An empty name leaves the background already set, and any other name builds
	 * the drawable from that style's resource id.
	 */
	private void renderMediatedAd() {
		if(nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equalsIgnoreCase("EXPRESS_AD"))
		{
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (nativeAd != null) {
							nativeAd.cancelRenderingNativeAd(adView);
						}
						if (nativeViewListener != null) {
							nativeViewListener.onAttachFailed("Cannot Render Admob Native Express Ads in Vmax Icon format");
						}
					} catch (Exception e) {}
				}
			},1000);
		}
		else if(nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equalsIgnoreCase("Inmobi Carousel"))
		{
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					try {
						if (nativeAd != null) {
							nativeAd.cancelRenderingNativeAd(adView);
						}
						if (nativeViewListener != null) {
							nativeViewListener.onAttachFailed("Cannot Render Inmobi carousel Ads in Vmax Icon format");
						}
					} catch (Exception e) {}
				}
			},1000);
		}
		else
		{
			if(popupWindow != null)
			{
				if(customStyleName == null)
				{
					popupWindow.setBackgroundDrawable(new ColorDrawable()); 
				}
				else if(customStyleName != null && !customStyleName.equals(""))
				{
					Log.i("vmax", "Set custom Unity icon style");

					popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier(customStyleName, "style", adView.getContext().getPackageName())));
				}
			}
			try {
				// Same selection rules as renderInto: only the branch matching imageElement with a
				// non-empty URL can continue.
				if(imageElement.equals("imageIcon") && nativeAd.getIcon() != null && nativeAd.getIcon().getUrl() != null && !TextUtils.isEmpty(nativeAd.getIcon().getUrl()))
				{
					mainImageSpec[0] = nativeAd.getIcon().getUrl();
					mainImageSpec[1] = 48;
					mainImageSpec[2] = 48;
				}
				else if(imageElement.equals("imageMain") && nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl()))
				{
					mainImageSpec[0] = nativeAd.getImageMain().getUrl();
					mainImageSpec[1] = 320;
					mainImageSpec[2] = 200;
				}
				else if(imageElement.equals("imageMedium") && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl()))
				{
					mainImageSpec[0] = nativeAd.getImageMedium().getUrl();
					mainImageSpec[1] = 320;
					mainImageSpec[2] = 200;
				}
				else if(imageElement.equals("imageBanner") && nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageBanner().getUrl()))
				{
					mainImageSpec[0] = nativeAd.getImageBanner().getUrl();
					mainImageSpec[1] = 320;
					mainImageSpec[2] = 200;
				}
				else if(imageElement.equals("imageTile") && nativeAd.getImageTile() != null && nativeAd.getImageTile().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageTile().getUrl()))
				{
					mainImageSpec[0] = nativeAd.getImageTile().getUrl();
					mainImageSpec[1] = 320;
					mainImageSpec[2] = 200;
				}
				else
				{
					if (nativeAd != null) {
						nativeAd.cancelRenderingNativeAd(this.adView);
					}
					if (nativeViewListener != null) {
						nativeViewListener.onAttachFailed("Cannot display "+imageElement+" ,Insufficient native elements.");
					}
					return;
				}

				// The icon, media, media view, text and layout steps below repeat renderInto's
				// sequence, so a change to one copy needs the same change in the other.
				selectIconSpec();

				if(nativeAd.getImageMain() != null && nativeAd.getImageMain().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMain().getUrl()))
				{
					mediaImageSpec[0] = nativeAd.getImageMain().getUrl();
					mediaImageSpec[1] = 320;
					mediaImageSpec[2] = 200;
				}

				if(hasMediaViewClass)
				{
					try {
						portraitFbMediaView = nativeAd.getMediaView();				        
						landscapeFbMediaView = nativeAd.getMediaView();
					} catch (Exception e) {
						portraitFbMediaView = null;
						landscapeFbMediaView = null;
					}
				}
				else
				{
					portraitFbMediaView = null;
					landscapeFbMediaView = null;
				}

				if(adPartner != null && adPartner.equals("Vmax") && nativeAd.getMediaView() != null)
				{
					portraitMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
					landscapeMediaView = (VmaxNativeMediaView) nativeAd.getMediaView();
					// These listeners replace any set during an earlier render, because each
					// render assigns a new listener to the same media views.
					portraitMediaView.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
						@Override
						public void onVideoMinimized() {
							Log.i("vmax", "onVideoMinimized");
							if(VmaxAdView.isUnityPresent)
								showUnityNativeIconAd();
							else if(VmaxAdView.isCocos2dPresent)
								showCocos2dNativeIconAd();
							else
								showPopup();
						}

						@Override
						public void didVideoInteracted() {
							Log.i("vmax", "didVideoInteracted");
						}

						@Override
						public void onVideoMaximised() {

							dismissExpandView();
							portraitMediaView.handleResumeVideo();

						}
					});
					landscapeMediaView.setVmaxNativeVideoViewListener(new VmaxNativeMediaView.VmaxNativeVideoViewListener() {
						@Override
						public void onVideoMinimized() {
							Log.i("vmax", "onVideoMinimized");
							if(VmaxAdView.isUnityPresent)
								showUnityNativeIconAd();
							else if(VmaxAdView.isCocos2dPresent)
								showCocos2dNativeIconAd();
							else
								showPopup();
						}

						@Override
						public void didVideoInteracted() {
							Log.i("vmax", "didVideoInteracted");
						}

						@Override
						public void onVideoMaximised() {

							dismissExpandView();
							landscapeMediaView.handleResumeVideo();

						}
					});
				}


				if (portraitFbMediaView != null && landscapeFbMediaView != null) 
				{
					Log.i("vmax", "get fb media image");
				}
				else if(mediaImageSpec[0] == null && nativeAd.getImageMedium() != null && nativeAd.getImageMedium().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageMedium().getUrl()))
				{
					Log.i("vmax", "get other image");

					mediaImageSpec[0] = nativeAd.getImageMedium().getUrl();
					mediaImageSpec[1] = 320;
					mediaImageSpec[2] = 200;
				}
				else if(mediaImageSpec[0] == null && nativeAd.getImageBanner() != null && nativeAd.getImageBanner().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageBanner().getUrl()))
				{
					Log.i("vmax", "get other imagee");

					mediaImageSpec[0] = nativeAd.getImageBanner().getUrl();
					mediaImageSpec[1] = 320;
					mediaImageSpec[2] = 200;
				}
				title = nativeAd.getTitle();
				ctaText = nativeAd.getCtaText();

				if(nativeAd.getImageAdChoice() != null && nativeAd.getImageAdChoice().getUrl() != null && !TextUtils.isEmpty(nativeAd.getImageAdChoice().getUrl()))
				{
					adChoiceSpec[0] = nativeAd.getImageAdChoice().getUrl();
					adChoiceSpec[1] = 15;
					adChoiceSpec[2] = 15;
				}
				desc = nativeAd.getDesc();

				LayoutInflater mInflater = (LayoutInflater) adView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// Same size rules as renderInto: a 480x800 screen loads the 480 portrait layout
				// and the standard landscape layout.
				if(deviceWidth<=480 && deviceHeight<=480)
				{
					isSmallPortrait=false;

					Log.i("vmax", "Load 240x320 icon popup Ad");
					portraitLayout = (RelativeLayout) mInflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon", "layout", adView.getContext().getPackageName()), null);

				}
				else
				{
					isSmallPortrait=true;
					Log.i("vmax", "Load 320x480 icon popup Ad");
					portraitLayout = (RelativeLayout) mInflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_480", "layout", adView.getContext().getPackageName()), null);
				}

				if(landscapeHeight>=480 && landscapeWidth<=800)
				{ 			
					Log.i("vmax", "Load 320x240 icon popup Ad");
					isSmallLandscape=false;
					landscapeLayout = (RelativeLayout) mInflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_landscape", "layout", adView.getContext().getPackageName()), null);
				}
				else
				{
					Log.i("vmax", "Load 480x320 icon popup Ad");
					isSmallLandscape=true;
					landscapeLayout = (RelativeLayout) mInflater.inflate(adView.getContext().getResources().getIdentifier("vmax_icon_480_landscape", "layout", adView.getContext().getPackageName()), null);

				}

				bindLayouts(portraitLayout, landscapeLayout);

			} catch (Exception e) {
				if (nativeAd != null) {
					nativeAd.cancelRenderingNativeAd(adView);
				}
				if (nativeViewListener != null) {
					nativeViewListener.onAttachFailed(e.getMessage());
				}
			}
		}
	}

	/**
	 * Chooses the layout that matches the current orientation and fills its media only while the
	 * popup is hidden, so a popup that is already showing keeps its media view where it is. When
	 * the orientation is neither portrait nor landscape, the content view stays unchanged but the
	 * popup is still shown. Exceptions are printed and swallowed.
	 */
	private void displayPopup() {
		try {
			Log.i("vmax", "Inside showPopUp");

			if (popupWindow != null) {
				if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
				{
					if(!popupWindow.isShowing())
						setMediaLayout();
					popupWindow.setContentView(landscapeLayout);
				}
				else if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					if(!popupWindow.isShowing())
						setMediaLayout();
					popupWindow.setContentView(portraitLayout);
				}

				showPopupAtLocation();
				setBackKeyListener();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the popup centred over adView 100 ms later, but only while the host Activity is
	 * neither finishing nor destroyed. popupVisible turns true only if that delayed show succeeds,
	 * and failures are only logged.
	 */
	private void showPopupAtLocation() {
		try
		{
			Context baseContext;
			if(adView.getContext() instanceof MutableContextWrapper)
			{
				baseContext=((MutableContextWrapper)adView.getContext()).getBaseContext();
			}
			else
			{
				baseContext=adView.getContext();
			}			
			final WeakReference<Activity> weakRef=new WeakReference<Activity>((Activity) baseContext);			 
			boolean isTargetActivityFinished;
			// Activity.isDestroyed exists from API 17, so older devices treat the Activity as not
			// destroyed and rely on isFinishing alone.
			if(Build.VERSION.SDK_INT>=17)
			{
				isTargetActivityFinished = weakRef.get().isDestroyed();
			}
			else
			{
				isTargetActivityFinished = false;
			}
			Log.i("vmax", "WeakReference Activity isTargetActivityFinished: " + isTargetActivityFinished);
			if(weakRef.get()!=null && !weakRef.get().isFinishing() && !isTargetActivityFinished)
			{
				Log.i("vmax", "WeakReference Activity.");
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try
						{
							popupWindow.showAtLocation(adView, Gravity.CENTER, 0, 0);
							popupVisible = true;
						}
						catch(Exception bigE)
						{
							Log.i("vmax", "WeakReference icon Popup showAtLocation ." + bigE.getMessage());
							bigE.printStackTrace();
						}
					}
				}, 100);					
			}
			else
			{

				Log.i("vmax", "Cannot show icon PopUp on finish of Activity.");

			}
		}
		catch(Exception bigE)
		{
			Log.i("vmax", "WeakReference icon: " + bigE.getMessage());

		}
	}

	/**
	 * For CONTENT_AD the description is shown and all media hidden. Otherwise the description is
	 * hidden and the current orientation's container gets the reflective media view, the Vmax
	 * video, or the already queued static images, in that order of preference.
	 */
	private void setMediaLayout() {
		Log.i("vmax", "setMediaLayout");

		try{

			if(nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equals("CONTENT_AD"))
			{
				descView.setVisibility(View.VISIBLE);
				secondDescView.setVisibility(View.VISIBLE);

				mediaContainer.setVisibility(View.GONE);
				secondMediaContainer.setVisibility(View.GONE);
				mainImageView.setVisibility(View.GONE);
				secondMainImageView.setVisibility(View.GONE);
			}
			else
			{
				descView.setVisibility(View.GONE);
				secondDescView.setVisibility(View.GONE);

				if(adPartner != null && adPartner.equals("facebook") && portraitFbMediaView != null && mediaContainer !=null && secondMediaContainer!=null && landscapeFbMediaView != null)
				{
					try{

						if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
						{
							// A View can have only one parent, so it is detached from wherever it
							// was before being added; addView would throw IllegalStateException
							// otherwise.
							View view = (View) portraitFbMediaView;
							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}

							mediaContainer.removeAllViews();
							mediaContainer.addView((RelativeLayout) portraitFbMediaView);
							Class[] argsC=new Class[1];
							argsC[0]=boolean.class;
							Method m;
							// setAutoplay is found by reflection with a single boolean parameter
							// and invoked on the instance built in the constructor.
							m=mediaViewClass.getDeclaredMethod("setAutoplay", argsC);
							m.invoke(mediaViewInstance, true);
							mediaContainer.setVisibility(View.VISIBLE);
							return;

						}
						else if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						{
							View view = (View) landscapeFbMediaView;
							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}

							secondMediaContainer.removeAllViews();
							secondMediaContainer.addView((RelativeLayout) landscapeFbMediaView);
							Class[] argsC=new Class[1];
							argsC[0]=boolean.class;
							Method m;
							m=mediaViewClass.getDeclaredMethod("setAutoplay", argsC);
							m.invoke(mediaViewInstance, true);
							secondMediaContainer.setVisibility(View.VISIBLE);
							return;
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				else if(adPartner != null && adPartner.equals("Vmax") && portraitMediaView != null && mediaContainer !=null && secondMediaContainer!=null && landscapeMediaView != null)
				{
					try{

						if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
						{
							Log.i("vmax", "add vmax media view to portrait layout");
							View view = (View) portraitMediaView;
							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}
							// The video is resumed and given focus in its new container before
							// that container is made visible.
							portraitMediaView.handleResumeVideo();
							mediaContainer.removeAllViews();
							mediaContainer.addView(portraitMediaView);
							portraitMediaView.requestFocus();
							mediaContainer.setVisibility(View.VISIBLE);
							return;

						}
						else if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
						{
							Log.i("vmax", "add vmax media view to landscape layout");
							View view = (View) landscapeMediaView;
							if (view.getParent() != null) {
								((ViewGroup) view.getParent()).removeView(view);
							}
							landscapeMediaView.handleResumeVideo();
							secondMediaContainer.removeAllViews();
							secondMediaContainer.addView(landscapeMediaView);
							landscapeMediaView.requestFocus();
							secondMediaContainer.setVisibility(View.VISIBLE);
							return;
						}
					}catch(Exception e){
						Log.i("vmax", "Exception in popup: "+e.getMessage());
						e.printStackTrace();
					}
				}
				else
				{
					// The static images were already queued in bindLayouts, so this branch only
					// makes the views visible.
					if ((mainImageView != null && mediaImageSpec[0] != null)) 
					{
						if(mainImageView != null )
						{
							mainImageView.setVisibility(View.VISIBLE);
						}
					}
					if ((secondMainImageView != null && mediaImageSpec[0] != null)) 
					{
						if(secondMainImageView != null)
						{
							secondMainImageView.setVisibility(View.VISIBLE);
						}
					}
				}
			}

		}catch(Exception e){
			Log.i("vmax", "Exception in popup: "+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Same choices as setMediaLayout but always fills the landscape container, whatever the
	 * current Configuration says. Its static fallback queues the media URL again into
	 * imageDownloads; no ImageLoader is run in this method. The Vmax branch needs only the
	 * landscape container and view.
	 */
	private void setLandscapeMediaLayout() {
		try{

			if(nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equals("CONTENT_AD"))
			{
				descView.setVisibility(View.VISIBLE);
				secondDescView.setVisibility(View.VISIBLE);

				mediaContainer.setVisibility(View.GONE);
				secondMediaContainer.setVisibility(View.GONE);
				mainImageView.setVisibility(View.GONE);
				secondMainImageView.setVisibility(View.GONE);
			}
			else
			{
				descView.setVisibility(View.GONE);
				secondDescView.setVisibility(View.GONE);

				if(adPartner != null && adPartner.equals("facebook") && portraitFbMediaView != null && mediaContainer !=null && secondMediaContainer!=null && landscapeFbMediaView != null)
				{
					try{

						View view = (View) landscapeFbMediaView;
						if (view.getParent() != null) {
							((ViewGroup) view.getParent()).removeView(view);
						}
						secondMediaContainer.removeAllViews();
						secondMediaContainer.addView((RelativeLayout) landscapeFbMediaView);
						Class[] argsC=new Class[1];
						argsC[0]=boolean.class;
						Method m;
						m=mediaViewClass.getDeclaredMethod("setAutoplay", argsC);
						m.invoke(mediaViewInstance, true);
						secondMediaContainer.setVisibility(View.VISIBLE);
						return;

					}catch(Exception e){
						e.printStackTrace();
					}
				}
				else if(adPartner != null && adPartner.equals("Vmax") && secondMediaContainer!=null && landscapeMediaView != null)
				{
					try{

						Log.i("vmax", "add vmax media view to landscape layout");
						View view = (View) landscapeMediaView;
						if (view.getParent() != null) {
							((ViewGroup) view.getParent()).removeView(view);
						}
						landscapeMediaView.handleResumeVideo();
						secondMediaContainer.removeAllViews();
						secondMediaContainer.addView(landscapeMediaView);
						landscapeMediaView.requestFocus();
						secondMediaContainer.setVisibility(View.VISIBLE);
						return;

					}catch(Exception e){
						e.printStackTrace();
					}

				}
				else
				{
					if ((mainImageView != null && mediaImageSpec[0] != null)) 
					{
						queueImageDownload((String) mediaImageSpec[0], mainImageView, (Integer) mediaImageSpec[1], (Integer) mediaImageSpec[2]);
					
						if(mainImageView != null )
						{
							mainImageView.setVisibility(View.VISIBLE);
						}
					}
					if ((secondMainImageView != null && mediaImageSpec[0] != null)) 
					{
						queueImageDownload((String) mediaImageSpec[0], secondMainImageView, (Integer) mediaImageSpec[1], (Integer) mediaImageSpec[2]);	
						if(secondMainImageView != null)
						{
							secondMainImageView.setVisibility(View.VISIBLE);
						}
					}
				}

			}	
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Portrait twin of setLandscapeMediaLayout: always fills the portrait container, with the Vmax
	 * branch needing only the portrait container and view, and the same requeue in the static
	 * fallback.
	 */
	private void setPortraitMediaLayout() {
		try{

			if(nativeAd.getNativeAdType()!=null && nativeAd.getNativeAdType().equals("CONTENT_AD"))
			{
				descView.setVisibility(View.VISIBLE);
				secondDescView.setVisibility(View.VISIBLE);

				mediaContainer.setVisibility(View.GONE);
				secondMediaContainer.setVisibility(View.GONE);
				mainImageView.setVisibility(View.GONE);
				secondMainImageView.setVisibility(View.GONE);
			}
			else
			{
				descView.setVisibility(View.GONE);
				secondDescView.setVisibility(View.GONE);

				if(adPartner != null && adPartner.equals("facebook") && portraitFbMediaView != null && mediaContainer !=null && secondMediaContainer!=null && landscapeFbMediaView != null)
				{
					try{

						View view = (View) portraitFbMediaView;
						if (view.getParent() != null) {
							((ViewGroup) view.getParent()).removeView(view);
						}

						mediaContainer.removeAllViews();
						mediaContainer.addView((RelativeLayout) portraitFbMediaView);
						Class[] argsC=new Class[1];
						argsC[0]=boolean.class;
						Method m;
						m=mediaViewClass.getDeclaredMethod("setAutoplay", argsC);
						m.invoke(mediaViewInstance, true);
						mediaContainer.setVisibility(View.VISIBLE);
						return;

					}catch(Exception e){
						e.printStackTrace();
					}
				}
				else if(adPartner != null && adPartner.equals("Vmax") && portraitMediaView != null && mediaContainer !=null)
				{
					try{

						Log.i("vmax", "add vmax media view to portrait layout");
						View view = (View) portraitMediaView;
						if (view.getParent() != null) {
							((ViewGroup) view.getParent()).removeView(view);
						}
						portraitMediaView.handleResumeVideo();
						mediaContainer.removeAllViews();
						mediaContainer.addView(portraitMediaView);
						portraitMediaView.requestFocus();
						mediaContainer.setVisibility(View.VISIBLE);
						return;

					}catch(Exception e){
						e.printStackTrace();
					}

				}
				else
				{
					if ((mainImageView != null && mediaImageSpec[0] != null)) 
					{
						queueImageDownload((String) mediaImageSpec[0], mainImageView, (Integer) mediaImageSpec[1], (Integer) mediaImageSpec[2]);
					
						if(mainImageView != null )
						{
							mainImageView.setVisibility(View.VISIBLE);
						}					
					}
					if ((secondMainImageView != null && mediaImageSpec[0] != null)) 
					{
						queueImageDownload((String) mediaImageSpec[0], secondMainImageView, (Integer) mediaImageSpec[1], (Integer) mediaImageSpec[2]);
						if(secondMainImageView != null)
						{
							secondMainImageView.setVisibility(View.VISIBLE);
						}
					}
				}

			}	
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Registers the current orientation's root as the ad view, with both CTA buttons as clickable
	 * views, but only when the portrait CTA exists. For "admob" the landscape root is registered
	 * again afterwards with just the landscape CTA. As a result, a first showing in portrait
	 * registers both roots, and one in landscape registers the landscape root twice.
	 */
	private void registerAdForInteraction(){

		try {
			List<View> clickableViews;

			if(adPartner != null && adPartner.equals("facebook") )
			{
				if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				{
					clickableViews = new ArrayList<View>();
					if(ctaButton!=null){
						clickableViews.add(ctaButton);
						clickableViews.add(secondCtaButton);

					}
					if(nativeAd != null) 
						nativeAd.registerViewForInteraction(adView, portraitContainer, portraitContainer, clickableViews);
				}
				else if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					clickableViews = new ArrayList<View>();
					if(ctaButton!=null){
						clickableViews.add(ctaButton);
						clickableViews.add(secondCtaButton);

					}
					if(nativeAd != null) 
						nativeAd.registerViewForInteraction(adView, landscapeContainer, landscapeContainer, clickableViews);

				}
			}
			else
			{
				clickableViews = new ArrayList<View>();
				if(ctaButton!=null){
					clickableViews.add(ctaButton);
					clickableViews.add(secondCtaButton);

				}
				if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) 
				{
					if(nativeAd != null) 
						nativeAd.registerViewForInteraction(adView, portraitContainer, portraitContainer, clickableViews);
				}
				else if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					// Unlike the other registrations, this call has no nativeAd null check.
					nativeAd.registerViewForInteraction(adView, landscapeContainer, landscapeContainer, clickableViews);
				}

				if(adPartner != null && adPartner.equals("admob") )
				{
					clickableViews = new ArrayList<View>();
					if(secondCtaButton!=null)
						clickableViews.add(secondCtaButton);

					if(nativeAd != null) 
						nativeAd.registerViewForInteraction(adView, landscapeContainer, landscapeContainer, clickableViews);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	

	/**
	 * Acts only while the popup is showing: it dismisses it, refills the media for the new
	 * orientation, swaps the content view and shows it again. When an AdChoices action URL is
	 * present, the action icon is shown and the AdChoices layout hidden. An undefined orientation
	 * returns with the popup left dismissed.
	 */
	public void onConfigurationChanged() {
		Log.i("vmax", "onConfigurationChanged icon");
		Log.i("vmax", "onConfigurationChanged icon res config orien: "+adView.getContext().getResources().getConfiguration().orientation);

		configurationChanged = true;	

		if(adView!=null && nativeAd != null && popupWindow!= null && popupWindow.isShowing())
		{
			popupWindow.dismiss();

			String adchoiceActionUrl;
			if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				Log.i("vmax", "onConfigurationChanged landscape");
				setMediaLayout();

				adchoiceActionUrl = nativeAd.getAdchoiceActionUrl();

				if(adchoiceActionUrl!=null && !TextUtils.isEmpty(adchoiceActionUrl))
				{
					ImageView action = (ImageView) landscapeLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice_action", "id", context.getPackageName()));
					action.setVisibility(View.VISIBLE);
					LinearLayout layout =  (LinearLayout) landscapeLayout.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
					if(layout!=null)
						layout.setVisibility(View.GONE);
				}
				popupWindow.setContentView(landscapeLayout);

			} else if(adView.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
				Log.i("vmax", "onConfigurationChanged portrait");
				setMediaLayout();

				adchoiceActionUrl = nativeAd.getAdchoiceActionUrl();

				if(adchoiceActionUrl!=null && !TextUtils.isEmpty(adchoiceActionUrl))
				{
					ImageView action = (ImageView) portraitLayout.findViewById(context.getResources().getIdentifier("vmax_adchoice_action", "id", context.getPackageName()));
					action.setVisibility(View.VISIBLE);

					LinearLayout layout =  (LinearLayout) portraitLayout.findViewById(context.getResources().getIdentifier("vmax_adChoiceLayout", "id", context.getPackageName()));
					if(layout!=null)
						layout.setVisibility(View.GONE);
				}
				popupWindow.setContentView(portraitLayout);
			}
			else
			{
				return;
			}					

			showPopupAtLocation();
			setBackKeyListener();
		}
	}

	/**
	 * For callers that already know the new orientation: it uses setPortraitMediaLayout instead of
	 * reading Configuration, and acts only while the popup is showing.
	 */
	public void onOrientationChangedToPortrait()
	{
		Log.i("vmax", "onOrientationChangedToPortrait icon");

		configurationChanged = true;

		if(adView!=null && nativeAd != null && popupWindow!= null && popupWindow.isShowing())
		{
			popupWindow.dismiss();

			Log.i("vmax","onOrientationChangedToPortrait Popup");
			setPortraitMediaLayout();

			popupWindow.setContentView(portraitLayout);

			showPopupAtLocation();
			setBackKeyListener();
		}

	}

	/**
	 * Landscape twin of onOrientationChangedToPortrait, built on setLandscapeMediaLayout.
	 */
	public void onOrientationChangedToLandscape()
	{
		Log.i("vmax", "onOrientationChangedToLandscape icon");
		configurationChanged = true;

		if(adView!=null && nativeAd != null && popupWindow!= null && popupWindow.isShowing())
		{
			popupWindow.dismiss();
			Log.i("vmax","onOrientationChangedToLandscape Popup");
			setLandscapeMediaLayout();

			popupWindow.setContentView(landscapeLayout);

			showPopupAtLocation();

			setBackKeyListener();

		}
	}

	public void setNativeViewListener(NativeViewListener listener) {
		nativeViewListener = listener;
	}

	/**
	 * Dismissing runs the dismiss listener, which pauses Vmax video unless it is fullscreen;
	 * popupVisible is left unchanged here.
	 */
	public void dismissExpandView()
	{
		Log.i("vmax", "native icon ad dismissExpandView");

		if(popupWindow != null)		
			popupWindow.dismiss();
	}

	/**
	 * A non-empty name builds the popup background from that style's resource id, while null or
	 * empty falls back to "vmax_iconPopup". customStyleName keeps the raw argument for
	 * renderMediatedAd.
	 */
	public void setIconStyleName(String styleName){
		iconStyleName = styleName;
		customStyleName = styleName;
		if(popupWindow != null)
		{

			if(iconStyleName != null && !iconStyleName.equals(""))
			{				
				Log.i("vmax", "Set custom icon style");
				popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier(iconStyleName, "style", adView.getContext().getPackageName())));
			}
			else
				popupWindow.setBackgroundDrawable(new ColorDrawable(adView.getContext().getResources().getIdentifier("vmax_iconPopup", "style", adView.getContext().getPackageName())));
		}
	}

	/**
	 * Renders only when isUnityPresent is set; otherwise nothing happens.
	 */
	public void setUnityNativeAd()
	{
		if(VmaxAdView.isUnityPresent)
		{
			renderMediatedAd();
		}
	}

	/**
	 * Each call first notifies nativeAd through onAdExpandVmax, then displays the popup. Click
	 * registration happens only on the first call.
	 */
	public void showUnityNativeIconAd()
	{
		if(nativeAd != null)
		{
			if(VmaxAdView.isUnityPresent)
			{
				if(nativeAd != null)
					nativeAd.onAdExpandVmax();
				displayPopup();
				if(!hasShownPopup)
				{
					hasShownPopup = true;
					registerAdForInteraction();
				}
			}
		}
	}

	/**
	 * Renders only when isCocos2dPresent is set; otherwise nothing happens.
	 */
	public void setCocos2dNativeAd() 
	{
		if(VmaxAdView.isCocos2dPresent)
		{
			renderMediatedAd();
		}
	}

	/**
	 * Same as showUnityNativeIconAd but gated on isCocos2dPresent.
	 */
	public void showCocos2dNativeIconAd() 
	{
		if(nativeAd != null)
		{
			if(VmaxAdView.isCocos2dPresent)
			{
				if(nativeAd != null)
					nativeAd.onAdExpandVmax();
				displayPopup();
				if(!hasShownPopup)
				{
					hasShownPopup = true;
					registerAdForInteraction();
				}
			}
		}
	}

	/**
	 * Only overwrites the flag; it neither shows nor dismisses the popup.
	 */
	public void setIsPopupVisibleOnScreen(boolean popupVisible)
	{
		this.popupVisible = popupVisible;
	}

	/**
	 * Returns the tracked flag rather than popupWindow.isShowing(), so it reads false until the
	 * 100 ms delayed show has run.
	 */
	public boolean isPopupVisibleOnScreen()
	{
		return this.popupVisible;
	}

	/**
	 * Must be called before setNativeAd or the engine render methods, since they read imageElement
	 * for both the icon size and the image choice.
	 */
	public void setImageElement(String elementName) {
		this.imageElement = elementName;		
	}
}
