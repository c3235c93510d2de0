/*
 * Lets the user pick a video from device storage or record a new one, then hands the chosen URI to
 * CropVideoActivity and closes. A spinner lists "Gallery" plus top-level storage folders, and each
 * selection runs a MediaStore query on the shared queryCursor. A background task copies the rows
 * into the parallel static arrays and sets cursorCount, and ImageAdapter then reads those arrays
 * to build grid tiles with background-loaded thumbnails. The folders MVB/ and MVB/videos/ are
 * created in onCreate before the spinner is set up, and the result decides where a recorded video
 * is saved.
 */
package com.melnelia.mvb.my_channel;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.melnelia.custom.ExpandableHeightGridView;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectVideoActivity extends AppCompatActivity {


    Toolbar toolbar;
    /**
     * Request code for the video-capture intent; onActivityResult acts only on results carrying
     * this code.
     */
    private static final int REQUEST_FOR_VIDEO = 111;
    private static final int REQUEST_WRITE_STORAGE = 112;
    /**
     * Request code for the camera permission prompt; onRequestPermissionsResult opens the camera
     * only for this code.
     */
    private static final int REQUEST_CAMERA = 113;
    private Animation simpleGrowAnim;

    private Menu mMenu;
    private MenuInflater menuInflater;
    private List<String> fileNameList;
    private Spinner spinner_directories;

    private ExpandableHeightGridView gridView;
    private FloatingActionButton video_floating_but;
    /**
     * Current MediaStore result; each new query closes the previous cursor first, onDestroy closes
     * the last one, and onResume reads its count.
     */
    private Cursor queryCursor = null;
    /**
     * Number of filled slots in the static arrays and the value ImageAdapter.getCount returns; the
     * spinner listener resets it to 0 before every load, and the folder loader also uses it as the
     * next write index.
     */
    private int cursorCount = 0;
    private String[] mNames = null ;
    /**
     * strUrls, strUrlsStatus and mUrls are parallel: index i in each describes grid position i,
     * and all are reallocated to the cursor's row count on every load.
     */
    private static String[] strUrls ;
    /**
     * Per-tile flag read by ImageAdapter: "1" shows the transparent overlay; both loaders write
     * "0".
     */
    private static String[] strUrlsStatus ;
    private static Uri[] mUrls ;
    private ImageAdapter imageAdapter ;
    private int picPosition ;
    private LinearLayout LL_noAlbum;

    boolean isFirst = true ;

    private final int CAMERA_PIC_REQUEST = 2;
    private final int CROP_PIC_REQUEST = 3;
    private static final int CROPING_CODE = 301;
    private File destination ;

    /**
     * True only after a grid tile was tapped and before the next spinner change; it gates the
     * toolbar select action.
     */
    private boolean selectedVideoFlag = false ;

    /**
     * True only when both MVB/ and MVB/videos/ exist; navigateToOpenCamera uses it to choose
     * between the MVB/videos/ path and the storage root.
     */
    private boolean isDirPresent = false ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_video);
        initVars();
        setupToolbar();
        try{
            // mkdir creates one level, so MVB/ must exist before MVB/videos/ is attempted; &&
            // skips the second call when the first fails, leaving isDirPresent false.
            isDirPresent =  createDirIfNotExists("MVB/") && createDirIfNotExists("MVB/videos/"); //Logic to create Directory if not exists
            System.out.println("isDirPresent = "+isDirPresent);
        }catch (Exception e){
            System.out.println("Get Exception while making directory.");
        }

        // Setting the spinner adapter makes the spinner select position 0 ("Gallery"), which fires
        // onItemSelected and performs the first grid load.
        setUpDirectories();

    }

    private void initVars(){
        LL_noAlbum = (LinearLayout) findViewById(R.id.LL_noAlbum);
        gridView = (ExpandableHeightGridView) findViewById(R.id.gridview);
        spinner_directories = (Spinner) findViewById(R.id.spinner_directories);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        video_floating_but = (FloatingActionButton) findViewById(R.id.video_floating_but);
        allCkickListeners();

        simpleGrowAnim = AnimationUtils.loadAnimation(this, R.anim.simple_grow);
        video_floating_but.startAnimation(simpleGrowAnim);
    }

    private void setupToolbar(){
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Resolves path against the external storage root and makes only its last segment; returns
     * whether the folder exists afterwards, so an existing folder gives true and a failed mkdir
     * gives false.
     */
    public static boolean createDirIfNotExists(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.exists() ? true : false ;
    }


    private void allCkickListeners() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
                try {
                    isFirst = false;
                    selectedVideoFlag = true;
                    Uri videoPath = Uri.fromFile(new File(strUrls[position].toString()));
                    picPosition = position;
                    // Stored in SKConstants so the toolbar select action can forward the same URI
                    // later.
                    SKConstants.feedSelectedVideoUri = videoPath ;
                    String slectedUri = String.valueOf(videoPath);
                    navigateToCropVideo(slectedUri);

                } catch (Exception e) {
                    Log.e("LISTNAME", "GridView Exception = " + e);
                }

            }
        });

        video_floating_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any earlier image choice so only a video is carried to the next screen.
                SKConstants.feedSelectedImage = null;
                try{
                    boolean permissionFlag = ContextCompat.checkSelfPermission(SelectVideoActivity.this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ;

                    // Without the camera permission the system prompt is shown and
                    // onRequestPermissionsResult continues to the camera on grant; a denial does
                    // nothing further.
                    if(!permissionFlag){
                        ActivityCompat.requestPermissions(SelectVideoActivity.this,
                                new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA);
                    }else {
                        navigateToOpenCamera();
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(SelectVideoActivity.this, "Please try again!", Toast.LENGTH_SHORT).show();
                }


            }
        });


    }

    private void setUpDirectories(){
        // The returned list always starts with "Gallery", so position 0 is the all-videos entry.
        fileNameList = getFileListfromSDCard();
        ArrayAdapter<String> directoriesAdapter=new ArrayAdapter<String>(this,R.layout.album_spinner,fileNameList);
        directoriesAdapter.setDropDownViewResource(R.layout.gallery_spinner_layout);
        spinner_directories.setAdapter(directoriesAdapter);
        spinner_directories.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any new folder choice drops the earlier tile selection, so the select action
                // asks again.
                selectedVideoFlag = false ;
                // Only "Gallery" at position 0 loads every video; a real folder that is also named
                // "Gallery" sits at a later position and is loaded as a folder filter.
                if(parent.getItemAtPosition(position).toString().equals("Gallery")){
                    cursorCount = 0 ;
                    if(position==0){
                        setUpAllGridVideos();
                    }else {
                        setUpDirectoryGridImages(parent.getItemAtPosition(position).toString());
                    }
                }else {
                    // Reset so the folder loader fills the arrays from index 0 and the adapter
                    // count starts clean.
                    cursorCount = 0 ;
                    setUpDirectoryGridImages(parent.getItemAtPosition(position).toString());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns "Gallery" followed by names of top-level storage entries that contain no dot. The
     * test is on the name alone, so an extensionless file is listed and a folder such as "a.b" is
     * not; when storage is not mounted only "Gallery" is returned.
     */
    private List<String> getFileListfromSDCard(){

        // Initializing the resulting ArrayList
        List<String> list = new ArrayList<String>();
        File path = Environment.getExternalStorageDirectory();
        list.add("Gallery");
        String state = Environment.getExternalStorageState();

        try{
            // Check if the SDCard is mounted
            if (Environment.MEDIA_MOUNTED.equals(state) && path.isDirectory()) {

                // Get a list of all files/folders in the current directory
                File[] entries = path.listFiles();

                // If listFiles returns null the exception is caught below and the list built so
                // far is returned.
                for (File entry : entries) {
                    String filename = entry.getName();
                    // Check for folders only
                    if (!filename.contains(".")) {
                        list.add(entry.getName());
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Loads every video row from MediaStore, newest modification first, into the static arrays on
     * a background thread, then shows the grid or the "no album" panel.
     */
    private void setUpAllGridVideos() {
        try {
            final ProgressDialog dialog = new ProgressDialog(SelectVideoActivity.this);
            dialog.setMessage("Fetching videos from device...");
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);

            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
            if (queryCursor != null) {
                queryCursor.close();
            }
            // With a null projection all columns come back; the loops read index 1 as the file
            // path and index 3 as the name, so they depend on the provider's column order.
            queryCursor = this.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);

            if (queryCursor != null) {

                new AsyncTask<String, String, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        dialog.show();
                        // Detaches the old adapter so the grid does not read the arrays while
                        // doInBackground reallocates them.
                        gridView.setAdapter(null);
                    }

                    @Override
                    protected String doInBackground(String... args) {
                        try {
                            queryCursor.moveToFirst();
                            mUrls = new Uri[queryCursor.getCount()];
                            strUrls = new String[queryCursor.getCount()];
                            mNames = new String[queryCursor.getCount()];
                            strUrlsStatus = new String[queryCursor.getCount()];

                            Log.e("SWAPVID"," Count = "+queryCursor.getCount());

                            // Every row is copied, so with 12 rows the arrays get indices 0 to 11;
                            // an exception part-way is swallowed and cursorCount keeps only the
                            // rows copied before it.
                            for (int columnIndex1 = 0; columnIndex1 < queryCursor.getCount(); columnIndex1++) {
                                Log.e("SWAPVID"," i Count = "+columnIndex1);

                                queryCursor.moveToPosition(columnIndex1);
                                mUrls[columnIndex1] = Uri.parse(queryCursor.getString(1));
                                strUrls[columnIndex1] = queryCursor.getString(1);
                                mNames[columnIndex1] = queryCursor.getString(3);
                                strUrlsStatus[columnIndex1] = "0";
                                cursorCount++;
                            }

                        }catch (Exception e){

                        }
                        return null ;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);

                        dialog.dismiss();

                        // Decides on the raw row count rather than cursorCount; for this loader
                        // the two match unless copying stopped early.
                        if(queryCursor.getCount() > 0){
                            LL_noAlbum.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            imageAdapter = new ImageAdapter(SelectVideoActivity.this);
                            gridView.setAdapter(imageAdapter);
                        }else{
                            LL_noAlbum.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }


                    }
                }.execute();
            }
        } catch (Exception e) {
            System.out.println("Get Exception while set images in gridview.");
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        try {
            if(queryCursor.getCount() > 0){
                imageAdapter.notifyDataSetChanged();
            }

        }catch (Exception e){
            Log.e("", "Exception "+e.getMessage());
        }

    }

    /**
     * Queries the Files table for rows whose _data contains the folder name anywhere in the path,
     * then keeps only video-like paths. With "DCIM", /storage/x/DCIM/Camera/a.mp4 matches, as does
     * any path containing "DCIM" deeper down.
     */
    private void setUpDirectoryGridImages(String selectedDirectory) {
        try {
            final ProgressDialog dialog = new ProgressDialog(SelectVideoActivity.this);
            dialog.setMessage("Fetching videos from device...");
            dialog.setCancelable(false);
            dialog.setInverseBackgroundForced(false);

            // The % wildcards on both sides make the LIKE a substring match on the path.
            String path = "%" + selectedDirectory + "%";
            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " DESC";
            if (queryCursor != null) {
                queryCursor.close();
            }
            queryCursor = this.getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data like ? ", new String[]{path}, sortOrder);

            if (queryCursor != null) {

                new AsyncTask<String, String, String>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        dialog.show();
                        gridView.setAdapter(null);
                    }

                    @Override
                    protected String doInBackground(String... args) {
                        try {
                            queryCursor.moveToFirst();

                            // Arrays are sized to every matched row, but only video paths are
                            // written, packed from index 0 with cursorCount as the write index;
                            // trailing slots stay null past getCount.
                            mUrls = new Uri[queryCursor.getCount()];
                            strUrls = new String[queryCursor.getCount()];
                            mNames = new String[queryCursor.getCount()];
                            strUrlsStatus = new String[queryCursor.getCount()];

                            for (int columnIndex1 = 0; columnIndex1 < queryCursor.getCount(); columnIndex1++) {
                                queryCursor.moveToPosition(columnIndex1);

                                // Keep only entries whose path looks like a video file
                                if (queryCursor.getString(1).contains(".3gp") ||
                                queryCursor.getString(1).contains(".mp4") ||
                                queryCursor.getString(1).contains(".avi") ||
                                queryCursor.getString(1).contains(".flv") ||
                                queryCursor.getString(1).contains(".wmv") ||
                                queryCursor.getString(1).contains(".mov")) {

                                    mUrls[cursorCount] = Uri.parse(queryCursor.getString(1));
                                    strUrls[cursorCount] = queryCursor.getString(1);
                                    mNames[cursorCount] = queryCursor.getString(3);
                                    strUrlsStatus[cursorCount] = "0";
                                    cursorCount++;
                                }
                            }
                        }catch (Exception e){

                        }

                        return null ;
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        super.onPostExecute(result);

                        dialog.dismiss();

                        // Uses the filtered count, since the raw row count here includes non-video
                        // files.
                        if(cursorCount > 0){
                            LL_noAlbum.setVisibility(View.GONE);
                            gridView.setVisibility(View.VISIBLE);
                            imageAdapter = new ImageAdapter(SelectVideoActivity.this);
                            gridView.setAdapter(imageAdapter);
                            imageAdapter.notifyDataSetChanged();
                        }else{
                            LL_noAlbum.setVisibility(View.VISIBLE);
                            gridView.setVisibility(View.GONE);
                        }
                    }
                }.execute();
            }else {
                // A null cursor from the resolver shows the empty panel with no background work.
                LL_noAlbum.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            System.out.println("Get Exception while set images in gridview.");
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for REQUEST_FOR_VIDEO enters here. A null intent or a URI
        // without the folder marker ends in the "not available" toast.
        if (requestCode == REQUEST_FOR_VIDEO && resultCode == RESULT_OK) {
            try{
                if (data!=null) {
                    // String.valueOf turns a missing URI into "null", which fails the marker check
                    // below and ends in the toast.
                    String captureResult = String.valueOf(data.getData());
                    if(captureResult.contains("MVB/videos/")){
                        Uri videoUri = data.getData();
                        SKConstants.feedSelectedVideoUri = videoUri ;
                        Log.e("SelectedVideoUri", "URI = "+videoUri);
                        navigateToCropVideo(String.valueOf(videoUri));
                    }else {
                        Toast.makeText(SelectVideoActivity.this, "Your captured video is not available in drive!", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(SelectVideoActivity.this, "Your captured video is not available in drive!", Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                Log.e("", "Exception in retriveVideoFrameFromVideo(String videoPath)"+e);
                Toast.makeText(SelectVideoActivity.this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            }
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because only the camera permission is requested with
        // this code.
        if (requestCode == REQUEST_CAMERA && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            navigateToOpenCamera();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {

            case android.R.id.home:
                ExitActivity();
                break;
            case R.id.action_select:

                try {
                    if(selectedVideoFlag){

                        String finalImageUrl = String.valueOf(SKConstants.feedSelectedVideoUri);
                        navigateToCropVideo(finalImageUrl);

                    }else {
                        new android.support.v7.app.AlertDialog.Builder(this)
                                .setMessage("Kindly select any one video.")
                                .setPositiveButton("Ok",null)
                                .setNegativeButton("Cancel", null)
                                .show();
                    }

                }catch (Exception e){
                    Log.e("Exception", ""+e);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Only logs the new orientation; the grid and query are left unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // Code for Landscape Mode
                Log.e("On Config Change","LANDSCAPE");
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // Code for Portrait Mode
                Log.e("On Config Change","PORTRAIT");
                break;
        }
    }




    /**
     * Starts the system video recorder, writing to a FileProvider URI for MVB_<n>.mp4 in
     * MVB/videos/ when isDirPresent, otherwise in the storage root; the result arrives in
     * onActivityResult under REQUEST_FOR_VIDEO.
     */
    private void navigateToOpenCamera() {
        try{

            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            // Random four-digit suffix for the output file name
            int i1 = (int) (Math.random() * 9000.0) + 1000;

            // getUriForFile throws when the authority or the file location is not configured for
            // the provider; the catch only prints it, so no recorder opens.
            Uri tempUri = FileProvider.getUriForFile(
                    SelectVideoActivity.this,
                    "com.melnelia.mvb.provider",
                    isDirPresent ? new File(Environment.getExternalStorageDirectory() + File.separator +
                            "MVB/videos/MVB_" + i1 + ".mp4") :
                            new File(Environment.getExternalStorageDirectory() + File.separator +
                                    "MVB_" + i1 + ".mp4"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
            startActivityForResult(intent, REQUEST_FOR_VIDEO);
        }catch(Exception e){
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        ExitActivity();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the last MediaStore cursor this screen opened.
        if (queryCursor != null) {
            queryCursor.close();
        }
    }

    private void ExitActivity() {
        finish();
    }

    /**
     * Passes the URI as a string under "VideoUri" and finishes, so Back from the crop screen does
     * not return here.
     */
    private void navigateToCropVideo(String feedSelectedVideoUri) {
        Intent intent = new Intent(this, CropVideoActivity.class);
        intent.putExtra("VideoUri", feedSelectedVideoUri);
        startActivity(intent);
        finish();
    }

    /**
     * Returns a frame from the video at the given path, or null when opening or decoding fails; on
     * SDK 14 and up the path is set with an empty header map. The retriever is released in finally
     * whether or not a frame was read.
     */
    private static Bitmap retriveVideoFrameFromVideo(String videoPath) throws java.io.IOException
    {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try
        {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            if (Build.VERSION.SDK_INT >= 14)
                mediaMetadataRetriever.setDataSource(videoPath, new HashMap<String, String>());
            else
                mediaMetadataRetriever.setDataSource(videoPath);
            bitmap = mediaMetadataRetriever.getFrameAtTime();

        }
        catch (Exception e)
        {
            Log.e("", "Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
        }
        finally
        {
            if (mediaMetadataRetriever != null)
            {
                mediaMetadataRetriever.release();
            }
        }
        return bitmap;
    }

    /**
     * Grid adapter that reads the outer activity's static arrays; its count is cursorCount, and
     * both item and id are just the position.
     */
    public class ImageAdapter extends BaseAdapter {

        private Context mContext;



        public ImageAdapter(Context localContext) {
            mContext = localContext;
        }


        public int getCount() {
            return cursorCount;
        }
        public Object getItem(int position) {
            return position;
        }
        public long getItemId(int position) {
            return position;
        }



        /**
         * Inflates a fresh row on every call and starts one thumbnail task per call; the task
         * keeps this row's holder, so the bitmap always lands on the row it was made for.
         */
        public View getView(final int position, View view, ViewGroup viewGroup) {
            final ViewHolder viewHolder = new ViewHolder();
            LayoutInflater  inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.select_video_grid_item, null);
            try {
                viewHolder.imageView = (ImageView) rowView.findViewById(R.id.picture);
                viewHolder.videoIcon = (ImageView) rowView.findViewById(R.id.videoIcon);
                viewHolder.transperentview = (View) rowView.findViewById(R.id.view_transparent);

                viewHolder.videoIcon.setVisibility(View.VISIBLE);
                viewHolder.imageView.setBackgroundResource(R.drawable.black_back);
                viewHolder.imageView.setVisibility(View.VISIBLE);

                // A null status at this position throws, and the catch below returns the row
                // without a thumbnail.
                if(strUrlsStatus[position].equals("1")){
                    viewHolder.transperentview.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.transperentview.setVisibility(View.GONE);
                }


                // Empty paths get no thumbnail and keep the black background.
                if(!strUrls[position].equals("")){
                   Log.e("SWAPLOG", "ImageURL = "+strUrls[position]);
                    new AsyncTask<String, String, String>() {
                        Bitmap bitmap = null ;
                        @Override
                        protected String doInBackground(String... args) {
                            try {

                                // MINI_KIND asks for the smaller thumbnail; a null result leaves
                                // the black background, as onPostExecute sets only non-null
                                // bitmaps.
                                bitmap = ThumbnailUtils.createVideoThumbnail(strUrls[position],
                                        MediaStore.Video.Thumbnails.MINI_KIND);


                            } catch (Exception e) {
                                Log.e("SWAPLOG", "Bitmap EXC = "+e);
                            }


                            return null;
                        }

                        @Override
                        protected void onPostExecute(String result) {
                            super.onPostExecute(result);
                            if(bitmap != null){
                                viewHolder.imageView.setImageBitmap(bitmap);
                            }

                            Log.e("SWAPLOG", "ImageBitmap = "+bitmap);
                        }
                    }.execute();


                }


            }catch (Exception e){
                Log.e("ImageAdapter ", "EXC = "+e);
            }
            return rowView;
        }

        class ViewHolder{
            ImageView imageView ;
            ImageView videoIcon ;
            View transperentview ;
        }

    }
}
