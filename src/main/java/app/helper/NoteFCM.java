/*
 * Redraws the placed widgets of a fixed list of widget types. Each type is mapped to its provider
 * class by WidgetIntents.getWidgetClass, and the ids placed for that class are handed back to
 * WidgetIntents for update.
 */
package app.helper;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

/**
 * Redraws every placed single-note widget, e.g. after all note locks were cleared at once.
 */
public class NoteFCM {
    private static final int[] WIDGET_TYPES = {11, 12, 13, 14, 21, 22, 2, 0, 1};

    public static void refresh(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int type : WIDGET_TYPES) {
            Class<? extends AppWidgetProvider> providerClass = WidgetIntents.getWidgetClass(type);
            WidgetIntents.updateWidgets(context, manager.getAppWidgetIds(new ComponentName(context, providerClass)), providerClass);
        }
    }
}
