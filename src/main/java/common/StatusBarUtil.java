package common;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import app.util.SystemUiHelper;

import util.ScreenUtils;

/**
 * Status and navigation bar styling. A "light" bar has dark icons; the system honours that from
 * API 23 for the status bar and from API 26 for the navigation bar.
 */
public class StatusBarUtil {

    /**
     * Gives the spacer view that sits under a translucent status bar the status bar's height.
     */
    public static void applyStatusBarHeight(View statusBarSpace) {
        ViewGroup.LayoutParams params = statusBarSpace.getLayoutParams();
        params.height = ScreenUtils.getStatusBarHeight(statusBarSpace.getContext());
        statusBarSpace.setLayoutParams(params);
    }

    /**
     * Lets the content draw under a transparent status bar and, when translucentNavigation is
     * true, under a transparent navigation bar too.
     */
    public static void setTranslucent(Activity activity, boolean translucentNavigation, boolean translucentStatus) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (translucentStatus) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        if (translucentNavigation) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        SystemUiHelper.addViewSystemUiFlags(window.getDecorView(), flags);
    }

    public static void setLightStatusBar(Activity activity, boolean light) {
        setUiFlag(activity.getWindow(), lightStatusFlag(), light);
    }

    public static void update(Activity activity, boolean lightStatusBar, int statusBarColor,
                              boolean lightNavigationBar, int navigationBarColor) {
        apply(activity.getWindow(), lightStatusBar, statusBarColor, false, lightNavigationBar, navigationBarColor);
    }

    /**
     * Colours both bars and sets their icon shades. fullWindow also lets the content draw under
     * the status bar.
     */
    public static void apply(Window window, boolean lightStatusBar, int statusBarColor, boolean fullWindow,
                             boolean lightNavigationBar, int navigationBarColor) {
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
        if (fullWindow) {
            SystemUiHelper.addViewSystemUiFlags(window.getDecorView(),
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setUiFlag(window, lightStatusFlag(), lightStatusBar);
        setUiFlag(window, lightNavigationFlag(), lightNavigationBar);
    }

    private static int lightStatusFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0;
    }

    private static int lightNavigationFlag() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR : 0;
    }

    private static void setUiFlag(Window window, int flag, boolean on) {
        if (on) {
            SystemUiHelper.addViewSystemUiFlags(window.getDecorView(), flag);
        } else {
            SystemUiHelper.removeViewSystemUiFlags(window.getDecorView(), flag);
        }
    }
}
