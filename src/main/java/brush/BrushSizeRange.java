/*
 * Maps a brush type to the smallest and largest stroke size it allows, returning a new immutable
 * min/max pair on each call.
 */
package brush;

/**
 * Size limits of each brush, in units that callers scale by half the display density.
 */
public class BrushSizeRange {

    public static SizeRange forBrushType(BrushType type) {
        // A null type gets the same 4 to 40 range as LINE and any type without its own case.
        if (type == null) {
            return new SizeRange(4, 40);
        }
        switch (type) {
            case PENCIL:
                return new SizeRange(2, 20);
            case MARK:
                return new SizeRange(10, 60);
            case LINE_DASH:
            case LINE_LIGHT:
                return new SizeRange(4, 30);
            case ERASER:
                return new SizeRange(10, 80);
            case LINE:
            default:
                return new SizeRange(4, 40);
        }
    }

    /**
     * The class does not check the pair; every range built here has min below max.
     */
    public static class SizeRange {
        public final int min;
        public final int max;

        public SizeRange(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }
}
