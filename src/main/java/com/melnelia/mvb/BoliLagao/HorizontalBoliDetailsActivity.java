/*
 * Displays one deal received as a parcel in the launching intent, counts down to its closing time,
 * and lets the user submit a bid that is checked locally before it is posted. onCreate binds the
 * views, fills them from the entity and starts the timer, while onStart loads the deal's gallery
 * image URLs and hands them to the gallery fragment. A successful bid charges the deal fee against
 * the shared UserEntity balance, merges the server's reply into the entity, and returns the entity
 * with its list position to the caller as the activity result. The entity, view references, timer
 * and request queue are shared state that the callbacks read after onCreate has set them.
 */
package com.melnelia.mvb.BoliLagao;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.GalleryEntity;
import com.melnelia.mvb.Entities.HorizontalEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.GalleryFragment;
import com.melnelia.mvb.Fragments.GallerySlideShowDialogFragment;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.R;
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
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalBoliDetailsActivity extends AppCompatActivity {
    private String TAG = getClass().toString();
    private InterstitialAd interstitialAd;
    VmaxAdView vmaxAdView;
    CountDownTimer countDownTimer;
    /**
     * Parcel read from the intent in onCreate. Every display, timer and request method reads it,
     * so those calls assume the extras were present. updateEntity changes it in place before it is
     * sent back in the result.
     */
    HorizontalEntity boliEntity;
    RequestQueue queue;
    /**
     * Gallery items collected by fetchGalleryImageUrls. onStart fetches again while the list is
     * empty, so a failed or empty fetch is retried on the next start, and a filled list stops
     * further fetches.
     */
    ArrayList galleryEntities = new ArrayList<>();
    NativeExpressAdView mAdView;
    private UserEntity user;
    private TextView mTvAccountBalance;
    /**
     * List position received with the entity and returned unchanged, so the caller can tell which
     * item to replace.
     */
    int boliEntityPosition;
    TextView mBoliTitle;
    TextView mBoliID;
    TextView mBoliMRP;
    TextView mBoliMinimum;
    TextView mBoliCharge;
    TextView mBoliTimeRemainingText;
    TextView mBoliTimeRemaining;
    TextView mBoliExpired;
    TextView mBoliAmountEditText;
    Button mBtnBoliLagao;
    TextView mHighestBidTextView;
    TextView mBoliWinnerName;
    private TextView mBoliStartDate;
    private TextView mBoliEndDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boli);
        // One queue serves both the gallery and bid requests, and onDestroy stops it.
        queue = Volley.newRequestQueue(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        populateUserDataView();
        addGalleryFragment();

        // Without extras the entity stays null, yet setControlValues and the timer below read it.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            boliEntity = extras.getParcelable("PARCEL_HORIZONTAL_BOLI_ENTITY");
            boliEntityPosition = extras.getInt("PARCEL_HORIZONTAL_BOLI_POSITION");
        }
        // The views must be looked up before they are filled or the countdown writes to them.
        setControlReferences();
        setControlValues();

        // Start the count down for the boli
        startTimerIfRequired();

        //initialize vmax ad
        vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_INTERSTITIAL);
        // The interstitial is shown as soon as the cached ad reports ready. The other callbacks do
        // nothing, so a failed load just leaves the screen without an ad.
        vmaxAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {
                if(vmaxAdView.getAdState() == VmaxAdView.AdState.STATE_AD_READY) {
                    vmaxAdView.showAd();
                }
            }

            @Override
            public void onAdError(VmaxAdError vmaxAdError) {

            }

            @Override
            public void onAdClose() {

            }

            @Override
            public void onAdMediaEnd(boolean b, long l) {

            }
        });
        // Starts loading the ad; onAdReady above fires once it is cached.
        vmaxAdView.cacheAd();

        ImageButton btnShare = (ImageButton)findViewById(R.id.id_btn_share);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs an analytics event before opening the share sheet.
                MVBApplication.getInstance().trackEvent("Share", "Share", "Tapped On Share From Boli");
                new SKShareDialog().showShareIntent(HorizontalBoliDetailsActivity.this);
            }
        });

        // A bid is posted only when every local check passes; isValidEntry shows its own message
        // when one fails.
        mBtnBoliLagao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isValidEntry()) {
                    placeBid();
                }
            }
        });
    }

    /**
     * The balance label comes from the shared UserEntity singleton, whose account_balance is held
     * as a string and parsed to a float for formatting. Both branches format it the same way.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if (user != null && user.isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else {
            mTvAccountBalance.setText( SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }

    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * An expired deal switches the screen straight to its closed state. Otherwise a one-second
     * countdown rewrites the remaining-time label on each tick and switches to the closed state
     * when it finishes.
     */
    private void startTimerIfRequired() {
        if(boliEntity.isExpired){
            updateScreenToDealExpired();
        }else{

            // boliValidTillInterval is in epoch milliseconds, so the difference is the time left.
            // If it is zero or negative, CountDownTimer calls onFinish right after start.
            long millisInFuture = boliEntity.boliValidTillInterval - System.currentTimeMillis();
            long countDownInterval = 1000;
            countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: "+millisUntilFinished);
                    String timeRemaining = getHumanTimeFormatFromMilliSeconds(millisUntilFinished);
                    mBoliTimeRemaining.setText(timeRemaining);
                }

                public void onFinish() {
                    Log.d(TAG, "onFinish");
                    updateScreenToDealExpired();
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Splits a duration into days, hours, minutes and seconds for the countdown label. For
     * example, 3,725,000 ms gives "1 hours 2 minutes 5 seconds", and 90,061,000 ms gives "1 days 1
     * hours 1 minutes 1 seconds". Anything below 1000 ms returns the fixed "Less than a second"
     * text.
     */
    public String getHumanTimeFormatFromMilliSeconds(long milliSeconds) {
        // Convert total duration into time
        String remainingTime = "";

        long milliseconds = milliSeconds;
        long seconds;
        long minutes;
        long hours;
        long days;

        // Integer division drops the remainder at each unit, so 1,999 ms counts as 1 second.
        if (milliseconds >= 1000) {
            seconds = (milliseconds / 1000) % 60;
            minutes = (milliseconds / (1000 * 60) % 60);
            hours = (milliseconds / (1000 * 60 * 60) % 24);
            days = (milliseconds / (1000 * 60 * 60 * 24));

            // Units above the largest nonzero one are left out, e.g. 59,999 ms gives "59 seconds".
            if (days == 0 && hours != 0) {
                remainingTime = String.format("%d hours %d minutes %d seconds", hours, minutes, seconds);
            } else if (days == 0 && hours == 0 && minutes != 0) {
                remainingTime = String.format("%d minutes %d seconds", minutes, seconds);
            } else if (days == 0 && hours == 0 && minutes == 0) {
                remainingTime = String.format("%d seconds", seconds);
            } else {
                // Once there is at least one day, every unit is printed even when it is zero, so
                // 86,400,000 ms gives "1 days 0 hours 0 minutes 0 seconds".
                remainingTime = String.format("%d days %d hours %d minutes %d seconds", days, hours, minutes, seconds);
            }
        } else {
            remainingTime = "Less than a second";
        }
        return remainingTime;
    }

    /**
     * Hides the remaining-time labels, the amount field, the submit button and the highest-bid
     * line, so no further bid can be entered.
     */
    private void updateScreenToDealExpired() {
        mBoliExpired.setVisibility(View.VISIBLE);
        mBoliTimeRemainingText.setVisibility(View.INVISIBLE);
        mBoliTimeRemaining.setVisibility(View.INVISIBLE);
        mBoliAmountEditText.setVisibility(View.INVISIBLE);
        mBtnBoliLagao.setVisibility(View.INVISIBLE);
        mHighestBidTextView.setVisibility(View.INVISIBLE);
        mBoliWinnerName.setVisibility(View.VISIBLE);

        // When no winner name is known, the winner line is removed from the layout (GONE) rather
        // than left blank.
        if(boliEntity.winnerName != null && boliEntity.winnerName.length() > 0){
            mBoliWinnerName.setText("~* Winner is "+boliEntity.winnerName+" *~");
            mBoliWinnerName.setVisibility(View.VISIBLE);
        }else{
            mBoliWinnerName.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the deal fields. Amounts use SKCurrencyFormatter with a "/-" suffix, and the text deal
     * ID is shown in place of the numeric one whenever it is non-empty.
     */
    private void setControlValues() {
        String videoDuration = new SKDateFormatter().getTimeDurationString(boliEntity.boliVideoDuration);
        mBoliTitle.setText(boliEntity.boliTitle);
        if(boliEntity.boliIDText != null && boliEntity.boliIDText.length() > 0){
            mBoliID.setText("(Deal ID: "+boliEntity.boliIDText+")");
        }else{
            mBoliID.setText("(Deal ID: "+boliEntity.boliID+")");
        }
        mBoliMRP.setText(SKCurrencyFormatter.format(boliEntity.boliItemMRP)+"/-");
        mBoliMinimum.setText(SKCurrencyFormatter.format(boliEntity.boliMinAmount)+"/-");
        mBoliCharge.setText(SKCurrencyFormatter.format(boliEntity.boliCharge)+"/-");

        // The highest-bid line appears only for a live deal with a positive top amount and a named
        // bidder. Otherwise it is hidden but keeps its space.
        if(!boliEntity.isExpired && boliEntity.highestBidAmount > 0 && boliEntity.highestBidderName != null && boliEntity.highestBidderName.length() > 0){
            String userString = "Highest boli of "+SKCurrencyFormatter.format(boliEntity.highestBidAmount) + "/- by "+boliEntity.highestBidderName;
            String surpriseUserString="Highest boli  by "+boliEntity.highestBidderName;
            String closedUserString="Highest boli by " + boliEntity.highestBidderName;
            // Only an "Open" bid type on a deal not marked "Premium" shows the amount, as "Highest
            // boli of <amount>/- by <name>". Premium open deals and every other bid type show only
            // the bidder's name.
            if(boliEntity.bidType.equals("Open")){
                mHighestBidTextView.setVisibility(View.VISIBLE);
                if(boliEntity.isPremium.equals("Premium")){
                    mHighestBidTextView.setText(surpriseUserString);
                }else{
                    mHighestBidTextView.setText(userString);
                }
            }else{
                mHighestBidTextView.setVisibility(View.VISIBLE);
                mHighestBidTextView.setText(closedUserString);
            }
        }else{
            mHighestBidTextView.setVisibility(View.INVISIBLE);
        }

        mBoliStartDate.setText("Start Date: "+boliEntity.boliStartDate+" ");
        mBoliEndDate.setText("End date: "+ boliEntity.boliValidTillDateString+" ");
    }

    /**
     * Every later method writes to these fields, so this must run before setControlValues,
     * startTimerIfRequired and the bid click handler.
     */
    private void setControlReferences() {
        mBoliTitle = (TextView)findViewById(R.id.idBoliTitle);
        mBoliID = (TextView)findViewById(R.id.idBoliID);
        mBoliMRP = (TextView)findViewById(R.id.idBoliMRP);
        mBoliMinimum = (TextView)findViewById(R.id.idBoliMinimum);
        mBoliCharge = (TextView)findViewById(R.id.idBoliCharge);
        mBoliTimeRemainingText = (TextView)findViewById(R.id.idBolitTimeRemainingText);
        mBoliTimeRemaining = (TextView)findViewById(R.id.idBoliTimeRemaining);
        mBoliExpired = (TextView)findViewById(R.id.idBoliExpired);
        mBoliAmountEditText = (EditText)findViewById(R.id.idBoliAmountEditText);
        mBtnBoliLagao = (Button)findViewById(R.id.idBtnBoliLagao);
        mHighestBidTextView = (TextView)findViewById(R.id.idHighestBidTextView);
        mBoliWinnerName = (TextView)findViewById(R.id.idBoliWinnerName);
        mBoliStartDate=(TextView)findViewById(R.id.startdate);
        mBoliEndDate=(TextView)findViewById(R.id.endDate);
    }

    /**
     * Adds a header bar fragment to its placeholder in a single transaction.
     */
    private void addHeaderBarFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.id_headerBarPlaceholder, new HeaderBarFragment(), "HeaderBarFragment");
        fragmentTransaction.commit();
    }

    /**
     * Added under the tag "GalleryFragment", which updateImageGallery uses to find it again.
     */
    private void addGalleryFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.id_gallery_fragment, new GalleryFragment(), "GalleryFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs after onCreate, so boliEntity has already been read from the intent when
        // the fetch builds its request.
        if(galleryEntities.size() == 0)
            fetchGalleryImageUrls();
    }

    /**
     * Checks run in a fixed order and the first failure wins: empty amount, balance below the fee,
     * balance below the minimum, amount below the minimum, balance below the amount, then a Normal
     * user on a Premium deal. The two flags pick the dialog: a membership offer, a top-up offer,
     * or a plain alert with the message.
     */
    private boolean isValidEntry() {
        boolean isValid = true;
        String msg = "";
        int isUserpremiumFlag =1;
        int isNormalUserTopupFlag = 1;

        String userType = SharePrefrancClass.getInstance(HorizontalBoliDetailsActivity.this).getPref("user_type");
        if(mBoliAmountEditText.getText().toString() == null || mBoliAmountEditText.getText().toString().length() == 0){
            isUserpremiumFlag =1;
            isNormalUserTopupFlag = 1;
            msg = "Please enter your Boli amount.";
            isValid = false;
        }else if(Float.parseFloat(UserEntity.getInstance().account_balance) < boliEntity.boliCharge){
            isUserpremiumFlag =1;
            isNormalUserTopupFlag = 1;
            msg = "Your account balance is insufficient to cover Boli charge ("+SKCurrencyFormatter.format(boliEntity.boliCharge)+"/-).";
            isValid = false;
        }else if(Float.parseFloat(UserEntity.getInstance().account_balance) < boliEntity.boliMinAmount){
            isUserpremiumFlag =1;
            isNormalUserTopupFlag = 1;
            msg = "Your account balance is insufficient to cover minimum Boli amount("+SKCurrencyFormatter.format(boliEntity.boliMinAmount)+"/-).";
            isValid = false;
        }else if(Float.parseFloat(mBoliAmountEditText.getText().toString()) < boliEntity.boliMinAmount){
            isUserpremiumFlag =1;
            isNormalUserTopupFlag = 1;
            msg = "Boli amount should be more than the minimum Boli amount ("+SKCurrencyFormatter.format(boliEntity.boliMinAmount)+"/-).";
            isValid = false;
        }else if( Float.parseFloat(UserEntity.getInstance().account_balance) < Float.parseFloat(mBoliAmountEditText.getText().toString())){
            isUserpremiumFlag =1;
            isNormalUserTopupFlag = 0;
            isValid = false;
        }else if(userType.equalsIgnoreCase("Normal") && boliEntity.isPremium.equalsIgnoreCase("Premium")){
            isUserpremiumFlag =0;
            isNormalUserTopupFlag = 1;
            msg = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";
            isValid = false;

        }


        // The membership flag is tested first, though no single branch clears both flags.
        if(!isValid){
            if(isUserpremiumFlag ==0){
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.usertype_dialog_member);
                dialog.setTitle("My Video Bank");
                TextView messageTextView = (TextView) dialog.findViewById(R.id.textMessage);
                messageTextView.setText(msg);
                TextView noteTextView = (TextView) dialog.findViewById(R.id.textNote);
                noteTextView.setVisibility(View.VISIBLE);
                noteTextView.setText(R.string.note_for_premium_user);
                TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
                TextView buyMembership = (TextView) dialog.findViewById(R.id.buyMembership);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                buyMembership.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                       Intent intent=new Intent(HorizontalBoliDetailsActivity.this, LoadPlanActivity.class);;
                        startActivity(intent);


                    }
                });

                dialog.show();
            }else if(isNormalUserTopupFlag == 0){
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.topup_dialog_boliactivity);
                dialog.setTitle("My Video Bank");

                // Parses the entered amount again, after the earlier checks already did, to show
                // it in the top-up message.
                String dialogMegString = "Your account balance is less than the entered Boli amount ("+SKCurrencyFormatter.format(Float.parseFloat(mBoliAmountEditText.getText().toString())) + "/-).";
                TextView messageTextView = (TextView) dialog.findViewById(R.id.textConten);
                messageTextView.setText(dialogMegString);

                TextView cancel = (TextView) dialog.findViewById(R.id.cancel);

                TextView buyMembership = (TextView) dialog.findViewById(R.id.buyMembership);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                buyMembership.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        Intent intent=new Intent(HorizontalBoliDetailsActivity.this, OnToUpPlanActivity.class);;
                        startActivity(intent);

                    }
                });
                dialog.show();



            }else{
                SKAlertDialog.showAlert(HorizontalBoliDetailsActivity.this, msg, "OK");
            }
        }
        return isValid;
    }

    /**
     * Shows a non-cancelable progress dialog, then posts the user ID, deal ID and raw amount text
     * plus the common headers as a JSON body. Both the success and error callbacks close the
     * dialog.
     */
    private void placeBid() {
        MVBApplication.getInstance().trackEvent("Placing Bid", "View", "Boli");
        final ProgressDialog pDialog = new ProgressDialog(this);
        pDialog.setMessage("Submitting...");
        pDialog.setCancelable(false);
        pDialog.setInverseBackgroundForced(false);
        pDialog.show();

        // The common headers are merged last, so any key they share with the fields above replaces
        // that field.
        HashMap hashMap = new HashMap();
        hashMap.put("user_id", new UserEntity(this).getUserID());
        hashMap.put("deal_id", boliEntity.boliID);
        hashMap.put("bid_amt", mBoliAmountEditText.getText().toString());
        hashMap.putAll(WebInterface.getCommonHeaders());

        JSONObject jsonObject = new JSONObject(hashMap);
        String placeBidUrl = "https://api.example/mvb/mvbServicesApi/api.php?request=dealBid";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(placeBidUrl, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        String msg = "";
                        try {
                            pDialog.cancel();
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                // On success only the deal fee is subtracted locally, not the bid
                                // amount. A balance of "500" with a fee of 10 becomes "490.0",
                                // because a float is joined to an empty string.
                                float newBalance = Float.parseFloat(UserEntity.getInstance().account_balance)-boliEntity.boliCharge;
                                UserEntity.getInstance().account_balance = newBalance+"";
                                // Only the first element of the response array is merged into the
                                // entity.
                                JSONArray jsonArray = (JSONArray) response.get("response");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                updateEntity(jsonObject);
                                // show success alert
                                if(response.has("msg"))
                                    msg = response.get("msg").toString();
                                else
                                    msg = "Your boli submitted successfully!";
                                // The activity closes only after the user taps OK, which returns
                                // the updated entity.
                                showAlertWithActionFinishActivity(msg);
                            }else{
                                // A failure reply is read for "msg". If that key is absent,
                                // JSONObject.get throws JSONException and the generic oops alert
                                // is shown instead.
                                msg = response.get("msg").toString();
                                SKAlertDialog.showAlert(getApplication(), msg, "OK");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            SKAlertDialog.showAlert(HorizontalBoliDetailsActivity.this, getApplication().getResources().getString(R.string.message_oops), "OK");
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                        pDialog.cancel();
                        SKAlertDialog.showAlert(HorizontalBoliDetailsActivity.this, getApplication().getResources().getString(R.string.message_oops), "OK");
                    }
                });

        // Passed with 1 to SKVolley.getRetryPolicy; the bid uses 120 where the gallery fetch uses
        // 60.
        int socketTimeout = 120;
        RetryPolicy policy = SKVolley.getRetryPolicy(socketTimeout,1);
        jsonObjReq.setRetryPolicy(policy);
        queue.add(jsonObjReq);
    }

    /**
     * Each key is optional, and only keys that are present overwrite fields. A JSONException stops
     * the merge, keeps the fields already set, and is tracked and logged.
     */
    void updateEntity(JSONObject jsonObject){
        try {
            if(jsonObject.has("validDate")) {
                boliEntity.boliValidTillDateString = jsonObject.get("validDate").toString();
            }

            if(jsonObject.has("validDate1")) {
                // validDate1 is in seconds, so "3600" becomes 3,600,000 ms. isExpired is then
                // recomputed against the current time, so a closing time already passed marks the
                // deal expired.
                boliEntity.boliValidTillInterval = Long.parseLong(jsonObject.get("validDate1").toString())*1000;
                if(System.currentTimeMillis() >= boliEntity.boliValidTillInterval){
                    boliEntity.isExpired = true;
                }else{
                    boliEntity.isExpired = false;
                }
            }
            if(jsonObject.has("winnerName")) {
                boliEntity.winnerName = jsonObject.get("winnerName").toString();
            }
            if(jsonObject.has("boliUser")) {
                boliEntity.highestBidderName = SKStringFunctions.toNameCase(jsonObject.get("boliUser").toString());
            }
            if(jsonObject.has("maxBoli")) {
                // A non-numeric maxBoli leaves the previous highest amount in place.
                if(new SKStringFunctions().isNumericOnly(jsonObject.get("maxBoli").toString()))
                boliEntity.highestBidAmount = Float.parseFloat(jsonObject.get("maxBoli").toString());
            }
        }catch (JSONException e) {
            MVBApplication.getInstance().trackException(e);
            Log.e("BoliEntity Parsing", e.getLocalizedMessage());
        }


    }
    /**
     * Finds the fragment by its tag and sets images only while it has none, so a second call does
     * not replace the list. A tap opens a slide-show dialog with the whole list, starting at the
     * tapped position.
     */
    private void updateImageGallery() {
        // Set the gallery item click listener
        GalleryFragment galleryFragment = (GalleryFragment)getFragmentManager().findFragmentByTag("GalleryFragment");
        if(galleryFragment.images.size() == 0){
            galleryFragment.setImages(galleryEntities);
            galleryFragment.setGalleryItemClickListner(new GalleryFragment.OnFragmentInteractionListener() {
                @Override
                public void onFragmentInteraction(Uri uri) {

                }

                @Override
                public void onGalleryItemClick(int position, View view) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("images", galleryEntities);
                    bundle.putInt("position", position);

                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    GallerySlideShowDialogFragment newFragment = GallerySlideShowDialogFragment.newInstance();
                    newFragment.setArguments(bundle);
                    newFragment.show(ft, "slideshow");
                }
            });
        }
    }

    private void fetchGalleryImageUrls() {
        HashMap hashMap = new HashMap();
        hashMap.put("user_id", new UserEntity(this).getUserID());
        hashMap.put("deal_id", boliEntity.boliID);

        hashMap.putAll(WebInterface.getCommonHeaders());
        JSONObject jsonObject = new JSONObject(hashMap);
        String galleryUrl = "https://api.example/mvb/mvbServicesApi/api.php?request=dealInfo";
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(galleryUrl, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Each element's "dealimg" becomes one gallery item appended to the
                            // shared list. A non-success reply adds nothing, so onStart fetches
                            // again next time.
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                // parse json
                                JSONArray jsonArray = (JSONArray) response.get("response");
                                for(int i=0; i<jsonArray.length(); i++){
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String thumbUrl = jsonObject.get("dealimg").toString();
                                    GalleryEntity galleryEntity = new GalleryEntity(thumbUrl);
                                    galleryEntities.add(galleryEntity);
                                }
                                updateImageGallery();
                            }
                        } catch (JSONException e) {
                            // Parse errors here and network errors below are only logged; the
                            // gallery stays empty and no alert is shown.
                            Log.e("Error: ", e.getLocalizedMessage() + "\n" + e.getStackTrace());
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                    }
                });

        // Adding request to request queue
        int socketTimeout = 60;
        RetryPolicy policy = SKVolley.getRetryPolicy(socketTimeout,1);
        jsonObjReq.setRetryPolicy(policy);
        queue.add(jsonObjReq);
    }

    /**
     * Non-cancelable, so OK is the only way out. It sets RESULT_OK with the entity and its
     * position, then finishes.
     */
    public void showAlertWithActionFinishActivity(String msg){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Return the updated boli to the caller and close the activity
                Bundle bundle = new Bundle();
                bundle.putParcelable("PARCEL_BOLI_ENTITY", boliEntity);
                bundle.putInt("PARCEL_BOLI_ENTITY_POSITION", boliEntityPosition);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        alertDialog.setMessage(msg);
        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    @Override
    protected void onDestroy() {
        // Cancelling keeps onTick and onFinish from writing to views after the activity is gone.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if(vmaxAdView != null){
            vmaxAdView.onDestroy();
        }
        if(queue != null){
            // Stops the queue's dispatchers, so requests still waiting are not processed after the
            // activity closes.
            queue.stop();
        }
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // Up behaves like Back, which finishes without setting a result, so the caller
            // receives RESULT_CANCELED.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
