/*
 * Shows a scrolling list of videos, binding each VideoEntity into a row with its thumbnail, title,
 * formatted duration, ID, optional referrer, view count, amount, premium badge and viewed/unviewed
 * icon. Rows are built from the list given to the three-argument constructor. They report back
 * through a listener that must be registered with setVideoListNewLaunchesListner before binding,
 * since binding the last row and tapping any row both call it. Thumbnails are URL-escaped and then
 * loaded asynchronously by Glide with a grey placeholder. isValidEntry separately checks a stored
 * user type against the premium flag and, when access is denied, opens a dialog leading to the
 * membership plan screen.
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
import com.melnelia.utils.SKDateFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class NewLaunchesAdapter extends RecyclerView.Adapter<NewLaunchesAdapter.ViewHolder> {

    /**
     * Backing data, read directly by getItemCount and every bind, so it must be non-null while the
     * adapter is attached; only the three-argument constructor sets it.
     */
    List<VideoEntity> videosList;
    int position = 15;
    int mLayoutResourceId;
    public VideoListNewLaunchesListner mInteractionListner;
    private Activity activity;
    private VideoEntity videoItem;

    /**
     * A null argument fails the instanceof test and then throws NullPointerException while the
     * error message is built, so a non-null listener is required.
     */
    public void setVideoListNewLaunchesListner(VideoListNewLaunchesListner itemListner)
    {
        if (itemListner instanceof VideoListNewLaunchesListner)
        {
            mInteractionListner = itemListner;
        }
        else
        {
            throw new RuntimeException(itemListner.toString()
                    + " must implement VideoListNewLaunchesListner");
        }
    }

    public NewLaunchesAdapter(Activity activity) {
        this.activity = activity;
    }

    public NewLaunchesAdapter(Activity activity, int layoutResourceId, List<VideoEntity> videosList) {
        this.activity = activity;
        mLayoutResourceId = layoutResourceId;
        this.videosList = videosList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Captured as final so the click handler below reports the item bound at this moment,
        // together with the position it had at bind time.
        final VideoEntity videoItem = videosList.get(position);
        downloadImage(videosList.get(position).url, holder.thumbnail);
        holder.textViewTitle.setText(videosList.get(position).title);
        SKDateFormatter skDateFormatter = new SKDateFormatter();
        String durationStr = skDateFormatter.getTimeDurationString(videosList.get(position).duration);
        holder.textViewVideoDuration.setText(durationStr);
        // videoID must be non-null here, since toString is called without a check.
        holder.textViewVideoID.setText("Video ID: " + videosList.get(position).videoID.toString());
        // GONE collapses the referrer's space instead of just clearing its text; the VISIBLE
        // branch is needed because a recycled row may arrive with the view hidden from an earlier
        // item.
        if (videosList.get(position).videoReferrer != null && !videosList.get(position).videoReferrer.isEmpty())
        {
            holder.textViewVideoReferrer.setText(videosList.get(position).videoReferrer);
            holder.textViewVideoReferrer.setVisibility(View.VISIBLE);
        }
        else
            holder.textViewVideoReferrer.setVisibility(View.GONE);

        holder.textViewAlreadyViews.setText("Total Views: "+videosList.get(position).totalViews);
        holder.textViewAmount.setText(" "+videoItem.amount);
        // Case-sensitive match on exactly "Premium"; a null isPremium would throw here, unlike the
        // case-insensitive test in isValidEntry.
        if (videoItem.isPremium .equals("Premium"))
            holder.idimagePremium.setVisibility (View.VISIBLE);
        else
            holder.idimagePremium.setVisibility(View.GONE);

        if (videosList.get(position).hasViewed)
            holder.imageViewRead.setImageResource(R.drawable.read);
        else
            holder.imageViewRead.setImageResource(R.drawable.unread);

        // Fires when the last row is bound, e.g. with 20 items at position 19. It fires again
        // whenever that row is rebound and needs the listener to be set.
        if (position == videosList.size()-1)
            mInteractionListner.listReachedTheEnd(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInteractionListner.didSelectItem(videoItem, position);
            }
        });

    }
    /**
     * Returns true unless the stored user_type is "normal" and the videoItem field is marked
     * "Premium", both compared ignoring case. On false it also shows a dialog: cancel only closes
     * it, while the buy button closes it and starts LoadPlanActivity, so a caller only acts on the
     * boolean.
     */
    private boolean isValidEntry()
    {
        boolean flag = true;
        String msgStrs ="";

        if (SharePrefrancClass.getInstance(activity).getPref("user_type").equalsIgnoreCase("normal")&&videoItem.isPremium .equalsIgnoreCase ("Premium")) {
            msgStrs = "You are not a Membership User. "+"To avail this benefit, Buy Membership plan now!!!";
            flag = false;
        }
        if (!flag)
        {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.usertype_dialog_member);
            dialog.setTitle("My Video Bank");
            TextView message = (TextView) dialog.findViewById(R.id.textMessage);
            // set the custom dialog components - text
            message.setText(msgStrs);
            TextView note = (TextView) dialog.findViewById(R.id.textNote);
            note.setVisibility (View.VISIBLE);
            note.setText (R.string.note_for_premium_user);
            TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
            TextView buymembership = (TextView) dialog.findViewById(R.id.buyMembership);

            // if button is clicked, close the custom dialog
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            buymembership.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();

                    Intent intent = new Intent(activity, LoadPlanActivity.class);
                    activity.startActivity(intent);
                }
            });
            dialog.show();
        }
        return flag;
    }
    /**
     * Percent-encodes every character outside the allowed set, e.g. a space becomes %20. '%' is
     * kept, so sequences that are already escaped are not escaped twice; if encoding throws, the
     * raw URL is loaded after logging.
     */
    private void downloadImage(String url,final ImageView imageView) {

        try {
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception ex) {
            Log.e("downloadImage: ", ex.getLocalizedMessage());
        }
        // RESULT disk caching stores the decoded, resized image rather than the source, so a
        // rebound row reuses it.
        Glide
                .with(activity)
                .load(url)
                .placeholder(R.drawable.ic_video_placeholder_grey)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>()
                {
                    // Shows the placeholder on failure; returning false leaves Glide's own failure
                    // handling in place.
                    @Override
                    public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");
                        imageView.setImageResource (R.drawable.ic_video_placeholder_grey);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable drawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        return false;
                    }
                })
                .into(imageView)
        ;
    }

    @Override
    public int getItemCount() {
        return videosList.size();
    }


    /**
     * Looks up each child view once per inflated row, so binding only has to set values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewTitle, textViewVideoID, textViewAlreadyViews, textViewVideoDuration;
        private ImageView thumbnail, imageViewRead,idimagePremium;
        private TextView textViewVideoReferrer;
        private TextView textViewAmount;

        public ViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.idVideoThumbnail);
            textViewTitle = (TextView) view.findViewById(R.id.idVideoTitle);
            textViewVideoDuration = (TextView) view.findViewById(R.id.idVideoDuration);
            textViewVideoID = (TextView) view.findViewById(R.id.idVideoID);
            textViewVideoReferrer = (TextView) view.findViewById(R.id.idVideoReferrer);
            textViewAlreadyViews = (TextView) view.findViewById(R.id.idAlreadyViews);
            textViewAmount = (TextView) view.findViewById(R.id.idAmount);
            imageViewRead = (ImageView) view.findViewById(R.id.idImageViewRead);
            idimagePremium = (ImageView) view.findViewById(R.id.idimagePremium);

        }
    }

    // interface class.
    public interface VideoListNewLaunchesListner {

        /**
         * Called from onBindViewHolder with the index of the last item.
         */
        void listReachedTheEnd(int position);
        /**
         * Called on a row tap with that row's item and the position captured when it was bound.
         */
        void didSelectItem(VideoEntity videoItem, int position);
    }

}
