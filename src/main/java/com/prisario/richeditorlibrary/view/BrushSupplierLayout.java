/*
 * Toolbar of brush slots (pencil, line, mark, dashed line, light line, eraser) plus a custom color
 * button, all inflated from a layout. A tap on a brush calls selectPaintType. A new type goes to
 * updatePaintType, which stores it, widens the chosen slot and narrows the others, enables or
 * disables the custom color controls and tells the listener. Tapping the brush that is already
 * active instead asks the listener to open its settings window anchored at that slot. setPaintType
 * applies a type from code with the changed flag false. The measured width can be pinned by
 * ScreenUtils.
 */
package com.prisario.richeditorlibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import brush.BrushType;

import utils.DensityUtils;
import util.ScreenUtils;

import note.reminder.notepad.notebook.R;

import app.util.ViewUtils;

public class BrushSupplierLayout extends FrameLayout implements View.OnClickListener {

    private ImageView pencilIcon;
    private ImageView lineIcon;
    private ImageView markIcon;
    private ImageView lineDashIcon;
    private ImageView lineLightIcon;
    private ImageView eraserIcon;
    private View customColorLayout;
    /**
     * Receives type changes and requests to open settings windows; every call to it is skipped
     * while it is null.
     */
    private PaintStyleListener paintStyleListener;
    /**
     * Stays null until the first valid type is applied, so until then a tap on any brush counts as
     * a change.
     */
    private BrushType paintType;
    private ImageView customColorIcon;
    private FrameLayout pencilLayout;
    private FrameLayout lineLayout;
    private FrameLayout markLayout;
    private FrameLayout lineDashLayout;
    private FrameLayout lineLightLayout;

    public BrushSupplierLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BrushSupplierLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.layout_brush_supplier, this);
        pencilIcon = findViewById(R.id.brush_pencil);
        lineIcon = findViewById(R.id.brush_line);
        markIcon = findViewById(R.id.brush_mark);
        lineDashIcon = findViewById(R.id.brush_line_dash);
        lineLightIcon = findViewById(R.id.brush_line_light);
        pencilLayout = findViewById(R.id.brush_pencil_layout);
        pencilLayout.setOnClickListener(this);
        lineLayout = findViewById(R.id.brush_line_layout);
        lineLayout.setOnClickListener(this);
        markLayout = findViewById(R.id.brush_mark_layout);
        markLayout.setOnClickListener(this);
        lineDashLayout = findViewById(R.id.brush_line_dash_layout);
        lineDashLayout.setOnClickListener(this);
        lineLightLayout = findViewById(R.id.brush_line_light_layout);
        lineLightLayout.setOnClickListener(this);

        // The eraser has no wrapping layout: the icon itself takes the clicks and is resized like
        // the brush slots.
        eraserIcon = findViewById(R.id.brush_eraser);
        eraserIcon.setOnClickListener(this);
        customColorIcon = findViewById(R.id.custom_color);
        customColorLayout = findViewById(R.id.custom_color_layout);
        customColorLayout.setOnClickListener(this);
    }

    private void selectPaintType(BrushType paintType, View anchor) {
        // Example: with LINE active, tapping LINE opens the settings window at that slot, while
        // tapping MARK switches the type with changed true.
        if (this.paintType != paintType) {
            updatePaintType(paintType, true);
        } else {
            if (paintStyleListener != null) {
                paintStyleListener.onActivePaintSettingWindow(anchor);
            }
        }
    }

    private void updatePaintType(BrushType paintType, boolean changed) {
        // Any type outside these six is logged and ignored, leaving the current type, the widths
        // and the listener untouched.
        if (paintType == BrushType.PENCIL || paintType == BrushType.LINE
                || paintType == BrushType.MARK || paintType == BrushType.LINE_DASH
                || paintType == BrushType.LINE_LIGHT || paintType == BrushType.ERASER) {
            this.paintType = paintType;
        } else {
            Log.w("setPaintType", "invalid paint type!");
            return;
        }
        // Custom color does not apply to the eraser, so its icon and button are disabled while the
        // eraser is active.
        customColorIcon.setEnabled(paintType != BrushType.ERASER);
        customColorLayout.setEnabled(paintType != BrushType.ERASER);
        // Despite the names, these are slot widths: 85 dp for the selected brush and 60 dp for
        // every other one, converted to pixels.
        int normalPadding = DensityUtils.dp2px(getContext(), 60.0f);
        int selectPadding = DensityUtils.dp2px(getContext(), 85.0f);
        ViewUtils.setLayoutWidth(pencilLayout,
                paintType == BrushType.PENCIL ? selectPadding : normalPadding);
        ViewUtils.setLayoutWidth(lineLayout, paintType == BrushType.LINE ? selectPadding : normalPadding);
        ViewUtils.setLayoutWidth(markLayout, paintType == BrushType.MARK ? selectPadding : normalPadding);
        ViewUtils.setLayoutWidth(lineDashLayout,
                paintType == BrushType.LINE_DASH ? selectPadding : normalPadding);
        ViewUtils.setLayoutWidth(lineLightLayout,
                paintType == BrushType.LINE_LIGHT ? selectPadding : normalPadding);
        ViewUtils.setLayoutWidth(eraserIcon,
                paintType == BrushType.ERASER ? selectPadding : normalPadding);
        // Fires for both user taps and code calls; changed is true only when a tap reaches here
        // through selectPaintType.
        if (paintStyleListener != null) {
            paintStyleListener.onPaintTypeChanged(paintType, changed);
        }
    }

    /**
     * Tints the icon of the given brush; the eraser and unknown types have no icon here and are
     * ignored.
     */
    public void setPaintColor(BrushType paintType, int color) {
        ImageView imageView = null;
        if (paintType == BrushType.PENCIL) {
            imageView = pencilIcon;
        } else if (paintType == BrushType.LINE) {
            imageView = lineIcon;
        } else if (paintType == BrushType.MARK) {
            imageView = markIcon;
        } else if (paintType == BrushType.LINE_DASH) {
            imageView = lineDashIcon;
        } else if (paintType == BrushType.LINE_LIGHT) {
            imageView = lineLightIcon;
        }
        if (imageView != null) {
            imageView.setColorFilter(color);
        }
    }

    /**
     * Returns the view of the active type so a settings window can be anchored at it; when no
     * valid type has been set yet, it falls back to this layout.
     */
    public View getAnchorView() {
        if (this.paintType == BrushType.PENCIL) {
            return pencilLayout;
        } else if (this.paintType == BrushType.LINE) {
            return lineLayout;
        } else if (this.paintType == BrushType.MARK) {
            return markLayout;
        } else if (this.paintType == BrushType.LINE_DASH) {
            return lineDashLayout;
        } else if (this.paintType == BrushType.LINE_LIGHT) {
            return lineLightLayout;
        } else if (this.paintType == BrushType.ERASER) {
            return eraserIcon;
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.brush_pencil_layout:
                selectPaintType(BrushType.PENCIL, v);
                break;
            case R.id.brush_line_layout:
                selectPaintType(BrushType.LINE, v);
                break;
            case R.id.brush_mark_layout:
                selectPaintType(BrushType.MARK, v);
                break;
            case R.id.brush_line_dash_layout:
                selectPaintType(BrushType.LINE_DASH, v);
                break;
            case R.id.brush_line_light_layout:
                selectPaintType(BrushType.LINE_LIGHT, v);
                break;
            case R.id.brush_eraser:
                selectPaintType(BrushType.ERASER, v);
                break;
            // The custom color button only asks the listener to open its window and leaves the
            // current type unchanged.
            case R.id.custom_color_layout:
                if (paintStyleListener != null) {
                    paintStyleListener.onActiveCustomColorSettingWindow(v);
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newWidth = widthMeasureSpec;
        // When a fixed width applies, it replaces the measured width while keeping the parent's
        // measure mode.
        if (ScreenUtils.isFixedWidth(getContext())) {
            newWidth =
                    MeasureSpec.makeMeasureSpec(
                            ScreenUtils.getFixedWidth(getContext()),
                            MeasureSpec.getMode(widthMeasureSpec));
        }
        super.onMeasure(newWidth, heightMeasureSpec);
    }

    public void setCustomColor(int color) {
        // While the icon is disabled (eraser active) it is tinted gray, whatever color is passed.
        customColorIcon.setColorFilter(customColorIcon.isEnabled() ? color : Color.GRAY);
    }

    public void setOnPaintStyleChangedListener(PaintStyleListener listener) {
        this.paintStyleListener = listener;
    }

    /**
     * Code-side setter; the listener still hears about it, with changed false.
     */
    public void setPaintType(BrushType paintType) {
        updatePaintType(paintType, false);
    }

    /**
     * Callbacks from the toolbar; each anchor is the view that was tapped.
     */
    public interface PaintStyleListener {
        void onPaintTypeChanged(BrushType type, boolean changed);

        void onActivePaintSettingWindow(View anchor);

        void onActiveCustomColorSettingWindow(View anchor);
    }
}
