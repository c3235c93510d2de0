/*
 * Runs the main screen: a navigation drawer, a pager of thirteen fragment tabs, a search bar with
 * typed and spoken suggestions, a banner ad, and a session timer whose elapsed time the user can
 * turn into wallet credit. Two self-reposting runnables on static handlers drive the timer.
 * updateTimerThread redraws the elapsed time every second. CheckAppIsRunning folds the running
 * span into timeSwapBuff when the app leaves the foreground and restarts counting when it returns.
 * Back, logout and the timer icon each stop the timer and open showDialogBox, whose Transfer
 * button posts the total seconds through the shared Volley queue. Balance replies from several
 * requests are written to UserEntity and to the drawer and toolbar labels.
 */
package com.melnelia.mvb;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.SKPushNotification.RegistrationIntentService;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.BoliLagao.DealListAdaptar;
import com.melnelia.mvb.Entities.AppLaunchEntity;
import com.melnelia.mvb.Entities.BoliEntity;
import com.melnelia.mvb.Entities.ImageReceiverModel;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Entities.VideoEntity;
import com.melnelia.mvb.QuerySubmission.QueriesActivity;
import com.melnelia.mvb.account_statements.AccountStatementTabsActivity;
import com.melnelia.mvb.api.RestClient;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.mvb.buy_membership.ontopupplan.OnToUpPlanActivity;
import com.melnelia.mvb.drawer.activity.TrackOrderActivity;
import com.melnelia.mvb.drawer.drawer_menu_fragment.AppStoreFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.BoliLagaoFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.DreamBoxDealFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.DreamBoxDealTutorialFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.EntertainmentFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.HotContestFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.JackpotFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.MVBPrimeFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.MyStoreFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.MyTalkiesFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.MyVideoFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.NewLaunchesFragment;
import com.melnelia.mvb.drawer.drawer_menu_fragment.SocialFragment;
import com.melnelia.mvb.my_channel.MyChannelActivity;
import com.melnelia.mvb.my_channel.MyChannelWithTabsActivity;
import com.melnelia.mvb.royal_coins.RoyalCoinsActivity;
import com.melnelia.service.AppVisibilityHelper;
import com.melnelia.utils.APIManager;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKShareDialog;
import com.melnelia.utils.SKVolley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is its own drawer listener. A drawer click made while the drawer is open is stored
 * in menuItemWaiting and handled again by onDrawerClosed once the drawer has shut.
 */
public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code passed to the Play services resolution dialog in checkPlayServices.
     */
    static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    static final String TAG = "HomeActivity";
    public static final String MyPREFERENCES = "MyPrefs";
    /**
     * Static reference to the running screen. setProfilePic, setRupeesText, backToOldSearchView
     * and the balance setters set it to this. onResume clears it, and setProfilePic sets it again
     * before onResume returns. The overflow menu's PopupMenu fallback uses it as its context.
     */
    public static HomeActivity activity;
    public static Handler sHandler;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ActionBarDrawerToggle mDrawerToggle;
    private Toolbar toolbar;
    private Toolbar toolbar_search;
    private TextView mTvAccountBalance;
    private ViewPager pager;
    private ViewPagerAdapter mViewPagerAdapter;
    private UserEntity user;
    private TabLayout tabLayout;
    private VmaxAdView vmaxAdView;
    private VideoListAdaptar videoListAdaptar;
    private VideoEntity mSelectedVideo;
    private LinearLayout linear;
    private ListView listView;
    private ImageView iv_search, iv_close, iv_before_search, iv_menu, iv_profile_photo;
    private AutoCompleteTextView autoCompView;
    /**
     * Latest suggestions from the server. Each successful autocomplete reply replaces the whole
     * list, and setSearchAdapter filters it locally against the current input.
     */
    private ArrayList<String> suggestionList = new ArrayList<>();
    private SuggestionsAutocompleteAdapter autocompleteAdapter;
    /**
     * Drawer item clicked while the drawer was open. onDrawerClosed passes it back to
     * onNavigationItemSelected, which clears it before acting.
     */
    private MenuItem menuItemWaiting;
    NotificationCompat.Builder builder;
    /**
     * Index of the selected pager page, kept by viewPagerPageChangeListener. Page 0 is the only
     * page on which onPause, onResume and a page change leave the pre-search icon visible.
     */
    int mCurrentPage = 0;
    int mCurrentPageCounter = 0;
    /**
     * Videos per request. getVideo sends start_index mPageSize * page and end_index start plus
     * mPageSize, so page 1 asks for 15 to 30.
     */
    int mPageSize = 15;
    boolean mIsEndOfVideoo = false;
    /**
     * mIsTalkies makes getVideo send mSelectedTalkiesCategory instead of the tab name. isStop
     * marks a timer halt made by CheckAppIsRunning, which that loop must undo when the app
     * returns.
     */
    boolean mIsTalkies = false, mIsBoliLagao = false, mIsLaunches = false, isStop = false;
    String mSelectedTalkiesCategory = "All";
    /**
     * Name of the tab whose content was last requested. onTabSelected refetches only when the
     * newly selected tab's text differs from it, ignoring case.
     */
    String mCurrentTab = "Entertainment";
    /**
     * Static so the timer runnable can write to it. onCreate assigns it before the first tick,
     * which is posted one second later.
     */
    public static TextView txtTimer;
    /**
     * Both loop handlers are static and outlive any single activity, so onDestroy must remove the
     * two runnables from them.
     */
    public static Handler customHandler = new Handler();
    public static Handler appIsRuningHandler = new Handler();
    long MillisecondTime, StartTime, TimeBuff, UpdateTime = 0L;
    Handler handler;
    private LinearLayout ll_timer_layout;
    private RelativeLayout rl_profile_name, rl_search_layout;
    private ImageView imageTimer;
    private TextView txtSeconds;
    private Dialog dialog;
    private TextView idAccountBalance;
    private TextView idRoyalCoinBalance;
    private ImageView imageDialog;
    private Intent mIntent;
    private UserEntity userEntity;
    private TextView txtCreditAmpunt;
    /**
     * Window focus at the last onPause, read by onStop.
     */
    boolean mFocusDuringOnPause;
    ArrayList<VideoEntity> videos = new ArrayList<>();
    ArrayList<BoliEntity> boliEntityArrayList = new ArrayList<>();
    private DealListAdaptar adapterBoli;
    private SharedPreferences sharedpreferences;
    /**
     * True while toolbar_search is shown. toolbarGone sets it and toolbarVisible clears it.
     * onBackPressed uses it to close search instead of opening the transfer dialog.
     */
    boolean searchVisible = false;
    boolean doubleBackToExitPressedOnce = false;
    /**
     * Timer state in SystemClock.uptimeMillis units. startTime is where the current running span
     * began, timeInMilliseconds is that span's length, timeSwapBuff is the sum of finished spans,
     * and updateTime is their total as displayed.
     */
    long timeInMilliseconds = 0L;
    long startTime = 0L;
    long timeSwapBuff = 0L;
    long updateTime = 0L;
    /**
     * Set by showDialogBox and cleared only by its Stay button. While it is set, CheckAppIsRunning
     * skips its foreground check, so leaving the app with the dialog open does not add the stale
     * span to timeSwapBuff a second time.
     */
    public boolean isAlertDialogVisible = false;
    /**
     * Foreground state seen on the previous CheckAppIsRunning tick. It makes the pause branch and
     * the resume branch each run once per transition instead of every second.
     */
    public boolean wasRunning = false;
    RequestQueue queue;
    /**
     * Session bounds sent with a time transfer, both in dd-MM-yyyy HH:mm:ss. startTimeDate is
     * fixed in onCreate. endTimeDate is overwritten each time the timer is stopped.
     */
    private String startTimeDate, endTimeDate;
    /**
     * Request code that onActivityResult matches to route the speech recogniser's result into the
     * search field.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;
    /**
     * Set before the speech recogniser starts, so the onPause it causes leaves the search bar
     * open. onActivityResult clears it after a recognised search.
     */
    private boolean clickonSearch;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * The MY TUBE fragment at pager index 0. Typed, picked and spoken searches all call its
     * callSuggestionWebService. setUpViewPager and setUpdatedTabs replace it with a fresh
     * instance.
     */
    private MyTalkiesFragment myTalkiesFragment;
    ProgressDialog pd;
    /**
     * Each tick reads the saved start from userEntity rather than the startTime field. A start
     * saved by CheckAppIsRunning, the Stay button or the transfer error path therefore takes
     * effect on the next tick. The tick also leaves hours, mins and secs in the fields that
     * showDialogBox reads.
     */
    Runnable updateTimerThread = new Runnable() {
        public void run() {
            try {

                //runs every second while the timer is active and shows the elapsed time in the toolbar
                startTime = userEntity.getTimeInMilliseconds();
                // Worked example: saved start 10,000 ms, uptime 3,735,000 ms and no earlier spans
                // give timeInMilliseconds and updateTime of 3,725,000. That makes secs 3725, mins
                // 62 and hours 1, then after the remainders mins 2 and secs 5.
                timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
                updateTime = timeSwapBuff + timeInMilliseconds;

                secs = (int) (updateTime / 1000);
                mins = secs / 60;
                hours = mins / 60;
                mins = mins % 60;
                secs = secs % 60;
                int milliseconds = (int) (updateTime % 1000);
                // displayTimer and hms produce the same text, 01:02:05 in the example above. hms
                // is shown in the toolbar and displayTimer is saved under TOOLBAR_TIMER. Hours are
                // not wrapped, so 25 hours shows as 25.
                String displayTimer = String.format("%02d", hours) + ":" + String.format("%02d", mins) + ":" + String.format("%02d", secs);

                // Minutes are total minutes less whole hours in minutes (62 - 60 = 2). Seconds are
                // total seconds less whole minutes in seconds (3725 - 3720 = 5).
                String hms = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(updateTime),
                        TimeUnit.MILLISECONDS.toMinutes(updateTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(updateTime)),
                        TimeUnit.MILLISECONDS.toSeconds(updateTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(updateTime)));

                txtTimer.setText(hms);

                SharePrefrancClass mPref = SharePrefrancClass.getInstance(HomeActivity.this);
                mPref.savePref("TOOLBAR_TIMER", String.valueOf(displayTimer));
                // Reposting itself keeps the one-second loop alive. The loop stops only when
                // updateTimerThread is removed from customHandler.
                customHandler.postDelayed(this, 1000);
            } catch (Exception e) {
                Log.e("updateTimerThread", "Exception Occure = " + e);
                // On any exception the pending copy is removed and exactly one new copy is posted,
                // so the loop keeps ticking once a second without doubling up.
                customHandler.removeCallbacks(updateTimerThread);
                customHandler.postDelayed(this, 1000);
            }
        }
    };
    //checks every second whether the app is in the foreground and pauses or resumes the timer accordingly
    Runnable CheckAppIsRunning = new Runnable() {
        public void run() {
            try {
                // While the transfer dialog is open the visibility check is skipped, but the loop
                // still reposts itself below.
                if (!isAlertDialogVisible) {
                    if (AppVisibilityHelper.isAppOnForeground(HomeActivity.this)) {
                        //app is in the foreground
                        if (!wasRunning) {
                            wasRunning = true;

                            // Only a stop made by this loop restarts here. Stops from the timer
                            // icon, logout or back do not set isStop; those are resumed by the
                            // dialog's Stay button instead.
                            if (isStop) {
                                //timer was stopped before, restart it from the current time
                                startTime = SystemClock.uptimeMillis();
                                //saving the start time into local
                                userEntity.setTimeInMilliseconds(startTime);
                                // Time gathered before the stop stays in timeSwapBuff, so the
                                // display carries on counting up from the value it paused at.
                                customHandler.postDelayed(updateTimerThread, 1000);
                                isStop = false;
                            }
                        }

                    } else {
                        //app is not in the foreground
                        if (wasRunning) {
                            wasRunning = false;
                            //keep the time used so far and stop the timer
                            timeSwapBuff += timeInMilliseconds;
                            // Removing the pending tick freezes the display. timeInMilliseconds
                            // keeps the span measured by the last tick, which is what was just
                            // added to timeSwapBuff.
                            customHandler.removeCallbacks(updateTimerThread);

                            // The moment the app left the foreground becomes endTimeDate for a
                            // later transfer.
                            Calendar cal = Calendar.getInstance();
                            System.out.println("Current time => " + cal.getTime());
                            SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                            endTimeDate = df.format(cal.getTime());
                            isStop = true;
                        }
                    }
                }
                // Reposted on every path, including while the dialog is showing, so the check runs
                // once a second until onDestroy removes it.
                appIsRuningHandler.postDelayed(this, 1000);
            } catch (Exception e) {
                Log.e("CheckAppIsRunning", "Exception Occure = " + e);
                // Same recovery as the timer loop: drop the pending copy and post one fresh copy.
                appIsRuningHandler.removeCallbacks(CheckAppIsRunning);
                appIsRuningHandler.postDelayed(CheckAppIsRunning, 1000);
            }
        }
    };
    private long currentTime;
    /**
     * Broken-down elapsed time written by updateTimerThread. showDialogBox turns these back into
     * total seconds. millis is read only by setTime.
     */
    private int secs, mins, hours, millis;
    private boolean isRuning = false;
    private boolean isBound = false;

    /**
     * Showcase items parsed from the launch request. Only the first element is used.
     */
    ArrayList<AppLaunchEntity> list = new ArrayList<>();


    /**
     * Builds the screen in a fixed order: launch showcase request, timer start, toolbars and
     * drawer, pager and tabs, banner ad, push registration, then the search controls. Both timer
     * loops first run one second after being posted.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_drawer_demo_menu);

        //show the showcase ad at launch time
        pd = new ProgressDialog(this, R.style.CustomDialogAnimation);
        // Skipped when the singleton's user_id is empty, so a user without an id sees neither the
        // progress dialog nor a showcase.
        if (!UserEntity.getInstance().user_id.equalsIgnoreCase("")) {
            pd.setMessage("Loading...");
            pd.show();
            // Made non-cancelable after it is shown. Each of the three APIManager callbacks
            // dismisses it.
            pd.setCancelable(false);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("user_id", UserEntity.getInstance().user_id);
                jsonObject.put("source", "App Launch");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // AppLaunchEntity.class tells APIManager how to parse the reply. The two-argument
            // onSuccess receives the parsed list.
            new APIManager().postAPI("https://api.example/mvb/mvbServicesApi/api.php?request=showcaseimage", jsonObject, this, AppLaunchEntity.class, new APIManager.APIManagerInterface() {
                @Override
                public void onSuccess(Object genericClass) {
                    pd.dismiss();
                }

                @Override
                public void  onSuccess(Object genericClass, String msg) {
                    list = (ArrayList<AppLaunchEntity>) genericClass;
                    // Only the first showcase entry is read.
                    final AppLaunchEntity model = list.get(0);
                    // An empty image URL means no showcase: the ad dialog is skipped and only the
                    // progress dialog is dismissed.
                    if (!model.getShowcaseImage().equalsIgnoreCase("")) {

                        final AdsDialog adsDialog = new AdsDialog(HomeActivity.this);
                        adsDialog.show();
                        adsDialog.imgCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                adsDialog.dismiss();
                            }
                        });
                        Glide.with(getBaseContext()).load(model.getShowcaseImage()).placeholder(R.drawable.default_portfolio).
                                diskCacheStrategy(DiskCacheStrategy.ALL).into(adsDialog.imgAdsImage);

                        // The action button appears only when an action is set. Its label is
                        // replaced only when a label is given; otherwise the layout's own text
                        // stays.
                        if (model.getShowcaseAction().equalsIgnoreCase("")) {
                            adsDialog.btnAdsText.setVisibility(View.GONE);
                        } else {
                            adsDialog.btnAdsText.setVisibility(View.VISIBLE);
                        }

                        if (!model.getShowcaseAction_btntxt().equalsIgnoreCase("")) {
                            adsDialog.txtButton.setText(model.getShowcaseAction_btntxt());
                        }

                        adsDialog.btnAdsText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // A URL action opens the value in any viewer. A CALL action puts
                                // the number into the dialer without placing the call. Other
                                // action values do nothing, and all comparisons ignore case.
                                if (model.getShowcaseAction().equalsIgnoreCase("URL")) {
                                    Uri uri = Uri.parse(model.getShowcaseAction_Btnval());
                                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(i);
                                } else if (model.getShowcaseAction().equalsIgnoreCase("CALL")) {

                                    if (!model.getShowcaseAction_Btnval().equalsIgnoreCase("")) {
                                        String uri = model.getShowcaseAction_Btnval();
                                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", uri, null));
                                        startActivity(intent);
                                    }
                                }
                            }
                        });

                    }
                    pd.dismiss();
                }

                @Override
                public void onError(String error) {
                    pd.dismiss();
                }
            });

        }

        // This context-bound UserEntity reads and writes the saved timer start. It is a separate
        // object from the UserEntity singleton that holds names and balances.
        userEntity = new UserEntity(this);

        linear = (LinearLayout) findViewById(R.id.linear);
        rl_profile_name = (RelativeLayout) findViewById(R.id.rl_profile_name);

        queue = Volley.newRequestQueue(HomeActivity.this);
        txtTimer = (TextView) findViewById(R.id.textToolbar);
        // A positive saved start means the last session did not end through Exit or
        // remind-me-later, which both save 0, so its time keeps counting. Otherwise the clock
        // starts now and that start is saved.
        if (userEntity.getTimeInMilliseconds() > 0) {
            startTime = userEntity.getTimeInMilliseconds();
        } else {
            startTime = SystemClock.uptimeMillis();
            userEntity.setTimeInMilliseconds(startTime);
        }
        //simple date format with Online Time Start

        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());

        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        // Session start, sent as startDatetime with every transfer from this screen.
        startTimeDate = df.format(cal.getTime());
        //Online Time Start Ends

        //start point to get user visible time
        customHandler.postDelayed(updateTimerThread, 1000);
        //every 1 seconds check app start ot open by user
        appIsRuningHandler.postDelayed(CheckAppIsRunning, 1000);

        imageTimer = (ImageView) findViewById(R.id.imageTimer);
        imageTimer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The timer icon folds the running span into timeSwapBuff, stops the ticks and
                // records the end time before the dialog reads the totals. Logout, back and the
                // options menu repeat the same steps.
                timeSwapBuff += timeInMilliseconds;
                //stop call-back method
                customHandler.removeCallbacks(updateTimerThread);
                Calendar cal = Calendar.getInstance();
                System.out.println("Current time => " + cal.getTime());
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                endTimeDate = df.format(cal.getTime());
                //show popup for transfer the time into credit wallet.
                showDialogBox();

            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar_search = (Toolbar) findViewById(R.id.toolbar_search);
        // The toolbar set last becomes the support action bar, so toolbar_search holds the options
        // menu and is then hidden. The drawer toggle below stays attached to toolbar.
        setSupportActionBar(toolbar_search);
        toolbar_search.setVisibility(View.GONE);

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        idAccountBalance = (TextView) findViewById(R.id.idAccountBalance);
        idRoyalCoinBalance = (TextView) findViewById(R.id.idRoyalCoinBalance);
        iv_profile_photo = (ImageView) findViewById(R.id.iv_profile_photo);
        setUserData();
        setProfilePic();
        rl_profile_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cached profile data in SKConstants is cleared before the profile screen opens in
                // editing mode.
                SKConstants.SKUserProfile.clearProfileData();
                Intent myProfileIntent = new Intent(getApplicationContext(), MyProfileActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("PARCEL_IS_EDITING_MY_PROFILE", true);
                myProfileIntent.putExtras(mBundle);
                startActivity(myProfileIntent);
            }
        });

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(HomeActivity.this);

        mDrawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                //for hide keyboard of application with drawer
                HideKeyBoard();
                // The click stored while the drawer was open is handled here, so its screen opens
                // only after the drawer has shut.
                if (menuItemWaiting != null) {
                    onNavigationItemSelected(menuItemWaiting);
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                HideKeyBoard();

                //refresh the drawer header with the saved user data every time the drawer opens
                Log.e("SwapLog", "onDrawerOpened");
                try {


                    // The drawer header is rebuilt from PrefFile on every open. Float.parseFloat
                    // throws on a missing balance, which sends control to the catch below and its
                    // singleton-based fallback.
                    SharedPreferences pre = getSharedPreferences("PrefFile", 0);
                    String subscriber_id = pre.getString("subscriber_id", null);
                    String subscriber_number = pre.getString("subscriber_number", null);
                    String status = pre.getString("status", null);
                    String name = pre.getString("name", null);
                    String phone = pre.getString("phone", null);
                    String account_balance = pre.getString("account_balance", null);
                    String royal_coins_balance = pre.getString("royal_coins_balance", null);

                    Log.e("SwapLog", "subscriber_id = " + subscriber_id);

                    TextView textUsername = (TextView) findViewById(R.id.textUsername);
                    TextView idAccountNumber = (TextView) findViewById(R.id.idAccountNumber);
                    TextView tAmount = (TextView) findViewById(R.id.title_account_balance);
                    textUsername.setText("Welcome :- " + name);
                    idAccountNumber.setText(subscriber_number);
                    tAmount.setText(SKCurrencyFormatter.format(Float.parseFloat(account_balance)));

                    SharePrefrancClass mPref = SharePrefrancClass.getInstance(HomeActivity.this);
                    String user_type = mPref.getPref("user_type");

                    TextView idUserTypee = (TextView) findViewById(R.id.idUserTypee);
                    idUserTypee.setText("Membership :- " + user_type);

                    // When a subscriber id is saved, the id is also stored through setUserID, and
                    // the singleton is replaced by one built from the saved fields.
                    if (subscriber_id != null) {
                        try {
                            UserEntity userEntity = new UserEntity(HomeActivity.this);
                            userEntity.setUserID(subscriber_id);

                            //set instance from the saved user data
                            UserEntity.setInstance(new UserEntity(subscriber_id, subscriber_number, status, name, phone, account_balance, royal_coins_balance));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SwapLog", "Exception Occure During Saving Amount = " + e);
                    // Fallback header from the in-memory singleton, filled only for an activated
                    // user. The membership line is set in either case.
                    if (UserEntity.getInstance() != null) {
                        if (UserEntity.getInstance().isActivated()) {
                            UserEntity user = UserEntity.getInstance();

                            TextView textUsername = (TextView) findViewById(R.id.textUsername);
                            TextView idAccountNumber = (TextView) findViewById(R.id.idAccountNumber);
                            TextView tAmount = (TextView) findViewById(R.id.title_account_balance);
                            textUsername.setText("Welcome :- " + user.name);
                            idAccountNumber.setText(user.subscriber_number);
                            tAmount.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));

                        }
                    }

                    SharePrefrancClass mPref = SharePrefrancClass.getInstance(HomeActivity.this);
                    String user_type = mPref.getPref("user_type");

                    TextView idUserTypee = (TextView) findViewById(R.id.idUserTypee);
                    idUserTypee.setText("Membership :- " + user_type);
                }
            }
        };

        drawer.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        pager = (ViewPager) findViewById(R.id.viewpager);
        // Keeps four pages on each side of the current one alive, out of the thirteen pages.
        pager.setOffscreenPageLimit(4);
        setUpViewPager();
        videoListAdaptar = new VideoListAdaptar(this, R.layout.video_list_item, videos);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text is the padded page title, for example " MY TUBE ". It is compared
                // with mCurrentTab ignoring case but not the surrounding spaces.
                String tabName = tab.getText().toString();
                if (!mCurrentTab.equalsIgnoreCase(tabName)) {
                    mCurrentTab = tabName;

                    LinearLayout ll_container = (LinearLayout) findViewById(R.id.linear);
                    for (int i = 0; i < ll_container.getChildCount(); i++) {
                        if (tab.getText().toString().equalsIgnoreCase(tabName)) {
                            tab.select();
                        } else {
                            tab.select();
                        }
                    }
                    // Clears the cached video list and requests page 0 for the new tab name.
                    getFreshVideos(tabName);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(pager);

        getVmaxAds();

        // Push registration starts only if Play services is usable. Otherwise checkPlayServices
        // shows a resolution dialog or closes the screen.
        registerForNotification();

        rl_search_layout = (RelativeLayout) findViewById(R.id.rl_search_layout);
        ll_timer_layout = (LinearLayout) findViewById(R.id.ll_timer_layout);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_before_search = (ImageView) findViewById(R.id.iv_before_search);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);

        ll_timer_layout.setVisibility(View.VISIBLE);
        rl_search_layout.setVisibility(View.VISIBLE);

        autoCompView = (AutoCompleteTextView) findViewById(R.id.tvAutoComplete);
        autocompleteAdapter = new SuggestionsAutocompleteAdapter(this, suggestionList);
        // A threshold of 1 opens the dropdown from the first character, in step with autocomplete,
        // which queries the server for any non-blank input.
        autoCompView.setThreshold(1);
        autoCompView.setAdapter(autocompleteAdapter);
        // The DONE action set here is one of the two triggers that onEditorAction below accepts.
        autoCompView.setImeActionLabel("Search", EditorInfo.IME_ACTION_DONE);

        autoCompView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                Log.e("SWAPDATA", "CharSequence = " + charSequence);
                // Every keystroke sends its own request. Each reply rebuilds the dropdown from the
                // list it stored and the input of its own keystroke.
                autocomplete(String.valueOf(charSequence));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        autoCompView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Enter key and the DONE action both submit, and returning true consumes them.
                // Any other action returns false and gets the default handling.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    //search from the keyboard action
                    if (autoCompView.getText().toString().length() > 2) {
                        HideKeyBoard();
                        try {
                            myTalkiesFragment.callSuggestionWebService(autoCompView.getText().toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("SWAPDATA", "Exc = " + e);
                        }


                    } else {
                        try {
                            Toast.makeText(HomeActivity.this, "minimum three cheractor required!", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("SWAPDATA", "Exc = " + e);
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        autoCompView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HideKeyBoard();
                try {
                    // Picking a suggestion has already replaced the text, so the fragment search
                    // runs with the picked value.
                    myTalkiesFragment.callSuggestionWebService(autoCompView.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SWAPDATA", "Exc = " + e);
                }

            }
        });

        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The flag is set before the recogniser starts, because starting it pauses
                    // this activity and onPause checks the flag.
                    clickonSearch = true;
                    promptSpeechInput();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("SWAPDATA", "Exc = " + e);
                }
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close works in two steps. The first tap clears the text; a tap on an empty or
                // whitespace-only field closes search and restores the main toolbar.
                if (autoCompView.getText().toString().trim().length() > 0) {
                    autoCompView.setText("");
                } else {
                    HideKeyBoard();
                    toolbarVisible();
                    rl_search_layout.setVisibility(View.VISIBLE);
                    ll_timer_layout.setVisibility(View.VISIBLE);
                    iv_before_search.setVisibility(View.VISIBLE);
                }
            }
        });

        iv_before_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens search: the main toolbar is hidden, the search toolbar shown, the
                // pre-search icon hidden while keeping its space, and the keyboard raised on the
                // field.
                toolbarGone();
                rl_search_layout.setVisibility(View.VISIBLE);
                ll_timer_layout.setVisibility(View.VISIBLE);
                iv_before_search.setVisibility(View.INVISIBLE);
                setFocusOnACTV();
            }
        });

        iv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds a menu with forced icons through the support menu classes. If they
                    // throw, the catch builds a plain PopupMenu from the same resource, and if
                    // that also fails, back handling runs.
                    final MenuBuilder menuBuilder = new MenuBuilder(HomeActivity.this);
                    MenuInflater inflater = new MenuInflater(HomeActivity.this);
                    inflater.inflate(R.menu.menu_home_logout, menuBuilder);
                    MenuPopupHelper optionsMenu = new MenuPopupHelper(HomeActivity.this, menuBuilder, view);
                    optionsMenu.setForceShowIcon(true);

                    // Set Item Click Listener
                    menuBuilder.setCallback(new MenuBuilder.Callback() {
                        @Override
                        public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {

                            switch (item.getItemId()) {
                                case R.id.action_history:
                                    Intent mIntent = new Intent(getApplicationContext(), HistoryActivity.class);
                                    startActivity(mIntent);
                                    break;

                                case R.id.action_logout:
                                    // Logout does not sign out here. It stops the timer exactly
                                    // like the timer icon and opens the transfer dialog.
                                    timeSwapBuff += timeInMilliseconds;
                                    //stop call-back method
                                    customHandler.removeCallbacks(updateTimerThread);
                                    Calendar cal = Calendar.getInstance();
                                    System.out.println("Current time => " + cal.getTime());
                                    SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                    endTimeDate = df.format(cal.getTime());
                                    //show popup for transfer the time into credit wallet.
                                    showDialogBox();
                                    break;
                            }
                            return true;
                        }

                        @Override
                        public void onMenuModeChange(MenuBuilder menu) {
                        }
                    });

                    optionsMenu.show();

                } catch (Exception e) {
                    e.printStackTrace();
                    try {

                        // The static activity field serves as the context. It points at this
                        // screen once onResume has finished.
                        PopupMenu popup = new PopupMenu(activity, iv_menu);
                        MenuInflater inflater = popup.getMenuInflater();
                        inflater.inflate(R.menu.menu_home_logout, popup.getMenu());
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            public boolean onMenuItemClick(MenuItem item) {

                                switch (item.getItemId()) {
                                    case R.id.action_history:
                                        Intent mIntent = new Intent(getApplicationContext(), HistoryActivity.class);
                                        startActivity(mIntent);
                                        break;

                                    case R.id.action_logout:
                                        timeSwapBuff += timeInMilliseconds;
                                        //stop call-back method
                                        customHandler.removeCallbacks(updateTimerThread);
                                        Calendar cal = Calendar.getInstance();
                                        System.out.println("Current time => " + cal.getTime());
                                        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                                        endTimeDate = df.format(cal.getTime());
                                        //show popup for transfer the time into credit wallet.
                                        showDialogBox();
                                        break;
                                }
                                return true;
                            }
                        });
                        popup.show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        // Last resort: back handling, which either closes search or opens the
                        // transfer dialog.
                        onBackPressed();
                    }
                }
            }
        });
    }

    /**
     * Fills the drawer header from the singleton. The name falls back to "Account Name" when
     * empty, and the membership line to Normal when the saved user_type is empty. The balance
     * label is attempted even for a missing or inactive user, and setAccountBalanceDrawerText
     * swallows any error.
     */
    private void setUserData() {
        // Cached in the user field, which showDialogBox and onResume's log later read.
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null) {
            if (UserEntity.getInstance().isActivated()) {

                TextView textUsername = (TextView) findViewById(R.id.textUsername);
                TextView idAccountNumber = (TextView) findViewById(R.id.idAccountNumber);

                try {
                    if (user.name == null || user.name.equalsIgnoreCase("")) {
                        textUsername.setText("Account Name");
                    } else {
                        textUsername.setText("" + user.name);
                    }
                } catch (Exception e) {
                    textUsername.setText("Account Name");
                }
                idAccountNumber.setText(user.subscriber_number);

            }
        }

        setAccountBalanceDrawerText(user);

        SharePrefrancClass mPref = SharePrefrancClass.getInstance(HomeActivity.this);
        String user_type = mPref.getPref("user_type");

        TextView idUserTypee = (TextView) findViewById(R.id.idUserTypee);
        try {
            if (user_type == null || user_type.equalsIgnoreCase("")) {
                idUserTypee.setText("Membership Type :- Normal");
            } else {
                idUserTypee.setText("Membership Type :- " + user_type);
            }
        } catch (Exception e) {
            idUserTypee.setText("Membership Type :- Normal");
        }
    }

    /**
     * Public reset of the search bar to its closed state with the text cleared. It also sets the
     * static activity reference.
     */
    public void backToOldSearchView() {
        activity = this;
        try {
            HideKeyBoard();
            toolbarVisible();
            autoCompView.setText("");
            rl_search_layout.setVisibility(View.VISIBLE);
            ll_timer_layout.setVisibility(View.VISIBLE);
            iv_before_search.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The field is given focus first so that showSoftInput has a focused view to type into.
     */
    private void setFocusOnACTV() {
        autoCompView.setFocusable(true);
        autoCompView.requestFocus();
        try {
            InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imgr.showSoftInput(autoCompView, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts free-form recognition in the device locale. If no app can handle the intent, a toast
     * is shown and no search runs.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only speech results are handled. A cancelled or empty result changes nothing; otherwise the
     * first transcript becomes the query and the search runs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != intent) {
                    ArrayList<String> result = intent
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    autoCompView.setText(result.get(0));
                    try {
                        HideKeyBoard();
                        myTalkiesFragment.callSuggestionWebService(autoCompView.getText().toString());
                        clickonSearch = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("SWAPDATA", "Exc = " + e);
                    }

                }
                break;
            }

        }
    }

    /**
     * toolbarVisible and toolbarGone switch between the two toolbars and keep searchVisible in
     * step with the one shown.
     */
    private void toolbarVisible() {
        toolbar.setVisibility(View.VISIBLE);
        toolbar_search.setVisibility(View.GONE);
        searchVisible = false;
    }

    private void toolbarGone() {

        toolbar.setVisibility(View.GONE);
        toolbar_search.setVisibility(View.VISIBLE);
        searchVisible = true;

    }

    /**
     * Blank input sends nothing. The request carries the stored user id and the text. A reply with
     * success "1" replaces suggestionList. Every outcome, including failure or an exception, ends
     * in setSearchAdapter, so the dropdown is refiltered with this input.
     */
    public void autocomplete(String input) {

        if (input.trim().length() >= 1) {
            Log.e("SWAPDATA", "input = " + input);

            try {
                JsonObject loginObject = new JsonObject();
                loginObject.addProperty("user_id", new UserEntity(HomeActivity.this).getUserID());
                loginObject.addProperty("suggestion", input);

                RestClient restClient = new RestClient();
                restClient.getApiService().getSearchSuggestion(loginObject, new Callback<ImageReceiverModel>() {
                    @Override
                    public void success(ImageReceiverModel imageReceiverModel, Response response) {
                        try {
                            if (imageReceiverModel.getSuccess().equalsIgnoreCase("1")) {
                                // The list is replaced rather than merged, so the dropdown offers
                                // only this reply's entries that match.
                                suggestionList = imageReceiverModel.getSuggestion();
                                Log.e("SWAPDATA", " " + String.valueOf(suggestionList));
                                setSearchAdapter(input);
                            } else {
                                setSearchAdapter(input);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("TAG", "Catch : " + e);
                            setSearchAdapter(input);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Log.e("TAG", "RetrofitError : " + error);
                        setSearchAdapter(input);
                    }
                });

            } catch (Exception e) {
                Log.e("TAG", "Catch : " + e);
                setSearchAdapter(input);
            }
        }
    }

    /**
     * A new adapter is built each time from a filtered copy, so suggestionList itself is never
     * trimmed.
     */
    private void setSearchAdapter(String input) {
        try {
            autocompleteAdapter = new SuggestionsAutocompleteAdapter(HomeActivity.this, suggestionFilter(suggestionList, input));
            autoCompView.setThreshold(1);
            autoCompView.setAdapter(autocompleteAdapter);
            autocompleteAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Set custom adapter
    class SuggestionsAutocompleteAdapter extends ArrayAdapter<String> {
        /**
         * The same list is also handed to ArrayAdapter, but the count, items and rows all come
         * from this field.
         */
        private ArrayList<String> resultList;

        public SuggestionsAutocompleteAdapter(Context context, ArrayList<String> list) {
            super(context, R.layout.autocomplete_list_item, list);
            resultList = list;
        }

        @Override
        public int getCount() {
            return resultList.size();
        }

        @Override
        public String getItem(int position) {
            return resultList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is a fresh inflation of autocomplete_list_item showing one suggestion in
            // tvPlace.
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.autocomplete_list_item, null);
            TextView tvPlace = (TextView) view.findViewById(R.id.tvPlace);
            tvPlace.setText(resultList.get(position));
            return view;
        }

    }

    /**
     * Case-insensitive substring match that keeps the original order. Example: [Funny Cats, cat
     * videos, Dogs] with input CAT gives [Funny Cats, cat videos]. Empty input matches every
     * entry.
     */
    private ArrayList<String> suggestionFilter(List<String> list, String input) {

        ArrayList<String> tempList = new ArrayList<>();
        String name = input.toLowerCase();
        for (String str : list) {
            if (str.toLowerCase().contains(name)) {
                tempList.add(str);
            }
        }

        return tempList;
    }

    /**
     * Hides the keyboard only while the input method is accepting text. With no focused view,
     * getCurrentFocus returns null and the resulting exception is ignored.
     */
    private void HideKeyBoard() {
        try {
            InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm1.isAcceptingText()) {
                imm1.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            // no focused view to hide the keyboard from
        }
    }

    /**
     * An empty saved picture URL leaves the view and its click handling unchanged. Otherwise
     * Picasso loads the picture with default_profile as placeholder, and a tap opens the
     * full-screen viewer.
     */
    public void setProfilePic() {
        try {
            activity = this;
            UserEntity userEntity = new UserEntity(HomeActivity.this);
            String item = userEntity.getProfilePic();
            if (!item.equalsIgnoreCase("")) {
                Picasso.with(HomeActivity.this).
                        load(item).
                        placeholder(R.drawable.default_profile).
                        into(iv_profile_photo);
                iv_profile_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigateToViewImages();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The viewer reads its list from the static SKConstants.viewMultipleImages, so the list is set
     * before the start. Position 0 selects the single image.
     */
    private void navigateToViewImages() {
        String item = new UserEntity(HomeActivity.this).getProfilePic();
        ArrayList<String> imageList = new ArrayList<>();
        imageList.add(item);
        SKConstants.viewMultipleImages = imageList;
        Intent mIntent = new Intent(HomeActivity.this, ViewMultipleImagesActivity.class);
        mIntent.putExtra("position", 0);
        mIntent.putExtra("MenuVisible", "Edit");
        startActivity(mIntent);
    }

    /**
     * Sets isAlertDialogVisible to pause the visibility loop. The dialog ignores back and outside
     * taps, so one of its buttons must be pressed to close it.
     */
    private void showDialogBox() {
        isAlertDialogVisible = true;
        dialog = new Dialog(HomeActivity.this);
        dialog.setContentView(R.layout.usertype_dialog_ncash);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle("My Video Bank");

        TextView textWord = (TextView) dialog.findViewById(R.id.textName);
        textWord.setText(user.name);

        txtSeconds = (TextView) dialog.findViewById(R.id.seconds);

        String secondsValue = String.valueOf(secs);
        // Total seconds from the fields of the last tick: 1 h 2 min 5 s gives 3600 + 120 + 5 =
        // 3725. This text is what Transfer sends.
        int integerSeconds = hours * 60 * 60 + mins * 60 + secs;
        txtSeconds.setText(String.valueOf(integerSeconds));

        TextView textNoteForPremiumUser = (TextView) dialog.findViewById(R.id.textSecccdfe);
        textNoteForPremiumUser.setText(R.string.home_note_for_premium_user);

        SharePrefrancClass mPref = SharePrefrancClass.getInstance(HomeActivity.this);
        String SharePrefTime = mPref.getPref("TOOLBAR_TIMER");

        Button btnExit = (Button) dialog.findViewById(R.id.exit);
        Button btnTransferNow = (Button) dialog.findViewById(R.id.btnTransferNow);
        Button btnStay = (Button) dialog.findViewById(R.id.btnStay);
        Button btnBuyMembership = (Button) dialog.findViewById(R.id.btnBuyMembership);
        SharePrefrancClass mPref1 = SharePrefrancClass.getInstance(HomeActivity.this);
        String userType = mPref1.getPref("user_type");

        // Buy Membership shows when user_type is "normal", ignoring case, or empty.
        if (userType.equalsIgnoreCase("normal") || userType.equalsIgnoreCase("")) {
            btnBuyMembership.setVisibility(View.VISIBLE);
        } else {
            btnBuyMembership.setVisibility(View.GONE);
        }

        btnStay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stay starts a fresh span from now. timeSwapBuff still holds the earlier time, so
                // the display resumes from the stopped value.
                isAlertDialogVisible = false;
                startTime = SystemClock.uptimeMillis();
                userEntity.setTimeInMilliseconds(startTime);
                customHandler.postDelayed(updateTimerThread, 1000);
                dialog.dismiss();
            }
        });

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Exit saves a start of 0, so the next onCreate begins a new session at 00:00:00.
                userEntity.setTimeInMilliseconds(0l);
                finish();
            }
        });

        btnTransferNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transfer sends the seconds shown in the dialog. The timer stays stopped; only
                // the request's error path restarts it.
                setTimerText(txtSeconds.getText().toString());
                dialog.dismiss();
            }
        });

        btnBuyMembership.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getApplicationContext(), LoadPlanActivity.class);
                startActivity(mIntent);
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Builds a title-less, non-cancelable dialog from succes_dialog_transfer whose confirm button
     * dismisses it.
     */
    private void openNewDialogBoxSucces() {
        final Dialog dialog1 = new Dialog(HomeActivity.this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setCancelable(false);
        dialog1.setContentView(R.layout.succes_dialog_transfer);
        dialog1.setCanceledOnTouchOutside(false);
        Button btnConfirm = (Button) dialog1.findViewById(R.id.btnConfirm);
        btnConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog1.dismiss();
            }
        });
    }

    /**
     * Formats hours, mins, secs and millis as HH:MM:SS:mmm, for example 01:02:05:040.
     */
    private void setTime() {
        txtTimer.setText("" + String.format("%02d", hours) + ":"
                + String.format("%02d", mins) + ":"
                + String.format("%02d", secs) + ":"
                + String.format("%03d", millis));
    }

    /**
     * The parameter holds the seconds text from the dialog. The request posts user_id, seconds and
     * both session times. The progress dialog closes on a reply, on an error, or on an exception
     * while building the request.
     */
    private void setTimerText(String miliseconds) {

        final ProgressDialog pd = new ProgressDialog(HomeActivity.this);
        pd.setMessage("Transferring....");
        pd.setCancelable(false);
        pd.show();
        try {

            HashMap<String, String> name_params = new HashMap<>();
            String userId = new UserEntity(HomeActivity.this).getUserID();
            name_params.put("user_id", userId);
            name_params.put("seconds", miliseconds);
            name_params.put("startDatetime", startTimeDate);
            name_params.put("endDate", endTimeDate);

            JSONObject parameters = new JSONObject(name_params);
            JsonObjectRequest jsObjectRequest = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=timeCredit", parameters,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsondata) {
                            try {
                                pd.dismiss();
                                // Success and failure replies both show a TransferNowDialog with
                                // the server's msg. Only success updates the saved balance.
                                boolean isSuccess = Utility.booleanFromString(jsondata.get("success").toString());
                                if (isSuccess) {
                                    String message = jsondata.get("msg").toString();
                                    System.out.println("Succes Msg :- " + message);

                                    TransferNowDialog mTransferNowDialog = new TransferNowDialog(HomeActivity.this);
                                    mTransferNowDialog.setCancelable(false);
                                    mTransferNowDialog.show();

                                    mTransferNowDialog.txtMsg.setText(message);
                                    mTransferNowDialog.llRateThisApp.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                                startActivity(intent);
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                Toast.makeText(HomeActivity.this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    mTransferNowDialog.btnRemindMeLater.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Remind-me-later saves a start of 0 and closes this
                                            // task's activities through finishAffinity.
                                            userEntity.setTimeInMilliseconds(0l);
                                            finish();
                                            finishAffinity();
                                        }
                                    });

                                    String[] separated = null;
                                    try {
                                        // The credited amount is read from the message. Its first
                                        // word must parse as an integer and must not contain
                                        // "Point". Example: "25 ..." with a saved balance "100"
                                        // saves and shows 125. A word or balance that is not an
                                        // integer, such as "100.50", throws; the error is only
                                        // logged and the balance is left as it was.
                                        separated = message.split(" ");
                                        String rupees = separated[0];
                                        if (!rupees.contains("Point")) {
                                            int amount = Integer.parseInt(rupees);

                                            //add the credited amount to the saved account balance
                                            SharedPreferences pre = getSharedPreferences("PrefFile", 0);
                                            String account_balance = pre.getString("account_balance", null);

                                            int currentSeconds = ((account_balance == null || account_balance.equalsIgnoreCase("")) ? 0 : Integer.parseInt(account_balance));
                                            currentSeconds = currentSeconds + amount;

                                            String newBalance = String.valueOf(currentSeconds);

                                            UserEntity mUserEntity = new UserEntity();
                                            mUserEntity.saveUserAccountState(newBalance);

                                            setToolbarViaAmountForSDk(newBalance);
                                        }
                                    } catch (Exception e) {
                                        Log.e("SwapLog", "Exception Occure During Saving Amount = " + e);
                                    }

                                } else {
                                    String message = jsondata.get("msg").toString();
                                    TransferNowDialog mTransferNowDialog = new TransferNowDialog(HomeActivity.this);
                                    mTransferNowDialog.setCancelable(false);
                                    mTransferNowDialog.show();
                                    mTransferNowDialog.txtMsg.setText(message);
                                    mTransferNowDialog.llRateThisApp.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            try {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                                startActivity(intent);
                                            } catch (android.content.ActivityNotFoundException anfe) {
                                                Toast.makeText(HomeActivity.this, "You don't have any app that can open this link", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                                    mTransferNowDialog.btnRemindMeLater.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            userEntity.setTimeInMilliseconds(0l);
                                            finish();
                                            finishAffinity();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pd.dismiss();
                            // On a network error the timer restarts from now while timeSwapBuff
                            // keeps the stopped time, so a later transfer still counts it.
                            startTime = SystemClock.uptimeMillis();
                            userEntity.setTimeInMilliseconds(startTime);
                            customHandler.postDelayed(updateTimerThread, 1000);
                            error.printStackTrace();
                        }
                    }
            );
            jsObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
            queue.add(jsObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            pd.dismiss();
        }
    }

    /**
     * Compares the installed version code with the one saved under app_version. A first run, with
     * saved value 0, only shows a toast. An upgrade, or any version not newer than the saved one,
     * triggers the server check. The finally block saves the current code even if that call
     * throws.
     */
    private void checkAppVersion() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        int currentVersionCode = getCurrentAppVersionCode();
        int savedVersionCode = prefs.getInt("app_version", 0);
        if (savedVersionCode < currentVersionCode) {
            try {
                if (savedVersionCode > 0) {
                    customeDialogUpdateVersion();
                } else { //first start after install
                    Toast.makeText(this, String.format("App started for the first time", savedVersionCode), Toast.LENGTH_SHORT).show();
                }
            } finally {
                final SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("app_version", currentVersionCode);
                edit.commit();
            }
        } else {
            customeDialogUpdateVersion();
        }
    }

    private int getCurrentAppVersionCode() {
        // Returns -1 when the package lookup fails. With a saved code of 0 that is not newer, so
        // the server check runs.
        int versionCode = -1;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    /**
     * Posts the fixed app version string and the user id. Request errors are ignored.
     */
    private void customeDialogUpdateVersion() {
        try {
            String appVersion = "2.3.6";
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("device_app_version", appVersion);
            map1.put("user_id", new UserEntity(HomeActivity.this).getUserID());

            Log.v(TAG, "Getting Updates from: " + map1.get("device_app_version") + " to: " + map1.get("user_id"));

            JSONObject parameters1 = new JSONObject(map1);
            JsonObjectRequest jsObjectRequest1 = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=checkVersion", parameters1,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsondata) {
                            try {
                                boolean isSuccess = Utility.booleanFromString(jsondata.get("success").toString());
                                if (isSuccess) {
                                    // The upgrade dialog appears only when booleanFromString reads
                                    // success as true and the raw value is the string "0". Any
                                    // other true reply shows msg as a toast.
                                    if (jsondata.get("success").equals("0")) {
                                        setDialog();
                                    } else {
                                        String MsgText = "" + jsondata.get("msg");
                                        Toast.makeText(HomeActivity.this, MsgText, Toast.LENGTH_SHORT).show();

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }

            );
            jsObjectRequest1.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
            queue.add(jsObjectRequest1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-cancelable upgrade prompt in the CheckMemberDialog style. Cancel is the button that
     * dismisses it.
     */
    private void setDialog() {
        final Dialog dialog = new Dialog(this, R.style.CheckMemberDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.check_dialog_member);
        dialog.show();

        Button btnCancel = (Button) dialog.findViewById(R.id.cancelDialog);
        Button btnUpgradeNow = (Button) dialog.findViewById(R.id.upgradeNow);


        btnUpgradeNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent launchIntent = getPackageManager().getLaunchIntentForPackage("https://play.google.com/store/apps/details?id=com.melnelia.mvb&hl=en");
                startActivity(launchIntent);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Banner ad placed in the adview frame. The listener only logs.
     */
    private void getVmaxAds() {
        vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_BANNER);
        final FrameLayout ad_layout = (FrameLayout) findViewById(R.id.adview);
        vmaxAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {
                Log.e("VMAXAD", "onAdReady");
            }

            @Override
            public void onAdError(VmaxAdError e) {
                Log.e("VMAXAD", "onAdError = " + e);
            }

            @Override
            public void onAdClose() {
                Log.e("VMAXAD", "onAdClose");
            }

            @Override
            public void onAdMediaEnd(boolean b, long l) {
                Log.e("VMAXAD", "onAdMediaEnd");
            }
        });
        // Clearing the frame first keeps a single ad view if this runs again.
        ad_layout.removeAllViews();
        ad_layout.addView(vmaxAdView);
        vmaxAdView.showAd();
        vmaxAdView.setRefreshRate(30);
        Log.e("VMAXAD", "showAd");
    }

    @Override
    protected void onDestroy() {
        // The static handlers would otherwise keep running both loops, which reference this
        // destroyed activity.
        customHandler.removeCallbacks(updateTimerThread);
        appIsRuningHandler.removeCallbacks(CheckAppIsRunning);
        if (vmaxAdView != null) {
            vmaxAdView.onDestroy();
        }
        // stop halts the queue's dispatchers, so pending requests from this screen are not
        // processed.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * Records window focus for onStop. Unless speech input is in progress, it closes search. Page
     * 0 keeps the pre-search icon visible; other pages make it INVISIBLE, which still takes its
     * space.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mFocusDuringOnPause = hasWindowFocus();
        try {
            if (!clickonSearch) {
                if (mCurrentPage == 0) {
                    HideKeyBoard();
                    toolbarVisible();
                    rl_search_layout.setVisibility(View.VISIBLE);
                    ll_timer_layout.setVisibility(View.VISIBLE);
                    iv_before_search.setVisibility(View.VISIBLE);
                } else {
                    HideKeyBoard();
                    toolbarVisible();
                    rl_search_layout.setVisibility(View.VISIBLE);
                    ll_timer_layout.setVisibility(View.VISIBLE);
                    iv_before_search.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mFocusDuringOnPause) {
            //"The video app is on focus"
        } else {
            //"The video app does not have focus"
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        HideKeyBoard();
        // Cleared first. setRupeesText and setProfilePic below set it back to this.
        activity = null;
        // When the singleton is null, createInstance rebuilds it from PrefFile before the balance
        // labels are drawn.
        if (UserEntity.getInstance() == null) {
            createInstance();
        } else {
            Log.e("SwapLog", "Have Instance Name = " + user.name);
        }

        if (UserEntity.getInstance() != null) {
            if (UserEntity.getInstance().isActivated()) {
                setRupeesText(UserEntity.getInstance());
                videoListAdaptar.notifyDataSetChanged();
            }
        }
        try {
            if (mCurrentPage == 0) {
                HideKeyBoard();
                toolbarVisible();
                rl_search_layout.setVisibility(View.VISIBLE);
                ll_timer_layout.setVisibility(View.VISIBLE);
                iv_before_search.setVisibility(View.VISIBLE);
            } else {
                HideKeyBoard();
                toolbarVisible();
                rl_search_layout.setVisibility(View.VISIBLE);
                ll_timer_layout.setVisibility(View.VISIBLE);
                iv_before_search.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setProfilePic();
        // Every resume refreshes both balances from the server.
        loadBalanceWebService();
    }

    /**
     * Rebuilds the user singleton from the PrefFile fields when a subscriber id is saved, then
     * redraws the drawer header. A failure is only logged, and setUserData still runs.
     */
    private void createInstance() {
        try {

            SharedPreferences pre = getSharedPreferences("PrefFile", 0);
            String subscriber_id = pre.getString("subscriber_id", null);
            String subscriber_number = pre.getString("subscriber_number", null);
            String status = pre.getString("status", null);
            String name = pre.getString("name", null);
            String phone = pre.getString("phone", null);
            String account_balance = pre.getString("account_balance", null);
            String royal_coins_balance = pre.getString("royal_coins_balance", null);

            Log.e("SwapLog", "subscriber_id = " + subscriber_id);

            if (subscriber_id != null) {
                UserEntity userEntity = new UserEntity(HomeActivity.this);
                userEntity.setUserID(subscriber_id);

                //set instance from the saved user data
                UserEntity.setInstance(new UserEntity(subscriber_id, subscriber_number, status, name, phone, account_balance, royal_coins_balance));

            }
        } catch (Exception e) {
            Log.e("SwapLog", "Exception Occure During Saving Amount = " + e);
        }

        setUserData();
    }

    /**
     * Resets paging and the end flag, empties the list, derives the two category flags from the
     * name, and requests page 0. The flags are set before getVideo because it reads mIsTalkies.
     */
    private void getFreshVideos(String category) {
        mCurrentPageCounter = 0;
        mIsEndOfVideoo = false;
        videos.clear();
        videoListAdaptar.notifyDataSetChanged();
        mIsBoliLagao = "boli lagao".equalsIgnoreCase(category);
        mIsTalkies = "My Talkies".equalsIgnoreCase(category);
        getVideo(category, mCurrentPageCounter);
    }

    /**
     * A parse or null failure leaves the label as it was.
     */
    public void setAccountBalanceDrawerText(UserEntity activatedUser) {
        try {
            idAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(activatedUser.account_balance)));
        } catch (Exception e) {
        }
    }

    /**
     * For a user who is not activated, only the selected video is cleared and the labels stay as
     * they were.
     */
    public void setRupeesText(UserEntity activatedUser) {
        activity = this;
        if (UserEntity.getInstance().isActivated()) {
            idAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(activatedUser.account_balance)));
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(activatedUser.account_balance)));
        } else {
            mSelectedVideo = null;
        }
    }

    public void setToolbarAmount(UserEntity userEntity) {
        mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(userEntity.account_balance)));
    }

    /**
     * Page request: start_index is mPageSize * pageIndex and end_index is start plus mPageSize, so
     * page 2 asks for 30 to 45. The WebInterface common headers are merged in. From the reply,
     * only MVB_accBal is used here.
     */
    private void getVideo(final String category, final int pageIndex) {
        try {
            MVBApplication mvbApplication = MVBApplication.getInstance();
            mvbApplication.trackEvent("Video Category", "View", category);
            HashMap<String, String> map1 = new HashMap<>();
            map1.put("user_id", new UserEntity(HomeActivity.this).getUserID());
            Log.d("Test", "UserId==" + user);
            // For My Talkies, the chosen sub-category is sent instead of the tab name.
            map1.put("category", mIsTalkies ? mSelectedTalkiesCategory : category);
            map1.put("start_index", "" + (mPageSize * pageIndex));
            int end_index = mPageSize * pageIndex + mPageSize;
            map1.put("end_index", "" + end_index);
            Log.v(TAG, "Getting videos from: " + map1.get("start_index") + " to: " + map1.get("end_index"));
            map1.putAll(WebInterface.getCommonHeaders());
            JSONObject parameters1 = new JSONObject(map1);
            JsonObjectRequest jsObjectRequest1 = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=videoList", parameters1,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsondata) {
                            try {
                                boolean isSuccess = Utility.booleanFromString(jsondata.get("success").toString());
                                if (isSuccess) {


                                    JSONArray jsondataArray = (JSONArray) jsondata.get("response");

                                    String totalBalance = jsondata.get("MVB_accBal").toString();
                                    // JSONObject.get returns JSONObject.NULL for a JSON null,
                                    // whose text is "null"; that value is stored as 0.0.
                                    if (totalBalance == null || totalBalance.equalsIgnoreCase("null")) {
                                        totalBalance = "0.0";
                                    }
                                    // The balance is written into the singleton and saved before
                                    // both labels are refreshed from it.
                                    UserEntity.getInstance().account_balance = totalBalance;
                                    UserEntity.getInstance().saveUserState();

                                    setToolbarAmount(UserEntity.getInstance());
                                    setAccountBalanceDrawerText(UserEntity.getInstance());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                            if (error instanceof VolleyError) {
                                try {
                                    // Any error shows an indefinite snackbar on linear, whose
                                    // RETRY repeats the same category and page.
                                    Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("RETRY", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    getVideo(category, pageIndex);
                                                }
                                            }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
            );
            jsObjectRequest1.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
            queue.add(jsObjectRequest1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Thirteen pages: the four fixed ones at indices 0 to 3 and nine more from addFurtherTabs.
     * myTalkiesFragment keeps the index-0 instance for search.
     */
    private void setUpViewPager() {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());

        viewPagerAdapter.clear();
        myTalkiesFragment = new MyTalkiesFragment();
        viewPagerAdapter.addFragment(myTalkiesFragment, " MY TUBE ");
        viewPagerAdapter.addFragment(new MVBPrimeFragment(), " MVB PRIME ");
        viewPagerAdapter.addFragment(new DreamBoxDealFragment(), " BID AND WIN ");
        viewPagerAdapter.addFragment(new HotContestFragment(), " HOT CONTEST ");
        addFurtherTabs();
        viewPagerAdapter.notifyDataSetChanged();
        pager.setAdapter(viewPagerAdapter);
        pager.addOnPageChangeListener(viewPagerPageChangeListener);
        // SKConstants.isFromPrime is used once: it is cleared and the pager jumps to MVB PRIME at
        // index 1.
        if (SKConstants.isFromPrime) {
            SKConstants.isFromPrime = false;
            pager.setCurrentItem(1);
        }
    }

    /**
     * Rebuilds the same thirteen pages with new fragment instances, reattaches the adapter and
     * selects currentItem. The Prime title differs from setUpViewPager's only in letter case.
     */
    public void setUpdatedTabs(int currentItem) {
        activity = this;

        viewPagerAdapter.clear();
        myTalkiesFragment = new MyTalkiesFragment();
        viewPagerAdapter.addFragment(myTalkiesFragment, " MY TUBE ");
        viewPagerAdapter.addFragment(new MVBPrimeFragment(), " MVB Prime ");
        viewPagerAdapter.addFragment(new DreamBoxDealFragment(), " BID AND WIN ");
        viewPagerAdapter.addFragment(new HotContestFragment(), " HOT CONTEST ");
        addFurtherTabs();
        viewPagerAdapter.notifyDataSetChanged();

        pager.setAdapter(viewPagerAdapter);
        pager.setCurrentItem(currentItem);
        pager.addOnPageChangeListener(viewPagerPageChangeListener);
    }

    /**
     * The screens nothing else hosts, after the four given tabs so that their indices keep their
     * meaning. My Store comes first, at 4, where its tutorial's setUpdatedTabs returns.
     */
    private void addFurtherTabs() {
        viewPagerAdapter.addFragment(new MyStoreFragment(), " MY STORE ");
        viewPagerAdapter.addFragment(new BoliLagaoFragment(), " BOLI LAGAO ");
        viewPagerAdapter.addFragment(new JackpotFragment(), " JACKPOT ");
        viewPagerAdapter.addFragment(new AppStoreFragment(), " APP STORE ");
        viewPagerAdapter.addFragment(new SocialFragment(), " SOCIAL ");
        viewPagerAdapter.addFragment(new EntertainmentFragment(), " ENTERTAINMENT ");
        viewPagerAdapter.addFragment(new NewLaunchesFragment(), " NEW LAUNCHES ");
        viewPagerAdapter.addFragment(new MyVideoFragment(), " MY VIDEO ");
        // The pages added here sit at indices 4 (MY STORE) through 12 (DREAM BOX TUTORIAL).
        viewPagerAdapter.addFragment(new DreamBoxDealTutorialFragment(), " DREAM BOX TUTORIAL ");
    }


    /**
     * Same reset and page-0 request as getFreshVideos, using the current tab name.
     */
    public void getFreshList() {
        mCurrentPageCounter = 0;
        mIsEndOfVideoo = false;
        videos.clear();
        videoListAdaptar.notifyDataSetChanged();
        mIsBoliLagao = "boli lagao".equalsIgnoreCase(mCurrentTab);
        mIsTalkies = "My Talkies".equalsIgnoreCase(mCurrentTab);
        getVideo(mCurrentTab, mCurrentPageCounter);
    }

    /**
     * Shows a balance string in both the drawer and toolbar labels for an activated user.
     * Float.parseFloat throws on text such as "null", which is why loadBalanceWebService passes
     * "0" in that case.
     */
    public void setToolbarViaAmountForSDk(String txtInAmount) {
        activity = this;
        if (UserEntity.getInstance().isActivated()) {
            idAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(txtInAmount)));
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(txtInAmount)));
        } else {
            mSelectedVideo = null;
        }
        setProfilePic();
    }

    /**
     * The royal-coins balance appears only in the drawer label.
     */
    public void setToolbarViaRoyalCoinsAmountForSDk(String txtInAmount) {
        activity = this;
        if (UserEntity.getInstance().isActivated()) {
            idRoyalCoinBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(txtInAmount)));
        }
        setProfilePic();
    }

    /**
     * Withdrawal gate. A success reply opens WithdrawActivity with the server's amount as
     * PARCEL_WITHDRAW_AMOUNT; otherwise msg appears in an alert. A network error offers a RETRY
     * that reruns the whole check, progress dialog included.
     */
    private void checkWithdrawEligibility() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait while we are checking your account withdraw eligibility...");
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.show();
        try {

            HashMap<String, String> name_params = new HashMap<>();
            UserEntity userEntity = new UserEntity(HomeActivity.this);
            String userId = userEntity.getUserID();
            name_params.put("user_id", userId);
            name_params.putAll(WebInterface.getCommonHeaders());

            JSONObject parameters = new JSONObject(name_params);
            JsonObjectRequest jsObjectRequest = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=checkwithdraw", parameters,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject Object) {
                            try {
                                progressDialog.cancel();
                                boolean isSuccess = Utility.booleanFromString(Object.get("success").toString());
                                if (isSuccess) {
                                    // user is eligible for withdraw open next activity
                                    String account_balance = Object.get("amount").toString();
                                    Bundle mBundle = new Bundle();
                                    mBundle.putString("PARCEL_WITHDRAW_AMOUNT", account_balance);

                                    Intent mIntent = new Intent(HomeActivity.this.getApplicationContext(), WithdrawActivity.class);
                                    mIntent.putExtras(mBundle);
                                    startActivity(mIntent);

                                } else {
                                    // show reason and error alert
                                    String msg = Object.get("msg").toString();
                                    SKAlertDialog.showAlert(HomeActivity.this, msg, "OK");
                                }
                            } catch (JSONException e) {
                                progressDialog.cancel();
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.cancel();
                            if (error instanceof VolleyError) {
                                try {
                                    Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("RETRY", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    checkWithdrawEligibility();
                                                }
                                            }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }
            );
            jsObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(30, 1));
            queue.add(jsObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Cancels the given progress dialog after delay milliseconds, on a Handler bound to the
     * calling thread's looper.
     */
    private void hideDialog(final ProgressDialog mProgress, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mProgress.cancel();
            }
        }, delay);
    }

    /**
     * Adapter for the View Pager
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Parallel lists: index i of each list belongs to the same page, so addFragment and clear
         * always change both together.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance instead of creating one, so each page is the fragment
            // added in setUpViewPager or setUpdatedTabs.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void clear() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }

    private void registerForNotification() {
        // Registration starts only when checkPlayServices returns true.
        if (checkPlayServices()) {
            // Start IntentService to register this application for push notifications.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        // A problem the user can fix shows the Play services resolution dialog. An unsupported
        // device closes this screen. Both cases return false.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener
            = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int selectedPageIndex) {
            // Stored for onPause and onResume. Any page change closes search; page 0 keeps the
            // pre-search icon visible, and other pages hide it.
            mCurrentPage = selectedPageIndex;
            try {
                if (mCurrentPage == 0) {
                    HideKeyBoard();
                    toolbarVisible();
                    rl_search_layout.setVisibility(View.VISIBLE);
                    ll_timer_layout.setVisibility(View.VISIBLE);
                    iv_before_search.setVisibility(View.VISIBLE);
                } else {
                    HideKeyBoard();
                    toolbarVisible();
                    rl_search_layout.setVisibility(View.VISIBLE);
                    ll_timer_layout.setVisibility(View.VISIBLE);
                    iv_before_search.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
    };

    /**
     * super.onBackPressed is never called. Back either closes search or stops the timer and opens
     * the transfer dialog, whose buttons decide whether the activity ends.
     */
    @Override
    public void onBackPressed() {
        HideKeyBoard();
        if (searchVisible) {
            autoCompView.setText("");
            toolbarVisible();
            rl_search_layout.setVisibility(View.VISIBLE);
            ll_timer_layout.setVisibility(View.VISIBLE);
            iv_before_search.setVisibility(View.VISIBLE);
        } else {
            showAlert();
        }
    }

    /**
     * Same stop sequence as the timer icon: fold the span into timeSwapBuff, stop the ticks,
     * record the end time, then open the dialog.
     */
    private void showAlert() {
        timeSwapBuff += timeInMilliseconds;
        //stop call-back method
        customHandler.removeCallbacks(updateTimerThread);
        Calendar cal = Calendar.getInstance();
        System.out.println("Current time => " + cal.getTime());
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        endTimeDate = df.format(cal.getTime());


        //show popup for transfer the time into credit wallet.
        showDialogBox();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Cleared first, so a replayed item is not kept for the next drawer close.
        menuItemWaiting = null;
        // While the drawer is open, the item is only stored and the drawer closed; returning false
        // leaves it unhighlighted. onDrawerClosed calls back here with the drawer shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            //handle the item once the drawer has closed
            menuItemWaiting = item;
            drawer.closeDrawers();
            return false;
        } else {
            if (id == R.id.nav_about_application) {
                Intent mIntent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(mIntent);
            } else if (id == R.id.idMenuPremiumMember) {

                Intent mIntent = new Intent(getApplicationContext(), LoadPlanActivity.class);
                startActivity(mIntent);

            } else if (id == R.id.idMenuRoyalCoins) {

                Intent mIntent = new Intent(getApplicationContext(), RoyalCoinsActivity.class);
                startActivity(mIntent);

            } else if (id == R.id.nav_aacount_statements) {
                Intent mIntent = new Intent(getApplicationContext(), AccountStatementTabsActivity.class);
                startActivity(mIntent);

            } else if (id == R.id.nav_withdraw) {
                // Withdraw checks eligibility with the server before any screen opens.
                checkWithdrawEligibility();
            } else if (id == R.id.nav_track_order) {

                Intent mIntent = new Intent(getApplicationContext(), TrackOrderActivity.class);
                startActivity(mIntent);
            } else if (id == R.id.nav_my_profile) {
                SKConstants.SKUserProfile.clearProfileData();
                Intent myProfileIntent = new Intent(getApplicationContext(), MyProfileActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putBoolean("PARCEL_IS_EDITING_MY_PROFILE", true);
                myProfileIntent.putExtras(mBundle);
                startActivity(myProfileIntent);
            } else if (id == R.id.nav_upload_video) {
                Intent mIntent = new Intent(getApplicationContext(), UploadVideoActivity.class);
                startActivity(mIntent);
            } else if (id == R.id.nav_my_channel) {
                // The static SKConstants.isChannelAvailable flag decides which channel screen
                // opens.
                if (SKConstants.isChannelAvailable) {
                    Intent mIntent = new Intent(getApplicationContext(), MyChannelWithTabsActivity.class);
                    startActivity(mIntent);
                } else {
                    Intent mIntent = new Intent(getApplicationContext(), MyChannelActivity.class);
                    startActivity(mIntent);
                }
            } else if (id == R.id.nav_tell_friend) {
                SKShareDialog mShare = new SKShareDialog();
                mShare.showShareIntent(HomeActivity.this);
                MVBApplication.getInstance().trackEvent("Share", "Share", "Tapped On Share From Menu");
            } else if (id == R.id.nav_customer_care) {
                Intent mIntent = new Intent(getApplicationContext(), CustomerCareActivity.class);
                startActivity(mIntent);
            } else if (id == R.id.nav_queries_feedback) {
                Intent mIntent = new Intent(getApplicationContext(), QueriesActivity.class);
                MVBApplication.getInstance().trackEvent("Feedback", "Submit", "Tapped On Submit Query From Menu");
                startActivity(mIntent);
            } else if (id == R.id.nav_privacy_policy) {
                Intent mIntent = new Intent(getApplicationContext(), PrivacyPolicy.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("KEY_PARCEL_AD_WEB_URL", "http://www.api.example/mvb/servicesnew/term_condition.php");
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            } else if (id == R.id.idMenuOnTopUpPlan) {
                Intent mIntent = new Intent(getApplicationContext(), OnToUpPlanActivity.class);
                startActivity(mIntent);
            }
        }
        return true;
    }

    /**
     * Fetches both balances. A valid account balance is saved and shown. An empty or "null"
     * account balance shows 0 without being saved. The royal-coins balance is saved and shown, as
     * 0 when empty or "null". Errors and unsuccessful replies leave everything unchanged.
     */
    private void loadBalanceWebService() {
        try {

            HashMap<String, String> name_params = new HashMap<>();
            UserEntity userEntity = new UserEntity(HomeActivity.this);
            String userId = userEntity.getUserID();
            name_params.put("user_id", userId);
            name_params.putAll(WebInterface.getCommonHeaders());
            JSONObject parameters = new JSONObject(name_params);

            JsonObjectRequest jsObjectRequest = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=loadBalance", parameters,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject Object) {
                            try {
                                boolean isSuccess = Utility.booleanFromString(Object.get("success").toString());
                                if (isSuccess) {
                                    UserEntity mUserEntity = new UserEntity();
                                    String account_balance = Object.get("MVB_accBal").toString();
                                    String royal_coins_balance = Object.get("MVB_rcoinBal").toString();
                                    // Treats an empty string and the text "null" the same as a
                                    // missing value.
                                    if (account_balance != null && !account_balance.equalsIgnoreCase("") && !account_balance.equalsIgnoreCase("null")) {
                                        Log.e("BAL", "account_balance = " + account_balance);
                                        mUserEntity.saveUserAccountState(account_balance);

                                        setToolbarViaAmountForSDk(account_balance);
                                    } else {

                                        setToolbarViaAmountForSDk("0");
                                    }


                                    // Unlike the account balance above, an empty royal-coins value
                                    // is also saved as 0.
                                    if (royal_coins_balance != null && !royal_coins_balance.equalsIgnoreCase("") && !royal_coins_balance.equalsIgnoreCase("null")) {
                                        Log.e("BAL", "royal_coins_balance = " + royal_coins_balance);
                                        mUserEntity.saveUserRoyalCoinsBalance(royal_coins_balance);
                                        setToolbarViaRoyalCoinsAmountForSDk(royal_coins_balance);
                                    } else {

                                        mUserEntity.saveUserRoyalCoinsBalance("0");
                                        setToolbarViaRoyalCoinsAmountForSDk("0");
                                    }
                                } else {
                                    String msg = Object.get("msg").toString();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    }
            );
            jsObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
            queue.add(jsObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Options menu of the support action bar. Search, history and logout mirror the pre-search
     * icon and the overflow popup. Unhandled ids return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_search:
                toolbarGone();
                rl_search_layout.setVisibility(View.VISIBLE);
                ll_timer_layout.setVisibility(View.VISIBLE);
                setFocusOnACTV();
                return true;

            case R.id.action_history:
                Intent mIntent = new Intent(getApplicationContext(), HistoryActivity.class);
                startActivity(mIntent);
                return true;

            case R.id.action_logout:
                // Logout here uses the same timer stop as the timer icon before the transfer
                // dialog opens.
                timeSwapBuff += timeInMilliseconds;
                //stop call-back method
                customHandler.removeCallbacks(updateTimerThread);
                Calendar cal = Calendar.getInstance();
                System.out.println("Current time => " + cal.getTime());
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                endTimeDate = df.format(cal.getTime());
                //show popup for transfer the time into credit wallet.
                showDialogBox();
                return true;
        }
        return false;
    }

}
