package utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * dp and sp conversions for the current display, and text baseline placement.
 */
public class DensityUtils {

    /**
     * dp to px
     */
    public static int dp2px(Context context, float dp) {
        // Casting to int truncates, so 2.6px becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float dpToPxF(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int sp2px(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * Returns the baseline that centres the text's full top-to-bottom box on midY. For example,
     * with top -10, bottom 3, descent 2 and midY 20, the result is 20 - 3 + 6.5 = 23.5.
     */
    public static float getTextBaseline(Paint paint, float midY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return midY - fontMetrics.bottom + (fontMetrics.bottom - fontMetrics.top) / 2;
    }
}
