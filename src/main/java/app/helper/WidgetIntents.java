/*
 * Builds the intents that home-screen widgets launch, default widget style objects, and the update
 * broadcasts that redraw widgets. List widgets are tied to labels through LabelWidgetDao:
 * updateWidgetsForLabel reads those bindings, can reset them, and broadcasts
 * ACTION_APPWIDGET_UPDATE to ListWidget for the bound ids. Single-note widgets map a numeric type
 * to a provider class and a default skin. Every intent builder here applies the same launch
 * options before returning.
 */
package app.helper;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.notes.dao.LabelWidgetDao;
import app.util.PendingIntents;
import app.widget.config.WidgetThemeConfig;

import java.util.List;

import net.calrorex.notes.activity.MainActivity;
import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.WidgetLabelSelectActivity;
import net.calrorex.notes.activity.WidgetLabelSettingsActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.NoteWidget;
import net.calrorex.notes.widget.ListWidget;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_01;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_02;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_03;
import net.calrorex.notes.widget.NoteWidgetProvider3x2_04;
import net.calrorex.notes.widget.NoteWidgetProvider4x4_01;
import net.calrorex.notes.widget.NoteWidgetProvider4x4_02;
import net.calrorex.notes.widget.NoteWidgetProvider_1x;
import net.calrorex.notes.widget.NoteWidgetProvider_2x;
import net.calrorex.notes.widget.NoteWidgetProvider_4x;

public class WidgetIntents {

    public static Intent createNoteEditIntent(Context context, Label label) {
        // The label and mode 1 are passed to the editor's intent factory as they stand.
        Intent intent = NoteEditActivity.createIntent(context, label, 1);
        PendingIntents.applyLaunchOptions(intent, true, true);
        return intent;
    }

    public static LabelWidget createLabelWidget() {
        LabelWidget labelWidget = new LabelWidget();
        // Default gradient skin at full alpha 1.
        labelWidget.setWidgetSkin(WidgetThemeConfig.defaultGradient.getId());
        labelWidget.setWidgetAlpha(1);
        return labelWidget;
    }

    public static Intent createWidgetListIntent(Context context, Label label) {
        Intent intent = new Intent(context, MainActivity.class);
        // A custom action marks this launch, and the label travels as the "folder" extra.
        intent.setAction("android.intent.action_custom.widget_list");
        intent.putExtra("folder", label);
        PendingIntents.applyLaunchOptions(intent, true, true);
        return intent;
    }

    public static Intent createWidgetSelectIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, WidgetLabelSelectActivity.class);
        // The widget id goes under "key_widget_id", the same key the settings intent uses.
        intent.putExtra("key_widget_id", widgetId);
        PendingIntents.applyLaunchOptions(intent, true, true);
        return intent;
    }

    public static Intent createUnlockNoteIntent(Context context, long modelId) {
        Intent intent = NoteEditActivity.editIntent(context, modelId);
        // Adds unlockIfNeed to the edit intent for the given note id.
        intent.putExtra("unlockIfNeed", true);
        PendingIntents.applyLaunchOptions(intent, true, true);
        return intent;
    }

    public static Intent createWidgetSettingsIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, WidgetLabelSettingsActivity.class);
        intent.putExtra("key_widget_id", widgetId);
        PendingIntents.applyLaunchOptions(intent, true, true);
        return intent;
    }

    /**
     * Returns null for an empty list, which updateWidgets treats as nothing to do; otherwise the
     * ids come in list order.
     */
    private static int[] toWidgetIds(List<LabelWidget> widgets) {
        if (!widgets.isEmpty()) {
            int[] widgetIds = new int[widgets.size()];
            for (int i = 0; i < widgets.size(); ++i) {
                widgetIds[i] = widgets.get(i).getWidgetId();
            }
            return widgetIds;
        }
        return null;
    }

    private static void updateWidgetsForLabel(Context context, long labelId, boolean resetLabelId) {
        List<LabelWidget> widgets = LabelWidgetDao.getInstance().getLabelWidgets(labelId);
        // No bound widgets means no reset and no broadcast.
        if (widgets.isEmpty()) {
            return;
        }
        if (resetLabelId) {
            // The reset happens after the widgets were read, so their ids are still collected and
            // broadcast after the DAO change.
            LabelWidgetDao.getInstance().resetLabelId(labelId);
        }
        int[] widgetIds = toWidgetIds(widgets);
        updateWidgets(context, widgetIds, ListWidget.class);
    }

    public static void refreshLabelWidgets(Context context, Label label) {
        // Redraws the label's widgets without changing their bindings.
        refreshWidgetsForLabel(context, label, false);
    }

    public static void refreshWidgetsForLabel(Context context, Label label, boolean resetLabelId) {
        updateWidgetsForLabel(context, label.getId(), resetLabelId);
    }

    public static void notifyListWidgetUpdate(Context context) {
        // Covers every ListWidget instance the system reports, not only those tied to one label.
        ComponentName componentName = new ComponentName(context, ListWidget.class);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(componentName);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(componentName));
        // Excludes stopped packages, and the package is set so that only this app receives the
        // broadcast.
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * Default style of a single-note widget of this type: the type's own skin, opaque, text 14sp.
     */
    public static NoteWidget createWidget(int widgetType) {
        NoteWidget noteWidget = new NoteWidget();
        // The skin comes from the mapping of the type's legacy code.
        noteWidget.setWidgetSkin(WallpaperStyleRegistry.fromLegacyCode(widgetType).getId());
        noteWidget.setWidgetAlpha(1);
        noteWidget.setWidgetTextSize(14);
        return noteWidget;
    }

    /**
     * The provider of each single-note widget type; null for an unknown type.
     */
    public static Class<? extends AppWidgetProvider> getWidgetClass(int widgetType) {
        // Codes 0, 1, 2, 11 to 14, 21 and 22 map to providers; any other code returns null, which
        // updateWidgets ignores.
        switch (widgetType) {
            case 11:
                return NoteWidgetProvider3x2_01.class;
            case 12:
                return NoteWidgetProvider3x2_02.class;
            case 13:
                return NoteWidgetProvider3x2_03.class;
            case 14:
                return NoteWidgetProvider3x2_04.class;
            case 21:
                return NoteWidgetProvider4x4_01.class;
            case 22:
                return NoteWidgetProvider4x4_02.class;
            case 2:
                return NoteWidgetProvider_1x.class;
            case 0:
                return NoteWidgetProvider_2x.class;
            case 1:
                return NoteWidgetProvider_4x.class;
            default:
                return null;
        }
    }

    /**
     * Asks the provider to redraw the given widget ids, as the launcher's own update does.
     */
    public static void updateWidgets(Context context, int[] widgetIds, Class<? extends AppWidgetProvider> providerClass) {
        // Null or empty ids, or a null provider, send nothing.
        if (widgetIds == null || widgetIds.length == 0 || providerClass == null) {
            return;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The explicit component and package mean only that provider receives the broadcast.
        intent.setComponent(new ComponentName(context, providerClass));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
