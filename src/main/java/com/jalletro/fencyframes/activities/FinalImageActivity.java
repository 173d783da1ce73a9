/*
 * Decodes the file named by the "FinalURI" extra at full size on the main thread and puts the
 * bitmap in finalImage.
 */
package com.jalletro.fencyframes.activities;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.jalletro.fencyframes.R;

/** Shows the saved image whose file path comes in the "FinalURI" extra. */
public class FinalImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final_image);
        ImageView imageView = (ImageView) findViewById(R.id.finalImage);
        // decodeFile yields null when the file cannot be decoded, and the view then shows nothing.
        imageView.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("FinalURI")));
    }
}
