/*
 * Keeps the colour as one HSV triple that the touch handler, setColor and onDraw all read and
 * write. onSizeChanged lays out the panel above the hue bar and builds the bar's gradient. The
 * panel's gradient depends on the hue, so it is rebuilt whenever the hue changes. A touch picks
 * its target on ACTION_DOWN, then the down and every move or up write the finger's position into
 * the matching components before the colour is reported.
 */
package com.prisario.richeditorlibrary.view.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import listener.ColorChangeListener;

import utils.DensityUtils;

/**
 * An HSV colour picker: a saturation/brightness panel over a hue bar. Touching either moves its
 * thumb and reports the new colour as coming from the user; setColor moves the thumbs and reports
 * it as set from code.
 */
public class ColorPickerView extends View {

    /**
     * Seven evenly spaced stops with red at both ends, so the bar runs once round the hue circle.
     * This matches the thumb's position of hue / 360 along the bar.
     */
    private static final int[] HUES = {0xFFFF0000, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF, 0xFFFF00FF, 0xFFFF0000};

    private final Paint panelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF panelRect = new RectF();
    private final RectF hueRect = new RectF();
    /**
     * Hue is in degrees and saturation and value run 0 to 1. The triple starts as white.
     */
    private final float[] hsv = {0f, 0f, 1f};
    private final float thumbRadius;
    private final float barHeight;
    private final float gap;
    private ColorChangeListener listener;
    private boolean darkMode;
    /**
     * 0 means no target, 1 the panel, 2 the hue bar.
     */
    private int touchTarget;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = DensityUtils.dp2px(context, 9f);
        barHeight = DensityUtils.dp2px(context, 16f);
        gap = DensityUtils.dp2px(context, 16f);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(DensityUtils.dp2px(context, 2f));
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        Color.colorToHSV(color, hsv);
        updatePanelShader();
        invalidate();
        notifyColor(false);
    }

    /**
     * Dark mode draws the thumbs and the panel frame light, for a dark dialog background.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        invalidate();
    }

    private int getColor() {
        return Color.HSVToColor(hsv);
    }

    private void notifyColor(boolean fromUser) {
        if (listener != null) {
            listener.onColorChanged(getColor(), fromUser);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(DensityUtils.dp2px(getContext(), 280f), widthMeasureSpec);
        // Default width is 280 dp. The wanted height is 0.6 of the width plus the gap and the bar,
        // e.g. 360 px plus those at 600 px wide.
        int height = resolveSize((int) (width * 0.6f + gap + barHeight), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both rects are inset by the thumb radius, leaving room for a thumb centred on any of
        // their edges.
        float left = getPaddingLeft() + thumbRadius;
        float right = w - getPaddingRight() - thumbRadius;
        float bottom = h - getPaddingBottom() - thumbRadius;
        hueRect.set(left, bottom - barHeight, right, bottom);
        panelRect.set(left, getPaddingTop() + thumbRadius, right, hueRect.top - gap);
        huePaint.setShader(new LinearGradient(hueRect.left, 0, hueRect.right, 0, HUES, null, Shader.TileMode.CLAMP));
        updatePanelShader();
    }

    private void updatePanelShader() {
        // Before the first layout the panel is empty. onSizeChanged calls this again once the view
        // has a size.
        if (panelRect.isEmpty()) {
            return;
        }
        int hueColor = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
        Shader saturation = new LinearGradient(panelRect.left, 0, panelRect.right, 0, Color.WHITE, hueColor, Shader.TileMode.CLAMP);
        Shader value = new LinearGradient(0, panelRect.top, 0, panelRect.bottom, Color.WHITE, Color.BLACK, Shader.TileMode.CLAMP);
        // Left to right runs white to the pure hue, and top to bottom white to black. Their
        // product gives the HSV square: the top right corner is the pure hue and the bottom row is
        // black.
        panelPaint.setShader(new ComposeShader(value, saturation, PorterDuff.Mode.MULTIPLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float corner = thumbRadius / 2;
        canvas.drawRoundRect(panelRect, corner, corner, panelPaint);
        canvas.drawRoundRect(hueRect, barHeight / 2, barHeight / 2, huePaint);
        thumbPaint.setColor(darkMode ? 0xFFFFFFFF : 0xFF000000);
        float panelX = panelRect.left + hsv[1] * panelRect.width();
        float panelY = panelRect.top + (1f - hsv[2]) * panelRect.height();
        canvas.drawCircle(panelX, panelY, thumbRadius, thumbPaint);
        float hueX = hueRect.left + hsv[0] / 360f * hueRect.width();
        canvas.drawCircle(hueX, hueRect.centerY(), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down at or below the middle of the gap selects the hue bar, and anything above
                // it the panel. The down itself is then applied like a move.
                touchTarget = y >= hueRect.top - gap / 2 ? 2 : 1;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                break;
            default:
                // Other actions, such as a cancel or a second finger, drop the target. Later moves
                // then change no component until the next down.
                touchTarget = 0;
                return super.onTouchEvent(event);
        }
        if (touchTarget == 1) {
            hsv[1] = clamp((x - panelRect.left) / panelRect.width());
            hsv[2] = 1f - clamp((y - panelRect.top) / panelRect.height());
        } else if (touchTarget == 2) {
            hsv[0] = clamp((x - hueRect.left) / hueRect.width()) * 360f;
            // A touch at the right end gives 360, which is folded to 0; both are red.
            if (hsv[0] >= 360f) {
                hsv[0] = 0f;
            }
            // A new hue needs a new panel gradient; saturation and value changes do not.
            updatePanelShader();
        }
        invalidate();
        notifyColor(true);
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            touchTarget = 0;
        }
        return true;
    }

    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
