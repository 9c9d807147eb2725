/*
 * Shows the activity_anime_generator layout and nothing more: it keeps no state and handles no
 * input, so the whole screen comes from that layout.
 */
package com.ixnonor.crafts.animegenerator;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.crafts.R;

/**
 * The anime generator screen that SparklesFragment opens.
 */
public final class AnimeGeneratorActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anime_generator);
    }
}
