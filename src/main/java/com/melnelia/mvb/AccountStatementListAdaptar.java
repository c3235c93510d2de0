/*
 * Turns a list of statement entries into list rows, each showing date, type, details, one
 * transaction amount and the balance. Amounts are formatted with SKCurrencyFormatter and given a
 * "/-" suffix. A row view is inflated only when the list supplies none to recycle. The two amount
 * fields are blanked before they are refilled, so a recycled row shows empty amounts, not another
 * entry's, if parsing stops partway.
 */
package com.melnelia.mvb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelia.mvb.Entities.AccountStatementEntity;
import com.melnelia.utils.SKCurrencyFormatter;

import java.util.List;

public class AccountStatementListAdaptar extends ArrayAdapter<AccountStatementEntity> {
    Context mContext;
    int mLayoutResourceId;
    List<AccountStatementEntity> mStatementList;
    public AccountStatementListAdaptar(Context context, int layoutResourceId, List<AccountStatementEntity> objects) {
        super(context, layoutResourceId, objects);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
        mStatementList = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // Inflating with attachToRoot false lets the list attach the row itself; a recycled
            // convertView skips inflation and is simply overwritten.
            if(convertView == null) {
                LayoutInflater inflater = (LayoutInflater)mContext.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(mLayoutResourceId, parent, false);
            }

            // Position indexes the list passed to the constructor, which is the same list the base
            // ArrayAdapter counts rows from.
            AccountStatementEntity currentEntity = mStatementList.get(position);
            ((TextView)convertView.findViewById(R.id.id_accDate)).setText("Date: " + currentEntity.mAccDate);
            ((TextView)convertView.findViewById(R.id.id_acctType)).setText("Transaction Type: " + currentEntity.mAccType);
            ((TextView)convertView.findViewById(R.id.id_accDetail)).setText("Details: " + currentEntity.mAccDetail);
            ((TextView)convertView.findViewById(R.id.id_accTransactionType)).setText("");
            ((TextView)convertView.findViewById(R.id.id_accBalance)).setText("");
            // Show the debit amount, or the credit amount when there is no debit
            float amt = Float.parseFloat(currentEntity.mAccDebit);
            // An exact zero test: a debit of "0" or "0.00" parses to 0, so the credit is shown
            // instead. For example, debit "0" and credit "250" display the formatted 250.
            if(amt ==0)
            amt = Float.parseFloat(currentEntity.mAccCredit);
            ((TextView)convertView.findViewById(R.id.id_accTransactionType)).setText("Transaction Amount: " + SKCurrencyFormatter.format(amt) +"/-");
            ((TextView)convertView.findViewById(R.id.id_accBalance)).setText("Account Balance: " + SKCurrencyFormatter.format(Float.parseFloat(currentEntity.mAccBalance)) + "/-");
        }
        catch (NullPointerException e) {
            // A non-numeric or null amount string stops filling at that field; fields already set
            // keep their text, and the amount fields after it stay blank.
            e.printStackTrace();
        }
        catch (Exception e) {
            // Any other exception, such as NumberFormatException from Float.parseFloat, is only
            // logged. The row is still returned with the fields set before the failure.
            e.printStackTrace();
        }
        return convertView;
    }
}
