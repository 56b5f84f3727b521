/*
 * Panel that lists the font sizes from AssetConfig in a horizontal list, each drawn at its own
 * size. Tapping a size updates currentSize and rebinds the list so that only that entry is marked
 * selected. It then saves the size in FontSettings and posts FontSizeChangedEvent straight away;
 * the OK button only dismisses. currentSize survives recreation through the saved-instance bundle
 * and decides the starting scroll position.
 */
package ui.dialog2;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import decoration.LinearSpacingDecoration;
import androidx.appcompat.content.res.AppCompatResources;
import app.emoji.AssetConfig;
import app.event.FontSizeChangedEvent;
import theme.ThemeConfig;
import app.theme.ThemeManager;
import app.util.EventBus;
import app.util.FontSettings;
import app.tools.ArrayUtils;
import utils.DensityUtils;
import util.DrawableFactory;
import util.DrawableUtils;
import utils.LayoutDirectionUtils;
import ui.dialog.ThemedFragment;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class FontSizeDialog extends ThemedFragment implements View.OnClickListener {
    public static final int[] fontSizes = AssetConfig.fontSizes;
    private FontSizeAdapter adapter;
    /**
     * The size marked as selected; it is set in createContentView and changed by item clicks.
     */
    private int currentSize;
    private RecyclerView recyclerView;

    private class FontSizeAdapter extends RecyclerView.Adapter<FontSizeViewHolder> {
        /**
         * Casts the context, so the host must be a BaseActivity.
         */
        private final LayoutInflater inflater = ((BaseActivity) context).getLayoutInflater();

        public void onBindViewHolder(FontSizeViewHolder viewHolder, int position) {
            viewHolder.bind(position);
        }

        public FontSizeViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new FontSizeViewHolder(inflater.inflate(R.layout.dialog_default_font_size_item, viewGroup, false));
        }

        public int getItemCount() {
            return fontSizes.length;
        }
    }

    private class FontSizeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int boundPosition;
        private final TextView sizeText;

        public FontSizeViewHolder(View itemView) {
            super(itemView);
            sizeText = itemView.findViewById(R.id.font_size);
            itemView.setOnClickListener(this);
            ThemeConfig theme = ThemeManager.getInstance().getTheme();
            // The background is a state list: a translucent fill when unselected, and the primary
            // colour at alpha 0x39 when selected, both with the theme stroke and a 4dp corner.
            // bind switches between them through setSelected.
            int radius = DensityUtils.dp2px(context, 4.0F);
            int fillColor = theme.isDarkTheme() ? 0x1AFFFFFF : 0x1A000000;
            int strokeColor = theme.getStrokeColor();
            float cornerRadius = (float) radius;
            Drawable unselectedDrawable = DrawableFactory.createRoundRect(fillColor, strokeColor, cornerRadius);
            Drawable selectedDrawable = DrawableFactory.createRoundRect(ColorUtils.setAlphaComponent(theme.getPrimaryColor(), 0x39), theme.getStrokeColor(), cornerRadius);
            sizeText.setBackground(DrawableUtils.createStateListDrawable(unselectedDrawable, selectedDrawable, null));
            sizeText.setTextColor(theme.getItemTextColor());
        }

        public void bind(int position) {
            boundPosition = position;
            int fontSize = fontSizes[position];
            // The value serves as both the label and the text size, so each entry previews itself;
            // setTextSize(float) takes scaled pixels.
            sizeText.setTextSize((float) fontSize);
            sizeText.setText(String.valueOf(fontSize));
            sizeText.setSelected(currentSize == fontSize);
        }

        public void onClick(View view) {
            Rect visibleRect = new Rect();
            // getLocalVisibleRect gives the part of the item not clipped by the list, so a smaller
            // width means the item sits at an edge.
            itemView.getLocalVisibleRect(visibleRect);
            // Bring a partly hidden item fully into view
            if (visibleRect.width() < itemView.getWidth()) {
                recyclerView.smoothScrollToPosition(boundPosition);
            }
            // Tapping the size that is already selected does nothing. Otherwise every row is
            // rebound, so the old selection is cleared.
            if (currentSize != fontSizes[boundPosition]) {
                currentSize = fontSizes[boundPosition];
                adapter.notifyDataSetChanged();
                applyFontSize();
            }
        }
    }

    public static FontSizeDialog newInstance() {
        return new FontSizeDialog();
    }

    private void applyFontSize() {
        // Writes and posts only when the stored size differs, so a repeated value causes no extra
        // event.
        if (FontSettings.getInstance().getTextSize() != currentSize) {
            FontSettings.getInstance().setTextSize(context, currentSize);
            EventBus.getInstance().post(new FontSizeChangedEvent());
        }
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        ThemeConfig theme = ThemeManager.getInstance().getTheme();
        return AppCompatResources.getDrawable(context, theme.isLightTheme() ? R.drawable.dialog_default_font_size_bg_w : R.drawable.dialog_default_font_size_bg_b);
    }

    public void onClick(View view) {
        // Only the OK button uses this listener, so any click here closes the panel.
        dismiss();
    }

    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Read back in createContentView, so a recreated panel keeps the size chosen before.
        bundle.putInt("DEFAULT_FONT_SIZE", currentSize);
    }

    protected View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // A saved bundle takes precedence over the value in FontSettings.
        currentSize = bundle == null ? FontSettings.getInstance().getTextSize() : bundle.getInt("DEFAULT_FONT_SIZE");
        View inflate = layoutInflater.inflate(R.layout.dialog_default_font_size, viewGroup, false);
        inflate.findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        recyclerView = inflate.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        int spacing = DensityUtils.dp2px(context, 8.0F);
        int sidePadding = DensityUtils.dp2px(context, 16.0F);
        // The decoration is built with the 8dp and 16dp values and is told whether the layout is
        // right-to-left.
        LinearSpacingDecoration linearSpacingDecoration = new LinearSpacingDecoration(spacing, sidePadding, sidePadding, false);
        linearSpacingDecoration.setRtl(LayoutDirectionUtils.isRtl(context));
        recyclerView.addItemDecoration(linearSpacingDecoration);
        adapter = new FontSizeAdapter();
        recyclerView.setAdapter(adapter);
        // Scrolls the current size into view, offset 128dp from the start of the list.
        linearLayoutManager.scrollToPositionWithOffset(ArrayUtils.indexOf(fontSizes, currentSize), DensityUtils.dp2px(context, 128.0F));
        return inflate;
    }
}
