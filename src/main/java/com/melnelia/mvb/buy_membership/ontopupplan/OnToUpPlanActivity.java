/*
 * Lists the top-up plans on offer to the signed-in user. onCreate sets up the toolbar, hides the
 * coin info block, shows the balance and calls setMembership. setMembership posts the user ID and
 * common headers to getTopupPlan while a blocking progress dialog is shown. On success, each
 * element of the reply's response array becomes an OnTopEntity, and populateStatement either fills
 * a RecyclerView through OnTopupAdapter or shows an alert when the list is empty. The request
 * queue belongs to the activity and is stopped in onDestroy.
 */
package com.melnelia.mvb.buy_membership.ontopupplan;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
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
import com.melnelia.mvb.buy_membership.app_billing.IabHelper;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnToUpPlanActivity extends AppCompatActivity {

    private static final String TAG = "OnToUpPlanActivity";
    private static final String ITEM_SKU_PLANONE = "com.mvb.topup.planone";
    private static final String ITEM_SKU_PLANTWO = "com.mvb.topup.plantwo";
    private static final String ITEM_SKU_PLANTHREE = "com.mvb.topup.planthree";
    private static final String ITEM_SKU_PLANFOUR = "com.mvb.topup.planfour";
    private static final String ITEM_SKU_PLANFIVE = "com.mvb.topup.planfive";
    private LinearLayout mPlanOne, mPlanTwo, mPlanThree, mPlanFour, mPlanFive;
    IabHelper mHelper;

    private TextView mTvAccountBalance;
    private UserEntity user;
    private RequestQueue queue;
    private RecyclerView recyclerView;
    private OnTopupAdapter onTopupAdapter;

    ArrayList<OnTopEntity> result = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_to_up_plan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        queue = Volley.newRequestQueue(this);

        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        LinearLayout mLayout = (LinearLayout) findViewById(R.id.coinInfo);
        // INVISIBLE rather than GONE, so the hidden block still takes up its space in the layout.
        mLayout.setVisibility(View.INVISIBLE);
        TextView mText = (TextView) findViewById(R.id.text);
        mText.setText("BUY MVB COINS");

        populateUserDataView();

        setMembership();
    }

    private void setMembership() {
        // The dialog cannot be cancelled, so the screen stays blocked until one of the listeners
        // below hides it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Loading Membership plan...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        HashMap<String , String > params = new HashMap<>();
        UserEntity user = new UserEntity(this);
        params.put("user_id", user.getUserID());

        params.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest requestUserProfileData = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=getTopupPlan", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is hidden before parsing, so a parse failure below still
                        // unblocks the screen.
                        dialog.hide();
                        try {

                            // The value is turned into a string first so Utility.booleanFromString
                            // can read it whatever its JSON type.
                            boolean success = Utility.booleanFromString(response.get("success").toString());

                            // When success is false nothing is shown; the dialog is already hidden
                            // and no list appears.
                            if(success){
                                // The response key must hold a JSON array, because this cast fails
                                // for any other type.
                                JSONArray onTopupPlan = (JSONArray) response.get("response");
                                ArrayList<OnTopEntity> planlist = new ArrayList<>();
                                JSONObject membershipObject;
                                for(int i = 0 ; i < onTopupPlan.length(); i++){        //for array starts from 0
                                    membershipObject = onTopupPlan.getJSONObject(i);
                                    // OnTopEntity leaves any missing key as its empty default, so
                                    // a partial plan object is still added to the list.
                                    OnTopEntity plan = new OnTopEntity(membershipObject);
                                    planlist.add(plan);
                                }
                                // An empty array still reaches populateStatement, which turns it
                                // into the "No Membership" alert.
                                populateStatement(planlist);

                            }
                        } catch (JSONException e) {
                            // A malformed element abandons the whole list; the user sees no list
                            // and no message.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a failed request the dialog is only hidden; the user gets no message and no
                // list.
                dialog.hide();
            }
        });

        requestUserProfileData.setRetryPolicy(SKVolley.getRetryPolicy(60,  1));
        queue.add(requestUserProfileData);
    }
    /**
     * The adapter is built from the first non-empty list and kept afterwards. A later call
     * reattaches that same adapter instead of building a new one from the wallet passed in.
     */
    private void populateStatement(ArrayList<OnTopEntity> wallet){

        if(wallet.isEmpty()) showAlert("No Membership");
        else{
            if(onTopupAdapter == null){
                onTopupAdapter = new OnTopupAdapter(this, R.layout.recycler_top_up, wallet);
            }
            // The RecyclerView is looked up only here, so recyclerView stays null until a
            // non-empty list arrives.
            recyclerView = (RecyclerView) findViewById(R.id.recyclerTopup);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(onTopupAdapter);
        }

    }
    /**
     * The alert cannot be cancelled by touching outside it; the user dismisses it with OK.
     */
    private void showAlert(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(OnToUpPlanActivity.this);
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
     * The balance string is parsed with Float.parseFloat before formatting, so a non-numeric value
     * throws.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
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
     * The queue is stopped before super.onDestroy, so no more requests are dispatched once the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
