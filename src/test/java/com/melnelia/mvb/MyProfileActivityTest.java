/*
 * Tests the profile screen against the test backend for the seeded member. The screen shows the
 * server's profile. The toolbar's edit item switches between Edit and Done: Done saves to the
 * server, and Cancel restores the shown values. After a save, the cached profile is cleared and
 * the screen is reopened to prove the change came back from the server. The last test shows that
 * an empty or malformed field keeps the screen in editing.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyProfileActivityTest {

    /**
     * Setup builds the screen, and the edit test replaces it with a fresh one.
     */
    private MyProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
        activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        // Every test waits until the server's first name is on screen.
        App.until("profile shown", () -> text(R.id.id_first_name).equals("Asha"));
    }

    private String text(int id) {
        TextView view = activity.findViewById(id);
        // Returns an empty string for a missing view, so polling conditions can run before the
        // layout has every field.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void showsTheSeedUsersProfileFromTheServer() {
        assertEquals("Rani", text(R.id.id_last_name));
        assertEquals("9876543210", text(R.id.id_mobile));
        assertEquals("asha.rani@mail.example", text(R.id.id_email));
        assertTrue(((RadioButton) activity.findViewById(R.id.id_radio_female)).isChecked());
        assertEquals("Service", text(R.id.id_occupation_text));
        assertEquals("21 Hill Road, Bandra West", text(R.id.id_address_line));
        assertEquals("Pune", text(R.id.idCity_text));
    }

    /**
     * Runs a toolbar item as a user tap would, then hands App.until a condition that is already
     * true.
     */
    private void menu(int id) {
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.htab_toolbar);
        toolbar.getMenu().performIdentifierAction(id, 0);
        App.until("menu done", () -> true);
    }

    @Test
    public void anEditIsSavedOnTheServerAndShownAgain() {
        // The first tap turns editing on. The second tap, after the changes, saves them.
        menu(R.id.action_edit_done);
        ((EditText) activity.findViewById(R.id.id_nik_name)).setText("Ashu");
        ((EditText) activity.findViewById(R.id.id_landmark)).setText("Behind the bus depot");
        menu(R.id.action_edit_done);
        App.until("saved", () -> SKConstants.SKUserProfile.acNikName.equals("Ashu"));

        // Clearing the cached profile makes the reopened screen load from the server, not from
        // memory.
        SKConstants.SKUserProfile.clearProfileData();
        activity = Robolectric.buildActivity(MyProfileActivity.class).setup().get();
        App.until("shown again", () -> text(R.id.id_nik_name).equals("Ashu"));
        assertEquals("Behind the bus depot", text(R.id.id_landmark));
        // Fields that were not edited, such as the city, survive the save.
        assertEquals("Pune", text(R.id.idCity_text));
    }

    @Test
    public void doneWithAnEmptyOrBadFieldIsRefusedAndCancelRestores() {
        android.support.v7.widget.Toolbar toolbar = activity.findViewById(R.id.htab_toolbar);
        menu(R.id.action_edit_done);
        ((EditText) activity.findViewById(R.id.id_first_name)).setText("");
        menu(R.id.action_edit_done);
        assertEquals("Please enter your first name", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.id_first_name)).setText("Asha");
        ((EditText) activity.findViewById(R.id.id_pincode)).setText("40005");
        menu(R.id.action_edit_done);
        // A 5-digit pincode is refused because 6 digits are required. The title still reads Done,
        // so the screen stays in editing.
        assertEquals("Please enter a valid pincode. A pincode must have 6 digits.", ShadowToast.getTextOfLatestToast());
        assertEquals("Done", toolbar.getMenu().findItem(R.id.action_edit_done).getTitle().toString());

        ((EditText) activity.findViewById(R.id.id_first_name)).setText("Ashu");
        // Cancel drops the unsaved first name and the bad pincode, restoring Asha and 400050, and
        // ends editing.
        menu(R.id.action_cancel);
        assertEquals("Asha", text(R.id.id_first_name));
        assertEquals("400050", text(R.id.id_pincode));
        assertEquals("Edit", toolbar.getMenu().findItem(R.id.action_edit_done).getTitle().toString());
    }
}
