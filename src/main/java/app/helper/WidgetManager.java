/*
 * Process-wide holder for app widget bookkeeping: a map from widget id to a provider class and a
 * long value, plus one pending provider class handed over once through setProviderClass and
 * takeProviderClass. A static check decides whether a pin widget request can be offered, based on
 * the manufacturer, the Android version and AppWidgetManager.
 */
package app.helper;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WidgetManager {
    private static volatile WidgetManager instance;
    
    // Vendors on which pin widget requests are not offered
    private static final String[] VENDORS = {"xiaomi", "flyme", "vivo", "coolpad", "oppo"};
    
    private Class<? extends AppWidgetProvider> providerClass;
    /**
     * Keyed by appWidgetId; putWidgetInfo replaces any existing entry with the same id.
     */
    private final Map<Integer, WidgetInfo> widgetInfos = new HashMap<>();

    private WidgetManager() {
    }

    public static WidgetManager getInstance() {
        if (instance == null) {
            synchronized (WidgetManager.class) {
                if (instance == null) {
                    instance = new WidgetManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * Returns true if the manufacturer is unknown or restricted for the "pin widget" request API.
     */
    private static boolean isRestrictedVendor() {
        // An empty manufacturer string counts as restricted, and names must match an entry whole,
        // ignoring case.
        String vendor = Build.MANUFACTURER;
        if (TextUtils.isEmpty(vendor)) {
            return true;
        }
        for (String item : VENDORS) {
            if (item.equalsIgnoreCase(vendor)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Whether a "pin widget" request is supported on this device.
     */
    public static boolean isPinWidgetSupported(Context context) {
        if (isRestrictedVendor()) {
            return false;
        }
        // The version check must come before isRequestPinAppWidgetSupported, which exists only
        // from Android O (API 26); calling it on an older version would fail.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        return AppWidgetManager.getInstance(context).isRequestPinAppWidgetSupported();
    }

    public void clearWidgetInfos() {
        widgetInfos.clear();
    }

    public WidgetInfo removeWidgetInfo(int appWidgetId) {
        return widgetInfos.remove(appWidgetId);
    }

    public Class<? extends AppWidgetProvider> takeProviderClass() {
        // One-shot handoff: returns the class that was last set and clears it, so a second call
        // returns null until setProviderClass runs again.
        Class<? extends AppWidgetProvider> clz = providerClass;
        providerClass = null;
        return clz;
    }

    public void removeWidget(int appWidgetId) {
        // Performs the same removal as removeWidgetInfo but does not return the removed entry.
        widgetInfos.remove(appWidgetId);
    }

    public void putWidgetInfo(int appWidgetId, Class<? extends AppWidgetProvider> providerClass, long noteId) {
        widgetInfos.put(appWidgetId, new WidgetInfo(providerClass, noteId));
    }

    public void setProviderClass(Class<? extends AppWidgetProvider> providerClass) {
        this.providerClass = providerClass;
    }

    public static class WidgetInfo {
        Class<? extends AppWidgetProvider> providerClass;

        public long time;

        public WidgetInfo(Class<? extends AppWidgetProvider> providerClass, long time) {
            this.providerClass = providerClass;
            this.time = time;
        }
    }
}
