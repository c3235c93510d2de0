/*
 * Checks that the image viewer opens on the image it is given and that its menu matches where it
 * was opened from. open puts two image addresses in the static SKConstants.viewMultipleImages
 * before building the activity, since the viewer reads its images from there. It then calls
 * onCreateOptionsMenu on a RoboMenu, whose items the test can inspect.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewMultipleImagesActivityTest {

    private ViewMultipleImagesActivity open(String menuVisible, RoboMenu menu) {
        // The list is static and shared, so it is reset on every open call.
        SKConstants.viewMultipleImages = new ArrayList<>(Arrays.asList(
                "https://api.example/mvb/images/one.png", "https://api.example/mvb/images/two.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewMultipleImagesActivity.class)
                .putExtra("position", 1).putExtra("MenuVisible", menuVisible);
        ViewMultipleImagesActivity viewer = Robolectric.buildActivity(ViewMultipleImagesActivity.class, intent).setup().get();
        // The menu is created by hand because Robolectric builds no menu the test could read.
        viewer.onCreateOptionsMenu(menu);
        return viewer;
    }

    @Test
    public void theMenuFollowsWhereTheViewerWasOpenedFrom() {
        RoboMenu fromHome = new RoboMenu(RuntimeEnvironment.getApplication());
        ViewMultipleImagesActivity viewer = open("Edit", fromHome);
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.view_pager)).getCurrentItem());
        assertTrue(fromHome.findItem(R.id.action_edit).isVisible());
        assertFalse(fromHome.findItem(R.id.action_delete).isVisible());
        // Edit opens the profile screen.
        shadowOf(viewer).clickMenuItem(R.id.action_edit);
        assertEquals(MyProfileActivity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());

        RoboMenu fromChannel = new RoboMenu(RuntimeEnvironment.getApplication());
        // Opening with No, as from a channel, hides edit and delete.
        open("No", fromChannel);
        assertFalse(fromChannel.findItem(R.id.action_edit).isVisible());
        assertFalse(fromChannel.findItem(R.id.action_delete).isVisible());
    }
}
