/*
 * Opens the system content picker for any image type, passes a picked Uri to
 * MagicEffectFrameActivity.start, and closes itself whatever the outcome.
 */
package com.jalletro.fencyframes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;

/** Asks the system for an image and opens the frame editor with it. */
public class GalleryView extends AppCompatActivity {

    private static final int REQUEST_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: a recreated instance, for example after rotation, waits for the
        // result already requested instead of opening a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            MagicEffectFrameActivity.start(this, data.getData());
        }
        // Also reached on cancel or on a result without data, so this screen never remains once
        // the picker returns.
        finish();
    }
}
