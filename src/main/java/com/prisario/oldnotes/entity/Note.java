/*
 * Carries one note record as read-only values: every field is private and has only a getter, and
 * the class declares no setter or constructor that fills them. Ids, dates, colour, sort, font and
 * sync id come back exactly as stored, with no conversion or defaulting.
 */
package com.prisario.oldnotes.entity;

/**
 * A note of the old format (the old notes table, and old backups): its content is a list of old
 * content rows, and it sits in at most one folder.
 */
public class Note {
    private long id;
    /**
     * folderId holds a single id, which is why a note can sit in one folder at most.
     */
    private long folderId;
    private String title;
    private String content;
    /**
     * The seven date fields are raw long values; no getter turns them into dates or checks that
     * they are set, so a caller must decide what a zero means.
     */
    private long createdDate;
    private long modifiedDate;
    private long alertDate;
    private long trashDate;
    private long archiveDate;
    private long pinDate;
    private long lockDate;
    private int bgColorId;
    private String customPath;
    private int repeatType;
    private int customSort;
    private boolean favorite;
    private String fontName;
    private String syncId;

    public long getId() {
        return id;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public long getAlertDate() {
        return alertDate;
    }

    public long getTrashDate() {
        return trashDate;
    }

    public long getArchiveDate() {
        return archiveDate;
    }

    public long getPinDate() {
        return pinDate;
    }

    public long getLockDate() {
        return lockDate;
    }

    public int getBgColorId() {
        return bgColorId;
    }

    public String getCustomPath() {
        return customPath;
    }

    public int getRepeatType() {
        return repeatType;
    }

    public int getCustomSort() {
        return customSort;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public String getFontName() {
        return fontName;
    }

    public String getSyncId() {
        return syncId;
    }
}
