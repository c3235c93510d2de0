/*
 * Shows the upload-video screen and the user's account balance. onCreate sets up the toolbar with
 * an up arrow, hides the coin info row, writes the balance of the shared user instance, and makes
 * the upload button open a web page keyed by the user's ID. It then starts a refreshing banner ad.
 * The ad view is kept in a field so that onDestroy can release it, and the toolbar's up arrow is
 * routed to the normal back behaviour.
 */
package com.melnelia.mvb;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.utils.SKCurrencyFormatter;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

public class UploadVideoActivity extends AppCompatActivity {

    private static final String TAG = "UploadVideoActivity";

    private Uri fileUri;

    private Button btnCapturePicture, btnRecordVideo;

    private TextView mTvAccountBalance;

    private UserEntity user;

    /**
     * Created in getVmaxAds and released in onDestroy; it stays null until onCreate reaches that
     * call, which is why onDestroy checks it.
     */
    private VmaxAdView vmaxAdView;

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_upload_video);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so the action bar exists here; taps
        // on the up arrow arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);

        LinearLayout l_coinInfo = (LinearLayout) findViewById(R.id.coinInfo);
        l_coinInfo.setVisibility(View.INVISIBLE);

        TextView mTvUserName = (TextView) findViewById(R.id.text);
        mTvUserName.setText(getString(R.string.title_upload_video_CAPS));

        // Must run after mTvAccountBalance is looked up, because it writes the balance into that
        // view.
        populateUserDataView();

        final Button btnUpload = (Button) findViewById(R.id.id_upload_video_button);
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A view intent for a web address whose query ends with the user's ID, so the
                // system hands it to an app that opens web links; the ID is read from a new
                // UserEntity built on this activity, not from the user field.
                Intent intet = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.video-portal.example/mvb/admin/uservideo/index.php?user_id=" +
                                        new UserEntity(UploadVideoActivity.this).getUserID())
                );
                startActivity(intet);
            }
        });

        // Runs last, once the layout holding the ad container has been set.
        getVmaxAds();
    }

    private void getVmaxAds(){
        // banner ad spot id
        vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_BANNER);
        // The container must exist in activity_upload_video; it is emptied before the new ad view
        // is added, so only one ad shows in it.
        final FrameLayout adlayout = (FrameLayout) findViewById(R.id.adview);
        //setting listener,so that on various states of Ad we will be informed.
        vmaxAdView.setAdListener(new VmaxAdListener() {
            // Every callback is empty, so errors, closes and readiness are ignored and showAd is
            // called regardless.
            @Override
            public void onAdError(VmaxAdError error) {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdMediaEnd(boolean isAutoPlay, long muDuration) {
            }

            @Override
            public void onAdReady(final VmaxAdView view) {
            }
        });
        //we are removing previously running ads
        adlayout.removeAllViews();
        //adding new ad
        adlayout.addView(vmaxAdView);
        //call to show ad
        vmaxAdView.showAd();
        //setting autorefresh rate of ad in terms of seconds
        vmaxAdView.setRefreshRate(30);
    }

    /**
     * Activity LifeCycle Method to avoid ad leaks
     */
    protected void onDestroy() {
        // Lets the ad view stop its refreshing and free its resources before the activity is torn
        // down.
        if (vmaxAdView != null) {
            vmaxAdView.onDestroy();
        }
        super.onDestroy();
    }

    private void populateUserDataView (){

        // A user must be available here. account_balance is a string parsed with Float.parseFloat,
        // so a non-numeric value throws NumberFormatException; for example "12.5" becomes 12.5f
        // before currency formatting.
        user = UserEntity.getInstance();
        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }
    }


    /**
     * Adds a HeaderBarFragment into the header placeholder under the tag "HeaderBarFragment";
     * commit only schedules the transaction, which runs later on the main thread.
     */
    private void addHeaderBarFragment(){

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        HeaderBarFragment headerBarFragment = new HeaderBarFragment();
        fragmentTransaction.add(R.id.id_headerBarPlaceholder, headerBarFragment, "HeaderBarFragment");
        fragmentTransaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    ///
    /// Handling Taps on Option menu item
    ///
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow is handled: it acts like the back button and returns true to consume
        // the event, while other items go to the superclass.
        switch (item.getItemId()) {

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
}
