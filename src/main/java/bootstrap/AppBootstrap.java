package bootstrap;

import android.app.Application;

import app.common.AppCore;

/**
 * The earliest start step, run from attachBaseContext: the application is registered with AppCore
 * before anything else runs, so its context and activity list are there from the first activity on.
 */
public class AppBootstrap {

    public static void install(Application application) {
        AppCore.getInstance().init(application);
    }
}
