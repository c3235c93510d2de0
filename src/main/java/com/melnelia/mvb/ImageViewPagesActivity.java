/*
 * Full-screen swipeable gallery of images addressed by strings, with pinch-to-zoom on each page.
 * The list comes from SKConstants.PagerImages, and the first page shown comes from the intent's
 * "position" extra, which defaults to 0. The inner pager adapter inflates one page per position,
 * loads the image through Glide with a placeholder and attaches a zoom touch handler. When the
 * pager discards a page, the adapter removes that page's view from the container.
 */
package com.melnelia.mvb;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;

import java.util.List;

public class ImageViewPagesActivity extends AppCompatActivity{
    public class ImagePagerAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        List<String> data;

        public ImagePagerAdapter(Context context, List<String> imagesArray) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            data = imagesArray;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, which is the object instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without being attached and then added to the container
            // explicitly, since the pager expects instantiateItem to add it.
            View itemView = mLayoutInflater.inflate(R.layout.image_view_pager, container, false);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_images);
            Glide.with(mContext)
                    .load(data.get(position))
                    .placeholder(R.drawable.default_portfolio)
                    .skipMemoryCache(false)
                    .into(imageView);
            // Each page gets its own touch handler, which applies pinch and pan to that image.
            imageView.setOnTouchListener(new ImageMatrixTouchHandler(mContext));
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Remove the page view from the ViewPager
            try {
                // Any exception from removing the page is ignored, so the pager carries on.
                container.removeView((LinearLayout) object);
            } catch (Exception e) {
            }
        }
    }
    private List<String> data;
    private ViewPager viewPager;
    private ImagePagerAdapter myViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view_pages);
        initializeVars();
    }

    private void initializeVars(){
        data = SKConstants.PagerImages;
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        myViewPagerAdapter = new ImagePagerAdapter(this, data);
        viewPager.setAdapter(myViewPagerAdapter);
        // ViewPager clamps an out-of-range position to the first or last page.
        int position = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(position);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
