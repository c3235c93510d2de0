/*
 * Reads the plan and its list index from the intent extras and displays the plan's name, price and
 * detail. The recharge button passes the same two extras on to ActivateAccountActivity and closes
 * this screen. The online button first asks for confirmation, then goToProceedCheckout posts the
 * user id and plan id. On success, makePayment copies the returned order, amount and billing
 * fields, together with fixed gateway settings, into extras for WebViewActivity. The request queue
 * lives from onCreate to onDestroy.
 */
package com.melnelia.mvb.buy_membership;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.ActivateAccountActivity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.buy_membership.ccavenue.WebViewActivity;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirms the chosen plan. It then either opens ActivateAccountActivity or creates a server order
 * and hands it to WebViewActivity for online payment.
 */
public class OnlinePaymentActivity extends AppCompatActivity {

    /**
     * The setText calls in onCreate dereference it, so this screen must be started with a plan
     * under "PARCEL_BUY_MEMBER".
     */
    LoadPlanEntity boliEntity;
    int boliEntityPosition;
    private TextView mPlanAmount;
    private TextView mPlanName;
    private TextView mPlanDescription;
    private Button btnPlanRecharege;
    private Button btnPlanOnline;
    private UserEntity user;
    private TextView mTvAccountBalance;
    Intent mainIntent;
    private RequestQueue queue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_recharge);
        // Created before any click can call goToProceedCheckout, which adds its request to this
        // queue.
        queue = Volley.newRequestQueue(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        // The balance view is looked up just before this call, which writes into it.
        populateUserDataView();
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.coinInfo);
        linearLayout.setVisibility(View.INVISIBLE);
        TextView tvText = (TextView) findViewById(R.id.text);
        tvText.setText("CONFIRM MEMBERSHIP PLAN");
        mPlanName = (TextView) findViewById(R.id.textPlanName);
        mPlanAmount = (TextView) findViewById(R.id.textPlanAmount);
        mPlanDescription = (TextView) findViewById(R.id.textDescription);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            boliEntity = extras.getParcelable("PARCEL_BUY_MEMBER");
            // getInt returns 0 when the position key is absent.
            boliEntityPosition = extras.getInt(SKConstants.SKParcel.KEY_PARCEL_BUY_POSITION);
        }

        mPlanName.setText(boliEntity.buyPlanName);
        mPlanAmount.setText(boliEntity.buyPlanPrice);
        mPlanDescription.setText(boliEntity.buyPlanDetail);
        //region onClickListener of Recharge
        btnPlanRecharege = (Button) findViewById(R.id.btnRecharge);
        btnPlanOnline = (Button) findViewById(R.id.btnOnline);
        btnPlanRecharege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves to ActivateAccountActivity and closes this screen, without any network
                // call.
                goToRecharge();
            }
        });


        //endregion


        //region on click listner for buy member for online payment
        btnPlanOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(OnlinePaymentActivity.this);
                builder.setTitle("Confirm Payment...");
                builder.setMessage("Are you sure you want to make payment?");
                builder.setIcon(R.drawable.ic_crown_premium);
                // Pressing a button closes the AlertDialog by itself, so YES only needs to start
                // the checkout.
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the plan id string received through the parcel, unchanged.
                        goToProceedCheckout(boliEntity.mPlanID);
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
        //endregion
    }

    //region proceed checkout for processing
    private void goToProceedCheckout(String plan_id) {
        // Posts the order request. Unlike the plan list load, no progress dialog is shown while it
        // runs.
        HashMap<String, Object> inputParameters = new HashMap<>();

        UserEntity userEntity = new UserEntity(this);
        String userId1 = userEntity.getUserID();
        inputParameters.put("user_id", userId1);
        inputParameters.put("plan_id", plan_id);
        Log.e("plan_id", plan_id);
        // Common headers are added last, so any key they share with user_id or plan_id replaces
        // that value.
        inputParameters.putAll(WebInterface.getCommonHeaders());
        JSONObject jsonObject = new JSONObject(inputParameters);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://service.example/mvb/mvbServicesApi/api.php?request=addpremiumUser",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                // Every key read here must be present. A missing one makes get
                                // throw a JSONException, which is only printed, so neither the
                                // payment screen nor an alert appears.
                                String txnid = response.get("Txnid").toString();
                                String orderid = response.get("OrderID").toString();
                                String payableAmount = response.get("Amount").toString();
                                String userName = response.get("userName").toString();
                                String userAddress = response.get("userAddress").toString();
                                String userZip = response.get("userZip").toString();
                                String userCity = response.get("userCity").toString();
                                String userState = response.get("userState").toString();
                                String userCountry = response.get("userCountry").toString();
                                String userPhone = response.get("userPhone").toString();
                                String userEmail = response.get("userEmail").toString();
                                // makePayment receives the server's transaction id, order id and
                                // amount together with the user's billing details.
                                makePayment(txnid, orderid, payableAmount, userName, userAddress, userZip, userCity, userState, userCountry, userPhone, userEmail);
                            } else {
                                String message = response.get("msg").toString();
                                System.out.println("Msg "
                                );
                                // Shows the server's msg text when success is false.
                                showAlert(message);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Network or HTTP failures show a fixed message. No request is retried here beyond
                // the queue's retry policy.
                showAlert("Oops! There seems to be some problem to proceed payments. Please try again.");
            }
        }
        );

        jsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsonObjectRequest);
    }

    //endregion


    //region on make payment
    private void makePayment(String transactionid, String orderid, String payableAmount,
                             String UserName, String UserAddress, String UserZip, String UserCity,
                             String UserState, String UserCountry, String UserPhone, String UserEmail) throws JSONException {
        // finalize details and send information
        String accessKey = "YOUR_ACCESS_CODE";
        // The access code, merchant id, currency, return URLs and key URL are fixed in code; only
        // the order and user values come from the server. The redirect and cancel URLs point to
        // the same handler.
        String merchantId = "YOUR_MERCHANT_ID";
        String currency = "INR";
        String redirectUrl = "https://www.service.example/mvb/servicesnew/ccavenue/ccavResponseHandler.php";
        String cancelUrl = "https://www.service.example/mvb/servicesnew/ccavenue/ccavResponseHandler.php";
        String rsaKeyUrl = "https://www.service.example/mvb/servicesnew/ccavenue/GetRSA.php";
        // Each value goes into a string extra whose key WebViewActivity receives together with the
        // others.
        Intent intent = new Intent(OnlinePaymentActivity.this, WebViewActivity.class);
        intent.putExtra("access_code", accessKey);
        intent.putExtra("merchant_id", merchantId);
        intent.putExtra("order_id", orderid);
        intent.putExtra("currency", currency);
        intent.putExtra("amount", payableAmount);
        intent.putExtra("redirect_url", redirectUrl);
        intent.putExtra("cancel_url", cancelUrl);
        intent.putExtra("rsa_key_url", rsaKeyUrl);
        intent.putExtra("txnid", transactionid);
        intent.putExtra("name", UserName);
        intent.putExtra("address", UserAddress);
        intent.putExtra("zip", UserZip);
        intent.putExtra("city", UserCity);
        intent.putExtra("state", UserState);
        intent.putExtra("phone", UserPhone);
        intent.putExtra("country", UserCountry);
        intent.putExtra("email", UserEmail);
        // This screen is not finished, so going back from the payment page returns here.
        startActivity(intent);
    }
    //endregion

    //region on Alert Showing
    private void showAlert(String message) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(false);
        builder1.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder1.setMessage(message);
        AlertDialog alert11 = builder1.create();
        alert11.show();
    }
    //endregion

    //region populate user account balance data
    private void populateUserDataView() {
        // Both branches format user.account_balance the same way; the value must parse as a float
        // or onCreate fails.
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));

        } else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));

        }
    }
//endregion

    //region intent of goToRecharge
    private void goToRecharge() {
        // Forwards the same plan parcel and position under the keys this screen read them with.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARCEL_BUY_MEMBER", boliEntity);
        bundle.putInt(SKConstants.SKParcel.KEY_PARCEL_BUY_POSITION, boliEntityPosition);

        Intent intent = new Intent(getApplicationContext(), ActivateAccountActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        // Closing this screen means going back from ActivateAccountActivity skips it.
        finish();
    }

    //endregion

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        // LoadPlanActivity finished itself when it opened this screen, so a new instance is
        // started before this one finishes. That new instance loads the plan list from the server
        // again.
        Intent intent = new Intent(this, LoadPlanActivity.class);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The queue is stopped only if onCreate got far enough to create it.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
