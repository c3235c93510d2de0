/*
 * Shows one jackpot game taken from the launching intent, lets the user type a count into each of
 * ten number fields, keeps a running unit and amount total, and posts the play to the server as
 * JSON through Volley. onCreate binds the views, reads the game, starts a countdown to the game's
 * end time and attaches one shared TextWatcher to all ten fields. A confirm press runs the
 * membership check, then the blank-field check, then the request. The ten fields feed both the
 * live totals and the request body, and the countdown hides the entry area when the game closes.
 */
package com.melnelia.mvb.drawer.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.JackpotEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailJackpotActivity extends AppCompatActivity {
    private String TAG = DetailJackpotActivity.class.getSimpleName();
    /**
     * Only drawtime is read from the intent here; it is shown unchanged in mDrawTime.
     */
    String id, name;
    String drawtime;
    private TextView mId;
    private TextView mPrize;
    private TextView mName;
    private EditText mFirstEdit;
    private EditText mSecondEdit;
    private EditText mThirdEdit;
    private EditText mFoutthEdit;
    private EditText mFifthEdit;
    private EditText mSixthEdit;
    private EditText mSevenEdit;
    private EditText mEightEdit;
    private EditText mNineEdit;
    private EditText mTenEdit;
    private TextView mUnitPrice;
    private TextView mTotalUnit;
    private TextView mTotalAmount;
    private TextView mResult;
    private FloatingActionButton fab;
    private RelativeLayout linear;
    private Button btnconfirm;
    private TextView mUserType;
    private TextView mTimeLeft, mTimer;
    private String setUserType, totalUnit;
    private TextWatcher watcher;
    private RequestQueue queue;
    /**
     * Set from the intent extras in onCreate; the timer, setData, checkPremium and setJackpotPay
     * all dereference it, so it must be present before they run.
     */
    JackpotEntity jackpotEntity;
    int jackpotEntityPosition;
    private ScrollView scroolview;
    private TextView mDate;
    private TextView mDrawTime, mTvAccountBalance;
    private UserEntity user;
    /**
     * Kept in a field so onDestroy can cancel it.
     */
    CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_jackpot_entity);
        queue = Volley.newRequestQueue(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        linear = findViewById(R.id.content_after_jackpot_entity);
        // Bound before populateUserDataView, which writes the balance into it.
        mTvAccountBalance = findViewById(R.id.title_account_balance);
        populateUserDataView();
        LinearLayout coin_layout = findViewById(R.id.coinInfo);
        coin_layout.setVisibility(View.INVISIBLE);
        TextView text = findViewById(R.id.text);
        text.setText("JACKPOT");

        // The intent must carry the game as a parcelable under "JackpotEntity"; without it
        // jackpotEntity stays null and the timer setup below fails.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            jackpotEntity = bundle.getParcelable("JackpotEntity");
            jackpotEntityPosition = bundle.getInt("position");
            drawtime = bundle.getString("drawtime");
        }
        // Views must be bound before the timer and setData run, since both write to them.
        setControlRefrance();
        SharePrefrancClass mShareObj = SharePrefrancClass.getInstance(this);
        setUserType = mShareObj.getPref("user_type");
        startTimerIfRequired();
        setData();

        btnconfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Evaluation stops early: the blank-field check only runs for users who pass the
                // membership check.
                if (checkPremium() && isValidEntry()) {
                    setJackpotPay();
                }
            }
        });

    }

    /**
     * Reads user_type fresh from shared preferences on each call rather than using setUserType
     * from onCreate. It fails only for a "Normal" user on a "Premium" game, comparing both without
     * regard to case, and then shows the membership dialog before returning false.
     */
    private boolean checkPremium() {
        boolean isPassed = true;
        String message = "";
        String userType = SharePrefrancClass.getInstance(this).getPref("user_type");
        if (userType.equalsIgnoreCase("Normal") && jackpotEntity.mUsertype.equalsIgnoreCase("Premium")) {
            message = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";
            isPassed = false;
        }

        if (!isPassed) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.usertype_dialog_member);
            dialog.setTitle("My Video Bank");
            TextView textMessage = dialog.findViewById(R.id.textMessage);
            textMessage.setText(message);
            TextView textNote = dialog.findViewById(R.id.textNote);
            textNote.setVisibility(View.VISIBLE);
            textNote.setText(R.string.note_for_premium_user);
            TextView cancel = dialog.findViewById(R.id.cancel);
            TextView buyMembership = dialog.findViewById(R.id.buyMembership);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Closes the dialog first, then opens the plan screen so the user can buy membership.
            buyMembership.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Intent intent = new Intent(DetailJackpotActivity.this, LoadPlanActivity.class);
                    startActivity(intent);
                }
            });
            dialog.show();
        }
        return isPassed;
    }

    /**
     * Each blank or whitespace-only field is filled with "0" and makes the result false. So a
     * press with blank fields sends nothing and only fills them; a later press can pass once no
     * field is blank. Each "0" written also fires the shared watcher, which recalculates the
     * totals.
     */
    private boolean isValidEntry() {
        boolean isValid = true;
        String edit1 = mFirstEdit.getText().toString();
        String edit2 = mSecondEdit.getText().toString();
        String edit3 = mThirdEdit.getText().toString();
        String edit4 = mFoutthEdit.getText().toString();
        String edit5 = mFifthEdit.getText().toString();
        String edit6 = mSixthEdit.getText().toString();
        String edit7 = mSevenEdit.getText().toString();
        String edit8 = mEightEdit.getText().toString();
        String edit9 = mNineEdit.getText().toString();
        String edit10 = mTenEdit.getText().toString();

        if (edit1.trim().equals("") || edit1.isEmpty()) {
            isValid = false;
            mFirstEdit.setText(String.valueOf(0));
        }

        if (edit2.trim().equals("") || edit2.isEmpty()) {
            isValid = false;
            mSecondEdit.setText(String.valueOf(0));
        }

        if (edit3.trim().equals("") || edit3.isEmpty()) {
            isValid = false;
            mThirdEdit.setText(String.valueOf(0));
        }

        if (edit4.trim().equals("") || edit4.isEmpty()) {
            isValid = false;
            mFoutthEdit.setText(String.valueOf(0));
        }

        if (edit5.trim().equals("") || edit5.isEmpty()) {
            isValid = false;
            mFifthEdit.setText(String.valueOf(0));
        }

        if (edit6.trim().equals("") || edit6.isEmpty()) {
            isValid = false;
            mSixthEdit.setText(String.valueOf(0));
        }

        if (edit7.trim().equals("") || edit7.isEmpty()) {
            isValid = false;
            mSevenEdit.setText(String.valueOf(0));
        }

        if (edit8.trim().equals("") || edit8.isEmpty()) {
            isValid = false;
            mEightEdit.setText(String.valueOf(0));
        }

        if (edit9.trim().equals("") || edit9.isEmpty()) {
            isValid = false;
            mNineEdit.setText(String.valueOf(0));
        }

        if (edit10.trim().equals("") || edit10.isEmpty()) {
            isValid = false;
            mTenEdit.setText(String.valueOf(0));
        }
        return isValid;
    }

    private void openDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(DetailJackpotActivity.this);
        builder.setCancelable(true);
        builder.setTitle("Are you want to participate?");
        builder.setInverseBackgroundForced(true);

        builder.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setJackpotPay();

                    }
                });

        builder.setNegativeButton(
                "No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * endTimeUnix is treated as epoch milliseconds, since it is subtracted from
     * System.currentTimeMillis(); the difference is the countdown length, ticking once per second.
     */
    private void startTimerIfRequired() {
        long now_unix = System.currentTimeMillis();
        long closure_unix = jackpotEntity.endTimeUnix - now_unix;
        countDownTimer = new CountDownTimer(closure_unix, 1000) {
            @Override
            public void onTick(long l) {
                // l is the time remaining in milliseconds, formatted for the timer label.
                Log.d(TAG, "onTick: " + l);
                String str = DetailJackpotActivity.this.getHumanTimeFormatFromMilliSeconds(l);
                mTimer.setVisibility(View.VISIBLE);
                mTimer.setText(str);
            }

            @Override
            public void onFinish() {
                Log.d(TAG, "onFinish");
                // On finish the entry area is hidden so no further play can be entered.
                DetailJackpotActivity.this.updateScreenToDealExpired();
            }
        };
        countDownTimer.start();
    }

    /**
     * Hides the scroll view holding the entry fields and the confirm button, and reuses the timer
     * label for the closed message.
     */
    private void updateScreenToDealExpired() {
        mTimer.setVisibility(View.VISIBLE);
        scroolview.setVisibility(View.GONE);
        btnconfirm.setVisibility(View.GONE);
        mTimer.setText("Game Closed");
    }

    /**
     * Splits the duration into days, hours, minutes and seconds and leaves out leading zero units.
     * Example: 3,725,000 ms is 1 hour, 2 minutes, 5 seconds and gives "1 hours 2 minutes 5
     * seconds"; 90,061,000 ms gives "1 days 1 hours 1 minutes 1 seconds". Any value under 1000
     * gives "Less than a second".
     */
    public String getHumanTimeFormatFromMilliSeconds(long milliseconds) {
        String result = "";
        if (milliseconds < 1000) {
            result = "Less than a second";
        } else {
            int msSeconds = 1000;
            int msMinute = 60 * msSeconds;
            int msHour = 60 * msMinute;
            int msDay = 24 * msHour;

            long dd = (int) (milliseconds / msDay);
            // Modulo 24 keeps only the hours left after whole days; the minute and second lines do
            // the same with 60.
            long hh = milliseconds / msHour % 24;
            long min = milliseconds / msMinute % 60;
            long seconds = (int) (milliseconds / msSeconds) % 60;
            // Once days are non-zero the last branch prints every unit, even zero ones in the
            // middle.
            if (dd == 0 && hh != 0)
                result = String.format("%d hours %d minutes %d seconds", hh, min, seconds);
            else if (dd == 0 && hh == 0 && min != 0)
                result = String.format("%d minutes %d seconds", min, seconds);
            else if (dd == 0 && hh == 0 && min == 0)
                result = String.format("%d seconds", seconds);
            else
                result = String.format("%d days %d hours %d minutes %d seconds", dd, hh, min, seconds);

        }
        return result;
    }

    /**
     * Builds the request body from the current field texts and the total labels the watcher
     * filled, plus the game's price and prize values and the common header entries. The server's
     * "success" flag decides the alert shown.
     */
    private void setJackpotPay() {
        String url = "https://api.example/mvb/mvbServicesApi/api.php?request=jackpotPlay";

        Map<String, String> stringMap = new HashMap<String, String>(2);
        // The user id comes from a UserEntity built from this activity, not from the user field
        // set in populateUserDataView.
        stringMap.put("user_id", new UserEntity(DetailJackpotActivity.this).getUserID());
        stringMap.put("game_id", jackpotEntity.gameId);
        // Keys no0 to no9 follow the field order, first field to tenth field.
        stringMap.put("no0", mFirstEdit.getText().toString());
        stringMap.put("no1", mSecondEdit.getText().toString());
        stringMap.put("no2", mThirdEdit.getText().toString());
        stringMap.put("no3", mFoutthEdit.getText().toString());
        stringMap.put("no4", mFifthEdit.getText().toString());
        stringMap.put("no5", mSixthEdit.getText().toString());
        stringMap.put("no6", mSevenEdit.getText().toString());
        stringMap.put("no7", mEightEdit.getText().toString());
        stringMap.put("no8", mNineEdit.getText().toString());
        stringMap.put("no9", mTenEdit.getText().toString());
        stringMap.put("unit_price", jackpotEntity.unitPrice);
        // The totals are sent as displayed, so they reflect the watcher's last calculation.
        stringMap.put("total_unit", mTotalUnit.getText().toString());
        stringMap.put("total_amt", mTotalAmount.getText().toString());
        stringMap.put("unit_prize_price", jackpotEntity.unitPrize);

        // Merged after the play fields, so any header key with the same name replaces that play
        // entry.
        stringMap.putAll(WebInterface.getCommonHeaders());
        JSONObject jsonObject = new JSONObject(stringMap);


        JsonObjectRequest request = new JsonObjectRequest(url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The fields are cleared only on a successful response. Otherwise the entries are
                // kept and an alert is shown.
                try {
                    // A response without "success" makes get throw JSONException, which lands in
                    // the catch and shows the failure alert.
                    if (Utility.booleanFromString(response.get("success").toString())) {
                        clearData();
                        SKAlertDialog.showAlert(DetailJackpotActivity.this, "Participate Successfully ...", "");
                    } else {
                        // The server's "msg" is shown when present, otherwise the fixed failure
                        // text.
                        SKAlertDialog.showAlert(DetailJackpotActivity.this, response.optString("msg", "Participation failed. Please try again."), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    SKAlertDialog.showAlert(DetailJackpotActivity.this, "Participation failed. Please try again.", "");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                if (error instanceof VolleyError) {
                    try {
                        // The snackbar stays until dismissed; RETRY calls setJackpotPay again,
                        // which rereads the fields at that moment rather than resending the
                        // earlier body.
                        Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        setJackpotPay();
                                    }
                                }).show();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
        });
        // Long timeout with a single retry
        request.setRetryPolicy(SKVolley.getRetryPolicy(120, 1));
        queue.add(request);

    }

    /**
     * Setting each field to "" fires the watcher, which writes "0" into both totals. Blanking the
     * two total labels last keeps them empty afterwards; moving those two lines above the field
     * resets would leave "0" showing.
     */
    private void clearData() {
        mFirstEdit.setText("");
        mSecondEdit.setText("");
        mThirdEdit.setText("");
        mFoutthEdit.setText("");
        mFifthEdit.setText("");
        mSixthEdit.setText("");
        mSevenEdit.setText("");
        mEightEdit.setText("");
        mNineEdit.setText("");
        mTenEdit.setText("");
        mTotalUnit.setText("");
        mTotalAmount.setText("");
    }

    /**
     * Binds views from activity_after_jackpot_entity; the ten entry fields are in the same order
     * as the no0 to no9 request keys.
     */
    private void setControlRefrance() {
        mId = findViewById(R.id.text_id);
        mName = findViewById(R.id.text_title_name);
        mDrawTime = findViewById(R.id.text_drawtime);
        mUnitPrice = findViewById(R.id.text_unitprice);
        mTimer = findViewById(R.id.text_timer);
        mTotalUnit = findViewById(R.id.text_totalunit);
        mTotalAmount = findViewById(R.id.text_totalamount);
        mPrize = findViewById(R.id.text_prize);
        mFirstEdit = (EditText) findViewById(R.id.edit_1);
        mSecondEdit = (EditText) findViewById(R.id.edit_2);
        mThirdEdit = (EditText) findViewById(R.id.edit_3);
        mFoutthEdit = (EditText) findViewById(R.id.edit_4);
        mFifthEdit = (EditText) findViewById(R.id.edit_5);
        mSixthEdit = (EditText) findViewById(R.id.edit_6);
        mSevenEdit = (EditText) findViewById(R.id.edit_7);
        mEightEdit = (EditText) findViewById(R.id.edit_8);
        mNineEdit = (EditText) findViewById(R.id.edit_9);
        mTenEdit = (EditText) findViewById(R.id.edit_10);
        scroolview = findViewById(R.id.scrollView);
        btnconfirm = findViewById(R.id.btn_confirm);


    }

    /**
     * Fills the fixed game labels, then attaches one watcher instance to all ten fields, so a
     * change in any of them recalculates the totals from every field.
     */
    private void setData() {
        mId.setText("  ID :- " + jackpotEntity.gameCode);
        mName.setText(jackpotEntity.gameName);
        mUnitPrice.setText("Unit Price :- " + jackpotEntity.unitPrice);
        mDrawTime.setText(drawtime);
        mPrize.setText("Unit Prize :- " + jackpotEntity.unitPrize);
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Every field is reread on each change, because the callback's Editable belongs to
                // only one of the ten.
                String edit_1 = mFirstEdit.getText().toString().trim();
                String edit_2 = mSecondEdit.getText().toString().trim();
                String edit_3 = mThirdEdit.getText().toString().trim();
                String edit_4 = mFoutthEdit.getText().toString().trim();
                String edit_5 = mFifthEdit.getText().toString().trim();
                String edit_6 = mSixthEdit.getText().toString().trim();
                String edit_7 = mSevenEdit.getText().toString().trim();
                String edit_8 = mEightEdit.getText().toString().trim();
                String edit_9 = mNineEdit.getText().toString().trim();
                String edit_10 = mTenEdit.getText().toString().trim();

                int total_unit, total_amt, unitPrice;
                // Blank or non-numeric text counts as 0 through parseEntry, so partial input still
                // totals.
                int one = parseEntry(edit_1);
                int two = parseEntry(edit_2);
                int three = parseEntry(edit_3);
                int four = parseEntry(edit_4);
                int five = parseEntry(edit_5);
                int six = parseEntry(edit_6);
                int seven = parseEntry(edit_7);
                int eight = parseEntry(edit_8);
                int nine = parseEntry(edit_9);
                int ten = parseEntry(edit_10);
                // Example: fields 2 and 3 with the rest blank give 5 units; at a unit price of 10
                // that is an amount of 50.
                total_unit = one + two + three + four + five + six + seven + eight + nine + ten;
                // unitPrice must parse as a whole number; a non-integer price throws here inside
                // the watcher.
                unitPrice = Integer.parseInt(jackpotEntity.unitPrice);
                total_amt = unitPrice * total_unit;

                // Writes the amount only when it is non-zero; the next lines write both totals in
                // either case, so a zero total still shows "0".
                checkTotal(total_amt);


                mTotalUnit.setText(String.valueOf(total_unit));


                mTotalAmount.setText(String.valueOf(total_amt));

            }
        };
        mFirstEdit.addTextChangedListener(watcher);
        mSecondEdit.addTextChangedListener(watcher);
        mThirdEdit.addTextChangedListener(watcher);
        mFoutthEdit.addTextChangedListener(watcher);
        mFifthEdit.addTextChangedListener(watcher);
        mSixthEdit.addTextChangedListener(watcher);
        mSevenEdit.addTextChangedListener(watcher);
        mEightEdit.addTextChangedListener(watcher);
        mNineEdit.addTextChangedListener(watcher);
        mTenEdit.addTextChangedListener(watcher);

    }

    /**
     * Compares the decimal text with "0", so this returns false only for an exact zero; negatives
     * and positives both pass and are written to mTotalAmount.
     */
    private boolean checkTotal(int total_amt) {
        boolean flag = true;

        if (String.valueOf(total_amt).equals("0")) {
            flag = false;
        } else {
            mTotalAmount.setText(String.valueOf(total_amt));
        }
        return flag;
    }


    /**
     * Integer.parseInt rejects empty text, signs without digits and values beyond int range, and
     * each of these maps to 0 here.
     */
    private static int parseEntry(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching the views after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (queue != null) {
            // Stopping the queue halts its dispatch threads.
            queue.stop();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in onCreate, behaves like the back key.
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

    /**
     * Takes the shared UserEntity instance and shows account_balance through SKCurrencyFormatter;
     * the balance text must parse as a float. Both branches format the same value.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
    }


}
