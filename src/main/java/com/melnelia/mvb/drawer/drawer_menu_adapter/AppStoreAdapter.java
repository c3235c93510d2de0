/*
 * Shows app-store entries in a RecyclerView, one row per entity, and opens a detail screen when a
 * row is tapped. onCreateViewHolder inflates a row, and the ViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the entity at the given position, starts an
 * asynchronous Glide load for the logo and attaches the tap handler. The constructor stores the
 * caller's list by reference, so getItemCount and binding reflect whatever that list holds when
 * the RecyclerView asks.
 */
package com.melnelia.mvb.drawer.drawer_menu_adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelia.mvb.Entities.AppStoreEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.drawer.activity.DetailAppStoreActivity;
import com.melnelia.utils.SKCurrencyFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class AppStoreAdapter extends RecyclerView.Adapter<AppStoreAdapter.ViewHolder> {

    private int mLayoutResource;
    private List<AppStoreEntity> entityList;
    private Activity activity;

    /**
     * Keeps the caller's list itself rather than a copy, so later changes to it reach the adapter
     * once the RecyclerView is notified.
     */
    public AppStoreAdapter(Activity activity, int mLayoutResource, ArrayList<AppStoreEntity> entityList) {
        this.activity = activity;
        this.mLayoutResource = mLayoutResource;
        this.entityList = entityList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses app_store_list_item; attachToRoot is false because the RecyclerView adds
        // the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.app_store_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final AppStoreEntity appStoreEntity = entityList.get(position);

        // The image arrives asynchronously, so the texts below are set before the logo appears.
        downloadImage(appStoreEntity.mApplogo, holder.thumbnail);

        holder.mAppName.setText(appStoreEntity.mApName);
        holder.mAppType.setText("App Type : " + appStoreEntity.mAppCategory);
        holder.mAppAmount.setText(SKCurrencyFormatter.format(appStoreEntity.mAppAmount));
        holder.mAppTotalDownload.setText("Total Download :" + SKCurrencyFormatter.format(appStoreEntity.mAppDownload));

        // Both branches set an icon, so a recycled row never keeps the read state of the entity it
        // showed before.
        if (appStoreEntity.hasViewd) {
            holder.imageViewRead.setImageResource(R.drawable.read);
        } else {
            holder.imageViewRead.setImageResource(R.drawable.unread);

        }


        // The listener is replaced on every bind. It captures this bind's entity and position and
        // passes both to DetailAppStoreActivity under the PARCEL_APPSTORE keys.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putParcelable("PARCEL_APPSTORE", appStoreEntity);
                bundle.putInt("PARCEL_APPSTORE_POSITION", position);
                Intent intent = new Intent(activity, DetailAppStoreActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });


    }

    /**
     * Percent-encodes the URL but keeps letters, digits and the listed characters as they are. For
     * example, a space becomes %20, while slashes, colons and existing % escapes pass through
     * unchanged. If encoding throws, the error is logged and the unencoded string is loaded
     * instead.
     */
    private void downloadImage(String strURL, final ImageView imageView) {

        try {
            strURL = Uri.encode(strURL, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }

        // ALL caches both the downloaded source and the resized result on disk.
        Glide.with(activity).load(strURL)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        Log.d("GLIDE", "onException");
                        // On failure the grey placeholder is set by hand; returning false leaves
                        // Glide's own failure handling on the target in place.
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
        return entityList.size();
    }


    /**
     * Holds the row's views, found once when the row is inflated so that binding never searches
     * the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final ImageView imageViewRead;
        private final TextView mAppName;
        private final TextView mAppID;
        private final TextView mAppType;
        private final TextView mAppAmount;
        private final TextView mAppTotalDownload;

        public ViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.idAppThumbnail);
            imageViewRead = (ImageView) itemView.findViewById(R.id.idImageViewRead);
            mAppName = (TextView) itemView.findViewById(R.id.tAppName);
            mAppID = (TextView) itemView.findViewById(R.id.tAppID);
            mAppType = (TextView) itemView.findViewById(R.id.tAppType);
            mAppTotalDownload = (TextView) itemView.findViewById(R.id.tAppTotalDownload);
            mAppAmount = (TextView) itemView.findViewById(R.id.idAmount);
        }
    }

}
