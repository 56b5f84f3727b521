package util;

import android.app.PendingIntent;
import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands objects from one screen to the next in memory, by key, and picks PendingIntent flags.
 */
public class CacheStore {
    private static final Map<String, Object> cache = new HashMap<>();

    public static synchronized void put(String key, Object value) {
        cache.put(key, value);
    }

    /**
     * Null when nothing is stored under the key. With remove, the entry is taken out, so a second
     * get returns null.
     */
    public static synchronized Object get(String key, boolean remove) {
        return remove ? cache.remove(key) : cache.get(key);
    }

    /**
     * Flags for a PendingIntent that nobody fills in: update the extras, immutable from API 23.
     */
    public static int getPendingIntentFlags() {
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return flags;
    }

    /**
     * Flags for a template that list rows fill in, which must stay mutable from API 31.
     */
    public static int adjustFlags(int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_MUTABLE;
        }
        return flags;
    }
}
