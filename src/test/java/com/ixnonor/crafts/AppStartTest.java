/*
 * Robolectric tests that start the app through its launcher intent and follow the two widgets on
 * the entry screen. launch() finds the launcher class through the package manager instead of
 * naming it, so the tests run whatever activity the manifest marks as launcher, through setup.
 * click() taps a view and returns the class name of the activity that tap started, which the tests
 * compare with the screen they expect.
 */
package com.ixnonor.crafts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;
import com.ixnonor.crafts.drawing_overlay.DrawingImageListActivity;
import com.ixnonor.crafts.drawing_overlay.TracingInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a launcher does; run alone, it is the README's start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private ActivityController<AppCompatActivity> launch() throws Exception {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cast is unchecked because the class comes from a string; it holds only while the
        // launcher extends AppCompatActivity, which getSupportFragmentManager below needs.
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity((Class<AppCompatActivity>) launcher, intent).setup();
    }

    private static String click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // getNextStartedActivity pops the oldest recorded start, so two clicks in a row each see
        // their own intent; if the tap started nothing it returns null and this line throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensOnSparklesWidgets() throws Exception {
        Activity activity = launch().get();
        for (int id : new int[]{R.id.widgetAnimeGenerator, R.id.widgetDrawing}) {
            TextView widget = activity.findViewById(id);
            assertTrue(widget.isShown());
            System.out.println("On screen: " + widget.getText());
        }
    }

    @Test
    public void addsTheFragmentOnceOnRecreation() throws Exception {
        // recreate() destroys the activity and rebuilds it from its saved state, so a count of two
        // would mean onCreate added a fragment on top of the restored one.
        assertEquals(1, launch().recreate().get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void animeWidgetOpensTheGenerator() throws Exception {
        Activity activity = launch().get();
        assertEquals(AnimeGeneratorActivity.class.getName(), click(activity, R.id.widgetAnimeGenerator));
        Activity generator = Robolectric.buildActivity(AnimeGeneratorActivity.class).setup().get();
        ViewGroup content = generator.findViewById(android.R.id.content);
        assertEquals("Anime generator", ((TextView) content.getChildAt(0)).getText().toString());
    }

    @Test
    public void drawingWidgetOpensTheIntroUntilItWasShown() throws Exception {
        Activity activity = launch().get();
        assertEquals(TracingInfoActivity.class.getName(), click(activity, R.id.widgetDrawing));
        // The flag goes into the preferences file named after the package; commit writes
        // synchronously, so the second click already reads true.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putBoolean("TracingInfoPageShown", true).commit();
        assertEquals(DrawingImageListActivity.class.getName(), click(activity, R.id.widgetDrawing));
    }
}
