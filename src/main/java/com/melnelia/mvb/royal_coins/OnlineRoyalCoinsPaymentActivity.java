/*
 * Shows a chosen Royal Coins plan and lets the user either switch to code activation or pay
 * online. The plan and its list position arrive as intent extras, and onCreate fills the plan and
 * balance views from them. Confirming online payment posts the user and plan IDs to the server. A
 * successful reply supplies order, amount and billing details, which makePayment packs into extras
 * for WebViewActivity; a server refusal or any failure shows a one-button alert. One Volley queue
 * created in onCreate carries the request and is stopped in onDestroy.
 */
package com.melnelia.mvb.royal_coins;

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
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.buy_membership.ccavenue.WebViewActivity;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineRoyalCoinsPaymentActivity extends AppCompatActivity{

    /**
     * Created once in onCreate and stopped in onDestroy, so every request from this screen goes
     * through the same dispatcher threads.
     */
    private RequestQueue queue;
    private TextView mPlanName;
    private TextView mPlanAmount;
    private TextView mPlanDescription;
    private Button btnPlanRecharege;
    private Button btnPlanOnline;
    private TextView mTvAccountBalance;
    /**
     * Holds the shared UserEntity instance read by populateUserDataView; the checkout request
     * builds its own UserEntity from the context instead.
     */
    private UserEntity user;
    
    /**
     * Set only when the intent carries extras, and forwarded unchanged to
     * RechargeRoyalCoinsActivity so that screen can show the same plan.
     */
    RoyalCoinsPlanEntity boliEntity;
    /**
     * Bundle.getInt returns 0 when the key is absent; the value is only passed along, never read
     * here.
     */
    int                               boliEntityPosition;
    Intent                            mainIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_royal_coins_payment);
        
        // The queue must exist before the payment button can be tapped, because
        // goToProceedCheckout adds to it without a null check.
        queue = Volley.newRequestQueue(this);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow this enables is routed through onOptionsItemSelected to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        // Must run after mTvAccountBalance is looked up, because populateUserDataView writes
        // straight into it.
        populateUserDataView();

        LinearLayout ll = (LinearLayout) findViewById(R.id.coinInfo);
        // INVISIBLE hides the coin info but keeps its space in the layout, unlike GONE.
        ll.setVisibility(View.INVISIBLE);

        TextView tv = (TextView) findViewById(R.id.text);
        tv.setText("CONFIRM ROYAL COINS PLAN");

        mPlanName        = (TextView) findViewById(R.id.textPlanName);
        mPlanAmount      = (TextView) findViewById(R.id.textPlanAmount);
        mPlanDescription = (TextView) findViewById(R.id.textDescription);
        

        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            // Same keys that goToRecharge and RechargeRoyalCoinsActivity use, so the plan survives
            // the round trip between the two screens.
            boliEntity = b.getParcelable("PARCEL_BUY_ROYALCOINS");
            boliEntityPosition = b.getInt("PARCEL_BUY_ROYALCOINS_POSITION");
        }
        mPlanName.setText(boliEntity.buyPlanName);
        mPlanAmount.setText(boliEntity.buyPlanPrice);
        mPlanDescription.setText(boliEntity.buyPlanDetail);

        
        btnPlanRecharege = (Button)findViewById(R.id.btnRecharge);
        btnPlanOnline = (Button)findViewById(R.id.btnOnline);

        btnPlanRecharege.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                goToRecharge();
            }
        });

        btnPlanOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Payment starts only from the YES button; NO just cancels the dialog and sends
                // nothing.
                AlertDialog.Builder alert = new AlertDialog.Builder(OnlineRoyalCoinsPaymentActivity.this);

                alert.setTitle("Confirm Payment...");
                alert.setMessage("Are you sure you want to make payment?");
                alert.setIcon(R.drawable.ic_crown_premium);
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToProceedCheckout(boliEntity.mPlanID);
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });
    }
    
    /**
     * Builds the JSON body from a string map, so every value, including user_id and plan_id, is
     * sent as a JSON string.
     */
    private void goToProceedCheckout(String plan_id)
    {
        Map<String, String> params = new HashMap<String, String>();

        UserEntity user = new UserEntity(OnlineRoyalCoinsPaymentActivity.this);
        String userID = user.getUserID();
        params.put("user_id", userID);
        params.put("plan_id", plan_id);

        Log.e("plan_id", plan_id);

        // Added after the user and plan IDs, so a common header with the same key would replace
        // that entry.
        params.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest request = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=addRoyalCoin", new JSONObject(params), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                try
                {
                    String success = jsonObject.get("success").toString();
                    // The success flag is read as a string and converted by
                    // Utility.booleanFromString, so its JSON type does not matter here.
                    if (Utility.booleanFromString(success))
                    {
                        // Each of these keys must be present; if any is missing, get throws
                        // JSONException and the user sees the generic payment alert instead.
                        JSONObject subJsonObj = jsonObject.getJSONObject("response");
                        String Txnid = subJsonObj.get("Txnid").toString();
                        String OrderID = subJsonObj.get("OrderID").toString();
                        String Amount = subJsonObj.get("Amount").toString();
                        String userName = subJsonObj.get("userName").toString();
                        String userAddress = subJsonObj.get("userAddress").toString();
                        String userZipcode = subJsonObj.get("userZip").toString();
                        String userCity = subJsonObj.get("userCity").toString();
                        String userState = subJsonObj.get("userState").toString();
                        String userCountry = subJsonObj.get("userCountry").toString();
                        String userTelephoneno = subJsonObj.get("userPhone").toString();
                        String userEmail = subJsonObj.get("userEmail").toString();
                        
                        // makePayment declares JSONException, which the same catch below turns
                        // into the generic alert.
                        makePayment(Txnid,OrderID,Amount,userName,userAddress,userZipcode,userCity,userState,userCountry,userTelephoneno,userEmail);

                    }

                    else
                    {
                        // On a refusal, the server's msg text is shown to the user as it stands.
                        String msg = jsonObject.get("msg").toString();
                        System.out.println("Msg ");
                        showAlert(msg);

                    }
                }

                catch (JSONException e)
                {
                    e.printStackTrace();
                    showAlert("Oops! There seems to be some problem to proceed payments. Please try again.");

                }
            }


        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {


                volleyError.printStackTrace();
                showAlert("Oops! There seems to be some problem to proceed payments. Please try again.");

            }
        });
        // Must be set before add, because Volley reads the policy when it dispatches the request.
        request.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(request);


    }



    // Opens the CCAvenue checkout page with the order and billing details
    private void makePayment(String txnid,String orderid,String amount,String userName,String userAddress,String userZipCode,String userCity,String userState,String UserCountry,String userTelephone,String userEmail) throws JSONException
    {
        // Access code, merchant ID and currency are fixed here; only the order, amount,
        // transaction and billing values come from the server reply.
        String accessCode   = "YOUR_ACCESS_CODE";
        String merchantId   = "YOUR_MERCHANT_ID";
        String currency     = "INR";
        // Redirect and cancel use the same URL, so both outcomes end at one handler.
        String redirectUrl  = "https://www.backend.example/mvb/servicesnew/ccavenue/ccavResponseRoyalcoinHandler.php";
        String cancelUrl    = "https://www.backend.example/mvb/servicesnew/ccavenue/ccavResponseRoyalcoinHandler.php";
        String rsaKeyUrl    = "https://www.backend.example/mvb/servicesnew/ccavenue/GetRSA.php";

        // WebViewActivity reads these extras by key, so the key strings below form the contract
        // with it.
        Intent intent = new Intent(OnlineRoyalCoinsPaymentActivity.this, WebViewActivity.class);
        intent.putExtra("access_code", accessCode);
        intent.putExtra("merchant_id", merchantId);
        intent.putExtra("order_id", orderid);
        intent.putExtra("currency", currency);
        intent.putExtra("amount", amount);
        intent.putExtra("redirect_url", redirectUrl);
        intent.putExtra("cancel_url", cancelUrl);
        intent.putExtra("rsa_key_url", rsaKeyUrl);
        intent.putExtra("txnid", txnid);
        intent.putExtra("name", userName);
        intent.putExtra("address", userAddress);
        intent.putExtra("zip", userZipCode);
        intent.putExtra("city", userCity);
        intent.putExtra("state", userState);
        intent.putExtra("country", UserCountry);
        intent.putExtra("phone", userTelephone);
        intent.putExtra("email", userEmail);





        // This screen is not finished here, so returning from the payment page lands back on it.
        startActivity(intent);
    }

    /**
     * Not cancelable, so only OK closes it; it only informs the user and never navigates.
     */
    private void showAlert(String msg)
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

                dialog.cancel();
            }
        });

        builder.setMessage(msg);

        AlertDialog alert = builder.create();
        alert.show();
    }
    
    
    @Override
    protected void onStart()
    {
        super.onStart();
    }


    /**
     * Parses account_balance as a float before formatting it; a non-numeric string throws
     * NumberFormatException in onCreate. Both branches write the same text.
     */
    private void populateUserDataView()
    {
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated())
        {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else
        {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }

    /**
     * Forwards the same plan and position, then finishes, so RechargeRoyalCoinsActivity's back
     * press recreates this screen rather than returning to it.
     */
    private void goToRecharge()
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARCEL_BUY_ROYALCOINS", boliEntity);
        bundle.putInt    ("PARCEL_BUY_ROYALCOINS_POSITION", boliEntityPosition);
        Intent intent = new Intent(getApplicationContext(), RechargeRoyalCoinsActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Routes the up arrow through the same path as the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onBackPressed()
    {
        // Starts a fresh RoyalCoinsActivity before super finishes this one, so back always ends on
        // the plan list whatever lies below on the stack.
        startActivity(new Intent(this,RoyalCoinsActivity.class));
        super.onBackPressed();
    }
    
    
    
    

    @Override
    protected void onDestroy() {
        if (queue != null) {
            // Stopping the queue ends its dispatcher threads; the null check covers a destroy that
            // happens before onCreate created it.
            queue.stop();
        }
        super.onDestroy();
    }
}
