/*
 * Shows a paged list of deals fetched from a JSON web service, above it an auto-advancing banner
 * gallery, and a three-page tutorial pager driven by a button. onCreateView calls init to bind
 * views, create the Volley queue and set up the tutorial pager, then starts the banner request. A
 * successful banner response feeds updateImageGallery, which starts the paging timer. onResume and
 * onRefresh request page 0 through getDreamBoxList. Later pages come from scrollList once the
 * enclosing scroll view reaches its bottom, after the adapter has reported the end of the list
 * through listReachedTheEnd. dealItems is shared with the list adapter, and callWebService and
 * mIsEndOfVideo decide whether another page may be requested. onDestroyView cancels the timer and
 * stops the queue.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.DreamBoxDealActivity;
import com.melnelia.mvb.Entities.DreamBoxEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.HomeActivity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.drawer.drawer_menu_adapter.DreamBoxDealAdapter;
import com.melnelia.mvb.drawer.entity_product.ShowcaseWinnerImagesEntity;
import com.melnelia.utils.SKVolley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DreamBoxDealFragment extends Fragment implements DreamBoxDealAdapter.DealListInteractionListner, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Passed as the title argument to getDreamBoxList, which uses it only as the label of the
     * tracked event.
     */
    String mCurrentTab = "DreamBox Deal";
    private ScrollView sv_dream_box;
    /*******************
     * Gallery
     ******/
    private ViewPager viewPager;
    /**
     * Tutorial pager. Its selected index is mirrored into currentPosition, which the Get Started
     * button's click handler switches on.
     */
    private ViewPager view_pager_photo_gallery;
    private ViewPagerIndicator view_pager_indicator;
    /**
     * Six dot indicators for the banner pager. setIconPositionSliderImages fills the dot at the
     * current index and hollows the other five.
     */
    private ImageView sliderImage1, sliderImage2, sliderImage3, sliderImage4, sliderImage5, sliderImage6;
    private LinearLayout linearLayoutHollowImages;
    /**
     * Created by pageSwitcher and cancelled in onDestroyView.
     */
    private Timer timer;
    /**
     * Index the next RemindTask tick shows. Manual swipes also overwrite it through
     * viewPagerPageChangeListener.
     */
    private int currentPage = 0;
    /**
     * Last valid banner index (size - 1). After showing this index, RemindTask wraps currentPage
     * back to 0.
     */
    private int maxPage = 0;
    /**
     * RemindTask changes the banner page only while this is true.
     */
    boolean canScroll = true;
    /**
     * Seconds between automatic banner changes; pageSwitcher multiplies by 1000 to get
     * milliseconds.
     */
    private int pageSwicherTimeInSec = 5;
    /**
     * Created in init. The banner and list requests here go through it, and onDestroyView stops
     * it.
     */
    private RequestQueue queue;
    private ImagePagerAdapter myViewPagerAdapter;
    private ImagePagerTutorialAdapter myViewPagerTutorialAdapter;
    /**
     * Filled by the banner response and handed by reference to ImagePagerAdapter, so the adapter
     * reads this same list.
     */
    private ArrayList<ShowcaseWinnerImagesEntity> galleryEntities = new ArrayList<>();

    /*******************
     * Gallery
     ******/
    private int mPageSize = 15;
    /**
     * Zero-based page index. A page pg covers items pg*mPageSize up to pg*mPageSize+mPageSize, for
     * example page 2 is 30 to 45.
     */
    private int mCurrentPageCounter = 0;
    /**
     * Last position reported by listReachedTheEnd. While it is still 0, the scroll listener does
     * not ask for more pages.
     */
    private int itemPosition = 0;

    /**
     * The list sits inside sv_dream_box, so paging is driven by that scroll view rather than by
     * the list's own scrolling.
     */
    private RecyclerView recyclerViewDreamBox;

    /**
     * Built over dealItems, so appending to that list and notifying the adapter is enough to show
     * new rows.
     */
    private DreamBoxDealAdapter adapter;
    /**
     * Set once a page comes back shorter than mPageSize. After that, scrollList returns without
     * requesting until a fresh page 0 arrives.
     */
    private boolean mIsEndOfVideo = false;
    /**
     * Cleared when page 0 arrives; later pages are appended to it.
     */
    private ArrayList<DreamBoxEntity> dealItems = new ArrayList<>();
    /**
     * Set true when getDreamBoxList starts a request. Only a response with a full page sets it
     * back to false. While true, the scroll listener requests nothing.
     */
    private boolean callWebService = false;
    /**
     * This fragment is its refresh listener; responses and errors both stop the spinner.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private RelativeLayout rlDreamBodDealMainLayout;
    private LinearLayout btnGetStarted;
    private RelativeLayout activity_tutorial_layout;
    private TextView tvGetStarted;
    private TextView tvNext;
    /**
     * Marker values 1, 2, 3, one per tutorial page. ImagePagerTutorialAdapter picks the section to
     * show by value.
     */
    private List<Integer> viewPagerModels = new ArrayList<>();

    private RelativeLayout rlFabSwitchUser;
    private TextView fabText;
    /**
     * Tutorial page index, kept by mOnPageChangeListener and read by the Get Started button.
     */
    private int currentPosition = 0;
    private boolean isNew = true;
    /**
     * Forwarded to getDreamBoxList, which passes it on only to its own retry call.
     */
    private String dealType = "New User";

    public DreamBoxDealFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the view. init must come first: it assigns the queue and view fields that the gallery
     * request and both listeners below use.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_dream_box_deal, container, false);
        init(v);
        fetchGalleryImageUrls();
        // The scroll view wraps the list, so reaching its bottom is what triggers loading the next
        // page.
        sv_dream_box.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (sv_dream_box != null) {
                    // The bottom is reached when the child's bottom edge fits in the visible
                    // window. Example: child bottom 2000, height 800, scrollY 1200 gives 2000 <=
                    // 2000, so the check passes.
                    if (sv_dream_box.getChildAt(0).getBottom() <= (sv_dream_box.getHeight() + sv_dream_box.getScrollY())) {
                        //scroll view is at bottom
                        if (!callWebService) {
                            // 0 means the adapter has not yet reported reaching its last item, so
                            // no page is requested.
                            if (itemPosition != 0) {
                                scrollList(itemPosition);
                            }
                        }
                    }
                }
            }
        });

        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other currentPosition does nothing. Pages 0 and 1 just move the pager
                // forward one page.
                switch (currentPosition) {
                    case 0:
                        view_pager_photo_gallery.setCurrentItem(1);
                        break;
                    case 1:
                        view_pager_photo_gallery.setCurrentItem(2);
                        break;
                    // Last tutorial page: persist the first-launch flag, hide the tutorial and
                    // main layouts, then rebuild the tabs on this one.
                    case 2:
                        UserEntity userEntity = new UserEntity(getActivity());
                        userEntity.setFirstTimeBidWinLaunch(true);
                        view_pager_photo_gallery.setVisibility(View.GONE);
                        activity_tutorial_layout.setVisibility(View.GONE);
                        rlDreamBodDealMainLayout.setVisibility(View.GONE);
                        rlFabSwitchUser.setVisibility(View.GONE);
                        // The in-memory flag is what init checks the next time the view is built;
                        // init then clears it and shows the refresh spinner.
                        UserEntity.getInstance().isFirsTimeBidAndWin = true;
                        // Goes through the static activity reference, so HomeActivity.activity has
                        // to be set when the button is pressed.
                        HomeActivity.activity.setUpdatedTabs(2);
                        break;
                }
            }
        });

        return v;
    }

    /**
     * Binds every view field, creates the queue and adapters, and sets the layouts' visibility and
     * the tutorial's initial labels.
     */
    private void init(View v) {
        // A new queue is made each time the view is built; the previous one was stopped in
        // onDestroyView.
        queue = Volley.newRequestQueue(getActivity());
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        /*******************
         * Gallery
         ******/
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        sliderImage1 = (ImageView) v.findViewById(R.id.sliderImage1);
        sliderImage2 = (ImageView) v.findViewById(R.id.sliderImage2);
        sliderImage3 = (ImageView) v.findViewById(R.id.sliderImage3);
        sliderImage4 = (ImageView) v.findViewById(R.id.sliderImage4);
        sliderImage5 = (ImageView) v.findViewById(R.id.sliderImage5);
        sliderImage6 = (ImageView) v.findViewById(R.id.sliderImage6);
        linearLayoutHollowImages = (LinearLayout) v.findViewById(R.id.linearLayoutHollowImages);
        // The dot row stays hidden until updateImageGallery finds two to six images.
        linearLayoutHollowImages.setVisibility(View.GONE);
        /*******************
         * Gallery
         ******/

        recyclerViewDreamBox = (RecyclerView) v.findViewById(R.id.recyclerViewDreamBox);
        recyclerViewDreamBox.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter is not attached to the list here; that happens when page 0 arrives in
        // getDreamBoxList.
        adapter = new DreamBoxDealAdapter(getActivity(), R.layout.dream_box_item_list, dealItems);
        // Registers this fragment so the adapter can call listReachedTheEnd and didSelectItem.
        adapter.setDealListInteractionListner(this);

        sv_dream_box = (ScrollView) v.findViewById(R.id.sv_dream_box);

        btnGetStarted = (LinearLayout) v.findViewById(R.id.btnGetStarted);
        rlDreamBodDealMainLayout = (RelativeLayout) v.findViewById(R.id.rlDreamBodDealMainLayout);
        activity_tutorial_layout = (RelativeLayout) v.findViewById(R.id.activity_tutorial_layout);
        view_pager_photo_gallery = (ViewPager) v.findViewById(R.id.view_pager_photo_gallery);
        view_pager_indicator = (ViewPagerIndicator) v.findViewById(R.id.view_pager_indicator);

        activity_tutorial_layout.setBackgroundColor(Color.parseColor("#e5e5e5"));

        // Cleared first because fields live as long as the fragment, and init runs again whenever
        // the view is rebuilt; without it the list would grow past three entries.
        viewPagerModels.clear();
        viewPagerModels.add(1);
        viewPagerModels.add(2);
        viewPagerModels.add(3);

        myViewPagerTutorialAdapter = new DreamBoxDealFragment.ImagePagerTutorialAdapter(getActivity(), viewPagerModels);
        view_pager_photo_gallery.setAdapter(myViewPagerTutorialAdapter);
        view_pager_indicator.setupWithViewPager(view_pager_photo_gallery);
        // The page listener is registered on the indicator, which is bound to the tutorial pager
        // on the line above.
        view_pager_indicator.addOnPageChangeListener(mOnPageChangeListener);

        tvGetStarted = (TextView) v.findViewById(R.id.tvGetStarted);
        tvNext = (TextView) v.findViewById(R.id.tvNext);
        // Matches page 0: Next is shown and Get Started hidden.
        // setIconPositionTutorialSliderImages keeps these in sync as pages change.
        tvNext.setVisibility(View.VISIBLE);
        tvGetStarted.setVisibility(View.GONE);

        rlFabSwitchUser = (RelativeLayout) v.findViewById(R.id.rlFabSwitchUser);
        rlFabSwitchUser.setVisibility(View.GONE);

        fabText = (TextView) v.findViewById(R.id.fabText);
        fabText.setText("All");
        isNew = true;
        dealType = "New User";
        UserEntity userEntity = new UserEntity(getActivity());
        // Both branches show the main layout and hide the switch button; only the else branch also
        // checks the in-memory first-launch flag.
        if (!userEntity.getFirstTimeBidWinLaunch()) {
            rlDreamBodDealMainLayout.setVisibility(View.VISIBLE);
            rlFabSwitchUser.setVisibility(View.GONE);
        } else {
            rlDreamBodDealMainLayout.setVisibility(View.VISIBLE);
            rlFabSwitchUser.setVisibility(View.GONE);

            try {
                // The flag is set by the last tutorial step and cleared here on first read, so the
                // spinner is shown only once after the tutorial is finished.
                if (UserEntity.getInstance().isFirsTimeBidAndWin) {
                    UserEntity.getInstance().isFirsTimeBidAndWin = false;
                    // setRefreshing(true) only shows the spinner and does not call onRefresh. The
                    // spinner is cleared by the list response or error started from onResume.
                    mSwipeRefreshLayout.setRefreshing(true);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * **************** Gallery Images *******************
     */

    /* Parse Json */
    private void fetchGalleryImageUrls() {
        // Loads banner images once per view creation. Results replace the contents of galleryEntities.
        try {
            // The body fields are sent as a JSON object built from this map.
            final HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("user_id", new UserEntity(getActivity()).getUserID());
            hashMap.put("source", "Dreambox");

            // Because a JSON body is given without an explicit method, Volley sends this as a
            // POST.
            JsonObjectRequest request = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=showcaseImage", new JSONObject(hashMap), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The success field is compared as a string through
                        // Utility.booleanFromString. If it is false, nothing changes and any
                        // earlier banners stay.
                        if (Utility.booleanFromString(response.get("success").toString())) {
                            JSONArray jsonArray = (JSONArray) response.get("response");
                            // Cleared only on success, so a failed reload keeps the previous
                            // images.
                            galleryEntities.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                galleryEntities.add(new ShowcaseWinnerImagesEntity(jsonObject));
                            }
                            // Builds a new adapter every time a banner response succeeds.
                            updateImageGallery();
                        }
                    } catch (JSONException e) {
                        Log.e("Error: ", e.getLocalizedMessage() + "\n" + e.getStackTrace());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                }
            });
            // Same retry policy as the list request in getDreamBoxList.
            request.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For a non-empty gallery, installs a new pager adapter, sets maxPage, shows as many dots as
     * there are images (two to six), and starts the timer. Example: 4 images give dots 1–4 visible
     * and maxPage 3.
     */
    private void updateImageGallery() {
        try {
            // An empty list leaves the pager, dots and timer untouched.
            if (galleryEntities.size() > 0) {
                myViewPagerAdapter = new DreamBoxDealFragment.ImagePagerAdapter(getActivity(), galleryEntities);
                viewPager.setAdapter(myViewPagerAdapter);
                maxPage = galleryEntities.size() - 1;
                if (galleryEntities.size() == 2) {
                    sliderImage1.setVisibility(View.VISIBLE);
                    sliderImage2.setVisibility(View.VISIBLE);
                    sliderImage3.setVisibility(View.GONE);
                    sliderImage4.setVisibility(View.GONE);
                    sliderImage5.setVisibility(View.GONE);
                    sliderImage6.setVisibility(View.GONE);
                    linearLayoutHollowImages.setVisibility(View.VISIBLE);
                    viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
                    // pageSwitcher builds and stores a new Timer that first fires at once.
                    pageSwitcher(pageSwicherTimeInSec);
                    // Highlights the dot for the current index before the first swipe or tick.
                    setIconPositionSliderImages(currentPage);
                } else if (galleryEntities.size() == 3) {
                    sliderImage1.setVisibility(View.VISIBLE);
                    sliderImage2.setVisibility(View.VISIBLE);
                    sliderImage3.setVisibility(View.VISIBLE);
                    sliderImage4.setVisibility(View.GONE);
                    sliderImage5.setVisibility(View.GONE);
                    sliderImage6.setVisibility(View.GONE);
                    linearLayoutHollowImages.setVisibility(View.VISIBLE);
                    viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
                    pageSwitcher(pageSwicherTimeInSec);
                    setIconPositionSliderImages(currentPage);
                } else if (galleryEntities.size() == 4) {
                    sliderImage1.setVisibility(View.VISIBLE);
                    sliderImage2.setVisibility(View.VISIBLE);
                    sliderImage3.setVisibility(View.VISIBLE);
                    sliderImage4.setVisibility(View.VISIBLE);
                    sliderImage5.setVisibility(View.GONE);
                    sliderImage6.setVisibility(View.GONE);
                    linearLayoutHollowImages.setVisibility(View.VISIBLE);
                    viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
                    pageSwitcher(pageSwicherTimeInSec);
                    setIconPositionSliderImages(currentPage);
                } else if (galleryEntities.size() == 5) {
                    sliderImage1.setVisibility(View.VISIBLE);
                    sliderImage2.setVisibility(View.VISIBLE);
                    sliderImage3.setVisibility(View.VISIBLE);
                    sliderImage4.setVisibility(View.VISIBLE);
                    sliderImage5.setVisibility(View.VISIBLE);
                    sliderImage6.setVisibility(View.GONE);
                    linearLayoutHollowImages.setVisibility(View.VISIBLE);
                    viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
                    pageSwitcher(pageSwicherTimeInSec);
                    setIconPositionSliderImages(currentPage);
                } else if (galleryEntities.size() == 6) {
                    sliderImage1.setVisibility(View.VISIBLE);
                    sliderImage2.setVisibility(View.VISIBLE);
                    sliderImage3.setVisibility(View.VISIBLE);
                    sliderImage4.setVisibility(View.VISIBLE);
                    sliderImage5.setVisibility(View.VISIBLE);
                    sliderImage6.setVisibility(View.VISIBLE);
                    linearLayoutHollowImages.setVisibility(View.VISIBLE);
                    viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
                    pageSwitcher(pageSwicherTimeInSec);
                    setIconPositionSliderImages(currentPage);
                } else {
                    //one image or more than six: no page indicator
                    pageSwitcher(pageSwicherTimeInSec);
                    linearLayoutHollowImages.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            Log.e("DBDF", "Exception = " + e);
        }
    }

    /**
     * Keeps currentPage in step with manual swipes so the timer carries on from the page the user
     * chose, and moves the filled dot.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            setIconPositionSliderImages(currentPage);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Runs on the Timer's own thread and posts its work to the UI thread, because ViewPager must
     * be changed on the main thread.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            try {
                // After the fragment is detached, getActivity() returns null. The exception that
                // follows is caught below and the tick does nothing.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (canScroll) {
                            // Shows currentPage and then steps it forward. With maxPage 2 the
                            // ticks show 0, 1, 2, 0, 1, 2 and so on; at maxPage the counter resets
                            // to 0 instead.
                            if (currentPage < maxPage) {
                                viewPager.setCurrentItem(currentPage);
                                currentPage = currentPage + 1;

                            } else {
                                viewPager.setCurrentItem(currentPage);
                                currentPage = 0;
                            }
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("Unwanted", "RemindTask- NullPointerException");
            }

        }
    }

    /**
     * A delay of 0 runs the first tick at once, then repeats every seconds*1000 ms, for example 5
     * gives 5000 ms.
     */
    public void pageSwitcher(int seconds) {
        timer = new Timer();
        timer.scheduleAtFixedRate(new DreamBoxDealFragment.RemindTask(), 0, seconds * 1000);
    }

    /**
     * Sets all six dots even when some are hidden. An index above 5 matches no case and leaves the
     * dots as they were.
     */
    private void setIconPositionSliderImages(int currentPage) {
        switch (currentPage) {
            case 0:
                try {
                    sliderImage1.setImageResource(R.drawable.holo_fill_circle);
                    sliderImage2.setImageResource(R.drawable.holo_circle);
                    sliderImage3.setImageResource(R.drawable.holo_circle);
                    sliderImage4.setImageResource(R.drawable.holo_circle);
                    sliderImage5.setImageResource(R.drawable.holo_circle);
                    sliderImage6.setImageResource(R.drawable.holo_circle);
                } catch (Exception e) {
                    Log.e("DBDF", "Exception = " + e);
                }
                break;
            case 1:
                try {
                    sliderImage1.setImageResource(R.drawable.holo_circle);
                    sliderImage2.setImageResource(R.drawable.holo_fill_circle);
                    sliderImage3.setImageResource(R.drawable.holo_circle);
                    sliderImage4.setImageResource(R.drawable.holo_circle);
                    sliderImage5.setImageResource(R.drawable.holo_circle);
                    sliderImage6.setImageResource(R.drawable.holo_circle);
                } catch (Exception e) {
                    Log.e("DBDF", "Exception = " + e);
                }
                break;
            case 2:
                try {
                    sliderImage1.setImageResource(R.drawable.holo_circle);
                    sliderImage2.setImageResource(R.drawable.holo_circle);
                    sliderImage3.setImageResource(R.drawable.holo_fill_circle);
                    sliderImage4.setImageResource(R.drawable.holo_circle);
                    sliderImage5.setImageResource(R.drawable.holo_circle);
                    sliderImage6.setImageResource(R.drawable.holo_circle);
                } catch (Exception e) {
                    Log.e("DBDF", "Exception = " + e);
                }
                break;
            case 3:
                try {
                    sliderImage1.setImageResource(R.drawable.holo_circle);
                    sliderImage2.setImageResource(R.drawable.holo_circle);
                    sliderImage3.setImageResource(R.drawable.holo_circle);
                    sliderImage4.setImageResource(R.drawable.holo_fill_circle);
                    sliderImage5.setImageResource(R.drawable.holo_circle);
                    sliderImage6.setImageResource(R.drawable.holo_circle);
                } catch (Exception e) {
                    Log.e("DBDF", "Exception = " + e);
                }
                break;
            case 4:
                try {
                    sliderImage1.setImageResource(R.drawable.holo_circle);
                    sliderImage2.setImageResource(R.drawable.holo_circle);
                    sliderImage3.setImageResource(R.drawable.holo_circle);
                    sliderImage4.setImageResource(R.drawable.holo_circle);
                    sliderImage5.setImageResource(R.drawable.holo_fill_circle);
                    sliderImage6.setImageResource(R.drawable.holo_circle);
                } catch (Exception e) {
                    Log.e("DBDF", "Exception = " + e);
                }
                break;
            case 5:
                try {
                    sliderImage1.setImageResource(R.drawable.holo_circle);
                    sliderImage2.setImageResource(R.drawable.holo_circle);
                    sliderImage3.setImageResource(R.drawable.holo_circle);
                    sliderImage4.setImageResource(R.drawable.holo_circle);
                    sliderImage5.setImageResource(R.drawable.holo_circle);
                    sliderImage6.setImageResource(R.drawable.holo_fill_circle);
                } catch (Exception e) {
                    Log.e("DBDF", "Exception = " + e);
                }
                break;
        }
    }

    /**
     * **************** /Gallery Images *******************
     */

    public class ImagePagerAdapter extends PagerAdapter {
        /**
         * Pager adapter over the banner list. Each page inflates an image card with an optional
         * action button and title.
         */
        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<ShowcaseWinnerImagesEntity> data;

        /**
         * Keeps the list passed in, not a copy, so it reads galleryEntities directly.
         */
        public ImagePagerAdapter(Context context, ArrayList<ShowcaseWinnerImagesEntity> imageUrlArrayList) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.data = imageUrlArrayList;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the page view itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated without attaching; it is added to the container at the end of this method.
            View itemView = mLayoutInflater.inflate(R.layout.dream_box_card_pager, container, false);
            final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            final Button btn_banner_click_action = (Button) itemView.findViewById(R.id.btn_banner_click);
            TextView itemTvTitle = (TextView) itemView.findViewById(R.id.itemTvTitle);
            final String imageURL;

            // An empty image URL skips the load, so the image view keeps whatever the layout gives
            // it.
            if (!data.get(position).showcaseImage.equals("")) {
                imageURL = data.get(position).showcaseImage;
                // Shows a placeholder until the image loads, and caches on disk with
                // DiskCacheStrategy.ALL.
                Glide.with(mContext).load(imageURL)
                        .placeholder(R.drawable.default_portfolio).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(imageView);
            }

            // An empty button text hides the button; the click listener below is still attached to
            // it.
            if (!data.get(position).showcaseAction_btntxt.equalsIgnoreCase("")) {
                btn_banner_click_action.setText(data.get(position).showcaseAction_btntxt);
            } else {
                btn_banner_click_action.setVisibility(View.GONE);
            }

            btn_banner_click_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Action types are compared case-insensitively. URL opens the value with a
                    // view intent, CALL opens the dialer with the number, and any other type does
                    // nothing.
                    if (data.get(position).showcaseAction.equalsIgnoreCase("URL")) {
                        String url = data.get(position).showcaseAction_Btnval;
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } else if (data.get(position).showcaseAction.equalsIgnoreCase("CALL")) {
                        if (!data.get(position).showcaseAction_Btnval.equalsIgnoreCase("")) {
                            String num = data.get(position).showcaseAction_Btnval;
                            // ACTION_DIAL only fills in the dialer and does not place the call.
                            // Uri.fromParts builds the tel: URI from the raw number.
                            Intent intentCall = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", num, null));
                            startActivity(intentCall);
                        } else {
                            Toast.makeText(mContext, "no number found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // An empty title hides the text view.
            if (data.get(position).showcaseTitle.equalsIgnoreCase("")) {
                itemTvTitle.setVisibility(View.GONE);
            } else {
                itemTvTitle.setVisibility(View.VISIBLE);
                itemTvTitle.setText(data.get(position).showcaseTitle);
            }

            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // The page root is cast to LinearLayout. Any exception from the cast or the
                // removal is swallowed.
                container.removeView((LinearLayout) object);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Requests one page of deals and, on success, either replaces the list (page 0) or appends to
     * it. On failure it shows a Snackbar with a retry action. dealType reaches only that retry.
     */
    private void getDreamBoxList(final String ttl, final int pg, final String dealType) {
        // Set before the request is queued so the scroll listener does not start a second load
        // while this one is in flight.
        callWebService = true;
        MVBApplication.getInstance().trackEvent("Video Category", "View", ttl);
        HashMap<String, String> hm = new HashMap<>();
        hm.put("user_id", new UserEntity(getActivity()).getUserID());
        // pg * mPageSize is computed before the string concatenation, so page 2 sends "30".
        hm.put("start_index", pg * mPageSize + "");
        // Left-to-right evaluation adds the two ints before the string conversion, so page 2 sends
        // "45" and not "3015".
        hm.put("end_index", pg * mPageSize + mPageSize + "");

        Log.e("SWAPDEAL", "URL = " + "https://api.example/mvb/mvbServicesApi/api.php?request=dreamboxList");
        Log.e("SWAPDEAL", "user_id = " + new UserEntity(getActivity()).getUserID());
        Log.e("SWAPDEAL", "start_index = " + pg * mPageSize);
        Log.e("SWAPDEAL", "end_index = " + (pg * mPageSize + mPageSize));
        JsonObjectRequest jsObjRequest = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=dreamboxList", new JSONObject(hm),
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // The spinner is stopped whatever the response contains.
                        mSwipeRefreshLayout.setRefreshing(false);
                        recyclerViewDreamBox.setVisibility(View.VISIBLE);
                        try {
                            // If success is false, the list is left alone and callWebService stays
                            // true.
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                JSONArray jsonArray = (JSONArray) response.get("response");

                                ArrayList<DreamBoxEntity> loadedEntities = new ArrayList<DreamBoxEntity>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    loadedEntities.add(new DreamBoxEntity(jsonObject));
                                }

                                // Taken from the pg captured when this request was made.
                                mCurrentPageCounter = pg;

                                // Page 0 empties the list, clears the end flag, and attaches the
                                // adapter to the list.
                                if (mCurrentPageCounter == 0) {
                                    //new list
                                    dealItems.clear();
                                    mIsEndOfVideo = false;
                                    recyclerViewDreamBox.setAdapter(adapter);
                                }
                                // A short page marks the end. Example: with mPageSize 15, a page
                                // of 9 sets both flags so that scrolling stops loading. A full 15
                                // allows the next page.
                                if (loadedEntities.size() < mPageSize) {
                                    //end of the list
                                    mIsEndOfVideo = true;
                                    callWebService = true;
                                } else {
                                    callWebService = false;
                                }
                                // Appended after any page-0 clear, so a refresh replaces the rows
                                // instead of duplicating them.
                                dealItems.addAll(loadedEntities);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                mSwipeRefreshLayout.setRefreshing(false);

                if (error instanceof VolleyError) {
                    try {
                        // Snackbar.make searches up from this view for a parent to show in.
                        // LENGTH_INDEFINITE keeps the bar up until the user taps RETRY or it is
                        // dismissed.
                        Snackbar.make(linearLayoutHollowImages, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Repeats the same page with the captured arguments; that
                                        // call sets callWebService to true again.
                                        getDreamBoxList(ttl, pg, dealType);
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Retry policy comes from SKVolley with the same arguments as the banner request.
        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsObjRequest);
    }

    /**
     * Called by the scroll listener at the bottom of the scroll view. The position is only logged;
     * the next page comes from mCurrentPageCounter.
     */
    public void scrollList(int position) {
        Log.v("BoliLagaoFragment", "boliListReachedTheEnd: " + position);
        if (mIsEndOfVideo) {
            Log.v("BoliLagaoFragment", "Reached end of videos");
            return;
        } else {
            // load the next page
            int pg = mCurrentPageCounter + 1;
            // The counter moves forward before the response arrives; the response then sets it to
            // the same pg.
            mCurrentPageCounter = pg;
            getDreamBoxList(mCurrentTab, pg, dealType);
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + pg);
        }
    }

    /**
     * Adapter callback. It only stores the position, which lets the scroll listener page once the
     * scroll view reaches its bottom.
     */
    @Override
    public void listReachedTheEnd(int position) {
        itemPosition = position;
        Log.e("SWAPSCROLL", "itemPosition = " + itemPosition);
    }

    /**
     * Passes the tapped entity (as a Parcelable) and its position to DreamBoxDealActivity as
     * extras under these two keys.
     */
    @Override
    public void didSelectItem(DreamBoxEntity dreamBoxEntity, int position) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("PARCEL_DREAMBOX_ENTITY", dreamBoxEntity);
        bundle.putInt("PARCEL_DREAMBOX_ENTITY_POSITION", position);
        Intent intent = new Intent(getActivity(), DreamBoxDealActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }




    /**
     * Tutorial pager adapter. Every page inflates the same layout holding three sections and shows
     * only the one that matches its marker value in data.
     */
    public class ImagePagerTutorialAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        List<Integer> data;

        public ImagePagerTutorialAdapter(Context context, List<Integer> data) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        public Object instantiateItem(ViewGroup container, final int position) {
            // All three sections get their text on every page; only their visibility differs.
            View itemView = mLayoutInflater.inflate(R.layout.tutorial_bid_and_win_layout, container, false);
            LinearLayout llBidAndWinFirst = (LinearLayout) itemView.findViewById(R.id.llBidAndWinFirst);
            LinearLayout llBidAndWinSecond = (LinearLayout) itemView.findViewById(R.id.llBidAndWinSecond);
            LinearLayout llBidAndWinThird = (LinearLayout) itemView.findViewById(R.id.llBidAndWinThird);

            TextView tvbawFirstRowSecond = (TextView) itemView.findViewById(R.id.tvbawFirstRowSecond);
            TextView tvbawSecondRowFirst = (TextView) itemView.findViewById(R.id.tvbawSecondRowFirst);
            TextView tvbawThirsRowFirst = (TextView) itemView.findViewById(R.id.tvbawThirsRowFirst);

            ImageView bawimg1 = (ImageView) itemView.findViewById(R.id.bawimg1);
            ImageView bawimg2 = (ImageView) itemView.findViewById(R.id.bawimg2);
            ImageView bawimg3 = (ImageView) itemView.findViewById(R.id.bawimg3);

            // Html.fromHtml turns the font-color, bold and line-break tags into styled text.
            tvbawFirstRowSecond.setText(Html.fromHtml("<font color='#000000'>The product name and image of the same is displayed with other product details like " +
                    "<br><br><font color='#FF0000'><b>1)</b></font> The <font color='#FF0000'><b>MRP</b></font> of the product and the <font color='#FF0000'><b>Minimum Bid</b></font> amount in order to start with the bid. " +
                    "<br><br><font color='#FF0000'><b>2)</b> </font > The <font color='#FF0000'><b>Bid Charges</b></font> i.e. the number of Royal Coins required from the same you hold from, and the <font color='#FF0000'><b>End Date and Time of the product bid</b></font> therein.</font>"));

            tvbawSecondRowFirst.setText(Html.fromHtml("<font color='#000000'>As you select the product you enter with further details for product bid.<br><br>" +
                    "<font color='#FF0000'><b>3)</b></font> The <font color='#FF0000'><b>Time remaining</b></font> calculation is seen on the screen. And just below the same.<br><br>" +
                    "<font color='#FF0000'><b>4)</b></font> <font color='#FF0000'><b>The Highest Bidders Name</b></font> and thereafter the bid is over.<br><br>" +
                    "<font color='#FF0000'><b>5)</b></font><font color='#FF0000'><b> Winners Name</b></font> is displayed.</font>"));

            tvbawThirsRowFirst.setText(Html.fromHtml("<font ><font color='#FF0000'><b>6)</b></font> <font color='#FF0000'><b>The Bid Amount</b></font> you wish to enter is typed within the space provided to <font color='#FF0000'><b>Enter your amount</b></font> and further click on." +
                    "<br><br><font color='#FF0000'><b>7) </b></font> <font color='#FF0000'><b>Bid Now</b></font> button to place your bid for the product.</font>"));

            // All three sections are hidden first, then the branch below shows exactly one.
            llBidAndWinFirst.setVisibility(View.GONE);
            llBidAndWinSecond.setVisibility(View.GONE);
            llBidAndWinThird.setVisibility(View.GONE);

            // data holds Integers, which are unboxed for these comparisons. A value other than 1,
            // 2 or 3 falls back to the first section.
            if (data.get(position) == 1) {
                llBidAndWinFirst.setVisibility(View.VISIBLE);
                llBidAndWinSecond.setVisibility(View.GONE);
                llBidAndWinThird.setVisibility(View.GONE);
            } else if (data.get(position) == 2) {
                llBidAndWinFirst.setVisibility(View.GONE);
                llBidAndWinSecond.setVisibility(View.VISIBLE);
                llBidAndWinThird.setVisibility(View.GONE);
            } else if (data.get(position) == 3) {
                llBidAndWinFirst.setVisibility(View.GONE);
                llBidAndWinSecond.setVisibility(View.GONE);
                llBidAndWinThird.setVisibility(View.VISIBLE);
            } else {
                llBidAndWinFirst.setVisibility(View.VISIBLE);
                llBidAndWinSecond.setVisibility(View.GONE);
                llBidAndWinThird.setVisibility(View.GONE);
            }

            try {
                // Each image height is the display height divided by 2.5. Example: a 1920-pixel
                // display gives 768.0, which rounds to 768.
                double halfHeightOfDevice = getActivity().getWindowManager().getDefaultDisplay().getHeight() / 2.5;
                // Math.round of a double returns a long, hence the cast to int.
                int hei = (int) Math.round(halfHeightOfDevice);

                bawimg1.getLayoutParams().height = hei;
                bawimg2.getLayoutParams().height = hei;
                bawimg3.getLayoutParams().height = hei;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GalleryAdap", "Exception = " + e);
            }
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Same cast-and-swallow removal as the banner adapter.
                container.removeView((LinearLayout) object);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Registered on the tutorial indicator. It records the page index for the Get Started button
     * and updates the button labels.
     */
    @NonNull
    private final ViewPager.OnPageChangeListener mOnPageChangeListener
            = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(final int i) {
            currentPosition = i;
            setIconPositionTutorialSliderImages(i);
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * The background is the same on every page. Only the last page (index 2) swaps Next for Get
     * Started, and other indices match no case and change nothing.
     */
    private void setIconPositionTutorialSliderImages(int currentPage) {

        switch (currentPage) {
            case 0:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#e5e5e5"));
                tvNext.setVisibility(View.VISIBLE);
                tvGetStarted.setVisibility(View.GONE);
                break;
            case 1:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#e5e5e5"));
                tvNext.setVisibility(View.VISIBLE);
                tvGetStarted.setVisibility(View.GONE);
                break;
            case 2:
                activity_tutorial_layout.setBackgroundColor(Color.parseColor("#e5e5e5"));
                tvNext.setVisibility(View.GONE);
                tvGetStarted.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reloads page 0 on every resume, for example when returning from the detail activity, which
     * replaces the list contents.
     */
    @Override
    public void onResume() {
        super.onResume();

        mCurrentPageCounter = 0;
        getDreamBoxList(mCurrentTab, mCurrentPageCounter, dealType);
    }

    /**
     * Swipe-to-refresh does the same reload from page 0 as onResume.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshLayout.setRefreshing(true);
        mCurrentPageCounter = 0;
        getDreamBoxList(mCurrentTab, mCurrentPageCounter, dealType);
    }

    /**
     * Cancelling the timer stops RemindTask from touching the pager after the view is gone.
     * Stopping the queue halts its dispatching; init creates a fresh queue for the next view.
     */
    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        if (queue != null) {
            queue.stop();
        }
        super.onDestroyView();
    }
}
