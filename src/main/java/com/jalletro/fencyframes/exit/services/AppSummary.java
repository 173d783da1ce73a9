/*
 * Package-private fields let classes in exit.services read them directly; they are assigned only
 * in the constructor, whose parameter order matches the fields.
 */
package com.jalletro.fencyframes.exit.services;

/**
 * One CommonAllAppsMaster row, in table order. All values stay strings.
 */
public class AppSummary {
    String id;
    String appName;
    String packageName;
    String promoBanner;
    String logo;
    String icon;

    public AppSummary(String id, String appName, String packageName, String promoBanner, String logo, String icon) {
        this.id = id;
        this.appName = appName;
        this.packageName = packageName;
        this.promoBanner = promoBanner;
        this.logo = logo;
        this.icon = icon;
    }
}
