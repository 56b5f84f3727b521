/*
 * Builds the version-24 schema, which adds a label_widgets table to the version-23 tables, and
 * seeds the same two labels and default note. upgradeFrom runs Version23Upgrade for databases
 * older than 23 and then creates label_widgets. It fills that table from two sources: widget ids
 * stored in NotePreferences, saved with label id 0, and the widget_ids text of each label not in
 * the trash. parseWidgetIds turns those '&'-separated strings into positive ids.
 * insertLabelWidgets writes one row per id inside a single transaction, using the default gradient
 * skin and full opacity.
 */
package app.database.upgrade;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.emoji.ThemeCatalog;

import app.notes.dao.BaseDao;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.util.ArrayList;
import java.util.List;

import util.CursorUtils;
import app.common.StringUtils;

import app.helper.NotePreferences;

import net.calrorex.notes.entity.Label;

import note.reminder.notepad.notebook.R;

import app.widget.config.WidgetThemeConfig;

public class Version24Upgrade extends SchemaMigration {

  @Override
  public void insertDefaultRows(Context context, SQLiteDatabase db) {
    // The first label and the note share this timestamp; the second label uses now + 1, so its
    // dates sort strictly later.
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

    // Clearing removes the label keys, including sort=1, which notes2 would otherwise also
    // receive.
    values.clear();
    // The title entity never gets text here, so the title column takes DataEntity's default text.
    values.put("title", entity.getText());
    values.put("data", NoteRawJsonUtil.toJson(entityList));
    values.put("data_version", 1);
    values.put("created_date", now);
    values.put("modified_date", now);
    values.put("font_name", "system");
    values.put("cover_id", ThemeCatalog.defaultType.getId());
    // notes2.sync_id is NOT NULL UNIQUE with no default, so this fixed id is required and only one
    // such row can exist. A repeat insert returns -1.
    values.put("sync_id", "preset-sync-id-note-default");
    db.insert("notes2", null, values);

  }

  @Override
  public void createAllTables(Context context, SQLiteDatabase db) {
    // note_maps follows labels and notes2 because its foreign keys point at both.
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
    // Because widget_id is UNIQUE, a widget maps to a single row. upgradeFrom writes label_id 0
    // for widgets taken from preferences.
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

  /** 所有不在回收站的标签 */
  public List<Label> queryActiveLabels(SQLiteDatabase db) {
    List<Label> dataList = new ArrayList<>();
    Cursor cursor = null;
    try {
      // A trash_date of 0 marks a label that is not in the trash, so trashed labels' widgets are
      // left out of the migration.
      cursor = db.rawQuery("select * from labels where trash_date == 0", null);
      if (cursor != null && cursor.getCount() > 0) {
        while (cursor.moveToNext()) {
          dataList.add(BaseDao.labelFromCursor(cursor));
        }
      }
    } catch (Exception e) {
      // Any failure is printed and the rows read so far are returned, so callers get a partial or
      // empty list instead of an exception.
      e.printStackTrace();
    } finally {
      // The cursor is closed on every path, including after an exception.
      CursorUtils.close(cursor);
    }
    return dataList;
  }

  @Override
  public void upgradeFrom(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 23) {
      // Version23Upgrade itself runs PreVersion23Upgrade first, so any version below 23 reaches 23
      // before the steps below. A database already at 23 goes straight to them.
      new Version23Upgrade().upgradeFrom(context, db, oldVersion, newVersion);
    }

    // 创建label widgets
    createLabelWidgetsTable(db);
    // 把旧版本的 widget id 插入到新表中，label id 为 0
    List<Integer> allNoteWidgetsIds = parseWidgetIds(NotePreferences.getInstance().getAllNoteWidgetId());
    if (!allNoteWidgetsIds.isEmpty()) {
      insertLabelWidgets(db, 0, allNoteWidgetsIds);
    }

    // 把标签的 widget 插入到数据库，使用默认样式
    for (Label label : queryActiveLabels(db)) {
      // Each active label's widget_ids string is parsed the same way; a label with no valid ids
      // adds nothing.
      List<Integer> labelWidgetIds = parseWidgetIds(label.getWidgetIds());
      if (!labelWidgetIds.isEmpty()) {
        insertLabelWidgets(db, label.getId(), labelWidgetIds);
      }
    }
  }

  private List<Integer> parseWidgetIds(String widgetIdSplit) {
    List<Integer> result = new ArrayList<>();
    try {
      // TextUtils.isEmpty covers both null and "", and in either case an empty list is returned.
      if (!TextUtils.isEmpty(widgetIdSplit)) {
        for (String id : widgetIdSplit.split("&")) {
          // A piece that fails to parse becomes -1 and is dropped, along with 0 and negatives. For
          // example, "12&x&0&7" gives [12, 7].
          int widgetId = StringUtils.parseInt(id, -1);
          if (widgetId > 0) {
            result.add(widgetId);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * All rows share label_id, skin and alpha and only widget_id changes, so one ContentValues is
   * reused. Because widget_id is UNIQUE, an id already present makes that insert return -1, and
   * the loop goes on.
   */
  private void insertLabelWidgets(SQLiteDatabase db, long labelId, List<Integer> widgetIds) {
    try {
      db.beginTransaction();
      ContentValues values = new ContentValues();
      values.put("label_id", labelId);
      values.put("widget_skin", WidgetThemeConfig.defaultGradient.getId());
      values.put("widget_alpha", 1.0f);
      for (Integer widgetId : widgetIds) {
        values.put("widget_id", widgetId);
        db.insert("label_widgets", null, values);
      }
      // This is reached only after every insert has run. An exception skips it and leaves the
      // transaction unmarked when CursorUtils.endTransaction runs.
      db.setTransactionSuccessful();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      CursorUtils.endTransaction(db);
    }
  }

}
