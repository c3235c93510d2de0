/*
 * Builds the statement screen in a fixed order in onCreate: first the toolbar with an up arrow and
 * the header title and balance, then the pager with its fragments and tabs, and last the banner
 * ad. Each statement fragment loads its own data when its view is created, so the activity
 * supplies only the pager and the header balance. The up arrow is handled as a back press, and
 * onDestroy releases the ad view and stops the activity's request queue.
 */
package com.melnelia.mvb.account_statements;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.utils.SKCurrencyFormatter;
import com.google.android.gms.ads.NativeExpressAdView;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the five statement tabs in a ViewPager, shows the account balance in the header and runs a
 * banner ad below.
 */
public class AccountStatementTabsActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager pager;
    private VmaxAdView vmaxAdView;
    private TextView mTvAccountBalance;
    private UserEntity user;
    private ProgressDialog dialog;
    private RequestQueue queue;
    private NativeExpressAdView mAdView;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Title of the last tab handled by onTabSelected. It starts at a value that equals none of the
     * tab titles, so the first selection counts as a change.
     */
    String mCurrentTab="NoneOfThem";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_statement_tabs);
        // Owned by the activity and stopped in onDestroy. Each fragment builds its own queue for
        // its requests.
        queue = Volley.newRequestQueue(this);
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was installed on the previous
        // line. The up arrow then arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTvAccountBalance = (TextView)findViewById(R.id.title_account_balance);
        LinearLayout mLinearCoinInfo = (LinearLayout)findViewById(R.id.coinInfo);
        // INVISIBLE rather than GONE, so the coin info keeps its space in the header layout.
        mLinearCoinInfo.setVisibility(View.INVISIBLE);
        TextView mTv = (TextView)findViewById(R.id.text);
        mTv.setText("ACCOUNT STATEMENT");
        // Must come after the lookup of mTvAccountBalance above, because populateUserDataView
        // writes into that view.
        populateUserDataView();
        initView();
        getVmaxAds();
    }

    private void initView()
    {
        pager = (ViewPager)findViewById(R.id.viewpager);
        // A limit of 4 keeps every page of this five-tab adapter alive. Swiping back then does not
        // rebuild a fragment's view, and each fragment only refetches its statement when its view
        // is rebuilt.
        pager.setOffscreenPageLimit(4);
        // The adapter has to be set before setupWithViewPager below, which builds the tabs from
        // the adapter's pages and titles.
        setUpViewPager(pager);
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab text comes from getPageTitle and is padded, as in " MVB Coin ". It is
                // compared ignoring case.
                String tabName=tab.getText().toString();
                if(!mCurrentTab.equalsIgnoreCase(tabName))
                {
                    mCurrentTab=tabName;
                    LinearLayout tabs = (LinearLayout) findViewById(R.id.linear);
                    for (int j = 0; j < tabs.getChildCount(); j++) {
                        if (tab.getText().toString().equalsIgnoreCase(tabName)) {
                            tab.select();
                        } else {
                            tab.select();
                        }
                    }
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });

        // Creates one tab per adapter page, labelled by getPageTitle and linked to the pager so
        // that swiping and tapping stay in step.
        tabLayout.setupWithViewPager( pager);
    }


    /**
     * The order of insertion fixes each page's position and its tab order: position 0 is the MVB
     * Coin statement and position 4 is the Boli Lagao statement. Each fragment is created once
     * here and kept by the adapter.
     */
    private void setUpViewPager(ViewPager viewPager) {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.addFragment(new MVBBalanceStatementFragment(), " MVB Coin ");
        viewPagerAdapter.addFragment(new RoyalCoinStatementFragment(), " Royal Coin ");
        viewPagerAdapter.addFragment(new DreamboxBidStatementFragment()," Bid & Win ");
        viewPagerAdapter.addFragment(new HotContestStatementFragment(), " Hot Contest ");
        viewPagerAdapter.addFragment(new BidAndWinStatementFragment(), " Boli Lagao ");

        viewPager.setAdapter(viewPagerAdapter);
    }

            /**
             * Keeps two index-aligned lists that addFragment fills together, so position n gives
             * both the fragment and its tab title. getItem returns the stored instance instead of
             * creating a new one.
             */
            class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title)
        {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
                return mFragmentTitleList.get(position);

        }

    }


    /**
     * Reads the balance from the UserEntity singleton and shows it through SKCurrencyFormatter.
     * account_balance must be numeric text: "1250.5" parses to 1250.5f, while a non-numeric value
     * makes Float.parseFloat throw NumberFormatException, which is not caught here.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();

        if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        } else {
            mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
        }

    }
    /**
     * Builds a banner ad view, makes it the only child of the adview frame and starts it. The
     * listener's callbacks all have empty bodies.
     */
    private void getVmaxAds(){


        VmaxAdListener vmaxAdListener = new VmaxAdListener() {
            @Override
            public void onAdClose() {
            }
            @Override
            public void onAdReady(VmaxAdView adView) {
            }
            @Override
            public void onAdMediaEnd(boolean isCompleted, long timeSpent) {
            }
            @Override
            public void onAdError(VmaxAdError adError) {
            }
        };


        vmaxAdView = new VmaxAdView (this, "75f6aa7c",VmaxAdView.UX_BANNER);
        FrameLayout ad_layout = (FrameLayout) findViewById(R.id.adview);

        vmaxAdView.setAdListener(vmaxAdListener);
        // Clearing the frame first leaves the new ad view as its only child.
        ad_layout.removeAllViews();
        ad_layout.addView(vmaxAdView);
        vmaxAdView.showAd();

        vmaxAdView.setRefreshRate(30);


    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id){
            // The up arrow enabled in onCreate is handled as a back press, so it closes the screen
            // the same way. Other items go to the superclass.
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
        super.onDestroy();
        // Frees the ad view built in getVmaxAds, then stops the dispatcher threads of the queue
        // created in onCreate.
        vmaxAdView.onDestroy();
        queue.stop();
    }




}
