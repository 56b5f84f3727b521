package util;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;

/**
 * Backgrounds built in code from theme colours. Radii are in pixels.
 */
public class DrawableFactory {

    /**
     * Rounded rectangle filled with fillColor and outlined 1dp wide in strokeColor.
     */
    public static Drawable createRoundRect(int fillColor, int strokeColor, float radius) {
        GradientDrawable drawable = roundRect(fillColor, radius);
        int width = Math.max(1, (int) Resources.getSystem().getDisplayMetrics().density);
        drawable.setStroke(width, strokeColor);
        return drawable;
    }

    public static Drawable createRoundRectDrawable(float radius, int color) {
        return roundRect(color, radius);
    }

    /**
     * Rounded rectangle in normalColor that turns pressedColor while pressed.
     */
    public static Drawable createRoundedBackground(int normalColor, int pressedColor, float radius) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, roundRect(pressedColor, radius));
        drawable.addState(new int[0], roundRect(normalColor, radius));
        return drawable;
    }

    /**
     * Plain colour that turns pressedColor while pressed.
     */
    public static Drawable createDrawable(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[0], new ColorDrawable(normalColor));
        return drawable;
    }

    /**
     * Ripple in rippleColor over normalColor. A transparent normal colour gets a mask, so the
     * ripple stays inside the view.
     */
    public static Drawable createRippleDrawable(int normalColor, int rippleColor) {
        Drawable content = Color.alpha(normalColor) == 0 ? null : new ColorDrawable(normalColor);
        Drawable mask = content == null ? new ColorDrawable(Color.WHITE) : null;
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, mask);
    }

    /**
     * Left to right gradient from startColor to endColor with rounded corners.
     */
    public static Drawable createGradientBackground(int startColor, int endColor, float radius) {
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{startColor, endColor});
        drawable.setCornerRadius(radius);
        return drawable;
    }

    /**
     * Progress drawable for a SeekBar: a rounded track in trackColor, and the reached part in
     * progressColor.
     */
    public static Drawable createSliderDrawable(int trackColor, int progressColor, float radius) {
        ClipDrawable progress = new ClipDrawable(roundRect(progressColor, radius), Gravity.START,
                ClipDrawable.HORIZONTAL);
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{roundRect(trackColor, radius), progress});
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);
        return drawable;
    }

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
