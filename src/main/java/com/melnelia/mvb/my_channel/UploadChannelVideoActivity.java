/*
 * Collects the details of a channel video (thumbnail, title, description, keywords) and sends them
 * to the server, either as a new upload or as an edit of an existing video. The "Source" intent
 * extra picks the mode: "Update" fills the fields from intent extras and shows the existing
 * thumbnail from its URL with Picasso, while any other value reads the video URI from
 * SKConstants.feedSelectedVideoUri, shows its length and builds a thumbnail on a background task.
 * Tapping the thumbnail offers camera or gallery; their results pass through onActivityResult into
 * a square crop, and the cropped bitmap is stored in channelImage. The upload button validates the
 * form and then starts one of two multipart AsyncTasks, or, for an edit with no new picture, a
 * Retrofit call. A reported success sets SKConstants.isChannelVideoUploaded and closes the screen
 * once the user confirms the dialog.
 */
package com.melnelia.mvb.my_channel;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnelia.mvb.Entities.ImageReceiverModel;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.api.RestClient;
import com.melnelia.service.AndroidMultiPartEntity;
import com.melnelia.utils.SKDateFormatter;
import com.cocosw.bottomsheet.BottomSheet;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * The activity keeps its working state in fields shared by the UI callbacks and the background
 * tasks: channelImage holds the chosen thumbnail, destination holds the camera's output file, and
 * Source holds the mode. They are written by result callbacks and read later by validation and
 * upload, so a picture has to arrive before the upload button can pass validation in add mode.
 */
public class UploadChannelVideoActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private ImageView ivVideoPic;
    private TextView txtTimer;
    private EditText id_title;
    private EditText id_description;
    private EditText id_keywords;
    private Button btn_upload;

    /**
     * Request codes for startActivityForResult. onActivityResult tests each code in its own if
     * block, so every value here has to differ from the others and from the crop library's request
     * codes tested at the end of that method.
     */
    private final int CAMERA_PIC_REQUEST = 1;
    private final int SELECT_PHOTO = 2;
    private static final int REQUEST_SELECT_PICTURE = 3;
    /**
     * Permission request codes matched in onRequestPermissionsResult; on a grant, that method
     * repeats the gallery or camera action that asked for the permission.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private static final int REQUEST_CAMERA = 301;
    /**
     * Base64 text of the most recently cropped or returned picture, encoded as JPEG at quality
     * 100. Each new picture replaces it.
     */
    private String encodedProofImage = "";
    /**
     * Stays null until a thumbnail is generated from the video or the user picks and crops a
     * picture. isValid requires it in add mode, and in update mode its presence decides between
     * the multipart task and the Retrofit call.
     */
    private Bitmap channelImage = null;

    private final int GALLERY_ACTIVITY_CODE = 200;
    private final int RESULT_CROP = 400;
    /**
     * Result of the directory check made in onCreate.
     */
    private boolean isDirPresent = false;
    /**
     * Camera target file, set just before the capture intent starts and read again when
     * CAMERA_PIC_REQUEST returns.
     */
    private File destination;
    /**
     * The "Crop" default is replaced in onCreate by the "Source" extra. Only "Update", in any
     * letter case, selects edit mode; every other value means add mode.
     */
    private String Source = "Crop";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_channel_video);

        try {
            // getStringExtra gives null when the extra is absent, and that null is what the later
            // equalsIgnoreCase checks receive.
            Source = getIntent().getStringExtra("Source");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // setupToolbar reads Source for the title, and initVars must run before the fill methods
        // below because they write into the views it looks up.
        setupToolbar();
        initVars();

        try {
            // Edit mode fills the form from intent extras, add mode derives duration and thumbnail
            // from the selected video. Any exception escaping either one closes the screen, since
            // without its starting data the form cannot be used.
            if (Source.equalsIgnoreCase("Update")) {
                setUpdatedImageAndDuration();
            } else {
                setImageAndDuration();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ExitActivity();
        }

        try {
            // Make New Dir
            isDirPresent = createDirIfNotExists("MVB/");
            System.out.println("isDirPresent = " + isDirPresent);
        } catch (Exception e) {
            System.out.println("Get Exception while making directory.");
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar title follows the mode: "Edit Video Detail" for "Update", "Add Video Detail"
        // otherwise.
        if (Source.equalsIgnoreCase("Update")) {
            getSupportActionBar().setTitle("Edit Video Detail");
        } else {
            getSupportActionBar().setTitle("Add Video Detail");
        }
        // Together these show the up arrow, whose clicks reach onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initVars() {
        ivVideoPic = (ImageView) findViewById(R.id.ivVideoPic);
        txtTimer = (TextView) findViewById(R.id.txtTimer);
        id_title = (EditText) findViewById(R.id.id_title);
        id_description = (EditText) findViewById(R.id.id_description);
        id_keywords = (EditText) findViewById(R.id.id_keywords);
        btn_upload = (Button) findViewById(R.id.btn_upload);

        // Both branches open the same camera/gallery chooser, so picking a new thumbnail works the
        // same way in either mode.
        ivVideoPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Source.equalsIgnoreCase("Update")) {
                    onSelectButton();
                } else {
                    onSelectButton();
                }
            }
        });
        // The upload paths split three ways. In edit mode with a picked picture,
        // UpdateChannelVideos sends a multipart request with the image. In edit mode without one,
        // the Retrofit update runs. In add mode, uploadChannelVideos sends image and video
        // together. Edit mode only gets a non-null channelImage when the user picks a new picture,
        // because setUpdatedImageAndDuration loads the old thumbnail into the view and not into
        // the field.
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Source.equalsIgnoreCase("Update")) {
                    if (isUpdateValid()) {
                        if (channelImage != null) {
                            new UpdateChannelVideos().execute();
                        } else {
                            callWebServiceToUpdateChannelVideo();
                        }
                    }
                } else {
                    if (isValid()) {
                        new uploadChannelVideos().execute();
                    }
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, so only one error shows at a time. Moving
     * down the list clears the error on the field above. Example: title filled and description
     * blank puts an error on description and clears the one on title, leaving keywords untouched.
     * Trimming makes whitespace-only text count as empty. A missing thumbnail gets a toast instead
     * of a field error.
     */
    private boolean isValid() {
        boolean status = false;
        try {
            if (channelImage == null) {
                Toast.makeText(this, "Please provide video thumbnail image.", Toast.LENGTH_SHORT).show();
            } else if (id_title.getText().toString().trim().equalsIgnoreCase("")) {
                id_title.setError("Title can not be empty.");
            } else if (id_description.getText().toString().trim().equalsIgnoreCase("")) {
                id_description.setError("Description can not be empty.");
                id_title.setError(null);
            } else if (id_keywords.getText().toString().trim().equalsIgnoreCase("")) {
                id_keywords.setError("Keywords can not be empty.");
                id_description.setError(null);
            } else {
                id_title.setError(null);
                id_description.setError(null);
                id_keywords.setError(null);
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Same ordered checks as isValid minus the thumbnail requirement, because an edit may keep the
     * existing picture.
     */
    private boolean isUpdateValid() {
        boolean status = false;
        try {
            if (id_title.getText().toString().trim().equalsIgnoreCase("")) {
                id_title.setError("Title can not be empty.");
            } else if (id_description.getText().toString().trim().equalsIgnoreCase("")) {
                id_description.setError("Description can not be empty.");
                id_title.setError(null);
            } else if (id_keywords.getText().toString().trim().equalsIgnoreCase("")) {
                id_keywords.setError("Keywords can not be empty.");
                id_description.setError(null);
            } else {
                id_title.setError(null);
                id_description.setError(null);
                id_keywords.setError(null);
                status = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * mkdir creates only the last path level, so the parent, here the external storage root, must
     * already exist. The return value reports existence after the attempt, so it is true also when
     * the folder was already there and false only if creation failed.
     */
    public static boolean createDirIfNotExists(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.exists();
    }

    /**
     * Edit-mode setup. Each of the three blocks has its own catch, so a failure in one (for
     * example a missing extra) does not stop the others from filling their part of the form.
     */
    private void setUpdatedImageAndDuration() {
        btn_upload.setText("Update Video");

        try {
            // A "Duration" of 0 or a missing extra hides the timer. Otherwise SKDateFormatter
            // turns the number into display text.
            int duration = getIntent().getIntExtra("Duration", 0);
            if (duration != 0) {
                String readableTime = new SKDateFormatter().getTimeDurationString(duration);
                txtTimer.setText(readableTime);
                txtTimer.setVisibility(View.VISIBLE);
            } else {
                txtTimer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Log.e("SWAPLOG", "EXC = " + e);
            txtTimer.setVisibility(View.GONE);
        }

        // This local name shadows the channelImage field, so the field stays null. A missing
        // "Image" extra makes trim throw, which the catch only logs, leaving the placeholder-free
        // view as it was.
        String channelImage = getIntent().getStringExtra("Image");
        try {
            if (!channelImage.trim().equalsIgnoreCase("")) {
                // Picasso loads the URL asynchronously and shows the placeholder drawable until
                // the download finishes.
                Picasso.with(this).load(channelImage.trim())
                        .placeholder(R.drawable.default_portfolio_img).into(ivVideoPic);
            }
        } catch (Exception e) {
            Log.e("SWAPLOG", "EXC = " + e);
        }

        try {
            // A missing extra yields null, and setText(null) leaves the field empty.
            id_title.setText(getIntent().getStringExtra("Title"));
            id_keywords.setText(getIntent().getStringExtra("Keyword"));
            id_description.setText(getIntent().getStringExtra("Detail"));
        } catch (Exception e) {
            Log.e("SWAPLOG", "EXC = " + e);
        }
    }

    /**
     * Add-mode setup. The timer shows the video length from getVideoMaxDuration formatted as
     * HH:MM:SS. The thumbnail is generated off the UI thread.
     */
    private void setImageAndDuration() {
        long durationInMillis = 0;
        try {
            // getVideoMaxDuration returns milliseconds, which is the unit getTime expects.
            durationInMillis = getVideoMaxDuration(SKConstants.feedSelectedVideoUri);
            String timeFromLong = getTime(durationInMillis);
            txtTimer.setText(timeFromLong);
        } catch (Exception e) {
            Log.e("SWAPLOG", "EXC = " + e);
            txtTimer.setVisibility(View.GONE);
        }
        try {
            if (SKConstants.feedSelectedVideoUri != null) {
                Log.e("SWAPLOG", "feedSelectedVideoUri = " + SKConstants.feedSelectedVideoUri);

                // The placeholder background stays visible until the generated thumbnail arrives.
                ivVideoPic.setBackgroundResource(R.drawable.default_portfolio_img);
                // The anonymous task keeps its result in its own bitmap field: doInBackground
                // fills it on a worker thread and onPostExecute reads it on the UI thread. Until
                // that handoff channelImage stays null, so an upload pressed earlier fails isValid
                // with the thumbnail toast.
                new AsyncTask<String, String, String>() {
                    Bitmap bitmap = null;

                    @Override
                    protected String doInBackground(String... params) {
                        String videoPath = String.valueOf(SKConstants.feedSelectedVideoUri);
                        try {
                            // MINI_KIND asks the platform for a small thumbnail of a
                            // representative frame. A failure leaves bitmap null and is only
                            // logged.
                            bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
                        } catch (Exception e) {
                            Log.e("Bitmap EXC", "" + e);
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(String s) {
                        super.onPostExecute(s);
                        // With no bitmap the view keeps the placeholder and channelImage stays
                        // null, so the user has to pick a thumbnail by hand before uploading.
                        if (bitmap != null) {
                            Log.e("SWAPLOG", "Bitmap not null");
                            channelImage = bitmap;
                            ivVideoPic.setImageBitmap(bitmap);
                        } else {
                            Log.e("SWAPLOG", "Bitmap null");
                        }
                        Log.e("SWAPLOG", "ImageBitmap = " + channelImage);
                    }
                }.execute();
            }
        } catch (Exception e) {
            Log.e("SWAPLOG", "EXC = " + e);
        }
    }

    /**
     * Opens the video path, passing an empty header map on API 14 and later, and returns the frame
     * the retriever chooses when no time is given. Any failure returns null. The finally block
     * releases the retriever on every path, including the early returns.
     */
    private static Bitmap retriveVideoFrameFromVideo(String videoPath) throws IOException {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();

            if (Build.VERSION.SDK_INT >= 14)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);

            return mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e) {
            Log.e("SWAPLOG", "Exception in retriveVideoFrameFromVideo(String videoPath) = " + e.getMessage());
            return null;
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }
    }

    /**
     * Reads the duration metadata, which the retriever reports as milliseconds in text form:
     * "90500" parses to 90500.
     */
    private long getVideoMaxDuration(Uri videoUri) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this, videoUri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(time);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback value is two minutes in milliseconds. Callers get this number whenever
            // the retriever or the parse fails.
            duration = 2 * 60 * 1000;
        } finally {
            try {
                // release sits in its own try so an error while freeing the retriever cannot
                // replace the duration already computed.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Same metadata read as getVideoMaxDuration but converted to whole seconds with integer
     * division: "90500" ms gives 90. Unlike getVideoMaxDuration there is no fallback here, so any
     * failure returns 0.
     */
    private long fileDuration(Uri videoUri) {
        long duration = 0;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {

            retriever.setDataSource(this, videoUri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Long.parseLong(time) / 1000;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return duration;
    }

    /**
     * Size in bytes of the file named by the URI's path part. This only works when that path names
     * a real file; File.length returns 0 for a missing file, and the catch also leaves 0.
     */
    private long fileSize(Uri videoUri) {
        long fileSize = 0;
        try {
            File videoFile = new File(videoUri.getPath());
            fileSize = videoFile.length();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    /**
     * Splits milliseconds into hours, the minutes left over after whole hours, and the seconds
     * left over after whole minutes. Example: 3,725,000 ms gives 1 h, 62 - 60 = 2 min, 3725 - 3720
     * = 5 s, shown as "01:02:05". Hours do not wrap, and %02d only sets a minimum width, so 100
     * hours prints as "100:00:00".
     */
    private String getTime(long times) {
        String durationTime = "";
        try {
            long hours = TimeUnit.MILLISECONDS.toHours(times);
            long minutes = TimeUnit.MILLISECONDS.toMinutes(times) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(times));
            long seconds = TimeUnit.MILLISECONDS.toSeconds(times) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(times));
            durationTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return durationTime;
    }

    /**
     * Shows a bottom sheet built from a menu resource. The camera and gallery item ids decide
     * which intent starts, each only after its permission check; without the permission a request
     * is made and onRequestPermissionsResult finishes the action.
     */
    private void onSelectButton() {
        new BottomSheet.Builder(this).title("Choose Action").sheet(R.menu.menu_gallery_camera)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case R.id.camera:
                                //camera (fetch Image from Camera)
                                if ((ContextCompat.checkSelfPermission(UploadChannelVideoActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                                    // The capture intent writes into a file this code names, so
                                    // the result can be read back from destination instead of from
                                    // the returned data.
                                    try {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // nextInt(8999) returns 0 to 8998, and adding 1000 gives
                                        // 1000 to 9998, so file names always have four digits.
                                        Random generator = new Random();
                                        int n = 8999;
                                        n = generator.nextInt(n);
                                        n += 1000;
                                        destination = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB" + "/images/" + n + ".jpeg");
                                        // mkdirs creates "MVB/images" and any missing parents
                                        // before the camera app tries to write there.
                                        destination.getParentFile().mkdirs();
                                        // FileProvider only builds a content URI for paths its
                                        // configured provider covers, and throws
                                        // IllegalArgumentException otherwise. That exception lands
                                        // in the catch below and no camera starts.
                                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(UploadChannelVideoActivity.this, "com.melnelia.mvb.provider", destination));
                                        startActivityForResult(intent, CAMERA_PIC_REQUEST);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else
                                    ActivityCompat.requestPermissions(UploadChannelVideoActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                                break;
                            // The gallery path needs WRITE_EXTERNAL_STORAGE. Crop.pickImage opens
                            // an image picker whose result comes back under Crop.REQUEST_PICK.
                            case R.id.gallery:
                                if ((ContextCompat.checkSelfPermission(UploadChannelVideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                                    Crop.pickImage(UploadChannelVideoActivity.this);
                                } else {
                                    ActivityCompat.requestPermissions(UploadChannelVideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                                }
                                break;
                        }
                    }
                }).show();
    }

    /**
     * One permission is requested per call, so only the first grant result is checked. An empty
     * array, as when the request is interrupted, counts as a denial and shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        switch (requestCode) {
            // A storage grant resumes the gallery pick the user asked for.
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Crop.pickImage(UploadChannelVideoActivity.this);
                } else {
                    Toast.makeText(this, getString(R.string.sorry_image_cant_upload), Toast.LENGTH_SHORT).show();

                }
                break;

            // A camera grant repeats the same capture setup as the camera branch of
            // onSelectButton, so the two copies have to stay in step.
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Random generator = new Random();
                        int n = 8999;
                        n = generator.nextInt(n);
                        n += 1000;
                        destination = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB" + "/images/" + n + ".jpeg");
                        destination.getParentFile().mkdirs();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.melnelia.mvb.provider", destination));
                        startActivityForResult(intent, CAMERA_PIC_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.sorry_image_cant_upload), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * The picture flows chain through here. Camera: CAMERA_PIC_REQUEST, then beginCrop, then
     * Crop.REQUEST_CROP, then handleCrop. Gallery: Crop.REQUEST_PICK, then beginCrop, then
     * handleCrop. System-crop flows: REQUEST_SELECT_PICTURE leads to cropCapturedImage, which
     * returns under SELECT_PHOTO; GALLERY_ACTIVITY_CODE leads to performCrop, which returns under
     * RESULT_CROP. The blocks are separate ifs, so one code could match more than one only if
     * values collided.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // destination is an instance field set when a capture starts, so it is null if this
        // instance never launched the camera. The null check keeps beginCrop from receiving a bad
        // URI.
        if (requestCode == CAMERA_PIC_REQUEST && resultCode == RESULT_OK && destination != null) {
            try {
                beginCrop(Uri.fromFile(destination));
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                Toast.makeText(this, getString(R.string.sorry_cant_captur), Toast.LENGTH_SHORT).show();
            }
        }

        // No resultCode check here. A cancelled crop may return no data, and the resulting
        // exception falls into the catch, leaving channelImage as it was.
        if (requestCode == SELECT_PHOTO) {
            try {
                // cropCapturedImage asks for return-data, so the cropped bitmap comes back inline
                // in the "data" extra and not as a file.
                Bitmap thePic = (Bitmap) data.getExtras().getParcelable("data");
                //convert camera photo to byte array
                ByteArrayOutputStream bosProof = new ByteArrayOutputStream();
                thePic.compress(Bitmap.CompressFormat.JPEG, 100, bosProof);
                byte[] byteArrayproof = bosProof.toByteArray();
                encodedProofImage = Base64.encodeToString(byteArrayproof, Base64.DEFAULT);

                channelImage = thePic;
                ivVideoPic.setImageBitmap(channelImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // Only ActivityNotFoundException is handled here, which covers a device with no app for
        // the system crop action started by cropCapturedImage.
        if (requestCode == REQUEST_SELECT_PICTURE) {
            try {
                String path = data.getStringExtra("picturePath");
                cropCapturedImage(Uri.fromFile(new File(path)));
            } catch (ActivityNotFoundException anfe) {
                Toast.makeText(this, getString(R.string.sorry_cant_captur), Toast.LENGTH_SHORT).show();
            }
        }

        // The returned "picturePath" extra names a local file, which performCrop wraps in a file
        // URI.
        if (requestCode == GALLERY_ACTIVITY_CODE && resultCode == RESULT_OK) {
            //get image path
            String imagePath = data.getStringExtra("picturePath");
            performCrop(imagePath);
        }
        //get the cropped bitmap
        if (requestCode == RESULT_CROP && resultCode == RESULT_OK) {
            // Same inline-bitmap handling as SELECT_PHOTO, for the 280 by 280 crop requested by
            // performCrop.
            try {
                Bundle extras = data.getExtras();
                Bitmap selectedBitmap = extras.getParcelable("data");
                ByteArrayOutputStream bosProof = new ByteArrayOutputStream();
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bosProof);
                byte[] byteArrayproof = bosProof.toByteArray();
                encodedProofImage = Base64.encodeToString(byteArrayproof, Base64.DEFAULT);

                encodedProofImage = Base64.encodeToString(byteArrayproof, Base64.DEFAULT);
                channelImage = selectedBitmap;
                ivVideoPic.setImageBitmap(channelImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Crop.REQUEST_PICK carries the chosen image's URI in data.getData(). Crop.REQUEST_CROP is
        // passed on whatever its result code, because handleCrop tells success, error and cancel
        // apart itself.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    /**
     * The crop output is always the same "cropped" file in the app cache directory, so each crop
     * overwrites the last. asSquare fixes the aspect ratio at 1:1. The local destination here
     * shadows the camera-file field.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(UploadChannelVideoActivity.this);
    }

    /**
     * On success, reads the cropped file back as a bitmap, stores its Base64 JPEG form, and makes
     * it both the shown picture and channelImage for upload. On Crop.RESULT_ERROR, shows the
     * library's error message. Any other code, such as a cancel, changes nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            try {
                Uri sourceImg = Crop.getOutput(result);

                Bitmap rotatedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), sourceImg);
                ByteArrayOutputStream bosProof = new ByteArrayOutputStream();
                rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bosProof);
                byte[] byteArrayproof = bosProof.toByteArray();
                encodedProofImage = Base64.encodeToString(byteArrayproof, Base64.DEFAULT);

                encodedProofImage = Base64.encodeToString(byteArrayproof, Base64.DEFAULT);

                channelImage = rotatedBitmap;
                ivVideoPic.setImageBitmap(channelImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts the system crop action on a local file, asking for a 1:1 crop scaled to 280 by 280
     * with the bitmap returned inline. The result arrives in onActivityResult under RESULT_CROP.
     * With no app for the action, only a toast appears.
     */
    private void performCrop(String image) {

        try {
            //call the standard crop action intent (the user device may not support it)
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            //indicate image type and Uri
            cropIntent.setDataAndType(Uri.fromFile(new File(image)), "image/*");
            //set crop properties
            cropIntent.putExtra("crop", "true");
            //indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            //indicate output X and Y
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);
            //retrieve data on return
            cropIntent.putExtra("return-data", true);
            //start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, RESULT_CROP);
        }
        catch (ActivityNotFoundException anfe) {
            //display an error message
            String errorMessage = "your device doesn't support the crop action!";
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same system crop request as performCrop but at 256 by 256 and with the result under
     * SELECT_PHOTO. There is no catch here, so an ActivityNotFoundException reaches the caller's
     * catch in onActivityResult.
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
     * Retrofit version of the add-mode upload. It shows a non-cancelable progress dialog, writes
     * the thumbnail to a file, wraps the video URI as a typed file, and calls uploadVideos. Both
     * callbacks dismiss the dialog before showing any result. The outer catch only logs, and a
     * failure there leaves the dialog on screen.
     */
    private void callWebServiceToUploadChannelVideo() {
        try {
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Uploading your video...");
            pDialog.setCancelable(false);
            pDialog.setInverseBackgroundForced(false);
            pDialog.show();

            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                channelImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                // Measures the thumbnail's full-quality JPEG size in whole kilobytes with integer
                // division (1,572,864 bytes gives 1536) and picks a lower quality by band: above
                // 2000 gives 10, above 1000 gives 20, above 750 gives 30, above 500 gives 40,
                // above 100 gives 50, above 50 gives 60, above 30 gives 70, above 20 gives 80,
                // above 10 gives 90. At 10 KB or less no second encoding happens. In the example
                // 1536 falls in the above-1000 band, quality 20.
                long fileSize = byteArray.length / 1024;

                if (fileSize > 2000) {
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 10, stream1);
                    byte[] byteArray1 = stream1.toByteArray();
                    long fileSize1 = byteArray1.length / 1024;
                } else if (fileSize > 1000) {
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 20, stream1);
                    byte[] byteArray1 = stream1.toByteArray();
                    long fileSize1 = byteArray1.length / 1024;
                } else if (fileSize > 750) {
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 30, stream1);
                    byte[] byteArray1 = stream1.toByteArray();
                    long fileSize1 = byteArray1.length / 1024;
                } else if (fileSize > 500) {
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 40, stream1);
                    byte[] byteArray1 = stream1.toByteArray();
                    long fileSize1 = byteArray1.length / 1024;
                } else if (fileSize > 100) {
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 50, stream1);
                    byte[] byteArray1 = stream1.toByteArray();
                    long fileSize1 = byteArray1.length / 1024;
                } else if (fileSize > 50) {
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 60, stream1);
                    byte[] byteArray1 = stream1.toByteArray();
                    long fileSize1 = byteArray1.length / 1024;
                } else if (fileSize > 30) {
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 70, stream1);
                    byte[] byteArray1 = stream1.toByteArray();
                    long fileSize1 = byteArray1.length / 1024;
                } else if (fileSize > 20) {
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 80, stream1);
                    byte[] byteArray1 = stream1.toByteArray();
                    long fileSize1 = byteArray1.length / 1024;
                } else if (fileSize > 10) {
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 90, stream1);
                    byte[] byteArray1 = stream1.toByteArray();
                    long fileSize1 = byteArray1.length / 1024;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // getImageFile writes the bitmap to a new JPEG under "MVB/images". getTypedFileFromUri
            // returns null when it cannot find a MIME type or a path.
            TypedFile channelImageFile = getImageFile(channelImage);
            TypedFile channelVideoFile = getTypedFileFromUri(this, SKConstants.feedSelectedVideoUri);

            String userId = new UserEntity(this).getUserID();
            String channelId = SKConstants.UserChannelID;
            String title = id_title.getText().toString().trim();
            String keywords = id_keywords.getText().toString().trim();
            String description = id_description.getText().toString().trim();
            // Duration is sent in whole seconds from fileDuration and size in bytes from fileSize,
            // both as decimal strings.
            String duration = String.valueOf(fileDuration(SKConstants.feedSelectedVideoUri));
            String filesize = String.valueOf(fileSize(SKConstants.feedSelectedVideoUri));

            new RestClient().getApiService().uploadVideos(userId, channelId, title, keywords, description,
                    channelImageFile, channelVideoFile, duration, filesize, new Callback<ImageReceiverModel>() {

                        @Override
                        public void success(ImageReceiverModel imageReceiverModel, Response response) {

                            pDialog.dismiss();

                            try {
                                // The server reports success as the text "1", compared without
                                // regard to case. The global flag tells other screens that the
                                // channel's video list changed; the OK button closes this screen.
                                if (imageReceiverModel.getSuccess().equalsIgnoreCase("1")) {
                                    SKConstants.isChannelVideoUploaded = true;
                                    new android.app.AlertDialog.Builder(UploadChannelVideoActivity.this).setCancelable(false)
                                            .setMessage("Your video uploaded successfully.")
                                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ExitActivity();
                                                }
                                            }).show();
                                } else {
                                    String imageDef = "Oops. The request timed out. Please try again or try after some time!";
                                    // A blank server message falls back to the generic timeout
                                    // text. A null message makes trim throw, which the catch only
                                    // logs, so no dialog appears in that case.
                                    String errorMsg = imageReceiverModel.getMsg().trim().equalsIgnoreCase("") ? imageDef : imageReceiverModel.getMsg();

                                    new android.app.AlertDialog.Builder(UploadChannelVideoActivity.this).setCancelable(false)
                                            .setMessage(errorMsg)
                                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("TAG", "Catch : " + e);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Any Retrofit error, network or conversion, shows the same timeout
                            // text, and the form stays filled so the user can retry.
                            pDialog.dismiss();

                            new android.app.AlertDialog.Builder(UploadChannelVideoActivity.this).setCancelable(false)
                                    .setMessage("Oops. The request timed out. Please try again or try after some time!")
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        }
                    });
        } catch (Exception e) {
            Log.e("TAG", "Catch : " + e);
        }
    }

    /**
     * Saves the bitmap as a quality-100 JPEG named "MVB_" plus four random digits in "MVB/images"
     * and returns that file's absolute path. Each call draws a new name, so two calls write two
     * files. A null bitmap returns null. If the folder cannot be created, nothing is written and
     * the empty string is returned.
     */
    private String getImageFileUrl(Bitmap bit) {
        String ret = "";
        File file = null;
        if (bit != null) {
            FileOutputStream fOut = null;
            File Root1 = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "MVB/images/");
            boolean mkdir = true;
            if (!Root1.exists()) {
                mkdir = Root1.mkdirs();
            }
            if (mkdir) {
                Random generator = new Random();
                int n = 8999;
                n = generator.nextInt(n);
                n += 1000;
                String desresName = "MVB_" + n + ".jpeg";

                file = new File(Root1, desresName);
                String desresNameFullPath = Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "MVB/images/"
                        + desresName;
                ret = desresNameFullPath;

                try {
                    fOut = new FileOutputStream(file);
                    bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                } catch (IOException e1) {
                    // A write failure is only logged and the path is still returned, so the caller
                    // may get a path to an empty or partial file.
                    Log.e("app", e1.getMessage());
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                Log.e("app", "Couldn't create target directory.");
            }
            new TypedFile("image/*", file);
            return ret;
        }
        return null;
    }

    /**
     * Retrofit version of the edit. From the upload button it runs only when channelImage is null,
     * so getImageFile returns null there and no new picture is sent. The video id comes from the
     * "Vdo_ID" intent extra.
     */
    private void callWebServiceToUpdateChannelVideo() {
        try {
            final ProgressDialog pDialog = new ProgressDialog(this);
            pDialog.setMessage("Updating your video...");
            pDialog.setCancelable(false);
            pDialog.setInverseBackgroundForced(false);
            pDialog.show();

            try {
                // The null guard keeps the size ladder, the same bands as in the upload method,
                // from running when no new picture was picked.
                if (channelImage != null) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    long fileSize = byteArray.length / 1024;

                    if (fileSize > 2000) {
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 10, stream1);
                        byte[] byteArray1 = stream1.toByteArray();
                        long fileSize1 = byteArray1.length / 1024;
                    } else if (fileSize > 1000) {
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 20, stream1);
                        byte[] byteArray1 = stream1.toByteArray();
                        long fileSize1 = byteArray1.length / 1024;
                    } else if (fileSize > 750) {
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 30, stream1);
                        byte[] byteArray1 = stream1.toByteArray();
                        long fileSize1 = byteArray1.length / 1024;
                    } else if (fileSize > 500) {
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 40, stream1);
                        byte[] byteArray1 = stream1.toByteArray();
                        long fileSize1 = byteArray1.length / 1024;
                    } else if (fileSize > 100) {
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 50, stream1);
                        byte[] byteArray1 = stream1.toByteArray();
                        long fileSize1 = byteArray1.length / 1024;
                    } else if (fileSize > 50) {
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 60, stream1);
                        byte[] byteArray1 = stream1.toByteArray();
                        long fileSize1 = byteArray1.length / 1024;
                    } else if (fileSize > 30) {
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 70, stream1);
                        byte[] byteArray1 = stream1.toByteArray();
                        long fileSize1 = byteArray1.length / 1024;
                    } else if (fileSize > 20) {
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 80, stream1);
                        byte[] byteArray1 = stream1.toByteArray();
                        long fileSize1 = byteArray1.length / 1024;
                    } else if (fileSize > 10) {
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 90, stream1);
                        byte[] byteArray1 = stream1.toByteArray();
                        long fileSize1 = byteArray1.length / 1024;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            TypedFile channelImageFile = getImageFile(channelImage);

            String userId = new UserEntity(this).getUserID();
            String channelId = SKConstants.UserChannelID;
            String vid = getIntent().getStringExtra("Vdo_ID");
            String title = id_title.getText().toString().trim();
            String keywords = id_keywords.getText().toString().trim();
            String description = id_description.getText().toString().trim();

            new RestClient().getApiService().updateChannelVideos(userId, channelId, title, keywords,
                    description, vid, channelImageFile, new Callback<ImageReceiverModel>() {

                        @Override
                        public void success(ImageReceiverModel imageReceiverModel, Response response) {

                            pDialog.dismiss();

                            try {
                                // As in the upload call, the text "1" means success: the global
                                // flag is set and OK closes the screen.
                                if (imageReceiverModel.getSuccess().equalsIgnoreCase("1")) {
                                    SKConstants.isChannelVideoUploaded = true;
                                    new android.app.AlertDialog.Builder(UploadChannelVideoActivity.this).setCancelable(false)
                                            .setMessage("Your video updated successfully.")
                                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    ExitActivity();
                                                }
                                            }).show();
                                } else {
                                    pDialog.dismiss();
                                    String imageDef = "Oops. The request timed out. Please try again or try after some time!";
                                    String errorMsg = imageReceiverModel.getMsg().trim().equalsIgnoreCase("") ? imageDef : imageReceiverModel.getMsg();

                                    new android.app.AlertDialog.Builder(UploadChannelVideoActivity.this).setCancelable(false)
                                            .setMessage(errorMsg)
                                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.e("TAG", "Catch : " + e);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // Any Retrofit error gives the generic timeout message and keeps the
                            // form for another try.
                            pDialog.dismiss();

                            new android.app.AlertDialog.Builder(UploadChannelVideoActivity.this).setCancelable(false)
                                    .setMessage("Oops. The request timed out. Please try again or try after some time!")
                                    .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    }).show();
                        }
                    });
        } catch (Exception e) {
            Log.e("TAG", "Catch : " + e);
        }
    }

    private TypedFile getImageFile(Bitmap bit) {
        File file = null;
        if (bit != null) {
            FileOutputStream fOut = null;
            File Root1 = new File(Environment.getExternalStorageDirectory()
                    + File.separator + "MVB/images/");
            boolean mkdir = true;
            if (!Root1.exists()) {
                mkdir = Root1.mkdirs();
            }
            if (mkdir) {
                Random generator = new Random();
                int n = 8999;
                n = generator.nextInt(n);
                n += 1000;
                String desresName = "MVB_" + n + ".jpeg";

                file = new File(Root1, desresName);

                try {
                    fOut = new FileOutputStream(file);
                    bit.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                } catch (IOException e1) {
                    Log.e("app", e1.getMessage());
                    if (fOut != null) {
                        try {
                            fOut.close();
                        } catch (IOException e) {
                            e.printStackTrace();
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
     * Builds a Retrofit TypedFile from a URI. For content: URIs the MIME type comes from the
     * ContentResolver; otherwise it comes from the file extension, so "/sdcard/clip.mp4" gives
     * "mp4" and then "video/mp4". It returns null when no type is found, when the URI has no path,
     * or on any exception. The file is always taken from uri.getPath(), whatever the scheme.
     */
    private TypedFile getTypedFileFromUri(Context context, Uri uri) {
        try {
            String mimeType = null;
            if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                ContentResolver cr = context.getContentResolver();
                mimeType = cr.getType(uri);
            } else {
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.getPath());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileExtension);
            }

            if (mimeType == null) {
                return null;
            }

            String proofImagePath = uri.getPath();

            Log.e("SWAP", "URI = " + uri);
            Log.e("SWAP", "PATH = " + proofImagePath);

            if (proofImagePath == null) {
                return null;
            }

            File file = new File(proofImagePath);

            TypedFile typedFile = new TypedFile(mimeType, file);

            return typedFile;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Edit-mode upload with a new thumbnail, sent as a hand-built multipart POST so the progress
     * dialog can show bytes sent. onPreExecute shows the dialog, doInBackground builds and posts
     * the request, onProgressUpdate moves the bar, and onPostExecute reads the JSON reply and
     * reports to the user.
     */
    private class UpdateChannelVideos extends AsyncTask<Void, Integer, String> {
        /**
         * Starts as "success" and becomes "failure" only on a non-200 status or a caught
         * exception. onPostExecute reads it to choose between the failure dialog and parsing the
         * reply.
         */
        String ResponseStatus = "success";
        /**
         * Total request size in bytes, set just before the request is executed and used as the
         * denominator for progress percentages.
         */
        long totalSize = 0;
        ProgressDialog mProgressDialog;
        File sourceFile;
        long percentage = 0;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A horizontal bar from 0 to 100 with the video title as the dialog title. It cannot
            // be cancelled, so it stays until onPostExecute dismisses it.
            mProgressDialog = new ProgressDialog(UploadChannelVideoActivity.this);
            mProgressDialog.setCancelable(false);
            String chTile = id_title.getText().toString().trim();
            mProgressDialog.setTitle(chTile);
            mProgressDialog.setMessage("Preparing..., Please Wait!");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Log.d("PROG", progress[0] + "%");
            mProgressDialog.setProgress(progress[0]);
            percentage = progress[0];
            // The message changes from preparing to updating once the first bytes have gone out,
            // which is the first progress above 0.
            if (percentage > 0) {
                mProgressDialog.setMessage("Updating..., Please Wait!");
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        /**
         * DefaultHttpClient and its helpers are deprecated on Android; the annotation only
         * silences those warnings.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;
            Log.e("SWAPLOG", "FILE_UPLOAD_URL: " + "https://api.example/mvb/mvbServicesApi/api.php?request=updateChannelVideos");
            HttpClient httpclient = new DefaultHttpClient();
            // Posts to the update endpoint of the server API; the request type is chosen by the
            // query string.
            HttpPost httppost = new HttpPost("https://api.example/mvb/mvbServicesApi/api.php?request=updateChannelVideos");

            try {
                // The listener is called as the entity writes bytes, on the background thread.
                // publishProgress hands each percentage to onProgressUpdate on the UI thread.
                // Example: 250,000 of 1,000,000 bytes gives (0.25 * 100) = 25.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {

                    @Override
                    public void transferred(long num) {
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });

                try {
                    // The same size-band ladder as in the Retrofit methods, measured on
                    // channelImage.
                    if (channelImage != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        long fileSize = byteArray.length / 1024;

                        if (fileSize > 2000) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 10, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 1000) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 20, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 750) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 30, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 500) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 40, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 100) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 50, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 50) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 60, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 30) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 70, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 20) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 80, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 10) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 90, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String fileName = "";
                if (channelImage != null) {
                    // getImageFileUrl writes the bitmap to disk and gives its path, and that file
                    // becomes the "imgfile" part.
                    sourceFile = new File(getImageFileUrl(channelImage));
                    fileName = getImageFileUrl(channelImage);
                }

                Log.e("SWAPLOG", "fileName: " + fileName);

                String userId = new UserEntity(UploadChannelVideoActivity.this).getUserID();
                String channelId = SKConstants.UserChannelID;
                // The video being edited is identified by the "Vdo_ID" extra the starting screen
                // passes in.
                String mVid = getIntent().getStringExtra("Vdo_ID");
                String title = id_title.getText().toString().trim();
                String keywords = id_keywords.getText().toString().trim();
                String description = id_description.getText().toString().trim();

                // Part names are the form field names the server reads, so renaming any of them
                // changes what the server receives.
                entity.addPart("imgfile", new FileBody(sourceFile));
                entity.addPart("user_id", new StringBody(userId));
                entity.addPart("channel_id", new StringBody(channelId));
                entity.addPart("vdo_id", new StringBody(mVid));
                entity.addPart("vdo_title", new StringBody(title));
                entity.addPart("keywords", new StringBody(keywords));
                entity.addPart("vdodetail", new StringBody(description));

                // Taken after all parts are added and before sending, so the progress listener
                // divides by the full request size.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 keeps "success" and passes the body to onPostExecute for JSON
                // parsing. Any other status produces a readable error string and marks failure.
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                    ResponseStatus = "success";
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                    ResponseStatus = "failure";
                }

            } catch (ClientProtocolException e) {
                // Protocol and I/O errors become the result text and mark failure, which shows the
                // "not updated" dialog.
                responseString = e.toString();
                ResponseStatus = "failure";
            } catch (IOException e) {
                responseString = e.toString();
                ResponseStatus = "failure";
            } finally {
                // Shutting down the connection manager in finally frees the client's connections
                // whatever the outcome of the request.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("SWAPLOG", "Response = onPostExecute : " + result);

            mProgressDialog.dismiss();

            String aTitle = id_title.getText().toString().trim();

            // Three outcomes share one failure message: a transport or HTTP failure, a reply whose
            // "success" field Utility.booleanFromString reads as false, and a reply that is not
            // valid JSON or has no "success" key. Only a true "success" sets the global flag and
            // offers an OK that closes the screen.
            if (ResponseStatus.equalsIgnoreCase("failure")) {
                new AlertDialog.Builder(UploadChannelVideoActivity.this)
                        .setMessage(aTitle + " is not updated due to some problems. Please try again!").setCancelable(false)
                        .setPositiveButton(UploadChannelVideoActivity.this.getString(R.string.ok), null).show();
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    Log.d("SWAPLOG", "My App = " + object.toString());
                    Log.e("SWAPLOG", "Response = success : " + object.getString("success"));

                    Boolean status = Utility.booleanFromString(object.get("success").toString());

                    if (status) {
                        SKConstants.isChannelVideoUploaded = true;
                        new AlertDialog.Builder(UploadChannelVideoActivity.this)
                                .setMessage(aTitle + " updated successfully.").setCancelable(false)
                                .setPositiveButton(UploadChannelVideoActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ExitActivity();
                                    }
                                }).show();
                    } else {
                        new AlertDialog.Builder(UploadChannelVideoActivity.this)
                                .setMessage(aTitle + " is not updated due to some problems. Please try again!").setCancelable(false)
                                .setPositiveButton(UploadChannelVideoActivity.this.getString(R.string.ok), null).show();
                    }
                } catch (Exception e) {
                    Log.e("SWAPLOG", "My App = Could not parse malformed JSON: \"" + result + "\"");
                    new AlertDialog.Builder(UploadChannelVideoActivity.this)
                            .setMessage(aTitle + " is not updated due to some problems. Please try again!").setCancelable(false)
                            .setPositiveButton(UploadChannelVideoActivity.this.getString(R.string.ok), null).show();
                }
            }
        }
    }

    /**
     * Add-mode upload: one multipart POST carrying the thumbnail, the video file, the text fields,
     * and the duration and size. The progress bar follows the bytes written, and onPostExecute
     * reads the JSON reply.
     */
    private class uploadChannelVideos extends AsyncTask<Void, Integer, String> {
        /**
         * Same role as in UpdateChannelVideos: "success" unless the HTTP status or an exception
         * says otherwise.
         */
        String ResponseStatus = "success";
        long totalSize = 0;
        ProgressDialog mProgressDialog;
        File sourceImageFile, sourceVideoFile;
        /**
         * Last percentage shown; above 0 it switches the dialog message to uploading.
         */
        long percentage = 0;

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog setup sits in a try, so a failure here is only logged and the upload
            // still starts.
            try {
                mProgressDialog = new ProgressDialog(UploadChannelVideoActivity.this);
                mProgressDialog.setCancelable(false);
                String aTitle = id_title.getText().toString().trim();
                mProgressDialog.setTitle(aTitle);
                mProgressDialog.setMessage("Preparing..., Please Wait!");
                mProgressDialog.setIndeterminate(false);
                mProgressDialog.setMax(100);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                mProgressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            Log.d("PROG", progress[0] + "%");
            mProgressDialog.setProgress(progress[0]);
            percentage = progress[0];
            if (percentage > 0) {
                mProgressDialog.setMessage("Uploading..., Please Wait!");
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            return uploadFile();
        }

        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;
            Log.e("SWAPLOG", "FILE_UPLOAD_URL: " + "https://api.example/mvb/mvbServicesApi/api.php?request=uploadVideos");
            HttpClient httpclient = new DefaultHttpClient();
            // Posts to the upload endpoint of the server API; the request type is chosen by the
            // query string.
            HttpPost httppost = new HttpPost("https://api.example/mvb/mvbServicesApi/api.php?request=uploadVideos");

            try {
                // Progress reaches the UI through publishProgress. Because the video is usually
                // the largest part, the bar mostly tracks the video bytes.
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(new AndroidMultiPartEntity.ProgressListener() {

                    @Override
                    public void transferred(long num) {
                        publishProgress((int) ((num / (float) totalSize) * 100));
                    }
                });

                try {
                    // The same size-band ladder as in the other upload paths, on the thumbnail
                    // only.
                    if (channelImage != null) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        byte[] byteArray = stream.toByteArray();
                        long fileSize = byteArray.length / 1024;

                        if (fileSize > 2000) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 10, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 1000) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 20, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 750) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 30, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 500) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 40, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 100) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 50, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 50) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 60, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 30) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 70, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 20) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 80, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        } else if (fileSize > 10) {
                            ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                            channelImage.compress(Bitmap.CompressFormat.JPEG, 90, stream1);
                            byte[] byteArray1 = stream1.toByteArray();
                            long fileSize1 = byteArray1.length / 1024;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String sourceFileName = "";
                if (channelImage != null) {
                    // The thumbnail is written to a new JPEG under "MVB/images" and that file
                    // becomes the "imgfile" part.
                    sourceImageFile = new File(getImageFileUrl(channelImage));
                    sourceFileName = getImageFileUrl(channelImage);
                }
                // The video part is a File built from the string form of the selected video's URI.
                sourceVideoFile = new File(String.valueOf(SKConstants.feedSelectedVideoUri));

                Log.e("SWAPLOG", "sourceImageFileName: " + sourceFileName);
                Log.e("SWAPLOG", "sourceVideoFileName: " + SKConstants.feedSelectedVideoUri);

                String userId = new UserEntity(UploadChannelVideoActivity.this).getUserID();
                String channelId = SKConstants.UserChannelID;
                String title = id_title.getText().toString().trim();
                String keywords = id_keywords.getText().toString().trim();
                String description = id_description.getText().toString().trim();
                // Duration in whole seconds and size in bytes, the same values the Retrofit upload
                // sends.
                String duration = String.valueOf(fileDuration(SKConstants.feedSelectedVideoUri));
                String filesize = String.valueOf(fileSize(SKConstants.feedSelectedVideoUri));
                getTypedFileFromUri(UploadChannelVideoActivity.this, SKConstants.feedSelectedVideoUri);

                // Part names are the form fields the server reads for a new video: image, video,
                // owner ids, text fields, duration and size.
                entity.addPart("imgfile", new FileBody(sourceImageFile));
                entity.addPart("vdofile", new FileBody(sourceVideoFile));
                entity.addPart("user_id", new StringBody(userId));
                entity.addPart("channel_id", new StringBody(channelId));
                entity.addPart("vdo_title", new StringBody(title));
                entity.addPart("keywords", new StringBody(keywords));
                entity.addPart("vdodetail", new StringBody(description));
                entity.addPart("duration", new StringBody(duration));
                entity.addPart("filesize", new StringBody(filesize));

                // Taken after every part is added, so the video's bytes are included in the
                // progress denominator.
                totalSize = entity.getContentLength();
                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // A 200 status passes the body on for JSON parsing; other statuses become an error
                // string and mark failure.
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);
                    ResponseStatus = "success";
                } else {
                    responseString = "Error occurred! Http Status Code: " + statusCode;
                    ResponseStatus = "failure";
                }

            } catch (ClientProtocolException e) {
                // Protocol and I/O errors, including an unreadable video or image file, end here
                // and lead to the "not uploaded" dialog.
                responseString = e.toString();
                ResponseStatus = "failure";
            } catch (IOException e) {
                responseString = e.toString();
                ResponseStatus = "failure";
            } finally {
                // The connection manager is shut down in every outcome so the client's connections
                // are freed.
                httpclient.getConnectionManager().shutdown();
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("SWAPLOG", "Response = onPostExecute : " + result);

            mProgressDialog.dismiss();

            String aTitle = id_title.getText().toString().trim();

            // As in the edit task, transport failure, a false "success" field and unparsable JSON
            // all show the same "not uploaded" message and keep the form for a retry. Only a true
            // value sets SKConstants.isChannelVideoUploaded and lets OK close the screen.
            if (ResponseStatus.equalsIgnoreCase("failure")) {
                new AlertDialog.Builder(UploadChannelVideoActivity.this)
                        .setMessage(aTitle + " is not uploaded due to some problems. Please try again!").setCancelable(false)
                        .setPositiveButton(UploadChannelVideoActivity.this.getString(R.string.ok), null).show();
            } else {
                try {
                    JSONObject object = new JSONObject(result);
                    Log.d("SWAPLOG", "My App = " + object.toString());
                    Log.e("SWAPLOG", "Response = success : " + object.getString("success"));

                    Boolean status = Utility.booleanFromString(object.get("success").toString());

                    if (status) {
                        SKConstants.isChannelVideoUploaded = true;
                        new AlertDialog.Builder(UploadChannelVideoActivity.this)
                                .setMessage(aTitle + " uploaded successfully.").setCancelable(false)
                                .setPositiveButton(UploadChannelVideoActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ExitActivity();
                                    }
                                }).show();
                    } else {
                        new AlertDialog.Builder(UploadChannelVideoActivity.this)
                                .setMessage(aTitle + " is not uploaded due to some problems. Please try again!").setCancelable(false)
                                .setPositiveButton(UploadChannelVideoActivity.this.getString(R.string.ok), null).show();
                    }
                } catch (Exception e) {
                    Log.e("SWAPLOG", "My App = Could not parse malformed JSON: \"" + result + "\"");
                    new AlertDialog.Builder(UploadChannelVideoActivity.this)
                            .setMessage(aTitle + " is not uploaded due to some problems. Please try again!").setCancelable(false)
                            .setPositiveButton(UploadChannelVideoActivity.this.getString(R.string.ok), null).show();
                }
            }
        }
    }

    /**
     * Back closes the screen without a confirmation, so any unsent form data is dropped.
     */
    @Override
    public void onBackPressed() {
        ExitActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen the same way as Back.
        if (item.getItemId() == android.R.id.home) {
            ExitActivity();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The single exit point used by Back, the up arrow, the success dialogs and the onCreate
     * failure path, so any cleanup added here applies to all of them.
     */
    private void ExitActivity() {
        finish();
    }

}
