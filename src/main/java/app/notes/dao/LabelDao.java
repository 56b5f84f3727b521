/*
 * Reads and writes the labels table, the note_maps table that links notes to labels, and the
 * lock_date of rows in notes2. The two static helpers take a database the caller already holds, so
 * createLabel can run them on its own open connection. Instance methods are reached through the
 * getInstance singleton. Each one gets a database from getDatabase, calls closeDatabase in a
 * finally block, logs any exception through Logger2 and returns false, null or an empty list
 * instead of throwing. Batch writes run inside one transaction that is marked successful only
 * after every row has been handled.
 */
package app.notes.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.CursorUtils;
import util.Logger2;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteMap;

public class LabelDao extends BaseDao {

    /**
     * The max() aggregate yields a single row even on an empty table, so defaultValue is used only
     * when the cursor is null or has no first row.
     */
    public static long getMaxLabelId(SQLiteDatabase db, long defaultValue) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select max(_id) from labels", null);
            return (cursor == null || !cursor.moveToFirst())
                    ? defaultValue
                    : cursor.getLong(0);
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Returns one past the highest sort, so a table whose largest sort is 4 gives 5. The 0
     * fallback applies only when no row comes back.
     */
    public static int getNextSort(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select max(sort) from labels", null);
            return (cursor == null || !cursor.moveToFirst())
                    ? 0
                    : cursor.getInt(0) + 1;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    /**
     * Volatile lets another thread reading this field outside the lock see a fully constructed
     * instance.
     */
    private static volatile LabelDao instance;

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the second check inside the lock stops two racing threads from each creating one.
     */
    public static LabelDao getInstance() {
        if (instance == null) {
            synchronized (LabelDao.class) {
                if (instance == null) {
                    instance = new LabelDao();
                }
            }
        }
        return instance;
    }

    private LabelDao() {
        super();
    }

    /**
     * Stamps modified_date with the caller's time, which updateLockDate below leaves unchanged;
     * both return whatever updateLabel reports.
     */
    public boolean updateTitle(long id, String title, long now) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("modified_date", now);
        return updateLabel(id, values);
    }

    public boolean updateLockDate(long id, long lockDate) {
        ContentValues values = new ContentValues();
        values.put("lock_date", lockDate);
        return updateLabel(id, values);
    }

    /**
     * Writes only the sort column of each label, matched by id. The ContentValues object is reused
     * and cleared on every pass so no column carries over. A failure is logged and swallowed, so
     * the caller gets no signal and none of the batch is marked successful.
     */
    public void updateSorts(List<Label> labels) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (Label label : labels) {
                values.clear();
                values.put("sort", label.getSort());
                db.update("labels", values, "_id = " + label.getId(), null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * Removes each label row together with its note_maps links in the same transaction; the notes
     * themselves stay in notes2.
     */
    public void deleteLabels(List<Label> labels) {
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();
            for (Label label : labels) {
                db.delete("labels", "_id = " + label.getId(), null);
                db.delete("note_maps", "label_id = " + label.getId(), null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * Wraps the single label in a one-element list so it shares the batch path and its
     * transaction.
     */
    public void deleteLabel(Label label) {
        deleteLabels(Arrays.asList(label));
    }

    /**
     * Matches the title exactly through a bound argument. A database error also yields false, so a
     * caller cannot tell an error from no match.
     */
    public boolean existsByTitle(String title) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("select * from labels where title =?", new String[]{title});
            if (cursor == null) {
                return false;
            }
            return cursor.getCount() > 0;
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
            return false;
        } finally {
            CursorUtils.close(cursor);
            closeDatabase();
        }
    }

    /**
     * Returns null both when no row has this id and when the query fails.
     */
    public Label getLabel(long id) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("select * from labels where _id = " + id, null);
            if (cursor != null && cursor.moveToFirst()) {
                return BaseDao.labelFromCursor(cursor);
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.close(cursor);
            closeDatabase();
        }
        return null;
    }

    /**
     * The sort is assigned before the insert so the new label ends up after every existing one;
     * the label object keeps that sort even if the insert fails. The id is then read back as
     * max(_id), with insertId as the fallback.
     */
    public boolean createLabel(Label label) {
        try {
            SQLiteDatabase db = getDatabase();
            int nextSort = LabelDao.getNextSort(db);
            label.setSort(nextSort);
            long insertId = db.insertOrThrow("labels", null, toContentValues(label));
            if (insertId != -1) {
                label.setId(getMaxLabelId(db, insertId));
                return true;
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            closeDatabase();
        }
        return false;
    }

    // autoLock: 0 unlocks notes locked through their label, 1 locks the notes
    public void updateNotesLabel(List<Note> notes, Label label, int autoLock) {
        // Replaces every link of each note with a single link to this label: its note_maps rows
        // are deleted, then one row is inserted when the label id is above 0. A label id of 0 or
        // less therefore just strips the notes of their labels.
        SQLiteDatabase db = null;
        try {
            db = getDatabase();
            db.beginTransaction();

            // Read once before the loop and incremented per note, so if the label's next sort is
            // 3, two notes get 3 and 4 in list order.
            int sort = NoteDao.getNextLabelSort(db, label.getId());
            ContentValues values = new ContentValues();
            long now = System.currentTimeMillis();
            // A locked label locks every note with the current time, whatever autoLock is.
            if (label.getLockDate() > 0) {
                for (Note note : notes) {
                    values.clear();
                    values.put("lock_date", now);
                    db.update("notes2", values, "_id = " + note.getId(), null);
                    db.delete("note_maps", "note_id = " + note.getId(), null);
                    if (label.getId() > 0) {
                        values.clear();
                        values.put("label_id", label.getId());
                        values.put("note_id", note.getId());
                        values.put("sort", sort++);
                        db.insert("note_maps", null, values);
                    }
                }
            } else {
                for (Note note : notes) {
                    // On an unlocked label, 0 clears lock_date only on notes that isLabelLocked
                    // reports, 1 locks every note, and any other value leaves lock_date unchanged.
                    if (autoLock == 0) {
                        if (note.isLabelLocked()) {
                            values.clear();
                            values.put("lock_date", 0);
                            db.update("notes2", values, "_id = " + note.getId(), null);
                        }
                    } else if (autoLock == 1) {
                        values.clear();
                        values.put("lock_date", now);
                        db.update("notes2", values, "_id = " + note.getId(), null);
                    }
                    db.delete("note_maps", "note_id = " + note.getId(), null);
                    if (label.getId() > 0) {
                        values.clear();
                        values.put("label_id", label.getId());
                        values.put("note_id", note.getId());
                        values.put("sort", sort++);
                        db.insert("note_maps", null, values);
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.endTransaction(db);
            closeDatabase();
        }
    }

    /**
     * Returns an empty list both when the note has no links and when the query fails.
     */
    public List<Long> getLabelIdsByNote(long id) {
        List<Long> ids = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("select label_id from note_maps where note_id = " + id, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return ids;
            }
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.close(cursor);
            closeDatabase();
        }
        return ids;
    }

    // Labels with the number of their notes that are neither trashed nor archived
    public List<Label> getAllLabels() {
        List<Label> labels = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            // The left join keeps labels without live notes, so they get count 0. The inner join
            // keeps only links to notes that are neither trashed nor archived. The outer
            // trash_date filter cannot refer to the maps subquery, which carries only note_maps
            // columns, so it drops trashed labels.
            String sql = "select labels.*, count(maps.note_id) count from labels left join " +
                    "(select maps.* from note_maps maps inner join " +
                    "(select _id from notes2 where trash_date = 0 and archive_date = 0) as notes" +
                    " on maps.note_id = notes._id) as maps" +
                    " on maps.label_id = labels._id where trash_date == 0 group by labels._id";
            cursor = db.rawQuery(sql, null);
            if (cursor == null || cursor.getCount() <= 0) {
                return labels;
            }
            while (cursor.moveToNext()) {
                labels.add(BaseDao.labelFromCursor(cursor));
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.close(cursor);
            closeDatabase();
        }
        return labels;
    }

    public List<Label> getLabelsByNote(long noteId) {
        List<Label> labels = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            // Binds the note id as an argument and orders the note's labels from oldest to newest
            // created_date.
            String sql = "select labels.* from " +
                    "(select label_id from note_maps where note_id = ?) as labelIds" +
                    " left join labels on labels._id = labelIds.label_id order by labels.created_date asc";
            cursor = db.rawQuery(sql, new String[]{String.valueOf(noteId)});
            if (cursor == null || cursor.getCount() <= 0) {
                return labels;
            }
            while (cursor.moveToNext()) {
                labels.add(BaseDao.labelFromCursor(cursor));
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.close(cursor);
            closeDatabase();
        }
        return labels;
    }

    /**
     * Returns every link row with no filter, or an empty list on no rows or an error.
     */
    public List<NoteMap> getAllNoteMaps() {
        List<NoteMap> maps = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("select * from note_maps", null);
            if (cursor == null || cursor.getCount() <= 0) {
                return maps;
            }
            while (cursor.moveToNext()) {
                maps.add(BaseDao.noteMapFromCursor(cursor));
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.close(cursor);
            closeDatabase();
        }
        return maps;
    }

    /**
     * True only when at least one row changed, so a missing id and a failed update both return
     * false.
     */
    public boolean updateLabel(long id, ContentValues values) {
        try {
            SQLiteDatabase db = getDatabase();
            return db.update("labels", values, "_id = " + id, null) > 0;
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
            return false;
        } finally {
            closeDatabase();
        }
    }
}
