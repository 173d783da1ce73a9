/*
 * Holds one entry of the list without banners: the fields of BannerApp minus promoBanner, stored
 * as strings exactly as passed. The fields are package-private with no accessors.
 */
package com.jalletro.fencyframes.exit.services;

public class NoBannerApp {
    String id;
    String acName;
    String appName;
    String packageName;
    String shortDescription;
    String logo;
    String icon;
    String views;
    String downloads;

    public NoBannerApp(String id, String acName, String appName, String packageName, String shortDescription, String logo, String icon, String views, String downloads) {
        this.id = id;
        this.acName = acName;
        this.appName = appName;
        this.packageName = packageName;
        this.shortDescription = shortDescription;
        this.logo = logo;
        this.icon = icon;
        this.views = views;
        this.downloads = downloads;
    }
}
