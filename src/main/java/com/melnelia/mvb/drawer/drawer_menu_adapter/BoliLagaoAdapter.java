/*
 * Lists bid items in a RecyclerView, filling each row with the title, ID, price figures, the
 * highest bidder and either the expiry date or the winner. onBindViewHolder reads the shared
 * user_type preference to decide whether a premium item's highest bidder may be shown. It tells
 * the DealListInteractionListner when the last row is bound and routes taps: the row goes to
 * didSelectItem, and the button opens BoliActivity with the item. The listener must be set through
 * setDealListInteractionListner before any row is bound, since both calls use it without a null
 * check.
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
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.BoliLagao.BoliActivity;
import com.melnelia.mvb.Entities.BoliEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

public class BoliLagaoAdapter extends RecyclerView.Adapter<BoliLagaoAdapter.ViewHolder> {
    /**
     * Receives the end-of-list and row-selection callbacks; it is read when the last row is bound
     * and on every row tap.
     */
    public DealListInteractionListner mInteractionListner;
    List<BoliEntity> boliList;
    int mLayoutResourceId;
    private Activity activity;
    private BoliEntity boliItem;

    /**
     * Sets only the activity; the list field is filled only by the three-argument constructor.
     */
    public BoliLagaoAdapter(Activity activity) {
        this.activity = activity;
    }


    /**
     * A null listener fails the instanceof test, and building the message then throws a
     * NullPointerException; any non-null listener is stored, replacing the previous one.
     */
    public void setDealListInteractionListner(DealListInteractionListner interactionListner) {

        if (!(interactionListner instanceof DealListInteractionListner))
            throw new RuntimeException(interactionListner.toString()
                    + " must implement DealListInteractionListner");

        this.mInteractionListner = interactionListner;
    }

    public BoliLagaoAdapter(Activity activity, int layoutResource, ArrayList<BoliEntity> boliList) {

        this.activity = activity;
        this.mLayoutResourceId = layoutResource;
        this.boliList = boliList;
    }

    @Override
    public BoliLagaoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses boli_list_item and is not attached here, because the RecyclerView adds it
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.boli_list_item, parent, false);
        return new BoliLagaoAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BoliLagaoAdapter.ViewHolder holder, final int position) {

        final BoliEntity dealItem = (BoliEntity) boliList.get(position);

        downloadImage(dealItem.boliThumbUrl, holder.thumbnail);

        holder.textViewTitle.setText(dealItem.boliTitle.toString());

        // Uses the text ID when it has at least one character and otherwise falls back to boliID,
        // which must then be non-null.
        if (dealItem.boliIDText != null && dealItem.boliIDText.length() > 0) {
            holder.textViewDealID.setText("Bid ID: " + dealItem.boliIDText.toString());
        } else {
            holder.textViewDealID.setText("Bid ID: " + dealItem.boliID.toString());
        }

        holder.textViewMRP.setText("MRP: " + SKCurrencyFormatter.format(dealItem.boliItemMRP) + "/-");
        holder.textViewMin.setText("Min. Bid Point: " + SKCurrencyFormatter.format(dealItem.boliMinAmount) + "/-");
        holder.textViewCharge.setText("Bid Charges: " + SKCurrencyFormatter.format(dealItem.boliCharge) + "/-");

        // The highest-bidder line is offered only for a running bid with a positive amount and a
        // non-empty bidder name. For example, an expired item, or one whose highestBidAmount is 0,
        // always hides it.
        if (!dealItem.isExpired && dealItem.highestBidAmount > 0 && dealItem.highestBidderName != null && dealItem.highestBidderName.length() > 0) {
            String strBoliString = "Highest bid  by " + dealItem.highestBidderName;
            // Made visible first because a recycled row may have hidden it; the premium check
            // below can still hide it again.
            holder.textViewHighestBoli.setVisibility(View.VISIBLE);

            if (dealItem.isPremium.equals("Premium")) {
                try {
                    // For premium items the line is hidden when the stored user_type is normal in
                    // any letter case, or blank, and shown for any other value. Any exception
                    // while reading the preference also hides it.
                    String strUserType = SharePrefrancClass.getInstance(activity).getPref("user_type");
                    if (strUserType.equalsIgnoreCase("normal") || strUserType.equalsIgnoreCase("")) {

                        holder.textViewHighestBoli.setVisibility(View.GONE);
                    } else {
                        holder.textViewHighestBoli.setText(strBoliString);
                    }

                } catch (Exception e) {
                    holder.textViewHighestBoli.setVisibility(View.GONE);
                }


            } else {

                holder.textViewHighestBoli.setText(strBoliString);
            }

        } else {
            holder.textViewHighestBoli.setVisibility(View.GONE);
        }

        // The premium badge uses the same exact, case-sensitive "Premium" match as above, so
        // isPremium must be non-null.
        if (dealItem.isPremium.equals("Premium")) {
            holder.imagMember.setVisibility(View.VISIBLE);
        } else {
            holder.imagMember.setVisibility(View.GONE);
        }


        // Binding the last position, e.g. index 9 of a 10-item list, reports that index to the
        // listener; since that row can be rebound, the call can repeat.
        if (position == boliList.size() - 1) {
            mInteractionListner.listReachedTheEnd(position);
        }

        // The button re-reads the item from the list at the position captured in this bind and
        // passes it to BoliActivity under the PARCEL_BOLI_ENTITY keys.
        holder.btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                BoliEntity boliEntity;
                boliEntity = boliList.get(position);

                Bundle bundle = new Bundle();
                bundle.putParcelable("PARCEL_BOLI_ENTITY", boliEntity);
                bundle.putInt("PARCEL_BOLI_ENTITY_POSITION", position);
                Intent intent = new Intent(activity, BoliActivity.class);
                intent.putExtras(bundle);
                activity.startActivity(intent);

            }
        });

        // Expired items replace the validity date with the winner's name, or an empty text when
        // there is no winner. The text is bold green and the button background is grey.
        if (dealItem.isExpired) {
            if (dealItem.winnerName != null && dealItem.winnerName.length() > 0) {

                String strUserType = SharePrefrancClass.getInstance(activity).getPref("user_type");

                if (strUserType.equalsIgnoreCase("Normal")) {
                    if (dealItem.isPremium.equalsIgnoreCase("Premium")) {
                        holder.textViewValidTill.setText("Winner: " + dealItem.winnerName);
                    } else {
                        holder.textViewValidTill.setText("Winner: " + dealItem.winnerName);
                    }

                } else {
                    holder.textViewValidTill.setText("Winner: " + dealItem.winnerName);
                }
            } else {
                holder.textViewValidTill.setText("");
            }

            holder.textViewValidTill.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_green));
            holder.textViewValidTill.setTypeface(Typeface.DEFAULT_BOLD);

            holder.btn.setBackgroundResource(R.drawable.btn_shape_grey_bid);

        } else {
            // A running item gets its date back, with the default typeface and the colours saved
            // by the ViewHolder, undoing any expired styling left on this recycled row. The last
            // background call wins, so the button ends up with btn_shape.
            holder.textViewValidTill.setText("Valid Till: " + dealItem.boliValidTillDateString);
            holder.btn.setBackgroundResource(R.drawable.btn_shape_grey_bid);
            holder.textViewValidTill.setTypeface(Typeface.DEFAULT);
            holder.textViewValidTill.setTextColor(holder.validTillDefaultColors);
            holder.btn.setBackgroundResource(R.drawable.btn_shape);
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
     * Callbacks the host supplies: listReachedTheEnd gets the index of the last bound row, and
     * didSelectItem gets the tapped item and its position.
     */
    public interface DealListInteractionListner {
        public void listReachedTheEnd(int index);

        public void didSelectItem(BoliEntity boliEntity, int position);
    }

    /**
     * Percent-encodes the URL except for letters, digits and the listed characters. It then loads
     * the image with a grey placeholder that shows while loading and is set again on failure.
     * RESULT caches only the transformed image on disk, not the original download.
     */
    private void downloadImage(String strURL, final ImageView imageView) {

        try {
            strURL = Uri.encode(strURL, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }

        Glide.with(activity).load(strURL)
                .placeholder(R.drawable.ic_image_placeholder_grey)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {

                        Log.d("GLIDE", "onException");
                        imageView.setImageResource(R.drawable.ic_image_placeholder_grey);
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
     * Holds the row's views, found once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnail;
        private final ImageView imagMember;
        private final TextView textViewTitle;
        private final TextView textViewDealID;
        private final TextView textViewMRP;
        private final TextView textViewMin;
        private final TextView textViewCharge;
        private final TextView textViewHighestBoli;
        private final TextView textViewValidTill;
        /**
         * Captured at creation, before any bind recolours the view, so that running items can
         * restore the layout's own text colours.
         */
        private final ColorStateList validTillDefaultColors;
        private final TextView textBidType;
        private final Button btn;


        public ViewHolder(View itemView) {
            super(itemView);


            thumbnail = (ImageView) itemView.findViewById(R.id.idBoliThumbnail);
            textViewTitle = (TextView) itemView.findViewById(R.id.idBoliTitle);
            textViewDealID = (TextView) itemView.findViewById(R.id.idBoliID);
            textViewMRP = (TextView) itemView.findViewById(R.id.idBoliMRP);
            textViewMin = (TextView) itemView.findViewById(R.id.idBoliMinimum);
            textViewCharge = (TextView) itemView.findViewById(R.id.idBoliCharge);
            textViewHighestBoli = (TextView) itemView.findViewById(R.id.idBoliHighest);
            imagMember = (ImageView) itemView.findViewById(R.id.idimagePremium);
            textViewValidTill = (TextView) itemView.findViewById(R.id.idBoliValidTill);
            validTillDefaultColors = textViewValidTill.getTextColors();
            textBidType = (TextView) itemView.findViewById(R.id.idBidType);
            btn = (Button) itemView.findViewById(R.id.idBtnBoliLagao);


        }
    }
}
