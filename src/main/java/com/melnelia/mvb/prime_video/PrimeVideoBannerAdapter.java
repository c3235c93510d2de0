/*
 * Feeds a looping banner carousel. The item count repeats the banner list 200 times, and each
 * position maps back to a banner with a modulo. Tapping a banner opens PrimeVideoDetailActivity
 * with the entity's action value as "video_id".
 */
package com.melnelia.mvb.prime_video;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melnelia.mvb.R;
import com.melnelia.mvb.drawer.entity_product.ShowcaseWinnerImagesEntity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PrimeVideoBannerAdapter extends RecyclerView.Adapter<PrimeVideoBannerAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<ShowcaseWinnerImagesEntity> list;

    public PrimeVideoBannerAdapter(Context context, ArrayList<ShowcaseWinnerImagesEntity> list){
        this.context = context;
        this.list = list;
    }

    public void updateAdapter(ArrayList<ShowcaseWinnerImagesEntity> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_prime_banner,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // For example, with 3 banners position 7 maps to entity 7 % 3 = 1.
        final ShowcaseWinnerImagesEntity entity = list.get(position%(list.size()));
        Glide.with(context).load(entity.showcaseImage).into(holder.imgBanner);

        // Only an id is passed, not a serialized model, so the detail screen takes its fetch-by-id
        // path.
        holder.itemView.setOnClickListener(view ->
                context.startActivity(new Intent(context, PrimeVideoDetailActivity.class).putExtra("video_id", entity.showcaseAction_Btnval)));
    }

    @Override
    public int getItemCount() {
        // An empty list returns 0, which also keeps the modulo in onBindViewHolder from dividing
        // by zero; 3 banners give 600 positions.
        return list.size() == 0 ? 0 : list.size() * 200;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgBanner;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgBanner = itemView.findViewById(R.id.img_banner);
        }
    }
}
