package app.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import tracker.AppEventTracker;

/**
 * The process-wide application and activity registry. init attaches the application once; from
 * then on every created activity is listed, in creation order, until it is destroyed.
 */
public class AppCore implements Application.ActivityLifecycleCallbacks {

    private static volatile AppCore instance;

    private final List<Activity> activityList = new ArrayList<>();
    private Application application;
    private volatile boolean initialized;
    private boolean debug;
    private AppEventTracker tracker;

    public static AppCore getInstance() {
        if (instance == null) {
            synchronized (AppCore.class) {
                if (instance == null) {
                    instance = new AppCore();
                }
            }
        }
        return instance;
    }

    /**
     * Calls with the same application are ignored, so the callbacks are registered once.
     */
    public synchronized void init(Application application) {
        if (this.application != application) {
            if (this.application != null) {
                this.application.unregisterActivityLifecycleCallbacks(this);
                activityList.clear();
            }
            this.application = application;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return application;
    }

    /**
     * The live list, oldest first.
     */
    public List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * The most recently created activity still alive, or null.
     */
    public Activity getTopActivity() {
        return activityList.isEmpty() ? null : activityList.get(activityList.size() - 1);
    }

    /**
     * True once the welcome screen has started the app's data; until then every other screen
     * goes through the welcome screen first.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setTracker(AppEventTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Finishes every open activity, newest first.
     */
    public void shutdown() {
        List<Activity> activities = new ArrayList<>(activityList);
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityList.remove(activity);
        activityList.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
    }

    public interface AppCallback {
        void init(Application application);
    }
}
