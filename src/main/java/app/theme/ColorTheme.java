/*
 * Supplies the colors and drawables for one of two fixed palettes, chosen by the dark flag given
 * at construction. Apart from the constant accent, every query resolves through dark, either
 * directly or via isDark and its wrappers: when dark is true, surfaces are white with 0xFF333333
 * primary text, and when false they are 0xFF202225 with white text. The two drawable factories
 * that need resources read the context from AppCore and fall back to a flat ColorDrawable of the
 * same color when it is null.
 */
package app.theme;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.core.content.res.ResourcesCompat;

import app.common.AppCore;
import utils.DensityUtils;

import note.reminder.notepad.notebook.R;

import app.skin.BaseTheme;

public class ColorTheme extends BaseTheme {

    protected boolean dark;
    /**
     * Same accent for both palettes; nothing in this class reassigns it.
     */
    private int accentColor =  0xFF62A2F8;

    public ColorTheme() {
    }

    public ColorTheme(boolean dark) {
        this.dark = dark;
    }

    @Override
    public boolean isNightMode() {
        return this.isDark();
    }

    // -------------------- 核心颜色 --------------------

    @Override
    public Drawable createBackground() {
        return new ColorDrawable(getTitleBackgroundColor());
    }

    @Override
    public int getPrimaryTextColor() {
        return isDarkSurface() ? 0xFF333333 : 0xFFFFFFFF;
    }

    public int getTitleBackgroundColor() {
        return isDark() ? 0xFFFFFFFF : 0xFF202225;
    }

    @Override
    public int getIconColor() {
        return isDark() ? 0xFF000000 : 0xFFFFFFFF;
    }

    @Override
    public boolean isLightMode() {
        return !dark;
    }
    @Override
    public boolean isDarkSurface() {
        return this.isDark();
    }
    @Override
    public boolean isDarkText() {
        return this.isDark();
    }
    @Override
    public boolean isDarkAccent() {
        return this.isDark();
    }
    @Override
    public boolean isDark() {
        return dark;
    }
    @Override
    public int getAccentColor() {
        return accentColor;
    }

    @Override
    public Drawable createAccentDrawable() {
        return new ColorDrawable(isDarkAccent() ? 0xFFFFFFFF : 0xFF202225);
    }

    @Override
    public int getSecondaryTextColor() {
        return isDark() ? 0xFF6E6E6E : 0x8AFFFFFF;
    }

    @Override
    public Drawable createRoundedBackground() {
        Context context = AppCore.getInstance().getContext();
        if (context != null) {
            GradientDrawable shape = new GradientDrawable();
            // Without a context there is no dp-to-pixel conversion, so the fallback below keeps
            // the color but loses the 10 dp rounding.
            shape.setCornerRadius(DensityUtils.dp2px(context,10)); // 设置圆角半径
            shape.setColor(isDarkSurface() ? 0xFFFFFFFF : 0xFF202225); // 设置背景颜色
            return shape;
        }
        return new ColorDrawable(isDarkSurface() ? 0xFFFFFFFF : 0xFF202225);
    }

    @Override
    public Drawable createPopupBackground() {
        Context context = AppCore.getInstance().getContext();
        if (context != null) {
            // isNightMode true, the white-surface palette, selects the day popup drawable; false
            // selects the night one.
            return ResourcesCompat.getDrawable(context.getResources(), isNightMode() ? R.drawable.popup_menu_day_bg : R.drawable.popup_menu_night_bg, null);
        }
        return new ColorDrawable(isNightMode() ? 0xFFFFFFFF : 0xFF202225);
    }
}
