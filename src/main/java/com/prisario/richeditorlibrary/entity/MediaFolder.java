/*
 * Describes a bucket of media; cover path and count are filled in by the caller after
 * construction, and equality uses only the id, so a folder rebuilt on a rescan with a new cover or
 * count still equals the old one.
 */
package com.prisario.richeditorlibrary.entity;

import android.content.Context;

import note.reminder.notepad.notebook.R;

/**
 * A media store bucket (folder), or the "all" folder that holds every item.
 */
public class MediaFolder {
    public static final long ALL_FOLDER_ID = -1;

    private final long id;
    private final String name;
    private String coverPath;
    private int count;

    public MediaFolder(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public static MediaFolder createAllFolder(Context context) {
        return new MediaFolder(ALL_FOLDER_ID, context.getString(R.string.all_media));
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isAllFolder() {
        return id == ALL_FOLDER_ID;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof MediaFolder && ((MediaFolder) o).id == id);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int the same way Long.hashCode does; for example id 5 gives
        // 5, and ALL_FOLDER_ID, -1, gives 0 because its high and low halves cancel.
        return (int) (id ^ (id >>> 32));
    }
}
