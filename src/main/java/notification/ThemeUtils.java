package notification;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import app.util.ColorUtils;

/**
 * Before Android 10 there is no system night mode; the notification shade is dark when the system's
 * own notification title text is light.
 */
public class ThemeUtils {

    public static boolean isDarkTheme(Context context) {
        TypedArray array = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        try {
            return ColorUtils.isLightColor(array.getColor(0, Color.BLACK));
        } finally {
            array.recycle();
        }
    }
}
