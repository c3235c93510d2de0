/*
 * Binds each DreamboxBidStatementEntities item to a statement row and reuses a recycled row when
 * the list offers one. getView fills six labelled text fields from the item and shows the result
 * line only when the item has a result. Any exception raised while binding is logged, and the row
 * is still returned.
 */
package com.melnelia.mvb.account_statements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelia.mvb.Entities.DreamboxBidStatementEntities;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;

import java.util.List;

public class DreamboxBidStatementAdapter extends ArrayAdapter<DreamboxBidStatementEntities>{

	/**
	 * mStatementList is the same list handed to super, and getView reads its items from it by
	 * position.
	 */
	Context mContext;
	int mLayoutResourceId;
	List<DreamboxBidStatementEntities> mStatementList;

	public DreamboxBidStatementAdapter(Context context, int resource, List<DreamboxBidStatementEntities> statementList) {
		super(context, resource, statementList);
		this.mContext = context;
		this.mLayoutResourceId = resource;
		this.mStatementList = statementList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Inflates only when there is no recycled row. attachToRoot is false because the
			// ListView adds the row itself.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(mLayoutResourceId, parent, false);
			}
			// MRP, charges and bid amount are expected as numeric text. A value that cannot be
			// parsed is shown as empty so the remaining fields are still set for this row.
			DreamboxBidStatementEntities item = mStatementList.get(position);
			((TextView)convertView.findViewById(R.id.idStmtBoliTitle)).setText(item.dreamboxDetail);
			((TextView)convertView.findViewById(R.id.idStmtBoliID)).setText("Bid ID: "+item.bidID);
			((TextView)convertView.findViewById(R.id.idStmtBoliMRP)).setText("MRP: "+ SKCurrencyFormatter.format(item.dreamboxMRP) + "/-");
			((TextView)convertView.findViewById(R.id.idStmtBoliCharge)).setText("Bid Charge: "+ SKCurrencyFormatter.format(item.bidCharges) + "/-");
			((TextView)convertView.findViewById(R.id.idStmtBoliAmount)).setText("Your Bid Point: "+ SKCurrencyFormatter.format(item.bidAmt) + "/-");
			((TextView)convertView.findViewById(R.id.idStmtBoliDate)).setText("Bid Date: "+item.dreamboxDate);

			// The amounts carry a "/-" suffix after the formatted value, while the ID and date are
			// shown as they are.
			TextView mTvResult = (TextView)convertView.findViewById(R.id.idStmtBoliResult);

			// A null or empty result, such as "", hides the line with GONE so it takes no space in
			// the row.
			if(item.dreamboxResult != null && item.dreamboxResult.length() > 0) {
				mTvResult.setText(item.dreamboxResult);
				// recycled rows may have been hidden for an earlier item
				mTvResult.setVisibility(View.VISIBLE);
			}
			else
				mTvResult.setVisibility(View.GONE);

		} catch (NullPointerException e) {
			// After a failure partway through, the fields set before it keep their new text, and a
			// recycled row keeps its earlier text in the fields after it.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned after a caught exception as well, so the list still gets a row for this
		// position.
		return convertView;
	}


}
