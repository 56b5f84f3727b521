/*
 * Opens the shared database once, reads labels, label bindings, notes and covers with one raw
 * query each, and assembles them into a LocalConfig. Bindings are read before notes and grouped by
 * note id, so each note copied into a NoteBak picks up its labels with one map lookup. The load*
 * readers take an already open database and close only their own cursors, while load owns the open
 * and the close.
 */
package app.backup.data;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.database.upgrade.DatabaseManager;
import app.notes.dao.BaseDao;
import util.CursorUtils;

import net.calrorex.notes.entity.Cover;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.backup.entity.BindLabel;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

/**
 * Reads the whole local database into the backup and sync payload: every label, every note (trash
 * and archive included) with the titles of the labels it is filed under, and every cover.
 */
public class LocalDataLoader {

    /**
     * Null when the database cannot be read.
     */
    public LocalConfig load() {
        try {
            // The closeDatabase call in the finally block pairs with this open on every exit,
            // whether normal or thrown.
            SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
            List<Label> labels = loadLabels(db);
            Map<Long, List<BindLabel>> bindings = loadBindings(db);
            List<NoteBak> notes = new ArrayList<>();
            for (Note note : loadNotes(db)) {
                NoteBak noteBak = new NoteBak();
                noteBak.copy(note);
                List<BindLabel> bound = bindings.get(note.getId());
                // A note filed under no label gets an empty list, not null.
                noteBak.setLabels(bound == null ? new ArrayList<BindLabel>() : bound);
                notes.add(noteBak);
            }
            return new LocalConfig(notes, labels, loadCovers(db));
        } catch (Exception e) {
            Log.w("LocalDataLoader", "load failed: " + e);
            return null;
        } finally {
            DatabaseManager.getInstance().closeDatabase();
        }
    }

    public List<Label> loadLabels(SQLiteDatabase db) {
        List<Label> labels = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Ordering by _id keeps the payload in insertion order on every run.
            cursor = db.rawQuery("select * from labels order by _id", null);
            while (cursor.moveToNext()) {
                labels.add(BaseDao.labelFromCursor(cursor));
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return labels;
    }

    public List<Note> loadNotes(SQLiteDatabase db) {
        List<Note> notes = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from notes2 order by _id", null);
            while (cursor.moveToNext()) {
                notes.add(BaseDao.readNote(cursor));
            }
        } finally {
            // The cursor is closed here even when a row fails to map, before the exception reaches
            // load.
            CursorUtils.close(cursor);
        }
        return notes;
    }

    public List<Cover> loadCovers(SQLiteDatabase db) {
        List<Cover> covers = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select * from covers order by _id", null);
            while (cursor.moveToNext()) {
                covers.add(BaseDao.coverFromCursor(cursor));
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return covers;
    }

    /**
     * Note id to the labels it is filed under, each with the note's place in that label.
     */
    private Map<Long, List<BindLabel>> loadBindings(SQLiteDatabase db) {
        Map<Long, List<BindLabel>> bindings = new HashMap<>();
        Cursor cursor = null;
        try {
            // The inner join drops a binding whose label row no longer exists, and labels travel
            // by title, the same key BackupIndexMapper uses to match labels on restore.
            cursor = db.rawQuery("select note_maps.note_id, note_maps.sort, labels.title from note_maps"
                    + " inner join labels on labels._id = note_maps.label_id order by note_maps._id", null);
            while (cursor.moveToNext()) {
                // Column 0 is note_id, 1 is sort and 2 is title, as listed in the select.
                List<BindLabel> list = bindings.get(cursor.getLong(0));
                if (list == null) {
                    list = new ArrayList<>();
                    bindings.put(cursor.getLong(0), list);
                }
                // For rows (5, 2, Work) then (5, 0, Home), note 5 maps to [Work at 2, Home at 0],
                // in note_maps._id order.
                list.add(new BindLabel(cursor.getString(2), cursor.getInt(1)));
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return bindings;
    }
}
