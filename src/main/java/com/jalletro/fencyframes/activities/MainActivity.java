/*
 * Registers itself as the single click listener of four buttons. In onClick it maps the clicked
 * view's id to an activity class and starts that activity.
 */
package com.jalletro.fencyframes.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalletro.fencyframes.PhotoFrame.activities.NewReleaseFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.activities.PhotoFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.activities.TrendingFrameActivity;
import com.jalletro.fencyframes.R;

/** Home: one button each for the frame catalogue, Trending, New Release and the gallery. */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btnPhotoFrames).setOnClickListener(this);
        findViewById(R.id.btnTrending).setOnClickListener(this);
        findViewById(R.id.btnNewRelease).setOnClickListener(this);
        findViewById(R.id.btnGallery).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Class<?> target;
        switch (view.getId()) {
            case R.id.btnPhotoFrames:
                target = PhotoFrameActivity.class;
                break;
            case R.id.btnTrending:
                target = TrendingFrameActivity.class;
                break;
            case R.id.btnNewRelease:
                target = NewReleaseFrameActivity.class;
                break;
            // Only the four buttons above use this listener, so this default branch serves the
            // gallery button; any new view given this listener would also open GalleryView.
            default:
                target = GalleryView.class;
                break;
        }
        // MainActivity is not finished here, so back from the started screen returns to it.
        startActivity(new Intent(this, target));
    }
}
