/*
 * Shows one chosen top-up plan and, once the user confirms, asks the backend to create a credit
 * order for it, then opens WebviewTopUpActivity with the returned order and billing details. The
 * plan and the pay and credit strings arrive as intent extras, while the account balance comes
 * from the UserEntity singleton. The button opens a YES/NO dialog. YES calls goToProceedCheckout,
 * whose Volley response either goes on to makePayment or shows the server's message. The activity
 * owns its request queue and stops it in onDestroy, so no further requests are dispatched after
 * that.
 */
package com.melnelia.mvb.buy_membership.ontopupplan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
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
import com.melnelia.mvb.buy_membership.ccavenue.WebviewTopUpActivity;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterOntopupPlanActivity extends AppCompatActivity{

    private TextView mTvAccountBalance;
    /**
     * Plan taken from the PARCEL_TOPUP_PLAN extra; checkout sends only its mPlanID.
     */
    private OnTopEntity topEntity;
    private TextView mPlanName,mPayAmount,mPlanDescription,mPayCredit;
    private Button btnPlanOnline;
    private RequestQueue queue;
    private UserEntity user;
    int topEntityPosition;
    /**
     * Display strings from the pay_amount and credit_amount extras, shown exactly as received with
     * no formatting here.
     */
    String payAmount,creditAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_ontopup_plan);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // One queue per activity instance, stopped in onDestroy.
        queue = Volley.newRequestQueue(this);

        mTvAccountBalance = (TextView)findViewById(R.id.title_account_balance);
        // Must run after mTvAccountBalance is looked up, because it writes the balance into that
        // view.
        populateUserDataView();

        mPlanName = (TextView) findViewById(R.id.textPlanName);
        mPayAmount = (TextView) findViewById(R.id.textPayAmount);
        mPlanDescription = (TextView) findViewById(R.id.textDescription);
        mPayCredit = (TextView) findViewById(R.id.textCreditAmount);

        // The extras must carry the plan parcel, since the lines below read topEntity fields
        // directly.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            topEntity = b.getParcelable("PARCEL_TOPUP_PLAN");
            topEntityPosition=b.getInt("PARCEL_TOPUP_POSITION");
            payAmount=b.getString("pay_amount");
            creditAmount=b.getString("credit_amount");
        }

        mPlanName.setText(topEntity.mPlanName);
        mPayAmount.setText(payAmount);
        mPlanDescription.setText(topEntity.mPlanDetail);
        mPayCredit.setText(creditAmount);


        btnPlanOnline = (Button) findViewById(R.id.btnOnline);
        // A tap only opens the confirmation dialog; nothing is sent until YES is pressed.
        btnPlanOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder alert = new AlertDialog.Builder(AfterOntopupPlanActivity.this);
                alert.setTitle("Confirm Payment...");
                alert.setMessage("Are you sure you want to make payment?");
                alert.setIcon(R.drawable.ic_crown_premium);
                alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the plan ID goes to the server; the amount charged comes back in
                        // the server's reply, not from the values shown on this screen.
                        goToProceedCheckout(topEntity.mPlanID);
                    }
                });
                alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                });
                alert.show();
            }
        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The balance is stored as a string and parsed with Float.parseFloat before formatting, so a
     * non-numeric value throws NumberFormatException.
     */
    private void populateUserDataView(){
        user = UserEntity.getInstance();
        if(UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()){
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
        else{
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }
    /**
     * Posts user_id, plan_id and the common headers as one JSON body to the addCreditUser request.
     * A successful reply must carry Txnid, OrderID, Amount and the user's billing fields, and
     * these are passed unchanged to makePayment.
     */
    private void goToProceedCheckout(String plan_id){

        HashMap<String , String > params = new HashMap<>();
        // The user ID comes from a new UserEntity built from this context, which is a different
        // object from the singleton that supplies the balance.
        UserEntity user = new UserEntity(this);
        params.put("user_id", user.getUserID());
        params.put("plan_id", plan_id);


        // The headers go into the same map, so a header named user_id or plan_id would replace the
        // value set above.
        params.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest payRequest = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=addCreditUser", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // The value is turned into a string first, so
                            // Utility.booleanFromString receives text whatever JSON type success
                            // has.
                            boolean success = Utility.booleanFromString(response.get("success").toString());

                            if(success){


                                // get throws for any missing key. The catch below then only prints
                                // the trace, so the user sees neither a payment page nor an alert.
                                String Txnid= response.get("Txnid").toString();
                                String OrderID = response.get("OrderID").toString();
                                String Amount= response.get("Amount").toString();
                                String userName= response.get("userName").toString();
                                String userAddress= response.get("userAddress").toString();
                                String userZip= response.get("userZip").toString();
                                String userCity= response.get("userCity").toString();
                                String userState= response.get("userState").toString();
                                String userCountry= response.get("userCountry").toString();
                                String userPhone= response.get("userPhone").toString();
                                String userEmail= response.get("userEmail").toString();

                                makePayment(OrderID,Txnid,Amount,userName,userAddress,userZip,userCity, userState,userCountry,userPhone, userEmail);
                            }
                            else {
                                // A failed reply must include msg. If it does not, the throw lands
                                // in the same catch and nothing is shown.
                                String msg = response.get("msg").toString();
                                System.out.println("Msg ");
                                showAlert(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                showAlert("Oops! There seems to be some problem to proceed payments. Please try again.");
            }
        });

        payRequest.setRetryPolicy(SKVolley.getRetryPolicy(60,  1));
        queue.add(payRequest);
    }
    /**
     * Puts merchant details, order ID, amount in INR, the return URLs, the RSA key URL and the
     * billing fields from the checkout reply into the intent that starts WebviewTopUpActivity.
     */
    private void makePayment(String OrderID,String Txnid,String Amount,String userName,String userAddress,String userZip,String userCity, String userState,String userCountry,String userPhone, String userEmail){
        Intent intent = new Intent(this, WebviewTopUpActivity.class);
        // Merchant Detail
        intent.putExtra("access_code", "YOUR_ACCESS_CODE");
        intent.putExtra("merchant_id", "YOUR_MERCHANT_ID");
        // The order ID and amount come straight from the server reply.
        intent.putExtra("order_id", OrderID);
        intent.putExtra("currency", "INR");
        intent.putExtra("amount", Amount );
        // The success and cancel URLs are identical, so either outcome reaches the same server
        // handler.
        intent.putExtra("redirect_url", "https://backend.example/mvb/servicesnew/ccavenue/ccavResponseCreditHandler.php");
                intent.putExtra("cancel_url", "https://backend.example/mvb/servicesnew/ccavenue/ccavResponseCreditHandler.php");
        intent.putExtra("rsa_key_url", "https://backend.example/mvb/servicesnew/ccavenue/GetRSA.php");

        //Membership parameters
        intent.putExtra("txnid",Txnid);
        intent.putExtra("name",userName);
        intent.putExtra("address",userAddress);
        intent.putExtra("zip",userZip);
        intent.putExtra("city",userCity);
        intent.putExtra("state",userState);
        intent.putExtra("phone",userPhone);
        intent.putExtra("country",userCountry);
        intent.putExtra("email",userEmail);

        // This activity is not finished here, so pressing back from the payment screen returns to
        // this plan screen.
        startActivity(intent);
    }

    /**
     * The dialog cannot be cancelled by touching outside it, so the user has to press OK to
     * dismiss it.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setMessage(msg);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The queue is stopped before super.onDestroy so Volley dispatches no more requests for this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
