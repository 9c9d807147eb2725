package com.ixnonor.crafts.drawing_overlay;

import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * Full-screen tracing view for the image named by the "bitmap_uri" extra. While unlocked, the user
 * can drag it, zoom it and fade it.
 */
public final class ScreenTracingActivity extends AppCompatActivity {
    private ImageView overlayImageView;
    private ImageView lockImageView;
    private LinearLayout seekbarLayout;
    private SeekBar opacitySeekBar;
    private SeekBar zoomSeekBar;
    private ImageView arrowImageView;
    private Animation popupAnimation;
    private Animation popdownAnimation;
    private Bitmap finalBitmap;
    private float seekbarStartY;
    private float seekbarEndY;

    private boolean seekbarExpanded = true;
    private float lastTouchX;
    private float lastTouchY;

    private float offsetX; // To track the total horizontal movement
    private float offsetY; // To track the total vertical movement

    private float zoomScale = 1.0f;
    private boolean locked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_tracing);

        overlayImageView = findViewById(R.id.overlay_image);
        lockImageView = findViewById(R.id.lockImageView);
        seekbarLayout = findViewById(R.id.seekbarLayout);
        opacitySeekBar = findViewById(R.id.opacity_seekbar);
        zoomSeekBar = findViewById(R.id.zoom_seekbar);
        arrowImageView = findViewById(R.id.arrowImageView);
        popupAnimation = AnimationUtils.loadAnimation(this, R.anim.popup_animation);
        popdownAnimation = AnimationUtils.loadAnimation(this, R.anim.popdown_animation);

        // Calculate the visible dimensions
        float density = getResources().getDisplayMetrics().density;
        float visibleHeightInDp = 56;
        final float visibleHeightInPixels = visibleHeightInDp * density;

        // post() runs after layout, so getY() and getHeight() hold measured values here. Read any
        // earlier, both would still be 0.
        seekbarLayout.post(new Runnable() {
            @Override
            public void run() {
                // Get the current Y position of the seekbar layout
                seekbarStartY = seekbarLayout.getY();
                // Collapsed position leaves only the bottom 56dp of the panel showing. With
                // density 2 and a 300px-high panel, 112px stay visible, so seekbarEndY =
                // seekbarStartY + 188.
                seekbarEndY = seekbarStartY + seekbarLayout.getHeight() - visibleHeightInPixels;
            }
        });

        arrowImageView.setOnClickListener(v -> toggleSeekbarPanel());


        // The lock stops both zooming and dragging. Zoom is stopped by disabling the seekbar, and
        // dragging by the locked check in onTouchEvent.
        lockImageView.setOnClickListener(v -> {
            if (locked) {
                locked = false;
                lockImageView.setImageResource(R.drawable.ic_unlocked);
                zoomSeekBar.setEnabled(true);
            } else {
                locked = true;
                lockImageView.setImageResource(R.drawable.ic_locked);
                zoomSeekBar.setEnabled(false);
            }
        });

        // Load the image from the intent
        String imageUriString = getIntent().getStringExtra("bitmap_uri");
        if (imageUriString != null) {
            Uri imageUri = Uri.parse(imageUriString);
            try (InputStream inputStream = getContentResolver().openInputStream(imageUri)) {
                finalBitmap = BitmapFactory.decodeStream(inputStream);
            } catch (IOException e) {
                // Passes the IOException on as it is, without wrapping, so onCreate
                // fails if the URI cannot be opened.
                throw rethrow(e);
            }
        }

        // Load bitmap using Glide
        Glide.with(this)
                .load(finalBitmap)
                .fitCenter()
                .into(overlayImageView);

        // Set SeekBar listeners
        opacitySeekBar.setProgress(100);
        // Progress is set to 100 before this listener is attached, so no callback fires for it and
        // the image starts fully opaque.
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Update overlay image alpha based on opacity seekbar progress
                overlayImageView.setImageAlpha(progress * 255 / 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Progress 25 gives a scale of 0.5 + 0.25 * 2 = 1.0. The listener is not attached yet, so
        // the view keeps its default scale of 1.
        zoomSeekBar.setProgress(25);
        zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made while locked are ignored, and zoomScale keeps its last value.
                if (!locked) {
                    // Update overlay image zoom based on zoom seekbar progress
                    zoomScale = 0.5f + (progress / 100f) * 2f;
                    overlayImageView.setScaleX(zoomScale);
                    overlayImageView.setScaleY(zoomScale);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gets only touches that no child view consumed. Returning false while locked leaves those
        // touches unhandled.
        if(event == null)
            return false;

        // Check if the image is locked
        if (locked)
            return false;

        // Compares the raw action, so only single-pointer DOWN and MOVE update the position. Every
        // other action is still consumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Record the initial touch position
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // Calculate the new position
                final float deltaX = event.getX() - lastTouchX;
                final float deltaY = event.getY() - lastTouchY;

                // Update the total offsets
                offsetX += deltaX;
                offsetY += deltaY;

                // Apply the new position to the overlay image
                overlayImageView.setTranslationX(offsetX);
                overlayImageView.setTranslationY(offsetY);

                // Update the last touch position
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
        }

        return true;
    }

    /**
     * Function to handle the seekbar panel movement
     */
    private void toggleSeekbarPanel() {
        // Translation 0 is the expanded position. Collapsing moves the panel down by seekbarEndY -
        // seekbarStartY. The arrow is turned to 270 when collapsed and 90 when expanded.
        if (seekbarExpanded) {
            // Collapse the panel
            seekbarLayout.startAnimation(popdownAnimation);

            // Animate the seekbar panel (moving it downwards)
            ObjectAnimator collapseAnimator = ObjectAnimator.ofFloat(seekbarLayout, "translationY", seekbarEndY - seekbarStartY);
            collapseAnimator.setDuration(200);
            collapseAnimator.start();

            arrowImageView.animate().rotation(270).setDuration(200).start();

        } else {
            // Expand the panel
            seekbarLayout.startAnimation(popupAnimation);

            // Animate the seekbar panel (moving it upwards)
            ObjectAnimator expandAnimator = ObjectAnimator.ofFloat(seekbarLayout, "translationY", 0);
            expandAnimator.setDuration(200);
            expandAnimator.start();

            arrowImageView.animate().rotation(90).setDuration(200).start();
        }
        // The flag flips only after the animations start, so each tap reverses the previous one.
        seekbarExpanded = !seekbarExpanded;
    }

    // Rethrows the given exception unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown unchanged. The
        // RuntimeException return type lets callers write "throw rethrow(e)".
        throw (T) thrown;
    }
}
