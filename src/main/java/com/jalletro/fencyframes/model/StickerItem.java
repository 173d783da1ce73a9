package com.jalletro.fencyframes.model;

/** One sticker file of a downloaded pack: the pack folder and the file name in its 256/ folder. */
public class StickerItem {

    private String assetFolder;
    private String assetName;

    public StickerItem(String assetFolder, String assetName) {
        this.assetFolder = assetFolder;
        this.assetName = assetName;
    }

    public String getAssetFolder() {
        return assetFolder;
    }

    public String getAssetName() {
        return assetName;
    }
}
