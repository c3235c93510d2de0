/*
 * Lists the episodes of a show. Each row binds a PrimeVideoModel's title, subtitle, thumbnail and
 * HTML detail, and keeps the detail panel collapsed until the row is tapped. Tapping the play icon
 * or the thumbnail opens FullScreenVideoActivity with the model's video link. When the model's
 * user type is "Premium" in any letter case, Utils shows the membership dialog instead. The owning
 * fragment creates the adapter with an empty list and swaps in fetched data through updateAdapter.
 */
package com.melnelia.mvb.prime_video;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnelia.mvb.Entities.PrimeVideoModel;
import com.melnelia.mvb.R;
import com.melnelia.utils.Utils;
import com.bumptech.glide.Glide;
import com.brarotra.crosstwovideoplayer.FullScreenVideoActivity;

import java.util.ArrayList;

public class EpisodesAdapter extends RecyclerView.Adapter<EpisodesAdapter.MyViewHolder> {

    private Context context;
    /**
     * Replaced wholesale by updateAdapter; the adapter holds the caller's list reference, not a
     * copy.
     */
    private ArrayList<PrimeVideoModel> list;

    public EpisodesAdapter(Context context, ArrayList<PrimeVideoModel> list){
        this.context = context;
        this.list = list;
    }

    public void updateAdapter(ArrayList<PrimeVideoModel> list){
        this.list = list;
        // notifyDataSetChanged redraws every row, since no per-item difference is computed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_episode,viewGroup,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final PrimeVideoModel model = list.get(position);

        holder.txtTitle.setText( model.getVideoTitle());
        holder.txtSubTitle.setText( model.getVideoSubtitle());

        // thumbnail(0.7f) has Glide show a 70%-size load of the same image while the full one
        // arrives.
        Glide.with(context).load(model.getVideoImg()).thumbnail(0.7f).into(holder.imgThumb);
        // The detail text is HTML, so it is rendered in the WebView and loaded with no base URL.
        holder.webViewDetail.loadDataWithBaseURL(null, model.getVideoDetail(),"text/html", "utf-8",null);
        holder.llDetail.setVisibility(View.GONE);

        // Uses the same premium check as the thumbnail listener below, so both must be changed
        // together.
        holder.imgPlay.setOnClickListener(view -> {
            if(!model.getUserType().equalsIgnoreCase("Premium"))
                context.startActivity(new Intent(context, FullScreenVideoActivity.class).putExtra("url", model.getVideoLink()));
            else
                Utils.setUpPremiumMembershipDialog(context);
        });

        holder.imgThumb.setOnClickListener(view -> {
            if(!model.getUserType().equalsIgnoreCase("Premium"))
                context.startActivity(new Intent(context, FullScreenVideoActivity.class).putExtra("url", model.getVideoLink()));
            else
                Utils.setUpPremiumMembershipDialog(context);
        });

        // Each tap flips the detail panel between GONE and VISIBLE.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Bind collapses the panel, so a recycled holder never keeps the expanded
                // state of the row it last showed.
                if(holder.llDetail.getVisibility() == View.VISIBLE){
                    holder.llDetail.setVisibility(View.GONE);
                }else {
                    holder.llDetail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        LinearLayout llDetail;
        TextView txtTitle, txtSubTitle;
        ImageView imgThumb, imgPlay;
        WebView webViewDetail;
        MyViewHolder(@NonNull View itemView) {
            super(itemView);

            imgPlay = itemView.findViewById(R.id.img_play);
            imgThumb = itemView.findViewById(R.id.img_thumb);
            llDetail = itemView.findViewById(R.id.ll_detail);
            txtSubTitle = itemView.findViewById(R.id.txt_sub_title);
            txtTitle = itemView.findViewById(R.id.txt_title);
            webViewDetail = itemView.findViewById(R.id.web_view);
        }
    }
}
