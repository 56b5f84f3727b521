package dialog;

import android.content.Context;

/**
 * Closes the alerts Dialog2 shows, by the builder they were made from, and keeps them sized after
 * a configuration change.
 */
public class DialogUtils {

    /**
     * Closes the shown dialogs made from builder; one already closed is left alone.
     */
    public static void dismiss(Context context, Object builder) {
        Dialog2.dismiss(builder);
    }

    public static void dismissAll() {
        Dialog2.dismissAll();
    }

    public static void onConfigurationChanged() {
        Dialog2.relayoutAll();
    }
}
