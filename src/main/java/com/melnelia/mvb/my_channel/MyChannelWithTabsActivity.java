/*
 * Hosts the my-channel screen: a toolbar with an up button and a three-tab ViewPager showing the
 * home, videos and earning fragments. The options menu shows a video upload action only when
 * SKConstants.isChannelAvailable is set; tapping it checks the external storage write permission,
 * asks for it if missing, and opens SelectVideoActivity once it is granted. On each resume the
 * activity jumps to the videos tab if SKConstants.isChannelVideoUploaded is set, and rebuilds the
 * UserEntity singleton from the "PrefFile" preferences if it is missing.
 */
package com.melnelia.mvb.my_channel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.my_channel_fragments.MyChannelEarningFragment;
import com.melnelia.mvb.my_channel_fragments.MyChannelHomeFragment;
import com.melnelia.mvb.my_channel_fragments.MyChannelVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class MyChannelWithTabsActivity extends AppCompatActivity {
    /**
     * Registered on the pager in setUpViewPager; every callback is empty, so page changes cause no
     * extra work here.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        @Override
        public void onPageSelected(int position) {}

        @Override
        public void onPageScrollStateChanged(int state) {}
    };
    private ViewPagerAdapter viewPagerAdapter;

    private MenuItem action_video;
    private MenuItem action_search;
    private static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult acts only on this
     * code.
     */
    private static final int REQUEST_VIDEO = 205;
    private static final int REQUEST_CAMERA = 301;
    private ViewPager pager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_channel_with_tabs);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        LinearLayout coinInfo= (LinearLayout) findViewById(R.id.coinInfo);
        coinInfo.setVisibility(View.INVISIBLE);
        TextView textToolbar= (TextView) findViewById(R.id.text);
        textToolbar.setText(getString(R.string.my_channel));

        // Runs after the toolbar is set up so the pager and tabs are created with the activity's
        // content view already in place.
        initView();
    }

    private void initView() {

        pager = (ViewPager) findViewById(R.id.viewpager);
        // With three pages, a limit of 3 keeps the fragments of every tab alive, so switching tabs
        // does not rebuild them.
        pager.setOffscreenPageLimit(3);
        // The adapter has to be set on the pager before setupWithViewPager, which builds the tabs
        // from the adapter's page titles.
        setUpViewPager();
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                String na= tab.getText().toString();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        tabLayout.setupWithViewPager(pager);
    }



    private void setUpViewPager() {
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.clear();
        // The order of these calls fixes the tab indexes: 0 home, 1 videos, 2 earning; onResume
        // relies on index 1 being the videos tab.
        viewPagerAdapter.addFragment(new MyChannelHomeFragment(), " HOME ");
        viewPagerAdapter.addFragment(new MyChannelVideoFragment(), " VIDEOS ");
        viewPagerAdapter.addFragment(new MyChannelEarningFragment(), " EARNING ");
        viewPagerAdapter.notifyDataSetChanged();
        pager.setAdapter(viewPagerAdapter);
        pager.addOnPageChangeListener(viewPagerPageChangeListener);


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_video_search, menu);
        action_video = menu.findItem(R.id.action_video);
        action_search = menu.findItem(R.id.action_search);
        // The channel flag is read only when the menu is built, so a later change to it does not
        // show or hide the upload action until the menu is created again.
        showMenu();
        return super.onCreateOptionsMenu(menu);
    }

    private void showMenu() {
        // The search action is hidden in both branches; only the video action depends on the flag.
        if (SKConstants.isChannelAvailable) {
            action_video.setVisible(true);
            action_search.setVisible(false);
        } else {
            action_video.setVisible(false);
            action_search.setVisible(false);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
        case android.R.id.home:
            finish();
            return true;
        case R.id.action_video:


            try {
                // Without the write permission, a system prompt is shown and the result comes back
                // through onRequestPermissionsResult with REQUEST_VIDEO; with it, the video picker
                // opens at once.
                boolean hasPermission = (ContextCompat.checkSelfPermission(MyChannelWithTabsActivity.this
                        , android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED);
                if (!hasPermission) {
                    ActivityCompat.requestPermissions(MyChannelWithTabsActivity.this
                            , new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}
                            , REQUEST_VIDEO);
                } else {
                    navigateToSelectVideo();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_VIDEO) {
            // Only the first result is checked because a single permission was requested; an empty
            // result array, as when the prompt is cancelled, counts as denied and shows the toast.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                try {
                    navigateToSelectVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(MyChannelWithTabsActivity.this
                        , getString(R.string.sorry_video_cant_upload), Toast.LENGTH_SHORT).show();

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The flag is not cleared here, so every resume while it stays set selects the videos
            // tab again.
            if (SKConstants.isChannelVideoUploaded) {

                pager.setCurrentItem(1);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Rebuilds the shared user only when it is missing; otherwise its name is just logged.
        if (UserEntity.getInstance() == null) {
            createInstance();
        } else {
            Log.e("SwapLog", "Have Instance Name = " + UserEntity.getInstance().name);
        }

    }

    /* Recreates the user instance from the saved preferences */
    private void createInstance() {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("PrefFile", MODE_PRIVATE);
            // Each key defaults to null, so missing fields reach the UserEntity constructor as
            // null.
            String subscriber_id = sharedPreferences.getString("subscriber_id", null);
            String subscriber_number = sharedPreferences.getString("subscriber_number", null);
            String status = sharedPreferences.getString("status", null);
            String name = sharedPreferences.getString("name", null);
            String phone = sharedPreferences.getString("phone", null);
            String account_balance = sharedPreferences.getString("account_balance", null);

            String royal_coins_balance = sharedPreferences.getString("royal_coins_balance", null);

            Log.e("SwapLog", "subscriber_id = " + subscriber_id);
            // Nothing is rebuilt without a stored subscriber id, and the singleton then stays
            // null; the id is also passed to a context-bound UserEntity through setUserID before
            // the singleton is replaced.
            if (subscriber_id != null) {
                UserEntity userEntity = new UserEntity(this);
                userEntity.setUserID(subscriber_id);

                UserEntity mUserInstance = new UserEntity(subscriber_id, subscriber_number, status, name
                        , phone, account_balance,royal_coins_balance);
                UserEntity.setInstance(mUserInstance);

            }
        } catch (Exception e) {

            // Any failure while reading or building is only logged, leaving the singleton as it
            // was.
            Log.e("SwapLog", "Exception Occure During Saving Amount = " + e);

        }
    }


    @Override
    public void onBackPressed() {
        // Closes the activity at once, leaving the back stack to decide what shows next.
        finish();
    }


    private void navigateToSelectVideo() {
        Intent iSelectVideo =new Intent(MyChannelWithTabsActivity.this,SelectVideoActivity.class);
        startActivity(iSelectVideo);
    }



    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The two lists run in parallel: addFragment and clear always change both together, so
         * index i in each refers to the same page.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the fragment instance stored by addFragment instead of creating a new one
            // for the position.
            return mFragmentList.get(position);
        }


        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        public void clear() {
            mFragmentList.clear();
            mFragmentTitleList.clear();
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

    }
}
