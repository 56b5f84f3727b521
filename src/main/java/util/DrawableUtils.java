package util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * State lists for views that are selected (or checked, or pressed) and disabled.
 */
public class DrawableUtils {
    private static final int[] DISABLED = {-android.R.attr.state_enabled};
    private static final int[] SELECTED = {android.R.attr.state_selected};
    private static final int[] CHECKED = {android.R.attr.state_checked};
    private static final int[] PRESSED = {android.R.attr.state_pressed};
    private static final int[] NORMAL = {};

    public static ColorStateList createColorStateList(int normalColor, int selectedColor) {
        return new ColorStateList(new int[][]{SELECTED, CHECKED, PRESSED, NORMAL},
                new int[]{selectedColor, selectedColor, selectedColor, normalColor});
    }

    /**
     * The disabled colour wins over the selected one.
     */
    public static ColorStateList createColorStateList(int normalColor, int selectedColor, int disabledColor) {
        return new ColorStateList(new int[][]{DISABLED, SELECTED, CHECKED, PRESSED, NORMAL},
                new int[]{disabledColor, selectedColor, selectedColor, selectedColor, normalColor});
    }

    /**
     * A null disabled drawable leaves disabled views with the normal or selected one.
     */
    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable selected, Drawable disabled) {
        StateListDrawable drawable = new StateListDrawable();
        if (disabled != null) {
            drawable.addState(DISABLED, disabled);
        }
        drawable.addState(SELECTED, selected);
        drawable.addState(CHECKED, selected);
        drawable.addState(PRESSED, selected);
        drawable.addState(NORMAL, normal);
        return drawable;
    }
}
