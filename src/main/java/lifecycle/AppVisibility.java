package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The in-app language switch: while the callback answers true, screens show English whatever the
 * system language. A screen created under the other setting is recreated when it comes back.
 */
public class AppVisibility {

    private static final Map<Activity, Boolean> createdInEnglish = new WeakHashMap<>();
    private static VisibilityCallback callback;

    public static void setCallback(VisibilityCallback visibilityCallback) {
        callback = visibilityCallback;
    }

    private static boolean isEnglish() {
        return callback != null && callback.isVisible();
    }

    public static Context wrap(Context base) {
        if (!isEnglish()) {
            return base;
        }
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        return base.createConfigurationContext(configuration);
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        createdInEnglish.put(activity, isEnglish());
    }

    public static void onResume(Activity activity) {
        Boolean english = createdInEnglish.get(activity);
        if (english != null && english != isEnglish()) {
            createdInEnglish.remove(activity);
            activity.recreate();
        }
    }

    public static void onDestroy(Activity activity) {
        createdInEnglish.remove(activity);
    }

    /**
     * A configuration change a screen handles itself brings the system locale back; the forced
     * one is put back on its resources.
     */
    public static void onConfigurationChanged(Activity activity, Configuration newConfig) {
        applyLocale(activity.getResources(), newConfig);
    }

    public static void onAppConfigurationChanged(Application application, Configuration newConfig) {
        applyLocale(application.getResources(), newConfig);
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Configuration newConfig) {
        if (isEnglish()) {
            Configuration configuration = new Configuration(newConfig);
            configuration.setLocale(Locale.ENGLISH);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    public interface VisibilityCallback {
        boolean isVisible();
    }
}
