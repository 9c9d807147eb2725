/*
 * Writes small solid red PNGs to disk and waits for an ImageView to receive its drawable; the
 * tracing and intro-page tests use both.
 */
package com.ixnonor.crafts;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** PNGs for the tests, and a wait for Glide, which decodes on its own threads. */
final class TestImages {
    static File writePng(File dir, String name) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Polls up to 100 times, each time running pending main-looper work and then sleeping 20 ms.
     * It gives up after about two seconds and then returns null.
     */
    static Drawable awaitDrawable(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return view.getDrawable();
    }
}
