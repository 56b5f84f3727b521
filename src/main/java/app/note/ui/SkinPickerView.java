/*
 * Drives a two-tab picker of widget skins, where a color tab and an image tab share one horizontal
 * two-row grid. The grid's adapter is refilled from WidgetThemeConfig.themesFor using the current
 * category index and the colorPage flag. Tapping a skin stores it as the selection, tells the
 * activity through EditorCallback when the activity implements it, and rebinds the grid so the
 * check mark moves. Switching tabs saves the scroll position of the page being left in a static
 * key-value store and restores the other page's position. The chosen tab survives recreation
 * through saveState and the Bundle given to the constructor.
 */
package app.note.ui;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.DensityUtils;
import util.DrawableFactory;
import util.DrawableUtils;
import utils.LayoutDirectionUtils;
import app.common.ListUtils;

import app.helper.GridSpacingDecoration;
import app.helper.WallpaperStyle;

import app.callback.EditorCallback;

import app.widget.config.WidgetThemeConfig;

import theme.ThemeConfig;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class SkinPickerView implements View.OnClickListener {

    private final BaseActivity activity;
    private final TextView colorTab;
    private final TextView imageTab;
    private final RecyclerView skinList;
    private final SkinAdapter skinAdapter;

    /**
     * Compared by reference in bind and in the click handlers; stays null until setSkin runs or a
     * skin is tapped.
     */
    private WallpaperStyle selectedSkin;
    /**
     * True shows the color page; it drives both the selected tab and the list passed to themesFor.
     */
    private boolean colorPage = true;
    /**
     * Category index passed to themesFor; only setSkin changes it.
     */
    private int currentTab = 0;

    public SkinPickerView(BaseActivity activity, View view, Bundle savedInstanceState) {
        this.activity = activity;
        View skinContainer = view.findViewById(R.id.layout_widget_skin_list);
        colorTab = skinContainer.findViewById(R.id.tab_color);
        imageTab = skinContainer.findViewById(R.id.tab_image);
        colorTab.setOnClickListener(this);
        imageTab.setOnClickListener(this);
        skinList = skinContainer.findViewById(R.id.recyclerView);
        // Two rows that scroll horizontally, so items fill columns of two.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2, RecyclerView.HORIZONTAL, false);
        skinList.setLayoutManager(gridLayoutManager);
        int spacing = DensityUtils.dp2px(activity, 8f);
        skinList.addItemDecoration(new GridSpacingDecoration(gridLayoutManager, spacing, LayoutDirectionUtils.isRtl(activity)));
        skinList.setAdapter(skinAdapter = new SkinAdapter());
        // With no saved bundle, or no stored flag, the picker opens on the color page; the key
        // must match the one written in saveState.
        colorPage = savedInstanceState == null || savedInstanceState.getBoolean("mColorPage", true);
        // The store is static, so clearing it here discards scroll positions saved by an earlier
        // picker instance.
        TransientStore.clear();
        updateTabs();
    }

    /**
     * RoundRectShape and GradientDrawable take eight radii as x/y pairs for top-left, top-right,
     * bottom-right and bottom-left. The left variant rounds indices 0, 1, 6 and 7, giving the two
     * left corners; the right variant rounds 2 to 5. The mask uses the same radii, so the ripple
     * stays inside the rounded half.
     */
    private Drawable createRippleBackground(int color, int rippleColor, float cornerRadius, boolean isLeft) {
        float[] cornerRadii = new float[8];
        if (isLeft) {
            cornerRadii[0] = cornerRadius;
            cornerRadii[1] = cornerRadius;
            cornerRadii[6] = cornerRadius;
            cornerRadii[7] = cornerRadius;
        } else {
            cornerRadii[2] = cornerRadius;
            cornerRadii[3] = cornerRadius;
            cornerRadii[4] = cornerRadius;
            cornerRadii[5] = cornerRadius;
        }
        GradientDrawable backgroundDrawable = new GradientDrawable();
        backgroundDrawable.setCornerRadii(cornerRadii);
        backgroundDrawable.setColor(color);
        RoundRectShape roundRectShape = new RoundRectShape(cornerRadii, null, null);
        ShapeDrawable maskDrawable = new ShapeDrawable(roundRectShape);
        return new RippleDrawable(ColorStateList.valueOf(rippleColor), backgroundDrawable, maskDrawable);
    }

    private Drawable createTabBackground(ThemeConfig themeConfig, boolean isLeft) {
        int radius = DensityUtils.dp2px(activity, 100f);
        // Alpha 0x0D is about 5 percent, giving faint black on a light theme and faint white on a
        // dark one.
        int backgroundColor = themeConfig.isLightTheme() ? 0x0D000000 : 0x0DFFFFFF;
        int rippleColor = themeConfig.getRippleColor();
        Drawable rippleBackground = createRippleBackground(backgroundColor, rippleColor, radius, isLeft);
        Drawable selectedRippleBackground = createRippleBackground(themeConfig.getHighlightColor(), themeConfig.getRippleColor(), radius, isLeft);
        // Combines the plain and highlighted backgrounds into one state drawable; updateTabs
        // toggles the selected state of the tabs.
        return DrawableUtils.createStateListDrawable(rippleBackground, selectedRippleBackground, null);
    }

    /**
     * Replacing the adapter's list resets the rows, so callers that care about scroll position
     * must save it before this call and restore it afterwards.
     */
    private void updateTabs() {
        colorTab.setSelected(colorPage);
        imageTab.setSelected(!colorPage);
        skinAdapter.setSkins(WidgetThemeConfig.themesFor(currentTab, colorPage));
    }

    /**
     * Both entries are removed as they are read, so a saved position is applied once. If either
     * entry is missing or not an Integer, the list returns to its start.
     */
    private void restoreScroll(RecyclerView recyclerView, int type) {
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        Object position = TransientStore.take("SKIN_POSITION_" + type, true);
        Object offset = TransientStore.take("SKIN_OFFSET_" + type, true);
        if (position instanceof Integer && offset instanceof Integer && layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset((Integer) position, (Integer) offset);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    private void saveScroll(RecyclerView recyclerView, int type) {
        if (recyclerView == null) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            View firstChild = layoutManager.getChildAt(0);
            if (firstChild != null) {
                int position = layoutManager.getPosition(firstChild);
                // The offset is the first child's left edge, or in RTL the gap between its right
                // edge and the list's right edge, minus 16dp. For example, if 16dp converts to
                // 48px and the child starts at 40px, the offset is -8.
                int offset = -DensityUtils.dp2px(activity, 16f) + (LayoutDirectionUtils.isRtl(activity) ? recyclerView.getWidth() - firstChild.getRight() : firstChild.getLeft());
                TransientStore.put("SKIN_POSITION_" + type, position);
                TransientStore.put("SKIN_OFFSET_" + type, offset);
            }
        }
    }

    public WallpaperStyle getSelectedSkin() {
        return selectedSkin;
    }

    public void saveState(Bundle outState) {
        // Read back by the constructor under the same key.
        outState.putBoolean("mColorPage", colorPage);
    }

    /**
     * In RTL the color tab gets the right-rounded background and the image tab the left-rounded
     * one, so the pill's outer ends stay outside. Text uses 50 percent alpha in one state and
     * opaque white in the other.
     */
    public void applyTheme(ThemeConfig themeConfig) {
        if (colorTab != null && imageTab != null) {
            boolean isRtl = LayoutDirectionUtils.isRtl(activity);
            colorTab.setBackground(createTabBackground(themeConfig, !isRtl));
            imageTab.setBackground(createTabBackground(themeConfig, isRtl));
            colorTab.setTextColor(DrawableUtils.createColorStateList(themeConfig.isLightTheme() ? 0x80000000 : 0x80FFFFFF, 0xFFFFFFFF));
            imageTab.setTextColor(DrawableUtils.createColorStateList(themeConfig.isLightTheme() ? 0x80000000 : 0x80FFFFFF, 0xFFFFFFFF));
        }
        if (skinAdapter != null) {
            // Rebinds every row so the items are redrawn after the theme change.
            skinAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With scrollToSelected, the page is chosen by isThemeAvailable and the list is refilled; the
     * skin is then found by reference and scrolled into view. Without it, only the list for the
     * new category on the current page is loaded.
     */
    public void setSkin(WallpaperStyle skinStyle, int categoryIndex, boolean scrollToSelected) {
        this.selectedSkin = skinStyle;
        this.currentTab = categoryIndex;
        if (scrollToSelected) {
            colorPage = WidgetThemeConfig.isThemeAvailable(skinStyle, categoryIndex);
            updateTabs();
            int position = ListUtils.indexOf(skinAdapter.getSkins(), new ListUtils.ItemMatcher<WallpaperStyle>() {

                @Override
                public boolean matches(WallpaperStyle item) {
                    return item == skinStyle;
                }

            });
            skinList.scrollToPosition(position);
        } else {
            skinAdapter.setSkins(WidgetThemeConfig.themesFor(categoryIndex, colorPage));
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on the tab that is already active are ignored. Page type 0 is color and 1 is image.
        // The leaving page is saved before updateTabs swaps the list, and the arriving page is
        // restored after the swap.
        switch (v.getId()) {
            case R.id.tab_color:
                if (!colorPage) {
                    colorPage = true;
                    saveScroll(skinList, 1);
                    updateTabs();
                    restoreScroll(skinList, 0);
                }
                break;
            case R.id.tab_image:
                if (colorPage) {
                    colorPage = false;
                    saveScroll(skinList, 0);
                    updateTabs();
                    restoreScroll(skinList, 1);
                }
                break;
        }
    }

    private class SkinItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView image;
        private ImageView check;
        private WallpaperStyle skin;

        public SkinItemHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            check = itemView.findViewById(R.id.check);
            View clicker = itemView.findViewById(R.id.clicker);
            clicker.setOnClickListener(this);
            // The rounded overlay covers the item and receives its clicks.
            clicker.setBackground(DrawableFactory.createRoundedBackground(0, 0x1A000000, DensityUtils.dp2px(activity, 8f)));
        }

        public void bind(WallpaperStyle skin) {
            this.skin = skin;
            image.setImageResource(skin.getThumbRes());
            // Only the row whose skin is the same object as the selection shows the check.
            check.setVisibility(selectedSkin == skin ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected skin again does nothing. Otherwise every row is rebound so the
            // previous check disappears.
            if (selectedSkin != skin) {
                selectedSkin = skin;
                if (activity instanceof EditorCallback) {
                    ((EditorCallback) activity).onStyleChanged(skin);
                }
                skinAdapter.notifyDataSetChanged();
            }
        }

    }

    private class SkinAdapter extends RecyclerView.Adapter<SkinItemHolder> {

        private final LayoutInflater inflater;
        /**
         * Holds whatever list setSkins received and keeps no copy; getItemCount delegates to
         * ListUtils.size.
         */
        private List<WallpaperStyle> skins;

        public SkinAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        public List<WallpaperStyle> getSkins() {
            return skins;
        }

        @Override
        public void onBindViewHolder(final SkinItemHolder holder, final int position) {
            holder.bind(skins.get(position));
        }

        @Override
        public SkinItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SkinItemHolder(inflater.inflate(R.layout.layout_widget_skin_list_item, parent, false));
        }

        public void setSkins(List<WallpaperStyle> skins) {
            this.skins = skins;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(skins);
        }

    }

    /** Holds the scroll position of each tab while switching between color and image pages. */
    private static class TransientStore {

        /**
         * Shared by all instances for the life of the process. Keys are "SKIN_POSITION_" or
         * "SKIN_OFFSET_" followed by the page type.
         */
        private static final Map<String, Object> store = new HashMap<>();

        public static <T> void put(String key, T value) {
            store.put(key, value);
        }

        public static void clear() {
            store.clear();
        }

        /**
         * The cast is unchecked, so a value of another type only fails where the caller uses it.
         * restoreScroll avoids this by taking Object and checking the type with instanceof.
         */
        public static <T> T take(String key, boolean remove) {
            return remove ? (T) store.remove(key) : (T) store.get(key);
        }

    }

}
