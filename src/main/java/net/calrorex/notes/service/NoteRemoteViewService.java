/*
 * Supplies the list rows for a widget that shows the notes under one label. onDataSetChanged reads
 * the widget's stored record. A label id of 0 or more builds a Label query object, loads its notes
 * and sorts them using the saved sort preference for that label type. A missing record yields a
 * default widget and an empty list. The isDarkTheme flag, derived from the skin's text color, is
 * shared with getViewAt, which colors each row and puts the note id into the click intent.
 */
package net.calrorex.notes.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.notes.dao.LabelWidgetDao;
import app.notes.dao.NoteDao;

import java.util.ArrayList;
import java.util.List;

import app.util.ColorUtils;
import app.common.ListUtils;

import app.helper.NotePlainTextEditor;
import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.helper.WallpaperStyleRegistry;
import app.helper.WidgetIntents;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

import app.util.AppUtils;

/**
 * 便签显示
 */
public class NoteRemoteViewService extends RemoteViewsService {

    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NoteRemoteViewsFactory(this, intent);
    }

    private static class NoteRemoteViewsFactory implements RemoteViewsFactory {

        private final Context context;
        private final int widgetId;
        private List<Note> notes = new ArrayList<>();
        private boolean isDarkTheme;

        public NoteRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        public void onCreate() {

        }

        public void onDataSetChanged() {
            LabelWidget labelWidget = LabelWidgetDao.getInstance().getLabelWidget(widgetId);
            Label label = null;
            if (labelWidget != null) {
                if (labelWidget.getLabelId() >= 0) { // 有标签
                    // An id above 0 gives type 1, and an id of exactly 0 gives type 2. A negative
                    // id leaves label null and the list empty.
                    label = new Label(labelWidget.getLabelId() > 0 ? 1 : 2);
                    label.setId(labelWidget.getLabelId());
                }
            } else {
                labelWidget = WidgetIntents.createLabelWidget();
                labelWidget.setWidgetId(widgetId);
            }
            // True when the skin's text color is light. In that case getViewAt uses white for text
            // and icons.
            isDarkTheme = ColorUtils.isLightColor(WallpaperStyleRegistry.getStyleById(labelWidget.getWidgetSkin()).getTextColor());
            // Cleared first so that each refresh replaces the list instead of appending to it.
            notes.clear();
            if (label != null) {
                notes.addAll(NoteDao.getInstance().queryNotesByLabel(label));
                // Type 2 (label id 0) sorts by the "key_sort_by_all" preference. Any other label
                // sorts by "key_sort_by_folder".
                String sortType = (label.getType() == 2 ? "key_sort_by_all" : "key_sort_by_folder");
                NoteSorter.sortNotes(NotePreferences.getInstance().getInt(sortType), notes);
            }
        }

        public void onDestroy() {

        }

        public int getCount() {
            return ListUtils.size(notes);
        }

        public RemoteViews getViewAt(int position) {
            Note note = notes.get(position);
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_list_item);
            remoteViews.setViewVisibility(R.id.widget_note_pin, note.getPinDate() > 0 ? View.VISIBLE : View.GONE);
            // The reminder icon appears only for alert times still in the future. Past or zero
            // alert dates hide it.
            remoteViews.setViewVisibility(R.id.widget_note_reminder, note.getAlertDate() > System.currentTimeMillis() ? View.VISIBLE : View.GONE);
            remoteViews.setTextViewText(R.id.widget_note_date, AppUtils.formatYearWithTime(note.getModifiedDate()));
            // A non-empty title wins. Otherwise the note's full plain text is shown.
            remoteViews.setTextViewText(R.id.widget_note_content, !TextUtils.isEmpty(note.getTitle()) ? note.getTitle() : new NotePlainTextEditor(context, note).getFullText());
            remoteViews.setViewVisibility(R.id.widget_lock, note.getLockDate() > 0 ? View.VISIBLE : View.GONE);
            // A locked note shows the lock icon and hides its content text.
            remoteViews.setViewVisibility(R.id.widget_note_content, note.getLockDate() > 0 ? View.GONE : View.VISIBLE);
            // With isDarkTheme set, every tint is white. Otherwise each element gets its own fixed
            // dark color.
            remoteViews.setTextColor(R.id.widget_note_date, isDarkTheme ? Color.WHITE : 0xff707070);
            remoteViews.setInt(R.id.widget_note_pin, "setColorFilter", isDarkTheme ? Color.WHITE : 0xff6e6e6f);
            remoteViews.setInt(R.id.widget_note_reminder, "setColorFilter", isDarkTheme ? Color.WHITE : 0xff6e6e6f);
            remoteViews.setTextColor(R.id.widget_note_content, isDarkTheme ? Color.WHITE : 0xff313131);
            remoteViews.setInt(R.id.widget_lock, "setColorFilter", isDarkTheme ? Color.WHITE : 0xff8a8a8a);
            remoteViews.setInt(R.id.widget_divider, "setBackgroundColor", isDarkTheme ? 0x4affffff : 0xffdfdfdf);
            remoteViews.setInt(R.id.widget_list_item, "setBackgroundResource", isDarkTheme ? R.drawable.b_selector_item_bg_t_aw : R.drawable.b_selector_item_bg_t_ab);
            Intent fillInIntent = new Intent();
            // The note id rides on the fill-in intent so that a tap can identify which note was
            // chosen.
            fillInIntent.putExtra("key_note_id", note.getId());
            remoteViews.setOnClickFillInIntent(R.id.widget_list_item, fillInIntent);
            return remoteViews;
        }

        public RemoteViews getLoadingView() {
            return null;
        }

        public int getViewTypeCount() {
            return 1;
        }

        public long getItemId(int position) {
            // Ids are positions, so they only stay stable until the next data refresh.
            return position;
        }

        public boolean hasStableIds() {
            return true;
        }
    }

}
