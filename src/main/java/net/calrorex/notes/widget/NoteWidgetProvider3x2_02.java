package net.calrorex.notes.widget;

/**
 * Type 12, drawn like NoteWidgetProvider3x2_01. Its default skin and cell size come from the type
 * (WallpaperStyleRegistry.fromLegacyCode, res/xml).
 */
public class NoteWidgetProvider3x2_02 extends NoteWidgetProvider3x2_01 {
    @Override
    protected int getWidgetType() {
        return 12;
    }
}
