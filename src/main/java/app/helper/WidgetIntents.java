package app.helper;

import android.appwidget.AppWidgetManager;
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
import net.calrorex.notes.widget.ListWidget;

/**
 * Every intent built here goes through applyLaunchOptions with the same two flags, so all widget
 * launches behave alike.
 */
public class WidgetIntents {

    public static Intent createNoteEditIntent(Context context, Label label) {
        Intent intent = NoteEditActivity.createIntent(context, label, 1);
        PendingIntents.applyLaunchOptions(intent, true, true);
        return intent;
    }

    public static LabelWidget createLabelWidget() {
        LabelWidget labelWidget = new LabelWidget();
        labelWidget.setWidgetSkin(WidgetThemeConfig.defaultGradient.getSkin());
        labelWidget.setWidgetAlpha(1);
        return labelWidget;
    }

    public static Intent createWidgetListIntent(Context context, Label label) {
        Intent intent = new Intent(context, MainActivity.class);
        // The action string and the "folder" extra key are literals, so whatever reads them must
        // use the same strings.
        intent.setAction("android.intent.action_custom.widget_list");
        intent.putExtra("folder", label);
        PendingIntents.applyLaunchOptions(intent, true, true);
        return intent;
    }

    public static Intent createWidgetSelectIntent(Context context, int widgetId) {
        Intent intent = new Intent(context, WidgetLabelSelectActivity.class);
        // The select and settings screens both receive the widget id under "key_widget_id".
        intent.putExtra("key_widget_id", widgetId);
        PendingIntents.applyLaunchOptions(intent, true, true);
        return intent;
    }

    public static Intent createUnlockNoteIntent(Context context, long modelId) {
        Intent intent = NoteEditActivity.editIntent(context, modelId);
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
     * Returns null, never an empty array, for an empty list. updateWidgetsForLabel returns before
     * calling it in that case.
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
        // Widgets are read before resetLabelId, so widgets whose label is being reset are still
        // refreshed.
        List<LabelWidget> widgets = LabelWidgetDao.getInstance().getLabelWidgets(labelId);
        if (widgets.isEmpty()) {
            return;
        }
        if (resetLabelId) {
            LabelWidgetDao.getInstance().resetLabelId(labelId);
        }
        int[] widgetIds = toWidgetIds(widgets);
        NoteSecurity.updateWidgets(context, widgetIds, ListWidget.class);
    }

    public static void refreshLabelWidgets(Context context, Label label) {
        refreshWidgetsForLabel(context, label, false);
    }

    public static void refreshWidgetsForLabel(Context context, Label label, boolean resetLabelId) {
        updateWidgetsForLabel(context, label.getId(), resetLabelId);
    }

    /**
     * Refreshes every placed ListWidget, not only those of one label. The explicit component and
     * package keep the broadcast inside this app.
     */
    public static void notifyListWidgetUpdate(Context context) {
        ComponentName componentName = new ComponentName(context, ListWidget.class);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(componentName);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetManager.getAppWidgetIds(componentName));
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
