/*
 * Shows one deal passed in through the launching intent: its fields, a live countdown to its end,
 * and a box for entering a bid amount. The deal parcel is read in onCreate and kept in boliEntity,
 * which almost every method then reads. A bid first goes through isValidEntry, which checks it
 * against the royal coin and account balances and the deal's limits; only then does placeBid post
 * it with the shared Volley queue. On success the reply is merged into boliEntity, and the
 * activity finishes with that entity as its result. The onStart and onResume callbacks also fetch
 * gallery images and refresh the user's balances through the same queue, and onDestroy cancels the
 * timer and stops the queue.
 */
package com.melnelia.mvb;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.DreamBoxEntity;
import com.melnelia.mvb.Entities.GalleryEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.buy_membership.ontopupplan.OnToUpPlanActivity;
import com.melnelia.mvb.royal_coins.RoyalCoinsActivity;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKShareDialog;
import com.melnelia.utils.SKStringFunctions;
import com.melnelia.utils.SKVolley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DreamBoxDealActivity extends AppCompatActivity {
    /**
     * The deal on screen. It is read from the "PARCEL_DREAMBOX_ENTITY" extra and changed in place
     * by updateEntity after a successful bid. It is then returned to the caller under
     * "PARCEL_BOLI_ENTITY", a different key from the one it arrived under.
     */
    private DreamBoxEntity boliEntity;
    /**
     * Read from "PARCEL_DREAMBOX_ENTITY_POSITION" and handed back unchanged as
     * "PARCEL_BOLI_ENTITY_POSITION" in the result bundle. It defaults to 0 when the extra is
     * absent.
     */
    int boliEntityPosition;
    TextView     mBoliTitle, mBoliID, mBoliMRP, mBoliMinimum, mBoliCharge;
    TextView     mBoliTimeRemainingText, mBoliTimeRemaining, mBoliExpired;
    EditText     mBoliAmountEditText;
    Button       mBtnBoliLagao;
    TextView     mHighestBidTextView, mBoliWinnerName;
    private TextView     mTvAccountBalance;
    /**
     * Class.toString() yields "class " followed by the fully qualified name, and that whole string
     * becomes the log tag.
     */
    private String TAG = getClass().toString();
    /**
     * Created only for a deal that has not expired. onDestroy cancels it and clears it, so ticks
     * stop writing into views after the activity is gone.
     */
    CountDownTimer countDownTimer;
    private InterstitialAd interstitialAd;
    NativeExpressAdView mAdView;
    private TextView mBoliEndDate, mBoliStartDate;
    private WebView mWebView;
    private RelativeLayout dreamBodDescription;
    private FrameLayout arrowFrameLay;
    private ImageView img_downArrow;
    private ImageView img_up_arrow;
    /**
     * True while the description panel is open. DescriptionVisible flips it, so the first tap
     * opens the panel.
     */
    private boolean arrowFlag = false;
    private TextView demoText;
    private UserEntity user;
    /**
     * Raw list of GalleryEntity objects filled by fetchGalleryImageUrls. Its size decides in
     * onStart whether to fetch again, so an empty or failed fetch is retried on the next onStart.
     * The same list object is handed to ImagePagerAdapter.
     */
    ArrayList                 galleryEntities   = new ArrayList();
    private             ViewPager              viewPager;
    public              ArrayList              < GalleryEntity > images              = new ArrayList < GalleryEntity >();
    private             ImagePagerAdapter      myViewPagerAdapter;
    private             ViewPagerIndicator     view_pager_indicator;
    private             CardView DetailCardView;

    /**
     * Participant views are filled only for an expired deal and show at most the first three
     * entries of listParticipant.
     */
    private CardView participant_card, bidBtnCard;
    private RelativeLayout participantItemOne, participantItemTwo, participantItemThree;
    private TextView participantItemOneTitle, participantItemOneAmount, participantItemOneDate;
    private TextView participantItemTwoTitle, participantItemTwoAmount, participantItemTwoDate;
    private TextView participantItemThreeTitle, participantItemThreeAmount, participantItemThreeDate;
    /**
     * idLinept1 to idLinept3 are the lines that go with participant rows one to three, and they
     * are shown and hidden together with those rows. saperatorview is shown in setControlValues
     * and hidden again by updateScreenToDealExpired.
     */
    private View idLinept1, idLinept2, idLinept3, saperatorview;
    private TextView seeAll;

    @Override
    protected  void onCreate(Bundle savedInstanceState)
    {
        // The order below matters: view lookups and the extras must be in place before
        // setControlValues and startTimerIfRequired, since both read boliEntity and write into the
        // looked-up views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dream_box_deal);
        // The queue is made here, so it already exists when onStart and onResume post their
        // requests afterwards.
        queue = Volley.newRequestQueue(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the line
        // above. The up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvAccountBalance=(TextView)findViewById(R.id.title_account_balance);
        btnBuyNow = (Button) findViewById(R.id.btn_buy_now);

        LinearLayout coinInfo = (LinearLayout)findViewById(R.id.coinInfo);
        // INVISIBLE hides the coin info but keeps its space in the layout, unlike GONE.
        coinInfo.setVisibility(View.INVISIBLE);

        TextView text=(TextView)findViewById(R.id.text);
        text.setText("BID AND WIN");


        viewPager = (ViewPager) findViewById(R.id.view_pager);
        view_pager_indicator = (ViewPagerIndicator)findViewById(R.id.view_pager_indicator);
        // Runs before the extras are read because it only uses the UserEntity singleton, not the
        // deal.
        populateUserDataView();
        addGalleryFragment();
        Bundle extras = getIntent().getExtras();

        // Without extras boliEntity stays null, and setControlValues and startTimerIfRequired
        // dereference it. The launching intent therefore has to carry the deal parcel.
        if (extras != null) {
            boliEntity = extras.getParcelable("PARCEL_DREAMBOX_ENTITY");
            boliEntityPosition = extras.getInt("PARCEL_DREAMBOX_ENTITY_POSITION");
        }
        // Must run before the next two calls. updateScreenToDealExpired, which
        // startTimerIfRequired can reach, hides views such as bidBtnCard that are only found here.
        setControlReferences();
        setControlValues();
        startTimerIfRequired();
        // An interstitial ad view. cacheAd at the end of this block starts loading it, and the
        // listener shows it as soon as it is ready.
        vmaxAdView =new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_INTERSTITIAL);
        vmaxAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView view) {
                // The state is checked again before showAd, so a callback that arrives without a
                // ready ad shows nothing.
                if (view.getAdState() == VmaxAdView.AdState.STATE_AD_READY){
                    view.showAd();
                }
            }
            // Ad errors, media end and close are all ignored, so the deal screen works the same
            // whether or not an ad appears.
            @Override
            public void onAdError(VmaxAdError errorCode) {
            }

            @Override
            public void onAdMediaEnd(boolean completed, long timespent) {
            }

            @Override
            public void onAdClose() {

            }
        });
        vmaxAdView.cacheAd();
        ImageButton btnshare = (ImageButton) findViewById(R.id.id_btn_share);
        // Records a share event before opening the share chooser from SKShareDialog.
        btnshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MVBApplication.getInstance().trackEvent("Share", "Share", "Tapped On Share From Boli");
                SKShareDialog skShareDialog = new SKShareDialog();
                skShareDialog.showShareIntent(DreamBoxDealActivity.this);
            }
        });

        // isValidEntry shows its own dialog on each failure, so this handler only needs to call
        // placeBid when every check passes.
        mBtnBoliLagao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isValidEntry()) {
                    placeBid();
                }
            }
        });

        // Tapping the detail card toggles the description panel and its arrow icons.
        DetailCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DescriptionVisible();
            }
        });
    }
    /**
     * Toggles between two states: closed (down arrow shown, description GONE) and open (up arrow
     * shown, description VISIBLE). The two arrows are always set opposite to each other.
     */
    private void DescriptionVisible(){
        if (arrowFlag){
            arrowFlag = false;
            img_downArrow.setVisibility(View.VISIBLE);
            img_up_arrow.setVisibility(View.GONE);
            dreamBodDescription.setVisibility(View.GONE);
        }else {
            arrowFlag = true;
            img_downArrow.setVisibility(View.GONE);
            img_up_arrow.setVisibility(View.VISIBLE);
            dreamBodDescription.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Writes the singleton's account_balance into the toolbar balance view, parsed with
     * Float.parseFloat and formatted by SKCurrencyFormatter. A non-numeric balance string makes
     * parseFloat throw NumberFormatException.
     */
    private void populateUserDataView()
    {

        user = UserEntity.getInstance();
        if(UserEntity.getInstance() != null && UserEntity.getInstance().isActivated())
        {
        mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
        else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }

private void showInterstitial() {
    // Show the ad if it's ready.
    if (interstitialAd.isLoaded()) {
        interstitialAd.show();
    }
}
/**
 * An expired deal goes straight to the expired layout with no timer. Otherwise validDate1 is
 * compared with System.currentTimeMillis, so it is treated as epoch milliseconds, the unit
 * updateEntity stores. The timer ticks once a second until the end and then switches the screen to
 * expired. For example, with 90,061,000 ms left the first tick shows "1 days 1 hours 1 minutes 1
 * seconds". A non-positive difference makes CountDownTimer finish at once, so onFinish shows the
 * expired layout almost immediately.
 */
private void startTimerIfRequired(){
        if (boliEntity.isExpired) {
            updateScreenToDealExpired();
        } else {
            long validDateMillis = boliEntity.validDate1;
            long diffMillis = validDateMillis - System.currentTimeMillis();

            countDownTimer = new CountDownTimer(diffMillis, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: "+millisUntilFinished);
                    String humanRemainingTime = getHumanTimeFormatFromMilliSeconds(millisUntilFinished);
                    mBoliTimeRemaining.setText(humanRemainingTime);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish");
                    updateScreenToDealExpired();
                }
            };
            countDownTimer.start();
        }
    }
    /**
     * Splits a duration into days, hours, minutes and seconds with integer division and modulo,
     * and drops the leading units that are zero. For example, 3,725,000 ms gives 3725 s, so
     * seconds is 5, minutes is 62 % 60 = 2, hours is 1 and days is 0, which yields "1 hours 2
     * minutes 5 seconds". Anything under 1000 ms returns "Less than a second".
     */
    public String getHumanTimeFormatFromMilliSeconds(long milliSeconds){
        String humanDateFormat  = "Less than a second";
        if(milliSeconds>=1000){
            int seconds = (int) (milliSeconds / 1000) % 60;
            int minutes = (int) ((milliSeconds / (1000 * 60)) % 60);
            int hours = (int) ((milliSeconds / (1000 * 60 * 60)) % 24);
            // 1000 * 60 * 60 * 24 is 86,400,000, which still fits in an int, so the divisor does
            // not overflow before the long division.
            int days = (int) ((milliSeconds / (1000 * 60 * 60 * 24)));
            // The branches are tested in order. The second one matches whenever days and hours
            // are 0 and minutes is not. The third one is reached only when under a minute
            // is left.
            if (days == 0 && hours != 0) {
                humanDateFormat = String.format("%d hours %d minutes %d seconds", hours, minutes, seconds);
            } else if (days == 0 && hours == 0 && minutes != 0) {
                humanDateFormat = String.format("%d minutes %d seconds", minutes, seconds);
            } else if (days == 0 && hours == 0 && minutes == 0) {
                humanDateFormat = String.format("%d seconds", seconds);
            } else {
                // Used whenever days is non-zero, even if the smaller units are zero. For example,
                // exactly 86,400,000 ms prints "1 days 0 hours 0 minutes 0 seconds".
                humanDateFormat = String.format("%d days %d hours %d minutes" + " %d seconds", days, hours, minutes, seconds);
            }
        }
        return  humanDateFormat;
    }
    /**
     * Turns the screen into its ended state: the countdown, amount box, bid button, its card and
     * the separator are hidden, and the expired label is shown. It is called both for a deal that
     * was already expired on open and from the timer's onFinish.
     */
    private void updateScreenToDealExpired() {
        mBoliExpired.setVisibility(View.VISIBLE);
        mBoliTimeRemainingText.setVisibility(View.INVISIBLE);
        mBoliTimeRemaining.setVisibility(View.INVISIBLE);
        mBoliAmountEditText.setVisibility(View.GONE);
        mBtnBoliLagao.setVisibility(View.GONE);
        mHighestBidTextView.setVisibility(View.GONE);
        bidBtnCard.setVisibility(View.GONE);
        saperatorview.setVisibility(View.GONE);
        mBoliWinnerName.setVisibility(View.VISIBLE);
        // The winner line stays visible only when winnerName is non-empty; otherwise the view is
        // GONE again.
        if (boliEntity.winnerName != null && boliEntity.winnerName.length() > 0) {
            mBoliWinnerName.setText("~* Winner is " + boliEntity.winnerName + " *~");
            mBoliWinnerName.setVisibility(View.VISIBLE);
        } else {
            mBoliWinnerName.setVisibility(View.GONE);
        }
    }

private void setControlValues() {
    // Opens boliEntity.buyLink with ACTION_VIEW, so any app that handles that URI, such as a
    // browser, receives it.
    btnBuyNow.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Uri uri = Uri.parse(boliEntity.buyLink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    });
    mBoliTitle.setText(boliEntity.productTitle);

    // dealIdText is preferred when it is non-empty; otherwise the plain dealId is shown.
    if (boliEntity.dealIdText != null && boliEntity.dealIdText.length() > 0) {
        mBoliID.setText("(Deal ID: " + boliEntity.dealIdText + ")");
    } else {
        mBoliID.setText("(Deal ID: " + boliEntity.dealId + ")");
    }

    mBoliMRP.setText(SKCurrencyFormatter.format(boliEntity.mrp) + "/-");
    mBoliMinimum.setText(SKCurrencyFormatter.format(boliEntity.minBoli) + "/-");
    mBoliCharge.setText(SKCurrencyFormatter.format(boliEntity.boliCharge) + "/-");


    saperatorview.setVisibility(View.VISIBLE);
    mHighestBidTextView.setVisibility(View.VISIBLE);

    // A winnerName of at least two characters takes precedence here. Otherwise boliUser decides
    // the text, and it must be non-null because length() is called on it.
    if (boliEntity.winnerName != null && boliEntity.winnerName.length() > 1) {
        mHighestBidTextView.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_green));
        mHighestBidTextView.setText("Winner - " + boliEntity.winnerName);
    } else if (boliEntity.boliUser.length() > 0) {
        // Only an expired deal reveals the amount, maxBoli; a running deal names just the current
        // top bidder.
        if (boliEntity.isExpired) {
            mHighestBidTextView.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.id_color_casino));
            mHighestBidTextView.setText("Highest Bid of " + boliEntity.maxBoli + "/- By " + boliEntity.boliUser);
        } else {
            mHighestBidTextView.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.id_color_casino));
            mHighestBidTextView.setText("Highest Bid By " + boliEntity.boliUser);
        }
    } else {
        mHighestBidTextView.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.id_color_casino));
        mHighestBidTextView.setText("No bid placed yet.");
    }
    mBoliStartDate.setText("Start Date: " + boliEntity.startDate + " ");
    mBoliEndDate.setText("End date: " + boliEntity.validDate + " ");


    // MyBrowser keeps link navigation inside this WebView and swaps in demoText if the main page
    // fails. JavaScript is turned on for the page loaded from detailLink.
    mWebView.setWebViewClient(new MyBrowser());
    mWebView.getSettings().setLoadsImagesAutomatically(true);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

    mWebView.loadUrl(boliEntity.detailLink);

    // Participant rows are filled only for an expired deal. A running deal keeps the card hidden,
    // as set in setControlReferences.
    if(boliEntity.isExpired) {
        // The branches show rows in the order of listParticipant. For example, with five entries
        // only entries 0, 1 and 2 appear. Each bidAmt is parsed with Float.parseFloat before
        // formatting.
        if (boliEntity.listParticipant.size() > 0) {
            if (boliEntity.listParticipant.size() == 1) {
                participant_card.setVisibility(View.VISIBLE);
                participantItemOne.setVisibility(View.VISIBLE);
                participantItemTwo.setVisibility(View.GONE);
                participantItemThree.setVisibility(View.GONE);

                idLinept1.setVisibility(View.VISIBLE);
                idLinept2.setVisibility(View.GONE);
                idLinept3.setVisibility(View.GONE);
                participantItemOneTitle.setText("" + boliEntity.listParticipant.get(0).bidUser);
                participantItemOneAmount.setText("Bid Amount : " + (SKCurrencyFormatter.format(Float.parseFloat(boliEntity.listParticipant.get(0).bidAmt))) + "/-");
                participantItemOneDate.setText("Bid Date : " + boliEntity.listParticipant.get(0).bidDate);

            } else if (boliEntity.listParticipant.size() == 2) {
                participant_card.setVisibility(View.VISIBLE);
                participantItemOne.setVisibility(View.VISIBLE);
                participantItemTwo.setVisibility(View.VISIBLE);
                participantItemThree.setVisibility(View.GONE);

                idLinept1.setVisibility(View.VISIBLE);
                idLinept2.setVisibility(View.VISIBLE);
                idLinept3.setVisibility(View.GONE);
                participantItemOneTitle.setText("" + boliEntity.listParticipant.get(0).bidUser);
                participantItemOneAmount.setText("Bid Amount : " + (SKCurrencyFormatter.format(Float.parseFloat(boliEntity.listParticipant.get(0).bidAmt))) + "/-");
                participantItemOneDate.setText("Bid Date : " + boliEntity.listParticipant.get(0).bidDate);

                participantItemTwoTitle.setText("" + boliEntity.listParticipant.get(1).bidUser);
                participantItemTwoAmount.setText("Bid Amount : " + (SKCurrencyFormatter.format(Float.parseFloat(boliEntity.listParticipant.get(1).bidAmt))) + "/-");
                participantItemTwoDate.setText("Bid Date : " + boliEntity.listParticipant.get(1).bidDate);

            } else if (boliEntity.listParticipant.size() >= 3) {
                participant_card.setVisibility(View.VISIBLE);
                participantItemOne.setVisibility(View.VISIBLE);
                participantItemTwo.setVisibility(View.VISIBLE);
                participantItemThree.setVisibility(View.VISIBLE);

                idLinept1.setVisibility(View.VISIBLE);
                idLinept2.setVisibility(View.VISIBLE);
                idLinept3.setVisibility(View.VISIBLE);

                participantItemOneTitle.setText("" + boliEntity.listParticipant.get(0).bidUser);
                participantItemOneAmount.setText("Bid Amount : " + (SKCurrencyFormatter.format(Float.parseFloat(boliEntity.listParticipant.get(0).bidAmt))) + "/-");
                participantItemOneDate.setText("Bid Date : " + boliEntity.listParticipant.get(0).bidDate);

                participantItemTwoTitle.setText("" + boliEntity.listParticipant.get(1).bidUser);
                participantItemTwoAmount.setText("Bid Amount : " + (SKCurrencyFormatter.format(Float.parseFloat(boliEntity.listParticipant.get(1).bidAmt))) + "/-");
                participantItemTwoDate.setText("Bid Date : " + boliEntity.listParticipant.get(1).bidDate);

                participantItemThreeTitle.setText("" + boliEntity.listParticipant.get(2).bidUser);
                participantItemThreeAmount.setText("Bid Amount : " + (SKCurrencyFormatter.format(Float.parseFloat(boliEntity.listParticipant.get(2).bidAmt))) + "/-");
                participantItemThreeDate.setText("Bid Date : " + boliEntity.listParticipant.get(2).bidDate);

            }
        } else {
            participant_card.setVisibility(View.GONE);
        }

        // "See all" is wired only for an expired deal. It opens the participant list with "Source"
        // set to "DreamBox" and the deal's dealId.
        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DreamBoxDealActivity.this, DreamBoxParticipantActivity.class);
                intent.putExtra("Source", "DreamBox");
                intent.putExtra("deal_id", boliEntity.dealId);
                startActivity(intent);
            }
        });

    }

}

/**
 * Looks up every view the deal screen writes to. It also starts the participant card as GONE, so
 * only the expired branch of setControlValues can show it.
 */
private void setControlReferences() {

    mBoliTitle = (TextView) findViewById(R.id.idBoliTitle);
    mBoliID = (TextView) findViewById(R.id.idBoliID);
    mBoliMRP = (TextView) findViewById(R.id.idBoliMRP);
    mBoliMinimum = (TextView) findViewById(R.id.idBoliMinimum);
    mBoliCharge = (TextView) findViewById(R.id.idBoliCharge);

    mBoliTimeRemainingText = (TextView) findViewById(R.id.idBolitTimeRemainingText);
    mBoliTimeRemaining = (TextView) findViewById(R.id.idBoliTimeRemaining);
    mBoliExpired = (TextView) findViewById(R.id.idBoliExpired);

    mBoliAmountEditText = (EditText) findViewById(R.id.idBoliAmountEditText);
    mBtnBoliLagao = (Button) findViewById(R.id.idBtnBoliLagao);

    mHighestBidTextView = (TextView) findViewById(R.id.idHighestBidTextView);
    mBoliWinnerName = (TextView) findViewById(R.id.idBoliWinnerName);
    bidBtnCard = (CardView) findViewById(R.id.bidBtnCard);
    saperatorview = (View) findViewById(R.id.saperatorview);

    mBoliStartDate=(TextView) findViewById(R.id.startdate);
    mBoliEndDate=(TextView)findViewById(R.id.endDate);

    mWebView=(WebView)findViewById(R.id.webView) ;
    demoText = (TextView)findViewById(R.id.demoText);
    DetailCardView = (CardView) findViewById(R.id.DetailCardView);
    dreamBodDescription = (RelativeLayout) findViewById(R.id.dreamBodDescription);
    arrowFrameLay = (FrameLayout) findViewById(R.id.arrowFrameLay);
    img_downArrow = (ImageView) findViewById(R.id.img_downArrow);
    img_up_arrow = (ImageView) findViewById(R.id.img_up_arrow);

    participant_card = (CardView) findViewById(R.id.participant_card);
    // Hidden up front so a running deal, or an expired one with no participants, never shows an
    // empty card.
    participant_card.setVisibility(View.GONE);
    participantItemOne = (RelativeLayout) findViewById(R.id.participantItemOne);
    participantItemTwo = (RelativeLayout) findViewById(R.id.participantItemTwo);
    participantItemThree = (RelativeLayout) findViewById(R.id.participantItemThree);

    participantItemOneTitle = (TextView) findViewById(R.id.participantItemOneTitle);
    participantItemOneAmount = (TextView) findViewById(R.id.participantItemOneAmount);
    participantItemOneDate = (TextView) findViewById(R.id.participantItemOneDate);

    participantItemTwoTitle = (TextView) findViewById(R.id.participantItemTwoTitle);
    participantItemTwoAmount = (TextView) findViewById(R.id.participantItemTwoAmount);
    participantItemTwoDate = (TextView) findViewById(R.id.participantItemTwoDate);

    participantItemThreeTitle = (TextView) findViewById(R.id.participantItemThreeTitle);
    participantItemThreeAmount = (TextView) findViewById(R.id.participantItemThreeAmount);
    participantItemThreeDate = (TextView) findViewById(R.id.participantItemThreeDate);

    idLinept1 = (View)findViewById(R.id.idLinept1);
    idLinept2 = (View)findViewById(R.id.idLinept2);
    idLinept3 = (View)findViewById(R.id.idLinept3);

    seeAll = (TextView) findViewById(R.id.seeAll);
}

    /**
     * Adds a HeaderBarFragment to id_headerBarPlaceholder under the tag "HeaderBarFragment".
     * commit() schedules the transaction rather than running it on the spot.
     */
    private void addHeaderBarFragment() {
        // Put Header Bar Fragment
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        HeaderBarFragment headerBarFragment = new HeaderBarFragment();
        fragmentTransaction.add(R.id.id_headerBarPlaceholder, headerBarFragment, "HeaderBarFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance request takes its user id from a new UserEntity(this), not from the
        // singleton, so it is sent before the singleton is checked.
        loadBalanceWebService();
        if (UserEntity.getInstance() == null) {
            createInstance();
        } else {
            Log.e("SwapLog", "Have Instance Name = " + UserEntity.getInstance().name);
        }
    }
    /**
     * Rebuilds the UserEntity singleton from the "PrefFile" preferences (mode 0 is MODE_PRIVATE).
     * This happens only when a subscriber_id is stored; otherwise the singleton stays null. The id
     * is also passed to setUserID on a fresh UserEntity(this) before the full instance is
     * installed. Any exception is logged and swallowed, which also leaves the singleton unset.
     */
    private void createInstance() {

        try {

            SharedPreferences prfs = getSharedPreferences("PrefFile", 0);
            String id = prfs.getString("subscriber_id", null);
            String number = prfs.getString("subscriber_number", null);
            String status = prfs.getString("status", null);
            String name = prfs.getString("name", null);
            String phone = prfs.getString("phone", null);
            String amount = prfs.getString("account_balance", null);
            String royalCoinsBalance = prfs.getString("royal_coins_balance", null);
            Log.e("SwapLog", "subscriber_id = " + id);

            if (id != null) {
                new UserEntity(this).setUserID(id);
                UserEntity.setInstance(new UserEntity(id, number, status, name, phone, amount,royalCoinsBalance));
            }
        } catch (Exception e) {
            Log.e("SwapLog", "Exception Occure During Saving Amount = " + e);
        }
    }


    /**
     * Keeps link clicks inside mWebView: shouldOverrideUrlLoading loads the URL itself and returns
     * true, so no other app is asked to open it.
     */
    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url,Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
        }

        /**
         * This overload fires for any failed resource, not only the main page. Only a failed
         * main page hides the description view.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                // demoText takes the WebView's place. No other line makes mWebView visible again,
                // so it stays GONE for the life of this activity.
                mWebView.setVisibility(View.GONE);
                demoText.setVisibility(View.VISIBLE);
            }
        }

    }
    /**
     * onStart runs on each return to the foreground, so the gallery fetch is repeated only while
     * no images have been added yet.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (galleryEntities.size() == 0) {
            fetchGalleryImageUrls();
        }
    }

/**
 * Checks run in a fixed order and the first failure wins: empty amount, royal coin balance below
 * boliCharge, amount below minBoli, then, for "Paid By MVB Coin" deals, amount above
 * account_balance, and otherwise amount above mrp. For example, with minBoli 100, mrp 500, enough
 * coins and another payment type: 50 fails the minimum, 600 fails the MRP, and 300 passes. A
 * non-numeric amount makes Float.parseFloat throw NumberFormatException.
 */
private boolean isValidEntry() {
    boolean isValid = true;
    SharePrefrancClass sharePrefrancClass = SharePrefrancClass.getInstance(DreamBoxDealActivity.this);
    // This value is read here but not used by any later check in this method.
    String userSubscriptionTypes = sharePrefrancClass.getPref("user_type");
    String message = "";
    boolean doShowTopUp = false;
    boolean doShowRoyalCoinsPlan = false;
    if (mBoliAmountEditText.getText().toString() == null || mBoliAmountEditText.getText().toString().length() == 0) {
        isValid = false;
        message = "Please enter your Bid amount.";
    } else if (Float.parseFloat(UserEntity.getInstance().royal_coins_balance) < boliEntity.boliCharge) {
        isValid = false;
        doShowRoyalCoinsPlan = true;
    } else if (Float.parseFloat(mBoliAmountEditText.getText().toString()) < boliEntity.minBoli) {
        isValid = false;
        message = "Bid amount should be more than the Minimum Bid amount ("
                + SKCurrencyFormatter.format(boliEntity.minBoli) + "/-).";
    } else if (boliEntity.paymentType.equalsIgnoreCase("Paid By MVB Coin")) {
        if (Float.parseFloat(mBoliAmountEditText.getText().toString()) > Float.parseFloat(UserEntity.getInstance().account_balance)) {
            isValid = false;
            doShowTopUp = true;
            message = "Your royal coins balance is less than the Bid charges ("
                    + SKCurrencyFormatter.format(boliEntity.boliCharge) + "/-).";
        }
    } else if (Float.parseFloat(mBoliAmountEditText.getText().toString()) > boliEntity.mrp) {
        isValid = false;
        message = "Bid amount should not be more than the MRP Bid amount ("
                + SKCurrencyFormatter.format(boliEntity.mrp) + "/-).";
    }
    // A failure opens one of three dialogs: buying royal coins, a top-up plan, or a plain alert
    // showing message.
    if (!isValid){
        if(doShowRoyalCoinsPlan){
            final Dialog dialog = new Dialog(DreamBoxDealActivity.this);
            dialog.setContentView(R.layout.purchase_royal_coins_layout);
            dialog.setTitle("My Video Bank");
            // The coin dialog builds its own text from boliCharge, replacing whatever message
            // held.
            message = "Your royal coins balance is less than the Bid charges ("
                    + SKCurrencyFormatter.format(boliEntity.boliCharge) + "/-).";
            TextView textConten = (TextView) dialog.findViewById(R.id.textConten);
            textConten.setText(message);

            TextView msgCancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView btnRoyalCoins = (TextView) dialog.findViewById(R.id.buyRoyalCoins);
            msgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnRoyalCoins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before the new screen opens, so returning lands on
                    // this deal without the dialog.
                    Intent intent = new Intent(DreamBoxDealActivity.this, RoyalCoinsActivity.class);
                    startActivity(intent);
                }
            });
            dialog.show();
        }
        else if (doShowTopUp) {

            final Dialog dialog = new Dialog(DreamBoxDealActivity.this);
            dialog.setContentView(R.layout.topup_dialog_boliactivity);
            dialog.setTitle("My Video Bank");
            // The top-up dialog replaces the coin-charge text set in the branch above with one
            // quoting the amount entered.
            message = "Your account balance is less than the entered Bid amount ("
                    + SKCurrencyFormatter.format(Float.parseFloat(mBoliAmountEditText.getText().toString())) + "/-).";
            TextView textConten = (TextView) dialog.findViewById(R.id.textConten);
            textConten.setText(message);

            TextView msgCancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView btnTopUpPlan = (TextView) dialog.findViewById(R.id.buyMembership);
            msgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            btnTopUpPlan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Opens the top-up plan screen after closing the dialog, as the coin branch
                    // does for royal coins.
                    Intent intent = new Intent(DreamBoxDealActivity.this, OnToUpPlanActivity.class);

                    startActivity(intent);
                }
            });
            dialog.show();
        } else {
            SKAlertDialog.showAlert(DreamBoxDealActivity.this, message, "OK");
        }
    }
    return isValid;
}
    /**
     * One queue is shared by the bid, gallery and balance requests. It is created in onCreate and
     * stopped in onDestroy.
     */
    RequestQueue queue;
    /**
     * Posts the bid as a JSON body. The endpoint depends on whether dealtype contains "New", and
     * that test is case-sensitive. A non-cancelable progress dialog blocks the screen until either
     * listener closes it. The common headers are merged into the body last, so a shared key would
     * overwrite user_id, deal_id or bid_amt. With a non-null body, Volley's JsonObjectRequest
     * sends a POST.
     */
    private void placeBid() {
        MVBApplication.getInstance().trackEvent("Placing Bid", "View", "Boli");

        String webServiceUrl;
        if (boliEntity.dealtype.contains("New")) {
            webServiceUrl = "https://backend.example/mvb/mvbServicesApi/api.php?request=DreamboxNewBid";

        } else {
            webServiceUrl = "https://backend.example/mvb/mvbServicesApi/api.php?request=DreamboxBid";
        }

        final ProgressDialog progressDailog = new ProgressDialog(this);
        progressDailog.setMessage("Submitting...");
        progressDailog.setCancelable(false);
        progressDailog.setInverseBackgroundForced(false);
        progressDailog.show();
        Map<String , String> commonHeaders =  WebInterface.getCommonHeaders();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", new UserEntity(this).getUserID());
        params.put("deal_id", boliEntity.dealId);
        // The amount is sent as the raw text typed in, not as the float that isValidEntry parsed.
        params.put("bid_amt", mBoliAmountEditText.getText().toString());
        params.putAll(commonHeaders);

        // Post Request
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(webServiceUrl ,  new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The dialog is closed first, so it goes away even if reading the reply throws
                    // below.
                    progressDailog.cancel();
                    String result = response.get("success").toString();
                    if (Utility.booleanFromString(result)) {
                        // The bid charge is deducted from the cached coin balance at once, before
                        // loadBalanceWebService fetches the server's figures. For example, "50"
                        // minus a boliCharge of 10 gives "40.0", because a float concatenated with
                        // "" keeps its decimal part.
                        float royalCoinsBalance = Float.parseFloat(UserEntity.getInstance().royal_coins_balance) - boliEntity.boliCharge;
                        UserEntity.getInstance().royal_coins_balance = royalCoinsBalance+"";
                        Log.e("BAL","royal_coins_balance After minus = "+royalCoinsBalance);
                        loadBalanceWebService();
                        // parsing response
                        try {
                            // Only the first element of the "response" array is merged. If parsing
                            // fails, the error is printed and the success alert is still shown.
                            JSONArray responsedArray = (JSONArray) response.get("response");
                            JSONObject jsonObject = responsedArray.getJSONObject(0);
                            updateEntity(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        String responseMessage = "Your Bid submitted successfully!";
                        // Checking "msg" Key Is there or not
                        if (response.has("msg")) {
                            responseMessage = response.get("msg").toString();
                        }
                        // This alert's OK button returns the updated entity to the caller and
                        // closes the screen.
                        showAlertWithActionFinishActivity(responseMessage);
                    } else {
                        // A failure reply must contain "msg"; if it is missing, the JSONException
                        // is caught below and no alert appears.
                        String responseMessage = response.get("msg").toString();
                        SKAlertDialog.showAlert(getApplication(), responseMessage, "OK");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors close the progress dialog and show the generic
                // message_oops text. The entity and balances are left untouched.
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                progressDailog.cancel();
                SKAlertDialog.showAlert(DreamBoxDealActivity.this,
                        DreamBoxDealActivity.this.getApplication().getResources().getString(R.string.message_oops),
                        "OK");
            }
        });
        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
        // Adding Request to Queue
        queue.add(jsObjRequest);
    }
    /**
     * Copies only the keys present in the reply into boliEntity; entity is the same object, not a
     * copy. validDate1 arrives in seconds and is stored in milliseconds, for example 3600 becomes
     * 3,600,000, and isExpired is recomputed against the current time. A JSONException is tracked
     * and logged, and fields set before it keep their new values.
     */
    void updateEntity(JSONObject object) {
        try {
            DreamBoxEntity entity = boliEntity;

            if (object.has("validDate")) {
                entity.validDate = object.get("validDate").toString();
            }
            if (object.has("validDate1")) {
                entity.validDate1 = Long.parseLong(object.get("validDate1").toString()) * 1000;
                if (System.currentTimeMillis() >= entity.validDate1) {
                    entity.isExpired = true;
                } else {
                    entity.isExpired = false;
                }
            }
            if (object.has("winnerName")) {
                entity.winnerName = object.get("winnerName").toString();
            }
            if (object.has("boliUser")) {
                // boliUser is passed through SKStringFunctions.toNameCase before being stored;
                // winnerName above is kept as received.
                entity.boliUser = SKStringFunctions.toNameCase(object.get("boliUser").toString());
            }
            if (object.has("maxBoli")) {

                String numberStrig = object.get("maxBoli").toString();
                SKStringFunctions skStringFunctions = new SKStringFunctions();
                // maxBoli is replaced only when isNumericOnly accepts the text, so a non-numeric
                // value leaves the previous amount in place.
                if (skStringFunctions.isNumericOnly(numberStrig)) {
                    entity.maxBoli = Float.parseFloat(object.get("maxBoli").toString());
                }
            }
        } catch (JSONException excep) {
            MVBApplication.getInstance().trackException(excep);
            Log.e("BoliEntity Parsing", excep.getLocalizedMessage());
        }
    }



    /**
     * Builds the image pager only when at least one image exists; with an empty list the pager
     * keeps no adapter. Each call creates a new adapter and registers the page listener on the
     * indicator.
     */
    private void updateImageGallery() {
        if (galleryEntities.size() >  0) {
            myViewPagerAdapter          =   new ImagePagerAdapter(this, galleryEntities);
            viewPager.setAdapter(myViewPagerAdapter);
            view_pager_indicator.setupWithViewPager(viewPager);
            view_pager_indicator.addOnPageChangeListener(viewPagerPageChangeListener);
        }
    }


    /**
     * Pages over the list passed in. Java assigns it by reference, so this is the activity's own
     * galleryEntities, not a copy.
     */
    public class ImagePagerAdapter extends PagerAdapter {

        Context mContext;

        LayoutInflater mLayoutInflater;

        ArrayList < GalleryEntity > data;

        public ImagePagerAdapter(Context context, ArrayList < GalleryEntity > data_source) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            data = data_source;
        }

        /**
         * One page per GalleryEntity, so the page index is also the list index.
         */
        @Override
        public int getCount() {
            // return the number of images
            return data.size();
        }

        /**
         * instantiateItem returns the inflated view itself as the page key, so an identity
         * comparison is enough.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Inflates one thumbnail per page and loads it with Glide, caching all variants on disk.
         * An empty imageUrl leaves the page blank and adds no click handler, so that page cannot
         * open the zoom view.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View itemView = mLayoutInflater.inflate(R.layout.gallery_thumb_item, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            if (!data.get(position).imageUrl.equals("")) {
                Glide.with(mContext)
                        .load(data.get(position).imageUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        zoomImage();
                    }
                });
            }
            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Any exception while removing the page view is caught and ignored.
            try {
                container.removeView((LinearLayout) object);
            } catch (Exception exp) {
            }
        }
    }

    /**
     * Collects every gallery URL in list order into the static SKConstants.PagerImages, which the
     * zoom screen can read. It then opens ImageViewPagesActivity at currentPage. With no images it
     * does nothing.
     */
    private void zoomImage() /// when user click zoom image
    {
        ArrayList < String > sendingData = new ArrayList < >();
        if (galleryEntities.size() > 0) {
            for (int i = 0, n = galleryEntities.size(); i < n; i++) {
                GalleryEntity galleryEntity = (GalleryEntity) galleryEntities.get(i);
                sendingData.add(galleryEntity.imageUrl);
            }
            SKConstants.PagerImages = sendingData;
            Intent intent = new Intent(DreamBoxDealActivity.this, ImageViewPagesActivity.class);
            intent.putExtra("position", currentPage);
            startActivity(intent);
        }
    }

    /**
     * Only onPageSelected does anything: it records the page the user settled on so zoomImage can
     * open the same image.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
    /**
     * Starts at 0, the first page, and changes only through onPageSelected.
     */
    private int currentPage = 0;

    /**
     * Posts user_id and deal_id. On success each "productImg" becomes a GalleryEntity appended in
     * reply order, and the pager is built. A "success" value that Utility.booleanFromString
     * rejects adds nothing, so onStart will try again. If parsing fails partway, the entries
     * already added stay in the list and the pager is not built.
     */
    private void fetchGalleryImageUrls() {
        String webServiceUrl = "https://backend.example/mvb/mvbServicesApi/api.php?request=dreamboxImages";

        Map<String, String> commonHeaders =  WebInterface.getCommonHeaders();
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", new UserEntity(this).getUserID());
        params.put("deal_id", boliEntity.dealId);
        params.putAll(commonHeaders);

        // Post Request
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(webServiceUrl, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    String result = response.get("success").toString();
                    if (Utility.booleanFromString(result)) {
                        JSONArray productImages = (JSONArray) response.get("response");
                        for (int i = 0; i < productImages.length(); i++) {
                            JSONObject productImage = productImages.getJSONObject(i);
                            String imageUrl = productImage.get("productImg").toString();
                            galleryEntities.add(new GalleryEntity(imageUrl));
                        }
                        updateImageGallery();
                    }

                } catch (JSONException e) {

                    Log.e("Error: ", e.getLocalizedMessage() + "\n" + e.getStackTrace());
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
            }
        });

        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        // Adding Request to Queue
        queue.add(jsObjRequest);
    }
    /**
     * The dialog cannot be dismissed except through OK. OK returns RESULT_OK with the possibly
     * updated entity and its original position, then finishes the activity.
     */
    public void showAlertWithActionFinishActivity(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(DreamBoxDealActivity.this);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle sendBundle = new Bundle();
                sendBundle.putParcelable("PARCEL_BOLI_ENTITY", boliEntity);
                sendBundle.putInt("PARCEL_BOLI_ENTITY_POSITION", boliEntityPosition);
                Intent returnIntent = new Intent();

                returnIntent.putExtras(sendBundle);

                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });


        alertDialog.setMessage(message);

        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * Stops the timer, releases the ad view and stops the queue, so pending requests are no longer
     * dispatched for this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (vmaxAdView != null) {
            vmaxAdView.onDestroy();
        }
        if (queue != null) {
            queue.stop();
        }
    }
    VmaxAdView vmaxAdView;
    private Button btnBuyNow;

    /**
     * The toolbar up arrow acts like the back key. Finishing that way sets no result, so the
     * caller receives the default RESULT_CANCELED.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Fetches the current account and royal coin balances, stores them through UserEntity and
     * pushes them to the toolbar of the static HomeActivity.activity, which must be set. A JSON
     * null converts to the string "null", which the checks treat like a missing value. A missing
     * account balance only shows "0" in the toolbar, while a missing coin balance is also saved as
     * "0". Exceptions while building the request are swallowed, so no request is sent.
     */
    private void loadBalanceWebService() {

        try {
            Map<String , String> commonHeaders =  WebInterface.getCommonHeaders();
            Map<String, String> params = new HashMap<String, String>();
            params.put("user_id", new UserEntity(this).getUserID());
            params.putAll(commonHeaders);
            // Post Request
            JsonObjectRequest jsObjRequest = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=loadBalance", new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        String result = response.get("success").toString();
                        if (Utility.booleanFromString(result)) {
                            UserEntity userEntity = new UserEntity();
                            // Both keys must be present; a missing key throws a JSONException,
                            // which is caught below, and nothing is saved.
                            String accountBalance = response.get("MVB_accBal").toString();
                            String royalCoinsBalance = response.get("MVB_rcoinBal").toString();

                            if (accountBalance != null && !accountBalance.equalsIgnoreCase("") && !accountBalance.equalsIgnoreCase("null")) {
                                Log.e("BAL","account_balance = "+accountBalance);
                                userEntity.saveUserAccountState(accountBalance);
                                HomeActivity.activity.setToolbarViaAmountForSDk(accountBalance);
                            }
                            else
                            {
                                // response is null
                                HomeActivity.activity.setToolbarViaAmountForSDk("0");
                            }
                            if (royalCoinsBalance != null && !royalCoinsBalance.equalsIgnoreCase("") && !royalCoinsBalance.equalsIgnoreCase("null")) {
                                Log.e("BAL","royal_coins_balance = "+royalCoinsBalance);
                                userEntity.saveUserRoyalCoinsBalance(royalCoinsBalance);
                                HomeActivity.activity.setToolbarViaRoyalCoinsAmountForSDk(royalCoinsBalance);
                            }
                            else {
                                // response is null
                                userEntity.saveUserRoyalCoinsBalance("0");
                                HomeActivity.activity.setToolbarViaRoyalCoinsAmountForSDk("0");
                            }

                        }
                        else {
                            String responseMessage = response.get("msg").toString();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();

                }
            });
            // The bid request passes 120 as the first argument to SKVolley.getRetryPolicy; this
            // request and the gallery fetch pass 60.
            jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
            // Adding Request to Queue
            queue.add(jsObjRequest);
        }
        catch (Exception e){
        }

    }
    private void addGalleryFragment(){
    }
}
