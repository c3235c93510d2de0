package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;

import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MyProfilePhotosTest {

    private ActivityController<MyProfileActivity> controller;
    private MyProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
        controller = Robolectric.buildActivity(MyProfileActivity.class).setup();
        activity = controller.get();
        App.until("profile shown", () -> SKConstants.SKUserProfile.acFirstName.equals("Asha"));
    }

    @Test
    public void aPhotoIsUploadedSetAsProfilePictureAndDeletedFromTheViewer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.iv_add_pic).performClick();
        GridView sheet = ShadowDialog.getLatestDialog().findViewById(com.cocosw.bottomsheet.R.id.bottom_sheet_gridview);
        sheet.performItemClick(null, 1, 0); // Gallery

        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity profile = shadowOf(activity);
        ShadowActivity.IntentForResult pick = profile.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        profile.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        ShadowActivity.IntentForResult crop = profile.getNextStartedActivityForResult();
        ActivityController<CropImageActivity> cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup();
        View done = cropper.get().findViewById(com.soundcloud.android.crop.R.id.btn_done);
        App.until("cropped", () -> done.performClick() && cropper.get().isFinishing());
        ShadowActivity cropped = shadowOf(cropper.get());
        profile.receiveResult(crop.intent, cropped.getResultCode(), cropped.getResultIntent());

        App.until("photo listed", () -> activity.findViewById(R.id.image_profile_first_photo).getVisibility() == View.VISIBLE);
        String photo = activity.listProfileImg.get(0);
        assertTrue(photo, photo.contains("/userprofile/"));
        assertEquals(photo, new UserEntity(activity).getProfilePic());

        activity.findViewById(R.id.image_profile_first_photo).performClick();
        Intent view = profile.getNextStartedActivity();
        controller.pause();
        ActivityController<ViewMultipleImagesActivity> viewing = Robolectric.buildActivity(ViewMultipleImagesActivity.class, view).setup();
        ViewMultipleImagesActivity viewer = viewing.get();
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_edit).isVisible());
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        App.until("deleted", viewer::isFinishing);
        viewing.destroy(); // as the system ends a finished screen: its pager must not lay out again over a later test's images

        controller.resume();
        assertEquals(View.GONE, activity.findViewById(R.id.image_profile_first_photo).getVisibility());
        assertEquals("", new UserEntity(activity).getProfilePic());
        SKConstants.SKUserProfile.clearProfileData();
        MyProfileActivity reopened = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        App.until("profile shown again", () -> SKConstants.SKUserProfile.acFirstName.equals("Asha"));
        assertTrue(reopened.listProfileImg.isEmpty());
    }
}
