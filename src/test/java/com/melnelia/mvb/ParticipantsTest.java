/*
 * Drives the participants screen through Robolectric against the test backend. It checks what the
 * screen lists for a contest and for a deal, and the message it shows when a deal has nobody. It
 * then checks that the tutorial tab's background colour follows its slide pager. Each test first
 * starts the backend and signs a user in, so the screens fetch answers from the server. The
 * assertions wait with App.until because the lists are filled only after the server replies.
 */
package com.melnelia.mvb;

import static com.melnelia.testing.Screens.text;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.melnelia.testing.App;
import com.melnelia.testing.Backend;
import com.melnelia.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The participants of a Hot Contest and of a Dream Box deal, and the Dream Box tutorial. */
@RunWith(RobolectricTestRunner.class)
public class ParticipantsTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    /**
     * One activity serves both kinds of participant: the Source extra and the id extra tell it
     * what to load, so a contest passes contest_id and a deal passes deal_id under idKey.
     */
    private static ListView participants(String source, String idKey, String id) {
        Activity screen = Robolectric.buildActivity(DreamBoxParticipantActivity.class,
                new Intent().putExtra("Source", source).putExtra(idKey, id)).setup().get();
        return screen.findViewById(R.id.id_participants_ListView);
    }

    @Test
    public void aContestsAndADealsParticipantsAreListed() throws Exception {
        ListView answers = participants("HotContest", "contest_id", "18");
        // The adapter is still null until the server's answer arrives, so it is checked before its
        // count is read.
        App.until("answers listed", () -> answers.getAdapter() != null && answers.getAdapter().getCount() == 2);
        assertEquals("Ravi Kumar", text(answers.getAdapter().getView(0, null, answers), R.id.participantItemTitle));
        assertEquals("Date : 22-11-2026", text(answers.getAdapter().getView(1, null, answers), R.id.participantItemAmount));

        ListView bids = participants("DreamBox", "deal_id", "1");
        App.until("bids listed", () -> bids.getAdapter() != null && bids.getAdapter().getCount() == 2);
        assertEquals("Asha Rani", text(bids.getAdapter().getView(0, null, bids), R.id.participantItemTitle));
        assertEquals("Bid Amount : 900/-", text(bids.getAdapter().getView(1, null, bids), R.id.participantItemAmount));

        ListView none = participants("DreamBox", "deal_id", "2");
        // The list's context is its activity, which gives the whole window, where the error text
        // lives outside the list.
        Activity screen = (Activity) none.getContext();
        App.until("nobody found", () -> text(screen.getWindow().getDecorView(), R.id.error_text).equals("No participant found."));
    }

    @Test
    public void theDreamBoxTutorialsBackgroundFollowsItsSlides() {
        // Tab 12 of the home screen hosts the tutorial, whose pager must hold three slides.
        View host = Screens.tab(Screens.home(), 12);
        ViewPager slides = host.findViewById(R.id.view_pager_photo_gallery);
        assertEquals(3, slides.getAdapter().getCount());
        // Moving to the last slide (index 2) should switch the layout's background to that slide's
        // colour, read back as an ARGB int.
        slides.setCurrentItem(2);
        App.until("third slide", () -> slides.getCurrentItem() == 2);
        assertEquals(0xff33cb98, ((ColorDrawable) host.findViewById(R.id.activity_tutorial_layout).getBackground()).getColor());
    }
}
