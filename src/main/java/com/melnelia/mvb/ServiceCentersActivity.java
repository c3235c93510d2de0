/*
 * Lets the user look up authorized service centers by state and city or by pincode, and dial one
 * from the results. onCreate finds the views, loads the bundled city list into CityAndStateHelper
 * and fills the state spinner. Picking a state rebuilds the city spinner's list. The search button
 * then posts the choices through a Volley queue, and a successful reply fills the list adapter.
 * mSelectedState and mSelectedCity are written by onItemSelected and read by the button handler
 * and attemptSearch; the queue is stopped in onDestroy.
 */
package com.melnelia.mvb;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.ServiceCenterEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.buy_membership.LoadPlanEntity;
import com.melnelia.utils.SKCurrencyFormatter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both spinners, for the header bar fragment, and for the list adapter's
 * call action, which arrives in phoneCall.
 */
public class ServiceCentersActivity extends AppCompatActivity implements Spinner.OnItemSelectedListener, HeaderBarFragment.OnFragmentInteractionListener, ServiceCenterListAdaptar.CallingInteractionListner {
    Spinner mCitySpinner, mStateSpinner;
    Button mSearchButton;
    /**
     * Taken from the intent extras in onCreate when extras exist; otherwise it and the position
     * below keep their defaults, null and 0.
     */
    LoadPlanEntity memberEtity;
    int memberEtityPosition;
    EditText mPincode;
    /**
     * Null means nothing is chosen; onItemSelected maps the placeholder titles back to null, so a
     * non-null value is always a real entry.
     */
    String mSelectedCity, mSelectedState;
    /**
     * These titles sit at index 0 of each spinner list and are compared against the selected text
     * to tell the placeholder from a real choice.
     */
    private final String TITLE_SELECT_CITY = "Select City";
    private final String TITLE_SELECT_STATE = "Select State";
    RequestQueue queue;
    /**
     * Backing list of adaptar; it is cleared and refilled in place so the adapter keeps pointing
     * at the same list.
     */
    ArrayList<ServiceCenterEntity> centers = new ArrayList<>();
    ServiceCenterListAdaptar adaptar;
    ListView centersListView;
    CityAndStateHelper cityAndStateHelper=new CityAndStateHelper();
    ArrayList<String> mCities = new ArrayList<>();
    ArrayList<String> mStates = new ArrayList<>();
    ArrayAdapter<String> mCityAdapter;
    private ArrayAdapter<String> mStateAdapter;
    String mSelectedCityString;
    private TextView mTvAccountBalance;
    private UserEntity user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_centers);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTvAccountBalance = findViewById(R.id.title_account_balance);
        LinearLayout layMoney = findViewById(R.id.coinInfo);
        layMoney.setVisibility(View.INVISIBLE);

        TextView tv = findViewById(R.id.text);
        tv.setText(getString(R.string.title_authorized_centers_CAPS));
        // Must run after mTvAccountBalance is found above, since it writes straight into that
        // view.
        populateUserDataView();

        // Must run before the spinner, adapter and button setup below, which all use the fields it
        // assigns.
        setControlReferences();
        queue = Volley.newRequestQueue(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            memberEtity = extras.getParcelable("PARCEL_BUY_MEMBER");
            memberEtityPosition = extras.getInt(SKConstants.SKParcel.KEY_PARCEL_BUY_POSITION);
        }
        // Fills cityAndStateHelper before getAllStates is read; if parsing fails the state spinner
        // holds only the placeholder.
        parseCities();
        mStates.clear();
        mStates.add("Select State");
        mStates.addAll(cityAndStateHelper.getAllStates());
        // Until a state is picked the city spinner offers only the placeholder.
        mCities = new ArrayList<>();
        mCities.add(0, "Select City");
        mStateAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, mStates);
        mStateSpinner.setAdapter(mStateAdapter);
        mStateSpinner.setSelection(0);

        mCityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mCities);
        mCitySpinner.setAdapter(mCityAdapter);

        // The adapter is attached to the list view only when the first non-empty result arrives,
        // in handleSearchSuccess.
        adaptar = new ServiceCenterListAdaptar(
                this, R.layout.service_centers_list_item, centers);
        adaptar.setCallingInteractionListner(this);

        mStateSpinner.setOnItemSelectedListener(this);
        mCitySpinner.setOnItemSelectedListener(this);
        mSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search proceeds if any one of city, state or pincode is set. For example, a
                // state with the city left on its placeholder and an empty pincode passes this
                // check, but attemptSearch then sends only user_id, because it adds city only when
                // both are set.
                if (mSelectedCity == null && mSelectedState == null && mPincode.getText().toString().isEmpty()) {
                    Toast.makeText(ServiceCentersActivity.this,
                            "Please enter your area pincode or select your city.",
                            Toast.LENGTH_SHORT).show();
                } else {
                    attemptSearch();
                }
            }
        });
    }
    /**
     * Shows the balance formatted by SKCurrencyFormatter; account_balance must be a numeric string
     * for parseFloat to succeed.
     */
    private void populateUserDataView(){

        user = UserEntity.getInstance();
        if(UserEntity.getInstance()!=null && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));

        }else{
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }
    /**
     * The state is checked first and the city only once the state is a real list entry; a
     * non-empty pincode satisfies either check. For example, state chosen, city on the placeholder
     * and pincode "" gives false with the city message.
     */
    private boolean isValidEntry() {
        boolean retVal = true;
        String errorMessage = "";

        if (mSelectedState == null || mSelectedState.equalsIgnoreCase(TITLE_SELECT_STATE)
        || isStatePresentInList(mSelectedState) == false ) {
            if (mPincode.getText().toString().isEmpty()) {
                retVal = false;
                errorMessage = "Please select your state or enter pincode";
            }
        }else if (mSelectedCity == null || mSelectedCity.equalsIgnoreCase(TITLE_SELECT_CITY)
        || isCityPresentInList(mSelectedCity) == false) {
            if (mPincode.getText().toString().isEmpty()) {
                retVal = false;
                errorMessage = "Please select your city or enter pincode";
            }
        }



        if (!retVal) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
        return retVal;
    }

    /**
     * Expects a JSON object whose "response" array is handed to the helper; on an I/O or JSON
     * error the trace is printed and the helper stays empty.
     */
    private void parseCities() {
        final String cityString;
        try {
            cityString = AssetJSONFile("cities.json", this);
            JSONObject obj = new JSONObject(cityString);
            JSONArray array = obj.getJSONArray("response");
            cityAndStateHelper.prepareFromResponse(array);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both parameters are ignored: it always reads R.raw.cities, sizes the buffer from
     * available(), and decodes the bytes with the platform default charset. Any exception yields
     * null.
     */
    public String AssetJSONFile (String filename, Context context) throws IOException {
        String json="";
        try {

            InputStream is = getResources().openRawResource(R.raw.cities);

            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer);

            return json;

        } catch (Exception e) {
            Log.d("", e.getStackTrace().toString());
            return null;
        }

    }

    /**
     * Case-insensitive linear scan in which the loop index reaching getCount() means no match. The
     * placeholder is also an item, which is why callers test it against the title first.
     */
    boolean isStatePresentInList(String stateName) {
        int position;
        for (position = 0; position < mStateAdapter.getCount(); position++) {
            if (mStateAdapter.getItem(position).toString()
                    .equalsIgnoreCase(stateName)) {
                break;
            }
        }
        if (position < mStateAdapter.getCount()) {
            return true;
        }
        return false;
    }

    /**
     * Same scan as isStatePresentInList, over the current city adapter, so only cities of the
     * chosen state count.
     */
    boolean isCityPresentInList(String cityName) {
        int position;
        for (position = 0; position < mCityAdapter.getCount(); position++) {
            if (mCityAdapter.getItem(position).toString()
                    .equalsIgnoreCase(cityName)) {
                break;
            }
        }
        if (position < mCityAdapter.getCount()) {
            return true;
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selected = parent.getItemAtPosition(position).toString();
        if (parent.getId() == R.id.idCity_spinner) {
            if (!selected.contentEquals(TITLE_SELECT_CITY)) {
                mSelectedCity = selected;
            }else{
                mSelectedCity = null;
            }
        }else  if (parent.getId() == R.id.idState_spinner) {
            if (selected != null && !selected.contentEquals(TITLE_SELECT_STATE)) {
                mSelectedState = selected;
                mSelectedCity = null;
                // Reload the city list for the chosen state
                mCities.clear();
                mCities.add(TITLE_SELECT_CITY);
                mCities.addAll(cityAndStateHelper.getCitiesInState(selected));
                mCityAdapter.notifyDataSetChanged();
                mCitySpinner.setSelection(0) ;
            }else{
                mSelectedCity = null;
                mSelectedState = null;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void attemptSearch() {
        // The dialog cannot be cancelled, so each exit path below must dismiss it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Searching...");
        // The dialog cannot be dismissed by the user. Both the success listener and the error
        // listener dismiss it.
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        // Always carries user_id. City is sent only when both state and city are set, pincode only
        // when non-empty; the state name itself is never sent.
        Map<String, String> params = new HashMap<>();
        UserEntity usr = new UserEntity(this);
        params.put("user_id", usr.getUserID());
        if(mSelectedState!=null&&mSelectedCity!=null){
            CityAndStateHelper cityAndStateHelper=new CityAndStateHelper();
            params.put("city", mSelectedCity);
        }
        if (!mPincode.getText().toString().isEmpty()) {
            params.put("pincode", mPincode.getText().toString());
        }
        String urlString = "https://mvb-services.example/mvb/mvbServicesApi/api.php?request=centreList";
        // Passing a JSON body makes Volley send a POST. The reply is expected to hold "success",
        // then either a "response" array of center objects or a "msg" string shown as an alert.
        JsonObjectRequest loginRequest = new JsonObjectRequest(urlString,
                new JSONObject(params), new Response.Listener<JSONObject> () {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The dialog is dismissed before parsing so it does not stay up if
                            // parsing throws.
                            dialog.dismiss();
                            if (Utility.booleanFromString(response
                                    .get("success").toString())) {
                                JSONArray array = (JSONArray) response
                                        .get("response");
                                ArrayList<ServiceCenterEntity> centerList = new ArrayList<>();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    centerList.add(new ServiceCenterEntity(obj));
                                }
                                handleSearchSuccess(centerList);
                            } else {
                                String msg = response.get("msg")
                                        .toString();
                                showAlert(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showAlert("Oops! There seems to be some problem in search. Please try again.");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error only closes the dialog and shows the generic retry
                // alert.
                dialog.dismiss();
                showAlert("Oops! There seems to be some problem in search. Please try again.");
            }
        });
        queue.add(loginRequest);


    }

    /**
     * The value is handed straight to postDelayed, so it is taken as milliseconds despite the
     * name, and the dialog is hidden rather than dismissed.
     */
    private void hideDialog(final ProgressDialog dialog, int seconds) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.hide();
            }
        }, seconds);
    }

    /**
     * Clearing first means an empty result also empties any earlier list. The adapter is attached
     * only for a non-empty result, and notifyDataSetChanged runs either way.
     */
    private void handleSearchSuccess(ArrayList<ServiceCenterEntity> centerList) {
        centers.clear();
        if(centerList.isEmpty()){
            showAlert("No authorized center found for the given search criteria.");
        }
        else{
            centers.addAll(centerList);
            centersListView.setAdapter(adaptar);
        }
        adaptar.notifyDataSetChanged();
    }

    private void handleSearchFailure() {

    }

    /**
     * The alert blocks outside taps and back; its single OK button closes it.
     */
    private void showAlert(String title) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.setMessage(title);
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Adds HeaderBarFragment into the header placeholder with a tag through the framework fragment
     * manager, not the support one.
     */
    private void addHeaderBarFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        int fragmentId = R.id.id_headerBarPlaceholder;
        Fragment fragment = new HeaderBarFragment();
        fragmentTransaction.add(fragmentId, fragment, "HeaderBarFragment");
        fragmentTransaction.commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Each id must exist in activity_service_centers, or the later setAdapter and
     * setOnClickListener calls fail with a null reference.
     */
    private void setControlReferences() {
        mPincode = findViewById(R.id.id_pincode);
        mCitySpinner = findViewById(R.id.idCity_spinner);
        mStateSpinner = findViewById(R.id.idState_spinner);
        mSearchButton = findViewById(R.id.id_search_button);
        centersListView = findViewById(R.id.idAuthorizedCentersListView);
    }

    private static final int REQUEST_PERMISSIONS = 20;



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow behaves the same as the back button.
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

    @Override
    public void phoneCall(ServiceCenterEntity centerEntity) {
        String mPhone = centerEntity.mPhone;
        // ACTION_DIAL opens the dialer with the number filled in without placing the call, and
        // Uri.fromParts encodes the number for the tel scheme.
        Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mPhone, null));
        startActivity(callIntent);
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatchers so queued requests are not processed after the
        // activity is gone.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
