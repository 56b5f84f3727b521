package config;

import android.content.res.Configuration;

import app.theme.ThemeManager;

/**
 * Passes the application's configuration changes on to the app-wide state that depends on them.
 */
public class ConfigurationDispatcher {

    private static volatile ConfigurationDispatcher instance;

    public static ConfigurationDispatcher getInstance() {
        if (instance == null) {
            synchronized (ConfigurationDispatcher.class) {
                if (instance == null) {
                    instance = new ConfigurationDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * The theme follows the system's night mode when it is set to do so.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        ThemeManager.getInstance().onConfigurationChanged(newConfig);
    }
}
