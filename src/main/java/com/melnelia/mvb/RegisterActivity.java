/*
 * Runs one form in two modes picked by the boolean extra PARCEL_IS_EDITING_MY_PROFILE: signing up
 * a new user (name, mobile, password, referral, terms) or updating an existing profile (adds birth
 * date, gender, occupation, income, address, state, city and email). onCreate binds the views,
 * fills the spinner adapters, loads states and cities from a bundled JSON resource into
 * CityAndStateHelper, then hides the other mode's fields. Spinner picks are copied into the
 * mSelected* fields by onItemSelected. Submitting runs isValidEntry and then attemptRegistration,
 * which posts the form with Volley; a successful sign-up stores a partial UserEntity and opens
 * mobile verification.
 */
package com.melnelia.mvb;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Entities.UserProfileEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.MobileVerification.MobileVerificationActivity;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKEmailValidator;
import com.melnelia.utils.SKPassValidator;
import com.melnelia.utils.SKPhoneNumberValidator;
import com.melnelia.utils.SKVolley;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One listener instance serves all four spinners (income, occupation, state, city), and
 * onItemSelected tells them apart by view id; the date picker dialog reports its result through
 * onDateSet.
 */
public class RegisterActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener {

    Button mBtnAlreadyMember;
    Button mBtnRegister;
    LinearLayout mLayoutReferredBy;
    LinearLayout mLayoutTerms;
    LinearLayout mLayoutPartnerID;
    ScrollView mScrollView;
    Spinner mReferredBySpinner;
    CheckBox mCheckBox;
    Spinner mOccupationSpinner;
    Spinner mIncomeSpinner;
    Spinner mStateSpinner;
    Spinner mCitySpinner;
    EditText mFirst_name;
    EditText mLast_name;
    EditText mMobile;
    EditText mDob;
    TextView mDobTextView;
    RadioButton mRadio_male;
    RadioButton mRadio_female;
    RadioButton mRadio_ref_self;
    RadioButton mRadio_ref_partner;
    EditText mPartnerID;
    EditText mPass;
    EditText mRePass;
    EditText mEmail;
    TextView mEmailTextView;
    EditText mAddressLine;
    EditText mLandmark;
    EditText mPincode;
    TextView mAddressLineTextView;
    TextView mLandmarkTextView;
    TextView mPincodeTextView;
    TextView mTermsAndConditions;
    TextView mPassInstructionTextView;
    TextView mReferredByTextView;
    TextView mPassTextView;
    TextView mRePassTextView;
    TextView mScreenTitleTextView;
    TextView mIncomeTextView;
    TextView mOccupationTextView;
    TextView mGenderTextView;
    TextView mStateTextView;
    TextView mCityTextView;
    private TextView mTvAccountBalance;
    /**
     * Left as a raw type; populateScreenWithUserProfile calls getPosition on it to turn the
     * server's income string into a spinner index.
     */
    private ArrayAdapter mIncomeAdapter;
    private ArrayAdapter mOccupationAdaptar;
    /**
     * ArrayAdapter keeps the list it is built with, so this adapter reads straight from mStates
     * and changes to that list show after notifyDataSetChanged.
     */
    private ArrayAdapter<String> mStateAdapter;
    /**
     * Wraps mCities, which onItemSelected refills in place whenever a real state is picked.
     */
    private ArrayAdapter<String> mCityAdapter;
    private ImageView imagCoin;
    /**
     * Taken from the UserEntity singleton in populateUserDataView; null or not activated means no
     * balance is shown.
     */
    private UserEntity user;

    private LinearLayout mOccupationLinear;
    private LinearLayout mIncomeLinear;
    private LinearLayout memailLinear;
    private LinearLayout mdobLinear;
    private LinearLayout mAddressLinear;
    private LinearLayout mLandmarkLinear;
    private LinearLayout mPincodeLinear;
    private LinearLayout mStateLinear;
    private LinearLayout mCityLinear;
    private LinearLayout mPasswordLinear;
    private LinearLayout mReenterPassLinear;


    /**
     * Holds the parsed state and city data; parseCities fills it before the state list is built,
     * and getStateAndCities can replace it with server data.
     */
    CityAndStateHelper cityAndStateHelper = new CityAndStateHelper();
    /**
     * Created in onCreate and stopped in onDestroy; every request in this screen goes through it.
     */
    RequestQueue queue;

    /**
     * The placeholder strings must match the first entries of the spinner lists exactly, because
     * onItemSelected compares with contentEquals to skip or clear them.
     */
    private final String TITLE_SELECT_REFERRED_BY = "Select Referred By";
    private final String TITLE_SELECT_INCOME = "Select Income";
    private final String TITLE_SELECT_OCCUPATION = "Select Occupation";
    private final String TITLE_SELECT_CITY = "- Select City -";
    private final String TITLE_SELECT_STATE = "- Select State -";

    private final String TITLE_MALE = "Male";
    private final String TITLE_FEMALE = "Female";

    /**
     * Set once from the launching intent; it picks the URL, the visible fields, the checks in
     * isValidEntry and the keys sent to the server.
     */
    private boolean mIsEditingMode;

    /**
     * A null city or state means nothing real is chosen; isValidEntry rejects null values in
     * editing mode.
     */
    String mSelectedCity;
    String mSelectedState;
    ArrayList<String> mCities = new ArrayList<>();
    ArrayList<String> mStates = new ArrayList<>();
    /**
     * Created lazily on the first touch of the birth date field and set back to null in onDateSet,
     * so the next touch builds a fresh dialog that opens on today's date.
     */
    DatePickerDialog mDatePicker;
    /**
     * Placeholder picks are never stored here, so choosing the placeholder again keeps the last
     * real income or occupation.
     */
    String mSelectedIncomeRange;
    String mSelectedOccupation;

    /**
     * Format of the birth date sent as "dob"; for example 5 March 1990 becomes "1990-03-05".
     */
    private String DATE_FORMAT = "yyyy-MM-dd";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // The queue must exist before getProfileInfo, which runs later in this method in editing
        // mode.
        queue = Volley.newRequestQueue(this);


        // Initialized toolbar for AppCompatActivity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enabled a back button on the left of toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mBtnAlreadyMember = findViewById(R.id.btn_already_member);
        mTvAccountBalance = findViewById(R.id.title_account_balance);
        LinearLayout llCoinLayout = findViewById(R.id.coinInfo);
        // The coin and balance block is hidden on this screen even though populateUserDataView
        // still fills the balance text.
        llCoinLayout.setVisibility(View.INVISIBLE);

        // Add a title to the toolbar.
        TextView title = findViewById(R.id.text);
        title.setText(getString(R.string.title_register));

        // Runs before setControlReferences because it only needs mTvAccountBalance, which is bound
        // a few lines above.
        populateUserDataView();

        // Binds every other view; the mode handling and adapter setup below would hit null fields
        // if this moved after them.
        setControlReferences();

        // Check whether the screen is opened to edit the user's profile
        Intent intent = getIntent();
        // Defaults to false, so an intent without the extra opens the screen in registration mode.
        mIsEditingMode = intent.getBooleanExtra("PARCEL_IS_EDITING_MY_PROFILE", false);


        if (mIsEditingMode) {
            // Terms are only for new users, and isValidEntry checks the terms checkbox only in
            // registration mode.
            mLayoutTerms.setVisibility(View.GONE);
        }

        //*************** Register button clicking.
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerProfile();

            }
        });

        //*************** Already member button clicking.
        mBtnAlreadyMember.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // LoginActivity is started without finishing this activity, so this screen stays
                // in the back stack.
                Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                startActivity(intent);
            }
        });

        // Touch listeners fire for each touch event (down, up and so on), so the dialog is shown
        // only when it is not already showing; returning false lets the EditText handle the touch
        // too.
        mDob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (mDatePicker == null) {
                    // Initialise date picker dialog.
                    Calendar now = Calendar.getInstance();
                    int year = now.get(Calendar.YEAR);
                    int month = now.get(Calendar.MONTH);
                    int day = now.get(Calendar.DAY_OF_MONTH);
                    // Calendar months are zero-based and DatePickerDialog expects the same, so the
                    // values pass straight through; this activity is both the context and the
                    // date-set listener.
                    mDatePicker = new DatePickerDialog(RegisterActivity.this, RegisterActivity.this, year, month, day);
                }
                if (!mDatePicker.isShowing()) {
                    mDatePicker.show();
                }
                return false;
            }
        });

        // The first entry is the placeholder and must equal TITLE_SELECT_INCOME for onItemSelected
        // to ignore it.
        ArrayList<String> list = new ArrayList<>();
        list.add("Select Income");
        list.add("0-5L");
        list.add("5-10L");
        list.add("10-15L");
        list.add("15-20L");
        list.add("20-25L");
        list.add("25L Above");

        // The list is copied into a new adapter, so reusing the variable for the occupation list
        // below does not affect this one.
        mIncomeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);

        // Specify the layout to use when the list of choices appears
        mIncomeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Apply the adapter to the spinner
        mIncomeSpinner.setAdapter(mIncomeAdapter);
        mIncomeSpinner.setOnItemSelectedListener(this);


        list = new ArrayList<>();
        list.add("Select Occupation");
        list.add("Service");
        list.add("Business");
        list.add("Student");
        list.add("House Wife");
        list.add("Retired");

        mOccupationAdaptar = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, list);

        mOccupationAdaptar.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mOccupationSpinner.setAdapter(mOccupationAdaptar);

        mOccupationSpinner.setOnItemSelectedListener(this);

        // Load the cities json from the raw resources.
        parseCities();
        // The state list always starts with the placeholder at index 0, followed by the states
        // from CityAndStateHelper; parseCities, called just above, must fill the helper first. The
        // city list holds only its placeholder until a state is picked.
        mStates.clear();
        mStates.add(TITLE_SELECT_STATE);
        mStates.addAll(cityAndStateHelper.getAllStates());
        mCities = new ArrayList<>();
        mCities.add(0, TITLE_SELECT_CITY);

        mStateAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mStates);
        mStateSpinner.setAdapter(mStateAdapter);
        // The state and city spinners get no selection listener here;
        // populateScreenWithUserProfile attaches it after writing the profile values.
        mStateSpinner.setSelection(0);

        mCityAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mCities);
        mCitySpinner.setAdapter(mCityAdapter);


        // Editing mode hides password and referral fields and fetches the profile from the server;
        // registration mode hides the profile-only fields and links the referral radio to the
        // partner ID box.
        if (mIsEditingMode) {
            prepareForEditingMode();
            getProfileInfo();
        } else {
            prepareForRegistrationMode();
            // Hide partner if referred by self.
            mRadio_ref_self.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    // Only the "self" radio is watched: checking it hides the partner ID box and
                    // unchecking it shows the box again; the starting visibility comes from the
                    // layout.
                    if (b) {
                        mLayoutPartnerID.setVisibility(View.GONE);
                    } else {
                        mLayoutPartnerID.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        mTermsAndConditions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens PrivacyPolicy with the terms page address passed as the
                // KEY_PARCEL_AD_WEB_URL extra.
                Intent _intent = new Intent(getApplicationContext(), PrivacyPolicy.class);
                Bundle extras = new Bundle();
                extras.putString("KEY_PARCEL_AD_WEB_URL", "http://www.service.example/mvb/servicesnew/term_condition.php");
                _intent.putExtras(extras);
                startActivity(_intent);
            }
        });

    }

    /**
     * Shows the stored account balance only for an existing, activated user; otherwise the text is
     * cleared.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if (user == null || !user.isActivated()) {
            mTvAccountBalance.setText("");
        } else {
            // Populate user data to views
            String val = user.account_balance;
            String updatedValue = "";
            // The balance is kept as a string; "1234.5" parses to 1234.5f before formatting, and a
            // null or non-numeric value makes Float.parseFloat throw out of onCreate.
            float accountBalanceInFloat = Float.parseFloat(val);
            updatedValue = SKCurrencyFormatter.format(accountBalanceInFloat);
            mTvAccountBalance.setText(updatedValue);
        }
    }

    /**
     * Income and occupation ignore their placeholder and keep the previous pick. A city
     * placeholder clears mSelectedCity. A real state rebuilds the city list for that state and
     * clears the city; the state placeholder clears both state and city.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        String selectedItem = parent.getItemAtPosition(pos).toString();
        if (parent.getId() == R.id.id_annual_income) {
            if (!selectedItem.contentEquals(TITLE_SELECT_INCOME)) {
                mSelectedIncomeRange = selectedItem;
            }
        } else if (parent.getId() == R.id.id_occupation) {
            if (!selectedItem.contentEquals(TITLE_SELECT_OCCUPATION)) {
                mSelectedOccupation = selectedItem;
            }
        } else if (parent.getId() == R.id.idCity_spinner) {
            if (!selectedItem.contentEquals(TITLE_SELECT_CITY)) {
                mSelectedCity = selectedItem;
            } else {
                mSelectedCity = null;
            }
        } else if (parent.getId() == R.id.idState_spinner) {
            // The null check guards against a missing list item before the placeholder comparison.
            if (selectedItem != null && !selectedItem.contentEquals(TITLE_SELECT_STATE)) {
                mSelectedState = selectedItem;
                mSelectedCity = null;
                // The list is changed in place because mCityAdapter wraps this exact object;
                // assigning a new list would leave the adapter showing the old cities.
                mCities.clear();
                mCities.add(TITLE_SELECT_CITY);
                mCities.addAll(cityAndStateHelper.getCitiesInState(selectedItem));
                mCityAdapter.notifyDataSetChanged();
                // mSelectedCity was already cleared above, so the city stays unset whether or not
                // the spinner reports the move back to the placeholder.
                mCitySpinner.setSelection(0);
            } else {
                mSelectedCity = null;
                mSelectedState = null;
            }
        }
    }

    /**
     * Nothing is reset here, so earlier selections stay in their fields.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * month arrives zero-based and GregorianCalendar also takes it zero-based; picking 5 March
     * 1990 gives (1990, 2, 5) and the text "1990-03-05".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

        Calendar selectedDate = new GregorianCalendar(year, month, dayOfMonth);
        // SimpleDateFormat uses the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
        String formatedDate = sdf.format(selectedDate.getTime());
        mDob.setText(formatedDate);
        // Dropping the dialog lets the next touch on the field create a new one that starts on
        // today's date instead of the last date picked.
        mDatePicker = null;
    }

    /**
     * Sets up the screen for updating a profile: the title and button text change, referral and
     * password rows are hidden, and the mobile field is locked while its text is still sent as
     * "phone".
     */
    private void prepareForEditingMode() {
        mScreenTitleTextView.setText(R.string.title_my_profile_CAPS);
        mBtnRegister.setText(R.string.title_update_profile_button);
        // The form stays hidden until populateScreenWithUserProfile makes it visible, so a failed
        // profile fetch leaves it hidden.
        mScrollView.setVisibility(View.INVISIBLE);
        mMobile.setEnabled(false);
        mReferredByTextView.setVisibility(View.GONE);
        mLayoutReferredBy.setVisibility(View.GONE);
        mPassTextView.setVisibility(View.GONE);
        mRePassTextView.setVisibility(View.GONE);
        mPass.setVisibility(View.GONE);
        mRePass.setVisibility(View.GONE);
        mPassInstructionTextView.setVisibility(View.GONE);
        mCityTextView.setVisibility(View.VISIBLE);
        mStateTextView.setVisibility(View.VISIBLE);

        mPasswordLinear.setVisibility(View.GONE);
        mReenterPassLinear.setVisibility(View.GONE);
    }

    /**
     * Hides every profile-only field, label and container row, plus the coin image, so a new user
     * sees only name, mobile, password, referral and terms.
     */
    private void prepareForRegistrationMode() {
        imagCoin.setVisibility(View.GONE);
        mDobTextView.setVisibility(View.GONE);
        mDob.setVisibility(View.GONE);
        mGenderTextView.setVisibility(View.GONE);
        mRadio_male.setVisibility(View.GONE);
        mRadio_female.setVisibility(View.GONE);
        mOccupationTextView.setVisibility(View.GONE);
        mOccupationSpinner.setVisibility(View.GONE);
        mIncomeTextView.setVisibility(View.GONE);
        mIncomeSpinner.setVisibility(View.GONE);
        mAddressLine.setVisibility(View.GONE);
        mAddressLineTextView.setVisibility(View.GONE);
        mLandmark.setVisibility(View.GONE);
        mLandmarkTextView.setVisibility(View.GONE);
        mPincodeTextView.setVisibility(View.GONE);
        mPincode.setVisibility(View.GONE);
        mCityTextView.setVisibility(View.GONE);
        mCitySpinner.setVisibility(View.GONE);
        mStateTextView.setVisibility(View.GONE);
        mStateSpinner.setVisibility(View.GONE);
        mEmailTextView.setVisibility(View.GONE);
        mEmail.setVisibility(View.GONE);

        memailLinear.setVisibility(View.GONE);
        mdobLinear.setVisibility(View.GONE);
        mOccupationLinear.setVisibility(View.GONE);
        mIncomeLinear.setVisibility(View.GONE);
        mAddressLinear.setVisibility(View.GONE);
        mLandmarkLinear.setVisibility(View.GONE);
        mPincodeLinear.setVisibility(View.GONE);
        mStateLinear.setVisibility(View.GONE);
        mCityLinear.setVisibility(View.GONE);


    }

    /**
     * Sends nothing unless every check passes; isValidEntry shows its own Toast when a check
     * fails.
     */
    private void registerProfile() {
        if (!isValidEntry()) {
            return;
        }
        attemptRegistration();
    }


    /**
     * Resets the stored time to 0 before opening HomeActivity; the new-task and clear-task flags
     * remove this screen from the back stack.
     */
    private void showHomeScreen() {
        UserEntity userEntity = new UserEntity(this);
        userEntity.setTimeInMilliseconds(0l);
        Intent homeScreenIntent = new Intent(getApplicationContext(), HomeActivity.class);
        homeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(homeScreenIntent);
        finish();
    }


    /**
     * Reached from the OK button of the registration success alert; the flags clear the task so
     * back does not return to this form.
     */
    private void showActivationCodeScreen() {
        Intent activationCodeScreenIntent = new Intent(getApplicationContext(), MobileVerificationActivity.class);
        activationCodeScreenIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(activationCodeScreenIntent);
        finish();
    }


    /**
     * Fills the form from the fetched profile and copies occupation, income, state and city into
     * the mSelected* fields so isValidEntry passes without any spinner callback.
     */
    private void populateScreenWithUserProfile(UserProfileEntity userProfileEntity) {
        mScrollView.setVisibility(View.VISIBLE);
        mFirst_name.setText(userProfileEntity.mFirstName);
        mLast_name.setText(userProfileEntity.mLastName);
        mMobile.setText(userProfileEntity.mMobile);
        mDob.setText(userProfileEntity.mDOB);
        mPincode.setText(userProfileEntity.mPincode);
        mEmail.setText(userProfileEntity.mEmail);
        mAddressLine.setText(userProfileEntity.mAddress);
        mLandmark.setText(userProfileEntity.mLandmark);
        // Any gender other than "Male" (ignoring case), including an empty one, checks the female
        // radio.
        if (userProfileEntity.mGender.equalsIgnoreCase(TITLE_MALE)) {
            mRadio_male.setChecked(true);
        } else {
            mRadio_female.setChecked(true);
        }

        // getPosition is an exact, case-sensitive lookup that gives -1 for a value not in the
        // list, for example "service" against "Service".
        mOccupationSpinner.setSelection(mOccupationAdaptar.getPosition(userProfileEntity.mOccupation));
        mIncomeSpinner.setSelection(mIncomeAdapter.getPosition(userProfileEntity.mIncomeRange));

        mSelectedOccupation = userProfileEntity.mOccupation;
        mSelectedIncomeRange = userProfileEntity.mIncomeRange;

        // The state and city selections are written before the spinner listeners are attached.
        mStateSpinner.setSelection(mStateAdapter.getPosition(userProfileEntity.mState), true);
        mCitySpinner.setSelection(mCityAdapter.getPosition(userProfileEntity.mCity), true);
        mSelectedState = userProfileEntity.mState;
        mSelectedCity = userProfileEntity.mCity;
        mStateSpinner.setOnItemSelectedListener(this);
        mCitySpinner.setOnItemSelectedListener(this);
        // The city list may still hold only its placeholder here, so the state's cities are
        // appended and the city is looked up again against the fuller list.
        mCities.addAll(cityAndStateHelper.getCitiesInState(userProfileEntity.mState));
        mCitySpinner.setSelection(mCityAdapter.getPosition(userProfileEntity.mCity), true);
    }

    /**
     * Reads the whole R.raw.cities resource into one byte array sized by available() and decodes
     * it with the platform default charset; any exception is logged and null is returned.
     */
    public String AssetJSONFile(String filename, Context context) throws IOException {
        try {
            InputStream fs = getResources().openRawResource(R.raw.cities);
            byte[] buffer = new byte[fs.available()];
            fs.read(buffer);
            fs.close();

            String json = new String(buffer);

            return json;
        } catch (Exception e) {
            Log.d("", e.getStackTrace().toString());
        }
        return null;
    }

    /**
     * Expects a JSON object whose "response" array is passed to CityAndStateHelper; on a read or
     * parse error the helper is left unchanged and the state spinner gets only what it already
     * held.
     */
    private void parseCities() {

        String json = null;
        try {
            json = AssetJSONFile("cities.json", this);
            JSONObject obj = new JSONObject(json);
            JSONArray cities = obj.getJSONArray("response");
            cityAndStateHelper.prepareFromResponse(cities);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException ee) {
            ee.printStackTrace();
        }
    }

    /**
     * Posts the stored user_id plus the common headers and shows a non-cancellable progress dialog
     * meanwhile. Volley's JsonObjectRequest sends POST when given a body.
     */
    private void getProfileInfo() {
        String request_url = "https://service.example/mvb/mvbServicesApi/api.php?request=myProfile";

        Log.e("SWAPPROF", "URL = " + request_url);

        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Fetching your profile details...");
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        final HashMap<String, String> params = new HashMap<>();

        // A fresh UserEntity bound to this context supplies the stored user ID.
        params.put("user_id", (new UserEntity(this).getUserID()));
        params.putAll(WebInterface.getCommonHeaders());

        Log.e("SWAPPROF", "user_id = " + new UserEntity(this).getUserID());
        Log.e("SWAPPROF", "params = " + new JSONObject(params));

        final JsonObjectRequest profileInfoServiceRequest = new JsonObjectRequest(request_url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The dialog is closed first, then reopened on failure to show the server
                    // message.
                    dialog.cancel();
                    if (Utility.booleanFromString(response.get("success").toString())) {
                        JSONArray jsonArray = response.getJSONArray("response");
                        // Only the first element of the "response" array is read as the profile.
                        UserProfileEntity userProfileEntity = new UserProfileEntity(jsonArray.getJSONObject(0));
                        populateScreenWithUserProfile(userProfileEntity);
                    } else {
                        String msg = response.get("msg").toString();
                        // The server's "msg" replaces the spinner text, and hideDialog closes it
                        // after 3000 ms.
                        dialog.setMessage(msg);
                        dialog.show();
                        hideDialog(dialog, 3000);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String message = null;
                // A timeout gets a fixed retry message; any other error shows Volley's own
                // message, which may be null.
                if (error.getClass().equals(TimeoutError.class)) {
                    message = "Oops. The request timed out. Please try again or try after some time!";
                } else {
                    message = error.getMessage();
                }

                dialog.setMessage(message);
                hideDialog(dialog, 3000);
            }
        });

        // Uses the same SKVolley retry setting as attemptRegistration.
        profileInfoServiceRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(profileInfoServiceRequest);

    }


    /**
     * Builds and posts the sign-up or update request. The URL, analytics event, dialog text and
     * form keys all depend on mIsEditingMode. The response decides between the success alert and
     * an error alert.
     */
    private void attemptRegistration() {
        String request_url;

        if (mIsEditingMode) {
            request_url = "https://service.example/mvb/mvbServicesApi/api.php?request=updateProfile";
            MVBApplication.getInstance().trackEvent("My Profile", "Updating", "");
        } else {
            request_url = "https://service.example/mvb/mvbServicesApi/api.php?request=register";
            MVBApplication.getInstance().trackEvent("Registeration", "Registering", "");
        }

        final ProgressDialog dialog = new ProgressDialog(this);

        if (mIsEditingMode) {
            dialog.setMessage("Updating your profile...");
        } else {
            dialog.setMessage("Registering...");
        }

        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        // Name, phone and the common headers are sent in both modes; the keys that follow depend
        // on the mode.
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("fname", mFirst_name.getText().toString());
        params.put("lname", mLast_name.getText().toString());
        params.put("phone", mMobile.getText().toString());
        // Common headers go in before the mode-specific keys, so a later put with the same key
        // replaces the header value.
        params.putAll(WebInterface.getCommonHeaders());


        // Editing sends the full profile; the spinner values come from the mSelected* fields,
        // which isValidEntry has already checked in this mode.
        if (mIsEditingMode) {
            params.put("email", mEmail.getText().toString());
            params.put("gender", mRadio_male.isChecked() ? TITLE_MALE : TITLE_FEMALE);
            params.put("dob", mDob.getText().toString());
            params.put("address_line", mAddressLine.getText().toString());
            params.put("landmark", mLandmark.getText().toString());

            params.put("pincode", mPincode.getText().toString());
            params.put("state", mSelectedState);
            params.put("city", mSelectedCity);
            params.put("occupation", mSelectedOccupation);
            params.put("incomeRange", mSelectedIncomeRange);
            params.put("user_id", (new UserEntity(this).getUserID()));
        } else {
            // Registration sends the password and the referrer: the literal "self" or the typed
            // partner ID.
            params.put("pass", mPass.getText().toString());
            if (mRadio_ref_self.isChecked()) {
                params.put("referred_by", "self");
            } else {
                params.put("referred_by", mPartnerID.getText().toString());
            }
        }
        // The device token is sent in both modes.
        params.put("device_token", new UserEntity(this).getRegId());

        // Parameters for logging, without the password
        final HashMap<String, String> loggedParams = new HashMap<String, String>(params);
        loggedParams.remove("pass");

        Log.d("Registration URL", "" + request_url);
        final JsonObjectRequest jsObjectRequest = new JsonObjectRequest(request_url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Log.d("params ", "params success: " + String.valueOf(loggedParams));
                    dialog.cancel();


                    // In editing mode a successful response only leads to the success alert; no
                    // local user data changes.
                    if (Utility.booleanFromString(response.get("success").toString())) {
                        if (!mIsEditingMode) {
                            // The new user is built from the response, given the ID from
                            // "MVB_subr_userID", marked "partial" with the typed phone, made the
                            // singleton and saved. For example, a response with MVB_subr_userID 42
                            // stores user_id "42".
                            UserEntity userEntity = new UserEntity(response);
                            userEntity.user_id = response.get("MVB_subr_userID").toString();
                            userEntity.status = "partial";
                            userEntity.phone = mMobile.getText().toString();
                            UserEntity.setInstance(userEntity);
                            userEntity.saveUserState();

                            // A separate context-bound UserEntity also stores the ID, the same way
                            // getProfileInfo and attemptRegistration read it back with getUserID.
                            new UserEntity(RegisterActivity.this).setUserID(response.get("MVB_subr_userID").toString());
                        }

                        showSuccessAlert();

                    } else {
                        // A failed response shows the server's "msg" in a blocking alert.
                        String msg = response.get("msg").toString();
                        SKAlertDialog.showAlert(RegisterActivity.this, msg, "OK");
                    }
                } catch (JSONException e) {
                    // If a key such as "success", "msg" or "MVB_subr_userID" is missing, the
                    // JSONException lands here and only the progress dialog is closed.
                    dialog.cancel();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("params error ", "params error: " + String.valueOf(loggedParams));
                Log.d("params error ", "params error: " + error.getMessage());
                dialog.cancel();


                // Any network error shows the generic message_oops text, whatever the cause.
                SKAlertDialog.showAlert(RegisterActivity.this, getResources().getString(R.string.message_oops), "OK");
            }
        });

        jsObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));

        queue.add(jsObjectRequest);
    }


    /**
     * Fetches states and cities from the server, replaces the helper's data and the state list,
     * and in editing mode then chains to getProfileInfo whether or not the fetch succeeded.
     */
    private void getStateAndCities() {

        // Loading list of states and cities from server.
        String request_url = "https://service.example/mvb/mvbServicesApi/api.php?request=loadregister";

        Log.e("SWAPLOG", "URL, loadregister = " + request_url);

        final ProgressDialog dialog = new ProgressDialog(this);
        if (mIsEditingMode) {
            dialog.setMessage("Preparing for profile update...");
        } else {
            dialog.setMessage("Preparing for registration...");
        }
        dialog.setCancelable(false);
        dialog.setInverseBackgroundForced(false);
        dialog.show();

        final HashMap<String, String> params = new HashMap<>();
        params.putAll(WebInterface.getCommonHeaders());

        final JsonObjectRequest stateCityLoadingServiceRequest = new JsonObjectRequest(request_url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Checking isShowing first avoids cancelling a dialog that is already gone.
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }


                    if (Utility.booleanFromString(response.get("success").toString())) {
                        JSONArray jsonArray = response.getJSONArray("response");
                        cityAndStateHelper.prepareFromResponse(jsonArray);
                        // mStateAdapter wraps mStates, so the adapter's clear empties that same
                        // list and addAll refills it; the result is each state once, with no
                        // placeholder at index 0.
                        mStates.clear();
                        mStates.addAll(cityAndStateHelper.getAllStates());
                        mStateAdapter.clear();
                        mStateAdapter.addAll(cityAndStateHelper.getAllStates());
                        mStateAdapter.notifyDataSetChanged();
                    } else {
                        if (dialog.isShowing()) {
                            String msg = response.get("msg").toString();
                            dialog.setMessage(msg);
                            hideDialog(dialog, 3000);
                        }
                    }

                    // The profile is fetched only after the state data is in place, so its state
                    // and city can be matched in the adapters.
                    if (mIsEditingMode) {
                        getProfileInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialog.isShowing()) {
                    dialog.setMessage("Error: " + error.getMessage());
                    hideDialog(dialog, 3000);
                }
            }
        });

        queue.add(stateCityLoadingServiceRequest);

    }


    /**
     * new Handler() binds to the calling thread's looper, here the main thread, and cancels the
     * dialog after delay milliseconds; 3000 means three seconds.
     */
    private void hideDialog(final ProgressDialog dialog, int delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.cancel();
            }
        }, delay);

    }


    /**
     * The alert cannot be dismissed without OK; in registration mode OK opens mobile verification,
     * and in editing mode it only closes the alert and the user stays on the form.
     */
    private void showSuccessAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!mIsEditingMode) {
            builder.setMessage("Registration successfull");
        } else {
            builder.setMessage("Profile updated successfully.");
        }

        builder.setCancelable(false);
        builder.setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (!mIsEditingMode) {
                            showActivationCodeScreen();
                        }

                    }
                });

        AlertDialog alert11 = builder.create();
        alert11.show();
    }

    /**
     * Commits a HeaderBarFragment into the id_headerBarPlaceholder container under the tag
     * "HeaderBarFragment" using the framework FragmentManager.
     */
    private void addHeaderBarFragment() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ftx = fm.beginTransaction();
        Fragment headerBar = new HeaderBarFragment();
        ftx.add(R.id.id_headerBarPlaceholder, headerBar, "HeaderBarFragment");
        ftx.commit();
    }


    /**
     * Only calls the superclass.
     */
    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Accepts 5 to 11 characters: "abcd" (4) fails, "abcde" (5) passes, and a 12-character
     * password fails.
     */
    private boolean isPasswordValid(String password) {
        return password.length() > 4 && password.length() < 12;
    }


    /**
     * Runs presence checks in a fixed order where the first failure wins. Format checks run only
     * when every required field is present. Each failing branch sets a message, which is shown as
     * a Toast, so the user sees one problem at a time.
     */
    private boolean isValidEntry() {
        boolean status = false;
        String customErrorMessage = "";


        // The partner ID is required only for a new user who chose a partner as referrer.
        if (!(mIsEditingMode) && (mRadio_ref_partner.isChecked()) && ((mPartnerID.getText().toString() == null) || (mPartnerID.getText().toString().isEmpty()))) {
            customErrorMessage = "Please enter the partner ID of your referral source";
        } else if (mFirst_name.getText().toString().isEmpty()) {
            customErrorMessage = "Please enter your first name";
        } else if (mLast_name.getText().toString().isEmpty()) {
            customErrorMessage = "Please enter your last name";
        } else if (mMobile.getText().toString().isEmpty()) {
            customErrorMessage = "Please enter your mobile number";
        } else if (!mIsEditingMode && mPass.getText().toString().isEmpty()) {
            customErrorMessage = "Please enter your password";
        } else if (!mIsEditingMode && mRePass.getText().toString().isEmpty()) {
            customErrorMessage = "Please confirm your password";
        } else if (mIsEditingMode && mDob.getText().toString().isEmpty()) {
            customErrorMessage = "Please enter your date of birth";
        } else if (mIsEditingMode && !mRadio_male.isChecked() && !mRadio_female.isChecked()) {
            customErrorMessage = "Please select your gender";
        } else if (mIsEditingMode && (mSelectedOccupation == null || mSelectedOccupation.equalsIgnoreCase(TITLE_SELECT_OCCUPATION))) {
            customErrorMessage = "Please enter your occupation";
        } else if (mIsEditingMode && (mSelectedIncomeRange == null || mSelectedIncomeRange.equalsIgnoreCase(TITLE_SELECT_INCOME))) {
            customErrorMessage = "Please select your annual income range";
        } else if (mIsEditingMode && mAddressLine.getText().toString().isEmpty()) {
            customErrorMessage = "Please enter your address line";
        } else if (mIsEditingMode && mLandmark.getText().toString().isEmpty()) {
            customErrorMessage = "Please enter a landmark for your address";
        } else if (mIsEditingMode && mPincode.getText().toString().isEmpty()) {
            customErrorMessage = "Please enter your pincode number";
        } else if (mIsEditingMode && mSelectedState == null) {
            customErrorMessage = "Please select your state";
        } else if (mIsEditingMode && mSelectedCity == null) {
            customErrorMessage = "Please select your city";
        } else if (mIsEditingMode && mEmail.getText().toString().isEmpty()) {
            customErrorMessage = "Please enter your email address";
        } else if (!mIsEditingMode && !mCheckBox.isChecked()) {
            customErrorMessage = "Please agree to terms and conditions by selecting the checkbox.";
        } else {
            status = true;
        }


        // Email and pincode format apply only when editing, the phone check applies in both modes,
        // and password match is checked before password strength.
        if (status) {
            if (mIsEditingMode && !SKEmailValidator.isValidEmailAddress(mEmail.getText().toString())) {
                status = false;
                customErrorMessage = "Please enter a valid email address";
            } else if (mIsEditingMode && mPincode.getText().toString().length() != 6) {
                status = false;
                customErrorMessage = "Please enter a valid pincode. A pincode must have 6 digits.";
            } else if (!SKPhoneNumberValidator.isValidPhoneNumber(mMobile.getText().toString())) {
                status = false;
                customErrorMessage = "Please enter a valid phone number.";
            } else if (!mIsEditingMode && !mPass.getText().toString().contentEquals(mRePass.getText().toString())) {
                status = false;
                customErrorMessage = "Entered passwords is not matching. Please enter same password in both password fields";
            } else if (!mIsEditingMode && !SKPassValidator.isValidPassword(mPass.getText().toString())) {
                status = false;
                customErrorMessage = "Password should have atleast 6 to 12 characters.";
            }
        }

        // status is false only after a branch that set a message, so the Toast never shows an
        // empty string.
        if (!status) {
            Toast.makeText(this, customErrorMessage, Toast.LENGTH_SHORT).show();
        }

        return status;
    }


    /**
     * Case-insensitive linear scan of the adapter's items, the placeholder included; index only
     * records whether a match was found, so "goa" matches "Goa".
     */
    boolean isStatePresentInList(String state) {
        int index = -1;
        for (int i = 0; i < mStateAdapter.getCount(); ++i) {
            String city = mStateAdapter.getItem(i).toString();
            if (city.equalsIgnoreCase(state)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same case-insensitive scan as isStatePresentInList, run over the current city adapter items.
     */
    boolean isCityPresentInList(String city) {
        int index = -1;
        for (int i = 0; i < mCityAdapter.getCount(); ++i) {
            String city2 = mCityAdapter.getItem(i).toString();
            if (city2.equalsIgnoreCase(city)) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Binds every form view; this must run before any mode setup, listener or adapter code touches
     * these fields, or they are still null.
     */
    private void setControlReferences() {
        imagCoin = findViewById(R.id.image);
        mLayoutReferredBy = findViewById(R.id.id_ll_referred_by);
        mLayoutPartnerID = findViewById(R.id.id_layout_partnerid);
        mReferredByTextView = findViewById(R.id.id_referred_by_text_view);
        mRadio_ref_self = findViewById(R.id.id_radio_ref_self);
        mRadio_ref_partner = findViewById(R.id.id_radio_ref_partner);
        mPartnerID = findViewById(R.id.id_edt_ref_partner_id);
        mScreenTitleTextView = findViewById(R.id.id_screen_title);
        mScrollView = findViewById(R.id.id_content_scrollView);
        mFirst_name = findViewById(R.id.id_first_name);
        mLast_name = findViewById(R.id.id_last_name);
        mMobile = findViewById(R.id.id_mobile);
        mDobTextView = findViewById(R.id.id_dob_tv);
        mDob = findViewById(R.id.id_dob);
        mGenderTextView = findViewById(R.id.id_gender_tv);
        mRadio_male = findViewById(R.id.id_radio_male);
        mRadio_female = findViewById(R.id.id_radio_female);
        mOccupationTextView = findViewById(R.id.id_occupation_tv);
        mOccupationSpinner = findViewById(R.id.id_occupation);
        mIncomeTextView = findViewById(R.id.id_annual_income_tv);
        mIncomeSpinner = findViewById(R.id.id_annual_income);
        mAddressLineTextView = findViewById(R.id.id_address_line_tv);
        mAddressLine = findViewById(R.id.id_address_line);
        mLandmarkTextView = findViewById(R.id.id_landmark_tv);
        mLandmark = findViewById(R.id.id_landmark);
        mPincodeTextView = findViewById(R.id.id_pincode_tv);
        mPincode = findViewById(R.id.id_pincode);
        mCityTextView = findViewById(R.id.idCity_spinner_tv);
        mCitySpinner = findViewById(R.id.idCity_spinner);
        mStateTextView = findViewById(R.id.idState_spinner_tv);
        mStateSpinner = findViewById(R.id.idState_spinner);
        mEmailTextView = findViewById(R.id.id_email_tv);
        mEmail = findViewById(R.id.id_email);
        mPassTextView = findViewById(R.id.id_password_text_view);
        mPass = findViewById(R.id.id_password);
        mRePassTextView = findViewById(R.id.id_reenter_password_text_view);
        mRePass = findViewById(R.id.id_reenter_password);
        mPassInstructionTextView = findViewById(R.id.id_password_instruction_text_view);

        memailLinear = findViewById(R.id.lin_email);
        mdobLinear = findViewById(R.id.lin_dob);
        mOccupationLinear = findViewById(R.id.linOccupation);
        mIncomeLinear = findViewById(R.id.linAnnualIncome);
        mAddressLinear = findViewById(R.id.lin_address);
        mLandmarkLinear = findViewById(R.id.lin_landmark);
        mPincodeLinear = findViewById(R.id.lin_pincode);
        mStateLinear = findViewById(R.id.lin_state);
        mCityLinear = findViewById(R.id.lin_city);
        mPasswordLinear = findViewById(R.id.lin_pass);
        mReenterPassLinear = findViewById(R.id.lin_reenterpass);


        mBtnRegister = findViewById(R.id.email_sign_up_button);
        mLayoutTerms = findViewById(R.id.id_layout_terms_and_conditions);

        mCheckBox = findViewById(R.id.id_chkbx_terms_conditions);
        mTermsAndConditions = findViewById(R.id.id_terms_and_condition_label);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handling a click on back button on toolbar
        int id = item.getItemId();
        // The toolbar's up arrow follows the same path as the system back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The super call is skipped: a new user is sent to LoginActivity and this screen is
        // closed, while an editing user just closes the screen.
        if (!mIsEditingMode) {
            // A new user is opening the register screen.
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            // An existing user is trying to open the register screen to update his profile.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers when the screen goes away; the null check covers a queue
        // that was never created.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
