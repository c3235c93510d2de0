/*
 * Runs a five-page onboarding pager of slide images with a single button that steps forward one
 * page at a time. On the last page, the button marks the first launch as done and opens
 * LoginActivity. A page-change listener keeps currentPosition in step with the pager and sets each
 * page's background colour and whether the button reads Next or Get Started. The click handler
 * reads currentPosition, so the listener has to be attached before the user can tap. The inner
 * adapter inflates one image page per drawable id in viewPagerModels.
 */
package com.melnelia.mvb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnelia.mvb.Entities.UserEntity;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivity extends AppCompatActivity {
    private LinearLayout btnGetStarted;
    private ViewPager view_pager_photo_gallery;
    private ViewPagerIndicator view_pager_indicator;
    private ImagePagerAdapter myViewPagerAdapter;
    private RelativeLayout activity_tutorial_layout;
    private List<Integer> viewPagerModels = new ArrayList<>();
    private int currentPosition = 0;
    private TextView tvGetStarted, tvNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title and fullscreen requests must come before setContentView; if they fail, the
        // error is logged and the tutorial still opens.
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            Log.e("FullScreen", "Exception = " + e);
        }
        setContentView(R.layout.activity_tutorial);
        initView();

        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances one page per tap: at position 2 it selects page 3, and onPageSelected
                // then sets currentPosition to 3. Position 4 is the last of the five slides, and
                // any other value does nothing.
                switch (currentPosition) {
                    case 0:
                        view_pager_photo_gallery.setCurrentItem(1);
                        break;
                    case 1:
                        view_pager_photo_gallery.setCurrentItem(2);
                        break;
                    case 2:
                        view_pager_photo_gallery.setCurrentItem(3);
                        break;
                    case 3:
                        view_pager_photo_gallery.setCurrentItem(4);
                        break;
                    case 4:
                        UserEntity userEntity = new UserEntity(TutorialActivity.this);
                        // Records on the user that the first launch has happened before leaving
                        // for login; finish removes the tutorial from the back stack.
                        userEntity.setFirstTimeLaunch(true);
                        startActivity(new Intent(TutorialActivity.this, LoginActivity.class));
                        finish();
                        break;
                }
            }
        });
    }

    private void initView() {
        btnGetStarted = (LinearLayout) findViewById(R.id.btnGetStarted);
        activity_tutorial_layout = (RelativeLayout) findViewById(R.id.activity_tutorial_layout);
        view_pager_photo_gallery = (ViewPager) findViewById(R.id.view_pager_photo_gallery);
        view_pager_indicator = (ViewPagerIndicator) findViewById(R.id.view_pager_indicator);
        // onPageSelected does not fire for the page shown at start, so page 0's colour and labels
        // are set here by hand, matching case 0 below.
        activity_tutorial_layout.setBackgroundColor(Color.parseColor("#ffcc00"));
        tvGetStarted = (TextView) findViewById(R.id.tvGetStarted);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvNext.setVisibility(View.VISIBLE);
        tvGetStarted.setVisibility(View.GONE);
        // The add order is the page order; indices 0 to 4 match the cases in both switches.
        viewPagerModels.add(R.drawable.slide_one);
        viewPagerModels.add(R.drawable.slide_two);
        viewPagerModels.add(R.drawable.slide_three);
        viewPagerModels.add(R.drawable.slide_four);
        viewPagerModels.add(R.drawable.slide_five);

        myViewPagerAdapter = new ImagePagerAdapter(this, viewPagerModels);
        view_pager_photo_gallery.setAdapter(myViewPagerAdapter);
        view_pager_indicator.setupWithViewPager(view_pager_photo_gallery);
        // The listener is registered on the indicator rather than directly on the pager.
        view_pager_indicator.addOnPageChangeListener(mOnPageChangeListener);

    }

    /**
     * Initialised while the activity is constructed, before onCreate, so initView can register it.
     */
    @NonNull
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Stored for the button's click handler, which decides the next page from it.
            currentPosition = position;
            setIconPositionSliderImages(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    };

    private void setIconPositionSliderImages(int position) {
        // Each page gets its own background colour; only page 4 swaps the Next label for Get
        // Started. Positions outside 0 to 4 change nothing.
        switch (position) {
            case 0:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#ffcc00"));
                tvNext.setVisibility(View.VISIBLE);
                tvGetStarted.setVisibility(View.GONE);
                break;
            case 1:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#fe4040"));
                tvNext.setVisibility(View.VISIBLE);
                tvGetStarted.setVisibility(View.GONE);
                break;
            case 2:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#33cb98"));
                tvNext.setVisibility(View.VISIBLE);
                tvGetStarted.setVisibility(View.GONE);
                break;
            case 3:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#ff99ff"));
                tvNext.setVisibility(View.VISIBLE);
                tvGetStarted.setVisibility(View.GONE);
                break;
            case 4:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#cd3301"));
                tvNext.setVisibility(View.GONE);
                tvGetStarted.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Pages are plain views: instantiateItem returns the inflated view itself as the page key,
     * which is why isViewFromObject only compares identity.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        Context mContext;
        List<Integer> data;
        LayoutInflater mLayoutInflater;

        public ImagePagerAdapter(Context context, List<Integer> data) {
            this.mContext = context;
            mLayoutInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching so the page can be added exactly once, by the addView
            // call below.
            View itemView = mLayoutInflater.inflate(R.layout.tutorial_list_item, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.tp_bg_imageView);
            imageView.setImageResource(data.get(position));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Removes the view that instantiateItem added, expecting the item layout's root to
                // be a LinearLayout; any exception here is ignored.
                container.removeView((LinearLayout) object);
            } catch (Exception e) {

            }
        }
    }
}
