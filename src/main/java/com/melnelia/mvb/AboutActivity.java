/*
 * Shows an about screen with a toolbar back arrow that returns to the previous screen, the current
 * user's account balance in bold formatted text, and a banner ad placed in a frame of the layout.
 * onCreate builds the views and then calls getVmaxAds, which keeps the ad view in a field so that
 * onDestroy can release it later.
 */
package com.melnelia.mvb;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

public class AboutActivity extends AppCompatActivity {

    /**
     * Set only in getVmaxAds and stays null if onCreate never got that far, so onDestroy checks it
     * before releasing.
     */
    private VmaxAdView vmaxAdView;

    protected void onDestroy() {
        if (vmaxAdView != null) {
            // Destroys and frees the resources used by banner ads
            vmaxAdView.onDestroy();
        }
        super.onDestroy();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        UserEntity user = UserEntity.getInstance();
        String account_balance = user.account_balance;
        TextView txtBalance = (TextView) findViewById(R.id.title_account_balance);
        // The balance string must parse as a float: null throws NullPointerException and
        // non-numeric text throws NumberFormatException, which ends onCreate before the ad is
        // loaded. The shown text is the formatter's output followed by " /-" in bold.
        txtBalance.setText(Html.fromHtml("<p><b>"+ SKCurrencyFormatter.format(Float.parseFloat(account_balance)) +" /-</b> </p>"));

        getVmaxAds();
    }

    private void getVmaxAds(){
        vmaxAdView = new VmaxAdView(this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_BANNER);

        FrameLayout adViewLayout = (FrameLayout) findViewById(R.id.adview);
        vmaxAdView.setAdListener(new VmaxAdListener() {
            @Override
            public void onAdReady(VmaxAdView vmaxAdView) {

            }

            @Override
            public void onAdError(VmaxAdError error) {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdMediaEnd(boolean percentageWatched, long position) {
            }
        });

        // Clearing the frame first leaves this ad view as its only child.
        adViewLayout.removeAllViews();
        adViewLayout.addView(vmaxAdView);

        vmaxAdView.showAd();
        vmaxAdView.setRefreshRate(30);
    }

    public void onBackPressed() {
        super.onBackPressed();
    }
}
