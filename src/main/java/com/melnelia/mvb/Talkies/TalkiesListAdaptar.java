/*
 * Supplies ListView rows for TalkiesEntity films, each showing a Glide-loaded thumbnail and the
 * film title in the layout passed to the constructor. Rows are recycled: getView inflates a view
 * only when none is passed in, then fills it from the item at that position. The listener
 * interfaces define the callbacks that callers register through the two setters.
 */
package com.melnelia.mvb.Talkies;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.melnelia.VolleySingleton;
import com.melnelia.mvb.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class TalkiesListAdaptar extends ArrayAdapter<TalkiesEntity> {
    public TalkiesListInteractionListner mInteractionListner;
    Context mContext;
    int mLayoutResourceId;
    List<TalkiesEntity> videos;
    RequestQueue queue;
    customButtonListener customListner;

    public void setCustomButtonListner(customButtonListener listener) {
        this.customListner = listener;
    }

    /**
     * Any non-null listener passes the instanceof check, since the parameter type already
     * guarantees it; only null reaches the throw.
     */
    public void setDealListInteractionListner(TalkiesListInteractionListner listner) {
        if (!(listner instanceof TalkiesListInteractionListner)) {
            throw new RuntimeException(listner.toString() + " must implement TalkiesListInteractionListner");
        } else {
            this.mInteractionListner = (TalkiesListAdaptar.TalkiesListInteractionListner) listner;
        }
    }

    public TalkiesListAdaptar(Context context, int layoutResourceId, List<TalkiesEntity> videos) {
        super(context, layoutResourceId, videos);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
        this.videos = videos;
        queue = VolleySingleton.getInstance(this.mContext).getRequestQueue();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            // Inflates only when the ListView hands back no recycled view; a reused view is
            // refilled with this position's film.
            if (null == view) {
                LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(mLayoutResourceId, parent, false);
            }
            final TalkiesEntity video = videos.get(position);

            ImageView thumbNail = (ImageView) view.findViewById(R.id.ic_film_placeholder);
            downloadImage(video.filmimg, thumbNail);
            TextView titleTextview = (TextView) view.findViewById(R.id.id_video_title);
            titleTextview.setText(video.filmtitle);

        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }


    /**
     * Encodes the URL the same way as TalkiesInnerAdapter, keeping structural characters and %,
     * then loads it with Glide caching both the source and the resized image on disk.
     */
    private void downloadImage(String parsedImageURL, final ImageView imageView) {
        try {
            parsedImageURL = Uri.encode(parsedImageURL, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }
        Glide.with(mContext).load(parsedImageURL)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");
                        imageView.setImageResource(R.drawable.ic_video_placeholder_grey);
                        // Returning true tells Glide the failure is handled, so Glide does not
                        // pass the error on to the target and the grey placeholder set here stays.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        return false;
                    }
                })
                .into(imageView);
    }

    /**
     * Callbacks for choosing a film, its trailer or a like, and for reaching the end of the list;
     * each carries the item position.
     */
    public interface TalkiesListInteractionListner {
        void didSelectMovie(TalkiesEntity product, int position);

        void didSelectTrailer(TalkiesEntity product, int position);

        void didSelectLike(TalkiesEntity product, int position);

        void listReachedTheEnd(int position);
    }

    public interface customButtonListener {
        public void onButtonClickListner(int position, String value);
    }
}
