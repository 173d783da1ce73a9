package com.jalletro.fencyframes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.jalletro.fencyframes.PhotoFrame.EffectModule.fragment.frameDetail.MagicEffectFragment;
import com.jalletro.fencyframes.data.FrameDatabaseAdapter;
import com.jalletro.fencyframes.standin.StandInServer;
import com.jalletro.fencyframes.util.AppUtils;
import com.jalletro.fencyframes.util.DataHelper;
import com.jalletro.fencyframes.util.ServerUrls;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: the stand-in server, main-looper pumping, and starting the app as Android would. */
public final class AppRun {

    private AppRun() {
    }

    /** Starts the stand-in backend and points the app's server settings at it. */
    public static StandInServer startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInServer server = new StandInServer(new File("stubs/content"),
                new DataHelper(app).getHeader().toString());
        server.start();
        ServerUrls.baseUrl = server.baseUrl();
        ServerUrls.catalogUrl = server.catalogUrl();
        return server;
    }

    /** Runs the main looper (and lets background work go on) until the condition holds. */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts an activity from an intent, the way the system would, and returns its controller. */
    public static ActivityController<? extends Activity> launch(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup();
    }

    /**
     * Starts the manifest's launcher activity as a new process would: the static lists that the
     * start appends to begin empty.
     */
    public static ActivityController<? extends Activity> launchApp() throws Exception {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        return launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Statics as a new process has them: the lists a start appends to are empty, and the editor's
     * storage path, read once when its class loads, names this test's storage.
     */
    public static void newProcess() throws Exception {
        AppUtils.pipFrameList.clear();
        AppUtils.categoryNameList.clear();
        AppUtils.categoryFrameList.clear();
        Field path = MagicEffectFragment.class.getDeclaredField("externalStoragePath");
        path.setAccessible(true);
        path.set(null, Environment.getExternalStorageDirectory().toString());
    }

    /** Makes the content at uri a PNG of the photo, as the picker's provider would hand it over. */
    public static void offerPhoto(Uri uri, Bitmap photo) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri,
                () -> new ByteArrayInputStream(png.toByteArray()));
    }

    /**
     * Follows the app from the launcher until the home screen: each started activity is created
     * in turn, storage permissions are granted when asked. Returns the activities seen, in order.
     */
    public static List<Activity> startToHome(long timeoutMillis) throws Exception {
        List<Activity> seen = new ArrayList<>();
        Activity current = launchApp().get();
        seen.add(current);
        while (!current.getClass().getSimpleName().equals("MainActivity")) {
            final Activity waiting = current;
            String[] asked = shadowOf(waiting).getLastRequestedPermission() == null ? null
                    : shadowOf(waiting).getLastRequestedPermission().requestedPermissions;
            if (asked != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
                int[] granted = new int[asked.length];
                java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                waiting.onRequestPermissionsResult(
                        shadowOf(waiting).getLastRequestedPermission().requestCode, asked, granted);
            }
            final Intent[] next = new Intent[1];
            runUntil(() -> (next[0] = shadowOf(waiting).peekNextStartedActivity()) != null, timeoutMillis);
            shadowOf(waiting).getNextStartedActivity();
            current = launch(next[0]).get();
            seen.add(current);
        }
        return seen;
    }

    /** Rows of a query on the app's frame database, each row's columns joined by "|". */
    public static List<String> rows(String sql, String... args) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication()
                .openOrCreateDatabase(FrameDatabaseAdapter.databaseName, 0, null);
        List<String> out = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    row.append(i == 0 ? "" : "|").append(c.getString(i));
                }
                out.add(row.toString());
            }
        } finally {
            db.close();
        }
        return out;
    }
}
