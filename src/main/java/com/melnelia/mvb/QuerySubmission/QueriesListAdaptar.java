/*
 * Adapter that turns each QueryFeedItem, from the list it shares with QueriesActivity, into a row
 * showing the topic, the text and date of the last history message, and the number of history
 * entries.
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

public class QueriesListAdaptar extends ArrayAdapter<QueryFeedItem>
{
	Context mContext;
	int mLayoutResourceId;

	/**
	 * The same list object the caller passed in, so the caller's changes show up after
	 * notifyDataSetChanged.
	 */
	List<QueryFeedItem> mItemList;

	public QueriesListAdaptar(Context context, int resource, List<QueryFeedItem> items) {
		super(context, resource, items);

		mContext = context;
		mLayoutResourceId = resource;
		mItemList = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		try {

			// A recycled row is reused as it is. A new row is inflated with parent and false, so
			// it takes the parent's layout params without being attached.
			if (v == null)
			{
				LayoutInflater vi = (LayoutInflater)mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(mLayoutResourceId, parent, false);


			}

			QueryFeedItem bean = mItemList.get(position);
			// The row uses the last history entry. With an empty history the message text and
			// date are cleared so a recycled row does not keep another query's values.
			QueryFeedHistoryItem lastMessage = bean.history.isEmpty() ? null : bean.history.get(bean.history.size() - 1);

			TextView etTopic = (TextView)v.findViewById(R.id.id_topic);
			TextView etLastMessageText = (TextView)v.findViewById(R.id.id_last_message_text);
			TextView etDate = (TextView)v.findViewById(R.id.id_date);
			TextView etMessageCount = (TextView)v.findViewById(R.id.id_message_count);


			etTopic.setText(bean.topic);
			etLastMessageText.setText(lastMessage == null ? "" : lastMessage.text);
			etDate.setText(lastMessage == null ? "" : lastMessage.date);
			// Appending "" turns the count into a String, so setText takes it as text and not as a
			// resource id.
			etMessageCount.setText(bean.history.size() + "");

		}
		catch (NullPointerException e) {
			e.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return v;
	}

}
