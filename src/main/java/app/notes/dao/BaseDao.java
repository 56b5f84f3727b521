/*
 * Maps rows of the notes tables to entity classes and back. Each reader asks the cursor for its
 * columns by name through the private getLong, getInt, getFloat and getString helpers, so one
 * reader can serve queries that select different sets of columns. The writers build ContentValues
 * for inserts and updates from the entity's stored fields.
 */
package app.notes.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.upgrade.DatabaseManager;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteMap;
import net.calrorex.notes.entity.NoteWidget;

/**
 * Base of the notes DAOs. getDatabase and closeDatabase are a counted open and close of the
 * shared database, so each getDatabase must be paired with one closeDatabase. The static readers
 * turn a cursor row into an entity; the writers give the column values without _id.
 */
public abstract class BaseDao {

    protected BaseDao() {
    }

    /**
     * Subclasses call this at the start of each query and call closeDatabase in a finally block,
     * so the pair balances even when the query throws.
     */
    protected SQLiteDatabase getDatabase() {
        return DatabaseManager.getInstance().openDatabase();
    }

    protected void closeDatabase() {
        DatabaseManager.getInstance().closeDatabase();
    }

    /**
     * A column missing from the query reads as 0 instead of failing, because getColumnIndex gives
     * -1 for an unknown name. For example, a labels query without a count column yields a count of
     * 0.
     */
    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    private static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    private static float getFloat(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getFloat(index);
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing text column reads as null, unlike the numeric helpers, which give 0.
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * Reads a labels row, with the note count when the query has a count column. Rows of the
     * labels table are user labels, type 1.
     */
    public static Label labelFromCursor(Cursor cursor) {
        Label label = new Label(1);
        label.setId(getLong(cursor, "_id"));
        label.setTitle(getString(cursor, "title"));
        label.setCreatedDate(getLong(cursor, "created_date"));
        label.setModifiedDate(getLong(cursor, "modified_date"));
        label.setLockDate(getLong(cursor, "lock_date"));
        label.setTrashDate(getLong(cursor, "trash_date"));
        label.setWidgetIds(getString(cursor, "widget_ids"));
        label.setCoverId(getInt(cursor, "cover_id"));
        label.setCoverPath(getString(cursor, "cover_path"));
        label.setSort(getInt(cursor, "sort"));
        label.setCount(getInt(cursor, "count"));
        return label;
    }

    /**
     * Reads a notes2 row. A label query adds label_id, label_lock_date (above 0 when the label is
     * locked) and note_sort, the note's place in that label, which then stands for the sort.
     */
    public static Note readNote(Cursor cursor) {
        Note note = new Note();
        note.setId(getLong(cursor, "_id"));
        note.setTitle(getString(cursor, "title"));
        note.setData(getString(cursor, "data"));
        note.setDataVersion(getInt(cursor, "data_version"));
        note.setCreatedDate(getLong(cursor, "created_date"));
        note.setModifiedDate(getLong(cursor, "modified_date"));
        note.setShowDate(getLong(cursor, "show_date"));
        // Only the stored value 1 marks a calendar note; 0, any other number or a missing column
        // all give false.
        note.setCalendar(getInt(cursor, "calendar") == 1);
        note.setLockDate(getLong(cursor, "lock_date"));
        note.setTrashDate(getLong(cursor, "trash_date"));
        note.setArchiveDate(getLong(cursor, "archive_date"));
        note.setPinDate(getLong(cursor, "pin_date"));
        note.setFavoriteDate(getLong(cursor, "favorite_date"));
        note.setAlertDate(getLong(cursor, "alert_date"));
        note.setRepeatType(getInt(cursor, "repeat_type"));
        note.setFontName(getString(cursor, "font_name"));
        note.setCoverId(getInt(cursor, "cover_id"));
        note.setCoverPath(getString(cursor, "cover_path"));
        note.setSort(getInt(cursor, "sort"));
        note.setSyncId(getString(cursor, "sync_id"));
        // Plain notes2 reads have no label_id or label_lock_date, so such a note gets label id 0
        // and counts as being in an unlocked label.
        note.setLabelId(getLong(cursor, "label_id"));
        note.setLabelLocked(getLong(cursor, "label_lock_date") > 0);
        // This overwrites the sort set above, so a note read through a label query carries its
        // position within that label instead of its own sort. For example, sort 5 with note_sort 2
        // leaves 2.
        if (cursor.getColumnIndex("note_sort") >= 0) {
            note.setSort(getInt(cursor, "note_sort"));
        }
        return note;
    }

    public static NoteMap noteMapFromCursor(Cursor cursor) {
        NoteMap noteMap = new NoteMap();
        noteMap.setLabelId(getLong(cursor, "label_id"));
        noteMap.setNoteId(getLong(cursor, "note_id"));
        return noteMap;
    }

    public static LabelWidget labelWidgetFromCursor(Cursor cursor) {
        LabelWidget widget = new LabelWidget();
        widget.setLabelId(getLong(cursor, "label_id"));
        // The widget id is read as an int, matching AppWidgetManager's int ids, while label and
        // note ids are longs.
        widget.setWidgetId(getInt(cursor, "widget_id"));
        widget.setWidgetSkin(getInt(cursor, "widget_skin"));
        widget.setWidgetAlpha(getFloat(cursor, "widget_alpha"));
        return widget;
    }

    /**
     * Unlike labelWidgetFromCursor, this reader also reads a text size.
     */
    public static NoteWidget noteWidgetFromCursor(Cursor cursor) {
        NoteWidget widget = new NoteWidget();
        widget.setNoteId(getLong(cursor, "note_id"));
        widget.setWidgetId(getInt(cursor, "widget_id"));
        widget.setWidgetSkin(getInt(cursor, "widget_skin"));
        widget.setWidgetAlpha(getFloat(cursor, "widget_alpha"));
        widget.setWidgetTextSize(getInt(cursor, "widget_text_size"));
        return widget;
    }

    public static Cover coverFromCursor(Cursor cursor) {
        // Type and path go through the constructor; CoverDao matches covers by these two values.
        Cover cover = new Cover(getString(cursor, "type"), getString(cursor, "path"));
        cover.setCreatedDate(getLong(cursor, "created_date"));
        return cover;
    }

    /**
     * The id, the count and the label type are left out. The count comes from queries, not from
     * the labels table.
     */
    public static ContentValues toContentValues(Label label) {
        ContentValues values = new ContentValues();
        values.put("title", label.getTitle());
        values.put("created_date", label.getCreatedDate());
        values.put("modified_date", label.getModifiedDate());
        values.put("lock_date", label.getLockDate());
        values.put("trash_date", label.getTrashDate());
        values.put("widget_ids", label.getWidgetIds());
        values.put("cover_id", label.getCoverId());
        values.put("cover_path", label.getCoverPath());
        values.put("sort", label.getSort());
        return values;
    }

    /**
     * Only notes2 columns are written. The label fields that readNote may fill (label_id,
     * label_lock_date, note_sort) are left out.
     */
    public static ContentValues toContentValues(Note note) {
        ContentValues values = new ContentValues();
        values.put("title", note.getTitle());
        values.put("data", note.getData());
        values.put("data_version", note.getDataVersion());
        values.put("created_date", note.getCreatedDate());
        values.put("modified_date", note.getModifiedDate());
        values.put("show_date", note.getShowDate());
        // Stored as 1 or 0, matching the read in readNote, which treats only 1 as true.
        values.put("calendar", note.isCalendar() ? 1 : 0);
        values.put("lock_date", note.getLockDate());
        values.put("trash_date", note.getTrashDate());
        values.put("archive_date", note.getArchiveDate());
        values.put("pin_date", note.getPinDate());
        values.put("favorite_date", note.getFavoriteDate());
        values.put("alert_date", note.getAlertDate());
        values.put("repeat_type", note.getRepeatType());
        values.put("font_name", note.getFontName());
        values.put("cover_id", note.getCoverId());
        values.put("cover_path", note.getCoverPath());
        values.put("sort", note.getSort());
        values.put("sync_id", note.getSyncId());
        return values;
    }

    /**
     * Uses the same column names that coverFromCursor reads, so a stored cover reads back with its
     * type, path and creation time.
     */
    public static ContentValues coverToValues(Cover cover) {
        ContentValues values = new ContentValues();
        values.put("type", cover.getType());
        values.put("path", cover.getPath());
        values.put("created_date", cover.getCreatedDate());
        return values;
    }
}
