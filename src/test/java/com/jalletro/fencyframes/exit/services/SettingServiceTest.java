package com.jalletro.fencyframes.exit.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalletro.fencyframes.AppRun;
import com.jalletro.fencyframes.standin.StandInServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The splash starts SettingService, which fetches the app catalogue, stores and lists it, then stops. */
@RunWith(RobolectricTestRunner.class)
public class SettingServiceTest {

    /**
     * Started before each test and stopped after it; its requests() and baseUrl() are read by the
     * assertions.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AppRun.startServer();
        // The lists are static and outlive a test, so without this reset, entries from an earlier
        // test would add to the ids asserted below.
        AppRegistry.allAppList = new ArrayList<>();
        AppRegistry.bannerAppList = new ArrayList<>();
        AppRegistry.noBannerAppList = new ArrayList<>();
        AppRegistry.summaryList = new ArrayList<>();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashStartsTheCatalogueServiceWhichStoresListsAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a row an earlier run stored for an app the catalogue no longer lists
        new SettingDatabase(app).ensureTable();
        // ensureTable has to run first: the raw INSERT needs CommonAllAppsMaster to exist.
        SQLiteDatabase db = app.openOrCreateDatabase(SettingDatabase.databaseName, 0, null);
        db.execSQL("INSERT INTO CommonAllAppsMaster(Id, AppName,PackageName,PromoBanner, Logo, Icon) VALUES (?,?,?,?,?,?);",
                new Object[] {"9", "Old App", "com.example.old", "", "", ""});
        db.close();

        AppRun.launchApp();
        // Robolectric records services started by the splash but does not run them, so the intent
        // is taken here and the service is built and created by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SettingService.class.getName(), started.getComponent().getClassName());
        SettingService service = Robolectric.buildService(SettingService.class, started).create().get();
        // Waits, with a limit of 20000, until the service has called stopSelf, so that every check
        // below sees the finished work.
        AppRun.runUntil(() -> shadowOf(service).isStoppedBySelf(), 20000);

        assertTrue(server.requests().contains(StandInServer.CATALOG_PATH));
        // The service keeps its request in jsonObjectRequest; the body bytes are decoded as UTF-8
        // JSON to read the posted fields.
        JSONObject body = new JSONObject(new String(service.jsonObjectRequest.getBody(), "utf-8"));
        assertEquals("35", body.getString("devid"));
        assertEquals("com.prophotoframes.photoframescollections", body.getString("packname"));
        // Expected rows: the seeded row 9 is still first, then 1 and 2, then 1 a second time.
        assertEquals(Arrays.asList("9|com.example.old", "1|com.example.photoeditor", "2|com.example.collage",
                "1|com.example.photoeditor"), settingRows(app));
        List<String> ids = new ArrayList<>();
        AppRegistry.allAppList.forEach(a -> ids.add(a.id));
        AppRegistry.bannerAppList.forEach(a -> ids.add(a.id));
        AppRegistry.noBannerAppList.forEach(a -> ids.add(a.id));
        AppRegistry.summaryList.forEach(a -> ids.add(a.id));
        // all apps reversed | with banner as received | without banner | table summaries reversed
        assertEquals(Arrays.asList("2", "1", "1", "2", "9", "2", "1"), ids);
        // Index 0 of the reversed all-apps list is id 2, which carries this description.
        assertEquals("Make collages.", AppRegistry.allAppList.get(0).shortDescription);
        assertEquals(server.baseUrl() + "Apps/photoeditor/banner.png", AppRegistry.bannerAppList.get(0).promoBanner);
    }

    private static List<String> settingRows(Application app) {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = app.openOrCreateDatabase(SettingDatabase.databaseName, 0, null);
        // Ordering by rowid gives insertion order, which is why the seeded row comes first.
        try (Cursor c = db.rawQuery("SELECT Id, PackageName FROM CommonAllAppsMaster ORDER BY rowid", null)) {
            while (c.moveToNext()) {
                rows.add(c.getString(0) + "|" + c.getString(1));
            }
        } finally {
            // The database is closed in finally, even if the query throws.
            db.close();
        }
        return rows;
    }
}
