/*
 * Popup listing the available font sizes in a vertical list and reporting the tapped size to the
 * note editor activity. The adapter owns the selected row index: a tap moves it and tells the
 * activity. setFontSize and applyFromConfig move it from the current text style without telling
 * the activity. Theming tints the popup's title parts and each size row, and opening the popup
 * scrolls the selected size into view. Dismissing clears the activity's text style selection.
 */
package app.inputstyle;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.emoji.AssetConfig;

import androidx.appcompat.content.res.AppCompatResources;
import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;
import app.tools.ArrayUtils;
import util.DrawableUtils;
import app.util.FontSettings;

import com.prisario.richeditorlibrary.editor.FontStyle;

import net.calrorex.notes.activity.NoteEditActivity;

import note.reminder.notepad.notebook.R;

public class FontSizePopup extends StylePopupBase implements PopupWindow.OnDismissListener {
    public static final int[] FONT_SIZES = AssetConfig.fontSizes;
    private FontSizeAdapter adapter;
    /**
     * Set only by setFontSize; taps on a row change the selection but not this value.
     */
    private int fontSize;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    private class FontSizeAdapter extends RecyclerView.Adapter<FontSizeItemHolder> implements SkinCallback {
        private LayoutInflater inflater;
        /**
         * Starts on row 4, the same fallback setFontSize uses for an unknown size.
         */
        private int selectedIndex = 4;

        public FontSizeAdapter() {
            this.inflater = FontSizePopup.this.activity.getLayoutInflater();
        }

        @Override
        public void onBindViewHolder(FontSizeItemHolder fontSizeItemHolder, int position) {
            // Passes the adapter as the theme callback, so each row tagged "FontSize" is styled
            // again on every bind.
            ThemeManager.getInstance().applyTheme(fontSizeItemHolder.itemView, this);
            fontSizeItemHolder.bind(position, this.selectedIndex == position);
        }

        @Override
        public FontSizeItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FontSizeItemHolder(this.inflater.inflate(R.layout.popup_input_style_font_size_item, parent, false));
        }

        /**
         * Redraws only the previous and new rows rather than the whole list. Each is skipped when
         * out of range, so a selection of -1 just clears the old highlight.
         */
        public void select(int index) {
            int previous = this.selectedIndex;
            if (previous == index) {
                return;
            }
            this.selectedIndex = index;
            if (previous >= 0 && previous < getItemCount()) {
                notifyItemChanged(previous);
            }
            if (index < 0 || index >= getItemCount()) {
                return;
            }
            notifyItemChanged(index);
        }

        @Override
        public int getItemCount() {
            return FontSizePopup.FONT_SIZES.length;
        }

        /**
         * Claims only views tagged "FontSize". A row's text colors come from the theme's lightness
         * and accent color, and its background drawable also follows lightness.
         */
        @Override
        public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
            if (!"FontSize".equals(tag)) {
                return false;
            }
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(DrawableUtils.createColorStateList(themeConfig.isLight() ? Color.BLACK : Color.WHITE, themeConfig.getAccentColor()));
                view.setBackgroundResource(themeConfig.isLight() ? R.drawable.b_selector_item_bg_t_ab : R.drawable.b_selector_item_bg_t_aw);
            }
            return true;
        }
    }

    private class FontSizeItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int index;
        private TextView textView;

        public FontSizeItemHolder(View view) {
            super(view);
            this.textView = (TextView) view;
            view.setOnClickListener(this);
        }

        public void bind(int index, boolean selected) {
            this.index = index;
            this.textView.setText(String.valueOf(FontSizePopup.FONT_SIZES[this.index]));
            this.textView.setSelected(selected);
        }

        /**
         * Tapping the already selected size does nothing, so the activity is not told about the
         * same size twice.
         */
        @Override
        public void onClick(View view) {
            if (FontSizePopup.this.adapter.selectedIndex != this.index) {
                FontSizePopup.this.applyFontSize(this.index);
            }
        }
    }

    public FontSizePopup(NoteEditActivity noteEditActivity) {
        super(noteEditActivity);
        initContent();
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setOnDismissListener(this);
    }

    /**
     * Updates the highlight first, then passes the size value, not its index, to the activity.
     */
    private void applyFontSize(int index) {
        this.adapter.select(index);
        this.activity.onFontSizeSelected(this.contentView, FONT_SIZES[index]);
    }

    @Override
    protected void initView(View view) {
        this.recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
        this.layoutManager = linearLayoutManager;
        this.recyclerView.setLayoutManager(linearLayoutManager);
        FontSizeAdapter fontSizeAdapter = new FontSizeAdapter();
        this.adapter = fontSizeAdapter;
        this.recyclerView.setAdapter(fontSizeAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_input_style_font_size;
    }

    /**
     * Uses this popup's own background drawables in place of the base class ones. It then rebinds
     * every row so onBindViewHolder re-themes the rows already on screen.
     */
    @Override
    public void applyTheme(ThemeConfig themeConfig) {
        ThemeManager.getInstance().applyTheme(this.contentView, themeConfig, this);
        setBackgroundDrawable(AppCompatResources.getDrawable(this.activity, themeConfig.isLight() ? R.mipmap.doodle_popup_bg : R.mipmap.doodle_popup_bg_b));
        this.adapter.notifyDataSetChanged();
    }

    /**
     * A fontSize of 0 means no explicit size, which falls back to the text size in FontSettings;
     * setFontSize repeats this check.
     */
    public void applyFromConfig(FontStyle style) {
        int size = style.fontSize;
        if (size == 0) {
            size = FontSettings.getInstance().getTextSize();
        }
        setFontSize(size);
    }

    /**
     * Falls back to index 4 for a size not in FONT_SIZES, so fontSize becomes FONT_SIZES[4] rather
     * than the size requested. This needs at least five sizes in the list.
     */
    public void setFontSize(int size) {
        if (size == 0) {
            size = FontSettings.getInstance().getTextSize();
        }
        int[] sizes = FONT_SIZES;
        int index = ArrayUtils.indexOf(sizes, size);
        if (index == -1) {
            index = 4;
        }
        this.fontSize = sizes[index];
        this.adapter.select(index);
    }

    @Override
    public void onDismiss() {
        this.activity.clearTextStyleSelection();
    }

    public int getFontSize() {
        return this.fontSize;
    }

    /**
     * The layout manager exists only after initView, hence the null check before scrolling to the
     * selected row.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        LinearLayoutManager linearLayoutManager = this.layoutManager;
        if (linearLayoutManager != null) {
            linearLayoutManager.scrollToPosition(this.adapter.selectedIndex);
        }
    }
}
