/*
 * Shows one tracked order, passed in by the order list as a parcelled TrackOrderEntity, in
 * labelled text views with the product image loaded through Glide. onCreate sets up the toolbar
 * and balance header, reads the extras, fills the views, and then colours the status line by its
 * value. Any status other than "Complete" or "Shipped" also hides the shipping and delivery rows.
 * The Up button goes back, and onDestroy stops the request queue made in onCreate.
 */
package com.melnelia.mvb.drawer.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;

public class TrackDetailsActivity extends AppCompatActivity {

    private UserEntity user;
    private RequestQueue queue;
    private TextView mTvAccountBalance;
    private ImageView thumbnail;
    private TextView mTitle,mOrderDate,mOrderNo,mShippingDate,mShippingNo,mTShippingMethod,mStatus,mTotal,mDeleveryDate;
    ArrayList galleryEntities = new ArrayList();
    TrackOrderEntity trackEntity;
    int trackPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The queue lives as long as the screen and is stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        mTvAccountBalance=(TextView)findViewById(R.id.title_account_balance);
        // Has to run after mTvAccountBalance is looked up on the line above, because it writes the
        // balance into that view.
        populateUserDataView();
        LinearLayout mLinearLayoutCoin = (LinearLayout) findViewById(R.id.coinInfo);
        // INVISIBLE hides the coin info but keeps its space in the header, unlike GONE.
        mLinearLayoutCoin.setVisibility(View.INVISIBLE);
        TextView text = (TextView) findViewById(R.id.text);
        text.setText("TRACK ORDER DETAILS");

        // The keys must match the ones TrackOrderActivity.didSelectItem writes: the entity under
        // "PARCEL_TRACK_ORDER_ENTITY" and its list position under "PARCEL_TRACK_ORDER_POSITION".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            trackEntity = extras.getParcelable("PARCEL_TRACK_ORDER_ENTITY");
            trackPosition = extras.getInt("PARCEL_TRACK_ORDER_POSITION");
        }

        thumbnail=(ImageView) findViewById(R.id.imageFull);
        mTitle = (TextView) findViewById(R.id.t_title);
        mOrderDate = (TextView) findViewById(R.id.t_orderDate);
        mOrderNo = (TextView) findViewById(R.id.t_orderNo);
        mShippingDate = (TextView) findViewById(R.id.t_shippingDate);
        mShippingNo = (TextView) findViewById(R.id.t_shippingNo);
        mTShippingMethod = (TextView) findViewById(R.id.t_shippingMethod);
        mStatus = (TextView) findViewById(R.id.t_status);
        mTotal = (TextView) findViewById(R.id.t_total);
        mDeleveryDate = (TextView) findViewById(R.id.t_deliveryDate);

        downloadImage(trackEntity.imageLink, thumbnail);
        mTitle.setText(trackEntity.productName);
        mOrderDate.setText("Order Date : "+ trackEntity.orderDate);
        mOrderNo.setText("Order No. : "+ trackEntity.orderNo);
        mShippingDate.setText("Shipping Date : "+trackEntity.shippingDate);
        mShippingNo.setText("Shipping No. : "+ trackEntity.shippingNo);
        mTShippingMethod.setText("Shipping Method : "+trackEntity.shippingMethod);
        // The total is the raw "Total" string from the server after an "Rs." prefix, with no
        // currency formatting, so a value of 1250 shows as "Total Amount :  Rs. 1250".
        mTotal.setText("Total Amount :  Rs. " +trackEntity.mTotalTrack);
        mDeleveryDate.setText("Delivery Date : "+trackEntity.deliveredDate);
        String status = trackEntity.mStatus;
        mStatus.setText("Status : " + status);
        // The match is exact and case-sensitive, so "complete", "Pending" or an empty status all
        // take the red branch.
        if (status.equals("Complete") ) {
            mStatus.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_green));
        }else if (status.equals("Shipped")){
            mStatus.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_blue));
        }
        else{
            // GONE removes these rows from the layout, so the remaining rows close up instead of
            // leaving gaps.
            mShippingDate.setVisibility(View.GONE);
            mShippingNo.setVisibility(View.GONE);
            mTShippingMethod.setVisibility(View.GONE);
            mDeleveryDate.setVisibility(View.GONE);
            mStatus.setTextColor(MVBApplication.getAppContext().getResources().getColor(R.color.color_redish));
        }

    }
    /**
     * Percent-encodes the URL but keeps the listed characters, so ':', '/', '?', '&', '=' and
     * existing '%' escapes pass through. For example ".../my image.jpg" becomes
     * ".../my%20image.jpg" and is not encoded twice. Glide then loads it asynchronously into the
     * view.
     */
    private void downloadImage(String mImage_url, final ImageView imageView) {
        try {
            mImage_url = Uri.encode(mImage_url, "@#&=*+-_.,:!?()/~'%");
        } catch (Exception e){
            Log.e("downloadImage: ", e.getLocalizedMessage());
        }

        // The placeholder shows while loading, and DiskCacheStrategy.RESULT keeps the final
        // transformed image in the disk cache.
        Glide.with(this)
                .load(mImage_url)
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


    /**
     * Reads the balance string from the UserEntity singleton, parses it as a float and formats it
     * with SKCurrencyFormatter. A balance that is not numeric makes Float.parseFloat throw
     * NumberFormatException.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            this.mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else {
            this.mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        switch (item.getItemId()) {
            // The toolbar's Up arrow does the same as the back key, and returning true marks the
            // item as handled.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue before super.onDestroy means nothing still on it is dispatched once
        // the screen is gone.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

}
