package app.helper;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.notes.dao.NoteWidgetDao;
import app.util.PendingIntents;

import net.calrorex.notes.activity.WidgetNoteSelectActivity;
import net.calrorex.notes.activity.WidgetNoteSettingsActivity;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;

/**
 * The single-note widgets' side of WidgetIntents: the intents their buttons start, and the
 * refresh of every widget that shows a note whose content, lock or trash state changed.
 */
public class NoteSecurity {
    private static final int[] WIDGET_TYPES = {11, 12, 13, 14, 21, 22, 2, 0, 1};

    /**
     * Opens the note, asking for the password first when it is locked.
     */
    public static Intent createNoteClickIntent(Context context, int widgetId, int widgetType, Note note) {
        return WidgetIntents.createUnlockNoteIntent(context, note.getId());
    }

    /**
     * Picks the note this widget shows.
     */
    public static Intent createAddIntent(Context context, int widgetId, int widgetType) {
        Intent intent = new Intent(context, WidgetNoteSelectActivity.class);
        intent.putExtra("key_widget_id", widgetId);
        intent.putExtra("key_widget_type", widgetType);
        PendingIntents.applyLaunchOptions(intent, true, true);
        return intent;
    }

    public static Intent createSettingIntent(Context context, int widgetId, int widgetType) {
        Intent intent = new Intent(context, WidgetNoteSettingsActivity.class);
        intent.putExtra("key_widget_id", widgetId);
        intent.putExtra("key_widget_type", widgetType);
        PendingIntents.applyLaunchOptions(intent, true, true);
        return intent;
    }

    /**
     * Redraws the widgets that show these notes, e.g. after they were locked, unlocked, moved or
     * archived.
     */
    public static void updateNoteLocks(Context context, List<Note> notes) {
        updateWidgets(context, findWidgets(context, noteIds(notes)));
    }

    /**
     * For notes that were deleted or trashed: with resetNoteId their widgets are detached (they
     * then offer to pick another note), and they are redrawn either way.
     */
    public static void removeNoteLocks(Context context, List<Note> notes, boolean resetNoteId) {
        Set<Long> ids = noteIds(notes);
        // The widgets are looked up before the reset, which clears the note ids they are found by.
        Map<Class<? extends AppWidgetProvider>, int[]> widgets = findWidgets(context, ids);
        if (resetNoteId && !ids.isEmpty()) {
            NoteWidgetDao.getInstance().resetNoteWidgets(ids);
        }
        updateWidgets(context, widgets);
    }

    private static Set<Long> noteIds(List<Note> notes) {
        Set<Long> ids = new HashSet<>();
        if (notes != null) {
            for (Note note : notes) {
                ids.add(note.getId());
            }
        }
        return ids;
    }

    /**
     * The placed widgets of each provider class whose stored row shows one of the notes.
     */
    private static Map<Class<? extends AppWidgetProvider>, int[]> findWidgets(Context context, Set<Long> noteIds) {
        Map<Class<? extends AppWidgetProvider>, int[]> result = new HashMap<>();
        if (noteIds.isEmpty()) {
            return result;
        }
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (int type : WIDGET_TYPES) {
            Class<? extends AppWidgetProvider> providerClass = WidgetIntents.getWidgetClass(type);
            List<Integer> ids = new ArrayList<>();
            for (int id : manager.getAppWidgetIds(new ComponentName(context, providerClass))) {
                NoteWidget widget = NoteWidgetDao.getInstance().getNoteWidget(id);
                if (widget != null && noteIds.contains(widget.getNoteId())) {
                    ids.add(id);
                }
            }
            if (!ids.isEmpty()) {
                int[] widgetIds = new int[ids.size()];
                for (int i = 0; i < widgetIds.length; i++) {
                    widgetIds[i] = ids.get(i);
                }
                result.put(providerClass, widgetIds);
            }
        }
        return result;
    }

    private static void updateWidgets(Context context, Map<Class<? extends AppWidgetProvider>, int[]> widgets) {
        for (Map.Entry<Class<? extends AppWidgetProvider>, int[]> entry : widgets.entrySet()) {
            WidgetIntents.updateWidgets(context, entry.getValue(), entry.getKey());
        }
    }
}
