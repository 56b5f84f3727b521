/*
 * Keeps the app-wide current theme in a lazily created singleton and switches it between the
 * shared LIGHT and DARK ColorTheme instances. A mode number persisted in the theme_sp preferences
 * picks the theme: 0 gives DARK, 1 gives LIGHT, and 2 follows the system night flag captured by
 * onConfigurationChanged where VersionUtils allows it. getTheme resolves the theme once on first
 * use. After that it changes only through applyTheme, which updates BackgroundItem and notifies
 * EventBus subscribers.
 */
package app.theme;

import android.content.res.Configuration;

import app.util.BackgroundItem;
import app.util.EventBus;

import util.VersionUtils;

import theme.SkinCallback;
import app.skin.SkinProvider;
import theme.ThemeConfig;

import app.prefs.SharedPrefs;

public class ThemeManager implements SkinProvider {

    /**
     * volatile is what lets the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ThemeManager instance;

    // 主题实现
    public static final ColorTheme LIGHT = new ColorTheme(false);
    public static final ColorTheme DARK = new ColorTheme(true);

    // 同步锁
    private final byte[] lock = new byte[0];

    private ThemeConfig currentTheme;

    private final ThemeViewBinder colorProvider = new ThemeViewBinder();

    private SharedPrefs prefs = new SharedPrefs("theme_sp");

    private boolean nightMode;

    private ThemeManager() {}

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    private ThemeConfig themeForMode(int mode) {
        if (mode == 0) {
            return DARK;
        } else if (mode == 1) {
            return LIGHT;
        } else if (mode == 2 && VersionUtils.supportsDarkMode()) {
            // LIGHT has dark=false, which yields the 0xFF202225 surfaces, so system night selects
            // it. nightMode stays false until onConfigurationChanged runs, so before then mode 2
            // resolves to DARK.
            return nightMode ? LIGHT : DARK;
        }
        // Any other number, and mode 2 where dark mode is unsupported, falls back to DARK.
        return DARK;
    }

    @Override
    public SkinCallback getColorProvider() {
        return colorProvider;
    }

    @Override
    public ThemeConfig getTheme() {
        if (currentTheme == null) {
            synchronized (lock) {
                if (currentTheme == null) {
                    currentTheme = themeForMode(getThemeMode());
                }
            }
        }
        return currentTheme;
    }

    public int getThemeMode() {
        if (prefs.contains("key_theme_mode")) {
            return prefs.getInt("key_theme_mode", 0);
        }
        // Migrates the legacy night-mode flag to the theme mode key
        int mode = 0;
        // If the legacy flag is absent or false, nothing is written, so mode 0 is returned and
        // this check runs again on the next call.
        if (prefs.getBoolean("key_night_mode", false)) {
            mode = 1;
            prefs.putInt("key_theme_mode", 1);
            prefs.remove("key_night_mode");
        }
        return mode;
    }

    public boolean isDarkTheme() {
        // True for LIGHT, the instance whose surfaces are dark.
        return getTheme().isLightMode();
    }

    public void notifyThemeListeners(ThemeConfig theme) {
        for (EventBus.Subscriber subscriber : EventBus.getInstance().getSubscribers()) {
            if (subscriber != null) {
                subscriber.onChanged(theme);
            }
        }
    }

    public void onConfigurationChanged(Configuration configuration) {
        if (VersionUtils.supportsDarkMode()) {
            nightMode = (configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
            if (currentTheme != null && getThemeMode() == 2) {
                ThemeConfig theme = nightMode ? LIGHT : DARK;
                // Reapplied even when the theme is unchanged, so listeners are notified on every
                // such configuration change.
                applyTheme(theme);
            }
        }
    }

    public void applyTheme(ThemeConfig theme) {
        // currentTheme is set before notifying, so listeners that call getTheme see the new theme.
        currentTheme = theme;
        BackgroundItem.setLightMode(theme.isLightMode());
        notifyThemeListeners(theme);
    }

    public void setThemeMode(int mode) {
        ThemeConfig theme = themeForMode(mode);
        // Identity check: re-selecting the active theme skips the notification, but the mode is
        // still persisted below. If getTheme never ran, currentTheme is null and the theme is
        // applied.
        if (theme != currentTheme) {
            applyTheme(theme);
        }
        prefs.putInt("key_theme_mode", mode);
    }


}
