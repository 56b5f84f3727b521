package net.calrorex.notes.widget;

/**
 * Type 22, drawn like NoteWidgetProvider3x2_03. Its default skin and cell size come from the type
 * (WallpaperStyleRegistry.fromLegacyCode, res/xml).
 */
public class NoteWidgetProvider4x4_02 extends NoteWidgetProvider3x2_03 {
    @Override
    protected int getWidgetType() {
        return 22;
    }
}
