/*
 * Hosts a gallery fragment and fills it with image entries. The fragment is added in onCreate only
 * on a fresh start. On every onStart it is found by tag and handed a newly built list of eighteen
 * GalleryEntity items that all use the same image URL.
 */
package com.melnelia.mvb;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.melnelia.mvb.Entities.GalleryEntity;
import com.melnelia.mvb.Fragments.GalleryFragment;

import java.util.ArrayList;

public class CollectMoneyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_money);

        // On recreation the fragment manager restores the fragment under its tag, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            addHeaderBarFragment();
        }
    }

    /**
     * Adds a GalleryFragment into id_gallery_fragment under the tag that onStart searches for.
     */
    private void addHeaderBarFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.id_gallery_fragment, new GalleryFragment(), "GalleryFragment");
        transaction.commit();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The lookup depends on the tag matching the one used in addHeaderBarFragment.
        GalleryFragment fragment = (GalleryFragment)getFragmentManager().findFragmentByTag("GalleryFragment");
        // A new list is built on each start, so every return to the screen passes a fresh set of
        // eighteen entries.
        ArrayList<GalleryEntity> dataSet = new ArrayList<GalleryEntity>();
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));
        dataSet.add(new GalleryEntity("http://findicons.com/files/icons/820/simply_google/256/google_android.png"));

        // The finished list goes to the fragment, which decides how to show it.
        fragment.setImages(dataSet);
    }
}
