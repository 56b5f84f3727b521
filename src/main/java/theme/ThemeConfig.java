package theme;

import android.graphics.drawable.Drawable;

/**
 * The colours and surfaces of one app theme. Two kinds of flag answer the light/dark question:
 * isDark, isLightTheme, isDarkMode, isLight, isNightMode and the other "surface" flags are true for
 * the light appearance (dark text on white surfaces); isLightMode, isDarkTheme and isNightTheme are
 * true for the dark appearance.
 */
public interface ThemeConfig {

    boolean isDark();

    boolean isLightTheme();

    boolean isDarkMode();

    boolean isLight();

    boolean isNightMode();

    boolean isLightText();

    boolean isLightBackground();

    boolean isLightStatusBar();

    boolean isLightNavigationBar();

    boolean isLightMode();

    boolean isDarkTheme();

    boolean isNightTheme();

    int getAccentColor();

    int getThemeColor();

    int getHighlightColor();

    int getTintColor();

    int getButtonColor();

    int getPrimaryTextColor();

    int getTitleColor();

    int getPrimaryColor();

    int getTitleTextColor();

    int getTextColor();

    int getItemTextColor();

    int getContentColor();

    int getIconColor();

    int getSecondaryTextColor();

    int getSubtitleColor();

    int getMessageColor();

    int getHintColor();

    int getDisabledTextColor();

    int getRippleColor();

    int getRippleTint();

    int getPressedColor();

    int getColor();

    int getDividerColor();

    int getBackgroundDividerColor();

    int getBorderColor();

    int getStrokeColor();

    int getNormalColor();

    int getBoxColor();

    int getBackgroundColor();

    int getSurfaceColor();

    float getCornerRadius();

    Drawable createBackground();

    Drawable getBackground();

    Drawable getDialogBackground();

    Drawable getPopupBackground();
}
