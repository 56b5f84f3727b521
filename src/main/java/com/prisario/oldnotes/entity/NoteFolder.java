package com.prisario.oldnotes.entity;

/**
 * A folder of the old format, which became a label; folders were ordered by sorting time.
 */
public class NoteFolder {
    private long id;
    private String title;
    private long createdDate;
    private long modifiedDate;
    private long lockDate;
    private long sortingTime;
    private String widgetId;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public long getModifiedDate() {
        return modifiedDate;
    }

    public long getLockDate() {
        return lockDate;
    }

    public long getSortingTime() {
        return sortingTime;
    }

    public String getWidgetId() {
        return widgetId;
    }
}
