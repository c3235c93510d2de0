/*
 * Shows the detail screen for one talkies film handed in through the launching intent, with its
 * image, title, duration, view and like counts, a collapsible web page, and a list of films loaded
 * from the server below it. onCreate binds the views, creates the Volley queue and requests the
 * first page of the list. onResume fills the detail views from talkiesEntity and wires the click
 * handlers. Playing a film checks connectivity and the user's membership type, and an unviewed
 * film is first settled on the server. The balance shown is updated from that result, and the
 * viewed state goes back to the caller when the user presses back.
 */
package com.melnelia.mvb.Talkies;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.happyUser.SharePrefrancClass;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Fragments.HeaderBarFragment;
import com.melnelia.mvb.R;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.VideoPlayerActivity;
import com.melnelia.mvb.WebInterface;
import com.melnelia.mvb.buy_membership.LoadPlanActivity;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKConnectionDetector;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKDateFormatter;
import com.melnelia.utils.SKVolley;
import com.melnelia.utils.SKVolleyErrorHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dorvero.android.ads.api.VmaxAdView;
import com.dorvero.android.ads.common.VmaxAdListener;
import com.dorvero.android.ads.exception.VmaxAdError;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Does presenting the talkies overview screen.
 */
public class TalkiesActivity extends AppCompatActivity implements TalkiesListAdaptar.TalkiesListInteractionListner, TalkiesInnerAdapter.TalkiesInnerListInteractionListner {
    /**
     * Entity read from the "PARCEL_TALKIES_ENTITY" extra in onCreate; onResume, onBackPressed and
     * updateVideoCredit dereference it, so the activity needs that extra to be present.
     */
    TalkiesEntity talkiesEntity;
    /**
     * List position of the entity in the caller, passed back unchanged in the result so the caller
     * can locate the row to refresh.
     */
    int talkiesPosition;
    Button mBtnPlayFullMovie;
    ImageButton mBtnPlayTrailer;
    TextView mIdVideoDuration, mTvTitle;
    ImageView mTalkiesImage;
    /**
     * Brief fade from full to 0.8 opacity played on the like and dislike icons as click feedback.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);

    private ImageView mImgDown, mImgUp, mIdImglike, mIdImgDislike, mIdImgShare;
    private TextView mTxtSeenViews, mTxtLike, mTxtDislikes;
    private WebView webView;

    private TextView mTvAccountBalance;
    private UserEntity user;
    private VmaxAdView vmaxAdView;

    private TalkiesInnerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter; getCategoriesList appends to it in place and then
     * notifies the adapter, so it must stay the same instance.
     */
    ArrayList<TalkiesEntity> mTalkiesList = new ArrayList<>();
    /**
     * Zero-based page index of the last page merged into mTalkiesList; getCategoriesList sets it
     * only after a successful response.
     */
    int mCurrentPageCounter = 0;
    /**
     * Page size used to build the request range and to detect the last page.
     */
    private int mPageSize = 15;
    RequestQueue queue;

    /**
     * Set once a page comes back with fewer than mPageSize items.
     */
    boolean mIsEndOfVideo = false;
    /**
     * When true, getCategoriesList sends mSelectedTalkiesCategory instead of the category it is
     * given; it is false here, so mCurrentTab is what gets sent.
     */
    boolean mIsTalkies = false;
    String mSelectedTalkiesCategory = "All";
    String mCurrentTab = "My Talkies";
    TextView mTvDetail, mTvCast, mTvLanguage, mTvMusic, mTvProducer, mTvDirector;

    private LinearLayout talkiesVisibile;
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        // setContentView must run before any findViewById call below, or they return null.
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_talkies );

        mTvAccountBalance = ( TextView ) findViewById( R.id.title_account_balance );
        // The queue is created before getCategoriesList so the first request has somewhere to go;
        // onDestroy stops it.
        queue = Volley.newRequestQueue( this );
        setControlReferences();
        ( ( LinearLayout ) findViewById( R.id.coinInfo ) ).setVisibility( View.INVISIBLE );
        Bundle extras = getIntent().getExtras();
        if( extras != null )
        {
            talkiesEntity = extras.getParcelable( "PARCEL_TALKIES_ENTITY" ); //Obtaining data
            talkiesPosition = extras.getInt( "PARCEL_TALKIES_ENTITY_POSITION" );
        }

        // The banner ad is attached in onCreate, so it is set up once per activity instance.
        getVmaxAds();

        mRecyclerView = ( RecyclerView ) findViewById( R.id.mRecyclerTalkies );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager( this );
        mRecyclerView.setLayoutManager( linearLayoutManager );


        // The adapter wraps mTalkiesList directly, which is why later addAll plus
        // notifyDataSetChanged is enough to show new rows.
        mAdapter = new TalkiesInnerAdapter( this, R.layout.my_talkies_recycler_deatils_list_item, mTalkiesList );
        mAdapter.setTalkiesListInteractionListner( this );
        // Requests page 0 of the "My Talkies" category; the response clears the list and appends
        // the first rows.
        getCategoriesList( mCurrentTab, mCurrentPageCounter );
        mRecyclerView.setAdapter( mAdapter );
    }

    /**
     * Fills the detail section from the given entity and installs every click handler that acts on
     * it. onResume calls it on each resume, so handlers are replaced each time and the web page is
     * reloaded.
     */
    private void setDataVariable( final TalkiesEntity entity)
    {
        mTvTitle.setText( entity.filmtitle );



        mImgDown.setVisibility( View.VISIBLE );
        // The down arrow expands the web page and swaps itself for the up arrow; the up arrow
        // below reverses this.
        mImgDown.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                webView.setVisibility( View.VISIBLE );
                mImgDown.setVisibility( View.GONE );
                mImgUp.setVisibility( View.VISIBLE );
            }
        } );
        // MyBrowser keeps links that are followed inside this WebView. JavaScript is enabled for
        // the loaded product page.
        webView.setWebViewClient( new MyBrowser() );
        webView.getSettings().setLoadsImagesAutomatically( true );
        webView.getSettings().setJavaScriptEnabled( true );
        webView.setScrollBarStyle( View.SCROLLBARS_INSIDE_OVERLAY );
        String mTalkiesLinkProduct = entity.mTalkiesLinkProduct;
        webView.loadUrl( mTalkiesLinkProduct );

        mImgUp.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                mImgDown.setVisibility( View.VISIBLE );
                webView.setVisibility( View.GONE );
                mImgUp.setVisibility( View.GONE );
            }
        } );
        // A count of zero shows a prompt text instead of the number.
        if( entity.views == 0 )
        {
            mTxtSeenViews.setText( "Be the first" );
        }
        else
        {
            mTxtSeenViews.setText( String.valueOf( entity.views ) );

        }
        mIdImglike.setEnabled( true );
        mIdImgDislike.setEnabled( true );
        mTxtLike.setText( String.valueOf( entity.likes ) );
        mTxtDislikes.setText( String.valueOf( entity.dislikes ) );
        // Both play actions go through the same selection paths the adapter callbacks use, with
        // the position this screen was opened for.
        mBtnPlayFullMovie.setOnClickListener( v -> didSelectMovie( entity, talkiesPosition ) );
        mBtnPlayTrailer.setOnClickListener( v -> didSelectTrailer( entity, talkiesPosition ) );
        // Returning false lets the click listener below still receive the tap after the icon is
        // swapped.
        mIdImglike.setOnTouchListener( new View.OnTouchListener()
        {
            @Override
            public boolean onTouch( View v, MotionEvent event )
            {
                switch( event.getAction() )
                {
                    case MotionEvent.ACTION_DOWN:
                        mIdImglike.setImageResource( R.drawable.ic_like );
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        mIdImglike.setImageResource( R.drawable.ic_dislike );
                        break;
                }
                return false;
            }
        } );
        mIdImglike.setOnClickListener( new View.OnClickListener()
        {


            @Override
            public void onClick( View v )
            {
                v.startAnimation( buttonClick );
               // Like and dislike both call the same toggle, so either icon flips the current like
               // state on the server.
               handleClickLikeDislike( entity );
            }
        } );

        mIdImgDislike.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                v.startAnimation( buttonClick );
                handleClickLikeDislike( entity );
            }
        } );
        mIdImgShare.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {

                // The bitmap comes from the ImageView's drawing cache, which holds whatever image
                // Glide put into it.
                mTalkiesImage.setDrawingCacheEnabled( true );
                Bitmap icon = mTalkiesImage.getDrawingCache();

                File sdCardDirectory = Environment.getExternalStorageDirectory();
                // The file path is built by appending the entity's filmimg string to the external
                // storage root.
                File image = new File( sdCardDirectory.getAbsolutePath() + entity.filmimg );
                // Refuses to write when the built path resolves outside the storage root, for
                // example when filmimg contains "..".
                if( !isInsideDirectory( sdCardDirectory, image ) )
                {
                    return;
                }

                // Write errors are printed and the chooser below is not opened.
                try {
                    // createNewFile does nothing when the file already exists; the stream below
                    // then overwrites it. JPEG quality 100 keeps the largest output.
                    image.createNewFile();
                    try (FileOutputStream fOut = new FileOutputStream(image)) {
                        icon.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Shared as a file URI pointing at the JPEG just written.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image));
                startActivity(Intent.createChooser(shareIntent, "Share via"));
            }
        } );



    }

    /**
     * Checks containment by comparing canonical paths, which resolves "." and ".." and symbolic
     * links first. A separator is appended to the base so that a sibling like "/sdcard0" does not
     * pass as inside "/sdcard". An IOException while resolving counts as outside.
     */
    private static boolean isInsideDirectory( File base, File file )
    {
        try
        {
            String basePath = base.getCanonicalPath();
            // Example: base "/storage/emulated/0" becomes prefix "/storage/emulated/0/", so
            // "/storage/emulated/0/a.jpg" passes and "/storage/emulated/0/../x.jpg" resolves to
            // "/storage/emulated/x.jpg" and fails.
            String prefix = basePath.endsWith( File.separator ) ? basePath : basePath + File.separator;
            return file.getCanonicalPath().startsWith( prefix );
        }
        catch( IOException e )
        {
            return false;
        }
    }

    @Override
    public void onBackPressed()
    {
        // A result is set only once the film has been marked viewed, which updateVideoCredit does
        // after a successful server reply. Otherwise the caller receives no result data.
        if( talkiesEntity.hasViewed )
        {
            Bundle bundle = new Bundle();
            bundle.putParcelable( "PARCEL_TALKIES_ENTITY", talkiesEntity );
            bundle.putInt( "PARCEL_TALKIES_ENTITY_POSITION", talkiesPosition );
            Intent intent = new Intent();
            intent.putExtras( bundle );
            setResult( RESULT_OK, intent );
        }
        super.onBackPressed();
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        boolean talkesPremium = talkiesEntity.isPremium.equals( "Premium" ) ? true : false;

        SKDateFormatter dateFormatter = new SKDateFormatter();
        // The raw duration value is turned into display text by SKDateFormatter.
        String detailTime = dateFormatter.getTimeDurationString( talkiesEntity.duration );
        mIdVideoDuration.setText( detailTime );
        setDataVariable( talkiesEntity );
        // Glide loads filmimg into the large image and caches every variant on disk. On failure
        // the image gets a light gray background; returning false from either callback lets Glide
        // go on with its default handling.
        Glide.with( this )
                .load( talkiesEntity.filmimg )
                .crossFade()
                .diskCacheStrategy( DiskCacheStrategy.ALL )
                .listener( new RequestListener<String, GlideDrawable>()
                {
                    @Override
                    public boolean onException( Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource )
                    {
                        Log.d( "GLIDE", "onException" );
                        mTalkiesImage.setBackgroundColor( ContextCompat.getColor( TalkiesActivity.this, R.color.color_gray_lighter ) );
                        return false;
                    }

                    @Override
                    public boolean onResourceReady( GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource )
                    {
                        Log.d( "GLIDE", "onResourceReady" );
                        return false;
                    }
                } )
                .into( mTalkiesImage );
    }

    /**
     * Binds the detail views from activity_talkies; this must run before setDataVariable or
     * onResume touch them.
     */
    private void setControlReferences()
    {
        mTalkiesImage = ( ImageView ) findViewById( R.id.id_talkies_image_full );
        mBtnPlayTrailer = ( ImageButton ) findViewById( R.id.id_btn_play_talkies_trailer );
        mBtnPlayFullMovie = ( Button ) findViewById( R.id.id_btn_play_full_movie );
        mIdVideoDuration = ( TextView ) findViewById( R.id.idVideoDuration );
        mTvTitle = ( TextView ) findViewById( R.id.id_text_view_title );
        webView = ( WebView ) findViewById( R.id.webView );
        mImgDown = ( ImageView ) findViewById( R.id.img_downArrow );
        mImgUp = ( ImageView ) findViewById( R.id.img_up_arrow );
        mIdImglike = ( ImageView ) findViewById( R.id.id_img_like );
        mTxtLike = ( TextView ) findViewById( R.id.id_text_likes );
        mIdImgDislike = ( ImageView ) findViewById( R.id.id_img_dislike );
        mIdImgShare = ( ImageView ) findViewById( R.id.id_img_share );
        mTxtSeenViews = ( TextView ) findViewById( R.id.id_text_view );
        mTxtDislikes = ( TextView ) findViewById( R.id.id_text_dislikes );
    }



   @Override
    public void didSelectTrailer( TalkiesEntity trailerEntity, int position )
    {
        // Checks connectivity before eligibility, so an offline user never sees the membership
        // dialog.
        boolean isConnected = new SKConnectionDetector( MVBApplication.getAppContext() ).isConnectingToInternet();

        if( isConnected )
        {
            if( isValidEntry( trailerEntity ) )
            {
                Intent intent = new Intent( getApplicationContext(), VideoPlayerActivity.class );
                Bundle bundle = new Bundle();
                bundle.putParcelable( "PARCEL_VIDEO_ENTITY", trailerEntity );
                // The true flag tells VideoPlayerActivity to play the trailer rather than the full
                // film.
                bundle.putBoolean( "PARCEL_VIDEO_PLAY_TRAILER", true );
                intent.putExtras( bundle );
                startActivity( intent );
            }
        }
        else
        {
            SKAlertDialog.showAlert( this, "Your device seems to be offline! \nPlease connect to internet to watch the video!", "OK" );
        }
    }
    /**
     * Only a user whose stored "user_type" is "normal", compared case-insensitively, is refused,
     * and only for an item marked "Premium". Every other combination is eligible. On refusal it
     * shows a dialog whose buy button opens LoadPlanActivity, and returns false.
     */
    private boolean isValidEntry( TalkiesEntity videoEntity )
    {
        boolean isUserEligible = false;
        String title = "";
        String mUserType = SharePrefrancClass.getInstance( this ).getPref( "user_type" );

        if( mUserType.equalsIgnoreCase( "normal" ) && videoEntity.isPremium.equalsIgnoreCase( "Premium" ) )
        {
            isUserEligible = false;
            title = "You are not a Membership User. To avail this benefit, Buy Membership plan now!!!";
        }
        else
        {
            isUserEligible = true;
        }

        if( !isUserEligible )
        {
            final Dialog dialog = new Dialog( this );
            dialog.setContentView( R.layout.usertype_dialog_member );


            // set the custom dialog components - text, image and button
            dialog.setTitle( "My Video Bank" );

            TextView text = ( TextView ) dialog.findViewById( R.id.textMessage );
            text.setText( title );

            TextView noteText = ( TextView ) dialog.findViewById( R.id.textNote );
            noteText.setVisibility( View.VISIBLE );
            noteText.setText( R.string.note_for_premium_user );


            TextView dialogButtonCancel = ( TextView ) dialog.findViewById( R.id.cancel );
            TextView dialogButtonOk = ( TextView ) dialog.findViewById( R.id.buyMembership );

            dialogButtonCancel.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    dialog.dismiss();
                }
            } );

            dialogButtonOk.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    dialog.dismiss();
                    Intent intent = new Intent( TalkiesActivity.this, LoadPlanActivity.class );
                    startActivity( intent );
                }
            } );

            dialog.show();
        }

        return isUserEligible;
    }
    @Override
    public void didSelectMovie( TalkiesEntity videoEntity, int position )
    {
        boolean isConnected = new SKConnectionDetector( MVBApplication.getAppContext() ).isConnectingToInternet();

        if( isConnected )
        {
            // First guard applies to debit films not yet viewed: for example, a balance of "20.0"
            // against a price of 25 shows the insufficient-balance alert and nothing else happens.
            if( !videoEntity.hasViewed && videoEntity.transactionType == 2 && Float.parseFloat( UserEntity.getInstance().account_balance ) < videoEntity.price )
            {
                SKAlertDialog.showAlert( this, "Insufficient account balance! \nYou need at-least Rs." + videoEntity.price + "/- in your account to watch this video.", "OK" );
            }
            else if( videoEntity.hasViewed )
            {
                // A film already viewed plays without contacting the server again.
                playMovie( videoEntity );
            }
            else if( isValidEntry( videoEntity ) )
            {
                // An unviewed film that passes both checks is settled on the server first. playMovie
                // runs only after the server reports success.
                updateVideoCredit( videoEntity.filmId, false, videoEntity );
            }

        }
        else
        {
            SKAlertDialog.showAlert( this, "Your device seems to be offline! \nPlease connect to internet to watch the video!", "OK" );
        }
    }
    /**
     * Repeats the eligibility check before launching the full film, so a refused user sees the
     * membership dialog here too.
     */
    private void playMovie( TalkiesEntity objEntity )
    {
        if( isValidEntry( objEntity ) )
        {
            Intent intent = new Intent( getApplicationContext(), VideoPlayerActivity.class );
            Bundle bundle = new Bundle();
            bundle.putParcelable( "PARCEL_VIDEO_ENTITY", objEntity );
            bundle.putBoolean( "PARCEL_VIDEO_PLAY_TRAILER", false );
            intent.putExtras( bundle );
            startActivity( intent );
        }
    }
    /**
     * Sends one debit request for the film and blocks the screen with a non-cancelable progress
     * dialog until a reply or error arrives. The transaction type and price are read from the
     * screen's talkiesEntity field.
     */
    private void updateVideoCredit( String videoId, boolean mIsTalkiesTab, Object item)
    {

        final ProgressDialog dialog = new ProgressDialog( this );
        dialog.setMessage( "Updating account balance..." );
        dialog.setCancelable( false );
        dialog.setInverseBackgroundForced( false );
        dialog.show();

        HashMap<String, String> params = new HashMap<String, String>();

        UserEntity userEntity = new UserEntity( this);
        params.put( "user_id", userEntity.getUserID() );
        params.put( "vdo_id", videoId );
        // Maps transactionType 1, 2 and 3 to "CREDIT", "DEBIT" and "NONE". Any other value sends
        // no transactionType entry.
        if( talkiesEntity.transactionType == 1 )
        {
            params.put( "transactionType", "CREDIT" );
        }
        else if( talkiesEntity.transactionType == 2 )
        {
            params.put( "transactionType", "DEBIT" );

        }
        else if( talkiesEntity.transactionType == 3 )
        {
            params.put( "transactionType", "NONE" );

        }
        // Common headers from WebInterface are merged into the JSON body along with the request
        // fields.
        params.putAll( WebInterface.getCommonHeaders() );

        String URL = "https://api.example/mvb/mvbServicesApi/api.php?request=videoDebit";

        JsonObjectRequest request = new JsonObjectRequest( URL, new JSONObject( params ), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse( JSONObject response )
            {
                try
                {
                    boolean isSuccess = Utility.booleanFromString( response.get( "success" ).toString() );

                    if( isSuccess )
                    {
                        dialog.cancel();
                        UserEntity user = UserEntity.getInstance();
                        // A missing balance is treated as "0.0" so the arithmetic below can parse
                        // it.
                        if( user.account_balance == null )
                        {
                            user.account_balance = "0.0";
                        }
                        // Marking the film viewed here is what makes onBackPressed return a result
                        // and lets later plays skip the server.
                        talkiesEntity.hasViewed = true;
                        if( talkiesEntity.transactionType == 1 )
                        {
                            user.account_balance = "" + ( Float.parseFloat( user.account_balance ) + talkiesEntity.price );
                        }
                        else if( talkiesEntity.transactionType == 2 )
                        {
                            // Example: balance "100.0", price 25, type 2 gives "75.0"; type 1
                            // would give "125.0".
                            user.account_balance = "" + ( Float.parseFloat( user.account_balance ) - talkiesEntity.price );
                        }
                        else if( talkiesEntity.transactionType == 3 )
                        {
                            // NONE leaves the balance as it is.
                        }


                        // update display layout
                        mTvAccountBalance.setText( SKCurrencyFormatter.format( Float.parseFloat( user.account_balance ) ) );

                        // Playback starts only after a successful settlement, and playMovie checks
                        // eligibility once more.
                        playMovie( talkiesEntity );
                    }
                    else
                    {
                        dialog.cancel();
                        // On a failed settlement the server's "msg" text is shown. The balance and
                        // viewed flag stay unchanged.
                        String msg = response.get( "msg" ).toString();
                        SKAlertDialog.showAlert( TalkiesActivity.this, msg, "OK" );
                    }
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                    // A malformed reply still dismisses the progress dialog, so the screen is not
                    // left blocked.
                    dialog.cancel();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse( VolleyError error )
            {
                // On a network or server error the progress dialog is dismissed before the alert
                // is shown.
                dialog.cancel();
                String msg = SKVolleyErrorHelper.getMessage( error, TalkiesActivity.this );
                SKAlertDialog.showAlert( TalkiesActivity.this, "Error: " + msg, "OK" );
            }
        } );

        request.setRetryPolicy( SKVolley.getRetryPolicy( 60, 1 ) );
        queue.add( request );
    }
    // ---- Add Fragment to View Hierarchy ----
    private void addHeaderBarFragment()
    {
        // Adds a HeaderBarFragment into id_headerBarPlaceholder through the framework fragment
        // manager.
        android.app.FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        HeaderBarFragment rmHeaderFragment = new HeaderBarFragment();
        fragmentTransaction.add( R.id.id_headerBarPlaceholder, rmHeaderFragment, "HeaderBarFragment" );
        fragmentTransaction.commit();
    }
    @Override
    protected void onStart()
    {
        super.onStart();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the queue created in onCreate so its dispatcher threads end with the activity.
        queue.stop();
    }
    /**
     * Callbacks from the inner list adapter that this screen leaves without any action.
     */
    @Override
    public void didSelectLike( TalkiesEntity talkiesEntity, int position )
    {
    }
    @Override
    public void listReachedTheEnd( int talkiesEntity )
    {
    }
    @Override
    public void didSelectItem( TalkiesEntity talkiesEntity, int position, String key )
    {
    }
    /**
     * Returning true after loading the URL in the same view keeps followed links inside this
     * WebView instead of passing them to another app.
     */
    private class MyBrowser extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading( WebView view, String url )
        {
            view.loadUrl( url );
            return true;
        }
    }
    public void getVmaxAds()
    {

        // The banner is created for this activity and placed into the adview frame; removeAllViews
        // first keeps only one banner in it.
        vmaxAdView = new VmaxAdView( this, "YOUR_VMAX_ADSPOT_ID", VmaxAdView.UX_BANNER );
        FrameLayout bannerView = ( FrameLayout ) findViewById( R.id.adview );
        vmaxAdView.setAdListener( new VmaxAdListener()
        {
            @Override
            public void onAdReady( VmaxAdView vmaxAdView )
            {
                // ad is ready to show as DEFAULT
            }

            @Override
            public void onAdClose()
            {

            }

            @Override
            public void onAdError( VmaxAdError error )
            {

            }

            @Override
            public void onAdMediaEnd( boolean userClosed, long userPlayedDuration )
            {

            }

        } );

        bannerView.removeAllViews();
        bannerView.addView( vmaxAdView );
        vmaxAdView.showAd();
        vmaxAdView.setRefreshRate( 30 );

    }
    /**
     * Builds a range request for one page: start is mPageSize × from and end is start plus
     * mPageSize. With from 0 that is 0 to 15, and with from 2 it is 30 to 45.
     */
    private void getCategoriesList( String categoryId, final int from )
    {
        HashMap<String, String> params = new HashMap<String, String>();

        UserEntity userEntity = new UserEntity( this );
        params.put( "user_id", userEntity.getUserID() );
        params.put( "category", mIsTalkies ? mSelectedTalkiesCategory : categoryId );

        params.put( "start_index", "" + ( mPageSize * from ) );
        params.put( "end_index", "" + ( ( mPageSize * from ) + mPageSize ) );

        Log.v( "HomeActivity", "Getting videos from: " + params.get( "start_index" ) + " to: " + params.get( "end_index" ) );

        params.putAll( WebInterface.getCommonHeaders() );

        String URL = "https://api.example/mvb/mvbServicesApi/api.php?request=filmList";

        JsonObjectRequest request = new JsonObjectRequest( URL, new JSONObject( params ), new Response.Listener<JSONObject>()
        {

            @Override
            public void onResponse( JSONObject response )
            {
                try
                {
                    // get user status
                    boolean isSuccess = Utility.booleanFromString( response.get( "success" ).toString() );

                    if( isSuccess )
                    {
                        JSONArray jSONArray = ( JSONArray ) response.get( "response" );

                        ArrayList<TalkiesEntity> videoArrayList = new ArrayList<TalkiesEntity>();

                        // Each element of the "response" array becomes one TalkiesEntity through
                        // its JSON constructor.
                        for( int i = 0; i < jSONArray.length(); i++ )
                        {
                            JSONObject jSONObject = jSONArray.getJSONObject( i );
                            TalkiesEntity talkiesEntity = new TalkiesEntity( jSONObject );
                            videoArrayList.add( talkiesEntity );
                        }

                        // Page 0 replaces the list and reattaches the adapter; later pages are
                        // appended to what is already there.
                        mCurrentPageCounter = from;
                        if( mCurrentPageCounter == 0 )
                        {
                            mTalkiesList.clear();
                            mRecyclerView.setAdapter( mAdapter );
                        }

                        // Example: page 0 returning 9 items, fewer than 15, marks the end of the
                        // list.
                        if( videoArrayList.size() < mPageSize )
                        {
                            mIsEndOfVideo = true;
                        }

                        mTalkiesList.addAll( videoArrayList );
                        mAdapter.notifyDataSetChanged();

                        // This lookup runs after the list is already updated, so a reply without
                        // "MVB_accBal" throws into the catch below without losing the new rows.
                        String MVB_AccBal = response.get( "MVB_accBal" ).toString();

                        if( MVB_AccBal != null && !MVB_AccBal.equalsIgnoreCase( "null" ) )
                        {
                        }
                    }
                    else
                    {
                        // When the server reports failure, its "msg" text is shown and the list is
                        // left unchanged.
                        String msg = response.get( "msg" ).toString();

                        SKAlertDialog.showAlert( TalkiesActivity.this, msg, "OK" );
                    }
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {

            @Override
            public void onErrorResponse( VolleyError error )
            {
                // Errors for the list request are only logged and no alert is shown.
                Log.e( "Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace() );
                if( error instanceof VolleyError )
                {
                }
            }
        } );

        request.setRetryPolicy( SKVolley.getRetryPolicy( 60, 1 ) );
        queue.add( request );
    }
    private void populateUserDataView()
    {
        // Reads the user singleton and writes its formatted account balance into the header
        // balance view.
        user = UserEntity.getInstance();

        if( UserEntity.getInstance() == null || !UserEntity.getInstance().isActivated() )
        {
            mTvAccountBalance.setText( SKCurrencyFormatter.format( Float.parseFloat( user.account_balance ) ) );
        }
        else
        {
            mTvAccountBalance.setText( SKCurrencyFormatter.format( Float.parseFloat( user.account_balance ) ) );
        }
    }
    /**
     * Handling click on Like or Dislike icon.
     * Sends a like or unlike for the given item depending on its current state.
     *
     * @param item
     */

   private void handleClickLikeDislike(  final TalkiesEntity item )
   {
        // The action is chosen from the item's current hasLiked flag, and the flag and count
        // change only after the server confirms.
        HashMap<String, String> params = new HashMap<String, String>();

        UserEntity userEntity = new UserEntity(this);
        params.put( "user_id", userEntity.getUserID() );
       params.put( "vdo_id", item.filmId );
        params.put( "action", item.hasLiked ? "unlike" : "like" );

        params.putAll( WebInterface.getCommonHeaders() );

        String URL = "https://api.example/mvb/mvbServicesApi/api.php?request=filmlikes";
        JsonObjectRequest request = new JsonObjectRequest( URL, new JSONObject( params ), new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse( JSONObject response )
            {
                try
                {
                    boolean isSuccess = Utility.booleanFromString( response.get( "success" ).toString() );

                    if( isSuccess )
                    {
                        // Example: hasLiked false and 10 likes sends "like"; on success hasLiked
                        // becomes true, the count shows 11 and the like icon is disabled.
                        item.hasLiked = !item.hasLiked;
                        if( item.hasLiked )
                        {
                            item.likes++;
                            mTxtLike.setText( String.valueOf( item.likes ) );
                            mIdImglike.setEnabled( false );
                        }
                        else
                        {
                            // Unlike lowers the shown count by one and leaves the like icon
                            // enabled.
                            item.likes--;
                            mTxtLike.setText( String.valueOf( item.likes ) );
                        }

                    }
                    else
                    {
                        String msg = response.get( "msg" ).toString();
                        // Alerts here use the application context rather than the activity.
                        SKAlertDialog.showAlert( MVBApplication.getAppContext(), msg, "OK" );
                    }
                }
                catch( JSONException e )
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse( VolleyError error )
            {
                String msg = "Sorry! your like could not be submitted. Please try again.";
                SKAlertDialog.showAlert( MVBApplication.getAppContext(), msg, "OK" );
            }
        } );

        // This request uses a longer value, 120, for the retry policy than the 60 used by the list
        // and debit requests.
        request.setRetryPolicy( SKVolley.getRetryPolicy( 120, 1 ) );
        queue.add( request );
    }
}
