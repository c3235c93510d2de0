/*
 * Fills RecyclerView rows from a list of VideoEntity records using the video_list_item layout, and
 * loads each thumbnail with Glide. Each row shows the title, duration, ID, an optional referrer,
 * the view count, the amount, a premium badge and a read/unread icon. A
 * VideoListInteractionListnerr must be registered before binding. Binding the last row asks it for
 * more data. A row tap passes it only the position, so the receiver has to look the item up in its
 * own copy of the list. A private check can also show a membership dialog, which opens
 * LoadPlanActivity, when a normal user meets a premium video.
 */
package com.melnelia.mvb.drawer.drawer_menu_adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.VideoEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.mvb.drawer.interface_onclick.CustomItemClickListener;
import com.melnelia.utils.SKDateFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class EntertaintmentAdapter extends RecyclerView.Adapter<EntertaintmentAdapter.Viewholder> {
    CustomItemClickListener listener;
    /**
     * Held as passed in, so the caller's later additions show once the adapter is notified.
     */
    List<VideoEntity> videosList;
    int position = 15;
    private VideoEntity videoItem;
    private Activity activity;
    int mLayoutResourceId;
    public VideoListInteractionListnerr mInteractionListner;


    /**
     * Registers the receiver of taps and end-of-list notices. Binding calls it with no null check,
     * so set it before the list is first bound.
     */
    public void setVideoListInteractionListnerr(VideoListInteractionListnerr mInteractionListner) {

        if (mInteractionListner instanceof VideoListInteractionListnerr) {
        } else {
            throw new RuntimeException(mInteractionListner.toString()
                    + " must implement VideoListInteractionListner");
        }

        this.mInteractionListner = mInteractionListner;
    }

    /**
     * Leaves the list null. The three-argument constructor supplies the list that getItemCount and
     * onBindViewHolder read.
     */
    public EntertaintmentAdapter(Activity activity) {
        this.activity = activity;
    }

    public EntertaintmentAdapter(Activity activity, int layoutResourceId, List<VideoEntity> videosList) {
        this.activity = activity;
        this.mLayoutResourceId= layoutResourceId;
        this.videosList = videosList;
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same row layout is used for every view type. attachToRoot is false because
        // RecyclerView attaches the row.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item, parent, false);
        return new Viewholder(v);
    }

    @Override
    public void onBindViewHolder(final Viewholder viewholder, final int position) {

            // Final so later steps in this bind can use the entry directly.
            final VideoEntity videoItem = videosList.get(position);

            downloadImage(videosList.get(position).url, viewholder.thumbnail);

            viewholder.textViewTitle.setText(videosList.get(position).title);
            SKDateFormatter skDateFormatter = new SKDateFormatter();
            String duration = skDateFormatter.getTimeDurationString(videosList.get(position).duration);
            viewholder.textViewVideoDuration.setText(duration);
            viewholder.textViewVideoID.setText("Video ID: " + videosList.get(position).videoID.toString());

            // Rows are recycled, so both branches set visibility. A row that showed a referrer
            // would otherwise keep it for a video without one.
            if (videosList.get(position).videoReferrer != null && !videosList.get(position).videoReferrer.isEmpty()) {
                viewholder.textViewVideoReferrer.setText(videosList.get(position).videoReferrer);
                viewholder.textViewVideoReferrer.setVisibility(View.VISIBLE);
            } else {
                viewholder.textViewVideoReferrer.setVisibility(View.GONE);
            }

            viewholder.textViewAlreadyViews.setText("Total Views: " + videosList.get(position).totalViews);
            viewholder.textViewAmount.setText(" " + videoItem.amount);
            // Exact, case-sensitive match: only "Premium" shows the badge.
            if (!videoItem.isPremium.equals("Premium")) {
                viewholder.idimagePremium.setVisibility(View.GONE);
            } else {
                viewholder.idimagePremium.setVisibility(View.VISIBLE);
            }
            // Both branches set the icon so a recycled row never keeps the previous read state.
            if (videosList.get(position).hasViewed) {
                viewholder.imageViewRead.setImageResource(R.drawable.read);
            } else {
                viewholder.imageViewRead.setImageResource(R.drawable.unread);
            }
            // Uses ==, so with 8 items only position 7 triggers listReachedTheEnd(7). The call
            // repeats each time that row is rebound.
            if (position == videosList.size() - 1) {
                mInteractionListner.listReachedTheEnd(position);
            }
            // Reports only the position captured at bind time, not the entry itself.
            viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mInteractionListner.didSelectItem(position);
                }
            });
    }

    /**
     * Returns false and shows a membership dialog when the stored user_type preference is "normal"
     * and videoItem is marked "Premium", both compared ignoring case. Otherwise it returns true
     * with no UI. It reads the videoItem field rather than a bind-time local, so that field must
     * refer to the chosen entry before the call.
     */
    private boolean isValidEntry() {

        boolean flag = true;
        String message = "";

        // Only this combination blocks entry. Premium users, and normal users with non-premium
        // videos, pass.
        if (SharePrefrancClass.getInstance(activity).getPref("user_type").equalsIgnoreCase("normal") && videoItem.isPremium.equalsIgnoreCase("Premium")) {
            message = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";
            flag = false;
        }

        if (!flag) {
            // The dialog is built only on the blocked path, from the usertype_dialog_member
            // layout.
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.usertype_dialog_member);
            dialog.setTitle("My Video Bank");

            TextView textMessage = (TextView) dialog.findViewById(R.id.textMessage);
            textMessage.setText(message);

            TextView textNote = (TextView) dialog.findViewById(R.id.textNote);
            // The note is made visible explicitly, so the layout may hide it by default.
            textNote.setVisibility(View.VISIBLE);
            textNote.setText(R.string.note_for_premium_user);

            TextView textViewCancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView textViewBuyMembership = (TextView) dialog.findViewById(R.id.buyMembership);
            textViewCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog and starts nothing.
                    dialog.dismiss();
                }
            });

            textViewBuyMembership.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first so the dialog is not still open when the user comes back
                    // from the plan screen.
                    dialog.dismiss();
                    Intent intent = new Intent(activity, LoadPlanActivity.class);
                    activity.startActivity(intent);
                }
            });
            // Shown without waiting for a choice, so the method returns false before the user taps
            // either button.
            dialog.show();

        }
        return flag;
    }

    private void downloadImage(String videosItems, final ImageView imageView) {

        try {
            // Percent-encodes characters outside the allowed set, so "a b.jpg" becomes
            // "a%20b.jpg". '%' is allowed, so existing escapes stay unchanged. If encoding throws,
            // the raw string is used.
            String encodedurl = Uri.encode(videosItems, "@#&=*+-_.,:!?()/~'%");//encoded url
            videosItems = encodedurl;
        }
        catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }
        // Tied to the activity's lifecycle. It shows the grey placeholder while loading,
        // cross-fades the result in and caches the transformed image on disk.
        Glide.with(activity)//which context u r working on
                .load(videosItems)//image url
                .placeholder(R.drawable.ic_video_placeholder_grey).crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");

                        // On failure the grey placeholder is set directly. Returning false lets
                        // Glide continue its own failure handling.
                        imageView.setImageResource(R.drawable.ic_video_placeholder_grey);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        // Returning false lets Glide set the loaded image on the view as usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }


    /**
     * Implemented by the host. didSelectItem gets only a position, and listReachedTheEnd the last
     * row's position so more videos can be fetched.
     */
    public interface VideoListInteractionListnerr {
        public void didSelectItem(int position);

        public void listReachedTheEnd(int position);

    }


    /**
     * Finds each child view once per row, so rebinding reuses the references.
     */
    public class Viewholder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView textViewTitle, textViewVideoDuration, textViewVideoID, textViewVideoReferrer, textViewAlreadyViews, textViewAmount;
        private ImageView imageViewRead,idimagePremium;

        public Viewholder(View itemView) {
            super(itemView);

            thumbnail = (ImageView) itemView.findViewById(R.id.idVideoThumbnail);
            textViewTitle = (TextView) itemView.findViewById(R.id.idVideoTitle);
            textViewVideoDuration = (TextView) itemView.findViewById(R.id.idVideoDuration);
            textViewVideoID = (TextView) itemView.findViewById(R.id.idVideoID);
            textViewVideoReferrer = (TextView) itemView.findViewById(R.id.idVideoReferrer);
            textViewAlreadyViews = (TextView) itemView.findViewById(R.id.idAlreadyViews);
            textViewAmount = (TextView) itemView.findViewById(R.id.idAmount);
            imageViewRead = (ImageView) itemView.findViewById(R.id.idImageViewRead);
            idimagePremium = (ImageView) itemView.findViewById(R.id.idimagePremium);
        }

    }

}
