package com.jalletro.fencyframes.model;

import java.util.ArrayList;

/**
 * A frame theme: a PhotoFrameMaster row, a category with its themes, or a downloaded theme folder.
 */
public class Theme {

    private String id;
    private String categoryName;
    private String fileName;
    private String lockStatus;
    private String rating;
    private String folderName;
    private ArrayList<Theme> themes;

    /**
     * One PhotoFrameMaster row (Id, CategoryName, DirName, DownloadFlag, LockFlag) with a display
     * rating. The download flag is not kept: nothing reads it from a Theme.
     */
    public Theme(String id, String categoryName, String fileName, String downloadFlag, String lockStatus, String rating) {
        this.id = id;
        this.categoryName = categoryName;
        this.fileName = fileName;
        this.lockStatus = lockStatus;
        this.rating = rating;
    }

    /** A category, given by one of its rows, with all of its themes. */
    public Theme(String id, String categoryName, String fileName, String downloadFlag, String lockStatus, ArrayList<Theme> themes) {
        this(id, categoryName, fileName, downloadFlag, lockStatus, "");
        this.themes = themes;
    }

    /** A downloaded theme: its category folder and its own folder. */
    public Theme(String categoryName, String folderName) {
        this.categoryName = categoryName;
        this.folderName = folderName;
    }

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    /** The theme's zip name, e.g. "x.zip". */
    public String getFileName() {
        return fileName;
    }

    /** "1" when locked. */
    public String getLockStatus() {
        return lockStatus;
    }

    public String getRating() {
        return rating;
    }

    public String getFolderName() {
        return folderName;
    }

    public ArrayList<Theme> getThemes() {
        return themes;
    }
}
