/*
 * Holds static state for the whole process (the application and its key, both set by init) and
 * wraps two activity calls: starting another activity by class through an explicit Intent, and
 * finishing one.
 */
package com.lb.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

public class AndroidUtil {
    private static Application application;
    private static int appKey;

    /**
     * Keeps the application and the key it was started with.
     */
    public static void init(Application app, int key) {
        application = app;
        appKey = key;
    }

    public static void start(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    public static void end(Activity activity) {
        activity.finish();
    }
}
