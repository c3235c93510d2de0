/*
 * Fills one list row for each VideoEntity. getView reuses or inflates the row layout, starts a
 * Glide thumbnail load, and writes the title, formatted duration, ID, premium badge, referrer,
 * view count, amount and a read or unread icon. Rows are read by position from the same list that
 * is handed to ArrayAdapter. Binding the last row calls the registered listener's
 * listReachedTheEnd, so the listener should be set through setVideoListInteractionListner before
 * the list is shown.
 */
package com.melnelia.mvb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelia.mvb.Entities.VideoEntity;
import com.melnelia.utils.SKDateFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdaptar extends ArrayAdapter<VideoEntity> {

    Activity mContext;
    int mLayoutResourceId;

    /**
     * The same list object handed to the superclass; getView indexes it directly by position.
     */
    List<VideoEntity> videos = null;

    public VideoListInteractionListner mInteractionListner;

    /**
     * A null argument fails the instanceof test, and the else branch then throws a
     * NullPointerException from v.toString().
     */
    public void setVideoListInteractionListner(VideoListInteractionListner v) {
        if (v instanceof VideoListInteractionListner) {
            mInteractionListner = (VideoListInteractionListner) v;
        } else {
            throw new RuntimeException(v.toString()
                    + " must implement VideoListInteractionListner");
        }
    }

    /**
     * Called when the last row is bound, with that row's index, which is size minus one.
     */
    public interface VideoListInteractionListner {
        public void listReachedTheEnd(int position);
    }

    public VideoListAdaptar(Activity context, int layoutResourceId, ArrayList<VideoEntity> data) {
        super(context, layoutResourceId, data);

        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        this.videos = data;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row from the list view, or null when a new one must be inflated.
        View listItem = convertView;

        try {

            if (listItem == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Passing parent with attachToRoot false applies the parent's layout params
                // without adding the row, since the list view attaches the row itself.
                listItem = inflater.inflate(mLayoutResourceId, parent, false);
            }


            VideoEntity video = videos.get(position);

            ImageView videoThumb = (ImageView) listItem.findViewById(R.id.idVideoThumbnail);
            // The placeholder is reset first so that a recycled row does not show the previous
            // video's thumbnail while the new one loads.
            videoThumb.setImageResource(R.drawable.ic_video_placeholder);
            downloadImage(video.url, videoThumb);

            TextView mTvTitle = (TextView) listItem.findViewById(R.id.idVideoTitle);
            mTvTitle.setText(video.title.toString());

            TextView mTvDuration = (TextView) listItem.findViewById(R.id.idVideoDuration);
            SKDateFormatter dateFormatter = new SKDateFormatter();
            // The duration string is parsed with Integer.valueOf; a non-numeric value throws
            // NumberFormatException, the catch below handles it, and the fields after this line
            // are left as they were.
            String durationString = dateFormatter.getTimeDurationString(Integer.valueOf(video.duration));
            mTvDuration.setText(durationString);


            TextView mTvVideoID = (TextView) listItem.findViewById(R.id.idVideoID);
            mTvVideoID.setText("Video ID: " + video.videoID.toString());

           final ImageView premiumImg = (ImageView) listItem.findViewById(R.id.idimagePremium);

            // An exact, case-sensitive match on "Premium"; INVISIBLE keeps the badge's space in
            // the layout.
            if(video.isPremium.equals("Premium")){
                premiumImg.setVisibility(View.VISIBLE);
            }else{
                premiumImg.setVisibility(View.INVISIBLE);
            }

            TextView mTvReferrer = (TextView) listItem.findViewById(R.id.idVideoReferrer);
            // GONE removes the referrer line when there is nothing to show; VISIBLE is set again
            // because a recycled row may have hidden it.
            if (video.videoReferrer == null || video.videoReferrer.isEmpty()) {
                mTvReferrer.setVisibility(View.GONE);
            } else {
                mTvReferrer.setText(video.videoReferrer);
                mTvReferrer.setVisibility(View.VISIBLE);
            }

            TextView totalView = (TextView) listItem.findViewById(R.id.idAlreadyViews);
            totalView.setText("Total Views: " + video.totalViews);

            TextView mTvAmount = (TextView) listItem.findViewById(R.id.idAmount);
            mTvAmount.setText(" " + video.amount);

            ImageView iconRead = (ImageView) listItem.findViewById(R.id.idImageViewRead);

            // Both branches set an image, so a recycled row never keeps the other state.
            if(video.hasViewed == true){
                iconRead.setImageResource(R.drawable.read);
            }else{
                iconRead.setImageResource(R.drawable.unread);
            }

            // Fires each time the last index is bound; with 20 videos it fires when position 19 is
            // drawn, and again if the user scrolls back to it.
            if (position == videos.size() - 1) {
                mInteractionListner.listReachedTheEnd(position);
            }

        }catch (NullPointerException e) {
            // Any failure while binding is printed, and the row is still returned with whatever
            // was filled before the failure.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return listItem;
    }

    /**
     * Download [and cache] image from url
     *
     * @param url       url of the image to download
     * @param imageView imageView where to set image
     */
    private void downloadImage(String url, final ImageView imageView) {

        //try to encode url
        try {
            // Percent-encodes characters outside the allowed set, so a space becomes %20, while
            // URL separators and existing % escapes are kept.
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e) {
            // On failure the unencoded url is kept and the load still goes ahead.
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }


        // The request is tied to the activity's lifecycle. It shows the grey placeholder while
        // loading, cross-fades in the result, and caches the decoded, resized image on disk
        // instead of the source.
        Glide.with(mContext)
                .load(url)
                .placeholder(R.drawable.ic_video_placeholder_grey)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");
                        // Returning false still lets Glide apply its own error handling to the
                        // target after the grey placeholder is set.
                        imageView.setImageResource(R.drawable.ic_video_placeholder_grey);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        // Returning false lets Glide put the loaded image into imageView itself.
                        return false;
                    }
                })
                .into(imageView);

    }
}
