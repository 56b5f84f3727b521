package preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Picks the SharedPreferences file a BasePreferences reads and writes.
 */
public interface PreferencesProvider {
    SharedPreferences getSharedPreferences(Context context);
}
