package net.calrorex.notes.widget;

/**
 * Type 14, drawn like NoteWidgetProvider3x2_03. Its default skin and cell size come from the type
 * (WallpaperStyleRegistry.fromLegacyCode, res/xml).
 */
public class NoteWidgetProvider3x2_04 extends NoteWidgetProvider3x2_03 {
    @Override
    protected int getWidgetType() {
        return 14;
    }
}
