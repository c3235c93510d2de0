/*
 * Shows an order summary for one product and a delivery address that arrive as intent extras.
 * After the user confirms, it posts the order to the shop service through Volley and passes the
 * returned order and billing details to WebViewProductActivity for payment. In onCreate,
 * mTvAccountBalance must be bound before populateUserDataView runs, and init must run before
 * setData, because setData writes into the views that init looks up. The single request queue made
 * in onCreate carries the order request and is stopped in onDestroy. onResume rebuilds the shared
 * UserEntity from saved preferences when it is missing, but only after onCreate has already read
 * it.
 */
package com.melnelia.mvb.drawer.entity_product.checkout;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.drawer.entity_product.ProductEntity;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderActivity extends AppCompatActivity {

    /**
     * Product parcelled in by the caller; its id goes into the order request, and its name, prices
     * and redeem points fill the summary.
     */
    private ProductEntity productEntity;
    private int productPosition;
    private TextView mTName, mTAddress,mtextName, mtextMRP, mtextOfferPrice, mReedemPoint, mFinalAmount, mSpinSize, mSpinColor;
    private Button mBtnPayNow;

    private RequestQueue queue;
    private TextView mTvAccountBalance;

    private UserEntity user;
    /**
     * Delivery details copied from the extras; they feed both the address block in setData and the
     * shipping fields of the order request.
     */
    String mCustomerName, mAddONE, mAddTWO, mLandmark, mPincode, mCity, mState, mMobileNo, mComapnyName, mCompanyName;
    /**
     * An empty string means no size or colour was chosen, and setData then hides the matching row.
     */
    private String colorString = "",sizeString= "";

    public PlaceOrderActivity() {
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);

        // One queue per activity instance; onDestroy stops it.
        queue = Volley.newRequestQueue(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTvAccountBalance = findViewById(R.id.title_account_balance);

        // Runs before onResume, so on first creation it sees UserEntity as it stood before
        // createInstance had any chance to restore it.
        populateUserDataView();

        LinearLayout coinInfo = findViewById(R.id.coinInfo);
        coinInfo.setVisibility(View.INVISIBLE);

        TextView sktv = findViewById(R.id.text);
        sktv.setText("PAYMENT");

        // Each address key must be present, because bundle.get(key).toString() throws when a key
        // is absent; size and colour use getString and stay null when absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {

            productEntity = bundle.getParcelable("PARCEL_PRODUCT_MYSTORE");
            productPosition = bundle.getInt("PARCEL_PRODUCT_MYSTORE_POSITION");
            mCustomerName = bundle.get("NAME").toString();
            mAddONE = bundle.get("ADDRESS_1").toString();
            mAddTWO = bundle.get("ADDRESS_2").toString();
            mLandmark = bundle.get("LANDMARK").toString();
            mPincode = bundle.get("PINCODE").toString();
            mState = bundle.get("STATE").toString();
            mCity = bundle.get("CITY").toString();
            mMobileNo = bundle.get("MOBILE_NO").toString();
            mComapnyName = bundle.get("COMPANY_NAME").toString();
            sizeString = bundle.getString("sizeString");
            colorString = bundle.getString("colorString");
        }

        // init has to bind the views first, or setData would write into null fields.
        init();
        setData();

        // Only the YES button of the confirmation dialog sends the order; NO just cancels the
        // dialog and no request is made.
        mBtnPayNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PlaceOrderActivity.this);
                builder.setTitle("Confirm Payment...");
                builder.setMessage("Are you sure you want to make payment?");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToProceedCheckout(productEntity);
                    }
                });


                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();

            }
        });

    }

    private void init() {

        mTName = findViewById(R.id.text_name);
        mSpinSize = findViewById(R.id.spinnerSize);
        mSpinColor = findViewById(R.id.spinnerColor);
        mTAddress = findViewById(R.id.text_address);
        mtextName = findViewById(R.id.textName);
        mtextMRP = findViewById(R.id.textMRP);
        mtextOfferPrice = findViewById(R.id.textOfferPrice);
        mReedemPoint = findViewById(R.id.textReedemPoint);
        mFinalAmount = findViewById(R.id.textFinalAmount);

        // ORing in the strike-through flag keeps the view's other paint flags and shows the MRP
        // crossed out next to the offer price.
        mtextMRP.setPaintFlags(mtextMRP.getPaintFlags() |  Paint.STRIKE_THRU_TEXT_FLAG);
        mBtnPayNow = findViewById(R.id.btnpaynow);

        ArrayList<String> sizeListTemp = new ArrayList<>();
        ArrayAdapter<String> sizeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, sizeListTemp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the shared user from preferences only when it is null; otherwise it just logs
        // the current name.
        if (UserEntity.getInstance() == null) {
            createInstance();
        } else {
            Log.e("SwapLog", "Have Instance Name = " + UserEntity.getInstance().name);
        }
    }

    private void createInstance() {
        try {
            // Every value defaults to null when its key was never saved.
            SharedPreferences settings = getSharedPreferences("PrefFile", MODE_PRIVATE);
            String subscriber_id = settings.getString("subscriber_id", null);
            String subscriber_number = settings.getString("subscriber_number", null);
            String subscriber_status = settings.getString("status", null);
            String subscriber_name = settings.getString("name", null);
            String subscriber_phone = settings.getString("phone", null);
            String account_balance = settings.getString("account_balance", null);
            String rcoin_balance = settings.getString("royal_coins_balance", null);

            Log.e("SwapLog", "subscriber_id = " + subscriber_id);
            // Without a saved subscriber id the shared instance is left null.
            if (subscriber_id != null) {
                UserEntity saveUserEntity = new UserEntity(this);
                saveUserEntity.setUserID(subscriber_id);
                UserEntity.setInstance(new UserEntity(subscriber_id, subscriber_number, subscriber_status, subscriber_name, subscriber_phone, account_balance, rcoin_balance));
            }
        } catch (Exception ex) {
            Log.e("SwapLog", "Exception Occure During Saving Amount = " + ex);
        }
    }

    /**
     * All three branches set the same text, the account balance parsed with Float.parseFloat and
     * formatted by SKCurrencyFormatter, so account_balance has to be a numeric string.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null) {
            if (UserEntity.getInstance().isActivated()) {
                mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
            } else {
                mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
            }
        } else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }

    private void goToProceedCheckout(ProductEntity productEntity) {

        // A flat string map that becomes the JSON request body; the full name is read back from
        // the name view, which setData filled from mCustomerName.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", new UserEntity(this).getUserID());
        params.put("product_id", productEntity.mIDProduct);
        params.put("shipping_fullname", mTName.getText().toString());
        params.put("shipping_mobile", mMobileNo);
        params.put("shipping_company", mComapnyName);
        params.put("shipping_address_1", mAddONE);
        params.put("shipping_address_2", mAddTWO);
        params.put("shipping_landmark", mLandmark);
        params.put("shipping_postcode", mPincode);
        params.put("shipping_city", mCity);
        params.put("shipping_state", mState);
        // The country is always sent as India, whatever address was entered.
        params.put("shipping_country", "India");
        params.put("size", sizeString);
        params.put("color", colorString);

        // Common headers are merged into the body, and putAll overwrites any key set above that
        // has the same name.
        params.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest jr = new JsonObjectRequest("https://shop.example/mvb/mvbServicesApi/api.php?request=addProductOrder", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {


                            // The success flag is read as text and turned into a boolean by
                            // Utility.booleanFromString; only a true value leads on to payment.
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                Toast.makeText(PlaceOrderActivity.this, "" + response.get("msg").toString(), Toast.LENGTH_SHORT).show();

                                // All eleven fields below must be present; a missing key throws
                                // JSONException, and the catch below shows the failure toast
                                // without opening payment.
                                String txnID = (String) response.get("Txnid").toString();


                                String mOderID = (String) response.get("OrderID").toString();
                                String mAmount = (String) response.get("Amount").toString();
                                String mUsername = (String) response.get("userName").toString();
                                String mUserAddress = (String) response.get("userAddress").toString();
                                String mUserZip = (String) response.get("userZip").toString();

                                String mUserCity= (String) response.get("userCity").toString();
                                String mUserState = (String) response.get("userState").toString();
                                String mUserCountry = (String) response.get("userCountry").toString();

                                String mUserPhone = (String) response.get("userPhone").toString();
                                String mUserEmail = (String) response.get("userEmail").toString();


                                makePayment(txnID,mOderID,mAmount,mUsername,mUserAddress,mUserZip,mUserCity,mUserState,mUserCountry,mUserPhone,mUserEmail);

                            } else {
                                // On a reported failure the server message is only printed to
                                // standard output, so the user sees no feedback.
                                String msg = (String) response.get("msg").toString();
                                System.out.println("Msg " + msg);
                            }
                        } catch (JSONException jsExp) {
                            jsExp.printStackTrace();
                            Toast.makeText(PlaceOrderActivity.this, "Could not place the order. Please try again.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors land here and get the same toast as a malformed
                // response.
                error.printStackTrace();
                Toast.makeText(PlaceOrderActivity.this, "Could not place the order. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
        jr.setRetryPolicy(SKVolley.getRetryPolicy(1 * 60, 1));
        queue.add(jr);
    }

    /**
     * Packs the payment parameters into extras for WebViewProductActivity: order id, amount in
     * INR, redirect, cancel and RSA-key URLs, and the billing fields from the order response.
     */
    private void makePayment(String TxnID, String Order_id, String amount, String name, String address, String zip, String city, String state, String country, String phn, String email) {
        Intent mainIntent = new Intent(PlaceOrderActivity.this, WebViewProductActivity.class);
        mainIntent.putExtra("access_code", "YOUR_ACCESS_CODE");
        mainIntent.putExtra("merchant_id", "YOUR_MERCHANT_ID");
        mainIntent.putExtra("order_id", Order_id);
        mainIntent.putExtra("currency", "INR");
        mainIntent.putExtra("amount", amount);

        // Redirect and cancel point to the same handler, so that one page has to tell success from
        // cancellation.
        mainIntent.putExtra("redirect_url", "https://www.shop.example/mvb/servicesnew/ccavenue/ccavResponseStoreHandler.php");
        mainIntent.putExtra("cancel_url", "https://www.shop.example/mvb/servicesnew/ccavenue/ccavResponseStoreHandler.php");
        mainIntent.putExtra("rsa_key_url", "https://www.shop.example/mvb/servicesnew/ccavenue/GetRSA.php");

        mainIntent.putExtra("txnid",TxnID);
        mainIntent.putExtra("name",name);
        mainIntent.putExtra("address",address);
        mainIntent.putExtra("zip",zip);
        mainIntent.putExtra("city",city);
        mainIntent.putExtra("state",state);
        mainIntent.putExtra("phone",phn);
        mainIntent.putExtra("country",country);
        mainIntent.putExtra("email",email);


        // This activity is not finished, so going back from the payment screen returns to the
        // order summary.
        startActivity(mainIntent);
    }

    /**
     * Builds a multi-line address, for example "Acme\nA1 A2\nNear park\nPincode 400001\nPune
     * MH\nMob. : 99..."; the company line is added only when mComapnyName is non-empty, which also
     * requires it to be non-null.
     */
    private void setData() {
        ProductEntity productEntity1 = productEntity;
        mTName.setText(mCustomerName);

        if (mComapnyName.isEmpty()) {
            mTAddress.setText(mAddONE + " " + mAddTWO + "\n" + mLandmark + "\nPincode " + mPincode + "\n" + mCity + " " + mState + "\nMob. : " + mMobileNo);
        } else {
            mTAddress.setText(mComapnyName + "\n" + mAddONE + " " + mAddTWO + "\n" + mLandmark + "\nPincode " + mPincode + "\n" + mCity + " " + mState + "\nMob. : " + mMobileNo);
        }

        mtextName.setText(productEntity1.mNameProduct);
        mtextMRP.setText(productEntity1.mMRPProduct);
        // The final amount shown comes from mPriceProduct, not from the offer price or any sum
        // done here.
        mFinalAmount.setText(productEntity1.mPriceProduct);
        mtextOfferPrice.setText(productEntity1.mOfferPriceProduct);
        // Redeem points show with a minus prefix, for example "- 50", as a deduction.
        mReedemPoint.setText("- "+productEntity1.mReedemPointProduct);
        // A size of "M" shows "Size: M"; an empty size hides the row, and a null one would throw
        // here.
        if (!sizeString.equals("")){
            mSpinSize.setVisibility(View.VISIBLE);
            mSpinSize.setText("Size: "+ sizeString);
        }else {
            mSpinSize.setVisibility(View.GONE);
        }

        if (!colorString.equals("")){
            mSpinColor.setVisibility(View.VISIBLE);
            mSpinColor.setText("Colour: "+ colorString);
        }else {
            mSpinColor.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The toolbar's up arrow behaves exactly like the back button.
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

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers, so requests still queued are not processed
        // after the activity is gone.
        queue.stop();
        super.onDestroy();
    }
}
