/*
 * Shows and edits the user's address as a single form row, reading and writing the static fields
 * of SKConstants.SKUserProfile rather than a list of items. On each bind, the isEditable flag
 * decides whether the text fields take input and whether state and city appear as spinners or as
 * plain text. State and city choices come from the raw cities JSON, which is parsed through
 * CityAndStateHelper on every bind. Picking a state rebuilds the city list, and both the spinners
 * and the text watchers write each change straight back to the shared profile, so it always holds
 * the latest edits.
 */
package com.melnelia.mvb.profile_fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelia.mvb.CityAndStateHelper;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileAddressDetailAdapter extends RecyclerView.Adapter<ProfileAddressDetailAdapter.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;

    /**
     * Holds the parsed state and city data; parseCities must fill it before getAllStates or
     * getCitiesInState is called.
     */
    CityAndStateHelper cityAndStateHelper = new CityAndStateHelper();

    /**
     * Placeholder entries kept at index 0 of each spinner list; selecting one clears that choice
     * in the profile.
     */
    final String TITLE_SELECT_CITY            = "- Select City -";
    final String TITLE_SELECT_STATE = "- Select State -";

    /**
     * Backing lists of the two ArrayAdapters. They are cleared and refilled in place and the
     * adapter is then notified, so each spinner keeps the same adapter object.
     */
    ArrayList<String> mCities = new ArrayList<>();
    ArrayList<String> mStates = new ArrayList<>();

    /**
     * The last state and city the spinners settled on; mSelectedState lets the state listener tell
     * a real change from a repeat of the current state.
     */
    String mSelectedCity = "";
    String mSelectedState = "";

    private ArrayAdapter<String> mCityAdapter;
    private ArrayAdapter<String> mStateAdapter;

    public ProfileAddressDetailAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.profile_address_details_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Each part of the bind sits in its own try block, so a failure in one part, such as a
        // missing resource, still lets the others run.
        try{
            // In edit mode the three text fields accept focus and touch, and the spinners replace
            // the read-only state and city labels; otherwise it is the reverse.
            if(SKConstants.SKUserProfile.isEditable){

                holder.id_address_line.setFocusable(true);
                holder.id_address_line.setFocusableInTouchMode(true);
                holder.id_address_line.setClickable(true);

                holder.id_landmark.setFocusable(true);
                holder.id_landmark.setFocusableInTouchMode(true);
                holder.id_landmark.setClickable(true);

                holder.id_pincode.setFocusable(true);
                holder.id_pincode.setFocusableInTouchMode(true);
                holder.id_pincode.setClickable(true);

                holder.idState_spinner.setVisibility(View.VISIBLE);
                holder.idCity_spinner.setVisibility(View.VISIBLE);

                holder.idState_text.setVisibility(View.GONE);
                holder.idCity_text.setVisibility(View.GONE);

            }else{

                holder.id_address_line.setFocusable(false);
                holder.id_address_line.setFocusableInTouchMode(false);
                holder.id_address_line.setClickable(false);

                holder.id_landmark.setFocusable(false);
                holder.id_landmark.setFocusableInTouchMode(false);
                holder.id_landmark.setClickable(false);

                holder.id_pincode.setFocusable(false);
                holder.id_pincode.setFocusableInTouchMode(false);
                holder.id_pincode.setClickable(false);

                holder.idState_spinner.setVisibility(View.GONE);
                holder.idCity_spinner.setVisibility(View.GONE);

                holder.idState_text.setVisibility(View.VISIBLE);
                holder.idCity_text.setVisibility(View.VISIBLE);

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        try{
            // Fields are filled from the shared profile on every bind, so a rebind after an edit
            // shows the values the watchers stored.
            holder.id_address_line.setText(SKConstants.SKUserProfile.mAddress);
            holder.id_landmark.setText(SKConstants.SKUserProfile.mLandmark);
            holder.id_pincode.setText(SKConstants.SKUserProfile.mPincode);
            holder.idState_text.setText(SKConstants.SKUserProfile.mState);
            holder.idCity_text.setText(SKConstants.SKUserProfile.mCity);
        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // Parsing runs on each bind so the helper has data before the state list is built from
            // it.
            parseCities();
            mStates.clear();
            mStates.add(TITLE_SELECT_STATE);
            mStates.addAll(cityAndStateHelper.getAllStates());

            mCities.clear();
            mCities.add(0, TITLE_SELECT_CITY);

            // Seeded before the listeners are attached, so a selection callback for the saved
            // state is treated as no change.
            mSelectedState = SKConstants.SKUserProfile.mState;
            mSelectedCity = SKConstants.SKUserProfile.mCity;


            mStateAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mStates);
            holder.idState_spinner.setAdapter(mStateAdapter);
            holder.idState_spinner.setSelection(0);

            // The city list starts as the placeholder plus the saved state's cities, so the saved
            // city can be looked up by getPosition below.
            mCities.addAll(cityAndStateHelper.getCitiesInState(SKConstants.SKUserProfile.mState));
            mCityAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mCities);
            holder.idCity_spinner.setAdapter(mCityAdapter);

            // Moves both spinners to the saved state and city by looking up their indexes in the
            // freshly built lists.
            holder.idState_spinner.setSelection(mStateAdapter.getPosition(SKConstants.SKUserProfile.mState),true);
            holder.idCity_spinner.setSelection(mCityAdapter.getPosition(SKConstants.SKUserProfile.mCity),true);



            holder.idState_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                           long id) {
                    String state = arg0.getItemAtPosition(position).toString();
                    // Choosing the placeholder clears both state and city, here and in the
                    // profile, so no city is kept without a state.
                    if (state == null || state.contentEquals(TITLE_SELECT_STATE)) {
                        mSelectedCity ="";
                        mSelectedState="";
                        SKConstants.SKUserProfile.mState = "";
                        SKConstants.SKUserProfile.mCity = "";

                        return;
                    }
                    // Example: the profile's state A is bound and the spinner reports A. Since
                    // mSelectedState already holds A, this returns, and the city list and saved
                    // city stay as loaded.
                    if (state.equals(mSelectedState)) {
                        return;
                    }
                    // Example: the user switches from A to B. mSelectedState becomes B, the city
                    // list becomes the placeholder plus B's cities, the city spinner returns to
                    // the placeholder, and the profile stores state B with an empty city.
                    mSelectedState = state;
                    mSelectedCity = "";

                    mCities.clear();
                    mCities.add(TITLE_SELECT_CITY);
                    List<String > cities = cityAndStateHelper.getCitiesInState(state);
                    mCities.addAll(cities);
                    mCityAdapter.notifyDataSetChanged();
                    holder.idCity_spinner.setSelection(0);

                    SKConstants.SKUserProfile.mState = mSelectedState;
                    SKConstants.SKUserProfile.mCity = "";


                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });


            holder.idCity_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position,
                                           long arg3) {

                    String mString = arg0.getItemAtPosition(position).toString();
                    // A real city is written to the profile at once; the placeholder resets it to
                    // empty.
                    if (!mString.contentEquals(TITLE_SELECT_CITY)) {

                        mSelectedCity = mString;

                        SKConstants.SKUserProfile.mCity = mSelectedCity;
                    } else {
                        mSelectedCity ="";
                        SKConstants.SKUserProfile.mCity = "";

                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }

        try {
            // The previous watchers are removed first because a bind can run again on the same
            // holder; without this, each rebind would add another set of watchers writing the same
            // fields.
            holder.id_address_line.removeTextChangedListener(holder.addressWatcher);
            holder.id_landmark.removeTextChangedListener(holder.landmarkWatcher);
            holder.id_pincode.removeTextChangedListener(holder.pincodeWatcher);
            // Watchers are attached only in edit mode, so in read-only mode no text change reaches
            // the profile.
            if(SKConstants.SKUserProfile.isEditable) {
                holder.id_address_line.addTextChangedListener(holder.addressWatcher = new TextWatcher() {

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // Each change stores the field's whole current text into the profile, not
                        // just the edited part.
                        SKConstants.SKUserProfile.mAddress = String.valueOf(s);

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });

                holder.id_landmark.addTextChangedListener(holder.landmarkWatcher = new TextWatcher() {

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        SKConstants.SKUserProfile.mLandmark = String.valueOf(s);

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });

                holder.id_pincode.addTextChangedListener(holder.pincodeWatcher = new TextWatcher() {

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        SKConstants.SKUserProfile.mPincode = String.valueOf(s);

                    }

                    public void afterTextChanged(Editable s) {

                    }
                });

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole cities raw resource into a string, with the buffer size taken from
     * available() and the bytes decoded with the platform default charset. Any failure is logged
     * and null is returned instead of text.
     */
    public String AssetJSONFile (String filename, Context context) throws IOException {
        try {
            InputStream is = context.getResources().openRawResource(R.raw.cities);

            int size = is.available();



            byte[] buffer = new byte[size];



            is.read(buffer);



            is.close();



            String json = new String(buffer);



            return json;
        }catch (Exception e) {
            Log.d("", e.getStackTrace().toString());
        }
        return  null;
    }

    /**
     * Expects a top-level object whose "response" array is handed to the helper; parse errors are
     * printed, and the helper is then not given new data.
     */
    private void parseCities() {

        try {
            String jsonString = AssetJSONFile("cities.json", context);
            JSONObject object = new JSONObject(jsonString);
            JSONArray jsonArray = object.getJSONArray("response");
            cityAndStateHelper.prepareFromResponse(jsonArray);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // The adapter always shows exactly one row, the address form.
        return 1;
    }

    /**
     * Keeps the three watchers on the holder so the next bind can remove the exact instances it
     * added.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        EditText id_address_line, id_landmark, id_pincode;
        Spinner idCity_spinner, idState_spinner;
        TextView idCity_text, idState_text;
        TextWatcher addressWatcher, landmarkWatcher, pincodeWatcher;

        public ViewHolder(View itemView) {
            super(itemView);

            id_address_line = (EditText) itemView.findViewById(R.id.id_address_line);
            id_landmark = (EditText) itemView.findViewById(R.id.id_landmark);
            id_pincode = (EditText) itemView.findViewById(R.id.id_pincode);
            idState_spinner = (Spinner) itemView.findViewById(R.id.idState_spinner);
            idCity_spinner = (Spinner) itemView.findViewById(R.id.idCity_spinner);
            idState_text = (TextView)itemView.findViewById(R.id.idState_text);
            idCity_text = (TextView)itemView.findViewById(R.id.idCity_text);
        }
    }

}
