/*
 * Shows a paged list of talkies videos fetched with JSON POST requests on a Volley queue, along
 * with a swipe-to-refresh control, a category spinner, a three-page tutorial pager and a card of
 * social-site shortcut tabs that slides out of view while the list scrolls. onCreateView picks a
 * layout by API level, creates the queue and wires the views, and initView then requests page 0
 * through getTalkiesList. Later pages are requested by the adapter's listReachedTheEnd callback. A
 * pull to refresh, a new search suggestion or a new category each restart at page 0 through that
 * same method. A callWebService flag allows only one list request in flight at a time. The
 * response handler either replaces or appends to the shared talkiesVideos list that the adapter
 * renders, and it also pushes the account balance and channel data into app-wide state.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.HomeActivity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.SocialSitesViewActivity;
import com.melnelia.mvb.Talkies.TalkiesActivity;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.drawer.drawer_menu_adapter.MyTalkiesAdapter;
import com.melnelia.mvb.my_channel.ChannelListActivity;
import com.melnelia.mvb.video_screen_view.MyTubeVideoDetailsActivity;
import com.melnelia.utils.MyRecyclerScroll;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKVolley;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.dorvero.android.ads.api.VmaxAdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter calls back into this fragment for item taps, likes, shares and reaching the end of
 * the list, and the swipe layout calls onRefresh.
 */
public class MyTalkiesFragment extends Fragment implements MyTalkiesAdapter.customButtonListenerr, MyTalkiesAdapter.TalkiesListInteractionListner, SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * The adapter receives this list by reference, so responses must clear and append to it in
     * place and then notify the adapter, rather than assign a new list.
     */
    ArrayList<TalkiesEntity> talkiesVideos = new ArrayList<>();
    RecyclerView mRecyclerTalkies;
    private MyTalkiesAdapter talkiesListAdaptar;
    /**
     * Created lazily in onCreateView and stopped and nulled in onDestroy, so requests can only be
     * queued while the fragment is alive.
     */
    RequestQueue queue;
    private LinearLayout btnGetStarted;
    private RelativeLayout rlMyTubeMainLayout;
    private ImagePagerTutorialAdapter myViewPagerTutorialAdapter;
    private RelativeLayout activity_tutorial_layout;
    private ViewPager view_pager_photo_gallery;
    private ViewPagerIndicator view_pager_indicator;
    private TextView tvGetStarted, tvNext;
    private Activity activity;
    private SearchView searchView;
    private RelativeLayout linear;
    private VmaxAdView vmaxAdView;
    /**
     * The category sent with every list request issued from this fragment. getFreshVideos compares
     * it with "My Talkies" to decide whether the spinner's category overrides it.
     */
    String mCurrentTab = "My Talkies";
    String mSuggestion = "";

    /**
     * Zero-based index of the last page that loaded successfully. It only advances inside a
     * successful response, so a failed request leaves it unchanged and the next end-of-list event
     * asks for the same page again.
     */
    int mCurrentPageCounter = 0;
    public static MyTalkiesFragment activityy ;
    int position;
    private CardView socialIcons;
    private LinearLayout youtube_tab, facebook_tab, dailymotion_tab, more_tab, offers_tab;
    /**
     * Re-measured on every show or hide, because a view reports zero height before its first
     * layout pass.
     */
    private int cardViewHeight;
    /**
     * When true, the spinner selection replaces the category parameter, and a failed response
     * rolls the spinner back to the previous category; only getFreshVideos sets it.
     */
    boolean mIsTalkies = false;
    /**
     * For filters
     */
    static final String TITLE_TALKIES_CATEGORY_ALL = "All";
    /**
     * First spinner entry and so the initial selection; choosing it is treated the same as
     * choosing "All".
     */
    static final String TITLE_TALKIES_CATEGORY_SELECT = "Select Category";
    private ArrayAdapter<String> mTalkiesCategoryAdapter;
    /**
     * Always starts with the two fixed titles, and server categories are appended after them, so a
     * size of two or less means the categories have not been loaded yet.
     */
    private ArrayList<String> mTalkiesCategoryList;
    private Spinner mTalkiesCategorySpinner;
    /**
     * Compared case-insensitively with each new spinner pick, so choosing the current category
     * again does not reload the list.
     */
    String mSelectedTalkiesCategory = TITLE_TALKIES_CATEGORY_ALL;
    /**
     * Number of items per page; page n covers start index n*mPageSize and end index
     * n*mPageSize+mPageSize, and refresh and search reset it to 15.
     */
    int mPageSize = 15;
    /**
     * Set once a page comes back shorter than mPageSize; while it is set, listReachedTheEnd
     * requests nothing more.
     */
    boolean mIsEndOfVideo = false;
    private LinearLayout llTalkiesCategory;

    /*fragment life cycle method*/
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view;

        // Below API 21 the pre-Lollipop layout is used, and the API-21 checks further down limit
        // the refresh offset and the sliding social card to 21 and above.
        if (Build.VERSION.SDK_INT < 21) {
            view = inflater.inflate(R.layout.fragment_my_talkies_pre_lollipop, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_my_talkies, container, false);
        }

        // The fragment instance can outlive its view, so an existing queue is reused when the view
        // is recreated.
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        // Runs before initView because it assigns the linear layout that the Snackbars anchor to,
        // and initView immediately starts a request whose error path shows a Snackbar.
        inovateSocialTabs(view);
        initView(view);
        return view;

    }

    private void initView(View view) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        if (Build.VERSION.SDK_INT >= 21) {
            // Moves the refresh spinner to start at 200 px and end at 300 px from the top so it
            // appears below the social card, which overlays the top of the list.
            mSwipeRefreshLayout.setProgressViewOffset(false, 200, 300);
        }
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        mRecyclerTalkies = (RecyclerView) view.findViewById(R.id.recycler_mytalkies);
        mRecyclerTalkies.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is created here but is only attached to the RecyclerView when the page 0
        // response arrives.
        talkiesListAdaptar = new MyTalkiesAdapter(getActivity(), R.layout.talkies_list_item, talkiesVideos);
        talkiesListAdaptar.setDealListInteractionListner(MyTalkiesFragment.this);
        talkiesListAdaptar.setCustomButtonListnerr(MyTalkiesFragment.this);
        socialIcons = (CardView) view.findViewById(R.id.socialIcons);
        //Filter
        llTalkiesCategory = (LinearLayout) view.findViewById(R.id.id_layout_talkies_category);
        llTalkiesCategory.setVisibility(View.VISIBLE);
        mTalkiesCategorySpinner = (Spinner) view.findViewById(R.id.id_talkies_category_spinner);
        mTalkiesCategorySpinner.setVisibility(View.GONE);
        mTalkiesCategoryList = new ArrayList<>();
        // Added first so that it is what the spinner shows before the user picks anything.
        mTalkiesCategoryList.add(TITLE_TALKIES_CATEGORY_SELECT);
        mTalkiesCategoryList.add(TITLE_TALKIES_CATEGORY_ALL);
        mTalkiesCategoryAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, mTalkiesCategoryList);
        mTalkiesCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mTalkiesCategorySpinner.setAdapter(mTalkiesCategoryAdapter);

        // Android reports the spinner's initial selection through onItemSelected. That initial
        // "Select Category" maps to "All", which equals the default mSelectedTalkiesCategory, so
        // no reload happens, but it does trigger the first category fetch.
        mTalkiesCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String filter = adapterView.getItemAtPosition(i).toString();
                if (adapterView.getId() == R.id.id_talkies_category_spinner) {
                    // Categories load lazily on the first selection event, while the list still
                    // holds only the two fixed titles.
                    if (mTalkiesCategoryList.size() <= 2) {
                        getTalkiesCategoies();
                    }
                    if (filter.equalsIgnoreCase(TITLE_TALKIES_CATEGORY_SELECT)) {
                        filter = TITLE_TALKIES_CATEGORY_ALL;
                    }
                    if (!mSelectedTalkiesCategory.equalsIgnoreCase(filter)) {
                        // For example, picking a server category while "All" is selected stores
                        // the new name and calls getFreshVideos, which restarts at page 0 with
                        // that category as the filter.
                        mSelectedTalkiesCategory = filter;
                        //Refresh, new page size, etc
                        getFreshVideos(mCurrentTab);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // onNothingSelected also triggers the lazy category load, so the categories arrive
                // even if no item ends up selected.
                if (mTalkiesCategoryList.size() <= 2) {
                    getTalkiesCategoies();
                }
            }
        });
        btnGetStarted = (LinearLayout) view.findViewById(R.id.btnGetStarted);
        rlMyTubeMainLayout = (RelativeLayout) view.findViewById(R.id.rlMyTubeMainLayout);
        activity_tutorial_layout = (RelativeLayout) view.findViewById(R.id.activity_tutorial_layout);
        view_pager_photo_gallery = (ViewPager) view.findViewById(R.id.view_pager_photo_gallery);
        view_pager_indicator = (ViewPagerIndicator) view.findViewById(R.id.view_pager_indicator);
        activity_tutorial_layout.setBackgroundColor(Color.parseColor("#e5e5e5"));

        // The list is a field that survives view recreation, so it is cleared first to avoid
        // growing to six or more pages. Each value 1 to 3 picks which tutorial section a page
        // shows.
        viewPagerModels.clear();
        viewPagerModels.add(1);
        viewPagerModels.add(2);
        viewPagerModels.add(3);

        myViewPagerTutorialAdapter = new ImagePagerTutorialAdapter(getActivity(), viewPagerModels);
        view_pager_photo_gallery.setAdapter(myViewPagerTutorialAdapter);
        view_pager_indicator.setupWithViewPager(view_pager_photo_gallery);
        // This listener keeps currentPosition in step with swipes, so the button below advances
        // from the page actually on screen.
        view_pager_indicator.addOnPageChangeListener(mOnPageChangeListener);
        tvGetStarted = (TextView) view.findViewById(R.id.tvGetStarted);
        tvNext = (TextView) view.findViewById(R.id.tvNext);
        // The tutorial starts on page 0, which shows Next and hides Get Started until page 2 is
        // reached.
        tvNext.setVisibility(View.VISIBLE);
        tvGetStarted.setVisibility(View.GONE);

             UserEntity userEntity = new UserEntity(getActivity());
        if (!userEntity.getFirstTimeMyTubeLaunch()) {
            rlMyTubeMainLayout.setVisibility(View.VISIBLE);
        } else {
            rlMyTubeMainLayout.setVisibility(View.VISIBLE);

        }


        // Advances the tutorial pager from 0 to 1 to 2. On the last page the button stores the
        // completion flag and swaps the tutorial for the main layout.
        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // currentPosition starts at 0 because onPageSelected is not called for the pager's
                // initial page.
                switch (currentPosition) {

                    case 0:
                        view_pager_photo_gallery.setCurrentItem(1);

                        break;
                    case 1:
                        view_pager_photo_gallery.setCurrentItem(2);
                        break;
                    case 2:

                        // Persists the flag so that getFirstTimeMyTubeLaunch returns true on later
                        // launches.
                        UserEntity userEntity = new UserEntity(getActivity());
                        userEntity.setFirstTimeMyTubeLaunch(true
                        );
                        view_pager_photo_gallery.setVisibility(View.GONE);
                        activity_tutorial_layout.setVisibility(View.GONE);
                        rlMyTubeMainLayout.setVisibility(View.VISIBLE);

                        if (Build.VERSION.SDK_INT >= 21) {
                            //hide and show social icons
                            mSwipeRefreshLayout.setProgressViewOffset(false, 200, 300);
                            showSocialView();
                        }
                        break;

                }

            }
        });
        //Progressbar
        progressBar.setVisibility(View.VISIBLE);
        // Loads page 0 with the default tab and an empty suggestion; both response listeners hide
        // the progress bar again.
        getTalkiesList(mCurrentTab, mSuggestion, mCurrentPageCounter);
        if (Build.VERSION.SDK_INT >= 21) {
            showSocialView();
            // The scroll helper's show and hide callbacks slide the social card in and out as the
            // list scrolls.
            mRecyclerTalkies.addOnScrollListener(new MyRecyclerScroll() {
                @Override
                public void show() {
                    showSocialView();
                }

                @Override
                public void hide() {
                    hideSocialView();

                }
            });
        }
    }

    private void showSocialView() {
        try {
            // The height is read on each call; a value of 120 px, for example, gives the list a
            // top padding of 128 px so the first row sits just below the card.
            cardViewHeight = socialIcons.getHeight();
            socialIcons.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(2))
                    .start();
            mRecyclerTalkies.setPadding(mRecyclerTalkies.getPaddingLeft(), cardViewHeight + 8, mRecyclerTalkies.getPaddingRight(), mRecyclerTalkies.getPaddingBottom());
        } catch (Exception e) {
            // Failures are only logged, so an animation or padding problem cannot interrupt
            // loading or scrolling.
            Log.e("Exception", "" + e);
        }
    }


    /**
     * Mirrors showSocialView: the card slides up by its own height and the list's top padding is
     * set to minus that height. For example, a 120 px card moves to -120 and the padding becomes
     * -120.
     */
    private void hideSocialView() {
        try {
            cardViewHeight = socialIcons.getHeight();
            socialIcons.animate()
                    .translationY(-cardViewHeight)
                    .setInterpolator(new AccelerateInterpolator(2))
                    .start();
            mRecyclerTalkies.setPadding(mRecyclerTalkies.getPaddingLeft(), -cardViewHeight, mRecyclerTalkies.getPaddingRight(), mRecyclerTalkies.getPaddingBottom());
        } catch (Exception e) {
            Log.e("Exception", "" + e);
        }

    }


    private void setParamsToRV() {
    }

    /**
     * Four of the tabs open SocialSitesViewActivity, each with a "ViewName" extra naming the site
     * to show; the more tab opens ChannelListActivity with no extras.
     */
    private void inovateSocialTabs(View view) {
        linear = (RelativeLayout) view.findViewById(R.id.linear);
        youtube_tab = (LinearLayout) view.findViewById(R.id.youtube_tab);
        facebook_tab = (LinearLayout) view.findViewById(R.id.facebook_tab);
        dailymotion_tab = (LinearLayout) view.findViewById(R.id.dailymotion_tab);
        more_tab = (LinearLayout) view.findViewById(R.id.more_tab);
        offers_tab = (LinearLayout) view.findViewById(R.id.offers_tab);

        youtube_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SocialSitesViewActivity.class);
                intent.putExtra("ViewName", "Youtube");
                startActivity(intent);
            }
        });
        facebook_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SocialSitesViewActivity.class);
                intent.putExtra("ViewName", "Facebook");
                startActivity(intent);
            }
        });
        dailymotion_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SocialSitesViewActivity.class);
                intent.putExtra("ViewName", "Dailymotion");
                startActivity(intent);
            }
        });
        offers_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SocialSitesViewActivity.class);
                intent.putExtra("ViewName", "Offers");
                startActivity(intent);
            }
        });
        more_tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ChannelListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds each tutorial page from one shared layout. The page's value from data chooses which
     * of the three sections is visible, and any value other than 1, 2 or 3 falls back to the first
     * section.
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
            // With the three values added in initView, the pager has exactly three pages.
            return data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // check is enough to match a view to its page.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            // Every page inflates the full layout and fills all three sections' texts, but only
            // one section is made visible further down.
            View itemView = mLayoutInflater.inflate(R.layout.tutorial_my_tube_layout, container, false);
            LinearLayout llMyTubeFirst = (LinearLayout) itemView.findViewById(R.id.llMyTubeFirst);
            LinearLayout llMyTubeSecond = (LinearLayout) itemView.findViewById(R.id.llMyTubeSecond);
            LinearLayout llMyTubeThird = (LinearLayout) itemView.findViewById(R.id.llMyTubeThird);
            TextView tvmyTubeFirstRowFirst = (TextView) itemView.findViewById(R.id.tvmyTubeFirstRowFirst);
            TextView tvmyTubeFirstRowSecond = (TextView) itemView.findViewById(R.id.tvmyTubeFirstRowSecond);
            TextView tvmyTubeSecondRowFirst = (TextView) itemView.findViewById(R.id.tvmyTubeSecondRowFirst);
            TextView tvmyTubeThirdRowSecond = (TextView) itemView.findViewById(R.id.tvmyTubeThirsRowFirst);
            ImageView myTubeimg1 = (ImageView) itemView.findViewById(R.id.myTubeimg1);
            ImageView myTubeimg2 = (ImageView) itemView.findViewById(R.id.myTubeimg2);
            ImageView myTubeimg3 = (ImageView) itemView.findViewById(R.id.myTubeimg3);
            // Html.fromHtml is used so that the font colours, bold, italics and line breaks in
            // these strings are rendered rather than shown as tags.
            tvmyTubeFirstRowFirst.setText(Html.fromHtml("<font color='#000000'>Allows user to access social medias like <i>YouTube, Facebook, Google</i> and <i>other trending videos.</i></font>"));

            tvmyTubeFirstRowSecond.setText(Html.fromHtml("<font><font color='#FF0000'><b>1) YOUR EARNING</b></font> is seen as soon as " +
                    "you enter the app. The time spend by the user is calculated by the timer set herein in terms of seconds " +
                    "as your points which is <font color='#FF0000'><b>1 point for PREMIUM USERS for every 150 seconds spent</b></font> " +
                    "and <font color='#FF0000'><b>1 point for NORMAL USERS for every 300 seconds spent</b></font>.<br><br>" +
                    "Next, on the right hand top corner of the app screen the<br><br><font color='#FF0000'><b>2)</b></font> " +
                    "<font color='#FF0000'><b>CLOSE BUTTON</b></font> is seen to exit. Whenever the user wishes to exit he/she is " +
                    "prompted to other process to complete or finally exit.</font>"));


            tvmyTubeSecondRowFirst.setText(Html.fromHtml("<font color='#000000'>When the user wants to exit he is prompted to<br><br><font color='#FF0000'><b>3)</b></font> <font color='#FF0000'><b>BUY MEMBERSHIP</b></font>" +
                    " herein the user is allowed to choose various subscription plans for himself through which the users " +
                    "are able to access the premium contents given by the company to the users and allowed to access a wide " +
                    "range of products as well.<br><br><font color='#FF0000'><b>4)</b></font> <font color='#FF0000'><b>TRANSFER NOW</b></font> " +
                    "option which is recommended to all users before they exit the app because the time earned points will be added to " +
                    "your earning only when the user select this option.</font>"));

            tvmyTubeThirdRowSecond.setText(Html.fromHtml("<font ><font color='#FF0000'><b>5)</b></font> <font " +
                    "color='#FF0000'><b>STAY ONLINE</b></font> option if you do not want to exit the app and continue with it.<br><br>" +
                    "<font color='#FF0000'><b>6)</b></font> <font color='#FF0000'><b>EXIT</b></font> option which you may select when " +
                    "you are interested to exit the app.</font>"));

            // All sections are hidden first, and then the branch below shows exactly one.
            llMyTubeFirst.setVisibility(View.GONE);
            llMyTubeSecond.setVisibility(View.GONE);
            llMyTubeThird.setVisibility(View.GONE);

            if (data.get(position) == 1) {
                llMyTubeFirst.setVisibility(View.VISIBLE);
                llMyTubeSecond.setVisibility(View.GONE);
                llMyTubeThird.setVisibility(View.GONE);
            } else if (data.get(position) == 2) {
                llMyTubeFirst.setVisibility(View.GONE);
                llMyTubeSecond.setVisibility(View.VISIBLE);
                llMyTubeThird.setVisibility(View.GONE);
            } else if (data.get(position) == 3) {
                llMyTubeFirst.setVisibility(View.GONE);
                llMyTubeSecond.setVisibility(View.GONE);
                llMyTubeThird.setVisibility(View.VISIBLE);
            } else {
                llMyTubeFirst.setVisibility(View.VISIBLE);
                llMyTubeSecond.setVisibility(View.GONE);
                llMyTubeThird.setVisibility(View.GONE);
            }


            try {
                // Each image gets a height of the display height divided by 2.5, rounded; a 1920
                // px display, for example, gives 768 px. A detached fragment makes getActivity
                // return null, and that case lands in the catch, leaving the layout's own heights.
                int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
                height = (int) Math.round((double) height / (double) 2.5);
                myTubeimg1.getLayoutParams().height = height;
                myTubeimg2.getLayoutParams().height = height;
                myTubeimg3.getLayoutParams().height = height;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GalleryAdap", "Exception = " + e);
            }


            // PagerAdapter requires the page to be added to the container, and the same view is
            // returned as its key.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Removes the view that instantiateItem returned; any exception, including one
                // from the cast, is silently ignored.
                container.removeView((LinearLayout) object);
            } catch (Exception exe) {
            }
        }
    }


    /**
     * Last selected tutorial page, zero-based; the Get Started button reads it to decide where to
     * go next.
     */
    private int currentPosition = 0;
    private List<Integer> viewPagerModels = new ArrayList<>();
    @NonNull
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(final int position) {
            currentPosition = (position);
            setIconPositionTutorialSliderImages(position);
        }

        @Override
        public void onPageScrollStateChanged(final int state) {
        }
    };

    /**
     * Pages 0 and 1 show Next and page 2 shows Get Started. The same background colour is applied
     * on every page, and any other position leaves the views unchanged.
     */
    private void setIconPositionTutorialSliderImages(int position) {

        switch (position) {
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

    private boolean fadeToolbar = false;
    private boolean alertVisiblity = false;
    /**
     * Guards against overlapping list requests. It is set before sending and cleared in both
     * response listeners and in onDestroy, and while it is set, getTalkiesList returns at once,
     * even for refresh and search.
     */
    private boolean callWebService = false;

    /**
     * Talkies API
     *
     * @param category
     * @param suggestion
     * @param pageNo
     */
    private void getTalkiesList(final String category, final String suggestion, final int pageNo) {


        // For example, if the list end is reached while page 0 is still loading, that call is
        // dropped, and the next end-of-list event after the response asks for page 1.
        if (callWebService) {
            return;
        }
        callWebService = true;
        // Sends one analytics event per request, tagged with the category passed in.
        MVBApplication.getInstance().trackEvent("Video Category", "View", category);
        String url = "https://api.example/mvb/mvbServicesApi/api.php?request=filmList";
        Log.e("SWAPHOME", "URL = " + url);

        // Collects only this page's parsed items, so the response can both test for the end of the
        // list and append to talkiesVideos.
        final ArrayList<TalkiesEntity> newItems = new ArrayList<>();
        try {
            // For example, page 2 with a page size of 15 sends start_index 30 and end_index 45.
            int startIndex = pageNo * mPageSize;
            int endIndex = pageNo * mPageSize + mPageSize;
            Map<String, String> params = new HashMap<>();
            UserEntity userEntity = new UserEntity(getActivity());
            params.put("user_id", userEntity.getUserID());
            // The spinner's category wins over the category argument only while mIsTalkies is set.
            params.put("category", mIsTalkies ? mSelectedTalkiesCategory : category);
            params.put("suggestion", suggestion);
            params.put("start_index", "" + startIndex);
            params.put("end_index", "" + endIndex);
            Log.v("HomeActivity", "Getting videos from: " + params.get("start_index") + " to: " + params.get("end_index"));

            Log.e("SWAPHOME", "params = " + new JSONObject(params));
            // The common headers are merged into the JSON body after the log line, so they never
            // appear in the log.
            params.putAll(WebInterface.getCommonHeaders());

            // Volley's JsonObjectRequest sends a POST when it is given a non-null body, and it
            // delivers both listeners on the main thread, so they can update views directly.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // The refresh state and the guard are reset before parsing, so a
                                // JSONException from a malformed reply cannot leave the spinner
                                // running or block later requests.
                                mSwipeRefreshLayout.setRefreshing(false);
                                progressBar.setVisibility(View.GONE);
                                callWebService = false;
                                // The success field is read as text and converted by
                                // Utility.booleanFromString; a missing field throws JSONException,
                                // which the catch below only logs.
                                if (Utility.booleanFromString(jsonObject.get("success").toString())){
                                    JSONArray responseArray = (JSONArray) jsonObject.get("response");
                                    for (int i = 0; i < responseArray.length(); i++) {
                                        JSONObject jsonObj = responseArray.getJSONObject(i);
                                        TalkiesEntity model = new TalkiesEntity(jsonObj);
                                        newItems.add(model);
                                        // Every tenth entry is followed by an empty placeholder item
                                        if (i != 0 && i % 10 == 0) {

                                            // An empty TalkiesEntity is inserted after indices 10,
                                            // 20 and so on. A full page of 15 items therefore
                                            // yields 16 entries, with the extra entry after the
                                            // eleventh item.
                                            JSONObject jsonObject1 = new JSONObject();
                                            TalkiesEntity commonListModel = new TalkiesEntity(jsonObject1);
                                            newItems.add(commonListModel);

                                        }


                                    }
                                    // The page counter moves only when the server reports success.
                                    mCurrentPageCounter = pageNo;
                                    // Remembers the category that last loaded successfully, so a
                                    // failed response can restore the spinner to it.
                                    mPrevSelectedTalkiesCategory = mSelectedTalkiesCategory;
                                    // Page 0 replaces the list rather than appending to it.
                                    // Re-setting the adapter also returns the list to its top, and
                                    // on API 21 and above the social card is shown again.
                                    if (mCurrentPageCounter == 0) {
                                        talkiesVideos.clear();
                                        mRecyclerTalkies.setAdapter(talkiesListAdaptar);
                                        if (Build.VERSION.SDK_INT >= 21)showSocialView();
                                    }
                                    //End reached ?
                                    if (newItems.size() < mPageSize) {
                                        // The count includes the inserted placeholders. For
                                        // example, 9 items give 9 entries and set the end flag,
                                        // but 14 items give 15 entries and do not.
                                        mIsEndOfVideo = true;
                                    }
                                    // Items are appended after any clear above, and adapterrefresh
                                    // then redraws the whole list.
                                    talkiesVideos.addAll(newItems);

                                    adapterrefresh();
                                    // Only a value whose text reads "null", in any case, is saved
                                    // as 0.0; any other value, including the default when the
                                    // field is absent, is saved and shown as it is.
                                    String MVB_accBal = "";
                                    if (jsonObject.has("MVB_accBal")) {
                                        MVB_accBal = jsonObject.get("MVB_accBal").toString();
                                    }

                                    // The profile picture is saved in its own try, so a failure
                                    // there does not stop the balance and channel updates that
                                    // follow.
                                    try {
                                        if (jsonObject.has("profile_pic")) {
                                            UserEntity userEntity = new UserEntity(getActivity());
                                            userEntity.setProfilePic(jsonObject.get("profile_pic").toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    if (MVB_accBal == null || MVB_accBal.equalsIgnoreCase("null")) {


                                        new UserEntity().saveUserAccountState("0.0");

                                        // The toolbar amount is updated through the static
                                        // HomeActivity.activity reference, which has to be set by
                                        // the time this response arrives.
                                        HomeActivity.activity.setToolbarViaAmountForSDk("0.0");

                                    } else {
                                        new UserEntity().saveUserAccountState(MVB_accBal);
                                        HomeActivity.activity.setToolbarViaAmountForSDk(MVB_accBal);
                                    }

                                    // "Yes", in any case, sets the channel flag to true and any
                                    // other value sets it to false; when the field is absent, the
                                    // previous value is kept.
                                    if (jsonObject.has("channelStatus")) {
                                        String channelStatus = jsonObject.get("channelStatus").toString();
                                        if (channelStatus.equalsIgnoreCase("Yes")) {
                                            SKConstants.isChannelAvailable = true;
                                        } else {
                                            SKConstants.isChannelAvailable = false;
                                        }
                                    }
                                    // Copies the user's channel ID into the app-wide SKConstants
                                    // so other screens can read it.
                                    if (jsonObject.has("userChannelID")) {
                                        String userChannelId = jsonObject.get("userChannelID").toString();
                                        SKConstants.UserChannelID = userChannelId;
                                    }
                                } else {
                                    // Restores the last category that loaded. The spinner's
                                    // onItemSelected then sees a category equal to the restored
                                    // value and does not start another request.
                                    if(mIsTalkies) {
                                        mSelectedTalkiesCategory = mPrevSelectedTalkiesCategory;
                                        int position = mTalkiesCategoryList.indexOf(mPrevSelectedTalkiesCategory);
                                        mTalkiesCategorySpinner.setSelection(position, true);
                                    }
                                    // A reply without a msg field throws JSONException here, so no
                                    // alert is shown.
                                    String msg = jsonObject.get("msg").toString();
                                    SKAlertDialog.showAlert(getActivity(), msg, "OK");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // The error path also clears the guard, and the Snackbar's retry asks for the
                    // same page and category. The retry uses mSuggestion as it stands when tapped,
                    // not the suggestion this call was given.
                    mSwipeRefreshLayout.setRefreshing(false);
                    progressBar.setVisibility(View.GONE);
                    callWebService = false;
                    Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                    if (error instanceof VolleyError) {
                        try {
                            // An indefinite Snackbar stays on screen until its RETRY action is
                            // used or it is dismissed.
                            Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("RETRY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getTalkiesList(category, mSuggestion, pageNo);

                                        }
                                    }).show();
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }

                    }


                }
            });
            // The list request is given 60 with SKVolley's retry policy, while the category and
            // like requests below are given 120.
            int SOCKET_TIMEOUT = 60;
            jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(SOCKET_TIMEOUT, 1)); //Retry Policy incase of failure/ timeout
            queue.add(jsObjRequest);

        } catch (Exception exe) {
            exe.printStackTrace();
            // Catches failures while building or queueing the request, such as a null queue after
            // onDestroy, and offers the same retry Snackbar.
            mSwipeRefreshLayout.setRefreshing(false);
            try {
                Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                        .setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getTalkiesList(category, mSuggestion, pageNo);

                            }
                        }).show();
            } catch (Exception exe1) {
                exe1.printStackTrace();
            }

        }
    }

    /**
     * Public so that code holding this fragment can redraw the whole list after changing
     * talkiesVideos.
     */
    public void adapterrefresh() {
        talkiesListAdaptar.notifyDataSetChanged();
    }


    /**
     * Restarts paging at page 0 and recomputes mIsTalkies from the category. With the default tab
     * "My Talkies", mIsTalkies becomes true, so the spinner's category is what gets sent.
     */
    private void getFreshVideos(String category) {
        mCurrentPageCounter = 0;
        mIsEndOfVideo = false;
        mIsTalkies = "My Talkies".equalsIgnoreCase(category);
        if (mIsTalkies) {
            llTalkiesCategory.setVisibility(View.VISIBLE);
        } else {
            llTalkiesCategory.setVisibility(View.VISIBLE);
        }
        // If a list request is already pending, the callWebService guard drops this call, although
        // the counters above have already been reset.
        getTalkiesList(category, mSuggestion, mCurrentPageCounter);
    }

    /**
     * Previous selection
     */
    String mPrevSelectedTalkiesCategory = TITLE_TALKIES_CATEGORY_ALL;

    /**
     * Appends the server's categories after the two fixed spinner titles and refreshes the spinner
     * adapter. The early return only applies to an empty list, but initView always adds two
     * entries first.
     */
    private void getTalkiesCategoies() {
        try {
            if (mTalkiesCategoryList.size() < 1) {
                return;
            }
            Map<String, String> params = new HashMap<>();
            UserEntity userEntity = new UserEntity(getActivity());
            params.put("user_id", userEntity.getUserID());
            params.putAll(WebInterface.getCommonHeaders());

            JsonObjectRequest strReq = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=talkiesCategory",
                    new JSONObject(params), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        if (Utility.booleanFromString(jsonObject.get("success").toString())){
                            ArrayList<String> newItems = new ArrayList<>();
                            JSONArray responseArray = (JSONArray) jsonObject.get("response");
                            for (int i = 0; i < responseArray.length(); i++) {
                                JSONObject jsonObj = responseArray.getJSONObject(i);
                                // Each name comes from the "transationType" key. Names are only
                                // added to the spinner after the whole array has parsed, so a bad
                                // entry adds none of them.
                                newItems.add(jsonObj.getString("transationType"));
                            }
                            mTalkiesCategoryList.addAll(newItems);
                            mTalkiesCategoryAdapter.notifyDataSetChanged();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error, the indefinite Snackbar's RETRY button repeats this same
                    // category request.
                    error.printStackTrace();
                    if (error instanceof VolleyError) {
                        try {
                            Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                    .setAction("RETRY", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            getTalkiesCategoies();

                                        }
                                    }).show();
                        } catch (Exception exe) {
                            exe.printStackTrace();
                        }

                    }


                }
            }

            );
            int SOCKET_TIMEOUT = 120;
            strReq.setRetryPolicy(SKVolley.getRetryPolicy(SOCKET_TIMEOUT, 1)); //Retry Policy incase of failure/ timeout
            queue.add(strReq);
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    /**
     * Sends "unlike" when the item is already liked and "like" otherwise, and changes the local
     * state only after the server confirms. For example, with hasLiked false and 4 likes, a
     * successful reply leaves it liked with 5.
     */
    private void handleLikeButtonTap(final TalkiesEntity talkiesEntity) {
        try {
            Map<String, String> params = new HashMap<>();
            UserEntity userEntity = new UserEntity(getActivity());
            params.put("user_id", userEntity.getUserID());
            params.put("vdo_id", talkiesEntity.filmId);
            params.put("action", talkiesEntity.hasLiked ? "unlike" : "like");
            params.putAll(WebInterface.getCommonHeaders());

            JsonObjectRequest jsObjRequest = new JsonObjectRequest("https://api.example/mvb/mvbServicesApi/api.php?request=filmlikes", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                if (Utility.booleanFromString(jsonObject.get("success").toString())) {
                                    talkiesEntity.hasLiked = !talkiesEntity.hasLiked;
                                    if (talkiesEntity.hasLiked) {
                                        talkiesEntity.likes++;
                                    } else {
                                        talkiesEntity.likes--;
                                    }
                                    talkiesListAdaptar.notifyDataSetChanged();
                                } else {
                                    String msg = jsonObject.get("msg").toString();
                                    // The application context is used for the alert here, rather
                                    // than the activity as in the list request.
                                    SKAlertDialog.showAlert(MVBApplication.getAppContext(), msg, "OK");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    SKAlertDialog.showAlert(MVBApplication.getAppContext(), "Sorry! your like could not be submitted. Please try again.", "OK");
                }
            });
            int SOCKET_TIMEOUT = 120;
            jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(SOCKET_TIMEOUT, 1)); //Retry Policy incase of failure/ timeout
            queue.add(jsObjRequest);
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void onButtonClickListner(int position, String data) {

        // Only shows a short toast with the data passed by the adapter.
        Toast.makeText(getActivity(), "Button click " + data, Toast.LENGTH_SHORT).show();

    }

    /**
     * Requests the page after the last successful one. For example, once pages 0 and 1 have
     * loaded, the counter is 1, so page 2 is fetched, covering indices 30 to 45.
     */
    @Override
    public void listReachedTheEnd(int index) {
        Log.v("MyTalkiesFragment", "talkiesListReachedTheEnd: " + index);
        if (mIsEndOfVideo) {
            Log.v("MyTalkiesFragment", "Reached end of videos");

        } else {
            int pageNo = mCurrentPageCounter + 1;
            getTalkiesList(mCurrentTab, mSuggestion, pageNo);
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + pageNo);
        }
    }

    @Override
    public void didSelectMovie(TalkiesEntity talkiesEntity, int index) {
        // Passes the entity and its list index as extras; movie taps open TalkiesActivity and
        // trailer taps open MyTubeVideoDetailsActivity.
        Intent intent = new Intent(getActivity(), TalkiesActivity.class);
        intent.putExtra("PARCEL_TALKIES_ENTITY", talkiesEntity);
        intent.putExtra("PARCEL_TALKIES_ENTITY_POSITION", index);
        startActivity(intent);
    }

    @Override
    public void didSelectTrailer(TalkiesEntity talkiesEntity, int index) {
        Intent intent = new Intent(getActivity(), MyTubeVideoDetailsActivity.class);
        intent.putExtra("PARCEL_TALKIES_ENTITY", talkiesEntity);
        intent.putExtra("PARCEL_TALKIES_ENTITY_POSITION", index);
        startActivity(intent);
    }

    @Override
    public void didSelectLike(TalkiesEntity talkiesEntity, int index) {
        handleLikeButtonTap(talkiesEntity);
    }

    @Override
    public void didSelectItem(TalkiesEntity talkiesEntity, int index, String action) {
        try {
            // Only the "share" action, in any case, is handled; other actions do nothing. It sends
            // the title as the subject and the deep link as the text through a chooser.
            if (action.equalsIgnoreCase("share")) {
                try {
                    String filmtitle = talkiesEntity.filmtitle;
                    String deeplink = talkiesEntity.mDiplink;

                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");

                    // With this flag, the chosen share activity is dropped from this app's task
                    // when the task is reset from the launcher.
                    share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

                    // Add data to the intent, the receiving app will decide
                    // what to do with it.
                    share.putExtra(Intent.EXTRA_SUBJECT, filmtitle);
                    share.putExtra(Intent.EXTRA_TEXT, deeplink);
                    startActivity(Intent.createChooser(share, "Share via!"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the queue's dispatching and drops the reference, and the guard is cleared so that
        // a request pending at this point does not leave it set.
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        callWebService = false;
    }

    /**
     * Restores the toolbar's search view, clears the suggestion and resets the page size, counter
     * and end flag, then reloads page 0 with the current tab.
     */
    @Override
    public void onRefresh() {
        try {
            HomeActivity.activity.backToOldSearchView();
        } catch (Exception exe) {
            exe.printStackTrace();
        }
        mSwipeRefreshLayout.setRefreshing(true);
        mPageSize = 15;
        mCurrentPageCounter = 0;
        mIsEndOfVideo = false;
        mSuggestion = "";

        getTalkiesList(mCurrentTab, mSuggestion, mCurrentPageCounter);

    }

    /**
     * Public entry point for running a search from outside this fragment. It performs the same
     * reset as onRefresh but keeps the given text as the suggestion for this and all later page
     * requests.
     */
    public void callSuggestionWebService(String result) {
        try {
            Log.e("SWAPDATA", "CAll = " + result);
            mSuggestion = result;
            // Moves the refresh spinner down as in initView, since this call can arrive without a
            // swipe gesture having placed it.
            if (Build.VERSION.SDK_INT >= 21) {
                mSwipeRefreshLayout.setProgressViewOffset(false, 200, 300);
            }
            mSwipeRefreshLayout.setRefreshing(true);
            mPageSize = 15;
            mCurrentPageCounter = 0;
            mIsEndOfVideo = false;
            getTalkiesList(mCurrentTab, mSuggestion, mCurrentPageCounter);
        } catch (Exception exe) {
            exe.printStackTrace();
        }
    }
}
