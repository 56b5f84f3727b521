/*
 * Shows the available home-screen widget types in a grid and asks the launcher to pin the one the
 * user taps. CreateWidget is pinned at once. Other types are either pinned with the note this
 * screen was opened for, or they first open a label or note picker for a result. For those, the
 * provider class and chosen id are staged in WidgetManager before the pin request and removed if
 * the request is not accepted. A receiver registered for the activity's lifetime hears the success
 * broadcast carried by the pin request, shows a toast and, when the screen serves one note, closes
 * it. The column count follows orientation.
 */
package net.calrorex.notes.activity;

import app.emoji.AssetConfig;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.util.PendingIntents;

import app.widget.config.WidgetThemeConfig;

import app.util.ClickThrottle;
import utils.DensityUtils;
import utils.DelayedExecutor;
import util.DrawableFactory;
import app.common.ListUtils;
import util.ScreenUtils;
import common.StatusBarUtil;
import app.common.ToastUtils;
import app.util.ViewUtils;

import app.helper.WidgetManager;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.widget.CreateWidget;
import net.calrorex.notes.widget.ListWidget;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;
import theme.ThemeManager;

import fragment.PinWidgetTipDialog;

import app.decoration.GridSpacingDecoration;

public class WidgetActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView.ItemDecoration itemDecoration;
    /**
     * Id of the note this screen was opened for. A value of 0 or less means no specific note,
     * which changes the title, the widget list and the click handling.
     */
    private long noteId;

    /**
     * Opens the screen without a note, so the general widget list is shown.
     */
    public static void start(BaseActivity context) {
        startWithNote(context, 0L);
    }

    public static void startWithNote(BaseActivity context, long noteId) {
        Intent intent = new Intent(context, WidgetActivity.class);
        intent.putExtra("key_note_id", noteId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget;
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
        if ("widgetItem".equals(tag)) {
            // Items tagged "widgetItem" get a 6 dp rounded background: a faint black fill on light
            // themes or a faint white one on dark themes, with the theme color passed as the
            // second argument. Returning true skips the base styling.
            int radius = DensityUtils.dp2px(WidgetActivity.this, 6.0F);
            ViewUtils.setBackground(view, DrawableFactory.createRoundedBackground(themeConfig.isLightTheme() ?
                            0x10000000 : 0x10FFFFFF,
                    themeConfig.getThemeColor(), radius));
            return true;
        }
        return super.applyTheme(themeConfig, tag, view);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        Intent intent = getIntent();
        // A missing intent or a missing extra both leave noteId at 0.
        if (intent != null) {
            noteId = intent.getLongExtra("key_note_id", 0);
        } else {
            noteId = 0;
        }
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(noteId > 0 ? R.string.select_widget_style : R.string.widget);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The toolbar menu is inflated only when AssetConfig.enabled is set.
        if (AssetConfig.enabled) {
            toolbar.inflateMenu(R.menu.menu_activity_settings);
        }
        recyclerView = findViewById(R.id.recyclerView);
        // The initial column count comes from the current orientation; later rotations go through
        // onConfigurationChanged.
        updateLayoutColumns(ScreenUtils.isLandscape(this));
        recyclerView.setAdapter(new WidgetAdapter());
        // Registered here and unregistered in onDestroy, so the success broadcast is only heard
        // while this screen exists.
        registerAddReceiver(true);
    }

    private class WidgetAdapter extends RecyclerView.Adapter<WidgetItemHolder> {
        /**
         * Asks for the general list when there is no note (noteId <= 0) and the note-specific list
         * otherwise. The list is fixed for the adapter's lifetime, so noteId must be read before
         * the adapter is created, as initViews does.
         */
        private final List<WidgetInfo> widgetInfos = WidgetThemeConfig.getWidgetEntries(noteId <= 0);

        private final LayoutInflater inflater = getLayoutInflater();

        @Override
        public void onBindViewHolder(WidgetItemHolder holder, int position) {
            // Theme is applied on every bind, so recycled item views are styled again, including
            // the "widgetItem" case in applyTheme.
            ThemeManager.getInstance().applyTheme(holder.itemView, WidgetActivity.this);
            holder.bind(widgetInfos.get(position));
        }

        @Override
        public WidgetItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new WidgetItemHolder(inflater.inflate(R.layout.activity_widget_item, parent, false));
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(widgetInfos);
        }
    }

    /**
     * Pairs a widget provider class with the string and drawable resource ids shown for it in the
     * grid.
     */
    public static class WidgetInfo {
        Class<? extends AppWidgetProvider> providerClass;
        int titleRes;
        int iconRes;

        public WidgetInfo(Class<? extends AppWidgetProvider> providerClass, int title, int icon) {
            this.providerClass = providerClass;
            titleRes = title;
            iconRes = icon;
        }
    }

    private class WidgetItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        View widgetContainer;
        ImageView imageView;
        TextView titleView;
        WidgetInfo widgetInfo;

        public WidgetItemHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.widget_image);
            titleView = itemView.findViewById(R.id.widget_title);
            widgetContainer = itemView.findViewById(R.id.widget_item);
            itemView.setOnClickListener(this);
        }

        public void bind(WidgetInfo widgetInfo) {
            this.widgetInfo = widgetInfo;
            titleView.setText(widgetInfo.titleRes);
            imageView.setImageResource(widgetInfo.iconRes);
        }

        @Override
        public void onClick(View view) {
            // Without launcher pin support every tap ends here; ClickThrottle keeps rapid taps
            // from opening several tip dialogs.
            if (!WidgetManager.isPinWidgetSupported(WidgetActivity.this)) {
                if (ClickThrottle.isValidClick()) {
                    new PinWidgetTipDialog().show(getSupportFragmentManager(), null);
                }
                return;
            }
            // Three paths by provider class. CreateWidget is pinned directly with nothing staged.
            // ListWidget needs a label first. Any other provider needs a note: either the one this
            // screen was opened for, or one picked in WidgetNoteSelectActivity.
            if (widgetInfo.providerClass == CreateWidget.class) {
                requestPinWidget(WidgetActivity.this, widgetInfo.providerClass);
            } else if (widgetInfo.providerClass == ListWidget.class) {
                // The provider class is parked in WidgetManager until onActivityResult takes it;
                // request code 100001 marks a label pick.
                WidgetManager.getInstance().setProviderClass(widgetInfo.providerClass);
                WidgetLabelSelectActivity.startForLabel(WidgetActivity.this, 100001);
            } else {
                if (noteId > 0) {
                    // Staged under key 2, the same note key that onActivityResult uses for request
                    // 100002. If the launcher does not accept the request, the staged entry is
                    // removed straight away.
                    WidgetManager.getInstance().putWidgetInfo(2, widgetInfo.providerClass, noteId);
                    if (!requestPinWidget(WidgetActivity.this, widgetInfo.providerClass)) {
                        WidgetManager.getInstance().removeWidget(2);
                    }
                } else {
                    WidgetManager.getInstance().setProviderClass(widgetInfo.providerClass);
                    // Request code 100002 marks a note pick; the result comes back through
                    // onActivityResult.
                    WidgetNoteSelectActivity.start(WidgetActivity.this, 100002);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final Class providerClass = WidgetManager.getInstance().takeProviderClass();
        if (providerClass != null) {
            // Only an OK result with data from one of the two pickers continues, and the picked id
            // arrives in EXTRA_DATA (0 if absent). Request 100001 maps to key 1 (label) and 100002
            // to key 2 (note). For example, a note picked with id 42 becomes bindWidget(2,
            // providerClass, 42).
            if ((requestCode == 100001 || requestCode == 100002)
                    && resultCode == RESULT_OK && data != null) {
                final long id = data.getLongExtra("EXTRA_DATA", 0);
                final int type = requestCode == 100001 ? 1 : 2;
                DelayedExecutor.getInstance().postDelayed(() -> bindWidget(type, providerClass, id), 100);
            }
        }
    }

    /**
     * Returns true only on Android 8.0 (API 26) or newer, when the launcher supports pin requests
     * and requestPinAppWidget accepts this one. True means the request reached the launcher, not
     * that the user added the widget; that is reported later by the broadcast.
     */
    private boolean requestPinWidget(Context context, Class<? extends AppWidgetProvider> providerClass) {
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (appWidgetManager.isRequestPinAppWidgetSupported()) {
                Intent receiver = new Intent(ACTION_WIDGET_ADD_SUCCESS);
                // The elapsed-time request code gives each pin request its own PendingIntent, so
                // FLAG_UPDATE_CURRENT does not overwrite an earlier one. The int cast keeps only
                // the low 32 bits of the millisecond count.
                PendingIntent pendingIntent = PendingIntents.getBroadcastPendingIntent(context, (int) SystemClock.elapsedRealtime(), receiver, PendingIntent.FLAG_UPDATE_CURRENT);
                // When the widget is actually pinned, the launcher sends the wrapped
                // ACTION_WIDGET_ADD_SUCCESS broadcast, which WidgetAddReceiver hears.
                return appWidgetManager.requestPinAppWidget(new ComponentName(context, providerClass), null, pendingIntent);
            }
        }
        return false;
    }

    /**
     * Here widgetId is the staging key, 1 for a label or 2 for a note, not a platform widget id.
     * The entry is staged first and dropped if the launcher refuses the request.
     */
    private void bindWidget(int widgetId, Class providerClass, long id) {
        WidgetManager.getInstance().putWidgetInfo(widgetId, providerClass, id);
        if (!requestPinWidget(WidgetActivity.this, providerClass)) {
            WidgetManager.getInstance().removeWidget(widgetId);
        }
    }

    private void updateLayoutColumns(boolean landscape) {
        if (recyclerView != null) {
            // The decoration is removed before it is re-added, so repeated calls (one per
            // rotation) never stack spacing.
            if (itemDecoration != null) {
                recyclerView.removeItemDecoration(itemDecoration);
            }
            // Three columns in landscape, two in portrait.
            int columns = landscape ? 3 : 2;
            // The layout manager is created once; after that only its span count changes.
            if (gridLayoutManager == null) {
                gridLayoutManager = new GridLayoutManager(this, columns);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                gridLayoutManager.setSpanCount(columns);
            }
            if (itemDecoration == null) {
                // Built once with 8 dp for each of the three spacing arguments, and bound to the
                // single layout manager.
                int space = DensityUtils.dp2px(this, 8.0F);
                itemDecoration = new GridSpacingDecoration(gridLayoutManager, space, space, space);
            }
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds the columns in place when rotation arrives as a configuration change.
        updateLayoutColumns(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        // Discards every staged widget entry when the screen goes away, then stops listening for
        // the success broadcast.
        WidgetManager.getInstance().clearWidgetInfos();
        registerAddReceiver(false);
        super.onDestroy();
    }

    private WidgetAddReceiver addSuccessReceiver;

    private class WidgetAddReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent yields a null action and is ignored like any other non-matching
            // action.
            if (ACTION_WIDGET_ADD_SUCCESS.equals(intent != null ? intent.getAction() : null)) {
                ToastUtils.show(context, R.string.dlg_add_widget_success);
                // When the screen was opened for one note, it closes itself 100 ms after the
                // success toast.
                if (noteId > 0) {
                    DelayedExecutor.getInstance().postDelayed(WidgetActivity.this::onBackPressed, 100);
                }
            }
        }
    }

    private void registerAddReceiver(boolean register) {
        if (register) {
            addSuccessReceiver = new WidgetAddReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_WIDGET_ADD_SUCCESS);
            // On Android 14 (API 34) and newer, apps targeting it must say whether a runtime
            // receiver accepts broadcasts from other apps; this one is registered as exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                this.registerReceiver(addSuccessReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(addSuccessReceiver, filter);
            }
        } else if (addSuccessReceiver != null) {
            unregisterReceiver(addSuccessReceiver);
        }
    }

    private static final String ACTION_WIDGET_ADD_SUCCESS = "action_widget_add_success";
}
