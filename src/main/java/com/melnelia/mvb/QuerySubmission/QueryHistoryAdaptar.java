/*
 * Turns QueryFeedHistoryItem entries into chat rows for a ListView. getView inflates a new row on
 * each call, using the right-side layout for items the user sent and the left-side layout
 * otherwise. It then fills in the message text and a footer that shows the item's date or, when
 * there is no date, its sending status.
 */
package com.melnelia.mvb.QuerySubmission;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melnelia.mvb.R;

import java.util.List;

public class QueryHistoryAdaptar extends ArrayAdapter<QueryFeedHistoryItem> {

    Context mContext;
    int mLayoutResourceId;
    /**
     * This is the list object the caller passed in, so the caller's changes appear here after
     * notifyDataSetChanged.
     */
    List<QueryFeedHistoryItem> mItemList;

    public QueryHistoryAdaptar(Context context, int resource, List<QueryFeedHistoryItem> itemList) {
        super(context, resource, itemList);
        this.mContext = context;
        mLayoutResourceId = resource;
        mItemList=itemList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            QueryFeedHistoryItem item = mItemList.get(position);
            LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if(item.isSentByUser) {
                row = inflater.inflate(R.layout.chat_message_right, parent, false);
            }else {
                row = inflater.inflate(R.layout.chat_message_left, parent, false);
            }
            TextView textView = row.findViewById(R.id.id_msg_text);
            textView.setText(item.text);
            TextView textView2=row.findViewById(R.id.id_msg_date);
            // This if has no braces and governs the whole status chain below, so status text
            // appears only when date is null; MESSAGE_STATUS_NONE leaves the layout's default
            // text.
            if(item.date==null)
            if(item.sendingStatus==SendingStatus.MESSAGE_SENDING)
                textView2.setText("sending");
            else if(item.sendingStatus==SendingStatus.MESSAGE_SENT)
                textView2.setText("sent");
            else if(item.sendingStatus==SendingStatus.MESSAGE_FAILED)
                textView2.setText("failed");
            if(item.date!=null)
                textView2.setText(item.date);
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return row;
    }

}
