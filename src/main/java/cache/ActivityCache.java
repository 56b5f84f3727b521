package cache;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.widget.AppCompatDrawableManager;

import app.common.AppCore;

/**
 * Drops the tinted drawables AppCompat keeps per context, which a new configuration (night mode,
 * density, locale) makes stale.
 */
public class ActivityCache {

    public static void release(Activity activity) {
        AppCompatDrawableManager.get().onConfigurationChanged(activity);
    }

    /**
     * Every open activity and the application context.
     */
    public static void releaseAll() {
        for (Activity activity : AppCore.getInstance().getActivityList()) {
            release(activity);
        }
        Context context = AppCore.getInstance().getContext();
        if (context != null) {
            AppCompatDrawableManager.get().onConfigurationChanged(context);
        }
    }
}
