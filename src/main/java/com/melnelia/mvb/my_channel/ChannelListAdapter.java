/*
 * Binds channel entries to rows that show the channel name, the subscriber and video counts, and a
 * picture loaded with Picasso. The list passed to the constructor is kept by reference, so the
 * owning activity can refill it and call notifyDataSetChanged. Tapping a row's container opens
 * OtherChannelActivity with that channel's name and user id.
 */
package com.melnelia.mvb.my_channel;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnelia.mvb.Entities.ChannelListEntity;
import com.melnelia.mvb.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.ViewHolder>  {

    private ChannelListEntity muChannelItem;
    List<ChannelListEntity> muChannelList;
    private Activity activity;
    int mLayoutResourceId;

    public MyChannelInteractionListner mInteractionListner;

    public interface MyChannelInteractionListner {
        void didSelectItem(ChannelListEntity course, int position, String action);
        void listReachedTheEnd(int page);
    }

    /**
     * A null argument fails the instanceof test, so only non-null listeners are stored.
     */
    public void setMyChannelInteractionListner(MyChannelInteractionListner mInteractionListner) {
        if (mInteractionListner instanceof MyChannelInteractionListner) {
            this.mInteractionListner = mInteractionListner;
        } else {
            throw new RuntimeException(mInteractionListner.toString() + " must implement MyChannelInteractionListner");
        }
    }

    /**
     * Leaves the list unset. The adapter must not be attached until a list exists, because
     * getItemCount and onBindViewHolder read it.
     */
    public ChannelListAdapter(Activity activity){
        this.activity = activity;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so changes made by the owner show up
     * after a notify call.
     */
    public ChannelListAdapter(Activity activity, int layoutResourceId, ArrayList<ChannelListEntity> muChannelList){

        this.activity = activity;
        mLayoutResourceId = layoutResourceId;
        this.muChannelList = muChannelList;
    }

    @Override
    public ChannelListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params,
        // while leaving the RecyclerView to add the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_layout, parent, false);
        ChannelListAdapter.ViewHolder viewHolder = new ChannelListAdapter.ViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(final ChannelListAdapter.ViewHolder holder, int position) {

        // This final local shadows the field, so the click listener below captures this row's item
        // and not a later one.
        final ChannelListEntity muChannelItem = muChannelList.get(position);

        holder.id_channel_name.setText(muChannelItem.mChannelName.toString());
        // Builds the count line. For example, mTsubscriber "12" and mTotalVideo "5" give "12
        // Subscribers・5 Videos".
        holder.id_subscriber_count.setText(muChannelItem.mTsubscriber.toString() + " Subscribers・"
                + muChannelItem.mTotalVideo.toString() + " Videos");
        // A new listener is set on every bind, which replaces the one from the item this recycled
        // holder showed before.
        holder.ll_subscriber_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, OtherChannelActivity.class);
                intent.putExtra("ChannelName", muChannelItem.mChannelName);
                intent.putExtra("UserID", muChannelItem.mUserID);
                activity.startActivity(intent);
            }
        });

        try {
            // Pictures that are empty after trimming are not requested. A null mChannelPic throws
            // here and is caught below.
            if (!muChannelItem.mChannelPic.trim().equalsIgnoreCase("")) {
                Picasso.with(activity)
                        .load(muChannelItem.mChannelPic.trim())
                        .placeholder(R.drawable.default_profile)
                        .into(holder.iv_channel_pic);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return muChannelList.size();
    }

    /**
     * Looks up the row's views once, so binding does not repeat findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView iv_channel_pic;
        private final TextView id_channel_name, id_subscriber_count;
        private final LinearLayout ll_subscriber_list;

        public ViewHolder(View view) {
            super(view);
            iv_channel_pic = (ImageView) view.findViewById(R.id.iv_channel_pic);
            id_channel_name = (TextView) view.findViewById(R.id.id_channel_name);
            id_subscriber_count = (TextView) view.findViewById(R.id.id_subscriber_count);
            ll_subscriber_list = (LinearLayout) view.findViewById(R.id.ll_subscriber_list);
        }
    }
}
