/*
 * Measures the height of a line of text as a Paint's font descent minus ascent, truncated to an
 * int.
 */
package app.util;

import android.graphics.Paint;

public class TextHeightUtils {

    /**
     * The size is passed to setTextSize unchanged, and that method takes pixels.
     */
    public static int measureHeightOfSize(float textSizeSp) {
        Paint paint = new Paint();
        paint.setTextSize(textSizeSp);
        return measureHeight(paint);
    }

    public static int measureHeight(Paint paint) {
        Paint.FontMetrics fm = new Paint.FontMetrics();
        return measureHeightWithMetrics(paint, fm);
    }

    /**
     * Text height taken from the paint's font metrics: descent - ascent.
     */
    public static int measureHeightWithMetrics(Paint paint, Paint.FontMetrics fm) {
        paint.getFontMetrics(fm);
        // ascent is negative, so an ascent of -37.1 and a descent of 9.8 give 46.9, truncated to
        // 46.
        return (int) (fm.descent - fm.ascent);
    }
}
