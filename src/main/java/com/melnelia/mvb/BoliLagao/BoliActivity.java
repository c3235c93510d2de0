/*
 * Shows one bid deal passed in through the launching intent and lets the user place a bid on it.
 * On creation it binds the views, fills them from the deal entity and either starts a one-second
 * countdown to the deal's end time or switches straight to the expired layout. Three Volley calls
 * share one request queue and the deal's boliID: deal images feed the swipeable gallery, the
 * participant list fills a three-row summary once the deal has ended, and a successful bid updates
 * the entity and hands it back to the caller as the activity result. The deal entity, the gallery
 * list and the selected page index are the state these parts share, and every view lookup must run
 * before any method that writes to those views.
 */
package com.melnelia.mvb.BoliLagao;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.DealParticipantsActivity;
import com.melnelia.mvb.Entities.BoliEntity;
import com.melnelia.mvb.Entities.DealParticipantEntities;
import com.melnelia.mvb.Entities.GalleryEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.GalleryFragment;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.ImageViewPagesActivity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.mvb.buy_membership.ontopupplan.OnToUpPlanActivity;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKDateFormatter;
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

public class BoliActivity extends AppCompatActivity {

    private TextView mTvAccountBalance;

    /**
     * Class.toString() adds the "class " prefix to the full class name, so log lines from this
     * activity are tagged "class com.melnelia.mvb.BoliLagao.BoliActivity".
     */
    private String TAG = getClass().toString();

    /**
     * Labels for the deal details; setControlReferences assigns them all before setControlValues
     * or startTimerIfRequired writes to them.
     */
    TextView mBoliTitle, mBoliMRP, mBoliMinimum, mBoliCharge, mBoliTimeRemaining, mBoliTimeRemainingText, mBoliExpired, mBoliID, mHighestBidTextView, mBoliWinnerName;
    TextView mBtnBoliLagao;
    private TextView mBoliStartDate;
    private TextView mBoliEndDate;
    /**
     * Card for the first three bidders; it starts GONE and getParticipants shows it only when an
     * ended deal has at least one participant.
     */
    private CardView participant_card;
    private RelativeLayout participantItemOne;
    private RelativeLayout participantItemTwo;
    private RelativeLayout participantItemThree;
    private TextView participantItemOneTitle;
    private TextView participantItemOneAmount;
    private TextView participantItemOneDate;
    private TextView participantItemTwoTitle;
    private TextView participantItemTwoAmount;
    private TextView participantItemTwoDate;
    private TextView participantItemThreeTitle;
    private TextView participantItemThreeAmount;
    private TextView participantItemThreeDate;
    /**
     * Opens the full participant list; its click listener is attached only once participants are
     * loaded for an ended deal.
     */
    private TextView seeAll;

    private CardView bidBtnCard;
    /**
     * Stays null when the deal was already expired at launch; onDestroy cancels it so no tick or
     * finish callback reaches the views after the activity is gone.
     */
    CountDownTimer countDownTimer;
    /**
     * Declared as TextView but bound to an EditText; isValidEntry and placeBid read the entered
     * bid amount through getText().
     */
    TextView mBoliAmountEditText;
    RequestQueue queue;
    /**
     * The deal being shown, read from the "PARCEL_BOLI_ENTITY" extra; updateEntity changes it in
     * place and showAlertWithActionFinishActivity returns it to the caller.
     */
    BoliEntity boliEntity;
    /**
     * Echoed back unchanged in the result bundle so the caller can tell which item in its list the
     * returned entity belongs to.
     */
    int boliEntityPosition;

    private CardView DetailCardView;

    View saperatorview;
    private View idLinept1;
    private View idLinept2;
    private View idLinept3;


    /**
     * Raw list of GalleryEntity items filled by fetchGalleryImageUrls; the pager adapter holds
     * this same list, so new items become its data, and an empty list makes onStart fetch again.
     */
    ArrayList galleryEntities = new ArrayList();
    public ArrayList<GalleryEntity> images = new ArrayList<>();
    //ADs
    NativeExpressAdView mAdView;
    private InterstitialAd interstitialAd;
    VmaxAdView vmaxAdView;

    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boli);

        // One queue for this screen's requests; onDestroy stops it so no late response lands on a
        // destroyed activity.
        queue = Volley.newRequestQueue(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        LinearLayout coinInfo=(LinearLayout)findViewById(R.id.coinInfo);
        coinInfo.setVisibility(View.INVISIBLE);
        TextView txtHeading=(TextView)findViewById(R.id.text);
        txtHeading.setText(getString(R.string.title_boli_lagao_text_CAPS));


        // Gallery pager and its indicator; updateImageGallery attaches the adapter to them once
        // image URLs arrive.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        view_pager_indicator = (ViewPagerIndicator) findViewById(R.id.view_pager_indicator);

        // Needs mTvAccountBalance from above, and reads account_balance from the UserEntity
        // singleton, which must hold a number string.
        populateUserDataView();
        addGalleryFragment();



        // setControlValues, startTimerIfRequired and every request read boliEntity, so the
        // launching intent is expected to supply it under "PARCEL_BOLI_ENTITY".
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            boliEntity = extras.getParcelable("PARCEL_BOLI_ENTITY");
            boliEntityPosition = extras.getInt("PARCEL_BOLI_ENTITY_POSITION");
        }

        //now do initialization of objects
        setControlReferences();
        setControlValues();


        // An expired deal also triggers getParticipants from here, so participants load at startup
        // for a deal that has already ended.
        startTimerIfRequired();

        // Interstitial ad that shows itself as soon as it is ready; cacheAd() below starts the
        // load, and onDestroy releases the view.
        vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_INTERSTITIAL);
        vmaxAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView view) {
                // Shows only when the view reports STATE_AD_READY, so a ready callback in any
                // other state shows nothing.
                if (view.getAdState() == VmaxAdView.AdState.STATE_AD_READY) {
                    view.showAd();
                }
            }

            @Override
            public void onAdMediaEnd(boolean isCompleted, long mediaPlayedSec) {
            }

            @Override
            public void onAdError(VmaxAdError reason) {
            }

            @Override
            public void onAdClose() {

            }
        });
        vmaxAdView.cacheAd();


        ImageButton btnShare = (ImageButton) findViewById(R.id.id_btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Event
                MVBApplication.getInstance().trackEvent("Share", "Share", "Tapped On Share From Boli");

                SKShareDialog shareHelper = new SKShareDialog();
                shareHelper.showShareIntent(BoliActivity.this);
            }
        });


        // The bid is posted only when isValidEntry passes; on failure that method has already
        // shown the matching dialog, so nothing else happens here.
        mBtnBoliLagao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isValidEntry()) {
                    placeBid();
                }
            }
        });


    }


    /**
     * Both branches write the same balance text; Float.parseFloat requires account_balance to be
     * numeric, for example "250.5".
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else {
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
     * Chooses between the expired layout and a live countdown. The duration is
     * boliValidTillInterval (epoch milliseconds) minus the current time. For example, an end
     * 90,500 ms away gives a first tick showing "1 minutes 30 seconds". An end time already past
     * gives a duration of zero or less, which CountDownTimer treats as finished at once, so
     * onFinish runs.
     */
    private void startTimerIfRequired() {
        if (boliEntity.isExpired) {
            updateScreenToDealExpired();
        } else {

            long timeDiff = boliEntity.boliValidTillInterval - System.currentTimeMillis();

            countDownTimer = new CountDownTimer(timeDiff, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: " + millisUntilFinished);
                    String timeRemainingString = getHumanTimeFormatFromMilliSeconds(millisUntilFinished);
                    mBoliTimeRemaining.setText(timeRemainingString);
                }

                @Override
                public void onFinish() {
                    Log.d(TAG, "onFinish");
                    // Marking the entity expired here matters, because getParticipants fills the
                    // participant card only when isExpired is true.
                    boliEntity.isExpired = true;
                    updateScreenToDealExpired();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Breaks a duration into whole days, hours, minutes and seconds and drops the leading zero
     * units. For example, 90,061,000 ms gives days=1, hours=1, minutes=1, seconds=1, so the result
     * is "1 days 1 hours 1 minutes 1 seconds". 3,725,000 ms gives "1 hours 2 minutes 5 seconds".
     * Anything under 1000 ms gives "Less than a second".
     */
    public String getHumanTimeFormatFromMilliSeconds(long milliseconds) {
        // Convert total duration into time
        int seconds = (int) (milliseconds / 1000) % 60;
        int minutes = (int) ((milliseconds / (1000 * 60)) % 60);
        int hours = (int) ((milliseconds / (1000 * 60 * 60)) % 24);
        int days = (int) (milliseconds / (1000 * 60 * 60 * 24));
        String finalTimerString;

        if (milliseconds >= 1000) {

            // The branches are tried in order, and the final else covers every case with at least
            // one whole day.
            if (days == 0 && hours != 0) {
                finalTimerString = String.format("%d hours %d minutes %d seconds", hours, minutes, seconds);
            } else if (days == 0 && hours == 0 && minutes != 0) {
                finalTimerString = String.format("%d minutes %d seconds", minutes, seconds);
            } else if (days == 0 && hours == 0 && minutes == 0) {
                finalTimerString = String.format("%d seconds", seconds);
            } else {
                finalTimerString = String.format("%d days %d hours %d minutes %d seconds", days, hours, minutes, seconds);
            }


        } else {
            finalTimerString = "Less than a second";
        }

        return finalTimerString;
    }

    /**
     * Turns the screen into its ended state: bidding controls are hidden and the winner line is
     * shown only when a non-empty winnerName exists. Both the startup path and the timer's
     * onFinish call this, so it must not depend on which of them ran.
     */
    private void updateScreenToDealExpired() {
        mBoliExpired.setVisibility(View.VISIBLE);
        mBoliTimeRemainingText.setVisibility(View.INVISIBLE);
        mBoliTimeRemaining.setVisibility(View.INVISIBLE);
        mBoliAmountEditText.setVisibility(View.INVISIBLE);
        mBtnBoliLagao.setVisibility(View.INVISIBLE);

        // The later GONE on the same view overrides this INVISIBLE, so the highest-bid line takes
        // no layout space once the deal has ended.
        mHighestBidTextView.setVisibility(View.INVISIBLE);
        bidBtnCard.setVisibility(View.GONE);
        mHighestBidTextView.setVisibility(View.GONE);
        saperatorview.setVisibility(View.GONE);

        mBoliWinnerName.setVisibility(View.VISIBLE);


        if (boliEntity.winnerName != null && boliEntity.winnerName.length() > 0) {
            mBoliWinnerName.setText("" + "~* Winner is " + boliEntity.winnerName
                    + " *~");

            mBoliWinnerName.setVisibility(View.VISIBLE);
        } else {
            mBoliWinnerName.setVisibility(View.GONE);
        }

        // Every caller has already set boliEntity.isExpired to true, which getParticipants needs
        // before it fills the participant card.
        getParticipants();


    }

    /**
     * Fills the deal detail views from boliEntity, so it must run after setControlReferences.
     */
    private void setControlValues() {

        SKDateFormatter dateFormatter = new SKDateFormatter();

        dateFormatter.getTimeDurationString(boliEntity.boliVideoDuration);


        mBoliTitle.setText(boliEntity.boliTitle);

        // Prefers the display text boliIDText when it is non-empty and falls back to the raw
        // boliID otherwise.
        if (boliEntity.boliID != null && boliEntity.boliIDText.length() > 0) {
            mBoliID.setText("(Deal ID: " + boliEntity.boliIDText + ")");
        } else {
            mBoliID.setText("(Deal ID: " + boliEntity.boliID + ")");
        }

        saperatorview.setVisibility(View.VISIBLE);


        mBoliMRP.setText(SKCurrencyFormatter.format(boliEntity.boliItemMRP) + "/-");
        mBoliMinimum.setText(SKCurrencyFormatter.format(boliEntity.boliMinAmount) + "/-");
        mBoliCharge.setText(SKCurrencyFormatter.format(boliEntity.boliCharge) + "/-");


        // The "Highest bid by" line is filled only for a live deal that has a positive highest bid
        // and a named bidder. Premium deals show it only to users whose stored "user_type" is
        // something other than "normal" or empty. In every other case the view stays visible with
        // whatever text the layout holds.
        if (!boliEntity.isExpired && boliEntity.highestBidAmount > 0 && boliEntity.highestBidderName != null && boliEntity.highestBidderName.length() > 0) {

            String highestTxt = "Highest bid " + " by " + boliEntity.highestBidderName;

            // isPremium must be non-null, because equals is called on it directly.
            if (!boliEntity.isPremium.equals("Premium")) {

                mHighestBidTextView.setText(highestTxt);

            } else {

                SharePrefrancClass prefrancClass = SharePrefrancClass.getInstance(BoliActivity.this);
                String user_type = prefrancClass.getPref("user_type");


                // The comparison ignores case, so a stored "Normal" also hides the bidder line and
                // its separator.
                if (user_type.equalsIgnoreCase("normal") || user_type.equalsIgnoreCase("")) {
                    mHighestBidTextView.setVisibility(View.GONE);
                    saperatorview.setVisibility(View.GONE);
                } else {
                    mHighestBidTextView.setVisibility(View.VISIBLE);
                    saperatorview.setVisibility(View.VISIBLE);
                    mHighestBidTextView.setText(highestTxt);
                }

            }


        } else {
            mHighestBidTextView.setVisibility(View.VISIBLE);
        }

        mBoliStartDate.setText("Start Date: " + boliEntity.boliStartDate + " ");
        mBoliEndDate.setText("End date: " + boliEntity.boliValidTillDateString + " ");


    }

    /**
     * Looks up every view field once. The participant card is hidden here so that it stays out of
     * view until getParticipants decides to show it.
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
        saperatorview = findViewById(R.id.saperatorview);

        mBoliStartDate = (TextView) findViewById(R.id.startdate);
        mBoliEndDate = (TextView) findViewById(R.id.endDate);

        participant_card = (CardView) findViewById(R.id.participant_card);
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

        idLinept1 = (View) findViewById(R.id.idLinept1);
        idLinept2 = (View) findViewById(R.id.idLinept2);
        idLinept3 = (View) findViewById(R.id.idLinept3);

        seeAll = (TextView) findViewById(R.id.seeAll);


    }

    /**
     * Adds a HeaderBarFragment into the header placeholder under the tag "HeaderBarFragment"
     * through the platform FragmentManager.
     */
    private void addHeaderBarFragment() {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        HeaderBarFragment fragment = new HeaderBarFragment();
        transaction.add(R.id.id_headerBarPlaceholder, fragment, "HeaderBarFragment");
        transaction.commit();
    }

    /**
     * Adds a GalleryFragment into id_gallery_fragment. The image pager itself is driven by this
     * activity through updateImageGallery.
     */
    private void addGalleryFragment() {

        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        GalleryFragment fragment = new GalleryFragment();
        transaction.add(R.id.id_gallery_fragment, fragment, "GalleryFragment");
        transaction.commit();
    }


    /**
     * The gallery is fetched only while the list is empty. A filled list is not fetched again when
     * the activity returns to the foreground, while a failed or empty fetch is retried on the next
     * start.
     */
    @Override
    protected void onStart() {
        super.onStart();


        if (galleryEntities.size() == 0) {
            fetchGalleryImageUrls();
        }


    }


    /**
     * Checks run in order and the first failure sets the message: no amount entered; balance below
     * the bid charge; balance below the minimum bid; entered amount below the minimum; balance
     * below the entered amount; and last, a "Normal" user on a "Premium" deal. For example, with
     * balance 100, charge 10, minimum 50 and an entry of 120, the fifth check fails, which clears
     * balanceStatus and leads to the top-up dialog. The entered text must parse as a float.
     */
    private boolean isValidEntry() {


        String errMsg = "";
        boolean isValid = true;
        boolean memberShipStatus = true;
        boolean balanceStatus = true;


        SharePrefrancClass prefrancClass = SharePrefrancClass.getInstance(BoliActivity.this);
        String user_type = prefrancClass.getPref("user_type");

        // Only an empty field counts as missing; text that is not a number reaches
        // Float.parseFloat in the checks below.
        if (mBoliAmountEditText.getText() != null && mBoliAmountEditText.getText().toString().length() != 0) {
            if (Float.parseFloat(UserEntity.getInstance().account_balance) < boliEntity.boliCharge) {
                errMsg = "Your account balance is insufficient to cover Bid charge (" + SKCurrencyFormatter.format(boliEntity.boliCharge) + "/-).";
                isValid = false;
                balanceStatus = true;
                memberShipStatus = true;
            } else if (Float.parseFloat(UserEntity.getInstance().account_balance) < boliEntity.boliMinAmount) {
                errMsg = "Your account balance is insufficient to cover minimum Bid amount(" + SKCurrencyFormatter.format(boliEntity.boliMinAmount) + "/-).";
                isValid = false;
                memberShipStatus = true;
                balanceStatus = true;
            } else if (Float.parseFloat(mBoliAmountEditText.getText().toString()) < boliEntity.boliMinAmount) {
                errMsg = "Bid amount should be more than the minimum Bid amount (" + SKCurrencyFormatter.format(boliEntity.boliMinAmount) + "/-).";
                isValid = false;
                memberShipStatus = true;
                balanceStatus = true;
            } else if (Float.parseFloat(UserEntity.getInstance().account_balance) < Float.parseFloat(mBoliAmountEditText.getText().toString())) {
                isValid = false;
                balanceStatus = false;
                memberShipStatus = true;

            } else if (user_type.equalsIgnoreCase("Normal") && boliEntity.isPremium.equalsIgnoreCase("Premium")) {
                isValid = false;
                memberShipStatus = false;
                balanceStatus = true;
                errMsg = "You are not a Membership User." + " To avail this benefit, Buy Membership plan now!!!";
            }


        } else {
            isValid = false;
            memberShipStatus = true;
            balanceStatus = true;
            errMsg = "Please enter your Bid amount.";
        }


        // The two flags pick the dialog: a cleared memberShipStatus leads to the membership offer,
        // a cleared balanceStatus leads to the top-up offer, and any other failure shows errMsg in
        // a plain alert.
        if (!isValid) {


            if (!memberShipStatus) {

                // The custom dialog has a cancel button and a button that opens LoadPlanActivity
                // to buy a plan, and both buttons dismiss the dialog first.
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.usertype_dialog_member);
                dialog.setTitle("My Video Bank");

                TextView textMessage = (TextView) dialog.findViewById(R.id.textMessage);
                textMessage.setText(errMsg);

                TextView textNote = (TextView) dialog.findViewById(R.id.textNote);
                textNote.setVisibility(View.VISIBLE);

                textNote.setText(R.string.note_for_premium_user);

                TextView dialogButton = (TextView) dialog.findViewById(R.id.cancel);
                TextView dialogButton1 = (TextView) dialog.findViewById(R.id.buyMembership);
                // if button is clicked, close the custom dialog
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });


                dialogButton1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        Intent membershipIntent = new Intent(BoliActivity.this, LoadPlanActivity.class);
                        startActivity(membershipIntent);

                    }
                });

                dialog.show();

            } else if (!balanceStatus) {
                // Top-up dialog whose message quotes the entered amount; its second button opens
                // OnToUpPlanActivity.
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.topup_dialog_boliactivity);
                dialog.setTitle("My Video Bank");
                String alertMsg = "Your account balance is less than the entered Bid amount (" + SKCurrencyFormatter.format(Float.parseFloat(mBoliAmountEditText.getText().toString())) + "/-).";
                TextView textmsg = (TextView) dialog.findViewById(R.id.textConten);

                textmsg.setText(alertMsg);

                TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                TextView toUp = (TextView) dialog.findViewById(R.id.buyMembership);
                // if button is clicked, close the custom dialog
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                toUp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(BoliActivity.this, OnToUpPlanActivity.class);
                        startActivity(intent);
                    }
                });
                dialog.show();

            } else {
                SKAlertDialog.showAlert(this, errMsg, "OK");
            }

        }

        return isValid;
    }

    /**
     * Posts the bid as JSON with user_id, deal_id and bid_amt. A progress dialog that cannot be
     * cancelled stays up until either callback runs. When the server reports success, only the bid
     * charge is taken from the local balance, the entity is refreshed from the first element of
     * "response", and the finishing alert returns the result to the caller.
     */
    private void placeBid() {

        //Event
        MVBApplication.getInstance().trackEvent("Placing Bid", "View", "Boli");

        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Submitting...");
        pDialog.setCancelable(false);

        pDialog.setInverseBackgroundForced(false);
        pDialog.show();

        Map<String, String> params = new HashMap<String, String>();

        // The user ID comes from a UserEntity built from this context, while the balance check and
        // the deduction use the shared UserEntity instance.
        UserEntity user = new UserEntity(this);
        params.put("user_id", user.getUserID());
        params.put("deal_id", boliEntity.boliID);
        params.put("bid_amt", mBoliAmountEditText.getText().toString());

        // Common headers
        Map<String, String> headerParams = WebInterface.getCommonHeaders();
        // The common header values are merged into the JSON body together with the bid fields.
        params.putAll(headerParams);

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=dealBid", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The progress dialog is closed before parsing, so a JSONException
                            // further down only logs and leaves the screen usable.
                            pDialog.cancel();

                            boolean successStatus = Utility.booleanFromString(response.get("success").toString());

                            if (successStatus) {
                                //Deduct available balance
                                float updatedBalance = Float.parseFloat(UserEntity.getInstance().account_balance) - boliEntity.boliCharge;
                                UserEntity.getInstance().account_balance = updatedBalance + "";

                                JSONArray jsonArray = (JSONArray) response.get("response");
                                JSONObject boliJSONObject = jsonArray.getJSONObject(0);

                                updateEntity(boliJSONObject);

                                String msg = "Your Bid submitted successfully!";

                                // A server "msg" replaces the default success text when one is
                                // present.
                                if (response.has("msg")) {
                                    msg = response.get("msg").toString();
                                }

                                showAlertWithActionFinishActivity(msg);

                            } else {
                                // On a failed bid the server's "msg" is shown and the activity
                                // stays open for another try.
                                String msg = response.get("msg").toString();
                                SKAlertDialog.showAlert(getApplication(), msg, "OK");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                pDialog.cancel();
                SKAlertDialog.showAlert(BoliActivity.this, getApplication().getResources().getString(R.string.message_oops), "OK");
            }
        });

        req.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));

        queue.add(req);

    }

    /**
     * Requests participants with start_index 0 and end_index 15, but only the first three are
     * shown in fixed rows. One participant shows row one, two show rows one and two, and three or
     * more show all three rows with their separator lines. Bid amounts must parse as floats.
     * Request errors are only logged.
     */
    private void getParticipants() {

        //Event
        MVBApplication.getInstance().trackEvent("Placing Bid", "View", "Boli");


        Map<String, String> params = new HashMap<String, String>();

        UserEntity user = new UserEntity(this);
        params.put("user_id", user.getUserID());
        params.put("deal_id", boliEntity.boliID);
        params.put("start_index", "0");
        params.put("end_index", "15");

        // Common headers
        Map<String, String> headerParams = WebInterface.getCommonHeaders();
        params.putAll(headerParams);

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=dealParticipant", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean successStatus = Utility.booleanFromString(response.get("success").toString());

                            if (successStatus) {
                                ArrayList<DealParticipantEntities> dealParticipantEntities = new ArrayList<>();
                                JSONArray jsonArray = (JSONArray) response.get("response");

                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject dealObject = jsonArray.getJSONObject(j);

                                    DealParticipantEntities entity = new DealParticipantEntities(dealObject);
                                    dealParticipantEntities.add(entity);
                                }


                                // For a deal that is still live, the parsed list is discarded and
                                // the "See all" link gets no listener.
                                if (boliEntity.isExpired) {
                                    if (dealParticipantEntities.size() > 0) {
                                        if (dealParticipantEntities.size() == 1) {
                                            participant_card.setVisibility(View.VISIBLE);
                                            participantItemOne.setVisibility(View.VISIBLE);
                                            participantItemTwo.setVisibility(View.GONE);
                                            participantItemThree.setVisibility(View.GONE);
                                            idLinept1.setVisibility(View.VISIBLE);
                                            idLinept2.setVisibility(View.GONE);
                                            idLinept3.setVisibility(View.GONE);
                                            participantItemOneTitle.setText("" + dealParticipantEntities.get(0).dealBidUser);
                                            participantItemOneAmount.setText("Bid Amount : " + SKCurrencyFormatter.format(Float.parseFloat(dealParticipantEntities.get(0).dealBidAmt)) + "/-");
                                            participantItemOneDate.setText("Bid Date : " + dealParticipantEntities.get(0).dealBidDate);
                                        } else if (dealParticipantEntities.size() == 2) {
                                            participant_card.setVisibility(View.VISIBLE);
                                            participantItemOne.setVisibility(View.VISIBLE);
                                            participantItemTwo.setVisibility(View.VISIBLE);
                                            participantItemThree.setVisibility(View.GONE);
                                            idLinept1.setVisibility(View.VISIBLE);
                                            idLinept2.setVisibility(View.VISIBLE);
                                            idLinept3.setVisibility(View.GONE);
                                            participantItemOneTitle.setText("" + dealParticipantEntities.get(0).dealBidUser);
                                            participantItemOneAmount.setText("Bid Amount : " + SKCurrencyFormatter.format(Float.parseFloat(dealParticipantEntities.get(0).dealBidAmt)) + "/-");
                                            participantItemOneDate.setText("Bid Date : " + dealParticipantEntities.get(0).dealBidDate);

                                            participantItemTwoTitle.setText("" + dealParticipantEntities.get(1).dealBidUser);
                                            participantItemTwoAmount.setText("Bid Amount : " + SKCurrencyFormatter.format(Float.parseFloat(dealParticipantEntities.get(1).dealBidAmt)) + "/-");
                                            participantItemTwoDate.setText("Bid Date : " + dealParticipantEntities.get(1).dealBidDate);
                                        } else if (dealParticipantEntities.size() >= 3) {
                                            participant_card.setVisibility(View.VISIBLE);
                                            participantItemOne.setVisibility(View.VISIBLE);
                                            participantItemTwo.setVisibility(View.VISIBLE);
                                            participantItemThree.setVisibility(View.VISIBLE);
                                            idLinept1.setVisibility(View.VISIBLE);
                                            idLinept2.setVisibility(View.VISIBLE);
                                            idLinept3.setVisibility(View.VISIBLE);
                                            participantItemOneTitle.setText("" + dealParticipantEntities.get(0).dealBidUser);
                                            participantItemOneAmount.setText("Bid Amount : " + SKCurrencyFormatter.format(Float.parseFloat(dealParticipantEntities.get(0).dealBidAmt)) + "/-");
                                            participantItemOneDate.setText("Bid Date : " + dealParticipantEntities.get(0).dealBidDate);

                                            participantItemTwoTitle.setText("" + dealParticipantEntities.get(1).dealBidUser);
                                            participantItemTwoAmount.setText("Bid Amount : " + SKCurrencyFormatter.format(Float.parseFloat(dealParticipantEntities.get(1).dealBidAmt)) + "/-");
                                            participantItemTwoDate.setText("Bid Date : " + dealParticipantEntities.get(1).dealBidDate);

                                            participantItemThreeTitle.setText("" + dealParticipantEntities.get(2).dealBidUser);
                                            participantItemThreeAmount.setText("Bid Amount : " + SKCurrencyFormatter.format(Float.parseFloat(dealParticipantEntities.get(2).dealBidAmt)) + "/-");
                                            participantItemThreeDate.setText("Bid Date : " + dealParticipantEntities.get(2).dealBidDate);
                                        }
                                    } else {
                                        participant_card.setVisibility(View.GONE);
                                    }



                                    // "See all" opens DealParticipantsActivity with this deal's ID
                                    // so the whole list can be shown there.
                                    seeAll.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(BoliActivity.this, DealParticipantsActivity.class);
                                            intent.putExtra("deal_id",boliEntity.boliID);
                                            startActivity(intent);
                                        }
                                    });


                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
            }
        });

        req.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));

        queue.add(req);

    }


    /**
     * Copies any fields present in the bid response into boliEntity and leaves missing keys
     * unchanged. "validDate1" holds seconds and is scaled to milliseconds, so 90 becomes 90000,
     * and isExpired is then recomputed against the current time. Only a JSONException is caught,
     * and it is reported and logged.
     */
    void updateEntity(JSONObject jsonObject) {
        try {

            if (jsonObject.has("validDate")) {
                String boliValidTillDateString = jsonObject.get("validDate").toString();
                boliEntity.boliValidTillDateString = boliValidTillDateString;
            }


            if (jsonObject.has("validDate1")) {

                String intervalString = jsonObject.get("validDate1").toString();
                long validDate1 = Long.parseLong(intervalString);

                validDate1 = validDate1 * 1000;
                boliEntity.boliValidTillInterval = validDate1;

                if (System.currentTimeMillis() >= boliEntity.boliValidTillInterval) {
                    boliEntity.isExpired = true;
                } else {
                    boliEntity.isExpired = false;
                }

            }

            if (jsonObject.has("winnerName")) {
                boliEntity.winnerName = jsonObject.get("winnerName").toString();
            }


            if (jsonObject.has("boliUser")) {
                // Bidder names are stored in name case via SKStringFunctions.toNameCase before
                // display.
                boliEntity.highestBidderName = SKStringFunctions.toNameCase(jsonObject.get("boliUser").toString());
            }

            if (jsonObject.has("maxBoli")) {
                SKStringFunctions stringFunctions = new SKStringFunctions();
                // A non-numeric "maxBoli" leaves the previous highestBidAmount in place.
                if (stringFunctions.isNumericOnly(jsonObject.get("maxBoli").toString())) {
                    boliEntity.highestBidAmount = Float.parseFloat(jsonObject.get("maxBoli").toString());
                }
            }

        } catch (JSONException e) {
            MVBApplication.getInstance().trackException(e);
            Log.e("BoliEntity Parsing", e.getLocalizedMessage());
        }
    }


    /**
     * Builds a new adapter over the shared galleryEntities list and attaches the indicator and the
     * page listener that tracks currentPage. An empty list leaves the pager without an adapter.
     */
    private void updateImageGallery() {


        if (galleryEntities.size() > 0) {
            myViewPagerAdapter = new ImagePagerAdapter(BoliActivity.this, galleryEntities);
            viewPager.setAdapter(myViewPagerAdapter);

            view_pager_indicator.setupWithViewPager(viewPager);
            view_pager_indicator.addOnPageChangeListener(viewPagerPageChangeListener);
        }
    }

    /**
     * Passes the image URLs through the static SKConstants.PagerImages, since the intent carries
     * only the start position. currentPage opens the full-screen viewer on the image the user was
     * looking at.
     */
    private  void zoomImage(){

        ArrayList<GalleryEntity> entities=new ArrayList<>();

        ArrayList<String> imageURLs=new ArrayList<>();

        if(galleryEntities.size()>0){
          entities= galleryEntities;

          for(int i=0;i<entities.size();i++){
              imageURLs.add(entities.get(i).imageUrl);
          }

            SKConstants.PagerImages=imageURLs;
            final Intent intent = new Intent(this, ImageViewPagesActivity.class);
            intent.putExtra("position", currentPage);
            startActivity(intent);
      }

    }
    /**
     * Requests the deal's info. Each element of "response" must carry a "dealimg" URL, which
     * becomes one GalleryEntity appended to galleryEntities, and then the pager is rebuilt. A
     * missing key ends the loop through a logged JSONException, and any images added before it
     * stay in the list.
     */
    private void fetchGalleryImageUrls() {

        Map<String, String> params = new HashMap<String, String>();

        UserEntity user = new UserEntity(this);
        params.put("user_id", user.getUserID());
        params.put("deal_id", boliEntity.boliID);

        // Common headers
        Map<String, String> headerParams = WebInterface.getCommonHeaders();
        params.putAll(headerParams);


        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest req = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=dealInfo", jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            boolean successStatus = Utility.booleanFromString(response.get("success").toString());

                            if (successStatus) {
                                JSONArray jsonArray = (JSONArray) response.get("response");
                                for (int j = 0; j < jsonArray.length(); j++) {

                                    JSONObject jo1 = jsonArray.getJSONObject(j);
                                    String dealimg = jo1.get("dealimg").toString();

                                    GalleryEntity entity = new GalleryEntity(dealimg);
                                    galleryEntities.add(entity);
                                }

                                updateImageGallery();
                            }
                        } catch (JSONException e) {
                            Log.e("Error: ", e.getLocalizedMessage() + "\n" + e.getStackTrace());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
            }
        });


        req.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(req);


    }

    private ViewPager viewPager;
    private ImagePagerAdapter myViewPagerAdapter;
    private ViewPagerIndicator view_pager_indicator;
    private int currentPage = 0;

    /**
     * Only onPageSelected does work; it keeps currentPage in step with the pager so zoomImage
     * opens at the same image.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float v, int i1) {

        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }


    };

    /**
     * Pager adapter that inflates gallery_thumb_item for each page and loads its URL with Glide
     * using full disk caching. A page with an empty URL gets no image and no click handler, and
     * any other page opens zoomImage when tapped.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<GalleryEntity> data;

        public ImagePagerAdapter(Context context, ArrayList<GalleryEntity> data) {

            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.data = data;

        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.gallery_thumb_item, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

            if (!data.get(position).imageUrl.equals("")) {
                Glide.with(mContext).load(data.get(position).imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        zoomImage();
                    }
                });
            }

            // The view is added to the container before it is returned, as PagerAdapter requires
            // of instantiateItem.
            container.addView(itemView);
            return itemView;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // The page object is cast to LinearLayout for removal, and any exception from the
                // cast or the removal is ignored.
                container.removeView((LinearLayout) object);
            } catch (Exception ex) {

            }
        }
    }

    /**
     * The alert cannot be cancelled, so the only way out is OK. That puts the updated entity and
     * the original position back under the same keys the activity was launched with, sets
     * RESULT_OK and finishes, letting the caller replace the item at that position.
     */
    public void showAlertWithActionFinishActivity(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Bundle bundle = new Bundle();
                        bundle.putParcelable("PARCEL_BOLI_ENTITY", boliEntity);
                        bundle.putInt("PARCEL_BOLI_ENTITY_POSITION", boliEntityPosition);
                        Intent returnIntent = new Intent();
                        returnIntent.putExtras(bundle);

                        setResult(Activity.RESULT_OK, returnIntent);

                        finish();
                    }
                });

        builder.setMessage(message);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * The timer is cancelled and nulled, the ad view is released and the queue is stopped before
     * the superclass call, so no countdown tick or response reaches the views afterwards.
     */
    @Override
    protected void onDestroy() {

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

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Defers to the default back handling; the activity finishes without setting a result.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
