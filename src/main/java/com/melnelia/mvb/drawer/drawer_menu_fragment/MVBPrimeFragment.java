/*
 * Shows a vertical list of prime-video categories beneath a horizontally paging banner strip, each
 * filled by its own POST request carrying the current user's id. The root view is inflated once
 * and cached, so init wires both adapters before the two requests start. Each success callback
 * then hands the returned list to its adapter. Pull-to-refresh reruns both requests, and only the
 * category request's callbacks stop the refresh spinner. The banner callback also keeps a page
 * indicator in step with scrolling by mapping the first visible position to a banner index.
 */
package com.melnelia.mvb.drawer.drawer_menu_fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.melnelia.mvb.Entities.CategoryPrimeVideosModel;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.drawer.entity_product.ShowcaseWinnerImagesEntity;
import com.melnelia.mvb.prime_video.MVBVideoListAdapter;
import com.melnelia.mvb.prime_video.PrimeVideoBannerAdapter;
import com.melnelia.utils.APIManager;
import com.brarotra.crosstwopageindicator.CrossTwoPageIndicator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MVBPrimeFragment extends Fragment {

    private View view;
    private Context context;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewBanner;
    private LinearLayoutManager linearLayoutManager;
    private MVBVideoListAdapter mAdapter;
    private PrimeVideoBannerAdapter mBannerAdapter;
    private ArrayList<CategoryPrimeVideosModel> categoryList;
    private ArrayList<ShowcaseWinnerImagesEntity> bannerList;
    private CrossTwoPageIndicator crossTwoPageIndicator;
    private boolean isFirstTime = true;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Kept in a field so that a later successful banner load can remove this listener before
     * adding its own, which leaves one indicator listener attached across refreshes.
     */
    private RecyclerView.OnScrollListener bannerScrollListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Because the view is cached, recreating this fragment's view returns the same hierarchy
        // without rerunning init, so the adapters and requests are not set up again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_mvbprime, container, false);
            init();
        }
        return view;
    }

    private void init() {

        context = getActivity();
        crossTwoPageIndicator = view.findViewById(R.id.cross_indicator);
        categoryList = new ArrayList<>();
        setRecyclerView();
        setBannerRecyclerView();
        // The requests start only after both adapters exist, because their success callbacks call
        // updateAdapter on mAdapter and mBannerAdapter.
        getCategoryList();
        getBannerList();
    }

    private void setRecyclerView() {

        mAdapter = new MVBVideoListAdapter(context, categoryList);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(mAdapter);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            isFirstTime = true;
            mSwipeRefreshLayout.setRefreshing(true);
            getCategoryList();
            getBannerList();
        });
    }

    private void setBannerRecyclerView() {

        // The banner adapter starts with an empty list and is filled when the showcase request
        // succeeds.
        mBannerAdapter = new PrimeVideoBannerAdapter(context, new ArrayList<>());
        mRecyclerViewBanner = view.findViewById(R.id.recycler_view_banner);
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewBanner.setLayoutManager(linearLayoutManager);
        mRecyclerViewBanner.setAdapter(mBannerAdapter);
        // The snap helper settles each fling on a single banner, which gives page-by-page swiping.
        new PagerSnapHelper().attachToRecyclerView(mRecyclerViewBanner);
    }

    private void getCategoryList(){
        JSONObject object = new JSONObject();
        try {
            // If put throws, the error is only printed and the request still goes out, with a body
            // that lacks user_id.
            object.put("user_id", new UserEntity(getActivity()).getUserID());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "https://mvb-api.example/mvb/mvbServicesApi/api.php?request=primeCategory";
        new APIManager().postJSONArrayAPI(URL, object, CategoryPrimeVideosModel.class, context, new APIManager.APIManagerInterface() {
            // In this code, results are handled only in the two-argument onSuccess below.
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onSuccess(Object object, String mSuccess) {
                // The field is replaced by the returned list, and mAdapter receives that same
                // reference.
                categoryList = (ArrayList<CategoryPrimeVideosModel>) object;
                mAdapter.updateAdapter(categoryList);

                mSwipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String mError) {
                Toast.makeText(context, mError, Toast.LENGTH_SHORT).show();
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getBannerList(){
        JSONObject object = new JSONObject();
        try {
            object.put("user_id", new UserEntity(getActivity()).getUserID());
            object.put("source", "Prime Video");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String URL = "https://mvb-api.example/mvb/mvbServicesApi/api.php?request=showcaseImage";
        new APIManager().postJSONArrayAPI(URL, object, ShowcaseWinnerImagesEntity.class,
                context, new APIManager.APIManagerInterface() {
            @Override
            public void onSuccess(Object object) {

            }

            @Override
            public void onSuccess(Object object, String mSuccess) {
                bannerList = (ArrayList<ShowcaseWinnerImagesEntity>) object;
                mBannerAdapter.updateAdapter(bannerList);
                // Start far into the list so the banners appear to loop in both directions
                mRecyclerViewBanner.scrollToPosition(bannerList.size()*100-bannerList.size());
                // With 3 banners, this jumps to 3*100-3 = 297 and then smooth-scrolls to 3*100-2 =
                // 298, which lands on banner 298 % 3 = 1.
                mRecyclerViewBanner.smoothScrollToPosition(bannerList.size()*100-(bannerList.size()-1));

                // This replaces the listener added by any earlier successful banner load.
                if (bannerScrollListener != null) {
                    mRecyclerViewBanner.removeOnScrollListener(bannerScrollListener);
                }
                bannerScrollListener = new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        int position = linearLayoutManager.findFirstVisibleItemPosition();
                        // The guard is needed because % by zero throws ArithmeticException when
                        // the response holds no banners.
                        if (!bannerList.isEmpty()) {
                            // For example, with 3 banners and first visible position 298, the
                            // indicator is set to 298 % 3 = 1.
                            crossTwoPageIndicator.setPosition(position % bannerList.size());
                        }
                    }
                };
                mRecyclerViewBanner.addOnScrollListener(bannerScrollListener);
                // The indicator count always equals the size of the latest banner list, so the
                // modulo index above stays within its range.
                crossTwoPageIndicator.setIndicatorCount(bannerList.size());
            }

            @Override
            public void onError(String mError) {
                // The refresh spinner is not cleared here. Only the category request's callbacks
                // call setRefreshing(false).
                Toast.makeText(context, mError, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
