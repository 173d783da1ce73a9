/*
 * Checks that boolean flags written through one PreferenceStore are read back by a second store
 * built on the same Application, and that a key never written returns whichever default the caller
 * passes.
 */
package com.jalletro.fencyframes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalletro.fencyframes.activities.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PreferenceStore's flags outlive the instance that wrote them; a missing key gives the default. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void flagIsKeptAcrossInstancesAndMissingKeyGivesDefault() {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceStore writer = new PreferenceStore(app);
        writer.putFlag(writer.rateUsKey, true);
        writer.putFlag(writer.disclaimerKey, false);

        // A new instance on the same Application must find the values, so they cannot live only in
        // the writer object.
        PreferenceStore reader = new PreferenceStore(app);
        assertTrue(reader.getFlag(reader.rateUsKey, false));
        assertFalse(reader.getFlag(reader.disclaimerKey, true));
        // checkAdKey is never written, so each read echoes its default: true at the first read and
        // false at the second, which together prove nothing is stored under it.
        assertTrue(reader.getFlag(reader.checkAdKey, true));
        assertFalse(reader.getFlag(reader.checkAdKey, false));
    }
}
