/*
 * Binds each HotContestStatementEntities item to a statement row and reuses a recycled row when
 * the list offers one. getView sets six labelled text fields, with the prize in currency format
 * and the charge in Royal Coins. The winner line appears only when the item has a winner.
 * Exceptions raised while binding are logged, and the row is returned anyway.
 */
package com.melnelia.mvb.account_statements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelia.mvb.Entities.HotContestStatementEntities;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;

import java.util.List;

public class HotContestStatementAdapter extends ArrayAdapter<HotContestStatementEntities>{

	/**
	 * mStatementList is the list passed to super, and getView reads its items from it by position.
	 */
	Context mContext;
	int mLayoutResourceId;
	List<HotContestStatementEntities> mStatementList;

    public HotContestStatementAdapter(Context context, int resource, List<HotContestStatementEntities> statementList) {
		super(context, resource, statementList);
		this.mContext = context;
		this.mLayoutResourceId = resource;
		this.mStatementList = statementList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Inflates only when the ListView offers no recycled row. attachToRoot is false
			// because the ListView attaches the row itself.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(mLayoutResourceId, parent, false);
			}
			// Prize and charges should be numeric text. A value that cannot be parsed is shown
			// empty, so the remaining fields are still set for this item.
			HotContestStatementEntities item = mStatementList.get(position);
			((TextView)convertView.findViewById(R.id.idStmtBoliTitle)).setText(item.contestDetail);
			((TextView)convertView.findViewById(R.id.idStmtBoliID)).setText("Contest ID: "+item.bidID);
			((TextView)convertView.findViewById(R.id.idStmtBoliMRP)).setText("Win Prize Amt: "+ SKCurrencyFormatter.format(item.contestPrize) + "/-");
			((TextView)convertView.findViewById(R.id.idStmtBoliCharge)).setText("Charge: "+ SKCurrencyFormatter.format(item.contestCharges) + " Royal Coins");
			((TextView)convertView.findViewById(R.id.idStmtBoliAmount)).setText("Result : "+ item.contestResult);
			((TextView)convertView.findViewById(R.id.idStmtBoliDate)).setText("Date: "+item.contestDate);

			// contestResult is shown as plain text on the amount line, while this separate result
			// view holds the contest winner.
			TextView mTvResult = (TextView)convertView.findViewById(R.id.idStmtBoliResult);

			// A null or empty winner, such as "", hides the line with GONE so it takes no space.
			if(item.contestWinner != null && item.contestWinner.length() > 0) {
				mTvResult.setText(item.contestWinner);
				// recycled rows may have been hidden for an earlier item
				mTvResult.setVisibility(View.VISIBLE);
			}
			else
				mTvResult.setVisibility(View.GONE);

		} catch (NullPointerException e) {
			// After a failure partway through, the fields set earlier keep their new text, and a
			// recycled row keeps its old text in the fields after it.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}


}
