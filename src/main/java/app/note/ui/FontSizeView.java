/*
 * Shows the sizes from AssetConfig.fontSizes as a horizontal list of tappable items and tracks one
 * selected size. Tapping an item stores its size and reports it through EditorCallback.setFontSize
 * when the activity implements that interface. It then rebinds every item so the matching one gets
 * the selected state. setSelectedSize does the same from code without the callback, and it can
 * scroll the chosen size into view. Each bind also runs the theme manager on the item, with the
 * adapter acting as SkinCallback for the tagged views.
 */
package app.note.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tools.ArrayUtils;
import utils.DensityUtils;
import util.DrawableFactory;
import util.DrawableUtils;
import utils.LayoutDirectionUtils;

import app.callback.EditorCallback;
import app.emoji.AssetConfig;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;

import decoration.LinearSpacingDecoration;

public class FontSizeView {
    /**
     * Shared with the adapter: its length is the item count and each index is a list position.
     */
    public static final int[] FONT_SIZES = AssetConfig.fontSizes;

    private final RecyclerView recyclerView;
    private final FontSizeAdapter adapter;
    private final LinearLayoutManager layoutManager;
    private final BaseActivity activity;
    /**
     * Compared by value in bind against each FONT_SIZES entry; only items with an equal size are
     * drawn as selected.
     */
    private int selectedSize;

    public FontSizeView(BaseActivity activity, View root) {
        this.activity = activity;
        View fontSizeParent = root.findViewById(R.id.layout_widget_font_size);
        recyclerView = fontSizeParent.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        int leftRight = DensityUtils.dp2px(activity, 8);
        int itemSpacing = DensityUtils.dp2px(activity, 16);
        LinearSpacingDecoration decoration = new LinearSpacingDecoration(leftRight, itemSpacing, itemSpacing, false);
        // The decoration gets the layout direction so the end and item spacing passed above can
        // follow a right-to-left layout.
        decoration.setRtl(LayoutDirectionUtils.isRtl(activity));
        recyclerView.addItemDecoration(decoration);
        adapter = new FontSizeAdapter();
        recyclerView.setAdapter(adapter);
    }

    public int getSelectedSize() {
        return selectedSize;
    }

    /**
     * Rebinds every item so applyTheme runs again with the current theme.
     */
    public void refresh(ThemeConfig config) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setSelectedSize(int selectedSize, boolean scroll) {
        this.selectedSize = selectedSize;
        // Rebinds every item because both the previously selected item and the newly selected item
        // change state.
        adapter.notifyDataSetChanged();
        if (scroll) {
            int position = ArrayUtils.indexOf(FONT_SIZES, this.selectedSize);
            // The selected item's position is placed 128dp in from the list start rather than
            // against the edge.
            int offset = DensityUtils.dp2px(activity, 128);
            // 设置位置和偏移
            layoutManager.scrollToPositionWithOffset(position, offset);
        }
    }

    private class FontSizeAdapter extends RecyclerView.Adapter<FontSizeViewHolder> implements SkinCallback {
        private final LayoutInflater inflater;

        public FontSizeAdapter() {
            this.inflater = activity.getLayoutInflater();
        }

        @NonNull
        @Override
        public FontSizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new FontSizeViewHolder(inflater.inflate(R.layout.layout_widget_font_size_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull FontSizeViewHolder holder, int position) {
            // Theme is applied before bind on every (re)bind, so a reused item view gets the
            // current theme's colors again through applyTheme below.
            ThemeManager.getInstance().applyTheme(holder.itemView, this);
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return FONT_SIZES.length;
        }

        @Override
        public boolean applyTheme(ThemeConfig theme, Object tag, View view) {
            // Only the fontA and fontSize tags are styled here; any other tag returns false. For
            // fontA, a night theme picks a different normal fill, and the pressed fill uses the
            // theme color.
            if ("fontA".equals(tag)) {
                if (view instanceof TextView) {
                    int radius = DensityUtils.dp2px(activity, 4);
                    int normalFontA = theme.isNightTheme() ? 0x1affffff : 0x1a000000;
                    Drawable drawableNormal = DrawableFactory.createRoundRect(normalFontA, theme.getBorderColor(), radius);
                    Drawable drawablePressed = DrawableFactory.createRoundRect(theme.getThemeColor(), theme.getBorderColor(), radius);
                    view.setBackground(DrawableUtils.createStateListDrawable(drawableNormal, drawablePressed, null));
                    ((TextView) view).setTextColor(DrawableUtils.createColorStateList(theme.getTextColor(), 0xffffffff));
                }
                return true;
            }
            if ("fontSize".equals(tag)) {
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(DrawableUtils.createColorStateList(theme.getTextColor(), theme.getThemeColor()));
                }
                return true;
            }
            return false;
        }
    }

    private class FontSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView fontATextView;
        private final TextView sizeTextView;
        private int position;


        public FontSizeViewHolder(@NonNull View itemView) {
            super(itemView);
            fontATextView = itemView.findViewById(R.id.font_a);
            sizeTextView = itemView.findViewById(R.id.font_size);
            fontATextView.setOnClickListener(this);
        }

        public void bind(int position) {
            // The position is kept so onClick can look up the size and scroll to this item later.
            this.position = position;
            int currentFontSize = FONT_SIZES[position];
            // The sample letter is drawn at the size it offers, so each item previews its own
            // size.
            fontATextView.setTextSize(currentFontSize);
            fontATextView.setSelected(selectedSize == currentFontSize);
            sizeTextView.setText(String.valueOf(currentFontSize));
            sizeTextView.setSelected(selectedSize == currentFontSize);
        }

        @Override
        public void onClick(View v) {
            Rect rect = new Rect();
            // If the item is cut off by the list edge (visible width smaller than full width), the
            // list first scrolls to bring it fully into view.
            itemView.getLocalVisibleRect(rect);
            if (rect.width() < itemView.getWidth()) {
                recyclerView.smoothScrollToPosition(position);
            }
            int newSize = FONT_SIZES[position];
            // Tapping the size that is already selected only does the scroll above; otherwise the
            // callback fires and all items rebind.
            if (selectedSize != newSize) {
                selectedSize = FONT_SIZES[position];
                if (activity instanceof EditorCallback) {
                    ((EditorCallback) activity).setFontSize(selectedSize);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
