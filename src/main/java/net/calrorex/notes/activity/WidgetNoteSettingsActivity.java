/*
 * Lets the user style a widget that shows one note, previewing its skin, alpha and text size.
 * widgetType, read from the intent or the Bundle, chooses the skin category, the padding and the
 * widget class to refresh. A default widget and a new note are bound first, then loadData fetches
 * the stored NoteWidget and its note, and applyData passes both to bindWidget. Save writes the
 * skin id, alpha and text size for widgetId to NoteWidgetDao, refreshes the widget and leaves.
 * Across recreation, the id, type, skin, alpha and text size are kept in the Bundle, and the
 * previewed note goes to CacheStore under "key_note".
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

import app.notes.dao.NoteDao;
import app.notes.dao.NoteWidgetDao;
import app.helper.NoteActions;
import app.helper.WallpaperStyle;
import app.helper.WallpaperStyleRegistry;
import app.helper.WidgetIntents;
import app.callback.EditorCallback;
import app.note.ui.AlphaSliderView;
import app.note.ui.FontSizeView;
import app.note.ui.WidgetTemplateView;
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
import net.calrorex.notes.entity.Note;
import net.calrorex.notes.entity.NoteWidget;

import note.reminder.notepad.notebook.R;

public class WidgetNoteSettingsActivity extends BaseActivity implements View.OnClickListener, EditorCallback {

    /**
     * Both come from the intent extras, or the Bundle on recreation, and are replaced in
     * onNewIntent; widgetType defaults to -1 when the extra is absent.
     */
    private int widgetId, widgetType;
    /**
     * The note in the preview; onSaveInstanceState caches it so a recreated screen shows the same
     * note without a reload.
     */
    private Note note;
    private WidgetTemplateView widgetPanel;
    private AlphaSliderView alphaBar;
    private SkinPickerView skinPanel;
    private FontSizeView textSizePanel;
    private NestedScrollView scrollView;

    /**
     * 绑定小部件数据并同步更新所有 UI 组件的视图状态，确保布局间距、皮肤、透明度及文字大小同步表现
     */
    private void bindWidget(NoteWidget widget, Note note, boolean animate) {
        this.note = note;

        // The raw widgetType picks the skin by category and id, while its mapped form drives the
        // padding and the skin picker.
        int widgetTypeForTheme = WidgetThemeConfig.widgetTypeOf(widgetType);
        WallpaperStyle style = WallpaperStyleRegistry.getStyleByCategoryAndId(widgetType, widget.getWidgetSkin());
        widgetPanel.applyPadding(widgetTypeForTheme);
        widgetPanel.applySkin(style);
        widgetPanel.setAlpha(widget.getWidgetAlpha());
        widgetPanel.setTextSize(widget.getWidgetTextSize());
        widgetPanel.bindNote(this.note);
        skinPanel.setSkin(style, widgetTypeForTheme, animate);
        alphaBar.setAlpha(widget.getWidgetAlpha());
        // The text size goes to both the preview and the size panel, so a later save reads the
        // value that is shown.
        textSizePanel.setSelectedSize(widget.getWidgetTextSize(), animate);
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
        // The save button reports to onClick, the only place the style is written to
        // NoteWidgetDao.
        toolbar.findViewById(R.id.title_layout).findViewById(R.id.menu_save).setOnClickListener(this);
        scrollView = view.findViewById(R.id.scrollView);
        // All four panels must exist before bindWidget, which uses each without null checks.
        widgetPanel = new WidgetTemplateView(this, view);
        alphaBar = new AlphaSliderView(this, view);
        skinPanel = new SkinPickerView(this, view, savedInstanceState);
        textSizePanel = new FontSizeView(this, view);

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            if (intent != null) {
                widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
                widgetType = intent.getIntExtra("key_widget_type", -1);
            }
            // The preview is filled at once from a default widget for this type and a new note,
            // and reloadData then swaps in the stored record.
            bindWidget(WidgetIntents.createWidget(widgetType), NoteActions.newAllNote(), true);
            reloadData();
        } else {
            widgetId = savedInstanceState.getInt("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetType = savedInstanceState.getInt("key_widget_type", -1);
            // Missing values fall back to the legacy style for this widget type, alpha 1.0 and
            // text size 14.
            int skinId = savedInstanceState.getInt("key_widget_skin", WallpaperStyleRegistry.fromLegacyCode(widgetType).getId());
            float alpha = savedInstanceState.getFloat("key_widget_alpha", 1.0f);
            int textSize = savedInstanceState.getInt("key_widget_text_size", 14);
            // Any cached value that is not a Note is treated as missing, and a new note is used
            // instead.
            Object n = CacheStore.get("key_note", true);
            Note n0 = null;
            if (n instanceof Note) {
                n0 = (Note) n;
            }
            if (n0 == null) {
                n0 = NoteActions.newAllNote();
            }
            // 狀態同步：優先使用 Bundle 恢復的值，而非直接從 CacheStore 讀取
            NoteWidget widget = new NoteWidget();
            widget.setWidgetSkin(skinId);
            widget.setWidgetAlpha(alpha);
            widget.setWidgetTextSize(textSize);
            bindWidget(widget, n0, false);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_widget_note_settings;
    }

    @Override
    public void onStyleChanged(WallpaperStyle style) {
        if (widgetPanel != null) {
            widgetPanel.applySkin(style);
        }
    }

    @Override
    protected Object loadData(Object userTag) {
        // A null result means this widget id has no stored record yet.
        NoteWidget widget = NoteWidgetDao.getInstance().getNoteWidget(widgetId);
        Note note = null;
        if (widget == null) {
            // Creates the stored record with note id 0 and the widget type, and uses an in-memory
            // default with the same id for the preview.
            NoteWidgetDao.getInstance().createNoteWidget(0L, widgetId, widgetType);
            widget = WidgetIntents.createWidget(widgetType);
            widget.setWidgetId(widgetId);
        } else {
            note = NoteDao.getInstance().getNoteById(widget.getNoteId());
        }
        // A missing note, or one with a positive trash date, is replaced by a new note, so the
        // preview always has content.
        if (note == null || note.getTrashDate() > 0) {
            note = NoteActions.newAllNote();
        }
        return new NoteWidgetData(widget, note);
    }

    @Override
    protected void applyData(Object userTag, Object data) {
        NoteWidgetData widgetData = (NoteWidgetData) data;
        // 狀態同步：數據加載完成後，透過 bindWidget 一次性將數據應用到所有 UI 組件
        bindWidget(widgetData.widget, widgetData.note, true);
    }

    @Override
    public void onChanged(ThemeConfig themeConfig) {
        super.onChanged(themeConfig);
        if (skinPanel != null) {
            skinPanel.applyTheme(themeConfig);
        }
        if (textSizePanel != null) {
            // The size panel is refreshed with the new theme along with the skin picker.
            textSizePanel.refresh(themeConfig);
        }
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
        // The same tag handling as the label widget screen; each handled tag returns true, and
        // other tags go to the base class.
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
        if ("save".equals(tag)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeConfig.getAccentColor());
                ViewUtils.setBackground(view, DrawableFactory.createRoundedBackground(0, themeConfig.getSurfaceColor(), DensityUtils.dp2px(this, 4.0f)));
            }
            return true;
        }

        if ("seekbar".equals(tag)) {
            if (view instanceof SeekBar) {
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
        // Changes only the preview; onClick reads the saved size from textSizePanel, not from
        // here.
        if (widgetPanel != null) {
            widgetPanel.setTextSize(size);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity first when this screen was not opened above it, so leaving does not
        // exit the app.
        if (!(AppUtils.getPreviousActivity() instanceof MainActivity)) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        WallpaperStyle style = skinPanel.getSelectedSkin();
        if (null == style) {
            // With no selection, the legacy style for this widget type is stored, which matches
            // the fallback used when saving state.
            style = WallpaperStyleRegistry.fromLegacyCode(widgetType);
        }
        float alpha = alphaBar.getAlpha();
        int textSize = textSizePanel.getSelectedSize();
        NoteWidgetDao.getInstance().updateNoteWidgetStyle(widgetId, style.getId(), alpha, textSize);
        // The widget class comes from widgetType, so a wrong type would refresh the wrong
        // provider.
        WidgetIntents.updateWidgets(this, new int[]{widgetId}, WidgetIntents.getWidgetClass(widgetType));
        onBackPressed();
        AppUtils.sendToBackground(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (scrollView != null) {
            // Returns to the top, because a reused instance would otherwise keep the previous
            // widget's scroll position.
            scrollView.scrollTo(0, 0);
        }
        if (intent != null) {
            widgetId = intent.getIntExtra("key_widget_id", AppWidgetManager.INVALID_APPWIDGET_ID);
            widgetType = intent.getIntExtra("key_widget_type", -1);
            // The id and type are read together so the reload and a later save use a matching
            // pair.
            reloadData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("key_widget_id", widgetId);
        outState.putInt("key_widget_type", widgetType);
        if (skinPanel != null) {
            skinPanel.saveState(outState);
            WallpaperStyle style = skinPanel.getSelectedSkin();
            // Stores a concrete skin id even when nothing is selected, so the restore path never
            // has to handle a missing style.
            outState.putInt("key_widget_skin", (style == null ? WallpaperStyleRegistry.fromLegacyCode(widgetType) : style).getId());
        }
        if (alphaBar != null) {
            outState.putFloat("key_widget_alpha", alphaBar.getAlpha());
        }
        if (textSizePanel != null) {
            // Saved so the restored preview and size panel keep an unsaved size choice.
            outState.putInt("key_widget_text_size", textSizePanel.getSelectedSize());
        }
        CacheStore.put("key_note", note);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (null != scrollView) {
            scrollView.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    @Override
    public void setScale(float scale) {
        if (widgetPanel != null) {
            // The scale from EditorCallback is applied as the preview's alpha.
            widgetPanel.setAlpha(scale);
        }
    }

    /**
     * Pair returned by loadData and unpacked by applyData into bindWidget.
     */
    private static class NoteWidgetData {
        public NoteWidget widget;
        public Note note;

        public NoteWidgetData(NoteWidget widget, Note note) {
            this.widget = widget;
            this.note = note;
        }
    }
}
