/*
 * A full-screen pager over a list of gallery images passed in the arguments. It opens at a given
 * index and keeps an "N of total" label in step with the page shown. onCreateView reads the
 * arguments and builds an inline PagerAdapter that inflates one image page per index. It also
 * registers a listener that rewrites the label on each page change.
 */
package com.melnelia.mvb.Fragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melnelia.mvb.Entities.GalleryEntity;
import com.melnelia.mvb.R;

import java.util.List;

/**
 * The gallery's images full screen, one a page, opened at the tapped one. Arguments: "images" (the
 * list of GalleryEntity) and "position".
 */
public class GallerySlideShowDialogFragment extends DialogFragment {

    public static GallerySlideShowDialogFragment newInstance() {
        return new GallerySlideShowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set here in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gallery_slideshow, container, false);
        @SuppressWarnings("unchecked")
        final List<GalleryEntity> images = (List<GalleryEntity>) getArguments().getSerializable("images");
        final TextView count = (TextView) view.findViewById(R.id.lbl_count);
        ViewPager pager = (ViewPager) view.findViewById(R.id.viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View page, Object object) {
                // instantiateItem returns the page view itself as its key, so an identity
                // comparison matches each page to its key.
                return page == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = LayoutInflater.from(container.getContext()).inflate(R.layout.image_view_pager, container, false);
                // The placeholder shows until Glide loads the image at this page's index.
                Glide.with(GallerySlideShowDialogFragment.this).load(images.get(position).imageUrl)
                        .placeholder(R.drawable.default_portfolio).into((ImageView) page.findViewById(R.id.iv_images));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pages are counted from zero, so page 0 of 5 reads "1 of 5".
                count.setText((position + 1) + " of " + images.size());
            }
        });
        int position = getArguments().getInt("position");
        pager.setCurrentItem(position, false);
        // The label is set directly because moving to the item that is already current, such as
        // index 0, fires no page-selected event, so the listener alone could leave the label
        // blank.
        count.setText((position + 1) + " of " + images.size());
        return view;
    }
}
