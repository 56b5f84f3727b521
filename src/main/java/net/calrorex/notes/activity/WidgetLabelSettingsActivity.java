/*
 * Lets the user style a list widget bound to a label before saving it. The screen shows a preview,
 * a skin picker and an alpha slider, all kept in step by bindWidget. A placeholder is bound first,
 * then the stored widget, its label and that label's sorted notes are bound through loadData and
 * applyData. Save writes the skin id and alpha for widgetId to LabelWidgetDao, refreshes that
 * ListWidget and leaves. Across recreation, the id, skin and alpha are kept in the Bundle, while
 * the whole LabelWidgetData goes to CacheStore under "key_data".
 */
package net.calrorex.notes.activity;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.prisario.music.view.SeekBar;

import java.util.ArrayList;
import java.util.List;

import app.notes.dao.LabelDao;
import app.notes.dao.LabelWidgetDao;
import app.notes.dao.NoteDao;
import app.helper.LabelHelper;
import app.helper.NotePreferences;
import app.helper.NoteSorter;
import app.helper.WallpaperStyle;
import app.helper.WallpaperStyleRegistry;
import app.helper.WidgetIntents;
import app.callback.EditorCallback;
import app.note.ui.AlphaSliderView;
import app.note.ui.NoteWidgetView;
import app.note.ui.SkinPickerView;
import theme.ThemeConfig;
import app.widget.config.WidgetThemeConfig;
import app.util.AppUtils;
import util.CacheStore;
import utils.DensityUtils;
import util.DrawableFactory;
import common.StatusBarUtil;
import app.util.ViewUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.entity.Label;
import net.calrorex.notes.entity.LabelWidget;
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.widget.ListWidget;

import note.reminder.notepad.notebook.R;

public class WidgetLabelSettingsActivity extends BaseActivity implements View.OnClickListener, EditorCallback {

    /**
     * Taken from the "key_widget_id" extra or the saved Bundle, and replaced in onNewIntent; it is
     * the key for every DAO call and widget refresh here.
     */
    private int widgetId;
    private NoteWidgetView settingsPanel;
    private AlphaSliderView alphaBar;
    private SkinPickerView skinPanel;
    /**
     * The data most recently bound; onSaveInstanceState puts it in CacheStore so a recreated
     * activity can rebind the same label and notes without a reload.
     */
    private LabelWidgetData widgetData;
    private NestedScrollView scrollView;

    /**
     * 绑定小部件数据并同步更新所有 UI 组件的视图状态
     * 包含狀態同步：將數據中的皮膚、透明度應用到 UI 控件
     */
    private void bindWidget(LabelWidgetData data, boolean animate) {
        // Stored before the views are touched, so a state save at any later point caches what is
        // on screen.
        this.widgetData = data;
        LabelWidget widget = data.widget;
        Label label = data.label;
        List<Note> notes = data.notes;

        // 狀態同步：從數據中讀取皮膚 ID 和透明度，應用到對應的 UI 組件
        WallpaperStyle style = WallpaperStyleRegistry.getStyleById(widget.getWidgetSkin());
        settingsPanel.applyStyle(style);
        // The same alpha goes to the preview here and to the slider below, so they agree until the
        // user drags.
        settingsPanel.setBackgroundAlpha(widget.getWidgetAlpha());
        settingsPanel.bindNotes(label, notes);
        skinPanel.setSkin(style, 3, animate);
        alphaBar.setAlpha(widget.getWidgetAlpha());
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The save button reports to this activity's onClick, which is the only place the settings
        // are persisted.
        toolbar.findViewById(R.id.title_layout).findViewById(R.id.menu_save).setOnClickListener(this);
        scrollView = view.findViewById(R.id.scrollView);
        // All three panels must exist before bindWidget runs, because it dereferences each of them
        // without null checks.
        settingsPanel = new NoteWidgetView(this, view);
        alphaBar = new AlphaSliderView(this, view);
        // The picker gets the saved Bundle so it can restore its own state, which
        // onSaveInstanceState writes through saveState.
        skinPanel = new SkinPickerView(this, view, savedInstanceState);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                // With no intent, widgetId keeps the int default of 0 rather than
                // INVALID_APPWIDGET_ID.
                widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            }
            // A placeholder (new widget, all-notes label, empty list) is bound at once so the
            // preview is never blank, and reloadData then replaces it with the stored record.
            bindWidget(new LabelWidgetData(WidgetIntents.createLabelWidget(), LabelHelper.createAllNotesLabel(this), new ArrayList<Note>()), true);
            reloadData();
        } else {
            widgetId = savedInstanceState.getInt("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            int skinId = savedInstanceState.getInt("key_widget_skin", WidgetThemeConfig.defaultGradient.getId());
            float alpha = savedInstanceState.getFloat("key_widget_alpha", 1.0f);
            // If nothing is cached, or the cached object is of another type, the next line falls
            // back to the same placeholder used on a fresh start.
            Object data = CacheStore.get("key_data", true);
            LabelWidgetData widgetData = data instanceof LabelWidgetData ? (LabelWidgetData) data : new LabelWidgetData(WidgetIntents.createLabelWidget(), LabelHelper.createAllNotesLabel(this), new ArrayList<Note>());
            // 狀態同步：優先使用 Bundle 恢復的值，而非直接從 CacheStore 讀取
            LabelWidget widget = widgetData.widget;
            // The cached widget still holds the values loaded from the DAO, while the Bundle holds
            // what the picker and slider showed at save time, so the unsaved edits win.
            widget.setWidgetSkin(skinId);
            widget.setWidgetAlpha(alpha);
            // No animation on restore, so the picker jumps straight to the restored skin.
            bindWidget(widgetData, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_label_settings;
    }

    @Override
    public void onStyleChanged(WallpaperStyle style) {
        // Only the preview changes here; the stored widget keeps its old skin until onClick saves.
        if (settingsPanel != null) {
            settingsPanel.applyStyle(style);
        }
    }

    @Override
    protected Object loadData(Object userTag) {
        // A null result means no record exists yet for this widget id.
        LabelWidget widget = LabelWidgetDao.getInstance().getLabelWidget(widgetId);
        Label label = null;
        if (widget == null) {
            // Creates the stored record with label id 0, while an in-memory default carrying the
            // same widget id is used for this screen.
            LabelWidgetDao.getInstance().createLabelWidget(0L, widgetId);
            widget = WidgetIntents.createLabelWidget();
            widget.setWidgetId(widgetId);
        } else {
            label = LabelDao.getInstance().getLabel(widget.getLabelId());
        }

        // A missing label, or one with a positive trash date, falls back to the all-notes label,
        // so label is never null below.
        if (label == null || label.getTrashDate() > 0) {
            label = LabelHelper.createAllNotesLabel(this);
        }

        List<Note> notes = NoteDao.getInstance().queryNotesByLabel(label);
        // Labels of type 2 read the "key_sort_by_all" preference and all others read
        // "key_sort_by_folder"; the sorted list is returned as is.
        int sortType = NotePreferences.getInstance().getInt(label.getType() == 2 ? "key_sort_by_all" : "key_sort_by_folder");
        NoteSorter.sortNotes(sortType, notes);
        return new LabelWidgetData(widget, label, notes);
    }

    @Override
    protected void applyData(Object userTag, Object data) {
        LabelWidgetData widgetData = (LabelWidgetData) data;
        // 狀態同步：數據加載完成後，透過 bindWidget 一次性將數據應用到所有 UI 組件
        bindWidget(widgetData, true);
    }

    @Override
    public void onChanged(ThemeConfig themeConfig) {
        super.onChanged(themeConfig);
        if (skinPanel != null) {
            skinPanel.applyTheme(themeConfig);
        }
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
        // Each handled tag returns true so the base class skips it, and unknown tags fall through
        // to super.
        if ("topBackground".equals(tag)) {
            view.setBackgroundColor(themeConfig.isDark() ? 0xfffaf9f7 : 0x04ffffff);
            return true;
        }
        if ("shadowRound".equals(tag)) {
            view.setBackgroundResource(themeConfig.isDark() ? R.drawable.widget_settings_shadow_round : R.drawable.widget_settings_shadow_round_b);
            return true;
        }
        if ("shadow".equals(tag)) {
            view.setBackgroundResource(themeConfig.isDark() ? R.drawable.widget_settings_shadow : R.drawable.widget_settings_shadow_b);
            return true;
        }
        // Returns true even when the view is not a TextView, so super is never asked about a
        // "save" tag.
        if ("save".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeConfig.getAccentColor());
                ViewUtils.setBackground(view, DrawableFactory.createRoundedBackground(0, themeConfig.getSurfaceColor(), DensityUtils.dp2px(this, 4.0f)));
            }
            return true;
        }

        if ("seekbar".equals(tag)) {
            if (view instanceof SeekBar) {
                // The track uses the accent colour with a 10dp corner radius, and the thumb is
                // tinted to match.
                Drawable drawable = DrawableFactory.createSliderDrawable(themeConfig.isDark() ? 0x33000000 : 0x33ffffff, themeConfig.getAccentColor(), DensityUtils.dp2px(this, 10.0f));
                SeekBar seekBar = (SeekBar) view;
                seekBar.setProgressDrawable(drawable);
                seekBar.setThumbColor(themeConfig.getAccentColor());
            }
            return true;
        }

        return super.applyTheme(themeConfig, tag, view);
    }

    @Override
    public void setFontSize(int size) {
    }

    @Override
    public void onBackPressed() {
        // If this screen was not opened on top of MainActivity, MainActivity is started first so
        // leaving lands in the app instead of the launcher.
        if (!(AppUtils.getPreviousActivity() instanceof MainActivity)) {
            startActivity(new Intent(this, MainActivity.class));
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        WallpaperStyle style = skinPanel.getSelectedSkin();
        // A null selection falls back to WidgetThemeConfig.defaultGradient, so style.getId() below
        // cannot throw.
        if (null == style) {
            style = WidgetThemeConfig.defaultGradient;
        }
        float alpha = alphaBar.getAlpha();
        LabelWidgetDao.getInstance().updateLabelWidgetStyle(widgetId, style.getId(), alpha);
        // Only this widget id is refreshed, and the class is always ListWidget.
        WidgetIntents.updateWidgets(this, new int[]{widgetId}, ListWidget.class);
        onBackPressed();
        AppUtils.sendToBackground(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (scrollView != null) {
            // Scrolls back to the top, because a reused instance would otherwise keep the previous
            // widget's scroll position.
            scrollView.scrollTo(0, 0);
        }
        if (intent != null) {
            widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            // The panels keep showing the old widget until the reload finishes and applyData
            // rebinds them.
            reloadData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_widget_id", widgetId);
        if (skinPanel != null) {
            skinPanel.saveState(outState);
            WallpaperStyle style = skinPanel.getSelectedSkin();
            // Stores the default gradient's id when nothing is selected, so the restore path in
            // initView always gets a usable skin id.
            outState.putInt("key_widget_skin", (style == null ? WidgetThemeConfig.defaultGradient : style).getId());
        }
        if (alphaBar != null) {
            outState.putFloat("key_widget_alpha", alphaBar.getAlpha());
        }
        CacheStore.put("key_data", widgetData);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // Lets a child such as the alpha slider stop the scroll view from taking over its drag.
        if (null != scrollView) {
            scrollView.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public void setScale(float scale) {
        if (settingsPanel != null) {
            // The scale reported through EditorCallback is applied as the preview's background
            // alpha.
            settingsPanel.setBackgroundAlpha(scale);
        }
    }

    /**
     * Holder passed from loadData to applyData and cached across recreation; its fields are
     * reassigned in place, as initView does for the widget's skin and alpha.
     */
    private static class LabelWidgetData {
        public LabelWidget widget;
        public Label label;
        public List<Note> notes;

        public LabelWidgetData(LabelWidget widget, Label label, List<Note> notes) {
            this.widget = widget;
            this.label = label;
            this.notes = notes;
        }
    }
}
