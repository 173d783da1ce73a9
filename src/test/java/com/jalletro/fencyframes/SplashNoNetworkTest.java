/*
 * Drives a cold launch with no active network and both storage permissions granted, after writing
 * one pip frame and three frame rows in two categories into the app's SQLite database. The test
 * walks the splash screen, its network dialog, the permissions screen and home in that order,
 * launching each started intent by hand. It then checks the static lists in AppUtils against the
 * written rows and checks which services the app started.
 */
package com.jalletro.fencyframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jalletro.fencyframes.activities.MainActivity;
import com.jalletro.fencyframes.activities.MultiplePermissionsActivity;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.exit.services.SettingService;
import com.jalletro.fencyframes.util.AppUtils;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The launcher start with the network down shows the dialog, then goes home with what the DB holds. */
@RunWith(RobolectricTestRunner.class)
public class SplashNoNetworkTest {

    @Test
    public void launcherStartWithoutNetworkShowsDialogThenGoesHomeWithStoredFrames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network is set before the launch so the splash screen's first check
        // already finds no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With both storage permissions granted up front, the permissions screen can move straight
        // on to home, as asserted below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // what an earlier start left, written with the app's own statements
        SQLiteDatabase db = app.openOrCreateDatabase(FrameDatabaseAdapter.databaseName, 0, null);
        // Values are bound as arguments, so the frame names need no quoting in the SQL.
        db.execSQL("INSERT INTO PipMaster(PipFrame) VALUES (?);", new Object[] {"pip1"});
        for (String[] row : new String[][] {{"Nature", "nature1.zip"}, {"Nature", "nature2.zip"}, {"Love Frames", "love1.zip"}}) {
            // Both flags are stored as strings; "false" and "0" are the values the detail tests
            // read back for a frame that is not downloaded and not locked.
            db.execSQL("INSERT INTO PhotoFrameMaster(CategoryName, DirName,DownloadFlag,LockFlag) VALUES (?,?,?,?);",
                    new Object[] {row[0], row[1], "false", "0"});
        }
        // The database is closed before the launch so the app opens the file itself with every row
        // already written.
        db.close();

        // The progress text view proves the splash layout is the one on screen.
        Activity splash = AppRun.launchApp().get();
        assertNotNull(splash.findViewById(R.id.Progress_status_text));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Network / Internet Problem !",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());

        assertEquals("Continue!", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Continue only leads to the next screen asynchronously, so the test waits up to 5000 ms
        // for a started activity before taking it.
        AppRun.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MultiplePermissionsActivity.class.getName(), next.getComponent().getClassName());
        Activity permissions = AppRun.launch(next).get();
        Intent home = shadowOf(permissions).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        AppRun.launch(home);

        // The categories come back sorted, Love Frames before Nature, although Nature was written
        // first; categoryFrameList follows that order, so index 1 is Nature with its two themes.
        assertEquals(Collections.singletonList("pip1"), AppUtils.pipFrameList);
        assertEquals(Arrays.asList("Love Frames", "Nature"), AppUtils.categoryNameList);
        assertEquals(2, AppUtils.categoryFrameList.size());
        assertEquals(2, AppUtils.categoryFrameList.get(1).getThemes().size());
        // no seeding and no DownloadService without network; only the catalogue service starts
        assertEquals(SettingService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // A second poll that returns null proves SettingService was the only service started.
        assertNull(shadowOf(app).getNextStartedService());
        // A single row afterwards shows the offline start neither added pip frames nor removed the
        // stored one.
        assertEquals(Collections.singletonList("pip1"), AppRun.rows("SELECT PipFrame FROM PipMaster"));
    }
}
