/*
 * Tests profile photos from start to end against the test backend. A picked picture is uploaded,
 * listed first on the profile, and saved as the user's profile picture. It is then opened in the
 * image viewer and deleted there. The test returns to the profile, checks that the photo is gone
 * there and in the saved user, and finally reloads from the server to check that none remain.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.melnelia.mvb.Entities.UserEntity;
import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class MyProfilePhotosTest {

    /**
     * The controller is kept so the profile can be paused while the viewer is in front and resumed
     * afterwards.
     */
    private ActivityController<MyProfileActivity> controller;
    private MyProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
        controller = Robolectric.buildActivity(MyProfileActivity.class).setup();
        activity = controller.get();
        // The test waits until the server's profile has filled the shared profile cache.
        App.until("profile shown", () -> SKConstants.SKUserProfile.acFirstName.equals("Asha"));
    }

    @Test
    public void aPhotoIsUploadedSetAsProfilePictureAndDeletedFromTheViewer() throws Exception {
        // Storage permission is needed to pick a picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ChannelVideoUploadTest.pickPicture(activity, activity.findViewById(R.id.iv_add_pic));
        ShadowActivity profile = shadowOf(activity);

        App.until("photo listed", () -> activity.findViewById(R.id.image_profile_first_photo).getVisibility() == View.VISIBLE);
        // The uploaded photo's URL lies under the userprofile path and also becomes the saved
        // user's profile picture.
        String photo = activity.listProfileImg.get(0);
        assertTrue(photo, photo.contains("/userprofile/"));
        assertEquals(photo, new UserEntity(activity).getProfilePic());

        activity.findViewById(R.id.image_profile_first_photo).performClick();
        Intent view = profile.getNextStartedActivity();
        controller.pause();
        ActivityController<ViewMultipleImagesActivity> viewing = Robolectric.buildActivity(ViewMultipleImagesActivity.class, view).setup();
        ViewMultipleImagesActivity viewer = viewing.get();
        // The options menu is built by hand on a RoboMenu so the test can check which items are
        // visible. The edit item is hidden here.
        RoboMenu menu = new RoboMenu(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_edit).isVisible());
        shadowOf(viewer).clickMenuItem(R.id.action_delete);
        App.until("deleted", viewer::isFinishing);
        viewing.destroy(); // as the system ends a finished screen: its pager must not lay out again over a later test's images

        // Resuming the profile refreshes it: the photo slot is hidden and the saved profile
        // picture is cleared.
        controller.resume();
        assertEquals(View.GONE, activity.findViewById(R.id.image_profile_first_photo).getVisibility());
        assertEquals("", new UserEntity(activity).getProfilePic());
        // After the cache is cleared, the reopened screen loads from the server, whose photo list
        // is now empty.
        SKConstants.SKUserProfile.clearProfileData();
        MyProfileActivity reopened = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        App.until("profile shown again", () -> SKConstants.SKUserProfile.acFirstName.equals("Asha"));
        assertTrue(reopened.listProfileImg.isEmpty());
    }
}
