/*
 * Shows two entry buttons: one starts AnimeGeneratorActivity and the other opens the tracing flow.
 * onViewCreated looks up the app's private preferences file, named after the package, and hands it
 * to the drawing button's listener. On each click, openDrawingOrInfo reads the
 * "TracingInfoPageShown" flag and sends the user to the image list or to the info walkthrough.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ixnonor.crafts.R;
import com.ixnonor.crafts.animegenerator.AnimeGeneratorActivity;

public final class SparklesFragment extends Fragment {
    private final void openAnimeGenerator(View view) {
        startActivity(new Intent(requireContext(), AnimeGeneratorActivity.class));
    }

    private final void openDrawingOrInfo(SharedPreferences preferences, View view) {
        // If there was no context, preferences is null and counts as not shown, so the user gets
        // the info pages. The key and file name must match what TracingInfoActivity writes when
        // its walkthrough ends.
        boolean shown = preferences != null && preferences.getBoolean("TracingInfoPageShown", false);

        Intent intent;
        if (shown) {
            intent = new Intent(requireContext(), DrawingImageListActivity.class);
        } else {
            intent = new Intent(requireContext(), TracingInfoActivity.class);
        }

        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sparkles, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View animeGeneratorButton = view.findViewById(R.id.widgetAnimeGenerator);
        View drawingButton = view.findViewById(R.id.widgetDrawing);

        Context context = getContext();
        SharedPreferences preferences =
                (context == null ? null :
                        context.getSharedPreferences(
                                context.getPackageName(),
                                Context.MODE_PRIVATE));

        animeGeneratorButton.setOnClickListener(SparklesFragment.this::openAnimeGenerator);
        drawingButton.setOnClickListener(v -> SparklesFragment.this.openDrawingOrInfo(preferences, v));
    }
}
