/*
 * Draws one card per Royal Coins plan in a ListView and forwards card taps to a listener. getView
 * inflates or reuses a row and fills in the name, detail and price of the plan at that position. A
 * plan with selectedItem set gets an orange row, white text and the money icon; any other plan
 * gets a white row, black text and the rupee icon. The selection lives only in the entities, so
 * changing it means giving the adapter new entities. The listener must be set through
 * setBuyMemberListInteractionListner before any card is tapped.
 */
package com.melnelia.mvb.royal_coins;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnelia.mvb.R;

import java.util.List;

public class RoyalCoinsAdapter extends ArrayAdapter<RoyalCoinsPlanEntity> {

    Context mContext;
    int mLayoutResourceId;
    List<RoyalCoinsPlanEntity> memberList;
    public BuyMemberListInteractionListner mInteractionListner;
    int selectedPosition = 0;

    /**
     * Takes a Context and casts it, so the caller must pass a context, such as an activity, that
     * implements BuyMemberListInteractionListner; anything else throws a RuntimeException.
     */
    public void setBuyMemberListInteractionListner(Context context){
        if(context instanceof BuyMemberListInteractionListner) {
            mInteractionListner = (BuyMemberListInteractionListner)context;
        } else {
            throw new RuntimeException(context.toString() + " must implement DealListInteractionListner");
        }
    }

    public RoyalCoinsAdapter(Context context, int layoutResourceId, List<RoyalCoinsPlanEntity> list) {
        super(context, layoutResourceId, list);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
        // The same list goes to ArrayAdapter and is kept here, so getView and the click handler
        // index the data the adapter counts.
        memberList = list;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View barButton = convertView;
        try {
            // A recycled row is reused as it is, which is why both color branches below set every
            // color and the icon.
            if(barButton == null) {
                LayoutInflater inflater = ((LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                barButton = inflater.inflate(mLayoutResourceId, parent,false);
            }
            //----- Code For Population Starts-----
            final RoyalCoinsPlanEntity mMember = memberList.get(position);

            TextView member = (TextView)barButton.findViewById(R.id.textPlanName);
            final CardView cardView = (CardView) barButton.findViewById(R.id.cardView);

            member.setText(mMember.buyPlanName);

            LinearLayout layoutRoyalCoins = (LinearLayout) barButton.findViewById(R.id.linearLayoutRoyalCoins);

            TextView detail = (TextView)barButton.findViewById(R.id.textPlanDetail);
            detail.setText(mMember.buyPlanDetail);

            TextView price = (TextView)barButton.findViewById(R.id.textPlanPrice);
            price.setText(mMember.buyPlanPrice);
            ImageView ivRupeesSign = (ImageView)barButton.findViewById(R.id.iv_rupee_sign);
            ivRupeesSign.setImageResource((R.drawable.ic_rupees));
            // Both branches set the background, the three text colors and the icon, so a recycled
            // row that was highlighted is fully reset.
            if (mMember.selectedItem) {
                layoutRoyalCoins.setBackgroundColor(Color.parseColor("#f9a142"));
                member.setTextColor(Color.WHITE);
                detail.setTextColor(Color.WHITE);
                price.setTextColor(Color.WHITE);
                ivRupeesSign.setImageResource((R.drawable.ic_money));

            } else {
                layoutRoyalCoins.setBackgroundColor(Color.parseColor("#ffffff"));
                member.setTextColor(Color.BLACK);
                detail.setTextColor(Color.BLACK);
                price.setTextColor(Color.BLACK);
                ivRupeesSign.setImageResource((R.drawable.ic_rupees));
            }

            // The click is taken on the card, not on the list item, and uses the position captured
            // when this row was bound.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RoyalCoinsPlanEntity deal = memberList.get(position);
                    mInteractionListner.didSelectItem(deal,position);
                }
            });
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return barButton;
    }

    /**
     * Finds the index of the plan whose mPlanID, parsed as an int, equals point_id. It returns 0
     * both for a match in the first row and when nothing matches. A non-numeric ID throws
     * NumberFormatException.
     */
    private int getItemPosition(long point_id) {
        for (int i = 0; i < memberList.size(); i++) {
            if (Integer.parseInt(memberList.get(i).mPlanID) == point_id){
                return i;
            }
        }
        return 0;
    }

    /**
     * Implemented by the hosting activity; didSelectItem is called from card clicks in getView,
     * while this adapter never calls listReachedTheEnd.
     */
    public interface BuyMemberListInteractionListner {
        void listReachedTheEnd(int currentSize);
        void didSelectItem(RoyalCoinsPlanEntity deal,int position);
    }
}
