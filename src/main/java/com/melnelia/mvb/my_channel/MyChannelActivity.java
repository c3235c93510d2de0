/*
 * Shows the user's own video channel. When SKConstants.isChannelAvailable is set, a Volley request
 * fetches the channel and fills the header, then loads its videos into a RecyclerView fifteen at a
 * time as the outer ScrollView reaches bottom. Otherwise a create form collects a name, a
 * description and a square-cropped camera or gallery image, which Retrofit uploads as a multipart
 * file. Adapter callbacks drive share, edit, delete (confirm, post, reload page 0) and download,
 * which an AsyncTask writes under the MVB folder on external storage. Request codes route each
 * permission answer and activity result back to the step that asked for it.
 */
package com.melnelia.mvb.my_channel;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.ImageReceiverModel;
import com.melnelia.mvb.Entities.MyChannelEntity;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.ViewMultipleImagesActivity;
import com.melnelia.mvb.api.RestClient;
import com.melnelia.utils.SKCurrencyFormatter;
import com.melnelia.utils.SKVolley;
import com.cocosw.bottomsheet.BottomSheet;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Acts as its own swipe-refresh, search-text and adapter listener. The adapter reports the last
 * reached list position and the per-item actions back through MyChannelInteractionListner.
 */
public class MyChannelActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener, MyChannelAdapter.MyChannelInteractionListner {

    private static final String TAG = "MyChannelActivity";
    /**
     * Created once in initVIew and stopped in onDestroy. Every JSON request in this class is added
     * to it, so it must exist before getChannelInfo runs.
     */
    private RequestQueue queue;
    /**
     * Cached singleton read by populateUserDataView for the balance. Request bodies instead build
     * a fresh UserEntity from this context to get the user id.
     */
    private UserEntity user;
    private RelativeLayout rl_no_channel, rl_main_channel, rl_upload_video, rl_dialog_layout;
    private Button btn_create, btn_upload;
    private ImageView settings_icon, iv_channel_photo, info_icon, iv_channel_pic;
    private TextView tv_channel_name, tv_channel_description, tv_channel_detail_description, tv_channel_created;
    private TextView tv_text_more_details, tv_no_videos, id_text_view, id_text_likes, id_text_dislikes, id_text_subscribe;
    private RecyclerView recyclerView;
    private ScrollView sv_my_channel;
    private TextView mTvAccountBalance;

    /**
     * The request codes must stay distinct because onActivityResult tests each one with a separate
     * if rather than else-if. The values in use are 1, 2, 3, 200 and 400.
     */
    private final int CAMERA_PIC_REQUEST = 1;
    private final int SELECT_PHOTO = 2;
    /**
     * Camera output file, chosen just before the capture intent is launched. onActivityResult
     * crops it only when it is non-null.
     */
    private File destination;
    /**
     * Base64 JPEG of the chosen channel image. The create form treats an empty string as no image
     * picked, and both cancel buttons clear it. The upload itself sends channelImage, not this
     * string.
     */
    private String encodedProofImage = "";
    /**
     * Bitmap last shown in the form preview. getImageFile writes it to a temporary file for the
     * upload.
     */
    private Bitmap channelImage = null;
    /**
     * Built over myChannelItems itself, so rows change by editing that list and calling
     * notifyDataSetChanged.
     */
    private MyChannelAdapter adapter;

    private final int GALLERY_ACTIVITY_CODE = 200;
    private final int RESULT_CROP = 400;
    /**
     * Written by initVIew and again by DownloadFile on its background thread. It decides whether a
     * download goes into MVB/videos or the storage root.
     */
    private boolean isDirPresent = false;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * isScroll marks a fetch started by pull-to-refresh, so the swipe spinner shows progress
     * instead of a dialog. editMode is true while the create-form overlay is open, and it makes
     * back, home and refresh close the form instead of acting.
     */
    private boolean isScroll = false, editMode = false;

    /**
     * Picture URL, name and description from the last getChannel response, forwarded to the update
     * screen. They stay empty strings until that response arrives.
     */
    private String mChannelPic = "", mChannelName = "", mChannelDesc = "";

    /**
     * Page size, index of the last page requested, and the last position reported by the adapter.
     * itemPosition stays 0 until the adapter reports one, and while it is 0 the scroll listener
     * does not page.
     */
    private int mPageSize = 15, mCurrentPageCounter = 0, itemPosition = 0;
    /**
     * Set when a page returns fewer than mPageSize items. scrollList then stops requesting, and
     * only onRefresh clears it.
     */
    private boolean mIsEndOfVideo = false;
    /**
     * Backing list shared with the adapter. Page 0 replaces its contents and later pages append to
     * it.
     */
    private ArrayList<TalkiesEntity> myChannelItems = new ArrayList<>();

    /**
     * True while a page request is pending. It also stays true after the last page or a failed
     * request, so the bottom-of-scroll listener does not fire another request. A full page resets
     * it to false.
     */
    private boolean callWebService = false;
    private static final int REQUEST_VIDEO = 205;
    private MenuItem action_video, action_search;
    /**
     * Matched in onRequestPermissionsResult, together with REQUEST_VIDEO, to resume the gallery,
     * camera or video step once permission is granted.
     */
    private static final int REQUEST_WRITE_STORAGE = 112, REQUEST_CAMERA = 301, REQUEST_SELECT_PICTURE = 0x3;
    /**
     * Title of the item being downloaded. didSelectItem sets it before DownloadFile starts, and
     * the task reads it in its pre- and post-execute steps.
     */
    private String VideoTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_channel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The balance view is bound before populateUserDataView because that method writes into
        // it. The coin container holding it starts invisible.
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        LinearLayout coinInfo = (LinearLayout) findViewById(R.id.coinInfo);
        coinInfo.setVisibility(View.INVISIBLE);

        TextView tv_title = (TextView) findViewById(R.id.text);
        tv_title.setText(getString(R.string.my_channel));

        // initVIew must run before getChannelInfo, which needs the request queue, layouts and
        // swipe layout that initVIew binds.
        populateUserDataView();
        initVIew();
        // When no channel is flagged, only the create prompt is shown and no request is made.
        if (SKConstants.isChannelAvailable)
            getChannelInfo();
        else {
            rl_no_channel.setVisibility(View.VISIBLE);
            rl_main_channel.setVisibility(View.GONE);
        }
    }


    /**
     * Init
     */
    private void initVIew() {
        // A queue per activity instance. Its threads are stopped again in onDestroy.
        queue = Volley.newRequestQueue(this);
        rl_no_channel = (RelativeLayout) findViewById(R.id.rl_no_channel);
        rl_main_channel = (RelativeLayout) findViewById(R.id.rl_main_channel);
        btn_create = (Button) findViewById(R.id.btn_create);
        iv_channel_pic = (ImageView) findViewById(R.id.iv_channel_pic);
        settings_icon = (ImageView) findViewById(R.id.settings_icon);
        tv_channel_name = (TextView) findViewById(R.id.tv_channel_name);
        tv_channel_description = (TextView) findViewById(R.id.tv_channel_description);
        tv_channel_detail_description = (TextView) findViewById(R.id.tv_channel_detail_description);
        tv_channel_created = (TextView) findViewById(R.id.tv_channel_created);
        tv_no_videos = (TextView) findViewById(R.id.tv_no_videos);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        rl_dialog_layout = (RelativeLayout) findViewById(R.id.rl_dialog_layout);
        id_text_view = (TextView) findViewById(R.id.id_text_view);
        id_text_likes = (TextView) findViewById(R.id.id_text_likes);
        id_text_dislikes = (TextView) findViewById(R.id.id_text_dislikes);
        id_text_subscribe = (TextView) findViewById(R.id.id_text_subscribe);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is not attached here. getMyChannelList sets it on the RecyclerView when page
        // 0 arrives, so the list stays empty until then.
        adapter = new MyChannelAdapter(MyChannelActivity.this, R.layout.my_channel_item_list, myChannelItems);
        adapter.setMyChannelInteractionListner(this);
        sv_my_channel = (ScrollView) findViewById(R.id.sv_my_channel);
        rl_upload_video = (RelativeLayout) findViewById(R.id.rl_upload_video);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.activity_main_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Initially show the "no channel" layout
        rl_no_channel.setVisibility(View.VISIBLE);
        rl_main_channel.setVisibility(View.GONE);
        tv_no_videos.setVisibility(View.VISIBLE);
        btn_upload.setVisibility(View.VISIBLE);
        tv_text_more_details = (TextView) findViewById(R.id.tv_text_more_details);
        info_icon = (ImageView) findViewById(R.id.info_icon);

        /*.............To Create Directory for saving MVB Thumbnails and Videos.................*/
        try {
            // File.mkdir creates only the last path segment, so MVB/ has to exist before its
            // images and videos subfolders are made. Failures are only printed.
            isDirPresent = MyChannelActivity.createDirIfNotExists("MVB/");
            System.out.println("isDirPresent = " + isDirPresent);
            MyChannelActivity.createDirIfNotExists("MVB/images/");
            MyChannelActivity.createDirIfNotExists("MVB/videos/");
        } catch (Exception e) {
            System.out.println("Get Exception while making directory.");
        }

        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editMode guard stops a second tap from re-running createChannel while the
                // form overlay is already open.
                if (!editMode) {
                    editMode = true;
                    rl_dialog_layout.setVisibility(View.VISIBLE);
                    createChannel();
                }
            }
        });

        settings_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the update screen only for an existing channel. It passes the picture,
                // name and description cached by setChannelDetails.
                if (SKConstants.isChannelAvailable) {
                    Intent intent = new Intent(MyChannelActivity.this, UpdateMyChannelDetailActivity.class);
                    intent.putExtra("mChannelPic", mChannelPic);
                    intent.putExtra("mChannelName", mChannelName);
                    intent.putExtra("mChannelDesc", mChannelDesc);
                    startActivity(intent);
                }
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSelectVideo();

            }
        });

        // Runs on every scroll. The content counts as at the bottom when the child's bottom edge
        // falls within the visible window: child bottom 2000, view height 800 and scrollY 1200
        // gives 2000 <= 2000.
        sv_my_channel.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (sv_my_channel != null) {
                    if (sv_my_channel.getChildAt(0).getBottom() <= (sv_my_channel.getHeight() + sv_my_channel.getScrollY())) {
                        //scroll view is at bottom
                        if (!callWebService && itemPosition != 0) {
                            scrollList(itemPosition);
                        }
                    }
                }
            }
        });

        tv_text_more_details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToInfo();
            }
        });

        info_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToInfo();
            }
        });
    }


    /**
     * Navigate to show info
     */
    private void navigateToInfo() {
        startActivity(new Intent(MyChannelActivity.this, ShowInfoWebViewActivity.class));
    }

    private void navigateToSelectVideo() {
        Intent intent = new Intent(MyChannelActivity.this, SelectVideoActivity.class);
        startActivity(intent);
    }

    private void navigateToViewImages(String imgUrl) {
        // The single URL goes through the static SKConstants.viewMultipleImages list rather than
        // the intent, so the viewer reads the list set last. Position 0 and MenuVisible "No"
        // travel as extras.
        ArrayList<String> imageList = new ArrayList<String>();
        imageList.add(imgUrl);
        SKConstants.viewMultipleImages = imageList;
        Intent intent = new Intent(MyChannelActivity.this, ViewMultipleImagesActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("MenuVisible", "No");
        startActivity(intent);
    }

    /**
     * Creates the directory on external storage if it is missing.
     *
     * @param dirName directory relative to external storage
     * @return whether the directory exists afterwards
     */
    public static boolean createDirIfNotExists(String dirName) {
        File directory = new File(Environment.getExternalStorageDirectory(), dirName);
        // The result of mkdir is ignored. The return value comes from a fresh exists check, so a
        // directory that already existed also counts as success.
        if (!directory.exists()) {
            directory.mkdir();
        }
        return directory.exists();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // SKConstants.isChannelVideoUploaded is cleared before reloading, so each time the flag is
        // set it triggers exactly one refresh. With no channel, the create prompt is reasserted on
        // every resume.
        if (SKConstants.isChannelAvailable) {
            if (SKConstants.isChannelVideoUploaded) {
                SKConstants.isChannelVideoUploaded = false;
                getChannelInfo();
            }
        } else {
            rl_no_channel.setVisibility(View.VISIBLE);
            rl_main_channel.setVisibility(View.GONE);
        }
    }


    /**
     * Show the user account balance
     */
    @SuppressLint("SetTextI18n")
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        try {
            // Both branches format account_balance the same way. A null or non-numeric balance
            // throws inside the try and leaves the view unchanged.
            if (UserEntity.getInstance() != null && UserEntity.getInstance().isActivated()) {
                mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
            } else {
                mTvAccountBalance.setText(SKCurrencyFormatter.format(Float.parseFloat(user.account_balance)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Create Channel
     */
    private void createChannel() {

        // Binds the form views inside rl_dialog_layout and sets their listeners. It runs each time
        // the form opens, replacing the listeners from earlier openings.
        try {
            ImageView ivCancel = (ImageView) findViewById(R.id.ivCancel);
            iv_channel_photo = (ImageView) findViewById(R.id.iv_channel_photo);
            final EditText et_channel_name = (EditText) findViewById(R.id.et_channel_name);
            final EditText et_channel_description = (EditText) findViewById(R.id.et_channel_description);
            TextView tvCreate = (TextView) findViewById(R.id.tvCreate);
            TextView tvCancel = (TextView) findViewById(R.id.tvCancel);

            iv_channel_photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectButton();
                }
            });

            /******* Create channel ********/
            tvCreate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in the order name, description, image, and the first one missing
                    // shows its toast. Text is trimmed only for the check, so input of only spaces
                    // fails.
                    boolean isValidInput = false;
                    if (et_channel_name.getText().toString().trim().length() == 0) {
                        isValidInput = false;
                        Toast.makeText(MyChannelActivity.this, "Please provide channel name.", Toast.LENGTH_SHORT).show();
                    } else if (et_channel_description.getText().toString().trim().length() == 0) {
                        isValidInput = false;
                        Toast.makeText(MyChannelActivity.this, "Please provide channel description.", Toast.LENGTH_SHORT).show();
                    } else if (encodedProofImage.trim().length() == 0) {
                        isValidInput = false;
                        Toast.makeText(MyChannelActivity.this, "Please provide channel image.", Toast.LENGTH_SHORT).show();
                    } else {
                        isValidInput = true;
                    }

                    if (isValidInput) {
                        // The form closes before the request starts. The bitmap sent is the latest
                        // cropped channelImage.
                        editMode = false;
                        rl_dialog_layout.setVisibility(View.GONE);
                        //Service call
                        callWebServiceToCreateChannel(et_channel_name.getText().toString(), et_channel_description.getText().toString(), channelImage);
                    }
                }
            });


            /******* Cancel ********/
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling clears only the encoded image. Typed text, the preview and
                    // channelImage remain for the next time the form opens.
                    encodedProofImage = "";
                    editMode = false;
                    rl_dialog_layout.setVisibility(View.GONE);
                }
            });


            /******* Cancel ********/
            ivCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    encodedProofImage = "";
                    editMode = false;
                    rl_dialog_layout.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Alert Dialog view
     */
    private void onSelectButton() {
        // Shows a bottom sheet built from the gallery/camera menu, and the chosen item id selects
        // the branch.
        new BottomSheet.Builder(MyChannelActivity.this).title("Choose Action")
                .sheet(R.menu.menu_gallery_camera)
                .listener(new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.camera:
                                // Without camera permission it asks and stops.
                                // onRequestPermissionsResult with REQUEST_CAMERA repeats the
                                // launch below once the permission is granted.
                                boolean result = ContextCompat.checkSelfPermission(MyChannelActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
                                if (!result) {
                                    ActivityCompat.requestPermissions(MyChannelActivity.this, new String[]{Manifest.permission.CAMERA},
                                            REQUEST_CAMERA);
                                } else {
                                    try {
                                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                                        // nextInt(8999) yields 0 to 8998, so the names run from
                                        // MVB_1000.jpeg to MVB_9998.jpeg.
                                        int num = 1000 + (new Random()).nextInt(8999);
                                        destination = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB/images/MVB_" + num + ".jpeg");
                                        // The authority string has to match the FileProvider
                                        // declared in the manifest, or getUriForFile throws. The
                                        // exception is then printed and no camera opens.
                                        Uri photoURI = FileProvider.getUriForFile(MyChannelActivity.this,
                                                "com.melnelia.mvb.provider",
                                                destination);
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        startActivityForResult(intent, CAMERA_PIC_REQUEST);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case R.id.gallery:
                                // The gallery path needs write-storage permission. Once granted,
                                // the Crop library's picker starts and its result arrives as
                                // Crop.REQUEST_PICK.
                                result = ContextCompat.checkSelfPermission(MyChannelActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                                if (!result) {
                                    ActivityCompat.requestPermissions(MyChannelActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            REQUEST_WRITE_STORAGE);
                                } else {
                                    Crop.pickImage(MyChannelActivity.this);
                                }
                                break;
                        }
                    }

                }).show();

    }

    /**
     * OnRequestPermission of for both Camera and Write_external_storage
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Each granted code resumes the step that asked: the gallery picker, a camera capture with
        // a fresh random file, or the video selection screen. An empty grant array, as after a
        // dismissed prompt, counts as denied and shows a toast.
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Crop.pickImage(MyChannelActivity.this);
                } else {
                    Toast.makeText(this, getString(R.string.sorry_image_cant_upload), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                        int num = 1000 + (new Random()).nextInt(8999);
                        destination = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB/images/MVB_" + num + ".jpeg");
                        Uri photoURI = FileProvider.getUriForFile(MyChannelActivity.this,
                                "com.melnelia.mvb.provider",
                                destination);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, CAMERA_PIC_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.sorry_image_cant_upload), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_VIDEO:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        navigateToSelectVideo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.sorry_video_cant_upload), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * OnActivity Result
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera output is cropped only after a successful capture. The ActivityNotFoundException
        // catch covers the crop screen failing to start.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK && destination != null) {
            try {
                beginCrop(Uri.fromFile(destination));
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                Toast.makeText(this, getString(R.string.sorry_cant_captur), Toast.LENGTH_SHORT).show();
            }

        }
        // SELECT_PHOTO returns from the system crop started by cropCapturedImage, with the bitmap
        // in the data extra. This branch does not check resultCode, and a missing intent or bitmap
        // ends in the catch and is printed.
        if (requestCode == SELECT_PHOTO) {
            try {

                Bundle extras = data.getExtras();
                Bitmap bmp = extras.getParcelable("data");
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                byte[] array = bao.toByteArray();
                encodedProofImage = Base64.encodeToString(array, Base64.DEFAULT);
                channelImage = bmp;
                iv_channel_photo.setImageBitmap(channelImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Expects a file path in the picturePath extra and hands it to the system crop, whose
        // result comes back as SELECT_PHOTO.
        if (requestCode == REQUEST_SELECT_PICTURE) {
            try {
                String PicturePath = data.getStringExtra("picturePath");
                cropCapturedImage(Uri.fromFile(new File(PicturePath)));
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this, getString(R.string.sorry_cant_captur), Toast.LENGTH_SHORT).show();
            }
        }

        // A successful pick carrying a picturePath extra goes to performCrop, whose 280 by 280
        // result comes back as RESULT_CROP.
        if (requestCode == GALLERY_ACTIVITY_CODE) {
            if (resultCode == RESULT_OK) {
                String PicturePath = data.getStringExtra("picturePath");
                //perform Crop on the Image Selected from Gallery
                performCrop(PicturePath);
            }
        }
        if (requestCode == RESULT_CROP) {
            if (resultCode == RESULT_OK) {
                // Same handling as the other crop results: JPEG at quality 100, Base64 text for
                // the form check, and the bitmap kept for the preview and the upload.
                try {
                    Bundle extras = data.getExtras();
                    Bitmap bmp = extras.getParcelable("data");
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                    byte[] array = bao.toByteArray();
                    encodedProofImage = Base64.encodeToString(array, Base64.DEFAULT);
                    encodedProofImage = Base64.encodeToString(array, Base64.DEFAULT);
                    channelImage = bmp;
                    iv_channel_photo.setImageBitmap(channelImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /*........Image Cropping............*/
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            // Crop-library flow: a picked image URI is sent to beginCrop, and every crop result
            // goes to handleCrop whatever its result code.
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    private void beginCrop(Uri source) {
        // Crops to a square into a fixed cache file named "cropped", so each crop overwrites the
        // last. The result comes back as Crop.REQUEST_CROP.
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    @SuppressLint("SetTextI18n")
    private void handleCrop(int resultCode, Intent result) {
        // On success the output URI is read back through the content resolver as a full bitmap and
        // stored the same way as the other crop paths. Crop.RESULT_ERROR shows the library's error
        // message, and a plain cancel does nothing.
        if (resultCode == RESULT_OK) {
            try {
                Uri userImageUri = Crop.getOutput(result);
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), userImageUri);
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                byte[] array = bao.toByteArray();
                encodedProofImage = Base64.encodeToString(array, Base64.DEFAULT);
                encodedProofImage = Base64.encodeToString(array, Base64.DEFAULT);
                channelImage = bitmap;
                iv_channel_photo.setImageBitmap(channelImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param picUri Crop the capture Image
     */
    private void performCrop(String picUri) {
        try {
            // Uses the system com.android.camera.action.CROP intent with a 1:1 aspect and
            // return-data true, so the 280 by 280 bitmap comes back in the result extras rather
            // than in a file. Devices without the action get the toast.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            File f = new File(picUri);
            Uri contentUri = Uri.fromFile(f);

            cropIntent.setDataAndType(contentUri, "image/*");
            cropIntent.putExtra("crop", "true");
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);
            cropIntent.putExtra("return-data", true);
            startActivityForResult(cropIntent, RESULT_CROP);

        } catch (ActivityNotFoundException anfe) {
            String errorMessage = "your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    public void cropCapturedImage(Uri picUri) {
        // The same system crop at 256 by 256, but with no catch here. An ActivityNotFoundException
        // reaches the caller, and the REQUEST_SELECT_PICTURE branch of onActivityResult catches
        // it.
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        cropIntent.setDataAndType(picUri, "image/*");
        cropIntent.putExtra("crop", "true");
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        cropIntent.putExtra("outputX", 256);
        cropIntent.putExtra("outputY", 256);
        cropIntent.putExtra("return-data", true);
        startActivityForResult(cropIntent, SELECT_PHOTO);
    }


    /**
     * Create Channel
     *
     * @param channelName
     * @param channelDesc
     * @param channelImage
     */
    private void callWebServiceToCreateChannel(String channelName, String channelDesc, Bitmap channelImage) {
        try {

            // Non-cancelable dialog that stays up until the success or failure callback dismisses
            // it.
            final ProgressDialog pDialog = new ProgressDialog(MyChannelActivity.this);
            pDialog.setMessage("Creating your channel...");
            pDialog.setCancelable(false);
            pDialog.setInverseBackgroundForced(false);
            pDialog.show();

            // The bitmap is saved to a file first because the multipart call takes a TypedFile. A
            // null bitmap gives a null image part.
            TypedFile typedImage = getImageFile((channelImage) != null ? channelImage : null);
            RestClient client = new RestClient();
            // Sends the user id, the trimmed name and description, and the image. A success value
            // of "1", compared as text ignoring case, opens the tabbed channel screen and finishes
            // this one.
            client.getApiService().registerChannel(new UserEntity(MyChannelActivity.this).getUserID(), channelName.trim(), channelDesc.trim(), typedImage, new Callback<ImageReceiverModel>() {
                @Override
                public void success(ImageReceiverModel model, Response response) {
                    pDialog.dismiss();
                    try {
                        if (model.getSuccess().equalsIgnoreCase("1")) {
                            navigateToTabsView();
                        } else {
                            // The server message is shown only when it is not blank. Otherwise the
                            // failed response shows nothing.
                            if (!model.getMsg().trim().equalsIgnoreCase("")) {
                                String message = model.getMsg();
                                Toast.makeText(MyChannelActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                            pDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TAG", "Catch : " + e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    pDialog.dismiss();
                    String message;
                    // Timeouts, detected through a SocketTimeoutException cause, get a fixed
                    // message. Other errors show Retrofit's own message.
                    if (error.getCause() instanceof SocketTimeoutException) {
                        message = "Oops. The request timed out. Please try again or try after some time!";
                    } else {
                        message = error.getMessage();
                    }
                    pDialog.dismiss();
                    Toast.makeText(MyChannelActivity.this, message, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            Log.e("TAG", "Catch : " + e);
        }
    }

    /**
     * Convert bitmap to File
     *
     * @return the saved image, or null when there is no bitmap
     */
    private TypedFile getImageFile(Bitmap bitmap) {
        File file = null;
        if (bitmap != null) {
            // mkdirs creates MVB/images with any missing parents. The file gets a random name from
            // MVB_1000 to MVB_9998, and FileOutputStream overwrites an existing file with that
            // name.
            File direct = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB/images/");
            boolean success = true;
            if (!direct.exists()) {
                success = direct.mkdirs();
            }
            if (success) {
                FileOutputStream fileOutputStream = null;
                int num = 1000 + (new Random()).nextInt(8999);
                file = new File(direct, "MVB_" + num + ".jpeg");
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // Written as JPEG at quality 100. An IOException is logged and the stream
                    // closed, and a TypedFile for the path is still returned.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.close();
                } catch (IOException e) {
                    Log.e("app", e.getMessage());
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
            } else {
                Log.e("app", "Couldn't create target directory.");
            }
            return new TypedFile("image/*", file);
        }
        return null;
    }

    /**
     * Get Channel info
     */
    private void getChannelInfo() {
        // The user id is sent as a JSON body. Volley's JsonObjectRequest sends a POST when a body
        // is given.
        String url = "https://api.example/mvb/mvbServicesApi/api.php?request=getChannel";
        Log.e("SWAPPROF", "URL = " + url);

        final ProgressDialog pDialog = new ProgressDialog(MyChannelActivity.this);
        pDialog.setMessage("Fetching your channel details...");
        pDialog.setCancelable(false);
        pDialog.setInverseBackgroundForced(false);

        // A pull-to-refresh fetch shows only the swipe spinner. A normal fetch shows the blocking
        // dialog.
        if (isScroll) {
            mSwipeRefreshLayout.setRefreshing(true);
        } else {
            pDialog.show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", new UserEntity(this).getUserID());
        Log.e("SWAPPROF", "user_id = " + new UserEntity(MyChannelActivity.this).getUserID());
        Log.e("SWAPPROF", "params = " + new JSONObject(params));

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    if (isScroll) {
                        isScroll = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                    } else {
                        pDialog.cancel();
                    }

                    // The success field is read as text and converted by
                    // Utility.booleanFromString. Only the first element of the response array is
                    // used as the channel.
                    if (Utility.booleanFromString(jsonObject.get("success").toString())) {
                        JSONArray jsonArray = jsonObject.getJSONArray("response");
                        Log.e("SWAPPROF", "response = " + jsonObject);
                        MyChannelEntity obj = new MyChannelEntity(jsonArray.getJSONObject(0));
                        // The channel is marked available before showMenu and setChannelDetails so
                        // both show the channel state. setChannelDetails then loads page 0 of the
                        // videos.
                        SKConstants.isChannelAvailable = true;
                        showMenu();
                        setChannelDetails(obj);
                    } else {
                        if (isScroll) {
                            isScroll = false;
                            mSwipeRefreshLayout.setRefreshing(false);
                        } else {
                            // On a failed lookup the dialog shows the server message for three
                            // seconds before it closes.
                            String message = jsonObject.get("msg").toString();
                            pDialog.setMessage(message);
                            hideDialog(pDialog, 3000);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String message;
                // An exact class match with TimeoutError picks the fixed timeout text. Any other
                // error's own message is shown in the dialog for three seconds.
                if (volleyError.getClass().equals(TimeoutError.class)) {
                    message = "Oops. The request timed out. Please try again or try after some time!";
                } else {
                    message = volleyError.getMessage();
                }
                if (isScroll) {
                    isScroll = false;
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    pDialog.setMessage(message);
                    hideDialog(pDialog, 3000);
                }
            }
        });
        // Retry settings come from the shared SKVolley helper, with the same arguments used by
        // every request in this class.
        jsonObjReq.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        // Adding request to request queue
        queue.add(jsonObjReq);
    }

    /**
     * Hide dialog after the given delay
     *
     * @param pDialog
     * @param time delay in milliseconds
     */
    private void hideDialog(final ProgressDialog pDialog, int time) {
        // A Handler made with no arguments binds to the calling thread's looper. Volley delivers
        // callbacks on the main thread, so the cancel runs there after the delay.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                pDialog.cancel();
            }
        }, time);
    }


    /**
     * Set Channel Details
     *
     * @param myChannel
     */
    private void setChannelDetails(final MyChannelEntity myChannel) {
        try {
            // When the flag is not set, or any exception occurs while filling the views, the
            // create prompt is shown instead.
            if (SKConstants.isChannelAvailable) {
                rl_no_channel.setVisibility(View.GONE);
                rl_main_channel.setVisibility(View.VISIBLE);
                // The picture loads only when its URL is not blank, with a placeholder shown until
                // it arrives. Tapping it opens the full-screen viewer for that URL.
                if (!myChannel.mChannelPic.trim().equalsIgnoreCase("")) {
                    Picasso.with(MyChannelActivity.this).load(myChannel.mChannelPic.trim()).placeholder(R.drawable.default_profile).into(iv_channel_pic);
                    iv_channel_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigateToViewImages(myChannel.mChannelPic.trim());
                        }
                    });
                }
                String channel_name = myChannel.mChannelName;
                String channel_description = myChannel.mChannelDesc;
                String date_started = myChannel.mDateStarted;
                // Blank values fall back to fixed placeholder texts. When a description exists,
                // tapping the short or the detailed view swaps which one is visible.
                if (channel_name.trim().equalsIgnoreCase("")) {
                    tv_channel_name.setText("Channel Name");
                } else {
                    tv_channel_name.setText(myChannel.mChannelName);
                }
                if (channel_description.trim().equalsIgnoreCase("")) {
                    tv_channel_description.setText("Description");
                    tv_channel_detail_description.setText("Description");
                } else {
                    tv_channel_description.setText(myChannel.mChannelDesc);
                    tv_channel_detail_description.setText(myChannel.mChannelDesc);
                    tv_channel_description.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_channel_description.setVisibility(View.GONE);
                            tv_channel_detail_description.setVisibility(View.VISIBLE);
                        }
                    });

                    tv_channel_detail_description.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tv_channel_description.setVisibility(View.VISIBLE);
                            tv_channel_detail_description.setVisibility(View.GONE);
                        }
                    });
                }
                if (date_started.trim().equalsIgnoreCase("")) {
                    tv_channel_created.setText("Started on : " + "-");
                } else {
                    tv_channel_created.setText("Started on : " + myChannel.mDateStarted);
                }
                id_text_view.setText(myChannel.mTviews);
                id_text_likes.setText(myChannel.mTLikes);
                id_text_dislikes.setText(myChannel.mTDislikes);
                id_text_subscribe.setText(myChannel.mTsubscriber);
                // Cached for the settings screen, along with the shared channel id that the
                // video-list and delete requests send. The page counter resets so the list reloads
                // from page 0.
                mChannelPic = myChannel.mChannelPic;
                mChannelName = myChannel.mChannelName;
                mChannelDesc = myChannel.mChannelDesc;
                SKConstants.UserChannelID = myChannel.mChannelId;
                mCurrentPageCounter = 0;
                getMyChannelList(mCurrentPageCounter);
            } else {
                rl_no_channel.setVisibility(View.VISIBLE);
                rl_main_channel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            rl_no_channel.setVisibility(View.VISIBLE);
            rl_main_channel.setVisibility(View.GONE);
        }
    }

    /**
     * @param menu
     * @return
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_video_search, menu);
        // The items are stored so showMenu and the search listeners can toggle them later.
        // getChannelInfo's response also calls showMenu.
        action_video = menu.findItem(R.id.action_video);
        action_search = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(action_search);
        searchView.setOnQueryTextListener(this);

        try {
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
            // Replace the search cursor drawable through reflection
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.color_cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The video action is hidden while the search box is expanded and restored on close.
        // Returning false from onClose keeps SearchView's default collapse.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action_video.setVisible(false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                action_video.setVisible(true);
                return false;
            }
        });
        showMenu();
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Hide the menu items which seems not necessary
     */
    private void showMenu() {
        // Search stays hidden in both states. Only the video-upload action depends on whether a
        // channel exists.
        if (SKConstants.isChannelAvailable) {
            //Channel is available
            action_video.setVisible(true);
            action_search.setVisible(false);
        } else {
            action_video.setVisible(false);
            action_search.setVisible(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Home behaves like back: with the create form open, it closes the form instead of
                // leaving.
                if (!editMode) {
                    finish();
                } else {
                    editMode = false;
                    rl_dialog_layout.setVisibility(View.GONE);
                }
                return true;
            case R.id.action_video:
                try {
                    // Video selection needs write-storage permission. The answer to the permission
                    // prompt continues in onRequestPermissionsResult under REQUEST_VIDEO.
                    boolean result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if (!result) {
                        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                REQUEST_VIDEO);
                    } else {
                        navigateToSelectVideo();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish is called directly instead of super. Back therefore closes the form when it is
        // open and otherwise ends the activity.
        if (!editMode) {
            finish();
        } else {
            editMode = false;
            rl_dialog_layout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false in both query callbacks leaves handling to SearchView. The typed text is
        // not used to filter the list.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public void onRefresh() {
        // Refresh re-fetches the channel info, which reloads page 0, and clears mIsEndOfVideo so
        // paging can resume. While the form is open, the spinner is stopped and nothing loads.
        if (!editMode) {
            isScroll = true;
            mIsEndOfVideo = false;
            getChannelInfo();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Get My Channel videos list
     *
     * @param pageIndex
     */
    private void getMyChannelList(final int pageIndex) {
        // Set before sending so the scroll listener cannot start a parallel page request.
        callWebService = true;
        // Records an analytics event through the application object on every page request.
        MVBApplication.getInstance().trackEvent("Video Category", "View", "MyChannel");

        final ProgressDialog pDialog = new ProgressDialog(MyChannelActivity.this);
        pDialog.setMessage("Fetching your channel videos...");
        pDialog.setCancelable(false);
        pDialog.setInverseBackgroundForced(false);

        // Only the first page shows the blocking dialog. Later pages load without one.
        if (pageIndex == 0) {
            pDialog.show();
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", new UserEntity(MyChannelActivity.this).getUserID());
        params.put("channel_id", SKConstants.UserChannelID);
        // The indices come from the page number: page 2 with size 15 sends start_index 30 and
        // end_index 45.
        params.put("start_index", "" + (pageIndex * mPageSize));
        params.put("end_index", "" + ((pageIndex * mPageSize) + mPageSize));

        String url = "https://api.example/mvb/mvbServicesApi/api.php?request=getchannelVideos";
        Log.e("SWAPDEAL", "URL = " + url);
        Log.e("SWAPDEAL", "param = " + new JSONObject(params));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.cancel();
                        mSwipeRefreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.VISIBLE);

                        try {
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                JSONArray jsonArray = (JSONArray) response.get("response");

                                TalkiesEntity vItem = null;
                                ArrayList<TalkiesEntity> videoList = new ArrayList<>();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject json = jsonArray.getJSONObject(i);
                                    vItem = new TalkiesEntity(json);
                                    videoList.add(vItem);
                                }
                                // The counter follows the page that actually arrived. Page 0
                                // clears the list and attaches the adapter, so a refresh replaces
                                // the rows rather than appending.
                                mCurrentPageCounter = pageIndex;
                                if (mCurrentPageCounter == 0) {
                                    myChannelItems.clear();
                                    recyclerView.setAdapter(adapter);
                                }
                                // A short page, such as 9 items, marks the end and leaves
                                // callWebService true so scrolling stops. Exactly 15 items keeps
                                // paging open, even if the next page turns out empty.
                                if (videoList.size() < mPageSize) {
                                    mIsEndOfVideo = true;
                                    callWebService = true;
                                } else {
                                    mIsEndOfVideo = false;
                                    callWebService = false;
                                }

                                myChannelItems.addAll(videoList);
                                adapter.notifyDataSetChanged();
                                // The upload prompt shows only when the combined list is empty.
                                if (myChannelItems.size() > 0) {
                                    rl_upload_video.setVisibility(View.GONE);
                                } else {
                                    rl_upload_video.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                pDialog.cancel();
                mSwipeRefreshLayout.setRefreshing(false);
                // Each error shows an indefinite Snackbar whose retry requests the same page
                // again. callWebService is left true, so scroll-driven paging waits for that retry
                // or a refresh.
                if (error instanceof VolleyError) {
                    try {
                        Snackbar.make(rl_main_channel, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        getMyChannelList(pageIndex);
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        jsonObjReq.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        // Adding request to request queue
        queue.add(jsonObjReq);
    }

    /**
     * Load the next page of channel videos unless the end was reached
     *
     * @param index
     */
    public void scrollList(int index) {
        Log.v(TAG, "channelListReachedTheEnd: " + index);

        // When more pages exist, the counter advances before the request. A successful response
        // then sets it again to the page it received.
        if (mIsEndOfVideo) {
            Log.v(TAG, "Reached end of videos");
        } else {
            mCurrentPageCounter = mCurrentPageCounter + 1;
            getMyChannelList(mCurrentPageCounter);
            //Send scroll events to Google analytics
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + mCurrentPageCounter);
        }
    }

    @Override
    public void listReachedTheEnd(int index) {
        // Only stores the position. The ScrollView listener acts on it once the view reaches the
        // bottom.
        itemPosition = index;
        Log.e("SWAPSCROLL", "itemPosition = " + itemPosition);
    }


    /**
     * Delete alert dialog
     *
     * @param entity
     */
    private void deleteAlertDialog(final TalkiesEntity entity) {
        // The video title is inserted into the HTML and shown in bold. Only YES sends the delete
        // request.
        new AlertDialog.Builder(MyChannelActivity.this)
                .setMessage(Html.fromHtml("<font>Are you sure you want to delete <b>" + entity.filmtitle + "</b> video?</font>"))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteChannelVideos(entity);
                    }
                })
                .setNegativeButton("NO", null)
                .show();
    }


    /**
     * Delete Channel Videos
     *
     * @param entity
     */
    private void deleteChannelVideos(final TalkiesEntity entity) {
        // Logs the same analytics event as listing, then posts the user, channel and video ids
        // while a blocking dialog is shown.
        MVBApplication.getInstance().trackEvent("Video Category", "View", "MyChannel");

        final ProgressDialog pDialog = new ProgressDialog(MyChannelActivity.this);
        pDialog.setMessage("Deleting your channel video...");
        pDialog.setCancelable(false);
        pDialog.setInverseBackgroundForced(false);
        pDialog.show();

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", new UserEntity(MyChannelActivity.this).getUserID());
        params.put("channel_id", SKConstants.UserChannelID);
        params.put("vdo_id", entity.filmId);

        String url = "https://api.example/mvb/mvbServicesApi/api.php?request=deleteChannelVideos";
        Log.e("SWAPVID", "URL = " + url);
        Log.e("SWAPVID", "param = " + new JSONObject(params));
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(url, new JSONObject(params),
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        pDialog.cancel();

                        try {
                            // A successful delete reloads from page 0 so the list is rebuilt
                            // without the removed item. A negative answer or a network error
                            // offers an indefinite retry of the same delete.
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                mCurrentPageCounter = 0;
                                getMyChannelList(mCurrentPageCounter);
                            } else {
                                try {
                                    Snackbar.make(rl_main_channel, "Something went wrong!", Snackbar.LENGTH_INDEFINITE)
                                            .setAction("RETRY", new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    deleteChannelVideos(entity);
                                                }
                                            }).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                pDialog.cancel();
                if (error instanceof VolleyError) {
                    try {
                        Snackbar.make(rl_main_channel, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                                .setAction("RETRY", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        deleteChannelVideos(entity);
                                    }
                                }).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        jsonObjReq.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        // Adding request to request queue
        queue.add(jsonObjReq);
    }


    /**
     * FROM MyChannelAdapter Interface
     *
     * @param obj
     * @param position
     * @param action
     */
    @Override
    public void didSelectItem(TalkiesEntity obj, int position, String action) {
        try {

            // Action strings from the adapter are compared ignoring case. Unknown actions do
            // nothing, and any exception is printed.
            if (action.equalsIgnoreCase("share")) {
                final String title = obj.filmtitle;
                String weblink = obj.mDiplink;

                // Shares the item's link as plain text through a chooser, with the title as the
                // subject.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                sendIntent.putExtra(Intent.EXTRA_TEXT, weblink);
                startActivity(Intent.createChooser(sendIntent, "Share via!"));
            } else if (action.equalsIgnoreCase("edit")) {
                // Opens the upload screen with Source set to "Update" and the item's fields and
                // video id as extras.
                Intent intent = new Intent(MyChannelActivity.this, UploadChannelVideoActivity.class);
                intent.putExtra("Source", "Update");
                intent.putExtra("Image", obj.filmimg);
                intent.putExtra("Duration", obj.duration);
                intent.putExtra("Title", obj.filmtitle);
                intent.putExtra("Detail", obj.filmdetail);
                intent.putExtra("Keyword", obj.mKeyword);
                intent.putExtra("Vdo_ID", obj.filmId);
                startActivity(intent);
            } else if (action.equalsIgnoreCase("delete")) {
                deleteAlertDialog(obj);

            } else if (action.equalsIgnoreCase("download")) {
                // The title travels through the VideoTitle field because the task's dialogs read
                // it from there. The download URL is the task's only argument.
                VideoTitle = obj.filmtitle;
                new DownloadFile().execute(obj.filmlink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * NavigateToTabsView
     */
    private void navigateToTabsView() {
        // Finishing here means back from the tabbed channel screen does not return to the create
        // form.
        Intent intent = new Intent(getApplicationContext(), MyChannelWithTabsActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Download From the url
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        /**
         * ResponseStatus starts as "success" and flips to "failure" on any exception in the
         * background step, and onPostExecute picks its dialog from it. prog mirrors the last
         * progress value.
         */
        ProgressDialog mProgressDialog;
        String ResponseStatus = "success", prog = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A blank title falls back to "Video". The dialog is a horizontal bar with a range of
            // 0 to 100.
            String title = VideoTitle.trim().length() == 0 ? "Video" : VideoTitle.trim();
            mProgressDialog = new ProgressDialog(MyChannelActivity.this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setTitle(title);
            mProgressDialog.setMessage("Downloading, Please Wait!");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            int count;
            String f_path = "";
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(sUrl[0]);
                // The first connection only supplies the content length. The bytes are read
                // through url.openStream, which opens a second connection.
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                try {
                    // The folders are created again here before a target is chosen. isDirPresent
                    // decides which folder receives the file.
                    isDirPresent = MyChannelActivity.createDirIfNotExists("MVB/");
                    System.out.println("isDirPresent = " + isDirPresent);
                    MyChannelActivity.createDirIfNotExists("MVB/images/");
                    MyChannelActivity.createDirIfNotExists("MVB/videos/");
                } catch (Exception e) {
                    System.out.println("Get Exception while making directory.");
                }
                String PATH;
                // download the file
                int num = 1000 + (new Random()).nextInt(8999);
                // Names run from MVB_D1000.mp4 to MVB_D9998.mp4. Without the MVB folder, the file
                // goes to the storage root.
                if (isDirPresent) {
                    PATH = Environment.getExternalStorageDirectory() + File.separator + "MVB/videos/MVB_D" + num + ".mp4";
                    f_path = Environment.getExternalStorageDirectory() + File.separator + "MVB/videos/MVB_D" + num + ".mp4";
                } else {
                    PATH = Environment.getExternalStorageDirectory() + File.separator + "MVB_D" + num + ".mp4";
                    f_path = Environment.getExternalStorageDirectory() + File.separator + "MVB_D" + num + ".mp4";
                }

                input = new BufferedInputStream(url.openStream());
                output = new FileOutputStream(PATH);

                byte data[] = new byte[1024];
                long total = 0;
                // Copies in 1024-byte chunks and publishes the percentage from the running total:
                // 512000 of 2048000 bytes gives 25.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
                ResponseStatus = "failure";
            } finally {
                // The streams are closed again in finally so that an exception partway through the
                // copy does not leave them open.
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The path is returned even after a failure, so onPostExecute checks ResponseStatus
            // before using it.
            return f_path;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // Runs on the main thread and moves the bar to the latest percentage.
            mProgressDialog.setProgress(progress[0]);
            prog = String.valueOf(progress[0]);
        }

        @Override
        protected void onPostExecute(final String videopath) {
            super.onPostExecute(videopath);
            mProgressDialog.dismiss();
            // Falls back to "Video" when the title is blank, matching the progress dialog.
            final String VideoTitle2 = VideoTitle.trim().length() == 0 ? "Video" : VideoTitle.trim();

            Log.e("SWAPLOG", "Path = " + videopath);
            if (ResponseStatus.equalsIgnoreCase("failure"))
                new AlertDialog.Builder(MyChannelActivity.this)
                        .setMessage(VideoTitle2 + " is not downloaded due to some problems. Please try again!")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), null)
                        .show();

            else {
                new AlertDialog.Builder(MyChannelActivity.this)
                        .setMessage(VideoTitle2 + " downloaded.")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), null)
                        .setNegativeButton(getString(R.string.view), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Paths of five characters or fewer, such as the initial empty
                                // string, are rejected. View opens a chooser for video content
                                // aimed at the MVB videos folder.
                                if (videopath.length() > 5) {
                                    // Load gallery for open the file
                                    try {
                                        String str_path = Environment.getExternalStorageDirectory() + File.separator + "/MVB/videos/";
                                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        Uri mydir = Uri.parse(str_path);
                                        intent.setDataAndType(mydir, "video/*");
                                        startActivity(Intent.createChooser(intent, "Open folder"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(MyChannelActivity.this, "File can't be opened!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(MyChannelActivity.this, "File can't be opened!", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .setNeutralButton(getString(R.string.play), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (videopath.length() > 5) {
                                    //Play in MVB
                                    try {
                                        // Play hands the downloaded file to FileOpen.openFile. Any
                                        // exception there shows the toast.
                                        File mVideoPath = new File(videopath);
                                        FileOpen.openFile(MyChannelActivity.this, mVideoPath);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(MyChannelActivity.this, "File can't be opened!", Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    Toast.makeText(MyChannelActivity.this, "File can't be opened!", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                        .show();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stopping the queue halts its dispatcher threads. queue is null only if initVIew never
        // ran.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
