/*
 * Shows the bank and payment details held in SKConstants.SKUserProfile as a single RecyclerView
 * row, and in edit mode writes changes to the two mobile-number fields back into that shared
 * profile. onBindViewHolder works in three steps. First it sets the editability of the mobile
 * fields and the checkbox from isEditable. Next it fills every field from the profile and derives
 * isBankDetailAvailable from the account name. Only then does it attach the text watchers and the
 * checkbox listener. The row keeps no model of its own, so binding, typing and checkbox taps all
 * read and write the shared profile directly.
 */
package com.melnelia.mvb.profile_fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;

public class ProfileBankDetailAdapter extends RecyclerView.Adapter<ProfileBankDetailAdapter.ViewHolder> {


    private LayoutInflater inflater;
    /**
     * Used to start the ACTION_VIEW intents from the click listeners; the fragment passes its
     * Activity here.
     */
    private Context context;

    public ProfileBankDetailAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the returned view to itself.
        View view = inflater.inflate(R.layout.profile_bank_details_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ProfileBankDetailAdapter.ViewHolder holder, int position) {

        // Opens a fixed web address with ACTION_VIEW, so the system chooses which installed app
        // handles it.
        holder.btnGooglePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("http://g.co/payinvite/8421D");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        holder.btnPayTm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=net.one97.paytm&hl=en");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        });

        // Both branches set the same flags on the two mobile fields and the checkbox, so the row
        // follows isEditable on every bind whatever state it had before. The other EditTexts keep
        // whatever editability the layout gives them.
        try {
            if (SKConstants.SKUserProfile.isEditable) {


                holder.id_google_pay_mobile_number.setFocusable(true);
                holder.id_google_pay_mobile_number.setFocusableInTouchMode(true);
                holder.id_google_pay_mobile_number.setClickable(true);


                holder.id_paytm_mobile_number.setFocusable(true);
                holder.id_paytm_mobile_number.setFocusableInTouchMode(true);
                holder.id_paytm_mobile_number.setClickable(true);


                holder.bankCheckBox.setClickable(true);
                // The demo text is visible only in edit mode.
                holder.demoText.setVisibility(View.VISIBLE);

            } else {
                holder.id_google_pay_mobile_number.setFocusable(false);
                holder.id_google_pay_mobile_number.setFocusableInTouchMode(false);
                holder.id_google_pay_mobile_number.setClickable(false);

                holder.id_paytm_mobile_number.setFocusable(false);
                holder.id_paytm_mobile_number.setFocusableInTouchMode(false);
                holder.id_paytm_mobile_number.setClickable(false);

                holder.bankCheckBox.setClickable(false);
                holder.demoText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The previous bind's watchers are removed before setText. Otherwise filling the
            // fields would fire them, copying the text back into the profile and forcing
            // isBankDetailAvailable to true and the box to checked.
            holder.id_paytm_mobile_number.removeTextChangedListener(holder.paytmWatcher);
            holder.id_google_pay_mobile_number.removeTextChangedListener(holder.googlePayWatcher);
            holder.id_bank_acc_name.setText(SKConstants.SKUserProfile.mAccName);
            holder.id_bank_acc_number.setText(SKConstants.SKUserProfile.mAccNumber);
            holder.id_bank_name.setText(SKConstants.SKUserProfile.mAccbankName);
            holder.id_google_pay_mobile_number.setText(SKConstants.SKUserProfile.mAccRegMobile);
            holder.id_paytm_mobile_number.setText(SKConstants.SKUserProfile.mAccRegMobilePayTM);
            holder.id_bank_branch.setText(SKConstants.SKUserProfile.mAccbankBranch);
            holder.id_bank_ifsc.setText(SKConstants.SKUserProfile.mAccIFSC);

            // The account name must be longer than one character after trimming: " AB " trims to
            // "AB" (length 2) and gives true, while "A" gives false. If mAccName is null, trim
            // throws here and the catch leaves both the checkbox and the flag unchanged.
            boolean isBankDetailAvaialble = SKConstants.SKUserProfile.mAccName.trim().length() > 1 ? true : false;

            if (isBankDetailAvaialble) {
                holder.bankCheckBox.setChecked(true);
                SKConstants.SKUserProfile.isBankDetailAvailable = true;
            } else {
                holder.bankCheckBox.setChecked(false);
                SKConstants.SKUserProfile.isBankDetailAvailable = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Watchers are attached only in edit mode. In read-only mode the fields stay without
            // watchers, because the ones from the earlier bind were removed above.
            if (SKConstants.SKUserProfile.isEditable) {

                holder.paytmWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // charSequence holds the field's whole current text, so the profile always
                        // stores the full value. Any edit, even clearing the field, marks bank
                        // details as available and checks the box.
                        String paytmMmobNo = String.valueOf(charSequence);
                        SKConstants.SKUserProfile.mAccRegMobilePayTM = paytmMmobNo;
                        SKConstants.SKUserProfile.isBankDetailAvailable = true;
                        holder.bankCheckBox.setChecked(true);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                holder.id_paytm_mobile_number.addTextChangedListener(holder.paytmWatcher);

                holder.googlePayWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Mirrors the Paytm watcher, but writes to mAccRegMobile.
                        String regMobNo = String.valueOf(charSequence);
                        SKConstants.SKUserProfile.mAccRegMobile = regMobNo;
                        SKConstants.SKUserProfile.isBankDetailAvailable = true;
                        holder.bankCheckBox.setChecked(true);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                };
                holder.id_google_pay_mobile_number.addTextChangedListener(holder.googlePayWatcher);

                // By the time onClick runs, the CheckBox has already toggled itself, so
                // isChecked() is the new state, and both the shared flag and the selected state
                // copy it.
                holder.bankCheckBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.bankCheckBox.isChecked()) {
                            SKConstants.SKUserProfile.isBankDetailAvailable = true;
                            holder.bankCheckBox.setSelected(true);
                        } else {
                            SKConstants.SKUserProfile.isBankDetailAvailable = false;
                            holder.bankCheckBox.setSelected(false);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // There is always exactly one row, because all the data comes from the single shared
        // profile rather than from a list.
        return 1;
    }

    /**
     * Besides the row's views, it keeps the two current watchers so the next bind can detach them
     * before refilling the fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout btnGooglePay, btnPayTm;
        EditText id_bank_acc_name, id_bank_acc_number, id_bank_name, id_bank_branch, id_bank_ifsc, id_google_pay_mobile_number, id_paytm_mobile_number;
        CheckBox bankCheckBox;
        TextView demoText;
        TextWatcher paytmWatcher, googlePayWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            id_bank_acc_name = itemView.findViewById(R.id.id_bank_acc_name);
            id_bank_acc_number = itemView.findViewById(R.id.id_bank_acc_number);
            id_bank_name = itemView.findViewById(R.id.id_bank_name);
            id_bank_branch = itemView.findViewById(R.id.id_bank_branch);
            id_bank_ifsc = itemView.findViewById(R.id.id_bank_ifsc);
            // The field names differ from their resource ids: this one maps to
            // id_bank_google_pay_no and the Paytm field maps to id_bank_paytm.
            id_google_pay_mobile_number = itemView.findViewById(R.id.id_bank_google_pay_no);
            id_paytm_mobile_number = itemView.findViewById(R.id.id_bank_paytm);
            bankCheckBox = itemView.findViewById(R.id.bankCheckBox);
            demoText = itemView.findViewById(R.id.demoText);


            btnGooglePay = itemView.findViewById(R.id.ll_google_pay);
            btnPayTm = itemView.findViewById(R.id.ll_paytm);

        }
    }
}
