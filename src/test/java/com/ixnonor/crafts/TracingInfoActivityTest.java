/*
 * Robolectric tests for the two-page intro in TracingInfoActivity. Glide is torn down after each
 * test so image loads don't carry over. assertPage checks every view that switching page changes:
 * heading, description, button label, button visibility, page indicators, and the first pixel of
 * the loaded image.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.drawing_overlay.DrawingImageListActivity;
import com.ixnonor.crafts.drawing_overlay.TracingInfoActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TracingInfoActivityTest {
    /**
     * JUnit makes a new instance for every test method, so this initialiser gives each test a
     * fresh activity that starts on page one.
     */
    private final TracingInfoActivity activity =
            Robolectric.buildActivity(TracingInfoActivity.class).setup().get();

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks the page's texts, buttons, indicator and image (blue on page one, orange on two). */
    private void assertPage(boolean second) throws InterruptedException {
        assertEquals(activity.getString(second ? R.string.tracing_info_2_heading : R.string.tracing_info_1_heading),
                text(R.id.headingTextView));
        assertEquals(activity.getString(second ? R.string.tracing_info_2_description
                : R.string.tracing_info_1_description), text(R.id.descriptionTextView));
        assertEquals(second ? "Start" : "Next", text(R.id.nextButton));
        assertEquals(second ? View.VISIBLE : View.INVISIBLE, activity.findViewById(R.id.previousButton).getVisibility());
        assertEquals(second ? View.GONE : View.VISIBLE, activity.findViewById(R.id.firstSelectLayout).getVisibility());
        assertEquals(second ? View.VISIBLE : View.GONE, activity.findViewById(R.id.secondSelectLayout).getVisibility());
        ImageView image = activity.findViewById(R.id.traceInfoImageView);
        // The image arrives through Glide, so it is awaited. The colour of pixel (0, 0) shows
        // which page's image was loaded.
        assertEquals(second ? 0xFFF57C00 : 0xFF1976D2,
                ((BitmapDrawable) TestImages.awaitDrawable(image)).getBitmap().getPixel(0, 0));
    }

    @Test
    public void pagesForwardAndBack() throws Exception {
        // On page one Previous is invisible but can still be clicked from code; the first
        // assertPage shows that this click leaves page one in place.
        activity.findViewById(R.id.previousButton).performClick();
        assertPage(false);
        activity.findViewById(R.id.nextButton).performClick();
        assertPage(true);
        activity.findViewById(R.id.previousButton).performClick();
        assertPage(false);
    }

    @Test
    public void finishingStoresTheFlagAndOpensTheList() {
        // The first Next goes to page two, where the button reads Start. The second one stores the
        // flag, opens the image list and finishes the intro.
        activity.findViewById(R.id.nextButton).performClick();
        activity.findViewById(R.id.nextButton).performClick();
        assertTrue(activity.getSharedPreferences(activity.getPackageName(), 0)
                .getBoolean("TracingInfoPageShown", false));
        assertEquals(DrawingImageListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
