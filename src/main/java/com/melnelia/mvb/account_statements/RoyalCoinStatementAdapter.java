/*
 * Builds one statement row per entry showing date, transaction type, details, either the debit or
 * the credit amount, and the balance, with each amount parsed from text and passed through
 * SKCurrencyFormatter. getView reuses the recycled row the ListView passes in and inflates the
 * layout given at construction only when none is offered.
 */
package com.melnelia.mvb.account_statements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelia.mvb.Entities.RoyalCoinStatementEntities;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;

import java.util.List;

public class RoyalCoinStatementAdapter extends ArrayAdapter<RoyalCoinStatementEntities> {
	Context mContext;
	int mLayoutResourceId;
	List<RoyalCoinStatementEntities> mStatementList;


	public RoyalCoinStatementAdapter(Context context, int layoutResourceId, List<RoyalCoinStatementEntities> list) {
		super(context, layoutResourceId, list);
		mContext = context;
		mLayoutResourceId = layoutResourceId;
		// The same list is passed to the superclass, so getView's index and the adapter's item
		// count come from one list.
		mStatementList = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// Any failure, such as a null or non-numeric amount, is printed and the row is still
		// returned. Amount fields are cleared before parsing, so a failed parse leaves them blank.
		try {
			if (convertView == null) {
				// Inflation runs only for a fresh row; a recycled row has every field it shows
				// overwritten below.
				LayoutInflater vi = (LayoutInflater) this.mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				row = vi.inflate(mLayoutResourceId, parent, false);
			}

			RoyalCoinStatementEntities entities = mStatementList.get(position);

			((TextView) row.findViewById(R.id.id_accDate)).setText("Date: " + entities.mAccDate);
			((TextView) row.findViewById(R.id.id_acctType)).setText("Transaction Type: " + entities.mAccType);
			((TextView) row.findViewById(R.id.id_accDetail)).setText("Details: " + entities.mAccDetail);

			TextView trans_txt = (TextView) row.findViewById(R.id.id_accTransactionType);
			trans_txt.setText("");
			((TextView) row.findViewById(R.id.id_accBalance)).setText("");

			float debitAmount = Float.parseFloat(entities.mAccDebit);
			// An exact zero, such as "0" or "0.00", picks the credit line: debit "0" with credit
			// "250" shows SKCurrencyFormatter's rendering of 250 as the credit amount. Any
			// non-zero debit, negative included, is shown instead and the credit is ignored.
			if (debitAmount == 0)
				trans_txt.setText("Credit Amount: " + SKCurrencyFormatter.format(Float.parseFloat(entities.mAccCredit)) + "/-");
			else
				trans_txt.setText("Debit Amount: " + SKCurrencyFormatter.format(debitAmount) + "/-");

			((TextView) row.findViewById(R.id.id_accBalance)).setText("Account Balance: " + SKCurrencyFormatter.format(Float.parseFloat(entities.mAccBalance)) + "/-");

		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}
}
