/*
 * Holds one entry of the banner list: the fields of AppInfo plus acName, all strings, set once by
 * the constructor. The fields are package-private and have no accessors, so only code in this
 * package can read them.
 */
package com.jalletro.fencyframes.exit.services;

public class BannerApp {
    String id;
    String acName;
    String appName;
    String packageName;
    String shortDescription;
    String logo;
    String icon;
    String promoBanner;
    String views;
    String downloads;

    public BannerApp(String id, String acName, String appName, String packageName, String shortDescription, String logo, String icon, String promoBanner, String views, String downloads) {
        this.id = id;
        this.acName = acName;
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
