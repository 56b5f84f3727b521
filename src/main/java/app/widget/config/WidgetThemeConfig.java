/*
 * Static tables for the widget picker and the widget theme chooser, with no state of their own.
 * widgetTypeOf folds a widget id into type 1, 2 or 3, or 0 for an unlisted id. themesFor turns
 * that type plus the opacity choice into an ordered list of wallpaper styles, taken from either
 * the color-and-gradient table or the image table. isThemeAvailable and isSpecialImage test single
 * styles, and getWidgetEntries lists the widget provider classes with their title and preview
 * resources. Each call builds a new list, so callers may change what they get back.
 */
package app.widget.config;

import java.util.ArrayList;
import java.util.List;

import app.helper.WallpaperStyle;

import net.calrorex.notes.activity.WidgetActivity;
import net.calrorex.notes.widget.CreateWidget;
import net.calrorex.notes.widget.ListWidget;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_01;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_02;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_03;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_04;
import net.calrorex.notes.widget.NoteWidgetProvider4x4_01;
import net.calrorex.notes.widget.NoteWidgetProvider4x4_02;
import net.calrorex.notes.widget.NoteWidgetProvider_1x;
import net.calrorex.notes.widget.NoteWidgetProvider_2x;
import net.calrorex.notes.widget.NoteWidgetProvider_4x;

import note.reminder.notepad.notebook.R;

public class WidgetThemeConfig {
    /**
     * Named styles for callers to use as presets; each is one of the constants in the theme tables
     * below.
     */
    public static final WallpaperStyle defaultGradient = WallpaperStyle.GRADIENT_501;
    public static final WallpaperStyle gradient2501 = WallpaperStyle.GRADIENT_2501;
    public static final WallpaperStyle image3001 = WallpaperStyle.IMAGE_3001;
    public static final WallpaperStyle gradient4503 = WallpaperStyle.GRADIENT_4503;
    public static final WallpaperStyle image5008 = WallpaperStyle.IMAGE_5008;
    /**
     * Same object as defaultGradient, so comparing with == against either one gives the same
     * result.
     */
    public static final WallpaperStyle defaultTheme = defaultGradient;

    public static final WallpaperStyle image1003 = WallpaperStyle.IMAGE_1003;
    public static final WallpaperStyle image3010 = WallpaperStyle.IMAGE_3010;
    public static final WallpaperStyle image5003 = WallpaperStyle.IMAGE_5003;
    public static final WallpaperStyle image1013 = WallpaperStyle.IMAGE_1013;


    /**
     * Lists for the opacity mode, which alternate plain colors and gradients; for type 1 two image
     * styles, IMAGE_3101 and IMAGE_3102, are mixed in as well.
     */
    private static List<WallpaperStyle> gradientThemes(int widgetType) {
        List<WallpaperStyle> data = new ArrayList<>();
        switch (widgetType) {
            // Types 1 and 2 get ten entries each, type 3 fourteen.
            case 1:
                data.add(WallpaperStyle.IMAGE_3101);
                data.add(WallpaperStyle.GRADIENT_2501);
                data.add(WallpaperStyle.IMAGE_3102);
                data.add(WallpaperStyle.GRADIENT_2502);
                data.add(WallpaperStyle.COLOR_2001);
                data.add(WallpaperStyle.GRADIENT_2503);
                data.add(WallpaperStyle.COLOR_2002);
                data.add(WallpaperStyle.GRADIENT_2504);
                data.add(WallpaperStyle.COLOR_2003);
                data.add(WallpaperStyle.GRADIENT_2505);
                break;
            case 2:
                data.add(WallpaperStyle.COLOR_4001);
                data.add(WallpaperStyle.GRADIENT_4501);
                data.add(WallpaperStyle.COLOR_4002);
                data.add(WallpaperStyle.GRADIENT_4502);
                data.add(WallpaperStyle.COLOR_4003);
                data.add(WallpaperStyle.GRADIENT_4503);
                data.add(WallpaperStyle.COLOR_4004);
                data.add(WallpaperStyle.GRADIENT_4504);
                data.add(WallpaperStyle.COLOR_4005);
                data.add(WallpaperStyle.GRADIENT_4505);
                break;
            case 3:
                data.add(WallpaperStyle.COLOR_001);
                data.add(WallpaperStyle.GRADIENT_501);
                data.add(WallpaperStyle.COLOR_002);
                data.add(WallpaperStyle.GRADIENT_502);
                data.add(WallpaperStyle.COLOR_003);
                data.add(WallpaperStyle.GRADIENT_503);
                data.add(WallpaperStyle.COLOR_004);
                data.add(WallpaperStyle.GRADIENT_504);
                data.add(WallpaperStyle.COLOR_005);
                data.add(WallpaperStyle.GRADIENT_505);
                data.add(WallpaperStyle.COLOR_006);
                data.add(WallpaperStyle.GRADIENT_506);
                data.add(WallpaperStyle.COLOR_007);
                data.add(WallpaperStyle.GRADIENT_507);
                break;
            // Type 0, or any other number, yields an empty list rather than null.
            default:
                break;
        }
        return data;
    }

    /**
     * Entries are built in display order, and several share one title resource, so the provider
     * class and preview image tell them apart.
     */
    public static List<WidgetActivity.WidgetInfo> getWidgetEntries(boolean createWidget) {
        List<WidgetActivity.WidgetInfo> data = new ArrayList<>();
        // With createWidget the two creation and list widgets come first, giving eleven entries;
        // without it there are nine.
        if (createWidget) {
            data.add(new WidgetActivity.WidgetInfo(CreateWidget.class, R.string.widget4_1, R.mipmap.widget_preview_create));
            data.add(new WidgetActivity.WidgetInfo(ListWidget.class, R.string.widget4_2, R.mipmap.widget_preview_list));
        }
        data.add(new WidgetActivity.WidgetInfo(NoteWidgetProvider3x2_01.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_01));
        data.add(new WidgetActivity.WidgetInfo(NoteWidgetProvider3x2_02.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_02));
        data.add(new WidgetActivity.WidgetInfo(NoteWidgetProvider_1x.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_05));
        data.add(new WidgetActivity.WidgetInfo(NoteWidgetProvider_2x.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_06));
        data.add(new WidgetActivity.WidgetInfo(NoteWidgetProvider3x2_03.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_03));
        data.add(new WidgetActivity.WidgetInfo(NoteWidgetProvider3x2_04.class, R.string.widget3_2, R.mipmap.widget_preview_3x2_04));
        data.add(new WidgetActivity.WidgetInfo(NoteWidgetProvider4x4_01.class, R.string.widget4_4, R.mipmap.widget_preview_4x4_01));
        data.add(new WidgetActivity.WidgetInfo(NoteWidgetProvider_4x.class, R.string.widget4_4, R.mipmap.widget_preview_4x4_03));
        data.add(new WidgetActivity.WidgetInfo(NoteWidgetProvider4x4_02.class, R.string.widget4_4, R.mipmap.widget_preview_4x4_02));
        return data;
    }

    /**
     * Image lists interleave the lower and upper halves of each id run, e.g. 5001, 5006, 5002,
     * 5007 and so on through 5010.
     */
    private static List<WallpaperStyle> imageThemes(int widgetType) {
        List<WallpaperStyle> data = new ArrayList<>();
        switch (widgetType) {
            // The cases are listed out of numeric order, but each type still gets its own list:
            // ten images for types 1 and 2, fourteen for type 3.
            case 2:
                data.add(WallpaperStyle.IMAGE_5001);
                data.add(WallpaperStyle.IMAGE_5006);
                data.add(WallpaperStyle.IMAGE_5002);
                data.add(WallpaperStyle.IMAGE_5007);
                data.add(WallpaperStyle.IMAGE_5003);
                data.add(WallpaperStyle.IMAGE_5008);
                data.add(WallpaperStyle.IMAGE_5004);
                data.add(WallpaperStyle.IMAGE_5009);
                data.add(WallpaperStyle.IMAGE_5005);
                data.add(WallpaperStyle.IMAGE_5010);
                break;
            case 1:
                data.add(WallpaperStyle.IMAGE_3001);
                data.add(WallpaperStyle.IMAGE_3006);
                data.add(WallpaperStyle.IMAGE_3002);
                data.add(WallpaperStyle.IMAGE_3007);
                data.add(WallpaperStyle.IMAGE_3003);
                data.add(WallpaperStyle.IMAGE_3008);
                data.add(WallpaperStyle.IMAGE_3004);
                data.add(WallpaperStyle.IMAGE_3009);
                data.add(WallpaperStyle.IMAGE_3005);
                data.add(WallpaperStyle.IMAGE_3010);
                break;
            case 3:
                data.add(WallpaperStyle.IMAGE_1001);
                data.add(WallpaperStyle.IMAGE_1008);
                data.add(WallpaperStyle.IMAGE_1002);
                data.add(WallpaperStyle.IMAGE_1009);
                data.add(WallpaperStyle.IMAGE_1003);
                data.add(WallpaperStyle.IMAGE_1010);
                data.add(WallpaperStyle.IMAGE_1004);
                data.add(WallpaperStyle.IMAGE_1011);
                data.add(WallpaperStyle.IMAGE_1005);
                data.add(WallpaperStyle.IMAGE_1012);
                data.add(WallpaperStyle.IMAGE_1006);
                data.add(WallpaperStyle.IMAGE_1013);
                data.add(WallpaperStyle.IMAGE_1007);
                data.add(WallpaperStyle.IMAGE_1014);
                break;
            default:
                break;
        }
        return data;
    }

    public static List<WallpaperStyle> themesFor(int widgetType, boolean useOpacity) {
        // useOpacity true picks the color-and-gradient table and false the image table; e.g.
        // widget id 13 maps to type 2, so themesFor(2, false) returns IMAGE_5001 through
        // IMAGE_5010 in interleaved order.
        return useOpacity ? gradientThemes(widgetType) : imageThemes(widgetType);
    }

    /**
     * Only the nine ids checked below map to a type; an id such as 5 falls through to 0, for which
     * both theme tables are empty.
     */
    public static int widgetTypeOf(int widgetId) {
        if (widgetId == 11 || widgetId == 12 || widgetId == 21) {
            return 1;
        } else if (widgetId == 13 || widgetId == 14 || widgetId == 22) {
            return 2;
        } else if (widgetId == 2 || widgetId == 0 || widgetId == 1) {
            return 3;
        }
        return 0;
    }

    /**
     * Styles whose getType() is 2 are rejected, except IMAGE_3101 and IMAGE_3102 when the widget
     * type is 1, which matches their place in the type 1 gradient table.
     */
    public static boolean isThemeAvailable(WallpaperStyle item, int widgetType) {
        if (widgetType == 1) {
            return item.getType() != 2 || item == WallpaperStyle.IMAGE_3101 || item == WallpaperStyle.IMAGE_3102;
        }
        // This branch covers types 2, 3 and 0 alike, including an unknown type.
        return item.getType() != 2;
    }

    public static boolean isSpecialImage(WallpaperStyle item) {
        // The closed range 1013 to 1014 passes exactly two integer ids and rejects 1012 and 1015.
        return item.getId() >= 1013 && item.getId() <= 1014;
    }
}
