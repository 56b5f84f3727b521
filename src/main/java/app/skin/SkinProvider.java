package app.skin;

import theme.SkinCallback;
import theme.ThemeConfig;

/**
 * Source of the current theme and of the binder that styles the tags no screen handles itself.
 */
public interface SkinProvider {

    SkinCallback getColorProvider();

    ThemeConfig getTheme();
}
