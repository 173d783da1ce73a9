/*
 * Drives the app's first launch under Robolectric against a StandInServer that setUp starts fresh
 * for each test, and checks what that launch leaves behind. The happy path follows the activity
 * chain from splash through permissions to home, then reads the database tables and the static
 * lists in AppUtils that the launch filled. The two failure tests point ServerUrls.baseUrl at a
 * directory answer the app cannot use. One is a path the server does not serve; the other is a
 * second server whose getdir.php lacks ABCCategories. Both share continueFromNetworkDialog to
 * check that the splash still lets the user go on.
 */
package com.jalletro.fencyframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.jalletro.fencyframes.activities.MainActivity;
import com.jalletro.fencyframes.activities.MultiplePermissionsActivity;
import com.jalletro.fencyframes.activities.SplashActivity;
import com.jalletro.fencyframes.standin.StandInServer;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;
import com.jalletro.fencyframes.util.ServerUrls;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A first start against the stand-in backend seeds the catalogue and reaches home. */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * JUnit gives each test a fresh temporary root and deletes it afterwards; only the
     * truncated-directory test writes into it.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Started by setUp and stopped by tearDown, so no test sees another test's server.
     */
    private StandInServer server;
    /**
     * Set only by the truncated-directory test and null in the others, which is why tearDown
     * checks it before stopping.
     */
    private StandInServer old;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        if (old != null) {
            old.stop();
        }
    }

    @Test
    public void firstStartSeedsTheCatalogueAndReachesHome() throws Exception {
        // The returned list holds the activities in the order they were started; only the first
        // three are compared, so extra entries after home would not fail the check.
        List<Activity> seen = AppRun.startToHome(20000);

        assertEquals(Arrays.asList(SplashActivity.class, MultiplePermissionsActivity.class, MainActivity.class),
                Arrays.asList(seen.get(0).getClass(), seen.get(1).getClass(), seen.get(2).getClass()));
        // Any PipMaster row will do, because the exact pip content is not pinned down here.
        assertFalse(AppRun.rows("SELECT PipFrame FROM PipMaster").isEmpty());
        // rows joins a row's columns with "|", so "nature7.zip|1" is DirName nature7.zip with
        // LockFlag 1; ORDER BY Id pins the insertion order, in which only the seventh Nature theme
        // is locked.
        assertEquals(Arrays.asList("nature1.zip|0", "nature2.zip|0", "nature3.zip|0", "nature4.zip|0",
                        "nature5.zip|0", "nature6.zip|0", "nature7.zip|1"),
                AppRun.rows("SELECT DirName, LockFlag FROM PhotoFrameMaster WHERE CategoryName = ? ORDER BY Id", "Nature"));
        // DISTINCT folds the per-sticker rows into one line, so a single "Hearts|1|false" means
        // every sticker row carries the same lock and download flags.
        assertEquals(Arrays.asList("Hearts|1|false"),
                AppRun.rows("SELECT DISTINCT CategoryName, LockFlag, DownloadFlag FROM StickerCategories"));
        assertEquals(Arrays.asList("Letters|1|false"),
                AppRun.rows("SELECT DISTINCT CategoryName, LockFlag, DownloadFlag FROM ABCCategories"));
        // The in-memory lists are filled by the same launch; the category frame list has one entry
        // per name listed here, two in all.
        assertEquals(Arrays.asList("Love Frames", "Nature"), AppUtils.categoryNameList);
        assertEquals(2, AppUtils.categoryFrameList.size());
        assertFalse(AppUtils.pipFrameList.isEmpty());
    }

    @Test
    public void firstStartWhoseDirectoryRequestFailsOffersTheNetworkDialog() throws Exception {
        // The "gone/" suffix sends the directory request to a path the running server has nothing
        // for, so the request fails while the server stays up.
        ServerUrls.baseUrl = server.baseUrl() + "gone/";
        continueFromNetworkDialog();
    }

    @Test
    public void firstStartWhoseDirectoryLacksAnArrayOffersTheNetworkDialog() throws Exception {
        // an answer without ABCCategories
        File dir = temp.newFolder("old");
        // The JSON carries Categories and StickerCategories but no ABCCategories key, and it is
        // written under the "old" folder so that the "old/" base URL below finds it as getdir.php.
        Files.write(new File(dir, "getdir.php").toPath(),
                "{\"Categories\":[{\"Categories\":\"Nature\",\"Theme\":[{\"DirName\":\"nature1.zip\"}]}],\"StickerCategories\":[]}".getBytes("UTF-8"));
        // The second server is rooted at the temporary folder and is given the header string
        // DataHelper yields for this app, the same way LaterStartTest builds its changed server.
        old = new StandInServer(temp.getRoot(), new DataHelper(RuntimeEnvironment.getApplication()).getHeader().toString());
        old.start();
        ServerUrls.baseUrl = old.baseUrl() + "old/";
        continueFromNetworkDialog();
    }

    /** The splash shows the network dialog, and its Continue opens the permission screen. */
    private static void continueFromNetworkDialog() throws Exception {
        // The splash is kept so that the intent it starts after the dialog can be read from its
        // shadow.
        Activity splash = AppRun.launchApp().get();
        // The dialog appears only once the failed request comes back, so the test polls for it
        // rather than checking at once.
        AppRun.runUntil(() -> ShadowDialog.getLatestDialog() != null, 20000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is read from the appcompat alertTitle view, which the support AlertDialog lays
        // out for its title.
        assertEquals("Network / Internet Problem !",
                ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peek leaves the intent queued, so the assertion below can still take it with
        // getNextStartedActivity.
        AppRun.runUntil(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
        assertEquals(MultiplePermissionsActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
