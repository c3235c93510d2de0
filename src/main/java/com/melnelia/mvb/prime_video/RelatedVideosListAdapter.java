/*
 * Binds a list of PrimeVideoModel items to thumbnail cells and opens a detail screen on tap. Each
 * cell's click turns its model into JSON with Gson and passes it in the "prime_model" extra to
 * PrimeVideoDetailActivity. updateAdapter swaps the backing list and redraws every cell.
 */
package com.melnelia.mvb.prime_video;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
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

public class RelatedVideosListAdapter extends RecyclerView.Adapter<RelatedVideosListAdapter.MyViewHolder> {

    private Context context;

    private ArrayList<PrimeVideoModel> list;

    public RelatedVideosListAdapter(Context theCntext, ArrayList<PrimeVideoModel> cartList) {
        context = theCntext;
        list = cartList;
    }

    /**
     * Keeps the caller's list object itself, so changes the caller makes to it later show on the
     * next redraw. The list must be non-null, because getItemCount reads its size.
     */
    public void updateAdapter(ArrayList<PrimeVideoModel> cartList) {
        list = cartList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_mvb_video, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        PrimeVideoModel model = list.get(position);

        // thumbnail(0.5f) makes Glide show a half-size version of the image while the full one
        // loads.
        Glide.with(context).load(model.getVideoImg()).thumbnail(0.5f).into(holder.imgThumb);

        // The listener captures the model bound at this position, and each bind replaces it, so a
        // recycled cell always opens its current item.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, PrimeVideoDetailActivity.class);
            intent.putExtra("prime_model", new Gson().toJson(model));
            context.startActivity(intent);
        });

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

    private void setRecyclerView(RecyclerView recyclerView) {
        MVBVideoItemAdapter mAdapter = new MVBVideoItemAdapter(context,  new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL,false));
        recyclerView.setAdapter(mAdapter);
    }
}
