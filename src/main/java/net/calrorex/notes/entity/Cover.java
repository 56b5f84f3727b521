package net.calrorex.notes.entity;

import java.util.Objects;

/**
 * A user cover image (row of covers). Two covers are the same when type and path match, as the
 * table's unique(type, path) says.
 */
public class Cover {
    private String type;
    private String path;
    private long createdDate;

    public Cover(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Cover cover = (Cover) o;
        return Objects.equals(type, cover.type) && Objects.equals(path, cover.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, path);
    }
}
