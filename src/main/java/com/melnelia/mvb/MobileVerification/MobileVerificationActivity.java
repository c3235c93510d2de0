/*
 * Runs phone verification by one-time code: on creation it asks the server to send a code to the
 * number held in the user singleton, then starts a 60-second countdown before resending is
 * allowed. The user can edit the number and resend, or type the code. A valid code is posted to
 * the verify endpoint through the shared Volley queue. On success the returned user replaces the
 * singleton and is saved, and the activity moves to the home screen. The received_otp field
 * carries the code from the submit button, or from the SMS broadcast receiver, into verifyMVC. The
 * countDownTimer field is created in onCreate and cancelled by the edit button and onDestroy.
 */
package com.melnelia.mvb.MobileVerification;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.HomeActivity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKKeyboard;
import com.melnelia.utils.SKPhoneNumberValidator;
import com.melnelia.utils.SKStringFunctions;
import com.melnelia.utils.SKVolley;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileVerificationActivity extends AppCompatActivity implements HeaderBarFragment.OnFragmentInteractionListener {
    final String TAG = "ActivationCodeActivity";
    Button btnSubmitActivationCode;
    EditText mEditTextActivationCode;
    /**
     * Code that verifyMVC sends as otp_code, set just before each verifyMVC call by the submit
     * button or the SMS receiver.
     */
    String received_otp;

    LinearLayout mLayoutResendCode;
    EditText mPhoneNumber;
    Button mBtnResend;
    private Handler mHandler;
    RequestQueue queue;

    CountDownTimer countDownTimer;


    // SMS reading code
    BroadcastReceiver broadcastReceiver;

    /**
     * Request code that onRequestPermissionsResult matches to decide whether to request the
     * verification code.
     */
    final int MY_PERMISSIONS_REQUEST_READ_SMS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        // One queue per activity, shared by requestMVC and verifyMVC and stopped in onDestroy.
        queue = Volley.newRequestQueue(this);

        mPhoneNumber = (EditText) findViewById(R.id.id_editTextPhoneNumber);
        // Prefilled from the stored user; requestMVC writes whatever is in this field back to the
        // singleton before sending.
        mPhoneNumber.setText(UserEntity.getInstance().phone);

        ImageButton btnEditPhone = (ImageButton) findViewById(R.id.btnEditPhone);
        btnEditPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancelling stops onTick from overwriting the button text and onFinish from
                // running later. The timer is always created in onCreate before any click can
                // arrive.
                countDownTimer.cancel();
                mBtnResend.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_gray_666666));
                mBtnResend.setText("RE-SEND ACTIVATION CODE");
                mPhoneNumber.setEnabled(true);
                mBtnResend.setEnabled(true);

            }
        });
        mBtnResend = (Button) findViewById(R.id.id_resend_mvc);
        mBtnResend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Resend goes ahead only when the validator accepts the typed number; otherwise
                // the keyboard is hidden so the alert is not covered.
                if (mPhoneNumber.getText().toString() != null && SKPhoneNumberValidator.isValidPhoneNumber(mPhoneNumber.getText().toString()) == true) {
                    requestMVC(true);
                } else {
                    SKKeyboard.hideKeyboard(MobileVerificationActivity.this, view);
                    SKAlertDialog.showAlert(MobileVerificationActivity.this, "Please enter a valid phone number", "OK");
                }
            }
        });
        // Kept disabled until the countdown finishes or the edit button is pressed, so a new code
        // cannot be requested straight away.
        mBtnResend.setEnabled(false);



        mEditTextActivationCode = (EditText) findViewById(R.id.id_editTextMVC);


        btnSubmitActivationCode = (Button) findViewById(R.id.id_btn_submit_mvc);
        btnSubmitActivationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isValid = false;

                // Three checks run in order and stop at the first failure, each with its own
                // alert: text present, exactly 6 characters, digits only. For example "12a456"
                // passes the length check but fails the numeric one.
                if (mEditTextActivationCode.getText() != null) {

                    if (mEditTextActivationCode.getText().toString().length() == 6) {

                        if (SKStringFunctions.isNumericOnly(mEditTextActivationCode.getText().toString()) == true) {
                            isValid = true;
                        } else {
                            SKAlertDialog.showAlert(MobileVerificationActivity.this, "Activation code should be numeric only", "OK");
                        }

                    } else {
                        SKAlertDialog.showAlert(MobileVerificationActivity.this, "Activation code should be 6 characters long only", "OK");
                    }
                } else {
                    SKAlertDialog.showAlert(MobileVerificationActivity.this, "Please enter the activation code received through SMS", "OK");
                }

                // verifyMVC reads received_otp, so it must be set before the call.
                if(isValid) {
                    received_otp = mEditTextActivationCode.getText().toString();
                    verifyMVC();
                }
            }
        });


        // Sends the first code before the countdown starts, so the 60 seconds run from that
        // request.
        requestMVC(false);
        startTimer();
    }


    private  void startTimer(){
        // Total of 60000 ms with a tick every 1000 ms, so the button counts down from about 59
        // seconds to 0 before onFinish re-enables it.
        countDownTimer = new CountDownTimer(1000*60,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "onTick");
                // Integer division truncates, so 45300 ms remaining shows as 45(s).
                int sec = (int)(millisUntilFinished/1000);
                mBtnResend.setText("RE-SEND ACTIVATION CODE - "+sec+"(s)");
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish");
                mBtnResend.setEnabled(true);
                mBtnResend.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_gray_666666));
                mBtnResend.setText("RE-SEND ACTIVATION CODE");
            }
        }.start();
    }
    // SMS read code =====================================================================================

    private void registerIntentReceiver() {

        // Takes the code from the KEY_INCOMING_SMS_MVC extra and verifies it straight away,
        // without the length and digit checks that the submit button applies.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getExtras().getString("KEY_INCOMING_SMS_MVC");

                received_otp = message;

                verifyMVC();
            }
        };

        IntentFilter filter = new IntentFilter("KEY_INCOMING_SMS_INTENT");
        registerReceiver(broadcastReceiver, filter);
    }

    private void unregisterIntentReceiver() {
        // The receiver exists only after registerIntentReceiver has run, so the guard avoids
        // unregistering one that was never registered.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    private void checkAndRequestPermission() {

        // Below Android M the code is requested directly. On newer versions this method sends no
        // request.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            requestMVC(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Other request codes are ignored. A cancelled request gives empty arrays, so the
            // length check comes before reading grantResults[0].
            case MY_PERMISSIONS_REQUEST_READ_SMS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // SMS permission granted, request the verification code
                    requestMVC(false);

                }
                return;
            }
        }
    }

    private void showSMSPermissionMessageDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        // Not cancelable, so the user has to pick one of the two buttons.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton("DON'T ALLOW", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        dialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                checkAndRequestPermission();
            }
        });
        dialogBuilder.setMessage("MVB would like to read the incoming one time mobile verification code to customize your registration experience");

        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.show();
    }

    //Web service============================================================================================


    private void startTimerTask() {

        mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 10000);
    }

    /**
     * finish() removes this activity, so going back from home does not return to verification.
     */
    private void showHome() {

        Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private void requestMVC(boolean isResend)
    {
        // The dialog is not cancelable, so the screen stays blocked until one of the two callbacks
        // cancels it.
        final ProgressDialog progressDialog = new ProgressDialog(MobileVerificationActivity.this);
        progressDialog.setMessage("Requesting verification code...");
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.show();

        //lets also call otp service here
        final HashMap<String, String> NewRequest = new HashMap<String, String>();
        final String phone = mPhoneNumber.getText().toString();

        // Saving the typed number here means verifyMVC later sends the same phone the code was
        // sent to.
        UserEntity.getInstance().phone = mPhoneNumber.getText().toString();
        UserEntity.getInstance().saveUserState();

        NewRequest.put("user_id", UserEntity.getInstance().user_id);
        NewRequest.put("phone", UserEntity.getInstance().phone);

        // Common headers are merged into the JSON body after user_id and phone, so any header with
        // the same key replaces those values.
        NewRequest.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest("https://mvb-api.example/mvb/mvbServicesApi/api.php?request=send_otp", new JSONObject(NewRequest), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                try {
                    // Cancelled first inside the try, so the dialog closes even when reading
                    // "success" throws a JSONException.
                    progressDialog.cancel();

                    // The "success" value is read as a string and converted, so the server may
                    // send it as a string or as a literal. On failure the server's "msg" text is
                    // shown.
                    if(Utility.booleanFromString(response.get("success").toString())) {
                        Log.i(TAG, "OTP is sent");
                        String msg = "OTP sent on " + phone + ".\n" + "You should receive the code shortly!";
                        Toast.makeText(MVBApplication.getAppContext(), msg, Toast.LENGTH_LONG).show();
                    } else {
                        String message = response.get("msg").toString();
                        SKAlertDialog.showAlert(MobileVerificationActivity.this, message, "OK");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                progressDialog.cancel();
                SKAlertDialog.showAlert(MobileVerificationActivity.this, "Oops! There seems to be some problem in re-sending the MVC. Please try again.", "OK");
            }
        }
        );

        // The retry policy is set before the request is queued, because Volley uses it once the
        // request is dispatched.
        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsObjRequest);


    }
    private void verifyMVC()
    {
        final ProgressDialog progressDialog = new ProgressDialog(MobileVerificationActivity.this);
        progressDialog.setMessage("Verifying code...");
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.show();

        //lets also call otp service here
        final HashMap<String, String> NewRequest = new HashMap<String, String>();

        NewRequest.put("user_id", UserEntity.getInstance().user_id);
        NewRequest.put("phone", UserEntity.getInstance().phone);
        // Uses received_otp as last set by the submit button or the SMS receiver.
        NewRequest.put("otp_code", received_otp);

        NewRequest.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest jsObjRequest = new JsonObjectRequest("https://mvb-api.example/mvb/mvbServicesApi/api.php?request=verify_otp", new JSONObject(NewRequest), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {


                try {
                    progressDialog.cancel();

                    if(Utility.booleanFromString(response.get("success").toString())) {
                        Log.i(TAG, "OTP verified");
                        // Update the user type and user_id
                        UserEntity user = new UserEntity(response);
                        user.saveUserState();
                        UserEntity.setInstance(user);


                        // UPdate the user ID and user type in shared prefernces.

                        UserEntity sharedObj = new UserEntity(MobileVerificationActivity.this);
                        // Writes the new user_id through a context-bound entity and marks
                        // user_type as "Normal" in preferences before leaving for home.
                        sharedObj.setUserID(UserEntity.getInstance().user_id);
                        SharePrefrancClass.getInstance(MobileVerificationActivity.this).savePref("user_type","Normal");
                        showHome();
                    } else {
                        String message = response.get("msg").toString();
                        SKAlertDialog.showAlert(MobileVerificationActivity.this, message, "OK");
                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                progressDialog.cancel();
                // Network or server errors only show an alert; received_otp and the entered number
                // stay unchanged, so the user can resend or submit again.
                SKAlertDialog.showAlert(MobileVerificationActivity.this, "Oops! There seems to be some problem in verifying the code. Please try re-sending the code.", "OK");
            }
        }
        );

        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsObjRequest);
    }

    // Header Fragment =========================================================================================
    private void addHeaderBarFragment() {

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();

        // adding the header fragment
        transaction.add(R.id.id_headerBarPlaceholder, new HeaderBarFragment(),"HeaderBarFragment");

        transaction.commit();
    }

    //Default methods =====================================================================================


    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops tick callbacks from updating the views of a destroyed activity.
        countDownTimer.cancel();
        if (queue != null) {
            // Stopping the queue halts its dispatchers, so requests still waiting are not sent
            // after the activity is gone.
            queue.stop();
        }
        super.onDestroy();
    }
}
