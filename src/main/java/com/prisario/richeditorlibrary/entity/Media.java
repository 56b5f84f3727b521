/*
 * Holds one media store row for the picker, with every field except position fixed at
 * construction. Equality and hash use only data, the file path, so an item read again from the
 * store matches the one already selected whatever its size, date or folder.
 */
package com.prisario.richeditorlibrary.entity;

/**
 * A picture or video of the device's media store, as the picker lists it. Equal by path.
 */
public class Media {
    /**
     * Values for mediaType; the constructor does not check that one of them is passed.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private final String data;
    private final int mediaType;
    private final long size;
    private final long dateModified;
    private final long folderId;
    private final String folderName;
    /**
     * The only mutable field, and it is left out of equals and hashCode, so renumbering an item
     * while it sits in a HashSet or as a HashMap key does not lose it.
     */
    private int position;

    public Media(String data, int mediaType, long size, long dateModified, long folderId, String folderName) {
        this.data = data;
        this.mediaType = mediaType;
        this.size = size;
        this.dateModified = dateModified;
        this.folderId = folderId;
        this.folderName = folderName;
    }

    public String getData() {
        return data;
    }

    public int getMediaType() {
        return mediaType;
    }

    public long getSize() {
        return size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public long getFolderId() {
        return folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    /**
     * The 1-based place in the current selection, shown on the item's badge.
     */
    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Media)) {
            return false;
        }
        String other = ((Media) o).data;
        return data == null ? other == null : data.equals(other);
    }

    @Override
    public int hashCode() {
        return data == null ? 0 : data.hashCode();
    }
}
