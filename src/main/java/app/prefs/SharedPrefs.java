/*
 * Wraps one app-private preferences file by name. Each read or write fetches the file again
 * through the context held by AppCore, so an instance stores only the name and the constructor
 * never touches a context.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.common.AppCore;

/**
 * One named SharedPreferences file of the application. Writes are applied asynchronously.
 */
public class SharedPrefs {

    private final String name;

    public SharedPrefs(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        // getSharedPreferences returns the same shared object for the same name, so separate
        // instances built with one name see each other's writes.
        return AppCore.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return prefs().contains(key);
    }

    public int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
