package app.event;

/**
 * A font was chosen for the note being edited. applyDefault is set when the font came back from
 * the font store, so the editor's font list is refreshed as well.
 */
public class DataChangedEvent {

    private final String fontName;
    private final boolean applyDefault;

    public DataChangedEvent(String fontName, boolean applyDefault) {
        this.fontName = fontName;
        this.applyDefault = applyDefault;
    }

    public String getFontName() {
        return fontName;
    }

    public boolean isApplyDefault() {
        return applyDefault;
    }
}
