/*
 * Supplies the ThemeConfig colours and drawables from two abstract answers. Every light/dark
 * predicate funnels into isDark, directly or through the hooks isDarkSurface and isDarkText. Every
 * accent-style colour is getAccentColor, and the remaining colours pick one of two fixed ARGB
 * values. Many getters are aliases of one base getter, so overriding that base changes all its
 * aliases together.
 */
package app.skin;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import theme.ThemeConfig;

/**
 * Derives every colour of a theme from two choices: isDark() (true for the light appearance, dark
 * content on white surfaces) and the accent colour. Subclasses override what differs.
 */
public abstract class BaseTheme implements ThemeConfig {

    @Override
    public abstract boolean isDark();

    @Override
    public abstract int getAccentColor();

    @Override
    public boolean isLightTheme() {
        // isLightTheme, isDarkMode, isLight and isNightMode all return isDark unchanged, so
        // whenever isDark is true each of them is true too.
        return isDark();
    }

    @Override
    public boolean isDarkMode() {
        return isDark();
    }

    @Override
    public boolean isLight() {
        return isDark();
    }

    @Override
    public boolean isNightMode() {
        return isDark();
    }

    /**
     * These hooks default to isDark; a subclass can override one of them to change only the
     * surface-based or only the text-based colours below.
     */
    public boolean isDarkSurface() {
        return isDark();
    }

    public boolean isDarkText() {
        return isDark();
    }

    public boolean isDarkAccent() {
        return isDark();
    }

    @Override
    public boolean isLightText() {
        // isLightText and the background and bar predicates below read the hooks rather than
        // isDark, so overriding isDarkText or isDarkSurface changes them while isDark stays as it
        // is.
        return isDarkText();
    }

    @Override
    public boolean isLightBackground() {
        return isDarkSurface();
    }

    @Override
    public boolean isLightStatusBar() {
        return isDarkSurface();
    }

    @Override
    public boolean isLightNavigationBar() {
        return isDarkSurface();
    }

    @Override
    public boolean isLightMode() {
        // This is the only negation of isDark here, and isDarkTheme and isNightTheme copy it, so
        // those are false whenever isDark is true.
        return !isDark();
    }

    @Override
    public boolean isDarkTheme() {
        return isLightMode();
    }

    @Override
    public boolean isNightTheme() {
        return isLightMode();
    }

    @Override
    public int getThemeColor() {
        // Theme, highlight, tint and button colours are all the accent colour unchanged.
        return getAccentColor();
    }

    @Override
    public int getHighlightColor() {
        return getAccentColor();
    }

    @Override
    public int getTintColor() {
        return getAccentColor();
    }

    @Override
    public int getButtonColor() {
        return getAccentColor();
    }

    @Override
    public int getPrimaryTextColor() {
        // Example: with isDark true, isDarkText is true and the text colour is 0xFF333333; with
        // isDark false it is 0xFFFFFFFF. The six getters below return this same value.
        return isDarkText() ? 0xFF333333 : 0xFFFFFFFF;
    }

    @Override
    public int getTitleColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getPrimaryColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getTitleTextColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getTextColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getItemTextColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getContentColor() {
        return getPrimaryTextColor();
    }

    @Override
    public int getIconColor() {
        return isDarkText() ? 0xFF000000 : 0xFFFFFFFF;
    }

    @Override
    public int getSecondaryTextColor() {
        return isDarkText() ? 0xFF6E6E6E : 0x8AFFFFFF;
    }

    @Override
    public int getSubtitleColor() {
        return getSecondaryTextColor();
    }

    @Override
    public int getMessageColor() {
        return getSecondaryTextColor();
    }

    @Override
    public int getHintColor() {
        return getSecondaryTextColor();
    }

    @Override
    public int getDisabledTextColor() {
        return isDarkText() ? 0x42000000 : 0x42FFFFFF;
    }

    @Override
    public int getRippleColor() {
        // From here on, the choice follows isDarkSurface rather than isDarkText, so a subclass
        // that overrides only isDarkText keeps these ripple, divider, border and surface colours.
        return isDarkSurface() ? 0x1A000000 : 0x1AFFFFFF;
    }

    @Override
    public int getRippleTint() {
        return getRippleColor();
    }

    @Override
    public int getPressedColor() {
        return getRippleColor();
    }

    @Override
    public int getColor() {
        return getRippleColor();
    }

    @Override
    public int getDividerColor() {
        return isDarkSurface() ? 0xFFEBEBEB : 0xFF2F3136;
    }

    @Override
    public int getBackgroundDividerColor() {
        return getDividerColor();
    }

    @Override
    public int getBorderColor() {
        return isDarkSurface() ? 0x1F000000 : 0x1FFFFFFF;
    }

    @Override
    public int getStrokeColor() {
        return getBorderColor();
    }

    @Override
    public int getNormalColor() {
        return isDarkText() ? 0x8A000000 : 0x8AFFFFFF;
    }

    @Override
    public int getBoxColor() {
        return getNormalColor();
    }

    @Override
    public int getBackgroundColor() {
        return isDarkSurface() ? 0xFFFFFFFF : 0xFF202225;
    }

    @Override
    public int getSurfaceColor() {
        return isDarkSurface() ? 0xFFF4F5F7 : 0xFF2B2D31;
    }

    @Override
    public float getCornerRadius() {
        // Gives 10 dp in pixels using the system display density; with a density of 2.0 the radius
        // is 20 px. The density comes from the system Resources, not from an app Context.
        return 10 * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public Drawable createBackground() {
        // Builds a new ColorDrawable on every call, so getBackground hands each caller its own
        // instance to change.
        return new ColorDrawable(getBackgroundColor());
    }

    @Override
    public Drawable getBackground() {
        return createBackground();
    }

    public Drawable createRoundedBackground() {
        // A GradientDrawable defaults to a rectangle, so this is a rounded rectangle filled with
        // getBackgroundColor. getDialogBackground, and getPopupBackground through
        // createPopupBackground, both come from here, and each call builds a fresh drawable.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(getCornerRadius());
        shape.setColor(getBackgroundColor());
        return shape;
    }

    @Override
    public Drawable getDialogBackground() {
        return createRoundedBackground();
    }

    public Drawable createPopupBackground() {
        return createRoundedBackground();
    }

    @Override
    public Drawable getPopupBackground() {
        return createPopupBackground();
    }

    public Drawable createAccentDrawable() {
        // A flat accent colour with no rounding, built anew on each call.
        return new ColorDrawable(getAccentColor());
    }
}
