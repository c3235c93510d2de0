/*
 * Requests an ad for one ad spot through AdRequester and uses the response headers to decide what
 * to build: a mediation or plain native ad, an HTML ad, a VAST ad, or a no-fill error. loadAd must
 * run first. It stores the view, context and spot that the callbacks later read, and it creates
 * the requester that cancelRequest and requestRecommendedAd reuse. The response callback records
 * its result in public fields for other code to read, and it saves some headers to a file and to
 * shared preferences. Network errors and empty inventory are reported through the view's
 * onAdError.
 */
package com.dorvero.android.ads.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.dorvero.android.ads.common.AdBase;
import com.dorvero.android.ads.common.AdBase.AdListener2;
import com.dorvero.android.ads.network.AdRequester;
import com.dorvero.android.ads.network.callback.ErrorCallback;
import com.dorvero.android.ads.network.callback.ResponseCallback;
import com.dorvero.android.ads.common.NativeAd2;
import com.dorvero.android.ads.common.vast.manager.AdManager;
import com.dorvero.android.ads.exception.VmaxAdError;
import com.dorvero.android.ads.util.FileUtils;
import com.dorvero.android.ads.util.Utility;
import com.dorvero.android.ads.vast.VmaxVastAd;

import java.util.HashMap;
import java.util.Map;

public class AdLoader {
	private AdRequester adRequester;
	private VmaxAdView adView;
	private Context context;
	/**
	 * Holds the trimmed body of the last mediation response. Only the two mediation branches set
	 * it; other branches leave the earlier value in place.
	 */
	public String mediationResponse = null;
	
	public String adSpot;
	/**
	 * Like responseHeaders below, this is filled only by the mediation branches.
	 */
	public AdListener2 mediationListener = null;
	public Map<String, String> responseHeaders = null;
	/**
	 * isMediation and isNative are rewritten by each filled response. The no-fill and exception
	 * paths leave them unchanged.
	 */
	public boolean isMediation;
	public boolean isNative;

	/**
	 * The ad built by the last successful dispatch. It is a NativeAd2, HtmlAd or AdController,
	 * depending on the branch taken.
	 */
	public AdBase currentAd;
	
	/**
	 * Does nothing before loadAd creates the requester. Any exception from cancel is swallowed, so
	 * callers need no handling.
	 */
	public void cancelRequest(){
		try{
			if(adRequester!=null)
				adRequester.cancel();
		}
		catch (Exception e){}
		
		
	}
	
	/**
	 * Headers are tested in a fixed order and the first match wins. A mediation header beats any
	 * markup type, and native markup beats html or vast.
	 */
	private ResponseCallback<String> createResponseListener(final AdListener2 adListener, final VmaxAdView adView) {
		return new ResponseCallback<String>() {
			@Override
			public void onResponse(String response, Map<String, String> responseHeaders) {
				// A null body or null header map ends the call without notifying any listener or
				// reporting any error.
				if (response == null || responseHeaders == null) {
					return;
				}
				try {
					// isNoFill is based on the untrimmed body, so a body of only spaces counts as
					// filled here.
					if (response.isEmpty()){
						AdLoader.this.adView.isNoFill = true;
					}else {
						AdLoader.this.adView.isNoFill = false;
					}
					Log.d("vmax", "Response headers for adspot="+adSpot+" = ");
					if (responseHeaders != null)
						Utility.longInfo(responseHeaders.toString());
					Log.d("vmax", "Response for adspot="+adSpot+" ");
					if (response != null)
						Utility.longInfo(response);

					// The file write happens only when the app holds external storage write
					// permission. The preference write below runs regardless.
					if(context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED)
						storeUniversalHeader(adView.getContext(),responseHeaders);

					saveStoreHeader(adView.getContext(),responseHeaders);

					// If Vmax Mediation Native Ad
					if(responseHeaders.containsKey("X-VSERV-MEDIATION") && isNativeMarkup(responseHeaders)){
						Log.d("vmax_"+adSpot,"Vmax Mediation Native AD.");
						isMediation = true;
						isNative = true;
						mediationResponse = response.trim();
						AdLoader.this.responseHeaders = responseHeaders;
						mediationListener = adListener;

						currentAd = new NativeAd2(response.trim(), responseHeaders, adListener, adView);

						adListener.onAdResponse(null);
					}else if(responseHeaders.containsKey("X-VSERV-MEDIATION")){
						Log.d("vmax_"+adSpot,"Vmax Mediation AD");
						isMediation = true;
						isNative = false;
						mediationResponse = response.trim();
						AdLoader.this.responseHeaders = responseHeaders;
						mediationListener = adListener;

						currentAd = new NativeAd2(response.trim(), responseHeaders, adListener, adView);

						adListener.onAdResponse(null);
					}else if(!responseHeaders.containsKey("X-VSERV-MEDIATION") && isNativeMarkup(responseHeaders) && !TextUtils.isEmpty(response)){
						Log.i("vmax", "Vmax Native Ad");
						if(adView!=null)
							if(adView.getVmaxAdPartner()!=null){
								adView.getVmaxAdPartner().setPartnerName("VMAX");
								adView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
							}
						// A body of only whitespace passes TextUtils.isEmpty above but fails this
						// test, so it is reported as error 1001.
						if (response.trim() != null && !response.trim().equals("")) {
							isNative = true;
							isMediation = false;
							if(AdLoader.this.adView!=null){
								Log.i("vmax", "Vmax Native Ad sending fill status");
								AdLoader.this.adView.sendFillStatus(responseHeaders,AdLoader.this.adView.stsFill,true);
							}

							currentAd = new NativeAd2(response.trim(), responseHeaders, adListener, adView);
							adListener.onAdResponse(response.trim());
						} else {
							VmaxAdError error = VmaxAdError.getErrorList()
									.get("1001");
							error.setErrorDescription("No Ad in Inventory");
							AdLoader.this.adView.onAdError(error);
						}
					}else if(isHtmlMarkup(responseHeaders) && !responseHeaders.containsKey("X-VSERV-MEDIATION") && !TextUtils.isEmpty(response)){
						Log.i("vmax", "Vmax Mraid or HTML Ad");
						if(adView!=null)
							if(adView.getVmaxAdPartner()!=null){
								adView.getVmaxAdPartner().setPartnerName("VMAX");
								adView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
							}
						isMediation = false;
						isNative = false;
						if(AdLoader.this.adView!=null){
							AdLoader.this.adView.sendFillStatus(responseHeaders,AdLoader.this.adView.stsFill,true);
						}
						currentAd = new HtmlAd(response.trim(),responseHeaders, adListener, adView);
						((HtmlAd)currentAd).load(true);

					}else if(!responseHeaders.containsKey("X-VSERV-MEDIATION") && isVastMarkup(responseHeaders) && !TextUtils.isEmpty(response)){
						Log.i("vmax","Vmax Vast Ad");
						if(adView!=null)
							if(adView.getVmaxAdPartner()!=null){
								adView.getVmaxAdPartner().setPartnerName("VMAX");
								adView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
							}
						isMediation = false;
						isNative = false;
						// Extraction is allowed only when this header equals exactly "1". In that
						// case the raw, untrimmed body goes into a VmaxVastAd; a missing header or
						// any other value clears the view's VAST ad.
						if(responseHeaders.containsKey("X-VSERV-ALLOW-EXTRACTION")){
							if(responseHeaders.get("X-VSERV-ALLOW-EXTRACTION").equals("1")){
								VmaxVastAd mVmaxVastAd = new VmaxVastAd();
								mVmaxVastAd.setVastMarkup(response);
								adView.setVastAD(mVmaxVastAd);
							}
							else
								adView.setVastAD(null);
						}
						else
							adView.setVastAD(null);
						if(AdLoader.this.adView!=null) {
							AdLoader.this.adView.sendFillStatus(responseHeaders, AdLoader.this.adView.stsFill, true);
						}


						AdManager adManager = AdManager.getInstance();
						HashMap<String, AdController> adControllerMap = null;

						// The manager's map is shared across spots and keyed by adSpot, so a new
						// AdController replaces any earlier one for the same spot.
						if (adManager.getAdControllers() == null) {
							adControllerMap = new HashMap<String, AdController>();
						} else{
							adControllerMap = adManager.getAdControllers();
						}
						currentAd = new AdController();
						adControllerMap.put(adSpot, (AdController) currentAd);
						adManager.setAdControllers(adControllerMap);

						((AdController) currentAd).load(response, responseHeaders, adListener, adView);

					}else if(!TextUtils.isEmpty(response)){
						Log.i("vmax", "Vmax HTML Ad");
						if(adView!=null)
							if(adView.getVmaxAdPartner()!=null){
								adView.getVmaxAdPartner().setPartnerName("VMAX");
								adView.getVmaxAdPartner().setPartnerSDKVersion(VmaxSdk.getSDKVersion());
							}
						isMediation = false;
						isNative = false;
						if(AdLoader.this.adView!=null){
							AdLoader.this.adView.sendFillStatus(responseHeaders,AdLoader.this.adView.stsFill,true);
						}
						currentAd = new HtmlAd(response.trim(),responseHeaders, adListener, adView);
						((HtmlAd)currentAd).load(true);

					}else {
						
						//No Fill Case
						Log.d("vmax_"+adSpot, "No Fill case");
						// Without a view there is nowhere to report no-fill, so the call just
						// returns.
						if(AdLoader.this.adView==null)
							return;
						AdLoader.this.adView.sendFillStatus(responseHeaders,AdLoader.this.adView.stsNoFill,true);
						VmaxAdError error = VmaxAdError.getErrorList()
								.get("1001");
						error.setErrorDescription("No Ad in Inventory");
						AdLoader.this.adView.onAdError(error);
					}
					

				} catch (Exception e) {

					// Any exception during dispatch is reported as the same 1001 no-inventory
					// error, but only when a view exists.
					if (AdLoader.this.adView != null) {
						VmaxAdError error = VmaxAdError.getErrorList()
								.get("1001");
						error.setErrorDescription("No Ad in Inventory");
						AdLoader.this.adView.onAdError(error);
					}
				}
			}

		};
	}


	/**
	 * The Runnable is run directly, so the file write happens on the thread that delivered the
	 * response. An empty header value is stored as "blank_header", so a file is still written.
	 */
	private void storeUniversalHeader(final Context context, final Map<String, String> map) {

		if (map.containsKey("X-VSERV-UNIVERSAL")){
			Runnable storeTask = new Runnable(){
				public void run(){

					FileUtils.storeFile(context, TextUtils.isEmpty(map.get("X-VSERV-UNIVERSAL")) ? "blank_header" : map.get("X-VSERV-UNIVERSAL"));
				}
			};
			storeTask.run();
		}

	}
	/**
	 * A non-blank body always becomes a non-mediation NativeAd2, and the trimmed body is passed to
	 * onAdResponse. A null or blank body reports error 1001 to the view stored by loadAd, not to
	 * the view passed in.
	 */
	private ResponseCallback<String> createRecommendedListener(final AdListener2 adListener, final VmaxAdView adView) {
		return new ResponseCallback<String>() {
			@Override
			public void onResponse(String response, Map<String, String> headers) {

				if(response!=null && !response.trim().equals("")){
					Log.d("vmax", "Recommend AD Response headers = "+headers.toString());
					Log.d("vmax", "Recommend AD Response  = "+response);
					Log.i("vmax", "Vserv Recommended Native Ad");
					isNative = true;
					isMediation = false;
					
					currentAd = new NativeAd2(response.trim(), headers, adListener, adView);
					
					adListener.onAdResponse(response.trim());
				}
				else{
					VmaxAdError error = VmaxAdError.getErrorList().get("1001");
					error.setErrorDescription("No Ad in Inventory");
					AdLoader.this.adView.onAdError(error);
				}
					
			}
		};
	}

	/**
	 * Stores X-VSERV-STORE in private preferences, and commit writes it synchronously. An empty
	 * value becomes "blank_header", as in storeUniversalHeader.
	 */
	private void saveStoreHeader(Context context, Map<String,String> responseHeaders) {
		if(responseHeaders.containsKey("X-VSERV-STORE")){
			SharedPreferences preferences = context.getSharedPreferences("vser_app_preference",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("X-VSERV-STORE", TextUtils.isEmpty(responseHeaders.get("X-VSERV-STORE")) ? "blank_header" : responseHeaders.get("X-VSERV-STORE"));
			editor.commit();
		}
	}

	/**
	 * Network failures are reported with code 1002, using the error's text as the description.
	 * They go to the view stored by loadAd.
	 */
	private ErrorCallback createErrorListener() {
		return new ErrorCallback() {

			@Override
			public void onErrorResponse(Object error) {
				Log.i("vmax", "adrequester onErrorResponse:"+error);
				if (error != null)
					Log.d("vmax", "HTTP onErrorResponse = " + error);
				VmaxAdError errorAd = VmaxAdError.getErrorList().get("1002");
				errorAd.setErrorDescription(error.toString());
				adView.onAdError(errorAd);
			}
		};
	}

	/**
	 * The markup helpers compare exact, case-sensitive values. For example, "Native" or "HTML"
	 * matches none of them and falls through to the plain HTML fallback.
	 */
	private boolean isNativeMarkup(Map<String, String> responseHeaders) {
		return responseHeaders.containsKey("X-VSERV-MARKUP")
				&& !TextUtils.isEmpty(responseHeaders
						.get("X-VSERV-MARKUP"))
				&& responseHeaders.get("X-VSERV-MARKUP").equals("native") ;
	}

	public boolean isHtmlMarkup(Map<String, String> responseHeaders) {
		return responseHeaders.containsKey("X-VSERV-MARKUP")
				&& !TextUtils.isEmpty(responseHeaders
						.get("X-VSERV-MARKUP"))
				&& (responseHeaders.get("X-VSERV-MARKUP").equals("html") || responseHeaders.get("X-VSERV-MARKUP").equals("xhtml")) ;
	}
	public boolean isVastMarkup(Map<String,String> responseHeaders) {
		return responseHeaders.containsKey("X-VSERV-MARKUP")
				&& !TextUtils.isEmpty(responseHeaders
				.get("X-VSERV-MARKUP"))
				&& (responseHeaders.get("X-VSERV-MARKUP").equals("vast"));
	}
	
	
	/**
	 * Each call replaces the requester, view, context and spot. Callbacks from an earlier request
	 * read these fields, so they see the newest values.
	 */
	public void loadAd(String adSpot, Context context, int adType,
			VmaxAdView adView, String latitude, Map<String, String> requestParameters,
			int accuracy, boolean isAppInstalled,
			String installingPackageName,
			String packageList,
                       String lastCategory, AdListener2 adListener2,
			int refreshCount,
			String width, String userAgent,
			Map<String, String> customParameters,
                       String height, boolean isCtaOnly, String sdkTitle) {

		this.adView = adView;
		adRequester = new AdRequester();
		this.context = context;
		this.adSpot = adSpot;
		adRequester.setUserAgent(userAgent);
		adRequester.requestAd(context, adType,
				createResponseListener(adListener2,adView), createErrorListener(),
				adSpot, latitude, requestParameters, accuracy, isAppInstalled,
				 installingPackageName, packageList,
                lastCategory, refreshCount, width, customParameters, height, isCtaOnly, sdkTitle);
	}
	
	/**
	 * Reuses the requester from the last loadAd. Before any loadAd it does nothing, and no
	 * callback ever fires.
	 */
	public void requestRecommendedAd(String url, AdListener2 listener, VmaxAdView adView){
		if(adRequester !=null)
			adRequester.requestRecommendedAd(url, createRecommendedListener(listener, adView),createErrorListener());
	}

    /**
     * Returns whatever the last dispatch or setAd stored. It is null until one of them runs.
     */
    public AdBase getAd() {
        return currentAd;
    }

    public void setAd(AdBase mAdBase) {
        this.currentAd = mAdBase;
    }
}
