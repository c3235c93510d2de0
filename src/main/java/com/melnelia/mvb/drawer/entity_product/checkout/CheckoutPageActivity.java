/*
 * Collects a shipping address for a product chosen on an earlier screen and forwards it, together
 * with the product, to PlaceOrderActivity. onCreate binds the views, reads the product, its list
 * position, size and color from the Intent, then requests the user's profile through Volley. On
 * success, state and city data are loaded from a raw JSON resource, the form is prefilled, the
 * spinners are set to the saved state and city, and only then are the selection listeners
 * attached. The chosen state and city are kept in two fields that the spinner callbacks update and
 * that validation checks before the next screen opens.
 */
package com.melnelia.mvb.drawer.entity_product.checkout;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.CityAndStateHelper;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Entities.UserProfileEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.drawer.entity_product.ProductEntity;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutPageActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,View.OnClickListener {

    private EditText edFullName, edMobileNo, edCompanyName, edAddressOne, edLandmark, edAddressTwo, edPinCode;
    /**
     * These hold the chosen state and city. Null, or a placeholder title, means no valid choice,
     * and isValidEntry rejects both.
     */
    private String mSelectedState, mSelectedCity;
    private Button btnSaveAndContinue;
    private RequestQueue queue;

    private TextView mTvAccountBalance;
    private UserEntity user;
    private ProductEntity productEntity;
    /**
     * Passed unchanged from the incoming Intent to PlaceOrderActivity.
     */
    private int productPosition;
    private String colorString = "";
    private String sizeString = "";

    CityAndStateHelper cityAndStateHelper = new CityAndStateHelper();

    /**
     * These are the backing lists for the spinner adapters. Every fill puts the placeholder title
     * at index 0.
     */
    ArrayList<String> mCities = new ArrayList<>();
    ArrayList<String> mStates = new ArrayList<>();

    private ArrayAdapter<String> mStateAdapter;
    private ArrayAdapter<String> mCityAdapter;
    /**
     * These are the placeholder first entries. onItemSelected and isValidEntry compare against
     * these exact strings.
     */
    private final String TITLE_SELECT_CITY = "- Select City -";
    private final String TITLE_SELECT_STATE = "- Select State -";

    Spinner mCitySpinner;
    Spinner mStateSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout_page);
        queue = Volley.newRequestQueue(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        populateUserDataView();
        LinearLayout coinInfo = (LinearLayout)findViewById(R.id.coinInfo);
        coinInfo.setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.text)).setText("SHIPPING ADDRESS");
        // Views must be bound here, because the click listener below and the profile response both
        // use them.
        initi();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            productEntity = bundle.getParcelable("PARCEL_PRODUCT_MYSTORE");
            productPosition = bundle.getInt("PARCEL_PRODUCT_MYSTORE_POSITION");
            sizeString = bundle.getString("sizeString");
            colorString = bundle.getString("colorString");
        }
        // The profile request is asynchronous. The form and spinners are filled only in its
        // success path.
        callProfileService();
        btnSaveAndContinue.setOnClickListener(this);
    }

    private void initi() {
         edFullName = (EditText)findViewById(R.id.ed_fullname);
        edMobileNo = (EditText)findViewById(R.id.ed_mobileno);
        edCompanyName = (EditText)findViewById(R.id.ed_company_name);
        edAddressOne = (EditText)findViewById(R.id.ed_add_one);
        edAddressTwo = (EditText)findViewById(R.id.ed_add_two);
        edLandmark = (EditText)findViewById(R.id.ed_landmark);
        edPinCode = (EditText)findViewById(R.id.ed_pincode);
        mCitySpinner = (Spinner)findViewById(R.id.idCity_spinner);
        mStateSpinner = (Spinner)findViewById(R.id.idState_spinner);

        btnSaveAndContinue = (Button)findViewById(R.id.btnProceed);
    }

    /**
     * Builds cityAndStateHelper from the "response" array of the raw city JSON. IOException and
     * JSONException are only printed, not rethrown.
     */
    private void parseCities() {
        try {
            String jsonData = AssetJSONFile("cities.json", this);
            JSONObject object = new JSONObject(jsonData);

            JSONArray data = object.getJSONArray("response");
            cityAndStateHelper.prepareFromResponse(data);


        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads R.raw.cities whole into a byte array sized by available() and decodes it with the
     * platform default charset. Any exception is logged and null is returned.
     */
    public String AssetJSONFile (String filename, Context context) throws IOException {
        try {
            InputStream is = getResources().openRawResource(R.raw.cities);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            String jsonData = new String(buffer);
            return jsonData;

        } catch ( Exception e ) {
            Log.d("", e.getStackTrace().toString());
            return null;
        }
    }

    private void callProfileService() {
        // The dialog can't be cancelled by the user and blocks input until a handler below closes
        // it.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Fetching your profile details...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();
        Map<String, String> params = new HashMap<String, String>();
        // The request body is the user ID plus the common headers, merged into one JSON object.
        params.put("user_id", new UserEntity(this).getUserID());
        params.putAll(WebInterface.getCommonHeaders());

        String API = "https://app.example/mvb/mvbServicesApi/api.php?request=myProfile";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(API, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    dialog.cancel();
                    Log.d("JsonObjectRequest", "JsonObjectRequest " + response);
                    boolean successCode = Utility.booleanFromString(response.get("success").toString());
                    if (successCode) {
                        JSONArray rewards = response.getJSONArray("response");
                        // Only the first element of the response array is used as the profile.
                        UserProfileEntity mUserProfileEntity = new UserProfileEntity(rewards.getJSONObject(0));
                        populateScreenWithUserProfile(mUserProfileEntity);

                    } else {
                        String message = response.get("msg").toString();
                        dialog.setMessage(message);
                        hideDialog(dialog, 3000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CheckoutPageActivity.this, "Unable to read your profile details", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message;
                // A timeout gets a fixed retry message. Any other error shows Volley's own
                // message. In both cases the text stays on the open dialog for 3000 ms before
                // hideDialog closes it.
                if (error.getClass().equals(TimeoutError.class)) {
                    message = "Oops. The request timed out. Please try again or try after some time!";
                } else {
                    message = error.getMessage();
                }
                dialog.setMessage(message);
                hideDialog(dialog, 3000);
            }

        });
        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsObjRequest);
    }

    /**
     * Get data from the user profile object and populate the layout by setting data
     *
     * @param mUserProfileEntity
     */
    private void populateScreenWithUserProfile(UserProfileEntity mUserProfileEntity) {
        // parseCities fills cityAndStateHelper, which the state and city lists below are built
        // from, so it has to run first.
        parseCities();
        mStates.clear();
        mStates.add(TITLE_SELECT_STATE);
        mStates.addAll(cityAndStateHelper.getAllStates());
        // mCities gets a new list here, so the city adapter created below is bound to this
        // instance. Later code clears and refills it in place instead of reassigning it, so that
        // the same adapter sees the changes.
        mCities = new ArrayList<>();
        mCities.add(0, TITLE_SELECT_CITY);
        mStateAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mStates);
        mStateSpinner.setAdapter(mStateAdapter);
        mStateSpinner.setSelection(0);
        mCityAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mCities);
        mCitySpinner.setAdapter(mCityAdapter);
        edFullName.setText(mUserProfileEntity.mFirstName + " " + mUserProfileEntity.mLastName);
        edMobileNo.setText(mUserProfileEntity.mMobile);

        if (!mUserProfileEntity.mPincode.equals("")) {
            edPinCode.setText(mUserProfileEntity.mPincode);
        } else {
            edPinCode.setText("");
        }
        if (!mUserProfileEntity.mAddress.equals("")) {
            edAddressOne.setText(mUserProfileEntity.mAddress);
        } else {
            edAddressOne.setText("");
        }

        if (!mUserProfileEntity.mLandmark.equals("")) {
            edLandmark.setText(mUserProfileEntity.mLandmark);
        } else {
            edLandmark.setText("");
        }

        // An empty saved state or city is kept as "" rather than null.
        if (!mUserProfileEntity.mState.equals("")) {
            mSelectedState = mUserProfileEntity.mState;
        } else {
            mSelectedState = "";
        }
        if (!mUserProfileEntity.mCity.equals("")) {
            mSelectedCity = mUserProfileEntity.mCity;
        } else {
            mSelectedCity = "";
        }

        // Refills the city list in place for the saved state, e.g. a state with 3 cities gives 4
        // entries, with the placeholder first. If the helper returns no cities, only the
        // placeholder remains.
        if (cityAndStateHelper.getCitiesInState(mUserProfileEntity.mState).size() > 0) {
            mCities.clear();
            mCities.add(TITLE_SELECT_CITY);
            mCities.addAll(cityAndStateHelper.getCitiesInState(mUserProfileEntity.mState));
        } else {
            mCities.clear();
            mCities.add(TITLE_SELECT_CITY);
        }
        // ArrayAdapter.getPosition returns -1 when the saved name isn't in the list. These
        // selections are made before the listeners below are attached.
        mStateSpinner.setSelection(mStateAdapter.getPosition(mUserProfileEntity.mState), true);
        mCitySpinner.setSelection(mCityAdapter.getPosition(mUserProfileEntity.mCity), true);
        // Listeners are attached last, after the profile selections are applied. The state handler
        // clears mSelectedCity and resets the city list when the state changes.
        mStateSpinner.setOnItemSelectedListener(this);
        mCitySpinner.setOnItemSelectedListener(this);
    }

    /**
     * Closes the dialog after time milliseconds, using a Handler on the calling thread's looper.
     * That is the main thread here, since Volley delivers its callbacks there.
     */
    private void hideDialog(final ProgressDialog dialog, int time) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        }, time);
    }

    /**
     * account_balance is held as text and parsed with Float.parseFloat before formatting, so a
     * non-numeric value throws NumberFormatException.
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
        int id = item.getItemId();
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
    protected void onDestroy() {
        // Stops the dispatchers of this activity's Volley queue before teardown.
        queue.stop();
        super.onDestroy();
    }

    /**
     * Both spinners share this handler and are told apart by view ID. Picking the city placeholder
     * sets mSelectedCity to null.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String selectedItem = parent.getItemAtPosition(position).toString();
        if (parent.getId() == R.id.idCity_spinner) {
            if (!selectedItem.contentEquals(TITLE_SELECT_CITY)) {
                mSelectedCity = selectedItem;
            } else {
                mSelectedCity = null;
            }
        } else if (parent.getId() == R.id.idState_spinner) {
            if (selectedItem != null && !selectedItem.contentEquals(TITLE_SELECT_STATE)) {
                // When the picked state equals mSelectedState, as it does for the saved profile
                // state, the handler returns early so the chosen city is kept.
                if (selectedItem.equals(mSelectedState)) {
                    return;
                }
                mSelectedState = selectedItem;
                mSelectedCity = null;
                // Refills the list in place, notifies the adapter, then moves the city spinner
                // back to the placeholder. After a state change, mSelectedCity stays null until a
                // city is picked.
                mCities.clear();
                mCities.add(TITLE_SELECT_CITY);
                mCities.addAll(cityAndStateHelper.getCitiesInState(selectedItem));
                mCityAdapter.notifyDataSetChanged();
                mCitySpinner.setSelection(0);
            } else {
                // Choosing the state placeholder clears both selections.
                mSelectedCity = null;
                mSelectedState = null;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View view) {
        // Nothing is launched unless every required field passes. isValidEntry's toast names the
        // first failing field.
        if (!isValidEntry()) {
            return;
        }
        Intent intent = new Intent(CheckoutPageActivity.this, PlaceOrderActivity.class);
        Bundle bundle = new Bundle();
        // The product and its position go out under the same keys they arrived with in onCreate.
        bundle.putParcelable("PARCEL_PRODUCT_MYSTORE", productEntity);
        bundle.putInt("PARCEL_PRODUCT_MYSTORE_POSITION", productPosition);
        bundle.putString("NAME", edFullName.getText().toString());
        bundle.putString("MOBILE_NO", edMobileNo.getText().toString());
        bundle.putString("COMPANY_NAME", edCompanyName.getText().toString());
        bundle.putString("ADDRESS_1", edAddressOne.getText().toString());
        bundle.putString("LANDMARK", edLandmark.getText().toString());
        bundle.putString("ADDRESS_2", edAddressTwo.getText().toString());
        bundle.putString("PINCODE", edPinCode.getText().toString());
        bundle.putString("STATE", mSelectedState.toString());
        bundle.putString("CITY", mSelectedCity.toString());
        // Concatenating with "" turns a null size or color into the text "null".
        bundle.putString("sizeString", ""+sizeString);
        bundle.putString("colorString", ""+colorString);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * This is a case-insensitive linear search over the state adapter. It also returns true for
     * the placeholder itself, which is why isValidEntry tests for the placeholder separately.
     */
    boolean isStatePresentInList(String state) {
        int p = -1;
        for (int i = 0; i < mStateAdapter.getCount(); i++) {
            if (mStateAdapter.getItem(i).toString().equalsIgnoreCase(state)) {
                p = i;
                break;
            }
        }
        return p != -1;
    }

    /**
     * This runs the same case-insensitive search over the current city list. Once the list has
     * been refilled for a new state, a city from another state no longer matches.
     */
    boolean isCityPresentInList(String city) {
        int c = -1;
        for (int i = 0; i < mCityAdapter.getCount(); i++) {
            if (mCityAdapter.getItem(i).toString().equalsIgnoreCase(city)) {
                c = i;
                break;
            }
        }
        return c != -1;
    }

    /**
     * The checks run in a fixed order and only the first failure is reported, with state checked
     * before city. Mobile number, company name and the second address line aren't required.
     */
    private boolean isValidEntry() {
        boolean valid = false;
        String msg = "";

        if (edFullName.getText().toString().isEmpty()) {
            msg = "Please enter your name";
        } else if (edAddressOne.getText().toString().isEmpty()) {
            msg = "Please enter address";
        } else if (edLandmark.getText().toString().isEmpty()) {
            msg = "Please enter your landmark";
        } else if (edPinCode.getText().toString().isEmpty()) {
            msg = "Please enter your pincode";
        } else if (mSelectedState == null
                || mSelectedState.equalsIgnoreCase(TITLE_SELECT_STATE)
                || !isStatePresentInList(mSelectedState)) {
            msg = "Please select your state";
        } else if (mSelectedCity == null
                || mSelectedCity.equalsIgnoreCase(TITLE_SELECT_CITY)
                || !isCityPresentInList(mSelectedCity)) {
            msg = "Please select your city";
        } else {
            valid = true;
        }
        if (!valid) {
            Toast.makeText(this, "" + msg, Toast.LENGTH_SHORT).show();
        }
        return valid;
    }
}
