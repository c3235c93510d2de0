/*
 * Lists deal items in a RecyclerView, showing price, minimum bid, charge, validity and either the
 * winner, the highest bidder or a no-bid note. onBindViewHolder fills a row from the entity at the
 * given position and reports to the DealListInteractionListner when the last row is bound. Plain
 * row taps go to didSelectItem, while the bid button opens DreamBoxDealActivity only when the item
 * is not expired. The listener must be set through setDealListInteractionListner before rows are
 * bound, because both calls use it unchecked.
 */
package com.melnelia.mvb.drawer.drawer_menu_adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelia.MVBApplication;
import com.melnelia.mvb.DreamBoxDealActivity;
import com.melnelia.mvb.Entities.DreamBoxEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class DreamBoxDealAdapter extends RecyclerView.Adapter<DreamBoxDealAdapter.ViewHolder> {
    /**
     * Receives the end-of-list and selection callbacks.
     */
    public DealListInteractionListner mInteractionListner;
    List<DreamBoxEntity> boliList;
    int mLayoutResourceId;
    private Activity activity;
    private DreamBoxEntity boliItem;

    /**
     * Sets only the activity; rows come only from the three-argument constructor's list.
     */
    public DreamBoxDealAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * A null listener fails the instanceof test, and building the message then throws a
     * NullPointerException; any non-null listener is stored.
     */
    public void setDealListInteractionListner(DealListInteractionListner interactionListner) {

        if (!(interactionListner instanceof DealListInteractionListner))
            throw new RuntimeException(interactionListner.toString()
                    + " must implement DealListInteractionListner");

        this.mInteractionListner = interactionListner;
    }

    public DreamBoxDealAdapter(Activity activity, int layoutResource, ArrayList<DreamBoxEntity> boliList) {

        this.activity = activity;
        this.mLayoutResourceId = layoutResource;
        this.boliList = boliList;
    }

    @Override
    public DreamBoxDealAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses dream_box_item_list and is left unattached for the RecyclerView to add.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dream_box_item_list, parent, false);
        return new DreamBoxDealAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DreamBoxDealAdapter.ViewHolder holder, final int position) {


        final DreamBoxEntity dealItem = (DreamBoxEntity) boliList.get(position);

        downloadImage(dealItem.productImg, holder.ic_dream_box_placeholder);

        holder.id_dream_box_title.setText(dealItem.productTitle.toString());

        // The view held as id_paymentType shows the MRP, and id_dream_box_mrp below carries the
        // deal ID.
        holder.id_paymentType.setText("MRP - " + SKCurrencyFormatter.format(dealItem.mrp));

        // Prefixes dealId with the text DB0; for example, dealId 45 shows as DEAL ID- DB045.
        holder.id_dream_box_mrp.setText("DEAL ID- DB0"+dealItem.dealId);
        holder.id_dream_box_min_bid.setText("MIN. BID POINTS - " + SKCurrencyFormatter.format(dealItem.minBoli));
        holder.id_value_bid_charges.setText(SKCurrencyFormatter.format(dealItem.boliCharge)+" Royal Coins");
        // validDate must be non-null because toString is called on it; running items set this text
        // again below.
        holder.id_value_valid_till.setText(""+dealItem.validDate.toString());

        // Binding the last index reports it to the listener, and the call can repeat when that row
        // is rebound.
        if(position == boliList.size()-1)
        {
            mInteractionListner.listReachedTheEnd(position);
        }


        // Expired items get bold green validity text and the grey button. Any click listener left
        // on the button from an earlier bind is removed, so the button no longer opens the deal.
        if (dealItem.isExpired) {
            holder.id_value_valid_till.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_green));
            holder.id_value_valid_till.setTypeface(Typeface.DEFAULT_BOLD);
            holder.idBtnBid.setBackgroundResource(R.drawable.btn_shape_grey_bid);
            holder.idBtnBid.setOnClickListener(null);

        } else {
            // Running items restore the default typeface and the colours captured by the
            // ViewHolder, because a recycled row may still carry expired styling. The button opens
            // DreamBoxDealActivity with the item looked up by this bind's position, under the
            // PARCEL_DREAMBOX_ENTITY keys.
            holder.id_value_valid_till.setText(""+dealItem.validDate);
            holder.id_value_valid_till.setTextColor(holder.defaultValidTillColors);
            holder.id_value_valid_till.setTypeface(Typeface.DEFAULT);
            holder.idBtnBid.setBackgroundResource(R.drawable.btn_shape);

            holder.idBtnBid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    DreamBoxEntity dreamBoxEntity;
                    dreamBoxEntity = boliList.get(position);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PARCEL_DREAMBOX_ENTITY", dreamBoxEntity);
                    bundle.putInt("PARCEL_DREAMBOX_ENTITY_POSITION", position);
                    Intent intent = new Intent(activity, DreamBoxDealActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });
        }

        // A winner name counts only with at least two characters. Otherwise a non-empty boliUser
        // shows the highest bidder, with the amount only once the item has expired, e.g. "Highest
        // Bid of 500/- By" plus the name. With neither, the no-bid text shows. boliUser must be
        // non-null whenever the winner test fails.
        if (dealItem.winnerName != null && dealItem.winnerName.length() > 1) {
            holder.id_dream_box_highest_bid.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_green));
            holder.id_dream_box_highest_bid.setText("Winner - " + dealItem.winnerName);
        } else if (dealItem.boliUser.length() > 0) {

            if (dealItem.isExpired) {
                holder.id_dream_box_highest_bid.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.id_color_casino));
                holder.id_dream_box_highest_bid.setText("Highest Bid of " + dealItem.maxBoli + "/- By " + dealItem.boliUser);
            } else {
                holder.id_dream_box_highest_bid.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.id_color_casino));
                holder.id_dream_box_highest_bid.setText("Highest Bid By " + dealItem.boliUser);
            }
        } else {
            holder.id_dream_box_highest_bid.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.id_color_casino));
            holder.id_dream_box_highest_bid.setText("No bid placed yet.");
        }

        // The type text needs more than one character; null, empty or a single character such as
        // "A" falls back to All User.
        if(dealItem.dealtype != null && dealItem.dealtype.length()>1)
            holder.id_productType.setText(""+dealItem.dealtype);
        else
            holder.id_productType.setText("All User");

        if (dealItem.paymentType != null && dealItem.paymentType.length() > 0) {

        } else {

        }


        // Taps on the row outside the button go to the listener with the bound item and position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mInteractionListner.didSelectItem(dealItem, position);

            }
        });


    }

    /**
     * Callbacks the host supplies: listReachedTheEnd gets the last bound index, and didSelectItem
     * gets the tapped item and its position.
     */
    public interface DealListInteractionListner {
        public void listReachedTheEnd(int index);

        public void didSelectItem(DreamBoxEntity boliEntity, int position);
    }

    /**
     * Percent-encodes the URL except for letters, digits and the listed characters, then loads it
     * with default_portfolio as the placeholder. The placeholder is set again if loading fails,
     * and RESULT keeps only the transformed image in the disk cache.
     */
    private void downloadImage(String strURL, final ImageView imageView) {

        try {
            strURL = Uri.encode(strURL, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }

        Glide.with(activity).load(strURL)
                .placeholder(R.drawable.default_portfolio)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        Log.d("GLIDE", "onException");
                        imageView.setImageResource(R.drawable.default_portfolio);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        return false;
                    }
                })
                .into(imageView);

    }

    @Override
    public int getItemCount() {
        return boliList.size();
    }

    /**
     * Holds the row's views, found once at inflation.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private final ImageView ic_dream_box_placeholder;
        private final TextView id_dream_box_title;
        private final TextView id_dream_box_mrp;
        private final TextView id_value_bid_charges;
        private final TextView id_dream_box_min_bid;
        private final TextView id_value_valid_till;
        private final TextView id_dream_box_highest_bid;


        private final TextView id_productType;
        private final TextView id_paymentType;
        private final Button idBtnBid;
        /**
         * Read before any bind changes the colour, so running items can restore the layout's
         * original validity text colours.
         */
        private final ColorStateList defaultValidTillColors;





        public ViewHolder(View itemView) {
            super(itemView);

            ic_dream_box_placeholder = (ImageView) itemView.findViewById(R.id.ic_dream_box_placeholder);
            id_dream_box_title = (TextView) itemView.findViewById(R.id.id_dream_box_title);
            id_dream_box_mrp = (TextView) itemView.findViewById(R.id.id_dream_box_mrp);
            id_value_bid_charges = (TextView) itemView.findViewById(R.id.id_value_bid_charges);
            id_dream_box_min_bid = (TextView) itemView.findViewById(R.id.id_dream_box_min_bid);
            id_value_valid_till = (TextView) itemView.findViewById(R.id.id_value_valid_till);
            defaultValidTillColors = id_value_valid_till.getTextColors();
            id_dream_box_highest_bid = (TextView) itemView.findViewById(R.id.id_dream_box_highest_bid);
            id_productType = (TextView) itemView.findViewById(R.id.id_productType);
            id_paymentType = (TextView) itemView.findViewById(R.id.id_paymentType);
            idBtnBid = (Button) itemView.findViewById(R.id.idBtnBid);
        }
    }
}
