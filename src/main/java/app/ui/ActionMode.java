package app.ui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A transient popup over an activity (an anchored menu). While it shows it is known by its
 * activity, so the activity can close it when it leaves the screen.
 */
public abstract class ActionMode {

    private static final Map<ActionMode, Activity> ACTIVE = new LinkedHashMap<>();

    public abstract boolean isShowing();

    public abstract void dismiss();

    protected void onStarted(Activity activity) {
        ACTIVE.put(this, activity);
    }

    protected void onFinished() {
        ACTIVE.remove(this);
    }

    /**
     * Closes every action mode of this activity that is still showing.
     */
    public static void finishActionMode(Activity activity) {
        for (Map.Entry<ActionMode, Activity> entry : new ArrayList<>(ACTIVE.entrySet())) {
            if (entry.getValue() == activity) {
                entry.getKey().dismiss();
                ACTIVE.remove(entry.getKey());
            }
        }
    }
}
