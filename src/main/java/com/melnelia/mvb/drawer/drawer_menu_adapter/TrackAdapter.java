/*
 * Lists tracked orders, binding each TrackOrderEntity into a row with an image, product name and
 * labelled order date, order number and total amount. Rows come from the list given to the
 * three-argument constructor. A listener registered through setTrackOrderListInteractionListner is
 * called when the last row is bound and when any row is tapped, so it must be set before binding.
 * Images are URL-escaped and loaded by Glide with a grey placeholder.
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

import com.melnelia.mvb.R;
import com.melnelia.mvb.drawer.activity.TrackOrderEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class TrackAdapter extends RecyclerView.Adapter<TrackAdapter.ViewHolder> {
    /**
     * Read directly by getItemCount and every bind, so it must be non-null while the adapter is
     * attached; only the three-argument constructor sets it.
     */
    List<TrackOrderEntity> entityList;
    public TrackOrderListInteractionListner mInteractionListner;
    private int mLayoutResourceId;
    private Activity activity;

    /**
     * A null argument fails the instanceof check and then throws NullPointerException from
     * toString, so a non-null listener is required.
     */
    public void setTrackOrderListInteractionListner(TrackOrderListInteractionListner itemListner)
    {
        if (itemListner instanceof TrackOrderListInteractionListner)
        {
            mInteractionListner = itemListner;
        }
        else
        {
            throw new RuntimeException(itemListner.toString()
                    + " must implement TrackOrderListInteractionListner");
        }
    }

    public TrackAdapter(Activity activity) {
        this.activity = activity;
    }

    public TrackAdapter(Activity activity, int layoutResourceId, ArrayList<TrackOrderEntity> entityList) {
        this.activity = activity;
        mLayoutResourceId = layoutResourceId;
        this.entityList = entityList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_track_order_item, parent, false);


        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Final so the click handler reports the entity and position as they were at bind time.
        final TrackOrderEntity entity = entityList.get(position);
        downloadImage(entity.imageLink, holder.imageViewLink);
        holder.mProductName.setText(entity.productName);
        holder.mOrderDate.setText("Order Date : " + entity.orderDate);
        holder.mOrderNo.setText("Order No. : " + entity.orderNo);
        // The amount is shown as received after a fixed "Rs." label, with no number formatting
        // applied here.
        holder.mAmount.setText("Total Amount : Rs." + entity.mTotalTrack);

        // With 8 orders this fires at position 7, and again whenever that row is rebound; an unset
        // listener would throw here.
        if (position == entityList.size()-1)
            mInteractionListner.listReachedTheEndd(position);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInteractionListner.didSelectItem(entity, position);
            }
        });

    }

    /**
     * Same escaping as the video list: characters outside the allowed set are percent-encoded and
     * '%' is left alone. A failed encode falls back to loading the raw URL.
     */
    private void downloadImage(String url, final ImageView imageView) {

        try {
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception ex) {
            Log.e("downloadImage: ", ex.getLocalizedMessage());
        }
        // RESULT caching keeps the processed image on disk for reuse when rows are rebound.
        Glide
                .with(activity)
                .load(url)
                .placeholder(R.drawable.ic_image_placeholder_grey)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>()
                {
                    // Resets to the placeholder on failure; false lets Glide continue its default
                    // failure handling.
                    @Override
                    public boolean onException(Exception exception, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");
                        imageView.setImageResource(R.drawable.ic_image_placeholder_grey);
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
        return entityList.size();
    }


    /**
     * Holds final references to the row's views, looked up once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageViewLink;
        private final TextView mProductName;
        private final TextView mOrderDate;
        private final TextView mOrderNo;
        private final TextView mAmount;

        public ViewHolder(View itemView) {
            super(itemView);
            imageViewLink = (ImageView) itemView.findViewById(R.id.imageViewLink);
            mProductName = (TextView) itemView.findViewById(R.id.t_productName);
            mOrderDate = (TextView) itemView.findViewById(R.id.t_orderDate);
            mOrderNo = (TextView) itemView.findViewById(R.id.t_orderNo);
            mAmount = (TextView) itemView.findViewById(R.id.t_amount);
        }
    }

    // interface class.
    public interface TrackOrderListInteractionListner {

        /**
         * Receives the last bound position when the end of the list is reached.
         */
        void listReachedTheEndd(int position);
        /**
         * Receives the tapped order and its bind-time position.
         */
        void didSelectItem(TrackOrderEntity trackOrderEntity, int position);
    }
}
