/*
 * Shows one video's detail screen: a header with title, subtitle and image, a play button, an
 * optional trailer button and a tabbed pager. The model arrives either as JSON in "prime_model"
 * or, when that extra is absent, as a "video_id" that is fetched from the backend first. Once the
 * model is set, setData fills the header, builds the pager, reveals the app bar and pager, and
 * hides the progress bar. The click listeners are attached before the model exists but read
 * primeVideoModel only when tapped.
 */
package com.melnelia.mvb.prime_video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melnelia.mvb.Entities.PrimeVideoModel;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.HomeActivity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.utils.APIManager;
import com.melnelia.utils.Utils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.brarotra.crosstwovideoplayer.FullScreenVideoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimeVideoDetailActivity extends AppCompatActivity {

    private Context context;
    private ProgressBar mProgressBar;
    private AppBarLayout mAppBarLayout;
    private ImageView imgHome, imgThumb;
    private LinearLayout llPlayVideo, llPlayTrailer;
    private TextView txtTitle, txtSubTitle;
    private ViewPager pager;
    private TabLayout tabLayout;

    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Set in setIntentData or by the fetch callback; setData and the click handlers read it.
     */
    private PrimeVideoModel primeVideoModel;
    private String videoId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prime_video_detail);
        init();
    }

    private void init(){

        context = this;
        mAppBarLayout = findViewById(R.id.app_bar);
        imgThumb = findViewById(R.id.img_thumb);
        imgHome = findViewById(R.id.img_home);
        llPlayVideo = findViewById(R.id.ll_watch_video);
        llPlayTrailer = findViewById(R.id.ll_watch_trailer);
        txtTitle = findViewById(R.id.txt_title);
        txtSubTitle = findViewById(R.id.txt_sub_title);
        mProgressBar = findViewById(R.id.progress_bar);

        setListeners();
        setIntentData();
    }

    private void setIntentData(){
        // With no "prime_model" extra the string is null and Gson returns null, which selects the
        // fetch-by-id path below.
        primeVideoModel = new Gson().fromJson(getIntent().getStringExtra("prime_model"), PrimeVideoModel.class);

        if(primeVideoModel == null) {
            videoId = getIntent().getStringExtra("video_id");
            getPrimeVideoModelById();
        } else{
            setData();
        }
    }

    private void setData(){
        txtTitle.setText(primeVideoModel.getVideoTitle());
        txtSubTitle.setText(primeVideoModel.getVideoSubtitle());

        // A trailer link equal to the empty string hides the trailer button; any other value
        // leaves it as laid out.
        if(primeVideoModel.getTrailerlink().equalsIgnoreCase(""))
            llPlayTrailer.setVisibility(View.GONE);

        Glide.with(context).load(primeVideoModel.getVideoImg()).thumbnail(0.7f).into(imgThumb);
        setUpViewPager();

        // The header and pager are made visible only here, after the model is known.
        mAppBarLayout.setVisibility(View.VISIBLE);
        pager.setVisibility(View.VISIBLE);

        mProgressBar.setVisibility(View.GONE);
    }

    private void setListeners(){

        imgHome.setOnClickListener(view -> {
            // Sets the shared static flag before launching HomeActivity. The clear flags drop the
            // current task's activities so that Back does not return here.
            SKConstants.isFromPrime = true;
            startActivity(new Intent(context, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        });

        llPlayTrailer.setOnClickListener(view ->
            startActivity(new Intent(getBaseContext(), FullScreenVideoActivity.class).putExtra("url", primeVideoModel.getTrailerlink())));

        llPlayVideo.setOnClickListener(view -> {
            // Uses the same "Premium" check as EpisodesAdapter: premium content opens the
            // membership dialog instead of the player.
            if(!primeVideoModel.getUserType().equalsIgnoreCase("Premium"))
                startActivity(new Intent(getBaseContext(), FullScreenVideoActivity.class).putExtra("url", primeVideoModel.getVideoLink()));
            else
                Utils.setUpPremiumMembershipDialog(context);
        });

    }

    private void setUpViewPager(){

        pager = findViewById(R.id.viewpager);
        // With at most two pages, a limit of 2 keeps both tab fragments alive once they are
        // created.
        pager.setOffscreenPageLimit(2);

        // The adapter starts empty; the first tab is then chosen from the content type.
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPagerAdapter.clear();

        Bundle episodeBundle = new Bundle();
        episodeBundle.putString("show_id", primeVideoModel.getShowId());
        EpisodesFragment episodesFragment = new EpisodesFragment();
        episodesFragment.setArguments(episodeBundle);

        Bundle relatedBundle = new Bundle();
        relatedBundle.putString("video_id", primeVideoModel.getShowId());
        RelatedPrimeVideosFragment relatedFragment = new RelatedPrimeVideosFragment();
        relatedFragment.setArguments(relatedBundle);

        Bundle detailBundle = new Bundle();
        detailBundle.putString("video_desc", primeVideoModel.getVideoDetail());
        PrimeVideoDetailFragment primeVideoDetailFragment = new PrimeVideoDetailFragment();
        primeVideoDetailFragment.setArguments(detailBundle);

        // "Episode" in any letter case gives an episodes tab keyed by the show id, and any other
        // type gives a related-videos tab. The detail tab is always second.
        if(primeVideoModel.getContentType().equalsIgnoreCase("Episode"))
            viewPagerAdapter.addFragment(episodesFragment, " Episode ");
        else
            viewPagerAdapter.addFragment(relatedFragment, " Related ");

        viewPagerAdapter.addFragment(primeVideoDetailFragment,  " More Detail ");

        pager.setAdapter(viewPagerAdapter);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);
    }

    private void getPrimeVideoModelById(){

        JSONObject params = new JSONObject();
        try {
            params.put("user_id", new UserEntity(context).getUserID());
            params.put("videoID", videoId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new APIManager().postAPI("https://backend.example/mvb/mvbServicesApi/api.php?request=getSharePrimevideo", params, context, PrimeVideoModel.class,  new APIManager.APIManagerInterface() {

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onSuccess(Object result, String message) {
                // The call was given PrimeVideoModel.class, so the result is a single model.
                primeVideoModel = (PrimeVideoModel) result;
                setData();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error,Toast.LENGTH_SHORT).show();
                // Without a model there is nothing to show, so the activity closes after the
                // toast.
                finish();
            }
        });
    }
}
