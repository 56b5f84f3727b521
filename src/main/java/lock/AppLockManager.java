package lock;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import app.common.AppCore;

/**
 * The app lock. The switch (isEnabled) is stored; the rest lives for the process. The password is
 * asked for on the first screen started after the app comes back from the background, or after
 * the welcome screen asks for it; the start that follows (the lock screen's own) clears it.
 */
public class AppLockManager implements Application.ActivityLifecycleCallbacks {

    private static final String KEY_ENABLED = "key_app_lock_enabled";

    private static final int STATE_NONE = 0;
    private static final int STATE_ARMED = 1;
    private static final int STATE_DUE = 2;

    private static volatile AppLockManager instance;

    private final SharedPreferences preferences;
    private int startedCount;
    private boolean active;
    private boolean lockEnabled = true;
    private boolean relock;
    private int state = STATE_NONE;

    private AppLockManager(Application application) {
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
        application.registerActivityLifecycleCallbacks(this);
    }

    public static AppLockManager getInstance() {
        if (instance == null) {
            synchronized (AppLockManager.class) {
                if (instance == null) {
                    instance = new AppLockManager(AppCore.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    /**
     * The app lock switch in settings.
     */
    public boolean isEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
        // Whoever flips the switch is already inside the app.
        state = STATE_NONE;
    }

    /**
     * Called as each screen starts, before its lock check. The first start after the app was in
     * the background makes the lock due, unless setLockEnabled(false) let this one return pass.
     */
    public void setActive(boolean active) {
        if (active) {
            if (!this.active) {
                relock = lockEnabled;
                state = lockEnabled ? STATE_DUE : STATE_NONE;
                lockEnabled = true;
            } else if (state == STATE_ARMED) {
                state = STATE_DUE;
            } else {
                state = STATE_NONE;
                relock = false;
            }
        }
        this.active = active;
    }

    /**
     * True when the switch is on and the screen being started must ask for the password.
     */
    public boolean isLockEnabled() {
        return isEnabled() && state == STATE_DUE;
    }

    /**
     * false lets the next return from another app (browser, camera, picker...) skip the lock once.
     */
    public void setLockEnabled(boolean enabled) {
        lockEnabled = enabled;
    }

    /**
     * true asks for the password on the next screen started.
     */
    public void setUnlockRequired(boolean unlockRequired) {
        state = unlockRequired ? STATE_ARMED : STATE_NONE;
        relock = false;
    }

    /**
     * True when the due lock comes from a return out of the background, which a screen restored
     * from saved state must honour too.
     */
    public boolean shouldRelock() {
        return relock && state == STATE_DUE;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // A screen rotating is not the app leaving.
        if (startedCount <= 0 && !activity.isChangingConfigurations()) {
            startedCount = 0;
            active = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
