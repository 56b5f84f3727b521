package com.prisario.richeditorlibrary.entity;

/**
 * A doodle background: its resource (or download) name and thumbnail. Bundled ones ship as
 * mipmaps; the others are downloaded under their name. Equal by name.
 */
public class DoodleBg {
    private final String resName;
    private final int thumbResId;
    private final boolean bundled;

    public DoodleBg(String resName, int thumbResId) {
        this(resName, thumbResId, false);
    }

    public DoodleBg(String resName, int thumbResId, boolean bundled) {
        this.resName = resName;
        this.thumbResId = thumbResId;
        this.bundled = bundled;
    }

    public String getResName() {
        return resName;
    }

    public int getThumbResId() {
        return thumbResId;
    }

    public boolean isBundled() {
        return bundled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof DoodleBg)) {
            return false;
        }
        String other = ((DoodleBg) o).resName;
        return resName == null ? other == null : resName.equals(other);
    }

    @Override
    public int hashCode() {
        return resName == null ? 0 : resName.hashCode();
    }
}
