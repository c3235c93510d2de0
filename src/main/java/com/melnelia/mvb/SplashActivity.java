/*
 * Shows the launch screen, animates its logo, picks up a deep-link URL from the launching intent
 * and then routes the user to the next screen based on locally stored subscriber data. Without a
 * stored subscriber id it goes to registration, and with a "partial" status it goes to mobile
 * verification; otherwise it asks the server for the user's premium plan, stores it, and then runs
 * a version check. The version check either goes on to the home screen (or to the shared-video
 * screen when a deep link was captured) or shows a blocking upgrade dialog. Screens chosen in
 * onCreate are launched through a single runnable posted to a handler, while the server-driven
 * paths launch from one-second Timer tasks. A local broadcast receiver, live only between onResume
 * and onPause, records the push registration id and turns incoming push messages into
 * notifications.
 */
package com.melnelia.mvb;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.VolleySingleton;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.AdEntity;
import com.melnelia.mvb.Entities.CheckPremiumUserEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.MobileVerification.MobileVerificationActivity;
import com.melnelia.mvb.my_channel.ShareVideoMyTubeActivity;
import com.melnelia.utils.NotificationUtils;
import com.melnelia.utils.SKVolley;
import com.google.firebase.messaging.FirebaseMessaging;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "SplashActivity";
    private static final int NEXT_AD_ANIMATION_DELAY = 2500;
    /**
     * When true, the launch runnable returns without starting the next screen; onActivityResult
     * for request code 1 sets it back to false and relaunches if the wait is already over.
     */
    private boolean isViewingAd = false;

    // Private members
    private boolean isTimeUp = false;

    /**
     * Created in onCreate and registered for two local broadcast actions in onResume; onPause
     * unregisters it, so it only hears broadcasts while the activity is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    ArrayList<AdEntity> adLinks = new ArrayList<>();
    /**
     * DeepLinkUrl starts as an empty string rather than null, so navigateToHomeORVideo can call
     * trim() on it without a null check; onNewIntent fills it from a VIEW intent.
     */
    private String userType, DeepLinkUrl = "";
    ArrayList<ImageView> adImageViews = new ArrayList<>();
    final Handler mAdHandler = new Handler();
    int mCurentAdIndex = 0;
    /**
     * Created during construction, so it posts to the thread that builds the activity;
     * showNextScreen uses it to run mLaunchNextActivity.
     */
    private final Handler mLaunchActivityHandler = new Handler();
    /**
     * Destination chosen in onCreate before showNextScreen is called; the launch runnable starts
     * whatever it holds at the moment it runs.
     */
    Intent nextIntent;
    CheckPremiumUserEntity entity;

    private SharedPreferences preferences;
    Timer timer;
    TimerTask timerTask;
    RequestQueue queue;
    /**
     * Editor for the MY_APP_PREF file; checkPremiumUser copies the plan fields through it.
     */
    private SharedPreferences.Editor editor;

    /**
     * Marks the wait as over first, so a later onActivityResult knows it may launch. It then
     * cancels requests tagged with this activity and clears the shared cache before leaving, so
     * their responses are not delivered after finish().
     */
    private Runnable mLaunchNextActivity = new Runnable() {
        public void run() {
            isTimeUp = true;
            // Don't start this intent if we are already viewing an ad
            if (isViewingAd) {
                return;
            }
            VolleySingleton.getInstance(
                    SplashActivity.this)
                    .getRequestQueue().cancelAll(SplashActivity.this);

            VolleySingleton.getInstance(
                    SplashActivity.this)
                    .getRequestQueue().getCache().clear();

            startActivity(nextIntent);
            finish();
        }
    };

    private static final String MYPREFRANCE = "myprefrance";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor exists from API 21, and the colour only takes effect when the window
        // draws the system bar backgrounds, hence the flag is set before it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }
        setContentView(R.layout.activity_splash);

        // Passes the launch intent through onNewIntent, so a deep link that cold-starts the app is
        // captured the same way as one delivered to a running instance; any exception is printed
        // and startup continues.
        try {
            onNewIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // registrationComplete subscribes to the "global" topic, then copies the stored
                // registration id from the "ah_firebase" prefs onto the user record;
                // pushNotification shows the message as a notification.
                if (intent.getAction().equals("registrationComplete")) {
                    // gcm successfully registered
                    // now subscribe to `global` topic to receive app
                    // wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");
                    SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
                    String regId = pref.getString("regId", null);
                    UserEntity userEntity = new UserEntity(context);
                    userEntity.setRegId(regId);
                    displayFirebaseRegId();
                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    String message = intent.getStringExtra("message");
                    // Timestamp.toString gives a "yyyy-mm-dd hh:mm:ss.fffffffff" string, which is
                    // passed as the notification's time text.
                    Timestamp curtime = new Timestamp(new Date().getTime());
                    String t = String.valueOf(curtime);
                    new NotificationUtils(SplashActivity.this).
                            showNotificationMessage("MVB", message, t, intent);
                }
            }
        };

        // Copies whatever registration id is already stored onto the user record at startup; the
        // receiver repeats this after a later registration.
        displayFirebaseRegId();
        FrameLayout llMoveDownLayout;

        llMoveDownLayout = (FrameLayout) findViewById(R.id.framelayout);

        ImageView imgVw = (ImageView) findViewById(R.id.imagvew);
        // Starts the top image's slide-in immediately, so it plays while the routing below waits
        // on the server.
        Animation animSlide2 = AnimationUtils.loadAnimation(this,
                R.anim.top_image_translate);
        imgVw.startAnimation(animSlide2);

        // Instantiate the RequestQueue.
        queue = Volley.newRequestQueue(this);
        preferences = getSharedPreferences("MY_APP_PREF", 0);
        editor = preferences.edit();
        try {
            // Subscriber fields saved under PrefFile; each is null when absent, and a null
            // subscriber_id means no account is stored on this device.
            SharedPreferences sharedpreferences = getSharedPreferences("PrefFile", Context.MODE_PRIVATE);
            String strSubscriberId = sharedpreferences.getString("subscriber_id", null);
            String strSubscriberNumber = sharedpreferences.getString("subscriber_number", null);
            String strStatus = sharedpreferences.getString("status", null);
            String strName = sharedpreferences.getString("name", null);
            String strPhone = sharedpreferences.getString("phone", null);
            String strAccountBalance = sharedpreferences.getString("account_balance", null);
            String strRoyalCoinsBalance = sharedpreferences.getString("royal_coins_balance", null);


            Log.e("SwapLog", "subscriber_id = " + strSubscriberId);
            // Routing: with no subscriber id the user goes to RegisterActivity, and with status
            // "partial" (any letter case) to MobileVerificationActivity. Any other status goes
            // through checkPremiumUser and the version check instead of nextIntent.
            if (strSubscriberId != null) {
                UserEntity userEntity = new UserEntity(SplashActivity.this);
                userEntity.setUserID(strSubscriberId);
                UserEntity.setInstance(new UserEntity(strSubscriberId, strSubscriberNumber, strStatus, strName, strPhone, strAccountBalance, strRoyalCoinsBalance));
                if (strStatus.equalsIgnoreCase("partial")) {
                    nextIntent = new Intent(getApplicationContext(), MobileVerificationActivity.class);
                    showNextScreen();
                } else {
                    checkPremiumUser();
                }
            } else {
                nextIntent = new Intent(getApplicationContext(), RegisterActivity.class);
                showNextScreen();
            }
        } catch (Exception e) {
            Log.e("SwapLog", "Exception Occure During Saving Amount = " + e);
        }
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        String action = newIntent.getAction();
        String data = newIntent.getDataString();
        Log.e("SWAPDL","data = "+data);
        // Only ACTION_VIEW intents that carry data count as deep links; the full data string is
        // kept as DeepLinkUrl and is later passed to ShareVideoMyTubeActivity.
        if (Intent.ACTION_VIEW.equals(action) && data != null) {
            DeepLinkUrl = data;
            // Takes the text after the last slash, so ".../video/abc123" gives "abc123"; with no
            // slash, lastIndexOf returns -1 and the whole string is kept. The id is only logged.
            String videoId = data.substring(data.lastIndexOf("/") + 1);
            Log.e("SWAPDL","videoId = "+videoId);

        }
    }


    /**
     * On an upgrade (stored code above 0 but below the current one), it asks the server and then
     * records the new code. On a fresh install (stored 0), it records the code and goes on without
     * asking. When the stored code is not lower, it always asks the server.
     */
    private void checkAppVersion() {

        {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            final int versionCode = getCurrentAppVersionCode();
            // 0 means no code has been recorded yet, which the branch below treats as a fresh
            // install.
            final int lastVersionCodeUsed = prefs.getInt("app_version", 0);

            // Example: stored 5 and current 6 asks the server and stores 6; stored 0 and current 6
            // goes straight on and stores 6. If the package lookup failed, the current code is -1,
            // no stored value is lower, and the server is asked.
            if (lastVersionCodeUsed < versionCode) {
                if (lastVersionCodeUsed > 0) {
                    // If starting the check throws, the new code is still recorded before the
                    // error is passed on, so the next launch does not treat this one as an upgrade
                    // again.
                    try {
                        customeDialogUpdateVersion();
                    } catch (Throwable e) {
                        final SharedPreferences.Editor edit = prefs.edit();
                        edit.putInt("app_version", versionCode);
                        edit.commit();
                        throw e;
                    }
                } else {
                    navigateToHomeORVideo();
                }

                // Recorded only after the upgrade or fresh-install branch; the else branch leaves
                // the stored code unchanged.
                final SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("app_version", versionCode);
                edit.commit();
            } else {
                customeDialogUpdateVersion();
            }
        }
    }

    private int getCurrentAppVersionCode() {
        // Stays -1 when the package manager cannot find this package.
        int versionCode = -1;
        try {
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {}
        return versionCode;
    }

    private void customeDialogUpdateVersion() {
        try {
            // The request body carries a fixed version string and the user id; the server's
            // success flag decides between going on and offering an upgrade.
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("device_app_version", "2.3.6");
            fieldMap.put("user_id", new UserEntity(this).getUserID());
            Log.v("HomeActivity", "Getting Updates from: " +fieldMap.get("device_app_version") + " to: " +fieldMap.get("user_id"));
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(
                            "https://backend.example/mvb/mvbServicesApi/api.php?request=checkVersion",
                            new JSONObject(fieldMap),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // If success is true, the user goes on to the next screen;
                                        // any other value shows the upgrade dialog. A JSON error
                                        // or a network error only shows a toast and launches
                                        // nothing.
                                        if (Utility.booleanFromString(response.get("success").toString())) {
                                            Log.d("SHOW SUM OUTPUTS","" + response);
                                            navigateToHomeORVideo();

                                        } else {
                                            setDialog();
                                        }
                                    } catch (JSONException e) {
                                        Toast.makeText(SplashActivity.this, "Error connecting server.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(SplashActivity.this, "Error connecting server.", Toast.LENGTH_SHORT).show();
                                }
                            });
            jsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
            // Added to this activity's own queue, which onDestroy stops.
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            Log.d("checkVersion Exception = ","" + e);
        }
    }

    private void navigateToHomeORVideo() {
        // A non-blank DeepLinkUrl opens ShareVideoMyTubeActivity in a cleared task with the URL as
        // an extra; otherwise HomeActivity opens. Either way the start waits one second on a
        // Timer, whose task runs on the Timer's own thread and first resets the user's stored time
        // to 0.
        if (DeepLinkUrl.trim().length() > 0) {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    UserEntity userEntity = new UserEntity(SplashActivity.this);
                    userEntity.setTimeInMilliseconds(0l);
                    Intent intent = new Intent(SplashActivity.this, ShareVideoMyTubeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra("DeepLinkUrl", DeepLinkUrl);
                    startActivity(intent);
                    finish();
                }
            }, 1000);
        } else {
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    UserEntity userEntity = new UserEntity(SplashActivity.this);
                    userEntity.setTimeInMilliseconds(0l);
                    startActivity(new Intent(getApplicationContext(), HomeActivity.class));
                    finish();
                }
            }, 1000);
        }
    }

    private void setDialog() {
        try {
            // Not cancelable and not closed by outside touches, so the user has to pick one of the
            // two buttons.
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.check_dialog_member);
            dialog.show();
            Button remindMeLater = (Button) dialog
                    .findViewById(R.id.cancelDialog);
            Button upgradeNow = (Button) dialog.findViewById(R.id.upgradeNow);
            dialog.setCanceledOnTouchOutside(false);

            upgradeNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    try {
                        // Tries the store app's market URI first; if no activity handles it, the
                        // same package page opens through its https URL. The splash finishes
                        // either way.
                        SplashActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (ActivityNotFoundException anfe) {
                        SplashActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    finish();
                }
            });

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                     KeyEvent event) {
                    // Key code 4 is the back key, which re-shows the dialog. Returning true for
                    // every key consumes all key events, so back never dismisses it.
                    if (keyCode == 4) {
                        dialog.show();
                    }
                    return true;
                }
            });

            remindMeLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    navigateToHomeORVideo();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            navigateToHomeORVideo();
        }
    }

    private void checkPremiumUser() {
        try {
            Map<String, String> fieldMap = new HashMap<>();
            fieldMap.put("user_id", new UserEntity(this).getUserID());
            // The common headers are merged into the JSON body after the user id, so a header with
            // the key user_id would replace it.
            fieldMap.putAll(WebInterface.getCommonHeaders());
            JsonObjectRequest jsonObjectRequest =
                    new JsonObjectRequest(
                            "https://backend.example/mvb/mvbServicesApi/api.php?request=checkpremiumUser",
                            new JSONObject(fieldMap),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    try {
                                        // On success the user type, plan name and plan validity
                                        // are saved through SharePrefrancClass and copied into
                                        // MY_APP_PREF; the version check runs whether or not
                                        // success is set. A JSON error or a network error ends the
                                        // flow here, with no check and no navigation.
                                        if (Utility.booleanFromString(response.get("success").toString())) {

                                            userType = response.get("userType").toString();
                                            if (null == userType) {
                                                userType = "Normal";
                                            }
                                            SharePrefrancClass.getInstance(SplashActivity.this).savePref("user_type", userType);
                                            SharePrefrancClass.getInstance(SplashActivity.this).savePref("plan_name", response.get("planName").toString());
                                            SharePrefrancClass.getInstance(SplashActivity.this).savePref("plan_validity", response.get("planValidity").toString());
                                            editor.putString("user_type", SharePrefrancClass.getInstance(SplashActivity.this).getPref("user_type"));
                                            editor.putString("plan_name", SharePrefrancClass.getInstance(SplashActivity.this).getPref("plan_name"));
                                            editor.putString("plan_validity", SharePrefrancClass.getInstance(SplashActivity.this).getPref("plan_validity"));
                                            // commit writes synchronously, so the plan fields are
                                            // on disk before the version check starts.
                                            editor.commit();
                                            //Check Version Number
                                            checkAppVersion();
                                        } else {
                                            checkAppVersion();
                                        }
                                    } catch (JSONException e) {

                                    }


                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                        }
                    });

            jsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            Log.d("checkpremiumUser Exception = ","" + e);
        }
    }

    private void showAlert(String msg) {
        // Builds a non-cancelable alert whose only button, OK, closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        String msgstr = msg;
        builder.setMessage(msgstr);
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void startAnimation() {
        Animation animFadein = AnimationUtils.loadAnimation(this,
                R.anim.alpha);
        // Calling reset and clearAnimation before each start makes the fade and the slide replay
        // from their first frame.
        animFadein.reset();
        FrameLayout llMoveDownLayout = (FrameLayout) findViewById(R.id.framelayout);
        llMoveDownLayout.clearAnimation();
        llMoveDownLayout.startAnimation(animFadein);

        Animation animSlide = AnimationUtils.loadAnimation(this,
                R.anim.translate);
        animSlide.reset();
        TextView txtvw = (TextView) findViewById(R.id.text);
        txtvw.clearAnimation();
        txtvw.startAnimation(animSlide);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 ends ad viewing; the next screen launches here only if the launch
        // runnable has already run and returned early.
        if (requestCode == 1) {
            isViewingAd = false;
            if (isTimeUp) {
                showNextScreen();
            }
        }
    }

    private void showNextScreen() {
        // Removing any pending run before posting keeps at most one launch queued.
        mLaunchActivityHandler.removeCallbacks(mLaunchNextActivity);
        mLaunchActivityHandler.post(mLaunchNextActivity);
    }

    /**
     * Displays firebase reg id from shared preferences
     */
    private void displayFirebaseRegId() {
        // regId is null when nothing is stored under "ah_firebase".
        SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", 0);
        String regId = pref.getString("regId", null);
        UserEntity userEntity = new UserEntity(SplashActivity.this);
        userEntity.setRegId(regId);

        Log.e("FCM", "Firebase reg id: " + regId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // One receiver is registered with two filters so it gets both actions; the single
        // unregister call in onPause removes both registrations.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("pushNotification"));
        // Clears shown notifications each time this screen comes to the front.
        NotificationUtils.clearNotifications(getApplicationContext());
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        // Leaving the screen finishes the splash, so it is not kept on the back stack.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate, so requests still waiting in it are no longer
        // dispatched.
        queue.stop();
    }
}
