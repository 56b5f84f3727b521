package net.calrorex.notes.entity;

/**
 * One row of note_maps: links a note to a label.
 */
public class NoteMap {
    private long labelId;
    private long noteId;

    public NoteMap() {
    }

    public void setLabelId(long labelId) {
        this.labelId = labelId;
    }

    public long getNoteId() {
        return noteId;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }
}
