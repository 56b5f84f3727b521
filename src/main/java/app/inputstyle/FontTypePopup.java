/*
 * Shows a popup grid of font thumbnails, followed by one extra cell that opens the font store, and
 * tracks which font is selected. searchFonts lists the fonts on an IO executor and hands them back
 * through DelayedExecutor, which sets selectedIndex, fills the adapter and scrolls to the
 * selection. Tapping a font changes selectedIndex through the adapter, refreshes the old and new
 * cells and posts a DataChangedEvent carrying the font's name. selectedIndex is shared by the
 * popup, the holders and the adapter, and starts at -1 so no cell is selected until a list
 * arrives.
 */
package app.inputstyle;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import utils.DelayedExecutor;
import utils.DensityUtils;
import util.DrawableFactory;
import util.DrawableUtils;
import app.common.ListUtils;
import app.common.StringUtils;
import app.util.ViewUtils;
import app.event.DataChangedEvent;
import image.ImageLoader;
import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;
import app.thread.ExecutorPools;
import app.util.EventBus;
import app.util.FontManager;
import app.util.FontManager.FontItem;
import app.decoration.GridSpacingDecoration;

import com.prisario.photoeditor.activity.FontStoreActivity;

import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

import note.reminder.notepad.notebook.R;

public class FontTypePopup extends StylePopupBase implements View.OnClickListener, PopupWindow.OnDismissListener {

    private RecyclerView fontList;
    private FontTypeAdapter adapter;
    private GridLayoutManager gridManager;
    private RecyclerView.ItemDecoration spacingDecoration;
    /**
     * Adapter position of the highlighted font, or -1 for none; every bind reads it, so a change
     * only shows after a notify call.
     */
    private int selectedIndex = -1;

    /**
     * Makes the popup focusable and dismissible by an outside touch, with a transparent
     * background, keeps the soft keyboard from being used or resizing the window, and routes
     * dismissal to onDismiss.
     */
    public FontTypePopup(NoteEditActivity noteEditActivity) {
        super(noteEditActivity);
        initContent();
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setOnDismissListener(this);
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText(R.string.font);
        view.findViewById(R.id.close).setOnClickListener(this);
        fontList = view.findViewById(R.id.recyclerView);
        // The layout manager is installed before the adapter; false gives the three-column grid.
        updateGridLayout(false);
        adapter = new FontTypeAdapter();
        fontList.setAdapter(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_input_style_font_type;
    }

    @Override
    public void applyTheme(ThemeConfig themeConfig) {
        super.applyTheme(themeConfig);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onDismiss() {
        // Closing the popup by any means, including an outside touch, clears the activity's text
        // style selection.
        activity.clearTextStyleSelection();
    }

    private class FontTypeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView icon;
        private int position;
        private FontItem fontType;

        public FontTypeHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.font_type);
            itemView.setOnClickListener(this);
        }

        public void bind(FontItem item, int position) {
            this.fontType = item;
            this.position = position;
            ImageLoader.loadImage(icon, item.getThumb());
            itemView.setSelected(selectedIndex == position);
        }

        @Override
        public void onClick(View v) {
            // Scrolls even when the tapped font is already selected, then returns early so
            // reselecting posts no event.
            scrollTo(position);
            if (selectedIndex == position) {
                return;
            }
            adapter.selectFont(position);
            // Broadcasts the chosen font by its name, with false as the second argument.
            EventBus.getInstance().post(new DataChangedEvent(fontType.getName(), false));
        }
    }

    private class AddFontHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public AddFontHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (activity != null) {
                // The last position always holds this add entry; the font store is then opened on
                // the hosting activity with request code 12001.
                scrollTo(adapter.getItemCount() - 1);
                FontStoreActivity.open(activity, 12001);
            }
        }
    }

    private class FontTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SkinCallback {

        private LayoutInflater inflater;
        private List<FontItem> fonts;

        public FontTypeAdapter() {
            inflater = LayoutInflater.from(activity);
        }

        public void setFonts(List<FontItem> fonts) {
            this.fonts = fonts;
            notifyDataSetChanged();
        }

        /**
         * The new index is stored before notifying so the rebinding holders read it, and only the
         * old and new cells are refreshed. Example: moving from 2 to 5 rebinds items 2 and 5,
         * while a previous -1 or an index past the list is skipped.
         */
        public void selectFont(int index) {
            int lastIndex = selectedIndex;
            selectedIndex = index;
            if (lastIndex >= 0 && lastIndex < getItemCount()) {
                adapter.notifyItemChanged(lastIndex);
            }
            if (index >= 0 && index < getItemCount()) {
                adapter.notifyItemChanged(index);
            }
        }

        @Override
        public int getItemCount() {
            // One extra item at the end for the "add font" entry
            return ListUtils.size(fonts) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The last position is view type 1, the add entry; with 4 fonts, positions 0 to 3 are
            // fonts and 4 is the add cell.
            if (position == getItemCount() - 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new AddFontHolder(inflater.inflate(R.layout.popup_input_style_font_type_add_item, parent, false));
            }
            return new FontTypeHolder(inflater.inflate(R.layout.popup_input_style_font_type_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Reapplied on every bind because recycled holders may carry colours from an earlier
            // theme. The tags are resolved by applyTheme below.
            ThemeManager.getInstance().applyTheme(holder.itemView, this);
            // Only font cells are bound, and since the add cell is last, position indexes fonts
            // directly.
            if (holder.getItemViewType() == 0) {
                ((FontTypeHolder) holder).bind(fonts.get(position), position);
            }
        }

        @Override
        public boolean applyTheme(ThemeConfig config, Object viewTag, View view) {
            if ("FontTypeBg".equals(viewTag)) {
                // Font cells get a state list of two rounded shapes, the second using the theme
                // colour; p is 6dp converted to pixels and passed to both shapes.
                int p = DensityUtils.dp2px(activity, 6F);
                int c1 = config.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
                int c2 = config.isLightTheme() ? 0x0A000000 : 0x0AFFFFFF;
                ViewUtils.setBackground(view, DrawableUtils.createStateListDrawable(DrawableFactory.createRoundRect(c1, c2, p), DrawableFactory.createRoundRect(config.getThemeColor(), c2, p), null));
                return true;
            }
            if ("AddFontType".equals(viewTag)) {
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(config.isLightTheme() ? R.drawable.vector_add_font : R.drawable.vector_add_font_w);
                }
                return true;
            }
            if ("FontType".equals(viewTag)) {
                // Thumbnails are tinted black on light themes and white on dark ones, with white
                // as the second colour of the state list.
                if (view instanceof ImageView) {
                    ImageViewCompat.setImageTintList((ImageView) view, DrawableUtils.createColorStateList(config.isLightTheme() ? Color.BLACK : Color.WHITE, Color.WHITE));
                }
                return true;
            }
            // Returns false for any tag not handled here.
            return false;
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Scrolls after the window is shown so the current font is in view on each opening.
        scrollToSelected();
    }

    public void searchFonts(String fontName) {
        // Font listing runs off the main thread; applyFilter posts the view work back.
        ExecutorPools.getIoExecutor().execute(() -> applyFilter(fontName));
    }

    public void scrollToSelected() {
        scrollTo(selectedIndex);
    }

    private void applyFilter(String filter) {
        List<FontItem> fonts = FontManager.getInstance().listFonts();
        DelayedExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Skipped if initView has not yet created the adapter.
                if (adapter != null) {
                    // The full list is always shown; the filter only chooses the selection. An
                    // empty or null filter selects index 0, otherwise the index of the font whose
                    // name equals the filter.
                    selectedIndex = TextUtils.isEmpty(filter) ? 0 : ListUtils.indexOf(fonts, new ListUtils.ItemMatcher<FontItem>() {
                        @Override
                        public boolean matches(final FontItem data) {
                            return StringUtils.isEqual(data.getName(), filter);
                        }
                    });
                    adapter.setFonts(fonts);
                    scrollToSelected();
                }
            }
        });
    }

    private void scrollTo(int pos) {
        // Does nothing until updateGridLayout has created the manager.
        if (gridManager != null) {
            gridManager.scrollToPosition(pos);
        }
    }

    /**
     * enable picks 5 columns, otherwise 3. The manager is created once and later calls only change
     * its span count.
     */
    private void updateGridLayout(boolean enable) {
        if (fontList == null) {
            return;
        }
        // Removed before being re-added so repeated calls never stack the spacing twice.
        if (spacingDecoration != null) {
            fontList.removeItemDecoration(spacingDecoration);
        }
        int columns = enable ? 5 : 3;
        if (gridManager == null) {
            gridManager = new GridLayoutManager(activity, columns);
            fontList.setLayoutManager(gridManager);
        } else {
            gridManager.setSpanCount(columns);
        }
        if (spacingDecoration == null) {
            // The decoration is built once with 8dp spacing and keeps the grid manager that
            // existed at that time.
            int spacing = DensityUtils.dp2px(activity, 8F);//间距
            spacingDecoration = new GridSpacingDecoration(gridManager, spacing, 0, 0);
        }
        fontList.addItemDecoration(spacingDecoration);
    }
}
