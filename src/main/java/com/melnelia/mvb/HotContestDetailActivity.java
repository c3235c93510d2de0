/*
 * Shows the detail screen for one hot contest passed in through intent extras: its prize and
 * charge, a web description, a four-option question, a countdown to its end and up to three
 * participants. onCreate binds the views, reads the contest and fills the screen through setData.
 * It then either marks the contest expired or starts a countdown that does the same when it
 * finishes, and the shared isExpired flag then blocks option picks and submission. Submitting goes
 * through a confirmation dialog, a royal-coins check against the contest charge and a Volley POST
 * of the chosen option. On success the charge is deducted locally and balances are reloaded
 * through loadBalanceWebService, which onResume also calls, and every request shares one
 * RequestQueue that onDestroy stops.
 */
package com.melnelia.mvb;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
import com.melnelia.mvb.Entities.HotContestEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.royal_coins.RoyalCoinsActivity;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * UI state lives in fields: the selection pair records the current answer, isExpired gates all
 * input, and countDownTimer is cancelled in onDestroy when it exists.
 */
public class HotContestDetailActivity extends AppCompatActivity {

    /**
     * Built from the runtime class's toString, so the log tag reads "class " followed by the fully
     * qualified class name.
     */
    private String TAG = getClass().toString();
    private TextView demoText, tvOptionOne, tvOptionTwo, tvOptionThree, tvOptionFour, idHotContestTitle, idHotContestID, idHotContestMRP, idHotContestCharge, startdate, endDate, questionNo,
            idHotContesttTimeRemainingText, idHotContestTimeRemaining, idHotContestExpired, idHotContestWinnerName, questionTitle;
    private RelativeLayout dreamBodDescription;
    private WebView mWebView;
    private Button idBtnHotContestLagao;
    private HotContestEntity hotContestEntity;
    /**
     * True while the description panel is expanded; only DescriptionVisible flips it.
     */
    private boolean arrowFlag = false;
    private ImageView img_up_arrow, img_downArrow;
    /**
     * Read from the PARCEL_HOTCONTEST_ENTITY_POSITION extra; Bundle.getInt yields 0 when that key
     * is absent.
     */
    private int hotContestEntityPosition;
    /**
     * Set only by updateScreenToDealExpired and never reset, so once true the option rows and the
     * submit button stop reacting for the life of this activity.
     */
    private boolean isExpired = false;
    private RequestQueue queue;
    private View idLinept1, idLinept2, idLinept3, idLineptbeforebtn;
    /**
     * Stays null when the contest was already flagged expired, which is why onDestroy checks it
     * before cancelling.
     */
    private CountDownTimer countDownTimer;
    private LinearLayout default_layout, llOptionOne, llOptionTwo, llOptionThree, llOptionFour;
    private PulsatorLayout mPulsator;
    private CardView DetailCardView, question_card, participant_card;
    private RelativeLayout participantItemOne, participantItemTwo, participantItemThree;
    private TextView participantItemOneTitle, participantItemOneDate, participantItemTwoTitle, participantItemTwoDate, participantItemThreeTitle, participantItemThreeDate;
    private TextView seeAll;
    /**
     * 0 means nothing is picked yet; 1 to 4 stand for options A to D and are always set together
     * with contest_ans, and submission is refused while it is 0.
     */
    private int selectedAnswerPosition = 0;
    /**
     * contest_ans holds the value posted to the server, "optiona" through "optiond", and starts
     * empty until a row is tapped.
     */
    private String OptionOne, OptionTwo, OptionThree, OptionFour, contest_ans = "";
    private TextView mTvAccountBalance;
    private UserEntity user;
    /**
     * Interstitial ad view created and cached in onCreate and released in onDestroy.
     */
    VmaxAdView vmaxAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_contest_detail);
        // A single queue per activity instance carries both the answer submission and the balance
        // reloads.
        queue = Volley.newRequestQueue(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar ab = getSupportActionBar();
        // The up arrow is routed to onBackPressed by onOptionsItemSelected.
        ab.setDisplayHomeAsUpEnabled(true);
        // Looks up its own balance view, so it can run before initView, but it needs the
        // UserEntity singleton set with an account_balance that parses as a float.
        populateUserDataView();
        ((LinearLayout) findViewById(R.id.coinInfo)).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.text)).setText("HOT CONTEST");
        // Must come before setData and startTimerIfRequired, which write into the bound view
        // fields.
        initView();

        // hotContestEntity stays null without extras, and setData dereferences it at once, so the
        // caller has to supply PARCEL_HOTCONTEST_ENTITY.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            hotContestEntity = bundle.getParcelable("PARCEL_HOTCONTEST_ENTITY");
            hotContestEntityPosition = bundle.getInt("PARCEL_HOTCONTEST_ENTITY_POSITION");
        }

        setData();
        // Runs after setData so the expired layout, when it applies, is applied on top of the
        // default state setData leaves.
        startTimerIfRequired();

        // The ad is shown as soon as it loads: cacheAd starts the load, and onAdReady displays it
        // once the view reports STATE_AD_READY.
        vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_INTERSTITIAL);
        vmaxAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView view) {
                if (view.getAdState() == VmaxAdView.AdState.STATE_AD_READY) {
                    view.showAd();
                }
            }

            @Override
            public void onAdError(VmaxAdError error) {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdMediaEnd(boolean isSkipped, long mediaPlayTimeInMs) {
            }
        });
        vmaxAdView.cacheAd();
    }


    /**
     * Binds every view field by id; any method that later touches one of these fields relies on
     * this having run first.
     */
    private void initView() {
        img_downArrow = (ImageView) findViewById(R.id.img_downArrow);
        img_up_arrow = (ImageView) findViewById(R.id.img_up_arrow);
        idHotContestTitle = (TextView) findViewById(R.id.idHotContestTitle);
        idHotContestID = (TextView) findViewById(R.id.idHotContestID);
        demoText = (TextView) findViewById(R.id.demoText);
        idHotContestMRP = (TextView) findViewById(R.id.idHotContestMRP);
        idHotContestCharge = (TextView) findViewById(R.id.idHotContestCharge);
        startdate = (TextView) findViewById(R.id.startdate);
        endDate = (TextView) findViewById(R.id.endDate);
        questionNo = (TextView) findViewById(R.id.questionNo);
        dreamBodDescription = (RelativeLayout) findViewById(R.id.dreamBodDescription);
        mWebView = (WebView) findViewById(R.id.webView);
        idHotContesttTimeRemainingText = (TextView) findViewById(R.id.idHotContesttTimeRemainingText);
        idHotContestTimeRemaining = (TextView) findViewById(R.id.idHotContestTimeRemaining);
        idHotContestExpired = (TextView) findViewById(R.id.idHotContestExpired);
        idHotContestWinnerName = (TextView) findViewById(R.id.idHotContestWinnerName);
        questionTitle = (TextView) findViewById(R.id.questionTitle);
        tvOptionOne = (TextView) findViewById(R.id.tvOptionOne);
        tvOptionTwo = (TextView) findViewById(R.id.tvOptionTwo);
        tvOptionThree = (TextView) findViewById(R.id.tvOptionThree);
        tvOptionFour = (TextView) findViewById(R.id.tvOptionFour);
        idBtnHotContestLagao = (Button) findViewById(R.id.idBtnHotContestLagao);

        DetailCardView = (CardView) findViewById(R.id.DetailCardView);
        question_card = (CardView) findViewById(R.id.question_card);
        llOptionOne = (LinearLayout) findViewById(R.id.llOptionOne);
        llOptionTwo = (LinearLayout) findViewById(R.id.llOptionTwo);
        llOptionThree = (LinearLayout) findViewById(R.id.llOptionThree);
        llOptionFour = (LinearLayout) findViewById(R.id.llOptionFour);
        default_layout = (LinearLayout) findViewById(R.id.default_layout);
        idLineptbeforebtn = findViewById(R.id.idLineptbeforebtn);

        mPulsator = (PulsatorLayout) findViewById(R.id.pulsator);
        // Red pulse with six rings on a 4000 ms cycle; it keeps running until
        // updateScreenToDealExpired makes the view invisible.
        mPulsator.setColor(Color.parseColor("#FFC4180C"));
        mPulsator.setCount(6);
        mPulsator.setDuration(4000);
        mPulsator.start();

        //Participant Information
        participant_card = (CardView) findViewById(R.id.participant_card);
        // Hidden up front; setData makes it visible only when the contest has at least one
        // participant.
        participant_card.setVisibility(View.GONE);
        participantItemOne = (RelativeLayout) findViewById(R.id.participantItemOne);
        participantItemTwo = (RelativeLayout) findViewById(R.id.participantItemTwo);
        participantItemThree = (RelativeLayout) findViewById(R.id.participantItemThree);
        participantItemOneTitle = (TextView) findViewById(R.id.participantItemOneTitle);
        participantItemOneDate = (TextView) findViewById(R.id.participantItemOneDate);
        participantItemTwoTitle = (TextView) findViewById(R.id.participantItemTwoTitle);
        participantItemTwoDate = (TextView) findViewById(R.id.participantItemTwoDate);
        participantItemThreeTitle = (TextView) findViewById(R.id.participantItemThreeTitle);
        participantItemThreeDate = (TextView) findViewById(R.id.participantItemThreeDate);

        idLinept1 = findViewById(R.id.idLinept1);
        idLinept2 = findViewById(R.id.idLinept2);
        idLinept3 = findViewById(R.id.idLinept3);
        seeAll = (TextView) findViewById(R.id.seeAll);
        //End
    }

    /**
     * Formats the singleton's cash account_balance with SKCurrencyFormatter into the toolbar
     * title; Float.parseFloat throws on a null or non-numeric string.
     */
    private void populateUserDataView() {
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }

    /**
     * Fills the static texts, loads the description page, wires the four option rows and the
     * submit button, and lays out the participant rows; it reads hotContestEntity throughout.
     */
    private void setData() {
        idHotContestTitle.setText(hotContestEntity.contestName);
        // contestIdText is used only when contestId is non-null and contestIdText is non-empty;
        // otherwise contestId is shown, e.g. contestIdText "" and contestId "1234" gives "(Contest
        // ID: 1234)".
        if (!(hotContestEntity.contestId == null) && hotContestEntity.contestIdText.length() > 0) {
            idHotContestID.setText("(Contest ID: " + hotContestEntity.contestIdText + ")");
        } else {
            idHotContestID.setText("(Contest ID: " + hotContestEntity.contestId + ")");
        }

        // The charge shown here is the same contestCharge that checkRoyalCoinsAndProceed compares
        // against and that a successful submission deducts.
        idHotContestMRP.setText(SKCurrencyFormatter.format(hotContestEntity.contestPrize) + "/-");
        idHotContestCharge.setText(SKCurrencyFormatter.format(hotContestEntity.contestCharge) + " Royal Coins");

        startdate.setText("Start Date: " + hotContestEntity.startDate + " ");
        endDate.setText("End date: " + hotContestEntity.validDate + " ");

        // MyBrowser keeps link navigation inside this WebView and replaces it with demoText on a
        // load error; JavaScript is enabled for the description page.
        mWebView.setWebViewClient(new MyBrowser());
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.loadUrl(hotContestEntity.detailLink);

        // Font size shrinks as the id grows: five characters get 22sp, four get 28sp, anything
        // else 36sp, e.g. "123" renders at 36 and "12345" at 22; contestId must be non-null here.
        if (hotContestEntity.contestId.length() == 5) {
            questionNo.setTextSize(22);
        } else if (hotContestEntity.contestId.length() == 4) {
            questionNo.setTextSize(28);
        } else {
            questionNo.setTextSize(36);
        }
        questionNo.setText(hotContestEntity.contestId);
        questionTitle.setText(hotContestEntity.question);

        // Option Set
        String question = hotContestEntity.question;

        OptionOne = hotContestEntity.optionA;
        OptionTwo = hotContestEntity.optionB;
        OptionThree = hotContestEntity.optionC;
        OptionFour = hotContestEntity.optionD;

        questionTitle.setText(question);

        // Each option is parsed as HTML behind a bold letter prefix, so markup inside option text
        // is rendered, and a null option displays as the word "null" through string concatenation.
        tvOptionOne.setText(Html.fromHtml("<font ><b>A.</b> " + OptionOne + "</font>"));
        tvOptionTwo.setText(Html.fromHtml("<font ><b>B.</b> " + OptionTwo + "</font>"));
        tvOptionThree.setText(Html.fromHtml("<font ><b>C.</b> " + OptionThree + "</font>"));
        tvOptionFour.setText(Html.fromHtml("<font ><b>D.</b> " + OptionFour + "</font>"));

        // Starts every row unselected, black text on the gray strip; a tap then paints just the
        // chosen row white on green.
        tvOptionOne.setTextColor(Color.parseColor("#000000"));
        tvOptionTwo.setTextColor(Color.parseColor("#000000"));
        tvOptionThree.setTextColor(Color.parseColor("#000000"));
        tvOptionFour.setTextColor(Color.parseColor("#000000"));

        llOptionOne.setBackgroundResource(R.drawable.gray_strip);
        llOptionTwo.setBackgroundResource(R.drawable.gray_strip);
        llOptionThree.setBackgroundResource(R.drawable.gray_strip);
        llOptionFour.setBackgroundResource(R.drawable.gray_strip);

        llOptionOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern repeats for all four rows: when not expired, record the
                // position and answer key, then repaint all four rows so exactly one stays
                // highlighted; after expiry taps leave the last pick frozen.
                if (!isExpired) {
                    selectedAnswerPosition = 1;
                    contest_ans = "optiona";
                    tvOptionOne.setTextColor(Color.parseColor("#ffffff"));
                    tvOptionTwo.setTextColor(Color.parseColor("#000000"));
                    tvOptionThree.setTextColor(Color.parseColor("#000000"));
                    tvOptionFour.setTextColor(Color.parseColor("#000000"));

                    llOptionOne.setBackgroundResource(R.drawable.green_strip);
                    llOptionTwo.setBackgroundResource(R.drawable.gray_strip);
                    llOptionThree.setBackgroundResource(R.drawable.gray_strip);
                    llOptionFour.setBackgroundResource(R.drawable.gray_strip);
                }
            }
        });

        llOptionTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExpired) {
                    selectedAnswerPosition = 2;
                    contest_ans = "optionb";
                    tvOptionOne.setTextColor(Color.parseColor("#000000"));
                    tvOptionTwo.setTextColor(Color.parseColor("#ffffff"));
                    tvOptionThree.setTextColor(Color.parseColor("#000000"));
                    tvOptionFour.setTextColor(Color.parseColor("#000000"));

                    llOptionOne.setBackgroundResource(R.drawable.gray_strip);
                    llOptionTwo.setBackgroundResource(R.drawable.green_strip);
                    llOptionThree.setBackgroundResource(R.drawable.gray_strip);
                    llOptionFour.setBackgroundResource(R.drawable.gray_strip);
                }
            }
        });

        llOptionThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExpired) {
                    selectedAnswerPosition = 3;
                    contest_ans = "optionc";
                    tvOptionOne.setTextColor(Color.parseColor("#000000"));
                    tvOptionTwo.setTextColor(Color.parseColor("#000000"));
                    tvOptionThree.setTextColor(Color.parseColor("#ffffff"));
                    tvOptionFour.setTextColor(Color.parseColor("#000000"));

                    llOptionOne.setBackgroundResource(R.drawable.gray_strip);
                    llOptionTwo.setBackgroundResource(R.drawable.gray_strip);
                    llOptionThree.setBackgroundResource(R.drawable.green_strip);
                    llOptionFour.setBackgroundResource(R.drawable.gray_strip);
                }
            }
        });

        llOptionFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isExpired) {
                    selectedAnswerPosition = 4;
                    contest_ans = "optiond";
                    tvOptionOne.setTextColor(Color.parseColor("#000000"));
                    tvOptionTwo.setTextColor(Color.parseColor("#000000"));
                    tvOptionThree.setTextColor(Color.parseColor("#000000"));
                    tvOptionFour.setTextColor(Color.parseColor("#ffffff"));

                    llOptionOne.setBackgroundResource(R.drawable.gray_strip);
                    llOptionTwo.setBackgroundResource(R.drawable.gray_strip);
                    llOptionThree.setBackgroundResource(R.drawable.gray_strip);
                    llOptionFour.setBackgroundResource(R.drawable.green_strip);
                }
            }
        });
        //End

        idBtnHotContestLagao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing once expired; with no pick it asks for one, otherwise it asks for
                // confirmation before checkRoyalCoinsAndProceed.
                if (!isExpired) {
                    if (selectedAnswerPosition == 0) {
                        new AlertDialog.Builder(HotContestDetailActivity.this).setMessage("Select at least one option!").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    } else {
                        new AlertDialog.Builder(HotContestDetailActivity.this).setMessage("Are you sure you want to submit?")
                                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // The confirmation is dismissed first because the balance
                                        // check may open its own purchase dialog or start the
                                        // request with its progress dialog.
                                        checkRoyalCoinsAndProceed();
                                    }
                                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }
        });

        DetailCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the details card expands or collapses the description panel.
                DescriptionVisible();
            }
        });

        // Participant Part
        if (hotContestEntity.listParticipant.size() > 0) {
            // Shows the first min(size, 3) participants; rows and divider lines past that count
            // stay GONE, e.g. two participants show rows one and two with lines one and two.
            if (hotContestEntity.listParticipant.size() == 1) {

                participant_card.setVisibility(View.VISIBLE);
                participantItemOne.setVisibility(View.VISIBLE);
                participantItemTwo.setVisibility(View.GONE);
                participantItemThree.setVisibility(View.GONE);

                idLinept1.setVisibility(View.VISIBLE);
                idLinept2.setVisibility(View.GONE);
                idLinept3.setVisibility(View.GONE);

                // The empty-string prefix turns a null bidUser into the text "null" rather than
                // throwing.
                participantItemOneTitle.setText("" + hotContestEntity.listParticipant.get(0).bidUser);
                participantItemOneDate.setText("Date : " + hotContestEntity.listParticipant.get(0).bidDate);

            } else if (hotContestEntity.listParticipant.size() == 2) {

                participant_card.setVisibility(View.VISIBLE);
                participantItemOne.setVisibility(View.VISIBLE);
                participantItemTwo.setVisibility(View.VISIBLE);
                participantItemThree.setVisibility(View.GONE);

                idLinept1.setVisibility(View.VISIBLE);
                idLinept2.setVisibility(View.VISIBLE);
                idLinept3.setVisibility(View.GONE);

                participantItemOneTitle.setText("" + hotContestEntity.listParticipant.get(0).bidUser);
                participantItemOneDate.setText("Date : " + hotContestEntity.listParticipant.get(0).bidDate);
                participantItemTwoTitle.setText("" + hotContestEntity.listParticipant.get(1).bidUser);
                participantItemTwoDate.setText("Date : " + hotContestEntity.listParticipant.get(1).bidDate);

            } else if (hotContestEntity.listParticipant.size() >= 3) {

                participant_card.setVisibility(View.VISIBLE);
                participantItemOne.setVisibility(View.VISIBLE);
                participantItemTwo.setVisibility(View.VISIBLE);
                participantItemThree.setVisibility(View.VISIBLE);

                idLinept1.setVisibility(View.VISIBLE);
                idLinept2.setVisibility(View.VISIBLE);
                idLinept3.setVisibility(View.VISIBLE);

                participantItemOneTitle.setText("" + hotContestEntity.listParticipant.get(0).bidUser);
                participantItemOneDate.setText("Date : " + hotContestEntity.listParticipant.get(0).bidDate);
                participantItemTwoTitle.setText("" + hotContestEntity.listParticipant.get(1).bidUser);
                participantItemTwoDate.setText("Date : " + hotContestEntity.listParticipant.get(1).bidDate);
                participantItemThreeTitle.setText("" + hotContestEntity.listParticipant.get(2).bidUser);
                participantItemThreeDate.setText("Date : " + hotContestEntity.listParticipant.get(2).bidDate);

            }

        } else {
            // With no participants the card stays hidden, though seeAll still gets its listener
            // below.
            participant_card.setVisibility(View.GONE);
        }

        seeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the contest id and the source tag "HotContest" to
                // DreamBoxParticipantActivity.
                Intent i = new Intent(HotContestDetailActivity.this, DreamBoxParticipantActivity.class);
                i.putExtra("Source", "HotContest");
                i.putExtra("contest_id", hotContestEntity.contestId);
                startActivity(i);
            }
        });
        // End

    }

    /**
     * Compares the singleton's royal_coins_balance, parsed from its string, with contestCharge;
     * e.g. balance "40" against charge 50 opens the purchase dialog, while "50" against 50 submits
     * because the test is strictly less-than.
     */
    private void checkRoyalCoinsAndProceed() {

        if (Float.parseFloat(UserEntity.getInstance().royal_coins_balance) < hotContestEntity.contestCharge) {
            // Show a Dialog
            final Dialog dialog = new Dialog(this);
            // The purchase layout must provide textConten, cancel and buyRoyalCoins, since their
            // lookups are used without null checks.
            dialog.setContentView(R.layout.purchase_royal_coins_layout);
            dialog.setTitle("My Video Bank");
            String content = "Your royal coins balance is less than the charges (" + SKCurrencyFormatter.format(hotContestEntity.contestCharge) + "/-).";
            TextView contentTextView = (TextView) dialog.findViewById(R.id.textConten);
            contentTextView.setText(content);

            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView buyRoyalCoins = (TextView) dialog.findViewById(R.id.buyRoyalCoins);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            buyRoyalCoins.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens RoyalCoinsActivity while this screen stays in the back stack; onResume
                    // reloads balances when the user comes back.
                    dialog.dismiss();
                    Intent myIntent = new Intent(HotContestDetailActivity.this, RoyalCoinsActivity.class);
                    startActivity(myIntent);
                }
            });

            dialog.show();
        } else {
            submitAnswer();
        }
    }

    private void submitAnswer() {

        // The analytics event is sent before the request, so it is counted whether or not
        // submission succeeds.
        MVBApplication.getInstance().trackEvent("Placing Bid", "View", "Boli");

        final ProgressDialog dialog = new ProgressDialog(HotContestDetailActivity.this);
        dialog.setMessage("Submitting...");
        // Not cancelable, so the user cannot tap again until one of the two callbacks below
        // cancels it.
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        HashMap<String, Object> params = new HashMap<String, Object>();
        // The user id comes from a UserEntity built on this context, not from the singleton used
        // for the balance check.
        UserEntity userEntity = new UserEntity(this);
        params.put("user_id", userEntity.getUserID());
        params.put("contest_id", hotContestEntity.contestId);
        params.put("contest_ans", contest_ans);

        Log.e("SWAPLOG", "URL = " + "https://api.example/mvb/mvbServicesApi/api.php?request=hotContestBid");
        Log.e("SWAPLOG", "user_id = " + userEntity.getUserID());
        Log.e("SWAPLOG", "contest_id = " + hotContestEntity.contestId);
        Log.e("SWAPLOG", "contest_ans = " + contest_ans);

        // Common header values are merged into the same map and so travel inside the JSON body; a
        // key that clashes with user_id, contest_id or contest_ans overwrites it.
        params.putAll(WebInterface.getCommonHeaders());
        // Giving JsonObjectRequest a body makes Volley send it as a POST.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=hotContestBid", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Cancelled first so the progress dialog closes even if a
                            // JSONException is thrown below.
                            dialog.cancel();
                            // A missing "success" key throws JSONException, which is caught below
                            // with only a stack trace, leaving the user on this screen with no
                            // message.
                            boolean success = Utility.booleanFromString(response.get("success").toString());
                            if (success) {

                                Log.e("SWAPLOG", "success");

                                // Minus Royal Coins and save it!
                                float fullRoyalCoins = Float.parseFloat(UserEntity.getInstance().royal_coins_balance);
                                fullRoyalCoins -= hotContestEntity.contestCharge;
                                UserEntity.getInstance().royal_coins_balance = "" + fullRoyalCoins;
                                Log.e("BAL", "royal_coins_balance After minus = " + fullRoyalCoins);

                                // The server's balances then overwrite the cached figures once
                                // loadBalanceWebService gets its reply.
                                loadBalanceWebService();

                                String msg = "Participate Successfully!";
                                // The server's "msg" replaces the default text when present.
                                if (response.has("msg"))
                                    msg = response.get("msg").toString();
                                // This alert cannot be dismissed without OK, and OK finishes the
                                // activity.
                                new AlertDialog.Builder(HotContestDetailActivity.this).setCancelable(false)
                                        .setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).show();
                            } else {
                                Log.e("SWAPLOG", "Error");
                                // A failure reply must carry "msg"; without it JSONException is
                                // thrown and no alert appears.
                                String msg = response.get("msg").toString();
                                SKAlertDialog.showAlert(getApplication(), msg, "OK");

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError e) {
                // Network errors and timeouts close the progress dialog and show the generic
                // message_oops string.
                Log.e("Error: ", e.getLocalizedMessage() + "\n" + e.getStackTrace());
                dialog.cancel();
                String errorMsg = getApplication().getResources().getString(R.string.message_oops);
                SKAlertDialog.showAlert(HotContestDetailActivity.this, errorMsg, "OK");
            }
        });

        // Retry policy comes from SKVolley.getRetryPolicy with 120 and 1; the balance request uses
        // 60 and 1.
        jsonObjReq.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
        queue.add(jsonObjReq);

    }

    private void DescriptionVisible() {
        // When arrowFlag is true the panel collapses and the down arrow shows; when false the
        // panel expands and the up arrow shows.
        if (arrowFlag) {
            arrowFlag = false;
            img_downArrow.setVisibility(View.VISIBLE);
            img_up_arrow.setVisibility(View.GONE);
            dreamBodDescription.setVisibility(View.GONE);
        } else {
            arrowFlag = true;
            img_downArrow.setVisibility(View.GONE);
            img_up_arrow.setVisibility(View.VISIBLE);
            dreamBodDescription.setVisibility(View.VISIBLE);
        }
    }

    private class MyBrowser extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every followed link into this same WebView; returning true tells WebView the
            // app handled the navigation.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload is only invoked on API 23 and later; once it fires, nothing in this
            // class restores the WebView.
            super.onReceivedError(view, request, error);
            mWebView.setVisibility(View.GONE);
            demoText.setVisibility(View.VISIBLE);
        }
    }


    private void startTimerIfRequired() {
        // A contest flagged expired skips the timer entirely, so countDownTimer stays null.
        if (hotContestEntity.isExpired) {
            updateScreenToDealExpired();
        } else {
            // validDate1 is compared with System.currentTimeMillis, so both are epoch
            // milliseconds; e.g. 90,061,000 ms ahead gives a first label of "1 days 1 hours 1
            // minutes 1 seconds".
            long delayTime = hotContestEntity.validDate1 - System.currentTimeMillis();
            // Ticks every 1000 ms; if delayTime is zero or negative, CountDownTimer.start calls
            // onFinish at once and the expired layout appears immediately.
            countDownTimer = new CountDownTimer(delayTime, 1000) {
                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick: " + millisUntilFinished);
                    String time = getHumanTimeFormatFromMilliSeconds(millisUntilFinished);
                    idHotContestTimeRemaining.setText(time);

                }

                public void onFinish() {
                    Log.d(TAG, "onFinish");
                    // Reaching the end date switches the screen to its expired state, which also
                    // locks the option rows and the submit button.
                    updateScreenToDealExpired();
                }
            };
            countDownTimer.start();
        }
    }

    public String getHumanTimeFormatFromMilliSeconds(long millis) {
        // Anything under one second, including zero or negative values, returns "Less than a
        // second".
        if (millis >= 1000) {
            // Each unit is the remainder after the larger units are removed; days is total hours
            // divided by 24, with no upper limit.
            int seconds = (int) (millis / 1000) % 60;
            int minutes = (int) ((millis / (1000 * 60)) % 60);
            int hours = (int) ((millis / (1000 * 60 * 60)) % 24);
            int days = (int) ((millis / (1000 * 60 * 60)) / 24);
            // Leading zero units are dropped but trailing zero units still print, e.g. 3,725,000
            // gives "1 hours 2 minutes 5 seconds", 65,000 gives "1 minutes 5 seconds", and
            // 86,400,000 gives "1 days 0 hours 0 minutes 0 seconds".
            if (days == 0 && hours != 0) {
                return String.format("%d hours %d minutes %d seconds", hours, minutes, seconds);
            } else if (days == 0 && hours == 0 && minutes != 0) {
                return String.format("%d minutes %d seconds", minutes, seconds);
            } else if (days == 0 && hours == 0 && minutes == 0) {
                return String.format("%d seconds", seconds);
            } else {
                return String.format("%d days %d hours %d minutes %d seconds", days, hours, minutes, seconds);
            }
        } else {
            return "Less than a second";
        }
    }

    private void updateScreenToDealExpired() {
        // Setting the flag first locks the option rows and the submit listener, while the view
        // changes hide the timer, pulse and submit button and show the expired label.
        isExpired = true;
        idHotContestExpired.setVisibility(View.VISIBLE);
        idHotContesttTimeRemainingText.setVisibility(View.INVISIBLE);
        idHotContestTimeRemaining.setVisibility(View.INVISIBLE);
        default_layout.setVisibility(View.VISIBLE);
        idLineptbeforebtn.setVisibility(View.GONE);
        idBtnHotContestLagao.setVisibility(View.GONE);
        mPulsator.setVisibility(View.INVISIBLE);
        idHotContestWinnerName.setVisibility(View.VISIBLE);

        // The winner line appears only for a non-null, non-empty winnerName; otherwise it is
        // hidden again after being made visible above.
        if (!(hotContestEntity.winnerName == null) && hotContestEntity.winnerName.length() > 0) {
            idHotContestWinnerName.setText("~* Winner is " + hotContestEntity.winnerName + " *~");
            idHotContestWinnerName.setVisibility(View.VISIBLE);
        } else {
            idHotContestWinnerName.setVisibility(View.GONE);
        }
    }

    private void downloadImage(String src, final ImageView imageView) {
        try {
            // Uri.encode escapes everything except letters, digits, its unreserved characters and
            // this allow list, so slashes, colons, query separators and existing percent escapes
            // survive while spaces become %20.
            src = Uri.encode(src, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }
        // The placeholder shows while loading, and DiskCacheStrategy.RESULT caches the transformed
        // image rather than the source.
        Glide.with(this).load(src).placeholder(R.drawable.default_portfolio).crossFade().diskCacheStrategy(DiskCacheStrategy.RESULT).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                Log.d("GLIDE", "onException");
                imageView.setImageResource(R.drawable.default_portfolio);
                // Returning false lets Glide continue its own failure handling after the default
                // image is set.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                Log.d("GLIDE", "onResourceReady");
                return false;
            }
        }).into(imageView);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's home arrow behaves like the back button.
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
     * Posts the user id with the common header values; on success it saves both balances through a
     * fresh UserEntity and pushes them into HomeActivity's toolbar through HomeActivity.activity.
     */
    private void loadBalanceWebService() {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            UserEntity userEntity = new UserEntity(this);
            params.put("user_id", userEntity.getUserID());
            params.putAll(WebInterface.getCommonHeaders());
            JsonObjectRequest jsonObjReq = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=loadBalance", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                boolean success = Utility.booleanFromString(response.get("success").toString());
                                if (success) {
                                    UserEntity userEntity = new UserEntity();

                                    String account_balance = response.get("MVB_accBal").toString();
                                    String royal_coins_balance = response.get("MVB_rcoinBal").toString();

                                    // A JSON null turns into the string "null" through toString,
                                    // so empty and "null" count as absent; an absent cash balance
                                    // shows "0" in the toolbar without being saved.
                                    if (account_balance != null && !account_balance.equalsIgnoreCase("") && !account_balance.equalsIgnoreCase("null")) {
                                        Log.e("BAL", "account_balance = " + account_balance);
                                        userEntity.saveUserAccountState(account_balance);
                                        HomeActivity.activity.setToolbarViaAmountForSDk(account_balance);
                                    } else {
                                        HomeActivity.activity.setToolbarViaAmountForSDk("0");
                                    }

                                    // An absent royal-coins balance is saved as "0" as well as
                                    // shown, so the next balance check compares the charge against
                                    // zero.
                                    if (royal_coins_balance != null && !royal_coins_balance.equalsIgnoreCase("") && !royal_coins_balance.equalsIgnoreCase("null")) {
                                        Log.e("BAL", "royal_coins_balance = " + royal_coins_balance);
                                        userEntity.saveUserRoyalCoinsBalance(royal_coins_balance);
                                        HomeActivity.activity.setToolbarViaRoyalCoinsAmountForSDk(royal_coins_balance);
                                    } else {
                                        userEntity.saveUserRoyalCoinsBalance("0");
                                        HomeActivity.activity.setToolbarViaRoyalCoinsAmountForSDk("0");
                                    }

                                } else {
                                    // A failure reply only has its "msg" read; nothing is shown,
                                    // and a missing "msg" throws JSONException into the catch
                                    // below.
                                    response.get("msg").toString();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError e) {
                    // Network errors are only logged; the cached balances stay as they were.
                    e.printStackTrace();
                }
            });

            jsonObjReq.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
            queue.add(jsonObjReq);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still waiting in it are no longer
        // processed.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
        if (vmaxAdView != null) {
            vmaxAdView.onDestroy();
        }
        if (countDownTimer != null) {
            // Cancelling here stops further onTick and onFinish calls from writing into this
            // destroyed activity's views.
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Balances reload every time the screen returns to the foreground, including right after
        // onCreate and on coming back from RoyalCoinsActivity.
        loadBalanceWebService();

        // When the singleton has been lost, for example after the process is recreated, it is
        // rebuilt from saved preferences.
        if (UserEntity.getInstance() == null) {
            createInstance();
        } else {
            Log.e("SwapLog", "Have Instance Name = " + UserEntity.getInstance().name);
        }
    }

    private void createInstance() {
        try {
            SharedPreferences prefs = getSharedPreferences("PrefFile", MODE_PRIVATE);
            // Every field defaults to null when missing; only subscriber_id decides whether a
            // singleton is built, so other missing fields stay null in it.
            String subscriber_id = prefs.getString("subscriber_id", null);
            String subscriber_number = prefs.getString("subscriber_number", null);
            String status = prefs.getString("status", null);
            String name = prefs.getString("name", null);
            String phone = prefs.getString("phone", null);
            String account_balance = prefs.getString("account_balance", null);
            String royal_coins_balance = prefs.getString("royal_coins_balance", null);

            Log.e("SwapLog", "subscriber_id = " + subscriber_id);
            if (subscriber_id != null) {
                // Also sets the id on a context-built UserEntity, the same kind submitAnswer and
                // loadBalanceWebService take the user id from.
                UserEntity userEntity = new UserEntity(this);
                userEntity.setUserID(subscriber_id);
                UserEntity userEntity2 = new UserEntity(subscriber_id, subscriber_number, status, name, phone, account_balance, royal_coins_balance);
                UserEntity.setInstance(userEntity2);
            }

        } catch (Exception e) {
            // Any failure while reading preferences is logged and leaves the singleton unset.
            Log.e("SwapLog", "Exception Occure During Saving Amount = " + e);
        }
    }

}
