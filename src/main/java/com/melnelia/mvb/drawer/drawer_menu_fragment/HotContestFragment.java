/*
 * Runs the Hot Contest screen, which has three parts: a banner carousel of showcase images that
 * advances on a timer, a contest list loaded from the backend fifteen entries at a time, and a
 * three-page tutorial pager with a Next / Get Started button. onCreateView builds the views
 * through init, requests the banner images, and adds a ScrollView listener that requests the next
 * list page when the user reaches the bottom. onResume and pull-to-refresh reload the list from
 * page 0. Volley callbacks run on the main thread and change shared fields: galleryEntities,
 * dealItems, the page counters and callWebService. The scroll listener and the banner timer read
 * those same fields. onDestroyView cancels the timer and stops the request queue so the carousel
 * stops advancing once the views are gone.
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
import android.view.Display;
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
import com.melnelia.mvb.Entities.HotContestEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.HomeActivity;
import com.melnelia.mvb.HotContestDetailActivity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.drawer.drawer_menu_adapter.HotContestAdapter;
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

/**
 * Registers itself as the list adapter's listener for item taps and end-of-list reports, and as
 * the swipe-refresh listener, so all list events are handled by this fragment.
 */
public class HotContestFragment extends Fragment implements HotContestAdapter.DealListInteractionListner, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Passed as the tab name to getHotContestList, where it is used only for the analytics event
     * and for the Snackbar retry; it is not sent to the server.
     */
    String mCurrentTab = "HotContest Deal";
    private ImagePagerTutorialAdapter myViewPagerTutorialAdapter;
    private LinearLayout btnGetStarted;
    private TextView tvGetStarted, tvNext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerViewHotContest;
    private HotContestAdapter adapter;
    private RequestQueue queue;
    private ScrollView sv_hot_contest;
    private ViewPager viewPager, view_pager_photo_gallery;
    private ImagePagerAdapter myViewPagerAdapter;
    /**
     * currentPage is the banner index the timer shows on its next tick, and maxPage is the last
     * valid index, equal to the image count minus one.
     */
    private int currentPage = 0, maxPage = 0;
    /**
     * Checked on every timer tick; while it is false, ticks leave the carousel where it is.
     */
    boolean canScroll = true;
    /**
     * Holds the Timer most recently created by pageSwitcher, so that onDestroyView can cancel it.
     */
    private Timer timer;
    /**
     * Auto-advance period in seconds; pageSwitcher multiplies it by 1000 to get the Timer period
     * in milliseconds.
     */
    private int pageSwicherTimeInSec = 5;
    private LinearLayout linearLayoutHollowImages;
    private ImageView sliderImage1, sliderImage2, sliderImage3, sliderImage4, sliderImage5, sliderImage6;
    /**
     * Shared by reference with ImagePagerAdapter, so clearing and refilling this list changes what
     * the adapter reads.
     */
    private ArrayList<ShowcaseWinnerImagesEntity> galleryEntities = new ArrayList<>();
    //pagination
    private int mPageSize = 15;
    /**
     * Zero-based index of the list page last requested or loaded. Page n asks the server for the
     * range 15n to 15n+15.
     */
    private int mCurrentPageCounter = 0;
    /**
     * Last position reported by the adapter through listReachedTheEnd. While it is 0, the scroll
     * listener never asks for another page.
     */
    private int itemPosition = 0;
    /**
     * Set once a page returns fewer than fifteen entries, after which scrollList stops requesting
     * pages. It is reset whenever page 0 loads again.
     */
    private boolean mIsEndOfVideo = false;
    /**
     * Backing list handed to HotContestAdapter in init. A page-0 response clears it, and each
     * later page is appended to it.
     */
    private ArrayList<HotContestEntity> dealItems = new ArrayList<>();
    /**
     * True while a list request is in flight, and it stays true after the last page has arrived.
     * This blocks the scroll listener from issuing overlapping or useless requests.
     */
    private boolean callWebService = false;
    private ViewPagerIndicator view_pager_indicator;
    /**
     * Holds the values 1, 2 and 3; each value selects which tutorial section its page shows.
     */
    private List<Integer> viewPagerModels = new ArrayList<>();
    /**
     * Tutorial page index, updated by mOnPageChangeListener and read by the Get Started button to
     * decide whether to advance or finish.
     */
    private int currentPosition = 0;
    private RelativeLayout rlHotContestMainLayout, activity_tutorial_layout;

    public HotContestFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hot_contest, container, false);
        // init has to run first, because it creates the request queue that fetchGalleryImageUrls
        // adds its request to.
        init(rootView);
        fetchGalleryImageUrls();
        // Fires on every scroll of the outer ScrollView. Because the list sits inside it, reaching
        // the bottom of the ScrollView is the signal to load more entries.
        sv_hot_contest.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {
                // The bottom is reached when the child's bottom edge is at or above the visible
                // bottom edge. For example, a child bottom of 2000, a view height of 800 and a
                // scrollY of 1200 gives 2000 <= 2000, which triggers a load.
                if (sv_hot_contest != null && (sv_hot_contest.getChildAt(0).getBottom() <= (sv_hot_contest.getHeight() + sv_hot_contest
                        .getScrollY())) && !callWebService && itemPosition != 0) {
                    scrollList(itemPosition);
                }
            }
        });
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages 0 and 1 step forward to the next tutorial page. Page 2 records that the
                // tutorial has been seen, hides the tutorial and the main layout, and hands
                // control back to the home screen.
                switch (currentPosition) {
                    case 0:
                        view_pager_photo_gallery.setCurrentItem(1);
                        break;
                    case 1:
                        view_pager_photo_gallery.setCurrentItem(2);
                        break;
                    case 2:
                        // The flag is stored through a new UserEntity built from the activity;
                        // init reads it back with getFirstTimeHotContestLaunch.
                        UserEntity userEntity = new UserEntity(getActivity());
                        userEntity.setFirstTimeHotContestLaunch(true);
                        view_pager_photo_gallery.setVisibility(View.GONE);
                        activity_tutorial_layout.setVisibility(View.GONE);
                        rlHotContestMainLayout.setVisibility(View.GONE);
                        // Raises the shared singleton flag; the next init consumes it to show the
                        // refresh spinner once.
                        UserEntity.getInstance().isFirsTimeHotContest = true;
                        // Asks the home screen to rebuild its tabs and show Hot Contest.
                        HomeActivity.activity.setUpdatedTabs(3);
                        break;
                }
            }
        });
        return rootView;
    }

    private void init(View rootView) {
        // Each created view gets its own Volley queue, and onDestroyView stops it.
        queue = Volley.newRequestQueue(getActivity());
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        sliderImage1 = (ImageView) rootView.findViewById(R.id.sliderImage1);
        sliderImage2 = (ImageView) rootView.findViewById(R.id.sliderImage2);
        sliderImage3 = (ImageView) rootView.findViewById(R.id.sliderImage3);
        sliderImage4 = (ImageView) rootView.findViewById(R.id.sliderImage4);
        sliderImage5 = (ImageView) rootView.findViewById(R.id.sliderImage5);
        sliderImage6 = (ImageView) rootView.findViewById(R.id.sliderImage6);
        linearLayoutHollowImages = (LinearLayout) rootView.findViewById(R.id.linearLayoutHollowImages);
        linearLayoutHollowImages.setVisibility(View.GONE);

        recyclerViewHotContest = (RecyclerView) rootView.findViewById(R.id.recyclerViewHotContest);
        recyclerViewHotContest.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter wraps dealItems right away but is only attached to the RecyclerView when the
        // first page-0 response arrives.
        adapter = new HotContestAdapter(getActivity(), R.layout.hot_contest_item_list, dealItems);
        adapter.setDealListInteractionListner(this);

        sv_hot_contest = (ScrollView) rootView.findViewById(R.id.sv_hot_contest);

        btnGetStarted = (LinearLayout) rootView.findViewById(R.id.btnGetStarted);

        rlHotContestMainLayout = (RelativeLayout) rootView.findViewById(R.id.rlHotContestMainLayout);
        activity_tutorial_layout = (RelativeLayout) rootView.findViewById(R.id.activity_tutorial_layout);
        view_pager_photo_gallery = (ViewPager) rootView.findViewById(R.id.view_pager_photo_gallery);
        view_pager_indicator = (ViewPagerIndicator) rootView.findViewById(R.id.view_pager_indicator);

        // Uses the same grey that setIconPositionTutorialSliderImages applies on every page, so
        // the first page matches the later ones.
        activity_tutorial_layout.setBackgroundColor(Color.parseColor("#e5e5e5"));
        viewPagerModels.clear();
        viewPagerModels.add(1);
        viewPagerModels.add(2);
        viewPagerModels.add(3);

        myViewPagerTutorialAdapter = new ImagePagerTutorialAdapter(getActivity(), viewPagerModels);
        view_pager_photo_gallery.setAdapter(myViewPagerTutorialAdapter);
        // The indicator is bound to the tutorial pager, and the page listener is added through the
        // indicator rather than directly on the pager.
        view_pager_indicator.setupWithViewPager(view_pager_photo_gallery);

        view_pager_indicator.addOnPageChangeListener(mOnPageChangeListener);

        tvGetStarted = (TextView) rootView.findViewById(R.id.tvGetStarted);
        tvNext = (TextView) rootView.findViewById(R.id.tvNext);
        // Starts in the page-0 state: Next is shown and Get Started is hidden until the last page.
        tvNext.setVisibility(View.VISIBLE);
        tvGetStarted.setVisibility(View.GONE);

        UserEntity userEntity = new UserEntity(getActivity());
        // The main layout is shown either way. When the launch flag is set, the singleton flag
        // raised by the tutorial's last step is also checked and cleared, so the spinner shows
        // only once. The spinner then stays until a list response turns it off.
        if (!userEntity.getFirstTimeHotContestLaunch()) {
            rlHotContestMainLayout.setVisibility(View.VISIBLE);
        } else {
            rlHotContestMainLayout.setVisibility(View.VISIBLE);
            try {
                if (UserEntity.getInstance().isFirsTimeHotContest) {
                    UserEntity.getInstance().isFirsTimeHotContest = false;
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void fetchGalleryImageUrls() {
        // The request body carries the user id and a fixed source label; Volley posts it as JSON
        // because a body is supplied.
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", new UserEntity(getActivity()).getUserID());
        params.put("source", "Hot Contest");

        JsonObjectRequest jsObjRequest = new JsonObjectRequest("https://mvb-backend.example/mvb/mvbServicesApi/api.php?request=showcaseImage", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.get("success").toString();
                    // Only a success value that Utility.booleanFromString accepts changes
                    // anything; any other value leaves the current gallery and carousel as they
                    // are.
                    if (Utility.booleanFromString(status)) {
                        // galleryEntities is cleared and then filled with the new entries.
                        JSONArray arr = (JSONArray) response.get("response");
                        galleryEntities.clear();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            galleryEntities.add(new ShowcaseWinnerImagesEntity(object));
                        }
                        updateImageGallery();
                    }
                } catch (JSONException e) {
                    // A response without the expected keys, or with a "response" value that is not
                    // an array, lands here and is only logged.
                    Log.e("Error: ", e.getLocalizedMessage() + "\n" + e.getStackTrace());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());

            }
        });

        // Uses the same retry settings as the contest list request.
        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsObjRequest);
    }

    private void updateImageGallery() {
        try {
            // With an empty list, nothing is built and no timer is started, so the carousel stays
            // empty.
            if (galleryEntities.size() > 0) {

                // A new adapter is set on every successful response. It reads galleryEntities,
                // which was refilled just before this call.
                myViewPagerAdapter = new ImagePagerAdapter(getActivity(), galleryEntities);
                viewPager.setAdapter(myViewPagerAdapter);
                // For example, 4 images give maxPage 3, so the timer cycles through pages 0 to 3.
                maxPage = (galleryEntities.size() - 1);
                // Each count from two to six shows that many dot indicators and hides the rest.
                // Each of these branches also registers the page listener, starts the timer and
                // marks the dot for currentPage.
                if (galleryEntities.size() == 2) {
                    sliderImage1.setVisibility(View.VISIBLE);
                    sliderImage2.setVisibility(View.VISIBLE);
                    sliderImage3.setVisibility(View.GONE);
                    sliderImage4.setVisibility(View.GONE);
                    sliderImage5.setVisibility(View.GONE);
                    sliderImage6.setVisibility(View.GONE);
                    linearLayoutHollowImages.setVisibility(View.VISIBLE);
                    viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
                    pageSwitcher(pageSwicherTimeInSec);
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
                    pageSwitcher(pageSwicherTimeInSec);
                    linearLayoutHollowImages.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any runtime failure while building the carousel is logged, and the screen keeps
            // whatever was already set up.
            Log.e("DBDF", "Exception = " + e);
        }
    }

    public void pageSwitcher(int seconds) {
        timer = new Timer(); // At this line a new Thread will be created
        // The initial delay of 0 makes the first tick immediate, and a 5-second setting gives a
        // 5000 ms period. Fixed-rate scheduling keeps ticks on a steady cadence even if one runs
        // late.
        timer.scheduleAtFixedRate(new RemindTask(), 0, seconds * 1000); // period in milliseconds
    }

    /**
     * Keeps currentPage in step with manual swipes, so the timer continues from the page the user
     * moved to and the filled dot follows the visible page.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            setIconPositionSliderImages(currentPage);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    /**
     * Fills the dot whose index equals the page and draws the other five hollow. Dots that are
     * hidden are updated too, and any page outside 0 to 5 leaves all dots unchanged.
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
     * Runs on the Timer's background thread, so it posts its pager change to the UI thread instead
     * of touching views directly.
     */
    class RemindTask extends TimerTask {

        @Override
        public void run() {
            try {
                // getActivity() returns null once the fragment is detached. The resulting
                // NullPointerException is caught below, so a late tick after leaving the screen
                // only logs.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (canScroll) {

                            // Shows currentPage, then advances or wraps. With maxPage 2, the ticks
                            // show 0, 1 and 2, then currentPage resets to 0 and the next tick
                            // shows 0 again.
                            if (currentPage < maxPage) {
                                viewPager.setCurrentItem(currentPage);
                                currentPage++;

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
     * Builds one banner card per showcase entry. The buttons on these cards open a URL or the
     * phone dialer, depending on the entry's action.
     */
    public class ImagePagerAdapter extends PagerAdapter {
        Context mContext;
        ArrayList<ShowcaseWinnerImagesEntity> data;
        LayoutInflater mLayoutInflater;

        /**
         * Keeps the caller's list itself rather than a copy, so getCount follows whatever the list
         * holds when the pager asks.
         */
        public ImagePagerAdapter(Context context, ArrayList<ShowcaseWinnerImagesEntity> data) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.data = data;
        }


        @Override
        public int getCount() {
            return data.size();
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.hot_contest_card_pager, container, false);

            ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
            Button button = (Button) itemView.findViewById(R.id.btn_banner_click);
            TextView tvTitle = (TextView) itemView.findViewById(R.id.itemTvTitle);

            // The image is loaded only when its URL is non-empty; Glide shows the placeholder
            // while loading and caches on disk.
            if (!data.get(position).showcaseImage.equals("")) {
                Glide.with(mContext).load(data.get(position).showcaseImage).placeholder(R.drawable.default_portfolio).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
            }

            String showcaseTitle = data.get(position).showcaseTitle;
            // A title that is empty or is a single "." is treated as no title and hidden.
            if (!showcaseTitle.equalsIgnoreCase("") && !showcaseTitle.equalsIgnoreCase(".")) {
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(data.get(position).showcaseTitle);
            }else {
                tvTitle.setVisibility(View.GONE);
            }


            // An empty button label hides the button entirely, so its click handler below can
            // never run for that card.
            if (!data.get(position).showcaseAction_btntxt.equalsIgnoreCase("")) {
                button.setText(data.get(position).showcaseAction_btntxt);
            } else {
                button.setVisibility(View.GONE);
            }


            //click event
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    // "URL" opens the value with ACTION_VIEW, and "CALL" opens the dialer. Any
                    // other action, matched ignoring case, does nothing. startActivity here
                    // belongs to the enclosing fragment.
                    if (data.get(position).showcaseAction.equalsIgnoreCase("URL")) {
                        Uri uri = Uri.parse(data.get(position).showcaseAction_Btnval);
                        intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);

                    } else if (data.get(position).showcaseAction.equalsIgnoreCase("CALL")) {
                        if (!data.get(position).showcaseAction_Btnval.equalsIgnoreCase("")) {
                            String phoneNumber = data.get(position).showcaseAction_Btnval;
                            // Uri.fromParts builds a tel: URI and encodes the number, so
                            // characters such as '#' survive intact.
                            intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
                            startActivity(intent);

                        } else {
                            Toast.makeText(mContext, "no number found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            // The inflated view itself is returned as the page key, which is what isViewFromObject
            // compares by identity.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Any exception thrown while removing the page, including a failed cast, is
                // swallowed.
                container.removeView((LinearLayout) object);
            } catch (Exception e) {
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Requests one page of contests and merges it into dealItems. pageIndex 0 replaces the list,
     * and higher indexes append to it.
     */
    private void getHotContestList(final String theSelectedTabName, final int pageIndex) {
        // Set before the request is queued so the scroll listener cannot fire a second request
        // while this one is pending.
        callWebService = true;
        MVBApplication.getInstance().trackEvent("Video Category", "View", theSelectedTabName);

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", new UserEntity(getActivity()).getUserID());
        // With a page size of 15, pageIndex 2 sends start_index 30 and end_index 45.
        params.put("start_index", mPageSize * pageIndex + "");
        params.put("end_index", (mPageSize * pageIndex + mPageSize) + "");

        JsonObjectRequest jsObjRequest = new JsonObjectRequest("https://mvb-backend.example/mvb/mvbServicesApi/api.php?request=hotcontestlist", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The refresh spinner stops on every response, whether or not the server reports
                // success.
                mSwipeRefreshLayout.setRefreshing(false);

                try {
                    String status = response.get("success").toString();
                    if (Utility.booleanFromString(status)) {

                        JSONArray arr = (JSONArray) response.get("response");
                        ArrayList<HotContestEntity> newItems = new ArrayList<>();
                        for (int i = 0; i < arr.length(); i++) {
                            JSONObject object = arr.getJSONObject(i);
                            newItems.add(new HotContestEntity(object));
                        }

                        // The counter is taken from this response's pageIndex, so a retried or
                        // late page leaves it matching the page actually loaded.
                        mCurrentPageCounter = pageIndex;
                        // A page-0 load starts over: the old entries are dropped, the end flag is
                        // reset, and the adapter is (re)attached.
                        if (mCurrentPageCounter == 0) {

                            dealItems.clear();
                            // a fresh first page may be followed by more pages again
                            mIsEndOfVideo = false;
                            recyclerViewHotContest.setAdapter(adapter);
                        }

                        // A short page marks the end and leaves callWebService true, which stops
                        // further scroll-triggered loads. A full page of 15 clears the flag so the
                        // next bottom-scroll can load more.
                        if (newItems.size() < mPageSize) {
                            mIsEndOfVideo = true;
                            callWebService = true;
                        } else {
                            callWebService = false;
                        }

                        // Entries are appended after the page-0 clear, and the whole adapter is
                        // refreshed.
                        dealItems.addAll(newItems);
                        adapter.notifyDataSetChanged();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The spinner is stopped here too, so a failed pull-to-refresh does not leave it
                // spinning.
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                mSwipeRefreshLayout.setRefreshing(false);
                if (error instanceof VolleyError) {
                    try {
                        // The Snackbar is anchored to the dot row's view and stays until
                        // dismissed. Any failure to show it is caught.
                        Snackbar.make(linearLayoutHollowImages, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // RETRY repeats the same tab name and page index, so a
                                        // failed page 0 reloads from the start and a failed later
                                        // page is appended as usual.
                                        getHotContestList(theSelectedTabName, pageIndex);
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsObjRequest);
    }

    /**
     * Called from the scroll listener once the bottom is reached. It asks for the next page unless
     * the last page has already arrived.
     */
    public void scrollList(int latestPosition) {
        Log.v("HotContestFragment", "HCListReachedTheEnd: " + latestPosition);

        if (mIsEndOfVideo) {
            Log.v("HotContestFragment", "Reached end of videos");
        } else {
            // The counter is pre-incremented: after page 1 has loaded, this requests page 2. The
            // response then sets the counter to that same index.
            int currentPage = ++mCurrentPageCounter;
            getHotContestList(mCurrentTab, currentPage);
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", ("Index: " + currentPage));

        }
    }

    @Override
    public void listReachedTheEnd(int position) {
        // Any non-zero position here enables the scroll listener's pagination check.
        itemPosition = position;
        Log.e("SWAPSCROLL", "itemPosition = " + itemPosition);
    }

    @Override
    public void didSelectItem(HotContestEntity hotContestEntity, int positionInList) {
        // The chosen entry is passed as a Parcelable together with its list position, under the
        // keys the detail screen reads.
        Bundle dealBundle = new Bundle();
        dealBundle.putParcelable("PARCEL_HOTCONTEST_ENTITY", hotContestEntity);
        dealBundle.putInt("PARCEL_HOTCONTEST_ENTITY_POSITION", positionInList);

        Intent intent = new Intent(getActivity(), HotContestDetailActivity.class);
        intent.putExtras(dealBundle);
        startActivity(intent);

    }

    @Override
    public void onResume() {
        // Every resume restarts at page 0. The response clears dealItems, so returning to the
        // screen reloads the list from the top.
        mCurrentPageCounter = 0;
        getHotContestList(mCurrentTab, mCurrentPageCounter);
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The timer is cancelled so RemindTask stops posting pager changes after the views are
        // gone. Stopping the queue halts its dispatchers.
        if (timer != null) {
            timer.cancel();
        }
        if (queue != null) {
            queue.stop();
        }
        super.onDestroyView();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh behaves like onResume: it restarts at page 0 and keeps the spinner
        // visible until a response or an error turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        mCurrentPageCounter = 0;
        getHotContestList(mCurrentTab, mCurrentPageCounter);
    }

    @NonNull
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            setIconPositionTutorialSliderImages(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Builds the tutorial pages. All pages use one layout, and each page shows only the section
     * selected by its model value.
     */
    public class ImagePagerTutorialAdapter extends PagerAdapter {
        Context mContext;
        List<Integer> data;
        LayoutInflater mLayoutInflater;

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
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = mLayoutInflater.inflate(R.layout.tutorial_hot_contest_layout, container, false);

            LinearLayout llHotContestFirst = (LinearLayout) itemView.findViewById(R.id.llHotContestFirst);
            LinearLayout llHotContestSecond = (LinearLayout) itemView.findViewById(R.id.llHotContestSecond);
            LinearLayout llHotContestThird = (LinearLayout) itemView.findViewById(R.id.llHotContestThird);

            TextView hcFirstRowSecond = (TextView) itemView.findViewById(R.id.tvhcFirstRowSecond);
            TextView hcSecondRowFirst = (TextView) itemView.findViewById(R.id.tvhcSecondRowFirst);
            TextView hcThirsRowFirst = (TextView) itemView.findViewById(R.id.tvhcThirsRowFirst);

            ImageView hcimg1 = (ImageView) itemView.findViewById(R.id.hcimg1);
            ImageView hcimg2 = (ImageView) itemView.findViewById(R.id.hcimg2);
            ImageView hcimg3 = (ImageView) itemView.findViewById(R.id.hcimg3);

            // All three instruction texts are set on every page, including the two sections that
            // end up hidden. The HTML font tags colour the step numbers and key terms.
            hcFirstRowSecond.setText(Html.fromHtml("<font color='#000000'>As you select the HOT CONTEST tab," +
                    "<br><br><font color='#FF0000'><b>1)</b></font> A question is displayed having four options to select the right answer." +
                    "<br><br><font color='#FF0000'><b>2) </b></font> Further you get to see the name of the <font color='#FF0000'><b>Winner</b></font> after the Hot Contest ends.</font>"));
            hcSecondRowFirst.setText(Html.fromHtml("<font color='#000000'>As you click on the screen you enter the next screen wherein" +
                    "<br><br><font color='#FF0000'><b>3)</b></font> The <font color='#FF0000'><b>Win Prize Amount</b></font> and the <font color='#FF0000'><b>charges for the number of Royal Coins required</b></font> for the contest is displayed." +
                    "<br><br><font color='#FF0000'><b>4) </b></font> The <font color='#FF0000'><b>Start Date</b></font> and <font color='#FF0000'><b>End Date</b></font> along with the <font color='#FF0000'><b>Time remaining</b></font> is displayed on the screen.</font>"));
            hcThirsRowFirst.setText(Html.fromHtml("<font color='#000000'>On the screen next, you will be required to select the" +
                    "<br><br><font color='#FF0000'><b>5)</b></font> <font color='#FF0000'><b>Correct Answer</b></font> will notify in green color." +
                    "<br><br><font color='#FF0000'><b>6) </b></font> On click of <font color='#FF0000'><b>SUBMIT NOW</b></font> button. After that, MVB’s system will randomly shortlist one of them as the Winner of HOT CONTEST." +
                    "<br><br><font color='#FF0000'><b>7)</b></font> <font color='#FF0000'><b>Participants</b></font> record for the Hot Contest is also available herein.</font>"));

            // All sections are hidden first; the branch below then makes exactly one of them
            // visible.
            llHotContestFirst.setVisibility(View.GONE);
            llHotContestSecond.setVisibility(View.GONE);
            llHotContestThird.setVisibility(View.GONE);

            if (data.get(position) == 1) {
                llHotContestFirst.setVisibility(View.VISIBLE);
                llHotContestSecond.setVisibility(View.GONE);
                llHotContestThird.setVisibility(View.GONE);
            } else if (data.get(position) == 2) {
                llHotContestFirst.setVisibility(View.GONE);
                llHotContestSecond.setVisibility(View.VISIBLE);
                llHotContestThird.setVisibility(View.GONE);
            } else if (data.get(position) == 3) {
                llHotContestFirst.setVisibility(View.GONE);
                llHotContestSecond.setVisibility(View.GONE);
                llHotContestThird.setVisibility(View.VISIBLE);
            } else {
                llHotContestFirst.setVisibility(View.VISIBLE);
                llHotContestSecond.setVisibility(View.GONE);
                llHotContestThird.setVisibility(View.GONE);
            }

            try {
                // Each tutorial image gets a height of display height / 2.5, rounded. For example,
                // a 1920 px display gives 768 px. Any failure is logged, and the layout's own
                // heights are kept.
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int displayHeight = display.getHeight();

                double dSliderImageHeight = (displayHeight / 2.5);
                int imgSliderHeight = ((int) Math.round(dSliderImageHeight));
                hcimg1.getLayoutParams().height = imgSliderHeight;
                hcimg2.getLayoutParams().height = imgSliderHeight;
                hcimg3.getLayoutParams().height = imgSliderHeight;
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
                container.removeView((LinearLayout) object);
            } catch (Exception e) {
            }

        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Pages 0 and 1 show Next, and page 2 shows Get Started. Any other index leaves the label as
     * it was.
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

}
