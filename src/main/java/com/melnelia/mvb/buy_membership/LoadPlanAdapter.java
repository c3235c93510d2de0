/*
 * Binds each LoadPlanEntity to a row of the given layout, filling in name, detail and price plus a
 * fixed money icon. A tap on a row's card is forwarded to the registered listener with the entity
 * and its index. The listener must be registered through setBuyMemberListInteractionListner before
 * any card is tapped, because the click handler calls it directly.
 */
package com.melnelia.mvb.buy_membership;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melnelia.mvb.R;

import java.util.List;

public class LoadPlanAdapter extends ArrayAdapter<LoadPlanEntity> {

    Context mContext;
    int mLayoutResourceId;
    List<LoadPlanEntity> memberList;
    public BuyMemberListInteractionListner mInteractionListner;
    RadioButton radioButton;

    int selectedPosition = 0;

    /**
     * Callback contract for the hosting screen; didSelectItem receives the tapped entity and its
     * list index.
     */
    public interface BuyMemberListInteractionListner {
        void didSelectItem(LoadPlanEntity memberEntity, int position);

        void listReachedTheEnd(int position);
    }

    /**
     * Takes a Context but requires it to implement the interface, otherwise it throws a
     * RuntimeException.
     */
    public void setBuyMemberListInteractionListner(Context context) {
        if (!(context instanceof BuyMemberListInteractionListner)) {
            throw new RuntimeException(context.toString() + " must implement DealListInteractionListner");
        }
        mInteractionListner = (BuyMemberListInteractionListner) context;
    }

    public LoadPlanAdapter(Context context, int layoutResourceId, List<LoadPlanEntity> mList) {
        // The same list goes to ArrayAdapter, so getCount and getItem agree with memberList.get in
        // getView.
        super(context, layoutResourceId, mList);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
        memberList = mList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            // A recycled row is reused, and a new one is inflated only when none is given.
            // attachToRoot is false because the ListView adds the row itself.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(mLayoutResourceId, parent, false);
            }
            final LoadPlanEntity buyMemberEntity = memberList.get(position);

            TextView textPlannName = (TextView) row.findViewById(R.id.textPlanName);

            CardView cardView = (CardView) row.findViewById(R.id.cardView);
            textPlannName.setText(buyMemberEntity.buyPlanName);

            TextView textPlannDetail = (TextView) row.findViewById(R.id.textPlanDetail);
            textPlannDetail.setText(buyMemberEntity.buyPlanDetail);

            TextView textPlannPrice = (TextView) row.findViewById(R.id.textPlanPrice);
            textPlannPrice.setText(buyMemberEntity.buyPlanPrice);
            ImageView imgIcon = (ImageView) row.findViewById(R.id.iv_rupee_sign);
            imgIcon.setImageResource(R.drawable.ic_money);

            // The listener is set again on every bind, so a recycled card reports the position of
            // its current entity, not its previous one.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadPlanEntity loadPlanEntity = memberList.get(position);
                    mInteractionListner.didSelectItem(loadPlanEntity, position);
                }
            });

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

    /**
     * Linear search that parses each plan id as an int. It returns 0 both for a match on the first
     * row and for no match, and a non-integer id such as the default "" throws
     * NumberFormatException.
     */
    private int getItemPosition(long itemid) {
        for (int i = 0; i < memberList.size(); ++i) {
            if (Integer.parseInt(memberList.get(i).mPlanID) == itemid) return i;
        }
        return 0;
    }

}
