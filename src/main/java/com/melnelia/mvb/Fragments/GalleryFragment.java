/*
 * Shows a horizontal strip of gallery images and passes taps on to a listener that the host sets.
 * The host may call setImages before or after the view exists. The images field holds the list in
 * the fragment, onCreateView builds the adapter and strip over it, and later setImages calls
 * refill that list and redraw.
 */
package com.melnelia.mvb.Fragments;

import android.app.Fragment;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melnelia.mvb.Entities.GalleryEntity;
import com.melnelia.mvb.GalleryHorizontalAdaptar;
import com.melnelia.mvb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A horizontal strip of images, one image the strip's width (GalleryHorizontalAdaptar). The host
 * hands it the images (setImages) and hears of a tap on one through setGalleryItemClickListner.
 * Without images the strip takes no room.
 */
public class GalleryFragment extends Fragment implements GalleryHorizontalAdaptar.GalleryClickListener {

    public List<GalleryEntity> images = new ArrayList<>();
    private GalleryHorizontalAdaptar mAdapter;
    private RecyclerView mStrip;
    private OnFragmentInteractionListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mStrip = (RecyclerView) inflater.inflate(R.layout.fragment_gallery, container, false);
        mStrip.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new GalleryHorizontalAdaptar(this, images);
        mAdapter.setItemClickListener(this);
        mStrip.setAdapter(mAdapter);
        mStrip.setVisibility(images.isEmpty() ? View.GONE : View.VISIBLE);
        return mStrip;
    }

    public void setImages(ArrayList<GalleryEntity> images) {
        // The list is cleared and refilled in place, so the field keeps the same list object that
        // onCreateView passed to the adapter.
        this.images.clear();
        this.images.addAll(images);
        // Before onCreateView there is no adapter or strip yet; the images wait in the list and
        // onCreateView shows them.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            mStrip.setVisibility(this.images.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    public void setGalleryItemClickListner(OnFragmentInteractionListener listener) {
        mListener = listener;
    }

    /**
     * Called by the adapter when an image is tapped; position is that image's index in images.
     */
    @Override
    public void onItemClick(int position, View v) {
        // A tap that arrives with no listener set is dropped.
        if (mListener != null) {
            mListener.onGalleryItemClick(position, v);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onGalleryItemClick(int position, View view);
    }
}
