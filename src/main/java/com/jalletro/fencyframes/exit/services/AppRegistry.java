/*
 * Keeps process-wide static lists that SettingService only appends to. devId is sent as the devid
 * value in that service's catalog request.
 */
package com.jalletro.fencyframes.exit.services;

import java.util.ArrayList;

public class AppRegistry {
    public static String devId = "35";

    public static ArrayList<AppInfo> allAppList = new ArrayList<>();
    public static ArrayList<AppSummary> summaryList = new ArrayList<>();
    public static ArrayList<BannerApp> bannerAppList = new ArrayList<>();
    public static ArrayList<NoBannerApp> noBannerAppList = new ArrayList<>();
}
