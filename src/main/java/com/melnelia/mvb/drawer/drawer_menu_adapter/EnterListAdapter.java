/*
 * Binds a list of VideoEntity records into RecyclerView rows built from the video_list_item
 * layout, and loads each thumbnail through Glide. Each row shows the title, duration, ID, an
 * optional referrer, the view count, the amount, a premium badge and a read/unread icon. A
 * VideoListEntertainmentListner must be registered before the first bind. Binding the last row
 * asks that listener for more data. A row tap passes it the tapped video and its position. Nothing
 * here changes the list, so the caller owns it and must notify the adapter when it grows.
 */
package com.melnelia.mvb.drawer.drawer_menu_adapter;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelia.mvb.Entities.VideoEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKDateFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class EnterListAdapter extends RecyclerView.Adapter<EnterListAdapter.ViewHolder> {

    /**
     * Held as passed in, not copied, so entries the caller adds appear once the adapter is
     * notified.
     */
    List<VideoEntity> videosList;
    private VideoEntity videoItem;
    private Activity activity;
    int mLayoutResourceId;
    public VideoListEntertainmentListner mInteractionListner;


    /**
     * Registers the receiver of row taps and end-of-list notices. onBindViewHolder calls it with
     * no null check, so this must run before the first bind.
     */
    public void setVideoListEntertainmentListner(VideoListEntertainmentListner mInteractionListner) {

        if (mInteractionListner instanceof VideoListEntertainmentListner) {
        } else {
            throw new RuntimeException(mInteractionListner.toString()
                    + " must implement VideoListEntertainmentListner");
        }

        this.mInteractionListner = mInteractionListner;
    }

    /**
     * The list given here is the one that getItemCount and onBindViewHolder read.
     */
    public EnterListAdapter(Activity activity, int layoutResourceId, List<VideoEntity> videosList) {
        this.activity = activity;
        this.mLayoutResourceId= layoutResourceId;
        this.videosList = videosList;
    }

    /**
     * Leaves the list null, so getItemCount reports 0 and nothing binds until videosList is set.
     */
    public EnterListAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public EnterListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same row layout. attachToRoot is false because RecyclerView
        // attaches the row itself.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.video_list_item, parent, false);
        return new EnterListAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final EnterListAdapter.ViewHolder viewholder, final int position) {

        // Final so the click listener below can capture this entry.
        final VideoEntity videoItem = videosList.get(position);

        downloadImage(videosList.get(position).url, viewholder.thumbnail);

        viewholder.textViewTitle.setText(videosList.get(position).title);
        SKDateFormatter skDateFormatter = new SKDateFormatter();
        String duration = skDateFormatter.getTimeDurationString(videosList.get(position).duration);
        viewholder.textViewVideoDuration.setText(duration);

        viewholder.textViewVideoID.setText("Video ID: " + videosList.get(position).videoID.toString());

        // Rows are recycled, so both branches must set visibility. Otherwise a row that once
        // showed a referrer would keep it for a video without one. GONE also frees the space.
        if (videosList.get(position).videoReferrer != null && !videosList.get(position).videoReferrer.isEmpty()) {
            viewholder.textViewVideoReferrer.setText(videosList.get(position).videoReferrer);
            viewholder.textViewVideoReferrer.setVisibility(View.VISIBLE);
        } else {
            viewholder.textViewVideoReferrer.setVisibility(View.GONE);
        }

        viewholder.textViewAlreadyViews.setText("Total Views: " + videosList.get(position).totalViews);
        viewholder.textViewAmount.setText(" "+videoItem.amount);


        // The badge shows only for an exact, case-sensitive "Premium". Any other value, including
        // "premium", hides it.
        if (!videoItem.isPremium.equals("Premium")) {
            viewholder.idimagePremium.setVisibility(View.GONE);
        } else {
            viewholder.idimagePremium.setVisibility(View.VISIBLE);
        }


        // Both branches set the icon so a recycled row never keeps the previous video's read
        // state.
        if (videosList.get(position).hasViewed) {
            viewholder.imageViewRead.setImageResource(R.drawable.read);
        } else {
            viewholder.imageViewRead.setImageResource(R.drawable.unread);
        }


        // A new listener replaces the previous item's listener on every bind. It reports the
        // position captured at bind time.
        viewholder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    mInteractionListner.didSelectItem(videoItem,position);
                }
            });


        // Paging trigger. With 10 items, binding position 9 gives 9 >= 9 and calls
        // listReachedTheEnd(9). The call repeats whenever that last row is rebound, for example
        // after scrolling away and back, so the listener must tolerate repeat calls.
        if (position >= videosList.size() - 1) {
            mInteractionListner.listReachedTheEnd(position);
        }
    }

    private void downloadImage(String videosItems, final ImageView imageView) {

        try {
            // Percent-encodes characters outside the allowed set, so a space in "a b.jpg" becomes
            // "a%20b.jpg". '%' is allowed, so sequences that are already encoded stay as they are.
            // If encoding throws, the raw string is loaded instead.
            String encodedurl = Uri.encode(videosItems, "@#&=*+-_.,:!?()/~'%");//encoded url
            videosItems = encodedurl;
        }
        catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }
        // The request is tied to the activity's lifecycle. It shows the grey placeholder while
        // loading, cross-fades the image in and caches the transformed result on disk rather than
        // the source.
        Glide.with(activity)//which context u r working on
                .load(videosItems)//image url
                .placeholder(R.drawable.ic_video_placeholder_grey).crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");

                        // On failure the grey placeholder is set directly. Returning false lets
                        // Glide carry on with its own failure handling.
                        imageView.setImageResource(R.drawable.ic_video_placeholder_grey);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        // Returning false lets Glide put the loaded image into the view as usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    @Override
    public int getItemCount() {
        // A null list, as left by the one-argument constructor, counts as empty.
        return videosList == null ? 0 : videosList.size();
    }

    /**
     * Implemented by the host screen. didSelectItem receives the tapped entry and its bind
     * position. listReachedTheEnd receives the last row's position so more data can be loaded.
     */
    public interface VideoListEntertainmentListner {
        public void didSelectItem(VideoEntity video,int position);

        public void listReachedTheEnd(int position);

    }

    /**
     * Looks up each child view once per row, so rebinding a recycled row needs no further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbnail;
        private TextView textViewTitle, textViewVideoDuration, textViewVideoID, textViewVideoReferrer, textViewAlreadyViews, textViewAmount;
        private ImageView imageViewRead,idimagePremium;


        public ViewHolder(View itemView) {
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
