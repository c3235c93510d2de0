/*
 * Shows the membership plans a user can buy and sends the chosen plan on to the payment screen.
 * onCreate fills the header with the account balance. setMembership then posts the user id and
 * common headers to the plan endpoint, and the Volley callback turns each element of the response
 * array into a LoadPlanEntity for populateStatement to bind to the list. A choice arrives either
 * from the adapter's card click (didSelectItem) or from the list's row click (onItemClick). Both
 * go to showDealDetailScreen, which parcels the plan and its index for OnlinePaymentActivity and
 * closes this screen.
 */
package com.melnelia.mvb.buy_membership;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.ServiceCentersActivity;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so that taps on a card inside a row and taps on the row
 * itself land in the same handler.
 */
public class LoadPlanActivity extends AppCompatActivity implements LoadPlanAdapter.BuyMemberListInteractionListner, AdapterView.OnItemClickListener {

    private static final String TAG = LoadPlanActivity.class.getSimpleName();
    private TextView mTvAccountBalance;
    /**
     * memberEtity and memberEtityPosition are only read by the authorized-centers button, which
     * passes them on under the same keys the payment screen uses.
     */
    LoadPlanEntity memberEtity;
    int memberEtityPosition;
    private Button btnProceed;
    private UserEntity user;
    private ArrayList<LoadPlanEntity> list = new ArrayList<LoadPlanEntity>();
    private LoadPlanAdapter mPremiumAdapter;
    private SharedPreferences.Editor editor;
    String id;
    private static StringBuffer hexString;
    boolean isCheck;
    private ListView mListPremium;
    /**
     * Created in onCreate and stopped in onDestroy, so its dispatchers live only as long as this
     * screen.
     */
    RequestQueue queue;
    private TextView txtLineTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium_membership);
        // The queue must exist before setMembership runs below, because that method adds its
        // request to it.
        queue = Volley.newRequestQueue(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.coinInfo);
        linearLayout.setVisibility(View.INVISIBLE);
        TextView tvText = (TextView) findViewById(R.id.text);
        tvText.setText("BUY MEMBERSHIP");
        //populate custom action bar data
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        // Both views are looked up before populateUserDataView and setIntentData, which write into
        // them.
        txtLineTwo = (TextView) findViewById(R.id.txt_line_2);
        // The balance is shown first, then the plan request is sent, then the optional second line
        // is replaced.
        populateUserDataView();
        setMembership();
        setIntentData();
        Button buttonShowAuthroizedCenters = (Button) findViewById(R.id.btnShowAuthorizedCenter);
        // Opens ServiceCentersActivity with the plan parcel and position. Unlike a plan selection,
        // it leaves this screen open.
        buttonShowAuthroizedCenters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("PARCEL_BUY_MEMBER", memberEtity);
                bundle.putInt(SKConstants.SKParcel.KEY_PARCEL_BUY_POSITION, memberEtityPosition);
                Intent intent = new Intent(LoadPlanActivity.this, ServiceCentersActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void setIntentData() {
        // A missing extra reads as false, so the layout's own text for the second line stays.
        if (getIntent().getBooleanExtra("is_from_mvb", false)) {
            txtLineTwo.setText("Exclusive content available for all Membership user in MVB Prime section of the App.");
        }
    }

    /**
     * Both branches format user.account_balance the same way. It must be a numeric string, because
     * Float.parseFloat throws on anything else and the exception would escape onCreate.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));

        } else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));

        }
    }

    private void setMembership() {
        final ProgressDialog progressDialog = new ProgressDialog(LoadPlanActivity.this);
        progressDialog.setMessage("Loading Membership plan...");
        // The dialog cannot be dismissed by the user; only the success or error callback closes
        // it.
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.show();
        HashMap<String, Object> inputParameters = new HashMap<>();
        UserEntity userEntity = new UserEntity(this);
        String userId1 = userEntity.getUserID();
        inputParameters.put("user_id", userId1);
        // putAll runs after user_id is set, so a common header with the same key would replace it.
        inputParameters.putAll(WebInterface.getCommonHeaders());
        JSONObject jsonObject = new JSONObject(inputParameters);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest("https://service.example/mvb/mvbServicesApi/api.php?request=getCcavPremiumPlan",
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Dismissed first, so a malformed body that throws below still clears the
                            // dialog.
                            progressDialog.dismiss();
                            // The success flag is read as a string and interpreted by
                            // Utility.booleanFromString. When it is false, the server's msg text
                            // is shown instead of a list.
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                JSONArray list = (JSONArray) response.get("response");
                                ArrayList<LoadPlanEntity> dealList = new ArrayList<LoadPlanEntity>();
                                // Entities keep the server's order. For example, an array of three
                                // plan objects gives a three-item list, and an empty array reaches
                                // populateStatement, which shows "No Membership".
                                for (int i = 0; i < list.length(); i++) {
                                    JSONObject dealObj = list.getJSONObject(i);
                                    LoadPlanEntity premiumEntity = new LoadPlanEntity(dealObj);
                                    dealList.add(premiumEntity);
                                }
                                populateStatement(dealList);
                            } else {
                                String message = response.get("msg").toString();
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
                // On a network or HTTP failure the alert is shown and then the progress dialog is
                // closed.
                showAlert("Oops! There seems to be some problem in fetching statement. Please try again.");
                progressDialog.dismiss();
            }
        }
        );

        jsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsonObjectRequest);
    }

    /**
     * Shows an alert for an empty list; otherwise it attaches the adapter and the row click
     * listener to the list view.
     */
    private void populateStatement(ArrayList<LoadPlanEntity> memberlist) {
        if (memberlist.isEmpty()) {
            showAlert("No Membership");
        } else {
            // An existing adapter is reused as is, so a second call keeps showing the list the
            // adapter was first built with, not memberlist.
            if (mPremiumAdapter == null) {
                mPremiumAdapter = new LoadPlanAdapter(getApplicationContext(), R.layout.buy_membership_item, memberlist);
                // The setter throws a RuntimeException unless its argument implements
                // BuyMemberListInteractionListner, which this activity does.
                mPremiumAdapter.setBuyMemberListInteractionListner(LoadPlanActivity.this);
            }
            mListPremium = (ListView) findViewById(R.id.id_list_premium);
            mListPremium.setAdapter(mPremiumAdapter);
            // Row clicks come here through onItemClick, while card clicks come through the
            // adapter's didSelectItem.
            mListPremium.setOnItemClickListener(LoadPlanActivity.this);
        }
    }

    /**
     * Parses a decimal string, so "199.00" gives 199.0. A non-numeric value throws
     * NumberFormatException.
     */
    private double getAmount(String position) {
        double amount = Double.valueOf(Double.parseDouble(position));
        return amount;
    }

    /**
     * Because the dialog is not cancelable, only the OK button closes it.
     */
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

    /**
     * Adds a HeaderBarFragment to the placeholder container under the tag "HeaderBarFragment".
     */
    private void addHeaderBarFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        Fragment fragment = new HeaderBarFragment();
        fragmentTransaction.add(R.id.id_headerBarPlaceholder, fragment, "HeaderBarFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        // The queue is stopped before the activity's own teardown.
        queue.stop();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar's up arrow behaves exactly like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void didSelectItem(LoadPlanEntity memberEntity, int position) {
        showDealDetailScreen(memberEntity, position);
    }

    /**
     * Required by the adapter's interface; this screen does nothing when the end of the list is
     * reached.
     */
    @Override
    public void listReachedTheEnd(int position) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ArrayAdapter.getItem reads the same list the adapter binds from, so the position matches
        // the card-click path.
        LoadPlanEntity loadPlanEntity = (LoadPlanEntity) parent.getAdapter().getItem(position);
        showDealDetailScreen(loadPlanEntity, position);
    }

    /**
     * The extras keys match those OnlinePaymentActivity reads in its onCreate. finish() removes
     * this screen, which is why that activity starts a new LoadPlanActivity when the user goes
     * back.
     */
    private void showDealDetailScreen(LoadPlanEntity boliEntity, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARCEL_BUY_MEMBER", boliEntity);
        bundle.putInt(SKConstants.SKParcel.KEY_PARCEL_BUY_POSITION, position);
        Intent intent = new Intent(getApplicationContext(), OnlinePaymentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void showDialogMessage(String successMessage) {

        // Uses the framework AlertDialog builder with a fixed title; the OK button only dismisses
        // the dialog.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("My Video Bank");
        builder.setMessage(successMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void showSuccesDialogMessage(String successMessage) {

        // Builds the same titled one-button dialog as showDialogMessage.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("My Video Bank");
        builder.setMessage(successMessage);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

}
