/*
 * Shows a strip or grid of video thumbnails. A tap serializes the tapped PrimeVideoModel with Gson
 * and hands it to PrimeVideoDetailActivity in the "prime_model" extra, which that activity parses
 * back. MVBVideoListAdapter creates one per category row with an empty list and fills it through
 * updateAdapter when the row's request returns.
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

import com.melnelia.mvb.Entities.PrimeVideoModel;
import com.melnelia.mvb.R;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;

public class MVBVideoItemAdapter extends RecyclerView.Adapter<MVBVideoItemAdapter.MyViewHolder> {

    private Context context;
    private ArrayList<PrimeVideoModel> list;

    /**
     * Chooses the layout in onCreateViewHolder; the two-argument constructor leaves it false.
     */
    private boolean isGrid;

    public MVBVideoItemAdapter(Context context, ArrayList<PrimeVideoModel> list){
        this.context = context;
        this.list = list;
    }

    public MVBVideoItemAdapter(Context context, ArrayList<PrimeVideoModel> list, boolean isGrid){
        this.context = context;
        this.list = list;

        this.isGrid = isGrid;
    }

    public void updateAdapter(ArrayList<PrimeVideoModel> list){
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        // Uses item_mvb_video_2 when isGrid is set and item_mvb_video otherwise. The holder only
        // looks up img_thumb, so both layouts must contain it.
        View view = isGrid ? LayoutInflater.from(context).inflate(R.layout.item_mvb_video_2,viewGroup,false) : LayoutInflater.from(context).inflate(R.layout.item_mvb_video,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        PrimeVideoModel model = list.get(position);

        // thumbnail(0.5f) shows a half-size load first.
        Glide.with(context).load(model.getVideoImg()).thumbnail(0.5f).into(holder.imgThumb);

        // The whole model travels as JSON, so the detail screen needs no request to show it.
        holder.itemView.setOnClickListener(view ->
                context.startActivity(new Intent(context, PrimeVideoDetailActivity.class).putExtra("prime_model",new Gson().toJson(model))));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imgThumb;
        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgThumb = itemView.findViewById(R.id.img_thumb);
        }
    }
}
