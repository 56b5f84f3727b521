package util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels, from the resources' display metrics.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenLongSide(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getScreenShortSide(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * The system's status_bar_height dimension, or 0 when it has none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    /**
     * Tablets are screens at least 600dp wide on their short side.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * In landscape, views that take the screen width in portrait keep that width (see
     * getFixedWidth) instead of stretching.
     */
    public static boolean isFixedWidth(Context context) {
        return isLandscape(context);
    }

    public static int getFixedWidth(Context context) {
        return getScreenShortSide(context);
    }

    /**
     * factor times the short side of the screen described by configuration, so a dialog is as
     * wide in landscape as in portrait.
     */
    public static int scaleWidth(Activity activity, Configuration configuration, float factor) {
        float density = activity.getResources().getDisplayMetrics().density;
        int shortSideDp = Math.min(configuration.screenWidthDp, configuration.screenHeightDp);
        return (int) (shortSideDp * density * factor);
    }
}
