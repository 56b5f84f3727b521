/*
 * Previews the current brush by drawing a sample stroke along a cosine wave that spans the padded
 * content area. Setters change the brush type, color, size or number of wave peaks, then
 * invalidate. updateBrush keeps one Brush configured and builds a new one only after the type
 * changes. computePoints rebuilds the sampled points on a size change or a peak-count change, and
 * onDraw passes those points with the brush to BrushSizeCalculator.draw.
 */
package com.prisario.richeditorlibrary.doodle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import b6.Brush;
import brush.BrushSizeCalculator;
import brush.BrushType;

import java.util.LinkedList;

import utils.DensityUtils;

public class PreviewView extends View {
    private Brush brush;
    private BrushType brushType = BrushType.LINE;
    private int brushColor = Color.BLACK;
    private int brushSize = 16;
    private int wavePeaksCount = 3;
    private int pointSpacing = 2;
    private LinkedList<PointF> points = new LinkedList<>();
    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Converts the default spacing of 2 dp to pixels once, so the stroke is sampled every 2 dp
        // whatever the screen density.
        pointSpacing = DensityUtils.dp2px(context, pointSpacing);
        updateBrush();
    }

    /**
     * Creates the brush only when none exists. An eraser is previewed as a black LINE brush:
     * create receives LINE, and the color is forced to black.
     */
    private void updateBrush() {
        if (brush == null) {
            BrushType type = brushType;
            if (type == BrushType.ERASER) {
                type = BrushType.LINE;
            }
            brush = BrushSizeCalculator.create(getContext(), type);
        }
        brush.setColor(brushType == BrushType.ERASER ? Color.BLACK : brushColor);
        brush.setSize(brushSize);
        brush.setMode(Brush.CURVE);
    }

    // Samples a cosine wave across the content area as the preview stroke.
    private void computePoints() {
        points.clear();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int width = getWidth() - left - getPaddingRight();
        int height = getHeight() - top - getPaddingBottom();
        // Each peak gets one segment. For example, a width of 300 with 3 peaks gives segments of
        // 100; with cos, x=0 sits at the top edge and x=50 at the bottom edge.
        int segmentWidth = width / wavePeaksCount;
        // The amplitude is half the content height, so the wave fills the padded area from top to
        // bottom around centerY.
        int amplitude = height >> 1;
        int centerY = top + amplitude;
        for (float x = 0; x <= width; x += pointSpacing) {
            float y = (float) (amplitude * Math.cos(x % segmentWidth * Math.PI * 2 / segmentWidth));
            points.add(new PointF(left + x, centerY - y));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A MARK brush is shifted down by half its size while drawing, and the shift is undone
        // afterwards so the canvas is left as it was.
        int translateY = brushType == BrushType.MARK ? brushSize / 2 : 0;
        canvas.translate(0, translateY);
        BrushSizeCalculator.draw(canvas, brush, points);
        canvas.translate(0, -translateY);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        computePoints();
    }

    public void setBrushColor(int color) {
        brushColor = color;
        updateBrush();
        invalidate();
    }

    public void setBrushSize(int size) {
        brushSize = size;
        updateBrush();
        invalidate();
    }

    /**
     * Setting the current type again does nothing. A new type discards the brush so updateBrush
     * builds a fresh one for that type.
     */
    public void setBrushType(BrushType type) {
        if (brushType != type) {
            brushType = type;
            brush = null;
            updateBrush();
            invalidate();
        }
    }

    public void setWavePeaksCount(int count) {
        // Counts of zero or less become 1, so the width / wavePeaksCount division in computePoints
        // never divides by zero.
        if (count <= 0) {
            count = 1;
        }
        if (wavePeaksCount != count) {
            wavePeaksCount = count;
            computePoints();
            invalidate();
        }
    }
}
