/*
 * Feeds a horizontal RecyclerView with deal cards built from a list of HorizontalEntity items.
 * onCreateViewHolder inflates one card layout, ViewHolder caches its child views, and
 * onBindViewHolder fills them from the item at each position, loading the thumbnail through
 * downloadImage with Glide. Binding the last position calls the registered
 * HorizontalDealListInteractionListnerr, so that listener has to be set before the list is shown.
 * A tap on the card or on its button opens HorizontalBoliDetailsActivity with the item and its
 * position as extras.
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
import com.melnelia.mvb.BoliLagao.HorizontalBoliDetailsActivity;
import com.melnelia.mvb.Entities.HorizontalEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.ViewHolder> {

    /**
     * Serves as the Glide request scope and as the context that starts the details screen.
     */
    private Activity activity;
    int mLayoutResourceId;
    /**
     * Backing list, held by reference from the constructor and read by position, so later changes
     * made by the caller show after the usual notify call.
     */
    List<HorizontalEntity> boliList;
    private HorizontalEntity boliItem;

    /**
     * Paging callback: onBindViewHolder invokes it when the last row binds, passing that row's
     * position.
     */
    public interface HorizontalDealListInteractionListnerr{
        public void listReachedTheEndd(int position);
    }

    public HorizontalDealListInteractionListnerr mInteractionListner;

    /**
     * Stores the listener that binding the last row calls. The instanceof test holds for any
     * non-null argument of the parameter type.
     */
    public void setHorizontalDealListInteractionListnerr(HorizontalDealListInteractionListnerr onInteractListner){
        if (!(onInteractListner instanceof HorizontalDealListInteractionListnerr)){
            throw new RuntimeException(onInteractListner.toString()+ " must implement HorizontalDealListInteractionListnerr");
        }else {
            mInteractionListner = onInteractListner;
        }
    }

    /**
     * Sets only the activity, so boliList stays null under this constructor.
     */
    public HorizontalAdapter(Activity activity){
        this.activity = activity;
    }

    /**
     * Keeps the caller's list by reference, so getItemCount sees items the caller adds to it
     * later.
     */
    public HorizontalAdapter(Activity activity, int textViewId, ArrayList<HorizontalEntity> bLList) {
        this.activity = activity;
        this.mLayoutResourceId = textViewId;
        this.boliList = bLList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_scrollview, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HorizontalAdapter.ViewHolder holder, final int position) {
        // Final so that the card click listener below can use this exact item.
        final HorizontalEntity dealItem = boliList.get(position);
        downloadImage(dealItem.boliThumbUrl, holder.thumbnail);

        holder.textViewTitle.setText(dealItem.boliTitle.toString());

        // Uses the text form of the ID when it is non-empty and otherwise falls back to boliID.
        // For example, boliIDText "" with boliID 42 shows "Deal ID: 42".
        if(dealItem.boliIDText != null && dealItem.boliIDText.length()>0){
            holder.textViewDealID.setText("Deal ID: "+ dealItem.boliIDText.toString());
        }else{
            holder.textViewDealID.setText("Deal ID: "+ dealItem.boliID.toString());
        }

        // Every amount is formatted by SKCurrencyFormatter and followed by "/-".
        holder.textViewMRP.setText("MRP: "+ SKCurrencyFormatter.format(dealItem.boliItemMRP)+"/-");
        holder.textViewMin.setText("Min. Boli: "+SKCurrencyFormatter.format(dealItem.boliMinAmount)+"/-");
        holder.textViewCharge.setText("Boli Charge: "+SKCurrencyFormatter.format(dealItem.boliCharge)+"/-");

        // The highest-bid line shows only for a live deal with a positive bid and a non-empty
        // bidder name. In every other case it is hidden with GONE, so it takes no space.
        if(!dealItem.isExpired && dealItem.highestBidAmount >0.0f && dealItem.highestBidderName != null && dealItem.highestBidderName.length() >0){
                String premium = "Premium";
                String highestBoliText = "Highest boli of "+ SKCurrencyFormatter.format(dealItem.highestBidAmount)+"/- by "+dealItem.highestBidderName;
                String highestBoliTextPremium = "Highest boli  by "+dealItem.highestBidderName;
                String diplayHighestBoli = "Highest boli by "+dealItem.highestBidderName;
                holder.textViewHighestBoli.setVisibility(View.VISIBLE);
                // Premium deals hide the amount and show only the bidder. isPremium must be
                // non-null here, since equals is called on it.
                if (!dealItem.isPremium.equals(premium)) {
                    holder.textViewHighestBoli.setText(highestBoliText);

                } else {
                    holder.textViewHighestBoli.setText(highestBoliTextPremium);
                }
        }else{
            // Hidden explicitly because a recycled holder may still be VISIBLE from an earlier
            // row.
            holder.textViewHighestBoli.setVisibility(View.GONE);
        }

            // The badge shows only when isPremium is exactly "Premium", and the comparison is
            // case-sensitive.
            if (!dealItem.isPremium.equals("Premium")) {
                holder.imagMember.setVisibility(View.GONE);

            } else{
                holder.imagMember.setVisibility(View.VISIBLE);
            }

            // Asks the listener to load more once the final row binds. With 10 items this fires
            // when position 9 binds, and again each time that row is rebound.
            if (position == boliList.size() - 1) {
                mInteractionListner.listReachedTheEndd(position);
            }

            // This button listener reads the list again at click time using the bind-time
            // position. The card listener below uses the item captured at bind time instead.
            holder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HorizontalEntity herItem = boliList.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PARCEL_HORIZONTAL_BOLI_ENTITY", herItem);
                    bundle.putInt("PARCEL_HORIZONTAL_BOLI_POSITION", position);
                    Intent intent = new Intent(activity, HorizontalBoliDetailsActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });

            // An expired deal swaps the valid-till line for the winner in green bold, or clears
            // the line when there is no winner, and greys out the button.
            if (dealItem.isExpired) {
                if(dealItem.winnerName != null && dealItem.winnerName.length()>0) {
                    String winnerText = "Winner: " + dealItem.winnerName;
                    holder.textViewValidTill.setText(winnerText);
                    holder.textViewValidTill.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_green));
                    holder.textViewValidTill.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    holder.textViewValidTill.setText("");
                }
                holder.btn.setBackgroundColor(MVBApplication.getAppContext().getResources().getColor((R.color.color_gray_light_A3A3A3)));

            } else {
                // A live deal restores the colour and typeface captured from the layout, undoing
                // any green bold left by an expired row that used this holder.
                String validTillText = "Valid Till: " + dealItem.boliValidTillDateString;
                holder.textViewValidTill.setText(validTillText);
                holder.textViewValidTill.setTextColor(holder.validTillDefaultColors);
                holder.textViewValidTill.setTypeface(Typeface.DEFAULT);
                holder.btn.setBackgroundColor(MVBApplication.getAppContext().getResources().getColor((R.color.title_bar_color_dark)));

            }

            // The whole card opens the same details screen with the same extras keys as the
            // button.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("PARCEL_HORIZONTAL_BOLI_ENTITY", dealItem);
                    bundle.putInt("PARCEL_HORIZONTAL_BOLI_POSITION", position);
                    Intent intent = new Intent(activity, HorizontalBoliDetailsActivity.class);
                    intent.putExtras(bundle);
                    activity.startActivity(intent);
                }
            });

    }

    @Override
    public int getItemCount() {
        return boliList.size();
    }


    /**
     * Holds the card's child views so that binding avoids repeated findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView thumbnail;
        private final TextView textViewTitle;
        private final TextView textViewDealID;
        private final TextView textViewMRP;
        private final TextView textViewMin;
        private final TextView textViewCharge;
        private final TextView textViewHighestBoli;
        private final ImageView imagMember;
        private final TextView textViewValidTill;
        private final ColorStateList validTillDefaultColors;
        private final TextView textBidType;
        private final Button btn;


        public ViewHolder(View view) {
            super(view);

            this.thumbnail = (ImageView)view.findViewById(R.id.idBoliThumbnail);
            this.textViewTitle = (TextView)view.findViewById(R.id.idBoliTitle);
            this.textViewDealID = (TextView)view.findViewById(R.id.idBoliID);
            this.textViewMRP = (TextView)view.findViewById(R.id.idBoliMRP);
            this.textViewMin = (TextView)view.findViewById(R.id.idBoliMinimum);
            this.textViewCharge = (TextView)view.findViewById(R.id.idBoliCharge);
            this.textViewHighestBoli = (TextView)view.findViewById(R.id.idBoliHighest);
            this.imagMember = (ImageView)view.findViewById(R.id.idimagePremium);
            this.textViewValidTill = (TextView)view.findViewById(R.id.idBoliValidTill);
            // Snapshot of the layout's own text colours, taken before any bind changes them, so
            // live rows can restore it.
            this.validTillDefaultColors = this.textViewValidTill.getTextColors();
            this.textBidType = (TextView)view.findViewById(R.id.idBidType);
            this.btn =(Button) view.findViewById(R.id.idBtnBoliLagao);
        }
    }

    /**
     * Loads url into imageView through Glide, showing a grey placeholder while the image loads and
     * again if loading fails.
     */
    private void downloadImage(String url, final ImageView imageView) {

        //support URLs with special characters
        try {
            // Percent-encodes every character that is neither alphanumeric nor in the listed set.
            // '%' and '/' are in the set, so existing escapes and path separators survive, while a
            // space becomes %20.
            url = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        }catch (Exception e){
            // An encoding failure is only logged, and loading then goes ahead with the unencoded
            // url.
            Log.e("downloadImage: ",e.getLocalizedMessage());
        }
        Glide.with(activity)
                .load(url)
                .placeholder(R.drawable.ic_image_placeholder_grey)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");

                        // Sets the placeholder directly on failure. Returning false lets Glide
                        // continue its own failure handling as well.
                        imageView.setImageResource(R.drawable.ic_image_placeholder_grey);

                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        // Returning false lets Glide put the resource on the target and run the
                        // cross-fade.
                        return false;
                    }
                })
                .into(imageView);
    }
}
