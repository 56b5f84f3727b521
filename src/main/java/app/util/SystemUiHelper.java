/*
 * Toggles bits in a view's system UI visibility and in window flags to control fullscreen,
 * immersive mode, navigation bar color and a translucent status bar. The add and remove helpers
 * read the current flags and change only the requested bits, so other flags already set stay as
 * they are. The Activity variants apply this to the window's decor view.
 */
package app.util;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

public class SystemUiHelper {

    public static void addSystemUiFlags(Activity activity, int flags) {
        View decorView = activity.getWindow().getDecorView();
        addViewSystemUiFlags(decorView, flags);
    }

    /**
     * Example: current flags 0x4 with flags 0x1000 become 0x1004.
     */
    public static void addViewSystemUiFlags(View viewRoot, int flags) {
        int uiOptions = viewRoot.getSystemUiVisibility();
        uiOptions |= flags;
        viewRoot.setSystemUiVisibility(uiOptions);
    }

    public static void removeSystemUiFlags(Activity activity, int flags) {
        View decorView = activity.getWindow().getDecorView();
        removeViewSystemUiFlags(decorView, flags);
    }

    /**
     * Example: current flags 0x1004, clearing 0x4, become 0x1000. Bits that were not set stay
     * unaffected.
     */
    public static void removeViewSystemUiFlags(View viewRoot, int flags) {
        int uiOptions = viewRoot.getSystemUiVisibility();
        uiOptions &= ~flags;
        viewRoot.setSystemUiVisibility(uiOptions);
    }

    public static void setFullscreen(Activity activity, boolean fullscreen) {
        if (fullscreen) {
            SystemUiHelper.addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            SystemUiHelper.removeSystemUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * IMMERSIVE_STICKY is only added or removed here. It affects bar hiding only together with
     * flags such as FULLSCREEN, which setFullscreen sets.
     */
    public static void setImmersive(Activity activity, boolean immersive) {
        if (immersive) {
            SystemUiHelper.addSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            SystemUiHelper.removeSystemUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Passes the color straight to Window.setNavigationBarColor.
     */
    public static void setNavigationBarColor2(Activity activity, int colorValue) {
        activity.getWindow().setNavigationBarColor(colorValue);
    }

    /**
     * Lets the content draw under a see-through status bar, or gives the bar its own space back.
     */
    public static void setStatusBarTranslucent(Activity activity, boolean translucent) {
        if (translucent) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
