/*
 * Runs the application's one-time startup sequence as the AppCore callback: strict mode, utility
 * and core setup, error reporting, ads, assets, note retention, the rich editor, themes and a
 * visibility callback, while shutdown hands teardown back to AppCore.
 */
package app.emoji;

import android.app.Application;

import app.database.upgrade.RetentionSettings;
import app.helper.AdHelper;
import app.helper.NotePreferences;
import theme.ThemeManager;
import app.util.BackgroundItem;


import lifecycle.AppVisibility;

import com.prisario.richeditorlibrary.editor.RichEditorManager;
import com.lb.library.AndroidUtil;

import common.AppConfig;
import app.common.AppCore;
import common.ErrorReporter;

import tracker.AppEventTracker;

import startup.StrictModeSetup;

public class AppInitializer implements AppCore.AppCallback {
    @Override
    public void init(Application application) {
        StrictModeSetup.apply();
        // Set before AppCore and the error-reporter check read it; because it is fixed to false
        // here, the error reporter is always initialised.
        AppConfig.debug = false;
        AndroidUtil.init(application, -269108827);
        AppCore.getInstance().setDebug(AppConfig.debug);
        AppCore.getInstance().setTracker(new AppEventTracker());
        if (!AppConfig.debug) {
            ErrorReporter.getInstance().init(application);
        }

        AdHelper.onAdStartStub(application);

        AssetConfig.registerFolder();

        RetentionSettings.setRetentionDays(NotePreferences.getInstance().getRetentionDays(), false);

        RichEditorManager.getInstance().init(application);

        // Two ThemeManager classes are involved: the imported library one is given the app one as
        // its config, and the current theme is read only after both calls have run.
        ThemeManager.getInstance().setThemeConfig(app.theme.ThemeManager.getInstance(), true);
        app.theme.ThemeManager.getInstance().onConfigurationChanged(application.getResources().getConfiguration());

        BackgroundItem.setLightMode(ThemeManager.getInstance().getCurrentTheme().isLightMode());

        // The preference is read on each call, so later changes to it take effect without
        // registering a new callback.
        AppVisibility.setCallback(new AppVisibility.VisibilityCallback() {
            @Override
            public boolean isVisible() {
                return NotePreferences.getInstance().isEnglishSwitch();
            }
        });
    }

    public void shutdown() {
        AppCore.getInstance().shutdown();
    }
}
