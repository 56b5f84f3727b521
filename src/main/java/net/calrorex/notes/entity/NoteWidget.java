package net.calrorex.notes.entity;

/**
 * One row of note_widgets: the note a home-screen widget shows and its style. A note id of 0
 * means the widget is detached from its note.
 */
public class NoteWidget {
    private long noteId;
    private int widgetId;
    private int widgetSkin;
    private float widgetAlpha;
    private int widgetTextSize;

    public NoteWidget() {
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public int getWidgetSkin() {
        return widgetSkin;
    }

    public void setWidgetSkin(int widgetSkin) {
        this.widgetSkin = widgetSkin;
    }

    public float getWidgetAlpha() {
        return widgetAlpha;
    }

    public void setWidgetAlpha(float widgetAlpha) {
        this.widgetAlpha = widgetAlpha;
    }

    public int getWidgetTextSize() {
        return widgetTextSize;
    }

    public void setWidgetTextSize(int widgetTextSize) {
        this.widgetTextSize = widgetTextSize;
    }
}
