/*
 * Keeps the label_widgets rows that tie a widget id to a label id and store the widget's skin and
 * alpha. A row is added by createLabelWidget with default styling, and updateLabelWidgetStyle and
 * updateWidgetLabel change it later. resetLabelId detaches every widget from a label without
 * removing its row, and deleteLabelWidget removes a widget's rows. Each method goes through the
 * singleton, calls getDatabase, calls closeDatabase in finally and logs exceptions instead of
 * throwing them.
 */
package app.notes.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import util.CursorUtils;
import util.Logger2;

import app.widget.config.WidgetThemeConfig;

import net.calrorex.notes.entity.LabelWidget;

@SuppressLint("Range")
public class LabelWidgetDao extends BaseDao {

    /**
     * Volatile makes a fully built instance visible to threads that read it through the unlocked
     * check in getInstance.
     */
    private static volatile LabelWidgetDao instance;

    public static LabelWidgetDao getInstance() {
        if (instance == null) {
            synchronized (LabelWidgetDao.class) {
                if (instance == null) {
                    instance = new LabelWidgetDao();
                }
            }
        }
        return instance;
    }

    private LabelWidgetDao() {
        super();
    }

    /**
     * Deletes every row with this widget id; a failure is only logged.
     */
    public void deleteLabelWidget(int widgetId) {
        try {
            SQLiteDatabase db = getDatabase();
            db.delete("label_widgets", "widget_id = " + widgetId, null);
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * A new widget starts with the default skin from WidgetThemeConfig and alpha 1f;
     * updateLabelWidgetStyle changes both later.
     */
    public void createLabelWidget(long labelId, int widgetId) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("label_id", labelId);
            values.put("widget_id", widgetId);
            values.put("widget_skin", WidgetThemeConfig.defaultGradient.getId());
            values.put("widget_alpha", 1f);
            db.insert("label_widgets", null, values);
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Returns the first matching row as a LabelWidget, or null when none exists or the query
     * fails.
     */
    public LabelWidget getLabelWidget(int widgetId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            cursor = db.rawQuery("select * from label_widgets where widget_id = " + widgetId, null);
            if (cursor != null && cursor.moveToFirst()) {
                return BaseDao.labelWidgetFromCursor(cursor);
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.close(cursor);
            closeDatabase();
        }
        return null;
    }

    // labelId -1 returns the widgets of all labels
    public List<LabelWidget> getLabelWidgets(long labelId) {
        List<LabelWidget> widgets = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDatabase();
            if (labelId == -1) {
                cursor = db.rawQuery("select * from label_widgets", null);
            } else {
                cursor = db.rawQuery("select * from label_widgets where label_id = " + labelId, null);
            }
            // An empty list means either no widgets matched or the query failed.
            if (cursor == null || cursor.getCount() <= 0) {
                return widgets;
            }
            while (cursor.moveToNext()) {
                widgets.add(BaseDao.labelWidgetFromCursor(cursor));
            }
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            CursorUtils.close(cursor);
            closeDatabase();
        }
        return widgets;
    }

    /**
     * Sets label_id to 0 on every widget of this label instead of deleting those rows, so each
     * widget keeps its skin and alpha.
     */
    public void resetLabelId(long labelId) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("label_id", 0);
            db.update("label_widgets", values, "label_id = " + labelId, null);
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * Rewrites skin and alpha together, so a caller changing only one must pass the current value
     * of the other.
     */
    public void updateLabelWidgetStyle(int widgetId, int widgetSkin, float widgetAlpha) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("widget_skin", widgetSkin);
            values.put("widget_alpha", widgetAlpha);
            db.update("label_widgets", values, "widget_id = " + widgetId, null);
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
        } finally {
            closeDatabase();
        }
    }

    /**
     * True only when a row with this widget id existed and was updated.
     */
    public boolean updateWidgetLabel(int widgetId, long labelId) {
        try {
            SQLiteDatabase db = getDatabase();
            ContentValues values = new ContentValues();
            values.put("label_id", labelId);
            return db.update("label_widgets", values, "widget_id = " + widgetId, null) > 0;
        } catch (Exception e) {
            Logger2.d("BaseDao", e);
            return false;
        } finally {
            closeDatabase();
        }
    }
}
