/*
 * Lets the signed-in user edit their channel's name, description and picture. onCreate fills the
 * balance header, and initVIew fills the form from Intent extras. The submit button checks both
 * text fields and sends them through the REST service's updateChannel, closing the screen on
 * success. Tapping the picture opens a camera/gallery sheet; after any needed runtime permission,
 * the image comes back through onActivityResult, goes through a square crop, and is written as a
 * JPEG under external storage and uploaded through updateChannelImage.
 * SKConstants.isChannelUploaded is set after each successful server reply. The nested AsyncTask is
 * a separate, hand-built multipart upload of channelImage with a progress dialog.
 */
package com.melnelia.mvb.my_channel;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.melnelia.mvb.Entities.ImageReceiverModel;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.api.RestClient;
import com.melnelia.utils.SKCurrencyFormatter;
import com.cocosw.bottomsheet.BottomSheet;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.mime.TypedFile;

public class UpdateMyChannelDetailActivity extends AppCompatActivity {

    private static final String TAG = UpdateMyChannelDetailActivity.class.getSimpleName();

    /**
     * Volley queue created in initVIew; onDestroy stops it when it is non-null.
     */
    private RequestQueue queue;
    private Button btn_submit;
    private ImageView iv_channel_pic;
    private EditText et_channel_name, et_description;
    /**
     * Request codes for startActivityForResult. A result with code 1 is handed to beginCrop. Code
     * 2 is the literal that cropCapturedImage starts with, so its result is expected to carry a
     * bitmap in the "data" extra.
     */
    private final int CAMERA_PIC_REQUEST = 1, SELECT_PHOTO = 2;
    /**
     * Base64 (DEFAULT flags, so with line breaks) of the latest cropped JPEG; every crop-result
     * path overwrites it.
     */
    private String encodedProofImage = "";
    /**
     * Last cropped bitmap. Every crop-result path sets it before uploading, and UploadFileToServer
     * reads it from the background thread.
     */
    private Bitmap channelImage = null;
    private UserEntity user;
    private TextView mTvAccountBalance;
    //for gettting image from gallery
    final private int GALLERY_ACTIVITY_CODE = 200;
    /**
     * Request code used by performCrop, so its cropped bitmap is handled in the RESULT_CROP branch
     * of onActivityResult.
     */
    final private int RESULT_CROP = 400;
    /**
     * File the camera app writes the full-size photo into. It must still be set when
     * onActivityResult runs, because the camera branch turns it into a Uri for cropping.
     */
    private File destination;
    /**
     * Permission request codes matched in onRequestPermissionsResult; each one resumes the action
     * that asked for it.
     */
    private static final int REQUEST_WRITE_STORAGE = 112;
    private static final int REQUEST_CAMERA = 301;
    /**
     * Results with this code are expected to hold a file path in the "picturePath" extra.
     */
    private static final int REQUEST_SELECT_PICTURE = 3;
    /**
     * Set from createDirIfNotExists in initVIew; it is only logged.
     */
    private boolean isDirPresent = false;
    /**
     * Values passed in by the launching screen. mChannelPic is later replaced by the server's file
     * link after a successful picture upload.
     */
    private String mChannelPic="", mChannelName="", mChannelDesc="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_my_channel_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must be found before populateUserDataView runs, since that method writes the balance
        // into this view.
        mTvAccountBalance = (TextView) findViewById(R.id.title_account_balance);
        LinearLayout coin_info = (LinearLayout) findViewById(R.id.coinInfo);
        // INVISIBLE still reserves the coin block's space in the toolbar layout, unlike GONE.
        coin_info.setVisibility(View.INVISIBLE);

        TextView txt_act_title = (TextView) findViewById(R.id.text);
        txt_act_title.setText(getString(R.string.update_my_channel));
        // Called after mTvAccountBalance is assigned; if it ran earlier, the null view would throw
        // inside its try and the balance would stay blank.
        populateUserDataView();
        initVIew();

    }

    /**
     * Binds the form views, prefills them from the launching Intent, wires the submit and picture
     * listeners, and makes sure the MVB folder exists.
     */
    private void initVIew(){
        queue = Volley.newRequestQueue(UpdateMyChannelDetailActivity.this);//creating the queue to get objects from volley
        btn_submit = (Button) findViewById(R.id.btn_submit);
        iv_channel_pic = (ImageView) findViewById(R.id.iv_channel_pic);
        et_channel_name = (EditText) findViewById(R.id.et_channel_name);
        et_description = (EditText) findViewById(R.id.et_description);

        try{
            // getStringExtra returns null when the extra is missing; trim() then throws, the catch
            // swallows it, and the layout's default picture stays.
            mChannelPic = getIntent().getStringExtra("mChannelPic");
            if (!mChannelPic.trim().equalsIgnoreCase("")) {
                Picasso.with(UpdateMyChannelDetailActivity.this).load(mChannelPic.trim()).placeholder(R.drawable.default_profile).into(iv_channel_pic);
            }
        } catch(Exception e){
            e.printStackTrace();
        }

        try{
            // A missing extra passes null to setText, which leaves the field empty rather than
            // failing.
            mChannelName = getIntent().getStringExtra("mChannelName");
            et_channel_name.setText(mChannelName);
        } catch(Exception e){
            e.printStackTrace();
        }

        try{
            mChannelDesc = getIntent().getStringExtra("mChannelDesc");
            et_description.setText(mChannelDesc);
        } catch(Exception e){
            e.printStackTrace();
        }

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked before the description, so when both are blank only the name
                // toast appears. Whitespace-only input counts as blank because of trim().
                boolean valid = false;
                if (et_channel_name.getText().toString().trim().length() == 0){
                    Toast toast = Toast.makeText(UpdateMyChannelDetailActivity.this, "Please provide channel name.", Toast.LENGTH_SHORT);
                    toast.show();
                } else if (et_description.getText().toString().trim().length() == 0) {
                    Toast toast = Toast.makeText(UpdateMyChannelDetailActivity.this, "Please provide channel description.", Toast.LENGTH_SHORT);
                    toast.show();
                } else {
                    valid = true;
                }
                if (valid) {
                    updateChannel();
                }
            }
        });


        // to get image from camera or gallery
        iv_channel_pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onSelectButton();
            }
        });

        // Creates MVB/ at the external storage root. Any failure is only printed, so the screen
        // still opens.
        try {
            isDirPresent = createDirIfNotExists("MVB/");
            System.out.println("isDirPresent = " + isDirPresent);
        } catch(Exception e) {
            System.out.println("Get Exception while making directory.");
        }

    }
    //_____________________ create dir if not exists MVB
    public static boolean createDirIfNotExists(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.exists();
    }

    //________Options for selecting image ussing with crop____
    //>>>>>>------- Custom Bottom sheet for camera and gallery
    private void onSelectButton() {
        // The sheet's entries come from a menu resource, so `which` is the chosen menu item id,
        // not a position.
        new BottomSheet.Builder(this)
                .title("Choose Action")
                .sheet(R.menu.menu_gallery_camera)
                .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case R.id.camera:

                                // Without CAMERA permission the system dialog is shown and the
                                // method returns; onRequestPermissionsResult relaunches the
                                // capture under REQUEST_CAMERA once permission is granted.
                                int permissionCheck = ContextCompat.checkSelfPermission(UpdateMyChannelDetailActivity.this, Manifest.permission.CAMERA);
                                boolean hasPermission = (permissionCheck == PackageManager.PERMISSION_GRANTED);
                                if (!hasPermission) {
                                    ActivityCompat.requestPermissions(UpdateMyChannelDetailActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
                                } else {
                                    try {
                                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        // nextInt(8999) gives 0..8998, so s is 1000..9998; for
                                        // example 0 gives MVB_1000.jpeg and 8998 gives
                                        // MVB_9998.jpeg. Numbers can repeat, so an older file with
                                        // the same name is overwritten.
                                        int s = new Random().nextInt(8999) + 1000;
                                        destination = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB/images/MVB_" + s + ".jpeg");
                                        // Creates MVB/images (and MVB if needed) so the camera app
                                        // has a folder to write into.
                                        destination.getParentFile().mkdirs();

                                        // Hands the camera a content Uri from FileProvider instead
                                        // of a file Uri. The authority string must match a
                                        // FileProvider registered for this app, or getUriForFile
                                        // throws and the catch below only prints it.
                                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(UpdateMyChannelDetailActivity.this, "com.melnelia.mvb.provider", destination));
                                        startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;

                            // Picking from the gallery is gated on WRITE_EXTERNAL_STORAGE.
                            // Crop.pickImage starts the picker, whose result returns with
                            // Crop.REQUEST_PICK.
                            case R.id.gallery:
                                int permissionCheck2 = ContextCompat.checkSelfPermission(UpdateMyChannelDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                boolean hasPermission2 = (permissionCheck2 == PackageManager.PERMISSION_GRANTED);
                                if (!hasPermission2) {
                                    ActivityCompat.requestPermissions(UpdateMyChannelDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                                } else {
                                    Crop.pickImage(UpdateMyChannelDetailActivity.this);
                                }
                                break;

                        }
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_WRITE_STORAGE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Crop.pickImage(UpdateMyChannelDetailActivity.this);
                } else {
                    Toast.makeText(UpdateMyChannelDetailActivity.this, getString(R.string.sorry_image_cant_upload), Toast.LENGTH_SHORT).show();
                }
                break;
            case REQUEST_CAMERA:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the camera launch from onSelectButton, with a fresh random file
                    // name, once the user grants CAMERA.
                    try {
                        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        int s = new Random().nextInt(8999) + 1000;
                        destination = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB/images/MVB_" + s + ".jpeg");
                        destination.getParentFile().mkdirs();

                        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(UpdateMyChannelDetailActivity.this, "com.melnelia.mvb.provider", destination));
                        startActivityForResult(cameraIntent, CAMERA_PIC_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(UpdateMyChannelDetailActivity.this, getString(R.string.sorry_image_cant_upload), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // resultCode is not checked here, so the crop starts for destination whenever the camera
        // returns. If destination is null, for example after the activity was recreated,
        // Uri.fromFile throws, the catch shows the capture-failed toast, and no crop starts.
        if (requestCode == CAMERA_PIC_REQUEST) {
            try{
                beginCrop(Uri.fromFile(destination));
            } catch(Exception anfe){
                anfe.printStackTrace();
                Toast.makeText(UpdateMyChannelDetailActivity.this, getString(R.string.sorry_cant_captur), Toast.LENGTH_SHORT).show();
            }
        }

        // Result of cropCapturedImage. A cancelled crop or a missing "data" extra throws here; the
        // catch only prints it, so nothing is uploaded.
        if (requestCode == SELECT_PHOTO) {
            try {
                //cropped image
                Bundle extras2 = data.getExtras();
                Bitmap thePic2 = extras2.getParcelable("data");
                ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
                thePic2.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
                String mm = Base64.encodeToString(stream2.toByteArray(), Base64.DEFAULT);
                encodedProofImage = mm;
                channelImage = thePic2;
                callWebServiceToupdateChannelImage(channelImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Turns the returned "picturePath" into a file Uri for the system cropper. Only a missing
        // crop activity is caught here; any other exception leaves this method.
        if (requestCode == REQUEST_SELECT_PICTURE) {
            try {
                String path = data.getStringExtra("picturePath");
                Uri source = Uri.fromFile(new File(path));
                cropCapturedImage(source);
            } catch(ActivityNotFoundException e){
                Toast.makeText(UpdateMyChannelDetailActivity.this, getString(R.string.sorry_cant_captur), Toast.LENGTH_SHORT).show();
            }
        }

        // On success, the picked path goes to performCrop, whose result comes back under
        // RESULT_CROP.
        if (requestCode == GALLERY_ACTIVITY_CODE) {
            if (resultCode == RESULT_OK) {
                String picturePath = data.getStringExtra("picturePath");
                //cropping the picture received
                performCrop(picturePath);
            }
        }
        // Same handling as the SELECT_PHOTO branch, for the 280x280 bitmap that performCrop asks
        // the cropper to return.
        if (requestCode == RESULT_CROP) {
            if (resultCode == RESULT_OK) {
                try {
                    //cropped image
                    Bundle extras3 = data.getExtras();
                    Bitmap thePic3 = extras3.getParcelable("data");
                    ByteArrayOutputStream stream3 = new ByteArrayOutputStream();
                    thePic3.compress(Bitmap.CompressFormat.JPEG, 100, stream3);
                    byte[] byteArray3 = stream3.toByteArray();
                    String mm = Base64.encodeToString(byteArray3, Base64.DEFAULT);
                    encodedProofImage = mm;
                    String encodedImage3 = Base64.encodeToString(byteArray3, Base64.DEFAULT);
                    encodedProofImage = encodedImage3;
                    channelImage = thePic3;
                    callWebServiceToupdateChannelImage(channelImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The picker's content Uri arrives in data.getData(). REQUEST_CROP goes to handleCrop for
        // every resultCode, because handleCrop itself separates success, error and cancel.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            beginCrop(data.getData());
        } else if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        }
    }

    //________Crop Image______
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(getCacheDir(), "cropped"));
        Crop.of(source, destination).asSquare().start(this);
    }

    /**
     * On RESULT_OK, loads the cropped file as a bitmap, stores it in encodedProofImage and
     * channelImage, and uploads it. On Crop.RESULT_ERROR it shows the library's error message. Any
     * other code, such as a cancel, does nothing.
     */
    private void handleCrop(int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                Uri resultUri = Crop.getOutput(data);
                // Decodes the whole cropped file into memory; a read failure ends in the catch
                // below, so no upload happens.
                Bitmap thePic4 = MediaStore.Images.Media.getBitmap(this.getContentResolver(), resultUri);
                ByteArrayOutputStream stream4 = new ByteArrayOutputStream();
                thePic4.compress(Bitmap.CompressFormat.JPEG, 100, stream4);
                byte[] byteArray4 = stream4.toByteArray();
                String mm = Base64.encodeToString(byteArray4, Base64.DEFAULT);
                encodedProofImage = mm;
                String encodedImage3 = Base64.encodeToString(byteArray4, Base64.DEFAULT);
                encodedProofImage = encodedImage3;
                channelImage = thePic4;
                callWebServiceToupdateChannelImage(channelImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(UpdateMyChannelDetailActivity.this, Crop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Asks a system crop app for a 1:1 crop scaled to 280x280. Because "return-data" is true, the
     * bitmap comes back inside the result Intent's "data" extra and not as a file.
     */
    private void performCrop(String picUri) {
        try {
            //Start Crop Activity

            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            File f = new File(picUri);


            cropIntent.setDataAndType(Uri.fromFile(f), "image/*");
            // set crop properties
            cropIntent.putExtra("crop", "true");
            // indicate aspect of desired crop
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            // indicate output X and Y
            cropIntent.putExtra("outputX", 280);
            cropIntent.putExtra("outputY", 280);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // start the activity - we handle returning in onActivityResult
            startActivityForResult(cropIntent, RESULT_CROP);
        }
        // respond to users whose devices do not support the crop action
        catch (ActivityNotFoundException anfe) {
            // display an error message
            String errorMessage = "your device doesn't support the crop action!";
            Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT);
            toast.show();
        }

    }
    /**
     * Same request as performCrop but at 256x256. It uses the literal code 2, which equals
     * SELECT_PHOTO, so its result is read by that branch. A missing crop app throws to the caller,
     * which catches ActivityNotFoundException.
     */
    public void cropCapturedImage(Uri source) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 256);
        intent.putExtra("outputY", 256);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 2);
    }

    /**
     * Shows a non-cancelable progress dialog, logs sizes, saves the bitmap to a JPEG file with
     * getImageFile, and uploads that file with the user's id. Both callbacks dismiss the dialog,
     * so it never stays open after a reply.
     */
    private void callWebServiceToupdateChannelImage(final Bitmap channelBitmap) {

        try {
            final ProgressDialog dialog = new ProgressDialog(UpdateMyChannelDetailActivity.this);
            dialog.setMessage("Updating your channel pic...");
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
            dialog.show();
            try {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Size is in KB by integer division; for example 1,536,000 bytes gives 1500.
                channelBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                long Size = (bos.toByteArray().length / 1024);
                Log.e("SWAPIMG", "b4 Size = " + Size);
                Log.e("SWAPIMG", "b4 width = " + channelBitmap.getWidth());
                Log.e("SWAPIMG", "b4 height = " + channelBitmap.getHeight());
                // Picks a lower JPEG quality for larger images: over 2000 KB gives 10, over 1000
                // gives 20, over 750 gives 30, over 500 gives 40, over 100 gives 50, over 50 gives
                // 60, over 30 gives 70, over 20 gives 80, and over 10 gives 90. At 10 KB or less
                // nothing is recompressed. So 1500 KB is recompressed at 20. The result is only
                // logged; getImageFile below writes the uploaded file at quality 100.
                if (Size > 2000) {
                    ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                    channelBitmap.compress(Bitmap.CompressFormat.JPEG, 10, bos_a2);
                    long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    Log.e("SWAPIMG", "a4 Size = " + Size_a2);
                    Log.e("SWAPIMG", "a4 width = " + channelBitmap.getWidth());
                    Log.e("SWAPIMG", "a4 height = " + channelBitmap.getHeight());
                } else if (Size > 1000) {
                    ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                    channelBitmap.compress(Bitmap.CompressFormat.JPEG, 20, bos_a2);
                    long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    Log.e("SWAPIMG", "a4 Size = " + Size_a2);
                    Log.e("SWAPIMG", "a4 width = " + channelBitmap.getWidth());
                    Log.e("SWAPIMG", "a4 height = " + channelBitmap.getHeight());
                } else if (Size > 750) {
                    ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                    channelBitmap.compress(Bitmap.CompressFormat.JPEG, 30, bos_a2);
                    long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    Log.e("SWAPIMG", "a4 Size = " + Size_a2);
                    Log.e("SWAPIMG", "a4 width = " + channelBitmap.getWidth());
                    Log.e("SWAPIMG", "a4 height = " + channelBitmap.getHeight());
                } else if (Size > 500) {
                    ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                    channelBitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos_a2);
                    long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    Log.e("SWAPIMG", "a4 Size = " + Size_a2);
                    Log.e("SWAPIMG", "a4 width = " + channelBitmap.getWidth());
                    Log.e("SWAPIMG", "a4 height = " + channelBitmap.getHeight());
                } else if (Size > 100) {
                    ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                    channelBitmap.compress(Bitmap.CompressFormat.JPEG, 50, bos_a2);
                    long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    Log.e("SWAPIMG", "a4 Size = " + Size_a2);
                    Log.e("SWAPIMG", "a4 width = " + channelBitmap.getWidth());
                    Log.e("SWAPIMG", "a4 height = " + channelBitmap.getHeight());
                } else if (Size > 50) {
                    ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                    channelBitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos_a2);
                    long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    Log.e("SWAPIMG", "a4 Size = " + Size_a2);
                    Log.e("SWAPIMG", "a4 width = " + channelBitmap.getWidth());
                    Log.e("SWAPIMG", "a4 height = " + channelBitmap.getHeight());
                } else if (Size > 30) {
                    ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                    channelBitmap.compress(Bitmap.CompressFormat.JPEG, 70, bos_a2);
                    long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    Log.e("SWAPIMG", "a4 Size = " + Size_a2);
                    Log.e("SWAPIMG", "a4 width = " + channelBitmap.getWidth());
                    Log.e("SWAPIMG", "a4 height = " + channelBitmap.getHeight());
                } else if (Size > 20) {
                    ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                    channelBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos_a2);
                    long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    Log.e("SWAPIMG", "a4 Size = " + Size_a2);
                    Log.e("SWAPIMG", "a4 width = " + channelBitmap.getWidth());
                    Log.e("SWAPIMG", "a4 height = " + channelBitmap.getHeight());
                } else if (Size > 10) {
                    ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                    channelBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos_a2);
                    long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    Log.e("SWAPIMG", "a4 Size = " + Size_a2);
                    Log.e("SWAPIMG", "a4 width = " + channelBitmap.getWidth());
                    Log.e("SWAPIMG", "a4 height = " + channelBitmap.getHeight());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // getImageFile returns null only for a null bitmap; otherwise it wraps the newly
            // written JPEG file.
            TypedFile reportImage = getImageFile(channelBitmap);

            RestClient rest = new RestClient();
            // Retrofit 1 runs this Callback on the main thread, so the dialog, toasts and image
            // views can be touched directly inside it.
            rest.getApiService().updateChannelImage(new UserEntity(UpdateMyChannelDetailActivity.this).getUserID(), reportImage, new Callback<ImageReceiverModel>() {
                @Override
                public void success(ImageReceiverModel mValue, retrofit.client.Response response) {
                    dialog.dismiss();
                    try {
                        // The server reports success as the string "1". A null field throws, the
                        // outer catch logs it, and the dialog is already dismissed.
                        if (mValue.getSuccess().equalsIgnoreCase("1")) {
                            SKConstants.isChannelUploaded = true;
                            // Shows the local bitmap at once, then, if the server returned a
                            // non-empty file link, reloads the view from that link through Picasso
                            // with the default picture as placeholder.
                            iv_channel_pic.setImageBitmap(channelBitmap);
                            Toast toast = Toast.makeText(UpdateMyChannelDetailActivity.this, "Channel pic updated.", Toast.LENGTH_SHORT);
                            toast.show();
                            try{
                                mChannelPic = mValue.getFile_link();
                                if (!mChannelPic.trim().equalsIgnoreCase("")) {
                                    Picasso.with(UpdateMyChannelDetailActivity.this).load(mChannelPic.trim()).placeholder(R.drawable.default_profile).into(iv_channel_pic);
                                }
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        } else {
                            String msg = "";
                            // A blank server message falls back to the generic "can't upload"
                            // string below.
                            if (!mValue.getMsg().trim().equalsIgnoreCase("")) {
                                msg = mValue.getMsg();
                            }
                            dialog.dismiss();
                            Toast.makeText(UpdateMyChannelDetailActivity.this, msg.length() > 0 ? msg : getString(R.string.sorry_image_cant_upload), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TAG", "Catch : " + e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    String error_msg = "";
                    // For a socket timeout the error text is left empty, so the generic string is
                    // shown. Other errors show RetrofitError's message, and a null message also
                    // falls back to the generic string.
                    if (!(error.getCause() instanceof SocketTimeoutException)) {
                        error_msg = error.getMessage();
                    }
                    dialog.dismiss();
                    Toast.makeText(UpdateMyChannelDetailActivity.this, (error_msg != null && error_msg.trim().length() > 0) ? error_msg : getString(R.string.sorry_image_cant_upload), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            Log.e("TAG", "Catch : " + e);
        }
    }

    private TypedFile getImageFile(Bitmap mBitmap) {
        File ImageFile = null;

        if (mBitmap != null) {
            File parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB/images/");

            boolean parrentExists = true;

            // mkdirs also creates MVB when it is missing; a false result skips the write below.
            if (!parentDir.exists()) {
                parrentExists = parentDir.mkdirs();
            }

            if (parrentExists) {
                int s = new Random().nextInt(8999) + 1000;
                ImageFile = new File(parentDir, "MVB_" + s + ".jpeg");

                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(ImageFile);

                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    fos.close();
                } catch (IOException e) {
                    Log.e("app", e.getMessage());
                    if(fos != null)
                    {
                        try
                        {
                            fos.close();
                        }
                        catch(IOException e1)
                        {
                            e1.printStackTrace();
                        }

                    }
                }
            } else {
                Log.e("app", "Couldn't create target directory.");
            }

            TypedFile typedFile = new TypedFile("image/*", ImageFile);
            return typedFile;
        }
        return null;
    }

    /**
     * Writes the bitmap like getImageFile but returns the absolute path string, for example
     * <external root>/MVB/images/MVB_4321.jpeg when s is 4321. It returns "" when the folder
     * cannot be created and null for a null bitmap. Each call writes a new file.
     */
    private String getImageFileUrl(Bitmap mBitmap) {
        String real_image_file = null;
        File ImageFile = null;

        if (mBitmap != null) {
            File parentDir = new File(Environment.getExternalStorageDirectory() + File.separator + "MVB/images/");

            boolean parrentExists = true;

            if (!parentDir.exists()) {
                parrentExists = parentDir.mkdirs();
            }
            String filename = "";

            if (parrentExists) {
                int s = new Random().nextInt(8999) + 1000;
                ImageFile = new File(parentDir, "MVB_" + s + ".jpeg");
                // Built from the same root and number as ImageFile, so it names the file just
                // written.
                filename = Environment.getExternalStorageDirectory() + File.separator + "MVB/images/MVB_" + s + ".jpeg";
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(ImageFile);

                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                    fos.close();
                } catch (IOException e) {
                    Log.e("app", e.getMessage());
                    if(fos != null)
                    {
                        try
                        {
                            fos.close();
                        }
                        catch(IOException e1)
                        {
                            e1.printStackTrace();
                        }

                    }
                }
            } else {
                Log.e("app", "Couldn't create target directory.");
            }

            real_image_file = filename;

            TypedFile typedFile = new TypedFile("image/*", ImageFile);
            return real_image_file;
        }
        return null;
    }




    /**
     * Sends the trimmed name and description with the user's id. On a "1" reply it sets the shared
     * flag and finishes, returning to the previous screen; otherwise it shows the server's message
     * or a generic retry text.
     */
    private void updateChannel() {
        try {
            final ProgressDialog dialog = new ProgressDialog(UpdateMyChannelDetailActivity.this);
            dialog.setMessage("Updating your channel details...");
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);
            dialog.show();
            RestClient rest = new RestClient();
            rest.getApiService().updateChannel(new UserEntity(UpdateMyChannelDetailActivity.this).getUserID(), et_channel_name.getText().toString().trim(), et_description.getText().toString().trim(), new Callback<ImageReceiverModel>() {
                @Override
                public void success(ImageReceiverModel mValue, retrofit.client.Response response) {
                    dialog.dismiss();
                    try {
                        if (mValue.getSuccess().equalsIgnoreCase("1")) {
                            SKConstants.isChannelUploaded = true;
                            // The flag is set before finish() so the screen shown next can already
                            // see it.
                            finish();
                        } else {
                            String msg = "";
                            if (!mValue.getMsg().trim().equalsIgnoreCase("")) {
                                msg = mValue.getMsg();
                            }
                            dialog.dismiss();
                            Toast.makeText(UpdateMyChannelDetailActivity.this, msg.length() > 0 ? msg : "Channel details not updated. Please try again!", Toast.LENGTH_SHORT).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("TAG", "Catch : " + e);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    dialog.dismiss();
                    String error_msg = "";
                    // Timeouts use the generic retry text, as in the picture upload callback.
                    if (!(error.getCause() instanceof SocketTimeoutException)) {
                        error_msg = error.getMessage();
                    }
                    dialog.dismiss();
                    Toast.makeText(UpdateMyChannelDetailActivity.this, (error_msg != null && error_msg.trim().length() > 0) ? error_msg : "Channel details not updated. Please try again!", Toast.LENGTH_SHORT).show();

                }
            });

        } catch (Exception e) {
            Log.e("TAG", "Catch : " + e);
        }
    }




    /**
     * Both branches format the same value, so activation does not change what is shown. A null
     * user or an account_balance that parseFloat rejects throws, the catch prints it, and the
     * balance text keeps its layout default.
     */
    private void populateUserDataView() {
        user = UserEntity.getInstance();
        try {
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
     * The toolbar's up arrow, enabled in onCreate, closes the screen without saving edits.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back also just closes the screen; unsaved form changes are dropped.
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue before super.onDestroy so it does not outlive the activity.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    /**
     * AsyncTask upload: onPreExecute shows a 0-100 horizontal dialog titled with the channel name.
     * doInBackground writes channelImage to a file and streams it as a hand-built multipart POST,
     * publishing percentages. onPostExecute shows an alert chosen by ResponseStatus.
     * doInBackground always returns null.
     */
    private class UploadFileToServer extends AsyncTask<String, String, String> {

        /**
         * Byte length of the file being sent, used as the divisor for progress percentages.
         */
        int totalSize = 0;
        File sourceFile;
        ProgressDialog mProgressDialog;
        /**
         * Starts as "success" and becomes "failure" only when the network block below throws.
         */
        String ResponseStatus = "success";

        @Override
        protected void onPreExecute(){
            mProgressDialog = new ProgressDialog(UpdateMyChannelDetailActivity.this);
            mProgressDialog.setCancelable(false);
            String channelName = et_channel_name.getText().toString().trim();
            mProgressDialog.setTitle(channelName);
            mProgressDialog.setMessage("Updating, Please Wait!");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // updating percentage value
            Log.d("PROG", progress[0]);
            // Values come from publishProgress as decimal strings, for example "20", and are
            // parsed back to int for the bar.
            mProgressDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected String doInBackground(String... params) {
            // setFollowRedirects is static, so it turns off redirect following for every
            // HttpURLConnection created afterwards in the process, not only this one.
            HttpURLConnection.setFollowRedirects(false);


            try {
                // Same size-to-quality ladder as callWebServiceToupdateChannelImage. Only sizes
                // are computed; channelImage itself is not changed.
                if (channelImage != null) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    channelImage.compress(Bitmap.CompressFormat.JPEG, 100, bos);

                    long Size = (bos.toByteArray().length / 1024);

                    if(Size>2000) {
                        ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 10, bos_a2);

                        long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    }else if(Size>1000) {
                        ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 20, bos_a2);

                        long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    } else if(Size>750) {
                        ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 30, bos_a2);

                        long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    } else if(Size>500) {
                        ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 40, bos_a2);

                        long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    }else if(Size>100) {
                        ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 50, bos_a2);

                        long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    }else if(Size>50) {
                        ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 60, bos_a2);

                        long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    }else if(Size>30) {
                        ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 70, bos_a2);

                        long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    }else if(Size>20) {
                        ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 80, bos_a2);

                        long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    }else if(Size>10) {
                        ByteArrayOutputStream bos_a2 = new ByteArrayOutputStream();
                        channelImage.compress(Bitmap.CompressFormat.JPEG, 90, bos_a2);

                        long Size_a2 = (bos_a2.toByteArray().length / 1024);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // channelImage must be set before execute(): for null, getImageFileUrl returns null
            // and new File(null) throws outside any try. A folder failure gives "", and a
            // zero-length File.
            sourceFile = new File(getImageFileUrl(channelImage));
            // If the written file is empty, the read loop below ends at once, so the division by
            // totalSize never runs.
            totalSize = (int) sourceFile.length();

            String exsistingFileName = sourceFile.getName();

            String lineEnd = "\r\n";
            String twoHyphens = "--";
            String boundary = "---------------------------boundary";
            // Closing delimiter: CRLF, then "--" + boundary + "--", then CRLF. It ends the
            // multipart body after the file bytes.
            String tail = lineEnd + twoHyphens + boundary + twoHyphens
                    + lineEnd;

            String metaData = "";

            String connstr = "https://upload.example/mvb/mvbServicesApi/api.php?request=testingUpdateChannelImage";
            HttpURLConnection connection = null;

            String urlServer = connstr;
            try
            {
                connection = (HttpURLConnection) new URL(urlServer).openConnection();
                connection.setRequestMethod("POST");

                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                connection.setDoOutput(true);

                // First part, named "metadata"; its body is metaData, which is empty here.
                String metadataPart = "--" + boundary + lineEnd
                        + "Content-Disposition: form-data; name=\"metadata\"" + lineEnd
                        + "" + lineEnd
                        + metaData + lineEnd;

                // Header of the file part. The field name "fileToUpload" and the file's own name
                // are sent; the bytes are declared as raw binary.
                String fileHeader1 = "--" + boundary + lineEnd +
                        "Content-Disposition: form-data; name=\"fileToUpload\"; filename=\""
                        + exsistingFileName + "\"" + lineEnd
                        + "Content-Type: application/octet-stream"
                        + lineEnd
                        + "Content-Transfer-Encoding: binary"
                        + lineEnd;

                // An extra header inside the part whose value is tail.length() plus the file's
                // byte length.
                String fileHeader2 = "Content-length: " + (tail.length() + sourceFile.length()) + lineEnd;
                String fileHeader = fileHeader1 + fileHeader2 + lineEnd;
                String stringData = metadataPart + fileHeader;

                // Total body size: the header text, the file, and the tail.
                // DataOutputStream.writeBytes writes one byte per char, so the character counts
                // equal the bytes sent.
                long requestLength = stringData.length() + tail.length() + sourceFile.length();
                connection.setRequestProperty("Content-length", "" + requestLength);
                // Fixed-length streaming sends the body without buffering it. Writing a different
                // number of bytes than declared makes the stream throw, which ends as "failure".
                connection.setFixedLengthStreamingMode((int) requestLength);
                connection.connect();

                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes(stringData);
                out.flush();

                int bytesRead2 = 0;
                byte buf[] = new byte[1024];
                BufferedInputStream bufInput = new BufferedInputStream(new FileInputStream(sourceFile));
                int total = 0;
                while ((bytesRead2 = bufInput.read(buf)) != -1) {
                    // write output
                    out.write(buf, 0, bytesRead2);
                    out.flush();
                    total += bytesRead2;
                    // Integer percent; for example a 5000-byte file after 1024 bytes gives
                    // 1024*100/5000 = 20. total*100 is int arithmetic, so it stays exact only
                    // while total is below about 21.4 million bytes.
                    publishProgress("" + (total * 100 / totalSize));

                }
                out.writeBytes(tail);
                out.flush();
                out.close();

                // Read HTTP response
                StringBuilder sb = new StringBuilder();
                // HttpURLConnection throws from getInputStream for HTTP error statuses, so a
                // rejected upload also lands in the catch and counts as failure. Lines are joined
                // without their line breaks.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    sb.append(line);
                }
                Log.e("Response", "Response from server: " + line);
                // end read HTTP response


                //Network code response read
                InputStreamReader is = new InputStreamReader(connection.getInputStream());

                BufferedReader br = new BufferedReader(is);

                String json_response = "", line2;

                while ((line2 = br.readLine()) != null) {
                    json_response += line2;
                }
                Log.e("Response", "Response json_response : " + json_response);

            }
            catch (Exception ex)
            {
                //Exception handling
                ex.printStackTrace();
                // Any exception from connecting, writing or reading marks the upload as failed for
                // onPostExecute.
                ResponseStatus = "failure";
            }
            finally
            {
                // Runs on success and failure alike, releasing the connection.
                if(connection!=null) connection.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Log.e("Response", "onPostExecute : "+result);
            mProgressDialog.dismiss();
            if(ResponseStatus.equalsIgnoreCase("failure")) {
                new AlertDialog.Builder(UpdateMyChannelDetailActivity.this)
                        .setMessage("Image" + " is not updated due to some problems. Please try again!")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), null)
                        .show();
            } else {
                new AlertDialog.Builder(UpdateMyChannelDetailActivity.this)
                        .setMessage("Image" + " Updated.")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), null)
                        .show();
            }
        }

    }
}
