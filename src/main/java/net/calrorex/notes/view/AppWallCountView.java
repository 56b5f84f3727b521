package net.calrorex.notes.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AppWallCountView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shows "7" until setText is called.
     */
    private String text = "7";
    private float textSize;

    public AppWallCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        textSize = dpToPx(getContext(), 8);
    }

    /**
     * dp to px
     */
    public static int dpToPx(Context context, float dp) {
        // Casting to int truncates, so 2.6px becomes 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns the baseline that centres the text's full top-to-bottom box on midY. For example,
     * with top -10, bottom 3, descent 2 and midY 20, the result is 20 - 2 + 6.5 = 24.5.
     */
    public static float baselineY(Paint paint, float midY) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return midY - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2;
    }

    public static int textHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // ascent is negative, so descent - ascent is the glyph height. For example, ascent -7.4
        // and descent 1.9 give 9.3, which is ceiled to 10.
        return (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text longer than one character is drawn at 72% size to fit the badge. The fixed 0.5 and
        // 2px offsets nudge it visually.
        if (text != null && text.length() > 1) {
            paint.setTextSize(textSize * 0.72f);
            canvas.drawText(text.toString(), getWidth() / 2f, baselineY(paint, getHeight() / 2f) - 0.5f, paint);
        } else {
            paint.setTextSize(textSize);
            canvas.drawText(text.toString(), getWidth() / 2f - 0.5f, baselineY(paint, getHeight() / 2f) - 2, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        int textHeight = textHeight(paint);
        int padding = dpToPx(getContext(), 3);
        // The badge is square: the base text height plus 3dp. It is forced EXACTLY in both
        // dimensions whatever the parent offers.
        int size = textHeight + padding;
        int measureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        super.onMeasure(measureSpec, measureSpec);
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }
}
