/*
 * Activates a Royal Coins plan with a code the user types in. The plan and position come in under
 * the same extra keys OnlineRoyalCoinsPaymentActivity uses, and are sent back to it on back press
 * or forwarded to ServiceCentersActivity. Activate checks that a code is entered and the terms are
 * accepted, then posts the user, plan and code. On success the shared UserEntity is marked Active
 * and saved, and an alert is shown whose OK runs checkPremiumPlan and closes the screen.
 * checkPremiumPlan stores the user type, plan name and validity in shared preferences.
 */
package com.melnelia.mvb.royal_coins;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.R;
import com.melnelia.mvb.ServiceCentersActivity;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRoyalCoinsActivity extends AppCompatActivity
{

    private SharedPreferences.Editor editor;

    /**
     * Carries both the activation and premium-check requests; created in onCreate and stopped in
     * onDestroy.
     */
    RequestQueue queue;
    /**
     * Bound in setControlReferences, which must run before the activate button can be tapped.
     */
    AutoCompleteTextView mActivationCode;
    CheckBox mCheckBox;
    private TextView            mPlanName;
    private TextView            mPlanAmount;
    private TextView            mPlanDescription;
    private TextView            planName;
    /**
     * Filled only from intent extras; it is passed on unchanged to ServiceCentersActivity,
     * OnlineRoyalCoinsPaymentActivity and the result intent.
     */
    RoyalCoinsPlanEntity        memberEtity;
    int                         memberEtityPosition;

    private TextView mTvAccountBalance;
    private UserEntity user;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recharge_royal_coins);

        //Custom Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        // Must follow the lookup of mTvAccountBalance, which populateUserDataView writes into.
        populateUserDataView();
        LinearLayout ll = (LinearLayout) findViewById(R.id.coinInfo);
        // INVISIBLE keeps the coin info's space in the layout while hiding it.
        ll.setVisibility(View.INVISIBLE);

        TextView tv = (TextView) findViewById(R.id.text);
        tv.setText("ROYAL COINS ACTIVATION");

        queue = Volley.newRequestQueue(this);
        mPlanName        = (TextView) findViewById(R.id.textPlanName);
        mPlanAmount      = (TextView) findViewById(R.id.textPlanAmount);
        mPlanDescription = (TextView) findViewById(R.id.textDescription);

        Bundle b = getIntent().getExtras();
        if(b != null)
        {
            memberEtity          = b.getParcelable("PARCEL_BUY_ROYALCOINS");
            memberEtityPosition  = b.getInt("PARCEL_BUY_ROYALCOINS_POSITION");
        }
        mPlanName.setText(memberEtity.buyPlanName);
        mPlanAmount.setText(memberEtity.buyPlanPrice);
        mPlanDescription.setText(memberEtity.buyPlanDetail);

        // Set up activation activity
        setControlReferences();

        // Passes the same plan and position on, so the centers screen receives the same extras
        // this one got.
        Button showAuthorizedCenterButton = (Button) findViewById(R.id.btnShowAuthorizedCenter);
        showAuthorizedCenterButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Bundle bundle = new Bundle();
                bundle.putParcelable("PARCEL_BUY_ROYALCOINS", memberEtity);
                bundle.putInt("PARCEL_BUY_ROYALCOINS_POSITION", memberEtityPosition);
                Intent intent = new Intent(RechargeRoyalCoinsActivity.this, ServiceCentersActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        Button btnActivate = (Button)findViewById(R.id.activate_account_button);
        btnActivate.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Checks run in order: an empty code is reported first, then unchecked terms, and
                // only when both pass is a request sent. Text made only of spaces is not empty and
                // passes.
                if(mActivationCode.getText().toString().isEmpty())
                {
                    Toast.makeText(RechargeRoyalCoinsActivity.this, "Please enter activation code", Toast.LENGTH_SHORT).show();
                }
                else if(!mCheckBox.isChecked())
                {
                    Toast.makeText(RechargeRoyalCoinsActivity.this, "Please accept terms and conditions to proceed", Toast.LENGTH_SHORT).show();
                }
                else
                {  attemptActivation();}
            }
        });
    }


    /**
     * Formats the parsed account_balance; a non-numeric value throws NumberFormatException in
     * onCreate. Both branches write the same text.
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
     * Shows a non-cancelable progress dialog that stays up until the response or error callback
     * closes it, so the user cannot send a second activation meanwhile.
     */
    private void attemptActivation()
    {
        final ProgressDialog dialog = new ProgressDialog(RechargeRoyalCoinsActivity.this);
        dialog.setMessage("Activating...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();


        Map<String, String> params = new HashMap<String, String>();

        UserEntity user = new UserEntity(RechargeRoyalCoinsActivity.this);
        String userID = user.getUserID();
        params.put("user_id", userID);
        params.put("plan_id", memberEtity.mPlanID);
        // The code is sent exactly as typed, including any spaces around it.
        params.put("activation_code", mActivationCode.getText().toString());

        // Merged last, so a common header sharing a key with the fields above would replace it.
        params.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest request = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=activate", new JSONObject(params), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                try
                {
                    // Dismissed before parsing, so the dialog is gone even when the reply turns
                    // out malformed.
                    dialog.dismiss();
                    String success = jsonObject.get("success").toString();
                    if (Utility.booleanFromString(success))
                    {
                        final UserEntity usr = UserEntity.getInstance();
                        // Updates the in-memory singleton first, then saveUserState stores it, so
                        // later reads of the shared instance see the Active status.
                        usr.status = "Active";
                        usr.saveUserState();

                        UserEntity entity = UserEntity.getInstance();

                        String name = entity.name;
                        // The name is read back from the shared instance, the same one that was
                        // just updated.
                        showActivationStatusAlert("Congratulations " + name + "\nMembership activation successfull", true);

                    }

                    else
                    {
                        String msg = jsonObject.get("msg").toString();
                        showActivationStatusAlert(msg, false);
                    }
                }

                catch (JSONException e)
                {
                    // A malformed reply is only logged; the user gets no alert in this case.
                    e.printStackTrace();
                }
            }


        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {


                // The error path hides the dialog rather than dismissing it, then shows a fixed
                // message whatever the cause.
                dialog.hide();
                showActivationStatusAlert("Oops! There seems to be some problem in activation. Please verify your activation code and try again.", false);

            }
        });
        // No retry policy is set here, so Volley's default policy applies, unlike
        // checkPremiumPlan.
        queue.add(request);
    }

    /**
     * Hides the dialog after delay milliseconds, using a Handler bound to the looper of the
     * calling thread.
     */
    private void hideDialog(final ProgressDialog dialog, int delay)
    {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                dialog.hide();
            }
        }, delay);
    }

    /**
     * successAlert only changes what OK does: on success it runs checkPremiumPlan and finishes the
     * screen, otherwise it just closes the alert.
     */
    private void showActivationStatusAlert(String msg, final boolean successAlert)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener()    {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                if (successAlert)
                {
                    // The premium check is queued before finish, so it is sent from this
                    // activity's queue as the screen closes.
                    checkPremiumPlan();
                    finish();
                }
                dialog.cancel();
            }
        });

        builder.setMessage(msg);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Posts the user ID and common headers; only a successful reply writes preferences, and any
     * failure is only logged, so earlier stored values stay in place.
     */
    private void checkPremiumPlan()
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", new UserEntity(RechargeRoyalCoinsActivity.this).getUserID());
        params.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest request = new JsonObjectRequest("https://backend.example/mvb/mvbServicesApi/api.php?request=checkpremiumUser", new JSONObject(params), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                try
                {
                    if (Utility.booleanFromString(jsonObject.get("success").toString()))
                    {
                        // Each value is saved in its string form as get().toString() returns it; a
                        // missing key throws before any later save runs.
                        SharePrefrancClass.getInstance(RechargeRoyalCoinsActivity.this).savePref("user_type", jsonObject.get("userType").toString());
                        SharePrefrancClass.getInstance(RechargeRoyalCoinsActivity.this).savePref("plan_name", jsonObject.get("planName").toString());
                        SharePrefrancClass.getInstance(RechargeRoyalCoinsActivity.this).savePref("plan_validity", jsonObject.get("planValidity").toString());
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError volleyError)
            {

                volleyError.printStackTrace();
            }
        });
        request.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(request);
    }

    /**
     * Returns the plan and position through setResult with RESULT_OK and closes, which matters
     * only when this screen was started for a result.
     */
    private void showHome()
    {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARCEL_BUY_ROYALCOINS", memberEtity);
        bundle.putInt("PARCEL_BUY_ROYALCOINS_POSITION", memberEtityPosition);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }


    private void setControlReferences()
    {
        // The activation code field is the view with the id_email id in this layout.
        mActivationCode = (AutoCompleteTextView) findViewById(R.id.id_email);
        mCheckBox       = (CheckBox) findViewById(R.id.termsAndConditionsCheckBox);
    }

    private void addHeaderBarFragment()
    {
        // Uses the framework FragmentManager, not the support one, and adds the fragment into the
        // header placeholder under a fixed tag.
        FragmentManager fragmentManger = getFragmentManager();
        FragmentTransaction ft = fragmentManger.beginTransaction();
        HeaderBarFragment fragment = new HeaderBarFragment();
        ft.add(R.id.id_headerBarPlaceholder, fragment, "HeaderBarFragment");
        ft.commit();
    }
    @Override
    protected void onStart()
    {
        super.onStart();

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
        // OnlineRoyalCoinsPaymentActivity finished itself in goToRecharge, so it is started again
        // with the same plan extras before super closes this screen.
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARCEL_BUY_ROYALCOINS", memberEtity);
        bundle.putInt("PARCEL_BUY_ROYALCOINS_POSITION", memberEtityPosition);
        Intent intent = new Intent(RechargeRoyalCoinsActivity.this, OnlineRoyalCoinsPaymentActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            // Stops the dispatcher threads of the queue created in onCreate; the null check covers
            // a destroy that happens before it was created.
            queue.stop();
        }
        super.onDestroy();
    }
}
