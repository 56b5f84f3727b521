/*
 * Builds the version-25 schema, with the same tables and seed rows as version 24, and on upgrade
 * rewrites stored note data. upgradeFrom first runs Version24Upgrade for databases below 24, which
 * chains further back. It then reads every notes2 row into Note objects and passes each one to
 * NoteValidator.updateNoteData. Only the notes for which that call returned true have their data
 * column written back, in a single transaction.
 */
package app.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import app.emoji.ThemeCatalog;

import app.notes.dao.BaseDao;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import util.CursorUtils;

import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import y9.NoteValidator;

public class Version25Upgrade extends SchemaMigration {

  @Override
  public void insertDefaultRows(Context context, SQLiteDatabase db) {
    // The note and the first label share this timestamp; the home label uses now + 1, so it dates
    // strictly later.
    long now = System.currentTimeMillis();
    ContentValues values = new ContentValues();
    // 默认标签
    values.put("title", context.getString(R.string.labels_work));
    values.put("created_date", now);
    values.put("modified_date", now);
    values.put("sort", 0);
    db.insert("labels", null, values);
    values.clear();

    values.put("title", context.getString(R.string.labels_home));
    values.put("created_date", now + 1);
    values.put("modified_date", now + 1);
    values.put("sort", 1);
    db.insert("labels", null, values);

    // 默认说明
    List<DataEntity> entityList = new ArrayList<>(2);
    DataEntity entity = new DataEntity(DataType.TEXT_TITLE);
    entityList.add(entity);
    DataEntity bodyEntity = new DataEntity();
    bodyEntity.setText(context.getString(R.string.default_note));
    entityList.add(bodyEntity);

    // Without this clear, the label's sort=1 would also be written into notes2.sort.
    values.clear();
    // The title entity has no text set here, so the title column gets DataEntity's default text.
    values.put("title", entity.getText());
    values.put("data", NoteRawJsonUtil.toJson(entityList));
    values.put("data_version", 1);
    values.put("created_date", now);
    values.put("modified_date", now);
    values.put("font_name", "system");
    values.put("cover_id", ThemeCatalog.defaultType.getId());
    // sync_id is NOT NULL UNIQUE with no default, so this fixed value is required, and only one
    // default note can exist.
    values.put("sync_id", "preset-sync-id-note-default");
    db.insert("notes2", null, values);

  }

  @Override
  public void createAllTables(Context context, SQLiteDatabase db) {
    // labels and notes2 are created before note_maps, whose foreign keys reference them.
    createLabelsTable(db);
    createNotesTable(db);
    createNoteMapsTable(db);
    createLabelWidgetsTable(db);
    createNoteWidgetsTable(db);
    createCoversTable(db);
  }

  private void createCoversTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS covers ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "type TEXT NOT NULL,"
        + "path TEXT NOT NULL,"
        + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000)," // 暂时时间单位使用毫秒
        + "unique(type, path)" + ")");
  }

  private void createNoteWidgetsTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS note_widgets ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "note_id INTEGER NOT NULL DEFAULT 0,"
        + "widget_id INTEGER NOT NULL UNIQUE,"
        + "widget_type INTEGER NOT NULL DEFAULT -1,"
        + "widget_skin INTEGER NOT NULL DEFAULT 0,"
        + "widget_alpha real NOT NULL DEFAULT 1,"
        + "widget_text_size INTEGER NOT NULL DEFAULT 14"
        + ")");
  }

  private void createNotesTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS notes2 ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "title TEXT NOT NULL DEFAULT '',"
        + "data TEXT NOT NULL DEFAULT '',"
        + "data_version INTEGER NOT NULL,"
        + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
        + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
        + "show_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
        + "calendar INTEGER NOT NULL DEFAULT 0,"
        + "lock_date INTEGER NOT NULL DEFAULT 0,"
        + "trash_date INTEGER NOT NULL DEFAULT 0,"
        + "archive_date INTEGER NOT NULL DEFAULT 0,"
        + "pin_date INTEGER NOT NULL DEFAULT 0,"
        + "favorite_date INTEGER NOT NULL DEFAULT 0,"
        + "alert_date INTEGER NOT NULL DEFAULT 0,"
        + "repeat_type INTEGER NOT NULL DEFAULT 0,"
        + "font_name TEXT,"
        + "cover_id INTEGER NOT NULL DEFAULT 0,"
        + "cover_path TEXT,"
        + "sort INTEGER NOT NULL DEFAULT 0,"
        + "sync_id TEXT NOT NULL UNIQUE" + ")");
  }

  private void createNoteMapsTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS note_maps ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "label_id INTEGER NOT NULL,"
        + "note_id INTEGER NOT NULL,"
        + "sort INTEGER NOT NULL DEFAULT 0,"
        + "foreign key(label_id) references labels(_id) on delete cascade on update cascade,"
        + "foreign key(note_id) references notes2(_id) on delete cascade on update cascade,"
        + "unique(label_id, note_id)" + ")");
  }

  private void createLabelWidgetsTable(SQLiteDatabase db) {
    // label_id 0 stands for widgets not bound to a label, as written by the version-24 upgrade.
    db.execSQL("CREATE TABLE IF NOT EXISTS label_widgets ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "label_id INTEGER NOT NULL DEFAULT 0,"
        + "widget_id INTEGER NOT NULL UNIQUE,"
        + "widget_skin INTEGER NOT NULL DEFAULT 0,"
        + "widget_alpha real NOT NULL DEFAULT 1" + ")");
  }

  private void createLabelsTable(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE IF NOT EXISTS labels ("
        + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
        + "title TEXT NOT NULL,"
        + "created_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
        + "modified_date INTEGER NOT NULL DEFAULT (strftime('%s','now') * 1000),"
        + "lock_date INTEGER NOT NULL DEFAULT 0,"
        + "trash_date INTEGER NOT NULL DEFAULT 0,"
        + "widget_ids TEXT,"
        + "cover_id INTEGER NOT NULL DEFAULT 0,"
        + "cover_path TEXT,"
        + "sort INTEGER NOT NULL DEFAULT 0" + ")");
  }

  /** 查询所有数据 */
  private List<Note> queryAllNotes(SQLiteDatabase db) {
    List<Note> dataList = new ArrayList<>();
    Cursor cursor = null;
    try {
      // The query has no filter, so trashed and archived notes are checked too.
      cursor = db.rawQuery("select * from notes2", null);
      if (cursor != null && cursor.getCount() > 0) {
        while (cursor.moveToNext()) {
          dataList.add(BaseDao.readNote(cursor));
        }
      }
    } finally {
      // There is no catch here, so a read error closes the cursor and then propagates out of
      // upgradeFrom.
      CursorUtils.close(cursor);
    }
    return dataList;
  }

  /**
   * Only the data column is written: values is reused, and its single key is overwritten for each
   * note. The where clause is built from the numeric id, so note 5 gives "_id = 5".
   */
  private void updateNotesData(SQLiteDatabase db, List<Note> dataList) {
    try {
      db.beginTransaction();
      String where;
      ContentValues values = new ContentValues();
      for (Note note : dataList) {
        values.put("data", note.getData());
        where = BaseColumns._ID + " = " + note.getId();
        db.update("notes2", values, where, null);
      }
      // This is reached only if every update ran. Otherwise the exception is printed, and the
      // transaction is left unmarked for CursorUtils.endTransaction.
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      CursorUtils.endTransaction(db);
    }
  }

  @Override
  public void upgradeFrom(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 24) {
      // Chaining works like this: from version 22, this calls Version24Upgrade, which calls
      // Version23Upgrade, which calls PreVersion23Upgrade. From version 24, only the data pass
      // below runs.
      new Version24Upgrade().upgradeFrom(context, db, oldVersion, newVersion);
    }

    // 查询全部数据
    List<Note> allDataList = queryAllNotes(db);
    List<Note> needUpdateDataList = new ArrayList<>();
    if (!allDataList.isEmpty()) {
      for (Note item : allDataList) {
        // updateNoteData receives the Note object itself. A true result flags the note for writing
        // back, and false leaves its row untouched.
        if (NoteValidator.updateNoteData(context, item)) {
          needUpdateDataList.add(item);
        }
      }
    }
    // 更新数据
    if (!needUpdateDataList.isEmpty()) {
      // Skipping when no note was flagged avoids opening an empty transaction.
      updateNotesData(db, needUpdateDataList);
    }

  }

}
