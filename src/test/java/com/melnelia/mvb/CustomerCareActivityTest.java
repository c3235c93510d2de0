/*
 * Robolectric test of the customer-care screen. It types one letter into the screen's
 * auto-complete field and expects three keyword suggestions. Completing with the second suggestion
 * must then fill the field, the question text and the answer text, and show the answer image.
 */
package com.melnelia.mvb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.melnelia.testing.App;
import com.melnelia.testing.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomerCareActivityTest {

    @Before
    public void setUp() throws Exception {
        Backend.start();
        App.signIn("9876543210");
    }

    @Test
    public void typingSuggestsKeywordsAndPickingOneShowsItsAnswer() {
        CustomerCareActivity activity = Robolectric.buildActivity(CustomerCareActivity.class).setup().get();
        AutoCompleteTextView box = activity.findViewById(R.id.editText1);

        box.setText("m");
        // One letter is enough to bring up suggestions. The adapter may still be null at first, so
        // App.until polls until it exists and holds exactly three items.
        App.until("keywords suggested", () -> box.getAdapter() != null && box.getAdapter().getCount() == 3);
        assertTrue(box.isPopupShowing());
        assertEquals("Royal coins", box.getAdapter().getItem(0));
        assertEquals("Withdraw money", box.getAdapter().getItem(1));

        // setListSelection(1) points at "Withdraw money". performCompletion then puts that item
        // into the field and runs the screen's own pick handling.
        box.setListSelection(1);
        box.performCompletion();
        TextView answer = activity.findViewById(R.id.textAnswer);
        // The answer arrives only after the pick, so it is polled by its opening words before the
        // question, field and image are checked.
        App.until("answer shown", () -> answer.getText().toString().startsWith("Open Withdraw"));
        assertEquals("Withdraw money", box.getText().toString());
        assertEquals("How do I withdraw my MVB coins?", ((TextView) activity.findViewById(R.id.textQuestions)).getText().toString());
        assertTrue(answer.isShown());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagviewAnswer).getVisibility());
    }
}
