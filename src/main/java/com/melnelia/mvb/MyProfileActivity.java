/*
 * Shows and edits the current user's profile in three tabbed fragments and manages up to five
 * profile photos. At start it fetches the profile over Volley and copies every field into the
 * shared static SKConstants.SKUserProfile twice: an editable m* set and an ac* snapshot. The
 * menu's Edit, Done and Cancel items toggle SKConstants.SKUserProfile.isEditable, send the m* set
 * to the server, or restore the m* set from the snapshot. Photos come from the camera or a gallery
 * picker, pass through a square crop, are shrunk by JPEG quality and are uploaded with Retrofit.
 * The URL list the server returns then drives the five thumbnails and the header picture.
 */
package com.melnelia.mvb;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.ImageReceiverModel;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.Entities.UserProfileEntity;
import com.melnelia.mvb.api.RestClient;
import com.melnelia.mvb.profile_fragment.ProfileAddressDetailFragment;
import com.melnelia.mvb.profile_fragment.ProfileBankDetailFragment;
import com.melnelia.mvb.profile_fragment.ProfileUserDetailFragment;
import com.melnelia.utils.SKAlertDialog;
import com.melnelia.utils.SKEmailValidator;
import com.melnelia.utils.SKPhoneNumberValidator;
import com.melnelia.utils.SKVolley;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.JsonObject;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Callbacks share state through fields: destination links a camera launch to its result,
 * listProfileImg holds the server's photo URLs, and selectedTab and previousTab carry the visible
 * tab across pager rebuilds.
 */
public class MyProfileActivity extends AppCompatActivity {

    /**
     * Created in initView and stopped in onDestroy; both the profile fetch and the profile update
     * are added to this queue.
     */
    private RequestQueue queue;
    private Toolbar toolbar;
    private ImageView header;
    private ViewPager viewPager;
    private MenuItem action_edit_done, action_cancel;
    /**
     * selectedTab follows the tab listener; previousTab is copied from it before each menu-driven
     * pager rebuild, so setupViewPager reopens the tab the user was on.
     */
    private int selectedTab = 0, previousTab = 0;
    private ImageView iv_add_pic;
    private FrameLayout rl_backLayout;
    /**
     * 112 and 301 are permission request codes answered in onRequestPermissionsResult; 3 is an
     * activity request code routed in onActivityResult.
     */
    private static final int REQUEST_WRITE_STORAGE = 112, REQUEST_SELECT_PICTURE = 3, REQUEST_CAMERA = 301;
    private ImageView image_profile_first_photo, image_profile_second_photo, image_profile_third_photo, image_profile_forth_photo, image_profile_fifth_photo;
    /**
     * Set just before the camera intent starts and read when its result returns; it stays null if
     * no capture was started in this instance, which the result handler checks.
     */
    private File destination;
    /**
     * Server photo URLs in slot order; setupImages draws at most the first five, and the add
     * button refuses new picks once the size reaches five.
     */
    public ArrayList<String> listProfileImg = new ArrayList<>();
    private final int CAMERA_PIC_REQUEST = 1;
    private final int SELECT_PHOTO = 2;
    /**
     * Base64 text of the last encoded quality-100 JPEG, overwritten by every crop result before
     * each upload.
     */
    private String encodedProofImage = "";
    /**
     * 200 and 400 route the gallery path and the system crop it starts; 1 and 2 route the camera
     * capture and the crop started by cropCapturedImage.
     */
    private final int GALLERY_ACTIVITY_CODE = 200;
    private final int RESULT_CROP = 400;
    /**
     * Holds the result of creating the MVB folder in onCreate, where it is printed.
     */
    private boolean isDirPresent = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);
        setUpToolbar();
        // initView must run before getProfileInfo because it creates the Volley queue the request
        // is added to and the pager that the response rebuilds.
        initView();
        getProfileInfo();
        // Folder creation runs after the fetch is queued, and any exception is only printed, so a
        // storage problem does not stop the screen from opening.
        try {
            isDirPresent =  createDirIfNotExists("MVB/");
            System.out.println("isDirPresent = " + isDirPresent);
        }catch (Exception e) {
            System.out.println("Get Exception while making directory.");
        }
    }

    private void setUpToolbar() {
        toolbar = (Toolbar)findViewById(R.id.htab_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Profile");
        // The Up arrow arrives as android.R.id.home in onOptionsItemSelected, which finishes the
        // activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        queue = Volley.newRequestQueue(this);
        viewPager = (ViewPager)findViewById(R.id.htab_viewpager);
        // The adapter is installed before setupWithViewPager so the tab strip is built from the
        // adapter's three page titles.
        setupViewPager(viewPager);
        final TabLayout tabLayout = (TabLayout)findViewById(R.id.htab_tabs);
        tabLayout.setupWithViewPager(viewPager);

        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout)findViewById(R.id.htab_collapse_toolbar);
        // With the collapsing title off, the action bar title set in setUpToolbar is the one
        // shown.
        collapsingToolbarLayout.setTitleEnabled(false);
        header = (ImageView)findViewById(R.id.htab_header);
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.home_back_third);
            // Colours are extracted asynchronously from the bundled header drawable; each swatch
            // falls back to colorPrimary when the palette has no vibrant or dark vibrant colour.
            Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                @Override
                public void onGenerated(Palette palette) {
                    int primary = palette.getVibrantColor(ContextCompat.getColor(MyProfileActivity.this, R.color.colorPrimary));
                    int petrol_darkVibrantColor = palette.getDarkVibrantColor(ContextCompat.getColor(MyProfileActivity.this, R.color.colorPrimary));
                    // The content scrim shows the vibrant colour when the header collapses; the
                    // status bar scrim uses the darker swatch.
                    collapsingToolbarLayout.setContentScrimColor(primary);
                    collapsingToolbarLayout.setStatusBarScrimColor(petrol_darkVibrantColor);
                }
            });
        } catch (Exception e) {
            // Covers decoding and palette generation; on failure the toolbar keeps its default
            // scrim colours.
            e.printStackTrace();
            Log.e("collapsingToolbar", "Exception = " + e);
        }
        // Moves the pager to the tapped tab itself and records its position for later pager
        // rebuilds.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                // Only positions 0 to 2 are recorded, matching the three fragments added in
                // setupViewPager; any other position leaves selectedTab unchanged.
                switch (tab.getPosition()) {
                    case 0:
                        selectedTab = 0;
                        break;
                    case 1:
                        selectedTab = 1;
                        break;
                    case 2:
                        selectedTab = 2;
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rl_backLayout = (FrameLayout) findViewById(R.id.rl_backLayout);
        iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
        image_profile_first_photo= (ImageView)findViewById(R.id.image_profile_first_photo);
        image_profile_second_photo= (ImageView)findViewById(R.id.image_profile_second_photo);
        image_profile_third_photo= (ImageView)findViewById(R.id.image_profile_third_photo);
        image_profile_forth_photo= (ImageView)findViewById(R.id.image_profile_forth_photo);
        image_profile_fifth_photo= (ImageView)findViewById(R.id.image_profile_fifth_photo);

        // All five thumbnails start hidden until the profile response supplies URLs.
        image_profile_first_photo.setVisibility(View.GONE);
        image_profile_second_photo.setVisibility(View.GONE);
        image_profile_third_photo.setVisibility(View.GONE);
        image_profile_forth_photo.setVisibility(View.GONE);
        image_profile_fifth_photo.setVisibility(View.GONE);
        iv_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With five or more URLs the picker is not offered and a dialog asks the user to
                // remove one first.
                if(listProfileImg.size() < 5) {
                    onSelectButton();

                } else {
                    new AlertDialog.Builder(MyProfileActivity.this)
                            .setMessage("You have already five images uploaded.\nPlease remove any image before upload new one.")
                            .setPositiveButton("OK", null)
                            .show();
                }
            }
        });
    }

    /**
     * Creates one folder under the external storage root; mkdir does not create missing parents.
     * The return value is whether the folder exists after the attempt, so a folder that already
     * existed also yields true. Example: "MVB/" gives the MVB folder at the storage root.
     */
    public static boolean createDirIfNotExists(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);

        if (!file.exists()) {
            file.mkdir();
        }
        return file.exists();
    }

    /**
     * Redraws the five thumbnail slots from listProfileImg. Every slot is hidden first so slots
     * past the list's end stay hidden after the list shrinks. Each index with a non-empty URL is
     * loaded by Picasso with a placeholder and opens the viewer at that index when tapped.
     * Example: ["a", "", "c"] shows slots one and three only. The whole body sits in one try, so
     * an exception leaves the slots drawn so far and skips the rest.
     */
    private void setupImages() {
        try {
            image_profile_first_photo.setVisibility(View.GONE);
            image_profile_second_photo.setVisibility(View.GONE);
            image_profile_third_photo.setVisibility(View.GONE);
            image_profile_forth_photo.setVisibility(View.GONE);
            image_profile_fifth_photo.setVisibility(View.GONE);
            // An empty list leaves every slot hidden and changes no profile picture.
            if (listProfileImg.size() > 0) {
                if (!listProfileImg.get(0).equalsIgnoreCase("")) {
                    image_profile_first_photo.setVisibility(View.VISIBLE);
                    Log.e("SWAPPROF", "Img 1 = " + listProfileImg.get(0));
                    Picasso.with(this)
                            .load(listProfileImg.get(0))
                            .placeholder(R.drawable.default_portfolio_img)
                            .into(image_profile_first_photo);
                    image_profile_first_photo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navigateToViewImages(0);
                        }
                    });
                    // When exactly one photo exists it becomes the profile picture: it is stored
                    // locally at once and also sent to the server by setProfilePic, which stores
                    // it again and reloads the header when the server confirms.
                    if(listProfileImg.size() == 1) {
                        setProfilePic(listProfileImg.get(0));
                        new UserEntity(this).setProfilePic(listProfileImg.get(0));
                    }
                } else {
                    image_profile_first_photo.setVisibility(View.GONE);
                }

                // Each later slot checks the size first, so get(i) is only called for indexes
                // inside the list.
                if (listProfileImg.size() > 1) {
                    if (!listProfileImg.get(1).equalsIgnoreCase("")) {
                        image_profile_second_photo.setVisibility(View.VISIBLE);
                        Log.e("SWAPPROF", "Img 2 = " + listProfileImg.get(1));
                        Picasso.with(this)
                                .load(listProfileImg.get(1))
                                .placeholder(R.drawable.default_portfolio_img)
                                .into(image_profile_second_photo);
                        image_profile_second_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigateToViewImages(1);
                            }
                        });
                    } else {
                        image_profile_second_photo.setVisibility(View.GONE);
                    }
                }

                if (listProfileImg.size() > 2) {
                    if (!listProfileImg.get(2).equalsIgnoreCase("")) {
                        image_profile_third_photo.setVisibility(View.VISIBLE);
                        Log.e("SWAPPROF", "Img 3 = " + listProfileImg.get(2));
                        Picasso.with(this)
                                .load(listProfileImg.get(2))
                                .placeholder(R.drawable.default_portfolio_img)
                                .into(image_profile_third_photo);
                        image_profile_third_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigateToViewImages(2);
                            }
                        });
                    } else {
                        image_profile_third_photo.setVisibility(View.GONE);
                    }
                }

                if (listProfileImg.size() > 3) {
                    if (!listProfileImg.get(3).equalsIgnoreCase("")) {
                        image_profile_forth_photo.setVisibility(View.VISIBLE);
                        Log.e("SWAPPROF", "Img 4 = " + listProfileImg.get(3));
                        Picasso.with(this)
                                .load(listProfileImg.get(3))
                                .placeholder(R.drawable.default_portfolio_img)
                                .into(image_profile_forth_photo);
                        image_profile_forth_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigateToViewImages(3);
                            }
                        });
                    } else {
                        image_profile_forth_photo.setVisibility(View.GONE);
                    }
                }

                if (listProfileImg.size() > 4) {
                    if (!listProfileImg.get(4).equalsIgnoreCase("")) {
                        image_profile_fifth_photo.setVisibility(View.VISIBLE);
                        Log.e("SWAPPROF", "Img 5 = " + listProfileImg.get(4));
                        Picasso.with(this)
                                .load(listProfileImg.get(4))
                                .placeholder(R.drawable.default_portfolio_img)
                                .into(image_profile_fifth_photo);
                        image_profile_fifth_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                navigateToViewImages(4);
                            }
                        });
                    } else {
                        image_profile_fifth_photo.setVisibility(View.GONE);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells the server which stored image is the profile picture. The image name is the text after
     * the first "userprofile/" marker: for ".../userprofile/abc.jpg" urlList is [".../",
     * "abc.jpg"], and "abc.jpg" is sent with the user ID. A URL without the marker, or ending with
     * it, splits into one element, so urlList[1] throws, the outer catch logs it and no request is
     * made.
     */
    private void setProfilePic(String URL) {
        try {
            Log.e("SWAPIMG", "URL : " + URL);
            String before="";
            String after="";
            String[] urlList = URL.split("userprofile/");
            before = urlList[0];
            after = urlList[1];
            Log.e("SWAPIMG", "before : " + before);
            Log.e("SWAPIMG", "after : " + after);
            JsonObject requestJsonObject = new JsonObject();
            requestJsonObject.addProperty("user_id", new UserEntity(MyProfileActivity.this).getUserID());
            requestJsonObject.addProperty("image_name", after);
            // Only a success field equal to "1", in any letter case, updates the stored picture
            // and reloads the header; other replies and network failures are only logged.
            new RestClient().getApiService().setprofilePic(requestJsonObject, new Callback<ImageReceiverModel>() {
                @Override
                public void success(ImageReceiverModel imageReceiverModel, Response response) {
                    try {
                        if(imageReceiverModel.getSuccess().equalsIgnoreCase("1")) {
                            new UserEntity(MyProfileActivity.this).setProfilePic(URL);
                            setProfilePicture();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TAG", "Catch : " + e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Log.e("TAG", "RetrofitError : " + error);
                }
            });
        } catch (Exception e) {
            Log.e("TAG", "Catch : " + e);
        }
    }

    /**
     * Loads whatever URL UserEntity currently stores into the collapsing header, showing the
     * bundled header drawable while it loads; called on every resume and after the server confirms
     * a new profile picture.
     */
    private void setProfilePicture() {
        try {
            Picasso.with(MyProfileActivity.this)
                    .load(new UserEntity(MyProfileActivity.this).getProfilePic())
                    .placeholder(R.drawable.home_back_third)
                    .into(header);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers camera or gallery in a bottom sheet. The camera needs the CAMERA permission and the
     * gallery needs WRITE_EXTERNAL_STORAGE; when a permission is missing it is requested, and the
     * chosen action resumes in onRequestPermissionsResult rather than here.
     */
    private void onSelectButton() {
        new BottomSheet.Builder(this).title("Choose Action").sheet(R.menu.menu_gallery_camera).listener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case R.id.camera:
                            if (ContextCompat.checkSelfPermission(MyProfileActivity.this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MyProfileActivity.this,
                                    new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                        } else {
                            try {
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // nextInt(8999) + 1000 yields 1000 to 9998, so names run from
                                // MVB_1000.jpeg to MVB_9998.jpeg; a repeated number reuses an
                                // existing file name.
                                int random = new Random().nextInt(8999) + 1000;
                                destination = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB/images/" + "MVB_" + random + ".jpeg");
                                // The parent folders must exist before the camera app writes to
                                // the file behind the URI.
                                destination.getParentFile().mkdirs();
                                // The camera writes through a content URI from the FileProvider
                                // with this authority; getUriForFile throws when the authority or
                                // folder is not configured for the provider, and the catch below
                                // logs that.
                                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        FileProvider.getUriForFile(MyProfileActivity.this, "com.melnelia.mvb.provider", destination));

                                startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
                            } catch (Exception e) {
                                Log.e("SWAPLOG", "EXC = " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        break;
                    case R.id.gallery:
                        if (ContextCompat.checkSelfPermission(MyProfileActivity.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(MyProfileActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                        } else {
                            // Starts the Crop library's picker; its result returns with
                            // Crop.REQUEST_PICK and is cropped through beginCrop.
                            Crop.pickImage(MyProfileActivity.this);
                        }
                        break;
                }
            }
        }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Crop.pickImage(MyProfileActivity.this);
                } else {
                    Toast.makeText(MyProfileActivity.this, getString(R.string.sorry_image_cant_upload), Toast.LENGTH_SHORT).show();
                }
                // The return ends the storage case; the camera case is last, so it needs no break.
                return;
            }
            case REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        // Repeats the camera launch from onSelectButton; a change to the file
                        // naming or the provider authority has to be made in both places.
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        int random = new Random().nextInt(8999) + 1000;
                        destination = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB/images/" + "MVB_" + random + ".jpeg");
                        destination.getParentFile().mkdirs();
                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                FileProvider.getUriForFile(MyProfileActivity.this, "com.melnelia.mvb.provider", destination));

                        startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);

                    }catch (Exception e) {
                        e.printStackTrace();

                    }

                } else {
                    Toast.makeText(MyProfileActivity.this, getString(R.string.sorry_image_cant_upload), Toast.LENGTH_SHORT).show();
                }
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful capture is cropped from destination.
        if (requestCode == CAMERA_PIC_REQUEST) {
            try {
                // A cancelled capture, or a result with no recorded file, is ignored and nothing
                // is uploaded.
                if (resultCode == RESULT_OK && destination != null) {
                    beginCrop(Uri.fromFile(destination));
                }

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(MyProfileActivity.this, getString(R.string.sorry_cant_captur), Toast.LENGTH_SHORT).show();
            }
        }

        else if (requestCode == SELECT_PHOTO) {
            try {
                // Answers cropCapturedImage: the cropped bitmap comes back in the "data" extra
                // because return-data was requested. Missing data or a missing bitmap throws
                // inside the try and is only printed, so nothing is uploaded.
                Bundle extras2 = data.getExtras();
                Bitmap bitmap = extras2.getParcelable("data");
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                /**
                 * CONVERT IMAGE TO BASE64
                 **/
                encodedProofImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                callWebServiceToGetUrl(encodedProofImage, bitmap);
            } catch (Exception e) {
                e.printStackTrace();}
        }

        else if (requestCode == REQUEST_SELECT_PICTURE) {
            try {
                // The "picturePath" extra is taken as a file path and handed to the system crop,
                // whose result returns as SELECT_PHOTO.
                String path = data.getStringExtra("picturePath");
                cropCapturedImage(Uri.fromFile(new File(path)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(MyProfileActivity.this, getString(R.string.sorry_cant_captur), Toast.LENGTH_SHORT).show();
            }

        }
        // A successful gallery pick under this code goes to performCrop, whose result returns as
        // RESULT_CROP below.
        if (requestCode == GALLERY_ACTIVITY_CODE) {
            if (resultCode == RESULT_OK) {
                String filePath = data.getStringExtra("picturePath");
                performCrop(filePath);
            }
        }
        // Same decode, encode and upload steps as the SELECT_PHOTO branch, but only for RESULT_OK.
        if (requestCode == RESULT_CROP) {
            if (resultCode == RESULT_OK) {
                try {
                    Bundle extras2 = data.getExtras();
                    Bitmap bitmap = extras2.getParcelable("data");
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                    /**
                     * CONVERT IMAGE TO BASE64
                     * */
                    encodedProofImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                    callWebServiceToGetUrl(encodedProofImage, bitmap);
                } catch (Exception e) {
                    e.printStackTrace();}
            }
        }
        // Only a successful library pick is cropped; library crop results are passed on for every
        // result code so an error can be shown.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }


    /**
     * Starts the library's square crop, writing to a fixed "cropped" file in the app cache, so
     * each crop replaces the previous one. The local Uri named destination is separate from the
     * camera field of the same name.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * Reads the cropped image back from the library's output URI, re-encodes it as a quality-100
     * JPEG into encodedProofImage and uploads it. Result codes other than RESULT_OK and
     * Crop.RESULT_ERROR, such as a cancel, do nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                Uri output = Crop.getOutput(result);
                Bitmap setUpDisplayImg = MediaStore.Images.Media.getBitmap(
                        getContentResolver(), output);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

                /**CONVERT IMAGE TO BASE64
                 * */
                encodedProofImage = Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT);
                callWebServiceToGetUrl(encodedProofImage, setUpDisplayImg);

            } catch (Exception e) {
                e.printStackTrace();}
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Shows the library's error message for a failed crop; nothing is uploaded.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a file path to the system crop action, asking for a 1:1 crop scaled to 280 by 280 and
     * returned inline as a bitmap. When no app handles the action, a toast is shown and nothing is
     * uploaded.
     */
    private void performCrop(String picUri) {
        try {
            //Start Crop Activity
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            File f = new File(picUri);
            Uri contentUri = Uri.fromFile(f);

            cropIntent.setDataAndType(contentUri, "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);

            // return-data makes the crop app put the bitmap in the "data" extra that the
            // RESULT_CROP branch reads.
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, RESULT_CROP);
        }

        catch (ActivityNotFoundException anfe) {
            //display an error message
            String errorMessage = "your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Same system crop request as performCrop but at 256 by 256 and under SELECT_PHOTO. It has no
     * catch of its own, so ActivityNotFoundException reaches its caller, where the
     * REQUEST_SELECT_PICTURE branch turns it into a toast.
     */
    public void cropCapturedImage(Uri picUri) {
        //call the standard crop action intent (the user device may not support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        //indicate image type and Uri
        cropIntent.setDataAndType(picUri, "image/*");
        //set crop properties
        cropIntent.putExtra("crop", "true");
        //indicate aspect of desired crop
        cropIntent.putExtra("aspectX", 1);
        cropIntent.putExtra("aspectY", 1);
        //indicate output X and Y
        cropIntent.putExtra("outputX", 256);
        cropIntent.putExtra("outputY", 256);
        //retrieve data on return
        cropIntent.putExtra("return-data", true);
        //start the activity - we handle returning in onActivityResult
        startActivityForResult(cropIntent, SELECT_PHOTO);
    }

    /**
     * Uploads one bitmap and, on success, replaces the photo list with the URLs the server
     * returns. A non-cancelable progress dialog stays up until a callback dismisses it or shows an
     * error for three seconds. The bitmap is first written to a file at full quality, then
     * overwritten with a smaller re-encode chosen from its size, and the file is sent with the
     * user ID.
     */
    private void callWebServiceToGetUrl(String encodedProofImage, final Bitmap setUpDisplayImg) {
        final ProgressDialog progressDialog = new ProgressDialog(MyProfileActivity.this);
        try {
            progressDialog.setMessage("Uploading your profile pic...");
            progressDialog.setCancelable(false);
            progressDialog.setInverseBackgroundForced(false);
            progressDialog.show();

            byte[] reducedImage = null;
            try {
                int bytes = 0;

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // This quality-100 encode only measures the size that picks the reduction step
                // below.
                setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

                byte[] byteArray = byteArrayOutputStream.toByteArray();
                //converting bytes data into kb
                long b = byteArray.length/1024;

                // Quality steps down as size grows: over 2000 KB uses 10, over 1000 uses 20, then
                // 30, 40, 50, 60, 70, 80 and 90 for over 750, 500, 100, 50, 30, 20 and 10 KB.
                // Bounds are exclusive, so exactly 2000 KB takes the over-1000 branch and quality
                // 20. Each branch re-encodes from the bitmap, not from the earlier bytes.
                if(b > 2000) { //2mb
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 10, byteArrayOutputStream);
                    byteArray = byteArrayOutputStream.toByteArray();
                    //converting bytes data into kb
                    bytes = byteArray.length/1024;
                } else if(b > 1000) { //1mb
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 20, byteArrayOutputStream);
                    byteArray = byteArrayOutputStream.toByteArray();
                    //converting bytes data into kb
                    bytes = byteArray.length/1024;

                } else if(b > 750) { // < 1mb
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 30, byteArrayOutputStream);
                    byteArray = byteArrayOutputStream.toByteArray();
                    //converting bytes data into kb
                    bytes = byteArray.length/1024;

                } else if(b > 500) { // < 750 kb
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 40, byteArrayOutputStream);
                    byteArray = byteArrayOutputStream.toByteArray();
                    //converting bytes data into kb
                    bytes = byteArray.length/1024;
                } else if(b > 100) { // < 500 kb
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
                    byteArray = byteArrayOutputStream.toByteArray();
                    //converting bytes data into kb
                    bytes = byteArray.length/1024;
                } else if(b > 50) { // < 100 kb
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
                    byteArray = byteArrayOutputStream.toByteArray();
                    //converting bytes data into kb
                    bytes = byteArray.length/1024;
                } else if(b > 30) { // < 50 kb
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                    byteArray = byteArrayOutputStream.toByteArray();
                    //converting bytes data into kb
                    bytes = byteArray.length/1024;
                } else if(b > 20) { // < 30 kb
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream);
                    byteArray = byteArrayOutputStream.toByteArray();
                    //converting bytes data into kb
                    bytes = byteArray.length/1024;
                } else if(b > 10) { // < 20 kb
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
                    byteArray = byteArrayOutputStream.toByteArray();
                    //converting bytes data into kb
                    bytes = byteArray.length/1024;
                }
                // Images of 10 KB or less, or a failed encode, leave reducedImage null, and the
                // full-quality file is sent as written; example: an 8 KB encode gives b = 8 and no
                // reduction.
                if (b > 10) {
                    reducedImage = byteArray;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getImageFile writes the quality-100 file first; when a reduced encode exists it
            // overwrites that same file, and the finally block closes the stream even if the write
            // fails.
            TypedFile typedFileB = getImageFile(setUpDisplayImg);
            if (reducedImage != null) {
                FileOutputStream reducedStream = new FileOutputStream(typedFileB.file());
                try {
                    reducedStream.write(reducedImage);
                } finally {
                    reducedStream.close();
                }
            }
            // Sends the user ID and the file through the Retrofit API service; the dialog is
            // closed only inside the callbacks below.
            new RestClient().getApiService().uploadPic(new UserEntity(MyProfileActivity.this).getUserID(), typedFileB, new Callback<ImageReceiverModel>() {
                @Override
                public void success(ImageReceiverModel imageReceiverModel, Response response) {
                    try {
                        // On "1" the dialog closes and a non-empty returned list replaces
                        // listProfileImg and redraws the slots; an empty list keeps the current
                        // photos.
                        if (imageReceiverModel.getSuccess().equalsIgnoreCase("1")) {
                            progressDialog.dismiss();
                            if (imageReceiverModel.getListProfileImg().size() > 0) {
                                listProfileImg.clear();
                                listProfileImg = imageReceiverModel.getListProfileImg();
                                setupImages();
                            }
                        } else {
                            // A blank server message falls back to the timeout text; the message
                            // stays visible for 3000 ms before hideDialog cancels the dialog.
                            String msg = imageReceiverModel.getMsg().trim().equalsIgnoreCase("") ? "Oops. The request timed out. Please try again or try after some time!" : imageReceiverModel.getMsg();
                            progressDialog.setMessage(msg);
                            hideDialog(progressDialog, 3000);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TAG", "Catch : " + e);
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // Only a SocketTimeoutException cause gets the canned timeout text; other
                    // failures show the Retrofit error message.
                    String msg = error.getCause() instanceof SocketTimeoutException ? "Oops. The request timed out. Please try again or try after some time!" : error.getMessage();
                    progressDialog.setMessage(msg);
                    hideDialog(progressDialog, 3000);
                }
            });
        } catch (Exception e) {
            // Failures while preparing the file, before any request is sent, close the dialog at
            // once and show a toast.
            Log.e("TAG", "Catch : " + e);
            progressDialog.dismiss();
            showToast(getString(R.string.sorry_image_cant_upload));
        }
    }

    private TypedFile getImageFile(Bitmap setUpDisplayImg) {
        File targetImageFImage = null;
        if (setUpDisplayImg != null) {
            File targetDirectoryImage = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB/images/");

            if (targetDirectoryImage.exists() || targetDirectoryImage.mkdirs()) {
                int r = new Random().nextInt(8999) + 1000;
                targetImageFImage = new File(targetDirectoryImage, "MVB_" + r + ".jpeg");
                FileOutputStream outStreamImage = null;
                try {
                    outStreamImage = new FileOutputStream(targetImageFImage);
                    setUpDisplayImg.compress(Bitmap.CompressFormat.JPEG, 100, outStreamImage);
                    // The stream is closed here on success; on IOException the catch closes it
                    // instead.
                    outStreamImage.close();

                } catch (IOException e) {
                    Log.e("app", e.getMessage());
                    if (outStreamImage != null) {
                        try {
                            outStreamImage.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }
                }
            } else {
                Log.e("app", "Couldn't create target directory.");
            }
            return new TypedFile("image/*", targetImageFImage);
        }
        return null;
    }

    void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Installs a new adapter with the user, address and payment fragments, matching tab positions
     * 0 to 2, then reopens previousTab. It is called at start, on entering edit mode, on cancel
     * and after each profile load; in the last three cases SKConstants.SKUserProfile.isEditable
     * has already been set for that state.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(new ProfileUserDetailFragment(), "User Detail");
        adapter.addFrag(new ProfileAddressDetailFragment(), "Address Detail");
        adapter.addFrag(new ProfileBankDetailFragment(), "Payment Detail");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(previousTab);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_menu, menu);

        action_edit_done = menu.findItem(R.id.action_edit_done);
        action_edit_done.setTitle("Edit");
        action_cancel = menu.findItem(R.id.action_cancel);
        action_cancel.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit_done:
                previousTab = selectedTab;
                // Compares the visible title text, so it must match the "Edit" literal set in
                // onCreateOptionsMenu, setProfile, the cancel case and
                // populateScreenWithUserProfile.
                if (item.getTitle().equals("Edit")) {
                    item.setTitle("Done");
                    action_cancel.setVisible(true);
                    SKConstants.SKUserProfile.isEditable = true;
                    setupViewPager(viewPager);

                } else {
                    updateProfile();
                }
                break;
            case android.R.id.home:
                navigateTOHome();
                break;

            case R.id.action_cancel:
                previousTab = selectedTab;
                action_cancel.setVisible(false);
                action_edit_done.setTitle("Edit");
                SKConstants.SKUserProfile.isEditable = false;
                cancelEdit();
                break;
        }

        // Every item, handled or not, is also passed to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onBackPressed() {
        navigateTOHome();
    }

    private void navigateTOHome() {
        finish();
    }

    /**
     * Posts the user ID plus the common header fields as a JSON body and, on a true success flag,
     * fills the screen from the first element of the "response" array. The dialog is cancelled at
     * once on success or on a parse error; a false flag or a network error shows its message in
     * the dialog for 3000 ms first.
     */
    private void getProfileInfo() {

        String URL = "https://api.example/mvb/mvbServicesApi/api.php?request=myProfile";
        Log.e("SWAPPROF", "URL = " + URL);

        final ProgressDialog progressDialog = new ProgressDialog(MyProfileActivity.this);
        progressDialog.setMessage("Fetching your profile details...");
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.show();

        HashMap params = new HashMap<>();
        params.put("user_id", new UserEntity(this).getUserID());
        // Header entries are added after user_id, so a header key with the same name would replace
        // it.
        params.putAll(WebInterface.getCommonHeaders());

        Log.e("SWAPPROF", "user_id = " + new UserEntity(this).getUserID());
        Log.e("SWAPPROF", "params = " + new JSONObject(params));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL,
                new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (Utility.booleanFromString(response.get("success").toString())) {
                        progressDialog.cancel();
                        JSONArray jsonArray = response.getJSONArray("response");
                        Log.e("SWAPPROF", "response = " + response);
                        // Only index 0 is read; an empty array or a missing key throws
                        // JSONException, which the catch handles by closing the dialog.
                        UserProfileEntity userProfileEntity = new UserProfileEntity(jsonArray.getJSONObject(0));
                        populateScreenWithUserProfile(userProfileEntity);
                    } else {
                        String msg = response.get("msg").toString();
                        progressDialog.setMessage(msg);
                        hideDialog(progressDialog, 3000);
                    }

                } catch (JSONException e) {
                    progressDialog.cancel();
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Only a TimeoutError gets the canned text; other Volley errors show their own
                // message.
                String msg = error.getClass().equals(TimeoutError.class) ? "Oops. The request timed out. Please try again or try after some time!" : error.getMessage();
                progressDialog.setMessage(msg);
                hideDialog(progressDialog, 3000);
            }
        });
        jsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsonObjectRequest);
    }


    /**
     * Cancels the given dialog after timer milliseconds, so an error message written into it stays
     * readable until then; the Handler is tied to the looper of the calling thread.
     */
    private void hideDialog(final ProgressDialog progressDialog, int timer) {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressDialog.cancel();
            }
        }, timer);
    }

    /**
     * Validates the edited m* fields, then posts them with the common headers, the user ID and the
     * device token. On a true success flag setProfile leaves edit mode and reloads from the
     * server; otherwise an alert shows the server message or a generic one, and edit mode stays
     * on.
     */
    private void updateProfile() {

        if (!isValidEntry()) {
            return;
        }
        // The analytics event is recorded only after validation passes.
        MVBApplication.getInstance().trackEvent("My Profile", "Updating", "");

        final ProgressDialog progressDialog = new ProgressDialog(MyProfileActivity.this);
        progressDialog.setMessage("Updating your profile...");
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.show();


        String URL = "https://api.example/mvb/mvbServicesApi/api.php?request=updateProfile";
        HashMap params = new HashMap<>();
        params.put("fname", SKConstants.SKUserProfile.mFirstName.trim());
        params.put("lname", SKConstants.SKUserProfile.mLastName.trim());
        params.put("nikName", SKConstants.SKUserProfile.mNikName.trim());
        params.put("aboutMe", SKConstants.SKUserProfile.mAboutMe.trim());
        params.put("phone", SKConstants.SKUserProfile.mMobile.trim());
        // Keys put after putAll replace header keys of the same name, while the five keys put
        // before it can be replaced by header keys.
        params.putAll(WebInterface.getCommonHeaders());
        params.put("email", SKConstants.SKUserProfile.mEmail.trim());
        params.put("gender", SKConstants.SKUserProfile.mGender.trim());
        params.put("dob", SKConstants.SKUserProfile.mDOB.trim());
        params.put("address_line", SKConstants.SKUserProfile.mAddress.trim());
        params.put("landmark", SKConstants.SKUserProfile.mLandmark.trim());
        params.put("pincode", SKConstants.SKUserProfile.mPincode.trim());
        params.put("state", SKConstants.SKUserProfile.mState.trim());
        params.put("city", SKConstants.SKUserProfile.mCity.trim());
        params.put("occupation", SKConstants.SKUserProfile.mOccupation.trim());
        params.put("incomeRange", SKConstants.SKUserProfile.mIncomeRange.trim());
        params.put("accName", SKConstants.SKUserProfile.mAccName.trim());
        params.put("accNumber", SKConstants.SKUserProfile.mAccNumber.trim());
        params.put("accRegMobile", SKConstants.SKUserProfile.mAccRegMobile);
        params.put("paytm_number", SKConstants.SKUserProfile.mAccRegMobilePayTM);
        params.put("accbankName", SKConstants.SKUserProfile.mAccbankName.trim());
        params.put("accbankBranch", SKConstants.SKUserProfile.mAccbankBranch.trim());
        params.put("accIFSC", SKConstants.SKUserProfile.mAccIFSC.trim());
        params.put("user_id", new UserEntity(this).getUserID());
        params.put("device_token", new UserEntity(this).getRegId());

        Log.d("Registration URL",URL);

        Log.d("params ","params success: "+new JSONObject(params));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(URL,
                new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The dialog is cancelled before the flag is read, so it closes for every
                    // parsed reply.
                    progressDialog.cancel();
                    if (Utility.booleanFromString(response.get("success").toString())) {
                        setProfile();

                    } else {
                        String msg = response.get("msg").toString();
                        SKAlertDialog.showAlert(MyProfileActivity.this, msg, "OK");
                    }

                } catch (JSONException e) {
                    progressDialog.cancel();
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("params error ","params error: "+params);
                Log.d("params error ","params error: "+error.getMessage());
                progressDialog.cancel();
                SKAlertDialog.showAlert(MyProfileActivity.this, getResources().getString(R.string.message_oops), "OK");
            }
        });
        jsonObjectRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsonObjectRequest);
    }

    /**
     * Keeps two index-aligned lists of fragments and titles; addFrag appends to both, so position
     * i returns the i-th fragment and title. All fragments must be added before the adapter is set
     * on a pager, since getCount is read from the list size.
     */
    static class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFrag(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setProfilePicture();
        if(SKConstants.removeProfilePic) {
            SKConstants.removeProfilePic = false;
            Log.e("SWAPIMG", "viewMultipleImages Size : "+SKConstants.viewMultipleImages.size());
            listProfileImg = SKConstants.viewMultipleImages;
            Log.e("SWAPIMG", "listProfileImg Size : "+listProfileImg);
            setupImages();
        }

        if (UserEntity.getInstance() == null) {
            createInstance();
        } else {
            Log.e("SwapLog", "Have Instance Name = " + UserEntity.getInstance().name);
        }

    }

    /**
     * Rebuilds the UserEntity singleton from the "PrefFile" preferences. Without a stored
     * subscriber_id nothing changes; with one, the ID is saved through UserEntity and a new
     * instance is built from the seven stored strings, any of which except the ID may be null.
     */
    private void createInstance() {
        try {
            SharedPreferences pref = this.getSharedPreferences("PrefFile", 0);
            String subscriberId = pref.getString("subscriber_id", null);
            String subscriber_number = pref.getString("subscriber_number", null);
            String status = pref.getString("status", null);
            String name = pref.getString("name", null);
            String phone = pref.getString("phone", null);
            String account_balance = pref.getString("account_balance", null);
            String royal_coins_balance = pref.getString("royal_coins_balance", null);

            Log.e("SwapLog", "subscriber_id = " + subscriberId);

            if (subscriberId != null) {
                new UserEntity(MyProfileActivity.this).setUserID(subscriberId);

                UserEntity.setInstance(new UserEntity(
                        subscriberId,
                        subscriber_number,
                        status,
                        name,
                        phone,
                        account_balance,
                        royal_coins_balance));
            }
        } catch (Exception e) {
            Log.e("SwapLog", "Exception Occure During Saving Amount = " + e);
        }
    }

    /**
     * Returns the menu and the shared flag to view mode after a successful update, then reloads
     * the profile, which rebuilds the pager and refreshes the ac* snapshot from the server's
     * values.
     */
    private void setProfile() {
        action_edit_done.setTitle("Edit");
        action_cancel.setVisible(false);
        SKConstants.SKUserProfile.isEditable = false;
        getProfileInfo();
    }

    private void showSuccessAlert() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MyProfileActivity.this);

        alertDialogBuilder.setMessage("Profile updated successfully.");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns false and toasts one message for the first problem found. Required fields are
     * checked in a fixed order. The payment rule applies only when isBankDetailAvailable and needs
     * at least one of the two payment mobile numbers. Example: a blank first name and a blank
     * email show only the first-name message.
     */
    private boolean isValidEntry() {
        boolean flag = true;
        String msg = "";
        if (SKConstants.SKUserProfile.mFirstName.trim().isEmpty()) {
            flag = false;
            msg = "Please enter your first name";

        } else if (SKConstants.SKUserProfile.mLastName.trim().isEmpty()) {
            flag = false;
            msg = "Please enter your last name";

        }else if (SKConstants.SKUserProfile.mNikName.trim().isEmpty()) {
            flag = false;
            msg = "Please enter your nik name";

        }else if (SKConstants.SKUserProfile.mMobile.trim().isEmpty()) {
            flag = false;
            msg = "Please enter your mobile number";

        }else if (SKConstants.SKUserProfile.mGender.trim().isEmpty()) {
            flag = false;
            msg = "Please select your gender";

        }else if (SKConstants.SKUserProfile.mOccupation.trim().isEmpty()) {
            flag = false;
            msg = "Please enter your occupation";

        }else if (SKConstants.SKUserProfile.mIncomeRange.trim().isEmpty()) {
            flag = false;
            msg = "Please select your annual income range";

        }else if (SKConstants.SKUserProfile.mAddress.trim().isEmpty()) {
            flag = false;
            msg = "Please enter your address line";

        }else if (SKConstants.SKUserProfile.mLandmark.trim().isEmpty()) {
            flag = false;
            msg = "Please enter a landmark for your address";

        }else if (SKConstants.SKUserProfile.mPincode.trim().isEmpty()) {
            flag = false;
            msg = "Please enter your pincode number";

        }else if(SKConstants.SKUserProfile.mEmail.trim().isEmpty()) {
            flag = false;
            msg = "Please enter your email address";

        }else if (SKConstants.SKUserProfile.isBankDetailAvailable) {
            if(SKConstants.SKUserProfile.mAccRegMobile.trim().isEmpty()&&SKConstants.SKUserProfile.mAccRegMobilePayTM.trim().isEmpty()) {
                flag = false;
                msg = "Please enter your Google pay or PayTM registered mobile number";
            }
        }

        // Format checks for email, pincode and phone run only when every required check passed,
        // and stop at the first failure.
        if (flag) {
            if (!SKEmailValidator.isValidEmailAddress(SKConstants.SKUserProfile.mEmail)) {
                flag = false;
                msg = "Please enter a valid email address";

            } else if(SKConstants.SKUserProfile.mPincode.trim().length()!=6) {
                flag = false;
                msg = "Please enter a valid pincode. A pincode must have 6 digits.";

            } else if(!SKPhoneNumberValidator.isValidPhoneNumber(SKConstants.SKUserProfile.mMobile.trim())) {
                flag = false;
                msg = "Please enter a valid phone number.";

            }
        }
        if (!flag) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            return flag;
        }

        return flag;
    }

    /**
     * Publishes the current list through the static SKConstants.viewMultipleImages and opens the
     * viewer at index with a "Delete" menu; onResume reads that static back when
     * SKConstants.removeProfilePic is set.
     */
    private void navigateToViewImages(int index) {
        SKConstants.viewMultipleImages = listProfileImg;

        Intent intent = new Intent(MyProfileActivity.this, ViewMultipleImagesActivity.class);
        intent.putExtra("position", index);
        intent.putExtra("MenuVisible", "Delete");
        startActivity(intent);
    }

    /**
     * Copies the loaded profile into the shared editable m* fields and an identical ac* snapshot
     * that cancelEdit restores from. The pager is rebuilt after the m* fields are set and
     * isEditable is false, so it opens read-only with the fresh values. Photos are then taken from
     * the entity and redrawn.
     */
    private void populateScreenWithUserProfile(UserProfileEntity userProfileEntity) {
        try {
            SKConstants.SKUserProfile.clearProfileData();
            SKConstants.SKUserProfile.mProfileID = userProfileEntity.mProfileID;
            SKConstants.SKUserProfile.mAccNo = userProfileEntity.mAccNo;
            SKConstants.SKUserProfile.mFirstName = userProfileEntity.mFirstName;
            SKConstants.SKUserProfile.mLastName = userProfileEntity.mLastName;
            SKConstants.SKUserProfile.mNikName = userProfileEntity.mNikName;
            SKConstants.SKUserProfile.mAboutMe = userProfileEntity.mAboutMe;
            SKConstants.SKUserProfile.mDOB = userProfileEntity.mDOB;
            SKConstants.SKUserProfile.mGender = userProfileEntity.mGender;
            SKConstants.SKUserProfile.mMobile = userProfileEntity.mMobile;
            SKConstants.SKUserProfile.mOccupation = userProfileEntity.mOccupation;
            SKConstants.SKUserProfile.mIncomeRange = userProfileEntity.mIncomeRange;
            SKConstants.SKUserProfile.mPincode = userProfileEntity.mPincode;
            SKConstants.SKUserProfile.mLandmark = userProfileEntity.mLandmark;
            SKConstants.SKUserProfile.mAddress = userProfileEntity.mAddress;
            SKConstants.SKUserProfile.mCity = userProfileEntity.mCity;
            SKConstants.SKUserProfile.mState = userProfileEntity.mState;
            SKConstants.SKUserProfile.mEmail = userProfileEntity.mEmail;
            SKConstants.SKUserProfile.mAccName = userProfileEntity.mAccName;
            SKConstants.SKUserProfile.mAccNumber = userProfileEntity.mAccNumber;
            SKConstants.SKUserProfile.mAccRegMobile = userProfileEntity.mAccRegMobile;
            SKConstants.SKUserProfile.mAccRegMobilePayTM = userProfileEntity.mPayTmMobile;
            SKConstants.SKUserProfile.mAccbankName = userProfileEntity.mAccbankName;
            SKConstants.SKUserProfile.mAccbankBranch = userProfileEntity.mAccbankBranch;
            SKConstants.SKUserProfile.mAccIFSC = userProfileEntity.mAccIFSC;
            SKConstants.SKUserProfile.isEditable = false;
            setupViewPager(viewPager);

            SKConstants.SKUserProfile.acProfileID = userProfileEntity.mProfileID;
            SKConstants.SKUserProfile.acAccNo = userProfileEntity.mAccNo;
            SKConstants.SKUserProfile.acFirstName = userProfileEntity.mFirstName;
            SKConstants.SKUserProfile.acLastName = userProfileEntity.mLastName;
            SKConstants.SKUserProfile.acNikName = userProfileEntity.mNikName;
            SKConstants.SKUserProfile.acAboutMe = userProfileEntity.mAboutMe;
            SKConstants.SKUserProfile.acDOB = userProfileEntity.mDOB;
            SKConstants.SKUserProfile.acGender = userProfileEntity.mGender;
            SKConstants.SKUserProfile.acMobile = userProfileEntity.mMobile;
            SKConstants.SKUserProfile.acOccupation = userProfileEntity.mOccupation;
            SKConstants.SKUserProfile.acIncomeRange = userProfileEntity.mIncomeRange;
            SKConstants.SKUserProfile.acPincode = userProfileEntity.mPincode;
            SKConstants.SKUserProfile.acLandmark = userProfileEntity.mLandmark;
            SKConstants.SKUserProfile.acAddress = userProfileEntity.mAddress;
            SKConstants.SKUserProfile.acCity = userProfileEntity.mCity;
            SKConstants.SKUserProfile.acState = userProfileEntity.mState;
            SKConstants.SKUserProfile.acEmail = userProfileEntity.mEmail;
            SKConstants.SKUserProfile.acAccName = userProfileEntity.mAccName;
            SKConstants.SKUserProfile.acAccNumber = userProfileEntity.mAccNumber;
            SKConstants.SKUserProfile.acAccRegMobile = userProfileEntity.mAccRegMobile;
            SKConstants.SKUserProfile.acAccPaytMMobile = userProfileEntity.mPayTmMobile;
            SKConstants.SKUserProfile.acAccbankName = userProfileEntity.mAccbankName;
            SKConstants.SKUserProfile.acAccbankBranch = userProfileEntity.mAccbankBranch;
            SKConstants.SKUserProfile.acAccIFSC = userProfileEntity.mAccIFSC;

            listProfileImg = userProfileEntity.mListProfileImg;

            setupImages();


            // The reply can arrive before onCreateOptionsMenu has run, when the menu fields are
            // still null; the menu then starts in view mode on its own.
            if(action_edit_done != null) {
                action_edit_done.setTitle("Edit");
                action_cancel.setVisible(false);
                SKConstants.SKUserProfile.isEditable = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops edits by copying each ac* snapshot field back into its m* field, then rebuilds the
     * pager read-only. The field list must stay in step with populateScreenWithUserProfile; a
     * field copied there but not here would keep its edited value after cancel.
     */
    private void cancelEdit() {
        SKConstants.SKUserProfile.mProfileID = SKConstants.SKUserProfile.acProfileID;
        SKConstants.SKUserProfile.mAccNo = SKConstants.SKUserProfile.acAccNo;
        SKConstants.SKUserProfile.mFirstName = SKConstants.SKUserProfile.acFirstName;
        SKConstants.SKUserProfile.mLastName = SKConstants.SKUserProfile.acLastName;
        SKConstants.SKUserProfile.mNikName = SKConstants.SKUserProfile.acNikName;
        SKConstants.SKUserProfile.mAboutMe = SKConstants.SKUserProfile.acAboutMe;
        SKConstants.SKUserProfile.mDOB = SKConstants.SKUserProfile.acDOB;
        SKConstants.SKUserProfile.mGender = SKConstants.SKUserProfile.acGender;
        SKConstants.SKUserProfile.mMobile = SKConstants.SKUserProfile.acMobile;
        SKConstants.SKUserProfile.mOccupation = SKConstants.SKUserProfile.acOccupation;
        SKConstants.SKUserProfile.mIncomeRange = SKConstants.SKUserProfile.acIncomeRange;
        SKConstants.SKUserProfile.mPincode = SKConstants.SKUserProfile.acPincode;
        SKConstants.SKUserProfile.mLandmark = SKConstants.SKUserProfile.acLandmark;
        SKConstants.SKUserProfile.mAddress = SKConstants.SKUserProfile.acAddress;
        SKConstants.SKUserProfile.mCity = SKConstants.SKUserProfile.acCity;
        SKConstants.SKUserProfile.mState = SKConstants.SKUserProfile.acState;
        SKConstants.SKUserProfile.mEmail = SKConstants.SKUserProfile.acEmail;
        SKConstants.SKUserProfile.mAccName = SKConstants.SKUserProfile.acAccName;
        SKConstants.SKUserProfile.mAccNumber = SKConstants.SKUserProfile.acAccNumber;
        SKConstants.SKUserProfile.mAccRegMobile = SKConstants.SKUserProfile.acAccRegMobile;
        SKConstants.SKUserProfile.mAccRegMobilePayTM = SKConstants.SKUserProfile.acAccPaytMMobile;
        SKConstants.SKUserProfile.mAccbankName = SKConstants.SKUserProfile.acAccbankName;
        SKConstants.SKUserProfile.mAccbankBranch = SKConstants.SKUserProfile.acAccbankBranch;
        SKConstants.SKUserProfile.mAccIFSC = SKConstants.SKUserProfile.acAccIFSC;
        SKConstants.SKUserProfile.isEditable = false;
        setupViewPager(viewPager);
    }

    @Override
    protected void onDestroy() {
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }
}
