/*
 * Array-backed list adapter that binds rows of contest participants and tells its owner when the
 * last row is being bound, so the owner can load more. The owner must register a listener through
 * setHotContestListInteractionListner before rows are drawn, because the end-of-list callback runs
 * inside getView. Each row shows the bidding user, a date line and a hidden bid-date field.
 */
package com.melnelia.mvb;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelia.mvb.Entities.ContestParticipantEntities;

import java.util.ArrayList;
import java.util.List;

public class HotContestPartivipantsAdapter extends ArrayAdapter<ContestParticipantEntities> {
    Context mContext;
    int mLayoutResourceId;
    List<ContestParticipantEntities> mStatementList = new ArrayList<>();
    public HotContestParticipantsInteractionListner mInteractionListner;

    /**
     * Public method that sets the listener that handles different user interactions.
     *
     * @param listener - HotContestParticipantsInteractionListner
     */
    public void setHotContestListInteractionListner(HotContestParticipantsInteractionListner listener) {
        if (listener instanceof HotContestParticipantsInteractionListner) {
            mInteractionListner = listener;
        } else {
            throw new RuntimeException(listener.toString()
                    + " must implement DealListInteractionListner");
        }
    }

    /**
     * Defines interaction methods between list and its owner.
     */
    public interface HotContestParticipantsInteractionListner {
        /**
         * Receives the index of the last row each time that row is bound, which can happen more
         * than once for the same position as rows are redrawn.
         */
        void hotContestListReachedTheEnd(int position);
    }

    /**
     * The same list is given to ArrayAdapter and kept here, and getView reads rows from it by
     * position.
     */
    public HotContestPartivipantsAdapter(Context mContext, int layoutResourceId, List<ContestParticipantEntities> statementList) {
        super(mContext, layoutResourceId, statementList);
        this.mContext = mContext;
        this.mLayoutResourceId = layoutResourceId;
        this.mStatementList = statementList;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View row = view;
        try {
            // A recycled row is reused when one is given; otherwise a new row is inflated through
            // the application context's inflater.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(mLayoutResourceId, parent, false);
            }
            ContestParticipantEntities item = mStatementList.get(position);

            TextView tvTitle = (TextView) row.findViewById(R.id.participantItemTitle);
            tvTitle.setText("" + item.bidUser);

            TextView tvAmount = (TextView) row.findViewById(R.id.participantItemAmount);
            tvAmount.setText("Date : " + item.bidDate);

            TextView tvDate = (TextView) row.findViewById(R.id.participantItemDate);
            tvDate.setText("Bid Date : " + item.bidDate);
            tvDate.setVisibility(View.GONE);
            // Binding the last row, for example position 9 of 10 items, fires the end callback; if
            // no listener is set, the NullPointerException is caught and the row is still
            // returned.
            if (position == mStatementList.size() - 1) {
                mInteractionListner.hotContestListReachedTheEnd(position);
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        return row;
    }


}
