/*
 * Holds one catalog entry as nine strings that only the constructor sets. The fields are
 * package-private with no accessors, so only code in this package reads them; views and downloads
 * stay as text, as received.
 */
package com.jalletro.fencyframes.exit.services;

public class AppInfo {
    String id;
    String appName;
    String packageName;
    String shortDescription;
    String logo;
    String icon;
    String promoBanner;
    String views;
    String downloads;

    public AppInfo(String id, String appName, String packageName, String shortDescription, String logo, String icon, String promoBanner, String views, String downloads) {
        this.id = id;
        this.appName = appName;
        this.packageName = packageName;
        this.shortDescription = shortDescription;
        this.logo = logo;
        this.icon = icon;
        this.promoBanner = promoBanner;
        this.views = views;
        this.downloads = downloads;
    }
}
