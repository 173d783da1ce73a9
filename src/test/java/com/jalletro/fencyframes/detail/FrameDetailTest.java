/*
 * Exercises the frame detail screen under Robolectric against a server started for each test. Each
 * test first reaches home through AppRun.startToHome, opens a theme's detail from a catalogue
 * thumbnail or through PhotoFrameDetailActivity.startWithTransition, then drives a download, the
 * photo pick into the editor, the similar and category lists, or the locked-frame dialog. Results
 * are read from on-screen labels, notifications, the server's request log, files under external
 * storage and rows fetched with AppRun.rows. Much depends on the main looper's clock: the lists
 * load a second after a screen opens, so several tests run due tasks without moving the clock, or
 * move it only in small steps.
 */
package com.jalletro.fencyframes.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.jalletro.fencyframes.AppRun;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.MagicEffectFragment;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.ThemeListFragment;
import com.jalletro.fencyframes.PhotoFrame.activities.PhotoFrameDetailActivity;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.standin.StandInServer;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;
import com.jalletro.fencyframes.util.ServerUrls;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The frame detail opened from a thumbnail (preview, label, download, Select, the
 * lists) and its unlock dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameDetailTest {

    /**
     * Started before and stopped after each test; its request log tells whether a file was
     * actually fetched.
     */
    private StandInServer server;
    /**
     * The last activity seen on the way in, used as the launching activity for every detail opened
     * directly.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // Started before the app is launched, so any request from the first screens reaches it.
        server = AppRun.startServer();
        // A fill a former test asked for and never used would be taken by the next load.
        MobileAds.getRewardedVideoAdInstance(null).loadAd(null, null);
        // Up to 20000 ms is allowed for the launch to reach home, and the last activity in the
        // returned list is home.
        List<Activity> seen = AppRun.startToHome(20000);
        home = seen.get(seen.size() - 1);
    }

    @After
    public void tearDown() {
        // The @After method runs after failing tests too, so the server is shut down even when an
        // assertion fails.
        server.stop();
    }

    /** Opens the detail of a theme as the thumbnail adapters do, with the preview path given. */
    private AppCompatActivity open(String dirName, String path, String lockType) throws Exception {
        // AppRun.rows returns each row with its columns joined by '|', so splitting gives the Id
        // at index 0 and the CategoryName at index 1; get(0) throws if no row has that DirName.
        String[] row = AppRun.rows("SELECT Id, CategoryName FROM PhotoFrameMaster WHERE DirName = ?", dirName)
                .get(0).split("\\|");
        // A detached ImageView serves as the transition source view, since the detail is not
        // opened from a real thumbnail here.
        PhotoFrameDetailActivity.startWithTransition(home, new ImageView(home), path, row[0], row[1], lockType);
        // Robolectric records the started intent without running it, so it is launched by hand and
        // the created activity returned.
        return (AppCompatActivity) AppRun.launch(shadowOf(home).getNextStartedActivity()).get();
    }

    /** The item view at an adapter position, once laid out. */
    private static View item(RecyclerView list, int position) {
        // Layout can lag behind the adapter, so this waits up to 5000 ms for the holder; the call
        // below then finds the same holder.
        AppRun.runUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static File themeFile(String path) {
        // Example: themeFile("Nature/nature1/def.json") names def.json inside the nature1 folder
        // of the Nature category under external storage, AppUtils.rootFolder and PhotoFrame/.
        return new File(Environment.getExternalStorageDirectory() + AppUtils.rootFolder + "PhotoFrame/" + path);
    }

    /**
     * Runs the main looper's due tasks one at a time, its clock not moved on (so the lists due a
     * second after a screen opens stay unloaded), until the condition holds; eachTask runs after each.
     */
    private static void runDue(BooleanSupplier condition, Runnable eachTask) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The limit is 20000 ms of wall time, not of looper time, and the assertion below fails
        // the test once it passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // With nothing due, the loop sleeps briefly so background threads can post their
            // results, rather than advancing the clock and releasing the delayed list loads.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
                // eachTask runs after every single task, so a state that lasts only one task, such
                // as an in-progress notification, is still seen.
                eachTask.run();
            }
        }
    }

    /**
     * From a catalogue thumbnail: Download Now fetches and unzips the theme with notifications;
     * the theme, opened again, shows Select and its local preview; Select asks the system for a
     * photo (a cancelled pick stays on the detail) and opens the editor on the photo picked, with
     * the theme's background, frame and masked layer.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void downloadNowFetchesTheThemeAndSelectOpensTheEditorOnAPickedPhoto() throws Exception {
        // The button opens the catalogue; position 1 of its category list is the Nature row,
        // matching the category name asserted on the detail, and position 0 within it the
        // thumbnail that opens that theme.
        home.findViewById(R.id.btnPhotoFrames).performClick();
        Activity catalogue = AppRun.launch(shadowOf(home).getNextStartedActivity()).get();
        RecyclerView nature = item(catalogue.findViewById(R.id.category_theme_recyclerView), 1)
                .findViewById(R.id.fragment_last_books_recycler);
        item(nature, 0).findViewById(R.id.ThemePreviewImage).performClick();
        ActivityController<? extends Activity> detailRun = AppRun.launch(shadowOf(catalogue).getNextStartedActivity());
        AppCompatActivity detail = (AppCompatActivity) detailRun.get();
        assertEquals("Download Now", text(detail, R.id.DownloadNowText));
        assertEquals("Nature", text(detail, R.id.ThemeCategoryName));
        // Only a range, 3.5 to 4.5 inclusive, is asserted for the rating shown on the detail.
        float rating = ((RatingBar) detail.findViewById(R.id.ratingBar)).getRating();
        assertTrue(rating >= 3.5f && rating <= 4.5f);
        // Running due tasks until the preview is requested lets the detail settle while the clock
        // stays put and the lists stay unloaded.
        runDue(() -> server.requests().contains("Previews/Nature/nature1.jpg"), () -> { });

        detail.findViewById(R.id.DownloadNow).performClick();
        NotificationManager manager = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Integer> layouts = new ArrayList<>();
        // A layout is recorded only when it differs from the last one recorded, so many progress
        // updates collapse into one entry; the expected sequence is progress, then completed.
        runDue(() -> text(detail, R.id.DownloadNowText).equals("Select"), () -> {
            Notification shown = shadowOf(manager).getNotification(android.R.attr.id);
            if (shown != null && (layouts.isEmpty() || layouts.get(layouts.size() - 1) != shown.contentView.getLayoutId())) {
                layouts.add(shown.contentView.getLayoutId());
            }
        });
        assertEquals(Arrays.asList(R.layout.upload_progress_bar, R.layout.upload_completed), layouts);
        Notification done = shadowOf(manager).getNotification(android.R.attr.id);
        // The RemoteViews are inflated into a throwaway parent so the text the completion
        // notification carries can be read.
        TextView doneText = done.contentView.apply(detail, new FrameLayout(detail)).findViewById(R.id.Progress_status_text);
        assertEquals("Downloaded : nature1", doneText.getText().toString());
        File webp = themeFile("Nature/nature1/nature1.webp");
        assertTrue(webp.exists());
        assertTrue(themeFile("Nature/nature1/def.json").exists());
        // The table is empty once the download has finished, so nothing stays queued.
        assertEquals(0, AppRun.rows("SELECT Id FROM FrameDownloadMaster").size());

        // Reopened with the unpacked webp as its preview path, the detail now offers Select for
        // the downloaded theme.
        AppCompatActivity again = open("nature1.zip", webp.getPath(), "Unlock");
        assertEquals("Select", text(again, R.id.DownloadNowText));
        ImageView preview = again.findViewById(R.id.FramePreviewBlur);
        // Picasso hands a result over after 200 ms of the app's clock: step it, well short of the
        // second after which the first screen's lists would show the theme.
        for (int i = 0; i < 60 && preview.getDrawable() == null; i++) {
            // At most 60 rounds of 50 ms real sleep and 10 ms of looper time, so the clock moves
            // no more than 600 ms, past Picasso's 200 ms and short of one second.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertNotNull(preview.getDrawable());

        // The 120 by 80 bitmap filled with 0xFF2040C0 is passed to AppRun.offerPhoto under this
        // content URI; the editor checks below find its width and colour again.
        Uri photo = Uri.parse("content://media/external/images/media/3");
        Bitmap made = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        made.eraseColor(0xFF2040C0);
        AppRun.offerPhoto(photo, made);
        Intent editor = null;
        // The cancelled pick comes first and must leave the detail open without starting anything
        // new; the OK pick then has to start the editor.
        for (int result : new int[] {Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            detail.findViewById(R.id.DownloadNow).performClick();
            // Select starts an intermediate activity, and that activity asks for a photo with
            // ACTION_GET_CONTENT for a result.
            Activity gallery = AppRun.launch(shadowOf(detail).getNextStartedActivity()).get();
            Intent ask = shadowOf(gallery).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, ask.getAction());
            // Whatever the result, that activity finishes while the detail underneath stays.
            shadowOf(gallery).receiveResult(ask, result, new Intent().setData(photo));
            assertTrue(gallery.isFinishing());
            assertFalse(detail.isFinishing());
            editor = shadowOf(gallery).getNextStartedActivity(); // the newest start
            // On cancel the newest start is still the ACTION_GET_CONTENT request, so editor is the
            // same object as ask; on OK a new intent, the editor, has been started.
            assertEquals(result == Activity.RESULT_OK, editor != ask);
        }
        // A new DataHelper on the detail's context reads back the category and zip name chosen for
        // the editor.
        DataHelper store = new DataHelper(detail);
        assertEquals("Nature", store.getCategory());
        assertEquals("nature1.zip", store.getThemeName());
        Activity magic = AppRun.launch(editor).get();
        ViewGroup layers = magic.findViewById(R.id.RL_MagicEffect);
        // The editor is ready once it shows one masked layer and mask index 0 is selected.
        AppRun.runUntil(() -> layers.getChildCount() == 1 && MagicEffectFragment.selectedMaskIndex == 0, 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // well past the scheduled mask work
        // A width of 120 and the colour at the centre pixel (60, 40) show AppUtils.sourceBitmap
        // holds the picked photo.
        assertEquals(120, AppUtils.sourceBitmap.getWidth());
        assertEquals(0xFF2040C0, AppUtils.sourceBitmap.getPixel(60, 40));
        assertNotNull(((ImageView) magic.findViewById(R.id.imgBgMain)).getDrawable());
        assertNotNull(((ImageView) magic.findViewById(R.id.imgframeMain)).getDrawable());
        assertEquals(1, layers.getChildCount());
        detailRun.pause().resume(); // back under the editor, the detail hosts the effect fragments again
        // The detail reclaims the shared static instance on resume, replacing whatever the editor
        // had set there.
        assertSame(detail, MagicEffectFrameActivity.instance);
    }

    /** After a second the similar-theme and category lists fill; each "More" opens its category. */
    @Test
    public void theListsFillAfterASecondAndLeadToTheCategory() throws Exception {
        // A preview URL on the server makes the detail behave as if opened from a catalogue
        // thumbnail.
        AppCompatActivity detail = open("nature1.zip", ServerUrls.baseUrl + "Previews/Nature/nature1.jpg", "Unlock");
        RecyclerView similar = detail.findViewById(R.id.similar_theme_recyclerView);
        RecyclerView categories = detail.findViewById(R.id.PhotoFrameCategory_recyclerView);
        // No adapter yet: the lists are attached only after a second, which the wait below allows
        // for.
        assertEquals(null, similar.getAdapter());
        AppRun.runUntil(() -> similar.getAdapter() != null, 5000);
        assertEquals(7, similar.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = categories.findViewHolderForAdapterPosition(0);
        TextView rowName = row.itemView.findViewById(R.id.CategoryName);
        // Either category may come first in the row list; the test does not fix their order.
        assertTrue(Arrays.asList("Nature", "Love Frames").contains(rowName.getText().toString()));

        // Both More links and the first row's title each open a ThemeListFragment in
        // MainContainer, whose grid must hold as many items as PhotoFrameMaster has rows for that
        // category; popping the back stack returns to the detail before the next link is clicked.
        View[] links = {detail.findViewById(R.id.txtSimilarThemeMore), detail.findViewById(R.id.txtCategoryNameMore),
                row.itemView.findViewById(R.id.txtMainTitle)};
        String[] named = {"Nature", "Nature", rowName.getText().toString()};
        for (int i = 0; i < links.length; i++) {
            links[i].performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment shown = detail.getSupportFragmentManager().findFragmentById(R.id.MainContainer);
            assertTrue(shown instanceof ThemeListFragment);
            RecyclerView grid = shown.getView().findViewById(R.id.category_theme_recyclerView);
            assertEquals(AppRun.rows("SELECT Id FROM PhotoFrameMaster WHERE CategoryName = ?", named[i]).size(),
                    grid.getAdapter().getItemCount());
            detail.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    /**
     * Offline a tap starts nothing and a later one downloads; while a download runs, the same theme
     * is refused and another is only recorded, both labels staying Download Now; a failure resets
     * with no notification.
     */
    @Test
    public void secondDownloadsWaitAndAFailedDownloadResetsTheLabel() throws Exception {
        // A server that takes the connection but never answers keeps the first download running.
        ServerSocket silent = new ServerSocket(0);
        // Every URL built from baseUrl afterwards, preview and download alike, now goes to the
        // socket that accepts and never answers.
        ServerUrls.baseUrl = "http://127.0.0.1:" + silent.getLocalPort() + "/";
        AppCompatActivity first = open("nature1.zip", ServerUrls.baseUrl + "Previews/Nature/nature1.jpg", "Unlock");
        ConnectivityManager network = (ConnectivityManager) first.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be put back after the offline tap.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Offline, the tap leaves the label unchanged and writes nothing to FrameDownloadMaster.
        first.findViewById(R.id.DownloadNow).performClick();
        assertEquals("Download Now", text(first, R.id.DownloadNowText));
        assertEquals(0, AppRun.rows("SELECT Id FROM FrameDownloadMaster").size());
        shadowOf(network).setActiveNetworkInfo(online);
        first.findViewById(R.id.DownloadNow).performClick();
        // Online, the label turns to Please Wait and the theme's DownloadFlag becomes the string
        // "true" while the download runs.
        assertEquals("Please Wait ...", text(first, R.id.DownloadNowText));
        String flag = "SELECT DownloadFlag FROM PhotoFrameMaster WHERE DirName = 'nature1.zip'";
        assertEquals(Arrays.asList("true"), AppRun.rows(flag));

        // A second detail of the same theme gets a toast instead of a second download.
        AppCompatActivity again = open("nature1.zip", ServerUrls.baseUrl + "Previews/Nature/nature1.jpg", "Unlock");
        again.findViewById(R.id.DownloadNow).performClick();
        assertEquals("Downloding is in Progress!", ShadowToast.getTextOfLatestToast());
        AppCompatActivity other = open("nature2.zip", ServerUrls.baseUrl + "Previews/Nature/nature2.jpg", "Unlock");
        other.findViewById(R.id.DownloadNow).performClick();
        // After the tap on the other theme, FrameDownloadMaster holds the ids of both nature1 and
        // nature2, in Id order, while neither new detail changes its label.
        assertEquals(AppRun.rows("SELECT Id FROM PhotoFrameMaster WHERE DirName IN ('nature1.zip', 'nature2.zip') ORDER BY Id"),
                AppRun.rows("SELECT Id FROM FrameDownloadMaster ORDER BY Id"));
        assertEquals("Download Now", text(again, R.id.DownloadNowText));
        assertEquals("Download Now", text(other, R.id.DownloadNowText));

        // Closing the socket makes the running download fail: the label resets, the queue empties,
        // no webp is left, DownloadFlag returns to "false" and no notification remains.
        silent.close();
        AppRun.runUntil(() -> text(first, R.id.DownloadNowText).equals("Download Now"), 10000);
        assertEquals(0, AppRun.rows("SELECT Id FROM FrameDownloadMaster").size());
        assertFalse(themeFile("Nature/nature1/nature1.webp").exists());
        assertEquals(Arrays.asList("false"), AppRun.rows(flag));
        NotificationManager manager = (NotificationManager) first.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(manager).size());
    }

    /**
     * A zip left in the temp folder (a download cut before its unpacking) is unpacked without a
     * fetch; a truncated one fails and goes, so the next tap downloads the theme afresh.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aZipLeftInTempIsUnpackedAndATruncatedOneIsFetchedAgain() throws Exception {
        // nature1 gets its whole zip in the temp folder and nature2 only its first 40 bytes, so
        // the first unpacks and the second fails.
        for (String theme : new String[] {"nature1", "nature2"}) {
            byte[] zip;
            // The zip is read straight from the server, and this read itself lands in the request
            // log.
            try (InputStream in = new URL(ServerUrls.baseUrl + "Themes/Nature/" + theme + ".zip").openStream()) {
                zip = in.readAllBytes();
            }
            File temp = themeFile("Nature/temp/" + theme);
            temp.getParentFile().mkdirs();
            Files.write(temp.toPath(), theme.equals("nature1") ? zip : Arrays.copyOf(zip, 40));
            AppCompatActivity detail = open(theme + ".zip", ServerUrls.baseUrl + "Previews/Nature/" + theme + ".jpg",
                    "Unlock");
            String path = "Themes/Nature/" + theme + ".zip";
            // The baseline is taken after that direct read, so only fetches made by the tap can
            // raise the count.
            int fetched = Collections.frequency(server.requests(), path);
            detail.findViewById(R.id.DownloadNow).performClick();
            // The truncated nature2 zip fails: the label returns to Download Now and both the temp
            // file and the webp are gone, so the second tap starts a fresh download.
            if (theme.equals("nature2")) {
                AppRun.runUntil(() -> text(detail, R.id.DownloadNowText).equals("Download Now"), 10000);
                assertFalse(temp.exists());
                assertFalse(themeFile("Nature/nature2/nature2.webp").exists());
                detail.findViewById(R.id.DownloadNow).performClick();
            }
            AppRun.runUntil(() -> text(detail, R.id.DownloadNowText).equals("Select"), 10000);
            assertTrue(themeFile("Nature/" + theme + "/def.json").exists());
            // Only nature2 must have been fetched again; nature1 was unpacked from the temp file
            // alone.
            assertEquals(theme.equals("nature2"), Collections.frequency(server.requests(), path) > fetched);
        }
    }

    /** Left while its theme downloads, the detail still gets the theme unpacked, with its notification. */
    @Test
    public void aThemeDownloadedAfterTheDetailIsLeftIsStillUnpacked() throws Exception {
        String[] row = AppRun.rows("SELECT Id, CategoryName FROM PhotoFrameMaster WHERE DirName = ?", "nature3.zip")
                .get(0).split("\\|");
        PhotoFrameDetailActivity.startWithTransition(home, new ImageView(home),
                ServerUrls.baseUrl + "Previews/Nature/nature3.jpg", row[0], row[1], "Unlock");
        // Kept as a controller so the detail can be paused, stopped and destroyed right after the
        // tap.
        ActivityController<? extends Activity> detail = AppRun.launch(shadowOf(home).getNextStartedActivity());
        detail.get().findViewById(R.id.DownloadNow).performClick();
        detail.pause().stop().destroy();
        AppRun.runUntil(() -> themeFile("Nature/nature3/def.json").exists(), 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the lists' load
        NotificationManager manager = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The completion layout is still posted, read here through home's NotificationManager,
        // after the detail is gone.
        assertEquals(R.layout.upload_completed, shadowOf(manager).getNotification(android.R.attr.id).contentView.getLayoutId());
    }

    /** Unlock Now, Show Ad: the stand-in has no video, so the frame stays locked. */
    @Test
    public void showAdFindsNoVideoAndTheFrameStaysLocked() throws Exception {
        // Opened with lock type "Lock", the label reads Unlock Now and a tap brings up the Unlock
        // Themes dialog.
        AppCompatActivity detail = open("nature7.zip", ServerUrls.baseUrl + "Previews/Nature/nature7.jpg", "Lock");
        assertEquals("Unlock Now", text(detail, R.id.DownloadNowText));
        detail.findViewById(R.id.DownloadNow).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unlock Themes", dialog.getTitleView().getText().toString());
        // The positive button starts loading the video under a progress dialog.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // Running the looper delivers the failed load: a toast, the progress dialog dismissed, and
        // both the label and LockFlag "1" unchanged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Failed loading Video Ad..Try Again ", ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
        assertEquals("Unlock Now", text(detail, R.id.DownloadNowText));
        assertEquals(Arrays.asList("1"), AppRun.rows("SELECT LockFlag FROM PhotoFrameMaster WHERE DirName = ?", "nature7.zip"));
    }

    /** Not now leaves the frame locked; a rewarded video (filled by the test) unlocks it. */
    @Test
    public void notNowKeepsTheLockAndARewardedVideoUnlocks() throws Exception {
        AppCompatActivity detail = open("nature7.zip", ServerUrls.baseUrl + "Previews/Nature/nature7.jpg", "Lock");
        detail.findViewById(R.id.DownloadNow).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The negative button dismisses the dialog; the latest dialog is still that one, so
        // nothing else was shown.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("Unlock Now", text(detail, R.id.DownloadNowText));

        detail.findViewById(R.id.DownloadNow).performClick();
        // fillNextLoad is called before the positive button so the load that button starts
        // succeeds.
        RewardedVideoAd.fillNextLoad();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The reward writes LockFlag "0", turns the label to Download Now and shows a dialog
        // titled Successfully Unlocked.
        assertEquals(Arrays.asList("0"), AppRun.rows("SELECT LockFlag FROM PhotoFrameMaster WHERE DirName = ?", "nature7.zip"));
        assertEquals("Download Now", text(detail, R.id.DownloadNowText));
        assertEquals("Successfully Unlocked", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }
}
