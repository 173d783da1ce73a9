package com.jalletro.fencyframes.PhotoFrame.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.FrameDetailFragment;
import com.jalletro.fencyframes.R;

/**
 * Frame detail opened from the catalogue: hosts FrameDetailFragment in MainContainer. It is also
 * the host the effect fragments reach through MagicEffectFrameActivity.instance.
 */
public class PhotoFrameDetailActivity extends AppCompatActivity {

    private static final String EXTRA_IMAGE = "EXTRA_IMAGE";

    /**
     * Opens the detail of theme id with the preview at path (a local file or a URL), the thumbnail
     * view moving into the new screen. lockType is "Lock" or "Unlock".
     */
    public static void startWithTransition(Activity activity, View sharedView, String path, String id, String categoryName, String lockType) {
        Intent intent = new Intent(activity, PhotoFrameDetailActivity.class);
        intent.putExtra(EXTRA_IMAGE, path);
        intent.putExtra("position", id);
        intent.putExtra("CID", categoryName);
        intent.putExtra("themetype", lockType);
        // The thumbnail's own name is its path, so no other thumbnail of the list shares it.
        ViewCompat.setTransitionName(sharedView, path);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, sharedView, EXTRA_IMAGE);
        ActivityCompat.startActivity(activity, intent, options.toBundle());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame_detail);
        if (savedInstanceState == null) {
            FrameDetailFragment fragment = new FrameDetailFragment();
            // The fragment reads the same keys: position, CID, themetype, EXTRA_IMAGE.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.MainContainer, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Again on coming back from the editor that Select opened, which took the place.
        MagicEffectFrameActivity.instance = this;
    }
}
