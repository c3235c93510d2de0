/*
 * Drives the signed-in user's channel screens from recording a video to its upload or edit, then
 * checks the server's copy. The first test records a video with the camera step, trims it, gives
 * it a picture and details, and uploads it. It then checks the channel list, the feed and the
 * served file's length. The second test edits an existing video twice, first its title and then
 * only its thumbnail. The static helpers host a fragment, wait for a screen's answer dialog, pick
 * and crop a picture, find the trimmer's controls, write a video of a set length and measure a
 * served one. Several of these helpers are shared with ChannelsFromHomeTest.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melnelia.mvb.my_channel.CropVideoActivity;
import com.melnelia.mvb.my_channel.SelectVideoActivity;
import com.melnelia.mvb.my_channel.UploadChannelVideoActivity;
import com.melnelia.mvb.my_channel_fragments.MyChannelHomeFragment;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.HttpClientTestRunner;
import com.soundcloud.android.crop.CropImageActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.TextTrackImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.channels.Channels;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

@RunWith(HttpClientTestRunner.class)
public class ChannelVideoUploadTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
        // Storage and camera permissions are granted to the application before any screen is
        // opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @Test
    public void aRecordedVideoIsTrimmedAndUploadedIntoTheChannelAndTheFeed() throws Exception {
        // The channel home fragment is shown in a bare host activity, and the test waits until its
        // upload button becomes visible.
        AppCompatActivity host = host(new MyChannelHomeFragment()).get();
        App.until("channel shown", () -> host.findViewById(R.id.btn_upload).getVisibility() == View.VISIBLE);
        assertEquals("Asha's Kitchen", text(host, R.id.tv_channel_name));
        assertEquals("3010", text(host, R.id.id_text_view));
        host.findViewById(R.id.btn_upload).performClick();

        // The upload button started the video picker; its started intent is used to build that
        // screen.
        SelectVideoActivity select = Robolectric.buildActivity(SelectVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        select.findViewById(R.id.video_floating_but).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // The camera intent carries the uri it should write to; record fills that uri with a
        // 60-second video before the result is delivered.
        Uri recorded = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        record(recorded, 60);
        shadowOf(select).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(recorded));

        CropVideoActivity crop = Robolectric.buildActivity(CropVideoActivity.class, shadowOf(select).getNextStartedActivity()).setup().get();
        View trimmer = crop.findViewById(R.id.timeLine);
        // The End bar's maximum reaching 60 shows the trimmer has read the 60-second recording.
        App.until("video read", () -> bar(trimmer, "End").getMax() == 60);
        bar(trimmer, "Start").setProgress(10);
        // Start at 10 and End at 30 keep seconds 10 to 30, which the server later reports as a
        // 20-second video.
        bar(trimmer, "End").setProgress(30);
        button(trimmer, "Save").performClick();
        App.until("trimmed", crop::isFinishing);

        // Once trimming has finished, the crop screen has started the upload screen, which is
        // built from that intent.
        UploadChannelVideoActivity upload = Robolectric.buildActivity(UploadChannelVideoActivity.class, shadowOf(crop).getNextStartedActivity()).setup().get();
        pickPicture(upload, upload.findViewById(R.id.ivVideoPic));
        EditText title = upload.findViewById(R.id.id_title);
        ((EditText) upload.findViewById(R.id.id_description)).setText("Crisp dosa with potato filling.");
        ((EditText) upload.findViewById(R.id.id_keywords)).setText("dosa,breakfast");
        upload.findViewById(R.id.btn_upload).performClick();
        // The first tap is made without a title, so the field's error is shown and nothing is
        // uploaded.
        assertEquals("Title can not be empty.", String.valueOf(title.getError()));

        title.setText("Masala Dosa");
        upload.findViewById(R.id.btn_upload).performClick();
        assertEquals("Masala Dosa uploaded successfully.", answer());

        JSONObject videos = PaymentsTest.ask("getchannelVideos", "channel_id", "1");
        // The channel held nine videos before this test, so the new upload makes ten, with it at
        // index 0.
        assertEquals(10, videos.getJSONArray("response").length());
        JSONObject video = videos.getJSONArray("response").getJSONObject(0);
        assertEquals("Masala Dosa dosa,breakfast Crisp dosa with potato filling.",
                video.getString("filmtitle") + " " + video.getString("keywords") + " " + video.getString("filmdetail"));
        // The served file is downloaded and measured, confirming the trim gave 30 minus 10
        // seconds.
        assertEquals(20, seconds(video.getString("filmlink")));
        assertEquals("Masala Dosa", PaymentsTest.ask("filmList").getJSONArray("response").getJSONObject(0).getString("filmtitle"));
    }

    @Test
    public void aVideosTitleIsEditedAndThenItsThumbnail() throws Exception {
        // As the channel's video list starts it for a row's Edit (SKConstants.UserChannelID set by the channel screens).
        SKConstants.UserChannelID = "1";
        // The extras describe an edit of video 2; a Duration of 300 seconds is why the timer reads
        // 05:00.
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), UploadChannelVideoActivity.class).putExtra("Source", "Update")
                .putExtra("Image", "https://api.example/mvb/images/film2.jpg").putExtra("Duration", 300).putExtra("Title", "Five Minute Masala Chai")
                .putExtra("Detail", "The spice mix and the right boil.").putExtra("Keyword", "chai,tea,recipe").putExtra("Vdo_ID", "2");
        UploadChannelVideoActivity upload = Robolectric.buildActivity(UploadChannelVideoActivity.class, edit).setup().get();
        assertEquals("05:00", text(upload, R.id.txtTimer));
        ((EditText) upload.findViewById(R.id.id_title)).setText("Masala Chai in Five Minutes");
        upload.findViewById(R.id.btn_upload).performClick();
        assertEquals("Your video updated successfully.", answer());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.until("closed", upload::isFinishing);
        // Video 2 is read at index 1 of the channel's list; the title is new, while keywords and
        // picture are unchanged.
        JSONObject video = PaymentsTest.ask("getchannelVideos", "channel_id", "1").getJSONArray("response").getJSONObject(1);
        assertEquals("Masala Chai in Five Minutes chai,tea,recipe https://api.example/mvb/images/film2.jpg",
                video.getString("filmtitle") + " " + video.getString("keywords") + " " + video.getString("filmimg"));

        // The same intent is used again, still carrying the old title, so this save changes only
        // the picture and the title returns to the one in the intent.
        upload = Robolectric.buildActivity(UploadChannelVideoActivity.class, edit).setup().get();
        pickPicture(upload, upload.findViewById(R.id.ivVideoPic));
        upload.findViewById(R.id.btn_upload).performClick();
        assertEquals("Five Minute Masala Chai updated successfully.", answer());
        video = PaymentsTest.ask("getchannelVideos", "channel_id", "1").getJSONArray("response").getJSONObject(1);
        assertEquals("Five Minute Masala Chai", video.getString("filmtitle"));
        // A newly picked picture is stored under the server's uploads path, replacing the image
        // address the edit started with.
        assertTrue(video.getString("filmimg"), video.getString("filmimg").startsWith("https://api.example/mvb/uploads/"));
    }

    /** A fragment of the channel screen, in an activity as MyChannelWithTabsActivity holds it. */
    static ActivityController<AppCompatActivity> host(Fragment fragment) {
        // The bare activity is set up first, and commitNow attaches the fragment into its content
        // view at once, so its views exist when the controller is returned.
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return host;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog the screen answers with, once it is up. */
    static String answer() {
        // Progress dialogs are waited past: only a showing alert that is not a ProgressDialog
        // counts as the screen's answer.
        App.until("answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Taps the picture, chooses Gallery, picks a picture and crops it in the served crop screen. */
    static void pickPicture(Activity activity, View picture) throws Exception {
        picture.performClick();
        GridView sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        sheet.performItemClick(null, 1, 0); // Gallery
        // A 120 by 80 PNG is written to the cache, so the picked uri points at a real image file.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity screen = shadowOf(activity);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        // The Gallery choice must have started a GET_CONTENT pick, which is answered with the
        // written file's uri.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Receiving the picked image makes the screen start the crop screen for a result.
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup();
        View done = cropper.get().findViewById(com.soundcloud.android.crop.R.id.btn_done);
        // The done tap is repeated on each poll until the crop screen is finishing.
        App.until("cropped", () -> done.performClick() && cropper.get().isFinishing());
        // The crop screen's own result code and intent are passed back to the screen as if it had
        // returned normally.
        screen.receiveResult(crop.intent, shadowOf(cropper.get()).getResultCode(), shadowOf(cropper.get()).getResultIntent());
    }

    /**
     * Finds a trimmer seek bar by its content description; the first match is cast to SeekBar, and
     * an unmatched name throws from found.get(0).
     */
    static SeekBar bar(View trimmer, String name) {
        ArrayList<View> found = new ArrayList<>();
        trimmer.findViewsWithText(found, name, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return (SeekBar) found.get(0);
    }

    /**
     * Finds a trimmer button by its visible text; the first match is returned.
     */
    static Button button(View trimmer, String name) {
        ArrayList<View> found = new ArrayList<>();
        trimmer.findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
        return (Button) found.get(0);
    }

    /** What the camera does: a video of this many seconds (a subtitle track, a line a second) written to the uri. */
    static void record(Uri uri, int seconds) throws Exception {
        new File(Environment.getExternalStorageDirectory(), "MVB/videos").mkdirs();
        TextTrackImpl track = new TextTrackImpl();
        for (int i = 0; i < seconds; i++) {
            // Line i runs from i*1000 to (i+1)*1000 milliseconds, so 60 lines make a track 60
            // seconds long.
            track.getSubs().add(new TextTrackImpl.Line(i * 1000L, (i + 1) * 1000L, "second " + i));
        }
        Movie movie = new Movie();
        movie.addTrack(track);
        // The container is written through the content resolver, so any uri the resolver can open
        // for writing works.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            new DefaultMp4Builder().build(movie).writeContainer(Channels.newChannel(out));
        }
    }

    /** The length of the video the server serves at the address. */
    static long seconds(String address) throws Exception {
        // MovieCreator reads from a file path, so the served video is first copied to a temporary
        // file.
        File served = File.createTempFile("served", ".mp4");
        try (InputStream in = new URL(address).openStream()) {
            Files.copy(in, served.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        Movie movie = MovieCreator.build(served.getPath());
        // The track's duration in timescale units is divided by its timescale and truncated to
        // whole seconds; for example, 20000 at timescale 1000 gives 20.
        return movie.getTracks().get(0).getDuration() / movie.getTracks().get(0).getTrackMetaData().getTimescale();
    }
}
