/*
 * Shows the signed-in user's channel videos in a paged list and handles the share, edit, delete
 * and download actions on them. getMyChannelList posts one page request with start and end
 * indexes. Its response either replaces the list (page 0, on create, pull-to-refresh, resume after
 * an upload, or after a delete) or appends to it. It also sets the callWebService and
 * mIsEndOfVideo flags that the scroll listener and scrollList check before asking for the next
 * page. The adapter reports item actions through didSelectItem and the last reached position
 * through listReachedTheEnd, and downloads run in the DownloadFile task.
 */
package com.melnelia.mvb.my_channel_fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melnelia.MVBApplication;
import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.mvb.R;
import com.melnelia.mvb.SKConstants;
import com.melnelia.mvb.Talkies.TalkiesEntity;
import com.melnelia.mvb.Utility;
import com.melnelia.mvb.my_channel.FileOpen;
import com.melnelia.mvb.my_channel.MyChannelAdapter;
import com.melnelia.mvb.my_channel.SelectVideoActivity;
import com.melnelia.mvb.my_channel.UploadChannelVideoActivity;
import com.melnelia.utils.SKVolley;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the refresh listener of the swipe layout and as the adapter's interaction listener, so
 * both the pull gesture and per-item buttons call back into this instance.
 */
public class MyChannelVideoFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
        MyChannelAdapter.MyChannelInteractionListner {
    /**
     * Set to whether the top-level folder under external storage exists after the creation
     * attempt; the download task reads it to choose between the videos subfolder and the storage
     * root.
     */
    private boolean isDirPresent = false;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Button btn_upload;
    private RecyclerView recyclerView;
    private MyChannelAdapter adapter;
    private ScrollView sv_my_channel;
    private RelativeLayout rl_upload_video;
    private RequestQueue queue;
    private UserEntity user;
    private boolean isScroll = false;
    /**
     * Number of videos requested per page; a response with fewer items than this marks the end of
     * the channel.
     */
    private int mPageSize = 15;
    /**
     * Zero-based page index of the last requested page; page n covers items n*15 up to (n*15)+15.
     */
    private int mCurrentPageCounter = 0;
    /**
     * Stays 0 until listReachedTheEnd stores a position, and the scroll listener loads more only
     * once it is non-zero.
     */
    private int itemPosition = 0;
    /**
     * Set true when a page comes back short, which makes scrollList stop requesting; refresh and
     * the upload check on resume reset it.
     */
    private boolean mIsEndOfVideo = false;
    /**
     * The one list instance handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private ArrayList<TalkiesEntity> myChannelItems = new ArrayList<>();
    /**
     * Acts as a busy or no-more-pages gate for the scroll listener: true while a request is in
     * flight, and left true after a short page, a failed request or an unsuccessful response, so
     * only a full page reopens scrolling.
     */
    private boolean callWebService = false;

    public MyChannelVideoFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_channel_video, container, false);

        initView(view);

        // Page 0 makes the response handler clear the list and reattach the adapter, so a
        // recreated view starts from a fresh first page.
        mCurrentPageCounter = 0;
        getMyChannelList(mCurrentPageCounter);
        return view;
    }

    private void initView(View v) {
        // The queue is created per view and stopped in onDestroyView, so every request of this
        // fragment goes through the queue of the current view.
        queue = Volley.newRequestQueue(getActivity());
        btn_upload = (Button) v.findViewById(R.id.btn_upload);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter wraps myChannelItems directly but is only attached to the RecyclerView when
        // a page-0 response arrives.
        adapter = new MyChannelAdapter(getActivity(), R.layout.my_channel_item_list, myChannelItems);
        adapter.setMyChannelInteractionListner(MyChannelVideoFragment.this);
        sv_my_channel = (ScrollView) v.findViewById(R.id.sv_my_channel);
        rl_upload_video = (RelativeLayout) v.findViewById(R.id.rl_upload_video);
        mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.activity_main_swipe_refresh_layout);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Infinite scroll is driven by the outer ScrollView rather than the RecyclerView, so the
        // bottom is detected from the ScrollView's scroll position.
        sv_my_channel.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The ScrollView is at the bottom when its content's bottom edge is within the
                // visible height plus the scrolled amount; e.g. content bottom 2000, height 800,
                // scrollY 1200 gives 2000 <= 2000.
                if (sv_my_channel != null
                        && (sv_my_channel.getChildAt(0).getBottom() <= (sv_my_channel.getHeight() + sv_my_channel.getScrollY()))) {
                    //scroll view is at bottom
                    if (!callWebService && itemPosition != 0) {
                        scrollList(itemPosition);
                    }
                }
            }
        });

        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigateToSelectVideo();
            }
        });

        //Check is present
        try {
            // Parent folder first: createDirIfNotExists uses mkdir, which makes only one level, so
            // the images and videos subfolders can only be made once the parent exists.
            isDirPresent = createDirIfNotExists("MVB/");
            System.out.println("isDirPresent = " + isDirPresent);
            //Create image and video dirs
            createDirIfNotExists("MVB/images/");
            createDirIfNotExists("MVB/videos/");
        } catch (Exception e) {
            System.out.println("Get Exception while making directory.");
        }
    }

    /**
     * Builds the path relative to the external storage root and creates just its last segment. It
     * returns whether the folder exists afterwards, so it returns true both when the folder was
     * already there and when it was just made, and false when mkdir failed.
     */
    public static boolean createDirIfNotExists(String path) {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            file.mkdir();
        }
        return file.exists();
    }

    /**
     * Pull-to-refresh restarts paging from page 0 and clears the end flag, so the scroll listener
     * can load further pages again once the first full page arrives.
     */
    @Override
    public void onRefresh() {
        isScroll = true;
        mIsEndOfVideo = false;
        mCurrentPageCounter = 0;
        getMyChannelList(mCurrentPageCounter);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The static flag is cleared before reloading, so one upload triggers exactly one reload
        // on the next resume.
        if (SKConstants.isChannelVideoUploaded) {
            SKConstants.isChannelVideoUploaded = false;
            isScroll = true;
            mIsEndOfVideo = false;
            mCurrentPageCounter = 0;
            getMyChannelList(mCurrentPageCounter);
        }
    }

    /**
     * Posts one page request and handles its result. On success the parsed items are appended, or
     * replace the list when pageIndex is 0, and the paging flags are updated. On error a
     * persistent snackbar offers a retry of the same pageIndex. callWebService is raised at once
     * so the scroll listener can't start a parallel request.
     */
    private void getMyChannelList(final int pageIndex) {
        callWebService = true;
        MVBApplication.getInstance().trackEvent("Video Category", "View", "MyChannel");

        // Only a first-page load shows the swipe spinner; later pages load without it.
        if (pageIndex == 0)
            mSwipeRefreshLayout.setRefreshing(true);

        Map<String, String> map = new HashMap<>();
        map.put("user_id", new UserEntity(getActivity()).getUserID());
        map.put("channel_id", SKConstants.UserChannelID);
        // For pageIndex 2 this sends start_index 30 and end_index 45.
        map.put("start_index", "" + (pageIndex * mPageSize));
        map.put("end_index", "" + ((pageIndex * mPageSize) + mPageSize));

        Log.e("SWAPDEAL", "URL = " + "https://api.example/mvb/mvbServicesApi/api.php?request=getchannelVideos");
        Log.e("SWAPDEAL", "param = " + new JSONObject(map));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                ("https://api.example/mvb/mvbServicesApi/api.php?request=getchannelVideos", new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        recyclerView.setVisibility(View.VISIBLE);

                        try {
                            // When success is false nothing else happens here, so the list is
                            // unchanged and callWebService stays true from the request start.
                            if (Utility.booleanFromString(response.get("success").toString())) {

                                JSONArray responseArray = (JSONArray) response.get("response");

                                ArrayList<TalkiesEntity> arrayDashBoard = new ArrayList<TalkiesEntity>();
                                for (int i = 0; i < responseArray.length(); i++) {
                                    JSONObject response1 = responseArray.getJSONObject(i);

                                    TalkiesEntity talkiesEntity = new TalkiesEntity(response1);
                                    arrayDashBoard.add(talkiesEntity);
                                }

                                // Syncs the counter with the page that actually answered;
                                // scrollList has already advanced it before sending.
                                mCurrentPageCounter = pageIndex;

                                // The old list is cleared only once new data is in hand, so a
                                // failed refresh keeps showing the previous items.
                                if (mCurrentPageCounter == 0) {
                                    myChannelItems.clear();
                                    recyclerView.setAdapter(adapter);
                                }

                                // e.g. 15 items keeps scrolling open; 9 items sets the end flag
                                // and keeps callWebService true, so no further page is asked for.
                                if (arrayDashBoard.size() < mPageSize) {
                                    mIsEndOfVideo = true;
                                    callWebService = true;
                                } else {
                                    callWebService = false;
                                }

                                // Items are added only after the whole array parsed, so a
                                // JSONException midway leaves the list unchanged.
                                myChannelItems.addAll(arrayDashBoard);
                                adapter.notifyDataSetChanged();

                                // The upload prompt shows only when the channel has no videos at
                                // all after this response.
                                if (myChannelItems.size() > 0)
                                    rl_upload_video.setVisibility(View.GONE);
                                else
                                    rl_upload_video.setVisibility(View.VISIBLE);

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

                        if (error instanceof VolleyError) {
                            try {
                                Snackbar.make(rl_upload_video, "Oops. The request timed out or No internet connection. Please try again or try after some time!", Snackbar.LENGTH_INDEFINITE)
                                        .setAction("RETRY", new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Retries with the captured pageIndex, not the
                                                // current counter, so the same page is requested
                                                // again.
                                                getMyChannelList(pageIndex);
                                            }
                                        }).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });

        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsObjRequest);
    }

    /**
     * Called by the scroll listener at the bottom of the list. It advances the counter and fetches
     * that page, or only logs once mIsEndOfVideo is set. The position argument is used only for
     * logging.
     */
    public void scrollList(int position) {
        Log.v("MyChannelActivity", "channelListReachedTheEnd: " + position);

        if (mIsEndOfVideo) {
            Log.v("MyChannelActivity", "Reached end of videos");
        } else {
            // Incremented before the request, so a failed request leaves the counter one ahead
            // until a success or refresh resets it.
            mCurrentPageCounter += 1;
            getMyChannelList((mCurrentPageCounter));

            //track event
            MVBApplication.getInstance().trackEvent("Video List Browse", "Scroll", "Index: " + (mCurrentPageCounter));
        }
    }

    /**
     * Stores the position the adapter reports; the scroll listener only needs it to be non-zero
     * before it pages.
     */
    @Override
    public void listReachedTheEnd(int itemPosition) {
        this.itemPosition = itemPosition;
        Log.e("SWAPSCROLL", "itemPosition = " + this.itemPosition);
    }

    /**
     * Asks for confirmation showing the title in bold; only YES starts the delete request, and NO
     * just closes the dialog.
     */
    private void deleteAlertDialog(final TalkiesEntity entity) {
        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(getActivity());
        alert.setMessage(Html.fromHtml("<font>Are you sure you want to delete <b>" + entity.filmtitle + "</b> video?</font>"));
        alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                deleteChannelVideos(entity);
            }
        });

        alert.setNegativeButton("NO", null);
        alert.show();
    }

    /**
     * Sends the video id with the user and channel ids. On success the list is reloaded from page
     * 0 so the deleted item disappears. An unsuccessful response or a network error shows a
     * persistent snackbar whose RETRY resends the same entity.
     */
    private void deleteChannelVideos(final TalkiesEntity entity) {
        MVBApplication.getInstance().trackEvent("Video Category", "View", "MyChannel");

        // Not cancelable, so the user can't start other actions until a response or error closes
        // it.
        final ProgressDialog progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Deleting your channel video...");
        progressDialog.setCancelable(false);
        progressDialog.setInverseBackgroundForced(false);
        progressDialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("user_id", new UserEntity(getActivity()).getUserID());
        map.put("channel_id", SKConstants.UserChannelID);
        map.put("vdo_id", entity.filmId);

        Log.e("SWAPVID", "URL = " + "https://api.example/mvb/mvbServicesApi/api.php?request=deleteChannelVideos");
        Log.e("SWAPVID", "param = " + new JSONObject(map));

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                ("https://api.example/mvb/mvbServicesApi/api.php?request=deleteChannelVideos", new JSONObject(map), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressDialog.cancel();

                        try {
                            if (Utility.booleanFromString(response.get("success").toString())) {
                                // Reloads the first page rather than removing the item locally, so
                                // positions and paging start over from the server's list.
                                mCurrentPageCounter = 0;
                                getMyChannelList(mCurrentPageCounter);
                            } else {
                                try {
                                    Snackbar.make(rl_upload_video, "Something went wrong!", Snackbar.LENGTH_INDEFINITE)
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
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error: ", error.getLocalizedMessage() + "\n" + error.getStackTrace());
                        progressDialog.cancel();

                        if (error instanceof VolleyError) {
                            try {
                                Snackbar.make(rl_upload_video, "Oops. The request timed out or No internet connection. Please try again or try after some time!", Snackbar.LENGTH_INDEFINITE)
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

        jsObjRequest.setRetryPolicy(SKVolley.getRetryPolicy(60, 1));
        queue.add(jsObjRequest);
    }

    /**
     * Dispatches on the action string from the adapter, compared without case; strings other than
     * share, edit, delete and download are ignored.
     */
    @Override
    public void didSelectItem(TalkiesEntity entity, int itempos, String str) {
        try {
            if (str.equalsIgnoreCase("share")) {
                String text = entity.filmtitle;
                String url = entity.mDiplink;

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // Share sends the title as the subject and the item's link as the text through a
                // chooser.
                share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                share.putExtra(Intent.EXTRA_SUBJECT, text);
                share.putExtra(Intent.EXTRA_TEXT, url);
                startActivity(Intent.createChooser(share, "Share via!"));
            } else if (str.equalsIgnoreCase("edit")) {
                Intent intent = new Intent(getActivity(), UploadChannelVideoActivity.class);
                // The edit screen is opened in update mode, with the current metadata and video id
                // passed as extras.
                intent.putExtra("Source", "Update");
                intent.putExtra("Image", entity.filmimg);
                intent.putExtra("Duration", entity.duration);
                intent.putExtra("Title", entity.filmtitle);
                intent.putExtra("Detail", entity.filmdetail);
                intent.putExtra("Keyword", entity.mKeyword);
                intent.putExtra("Vdo_ID", entity.filmId);
                startActivity(intent);
            } else if (str.equalsIgnoreCase("delete")) {
                deleteAlertDialog(entity);
            } else if (str.equalsIgnoreCase("download")) {
                // The title is stored in a field because DownloadFile reads it in onPreExecute and
                // onPostExecute instead of taking it as a parameter.
                VideoTitle = entity.filmtitle;
                new DownloadFile().execute(entity.filmlink);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the video picker only when write access to external storage is already granted.
     * Otherwise it only requests the permission, with request code 205, and this call doesn't open
     * the picker.
     */
    private void navigateToSelectVideo() {
        try {
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);

            boolean hasPermission = permissionCheck == PackageManager.PERMISSION_GRANTED;

            if (!hasPermission) {
                ActivityCompat.requestPermissions(getActivity(),
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_VIDEO);
            } else {
                Intent intent = new Intent(getActivity(), SelectVideoActivity.class);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final int REQUEST_VIDEO = 205;

    /*****************************************************************
     * Download Files on the SDCard
     ****************************************************************/
    private File destination;

    /**
     * Downloads one URL on a background thread into an .mp4 file and shows a 0–100 progress
     * dialog. On completion it offers OK, a view action that browses the videos folder and a play
     * action that opens the file. ResponseStatus carries failure from doInBackground to
     * onPostExecute.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        ProgressDialog mProgressDialog;
        /**
         * Starts as success and is switched to failure by any exception in doInBackground;
         * onPostExecute picks its dialog from this value.
         */
        String ResponseStatus = "success";
        String prog = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            String filetitle = "Video";

            // An empty or whitespace-only title falls back to the generic label for the dialog
            // title.
            if (VideoTitle.trim().length() == 0) {
                filetitle = "Video";
            } else {
                filetitle = VideoTitle.trim();
            }

            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setTitle(filetitle);
            mProgressDialog.setMessage("Downloading..., Please Wait!");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            String videopath = "";
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = connection.getContentLength();


                //Check is present
                try {
                    // Folders are checked again here in case they were removed since the view was
                    // created, and isDirPresent is refreshed for the choice below.
                    isDirPresent = createDirIfNotExists("MVB/");
                    System.out.println("isDirPresent = " + isDirPresent);
                    //Create image and video dirs
                    createDirIfNotExists("MVB/images/");
                    createDirIfNotExists("MVB/videos/");
                } catch (Exception e) {
                    System.out.println("Get Exception while making directory.");
                }


                // four-digit number for the file name
                int nRandomNumber = new Random().nextInt(8999) + 1000;
                String output = "";

                // Without the top folder the file goes straight into the storage root; both
                // branches build output and videopath to the same string.
                if (isDirPresent) {
                    output = Environment.getExternalStorageDirectory() + File.separator + "MVB/videos/" + "MVB_D" + nRandomNumber + ".mp4";
                    videopath = Environment.getExternalStorageDirectory() + File.separator + "MVB/videos/" + "MVB_D" + nRandomNumber + ".mp4";
                } else {
                    output = Environment.getExternalStorageDirectory() + File.separator + "MVB_D" + nRandomNumber + ".mp4";
                    videopath = Environment.getExternalStorageDirectory() + File.separator + "MVB_D" + nRandomNumber + ".mp4";
                }

                // Output stream
                InputStream input = new BufferedInputStream(url.openStream());
                // FileOutputStream creates the file or truncates an existing one of the same name.
                OutputStream output1 = new FileOutputStream(output);

                byte data[] = new byte[1024];

                long total = 0;

                // Progress is total*100 divided by the reported length in long arithmetic; e.g.
                // 512 bytes of 2048 gives 25.
                while ((count = input.read(data)) != -1) {
                    total = total + count;

                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress((int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output1.write(data, 0, count);
                }

                // flushing output
                output1.flush();

                // closing streams
                output1.close();
                input.close();
                // The path is returned only after the streams are flushed and closed; an exception
                // before the path was built leaves it empty.
                return videopath;
            } catch (Exception e) {
                Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
                ResponseStatus = "failure";
            }
            return videopath;
        }

        /**
         * Runs on the UI thread with each value from publishProgress, moving the horizontal bar.
         */
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            // setting progress percentage
            mProgressDialog.setProgress(progress[0]);
            prog = String.valueOf(progress[0]);
        }

        @Override
        protected void onPostExecute(final String videopath) {
            super.onPostExecute(videopath);
            // A fragment that has left its screen (closed or rebuilt) has no activity to show
            // the result in; its progress dialog went with that screen's window.
            if (!isAdded()) {
                return;
            }
            // Reached only while the fragment is still attached, so getActivity below has an
            // activity for the dialogs.
            mProgressDialog.dismiss();
            String filetitle = "Video";

            if (VideoTitle.trim().length() == 0) {
                filetitle = "Video";
            } else {
                filetitle = VideoTitle.trim();
            }

            Log.e("SWAPLOG", "Path = " + videopath);

            //Video Download Status message
            if (ResponseStatus.equalsIgnoreCase("failure")) {
                // On failure only an OK button is offered, so play and view are reachable only
                // after a successful download.
                new AlertDialog.Builder(getActivity())
                        .setMessage(filetitle + " is not downloaded due to some problems. Please try again!")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), null).show();
            } else {
                new AlertDialog.Builder(getActivity()).setMessage(filetitle + " downloaded.")
                        .setCancelable(false)
                        .setPositiveButton(getString(R.string.ok), null)
                        .setNegativeButton(getString(R.string.view), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Guards against an empty or very short path before trying to open
                                // anything.
                                if (videopath.length() > 5) {
                                    try {
                                        // Opens a picker for video content pointed at the videos
                                        // folder, not at the downloaded file itself.
                                        String folderPath = Environment.getExternalStorageDirectory() + File.separator + "/MVB/videos/";
                                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        Uri myUri = Uri.parse(folderPath);

                                        intent.setDataAndType(myUri, "video/*");
                                        startActivity(Intent.createChooser(intent, "Open folder"));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Toast.makeText(getActivity(), "File can't be opened!", Toast.LENGTH_LONG).show();
                                    }
                                } else
                                    Toast.makeText(getActivity(), "File can't be opened!", Toast.LENGTH_LONG).show();
                            }
                        }).setNeutralButton(getString(R.string.play), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Play hands the exact downloaded file to FileOpen.openFile; any exception
                        // there is reported with the same toast as a bad path.
                        if (videopath.length() > 5) {
                            try {
                                File file = new File(videopath);
                                FileOpen.openFile(getActivity(), file);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "File can't be opened!", Toast.LENGTH_LONG).show();
                            }
                        } else
                            Toast.makeText(getActivity(), "File can't be opened!", Toast.LENGTH_LONG).show();
                    }
                }).show();
            }
        }
    }

    /**
     * Shared between didSelectItem and DownloadFile; the task reads it when it runs, so it holds
     * the title of the most recent download request.
     */
    private String VideoTitle = "";

    @Override
    public void onDestroyView() {
        // Stops the queue created in initView; a new queue is created when the view is inflated
        // again.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroyView();
    }
}
