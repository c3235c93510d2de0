/*
 * Shows a paged product grid loaded from a JSON endpoint, with pull-to-refresh and a three-page
 * tutorial pager in the same layout. onCreateView builds the request queue and calls init, which
 * requests page 0, wires the grid adapter and the tutorial pager, and uses the stored launch flag
 * to decide whether to show the refresh spinner. The page-0 response clears the list and attaches
 * the adapter, while later pages, requested from listReachedTheEnd, are appended. The response
 * handlers, the scroll callback and onRefresh share mCurrentPageCounter,
 * mIsEndOfProductEntityEntityList and mIsLoadingNextPage. Tapping a grid item opens a details
 * activity with the product passed as a parcelable extra.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.HomeActivity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.drawer.activity.MyStoreDetailsActivity;
import com.melnelia.mvb.drawer.drawer_menu_adapter.GridViewAdapter;
import com.melnelia.mvb.drawer.entity_product.ProductEntity;
import com.melnelia.utils.SKVolley;
import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyStoreFragment extends android.support.v4.app.Fragment implements GridViewAdapter.ProductListInteractionListner, SwipeRefreshLayout.OnRefreshListener {
    private GridView mGridView;
    /**
     * Passed as the category to every request, where it only reaches event tracking and the
     * Snackbar retry; it is not sent in the request body.
     */
    String mCurrentTab = "My Store";
    /**
     * Index of the last page whose response parsed successfully; it changes in onResponse rather
     * than when a request is sent, so listReachedTheEnd asks for one page past the last page that
     * arrived.
     */
    int mCurrentPageCounter = 0;
    /**
     * Items per page: page n asks for start_index n*10 and end_index n*10+10, so page 2 sends 20
     * and 30. A page that returns fewer items than this marks the end of the list.
     */
    int mPageSize = 10;
    /**
     * Handed to gridViewAdapter's constructor and only changed in place (cleared or appended),
     * with notifyDataSetChanged called after each change.
     */
    private ArrayList<ProductEntity> ProductEntityEntityArrayList = new ArrayList<>();
    /**
     * Product last tapped in the grid, set in onItemClick just before the details screen is
     * launched.
     */
    ProductEntity mProductEntity;
    /**
     * Set when a page returns fewer than mPageSize items and reset when page 0 arrives; while it
     * is true, listReachedTheEnd sends no request.
     */
    boolean mIsEndOfProductEntityEntityList = false;
    /**
     * Set while a next-page request started from listReachedTheEnd is pending.
     */
    boolean mIsLoadingNextPage = false;
    private GridViewAdapter gridViewAdapter;
    private SearchView simpleSearchView;
    private FrameLayout linear;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RequestQueue queue;
    //***********Tutorial View**************//
    private LinearLayout btnGetStarted;
    private ViewPager view_pager_photo_gallery;
    /**
     * Tutorial page keys 1, 2 and 3; ImagePagerTutorialAdapter uses each value to pick which of
     * three instruction blocks a page shows.
     */
    private List<Integer> viewPagerModels = new ArrayList<Integer>();
    private ImagePagerTutorialAdapter myViewPagerTutorialAdapter;
    private ViewPagerIndicator view_pager_indicator;
    private RelativeLayout activity_tutorial_layout;
    private TextView tvGetStarted,tvNext;
    private RelativeLayout rlMyStoreMainLayout;
    /**
     * Tutorial page last reported by mOnPageChangeListener; the btnGetStarted handler switches on
     * it.
     */
    private int currentPosition = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_store, container, false);
        // A new queue is built for each created view and stopped in onDestroyView, so each view's
        // requests run on their own queue.
        queue = Volley.newRequestQueue(getActivity());
        mIsLoadingNextPage = false;
        init(rootView);
        // Set after init because init is what assigns mGridView.
        mGridView.setOnItemClickListener(onItemClick);

        btnGetStarted.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages 0 and 1 advance the pager. Page 2 finishes the tutorial: it stores the
                // launch flag, hides the pager, the overlay and the main layout, and asks
                // HomeActivity to update the tabs and show My Store. Any other position does
                // nothing.
                switch (currentPosition){
                    case 0:
                        view_pager_photo_gallery.setCurrentItem(1);
                        break;
                    case 1:
                        view_pager_photo_gallery.setCurrentItem(2);
                        break;
                    case 2:
                        UserEntity userEntity = new UserEntity(getActivity());
                        userEntity.setFirstTimeStoreLaunch(true);
                        view_pager_photo_gallery.setVisibility(View.GONE);
                        activity_tutorial_layout.setVisibility(View.GONE);
                        rlMyStoreMainLayout.setVisibility(View.GONE);
                        UserEntity.getInstance().isFirsTimeMyStore = true;
                        HomeActivity.activity.setUpdatedTabs(4);
                        break;
                }
            }
        });

        return rootView;
    }

    private void init(View v) {
        mGridView = (GridView) v.findViewById(R.id.mygridview);
        linear = (FrameLayout) v.findViewById(R.id.framelayout);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Sent before gridViewAdapter is created; Volley delivers the response on the main thread
        // after this method returns, so the adapter exists by then. Until a page-0 response
        // succeeds, the grid has no adapter.
        getProductEntityEntityList(mCurrentTab, 0);

        gridViewAdapter = new GridViewAdapter(getActivity(), R.layout.grid_item, ProductEntityEntityArrayList);
        gridViewAdapter.setProductListInteractionListner(this);
        btnGetStarted = (LinearLayout)v.findViewById(R.id.btnGetStarted);
        rlMyStoreMainLayout = (RelativeLayout)v.findViewById(R.id.rlMyStoreMainLayout);
        activity_tutorial_layout = (RelativeLayout)v.findViewById(R.id.activity_tutorial_layout);
        view_pager_photo_gallery = (ViewPager)v.findViewById(R.id.view_pager_photo_gallery);
        view_pager_indicator = (ViewPagerIndicator)v.findViewById(R.id.view_pager_indicator);
        activity_tutorial_layout.setBackgroundColor(Color.parseColor("#e5e5e5"));
        // The view may be recreated for the same fragment instance
        viewPagerModels.clear();
        viewPagerModels.add(1);
        viewPagerModels.add(2);
        viewPagerModels.add(3);
        myViewPagerTutorialAdapter = new ImagePagerTutorialAdapter(getActivity(), viewPagerModels);
        view_pager_photo_gallery.setAdapter(myViewPagerTutorialAdapter);
        view_pager_indicator.setupWithViewPager(view_pager_photo_gallery);
        // Registered through the indicator; only its onPageSelected does anything, updating
        // currentPosition and the Next and Get Started labels.
        view_pager_indicator.addOnPageChangeListener(mOnPageChangeListener);
        tvGetStarted = (TextView)v.findViewById(R.id.tvGetStarted);
        tvNext = (TextView)v.findViewById(R.id.tvNext);
        // Starting label state matches page 0, and setIconPositionTutorialSliderImages changes it
        // for later pages.
        tvNext.setVisibility(View.VISIBLE);
        tvGetStarted.setVisibility(View.GONE);
        UserEntity userEntity = new UserEntity(getActivity());
        // Both branches show the main layout. The flag only decides whether the one-shot
        // isFirsTimeMyStore marker, set when the tutorial finishes, is consumed here to start the
        // refresh spinner, which the page-0 response then stops.
        if(userEntity.getFirstTimeStoreLaunch() == true){
            rlMyStoreMainLayout.setVisibility(View.VISIBLE);
            try {
                if (UserEntity.getInstance().isFirsTimeMyStore) {
                    UserEntity.getInstance().isFirsTimeMyStore=false;
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }else{
            rlMyStoreMainLayout.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    private final ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float v, int i1) {
        }

        @Override
        public void onPageSelected(int position) {
            // Stored so the button handler knows which page is showing, whether the user swiped or
            // pressed Next.
            currentPosition = position;
            setIconPositionTutorialSliderImages(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Position 2 is the last of the three tutorial pages, so it swaps Next for Get Started, and
     * positions 0 and 1 show Next. Each case sets the same background colour.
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

    /**
     * Pager adapter whose key object is the inflated page view itself, which is why
     * isViewFromObject compares by identity.
     */
    public class ImagePagerTutorialAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        List<Integer> data;

        public ImagePagerTutorialAdapter(Context mContext, List<Integer> data) {
            this.mContext = mContext;
            this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
            // Each page inflates the same layout, which holds all three instruction blocks, and
            // fills all three texts; only the block chosen by data.get(position) is left visible.
            View itemView = mLayoutInflater.inflate(R.layout.tutorial_my_store_layout, container, false);
            LinearLayout llParentMyStoreFirst = (LinearLayout) itemView.findViewById(R.id.llMyStoreFirst);
            LinearLayout llMyStoreSecond = (LinearLayout) itemView.findViewById(R.id.llMyStoreSecond);
            LinearLayout llMyStoreThird = (LinearLayout) itemView.findViewById(R.id.llMyStoreThird);
            TextView tvMyStoreFirstRowSecond = (TextView) itemView.findViewById(R.id.tvMyStoreFirstRowSecond);
            TextView tvMyStoreSecondRowFirst = (TextView) itemView.findViewById(R.id.tvMyStoreSecondRowFirst);
            TextView tvMyStoreThirsRowFirst = (TextView) itemView.findViewById(R.id.tvMyStoreThirsRowFirst);
            ImageView MyStoreimg1 = (ImageView) itemView.findViewById(R.id.MyStoreimg1);
            ImageView MyStoreimg2 = (ImageView) itemView.findViewById(R.id.MyStoreimg2);
            ImageView MyStoreimg3 = (ImageView) itemView.findViewById(R.id.MyStoreimg3);

            String dataFirst = "<font color='#000000'>An online shopping scheme wherein you may select an item for which product details screen is displayed wherein the" +
                    "<br><br><font color='#FF0000'><b>1)</b></font> Product image is followed by." +
                    "<br><br><font color='#FF0000'><b>2)</b></font> <font color='#FF0000'><b>Products " +
                    "MRP, offer price of MVB, with the redeem points</b></font>(i.e. the earning points that you hold, you will lead you as discount points to be allowed) and thus the <font color='#FF0000'><b>actual amount</b></font> is displayed." +
                    "<br><br><font color='#FF0000'><b>3)</b></font> Click on <font color='#FF0000'><b>BUY NOW</b></font> option.</font>";
            tvMyStoreFirstRowSecond.setText(Html.fromHtml(dataFirst));

            String dataSecond = "<font >" + "<font color='#FF0000'><b>4)</b></font> <font color='#FF0000'><b>SHIPPING ADDRESS</b></font> page gets displayed wherein by default the user address is updated" +
                    " as per the profile details updated by the user that you may change.<br><br>" +
                    "<font color='#FF0000'><b>5)</b></font> Click on <font color='#FF0000'><b>SUBMIT AND CONTINUE</b></font> button.</font>";
            tvMyStoreSecondRowFirst.setText(Html.fromHtml(dataSecond));

            String dataThird = "<font >" + "<font color='#FF0000'><b>6)</b></font> <font color='#FF0000'><b>Shipping Details</b></font> and <font color='#FF0000'><b>Order Details</b></font>." +
                    "<br><br><font color='#FF0000'><b>7)</b></font> Click on <font color='#FF0000'><b>PAY NOW</b></font> button.<br><br>" +
                    "<font color='#FF0000'><b>8)</b></font> The user will be prompted to <font color='#FF0000'><b>Confirm Payment…</b></font> Select <font color='#FF0000'><b>YES</b></font> to proceed further. Next, complete the payment process through Payment Gateway of CCAvenue.</font>";
            tvMyStoreThirsRowFirst.setText(Html.fromHtml(dataThird));

            llParentMyStoreFirst.setVisibility(View.GONE);
            llMyStoreSecond.setVisibility(View.GONE);
            llMyStoreThird.setVisibility(View.GONE);
            // A value outside 1 to 3 falls back to showing the first block.
            if (data.get(position) == 1) {
                llParentMyStoreFirst.setVisibility(View.VISIBLE);
                llMyStoreSecond.setVisibility(View.GONE);
                llMyStoreThird.setVisibility(View.GONE);
            } else if (data.get(position) == 2) {
                llParentMyStoreFirst.setVisibility(View.GONE);
                llMyStoreSecond.setVisibility(View.VISIBLE);
                llMyStoreThird.setVisibility(View.GONE);
            } else if (data.get(position) == 3) {
                llParentMyStoreFirst.setVisibility(View.GONE);
                llMyStoreSecond.setVisibility(View.GONE);
                llMyStoreThird.setVisibility(View.VISIBLE);
            } else {
                llParentMyStoreFirst.setVisibility(View.VISIBLE);
                llMyStoreSecond.setVisibility(View.GONE);
                llMyStoreThird.setVisibility(View.GONE);
            }

            try {
                // Each tutorial image is set to the window height divided by 2.5 and rounded, so a
                // 1920-pixel window gives 768. Any exception here, such as getActivity() returning
                // null after detach, is logged and the page is still added.
                int windowHeight = (getActivity().getWindowManager().getDefaultDisplay().getHeight());
                double h = (windowHeight / 2.5);
                int height = (int) (Math.round(h));
                MyStoreimg1.getLayoutParams().height = height;
                MyStoreimg2.getLayoutParams().height = height;
                MyStoreimg3.getLayoutParams().height = height;

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("GalleryAdap", "Exception = " + e);
            }
            // instantiateItem must add the page to the container itself; destroyItem removes it
            // again.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            try {
                // Any exception from the cast or the removal is swallowed.
                container.removeView((LinearLayout) object);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Posts one page request and merges the result into the shared list. The body combines the
     * user id, the page's index range and WebInterface's common values in one JSON object. On
     * success the items are parsed, page 0 replaces the list, and a short page marks the end. On
     * any Volley error, a Snackbar offers to retry the same category and page.
     */
    private void getProductEntityEntityList(final String category, final int pageIndex) {
        MVBApplication.getInstance().trackEvent("Video Category", "View", category);

        HashMap<String, String> params = new HashMap<String, String>();
        UserEntity user = new UserEntity(getActivity());
        params.put("user_id", user.getUserID());
        params.put("start_index", "" + (pageIndex * mPageSize));
        params.put("end_index", "" + (pageIndex * mPageSize + mPageSize));
        Log.v("HomeActivity", "Getting videos from: " + params.get("start_index") + " to: " + params.get("end_index"));
        // Merged into the same map, so these values go in the request body next to the paging
        // fields and replace any entry with the same key.
        params.putAll(WebInterface.getCommonHeaders());
        String url = "https://store-api.example/mvb/mvbServicesApi/api.php?request=getStoreList";
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The spinner and loading flag are cleared before parsing, so a response with
                // success false or bad JSON still ends the load and lets the next scroll try
                // again.
                mSwipeRefreshLayout.setRefreshing(false);
                mIsLoadingNextPage = false;
                try {
                    Log.d("On Response", response + "");
                    if (Utility.booleanFromString(response.get("success").toString())) {
                        JSONArray jsonProductEntityList = (JSONArray) response.get("response");
                        ArrayList<ProductEntity> newProductEntityEntityList = new ArrayList<ProductEntity>();
                        for (int i = 0; i < jsonProductEntityList.length(); i++) {
                            JSONObject jsonProductEntity = jsonProductEntityList.getJSONObject(i);
                            ProductEntity ProductEntity = new ProductEntity(jsonProductEntity);
                            newProductEntityEntityList.add(ProductEntity);
                        }
                        // The counter moves only here, after every item has parsed; a page that
                        // fails leaves it unchanged, so the next scroll asks for the same page
                        // again.
                        mCurrentPageCounter = pageIndex;
                        // Page 0, whether from the first load or a refresh, clears the list and
                        // the end flag before appending, and attaches the adapter to the grid.
                        if (mCurrentPageCounter == 0) {
                            ProductEntityEntityArrayList.clear();
                            mIsEndOfProductEntityEntityList = false;
                            mGridView.setAdapter(gridViewAdapter);
                        }
                        // A page of 7 items marks the end. A full page of exactly 10 does not, so
                        // one more request is made, and its shorter or empty result sets the flag.
                        if (newProductEntityEntityList.size() < mPageSize) {
                            mIsEndOfProductEntityEntityList = true;
                        }
                        ProductEntityEntityArrayList.addAll(newProductEntityEntityList);
                        gridViewAdapter.notifyDataSetChanged();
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
                mIsLoadingNextPage = false;

                if (error instanceof VolleyError) {

                    try {
                        // The Snackbar stays until dismissed, and RETRY re-runs the same category
                        // and page, so a failed page-3 load retries page 3 rather than page 0.
                        Snackbar snackbar = Snackbar.make(linear, "No internet connection!", Snackbar.LENGTH_INDEFINITE).setAction("RETRY", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getProductEntityEntityList(category, pageIndex);
                            }
                        });
                        snackbar.show();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsObjRequest);
    }

    AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The item comes from the adapter of the clicked view, so the position indexes that
            // adapter's data.
            mProductEntity = (ProductEntity) parent.getAdapter().getItem(position);
            showMyStoreDetailsActivity(mProductEntity, position);
        }
    };

    /**
     * The details screen receives the product under PARCEL_PRODUCT_MYSTORE and its grid position
     * under PARCEL_PRODUCT_MYSTORE_POSITION.
     */
    private void showMyStoreDetailsActivity(ProductEntity ProductEntity, int position) {
        Log.d("Product Entity", "Product Entity: " + ProductEntity);
        Intent i = new Intent(getActivity(), MyStoreDetailsActivity.class);
        Bundle extras = new Bundle();
        extras.putParcelable("PARCEL_PRODUCT_MYSTORE", ProductEntity);
        extras.putInt("PARCEL_PRODUCT_MYSTORE_POSITION", position);
        i.putExtras(extras);
        startActivity(i);
    }

    @Override
    public void listReachedTheEnd(int position) {
        Log.v("MyTalkiesFragment", "talkiesListReachedTheEnd: " + position);
        if (mIsEndOfProductEntityEntityList) {
            Log.v("MyTalkiesFragment", "Reached end of videos");
        } else if (!mIsLoadingNextPage) {
            mIsLoadingNextPage = true;
            int pageIndex = mCurrentPageCounter + 1;
            getProductEntityEntityList(mCurrentTab, pageIndex);
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + pageIndex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts its dispatching for this view, and a request stopped this way
        // may never run its handlers, so the loading flag is cleared here too.
        queue.stop();
        mIsLoadingNextPage = false;
    }

    @Override
    public void onRefresh() {
        // Resets to page 0, whose response clears and refills the list and resets the end flag.
        mSwipeRefreshLayout.setRefreshing(true);
        mCurrentPageCounter = 0;
        getProductEntityEntityList(mCurrentTab, mCurrentPageCounter);
    }
}
