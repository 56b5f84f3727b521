/*
 * Identifies a crop size by aspect ratio and rotation, with value equality so it can key maps and
 * sets. A separate enabled flag starts false and plays no part in equality.
 */
package app.crop.model;

public class SizeKey {
    private int ratioX;
    private int ratioY;
    private int rotation;
    private boolean enabled;

    public SizeKey(int ratioX, int ratioY, int rotation) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        this.rotation = rotation;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SizeKey sizeKey = (SizeKey) o;

        if (ratioX != sizeKey.ratioX) return false;
        if (ratioY != sizeKey.ratioY) return false;
        return rotation == sizeKey.rotation;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over the same three fields that equals compares; ratio 4:3
        // at rotation 0 gives (4 × 31 + 3) × 31 + 0 = 3937.
        int result = ratioX;
        result = 31 * result + ratioY;
        result = 31 * result + rotation;
        return result;
    }
}
