/*
 * Renders a home-screen widget that shows one note, while subclasses supply the widget type, the
 * layout and the skin styling. onUpdate removes a WidgetInfo from WidgetManager when a single
 * widget is placed. It then works on the IO executor: it creates that widget's NoteWidget row if
 * missing, loads each widget's row and note, and calls updateWidget. updateWidget builds fresh
 * RemoteViews, lets applyWidgetStyle paint the skin, has bindWidgetViews set visibility and click
 * targets, and pushes the result. The static create* helpers take request codes as offsets from a
 * per-pass base, so widgets updated together get distinct PendingIntents, and onDeleted drops
 * stored rows on the IO executor.
 */
package net.calrorex.notes.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.util.Pair;

import app.helper.NoteActions;
import app.helper.NoteSecurity;
import app.helper.WidgetIntents;
import app.helper.WidgetManager;
import app.notes.dao.NoteDao;
import app.notes.dao.NoteWidgetDao;
import app.thread.ExecutorPools;
import app.util.PendingIntents;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.TitleParser;

import util.CacheStore;
import util.Logger2;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;
import net.calrorex.notes.service.ContentRemoteViewService;

import note.reminder.notepad.notebook.R;

import tools.NoteTextHelper;

public abstract class BaseNoteWidgetProvider extends AppWidgetProvider {

    /**
     * Binds the list view to ContentRemoteViewService with the widget id and type as extras;
     * intent equality ignores extras, so only the data URI set below separates one widget's
     * adapter intent from another's.
     */
    public static Intent createServiceIntent(Context context, int appWidgetId, int widgetType) {
        Intent intentService = new Intent(context, ContentRemoteViewService.class);
        intentService.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intentService.putExtra("WIDGET_TYPE", widgetType);
        // encode the extras into the data uri so the intent differs per widget
        intentService.setData(Uri.parse(intentService.toUri(Intent.URI_INTENT_SCHEME)));
        return intentService;
    }

    /**
     * Opens the shown note with reqCode + 1, the second of the four codes each widget gets per
     * pass (base, +1, +2, +3).
     */
    public static PendingIntent createNoteClickIntent(Context context, int appWidgetId, int widgetType, Note note, int reqCode) {
        Intent intentClick = NoteSecurity.createNoteClickIntent(context, appWidgetId, widgetType, note);
        return PendingIntents.getActivityPendingIntent(context, reqCode + 1, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses reqCode + 2; this one PendingIntent serves the empty-state add button and title, and
     * the select button of a widget that shows a note.
     */
    public static PendingIntent createAddIntent(Context context, int appWidgetId, int widgetType, int reqCode) {
        Intent intentClick = NoteSecurity.createAddIntent(context, appWidgetId, widgetType);
        return PendingIntents.getActivityPendingIntent(context, reqCode + 2, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Uses reqCode + 3, the last code in a widget's block of four.
     */
    public static PendingIntent createSettingIntent(Context context, int appWidgetId, int widgetType, int reqCode) {
        Intent intentClick = NoteSecurity.createSettingIntent(context, appWidgetId, widgetType);
        return PendingIntents.getActivityPendingIntent(context, reqCode + 3, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Template for list-item clicks, using the base code itself; the collection merges each row's
     * fill-in intent into it when a row is tapped.
     */
    public static PendingIntent createItemTemplateIntent(Context context, int appWidgetId, int widgetType, Note note, int reqCode) {
        Intent intentClick = NoteSecurity.createNoteClickIntent(context, appWidgetId, widgetType, note);
        return PendingIntent.getActivity(context, reqCode, intentClick, CacheStore.adjustFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Deletes the stored NoteWidget row for each id; called on the IO executor from onDeleted.
     */
    private static void deleteWidgetData(int[] appWidgetIds) {
        for (int i : appWidgetIds) {
            NoteWidgetDao.getInstance().deleteNoteWidget(i);
        }
    }

    /**
     * Type code of the subclass; it is stored with new NoteWidget rows, passed into every intent
     * built here and used by subclasses as the style category.
     */
    protected abstract int getWidgetType();

    /**
     * Inflated afresh on every update, so it must contain every view id that bindWidgetViews and
     * updateWidget touch, including widget_list_view.
     */
    protected abstract int getLayoutId();

    /**
     * Runs before the views are bound; the default does nothing, so a subclass that does not
     * override it keeps the layout's own look.
     */
    protected void applyWidgetStyle(Context context, RemoteViews views, NoteWidget noteWidget) {
    }

    /**
     * A new RemoteViews is built on each call, so every visibility and click target must be set
     * explicitly rather than carried over from the previous update; styling is applied before
     * binding.
     */
    protected void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, NoteWidget noteWidget, Note note, int requestCode) {
        RemoteViews views = new RemoteViews(context.getPackageName(), getLayoutId());
        applyWidgetStyle(context, views, noteWidget);
        bindWidgetViews(context, views, appWidgetId, note, requestCode);

        try {
            // updateAppWidget replaces the whole widget, and notifyAppWidgetViewDataChanged makes
            // the list's factory reload its rows; an exception is printed and swallowed so the
            // loop in onUpdate goes on with the remaining widgets.
            appWidgetManager.updateAppWidget(appWidgetId, views);
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A note id of 0 gives the empty state with only the add button; any other id shows the note's
     * modified time as the title, the select and settings buttons, and either the lock icon or the
     * content list, and the list adapter and item template are bound in both states.
     */
    protected void bindWidgetViews(Context context, RemoteViews views, int appWidgetId, Note note, int requestCode) {

        if (note.getId() == 0) {
            views.setTextViewText(R.id.widget_title, "");

            views.setViewVisibility(R.id.widget_add, View.VISIBLE);
            views.setViewVisibility(R.id.widget_select, View.GONE);
            views.setViewVisibility(R.id.widget_setting, View.GONE);
            views.setViewVisibility(R.id.widget_image, View.GONE);
            views.setViewVisibility(R.id.widget_list_view, View.GONE);
            views.setViewVisibility(R.id.widget_lock, View.GONE);

            // Add button and title share the same reqCode + 2 PendingIntent.
            views.setOnClickPendingIntent(R.id.widget_add, createAddIntent(context, appWidgetId, getWidgetType(), requestCode));
            views.setOnClickPendingIntent(R.id.widget_title, createAddIntent(context, appWidgetId, getWidgetType(), requestCode));
        } else {
            //更新时间以及图标
            views.setTextViewText(R.id.widget_title, NoteTextHelper.formatTime(note.getModifiedDate()));
            views.setViewVisibility(R.id.widget_add, View.GONE);
            views.setViewVisibility(R.id.widget_select, View.VISIBLE);
            views.setViewVisibility(R.id.widget_setting, View.VISIBLE);
            // Hidden first and made visible only once a thumbnail bitmap actually loads, so a
            // missing or failed thumbnail leaves the image gone.
            views.setViewVisibility(R.id.widget_image, View.GONE);
            //设置缩略图
            if (note.getLockDate() > 0) {
                views.setViewVisibility(R.id.widget_lock, View.VISIBLE);
                views.setViewVisibility(R.id.widget_list_view, View.GONE);
            } else {
                views.setViewVisibility(R.id.widget_lock, View.GONE);
                views.setViewVisibility(R.id.widget_list_view, View.VISIBLE);
                // Parses the note's raw JSON data and uses the pair's first element as the
                // thumbnail source; a null pair or a null bitmap leaves the image hidden.
                Pair<String, Boolean> stringBooleanPair = TitleParser.parseTitle(NoteRawJsonUtil.fromJson(note.getData()), true);
                if (stringBooleanPair != null) {
                    Bitmap thumbnailBitmap = NoteTextHelper.loadThumbnail(context, stringBooleanPair.first);
                    if (thumbnailBitmap != null) {
                        views.setViewVisibility(R.id.widget_image, View.VISIBLE);
                        views.setImageViewBitmap(R.id.widget_image, thumbnailBitmap);
                    }
                }
            }

            //监听
            views.setOnClickPendingIntent(R.id.widget_select, createAddIntent(context, appWidgetId, getWidgetType(), requestCode));
            views.setOnClickPendingIntent(R.id.widget_setting, createSettingIntent(context, appWidgetId, getWidgetType(), requestCode));
            // Title and content both open the note through the same reqCode + 1 PendingIntent,
            // while the select button reuses the add intent.
            views.setOnClickPendingIntent(R.id.widget_title, createNoteClickIntent(context, appWidgetId, getWidgetType(), note, requestCode));
            views.setOnClickPendingIntent(R.id.widget_content, createNoteClickIntent(context, appWidgetId, getWidgetType(), note, requestCode));
        }

        // Bound even in the empty state, where the list itself is gone.
        views.setRemoteAdapter(R.id.widget_list_view, createServiceIntent(context, appWidgetId, getWidgetType()));
        // The template carries the shown note and uses the widget's base request code.
        views.setPendingIntentTemplate(R.id.widget_list_view, createItemTemplateIntent(context, appWidgetId, getWidgetType(), note, requestCode));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // A null or empty id array does nothing.
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        // Only the first id is logged, though every id is deleted.
        Logger2.d("myout", "delete note widget: " + appWidgetIds[0]);
        ExecutorPools.getIoExecutor().execute(() -> deleteWidgetData(appWidgetIds));
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        // A WidgetInfo is taken only when exactly one id arrives, on the calling thread before the
        // background work; its time field becomes the note id, and the id is 0 when there is none.
        WidgetManager.WidgetInfo widgetInfo = appWidgetIds.length == 1 ? WidgetManager.getInstance().removeWidgetInfo(2) : null;
        long noteId = widgetInfo != null ? widgetInfo.time : 0;

        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // A new widget with no stored row gets one holding noteId and this provider's
                // type, and the loop below reads it back; an existing row is left unchanged, so a
                // WidgetInfo arriving later does not alter the stored note.
                if (appWidgetIds.length == 1) {
                    if (NoteWidgetDao.getInstance().getNoteWidget(appWidgetIds[0]) == null) {
                        Logger2.d("myout", "create note widget: " + appWidgetIds[0] + ", noteId = " + noteId);
                        NoteWidgetDao.getInstance().createNoteWidget(noteId, appWidgetIds[0], getWidgetType());
                    }
                }

                // Base request code for this pass; both terms are ints, so the sum wraps on
                // overflow without error, and the cast keeps only the low 32 bits of the time.
                int reqCode = BaseNoteWidgetProvider.this.hashCode() + (int) System.currentTimeMillis();
                for (int appWidgetId : appWidgetIds) {
                    NoteWidget noteWidget = NoteWidgetDao.getInstance().getNoteWidget(appWidgetId);
                    Note note = null;
                    // Without a row, a default NoteWidget from WidgetIntents.createWidget is used
                    // for styling only and is not saved; note stays null and is replaced below.
                    if (noteWidget == null) {
                        noteWidget = WidgetIntents.createWidget(getWidgetType());
                        noteWidget.setWidgetId(appWidgetId);
                    } else {
                        note = NoteDao.getInstance().getNoteById(noteWidget.getNoteId());
                    }
                    // A missing note, or one with a trash date above 0, is swapped for
                    // NoteActions.newAllNote(), so bindWidgetViews always receives a non-null
                    // note.
                    if (note == null || note.getTrashDate() > 0) {
                        note = NoteActions.newAllNote();
                    }

                    updateWidget(context, appWidgetManager, appWidgetId, noteWidget, note, reqCode);
                    // Steps by 4 because each widget uses base to base + 3; with base 1000 the
                    // first widget takes 1000–1003 and the second starts at 1004, so their
                    // PendingIntents never collide.
                    reqCode += 4;
                }
            }
        });
    }
}
