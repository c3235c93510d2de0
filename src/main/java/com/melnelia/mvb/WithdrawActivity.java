/*
 * Collects the bank details for a withdrawal, validates them, and posts a withdraw request to the
 * web service. The amount comes from the launching intent's "PARCEL_WITHDRAW_AMOUNT" extra and is
 * displayed read-only. The bank is chosen from a spinner whose first entry is a prompt. On
 * success, the amount is subtracted from the shared user's cached balance, the state is saved, and
 * a success alert closes the screen when acknowledged. The Volley queue is created in onCreate and
 * stopped in onDestroy. The header bar fragment is added in onCreate and found by its tag in
 * onStart.
 */
package com.melnelia.mvb;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKStringFunctions;
import com.melnelia.utils.SKVolley;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawActivity extends AppCompatActivity implements HeaderBarFragment.OnFragmentInteractionListener, AdapterView.OnItemSelectedListener {

    //Controls
    EditText mAccountHolder;
    EditText mAccNo;
    Spinner mBank;
    EditText mBranch;
    EditText mIFSC;
    TextView mAmount;
    Button mWithdrawButton;

    //Adapters
    ArrayAdapter mBankAdaptar;
    ArrayAdapter mAmountAdaptar;

    //Title Containers
    final String TITLE_SELECT_BANK = "Select Bank";
    final String TITLE_SELECT_AMOUNT = "Select Amount";

    //Selected bank and Amount tracker
    String mBankString;
    /**
     * Starts as "0" when no extras arrive. It becomes null if the extras exist without the amount
     * key, and validation then rejects it.
     */
    String mAmountString = "0";

    //VOLLEY RESTful Service
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        //VOLLEY RESTful Service
        queue = Volley.newRequestQueue(this);

        setControlReferences();
        addHeaderBarFragment();

        ArrayList<String> bankNames = getBankNames();
        // The prompt is inserted after getBankNames has sorted the names, so it always stays at
        // index 0.
        bankNames.add(0, TITLE_SELECT_BANK);

        mBankAdaptar = new ArrayAdapter(this, android.R.layout.simple_list_item_1, bankNames);
        mBankAdaptar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mBank.setAdapter(mBankAdaptar);
        // The spinner starts at position 0, so its first selection event carries the prompt, which
        // onItemSelected ignores.
        mBank.setOnItemSelectedListener(this);

        Bundle parcelBundle = getIntent().getExtras();
        if(parcelBundle != null)
        {
            // getString returns null when the key is absent.
            mAmountString = parcelBundle.getString("PARCEL_WITHDRAW_AMOUNT");
        }
        mAmount.setText(mAmountString);

        mWithdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptWithdraw();
            }
        });
    }

    //Initiate withdraw request to the WEB Service
    void attemptWithdraw() {
        // Validation shows its own toast, so a failed check simply stops here without a request.
        if (!isValidEntry()) {
            return;
        }

        final ProgressDialog dialog;
        dialog = new ProgressDialog(WithdrawActivity.this);
        dialog.setMessage("Sending withdrawal request...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        HashMap params = new HashMap();
        // The user id comes from a UserEntity built from this context, while the balance update
        // below uses the shared instance.
        params.put("user_id", (new UserEntity(this)).getUserID());
        params.put("acc_name", mAccountHolder.getText().toString());
        params.put("acc_no", mAccNo.getText().toString());
        params.put("acc_bank_name", mBankString);
        params.put("acc_bank_branch", mBranch.getText().toString());
        params.put("ifsc_code", mIFSC.getText().toString());
        params.put("amount", mAmountString);
        // Common headers are merged into the body; a header key equal to a field name would
        // replace that field.
        params.putAll(WebInterface.getCommonHeaders());

        JsonObjectRequest jObjectRequest = new JsonObjectRequest(
                "https://mvb-api.example/mvb/mvbServicesApi/api.php?request=withdraw",
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (Utility.booleanFromString(response.get("success").toString())) //if true... update the balance
                            {
                                // The balance is kept as a string. For example, a balance of
                                // "5000" and an amount of "1500" store "3500", which saveUserState
                                // then persists.
                                int currentBalance = Integer.parseInt(UserEntity.getInstance().account_balance);
                                int withdrawAmount = Integer.parseInt(mAmountString);
                                int newBalance = currentBalance - withdrawAmount;
                                UserEntity.getInstance().account_balance = ""+newBalance;
                                UserEntity.getInstance().saveUserState();

                                // The progress dialog is closed before the success alert appears,
                                // so the two never overlap.
                                dialog.dismiss();

                                // optString returns an empty string when "msg" is missing, so the
                                // success path does not fail on it, unlike the failure branch,
                                // which uses get.
                                String message = response.optString("msg");
                                showSuccessAlert(message);
                            }
                            else //else... raise an error alert
                            {
                                dialog.hide();
                                String message = response.get("msg").toString();
                                SKAlertDialog.showAlert(WithdrawActivity.this, message, "OK");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            SKAlertDialog.showAlert(WithdrawActivity.this, "Oops! Some problem seems to have happened. Please try again or try again later.", "OK");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.hide();
                        SKAlertDialog.showAlert(WithdrawActivity.this, "Oops! Some problem seems to have happened. Please try again or try again later.", "OK");
                    }
                }
        );
        jObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        //Set a retry policy in case of SocketTimeout & ConnectionTimeout Exceptions. Volley does retry for you if you have specified the policy.
        queue.add(jObjectRequest);
    }

    /**
     * The alert is not cancelable, so the only way out is OK, which finishes the activity.
     */
    private void showSuccessAlert(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //Validate entry fields
    private boolean isValidEntry() {
        // Fields are checked in order, and only the first failing field's message is shown. The
        // account number must be non-empty and numeric-only, and both failures share one message.
        // IFSC is checked only for being non-empty.
        boolean isValid = false;
        String errorMsg = "";

        if (mAccountHolder.getText().toString().isEmpty()) {
            errorMsg = "Please enter the name of account holder";
        } else if (mAccNo.getText().toString().isEmpty()) {
            errorMsg = "Please enter the account number";
        } else if (!SKStringFunctions.isNumericOnly(mAccNo.getText().toString())) {
            errorMsg = "Please enter the account number";
        } else if (mBranch.getText().toString().isEmpty()) {
            errorMsg = "Please enter the branch name";
        } else if (mIFSC.getText().toString().isEmpty()) {
            errorMsg = "Please enter the IFSC code of your branch";
        } else if (mBankString == null || mBankString.isEmpty()) {
            errorMsg = "Please select the bank name";
        } else if (mAmountString == null || mAmountString.isEmpty()) {
            errorMsg = "Please select the amount to withdraw";
        } else {
            isValid = true;
        }

        if (!isValid) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }

    //Bank name collection
    private ArrayList<String> getBankNames() {
        ArrayList<String> names = new ArrayList<String>();
        names.add("State Bank Of India");
        names.add("State bank of Hyderabad");
        names.add("State Bank Of Mysore");
        names.add("Allahabad Bank");
        names.add("Andhra Bank");
        names.add("Bank of Baroda");
        names.add("Bank of India");
        names.add("Bank of Maharashtra");
        names.add("Canara Bank");
        names.add("Central Bank of India");
        names.add("Corporation Bank");
        names.add("Cosmos Bank");
        names.add("Dena Bank");
        names.add("Indian Bank");
        names.add("Indian Overseas Bank");
        names.add("Oriental Bank of Commerce");
        names.add("Punjab National Bank");
        names.add("Syndicate Bank");
        names.add("UCO Bank");
        names.add("Union Bank of India");
        names.add("United Bank of India");
        names.add("Vijaya Bank");
        names.add("Karnataka Bank");
        names.add("IndusInd Bank");
        names.add("ING Vysya Bank");
        names.add("Kotak Mahindra Bank");
        names.add("ICICI Bank");
        names.add("YES Bank");
        names.add("IDBI Bank");
        names.add("HDFC Bank");
        names.add("HSBC Bank");
        names.add("City Bank");
        names.add("Axis Bank");

        // Natural String order is case-sensitive, with uppercase before lowercase. For example,
        // "State Bank Of India" and "State Bank Of Mysore" sort before "State bank of Hyderabad",
        // because 'B' comes before 'b'.
        Collections.sort(names);
        return names;
    }

    //Denomination collection
    private ArrayList<String> getDenominations() {
        ArrayList<String> names = new ArrayList<String>();
        names.add("1000");
        names.add("1500");
        names.add("2000");
        names.add("2500");
        names.add("3000");
        names.add("3500");
        names.add("4000");
        names.add("4500");
        names.add("5000");
        return names;
    }

    private void setControlReferences()
    {
        mAccountHolder = (EditText)findViewById(R.id.id_account_holder);
        mAccNo = (EditText)findViewById(R.id.id_account_number);
        mBranch = (EditText)findViewById(R.id.id_branch);
        mIFSC = (EditText)findViewById(R.id.id_ifsc);
        mBank = (Spinner)findViewById(R.id.id_bank_name_spinner);
        mAmount = (TextView)findViewById(R.id.id_withdraw_amount);
        mWithdrawButton = (Button)findViewById(R.id.id_withdraw_button);
    }

    private void addHeaderBarFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment hFragment = new HeaderBarFragment();
        ft.add(R.id.id_headerBarPlaceholder, hFragment, "HeaderBarFragment");
        ft.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final android.app.FragmentManager fragmentManager = getFragmentManager();
        HeaderBarFragment headerBarFragment = (HeaderBarFragment) fragmentManager.findFragmentByTag("HeaderBarFragment");
        // This depends on the header added in onCreate being registered under the same
        // "HeaderBarFragment" tag.
        headerBarFragment.showUserDetailSection();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedItem = parent.getItemAtPosition(position).toString();

        // The activity is the selection listener, so the source view is told apart by its id; the
        // prompt entries never overwrite a stored choice.
        if (parent.getId() == R.id.id_bank_name_spinner) {
            if (!selectedItem.contentEquals(TITLE_SELECT_BANK)) {
                mBankString = selectedItem;
            }
        } else if (parent.getId() == R.id.id_withdraw_amount) {
            if (!selectedItem.contentEquals(TITLE_SELECT_AMOUNT)) {
                mAmountString = selectedItem;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onDestroy() {
        // Stops the dispatcher threads of the queue created in onCreate for this activity.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
