/*
 * An ArrayAdapter that binds each participant to a row showing the bidder, the formatted bid
 * amount and the bid date. It reads the very list the activity fills, and whenever it binds the
 * last row it calls listReachedTheEnd, which drives the activity's paging.
 */
package com.melnelia.mvb;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelia.mvb.Entities.DealParticipantEntities;
import com.melnelia.utils.SKCurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

public class DealParticipantsAdapter extends ArrayAdapter<DealParticipantEntities> {

    Context mContext;
    int mLayoutResourceId;
    /**
     * Replaced in the constructor by the caller's list, so rows reflect whatever the caller adds
     * to it.
     */
    List<DealParticipantEntities> mStatementList = new ArrayList<DealParticipantEntities>();
    public DealParticipantsInteractionListner mInteractionListner;
    public DealParticipantsAdapter(Context context, int layoutResourceId, List<DealParticipantEntities> list) {
        super(context, layoutResourceId, list);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
        mStatementList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A recycled row is reused as is, and only its texts are rebound.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(mLayoutResourceId, parent, false);
            }

            DealParticipantEntities dealParticipantEntities = mStatementList.get(position);

            TextView participantTitle = (TextView) convertView.findViewById(R.id.participantItemTitle);
            participantTitle.setText("" + dealParticipantEntities.dealBidUser);

            TextView participantAmount = (TextView) convertView.findViewById(R.id.participantItemAmount);
            // dealBidAmt must parse as a float. If it does not, the amount text is cleared and the
            // rest of the row is still bound.
            String amountText = SKCurrencyFormatter.format(dealParticipantEntities.dealBidAmt);
            // An empty formatted amount leaves the field blank; otherwise the text reads "Bid
            // Amount : " followed by the amount and "/-".
            participantAmount.setText(amountText.isEmpty() ? "" : "Bid Amount : "+amountText+"/-");

            TextView participantDate = (TextView) convertView.findViewById(R.id.participantItemDate);
            participantDate.setText("Bid Date : "+dealParticipantEntities.dealBidDate);

            Log.v("DealPartAct","position = "+position);
            // Fires each time the last row is bound, including when it is rebound after scrolling
            // back; with 15 rows that is position 14, and the activity decides whether to load
            // more.
            if (position == mStatementList.size() - 1) {
                mInteractionListner.listReachedTheEnd(position);
            }
        }catch (NullPointerException n){
            // Exceptions are only printed, so the row is still returned, possibly partly bound,
            // and a listener that was never set does not crash the list.
            n.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    public interface DealParticipantsInteractionListner {
        void listReachedTheEnd(int position);
    }

    /**
     * Any non-null argument already has the interface type, so it is stored as the single
     * end-of-list listener.
     */
    public void setDealListInteractionListner(DealParticipantsInteractionListner listener) {
        if(listener instanceof DealParticipantsInteractionListner) {
            mInteractionListner = listener;
        } else {
            throw new RuntimeException(listener.toString() + " must implement DealListInteractionListner");
        }
    }
}
