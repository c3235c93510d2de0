/*
 * Shows the details of one app-store entry passed in the intent: logo, name, publisher,
 * description, version, update date, required Android version, size and rating, along with the
 * user's account balance. onCreate reads the bundle, then intializeData looks up the views and
 * setData fills them, so these steps must run in that order. Tapping the download button opens the
 * entry's link through an ACTION_VIEW intent, and the home arrow goes back.
 */
package com.melnelia.mvb.drawer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnelia.mvb.Entities.AppStoreEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class DetailAppStoreActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mImageLogo;
    private TextView mAppNamee, mCompanyName, mAppDetails, mAppVersion, mAppUpdates, mAppRequiresAndroid, mAppSize, mAppRating;
    private Button btDownloadLink;
    /**
     * Stays null if the intent has no extras. setData and onClick both dereference it, so callers
     * must send PARCEL_APPSTORE.
     */
    AppStoreEntity appStoreEntity;
    int appstoreEntityPosition;
    private UserEntity user;
    private TextView mTvAccountBalance;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_app_store);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The balance view must be found before populateUserDataView writes to it.
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        populateUserDataView();

        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.coinInfo);
        // INVISIBLE hides the coin info row but keeps its space in the layout.
        linearLayout.setVisibility(View.INVISIBLE);

        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText("DETAIL APP STORE");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            appStoreEntity = bundle.getParcelable("PARCEL_APPSTORE");
            appstoreEntityPosition = bundle.getInt("PARCEL_APPSTORE_POSITION");
        }

        // Views must be found before setData writes to them, and setData needs the appStoreEntity
        // read from the bundle above.
        intializeData();
        setData();


        btDownloadLink.setOnClickListener(this);
    }


    private void setData() {
        // Glide loads the logo in the background and, with DiskCacheStrategy.ALL, caches both the
        // source and the transformed image on disk.
        Glide.with(this)
                .load(appStoreEntity.mApplogo)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target,
                                               boolean isFirstResource) {
                        Log.d("GLIDE", "onException");
                        // On a failed load the logo gets a light grey background. Returning false
                        // lets Glide still apply its own error handling to the target.
                        mImageLogo.setBackgroundColor(ContextCompat.getColor(DetailAppStoreActivity.this, R.color.color_gray_lighter));
                        return false;
                    }
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model,
                                                   Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                        Log.d("GLIDE", "onResourceReady");
                        // Returning false lets Glide set the drawable on mImageLogo with the
                        // cross-fade.
                        return false;
                    }
                })
                .into(mImageLogo);

        mAppNamee.setText(appStoreEntity.mApName);
        mCompanyName.setText(appStoreEntity.mAppOfferedBy);
        mAppDetails.setText(appStoreEntity.mAppDetail);
        mAppVersion.setText("Version : " + appStoreEntity.mAppVersion);
        mAppUpdates.setText("Updates : " + appStoreEntity.mAppModified);
        mAppRequiresAndroid.setText("Requires Android : " + appStoreEntity.mAppRequirments);
        // Size and rating are formatted with the same formatter that is used for the balance.
        mAppSize.setText("Size : " + SKCurrencyFormatter.format(appStoreEntity.mAppSize));
        mAppRating.setText("Rating : " + SKCurrencyFormatter.format(appStoreEntity.mAppRating));

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    private void intializeData() {
        mImageLogo = (ImageView) findViewById(R.id.imageLogo);
        mAppNamee = (TextView) findViewById(R.id.text_appname);
        mCompanyName = (TextView) findViewById(R.id.text_companyname);
        mAppDetails = (TextView) findViewById(R.id.text_details);
        mAppVersion = (TextView) findViewById(R.id.text_version);
        mAppUpdates = (TextView) findViewById(R.id.text_updates);
        mAppRequiresAndroid = (TextView) findViewById(R.id.text_required_android);
        mAppSize = (TextView) findViewById(R.id.text_size);
        mAppRating = (TextView) findViewById(R.id.text_rating);
        btDownloadLink = (Button) findViewById(R.id.btnDownload);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The toolbar up arrow arrives as android.R.id.home and is handled as back. Every
            // other item goes to the superclass.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    private void populateUserDataView() {
        user = UserEntity.getInstance();
        String account_balance;
        // In either branch the balance string must parse as a float. Null or non-numeric text
        // throws and stops onCreate before the entry is shown.
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            account_balance = user.account_balance;
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(account_balance)));
        } else {
            account_balance = user.account_balance;
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(account_balance)));
        }
    }

    @Override
    public void onClick(View view) {
        // Any app that handles ACTION_VIEW for this URI can open the link. If no app can,
        // startActivity throws ActivityNotFoundException.
        Intent iBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreEntity.mAppLink));
        startActivity(iBrowser);
    }
}
