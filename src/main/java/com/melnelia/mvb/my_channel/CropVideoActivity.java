/*
 * Lets the user trim a video with the K4LVideoTrimmer view and passes the result on to the upload
 * screen. The source comes from the "VideoUri" intent extra. The maximum length comes from the
 * duration of the video held in the shared SKConstants.feedSelectedVideoUri. When trimming
 * finishes, the output URI is written back into that shared field and UploadChannelVideoActivity
 * is started. Cancel, back and up all go to SelectVideoActivity instead. A non-cancelable progress
 * dialog is shown from onTrimStarted until getResult, cancelAction or onError closes it.
 */
package com.melnelia.mvb.my_channel;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;

import java.io.File;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class CropVideoActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

    private K4LVideoTrimmer mVideoTrimmer;
    private ProgressDialog mProgressDialog;
    private String path = "";
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_video);
        setupToolbar();
        initVars();

        if (getIntent()!=null){
            path = getIntent().getStringExtra("VideoUri");
        }else {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            ExitActivity();
        }

        if (mVideoTrimmer != null) {
            // The limit is read from SKConstants.feedSelectedVideoUri rather than path, so both
            // must refer to the same video. For example, a 45-second video gives "45000", which is
            // parsed to 45000.
            mVideoTrimmer.setMaxDuration(Integer.parseInt(getVideoMaxDuration(SKConstants.feedSelectedVideoUri)));
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setOnK4LVideoListener(this);
            // Trimmed output is written to the MVB/videos folder under external storage.
            mVideoTrimmer.setDestinationPath(Environment.getExternalStorageDirectory()
                    + File.separator + "MVB/videos/");

            mVideoTrimmer.setVideoURI(Uri.parse(path));

            mVideoTrimmer.setVideoInformationVisibility(true);

        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Crop Video");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initVars() {
        mVideoTrimmer = (K4LVideoTrimmer) findViewById(R.id.timeLine);

        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setMessage("Trimming your video...");
    }


    // Returns the video's duration in milliseconds, or "120" if it can't be read.
    private String getVideoMaxDuration(Uri filePath) {

        String s = "120";

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try{
            // An unreadable URI makes setDataSource throw. A missing duration makes parseLong
            // throw. Both are caught, so the default value is returned.
            mmr.setDataSource(CropVideoActivity.this, filePath);

            String duration =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // Parsing and then re-formatting makes sure only a numeric string replaces the
            // default.
            long millSecond = Long.parseLong(duration);
            s = String.valueOf(millSecond);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            try {
                // Release runs in finally so the retriever is freed whether or not reading
                // succeeded.
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return s;
    }


    @Override
    public void onTrimStarted() {
        // Shown while the trimmer works and closed by getResult, cancelAction or onError.
        mProgressDialog.show();
    }

    @Override
    public void getResult(final Uri VideoUri) {
        mProgressDialog.cancel();
        Log.e("SWAPLOG", "getResult VideoUri = " + VideoUri);
        String videoPath = String.valueOf(VideoUri);
        if (videoPath.contains("file://")){
            SKConstants.feedSelectedVideoUri = Uri.parse(videoPath.replaceAll("file://","")
                    .replaceAll("%20"," "));
            navigateToFeedsHolderActivity();
        } else
        {
            // Any other URI is stored as it is.
            SKConstants.feedSelectedVideoUri = VideoUri;
            navigateToFeedsHolderActivity();
        }
    }

    @Override
    public void cancelAction() {
        mProgressDialog.cancel();
        // The trimmer is destroyed before leaving, so it is not left running.
        mVideoTrimmer.destroy();
        ExitActivity();
    }

    @Override
    public void onError(final String message) {
        mProgressDialog.cancel();
        // runOnUiThread runs the toast at once on the main thread, and otherwise posts it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CropVideoActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onVideoPrepared() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override public void onBackPressed() {
        ExitActivity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After ExitActivity, the item still falls through to the default handling.
        if (item.getItemId() == android.R.id.home) {
            ExitActivity();
        }
        return super.onOptionsItemSelected(item);
    }


    private void ExitActivity() {
        // Starts a new SelectVideoActivity rather than returning to an earlier one, then finishes
        // this screen.
        startActivity(new Intent(this, SelectVideoActivity.class));
        finish();
    }


    private void navigateToFeedsHolderActivity() {
        Intent intent = new Intent(this, UploadChannelVideoActivity.class);
        // Tells the upload screen that the video came from trimming; the video itself is read from
        // SKConstants.feedSelectedVideoUri.
        intent.putExtra("Source", "Crop");
        startActivity(intent);
        finish();
    }
}
