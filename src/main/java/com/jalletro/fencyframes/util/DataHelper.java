package com.jalletro.fencyframes.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small preferences store: the first-run download flag and the theme the editor works on.
 */
public class DataHelper {

    /**
     * Marker that theme layer files and sticker files carry before their Base64 payload. Letters
     * and digits only, since readers remove it with replaceAll.
     */
    private static final String FILE_MARKER = "FENCYFRAMESKEY";

    private final SharedPreferences preferences;

    public DataHelper(Context context) {
        preferences = context.getSharedPreferences("FencyFramesData", Context.MODE_PRIVATE);
    }

    public void setFilesDownloaded(String value) {
        preferences.edit().putString("FilesDownloaded", value).apply();
    }

    /** Folder name of the selected theme's category (spaces removed); "" before any choice. */
    public String getCategory() {
        return preferences.getString("Category", "");
    }

    public void setCategory(String category) {
        preferences.edit().putString("Category", category).apply();
    }

    /** Zip or folder name of the selected theme; "" before any choice. */
    public String getThemeName() {
        return preferences.getString("ThemeName", "");
    }

    public void setThemeName(String themeName) {
        preferences.edit().putString("ThemeName", themeName).apply();
    }

    /** Marker in front of the Base64 of theme layer files. */
    public StringBuilder getFileKey() {
        return new StringBuilder(FILE_MARKER);
    }

    /** Marker in front of the Base64 of sticker files. */
    public StringBuilder getHeader() {
        return new StringBuilder(FILE_MARKER);
    }
}
