/*
 * Horizontal row of color swatches whose count comes from a styled attribute, six by default, with
 * weighted spaces between them so they spread evenly. Each swatch is a ColorItem that holds its
 * ImageView and color. setColors assigns colors by position and hides unused slots. A selection,
 * by tap or by selectColor, marks every swatch whose color equals the chosen one and notifies the
 * listener only if at least one matched.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.legacy.widget.Space;

import java.util.ArrayList;
import java.util.List;

import note.reminder.notepad.notebook.R;

import app.util.ColorUtils;

import app.resources.StyleableAttrs;

public class ColorSelectView extends LinearLayout {

    private final List<ColorItem> colorItems = new ArrayList<>();
    private OnColorSelectListener colorSelectListener;

    public ColorSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, StyleableAttrs.colorSelectAttrs);
        // Index 1 of the styleable set gives the swatch count. A count of zero or less builds no
        // swatches, and the other methods then do nothing.
        int count = typedArray.getInt(1, 6);
        typedArray.recycle();
        if (count > 0) {
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < count; i++) {
                ImageView imageView = (ImageView) inflater.inflate(R.layout.layout_color_select_item, this, false);
                addView(imageView);
                // Spaces go only between swatches, so n swatches get n minus 1 spaces of equal
                // weight, while the swatches keep their own size.
                if (i < count - 1) {
                    Space space = new Space(context);
                    LayoutParams lp = new LayoutParams(0, 0);
                    lp.weight = 1.0f;
                    addView(space, lp);
                }
                colorItems.add(new ColorItem(imageView));
            }
        }
    }

    /**
     * Returns whether any swatch matched; byClick tells the listener whether a tap or code caused
     * the selection.
     */
    private boolean notifySelection(int color, boolean byClick) {
        boolean selected = updateSelection(color);
        if (selected && colorSelectListener != null) {
            colorSelectListener.onColorSelected(this, color, byClick);
        }
        return selected;
    }

    private boolean updateSelection(int color) {
        boolean selected = false;
        for (ColorItem colorItem : colorItems) {
            // Every swatch is updated, which clears any previous selection; swatches with
            // duplicate colors end up selected together.
            colorItem.imageView.setSelected(color == colorItem.color);
            if (colorItem.imageView.isSelected()) {
                selected = true;
            }
        }
        return selected;
    }

    public void clearSelection() {
        for (ColorItem colorItem : colorItems) {
            colorItem.imageView.setSelected(false);
        }
    }

    /**
     * Selecting a color that is not in the row clears every swatch and returns false without a
     * callback.
     */
    public boolean selectColor(int color) {
        return notifySelection(color, false);
    }

    public void setColors(List<Integer> colors) {
        // A null or empty list, or a row with no swatches, leaves the current colors as they are.
        if (colors == null || colors.size() <= 0 || colorItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < colorItems.size(); i++) {
            ColorItem colorItem = colorItems.get(i);
            if (i < colors.size()) {
                colorItem.setColor(colors.get(i));
            } else {
                colorItem.setColor(0);
            }
        }
    }

    public void setColors(int[] colors) {
        if (colors == null || colors.length <= 0 || colorItems.size() <= 0) {
            return;
        }
        for (int i = 0; i < colorItems.size(); i++) {
            ColorItem colorItem = colorItems.get(i);
            if (i < colors.length) {
                colorItem.setColor(colors[i]);
            } else {
                colorItem.setColor(0);
            }
        }
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.colorSelectListener = listener;
    }

    public interface OnColorSelectListener {
        void onColorSelected(ColorSelectView view, int color, boolean byClick);
    }

    private class ColorItem implements View.OnClickListener {

        public ImageView imageView;
        public int color;

        public ColorItem(ImageView imageView) {
            this.imageView = imageView;
            imageView.setOnClickListener(this);
        }

        public void setColor(int color) {
            this.color = color;
            // A color of 0 marks an empty slot: the swatch is hidden but keeps its space.
            if (color == 0) {
                imageView.clearColorFilter();
                imageView.setVisibility(INVISIBLE);
            } else {
                imageView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                // Near-white colors get the shadowed background drawable, and all other colors get
                // the plain one.
                imageView.setBackgroundResource(
                        ColorUtils.isNearWhite(color) ? R.drawable.color_select_item_bg_shadow
                                : R.drawable.color_select_item_bg);
                imageView.setVisibility(VISIBLE);
            }
            // Assigning a color always clears this swatch's selection.
            this.imageView.setSelected(false);
        }

        @Override
        public void onClick(View v) {
            // A tap goes through the same path as selectColor, but with byClick true.
            notifySelection(color, true);
        }
    }
}
