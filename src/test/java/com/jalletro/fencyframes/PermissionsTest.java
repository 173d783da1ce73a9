/*
 * Builds MultiplePermissionsActivity three times in one test: once refused, once granted and once
 * with the permissions already held. In the first two cases the test answers the activity's own
 * request by calling onRequestPermissionsResult with the request code Robolectric recorded,
 * because no system dialog runs. The held case grants storage on the application shadow before
 * building. It comes last because that grant lasts for the rest of the test.
 */
package com.jalletro.fencyframes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.jalletro.fencyframes.activities.MainActivity;
import com.jalletro.fencyframes.activities.MultiplePermissionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The permission screen asks for storage; granted goes home, refused says why and closes. */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest {

    /**
     * assertArrayEquals compares element by element, so this order must match the order the
     * activity asks in.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void asksForStorageThenGoesHomeOrCloses() {
        MultiplePermissionsActivity refused = Robolectric.buildActivity(MultiplePermissionsActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // Taking this queued intent empties the queue, so the null check after the refusal sees
        // only what the activity itself starts.
        shadowOf(refused).getNextStartedActivity(); // the system's permission dialog
        // One grant and one denial is enough to take the refusal path.
        refused.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Storage permissions are needed to use the app.", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        // A refusal starts nothing, the home screen included.
        assertNull(shadowOf(refused).getNextStartedActivity());

        MultiplePermissionsActivity granted = Robolectric.buildActivity(MultiplePermissionsActivity.class).setup().get();
        asked = shadowOf(granted).getLastRequestedPermission();
        // Drops the recorded dialog intent so that the next read returns the home screen intent.
        shadowOf(granted).getNextStartedActivity();
        granted.onRequestPermissionsResult(asked.requestCode, STORAGE,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
        assertTrue(granted.isFinishing());

        // permissions already held: straight home without asking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MultiplePermissionsActivity held = Robolectric.buildActivity(MultiplePermissionsActivity.class).setup().get();
        // No recorded request shows that the activity checked the permissions first and skipped
        // asking.
        assertNull(shadowOf(held).getLastRequestedPermission());
        assertEquals(MainActivity.class.getName(), shadowOf(held).getNextStartedActivity().getComponent().getClassName());
    }
}
