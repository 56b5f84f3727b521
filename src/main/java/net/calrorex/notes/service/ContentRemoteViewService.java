/*
 * Supplies the rows of a home-screen widget that shows the content of one note. onDataSetChanged
 * finds the widget's stored record and its note, falling back to an all-notes note when the note
 * is missing or trashed. It stores the text color, theme flag, text size and checkbox metrics in
 * fields and rebuilds dataEntities. getViewAt then renders each entity as a divider, a label row
 * or a text row using those fields, so it relies on onDataSetChanged having run first.
 */
package net.calrorex.notes.service;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import app.notes.dao.LabelDao;
import app.notes.dao.NoteDao;
import app.notes.dao.NoteWidgetDao;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.SpanTextCodec;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;

import java.util.ArrayList;
import java.util.List;

import app.util.ColorUtils;
import utils.DensityUtils;
import app.common.ListUtils;

import app.helper.NoteActions;
import app.helper.WidgetIntents;
import app.helper.WallpaperStyleRegistry;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;

import note.reminder.notepad.notebook.R;

import tools.NoteTextHelper;

import app.util.TextHeightUtils;

public class ContentRemoteViewService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new ContentRemoteViewsFactory(getApplicationContext(), intent);
    }

    private static class ContentRemoteViewsFactory implements RemoteViewsFactory {

        private final int widgetId;
        private final int widgetType;
        private final List<DataEntity> dataEntities = new ArrayList<>();
        private boolean darkTheme;
        private int textColor;
        private int textSize;
        private int checkSize;
        private int checkMargin;
        private final Context context;

        public ContentRemoteViewsFactory(Context context, Intent intent) {
            this.context = context;
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            // Falls back to -1 when the extra is absent. The value picks the style category and
            // the default widget built when no record exists.
            widgetType = intent.getIntExtra("WIDGET_TYPE", -1);
        }

        @Override
        public void onCreate() {
        }

        @Override
        public void onDataSetChanged() {
            Note note;
            NoteWidget noteWidget = NoteWidgetDao.getInstance().getNoteWidget(widgetId);
            if (noteWidget != null) {
                note = NoteDao.getInstance().getNoteById(noteWidget.getNoteId());
            } else {
                note = null;
                noteWidget = WidgetIntents.createWidget(widgetType);
                noteWidget.setWidgetId(widgetId);
            }
            textColor = WallpaperStyleRegistry.getStyleByCategoryAndId(widgetType, noteWidget.getWidgetSkin()).getTextColor();
            textSize = noteWidget.getWidgetTextSize();
            // True when the text color is light. getViewAt then picks the light divider color and
            // the white-variant unchecked icon.
            darkTheme = ColorUtils.isLightColor(textColor);
            // The checkbox is as tall as text two sp smaller than the widget text. For example, a
            // text size of 16 measures 14 sp text, converted to pixels.
            checkSize = TextHeightUtils.measureHeightOfSize(DensityUtils.sp2px(context, textSize - 2));
            checkMargin = NoteTextHelper.getCheckTopMargin(context, textSize);

            if (note == null || note.getTrashDate() > 0) { // 清理或者不存在，显示全部笔记
                note = NoteActions.newAllNote();
            }
            // Cleared before refilling so that repeated refreshes do not stack rows.
            dataEntities.clear();
            // Only notes with a zero lock date produce rows, so a locked note leaves the list
            // empty and getCount returns 0.
            if (note.getLockDate() == 0) {
                dataEntities.addAll(NoteTextHelper.getDataEntities(context, note, 5000));
                // The label row is only added when the widget is bound to a note id above 0. The
                // label lookup uses the widget's note id, not the note finally shown.
                if (noteWidget.getNoteId() > 0) {
                    List<Label> list = LabelDao.getInstance().getLabelsByNote(noteWidget.getNoteId());
                    if (!list.isEmpty()) {
                        // Only the first label is shown, appended after all content rows.
                        Label label = list.get(0);
                        DataEntity dataEntity = new DataEntity();
                        // 123123 marks the entity as a label row; getViewAt checks for this exact
                        // value.
                        dataEntity.setType(123123);
                        dataEntity.setText(label.getTitle());
                        dataEntities.add(dataEntity);
                    }
                }
            }
        }

        @Override
        public void onDestroy() {
        }

        @Override
        public int getCount() {
            return ListUtils.size(dataEntities);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null lets the host use its default loading view.
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            DataEntity dataEntity;
            try {
                // A position outside the list becomes an empty text entity, so the row renders
                // blank instead of throwing.
                dataEntity = dataEntities.get(position);
            } catch (Exception e) {
                dataEntity = new DataEntity(DataType.TEXT);
                dataEntity.setText("");
                dataEntity.setSpan("");
            }

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_content_item);

            // Every branch sets the visibility of all three parts (text, label, divider) so that a
            // reused item view never keeps a part from its previous row.
            if (dataEntity.isDivider()) {
                views.setViewVisibility(R.id.text_layout, View.GONE);
                views.setViewVisibility(R.id.label, View.GONE);
                views.setViewVisibility(R.id.divider, View.VISIBLE);
                views.setInt(R.id.divider, "setBackgroundColor", darkTheme ? 0x8affffff : 0x8a000000);
            } else if (dataEntity.getType() == 123123) {
                views.setViewVisibility(R.id.text_layout, View.GONE);
                views.setViewVisibility(R.id.label, View.VISIBLE);
                views.setViewVisibility(R.id.divider, View.GONE);
                views.setTextViewText(R.id.label, dataEntity.getText());
            } else {
                views.setViewVisibility(R.id.text_layout, View.VISIBLE);
                views.setViewVisibility(R.id.label, View.GONE);
                views.setViewVisibility(R.id.divider, View.GONE);
                // After decoding, all absolute size spans are stripped so that the widget's own
                // text size governs every character.
                SpannableStringBuilder builder = SpanTextCodec.decode(context, dataEntity.getText(), dataEntity.getSpan());
                SpanUtils.removeAllSpans(builder, AbsoluteSizeSpan.class);
                if (dataEntity.isCheckList()) {
                    views.setViewVisibility(R.id.check_layout, View.VISIBLE);
                    views.setImageViewResource(R.id.check, darkTheme ? (dataEntity.isChecked() ? R.drawable.widget_checked : R.drawable.widget_unchecked_w) : (dataEntity.isChecked() ? R.drawable.widget_checked : R.drawable.widget_unchecked));
                    // These layout setters exist only from API 31. Older versions keep the
                    // layout's own check size and margin.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        views.setViewLayoutWidth(R.id.check, checkSize, TypedValue.COMPLEX_UNIT_PX);
                        views.setViewLayoutHeight(R.id.check, checkSize, TypedValue.COMPLEX_UNIT_PX);
                        views.setViewLayoutMargin(R.id.check_layout, RemoteViews.MARGIN_TOP, checkMargin, TypedValue.COMPLEX_UNIT_PX);
                    }
                    // A checked item gets color and strikethrough spans across its whole text.
                    if (dataEntity.isChecked()) {
                        builder.setSpan(new CheckedColorSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        builder.setSpan(new CheckedStrikethroughSpan(), 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                    // ref_text gets the same sp size as the main text.
                    views.setTextViewTextSize(R.id.ref_text, TypedValue.COMPLEX_UNIT_SP, textSize);

                } else {
                    views.setViewVisibility(R.id.check_layout, View.GONE);
                }
                views.setTextViewText(R.id.text, builder);
                views.setTextColor(R.id.text, textColor);
                views.setTextViewTextSize(R.id.text, TypedValue.COMPLEX_UNIT_SP, textSize);
            }

            // The fill-in intent is empty, so every row's click carries no row-specific data.
            Intent intent = new Intent();
            views.setOnClickFillInIntent(R.id.widget_content_item, intent);
            return views;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
}
