package com.jalletro.fencyframes.model;

/** A font in the assets, by its path there, e.g. "fonts/a.ttf". */
public class FontItem {

    private String fontPath;

    public FontItem(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getFontPath() {
        return fontPath;
    }
}
