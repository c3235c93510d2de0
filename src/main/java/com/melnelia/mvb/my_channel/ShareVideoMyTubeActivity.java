/*
 * Shows one shared video opened from a deep link, together with its channel details and a paged
 * list of suggested videos. onCreate reads the "DeepLinkUrl" extra, and GetDeeplinkVideo posts it
 * to the share-video service. SetData then takes the first returned item into talkiesEntity,
 * requests the channel info, and queues an in-stream ad whose callbacks hand over to the content
 * player. setDataSecondLayout wires the like, dislike, subscribe, share, home, channel and detail
 * controls, posts a view, and requests page 0 of suggestions by title; later pages come from the
 * scroll listener, gated by callWebService, mIsEndOfVideo and itemPosition. Every request goes
 * through the single Volley queue that onCreate creates and onDestroy stops, and a parse failure
 * or setup exception sends the user back to HomeActivity.
 */
package com.melnelia.mvb.my_channel;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.BoliEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Entities.VideoEntity;
import com.melnelia.mvb.HomeActivity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.Talkies.TalkiesInnerAdapter;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareVideoMyTubeActivity extends AppCompatActivity implements TalkiesInnerAdapter.TalkiesInnerListInteractionListner {
	private static final String TAG = "ShareVideoMyTubeActivity";
	RelativeLayout mBaseLayout;
	private ImageButton mCloseButton;
	boolean isVideoEntity = false, isDealEntity = false, isTalkiesEntity =
			false;
	VideoEntity videoEntity;
	BoliEntity dealEntity;
	private PlayerUtilities utils;
	private RelativeLayout mlinVmax;

	private WebView webView;
	private RelativeLayout detailView;
	private ImageView mImgDown, mImgUp;
	private boolean detailFlag = false;
	/**
	 * Set from the intent extra in onCreate. GetDeeplinkVideo sends this field, not its parameter,
	 * as "url", so each RETRY resends the same link.
	 */
	private String DeepLinkUrl = "";
	private FrameLayout mBufferingVideoLayout;
	private TalkiesEntity talkiesEntity;
	private int talkiesPosition;
	private LinearLayout progressLayout;
	private RelativeLayout id_baseLayout;
	private ImageView id_img_dislike, id_img_like, iv_image_play_pause;
	private ImageView id_img_share, id_img_home;
	private LinearLayout linsecondLayout;
	private TextView id_text_dislikes, id_text_likes, mTvTitle, mTvView, mTvVidId;
	private LinearLayout ll_like, ll_dis_like, ll_subscribe, ll_share, ll_home;
	/**
	 * Seeded from the entity in setDataSecondLayout. The like request then replaces likeCount and
	 * disLikeCount with server values, and a recorded view adds one to viewCount.
	 */
	private long likeCount = 0, disLikeCount = 0, viewCount = 0;
	private RequestQueue queue;
	private boolean isIncontentVideoAd;
	private boolean controlsVisible = false;
	private boolean isVideoStarted = false;
	private int duration = 0;
	private boolean isControlsVisible = false;
	private boolean videoStarted = false;
	private static final int UI_AUTO_HIDE_DELAY = 2000;
	private TextView id_text_view_channeltitle, id_text_view_subscriber_count,
			id_text_subscribe;
	private ImageView iv_channel_pic;
	private RelativeLayout rl_channel;
	private ImageView id_sub_img;
	private RecyclerView mRecyclerTalkies;
	private TalkiesInnerAdapter mShareVideoMyTubeAdapter;
	/**
	 * Backing list shared with mShareVideoMyTubeAdapter. Page 0 clears it and later pages append
	 * to it, and the adapter shows the change after notifyDataSetChanged.
	 */
	ArrayList<TalkiesEntity> talkiesEntityArrayList = new ArrayList<>();
	/**
	 * getTalkiesInnerList uses this only as the analytics label; it does not change which videos
	 * are requested.
	 */
	String mCurrenttab = "Talkies";
	/**
	 * Page n asks for indices n*15 to n*15+15, so page 2 sends start 30 and end 45. A reply with
	 * fewer than 15 items marks the end of the list.
	 */
	private int mPageSize = 15;
	/**
	 * The last page that loaded successfully. scrollList asks for this value plus one.
	 */
	private int mCurrentPageCounter = 0;
	/**
	 * Set by the adapter through listReachedTheEnd. While it is 0, reaching the bottom of the
	 * scroll view loads nothing.
	 */
	private int itemPosition = 0;
	private boolean mIsEndOfVideo = false;
	boolean mIsTalkies = false;
	private ScrollView sv_my_tube_channel;
	String mSelectedTalkiesCategory = "All";
	String mPrevSelectedTalkiesCategory = "All";
	private String VideoTitle = "All";
	/**
	 * True while a list request is in flight or after the last page has arrived. The scroll
	 * listener loads more only while it is false.
	 */
	private boolean callWebService = false;
	/**
	 * Makes the scroll-to-top in getTalkiesInnerList run only after the first successful page.
	 */
	private boolean isFirstTime = false;
	/**
	 * Holds "Yes" or "No", taken from the video-info reply. callSubscribeChannelWS uses it to
	 * choose between the unsubscribe and subscribe requests and flips it on success.
	 */
	private String SubscriberStatus = "No";
	private String ChannelID = "";
	/**
	 * Taken from the Tsubscriber value in the video-info reply, then moved by one on each
	 * successful subscribe or unsubscribe.
	 */
	private int subscriberCount = 0;
	private ArrayList<String> mTalkiesCategoryList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// requestWindowFeature must run before setContentView, which is why the window setup
			// comes first. The catch only logs, so the layout still loads if this fails.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
			Log.e("FullScreen", "Exception = " + e);
		}

		try {
			// setStatusBarColor exists only from API 21, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.BLACK);
			}

		} catch (Exception e) {
			Log.e("StatusBarColor", "Exception = " + e);
		}

		setContentView(R.layout.activity_my_tube_layout);

		// The queue must exist before any request; every network call in this class adds to it.
		queue = Volley.newRequestQueue(this);

		// The view references must be resolved before the adapter is built and before any network
		// callback touches those views.
		setControlReferences();
		setSecondLayoutRefrances();

		mRecyclerTalkies.setLayoutManager(new LinearLayoutManager(this));
		mShareVideoMyTubeAdapter = new TalkiesInnerAdapter(this,
				R.layout.my_talkies_recycler_deatils_list_item, talkiesEntityArrayList);
		// The adapter reports list-end positions and item button taps back through
		// listReachedTheEnd and didSelectItem.
		mShareVideoMyTubeAdapter.setTalkiesListInteractionListner(ShareVideoMyTubeActivity.this);

		try {
			// A missing extra yields null, so trim throws and the catch below sends the user home.
			// A blank link also goes home.
			DeepLinkUrl = getIntent().getStringExtra("DeepLinkUrl");

			if (DeepLinkUrl.trim().length() > 0) {
				// navigateToMainActivity sets this back to false on every exit path.
				SKConstants.fromDeepLink = true;
				GetDeeplinkVideo(DeepLinkUrl);
			} else {
				navigateToMainActivity();
			}
		} catch (Exception e) {
			e.printStackTrace();
			navigateToMainActivity();
		}


	}


	/**
	 * Shows a progress dialog the user cannot dismiss, then posts the user id and the link. On
	 * success it builds a TalkiesEntity from the first response element and passes it to SetData.
	 * An unsuccessful reply or a network error shows an indefinite snackbar whose RETRY repeats
	 * the call. Only a malformed reply sends the user home.
	 */
	private void GetDeeplinkVideo(final String entity) {
		MVBApplication.getInstance().trackEvent("Video Category", "View", "MyChannel");
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage("Loading your video...");
		dialog.setCancelable(false);
		dialog.setInverseBackgroundForced(false);
		dialog.show();

		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", new UserEntity(ShareVideoMyTubeActivity.this).getUserID());
		params.put("url", DeepLinkUrl);

		String mURL = "https://services.example/mvb/mvbServicesApi/api.php?request=getShareVideo";
		Log.e("SWAPVID", "URL = " + mURL);
		Log.e("SWAPVID", "param = " + new JSONObject(params));

		// Passing a JSON body makes Volley send this request as a POST.
		final JsonObjectRequest myChannelRequest = new JsonObjectRequest(mURL, new JSONObject(params), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The dialog is cancelled before parsing, so it closes even when the reply cannot
				// be parsed.
				dialog.cancel();
				try {
					// Validate Response
					boolean mIsValid = Utility.booleanFromString(response.get("success").toString());

					if (mIsValid) {
						JSONArray mArray = (JSONArray) response.get("response");
						// Only the first element is used. An empty array throws JSONException,
						// which is caught here and sends the user home.
						JSONObject jsonObject = mArray.getJSONObject(0);
						TalkiesEntity talkiesEntity = new TalkiesEntity(jsonObject);
						SetData(talkiesEntity);
					} else {

						try {
							Snackbar
									.make(id_baseLayout, "Something went wrong!", Snackbar.LENGTH_INDEFINITE)
									.setAction("RETRY", new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											// The parameter is passed through again, but the
											// request body is built from the DeepLinkUrl field.
											GetDeeplinkVideo(entity);
										}
									}).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					navigateToMainActivity();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
				dialog.cancel();
				if (error instanceof VolleyError) {
					try {
						Snackbar
								.make(id_baseLayout, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
								.setAction("RETRY", new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										GetDeeplinkVideo(entity);
									}
								}).show();
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			}
		});
		// Retry settings come from SKVolley; the other requests in this class pass 120 instead of
		// 60.
		myChannelRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
		// Add a request to your RequestQueue.
		queue.add(myChannelRequest);

	}

	/**
	 * Stores the shared entity, starts the channel-info request, sets up the in-stream ad, and
	 * fills the details panel. The ad callbacks decide when the content video is prepared.
	 */
	private void SetData(final TalkiesEntity entity) {
		// Appends to a static list shared with other screens; it grows by one for each successful
		// deep-link load.
		SKConstants.myTubeNavigationList.add(entity);
		this.talkiesEntity = entity;
		// Starts as the raw film link. If anything in the try block below throws before the
		// encoding step, the raw link is what the player receives.
		remoteMusicURI = talkiesEntity.filmlink;
		isTalkiesEntity = true;
		// This request is asynchronous. The subscribe control keeps its default look until the
		// reply arrives.
		callGetVideoInfo(talkiesEntity);
		ChannelID = talkiesEntity.mChannelId;
		try {
			UserEntity mUserEntity = new UserEntity(this);

			// When the viewer owns the channel, the subscribe control is dimmed to half opacity;
			// the subscribe click handler also ignores taps from the owner.
			if (mUserEntity.getUserID().equals(entity.mUserID)) {
				id_sub_img.setAlpha(0.5f);
				id_text_subscribe.setAlpha(0.5f);
			}

			remoteMusicURI = SKURI.encodedUrl(remoteMusicURI);

		} catch (Exception e) {
			MVBApplication.getInstance().trackException(e);
			Log.e("VideoPlayerActivity: ", e.getLocalizedMessage());
		}

		try {
			utils = new PlayerUtilities();
			mlinVmax = (RelativeLayout) findViewById(R.id.lin_vmax);

			videoDemoImage = (ImageView) findViewById(R.id.videoDemoImage);
			downloadImage(talkiesEntity.filmimg, videoDemoImage);


			defaultView = (LinearLayout) findViewById(R.id.defaultView);

			// The ad container stays hidden until onAdReady shows it.
			defaultView.setVisibility(View.GONE);

			Log.e("SwapLog", "remoteMusicURI = " + remoteMusicURI);
			Log.e("SwapLog", "videoDemoImage = " + talkiesEntity.filmimg);

			frame_for_vmax = (FrameLayout) findViewById(R.id.frame_for_vmax);

			adVideoPlayer = (VideoView) findViewById(R.id.adVideoPlayer);
			adVideoPlayer.setVisibility(View.VISIBLE);

			vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_INSTREAM_ADSPOT_ID", VmaxAdView.UX_INSTREAM_VIDEO);
			vmaxAdView.setAdListener(new VmaxAdListener() {
				@Override
				public void onAdReady(VmaxAdView view) {
					Log.e("SwapLog", "onAdReady");

					mBufferingVideoLayout.setVisibility(View.GONE);
					defaultView.setVisibility(View.VISIBLE);
					view.setVideoPlayerDetails(frame_for_vmax, true);
					view.showAd();
					String videoSource = "http://img.vserv.mobi/v//vast/67781_1_c961_hd.mp4";
					prepareAdVideo(videoSource);
				}

				@Override
				public void onAdError(VmaxAdError vmaxAdError) {
					Log.e("SwapLog", "onAdError = " + vmaxAdError);
					mBufferingVideoLayout.setVisibility(View.GONE);
					frame_for_vmax.setVisibility(View.GONE);
					adVideoPlayer.setVisibility(View.GONE);
					frame_for_vmax.setVisibility(View.GONE);
					defaultView.setVisibility(View.GONE);

					// isValidEntry may also open the membership dialog, so a premium video can
					// show that dialog when the ad errors out.
					if (isValidEntry(talkiesEntity)) {
						prepareContentVideo(remoteMusicURI, talkiesEntity.filmimg);
					} else {
						mBufferingVideoLayout.setVisibility(View.VISIBLE);
						progressLayout.setVisibility(View.GONE);
					}

				}

				@Override
				public void onAdClose() {
					Log.e("SwapLog", "onAdClose");

					mBufferingVideoLayout.setVisibility(View.GONE);
					frame_for_vmax.setVisibility(View.GONE);
					adVideoPlayer.setVisibility(View.GONE);
					frame_for_vmax.setVisibility(View.GONE);
					defaultView.setVisibility(View.GONE);


					if (isValidEntry(talkiesEntity)) {
						prepareContentVideo(remoteMusicURI, talkiesEntity.filmimg);
					} else {
						mBufferingVideoLayout.setVisibility(View.VISIBLE);
						progressLayout.setVisibility(View.GONE);
					}

				}


				@Override
				public void onAdMediaEnd(boolean b, long l) {
					Log.e("SwapLog", "onAdMediaEnd");

				}
			});
			// If the ad is already ready right after caching, it is shown here at once. Otherwise
			// the listener's onAdReady shows it later.
			vmaxAdView.cacheAd();
			if (vmaxAdView.getAdState() == VmaxAdView.AdState.STATE_AD_READY) {

				mBufferingVideoLayout.setVisibility(View.GONE);
				vmaxAdView.setVideoPlayerDetails(frame_for_vmax, false);
				vmaxAdView.showAd();
			}

			// After this call vmaxAdView holds the banner view that getVmaxAds creates, so
			// vmaxAd keeps the in-stream ad for onPause, onResume and onDestroy. The in-stream
			// ad's own listener gets its view as a parameter and does not read this field.
			vmaxAd = vmaxAdView;
			// Any exception from this call is also caught below, so a failure while filling the
			// details panel ends the screen.
			setDataSecondLayout(talkiesEntity);
		} catch (Exception e) {
			e.printStackTrace();
			navigateToMainActivity();
		}
	}

	private LinearLayout defaultView;
	private ImageView videoDemoImage;
	private ViewGroup frame_for_vmax;
	private VideoView adVideoPlayer;
	private VmaxAdView vmaxAdView;
	private VmaxAdView vmaxAd;
	/**
	 * The content video address. SetData sets and encodes it, and the ad callbacks pass it to
	 * prepareContentVideo.
	 */
	private String remoteMusicURI = "";

	/**
	 * Returns false only when the stored user_type is "normal" and the entity's isPremium is
	 * "Premium", both compared ignoring case; in that case it also shows the membership dialog.
	 * For example, user_type "Normal" with isPremium "premium" gives false, while any other
	 * user_type gives true with no dialog.
	 */
	private boolean isValidEntry(TalkiesEntity entity) {

		String UserType = SharePrefrancClass.getInstance(this).getPref("user_type");

		boolean isValidHit;
		String premiumMessage = "";

		if (UserType.equalsIgnoreCase("normal") && entity.isPremium.equalsIgnoreCase("Premium")) {
			premiumMessage = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";
			isValidHit = false;
		} else {
			isValidHit = true;
		}

		if (!isValidHit) {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.usertype_dialog_member);
			dialog.setTitle("My Video Bank");

			TextView text = (TextView) dialog.findViewById(R.id.textMessage);
			text.setText(premiumMessage);

			TextView noteTextView = (TextView) dialog.findViewById(R.id.textNote);
			noteTextView.setVisibility(View.VISIBLE);
			noteTextView.setText(R.string.note_for_premium_user);

			TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
			TextView proceed = (TextView) dialog.findViewById(R.id.buyMembership);

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			// Buy dismisses the dialog and opens LoadPlanActivity. This screen stays underneath,
			// so returning triggers onResume's list reload.
			proceed.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					dialog.dismiss();

					Intent intent = new Intent(ShareVideoMyTubeActivity.this, LoadPlanActivity.class);
					startActivity(intent);
				}
			});

			dialog.show();
		}

		return isValidHit;
	}

	/**
	 * Encodes the image address before loading it with Glide and shows a grey placeholder if
	 * loading fails.
	 */
	private void downloadImage(String imageurl, final ImageView imageView) {

		String remoteMusicURI = imageurl;
		try {
			// The allowed characters keep the URL structure intact: / : ? & = and existing %
			// escapes stay as they are, while a space becomes %20.
			remoteMusicURI = Uri.encode(remoteMusicURI, "@#&=*+-_.,:!?()/~'%");
		} catch (Exception e) {
			Log.e("downloadImage: ", e.getLocalizedMessage());
		}

		Glide.with(this)
				.load(remoteMusicURI)
				.crossFade()
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.listener(new RequestListener<String, GlideDrawable>() {
					@Override
					public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
						Log.d("GLIDE", "onException");
						imageView.setImageResource(R.drawable.ic_video_placeholder_grey);
						// Returning false lets Glide carry on with its own failure handling after
						// the placeholder is set.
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
	 * Set the second layout data
	 *
	 * @param entity Talkie entity
	 */
	private void setDataSecondLayout(final TalkiesEntity entity) {
		// Installs the banner ad first, then the title and video ID, then requests the first
		// suggestion page.
		getVmaxAds();
		mTvTitle.setText(entity.filmtitle);
		mTvVidId.setText("Video ID : " + entity.filmId);
		VideoTitle = entity.filmtitle;
		// This must follow the VideoTitle assignment above, because the suggestion request sends
		// that field.
		getTalkiesInnerList(mCurrenttab, 0);
		try {
			// When the channel picture is blank, the image from the layout stays as it is. An
			// exception is caught below and only printed.
			if (!entity.mChannelPic.trim().equalsIgnoreCase("")) {
				Picasso.with(this).load(entity.mChannelPic.trim())
						.placeholder(R.drawable.default_profile).into(iv_channel_pic);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A blank channel id makes the tap do nothing. The owner opens MyChannelWithTabsActivity,
		// and anyone else opens OtherChannelActivity with the channel name and user id.
		rl_channel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (entity.mChannelId.trim().length() > 0) {
						UserEntity mUserEntity = new UserEntity(ShareVideoMyTubeActivity.this);

						if (mUserEntity.getUserID().equals(entity.mUserID)) {
							Intent myChannelIntent = new Intent(ShareVideoMyTubeActivity.this, MyChannelWithTabsActivity.class);
							startActivity(myChannelIntent);
						} else {
							Intent OtherChannelIntent = new Intent(ShareVideoMyTubeActivity.this, OtherChannelActivity.class);
							OtherChannelIntent.putExtra("ChannelName", entity.mChannelName);
							OtherChannelIntent.putExtra("UserID", entity.mUserID);
							startActivity(OtherChannelIntent);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Zero views are shown as "0" directly; other counts go through Utils.format.
		if (entity.views == 0) {
			mTvView.setText("0");
		} else {
			mTvView.setText(String.valueOf(Utils.format(entity.views)));
		}
		likeCount = entity.likes;
		disLikeCount = entity.dislikes;
		viewCount = entity.views;

		id_text_likes.setText(String.valueOf(Utils.format(likeCount)));
		id_text_dislikes.setText(String.valueOf(Utils.format(disLikeCount)));
		id_text_view_channeltitle.setText(entity.mChannelName);

		// The channel owner's taps are ignored. A subscribed viewer must confirm in a dialog
		// before the unsubscribe request is sent, while a viewer who is not subscribed subscribes
		// at once.
		ll_subscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				UserEntity mUserEntity = new UserEntity(ShareVideoMyTubeActivity.this);
				if (!mUserEntity.getUserID().equals(entity.mUserID)) {
					if (SubscriberStatus.equalsIgnoreCase("Yes")) {
						new AlertDialog.Builder(ShareVideoMyTubeActivity.this).setMessage(Html.fromHtml("<font>Are you sure you want to unsubscribe <b>" + entity.mChannelName + "</b> channel?"))
								.setPositiveButton("YES",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												callSubscribeChannelWS();
											}
										}).setNegativeButton("NO", null)
								.show();

					} else {

						callSubscribeChannelWS();

					}
				}
			}
		});

		// The starting like and dislike state comes from the entity. After a tap,
		// handleLikeButtonTap replaces it with the server's reply.
		if (entity.hasLiked) {
			id_img_like.setImageResource(R.drawable.ic_blue_like);
			likeStatus = true;
		} else {
			id_img_like.setImageResource(R.drawable.ic_like);
			likeStatus = false;
		}

		if (entity.hasdisLiked) {
			id_img_dislike.setImageResource(R.drawable.ic_blue_dislike);
			disLikeStatus = true;
		} else {
			id_img_dislike.setImageResource(R.drawable.ic_dislike);
			disLikeStatus = false;
		}

		// A tap does nothing while likeStatus is true, so an existing like cannot be undone from
		// this button.
		ll_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!likeStatus) {
					handleLikeButtonTap(entity, "like");
				}

			}
		});

		ll_dis_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!disLikeStatus) {
					// The dislike button sends the action "unlike" to the same endpoint as the
					// like button.
					handleLikeButtonTap(entity, "unlike");
				}
			}
		});

		ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String shareSub = entity.filmtitle;
					String shareBody = entity.mDiplink;
					Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					// FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21.
					sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					startActivity(Intent.createChooser(sharingIntent, "Share via!"));

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		ll_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				navigateToMainActivity();
			}
		});


		mImgDown.setVisibility(View.VISIBLE);

		// Each tap toggles detailFlag between the expanded state (WebView shown, up arrow) and the
		// collapsed state (WebView hidden, down arrow).
		detailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!detailFlag) {
					detailFlag = true;
					webView.setVisibility(View.VISIBLE);
					mImgDown.setVisibility(View.GONE);
					mImgUp.setVisibility(View.VISIBLE);
				} else {
					detailFlag = false;
					mImgDown.setVisibility(View.VISIBLE);
					webView.setVisibility(View.GONE);
					mImgUp.setVisibility(View.GONE);
				}
			}
		});

		// MyBrowser keeps links inside this WebView. The product page is loaded at once, even
		// while the panel is collapsed.
		webView.setWebViewClient(new MyBrowser());
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		String url = entity.mTalkiesLinkProduct;
		webView.loadUrl(url);
		// Posts one view each time this method runs.
		handleVideoViewCount(entity);

	}

	/**
	 * Replaces vmaxAdView with a banner ad view, places it as the only child of the ad container,
	 * and shows it. The listener ignores every event.
	 */
	private void getVmaxAds() {
		// Creating object for vmaxAdView
		vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_BANNER_ADSPOT_ID", VmaxAdView.UX_BANNER);

		FrameLayout adContainer = (FrameLayout) findViewById(R.id.adview);

		vmaxAdView.setAdListener(new VmaxAdListener() {
			@Override
			public void onAdError(VmaxAdError vmaxAdError) {

			}

			@Override
			public void onAdClose() {

			}

			@Override
			public void onAdReady(VmaxAdView vmaxAdView) {

			}

			@Override
			public void onAdMediaEnd(boolean b, long l) {

			}
		});
		// Clearing the container first keeps repeated calls from stacking banners.
		adContainer.removeAllViews();
		adContainer.addView(vmaxAdView);

		vmaxAdView.showAd();
		// Sets the banner refresh rate to 30, in the units the ad view uses.
		vmaxAdView.setRefreshRate(30);

	}

	/**
	 * Requests the page after the last one that loaded; after page 0, this asks for page 1,
	 * indices 15 to 30. lastPosition is only logged.
	 */
	public void scrollList(int lastPosition) {
		Log.v("MyTalkiesFragment", "talkiesListReachedTheEnd: " + lastPosition);

		if (mIsEndOfVideo) {
			Log.v("MyTalkiesFragment", "Reached end of videos");
		} else {
			int position = mCurrentPageCounter + 1;
			getTalkiesInnerList(mCurrenttab, position);
			MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "" + "Index: " + position);
		}

	}

	@Override
	public void listReachedTheEnd(int itemPosition) {
		this.itemPosition = itemPosition;
		Log.e("SWAPSCROLL", "itemPosition = " + this.itemPosition);
	}

	/**
	 * Only the "share" button type is handled; every other type is ignored. The share shape
	 * matches the one in setDataSecondLayout.
	 */
	@Override
	public void didSelectItem(TalkiesEntity object, int position, String buttonType) {
		try {
			if (buttonType.equalsIgnoreCase("share")) {
				String shareSub = object.filmtitle;
				String shareBody = object.mDiplink;
				Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");

				sharingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSub);
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via!"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Loading the URL here and returning true keeps navigation inside this WebView instead of
	 * opening another app.
	 */
	private class MyBrowser extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * Get Talkies List
	 */
	private void getTalkiesInnerList(final String currentTab, final int pageIndex) {

		MVBApplication.getInstance().trackEvent("Video Category", "View", currentTab);
		// This flag blocks the scroll listener from firing duplicate page requests while one is in
		// flight. The error listener resets it, so a failed page can be requested again.
		callWebService = true;

		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", new UserEntity(this).getUserID());
		// VideoTitle is "All" until setDataSecondLayout stores the film title. Lists are
		// requested only after that, so the film title is sent.
		params.put("suggestion", VideoTitle);
		// start_index and end_index are derived from the page: page 0 sends 0 and 15, and page 1
		// sends 15 and 30.
		params.put("start_index", "" + (pageIndex * mPageSize));
		params.put("end_index", "" + (pageIndex * mPageSize + mPageSize));

		// The common headers are merged into the body, and any key they share with the parameters
		// above overrides it.
		params.putAll(WebInterface.getCommonHeaders());

		String mURL = "https://services.example/mvb/mvbServicesApi/api.php?request=filmsuggestion";
		final JsonObjectRequest myChannelRequest = new JsonObjectRequest(mURL, new JSONObject(params), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Validate Response
					boolean success = Utility.booleanFromString(response.get("success").toString());


					if (success) {
						JSONArray mArray = (JSONArray) response.get("response");

						ArrayList<TalkiesEntity> entities = new ArrayList<>();

						for (int i = 0; i < mArray.length(); i++) {
							JSONObject jsonObject = mArray.getJSONObject(i);
							TalkiesEntity entity = new TalkiesEntity(jsonObject);
							entities.add(entity);
						}

						// The counter changes only after a successful reply, so after a failure
						// the next scroll asks for the same page again.
						ShareVideoMyTubeActivity.this.mCurrentPageCounter = pageIndex;

						// Page 0 clears the list and re-attaches the adapter, so the reload in
						// onResume replaces the list instead of appending to it.
						if (mCurrentPageCounter == 0) {
							talkiesEntityArrayList.clear();

							mRecyclerTalkies.setAdapter(mShareVideoMyTubeAdapter);

						}

						// A short page ends paging and leaves callWebService true, which stops the
						// scroll listener for good. For example, 15 items allow another page,
						// while 7 items end the list.
						if (entities.size() < mPageSize) {
							mIsEndOfVideo = true;
							callWebService = true;
						} else {
							callWebService = false;
						}

						talkiesEntityArrayList.addAll(entities);
						mShareVideoMyTubeAdapter.notifyDataSetChanged();

						try {
							String lastAmount = response.get("MVB_accBal").toString();
							if (lastAmount != null) {
								lastAmount.equalsIgnoreCase("null");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						if (!isFirstTime) {
							isFirstTime = true;
							// Scrolls the outer view back to the top 1000 ms after the first page,
							// once for the life of the activity.
							sv_my_tube_channel.postDelayed(new Runnable() {
								@Override
								public void run() {
									sv_my_tube_channel.smoothScrollTo(0, 0);
								}
							}, 1000);
						}

					} else {

						if(mIsTalkies){
							mSelectedTalkiesCategory = mPrevSelectedTalkiesCategory;
							mTalkiesCategoryList.indexOf(mPrevSelectedTalkiesCategory);
						}

						// On this branch callWebService stays true, so scrolling requests no more
						// pages until a later list request succeeds.
						String errorDescription = response.get("msg").toString();
						SKAlertDialog.showAlert(ShareVideoMyTubeActivity.this, errorDescription, "OK");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
				callWebService = false;
			}
		});

		myChannelRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
		// Add a request to your RequestQueue.
		queue.add(myChannelRequest);
	}

	public interface VideoPlayerListener {
		void videoPlayerDidCloseListener();

		void videoPlayerDidCompleteListener();
	}

	/**
	 * Loads the clip into adVideoPlayer. When it completes, the buffering layout shows again and
	 * the ad player hides. Errors are only logged, and returning false leaves VideoView's own
	 * error handling in place.
	 */
	public void prepareAdVideo(String videoSource) {
		Log.e("SwapLog", "prepareAdVideo");
		adVideoPlayer.setVideoURI(Uri.parse(videoSource));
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

	private CrossTwoVideoPlayer mPlayer;

	/**
	 * Finds the player view and gives it the encoded content address and a skip time of 10.
	 */
	public void prepareContentVideo(final String videoSource, final String filmimg) {

		mPlayer = (CrossTwoVideoPlayer) findViewById(R.id.cross_player);
		mPlayer.setMediaUrl(videoSource);
		mPlayer.setSkipTime(10L);

	}


	public void seekTo(int progress) {

	}


	private float mHeight;
	private float mWidth;

	/**
	 * Shows the second layout only when the display is taller than it is wide by more than 20
	 * pixels. 1080x1920 passes (1900 > 1080), 1920x1080 hides it, and 1000x1010 also hides it (990
	 * is not greater than 1000).
	 */
	private void updateSurfaceHolder() {
		getResources().getDisplayMetrics();


		linsecondLayout.setVisibility(View.VISIBLE);
		int w = getWindowManager().getDefaultDisplay().getWidth();
		int h = getWindowManager().getDefaultDisplay().getHeight();


		// Hide the second layout when the screen is not in portrait shape
		if (!(h - 20 > w)) {
			linsecondLayout.setVisibility(View.GONE);

			new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		}

	}

	/**
	 * Records the video's dimensions, hides the buffering layout, and reapplies the second-layout
	 * rule for the current display.
	 */
	public void onPrepared(MediaPlayer mp) {
		mHeight = mp.getVideoHeight();
		mWidth = mp.getVideoWidth();

		mBufferingVideoLayout.setVisibility(View.GONE);
		updateSurfaceHolder();
	}

	/**
	 * Releases both ad views and stops the request queue's dispatchers before the activity is torn
	 * down.
	 */
	@Override
	protected void onDestroy() {
		if (vmaxAdView != null) {
			vmaxAdView.onDestroy();
			stopVideoPlay();
		}

		if (vmaxAd != null) {
			vmaxAd.onDestroy();

		}


		stopVideoPlay();

		if (queue != null) {
			queue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Back always goes to HomeActivity and finishes this screen, instead of returning to whatever
	 * screen opened it.
	 */
	@Override
	public void onBackPressed() {
		navigateToMainActivity();

	}

	/**
	 * Clears the deep-link flag, stores a time of 0 in UserEntity, starts HomeActivity, and
	 * finishes this activity.
	 */
	private void navigateToMainActivity() {
		SKConstants.fromDeepLink = false;
		UserEntity newEntity = new UserEntity(this);
		long calculatedTimeInMilliseconds = 0;
		newEntity.setTimeInMilliseconds(calculatedTimeInMilliseconds);

		Intent mainIntent = new Intent(getApplicationContext(), HomeActivity.class);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * Pauses the in-stream playback of both ad views, which hold different views once SetData has
	 * run.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (vmaxAdView != null) {
			vmaxAdView.pauseInstreamAd();
		}

		if (vmaxAd != null) {
			vmaxAd.pauseInstreamAd();
		}

		stopVideoPlay();


	}

	private void stopVideoPlay() {
	}

	@Override
	protected void onResume() {
		// Every resume after the deep-link video has arrived reloads the list from page 0.
		// Returning from the share, channel or plan screens therefore rebuilds it.
		if (talkiesEntity != null) {
			mCurrentPageCounter = 0;
			mIsEndOfVideo = false;
			getTalkiesInnerList(mCurrenttab, mCurrentPageCounter);
		}

		super.onResume();
		// vmaxAdView stays null until SetData runs, and the catch covers that case on the first
		// resume.
		try {
			if (vmaxAd != null) {
				vmaxAd.resumeInstreamAd();
			}
			vmaxAdView.resumeInstreamAd();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false leaves touches that reach the activity unconsumed.
		return false;
	}

	/**
	 * This runs when the activity handles the change itself instead of being recreated. It resizes
	 * the video area for the new orientation, then reapplies the second-layout rule.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);


		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setHeightOfVideo(1);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			setHeightOfVideo(0);
		}

		updateSurfaceHolder();

	}

	/**
	 * The buffering layout starts visible, and the video area starts at portrait size whatever the
	 * current orientation.
	 */
	private void setControlReferences() {

		iv_image_play_pause = (ImageView) findViewById(R.id.iv_image_play_pause);
		mBufferingVideoLayout = (FrameLayout) findViewById(R.id.id_layout_buffering);

		mBufferingVideoLayout.setVisibility(View.VISIBLE);

		progressLayout = (LinearLayout) findViewById(R.id.progressLayout);

		id_baseLayout = (RelativeLayout) findViewById(R.id.id_baseLayout);

		setHeightOfVideo(0);

	}

	private void setSecondLayoutRefrances() {

		id_text_view_channeltitle = (TextView) findViewById(R.id.id_text_view_channeltitle);

		mTvTitle = (TextView) findViewById(R.id.id_text_view_title);
		mTvVidId = (TextView) findViewById(R.id.idVideoID);
		mTvView = (TextView) findViewById(R.id.id_text_view);

		mRecyclerTalkies = (RecyclerView) findViewById(R.id.mRecyclerTalkies);
		webView = (WebView) findViewById(R.id.webView);
		mImgDown = (ImageView) findViewById(R.id.img_downArrow);
		mImgUp = (ImageView) findViewById(R.id.img_up_arrow);
		detailView = (RelativeLayout) findViewById(R.id.detailView);
		linsecondLayout = (LinearLayout) findViewById(R.id.lin_secondLayout);

		id_text_likes = (TextView) findViewById(R.id.id_text_likes);
		id_text_dislikes = (TextView) findViewById(R.id.id_text_dislikes);
		ll_like = (LinearLayout) findViewById(R.id.ll_like);
		ll_dis_like = (LinearLayout) findViewById(R.id.ll_dis_like);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_home = (LinearLayout) findViewById(R.id.ll_home);
		id_img_share = (ImageView) findViewById(R.id.id_img_share);
		id_img_home = (ImageView) findViewById(R.id.id_img_home);
		id_img_like = (ImageView) findViewById(R.id.id_img_like);
		id_img_dislike = (ImageView) findViewById(R.id.id_img_dislike);

		iv_channel_pic = (ImageView) findViewById(R.id.iv_channel_pic);
		id_text_view_subscriber_count = (TextView) findViewById(R.id.id_text_view_subscriber_count);

		ll_subscribe = (LinearLayout) findViewById(R.id.ll_subscribe);
		rl_channel = (RelativeLayout) findViewById(R.id.rl_channel);
		id_sub_img = (ImageView) findViewById(R.id.id_sub_img);
		id_text_subscribe = (TextView) findViewById(R.id.id_text_subscribe);

		sv_my_tube_channel = (ScrollView) findViewById(R.id.sv_my_tube_channel);

		// The bottom test compares the content's bottom with the visible bottom. With a child
		// bottom of 3000, a height of 1800 and scrollY 1200, 3000 <= 3000, so the next page loads
		// if no request is pending and itemPosition is nonzero.
		sv_my_tube_channel.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@Override
			public void onScrollChanged() {

				if (sv_my_tube_channel != null) {
					if ((sv_my_tube_channel.getChildAt(0).getBottom() <= (sv_my_tube_channel.getHeight() + sv_my_tube_channel.getScrollY())) && !callWebService) {
						if (itemPosition != 0) {
							ShareVideoMyTubeActivity.this.scrollList(itemPosition);
						}
					}
				}
			}
		});

		// SubscriberStatus still holds its default "No" here, so the control reads SUBSCRIBE until
		// the video-info reply arrives.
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

	/**
	 * Mode 1 gives the base and buffering layouts the full display size; any other value gives
	 * them the full width and a third of the height. A 1080x1920 portrait display gets 1080x640.
	 */
	private void setHeightOfVideo(int Orientaion) {
//		1= Landscap 0= Potrate
		if (Orientaion == 1) {
			try {
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int height = getWindowManager().getDefaultDisplay().getHeight();
				DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
				int width1 = (int) (width / displaymetrics.density);

				id_baseLayout.setLayoutParams(new RelativeLayout.LayoutParams((width), (height)));
				mBufferingVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams((width), (height)));

			} catch (Exception e) {
				Log.e("GalleryAdap", "Exception = " + e);
			}
		} else {
			try {
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int height = getWindowManager().getDefaultDisplay().getHeight();
				DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
				int width1 = (int) (width / displaymetrics.density);

				id_baseLayout.setLayoutParams(new RelativeLayout.LayoutParams((width), (height) / 3));
				mBufferingVideoLayout.setLayoutParams(new RelativeLayout.LayoutParams((width), (height) / 3));

			} catch (Exception e) {
				Log.e("GalleryAdap", "Exception = " + e);
			}
		}
	}

	private boolean likeStatus = false, disLikeStatus = false;

	/**
	 * Posts the user, channel, video and action. On success it sets UserEntity's anyUpdate flag
	 * and takes both counts and both button states from the first element of the reply. If the
	 * reply has likes "12" and hasLiked "1", the screen shows 12 and the blue like icon, and
	 * further like taps are ignored.
	 */
	private void handleLikeButtonTap(final TalkiesEntity entity, final String action) {
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("user_id", new UserEntity(this).getUserID());
			params.put("channel_id", entity.mChannelId);
			params.put("vdo_id", entity.filmId);
			params.put("action", action);

			Log.e("SWAPLIKE", "action = " + action + " user_id = " + new UserEntity(this).getUserID() + " vdo_id = " + entity.filmId);

			String mURL = "https://services.example/mvb/mvbServicesApi/api.php?request=filmlikes";
			JsonObjectRequest myChannelRequest = new JsonObjectRequest(mURL, new JSONObject(params), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Validate Response
						boolean success = Utility.booleanFromString(response.get("success").toString());


						if (success) {
							UserEntity.getInstance().anyUpdate = true;

							JSONArray mArray = (JSONArray) response.get("response");

							JSONObject dataDict = mArray.getJSONObject(0);

							likeCount = Integer.parseInt(dataDict.get("likes").toString());
							id_text_likes.setText(String.valueOf(Utils.format(likeCount)));

							disLikeCount = Integer.parseInt(dataDict.get("dislikes").toString());
							id_text_dislikes.setText(String.valueOf(Utils.format(disLikeCount)));

							// Based on the Like selection change the button's image state
							if (dataDict.has("hasLiked") && dataDict.get("hasLiked").toString().equalsIgnoreCase("1")) {
								likeStatus = true;

								id_img_like.setImageResource(R.drawable.ic_blue_like);
							} else {
								likeStatus = false;
								id_img_like.setImageResource(R.drawable.ic_like);
							}

							// Based on the UnLike selection change the button's image state
							if (dataDict.has("hasdisLiked") && dataDict.get("hasdisLiked").toString().equalsIgnoreCase("1")) {
								disLikeStatus = true;
								id_img_dislike.setImageResource(R.drawable.ic_blue_dislike);
							} else {
								disLikeStatus = false;
								id_img_dislike.setImageResource(R.drawable.ic_dislike);
							}

						} else {
							String errorDescription = response.get("msg").toString();
							// Failure alerts use the application context rather than this
							// activity.
							SKAlertDialog.showAlert(MVBApplication.getAppContext(), errorDescription, "OK");
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					SKAlertDialog.showAlert(MVBApplication.getAppContext(), "Sorry! your like could not be submitted. Please try again.", "OK");
				}
			});

			myChannelRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
			// Add a request to your RequestQueue.
			queue.add(myChannelRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Posts one view for the video. On success it adds one to the local count instead of reading a
	 * count from the reply, so 41 views become 42; errors are ignored.
	 */
	private void handleVideoViewCount(final TalkiesEntity entity) {
		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("user_id", new UserEntity(ShareVideoMyTubeActivity.this).getUserID());
			params.put("vdo_id", entity.filmId);
			params.put("channel_id", entity.mChannelId);

			Log.e("SWAPLIKE", "action = setFilmViews, user_id = " + new UserEntity(ShareVideoMyTubeActivity.this).getUserID() + " vdo_id = " + entity.filmId);

			String mURL = "https://services.example/mvb/mvbServicesApi/api.php?request=setFilmViews";
			JsonObjectRequest myChannelRequest = new JsonObjectRequest(mURL, new JSONObject(params), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Validate Response
						boolean success = Utility.booleanFromString(response.get("success").toString());

						if (success) {
							UserEntity.getInstance().anyUpdate = true;

							viewCount = viewCount + 1;
							mTvView.setText(String.valueOf(Utils.format(viewCount)));
						}

					} catch (JSONException e) {
						// ignored
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});

			myChannelRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
			// Add a request to your RequestQueue.
			queue.add(myChannelRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fetches the subscriber total and this user's subscription state, then updates the subscribe
	 * control to match. Failures are silent, leaving the default SUBSCRIBE look.
	 */
	private void callGetVideoInfo(TalkiesEntity entity) {
		try {

			HashMap<String, String> params = new HashMap<>();
			params.put("user_id", new UserEntity(ShareVideoMyTubeActivity.this).getUserID());
			params.put("vdo_id", entity.filmId);
			params.put("channel_id", entity.mChannelId);


			String mURL = "https://services.example/mvb/mvbServicesApi/api.php?request=getVideoInfo";

			Log.e("SWAPLOG", "URL = " + mURL);
			Log.e("SWAPLOG", "params = " + new JSONObject(params));

			JsonObjectRequest myChannelRequest = new JsonObjectRequest(mURL, new JSONObject(params), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Validate Response
						boolean success = Utility.booleanFromString(response.get("success").toString());

						if (success) {
							JSONArray mArray = (JSONArray) response.get("response");
							JSONObject dataDict = mArray.getJSONObject(0);

							// A non-numeric Tsubscriber value throws NumberFormatException, which
							// this catch block does not handle.
							subscriberCount = Integer.parseInt(dataDict.get("Tsubscriber").toString());
							id_text_view_subscriber_count.setText(Utils.format(subscriberCount) + " Subscribers");


							SubscriberStatus = dataDict.get("subscribe").toString();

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
						// ignored
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});

			myChannelRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
			// Add a request to your RequestQueue.
			queue.add(myChannelRequest);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	/**
	 * Picks the endpoint from SubscriberStatus before sending, then flips the status and moves the
	 * count by one on success. Status "Yes" with 10 subscribers sends an unsubscribe and, on
	 * success, shows SUBSCRIBE and 9.
	 */
	private void callSubscribeChannelWS() {

		String mURL;

		if (SubscriberStatus.equalsIgnoreCase("Yes")) {
			mURL = "https://services.example/mvb/mvbServicesApi/api.php?request=unsubscribeChannel";
		} else {
			mURL = "https://services.example/mvb/mvbServicesApi/api.php?request=subscribeChannel";
		}

		try {
			HashMap<String, String> params = new HashMap<>();
			params.put("user_id", new UserEntity(ShareVideoMyTubeActivity.this).getUserID());
			// ChannelID is set in SetData from the shared entity; the request sends only the user
			// and channel.
			params.put("channel_id", ChannelID);
			Log.e("SWAPLOG", "URL = " + mURL);
			Log.e("SWAPLOG", "params = " + new JSONObject(params));

			JsonObjectRequest myChannelRequest = new JsonObjectRequest(mURL, new JSONObject(params), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						// Validate Response
						boolean success = Utility.booleanFromString(response.get("success").toString());

						if (success) {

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
						// ignored
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});

			myChannelRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
			// Add a request to your RequestQueue.
			queue.add(myChannelRequest);

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

}
