/*
 * Renders a widget that lists the notes of one label, with a header showing the label title and
 * add-note and settings buttons. onUpdate removes a WidgetInfo from WidgetManager for a single
 * newly placed widget. Then, on the IO executor, it creates that widget's LabelWidget row if
 * missing, resolves each widget's label and calls updateWidget, which styles the views through
 * applyListStyle, binds the empty or label state and pushes them. Rows come from
 * NoteRemoteViewService, and tapping a row broadcasts back to this provider, where onReceive
 * starts an activity for the note id; onDeleted drops the stored rows.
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

import app.helper.LabelHelper;
import app.helper.WallpaperStyle;
import app.helper.WallpaperStyleRegistry;
import app.helper.WidgetIntents;
import app.helper.WidgetManager;
import app.notes.dao.LabelDao;
import app.notes.dao.LabelWidgetDao;
import app.thread.ExecutorPools;
import app.util.PendingIntents;
import app.widget.config.WidgetThemeConfig;

import util.CacheStore;
import app.util.ColorUtils;
import utils.DensityUtils;
import util.Logger2;

import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.service.NoteRemoteViewService;

import note.reminder.notepad.notebook.R;

import tools.NoteTextHelper;

public class ListWidget extends AppWidgetProvider {
    /**
     * Paints the skin found by the widget's skin id onto the main and title backgrounds. A
     * resource id of 0 swaps a layer for the transparent drawable; otherwise a loaded bitmap is
     * preferred where the style asks for one, and the plain resource is used when loading returns
     * null.
     */
    private void applyListStyle(Context context, RemoteViews views, LabelWidget labelWidget) {
        WallpaperStyle styleBean = WallpaperStyleRegistry.getStyleById(labelWidget.getWidgetSkin());
        // Scales the fractional alpha to 0–255 by truncation, so 0.5 gives 127 and 1.0 gives 255;
        // both layers share this value.
        int alphaVal = (int) (labelWidget.getWidgetAlpha() * 255);

        if (styleBean.getMainRes() != 0) {
            // Type 2 styles get a bitmap from loadMainBitmap with 12 dp converted to pixels; other
            // types use the drawable directly.
            if (styleBean.getType() == 2) {
                Bitmap mainBitmap = NoteTextHelper.loadMainBitmap(context, styleBean.getMainRes(), DensityUtils.dp2px(context, 12));
                if (mainBitmap != null) {
                    views.setImageViewBitmap(R.id.widget_main_bg, mainBitmap);
                } else {
                    views.setImageViewResource(R.id.widget_main_bg, styleBean.getMainRes());
                }
            } else {
                views.setImageViewResource(R.id.widget_main_bg, styleBean.getMainRes());
            }
        } else {
            views.setImageViewResource(R.id.widget_main_bg, R.drawable.ws_transparent);
        }

        if (styleBean.getTitleBgRes() != 0) {
            // Whether the title layer is loaded as a bitmap is decided by
            // WidgetThemeConfig.isSpecialImage, not by the style type checked above.
            if (WidgetThemeConfig.isSpecialImage(styleBean)) {
                Bitmap titleBitmap = NoteTextHelper.loadTitleBitmap(context, styleBean.getTitleBgRes(), DensityUtils.dp2px(context, 12));
                if (titleBitmap != null) {
                    views.setImageViewBitmap(R.id.widget_title_bg, titleBitmap);
                } else {
                    views.setImageViewResource(R.id.widget_title_bg, styleBean.getTitleBgRes());
                }
            } else {
                views.setImageViewResource(R.id.widget_title_bg, styleBean.getTitleBgRes());
            }
        } else {
            views.setImageViewResource(R.id.widget_title_bg, R.drawable.ws_transparent);
        }

        views.setInt(R.id.widget_main_bg, "setAlpha", alphaVal);
        views.setInt(R.id.widget_title_bg, "setAlpha", alphaVal);
        // The title takes the style's background colour, while the empty message takes its text
        // colour.
        views.setTextColor(R.id.widget_title, styleBean.getBackgroundColor());
        views.setTextColor(R.id.widget_list_empty, styleBean.getTextColor());

        // A light title colour (a dark skin) picks the white icon variants.
        boolean isDark = ColorUtils.isLightColor(styleBean.getBackgroundColor());
        views.setImageViewResource(R.id.widget_add_note, isDark ? R.drawable.widget_add_note_w : R.drawable.widget_add_note);
        views.setImageViewResource(R.id.widget_setting, isDark ? R.drawable.widget_setting_w : R.drawable.widget_setting);

    }

    /**
     * Intent equality ignores extras, so writing the intent into its own data URI is what gives
     * each widget id a separate adapter intent for NoteRemoteViewService.
     */
    public static Intent createServiceIntent(Context context, int appWidgetId) {
        Intent intent = new Intent(context, NoteRemoteViewService.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        return intent;
    }

    /**
     * reqCode + 2: a new note in this label.
     */
    public static PendingIntent createAddNoteIntent(Context context, Label label, int reqCode) {
        Intent i = WidgetIntents.createNoteEditIntent(context, label);
        return PendingIntents.getActivityPendingIntent(context, reqCode + 2, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * reqCode + 1: opens this label's list, shared by the title and the empty message.
     */
    public static PendingIntent createLabelClickIntent(Context context, Label label, int reqCode) {
        Intent i = WidgetIntents.createWidgetListIntent(context, label);
        return PendingIntents.getActivityPendingIntent(context, reqCode + 1, i, PendingIntent.FLAG_UPDATE_CURRENT);
    }


    /**
     * reqCode + 3: the select intent, used in the empty state by both the add button and the
     * title.
     */
    public static PendingIntent createAddIntent(Context context, int appWidgetId, int reqCode) {
        Intent intentClick = WidgetIntents.createWidgetSelectIntent(context, appWidgetId);
        return PendingIntents.getActivityPendingIntent(context, reqCode + 3, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * reqCode + 4, the last of the five codes each widget gets per pass.
     */
    public static PendingIntent createSettingIntent(Context context, int appWidgetId, int reqCode) {
        Intent intentClick = WidgetIntents.createWidgetSettingsIntent(context, appWidgetId);
        return PendingIntents.getActivityPendingIntent(context, reqCode + 4, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Item template using the base code; it targets this provider with the custom action that
     * onReceive checks, and FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the app even
     * when it is in the stopped state.
     */
    public static PendingIntent createItemClickIntent(Context context, int reqCode) {
        Intent itemIntent = new Intent(context, ListWidget.class);
        itemIntent.setAction("key_item_click_action");
        itemIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return PendingIntent.getBroadcast(context, reqCode, itemIntent, CacheStore.adjustFlags(PendingIntent.FLAG_UPDATE_CURRENT));
    }

    /**
     * Removes each widget's LabelWidget row; called on the IO executor from onDeleted.
     */
    private static void deleteWidgetData(int[] appWidgetIds) {
        for (int i : appWidgetIds) {
            LabelWidgetDao.getInstance().deleteLabelWidget(i);
        }
    }

    /**
     * A null label shows only the add button, and both it and the title open the select intent;
     * otherwise the label title, the add-note and settings buttons and the list are shown. Views
     * are rebuilt from scratch each call, and a failing push is printed and skipped so the
     * caller's loop continues.
     */
    private void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, LabelWidget labelWidget, Label label, int requestCode) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);
        applyListStyle(context, views, labelWidget);

        if (label == null) {
            views.setTextViewText(R.id.widget_title, "");

            views.setViewVisibility(R.id.widget_add, View.VISIBLE);
            views.setViewVisibility(R.id.widget_add_note, View.GONE);
            views.setViewVisibility(R.id.widget_setting, View.GONE);
            views.setViewVisibility(R.id.widget_list_view, View.GONE);
            views.setViewVisibility(R.id.widget_list_empty, View.GONE);

            views.setOnClickPendingIntent(R.id.widget_add, createAddIntent(context, appWidgetId, requestCode));
            views.setOnClickPendingIntent(R.id.widget_title, createAddIntent(context, appWidgetId, requestCode));
        } else {
            views.setTextViewText(R.id.widget_title, label.getTitle());

            views.setViewVisibility(R.id.widget_add, View.GONE);
            views.setViewVisibility(R.id.widget_add_note, View.VISIBLE);
            views.setViewVisibility(R.id.widget_setting, View.VISIBLE);
            views.setViewVisibility(R.id.widget_list_view, View.VISIBLE);
            // The empty message starts hidden; for a label it reappears only through the empty
            // view set below, when the adapter has no rows.
            views.setViewVisibility(R.id.widget_list_empty, View.GONE);

            views.setOnClickPendingIntent(R.id.widget_title, createLabelClickIntent(context, label, requestCode));
            views.setOnClickPendingIntent(R.id.widget_list_empty, createLabelClickIntent(context, label, requestCode));
            views.setOnClickPendingIntent(R.id.widget_add_note, createAddNoteIntent(context, label, requestCode));
            views.setOnClickPendingIntent(R.id.widget_setting, createSettingIntent(context, appWidgetId, requestCode));
        }

        // Adapter and template are bound in both states, so row taps always come back to
        // onReceive.
        views.setRemoteAdapter(R.id.widget_list_view, createServiceIntent(context, appWidgetId));
        views.setPendingIntentTemplate(R.id.widget_list_view, createItemClickIntent(context, requestCode));

        // Linked only for a real label, so the empty state never shows the empty-list message.
        if (label != null) {
            views.setEmptyView(R.id.widget_list_view, R.id.widget_list_empty);
        }

        try {
            appWidgetManager.updateAppWidget(appWidgetId, views);
            // Makes the list refetch its rows even when the adapter intent itself is unchanged.
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.widget_list_view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        // Only the first id is logged.
        Logger2.d("myout", "delete list widget: " + appWidgetIds[0]);
        ExecutorPools.getIoExecutor().execute(() -> deleteWidgetData(appWidgetIds));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent yields a null action and falls through to the superclass.
        String intentAction = intent != null ? intent.getAction() : null;

        if ("key_item_click_action".equals(intentAction)) {
            // Reads the note id from the tapped row's merged extras, 0 if none was set, and starts
            // the intent built by WidgetIntents.createUnlockNoteIntent.
            Intent intentEdit = WidgetIntents.createUnlockNoteIntent(context, intent.getLongExtra("key_note_id", 0));
            context.startActivity(intentEdit);
        } else {
            // All other broadcasts go through AppWidgetProvider's normal dispatch, which reaches
            // onUpdate and onDeleted.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        if (appWidgetIds == null || appWidgetIds.length == 0) {
            return;
        }

        // A WidgetInfo is taken only for a single id, on the calling thread; its time field
        // becomes the label id, and the id is -1 when there is none.
        WidgetManager.WidgetInfo widgetInfo = appWidgetIds.length == 1 ? WidgetManager.getInstance().removeWidgetInfo(1) : null;
        long labelId = widgetInfo != null ? widgetInfo.time : -1;
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Stores a row holding labelId for a new widget; an existing row is not touched.
                if (appWidgetIds.length == 1) {
                    if (LabelWidgetDao.getInstance().getLabelWidget(appWidgetIds[0]) == null) {
                        Logger2.d("myout", "create list widget: " + appWidgetIds[0] + ", labelId = " + labelId);
                        LabelWidgetDao.getInstance().createLabelWidget(labelId, appWidgetIds[0]);
                    }
                }
                // Base request code for this pass; the int sum wraps on overflow without error.
                int reqCode = ListWidget.this.hashCode() + (int) System.currentTimeMillis();

                for (int appWidgetId : appWidgetIds) {
                    LabelWidget labelWidget = LabelWidgetDao.getInstance().getLabelWidget(appWidgetId);
                    Label label = null;
                    if (labelWidget == null) {
                        labelWidget = WidgetIntents.createLabelWidget();
                        labelWidget.setWidgetId(appWidgetId);
                    } else {
                        // A label id of 0 with no stored label resolves to a synthetic all-notes
                        // label. For example, a widget created with no WidgetInfo stores -1, so
                        // unless a label with id -1 exists, label stays null and the empty state
                        // is shown. A missing row also leaves label null, with a default
                        // LabelWidget used only for styling.
                        label = LabelDao.getInstance().getLabel(labelWidget.getLabelId());
                        if (label == null && labelWidget.getLabelId() == 0) {
                            label = LabelHelper.createAllNotesLabel(context);
                        }
                    }

                    updateWidget(context, appWidgetManager, appWidgetId, labelWidget, label, reqCode);
                    // Steps by 5 because each widget uses base to base + 4; with base 2000 the
                    // first widget takes 2000–2004 and the next starts at 2005.
                    reqCode += 5;
                }
            }
        });
    }
}
