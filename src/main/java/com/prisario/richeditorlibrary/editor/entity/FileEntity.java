package com.prisario.richeditorlibrary.editor.entity;

import com.prisario.richeditorlibrary.editor.DataType;

/**
 * A file attached to a note: its copy in the app's file folder, its shown name and its size.
 */
public class FileEntity {
    public String path;
    public String title;
    public long size;

    public FileEntity(String path, String title, long size) {
        this.path = path;
        this.title = title;
        this.size = size;
    }

    public DataEntity build() {
        DataEntity entity = new DataEntity(DataType.FILE);
        entity.setMediaPath(path);
        entity.setMediaTitle(title);
        entity.setMediaSize(size);
        return entity;
    }
}
