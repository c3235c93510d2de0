/*
 * Checks the service-centre search screen. Choosing a state fills the city spinner, and a search
 * by city lists that city's centres. Tapping a centre's phone starts a dial intent, and a search
 * with nothing chosen is refused with a toast. The activity is built fresh after the backend
 * starts and a user signs in.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceCentersActivityTest {

    private ServiceCentersActivity activity;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
        activity = Robolectric.buildActivity(ServiceCentersActivity.class).setup().get();
    }

    @Test
    public void searchByStateAndCityListsThatCitysCentres() {
        Spinner states = activity.findViewById(R.id.idState_spinner);
        // The index counts back from the end of the state list: the last index minus two is the
        // third from the end.
        states.setSelection(states.getAdapter().getCount() - 1 - 2); // Maharashtra, third from the end
        // The city spinner fills only after a state is chosen, and the cities begin at index 1.
        App.until("state chosen", () -> ((Spinner) activity.findViewById(R.id.idCity_spinner)).getAdapter().getCount() > 1);
        Spinner cities = activity.findViewById(R.id.idCity_spinner);
        assertEquals("Mumbai", cities.getAdapter().getItem(1));
        cities.setSelection(1);
        App.until("city chosen", () -> true);

        activity.findViewById(R.id.id_search_button).performClick();

        ListView list = activity.findViewById(R.id.idAuthorizedCentersListView);
        App.until("centres listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // A ListView creates its child rows only during layout, so getChildAt returns null until
        // measure and layout have run.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView first = list.getChildAt(0).findViewById(R.id.idCenterName);
        assertEquals("MVB Centre Andheri", first.getText().toString());

        list.getChildAt(0).findViewById(R.id.idCenterPhone).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The centre's number reaches the dialer as a tel: URI. ACTION_DIAL opens the dialer
        // without placing the call.
        assertEquals("tel:02226301234", dial.getData().toString());
    }

    @Test
    public void searchWithNothingChosenIsRefused() {
        activity.findViewById(R.id.id_search_button).performClick();

        assertEquals("Please enter your area pincode or select your city.", ShadowToast.getTextOfLatestToast());
    }
}
