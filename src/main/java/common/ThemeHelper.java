package common;

import android.app.Activity;

import note.reminder.notepad.notebook.R;
import theme.ThemeConfig;
import theme.ThemeManager;

/**
 * Sets an activity's window theme to the app's current appearance, before its views are made.
 */
public class ThemeHelper {

    public static void applyTheme(Activity activity) {
        ThemeConfig config = ThemeManager.getInstance().getCurrentTheme();
        boolean light = config == null || config.isLightTheme();
        activity.setTheme(light ? R.style.Theme_AppCompat_Light_NoActionBar : R.style.Theme_AppCompat_NoActionBar);
    }
}
