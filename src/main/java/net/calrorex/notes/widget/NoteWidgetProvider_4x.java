package net.calrorex.notes.widget;

/**
 * Type 1, drawn like NoteWidgetProvider_1x. Its default skin and cell size come from the type
 * (WallpaperStyleRegistry.fromLegacyCode, res/xml).
 */
public class NoteWidgetProvider_4x extends NoteWidgetProvider_1x {
    @Override
    protected int getWidgetType() {
        return 1;
    }
}
