/*
 * Sets the activity_main layout and, on a first start only, adds a SparklesFragment into its
 * R.id.container view. setContentView has to run first, because the fragment is attached into that
 * container, which must already be in the view hierarchy.
 */
package com.ixnonor.crafts;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.drawing_overlay.SparklesFragment;

/**
 * Launcher: hosts the entry screen, SparklesFragment.
 */
public final class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new SparklesFragment())
                    .commit();
        }
    }
}
