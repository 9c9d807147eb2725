/*
 * Shows a two-page walkthrough of the tracing feature, with secondPageShown as the only page
 * state. onNextClick moves from page one to page two. On page two it records the
 * "TracingInfoPageShown" flag in the package-named preferences, opens DrawingImageListActivity and
 * finishes. onPreviousClick goes back to page one and does nothing while page one is showing.
 * onCreate loads page one's image and wires both buttons, passing the preferences to the
 * next-button handler.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.ixnonor.crafts.R;

import java.util.Locale;

public final class TracingInfoActivity extends AppCompatActivity {
    /**
     * False while page one is showing and true on page two; both click handlers branch on it to
     * pick their action.
     */
    private boolean secondPageShown;

    private ImageView infoImageView;
    private Button nextButton;
    private Button previousButton;
    private LinearLayout firstSelectLayout;
    private LinearLayout secondSelectLayout;
    private TextView headingTextView;
    private TextView descriptionTextView;

    private void onPreviousClick(View view) {
        if (secondPageShown) {
            // Page one has no earlier page. INVISIBLE keeps the button's space in the layout, so
            // the other views do not shift.
            previousButton.setVisibility(View.INVISIBLE);
            nextButton.setText(getResources().getString(R.string.next));

            secondPageShown = false;
            Glide
                    .with(this)
                    .load(R.drawable.tracing_info_1)
                    .fitCenter()
                    .into(infoImageView);

            headingTextView.setText(getResources().getString(R.string.tracing_info_1_heading));
            descriptionTextView.setText(getResources().getString(R.string.tracing_info_1_description));

            firstSelectLayout.setVisibility(View.VISIBLE);
            secondSelectLayout.setVisibility(View.GONE);
        }
    }

    private void onNextClick(SharedPreferences preferences, View v) {

        if (secondPageShown) {
            // Once set, this flag makes SparklesFragment open the image list directly next time.
            // apply() writes asynchronously, so the next activity does not wait on disk.
            preferences.edit().putBoolean("TracingInfoPageShown", true).apply();

            Intent intent = new Intent(TracingInfoActivity.this, DrawingImageListActivity.class);
            TracingInfoActivity.this.startActivity(intent);
            // Finishing takes the walkthrough off the back stack, so Back from the image list does
            // not return to these pages.
            TracingInfoActivity.this.finish();
        } else {
            secondPageShown = true;
            Glide
                    .with(this)
                    .load(R.drawable.tracing_info_2)
                    .fitCenter()
                    .into(infoImageView);

            // Capitalize only the first letter of the button label
            String start = getResources().getString(R.string.start).toLowerCase(Locale.ROOT);
            // The length check keeps charAt(0) from throwing on an empty label. For example,
            // "START" is lowered to "start" and then becomes "Start".
            if (start.length() > 0) {
                start = Character.toUpperCase(start.charAt(0)) + start.substring(1);
            }
            nextButton.setText(start);
            headingTextView.setText(getResources().getString(R.string.tracing_info_2_heading));
            descriptionTextView.setText(getResources().getString(R.string.tracing_info_2_description));

            firstSelectLayout.setVisibility(View.GONE);
            secondSelectLayout.setVisibility(View.VISIBLE);

            previousButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracing_info);


        // Same file name and mode as SparklesFragment uses, so the flag written on page two is the
        // one it reads.
        SharedPreferences preferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);


        infoImageView = findViewById(R.id.traceInfoImageView);
        nextButton = findViewById(R.id.nextButton);
        previousButton = findViewById(R.id.previousButton);

        firstSelectLayout = findViewById(R.id.firstSelectLayout);
        secondSelectLayout = findViewById(R.id.secondSelectLayout);

        headingTextView = findViewById(R.id.headingTextView);
        descriptionTextView = findViewById(R.id.descriptionTextView);

        Glide
                .with(this)
                .load(R.drawable.tracing_info_1)
                .fitCenter()
                .into(infoImageView);

        previousButton.setOnClickListener(this::onPreviousClick);
        nextButton.setOnClickListener(v -> onNextClick(preferences, v));

    }
}
