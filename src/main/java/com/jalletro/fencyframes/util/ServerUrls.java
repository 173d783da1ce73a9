package com.jalletro.fencyframes.util;

/**
 * Server addresses. Both are settings: a run or a test points them at its own server before the
 * first request.
 */
public class ServerUrls {

    /**
     * Root of the content server, ending in "/"; callers append paths such as "getdir.php?...",
     * "Previews/..." and AppUtils.themesPath.
     */
    public static String baseUrl = "http://127.0.0.1:8080/";

    /** Address SettingService posts to for the app catalogue. */
    public static String catalogUrl = "https://appcatalog.example/appAdmin/index.php/api/getappdata";
}
