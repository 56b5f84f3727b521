/*
 * Draws a small, centered text badge in white. The view measures itself as an exact square whose
 * side is the text height plus 3 dp, and setText only triggers a redraw.
 */
package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import utils.DensityUtils;

public class AppWallCountView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Initial badge text, shown until setText is called.
     */
    private String text = "7";
    private float textSize;

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        textSize = DensityUtils.dp2px(getContext(), 8);
    }

    /**
     * Full line height from ascent to descent, rounded up to whole pixels.
     */
    public static int textHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text longer than one character is drawn at 72% of the base size to fit the same square.
        // For example, "12" with an 8 dp base draws at about 5.76 dp.
        if (text != null && text.length() > 1) {
            paint.setTextSize(textSize * 0.72f);
            canvas.drawText(text.toString(), getWidth() / 2f, DensityUtils.getTextBaseline(paint, getHeight() / 2f) - 0.5f, paint);
        } else {
            paint.setTextSize(textSize);
            // A single character is nudged 0.5 px left and 2 px up from center.
            canvas.drawText(text.toString(), getWidth() / 2f - 0.5f, DensityUtils.getTextBaseline(paint, getHeight() / 2f) - 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring always uses the full text size, so the square's size does not depend on the
        // text's length.
        paint.setTextSize(textSize);
        int textHeight = textHeight(paint);
        int padding = DensityUtils.dp2px(getContext(), 3);
        int size = textHeight + padding;
        // Both dimensions are forced to the same exact size, whatever the parent's specs allow.
        int measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
