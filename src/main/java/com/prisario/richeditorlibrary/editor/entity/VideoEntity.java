/*
 * Converts between a note's video row, a DataEntity of type VIDEO, and a lighter holder of its
 * path, title and size; build makes a new row and the DataEntity constructor reads one back.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.DataType;

/**
 * A video of a note; equal to another when the paths are.
 */
public class VideoEntity {
    public String path;
    public String title;
    public long size;

    public VideoEntity(String path, String title, long size) {
        this.path = path;
        this.title = title;
        this.size = size;
    }

    public VideoEntity(DataEntity entity) {
        this(entity.getMediaPath(), entity.getMediaTitle(), entity.getMediaSize());
    }

    public DataEntity build() {
        DataEntity entity = new DataEntity(DataType.VIDEO);
        entity.setMediaPath(path);
        entity.setMediaTitle(title);
        entity.setMediaSize(size);
        return entity;
    }

    /**
     * Title and size are ignored, so two videos with one path but different titles are equal;
     * hashCode agrees by hashing the path alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return TextUtils.equals(path, ((VideoEntity) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
