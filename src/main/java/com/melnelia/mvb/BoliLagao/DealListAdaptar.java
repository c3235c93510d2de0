/*
 * Binds each BoliEntity in a list to a row showing its thumbnail, title, ID, prices, highest bid,
 * premium badge and validity or winner. The row also has a button that opens BoliActivity with the
 * entity and its position in a bundle. Thumbnails load asynchronously through Glide. When the last
 * row is bound, the adapter calls the registered listener's listReachedTheEnd so the host can
 * fetch more entries. setDealListInteractionListner must be given a context that implements the
 * interface before the list is shown.
 */
package com.melnelia.mvb.BoliLagao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.BoliEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * Every visible field is set on every bind, in both branches of each choice, because recycled rows
 * still carry values from the entity they showed before.
 */
public class DealListAdaptar extends ArrayAdapter<BoliEntity> {
    // Need to activate this interface in the calling class
    // see setDealListInteractionListner function
    public interface DealListInteractionListner {
        // Delegate functions
        void listReachedTheEnd(int lastPosition);
        void didSelectItem(BoliEntity boli, int position);
    }

    /**
     * Set only through setDealListInteractionListner; getView calls it when the last position is
     * bound.
     */
    public DealListInteractionListner mInteractionListner;

    Context mContext;
    int mLayoutResourceId;
    /**
     * The same list object is passed to ArrayAdapter, so the adapter's count and
     * deals.get(position) read the same data.
     */
    List<BoliEntity> deals;

    /**
     * Takes a Context, not the listener type, and throws a RuntimeException when that context does
     * not implement the interface.
     */
    public void setDealListInteractionListner(Context context) {
        // Activate interface
        // Call this function as setDealListInteractionListner(this);
        if (!(context instanceof DealListInteractionListner)) {
            throw new RuntimeException(context.toString() + " must implement DealListInteractionListner");
        }
        mInteractionListner = (DealListInteractionListner) context;
    }

    public DealListAdaptar(Context context, int layoutResourceId, List<BoliEntity> deals) {
        super(context, layoutResourceId, deals);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        this.deals = deals;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        try {
            // A non-null convertView is a recycled row and is re-bound as is, without inflating
            // again.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) this.mContext.getApplicationContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(mLayoutResourceId, parent, false);
            }

            final BoliEntity boli = deals.get(position);

            // Download the thumbnail image
            ImageView thumbView = (ImageView) row.findViewById(R.id.idBoliThumbnail);
            // The placeholder is set before the download starts, so a recycled row does not show
            // the previous entity's thumbnail while the new one loads.
            thumbView.setImageResource(R.drawable.ic_video_placeholder);
            downloadImage(boli.boliThumbUrl, thumbView);

            // Set the title
            final TextView textBoliTitle = (TextView) row.findViewById(R.id.idBoliTitle);
            textBoliTitle.setText(boli.boliTitle.toString());

            // Set the ID (the text ID is preferred when present)
            final TextView textBoliID = (TextView) row.findViewById(R.id.idBoliID);

            // The text ID is used only when it is non-null and non-empty; otherwise the ID falls
            // back to boliID.
            if (boli.boliIDText != null && boli.boliIDText.length() > 0) {
                textBoliID.setText("Deal ID: " + boli.boliIDText.toString());
            } else {
                textBoliID.setText("Deal ID: " + boli.boliID.toString());
            }

            // Set the MRP
            final TextView textBoliMRP = (TextView) row.findViewById(R.id.idBoliMRP);
            textBoliMRP.setText("MRP: " + SKCurrencyFormatter.format(boli.boliItemMRP) + "/-");

            // Set the minimum boli amount
            final TextView textBoliMin = (TextView) row.findViewById(R.id.idBoliMinimum);
            textBoliMin.setText("Min. Boli: " + SKCurrencyFormatter.format(boli.boliMinAmount) + "/-");

            // Set the boli charge amount
            final TextView textBoliCharge = (TextView) row.findViewById(R.id.idBoliCharge);
            textBoliCharge.setText("Boli Charge: " + SKCurrencyFormatter.format(boli.boliCharge) + "/-");

            // Set the Highest Boli offer's detail
            final TextView textBoliHighest = (TextView) row.findViewById(R.id.idBoliHighest);

            // The label is hidden for expired deals, for a highest amount that is not above zero
            // (for example 0), and for a missing or empty bidder name.
            if (boli.isExpired || !(boli.highestBidAmount > 0) ||
                    boli.highestBidderName == null || boli.highestBidderName.length() <= 0) {
                // HIDE the label
                textBoliHighest.setVisibility(View.GONE);
            } else {
                // Show highest price offered so far...
                textBoliHighest.setText("Highest boli of " + SKCurrencyFormatter.format(boli.highestBidAmount.floatValue()) + "/- by " + boli.highestBidderName);
                // Show the label....
                textBoliHighest.setVisibility(View.VISIBLE);
            }

            final ImageView imagePremimium = (ImageView) row.findViewById(R.id.idimagePremium);
            // The match is exact and case-sensitive, so only the value "Premium" shows the badge.
            if (!boli.isPremium.equals("Premium")) {
                imagePremimium.setVisibility(View.GONE);
            } else {
                imagePremimium.setVisibility(View.VISIBLE);
            }

            // Check if the list has reached the last position
            // if yes, activate paging
            if (position == deals.size() - 1) {
                mInteractionListner.listReachedTheEnd(position);
            }

            final Button btnBoliLagao = (Button) row.findViewById(R.id.idBtnBoliLagao);

            btnBoliLagao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entity is read again at click time by position, so the entity sent is
                    // whatever sits at that index when the button is clicked.
                    final BoliEntity boli = deals.get(position);

                    //Initialize bundle
                    Bundle parcelBundle = new Bundle();
                    parcelBundle.putParcelable("PARCEL_BOLI_ENTITY", boli);
                    parcelBundle.putInt("PARCEL_BOLI_ENTITY_POSITION", position);

                    //Initialize Intent object
                    Intent boliActivityIntent = new Intent(mContext, BoliActivity.class);

                    //Pass the bundle to Intent
                    boliActivityIntent.putExtras(parcelBundle);

                    //Fire the activity
                    mContext.startActivity(boliActivityIntent);
                }
            });

            final TextView textBoliValidTill = (TextView) row.findViewById(R.id.idBoliValidTill);

            // Expired deals show the winner in bold green, or an empty label when there is no
            // winner, and the button turns light grey. Active deals show the valid-till date and
            // the dark title-bar color.
            if (boli.isExpired) {
                // Show the winner's name
                if (boli.winnerName != null && boli.winnerName.length() > 0) {
                    textBoliValidTill.setText("Winner: " + boli.winnerName);
                    textBoliValidTill.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_green));
                    textBoliValidTill.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    textBoliValidTill.setText("");
                    textBoliValidTill.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_gray_666666));
                    textBoliValidTill.setTypeface(Typeface.DEFAULT);
                }
                // Set grey background..
                btnBoliLagao.setBackgroundColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_gray_light_A3A3A3));
            } else {
                // Show valid date
                textBoliValidTill.setText("Valid Till: " + boli.boliValidTillDateString);
                textBoliValidTill.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_gray_666666));
                textBoliValidTill.setTypeface(Typeface.DEFAULT);
                // Set active background..
                btnBoliLagao.setBackgroundColor(MVBApplication.getAppContext().getResources().getColor(R.color.title_bar_color_dark));
            }
            return row;
        }catch (NullPointerException e){
            e.printStackTrace();
            return row;
        }catch (Exception e){
            e.printStackTrace();
            return row;
        }
    }

    //Download and set the image
    private void downloadImage(String imageUrl, final ImageView imageView) {
        try {
            // Characters in the allowed set, including / : ? & = and %, stay as they are; others
            // are percent-encoded. For example, "a b.jpg" becomes "a%20b.jpg", and existing %XX
            // escapes are not encoded twice.
            imageUrl = Uri.encode(imageUrl, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception ex) {
            Log.e("downloadImage: ", ex.getLocalizedMessage());
        }

        // DiskCacheStrategy.RESULT caches the final decoded image on disk instead of the source
        // data, and the grey placeholder shows while loading.
        Glide.with(mContext)
                .load(imageUrl)
                .placeholder(R.drawable.ic_image_placeholder_grey)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");
                        // Download failed... So assign the placeholder
                        imageView.setImageResource(R.drawable.ic_image_placeholder_grey);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target,
                                                   boolean isFromMemoryCache, boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        // Returning false lets Glide put the loaded image into the view with its
                        // cross-fade.
                        return false;
                    }
                })
                .into(imageView);
    }
}
