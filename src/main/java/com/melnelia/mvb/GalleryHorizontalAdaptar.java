/*
 * Binds gallery images into a RecyclerView, stretching each cell to the parent's width and loading
 * its image with Glide and disk caching. A tap on an image passes the holder's adapter position to
 * a click listener kept in a static field.
 */
package com.melnelia.mvb;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnelia.mvb.Entities.GalleryEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class GalleryHorizontalAdaptar extends RecyclerView.Adapter<GalleryHorizontalAdaptar.GalleryViewHolder> {

    public List<GalleryEntity> itemList;
    private Fragment mContext;
    /**
     * Static, so all instances share one listener, and the last setItemClickListener call replaces
     * it for every adapter.
     */
    private static GalleryClickListener clickListener;

    public void setItemClickListener(GalleryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public GalleryHorizontalAdaptar(Fragment context, List<GalleryEntity> itemList) {
        this.itemList = itemList;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, int position) {

        final GalleryEntity item = itemList.get(position);
        // Glide.with(Fragment) ties the load to that fragment's lifecycle; DiskCacheStrategy.ALL
        // keeps both the source image and the resized result on disk.
        Glide.with(mContext)
                .load(item.imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.imageView);

    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_thumb_item, parent, false);
        GalleryViewHolder viewHolder = new GalleryViewHolder(view);
        // Each item takes the parent's full width, so one image fills the strip; before the parent
        // is laid out, getWidth() returns 0.
        view.getLayoutParams().width = parent.getWidth();
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public GalleryViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition() can be NO_POSITION while an update is pending, and that
                    // value is passed on unchanged.
                    if (clickListener != null)
                        clickListener.onItemClick(getAdapterPosition(), v);
                }
            });
        }
    }

    public interface GalleryClickListener {
        void onItemClick(int position, View v);
    }
}
