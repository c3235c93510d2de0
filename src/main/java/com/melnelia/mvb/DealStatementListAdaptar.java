package com.melnelia.mvb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelia.mvb.Entities.DealStatementEntity;
import com.melnelia.utils.SKCurrencyFormatter;

import java.util.List;

/**
 * Row adapter for the deal statement list; each row shows the bid fields of one
 * DealStatementEntity.
 */
public class DealStatementListAdaptar extends ArrayAdapter<DealStatementEntity>{

    Context mContext;
    int mLayoutResourceId;
    List<DealStatementEntity> mStatementList;

    public DealStatementListAdaptar(Context context, int resource, List<DealStatementEntity> objects) {
        super(context, resource, objects);
        mContext = context;
        mLayoutResourceId = resource;
        mStatementList = objects;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = convertView;
         /*
        * The convertView argument is a recycled row layout.
        * It will have a non-null value when ListView is asking you recycle the row layout.
        * So, when convertView is not null, you should simply update its contents instead of inflating a new row layout.
        */
        try{

            // Inflate only when ListView passes no recycled row; attachToRoot is false because
            // ListView attaches the row itself.
            if(view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(mLayoutResourceId, parent, false);
            }

            // object item based on the position
            DealStatementEntity objectItem = mStatementList.get(position);

            // get the TextViews and set their text
            TextView textViewItemName = (TextView) view.findViewById(R.id.idStmtBoliTitle);
            textViewItemName.setText(objectItem.boliDetail);

            TextView textViewBoliID = (TextView) view.findViewById(R.id.idStmtBoliID);
            textViewBoliID.setText("Bid ID: "+objectItem.boliID);

            TextView textViewBoliMRP = (TextView) view.findViewById(R.id.idStmtBoliMRP);
            // MRP, charge and amount are boxed numbers turned into float for the formatter; a null
            // field leaves its line empty.
            textViewBoliMRP.setText(objectItem.boliMRP == null ? "" : "MRP: "+SKCurrencyFormatter.format(objectItem.boliMRP.floatValue())+"/-");

            TextView textViewBoliCharge = (TextView) view.findViewById(R.id.idStmtBoliCharge);
            textViewBoliCharge.setText(objectItem.boliCharge == null ? "" : "Bid Charge: "+SKCurrencyFormatter.format(objectItem.boliCharge.floatValue())+"/-");

            TextView textViewBoliAmount = (TextView) view.findViewById(R.id.idStmtBoliAmount);
            textViewBoliAmount.setText(objectItem.boliAmt == null ? "" : "Your Bid Point: "+SKCurrencyFormatter.format(objectItem.boliAmt.floatValue())+"/-");

            TextView textViewBoliDate = (TextView) view.findViewById(R.id.idStmtBoliDate);
            textViewBoliDate.setText("Bid Date: "+objectItem.boliDate);

            TextView textViewBoliResult = (TextView) view.findViewById(R.id.idStmtBoliResult);
            // The result line is shown only for a non-empty result; for null or empty text the
            // view is set to GONE.
            if(objectItem.boliResult!= null && objectItem.boliResult.length() >0) {
                textViewBoliResult.setText(objectItem.boliResult);
                textViewBoliResult.setVisibility(View.VISIBLE);
            } else
                textViewBoliResult.setVisibility(View.GONE);

        } catch (NullPointerException e) {
            // Any binding failure is only logged, and the view is still returned as far as it was
            // filled.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
}
