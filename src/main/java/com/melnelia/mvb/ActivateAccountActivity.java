/*
 * Activates an account on a plan chosen on an earlier screen. onCreate reads the plan parcel from
 * the intent extras, shows its name, price and detail, and wires the activate button. The button
 * checks the code field and the terms box, then attemptActivation sends user id, plan id, code and
 * common headers as a JSON body through Volley. On success the shared UserEntity instance is
 * marked Active with a zero balance and saved, and pressing OK finishes the screen. Failures show
 * the server's msg or a fixed message and keep the screen open.
 */
package com.melnelia.mvb;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.buy_membership.LoadPlanEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateAccountActivity extends AppCompatActivity
                            implements HeaderBarFragment.OnFragmentInteractionListener{

    /**
     * Created in onCreate, used by attemptActivation and stopped in onDestroy.
     */
    RequestQueue queue;
    AutoCompleteTextView mActivationCode;
    CheckBox mCheckBox;
    private TextView planName,mPlanName,mPlanAmount, mPlanDescription;

    /**
     * Plan parcel read from the "PARCEL_BUY_MEMBER" extra; its mPlanID is what is sent as plan_id.
     */
    LoadPlanEntity boliEntity;
    int boliEntityPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_account);

        addHeaderBarFragment();

        queue= Volley.newRequestQueue(this);

        mPlanName = (TextView)findViewById(R.id.textPlanName);
        mPlanAmount = (TextView)findViewById(R.id.textPlanAmount);
        mPlanDescription = (TextView)findViewById(R.id.textDescription);

        Bundle parcelExtrasBuyMemship = getIntent().getExtras();
        if(parcelExtrasBuyMemship != null) {
            boliEntity = parcelExtrasBuyMemship.getParcelable("PARCEL_BUY_MEMBER");
            boliEntityPosition = parcelExtrasBuyMemship.getInt(SKConstants.SKParcel.KEY_PARCEL_BUY_POSITION);
        }

        mPlanName.setText(boliEntity.buyPlanName);
        mPlanAmount.setText(boliEntity.buyPlanPrice);
        mPlanDescription.setText(boliEntity.buyPlanDetail);

        // Must run before any click, since the click handler reads mActivationCode and mCheckBox.
        setControlReferences();

        Button mActTextButton = (Button)findViewById(R.id.activate_account_button);
        mActTextButton.setOnClickListener(new View.OnClickListener() {
            // An empty code is reported first, then an unchecked terms box; the request is sent
            // only when both checks pass.
            @Override
            public void onClick(View view) {
                //Call API

                if(mActivationCode.getText().toString().isEmpty())
                    Toast.makeText(ActivateAccountActivity.this, "Please enter activation code", Toast.LENGTH_SHORT).show();
                else if(!mCheckBox.isChecked())
                    Toast.makeText(ActivateAccountActivity.this, "Please accept terms and conditions to proceed", Toast.LENGTH_SHORT).show();
                else
                    attemptActivation(SKConstants.planId);

            }
        });
    }

    /**
     * Sends user_id, plan_id and activation_code to the activation API
     * @params
     * activation_code - entered by user
     * user_id - from the current user
     * plan_id - from the selected plan
     *
     * @Response - success or error msg
     */
    private void attemptActivation(String planId) {
        // The dialog cannot be cancelled, so it blocks the screen until the response or error
        // callback closes it.
        final ProgressDialog dialog = new ProgressDialog(this);

        dialog.setMessage("Activating...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        //Get param
        String userID = new UserEntity(this).getUserID();
        // The map becomes the JSON body. Common headers are merged into it last, so a header with
        // the same key as one of these three fields would replace that field's value.
        Map<String, String> params = new HashMap<String, String>();
        params.put("user_id", userID);
        params.put("plan_id", boliEntity.mPlanID);
        params.put("activation_code", mActivationCode.getText().toString());
        params.putAll(WebInterface.getCommonHeaders());

        // Volley sends this request as a POST because a non-null JSON body is given.
        JsonObjectRequest postRequest = new JsonObjectRequest("https://services.example/mvb/mvbServicesApi/api.php?request=activate",
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            dialog.dismiss();
                            // The dialog is dismissed before parsing. If "success" or "msg" is
                            // missing, the JSONException is only logged and no alert appears.
                            boolean response_status = Utility.booleanFromString(response.get("success").toString());
                            if(response_status) {
                                // The shared user is updated and saved so other screens see the
                                // account as active with balance "0.0".
                                UserEntity currentUser = UserEntity.getInstance();
                                currentUser.status = "Active";
                                currentUser.account_balance = "0.0";
                                currentUser.saveUserState();
                                showActivationStatusAlert("Account activation successfull", true);
                            }
                            else {
                                // The server's message is shown unchanged.
                                String errorMsg = response.get("msg").toString();
                                showActivationStatusAlert(errorMsg, false);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error a fixed message is shown; showHome is
                        // false, so the screen stays open for another try.
                        dialog.hide();
                        showActivationStatusAlert("Oops! There seems to be some problem in activation. Please verify your activation code and try again.", false);
                    }
                });
        queue.add(postRequest);
    }
    /**
     * Hides the dialog after timeInMilliSec milliseconds by posting to a Handler created on the
     * calling thread, which needs a Looper.
     */
    private void hideDialog(final ProgressDialog dialog, int timeInMilliSec) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.hide();
            }
        }, timeInMilliSec);
    }

    /**
     * The alert cannot be cancelled, so the user must press OK. When showHome is true, OK also
     * finishes the activity and returns to the previous screen.
     */
    private void showActivationStatusAlert(String msg, final boolean showHome) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        if(showHome)
                            showHome();
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.setMessage(msg);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }
    private void showHome() {
        finish();
    }

    private void setControlReferences() {
        // The activation code is read from the view whose id is id_email.
        mActivationCode = (AutoCompleteTextView) findViewById(R.id.id_email);
        mCheckBox = (CheckBox) findViewById(R.id.termsAndConditionsCheckBox);
    }

    /**
     * The tag "HeaderBarFragment" is the key onStart uses to find this fragment again.
     */
    private void addHeaderBarFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.id_headerBarPlaceholder, new HeaderBarFragment(), "HeaderBarFragment");
        transaction.commit();
    }

    /**
     * Required by the header fragment's listener interface; interactions from it are ignored here.
     */
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the user detail section is shown again when returning to this
        // screen.
        HeaderBarFragment fragment = (HeaderBarFragment)getFragmentManager().findFragmentByTag("HeaderBarFragment");
        fragment.showUserDetailSection();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the activity goes away.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
