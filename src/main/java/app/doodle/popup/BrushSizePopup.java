/*
 * Lets the user size the doodle brush with a seek bar while a preview shows the result. The seek
 * bar runs from zero to the span between the brush type's minimum and maximum sizes, scaled by
 * half the display density. Progress plus the scaled minimum is the size in pixels. Changes from a
 * drag or the reset button go straight to the activity and the preview, and showing or dismissing
 * the popup toggles the activity's overlay.
 */
package app.doodle.popup;

import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import androidx.appcompat.content.res.AppCompatResources;

import brush.BrushSizeCalculator;
import brush.BrushSizeRange;
import brush.BrushType;

import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.doodle.PreviewView;

import utils.DensityUtils;
import util.ScreenUtils;

import note.reminder.notepad.notebook.R;

import app.util.ColorUtils;

import ui.dialog.ThemedPopupWindow;

public class BrushSizePopup extends ThemedPopupWindow<DoodleActivity>
        implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, PopupWindow.OnDismissListener {

    private final BrushType brushType;
    private int brushSize;
    private final int brushColor;
    private SeekBar sizeSeekBar;
    private PreviewView previewView;
    private final float density;

    public BrushSizePopup(DoodleActivity activity, BrushType brushType, int brushSize, int brushColor) {
        super(activity);
        this.activity = activity;
        this.brushType = brushType;
        this.brushSize = brushSize;
        this.brushColor = brushColor;
        // Half the display density scales every size conversion here, so initView, the reset and
        // onProgressChanged must all use this field to agree. At density 3 it is 1.5.
        this.density = activity.getResources().getDisplayMetrics().density / 2.0f;
        // Content is built before sizing because the height below is taken from contentView's
        // measured height.
        initContent();
        setOnDismissListener(this);
        setFocusable(true);
        setOutsideTouchable(true);

        Rect padding = new Rect();
        Drawable background = AppCompatResources.getDrawable(activity, R.mipmap.doodle_popup_bg);
        if (background != null) {
            background.getPadding(padding);
        }
        setBackgroundDrawable(background);

        setWidth(ScreenUtils.getScreenWidth(this.activity) - DensityUtils.dp2px(this.activity, 16.0F));
        // Height adds the background's vertical padding, so the content keeps its full measured
        // height inside the drawable's padding.
        setHeight(contentView.getMeasuredHeight() + padding.top + padding.bottom);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void applyBrushSize(int sizePx) {
        activity.setPenSize(sizePx);
        previewView.setBrushSize(sizePx);
    }

    private void applyBrushColor(int color) {
        // The eraser, and any near-white brush color, tint the seek bar with the theme color
        // instead of the brush color.
        if (brushType == BrushType.ERASER || ColorUtils.isNearWhite(color)) {
            color = activity.getResources().getColor(R.color.color_theme);
        }
        Drawable thumb = sizeSeekBar.getThumb();
        if (thumb != null) {
            // SRC_ATOP replaces the thumb's color while keeping its shape from the drawable's
            // alpha.
            thumb.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        Drawable progress = sizeSeekBar.getProgressDrawable();
        if (progress instanceof LayerDrawable) {
            // Only the progress layer of a LayerDrawable is tinted, so the track's other layers
            // keep their colors.
            Drawable effective = ((LayerDrawable) progress).findDrawableByLayerId(android.R.id.progress);
            if (effective != null) {
                effective.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.close).setOnClickListener(this);
        previewView = root.findViewById(R.id.previewView);
        sizeSeekBar = root.findViewById(R.id.paint_size_seekbar);
        sizeSeekBar.setOnSeekBarChangeListener(this);

        View paintReset = root.findViewById(R.id.paint_size_reset);
        View eraserReset = root.findViewById(R.id.eraser_reset);
        // Only the reset button that matches the brush type is shown and wired; the other is
        // hidden and gets no listener.
        if (brushType == BrushType.ERASER) {
            eraserReset.setOnClickListener(this);
            eraserReset.setVisibility(View.VISIBLE);
            paintReset.setVisibility(View.GONE);
        } else {
            paintReset.setOnClickListener(this);
            eraserReset.setVisibility(View.GONE);
            paintReset.setVisibility(View.VISIBLE);
        }

        previewView.setBrushType(brushType);
        previewView.setBrushColor(brushColor);
        previewView.setBrushSize(brushSize);

        BrushSizeRange.SizeRange range = BrushSizeRange.forBrushType(brushType);
        int minPx = (int) (range.min * density);
        int maxPx = (int) (range.max * density);
        // Maps sizes onto a zero-based seek bar. For example, a range of 2 to 40 at scale 1.5
        // gives minPx 3 and maxPx 60, so max is 57, and a brush size of 20 sits at progress 17.
        sizeSeekBar.setMax(maxPx - minPx);
        sizeSeekBar.setProgress(brushSize - minPx);
        applyBrushColor(brushColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_brush_settings;
    }

    public void showAtAnchor(View anchor) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        // With TOP gravity the y offset is the anchor's top minus the popup height, so the popup's
        // bottom meets the anchor. An anchor at y 1800 and a 600px popup give y 1200.
        showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, loc[1] - getHeight());
        activity.setOverlayVisible(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.close) {
            dismiss();
        } else if (id == R.id.paint_size_reset) {
            // Reset recomputes the default for this brush type, moves the seek bar, and applies
            // the size directly. It must apply the size itself because onProgressChanged skips
            // programmatic progress changes.
            brushSize = BrushSizeCalculator.defaultSize(brushType, density);
            int minPx = (int) (BrushSizeRange.forBrushType(brushType).min * density);
            sizeSeekBar.setProgress(brushSize - minPx);
            applyBrushSize(brushSize);
        } else if (id == R.id.eraser_reset) {
            activity.clearSelection();
        }
    }

    @Override
    public void onDismiss() {
        activity.setOverlayVisible(false);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags apply a size. The setProgress calls in initView and in the reset report
        // fromUser false and are skipped here.
        if (fromUser) {
            int minPx = (int) (BrushSizeRange.forBrushType(brushType).min * density);
            applyBrushSize(progress + minPx);
        }
    }
}
