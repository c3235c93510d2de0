/*
 * Shows and edits the user's profile as a single RecyclerView row, reading from and writing back
 * to the static SKConstants.SKUserProfile object rather than to state held in the adapter.
 * onBindViewHolder first sets each view's focus, click and visibility from the static isEditable
 * flag, then fills the views from the profile, then, in edit mode only, attaches listeners that
 * copy each change back into the profile: text watchers for typed fields, a dialog for about-me, a
 * date picker for birth date, spinners for occupation and income, and clicks for gender. The flag
 * is read during the bind, so a change to it only shows after the row is bound again. Each block
 * runs in its own try, so a failure in one still lets the later blocks run.
 */
package com.melnelia.mvb.profile_fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ProfileUserDetailAdapter extends RecyclerView.Adapter<ProfileUserDetailAdapter.ViewHolder>{

    private LayoutInflater inflater;
    private Context context;
    /**
     * First entry of each spinner list; the selection listeners compare against these strings so
     * that choosing the placeholder never overwrites the stored value.
     */
    String TITLE_SELECT_INCOME = "Select Income";
    String TITLE_SELECT_OCCUPATION = "Select Occupation";


    /**
     * The context is kept for the dialogs, the date picker and the spinner adapters created during
     * each bind, so it must be one that can show dialogs.
     */
    public ProfileUserDetailAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = inflater.inflate(R.layout.profile_user_details_layout, parent, false);
        ProfileUserDetailAdapter.ViewHolder viewHolder = new ProfileUserDetailAdapter.ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // In edit mode, name, nickname, mobile and email take typed input, while about-me and
        // birth date stay unfocusable so a tap reaches their click listeners instead of opening
        // the keyboard. In read mode every input is locked.
        try{
            if(SKConstants.SKUserProfile.isEditable){
                Log.e("SWAPPROF","inside onBindViewHolder true, isEditable = "+SKConstants.SKUserProfile.isEditable);
                holder.id_first_name.setFocusable(true);
                holder.id_first_name.setFocusableInTouchMode(true);
                holder.id_first_name.setClickable(true);

                holder.id_last_name.setFocusable(true);
                holder.id_last_name.setFocusableInTouchMode(true);
                holder.id_last_name.setClickable(true);

                holder.id_nik_name.setFocusable(true);
                holder.id_nik_name.setFocusableInTouchMode(true);
                holder.id_nik_name.setClickable(true);

                // edited through a dialog instead of directly
                holder.et_about_me.setFocusable(false);
                holder.et_about_me.setFocusableInTouchMode(false);
                holder.et_about_me.setClickable(false);

                holder.id_mobile.setFocusable(true);
                holder.id_mobile.setFocusableInTouchMode(true);
                holder.id_mobile.setClickable(true);

                holder.id_email.setFocusable(true);
                holder.id_email.setFocusableInTouchMode(true);
                holder.id_email.setClickable(true);

                // edited through a date picker instead of directly
                holder.id_dob.setFocusable(false);
                holder.id_dob.setFocusableInTouchMode(false);
                holder.id_dob.setClickable(false);

                holder.mRadio_male.setClickable(true);
                holder.mRadio_female.setClickable(true);

                holder.mOccupationSpinner.setClickable(true);
                holder.mIncomeSpinner.setClickable(true);

                // Edit mode shows the spinners and hides the plain text copies of occupation and
                // income; read mode does the reverse, so exactly one of each pair is visible.
                holder.mOccupationSpinner.setVisibility(View.VISIBLE);
                holder.mIncomeSpinner.setVisibility(View.VISIBLE);

                holder.id_occupation_text.setVisibility(View.GONE);
                holder.id_annual_income_text.setVisibility(View.GONE);
            }else{
                Log.e("SWAPPROF","inside onBindViewHolder false, isEditable = "+SKConstants.SKUserProfile.isEditable);
                holder.id_first_name.setFocusable(false);
                holder.id_first_name.setFocusableInTouchMode(false);
                holder.id_first_name.setClickable(false);

                holder.id_last_name.setFocusable(false);
                holder.id_last_name.setFocusableInTouchMode(false);
                holder.id_last_name.setClickable(false);

                holder.id_nik_name.setFocusable(false);
                holder.id_nik_name.setFocusableInTouchMode(false);
                holder.id_nik_name.setClickable(false);

                holder.et_about_me.setFocusable(false);
                holder.et_about_me.setFocusableInTouchMode(false);
                holder.et_about_me.setClickable(false);

                holder.id_mobile.setFocusable(false);
                holder.id_mobile.setFocusableInTouchMode(false);
                holder.id_mobile.setClickable(false);

                holder.id_email.setFocusable(false);
                holder.id_email.setFocusableInTouchMode(false);
                holder.id_email.setClickable(false);

                holder.id_dob.setFocusable(false);
                holder.id_dob.setFocusableInTouchMode(false);
                holder.id_dob.setClickable(false);

                holder.mRadio_male.setClickable(false);
                holder.mRadio_female.setClickable(false);

                holder.mOccupationSpinner.setClickable(false);
                holder.mIncomeSpinner.setClickable(false);

                holder.mOccupationSpinner.setVisibility(View.GONE);
                holder.mIncomeSpinner.setVisibility(View.GONE);

                holder.id_occupation_text.setVisibility(View.VISIBLE);
                holder.id_annual_income_text.setVisibility(View.VISIBLE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        // The about-me click listener is only set in edit mode; the field itself is never typed
        // into, so all changes go through this dialog.
        try{
            if(SKConstants.SKUserProfile.isEditable) {
                holder.et_about_me.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            final Dialog dialog = new Dialog(context);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // Not cancelable, so back or an outside tap cannot close it; the
                            // dialog closes only through Add or Cancel.
                            dialog.setCancelable(false);
                            dialog.setContentView(R.layout.custom_address_layout);

                            final EditText et_address = dialog.findViewById(R.id.et_address);
                            TextView tvAdd = dialog.findViewById(R.id.tvAdd);
                            TextView tvCancel = dialog.findViewById(R.id.tvCancel);

                            // Pre-fills the dialog with what the row shows, so Add without edits
                            // keeps the text unchanged.
                            et_address.setText(holder.et_about_me.getText().toString());
                            tvAdd.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Add writes to the profile first and then to the row; Cancel
                                    // closes without touching either.
                                    SKConstants.SKUserProfile.mAboutMe = et_address.getText().toString();
                                    holder.et_about_me.setText(SKConstants.SKUserProfile.mAboutMe);
                                    dialog.cancel();
                                }
                            });
                            tvCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.cancel();
                                }
                            });
                            dialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }


        try{

            // Copies profile values into the views. These setText calls run before the watchers of
            // this bind are attached in the last block, so filling the fields does not pass
            // through the new watchers.
            holder.id_first_name.setText(SKConstants.SKUserProfile.mFirstName);
            holder.id_last_name.setText(SKConstants.SKUserProfile.mLastName);
            holder.id_mobile.setText(SKConstants.SKUserProfile.mMobile);
            holder.id_email.setText(SKConstants.SKUserProfile.mEmail);
            holder.id_dob.setText(SKConstants.SKUserProfile.mDOB);
            holder.id_nik_name.setText(SKConstants.SKUserProfile.mNikName);
            holder.et_about_me.setText(SKConstants.SKUserProfile.mAboutMe);
            // The gender radios are only set for "Male" or "Female" in any letter case; any other
            // value leaves both as they were. A null mGender throws here, and the catch skips only
            // the gender step, as the text fields above are already filled.
            if(SKConstants.SKUserProfile.mGender.equalsIgnoreCase("Male")){
                holder.mRadio_male.setChecked(true);
                holder.mRadio_female.setChecked(false);
            }
            if(SKConstants.SKUserProfile.mGender.equalsIgnoreCase("Female")){
                holder.mRadio_male.setChecked(false);
                holder.mRadio_female.setChecked(true);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        //*******************   Spinner data set ***************************

        try {
            // The income list is rebuilt on every bind. Index 0 is the placeholder, so the choices
            // sit at indices 1 to 6.
            ArrayList<String> mIncomeList = new ArrayList<>();
            mIncomeList.add(TITLE_SELECT_INCOME);
            mIncomeList.add("0-5L");
            mIncomeList.add("5-10L");
            mIncomeList.add("10-15L");
            mIncomeList.add("15-20L");
            mIncomeList.add("20-25L");
            mIncomeList.add("25L Above");

            // simple_list_item_1 draws the closed spinner, and the drop-down resource draws the
            // open list.
            final ArrayAdapter<String> myIncomeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mIncomeList);
            myIncomeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.mIncomeSpinner.setAdapter(myIncomeAdapter);


            ArrayList<String> mOccupationList = new ArrayList<>();
            mOccupationList.add(TITLE_SELECT_OCCUPATION);
            mOccupationList.add("Service");
            mOccupationList.add("Business");
            mOccupationList.add("Student");
            mOccupationList.add("House Wife");
            mOccupationList.add("Retired");

            final ArrayAdapter<String> myOccupation = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mOccupationList);
            myOccupation.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            holder.mOccupationSpinner.setAdapter(myOccupation);


            // Selects the stored value by its index in the list. ArrayAdapter.getPosition returns
            // -1 when the stored text matches no entry exactly, for example when the profile holds
            // a value that is not in these lists.
            holder.mOccupationSpinner.setSelection(myOccupation.getPosition(SKConstants.SKUserProfile.mOccupation));
            holder.mIncomeSpinner.setSelection(myIncomeAdapter.getPosition(SKConstants.SKUserProfile.mIncomeRange));

            // The read-mode text views show the stored strings as they are, even when they match
            // no spinner entry.
            holder.id_occupation_text.setText(SKConstants.SKUserProfile.mOccupation);
            holder.id_annual_income_text.setText(SKConstants.SKUserProfile.mIncomeRange);

            holder.mOccupationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    String selectedItem = parent.getItemAtPosition(pos).toString();
                    // Skips the placeholder at index 0. For example, picking index 3, "Student",
                    // sets mOccupation to "Student", and going back to index 0 leaves "Student"
                    // stored.
                    if(!selectedItem.contentEquals(TITLE_SELECT_OCCUPATION)){
                        SKConstants.SKUserProfile.mOccupation = selectedItem;
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            holder.mIncomeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    String selectedItem = parent.getItemAtPosition(pos).toString();
                    // Same rule as occupation: the placeholder leaves mIncomeRange as it was,
                    // while index 2 stores "5-10L".
                    if(!selectedItem.contentEquals(TITLE_SELECT_INCOME)){
                        SKConstants.SKUserProfile.mIncomeRange = selectedItem;
                    }
                }
                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        }catch (Exception exception){
            exception.printStackTrace();
        }

        //*********************Date Picker*************************************
        try {
            // Locale.US keeps the digits and separators of the stored date fixed whatever the
            // device language is.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Starts at the current date and is shared by the click listener and the date-set
            // callback of this bind, so after a pick the picker reopens on the last chosen date
            // rather than on mDOB.
            final Calendar myCalendar = Calendar.getInstance();
            if(SKConstants.SKUserProfile.isEditable){
                final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try{
                            // DatePicker months and Calendar.MONTH both count from 0, so the value
                            // is passed through as is. For example, year 1990, month 4 and day 7
                            // format as "1990-05-07".
                            myCalendar.set(Calendar.YEAR, year);
                            myCalendar.set(Calendar.MONTH, month);
                            myCalendar.set(Calendar.DATE, dayOfMonth);
                            // The same formatted string goes to the field and to mDOB, so both
                            // always match after a pick.
                            holder.id_dob.setText(sdf.format(myCalendar.getTime()));
                            SKConstants.SKUserProfile.mDOB = sdf.format(myCalendar.getTime());
                        }catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                };

                holder.id_dob.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker opens on the date held in myCalendar, read at each click.
                        new DatePickerDialog(context, date, myCalendar
                                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                                myCalendar.get(Calendar.DATE)).show();
                    }
                });
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }

        //*********************Edit texts*************************************
        try {

            // Every keystroke is copied into the profile, so the profile always mirrors what the
            // fields show. No trimming or validation is done here. A rebind first takes off the
            // watchers of the last bind.
            holder.id_first_name.removeTextChangedListener(holder.firstNameWatcher);
            holder.id_last_name.removeTextChangedListener(holder.lastNameWatcher);
            holder.id_nik_name.removeTextChangedListener(holder.nikNameWatcher);
            holder.et_about_me.removeTextChangedListener(holder.aboutMeWatcher);
            holder.id_mobile.removeTextChangedListener(holder.mobileWatcher);
            holder.id_email.removeTextChangedListener(holder.emailWatcher);
            if(SKConstants.SKUserProfile.isEditable){
                // Each watcher copies the whole current text, not just the changed part, so the
                // stored value is always the full field content.
                holder.id_first_name.addTextChangedListener(holder.firstNameWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        SKConstants.SKUserProfile.mFirstName = String.valueOf(s);
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                holder.id_last_name.addTextChangedListener(holder.lastNameWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        SKConstants.SKUserProfile.mLastName = String.valueOf(s);
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                holder.id_nik_name.addTextChangedListener(holder.nikNameWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        SKConstants.SKUserProfile.mNikName = String.valueOf(s);
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // The about-me dialog sets this field with setText, so this watcher also fires
                // then and writes the same text that Add has already stored.
                holder.et_about_me.addTextChangedListener(holder.aboutMeWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        SKConstants.SKUserProfile.mAboutMe = String.valueOf(s);
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                holder.id_mobile.addTextChangedListener(holder.mobileWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        SKConstants.SKUserProfile.mMobile = String.valueOf(s);
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                holder.id_email.addTextChangedListener(holder.emailWatcher = new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        SKConstants.SKUserProfile.mEmail = String.valueOf(s);
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Gender is written only on click; checking a radio from code during the bind does
                // not fire these listeners.
                holder.mRadio_male.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The flag is read again at click time because it is static and may have
                        // changed since this bind.
                        if(SKConstants.SKUserProfile.isEditable){
                            SKConstants.SKUserProfile.mGender = "Male";
                            Log.e("SWAPLOG","Gender = "+SKConstants.SKUserProfile.mGender);
                        }
                    }
                });

                holder.mRadio_female.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(SKConstants.SKUserProfile.isEditable){
                            SKConstants.SKUserProfile.mGender = "Female";
                            Log.e("SWAPLOG","Gender = "+SKConstants.SKUserProfile.mGender);
                        }
                    }
                });

            }

        }catch (Exception ex){
            ex.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // The whole form is one row. The data comes from the static profile, so there is no list
        // to count.
        return 1;
    }

    /**
     * Holds the views of the one form row, found once by id, and the watchers attached during the
     * last bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{

        EditText id_first_name,
                id_last_name,
                id_nik_name,
                et_about_me,
                id_mobile,
                id_email,
                id_dob;

        RadioButton mRadio_male,
                    mRadio_female;

        Spinner mOccupationSpinner,
                    mIncomeSpinner;

        TextView id_occupation_text,
                id_annual_income_text;

        /**
         * Stay null until the first edit-mode bind. They keep the attached watchers so the next
         * bind can remove exactly those.
         */
        TextWatcher firstNameWatcher, lastNameWatcher, nikNameWatcher, aboutMeWatcher, mobileWatcher, emailWatcher;

        public ViewHolder(View itemView) {
            super(itemView);
            id_first_name = itemView.findViewById(R.id.id_first_name);
            id_last_name = itemView.findViewById(R.id.id_last_name);
            id_nik_name = itemView.findViewById(R.id.id_nik_name);
            et_about_me = itemView.findViewById(R.id.et_about_me);
            id_mobile = itemView.findViewById(R.id.id_mobile);
            id_email = itemView.findViewById(R.id.id_email);
            id_dob = itemView.findViewById(R.id.id_dob);

            mRadio_male = itemView.findViewById(R.id.id_radio_male);
            mRadio_female = itemView.findViewById(R.id.id_radio_female);

            mOccupationSpinner = itemView.findViewById(R.id.id_occupation);
            mIncomeSpinner = itemView.findViewById(R.id.id_annual_income);

            id_occupation_text = itemView.findViewById(R.id.id_occupation_text);
            id_annual_income_text = itemView.findViewById(R.id.id_annual_income_text);

        }
    }
}
