/*
 * Wraps one SQLite file, opened by name through a Context, holding photo frames, sticker and ABC
 * categories, picture-in-picture frames and downloaded frame ids. Most methods open the file, run
 * one query or statement and close it again, turning rows into Theme, StickerCategory or String
 * lists. The Context and the database handle are static, so every instance shares them, and each
 * method reassigns the handle. createTables has to run before the others, because the queries
 * assume its tables exist. Every Theme built here gets a rating made up at read time rather than
 * one stored in the database.
 */
package com.jalletro.fencyframes.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jalletro.fencyframes.model.StickerCategory;
import com.jalletro.fencyframes.model.Theme;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Random;

public class FrameDatabaseAdapter {

    /**
     * Static, so each new instance replaces the context all existing instances use.
     */
    private static Context context;
    public static String databaseName = "PhotoXPro.db";
    /**
     * Reassigned at the start of each method and closed before it returns; the two methods that
     * take a SQLiteDatabase argument use the caller's handle and leave it open.
     */
    static SQLiteDatabase database;
    public String logTag = "DatabaseAdapter";

    public FrameDatabaseAdapter(Context context) {
        FrameDatabaseAdapter.context = context;
    }

    /**
     * Failures while opening or querying are not caught here and reach the caller; columns 0 to 4
     * are read by position in table order, which is Id, CategoryName, DirName, DownloadFlag,
     * LockFlag.
     */
    public Collection<? extends Theme> getFramesByCategory(String categoryName) {
        String sql = "SELECT * FROM PhotoFrameMaster WHERE CategoryName = ?";
        ArrayList arrayList = new ArrayList();
        database = context.openOrCreateDatabase(databaseName, 0, null);
        Cursor rawQuery = database.rawQuery(sql, new String[]{String.valueOf(categoryName)});
        while (rawQuery.moveToNext()) {
            String rating;
            try {
                // random display value in the range 3.5 to 4.5
                Random random = new Random();
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                // For example nextFloat 0.37 gives 1.5 + 0.37 + 2.0 = 3.87, which "#.#" prints as
                // "3.9"; DecimalFormat uses the default locale, so the separator may be a comma.
                rating = decimalFormat.format(1.5f + random.nextFloat() + 2.0f);
            } catch (Exception e5) {
                e5.printStackTrace();
                database.close();
                rating = "";
            }
            arrayList.add(new Theme(rawQuery.getString(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getString(3), rawQuery.getString(4), rating));
        }
        rawQuery.close();
        database.close();
        return arrayList;
    }

    /**
     * IF NOT EXISTS makes repeat calls harmless and keeps existing rows; PhotoFrameMaster puts
     * DownloadFlag before LockFlag while the two category tables put LockFlag first, which matters
     * because readers use column positions.
     */
    public void createTables() {
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Log.e(this.logTag, "Step 1");
            database.execSQL("CREATE TABLE IF NOT EXISTS PipMaster(PipFrame TEXT);");
            database.execSQL("CREATE TABLE IF NOT EXISTS StickerCategories(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, LockFlag Text, DownloadFlag Text);");
            database.execSQL("CREATE TABLE IF NOT EXISTS ABCCategories(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, LockFlag Text, DownloadFlag Text);");
            database.execSQL("CREATE TABLE IF NOT EXISTS PhotoFrameMaster(Id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, CategoryName Text, DirName Text, DownloadFlag Text, LockFlag Text);");
            database.execSQL("CREATE TABLE IF NOT EXISTS FrameDownloadMaster(Id INTEGER);");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Both values are bound as text; SQLite applies Id's integer affinity to the bound value, so
     * "12" still matches the row with Id 12.
     */
    public void updateDownloadFlag(String flag, String id) {
        try {
            String sql = "UPDATE PhotoFrameMaster SET DownloadFlag = ? WHERE Id=?";
            database = context.openOrCreateDatabase(databaseName, 0, null);
            database.execSQL(sql, new Object[]{String.valueOf(flag), String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Only the category value is bound, and the table name is put into the statement text; the
     * caller owns db and has to close it.
     */
    public void deleteFromCategoryTable(String tableName, String categoryName, SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM '" + tableName + "' WHERE CategoryName = ?", new Object[]{String.valueOf(categoryName)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts all PipMaster rows and returns 0 when opening or querying fails.
     */
    public int getPipCount() {
        int i = 0;
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Cursor rawQuery = database.rawQuery("SELECT * FROM PipMaster", null);
            i = rawQuery.getCount();
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return i;
    }

    /**
     * Uses the caller's open handle without closing it and returns 0 when the query fails.
     */
    public int countCategoryRows(String tableName, String categoryName, SQLiteDatabase db) {
        int i = 0;
        try {
            Cursor rawQuery = db.rawQuery("SELECT * FROM '" + tableName + "' WHERE CategoryName = ?", new String[]{String.valueOf(categoryName)});
            i = rawQuery.getCount();
            rawQuery.close();
            return i;
        } catch (Exception e) {
            e.printStackTrace();
            return i;
        }
    }

    /**
     * Id is the primary key, so the loop sees at most one row; the result is null when none
     * matches or any step throws.
     */
    public Theme getFrameById(String id) {
        String sql = "SELECT * FROM PhotoFrameMaster where Id = ?";
        Theme theme = null;
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Cursor rawQuery = database.rawQuery(sql, new String[]{String.valueOf(id)});
            while (rawQuery.moveToNext()) {
                String rating = "";
                try {
                    Random random = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    rating = decimalFormat.format(1.5f + random.nextFloat() + 2.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                theme = new Theme(rawQuery.getString(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getString(3), rawQuery.getString(4), rating);
            }
            rawQuery.close();
            database.close();
            return theme;
        } catch (Exception e) {
            e.printStackTrace();
            database.close();
            return null;
        }
    }

    /**
     * SQLite's RANDOM() shuffles the whole table before LIMIT, so each call gives up to 100 rows
     * in a new order, fewer when the table is smaller; a row whose Theme cannot be built is
     * skipped and the rest are still returned.
     */
    public Collection<? extends Theme> getRandomFrames100() {
        ArrayList arrayList = new ArrayList();
        database = context.openOrCreateDatabase(databaseName, 0, null);
        Cursor rawQuery = database.rawQuery("SELECT * FROM PhotoFrameMaster ORDER BY RANDOM() LIMIT 100;", null);
        while (rawQuery.moveToNext()) {
            String rating = "";
            try {
                Random random = new Random();
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                rating = decimalFormat.format(1.5f + random.nextFloat() + 2.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                arrayList.add(new Theme(rawQuery.getString(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getString(3), rawQuery.getString(4), rating));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        rawQuery.close();
        database.close();
        return arrayList;
    }

    /**
     * Removes only the marker row for that id; the frame's row in PhotoFrameMaster is left as it
     * is.
     */
    public void deleteDownloadRecord(String id) {
        try {
            String sql = "DELETE from FrameDownloadMaster WHERE Id=?";
            database = context.openOrCreateDatabase(databaseName, 0, null);
            database.execSQL(sql, new Object[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Works like getRandomFrames100 with a limit of 300.
     */
    public Collection<? extends Theme> getRandomFrames300() {
        ArrayList arrayList = new ArrayList();
        database = context.openOrCreateDatabase(databaseName, 0, null);
        Cursor rawQuery = database.rawQuery("SELECT * FROM PhotoFrameMaster ORDER BY RANDOM() LIMIT 300;", null);
        while (rawQuery.moveToNext()) {
            String rating = "";
            try {
                Random random = new Random();
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                rating = decimalFormat.format(1.5f + random.nextFloat() + 2.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                arrayList.add(new Theme(rawQuery.getString(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getString(3), rawQuery.getString(4), rating));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        rawQuery.close();
        database.close();
        return arrayList;
    }

    /**
     * Stores the text '0' in LockFlag, matching the column's Text type.
     */
    public void unlockFrame(String id) {
        try {
            String sql = "UPDATE PhotoFrameMaster SET LockFlag='0' WHERE Id=?";
            database = context.openOrCreateDatabase(databaseName, 0, null);
            database.execSQL(sql, new Object[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Works like getRandomFrames100 with a limit of 200.
     */
    public Collection<? extends Theme> getRandomFrames200() {
        ArrayList arrayList = new ArrayList();
        database = context.openOrCreateDatabase(databaseName, 0, null);
        Cursor rawQuery = database.rawQuery("SELECT * FROM PhotoFrameMaster ORDER BY RANDOM() LIMIT 200;", null);
        while (rawQuery.moveToNext()) {
            String rating = "";
            try {
                Random random = new Random();
                DecimalFormat decimalFormat = new DecimalFormat("#.#");
                rating = decimalFormat.format(1.5f + random.nextFloat() + 2.0f);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                arrayList.add(new Theme(rawQuery.getString(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getString(3), rawQuery.getString(4), rating));
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        rawQuery.close();
        database.close();
        return arrayList;
    }

    /**
     * Gives true only when at least one FrameDownloadMaster row has this id; errors leave the
     * count at 0, so a failed lookup reads as not downloaded.
     */
    public boolean isFrameDownloaded(String id) {
        String sql = "Select Id from FrameDownloadMaster WHERE Id = ?";
        int i = 0;
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Cursor rawQuery = database.rawQuery(sql, new String[]{String.valueOf(id)});
            i = rawQuery.getCount();
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        if (i > 0) {
            return true;
        }
        return false;
    }

    /**
     * Builds one Theme per distinct CategoryName from the row SQLite picks for that group, and
     * attaches a list of every frame in the category; with 3 frames in one category and 2 in
     * another the result is 2 Themes holding lists of 3 and 2. It runs one inner query per
     * category on the same open handle, and errors are not caught here.
     */
    public Collection<? extends Theme> getFramesGroupedByCategory() {
        ArrayList arrayList = new ArrayList();
        database = context.openOrCreateDatabase(databaseName, 0, null);
        Cursor rawQuery = database.rawQuery("SELECT * FROM PhotoFrameMaster GROUP BY CategoryName", null);
        while (rawQuery.moveToNext()) {
            // Column 1 of the outer row is CategoryName, which selects the frames for this group.
            Cursor rawQuery2 = database.rawQuery("SELECT * FROM PhotoFrameMaster WHERE CategoryName=?", new String[]{String.valueOf(rawQuery.getString(1))});
            ArrayList<Theme> arrayList2 = new ArrayList<>();
            while (rawQuery2.moveToNext()) {
                String rating;
                try {
                    Random random = new Random();
                    DecimalFormat decimalFormat = new DecimalFormat("#.#");
                    rating = decimalFormat.format(1.5f + random.nextFloat() + 2.0f);
                } catch (Exception e) {
                    e.printStackTrace();
                    database.close();
                    rating = "";
                }
                arrayList2.add(new Theme(rawQuery2.getString(0), rawQuery2.getString(1), rawQuery2.getString(2), rawQuery2.getString(3), rawQuery2.getString(4), rating));
            }
            rawQuery2.close();
            arrayList.add(new Theme(rawQuery.getString(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getString(3), rawQuery.getString(4), arrayList2));
        }
        rawQuery.close();
        database.close();
        return arrayList;
    }

    /**
     * Reads only columns 0 to 3, which are Id, CategoryName, DirName and LockFlag, so DownloadFlag
     * never reaches StickerCategory; errors give an empty or partial list.
     */
    public Collection<? extends StickerCategory> getStickerCategories(String categoryName) {
        ArrayList arrayList = new ArrayList();
        String sql = "SELECT * FROM StickerCategories where CategoryName = ?";
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Cursor rawQuery = database.rawQuery(sql, new String[]{String.valueOf(categoryName)});
            while (rawQuery.moveToNext()) {
                arrayList.add(new StickerCategory(rawQuery.getString(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getString(3)));
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return arrayList;
    }

    /**
     * Same column mapping as getStickerCategories, applied to the ABCCategories table.
     */
    public Collection<? extends StickerCategory> getAbcCategories(String categoryName) {
        ArrayList arrayList = new ArrayList();
        String sql = "SELECT * FROM ABCCategories where CategoryName = ?";
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Cursor rawQuery = database.rawQuery(sql, new String[]{String.valueOf(categoryName)});
            while (rawQuery.moveToNext()) {
                arrayList.add(new StickerCategory(rawQuery.getString(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getString(3)));
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return arrayList;
    }

    /**
     * Deletes every download marker, so isFrameDownloaded gives false for all ids afterwards.
     */
    public void clearDownloadRecords() {
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            database.execSQL("DELETE from FrameDownloadMaster");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
    }

    /**
     * Ids come back as strings through getString, in whatever order SQLite returns them.
     */
    public Collection<? extends String> getDownloadedIds() {
        ArrayList arrayList = new ArrayList();
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Cursor rawQuery = database.rawQuery("Select Id from FrameDownloadMaster", null);
            while (rawQuery.moveToNext()) {
                arrayList.add(rawQuery.getString(0));
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return arrayList;
    }

    /**
     * Returns the stored PipFrame text values, or an empty list when the table cannot be read.
     */
    public Collection<? extends String> getPipFrames() {
        ArrayList arrayList = new ArrayList();
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Cursor rawQuery = database.rawQuery("Select PipFrame from PipMaster", null);
            while (rawQuery.moveToNext()) {
                arrayList.add(rawQuery.getString(0));
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return arrayList;
    }

    /**
     * GROUP BY removes duplicates, so each category name appears once however many frames it has.
     */
    public Collection<? extends String> getCategoryNames() {
        ArrayList arrayList = new ArrayList();
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Cursor rawQuery = database.rawQuery("SELECT CategoryName FROM PhotoFrameMaster GROUP BY CategoryName", null);
            while (rawQuery.moveToNext()) {
                arrayList.add(rawQuery.getString(0));
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return arrayList;
    }

    /**
     * One StickerCategory per CategoryName, built from whichever row SQLite picks for the group.
     */
    public Collection<? extends StickerCategory> getAllStickerCategories() {
        ArrayList arrayList = new ArrayList();
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Cursor rawQuery = database.rawQuery("SELECT * FROM StickerCategories group by CategoryName", null);
            while (rawQuery.moveToNext()) {
                arrayList.add(new StickerCategory(rawQuery.getString(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getString(3)));
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return arrayList;
    }

    /**
     * Same grouping as getAllStickerCategories, applied to ABCCategories.
     */
    public Collection<? extends StickerCategory> getAllAbcCategories() {
        ArrayList arrayList = new ArrayList();
        try {
            database = context.openOrCreateDatabase(databaseName, 0, null);
            Cursor rawQuery = database.rawQuery("SELECT * FROM ABCCategories group by CategoryName", null);
            while (rawQuery.moveToNext()) {
                arrayList.add(new StickerCategory(rawQuery.getString(0), rawQuery.getString(1), rawQuery.getString(2), rawQuery.getString(3)));
            }
            rawQuery.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.close();
        }
        return arrayList;
    }
}
