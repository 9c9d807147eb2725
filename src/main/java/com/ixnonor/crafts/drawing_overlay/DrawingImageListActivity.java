/*
 * Shows the display name of every image MediaStore lists, newest first. A tap starts
 * ScreenTracingActivity with the image's content URI in the "bitmap_uri" extra. The list fills
 * only once the read permission is held: onCreate fills it at once or asks for the permission, and
 * onRequestPermissionsResult fills it on a grant. Until then the ListView has no adapter and shows
 * nothing.
 */
package com.ixnonor.crafts.drawing_overlay;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Lists the images on the device, newest first. A tap opens the chosen one in
 * ScreenTracingActivity.
 */
public final class DrawingImageListActivity extends AppCompatActivity {
    /**
     * From API 33, reading images needs READ_MEDIA_IMAGES, while older releases need
     * READ_EXTERNAL_STORAGE; the constant picks one once, at class load.
     */
    private static final String READ_IMAGES = Build.VERSION.SDK_INT >= 33
            ? Manifest.permission.READ_MEDIA_IMAGES
            : Manifest.permission.READ_EXTERNAL_STORAGE;

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ScreenTracingActivity.class);
            intent.putExtra("bitmap_uri",
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id).toString());
            startActivity(intent);
        });

        if (ContextCompat.checkSelfPermission(this, READ_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            showImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{READ_IMAGES}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, or a cancelled request with empty grantResults, leaves the list without an
        // adapter; nothing asks again until the activity is created anew.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showImages();
        }
    }

    private void showImages() {
        // _ID is queried even though only DISPLAY_NAME is shown, because the cursor adapter needs
        // that column for its row ids.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, cursor,
                new String[]{MediaStore.Images.Media.DISPLAY_NAME}, new int[]{android.R.id.text1}, 0));
    }
}
