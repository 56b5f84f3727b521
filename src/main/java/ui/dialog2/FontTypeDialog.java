/*
 * Panel that shows the installed fonts as a grid of preview images, plus a trailing item that
 * opens the font store. Fonts are listed on the IO executor and handed back through
 * DelayedExecutor to fill the adapter. Tapping a font, or receiving a different font back from the
 * store, changes currentFontType, rebinds the grid and at once saves the name in FontSettings with
 * a FontTypeChangedEvent; the OK button only dismisses. The dialog registers on the EventBus in
 * createContentView and unregisters in onDestroyView, and reloads the list on each
 * FontLoadedEvent. The column count follows the wide-screen flag.
 */
package ui.dialog2;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import loader.AdHelper;
import app.decoration.GridSpacingDecoration;
import androidx.appcompat.content.res.AppCompatResources;
import app.event.FontLoadedEvent;
import app.event.FontTypeChangedEvent;
import theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.EventBus;
import app.thread.ExecutorPools;
import utils.DelayedExecutor;
import app.util.FontManager;
import app.util.FontSettings;
import utils.DensityUtils;
import util.DrawableFactory;
import util.DrawableUtils;
import app.common.ListUtils;
import util.ScreenUtils;
import app.common.StringUtils;
import app.util.ViewUtils;
import ui.dialog.ThemedFragment;

import com.prisario.photoeditor.activity.FontStoreActivity;

import java.util.List;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class FontTypeDialog extends ThemedFragment implements View.OnClickListener, EventBus.Subscriber {
    /**
     * The font name marked as selected; it is kept across recreation through the saved state and
     * written out by saveFontType.
     */
    private String currentFontType;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView recyclerView;
    /**
     * Created once and reused, so setupGrid can detach and re-attach the same instance.
     */
    private RecyclerView.ItemDecoration spacingDecoration;
    private ThemeConfig theme;
    private FontTypeAdapter typeAdapter;

    public static FontTypeDialog newInstance() {
        return new FontTypeDialog();
    }

    /**
     * Writes the name and posts FontTypeChangedEvent only when it differs from the stored one.
     */
    private void saveFontType() {
        String fontName = FontSettings.getInstance().getFontName();
        if (!StringUtils.isEqual(currentFontType, fontName)) {
            FontSettings.getInstance().setFontName(context, currentFontType);
            EventBus.getInstance().post(new FontTypeChangedEvent());
        }
    }

    /**
     * Called from createContentView and again whenever onUserVisibleChanged runs, and does nothing
     * before recyclerView exists. The decoration is removed before the span count changes and
     * added back after, so exactly one copy stays attached; wide screens get 5 columns and others
     * get 3.
     */
    private void setupGrid(boolean isWideScreen) {
        int spanCount;
        if (recyclerView != null) {
            if (spacingDecoration != null) {
                recyclerView.removeItemDecoration(spacingDecoration);
            }
            if (isWideScreen) {
                spanCount = 5;
            } else {
                spanCount = 3;
            }
            if (gridLayoutManager == null) {
                gridLayoutManager = new GridLayoutManager(context, spanCount);
                recyclerView.setLayoutManager(gridLayoutManager);
            } else {
                gridLayoutManager.setSpanCount(spanCount);
            }
            if (spacingDecoration == null) {
                spacingDecoration = new GridSpacingDecoration(gridLayoutManager, DensityUtils.dp2px(context, 8.0F), 0, 0);
            }
            recyclerView.addItemDecoration(spacingDecoration);
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        ThemeConfig theme = ThemeManager.getInstance().getTheme();
        return AppCompatResources.getDrawable(context, theme.isLightTheme() ? R.drawable.dialog_default_font_size_bg_w : R.drawable.dialog_default_font_size_bg_b);
    }

    /**
     * Lists the fonts on the IO executor and shows them once the view still exists.
     */
    private void loadData() {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the IO thread, so nothing here touches views.
                final Object items = loadItems(null);
                DelayedExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null && isAdded()) {
                            onItemsLoaded(null, items);
                        }
                    }
                });
            }
        });
    }

    protected Object loadItems(Object arg) {
        return FontManager.getInstance().listFonts();
    }

    protected void onItemsLoaded(Object arg1, Object items) {
        // The cast matches what loadItems returns from FontManager.listFonts(). After the adapter
        // is filled, the grid scrolls to the current font.
        List<FontManager.FontItem> list = (List<FontManager.FontItem>) items;
        typeAdapter.setFontTypes(list);
        recyclerView.scrollToPosition(typeAdapter.indexOfFontType(currentFontType));
    }

    protected void onUserVisibleChanged(boolean wideScreen) {
        // Passes the flag on to setupGrid, which picks 5 columns when it is true and 3 otherwise.
        super.onUserVisibleChanged(wideScreen);
        setupGrid(wideScreen);
    }

    @Override
    public void onChanged(ThemeConfig themeConfig) {
    }

    @Override
    protected int getHeightForConfig(Configuration newConfig) {
        // The height is half the screen width.
        return ScreenUtils.getScreenWidth(context) / 2;
    }

    @Override
    public void onRefreshed(int position) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x2775 is 10101, the request code used by the add item.
        if (requestCode == 0x2775 && resultCode == Activity.RESULT_OK && data != null) {
            // A store result naming a different font selects it, rebinds the grid, scrolls to it
            // and saves it straight away.
            String stringExtra = data.getStringExtra(FontStoreActivity.EXTRA_FONT_NAME);
            if (!StringUtils.isEqual(currentFontType, stringExtra)) {
                currentFontType = stringExtra;
                typeAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(typeAdapter.indexOfFontType(stringExtra));
                saveFontType();
            }
        }
    }

    public void onClick(View view) {
        dismiss();
    }

    public void onDestroyView() {
        // Pairs with register in createContentView, so FontLoadedEvent no longer reaches a
        // destroyed view.
        EventBus.getInstance().unregister(this);
        super.onDestroyView();
    }

    public void onEvent(Object event) {
        // Each finished font load triggers a fresh listing, so newly added fonts appear in the
        // grid.
        if (event instanceof FontLoadedEvent) {
            loadData();
        }
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("DEFAULT_FONT_TYPE", currentFontType);
    }

    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        theme = ThemeManager.getInstance().getTheme();
        // Saved state takes precedence; a missing key falls back to "system".
        currentFontType = savedInstanceState == null ? FontSettings.getInstance().getFontName() : savedInstanceState.getString("DEFAULT_FONT_TYPE", "system");
        View contentView = inflater.inflate(R.layout.dialog_default_font_type, container, false);
        contentView.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        recyclerView = contentView.findViewById(R.id.recyclerView);
        // landscape comes from the superclass and picks the first column count.
        setupGrid(landscape);
        typeAdapter = new FontTypeAdapter();
        recyclerView.setAdapter(typeAdapter);
        // The adapter has no font list until loadData delivers one.
        loadData();
        EventBus.getInstance().register(this);
        return contentView;
    }

    /**
     * Trailing grid item that opens the font store.
     */
    private class FontAddViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public FontAddViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            // A rounded 6dp outline in the accent colour; the icon is tinted grey on light themes
            // and white otherwise.
            int radius = DensityUtils.dp2px(context, 6.0F);
            int fillColor = theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
            int accentColor = theme.getAccentColor();
            ViewUtils.setBackground(itemView, DrawableFactory.createRoundRect(fillColor, accentColor, radius));
            ((ImageView) itemView.findViewById(R.id.font_type)).setColorFilter(theme.isLightTheme() ? Color.GRAY : Color.WHITE);
        }

        @Override
        public void onClick(View v) {
            if (context != null) {
                Rect rect = new Rect();
                itemView.getLocalVisibleRect(rect);
                // A visible height below the full height means the grid clips the item, so it is
                // scrolled into view before the store opens.
                if (rect.height() < itemView.getHeight()) {
                    recyclerView.smoothScrollToPosition(getAdapterPosition());
                }
                // The request code 10101 is matched in onActivityResult, which selects the
                // returned font.
                FontStoreActivity.openForResult((BaseActivity) context, FontTypeDialog.this, 10101);
            }
        }
    }

    private class FontTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private FontManager.FontItem fontType;
        private ImageView imageView;
        private int position;

        public FontTypeViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.font_type);
            itemView.setOnClickListener(this);
            // Unselected shows a faint fill with an accent outline, and selected shows a
            // primary-colour fill; bind switches between them through setSelected.
            int radius = DensityUtils.dp2px(context, 6.0F);
            int fillColor = theme.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
            int strokeColor = theme.getAccentColor();
            float cornerRadius = (float) radius;
            Drawable unselectedDrawable = DrawableFactory.createRoundRect(fillColor, strokeColor, cornerRadius);
            Drawable selectedDrawable = DrawableFactory.createRoundRect(theme.getPrimaryColor(), 0x1A000000, cornerRadius);
            ViewUtils.setBackground(itemView, DrawableUtils.createStateListDrawable(unselectedDrawable, selectedDrawable, null));
        }

        public void bind(FontManager.FontItem fontType, int position) {
            this.fontType = fontType;
            this.position = position;
            AdHelper.loadImage(imageView, fontType);
            itemView.setSelected(StringUtils.isEqual(fontType.getName(), currentFontType));
            // The icon is white when selected or on a dark theme, and black otherwise.
            imageView.setColorFilter((itemView.isSelected() || !theme.isLightTheme()) ? Color.WHITE : Color.BLACK);
        }

        @Override
        public void onClick(View v) {
            Rect rect = new Rect();
            itemView.getLocalVisibleRect(rect);
            if (rect.height() < itemView.getHeight()) {
                recyclerView.smoothScrollToPosition(position);
            }
            // Tapping the selected font only scrolls. A different font is stored, every row is
            // rebound to move the highlight, and the choice is saved at once.
            if (!StringUtils.isEqual(currentFontType, fontType.getName())) {
                currentFontType = fontType.getName();
                typeAdapter.notifyDataSetChanged();
                saveFontType();
            }
        }
    }

    private class FontTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private List<FontManager.FontItem> fontTypes;
        private final LayoutInflater inflater = ((BaseActivity) context).getLayoutInflater();

        public int indexOfFontType(final String name) {
            // Returns 0 when ListUtils reports the list empty, which points at the first position.
            if (!ListUtils.isEmpty(fontTypes)) {
                return ListUtils.indexOf(fontTypes, new ListUtils.ItemMatcher<FontManager.FontItem>() {
                    @Override
                    public boolean matches(FontManager.FontItem item) {
                        return StringUtils.isEqual(item.getName(), name);
                    }
                });
            }
            return 0;
        }

        public void setFontTypes(List<FontManager.FontItem> fontTypes) {
            this.fontTypes = fontTypes;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // One extra slot holds the trailing add item.
            return ListUtils.size(fontTypes) + 1;
        }

        // The last position holds the "add font" item (type 1)
        @Override
        public int getItemViewType(int position) {
            return position == getItemCount() - 1 ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The add item needs no binding, because all of its setup is done in its constructor.
            if (holder.getItemViewType() == 0) {
                ((FontTypeViewHolder) holder).bind(fontTypes.get(position), position);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new FontAddViewHolder(inflater.inflate(R.layout.dialog_default_font_type_add_item, parent, false));
            }
            return new FontTypeViewHolder(inflater.inflate(R.layout.dialog_default_font_type_item, parent, false));
        }
    }
}
