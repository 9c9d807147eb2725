/*
 * Robolectric tests for choosing an image in DrawingImageListActivity and showing it in
 * ScreenTracingActivity. ImagesProvider is registered under MediaStore.AUTHORITY, so the list
 * activity's query returns its three rows. trace() builds ScreenTracingActivity and keeps the
 * activity and its overlay_image view in fields; drag and setProgress act on those fields, so
 * trace must run first in every tracing test. Glide is torn down after each test so its threads
 * and caches don't carry into the next one.
 */
package com.ixnonor.crafts;

import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.drawing_overlay.DrawingImageListActivity;
import com.ixnonor.crafts.drawing_overlay.ScreenTracingActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.time.Duration;

/** Picking an image from DrawingImageListActivity, and tracing it on ScreenTracingActivity. */
@RunWith(RobolectricTestRunner.class)
public class ImageTracingTest {
    /** The MediaStore's images: three, newest first when sorted by date. */
    public static class ImagesProvider extends ContentProvider {
        /**
         * Builds rows only in the projection's columns, putting the id first and the name second,
         * so the projection must be _ID then DISPLAY_NAME, as the list activity asks. Any sort
         * string other than the exact newest-first one gives ascending ids, so a change to the
         * activity's sort order shows up as a wrong row order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean newestFirst = (MediaStore.Images.Media.DATE_ADDED + " DESC").equals(sortOrder);
            for (long id : newestFirst ? new long[]{7, 5, 3} : new long[]{3, 5, 7}) {
                cursor.addRow(new Object[]{id, "image" + id + ".png"});
            }
            return cursor;
        }

        /**
         * Returning true marks the provider as loaded; the write methods do nothing because these
         * tests only read.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private ScreenTracingActivity tracing;
    private ImageView image;

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private void trace(Intent intent) {
        tracing = Robolectric.buildActivity(ScreenTracingActivity.class, intent).setup().get();
        image = tracing.findViewById(R.id.overlay_image);
    }

    private void trace(File file) {
        trace(new Intent().putExtra("bitmap_uri", Uri.fromFile(file).toString()));
    }

    /**
     * The list activity sets a bare ListView as its content view, so that ListView is the only
     * child of android.R.id.content.
     */
    private static ListView list(DrawingImageListActivity activity) {
        return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String[] rows(ListView list) {
        // populateItems lays the adapter's rows out as child views; without it the ListView has no
        // children and the array would be empty.
        shadowOf(list).populateItems();
        String[] names = new String[list.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) list.getChildAt(i)).getText().toString();
        }
        return names;
    }

    /**
     * Sends a down, one move and an up, starting at (100, 100) and moving by the offset. drag(30,
     * -20) followed by drag(5, 5) leaves the overlay at translation (35, -15), so moves add up
     * across separate gestures.
     */
    private void drag(float dx, float dy) {
        tracing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        tracing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100 + dx, 100 + dy, 0));
        tracing.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100 + dx, 100 + dy, 0));
    }

    private void setProgress(int id, int progress) {
        ((SeekBar) tracing.findViewById(id)).setProgress(progress);
    }

    @Test
    public void listsTheImagesAndTracesTheTappedOne() throws Exception {
        // The provider is registered before the activity is built, because onCreate queries
        // straight away when the permission is already held.
        Robolectric.buildContentProvider(ImagesProvider.class).create(MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_MEDIA_IMAGES);
        DrawingImageListActivity activity = Robolectric.buildActivity(DrawingImageListActivity.class).setup().get();
        assertArrayEquals(new String[]{"image7.png", "image5.png", "image3.png"}, rows(list(activity)));

        // Position 1 is the second row, image5.png, whose id 5 becomes the last segment of the
        // URI.
        shadowOf(list(activity)).performItemClick(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScreenTracingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("content://media/external/images/media/5", started.getStringExtra("bitmap_uri"));
        // Maps that URI to the bytes of an 8x8 PNG, so when ScreenTracingActivity opens it through
        // the content resolver it finds real data.
        shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse(started.getStringExtra("bitmap_uri")),
                new FileInputStream(TestImages.writePng(folder.getRoot(), "image5.png")));
        trace(started);
        // Glide decodes on its own threads, so the drawable is polled for instead of read at once.
        assertNotNull(TestImages.awaitDrawable(image));
    }

    @Test
    public void listAsksForThePermissionAndFillsOnceGranted() {
        Robolectric.buildContentProvider(ImagesProvider.class).create(MediaStore.AUTHORITY);
        DrawingImageListActivity activity = Robolectric.buildActivity(DrawingImageListActivity.class).setup().get();
        assertNull(list(activity).getAdapter());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{READ_MEDIA_IMAGES}, asked);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // The permission is granted in the shadow first, and the callback is then called by hand;
        // 0 is PackageManager.PERMISSION_GRANTED, the only value the activity checks.
        activity.onRequestPermissionsResult(1, asked, new int[]{0});
        assertEquals(3, rows(list(activity)).length);
    }

    @Test
    public void fadesZoomsAndDragsTheImageUntilLocked() throws Exception {
        trace(TestImages.writePng(folder.getRoot(), "picture.png"));
        // Full opacity is 255 at start. Progress 40 gives 102, that is 255 × 40 / 100, and the
        // test fixes zoom progress 75 at a scale of 2.
        assertEquals(255, image.getImageAlpha());
        setProgress(R.id.opacity_seekbar, 40);
        assertEquals(102, image.getImageAlpha());
        assertEquals(1f, image.getScaleX(), 0f);
        setProgress(R.id.zoom_seekbar, 75);
        assertEquals(2f, image.getScaleY(), 0f);
        drag(30, -20);
        drag(5, 5);
        assertEquals(35f, image.getTranslationX(), 0f);
        assertEquals(-15f, image.getTranslationY(), 0f);

        ImageView lock = tracing.findViewById(R.id.lockImageView);
        // While locked, the zoom seekbar is disabled, and neither setProgress nor drag changes
        // scale or translation. Unlocking brings dragging back, so the next drag takes x from 35
        // to 65.
        lock.performClick();
        assertEquals(R.drawable.ic_locked, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertFalse(tracing.findViewById(R.id.zoom_seekbar).isEnabled());
        setProgress(R.id.zoom_seekbar, 100);
        drag(30, 30);
        assertEquals(2f, image.getScaleX(), 0f);
        assertEquals(35f, image.getTranslationX(), 0f);

        lock.performClick();
        assertEquals(R.drawable.ic_unlocked, shadowOf(lock.getDrawable()).getCreatedFromResId());
        assertTrue(tracing.findViewById(R.id.zoom_seekbar).isEnabled());
        drag(30, 30);
        assertEquals(65f, image.getTranslationX(), 0f);
    }

    @Test
    public void arrowCollapsesAndExpandsThePanel() throws Exception {
        trace(TestImages.writePng(folder.getRoot(), "picture.png"));
        View panel = tracing.findViewById(R.id.seekbarLayout);
        View arrow = tracing.findViewById(R.id.arrowImageView);
        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // 56 dp in pixels. Collapsing moves the panel down by its height minus this amount,
        // leaving a 56 dp strip on screen, and turns the arrow from 90 to 270 degrees; idling one
        // second lets the animation finish.
        float shown = 56 * tracing.getResources().getDisplayMetrics().density;
        assertEquals(panel.getHeight() - shown, panel.getTranslationY(), 0.01f);
        assertEquals(270f, arrow.getRotation(), 0f);

        arrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, panel.getTranslationY(), 0f);
        assertEquals(90f, arrow.getRotation(), 0f);
    }

    @Test
    public void tracingFailsWhenTheImageCannotBeOpened() {
        // The failure comes out of setup() itself, so the activity opens the image while it is
        // being created.
        assertThrows(FileNotFoundException.class, () -> trace(new File(folder.getRoot(), "missing.png")));
    }
}
