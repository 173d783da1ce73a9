/*
 * Robolectric tests of frame browsing. setUp starts a local content server, points the app at it
 * and follows the first start to the home screen. Each test then opens screens by clicking a view
 * and launching the intent that click recorded. Helpers drain older intents before a click, scroll
 * list items into layout before reading them, and read a grid's frames from its preview tags. Some
 * tests write extra PhotoFrameMaster rows before opening a screen, so those screens load the
 * changed table. tearDown stops the server after each test.
 */
package com.jalletro.fencyframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalletro.fencyframes.PhotoFrame.activities.CategoryWisePhotoFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.activities.NewReleaseFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.activities.PhotoFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.activities.PhotoFrameDetailActivity;
import com.jalletro.fencyframes.PhotoFrame.activities.TopCollectionFrameActivity;
import com.jalletro.fencyframes.PhotoFrame.activities.TrendingFrameActivity;
import com.jalletro.fencyframes.activities.GalleryView;
import com.jalletro.fencyframes.activities.MainActivity;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.standin.StandInServer;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.ServerUrls;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Browsing the frames as a new user, after a first start against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseFramesTest {

    /**
     * The nine frame zips of the first start, in sorted order: one test compares a TreeSet of what
     * a grid shows with this list, and indexes 2 to 8 are the Nature frames nature1 to nature7.
     */
    private static final List<String> ALL = Arrays.asList("love1.zip", "love2.zip", "nature1.zip", "nature2.zip",
            "nature3.zip", "nature4.zip", "nature5.zip", "nature6.zip", "nature7.zip");

    private StandInServer server;
    private Activity home;

    @Before
    public void setUp() throws Exception {
        // The server starts first because startServer sets the ServerUrls that the app's requests
        // use.
        server = AppRun.startServer();
        List<Activity> seen = AppRun.startToHome(20000);
        // The last screen seen is the MainActivity that startToHome stops at.
        home = seen.get(seen.size() - 1);
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so it is stopped here after every test, including
        // failed ones.
        server.stop();
    }

    /** Clicks a view and starts, as the system would, the activity it asked for. */
    private static Activity clickOpen(Activity from, View view) throws Exception {
        Intent next = clickIntent(from, view);
        // Fails at once when the click started nothing, rather than later on a null intent.
        assertNotNull("nothing started", next);
        Activity started = AppRun.launch(next).get();
        // Lets the new screen's posted work, such as list layout, run before the test reads its
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return started;
    }

    private static Intent clickIntent(Activity from, View view) {
        // Discards every intent still recorded on this activity, so the one read after the click
        // is the click's own and not one left by setUp or an earlier click.
        while (shadowOf(from).getNextStartedActivity() != null) {
            // started earlier, by screens opened on the way
        }
        view.performClick();
        // Null when the click started nothing; clickOpen turns that into a failure.
        return shadowOf(from).getNextStartedActivity();
    }

    /** The item view at an adapter position, scrolled into view and laid out. */
    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list is scrolled and the looper run first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(Activity a) {
        return a.getClass().getName();
    }

    private Activity catalogue() throws Exception {
        return clickOpen(home, home.findViewById(R.id.btnPhotoFrames));
    }

    /** Opens the screen's drawer and returns a view of it. */
    private static View drawerEntry(Activity a, int id) {
        ((DrawerLayout) a.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        // The drawer was opened without animation, so its entries are already in place and can be
        // clicked at once.
        return a.findViewById(id);
    }

    /** The frames a grid shows, by their zip names taken from the preview tags. */
    private static List<String> gridFrames(Activity grid) {
        RecyclerView list = grid.findViewById(R.id.category_theme_recyclerView);
        List<String> frames = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            String tag = (String) item(list, i).findViewById(R.id.ThemePreviewImage).getTag();
            // Each tag holds the preview's URL or path; the part after the last '/', with .jpg
            // made .zip, is the frame, e.g. .../Previews/Nature/nature7.jpg gives nature7.zip.
            frames.add(tag.substring(tag.lastIndexOf('/') + 1).replace(".jpg", ".zip"));
        }
        return frames;
    }

    /** Puts love1's preview where its unzipped download lies. */
    private static File downloadLove1() throws Exception {
        // The category folder is LoveFrames, without the server's space, inside rootFolder +
        // themesFolder; a file here is what the catalogue test expects to make love1 show as
        // downloaded.
        File file = new File(Environment.getExternalStorageDirectory(),
                AppUtils.rootFolder + AppUtils.themesFolder + "LoveFrames/love1/love1.webp");
        file.getParentFile().mkdirs();
        Files.copy(new File("stubs/content/Themes/Love Frames/love1/love1.webp").toPath(), file.toPath());
        return file;
    }

    @Test
    public void homeOpensItsScreensAndCatalogueBackComesHome() throws Exception {
        // Paired by index: the button at i must open the screen at i, and the loop leaves opened
        // on the catalogue, PhotoFrameActivity.
        int[] buttons = {R.id.btnTrending, R.id.btnNewRelease, R.id.btnGallery, R.id.btnPhotoFrames};
        Class<?>[] screens = {TrendingFrameActivity.class, NewReleaseFrameActivity.class, GalleryView.class,
                PhotoFrameActivity.class};
        Activity opened = null;
        for (int i = 0; i < buttons.length; i++) {
            opened = clickOpen(home, home.findViewById(buttons[i]));
            assertEquals(screens[i].getName(), name(opened));
        }

        DrawerLayout drawer = opened.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // The first Back with the drawer open must only close the drawer: nothing starts and the
        // screen stays.
        opened.onBackPressed();
        // A second of looper time lets the closing slide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll(); // a drawn frame: the closing slide ends
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(shadowOf(opened).getNextStartedActivity());
        assertFalse(opened.isFinishing());

        // The second Back, with the drawer shut, returns to MainActivity by starting it and
        // finishing this screen.
        opened.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
        assertTrue(opened.isFinishing());
    }

    @Test
    public void catalogueShowsCategoryRowsOfThumbnailsAndItsDrawer() throws Exception {
        // Written before the catalogue opens, so love1 is found on disk when its thumbnail binds.
        downloadLove1();
        Activity cat = catalogue();

        RecyclerView rows = cat.findViewById(R.id.category_theme_recyclerView);
        // One row per category of the first start, Love Frames then Nature, holding 2 and 7
        // frames.
        assertEquals(2, rows.getAdapter().getItemCount());
        View loveRow = item(rows, 0);
        View natureRow = item(rows, 1);
        assertEquals("Love Frames", ((TextView) loveRow.findViewById(R.id.CategoryName)).getText().toString());
        assertEquals("Nature", ((TextView) natureRow.findViewById(R.id.CategoryName)).getText().toString());
        RecyclerView love = loveRow.findViewById(R.id.fragment_last_books_recycler);
        RecyclerView nature = natureRow.findViewById(R.id.fragment_last_books_recycler);
        assertEquals(2, love.getAdapter().getItemCount());
        assertEquals(7, nature.getAdapter().getItemCount());

        // love1 is on disk: its local .webp, no download icon; the others come from the server.
        assertNotNull(((ImageView) item(love, 0).findViewById(R.id.ThemePreviewImage)).getDrawable());
        assertEquals(View.GONE, item(love, 0).findViewById(R.id.download_icon).getVisibility());
        assertEquals(View.VISIBLE, item(love, 1).findViewById(R.id.download_icon).getVisibility());
        // The tag carries the space as %20, while server.requests() logs the decoded path, so the
        // checks below spell it with a space.
        assertEquals(ServerUrls.baseUrl + "Previews/Love%20Frames/love2.jpg",
                item(love, 1).findViewById(R.id.ThemePreviewImage).getTag());
        ImageView nature1 = item(nature, 0).findViewById(R.id.ThemePreviewImage);
        // Waits until both previews were asked for and nature1's image has arrived, pumping the
        // main looper for up to ten seconds.
        AppRun.runUntil(() -> server.requests().containsAll(Arrays.asList("Previews/Love Frames/love2.jpg",
                "Previews/Nature/nature1.jpg")) && nature1.getDrawable() != null, 10000);
        // love1's local file was shown, so its server preview is never fetched.
        assertFalse(server.requests().contains("Previews/Love Frames/love1.jpg"));
        // The sixth thumbnail asks for a native ad, which never fills: its slot stays hidden.
        View sixth = item(nature, 5);
        // Waiting for nature6's request gives the sixth item's loading time to run before its ad
        // slot is checked.
        AppRun.runUntil(() -> server.requests().contains("Previews/Nature/nature6.jpg"), 10000);
        assertEquals(View.GONE, sixth.findViewById(R.id.adViewContainer).getVisibility());

        // The drawer lists the category names with their icons; a name opens that category.
        RecyclerView names = cat.findViewById(R.id.listview);
        assertEquals("Love Frames", ((TextView) item(names, 0).findViewById(R.id.CategoryName)).getText().toString());
        View natureEntry = item(names, 1);
        assertEquals("Nature", ((TextView) natureEntry.findViewById(R.id.CategoryName)).getText().toString());
        ImageView icon = natureEntry.findViewById(R.id.imgIcon);
        // Waits for the entry's icon, which loads asynchronously, before the entry is clicked.
        AppRun.runUntil(() -> icon.getDrawable() != null, 10000);
        drawerEntry(cat, R.id.listview);
        Intent open = clickIntent(cat, natureEntry);
        assertEquals(CategoryWisePhotoFrameActivity.class.getName(), open.getComponent().getClassName());
        // The category's name serves as both its id (CID) and its title (CName).
        assertEquals("Nature", open.getStringExtra("CID"));
        assertEquals("Nature", open.getStringExtra("CName"));

        // Gallery and Top Collection open over the catalogue, which stays; Home reopens
        // PhotoFrameActivity and finishes this copy.
        assertEquals(GalleryView.class.getName(), name(clickOpen(cat, drawerEntry(cat, R.id.nav_Gallery))));
        assertEquals(TopCollectionFrameActivity.class.getName(),
                name(clickOpen(cat, drawerEntry(cat, R.id.nav_Top_Fifty))));
        assertFalse(cat.isFinishing());
        assertEquals(PhotoFrameActivity.class.getName(), name(clickOpen(cat, drawerEntry(cat, R.id.nav_home))));
        assertTrue(cat.isFinishing());
    }

    @Test
    public void thumbnailTapOpensTheDetailWithIdCategoryPreviewAndLock() throws Exception {
        File love1 = downloadLove1();
        Activity cat = catalogue();
        RecyclerView rows = cat.findViewById(R.id.category_theme_recyclerView);
        RecyclerView love = item(rows, 0).findViewById(R.id.fragment_last_books_recycler);
        RecyclerView nature = item(rows, 1).findViewById(R.id.fragment_last_books_recycler);

        // Per tap: the frame zip, the expected EXTRA_IMAGE and the expected themetype. The
        // downloaded love1 passes its local file path, the others their server preview URL, and
        // only nature7 is expected as locked.
        String[][] taps = {
                {"love1.zip", love1.getPath(), "Unlock"},
                {"nature1.zip", ServerUrls.baseUrl + "Previews/Nature/nature1.jpg", "Unlock"},
                {"nature7.zip", ServerUrls.baseUrl + "Previews/Nature/nature7.jpg", "Lock"}};
        View[] thumbs = {item(love, 0), item(nature, 0), item(nature, 6)};
        for (int i = 0; i < taps.length; i++) {
            Intent detail = clickIntent(cat, thumbs[i].findViewById(R.id.ThemePreviewImage));
            // Id|CategoryName of the frame's row; the detail intent must carry the same pair as
            // position|CID.
            String id = AppRun.rows("SELECT Id, CategoryName FROM PhotoFrameMaster WHERE DirName = ?", taps[i][0]).get(0);
            assertEquals(PhotoFrameDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(id, detail.getStringExtra("position") + "|" + detail.getStringExtra("CID"));
            assertEquals(taps[i][1], detail.getStringExtra("EXTRA_IMAGE"));
            assertEquals(taps[i][2], detail.getStringExtra("themetype"));
        }
    }

    @Test
    public void categoryGridShowsItsFramesInThreeColumnsEveryFifthTwoWide() throws Exception {
        Activity cat = catalogue();
        View natureRow = item(cat.findViewById(R.id.category_theme_recyclerView), 1);
        // A row's title opens that category's grid.
        Activity grid = clickOpen(cat, natureRow.findViewById(R.id.txtMainTitle));

        assertEquals(CategoryWisePhotoFrameActivity.class.getName(), name(grid));
        assertEquals("Nature", ((AppCompatActivity) grid).getSupportActionBar().getTitle().toString());
        // ALL.subList(2, 9) is nature1 to nature7, in that order.
        assertEquals(ALL.subList(2, 9), gridFrames(grid));
        // Column of each cell from its place: cells 0 and 5 take two columns.
        RecyclerView list = grid.findViewById(R.id.category_theme_recyclerView);
        int[] columns = new int[7];
        for (int i = 0; i < 7; i++) {
            // Column from the left edge in thirds of the width, e.g. width 900 and left 600 give
            // 600 * 3 / 900 = 2. Cell 0 spans columns 0 and 1, so cell 1 sits at 2; cells 2 to 4
            // fill 0, 1, 2; cell 5 spans again and cell 6 sits at 2.
            columns[i] = Math.round(item(list, i).getLeft() * 3f / list.getWidth());
        }
        assertEquals("[0, 2, 0, 1, 2, 0, 2]", Arrays.toString(columns));

        // Cell 6 is nature7, the locked frame, so its intent carries Lock.
        Intent detail = clickIntent(grid, item(list, 6).findViewById(R.id.ThemePreviewImage));
        assertEquals(ServerUrls.baseUrl + "Previews/Nature/nature7.jpg", detail.getStringExtra("EXTRA_IMAGE"));
        assertEquals("Lock", detail.getStringExtra("themetype"));
    }

    @Test
    public void collectionsShowRandomFramesFromTheDatabase() throws Exception {
        Activity cat = catalogue();
        // The collection screens are reached three ways: Top Collection from the catalogue drawer,
        // the other two from home's buttons.
        Activity[] screens = {clickOpen(cat, drawerEntry(cat, R.id.nav_Top_Fifty)),
                clickOpen(home, home.findViewById(R.id.btnNewRelease)),
                clickOpen(home, home.findViewById(R.id.btnTrending))};
        String[] titles = {"Top Collection", "New Release", "Trending Frame"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], ((AppCompatActivity) screens[i]).getSupportActionBar().getTitle().toString());
            // Order is not checked: the TreeSet drops repeats and sorts, so every one of the nine
            // frames must appear and nothing else.
            assertEquals(ALL, new ArrayList<>(new TreeSet<>(gridFrames(screens[i]))));
            // Every collection's drawer also offers Top Collection.
            assertEquals(TopCollectionFrameActivity.class.getName(),
                    clickIntent(screens[i], drawerEntry(screens[i], R.id.nav_Top_Fifty)).getComponent().getClassName());
        }
    }

    @Test
    public void aFirstCopyOfAScreenClosesItsOwnDrawerAfterASecondCopyClosed() throws Exception {
        Activity cat = catalogue();
        // The intents are collected first, each click draining older ones, and each is then
        // launched twice by hand.
        Intent[] opens = {clickIntent(cat, drawerEntry(cat, R.id.nav_Top_Fifty)),
                clickIntent(home, home.findViewById(R.id.btnNewRelease)),
                clickIntent(home, home.findViewById(R.id.btnTrending)),
                clickIntent(home, home.findViewById(R.id.btnPhotoFrames))};
        // Each screen opens a second time over the first, and Back closes the second.
        for (Intent open : opens) {
            ActivityController<? extends Activity> first = AppRun.launch(open);
            // The first copy goes to the background, as it would under a new screen.
            first.pause().stop();
            ActivityController<? extends Activity> second = AppRun.launch(open);
            second.get().onBackPressed();
            // The second copy is destroyed before the first one returns to the foreground.
            second.pause().stop().destroy();
            first.restart().resume();

            // drawerEntry opens the first copy's drawer and returns it; Back must then close it
            // and keep the screen.
            DrawerLayout drawer = (DrawerLayout) drawerEntry(first.get(), R.id.drawer_layout);
            first.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(name(first.get()), drawer.isDrawerOpen(GravityCompat.START));
            assertFalse(first.get().isFinishing());
        }
    }

    @Test
    public void aFirstTopCollectionKeepsItsFramesAndOpensThemAfterASecondOneClosed() throws Exception {
        Activity cat = catalogue();
        Intent open = clickIntent(cat, drawerEntry(cat, R.id.nav_Top_Fifty));
        ActivityController<? extends Activity> first = AppRun.launch(open);
        // The frames the first copy lists before a second copy opens over it.
        List<String> shown = gridFrames(first.get());
        first.pause().stop();
        ActivityController<? extends Activity> second = AppRun.launch(open);
        second.get().onBackPressed();
        second.pause().stop().destroy();
        first.restart().resume();

        // After the second copy closes, the first shows the same frames, and a tap on each opens
        // the detail for that frame's own database row.
        assertEquals(shown, gridFrames(first.get()));
        RecyclerView list = first.get().findViewById(R.id.category_theme_recyclerView);
        for (int i = 0; i < shown.size(); i++) {
            Intent detail = clickIntent(first.get(), item(list, i).findViewById(R.id.ThemePreviewImage));
            String id = AppRun.rows("SELECT Id, CategoryName FROM PhotoFrameMaster WHERE DirName = ?", shown.get(i)).get(0);
            assertEquals(shown.get(i), id, detail.getStringExtra("position") + "|" + detail.getStringExtra("CID"));
        }
    }

    @Test
    public void catalogueRowsKeepTheirPaddingWhenScrolledBackIntoView() throws Exception {
        SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase(FrameDatabaseAdapter.databaseName, 0, null);
        // Twelve new categories of one frame each, making 14 with the first start's two.
        for (int i = 0; i < 12; i++) {
            db.execSQL("INSERT INTO PhotoFrameMaster(CategoryName, DirName, DownloadFlag, LockFlag) VALUES (?, ?, ?, ?)",
                    new Object[] {"Extra " + i, "extra" + i + ".zip", "false", "0"});
        }
        db.close();
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the first start's, already followed
        }
        List<Activity> seen = AppRun.startToHome(20000); // a later start lists the new categories
        home = seen.get(seen.size() - 1);
        RecyclerView rows = catalogue().findViewById(R.id.category_theme_recyclerView);
        assertEquals(14, rows.getAdapter().getItemCount());
        // Left edge of the Nature row's first thumbnail before any scrolling; scrolling to the
        // last row and back three times can rebind row 1, and the edge must not move.
        int left = item(item(rows, 1).findViewById(R.id.fragment_last_books_recycler), 0).getLeft();
        for (int i = 0; i < 3; i++) {
            item(rows, 13);
            item(rows, 1);
        }
        assertEquals(left, item(item(rows, 1).findViewById(R.id.fragment_last_books_recycler), 0).getLeft());
    }

    @Test
    public void collectionsHoldAtMost100And300And200Frames() throws Exception {
        SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase(FrameDatabaseAdapter.databaseName, 0, null);
        // 310 more Nature frames make 319 in all, above every cap checked below.
        for (int i = 0; i < 310; i++) {
            db.execSQL("INSERT INTO PhotoFrameMaster(CategoryName, DirName, DownloadFlag, LockFlag) VALUES (?, ?, ?, ?)",
                    new Object[] {"Nature", "extra" + i + ".zip", "false", "0"});
        }
        db.close();
        Activity cat = catalogue();
        Activity top = clickOpen(cat, drawerEntry(cat, R.id.nav_Top_Fifty));
        // Top Collection opened again from its own drawer gets the same cap.
        Activity again = clickOpen(top, drawerEntry(top, R.id.nav_Top_Fifty));
        Activity newRelease = clickOpen(home, home.findViewById(R.id.btnNewRelease));
        Activity trending = clickOpen(home, home.findViewById(R.id.btnTrending));
        int[] counts = new int[4];
        Activity[] screens = {top, again, newRelease, trending};
        for (int i = 0; i < 4; i++) {
            RecyclerView list = screens[i].findViewById(R.id.category_theme_recyclerView);
            counts[i] = list.getAdapter().getItemCount();
        }
        // The caps are Top Collection 100 for both copies, New Release 300 and Trending 200.
        assertEquals("[100, 100, 300, 200]", Arrays.toString(counts));
    }

    @Test
    public void rateUsAndMoreAppsOpenTheStoreOrElseTheWeb() throws Exception {
        Activity cat = catalogue();
        // Without checkActivities, Robolectric records a started intent without resolving it, so
        // the store-app intent is what each click leaves.
        Intent rate = clickIntent(cat, drawerEntry(cat, R.id.nav_rate_us));
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.jalletro.fencyframes", rate.getDataString());
        assertEquals("market://search?q=pub:Jalletro", clickIntent(cat, drawerEntry(cat, R.id.nav_moreApp)).getDataString());

        // Without a store app, a browser gets the same pages.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves an intent, so the market intent fails; this browser, registered for https VIEW
        // intents, receives the fallback.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        // The recorded intent is now the web one, because the market one threw.
        assertEquals("https://play.google.com/store/apps/details?id=com.jalletro.fencyframes",
                clickIntent(cat, drawerEntry(cat, R.id.nav_rate_us)).getDataString());
        assertEquals("https://play.google.com/store/search?q=pub:Jalletro",
                clickIntent(cat, drawerEntry(cat, R.id.nav_moreApp)).getDataString());
    }
}
