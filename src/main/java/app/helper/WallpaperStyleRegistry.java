/*
 * Builds three id-to-style lookup tables once, at class load, from WidgetThemeConfig theme lists
 * for groups 1, 2 and 3. It then resolves styles by id or by a legacy category code, falling back
 * to a default whenever a lookup misses. getStyleByCategoryAndId picks a table from the category
 * and, on a miss, defers to fromLegacyCode for that same code.
 */
package app.helper;

import app.widget.config.WidgetThemeConfig;

import java.util.HashMap;
import java.util.List;

public class WallpaperStyleRegistry {
    private static final HashMap<Integer, WallpaperStyle> styleByIdOne = new HashMap<>();
    private static final HashMap<Integer, WallpaperStyle> styleByIdTwo = new HashMap<>();
    private static final HashMap<Integer, WallpaperStyle> styleByIdThree = new HashMap<>();

    static {
        // Each table merges the true list with the false list for its group. The false entries are
        // put later, so they replace true entries that share an id.
        List<WallpaperStyle> widgetThemes = WidgetThemeConfig.themesFor(1, true);
        widgetThemes.addAll(WidgetThemeConfig.themesFor(1, false));
        for (WallpaperStyle w : widgetThemes) {
            styleByIdOne.put(w.getId(), w);
        }
        widgetThemes = WidgetThemeConfig.themesFor(2, true);
        widgetThemes.addAll(WidgetThemeConfig.themesFor(2, false));
        for (WallpaperStyle w : widgetThemes) {
            styleByIdTwo.put(w.getId(), w);
        }
        widgetThemes = WidgetThemeConfig.themesFor(3, true);
        widgetThemes.addAll(WidgetThemeConfig.themesFor(3, false));
        for (WallpaperStyle w : widgetThemes) {
            styleByIdThree.put(w.getId(), w);
        }
    }

    /**
     * Maps a legacy style code to its default wallpaper style.
     */
    public static WallpaperStyle fromLegacyCode(int code) {
        // Codes not listed here, including negative ones, fall through to COLOR_001.
        if (code == 11) return WidgetThemeConfig.gradient2501;
        if (code == 12) return WidgetThemeConfig.image3001;
        if (code == 13) return WidgetThemeConfig.gradient4503;
        if (code == 14) return WidgetThemeConfig.image5008;
        if (code == 2) return WidgetThemeConfig.defaultTheme;
        if (code == 0) return WidgetThemeConfig.image1003;
        if (code == 21) return WidgetThemeConfig.image3010;
        if (code == 22) return WidgetThemeConfig.image5003;
        if (code == 1) return WidgetThemeConfig.image1013;
        return WallpaperStyle.COLOR_001;
    }

    /**
     * Consults only the group 3 table. Ids that exist only in groups 1 or 2 resolve to
     * WidgetThemeConfig.defaultGradient.
     */
    public static WallpaperStyle getStyleById(int styleId) {
        WallpaperStyle style = styleByIdThree.get(styleId);
        if (style == null) {
            return WidgetThemeConfig.defaultGradient;
        }
        return style;
    }

    /**
     * Looks up a style by id in the group chosen by the legacy code, falling back to that code's default.
     */
    public static WallpaperStyle getStyleByCategoryAndId(int category, int styleId) {
        // Categories 11, 12 and 21 use group 1, 13, 14 and 22 use group 2, and 2, 0 and 1 use
        // group 3. For example, category 12 with an id missing from group 1 returns
        // WidgetThemeConfig.image3001 through fromLegacyCode.
        if (category == 11 || category == 12 || category == 21) {
            WallpaperStyle style = styleByIdOne.get(styleId);
            return style != null ? style : fromLegacyCode(category);
        } else if (category == 13 || category == 14 || category == 22) {
            WallpaperStyle style = styleByIdTwo.get(styleId);
            return style != null ? style : fromLegacyCode(category);
        } else if (category == 2 || category == 0 || category == 1) {
            WallpaperStyle style = styleByIdThree.get(styleId);
            return style != null ? style : fromLegacyCode(category);
        } else {
            return WallpaperStyle.COLOR_001;
        }
    }
}
