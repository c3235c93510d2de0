/*
 * Supplies the cells of a product grid from a list of ProductEntity records through ArrayAdapter's
 * getView. It reuses a recycled cell when one is given and otherwise inflates the layout passed to
 * the constructor. Each cell gets a thumbnail loaded by Glide, a round discount badge, redeem
 * points, title, price and a struck-through MRP. When the last product is drawn, the registered
 * ProductListInteractionListner is told so the host can fetch more. That listener must be set
 * before the grid draws.
 */
package com.melnelia.mvb.drawer.drawer_menu_adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnelia.mvb.drawer.entity_product.CircularTextView;
import com.melnelia.mvb.drawer.entity_product.ProductEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

/**
 * Adapter that supplies the product data for the grid view.
 */
public class GridViewAdapter extends ArrayAdapter<ProductEntity> {
    Activity mContext;
    int mLayoutResourceId;
    /**
     * getView reads this list directly to fill each cell.
     */
    List<ProductEntity> productList;
    public ProductListInteractionListner mInteractionListner;

    /**
     * Registers the end-of-list receiver. getView calls it with no null check, so set it before
     * the grid is shown.
     */
    public void setProductListInteractionListner(ProductListInteractionListner mInteractionListner) {

        if (mInteractionListner instanceof ProductListInteractionListner) {
        } else {
            throw new RuntimeException(mInteractionListner.toString()
                    + " must implement ProductListInteractionListner");
        }

        this.mInteractionListner = mInteractionListner;
    }

    /**
     * layoutResourceId is the layout each new cell inflates.
     */
    public GridViewAdapter(Activity context, int layoutResourceId, List<ProductEntity> productList) {
        super(context, layoutResourceId, productList);
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        this.productList = productList;
    }


    @Override
    @NonNull
    public View getView(int position, View view, ViewGroup parent) {

        // A non-null view is a recycled cell and is refilled in place instead of being inflated
        // again.
        View row = view;
        ImageView imageThumbnail;
        ImageView ivRuppeImage;
        CircularTextView circularTextView;
        TextView txtTitle;
        TextView mTextReedemPoint;
        TextView txtAmount;

        try {
            ProductEntity mProductData;
            if (row == null) {
                // Inflates through the application context's inflater. attachToRoot is false
                // because the grid attaches the cell itself.
                LayoutInflater mLayoutInflater = ((LayoutInflater) mContext.getApplicationContext().getSystemService(mContext.LAYOUT_INFLATER_SERVICE));
                row = mLayoutInflater.inflate(mLayoutResourceId, parent, false);
            }

            mProductData = productList.get(position);

            imageThumbnail = (ImageView) row.findViewById(com.melnelia.mvb.R.id.imageThumbnail);
            // Resets the image first so a recycled cell does not show the previous product's
            // picture while the new one loads.
            imageThumbnail.setImageResource(com.melnelia.mvb.R.drawable.ic_video_placeholder);
            downloadImage(mProductData.mImgProduct,imageThumbnail);

            ivRuppeImage =(ImageView) row.findViewById(com.melnelia.mvb.R.id.iv_rupee_sign);
            ivRuppeImage.setImageResource(com.melnelia.mvb.R.drawable.ic_repeees);

            // Styles the round badge. The text spans two lines, so a discount of 25 gives "25%"
            // above "Off".
            circularTextView=(CircularTextView)row.findViewById(com.melnelia.mvb.R.id.circularTextView);
            circularTextView.setStrokeWidth(1);
            circularTextView.setStrokeColor("#ffffff");
            circularTextView.setSolidColor("#D22215");
            circularTextView.setText(mProductData.mOffPercentProduct+"%\nOff");

            mTextReedemPoint = (TextView) row.findViewById(com.melnelia.mvb.R.id.mTextReedemPoints);
            mTextReedemPoint.setText("Redeem Point "+mProductData.mReedemPointProduct);

            txtTitle = (TextView) row.findViewById(com.melnelia.mvb.R.id.txtTitle);
            txtTitle.setText(mProductData.mNameProduct);

            txtAmount = (TextView) row.findViewById(com.melnelia.mvb.R.id.txtAmount);
            txtAmount.setText(mProductData.mPriceProduct);

            TextView txtMRP = (TextView) row.findViewById(com.melnelia.mvb.R.id.txtMRP);
            // OR-ing the strike-through flag keeps the view's other paint flags. Setting it again
            // on a recycled cell changes nothing.
            txtMRP.setPaintFlags(txtMRP.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            txtMRP.setText(mProductData.mMRPProduct);

            // Fires each time the last cell is drawn. With 12 products, position 11 calls
            // listReachedTheEnd(11), and it fires again whenever the grid redraws that cell.
            if (position == productList.size() - 1) {
                mInteractionListner.listReachedTheEnd(position);
            }


        } catch (NullPointerException e) {
            // Any failure, such as a missing view or an unset listener, is only printed. The cell
            // is still returned with whatever was filled in before the error.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

    private void downloadImage(String videosItems, final ImageView imageView) {

        try {
            // Percent-encodes characters outside the allowed set, so "a b.jpg" becomes
            // "a%20b.jpg". '%' is allowed, so escapes already present stay unchanged. If encoding
            // throws, the raw string is loaded.
            String encodedurl = Uri.encode(videosItems, "@#&=*+-_.,:!?()/~'%");//encoded url
            videosItems = encodedurl;
        }
        catch (Exception e) {
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }
        // Tied to the activity's lifecycle. It shows the grey placeholder while loading,
        // cross-fades the image in and caches the transformed result on disk.
        Glide.with(mContext)//which context u r working on
                .load(videosItems)//image url
                .placeholder(com.melnelia.mvb.R.drawable.ic_video_placeholder_grey).crossFade()
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("GLIDE", "onException");

                        // On failure the grey placeholder replaces the reset image. Returning
                        // false leaves Glide's own failure handling in place.
                        imageView.setImageResource(com.melnelia.mvb.R.drawable.ic_video_placeholder_grey);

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

    /**
     * Implemented by the host to load more products when the last cell is drawn.
     */
    public interface ProductListInteractionListner {
        public void listReachedTheEnd(int position);
    }


}
