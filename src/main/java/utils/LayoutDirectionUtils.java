package utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public class LayoutDirectionUtils {

    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * A copy of the intent with its action, data, extras and flags, to be pointed at another
     * screen.
     */
    public static Intent wrapIntent(Intent intent) {
        return intent == null ? new Intent() : new Intent(intent);
    }
}
