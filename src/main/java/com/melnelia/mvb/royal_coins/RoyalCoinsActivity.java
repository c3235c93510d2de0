/*
 * Shows the Royal Coins plans for the current user and hands the chosen plan to the payment
 * screen. onCreate fills in the header and balance, then setRoyalCoins posts a JSON request. The
 * reply is turned into plan entities and handed to populateStatement, which builds a
 * RoyalCoinsAdapter with this activity as its listener. Tapping a card comes back through
 * didSelectItem, which rebuilds the list from the kept JSON array with only that plan flagged and
 * records the plan and its position. The Continue button acts only after such a tap: it passes the
 * recorded plan to OnlineRoyalCoinsPaymentActivity and closes this screen.
 */
package com.melnelia.mvb.royal_coins;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoyalCoinsActivity extends AppCompatActivity implements RoyalCoinsAdapter.BuyMemberListInteractionListner,
        AdapterView.OnItemClickListener {

    private static final String TAG = "RoyalCoinsActivity";
    /**
     * Taken from UserEntity.getInstance() in populateUserDataView; only its account_balance is
     * read here.
     */
    private UserEntity user;

    private Button btnContinue,btnProceed;

    private static StringBuffer hexString;

    private ListView mListPremium;
    private RoyalCoinsAdapter mPremiumAdapter;
    private ArrayList<RoyalCoinsPlanEntity> list = new ArrayList<>();

    private SharedPreferences.Editor editor;
    /**
     * Plan recorded by holdDataOfDetailScreen on each tap and sent on by the Continue button; it
     * stays null until a card is tapped.
     */
    private RoyalCoinsPlanEntity member;
    /**
     * List position of that plan, sent to the payment screen alongside it.
     */
    private int selectedPosition;
    /**
     * Becomes true on the first card tap and is not reset afterwards, so Continue does nothing
     * until a plan has been picked.
     */
    private boolean isSelected = false;
    boolean isCheck;
    RoyalCoinsPlanEntity memberEtity;
    int memberEtityPosition;

    String id;
    private TextView mTvAccountBalance;

    RequestQueue queue;

    /**
     * Raw plan array from the last successful reply; didSelectItem rebuilds entities from it, so
     * taps do nothing while it is still null.
     */
    private JSONArray royalCoinsArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_royal_coins);
        // One request queue per screen, stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout coinInfo = (LinearLayout) findViewById(R.id.coinInfo);
        // The coin info row keeps its layout space but is not drawn on this screen.
        coinInfo.setVisibility(View.INVISIBLE);

        TextView title = (TextView) findViewById(R.id.text);
        title.setText("BUY ROYAL COINS");

        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        populateUserDataView();

        setRoyalCoins();

        btnContinue = (Button)findViewById(R.id.btnContinue);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This guard keeps Continue from sending a null plan before any card has been
                // tapped.
                if(isSelected==true){
                    showDealDetailScreen(member,selectedPosition);
                }

            }
        });
    }

    /**
     * Shows the account balance by parsing the stored balance string as a float and formatting it
     * with SKCurrencyFormatter; both branches display it the same way.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();

        if(!(UserEntity.getInstance() == null) && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }

    /**
     * Fetches the plan list. It shows a progress dialog and posts the user ID together with
     * WebInterface's common headers as a JSON body. On reply it either builds the plan list or
     * shows the server's message. Volley delivers the result on a later callback, so the list
     * appears some time after onCreate returns.
     */
    private void setRoyalCoins(){
        try {

            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage("Loading Royal Coins plan...");
            // The user cannot dismiss this dialog; only the response or error callback closes it.
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
            dialog.show();

            Map<String,Object> params = new HashMap<>();
            // The user ID comes from a new UserEntity built on this context, not from the
            // singleton used for the balance.
            params.put("user_id", new UserEntity(this).getUserID());
            params.putAll(WebInterface.getCommonHeaders());

            JsonObjectRequest request = new JsonObjectRequest("https://server.example/mvb/mvbServicesApi/api.php?request=royalCoinplan", new JSONObject(params), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The dialog is dismissed before parsing, so it never stays on screen when
                        // the body turns out to be malformed.
                        dialog.dismiss();

                        // The success value is turned into text first and then converted by
                        // Utility.booleanFromString, so its JSON type does not matter here.
                        boolean success = Utility.booleanFromString(response.get("success").toString());
                        if(success) {
                            JSONArray jasonarray = (JSONArray)response.get("response");
                            // Kept so that didSelectItem can rebuild entities with a different
                            // selection without sending another request.
                            royalCoinsArray = jasonarray;
                            ArrayList<RoyalCoinsPlanEntity> list = new ArrayList<>();
                            for (int i=0; i < jasonarray.length(); i++) {
                                JSONObject jsonobject = jasonarray.getJSONObject(i);
                                // Every plan starts unselected on the first load.
                                list.add(new RoyalCoinsPlanEntity(jsonobject, false));
                            }
                            populateStatement(list);
                        } else {
                            // On a failed reply the server's msg text is shown unchanged.
                            String message = response.get("msg").toString();
                            showAlert(message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showAlert("Oops! There seems to be some problem in fetching statement. Please try again.");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    showAlert("Oops! There seems to be some problem in fetching statement. Please try again.");
                    // On a network or HTTP error the alert is shown and the progress dialog is
                    // closed.
                    dialog.dismiss();
                }
            });
            request.setRetryPolicy(SKVolley.getRetryPolicy(60 , 1));
            queue.add(request);
        }
        catch (Exception e) {

        }
    }

    /**
     * Gives the list view a new adapter built on the given plans and registers this activity for
     * card taps. It is called both after loading and after every tap. An empty list shows an alert
     * and leaves the current adapter in place.
     */
    private void populateStatement(ArrayList<RoyalCoinsPlanEntity> array) {
        try {
            if(array.isEmpty()) {
                showAlert("No Royal Coins");
            } else {
                mPremiumAdapter = new RoyalCoinsAdapter(getApplicationContext(),R.layout.buy_royal_coins_item, array);
                // Passing the activity works because it implements the adapter's listener
                // interface; any other context would make the adapter throw.
                mPremiumAdapter.setBuyMemberListInteractionListner(this);
                mListPremium = (ListView) findViewById(R.id.id_list_premium);
                mListPremium.setAdapter(mPremiumAdapter);
                mPremiumAdapter.notifyDataSetChanged();
                mListPremium.setOnItemClickListener(this);
            }
        } catch (Exception e) {
            Log.e("populateStatement", "Exception = " + e);
        }
    }

    private double getAmount(String amount){
        // Parses the amount string as a double; a malformed string throws NumberFormatException.
        return Double.valueOf(Double.parseDouble(amount));
    }



    /*
    * This Function-Show Custome Alert Dailog Box
    */
    private void showAlert(String mesage) {
        // The alert stays up until OK is pressed, because the back key is ignored.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setCancelable(false);
        alt_bld.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alt_bld.setMessage(mesage);
        AlertDialog alert = alt_bld.create();
        alert.show();
    }




    private void addHeaderBarFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.id_headerBarPlaceholder, new HeaderBarFragment(), "HeaderBarFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home id belongs to the toolbar's up arrow enabled in onCreate, so it behaves like
        // the back key.
        if (id == android.R.id.home) {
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
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        RoyalCoinsPlanEntity item = (RoyalCoinsPlanEntity) adapterView.getAdapter().getItem(i);

    }

    /**
     * Sends the plan as a Parcelable and its list position under the PARCEL_BUY_ROYALCOINS keys.
     * The selection flag is not part of the parcel.
     */
    private void showDealDetailScreen(RoyalCoinsPlanEntity deal,int position) {
        Bundle mBundle = new Bundle();
        mBundle.putParcelable("PARCEL_BUY_ROYALCOINS", deal);
        mBundle.putInt("PARCEL_BUY_ROYALCOINS_POSITION", position);

        Intent detailIntent = new Intent(getApplicationContext(),OnlineRoyalCoinsPaymentActivity.class);
        detailIntent.putExtras(mBundle);
        startActivity(detailIntent);

        // Finishing removes this screen from the back stack, so going back from the payment screen
        // skips it.
        finish();
    }

    /**
     * Records the tapped plan for Continue and moves the list to its row. setSelection is needed
     * because populateStatement has just given the list a new adapter. Any exception it raises is
     * only printed.
     */
    private void holdDataOfDetailScreen(RoyalCoinsPlanEntity deal,int position){
        member=deal;
        selectedPosition=position;
        try{
            mListPremium.setSelection(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogMessage(String msg){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("My Video Bank");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    private void showSuccesDialogMessage(String msg){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("My Video Bank");
        builder.setMessage(msg);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }



    /**
     * Reached from the adapter's card click. Example: tapping position 2 of four plans rebuilds
     * entities with flags false, false, true, false, so only the third card is drawn highlighted.
     * Nothing happens until the first load has set royalCoinsArray.
     */
    @Override
    public void didSelectItem(RoyalCoinsPlanEntity deal, int position) {
        try{
            if(royalCoinsArray != null){
                // Rebuild the list so that only the tapped plan is marked as selected
                ArrayList<RoyalCoinsPlanEntity> list = new ArrayList<>();
                for(int i=0;i<royalCoinsArray.length();i++){
                    JSONObject jsonObject = royalCoinsArray.getJSONObject(i);
                    list.add(new RoyalCoinsPlanEntity(jsonObject,position==i?true:false));
                }
                // A new adapter is created on every tap rather than updating the old one.
                populateStatement(list);
                isSelected = true;
                holdDataOfDetailScreen(deal,position);
            }
        } catch (Exception e) {
            Log.e("LIST Selected","Exception = "+e);
        }
    }

    @Override
    public void listReachedTheEnd(int currentSize) {

    }

    @Override
    protected void onDestroy() {
        // Stopping halts the queue's dispatchers, so no further requests from this screen are
        // processed after it is destroyed.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
