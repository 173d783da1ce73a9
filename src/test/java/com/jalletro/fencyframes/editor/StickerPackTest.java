/*
 * Robolectric tests that drive the final editor's sticker-pack download flow, with native graphics
 * so palettes and drawn stickers use real pixels. setUp writes a photo, opens the magic-effect
 * editor on it, presses Next and waits until FinalImageFragment.saveMenuItem is set, which marks
 * the final editor as ready. Tests share static state: FinalImageFragment's mode and step, and
 * ServerUrls.baseUrl, which serveBroken points at a local socket and each test points back at the
 * real server before a good download. The helpers tap, back and settle idle the main looper after
 * each action, so every assertion sees the views after animations have finished.
 */
package com.jalletro.fencyframes.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.fencyframes.AppRun;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.activities.MagicEffectFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment.FinalImageFragment;
import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.FilterFragment.StickersDownloadFragment;
import com.jalletro.fencyframes.R;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.standin.StandInServer;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.ServerUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Sticker and ABC packs in the final editor: the supplier list from the database, the
 * download screen (banner, palette, previews, 256.zip; broken and cancelled downloads), Back
 * through steps 10 and 9, and the downloaded pack's stickers added to the photo. Real pixels for
 * the palette and the stickers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPackTest {

    /**
     * Serves pack content and records the request paths that the assertions check; tearDown stops
     * it.
     */
    private StandInServer server;
    private AppCompatActivity activity;
    /** FinalImageFragment's view (the magic-effect editor under it has ids of the same names). */
    private View editor;
    /** A server that breaks off the pack download (see serveBroken). */
    private ServerSocket broken;
    /**
     * Counts connections accepted by serveBroken's thread and is read by the test thread through
     * runUntil, hence volatile; each serveBroken call resets it to 0.
     */
    private volatile int asked;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // The activity taken here is the one the editor is started from below.
        Activity home = AppRun.startToHome(20000).get(2);
        FinalImageFragment.currentMode = "Sticker";
        FinalImageFragment.currentStep = 0;
        FinalImageFragment.saveMenuItem = null;
        // Read once per JVM; each test has its own external storage.
        Field root = StickersDownloadFragment.class.getDeclaredField("externalStorageRoot");
        root.setAccessible(true);
        // Pointing the field at this test's external storage makes onStorage look where the app
        // unzips.
        root.set(null, Environment.getExternalStorageDirectory().toString());

        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A plain 120x90 opaque bitmap is enough for the editor; it goes through a cache file
        // because the editor takes a file Uri.
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(30, 120, 200));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MagicEffectFrameActivity.start(home, Uri.fromFile(photo));
        // The next started intent is the one issued by MagicEffectFrameActivity.start.
        activity = (AppCompatActivity) AppRun.launch(shadowOf(home).getNextStartedActivity()).get();
        shadowOf(activity).clickMenuItem(R.id.action_next);
        AppRun.runUntil(() -> FinalImageFragment.saveMenuItem != null, 5000);
        // The fragment in MainContainer at this point is FinalImageFragment, whose view holds
        // every id the tests look up.
        editor = activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer).getView();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket makes its accept loop throw, which ends that thread.
        server.stop();
        if (broken != null) {
            broken.close();
        }
    }

    @Test
    public void stickerPackIsDownloadedFromTheSupplierAndAddedToThePhoto() throws Exception {
        tap(editor.findViewById(R.id.LL_Supplier));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.DownloadFragment).getVisibility());
        View row = row(R.id.background_category_recycler, R.id.txtThemeName, "Hearts");
        assertEquals("Free", text(row, R.id.free));
        ImageView banner = row.findViewById(R.id.country_photo);
        // The banner loads asynchronously, so the test waits for a drawable before checking the
        // request log.
        AppRun.runUntil(() -> banner.getDrawable() != null, 5000);
        assertTrue(server.requests().contains("Stickers/Hearts/banner.jpg"));

        tap(banner);
        View screen = editor.findViewById(R.id.BackGroundFragment);
        assertEquals(View.VISIBLE, screen.getVisibility());
        assertEquals("Hearts", text(screen, R.id.txtCategoryName));
        ImageView preview = screen.findViewById(R.id.PreviewIcon);
        AppRun.runUntil(() -> preview.getDrawable() != null, 5000);
        // Three stickers are listed, and the wait below holds until the third preview has been
        // requested.
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.Sticker_Detail_Recycler_View)).getAdapter().getItemCount());
        AppRun.runUntil(() -> server.requests().contains("Stickers/Hearts/pr/3.png"), 5000);

        // the network drops after the first entry; the archive is cut inside the second
        byte[] zip = fetch("Stickers/Hearts/256.zip");
        // A ZIP local file header begins with P, K, 3, 4; the first sits at offset 0, so scanning
        // from 4 finds where the second entry starts, and the archive must have at least two
        // entries.
        int second = 4;
        while (!(zip[second] == 'P' && zip[second + 1] == 'K' && zip[second + 2] == 3 && zip[second + 3] == 4)) {
            second++;
        }
        // With a latch of 0 the gate is already open, so the server sends the whole first entry
        // and then resets the connection.
        serveBroken(zip, second, "reset", new CountDownLatch(0));
        assertEquals("Fail To Download", download(screen));
        // Here Content-Length equals the bytes sent, so HTTP completes cleanly but the archive
        // ends 50 bytes into the second entry.
        serveBroken(zip, second + 50, "cut", new CountDownLatch(0));
        assertEquals("Fail To Download", download(screen));
        // Cancel while the download runs: it stops, with no partial zip left
        CountDownLatch gate = new CountDownLatch(1);
        // 200 bytes go out at once, and the rest waits on the gate until after Cancel.
        serveBroken(zip, 200, "rest", gate);
        screen.findViewById(R.id.btnDownload).performClick();
        // Cancel is pressed only after the app has connected, so it interrupts a running download.
        AppRun.runUntil(() -> asked > 0, 5000);
        tap(screen.findViewById(R.id.btn_cancel));
        // Toasts are cleared before the gate opens, so the wait below only reacts to what happens
        // once the remaining bytes arrive.
        ShadowToast.reset();
        gate.countDown();
        AppRun.runUntil(() -> ShadowToast.shownToastCount() > 0 || text(screen, R.id.btnDownload).equals("Completed"), 10000);
        // Either outcome ends the wait, but the label must be back at Download Now, not Completed.
        assertEquals("Download Now", text(screen, R.id.btnDownload));
        assertFalse(onStorage("temp/256.zip").exists());
        // The app is pointed back at the real server for the successful download.
        ServerUrls.baseUrl = server.baseUrl();

        assertEquals("Completed", download(screen));
        assertEquals("100%", text(screen, R.id.textProgress));
        assertEquals(View.GONE, screen.findViewById(R.id.LL_ProgressBar).getVisibility());
        assertTrue(server.requests().contains("Stickers/Hearts/256.zip"));
        assertTrue(onStorage("Hearts/256/1.txt").isFile());

        // Extra packs make the list long enough to scroll, so Hearts' row views get reused for
        // other packs.
        for (int i = 1; i <= 6; i++) {
            addPack("Pack" + i);
        }
        // Leaving step 10 returns to the supplier list at step 9 and hides the download screen.
        back(10, 9);
        assertEquals(View.GONE, screen.getVisibility());
        row = row(R.id.background_category_recycler, R.id.txtThemeName, "Hearts");
        assertEquals("Done", text(row, R.id.free));
        assertEquals("Downloaded", text(row, R.id.txtSimilarThemeMore));
        assertEquals(View.GONE, row.findViewById(R.id.download_icon).getVisibility());
        assertNotNull(((ImageView) row.findViewById(R.id.country_photo)).getDrawable());
        // scrolled down, the packs below take the rows that showed Hearts and read "Free" again
        RecyclerView list = editor.findViewById(R.id.background_category_recycler);
        // 10000 pixels is more than the list's height, so Hearts scrolls off and its views are
        // rebound to packs that have not been downloaded.
        list.scrollBy(0, 10000);
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("Free", text(list.getChildAt(i), R.id.free));
        }
        list.scrollToPosition(0);
        settle();

        // Going from step 9 to step 3 closes the whole download panel.
        back(9, 3);
        assertEquals(View.GONE, editor.findViewById(R.id.DownloadFragment).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.MainContainerArea).getVisibility());
        tap(editor.findViewById(R.id.LL_Sticker));
        addFirstSticker("Hearts");
    }

    @Test
    public void abcModeListsAbcPacksAndUnzipsIntoTheAbcFolder() throws Exception {
        tap(editor.findViewById(R.id.LL_ABC));
        // Tapping ABC leaves the editor at step 11; Back returns it to step 0 before the supplier
        // list opens.
        back(11, 0);
        tap(editor.findViewById(R.id.LL_Supplier));
        RecyclerView list = editor.findViewById(R.id.background_category_recycler);
        // In ABC mode only the one ABC pack is listed, none of the sticker packs.
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(R.id.background_category_recycler, R.id.txtThemeName, "Letters");
        AppRun.runUntil(() -> server.requests().contains("ABC/Letters/banner.jpg"), 5000);

        // The text area also opens the download screen, not only the banner.
        tap(row.findViewById(R.id.RL_TextMore));
        View screen = editor.findViewById(R.id.BackGroundFragment);
        assertEquals("Letters", text(screen, R.id.txtCategoryName));
        // The Hearts banner is grey (no vibrant swatch); this one is green.
        Palette.Swatch vibrant = Palette.from(BitmapFactory.decodeFile("stubs/content/ABC/Letters/banner.jpg"))
                .generate().getVibrantSwatch();
        View panel = screen.findViewById(R.id.PaletteContainer);
        // The panel takes the swatch colour and the button its title-text colour, so both must
        // match once the palette task finishes.
        AppRun.runUntil(() -> ((ColorDrawable) panel.getBackground()).getColor() == vibrant.getRgb(), 5000);
        assertEquals(vibrant.getTitleTextColor(),
                ((ColorDrawable) screen.findViewById(R.id.btnDownload).getBackground()).getColor());
        // Content-Length is 100 here, so the archive ends inside its first entry.
        serveBroken(fetch("ABC/Letters/256.zip"), 100, "cut", new CountDownLatch(0)); // cut in the first entry
        assertEquals("Fail To Download", download(screen));
        ServerUrls.baseUrl = server.baseUrl();
        assertEquals("Completed", download(screen));
        assertTrue(server.requests().contains("ABC/Letters/256.zip"));
        assertTrue(onStorage("abc/Letters/256/a.txt").isFile());
        // ABC packs unzip under abc/, and nothing is created at the top level under the pack's
        // name.
        assertFalse(onStorage("Letters").exists());

        back(10, 9);
        row = row(R.id.background_category_recycler, R.id.txtThemeName, "Letters");
        assertEquals("Done", text(row, R.id.free));
        // Tapping a downloaded pack only shows a toast and leaves the editor at step 9.
        tap(row.findViewById(R.id.country_photo));
        assertEquals("Letters Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(9, FinalImageFragment.currentStep);

        back(9, 11);
        tap(editor.findViewById(R.id.LL_ABC));
        addFirstSticker("Letters");
    }

    @Test
    public void packTheServerLacksReadsFailToDownloadAndStaysFree() throws Exception {
        // The pack exists only in the database, so the request reaches the server for a zip it
        // does not hold.
        addPack("Stars");

        tap(editor.findViewById(R.id.LL_Supplier));
        tap(row(R.id.background_category_recycler, R.id.txtThemeName, "Stars").findViewById(R.id.country_photo));
        View screen = editor.findViewById(R.id.BackGroundFragment);
        assertEquals("Stars", text(screen, R.id.txtCategoryName));
        assertEquals("Fail To Download", download(screen));
        assertTrue(server.requests().contains("Stickers/Stars/256.zip"));
        assertEquals(View.GONE, screen.findViewById(R.id.LL_ProgressBar).getVisibility());
        // The failed download creates no folder for the pack.
        assertFalse(onStorage("Stars").exists());

        back(10, 9);
        assertEquals("Free", text(row(R.id.background_category_recycler, R.id.txtThemeName, "Stars"), R.id.free));
    }

    /** A sticker pack in the app's list that the server does not hold. */
    private static void addPack(String name) {
        // The row is written straight into the app's database file before the list is opened, so
        // the supplier list reads it like any other pack.
        SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase(FrameDatabaseAdapter.databaseName, 0, null);
        ContentValues values = new ContentValues();
        values.put("CategoryName", name);
        values.put("DirName", "1.txt");
        values.put("LockFlag", "1");
        values.put("DownloadFlag", "false");
        db.insert("StickerCategories", null, values);
        db.close();
    }

    private byte[] fetch(String path) throws Exception {
        // The whole body is read into memory, which suits the small pack archives.
        try (InputStream in = new URL(server.baseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Points the app at a server on this machine whose every answer announces the whole zip, sends
     * its first bytes and, once the gate opens, the rest ("rest"), or ends there: with a reset
     * connection ("reset": the network drops) or as a whole, shorter archive ("cut").
     */
    private void serveBroken(byte[] zip, int sent, String then, CountDownLatch gate) throws Exception {
        // Each call replaces the previous broken server; closing it ends that server's thread.
        if (broken != null) {
            broken.close();
        }
        // Port 0 picks a free port on the loopback address only.
        ServerSocket socket = broken = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        asked = 0;
        Thread thread = new Thread(() -> {
            try {
                // Every connection gets the same answer until the socket is closed, so a retry by
                // the app fails the same way.
                while (true) {
                    try (Socket client = socket.accept()) {
                        asked++;
                        // One read consumes the request, whose content is ignored.
                        client.getInputStream().read(new byte[4096]);
                        OutputStream out = client.getOutputStream();
                        // With "cut" the announced length equals what is sent, so the response
                        // ends normally; otherwise it promises the full length and the client
                        // waits for more.
                        int length = then.equals("cut") ? sent : zip.length;
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + length + "\r\n\r\n").getBytes());
                        out.write(zip, 0, sent);
                        out.flush();
                        // Returns at once unless the latch still has a count, which only the
                        // cancel case uses.
                        gate.await();
                        if (then.equals("rest")) {
                            out.write(zip, sent, zip.length - sent);
                        } else if (then.equals("reset")) {
                            Thread.sleep(300); // after the headers were read
                            // A linger time of 0 makes the close reset the connection instead of
                            // ending it normally.
                            client.setSoLinger(true, 0);
                        }
                    }
                }
            } catch (Exception e) {
                // closed
            }
        });
        // As a daemon, the thread does not keep the JVM alive if a test ends without closing the
        // socket.
        thread.setDaemon(true);
        thread.start();
        // Uses the same loopback address the socket is bound to, with the port it was given.
        ServerUrls.baseUrl = "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** Taps Download on the download screen and waits for the task's last word. */
    private String download(View screen) {
        TextView button = screen.findViewById(R.id.btnDownload);
        button.performClick();
        // The button reads "Please Wait ..." while the task runs, and its next label (Completed,
        // Fail To Download or Download Now) is the result; the wait gives up after 10 seconds.
        AppRun.runUntil(() -> !button.getText().toString().equals("Please Wait ..."), 10000);
        return button.getText().toString();
    }

    /** In the editor's category row: taps the pack, then its first sticker, which is drawn. */
    private void addFirstSticker(String pack) {
        // Choosing a pack moves the editor to step 4 and shows its stickers.
        tap(row(R.id.Sticker_Category_recycler_view, R.id.txtCategoryName, pack).findViewById(R.id.imgCategoryPreview));
        assertEquals(4, FinalImageFragment.currentStep);
        RecyclerView stickers = editor.findViewById(R.id.Sticker_recycler_view);
        assertEquals(View.VISIBLE, stickers.getVisibility());
        View stickerView = editor.findViewById(R.id.sticker_view);
        // Both bitmaps start fully transparent; the sticker view must already be laid out, since a
        // zero size would make createBitmap throw.
        Bitmap empty = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap drawn = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
        tap(stickers.getChildAt(0).findViewById(R.id.imgStickerIcon));
        // Drawing the view into one bitmap and comparing it with the untouched one shows the
        // tapped sticker put pixels on screen.
        stickerView.draw(new Canvas(drawn));
        assertFalse(drawn.sameAs(empty));
    }

    /** The child of a list whose text view reads the given text. */
    private View row(int listId, int textId, String label) {
        // Only attached children are searched, so the row must be on screen at the time.
        RecyclerView list = editor.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), textId).equals(label)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + label);
    }

    private void back(int from, int to) {
        // Checking the step before and after pins both ends of a single Back press.
        assertEquals(from, FinalImageFragment.currentStep);
        activity.onBackPressed();
        settle();
        assertEquals(to, FinalImageFragment.currentStep);
    }

    private static void tap(View view) {
        // performClick returns false when no click listener is set, so this also fails on a view
        // that is not clickable.
        assertTrue(view.performClick());
        settle();
    }

    /** Lets the panel animations (200 ms each way) run out. */
    private static void settle() {
        // Moving the paused main looper ahead one second runs the 200 ms animations and any
        // callbacks queued behind them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(View root, int id) {
        // The id must belong to a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static File onStorage(String path) {
        // The storage root, AppUtils.rootFolder and the path are joined by plain concatenation, so
        // any separators come from rootFolder and path.
        return new File(Environment.getExternalStorageDirectory() + AppUtils.rootFolder + path);
    }
}
