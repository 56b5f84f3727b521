/*
 * Stores notes in the SQLite table notes2 and their label links in note_maps, reading lock and
 * trash data from labels as well. The static helpers work on a database the caller passes in; the
 * instance methods get one with getDatabase and always call closeDatabase in finally, and the
 * batch writers run their per-note updates inside one transaction. Flags such as trash, archive,
 * favorite, lock and pin are timestamp columns: 0 means unset and a positive value is the time it
 * was set. Listing and counting pick the same filters by label type, and failures are logged and
 * turned into an empty list, 0, false or null.
 */
package app.notes.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.upgrade.RetentionSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cloudsync.SyncIdGenerator;

import util.CursorUtils;
import util.Logger2;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;

public class NoteDao extends BaseDao {

  /**
   * Log tag passed to every Logger2 call in this class.
   */
  private static final String TAG = "BaseDao";

  /**
   * volatile so a thread that sees a non-null value in the unlocked check of getInstance also sees
   * the fully built object.
   */
  private static volatile NoteDao instance;

  /**
   * Private, so getInstance is the only way to get an instance.
   */
  private NoteDao() {
  }

  public static boolean noteExists(SQLiteDatabase db, long noteId) {
    Cursor c = null;
    try {
      // Only the row count matters, so just _id is selected.
      c = db.rawQuery("select _id from notes2 where _id = " + noteId, null);
      if (c == null) return false;
      return c.getCount() > 0;
    } finally {
      CursorUtils.close(c);
    }
  }

  /**
   * Double-checked locking: the second null check inside the lock stops two threads that both
   * passed the first check from creating two instances.
   */
  public static NoteDao getInstance() {
    if (instance == null) {
      synchronized (NoteDao.class) {
        if (instance == null) {
          instance = new NoteDao();
        }
      }
    }
    return instance;
  }

  public static int getNextLabelSort(SQLiteDatabase db, long labelId) {
    Cursor c = null;
    try {
      // An aggregate with no group by always returns exactly one row, so moveToFirst succeeds
      // whenever the cursor exists and 0 is returned only for a null cursor. With a current max of
      // 3 the next sort is 4.
      c = db.rawQuery("select max(sort) from note_maps where label_id = " + labelId, null);
      if (c != null && c.moveToFirst()) {
        return c.getInt(0) + 1;
      }
      return 0;
    } finally {
      CursorUtils.close(c);
    }
  }

  /**
   * Returns the largest note id, or {@code defaultId} when it cannot be read.
   */
  public static long getMaxNoteId(SQLiteDatabase db, long defaultId) {
    Cursor c = null;
    try {
      // As with the other max queries, one row always comes back, so defaultId is returned only
      // when the cursor is null.
      c = db.rawQuery("select max(_id) from notes2", null);
      if (c != null && c.moveToFirst()) {
        return c.getLong(0);
      }
      return defaultId;
    } finally {
      CursorUtils.close(c);
    }
  }

  public static int getNextNoteSort(SQLiteDatabase db) {
    Cursor c = null;
    try {
      // Next sort for a new note across the whole table, e.g. a max of 9 gives 10; insertNote uses
      // this for each new row.
      c = db.rawQuery("select max(sort) from notes2", null);
      if (c != null && c.moveToFirst()) {
        return c.getInt(0) + 1;
      }
      return 0;
    } finally {
      CursorUtils.close(c);
    }
  }

  /**
   * Routes to the query variant for the given label type.
   *
   * @param label normal label (type 1) or special label
   * @return the matching notes, empty if the type is unknown or the query fails
   */
  public List<Note> queryNotesByLabel(Label label) {
    List<Note> noteList = new ArrayList<>();
    Cursor cursor = null;
    try {
      SQLiteDatabase db = getDatabase();
      String query = null;
      String[] args = null;

      // Type 1 selects through the label's own note_maps rows, so note_sort is the note's order
      // within this label. label_id and label_lock_date are constants built from the Label object,
      // so every row gets the same values.
      if (label.getType() == 1) {
        // Regular label: inner join note_maps to get the per-label sort.
        // The label id and lock date are added as label_id and label_lock_date.
        String labelColumns = label.getId() + " as label_id, " +
                label.getLockDate() + " as label_lock_date";
        query = "select notes.*, " + labelColumns + ", noteIds.sort note_sort" +
                " from (select note_id, sort from note_maps where label_id = ?) as noteIds" +
                " inner join (select * from notes2" +
                " where trash_date = 0" +
                " and archive_date = 0) as notes" +
                " on notes._id = noteIds.note_id";
        query += " order by notes.modified_date desc";
        // Binds the label id for the single ? in the note_maps subquery.
        args = new String[]{String.valueOf(label.getId())};
      } else {
        // Special label: build inner query per type
        String innerQuery = null;
        switch (label.getType()) {
          case 2:
            innerQuery = "select * from notes2" +
                    " where trash_date = 0" +
                    " and archive_date = 0";
            break;
          case 3:
            // Only pending reminders (alert_date in the future)
            innerQuery = "select * from notes2" +
                    " where trash_date = 0" +
                    " and alert_date > ?";
            // Reminders are compared with the current time, so a reminder that has passed drops
            // out of this list and out of countNotesByLabel's type 3 count.
            args = new String[]{String.valueOf(System.currentTimeMillis())};
            break;
          case 4:
            innerQuery = "select * from notes2" +
                    " where trash_date = 0" +
                    " and archive_date = 0" +
                    " and favorite_date > 0";
            break;
          case 5:
            innerQuery = "select * from notes2" +
                    " where trash_date = 0" +
                    " and archive_date > 0";
            break;
          case 6:
            // Type 6 lists notes trashed after the retention cutoff. deleteExpiredTrash removes
            // those trashed at or before it, so the two methods split trashed rows at the same
            // cutoff.
            long cutoff = RetentionSettings.getCutoffMillis();
            innerQuery = "select * from notes2" +
                    " where trash_date > ?";
            args = new String[]{String.valueOf(cutoff)};
            break;
          case 7:
            innerQuery = "select * from notes2" +
                    " where trash_date = 0" +
                    " and lock_date > 0";
            break;
          case 8:
            innerQuery = "select * from notes2" +
                    " where trash_date = 0";
            break;
        }
        // An unknown type leaves innerQuery null, so query stays null and the method returns an
        // empty list without touching the cursor.
        if (innerQuery != null) {
          // LEFT JOIN note_maps so notes without a label are kept.
          // GROUP BY note_id keeps one row per note.
          query = "select notes.*, labels.label_id label_id, labels.lock_date label_lock_date" +
                  " from (" + innerQuery + ") as notes" +
                  " left join (select maps.label_id, maps.note_id, labels.lock_date" +
                  " from note_maps maps left join labels on labels._id = maps.label_id" +
                  " group by maps.note_id) as labels" +
                  " on labels.note_id = notes._id";
          // Trash is ordered by when a note was trashed, newest first. Every other type is ordered
          // by modified date.
          if (label.getType() == 6) {
            query += " order by notes.trash_date desc";
          } else {
            query += " order by notes.modified_date desc";
          }
        }
      }

      if (query != null) {
        // args stays null for types 2, 4, 5, 7 and 8, whose queries have no ? placeholder.
        cursor = db.rawQuery(query, args);
        if (cursor != null && cursor.getCount() > 0) {
          while (cursor.moveToNext()) {
            noteList.add(readNote(cursor));
          }
        }
      }
    } catch (Exception e) {
      // If an exception occurs while rows are being read, the notes already added are still
      // returned.
      Logger2.error(TAG, "queryNotesByFolderId:" + e.getMessage());
    } finally {
      CursorUtils.close(cursor);
      closeDatabase();
    }
    return noteList;
  }

  /**
   * Writes every column produced by toContentValues for the row whose _id matches the note's id.
   */
  public void updateNote(Note note) {
    updateNoteValues(note.getId(), toContentValues(note));
  }

  /**
   * Returns true if a row was updated.
   */
  public boolean updateNoteValues(long id, ContentValues values) {
    SQLiteDatabase db;
    try {
      db = getDatabase();
      // Returns false both when no row has this id and when the update throws.
      int count = db.update("notes2", values, "_id = " + id, null);
      return count > 0;
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      closeDatabase();
    }
    return false;
  }

  public void batchArchiveNotes(List<Note> notes, boolean archive) {
    SQLiteDatabase db = null;
    try {
      db = getDatabase();
      db.beginTransaction();
      ContentValues values = new ContentValues();
      // Each archived note gets its own date, starting at this time. Three notes archived at time
      // T get T, T+1 and T+2 in list order. Unarchiving writes 0 to every note.
      long date = System.currentTimeMillis();

      for (Note note : notes) {
        values.clear();
        // Each archived note gets a distinct date, one millisecond apart
        values.put("archive_date", archive ? date++ : 0);
        db.update("notes2", values, "_id = " + note.getId(), null);
      }
      // Reached only when every update ran without throwing.
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      CursorUtils.endTransaction(db);
      closeDatabase();
    }
  }

  public void batchSetCover(List<Note> notes, int coverId, String coverPath) {
    SQLiteDatabase db = null;
    try {
      db = getDatabase();
      db.beginTransaction();
      ContentValues values = new ContentValues();
      values.put("cover_id", coverId);
      values.put("cover_path", coverPath);
      for (Note note : notes) {
        // The in-memory notes are changed before each row is written, so they already hold the new
        // cover even if a later update throws.
        note.setCoverId(coverId);
        note.setCoverPath(coverPath);
        db.update("notes2", values, "_id = " + note.getId(), null);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      CursorUtils.endTransaction(db);
      closeDatabase();
    }
  }

  public void batchSetFavorite(List<Note> notes, boolean favorite) {
    SQLiteDatabase db = null;
    try {
      db = getDatabase();
      db.beginTransaction();
      ContentValues values = new ContentValues();
      long date = System.currentTimeMillis();
      // Unlike archive and pin, every note in the batch gets the same favorite date.
      values.put("favorite_date", favorite ? date : 0);
      for (Note note : notes) {
        db.update("notes2", values, "_id = " + note.getId(), null);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      CursorUtils.endTransaction(db);
      closeDatabase();
    }
  }

  public void batchSetLock(List<Note> notes, boolean lock) {
    SQLiteDatabase db = null;
    try {
      db = getDatabase();
      db.beginTransaction();
      ContentValues values = new ContentValues();
      long date = System.currentTimeMillis();
      // All notes in the batch share one lock date; 0 unlocks them.
      values.put("lock_date", lock ? date : 0);
      for (Note note : notes) {
        db.update("notes2", values, "_id = " + note.getId(), null);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      CursorUtils.endTransaction(db);
      closeDatabase();
    }
  }

  /**
   * Goes through updateNoteValues on its own, outside any batch transaction.
   */
  public void setNoteLockDate(Note note, long date) {
    ContentValues values = new ContentValues();
    values.put("lock_date", date);
    updateNoteValues(note.getId(), values);
  }

  public void batchPinNotes(List<Note> notes, boolean pin) {
    SQLiteDatabase db = null;
    try {
      db = getDatabase();
      db.beginTransaction();
      ContentValues values = new ContentValues();
      long date = System.currentTimeMillis();
      for (Note note : notes) {
        values.clear();
        // As in batchArchiveNotes, pinned notes get increasing dates one millisecond apart, so
        // each pinned note keeps a distinct value; unpinning writes 0.
        values.put("pin_date", pin ? date++ : 0);
        db.update("notes2", values, "_id = " + note.getId(), null);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      CursorUtils.endTransaction(db);
      closeDatabase();
    }
  }

  /**
   * Sets the alert date and repeat type of each note.
   */
  public void batchSetAlert(List<Note> notes, long alertDate, int repeatType) {
    SQLiteDatabase db = null;
    try {
      db = getDatabase();
      db.beginTransaction();
      ContentValues values = new ContentValues();
      for (Note note : notes) {
        // The same alert date and repeat type go to every note; passing 0 as alertDate leaves the
        // notes out of type 3 lists and counts.
        values.put("alert_date", alertDate);
        values.put("repeat_type", repeatType);
        db.update("notes2", values, "_id = " + note.getId(), null);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      CursorUtils.endTransaction(db);
      closeDatabase();
    }
  }

  /**
   * Saves each note's sort, in notes2 for label type 2, else in the label's note_maps rows.
   */
  public void batchUpdateSort(List<Note> notes, Label label) {
    SQLiteDatabase db = null;
    try {
      db = getDatabase();
      db.beginTransaction();
      ContentValues values = new ContentValues();
      for (Note note : notes) {
        values.clear();
        values.put("sort", note.getSort());
        String whereClause;
        String table;
        // Type 2 lists every untrashed, unarchived note, so its order is the note's own sort.
        // Other labels keep order per label in note_maps, and a note with no row for the label
        // matches nothing, so nothing is changed for it.
        if (label.getType() == 2) {
          table = "notes2";
          whereClause = "_id = " + note.getId();
        } else {
          table = "note_maps";
          whereClause = "label_id = " + label.getId() +
                  " and note_id = " + note.getId();
        }
        db.update(table, values, whereClause, null);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      CursorUtils.endTransaction(db);
      closeDatabase();
    }
  }

  public void batchSetTrash(List<Note> notes, boolean deleted) {
    SQLiteDatabase db = null;
    try {
      db = getDatabase();
      db.beginTransaction();
      ContentValues values = new ContentValues();
      // One trash time is shared by the whole batch, so every note in it expires from the trash at
      // the same cutoff.
      values.put("trash_date", deleted ? System.currentTimeMillis() : 0);
      for (Note note : notes) {
        db.update("notes2", values, "_id = " + note.getId(), null);
      }
      db.setTransactionSuccessful();
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      CursorUtils.endTransaction(db);
      closeDatabase();
    }
  }

  /**
   * Unlocks all notes and labels.
   */
  public void clearLockDates() {
    try {
      SQLiteDatabase db = getDatabase();
      ContentValues values = new ContentValues();
      values.put("lock_date", 0);
      // With no where clause, every row in both tables is reset to 0. The two updates run outside
      // a transaction, so if the second throws the first stays applied.
      db.update("notes2", values, null, null);
      db.update("labels", values, null, null);
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      closeDatabase();
    }
  }

  /**
   * Permanently deletes all trashed notes and labels.
   */
  public void clearTrash() {
    try {
      SQLiteDatabase db = getDatabase();
      // trash_date > 0 selects every trashed row regardless of age, unlike deleteExpiredTrash,
      // which applies the cutoff.
      db.execSQL("delete from notes2 where trash_date > 0");
      db.execSQL("delete from labels where trash_date > 0");
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      closeDatabase();
    }
  }

  /**
   * Deletes the notes and their note_maps link rows.
   */
  public void batchDeleteNotes(List<Note> notes) {
    SQLiteDatabase db = null;
    try {
      db = getDatabase();
      db.beginTransaction();

      for (Note note : notes) {
        // The note row and all its label links are removed in the same transaction, one note at a
        // time.
        db.delete("notes2", "_id = " + note.getId(), null);
        db.delete("note_maps", "note_id = " + note.getId(), null);
      }

      db.setTransactionSuccessful();
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      CursorUtils.endTransaction(db);
      closeDatabase();
    }
  }

  public void deleteNote(Note note) {
    // Wraps a single note in a list so it goes through the same transactional delete.
    batchDeleteNotes(Arrays.asList(note));
  }

  /**
   * Deletes trashed notes and labels whose trash date is at or before the retention cutoff.
   */
  public void deleteExpiredTrash() {
    try {
      SQLiteDatabase db = getDatabase();
      long cutoff = RetentionSettings.getCutoffMillis();
      // trash_date > 0 keeps untrashed rows out. With cutoff C, a note trashed at C is deleted,
      // while one trashed at C+1 is kept and still shown by type 6.
      db.execSQL("delete from notes2 where trash_date > 0 and trash_date <= ?", new String[]{String.valueOf(cutoff)});
      db.execSQL("delete from labels where trash_date > 0 and trash_date <= ?", new String[]{String.valueOf(cutoff)});
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      closeDatabase();
    }
  }

  /**
   * Returns the note with the given id, or null if it is not found.
   */
  public Note getNoteById(long noteId) {
    Cursor cursor = null;
    try {
      // Returns null both when no row has this id and when the query throws.
      cursor = getDatabase().rawQuery("select * from notes2 where _id = " + noteId, null);
      if (cursor != null && cursor.moveToFirst()) {
        return readNote(cursor);
      } else {
        return null;
      }
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      CursorUtils.close(cursor);
      closeDatabase();
    }
    return null;
  }

  public void createNote(Note note, List<Long> taglabels) {
    // An id of 0 asks for no particular row id, so SQLite assigns one.
    insertNote(note, taglabels, 0);
  }

  /**
   * Inserts the note and links it to the given labels.
   */
  public void insertNote(Note note, List<Long> taglabels, long id) {
    try {
      SQLiteDatabase db = getDatabase();
      // Created and modified dates start equal. The sync id and the next sort are set on the note
      // before it is turned into column values.
      note.setCreatedDate(System.currentTimeMillis());
      note.setModifiedDate(note.getCreatedDate());
      note.setSyncId(SyncIdGenerator.generate());
      note.setSort(getNextNoteSort(db));

      ContentValues values = toContentValues(note);
      // Use the requested row id if it is not taken yet.
      if (id > 0 && !noteExists(db, id)) {
        values.put("_id", id);
      }

      // Insert note row
      long noteId = db.insertOrThrow("notes2", null, values);

      // Only a note without an id gets one here: the row id returned by the insert. The note_maps
      // rows below use this id.
      if (note.getId() == 0) {
        // A note that already carries a non-zero id keeps it, and that id, not the returned row
        // id, is written to note_maps.
        note.setId(noteId);
      }

      // taglabels must not be null, since isEmpty is called on it; an empty list inserts the note
      // with no links.
      if (noteId != -1 && !taglabels.isEmpty()) {
        // Attach note to all given labels via note_maps
        for (long taglabelId : taglabels) {
          // Each link goes to the end of its label's order, one past that label's current max
          // sort.
          int sort = getNextLabelSort(db, taglabelId);

          values.clear();
          values.put("label_id", taglabelId);
          values.put("note_id", note.getId());
          values.put("sort", sort);
          db.insert("note_maps", null, values);
        }
      }
    } catch (Exception e) {
      Logger2.error(TAG, e);
    } finally {
      closeDatabase();
    }
  }

  /**
   * Returns the untrashed notes linked to the label.
   */
  public List<Note> queryLabelNotes(Label label) {
    List<Note> noteList = new ArrayList<>();
    Cursor cursor = null;
    try {
      SQLiteDatabase db = getDatabase();
      // Unlike type 1 in queryNotesByLabel, archived notes are included here and no order by is
      // applied, so row order is up to SQLite.
      String innerQuery = "select note_id from note_maps where label_id = ?";

      String subQuery = "(" + innerQuery + ") as noteIds" +
              " inner join " +
              "(select * from notes2 where trash_date = 0) as notes" +
              " on notes._id = noteIds.note_id";
      // Only the notes columns are selected, without the label_id, label_lock_date or note_sort
      // columns the listing query adds.
      String query = "select notes.* from " + subQuery;

      String[] selectionArgs = {String.valueOf(label.getId())};

      cursor = db.rawQuery(query, selectionArgs);
      if (cursor != null && cursor.getCount() > 0) {
        while (cursor.moveToNext()) {
          noteList.add(readNote(cursor));
        }
      }
    } catch (Exception e) {
      Logger2.error(TAG, "queryNoteList:" + e.getMessage());
    } finally {
      CursorUtils.close(cursor);
      closeDatabase();
    }
    return noteList;
  }

  /**
   * Returns the number of notes shown for the label, 0 if the type is unknown or the query fails.
   */
  public int countNotesByLabel(Label label) {
    Cursor cursor = null;
    try {
      SQLiteDatabase db = getDatabase();
      String query = null;
      String[] args = null;

      // Each branch uses the same filters as the matching type in queryNotesByLabel, so the count
      // equals the number of notes that method lists for that type.
      if (label.getType() == 1) {
        String innerQuery = "select note_id from note_maps where label_id = ?";
        query = "select count(notes._id) from " +
                "(" + innerQuery + ") as noteIds" +
                " inner join " +
                "(select * from notes2 where trash_date = 0 and archive_date = 0) as notes" +
                " on notes._id = noteIds.note_id";
        args = new String[]{String.valueOf(label.getId())};
      } else {
        switch (label.getType()) {
          case 2:
            query = "select count(_id) from notes2" +
                    " where trash_date = 0" +
                    " and archive_date = 0";
            break;
          case 3:
            query = "select count(_id) from notes2" +
                    " where trash_date = 0 and alert_date > ?";
            // The time is read when this runs, so the count can differ from a list built a moment
            // earlier if a reminder passes in between.
            args = new String[]{String.valueOf(System.currentTimeMillis())};
            break;
          case 4:
            query = "select count(_id) from notes2" +
                    " where trash_date = 0" +
                    " and archive_date = 0" +
                    " and favorite_date > 0";
            break;
          case 5:
            query = "select count(_id) from notes2" +
                    " where trash_date = 0 and archive_date > 0";
            break;
          case 6:
            long cutoff = RetentionSettings.getCutoffMillis();
            query = "select count(_id) from notes2" +
                    " where trash_date > ?";
            args = new String[]{String.valueOf(cutoff)};
            break;
          case 7:
            query = "select count(_id) from notes2" +
                    " where trash_date = 0 and lock_date > 0";
            break;
          case 8:
            query = "select count(_id) from notes2" +
                    " where trash_date = 0";
            break;
        }
      }

      // The early return for an unknown type is inside the try, so finally still closes the cursor
      // and the database.
      if (query == null) return 0;

      cursor = db.rawQuery(query, args);
      // count always yields one row, so moveToFirst fails only when the cursor is null; the 0
      // below also covers exceptions.
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getInt(0);
      }
    } catch (Exception e) {
      Logger2.error(TAG, "queryNoteCount:" + e.getMessage());
    } finally {
      CursorUtils.close(cursor);
      closeDatabase();
    }
    return 0;
  }
}
