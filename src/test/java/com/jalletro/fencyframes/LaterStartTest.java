/*
 * Seeds the database with a full first start, then serves a copy of the stub content with one
 * Nature theme and one Hearts sticker added. It relaunches the app and runs by hand the
 * DownloadService that the relaunch starts, until that service stops itself. Rows captured before
 * the change are compared with rows after it. Categories whose item count is unchanged must come
 * back row for row equal, ids included. Changed categories must be rebuilt entirely from rows
 * whose ids lie above the old maximum.
 */
package com.jalletro.fencyframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.jalletro.fencyframes.Services.DownloadService;
import com.jalletro.fencyframes.standin.StandInServer;
import com.jalletro.fencyframes.util.DataHelper;
import com.jalletro.fencyframes.util.ServerUrls;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A later start runs DownloadService, which rewrites only the categories whose count changed. */
@RunWith(RobolectricTestRunner.class)
public class LaterStartTest {

    /**
     * Holds the copied and extended content tree that the changed server serves.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private StandInServer first;
    /**
     * Null until the content has been extended; tearDown stops it only when it was built.
     */
    private StandInServer changed;

    @After
    public void tearDown() {
        first.stop();
        if (changed != null) {
            changed.stop();
        }
    }

    @Test
    public void laterStartRewritesOnlyCategoriesWhoseCountChanged() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        first = AppRun.startServer();
        AppRun.startToHome(20000);
        // Whole rows are snapshotted with SELECT *, so the equality checks later also catch a
        // rewritten id or flag, not only a changed name.
        List<String> love = AppRun.rows("SELECT * FROM PhotoFrameMaster WHERE CategoryName = ?", "Love Frames");
        List<String> letters = AppRun.rows("SELECT * FROM ABCCategories");
        // MAX(Id) before the relaunch is the boundary: the checks below expect every row of a
        // changed category to be inserted anew with a larger id.
        int lastFrameId = Integer.parseInt(AppRun.rows("SELECT MAX(Id) FROM PhotoFrameMaster").get(0));
        int lastStickerId = Integer.parseInt(AppRun.rows("SELECT MAX(Id) FROM StickerCategories").get(0));

        // the server now has an eighth Nature theme and a fourth Hearts sticker
        Path content = temp.getRoot().toPath();
        // Files.walk visits the root first and each directory before its entries, so every
        // directory is copied before the files inside it.
        try (Stream<Path> files = Files.walk(new File("stubs/content").toPath())) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Path to = content.resolve(new File("stubs/content").toPath().relativize(f).toString());
                // The temporary root already exists, so the root entry is skipped here instead of
                // making Files.copy throw FileAlreadyExistsException.
                if (!Files.exists(to)) {
                    Files.copy(f, to);
                }
            }
        }
        // The test expects this empty folder alone to be served as an eighth Nature theme,
        // nature8.zip, in the checks below.
        Files.createDirectory(content.resolve("Themes/Nature/nature8"));
        // Copying sticker 1 as sticker 4 raises the Hearts count from three to four.
        Files.copy(content.resolve("Stickers/Hearts/256/1.txt.png"), content.resolve("Stickers/Hearts/256/4.txt.png"));
        changed = new StandInServer(content.toFile(), new DataHelper(app).getHeader().toString());
        changed.start();
        // The relaunch reads the shared base URL, so from here on every request goes to the
        // changed server.
        ServerUrls.baseUrl = changed.baseUrl();

        // Clearing the record first leaves only the services that the relaunch starts.
        shadowOf(app).clearStartedServices();
        AppRun.launchApp();
        // Index 1 is the second service that the relaunch starts; the next line checks that it is
        // DownloadService.
        Intent started = shadowOf(app).getAllStartedServices().get(1);
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Robolectric records the startService intent without running the service, so the test
        // builds the service from that same intent and creates it itself.
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().get();
        // isStoppedBySelf turns true once the service calls stopSelf, which marks the end of its
        // work.
        AppRun.runUntil(() -> shadowOf(service).isStoppedBySelf(), 20000);

        assertTrue(changed.requests().contains("getdir.php"));
        // With Id > lastFrameId, all eight Nature rows must be new, the first seven with their old
        // flags and nature8 locked.
        assertEquals(Arrays.asList("nature1.zip|0", "nature2.zip|0", "nature3.zip|0", "nature4.zip|0",
                        "nature5.zip|0", "nature6.zip|0", "nature7.zip|1", "nature8.zip|1"),
                AppRun.rows("SELECT DirName, LockFlag FROM PhotoFrameMaster WHERE CategoryName = ? AND Id > ? ORDER BY Id",
                        "Nature", String.valueOf(lastFrameId)));
        // A total of eight shows that the seven old Nature rows were removed and not kept beside
        // the new ones.
        assertEquals(Arrays.asList("8"), AppRun.rows("SELECT COUNT(*) FROM PhotoFrameMaster WHERE CategoryName = ?", "Nature"));
        // Love Frames kept its count, so its rows must equal the snapshot exactly.
        assertEquals(love, AppRun.rows("SELECT * FROM PhotoFrameMaster WHERE CategoryName = ?", "Love Frames"));
        // All four Hearts rows lie above the old maximum, including the three stickers that
        // already existed.
        assertEquals(Arrays.asList("Hearts|1.txt|1|false", "Hearts|2.txt|1|false", "Hearts|3.txt|1|false", "Hearts|4.txt|1|false"),
                AppRun.rows("SELECT CategoryName, DirName, LockFlag, DownloadFlag FROM StickerCategories WHERE Id > ? ORDER BY Id",
                        String.valueOf(lastStickerId)));
        // The total matches the four new rows, so no older sticker row survives.
        assertEquals(Arrays.asList("4"), AppRun.rows("SELECT COUNT(*) FROM StickerCategories"));
        // Letters did not change its count, so the ABC table must be untouched.
        assertEquals(letters, AppRun.rows("SELECT * FROM ABCCategories"));
    }
}
