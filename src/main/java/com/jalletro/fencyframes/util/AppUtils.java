package com.jalletro.fencyframes.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.jalletro.fencyframes.model.Theme;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared folders, lists, bitmaps and ad ids, plus file checks and store links.
 */
public class AppUtils {

    /** The app folder under external storage; stickers, "abc/", temp and themes live in it. */
    public static String rootFolder = "/FencyFrames/";
    /** Folder in rootFolder that downloaded themes unzip into, one subfolder per category. */
    public static String themesFolder = "PhotoFrame/";
    /** Server folder of the theme zips, relative to ServerUrls.baseUrl. */
    public static String themesPath = "Themes/";

    public static ArrayList<String> pipFrameList = new ArrayList<>();
    public static ArrayList<String> categoryNameList = new ArrayList<>();
    /** One Theme per category, each carrying that category's themes. */
    public static ArrayList<Theme> categoryFrameList = new ArrayList<>();
    public static ArrayList<Theme> topThemes = new ArrayList<>();
    /** Display titles for the frame detail screen; never empty. */
    public static ArrayList<String> themeNames = new ArrayList<>(Arrays.asList(
            "Beautiful Frame", "Lovely Moments", "Sweet Memories", "Happy Day", "Dream Frame"));

    /** The picked photo, and the part of it the editor works on. */
    public static Bitmap sourceBitmap;
    public static Bitmap croppedBitmap;
    public static Bitmap maskBitmap;
    /** The composed image handed from the frame editor to the final editor and result screen. */
    public static Bitmap selectedBitmap;

    /** Test placeholders: no live ad account is used. */
    public static String testDeviceId = "TEST_DEVICE_ID";
    public static String bannerAdUnitId = "ca-app-pub-3940256099942544/6300978111";
    public static String nativeAdPlacementId = "YOUR_PLACEMENT_ID";
    public static String interstitialAdId = "ca-app-pub-3940256099942544/1033173712";

    /** Store name whose apps "More apps" lists. */
    private static final String PUBLISHER = "Jalletro";

    /** Whether dir/name exists under the app folder, e.g. fileExists("abc/x", "pr/1.png"). */
    public static boolean fileExists(String dir, String name) {
        return isFileExists(rootFolder + dir, name);
    }

    /** Whether path/name exists under the external storage root; path starts with "/". */
    public static boolean isFileExists(String path, String name) {
        return new File(Environment.getExternalStorageDirectory().toString() + path, name).exists();
    }

    /** Whether a downloaded theme holds file, in rootFolder + themesFolder + category/folder/. */
    public static boolean isFrameDownloaded(String category, String folder, String file) {
        return fileExists(themesFolder + category + "/" + folder, file);
    }

    /** Whether a sticker pack's file has been saved, in id/256/ under the app folder. */
    public static boolean isStickerSaved(String id, String fileName) {
        return fileExists(id + "/256/", fileName);
    }

    /** Opens this app's store page, in the store app or else in the browser. */
    public static void rateApp(Context context) {
        String query = "details?id=" + context.getPackageName();
        openStore(context, "market://" + query, "https://play.google.com/store/apps/" + query);
    }

    /** Opens the publisher's list of apps, in the store app or else in the browser. */
    public static void openMoreApps(Context context) {
        String query = "search?q=pub:" + PUBLISHER;
        openStore(context, "market://" + query, "https://play.google.com/store/" + query);
    }

    private static void openStore(Context context, String storeUrl, String webUrl) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }
}
