/*
 * Gates the app on both storage permissions. onCreate either opens home at once or requests them,
 * and onRequestPermissionsResult opens home only if every one was granted; otherwise it shows a
 * toast and finishes.
 */
package com.jalletro.fencyframes.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

/**
 * Asks for the storage permissions the frames, stickers and saved images need, then opens the
 * home screen. Without them it says so and closes.
 */
public class MultiplePermissionsActivity extends AppCompatActivity {

    private static final int REQUEST_STORAGE = 1;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Already granted: goes straight home without showing any prompt.
        if (allGranted()) {
            openHome();
        } else if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_STORAGE);
        }
    }

    private boolean allGranted() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_STORAGE) {
            return;
        }
        // Starts false for an empty array, which Android returns when the request is interrupted;
        // otherwise each result must be granted, e.g. {GRANTED, DENIED} gives false.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            openHome();
        } else {
            Toast.makeText(this, "Storage permissions are needed to use the app.", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void openHome() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps this screen out of the back stack, so back from home does not land here.
        finish();
    }
}
