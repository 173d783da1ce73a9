package com.jalletro.fencyframes.model;

/**
 * A sticker or ABC pack: a StickerCategories/ABCCategories row (one file of the pack), or a pack
 * folder found on disk.
 */
public class StickerCategory {

    private String name;
    private String fileName;

    /** A row: Id, CategoryName, DirName, LockFlag. Id and lock flag are not read from here. */
    public StickerCategory(String id, String name, String fileName, String lockFlag) {
        this.name = name;
        this.fileName = fileName;
    }

    public StickerCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The pack file this row stands for, e.g. "1.txt"; null for a folder. */
    public String getFileName() {
        return fileName;
    }

    /** A pack carries no URL of its own; callers build URLs from the name. */
    public String getUrl() {
        return null;
    }
}
