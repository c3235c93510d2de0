package com.melnelia.mvb;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelia.mvb.Entities.ParticipantEntities;
import com.melnelia.utils.SKCurrencyFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Participant rows for a dream box deal; binding the last row also asks the listener for more
 * rows, which drives paging.
 */
public class DreamBoxPariricpantAdapter extends ArrayAdapter<ParticipantEntities> {

    Context mContext;
    int mLayoutResourceId;
    List<ParticipantEntities> mStatementList = new ArrayList<>();
    public DreamBoxParticipantsInteractionListner mInteractionListner;


    /**
     * Implemented by the activity to request the next page.
     */
    public interface DreamBoxParticipantsInteractionListner {

        // called when the last row is shown, with that row's position
        public void dreamBoxListReachedTheEnd(int nextPageNumber);
    }

    public void setDreamBoxListInteractionListner(DreamBoxParticipantsInteractionListner dreamBoxListInteractionListner) {
        // instanceof is false only for null, so a null argument reaches the else branch, where
        // toString() throws NullPointerException.
        if (dreamBoxListInteractionListner instanceof DreamBoxParticipantsInteractionListner)
            mInteractionListner = dreamBoxListInteractionListner;
        else
            throw new RuntimeException(dreamBoxListInteractionListner.toString() + " must implement DealListInteractionListner");
    }

    public DreamBoxPariricpantAdapter(Context context, int resource, List<ParticipantEntities> objects) {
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
        try {

            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(mLayoutResourceId, parent, false);
            }

            // object item based on the position
            ParticipantEntities objectItem = mStatementList.get(position);

            // get the TextViews and set their text
            TextView title = (TextView) view.findViewById(R.id.participantItemTitle);
            // Concatenating with "" gives a String whatever the type of bidUser.
            title.setText(""+objectItem.bidUser);

            TextView boliAmt = (TextView) view.findViewById(R.id.participantItemAmount);
            // bidAmt is text parsed to float; null or non-numeric text leaves the amount blank.
            boliAmt.setText("Bid Amount : "+ SKCurrencyFormatter.format(objectItem.bidAmt) +"/-");


            TextView bidDate = (TextView) view.findViewById(R.id.participantItemDate);
            bidDate.setText("Bid Date : "+objectItem.bidDate);
            Log.v("DealPartAct", "position = "+position);
            // The value passed is the row position, not a page number; a null listener throws here
            // and is caught below.
            if(position == mStatementList.size()-1){
                mInteractionListner.dreamBoxListReachedTheEnd(position);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


}
