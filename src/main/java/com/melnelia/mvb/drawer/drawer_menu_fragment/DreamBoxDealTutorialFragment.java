/*
 * Shows a three-slide image tutorial in a ViewPager with a page indicator, and tints the root
 * layout to match the visible slide. initView fills viewPagerModels with the slide drawables,
 * wraps them in an ImagePagerAdapter and links the indicator to the pager. The page-change
 * listener registered on the indicator passes each selected position to
 * setIconPositionSliderImages, which picks the background. ImagePagerAdapter inflates one item
 * view per slide and uses that view as the page's key.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melnelia.mvb.R;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.List;

public class DreamBoxDealTutorialFragment extends Fragment {
    private LinearLayout btnGetStarted;
    private RelativeLayout activity_tutorial_layout;
    private ViewPagerIndicator view_pager_indicator;
    private ImagePagerAdapter myViewPagerAdapter;
    /**
     * Holds the drawable resource ids, one per slide; the adapter reads from this same list.
     */
    private List<Integer> viewPagerModels = new ArrayList<>();
    private ViewPager view_pager_photo_gallery;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dream_box_deal_tutorial, container, false);

        initView(rootView);
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        return rootView;

    }

    private void initView(View view) {
        btnGetStarted = (LinearLayout) view.findViewById(R.id.btnGetStarted);
        activity_tutorial_layout = (RelativeLayout) view.findViewById(R.id.activity_tutorial_layout);
        view_pager_photo_gallery = (ViewPager) view.findViewById(R.id.view_pager_photo_gallery);
        view_pager_indicator = (ViewPagerIndicator) view.findViewById(R.id.view_pager_indicator);
        // Uses the same colour that setIconPositionSliderImages gives position 0, so the first
        // slide starts with its own background.
        activity_tutorial_layout.setBackgroundColor(Color.parseColor("#ffcc00"));
        // Clearing first keeps the list at three slides if onCreateView runs again on this
        // fragment instance, because the field outlives the view.
        viewPagerModels.clear();
        viewPagerModels.add(R.drawable.slide_one);
        viewPagerModels.add(R.drawable.slide_two);
        viewPagerModels.add(R.drawable.slide_three);
        myViewPagerAdapter = new ImagePagerAdapter(getActivity(), viewPagerModels);
        view_pager_photo_gallery.setAdapter(myViewPagerAdapter);
        view_pager_indicator.setupWithViewPager(view_pager_photo_gallery);
        view_pager_indicator.addOnPageChangeListener(mOnPageChangeListener);
    }

    @NonNull
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setIconPositionSliderImages(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Positions 0 to 2 each map to one background colour. Any other position leaves the current
     * colour in place, so a fourth slide would need its own case.
     */
    private void setIconPositionSliderImages(int position) {

        switch (position) {

            case 0:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#ffcc00"));
                break;
            case 1:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#fe4040"));


                break;
            case 2:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#33cb98"));

                break;
        }
    }

    public class ImagePagerAdapter extends PagerAdapter {
        LayoutInflater mLayoutInflater;

        List<Integer> data;

        Context mContext;

        /**
         * The inflater is fetched once from the given context and reused for every page.
         */
        public ImagePagerAdapter(Context mContext,  List<Integer> data) {
            this.mContext = mContext;
            mLayoutInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the key, so an identity check is
            // enough to match a page to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View itemView = mLayoutInflater.inflate(R.layout.tutorial_list_item, container, false);

            ImageView imageView = (ImageView) itemView
                    .findViewById(R.id.tp_bg_imageView);
            imageView.setImageResource(data.get(position));

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // The key is the view added in instantiateItem. The cast expects the item layout's
                // root to be a LinearLayout, and any exception is caught so paging continues.
                container.removeView((LinearLayout) object);
            } catch (Exception e) {

            }
        }
    }


}
