/*
 * Draws a ring whose stroke shades around the centre from fully transparent into a partly opaque
 * version of one colour, used as the spinner image. The shader is built in onBoundsChange, so
 * setColor only takes effect at the next bounds change. draw itself just strokes a circle that
 * fits inside the bounds.
 */
package app.progress;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.ColorUtils;

public class SweepProgressDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int color;

    public SweepProgressDrawable(int strokeWidth) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        color = Color.WHITE;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is pulled in by half the stroke width so the whole stroke stays inside the
        // bounds. For example, 48 by 48 px bounds with a 4 px stroke give a radius of 24 - 2 = 22.
        float radius = Math.min(bounds.width(), bounds.height()) / 2f - paint.getStrokeWidth() / 2;
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // Both gradient ends share the colour's RGB and differ only in alpha.
        int startColor = ColorUtils.setAlphaComponent(color, 0); //透明度为0
        int endColor = ColorUtils.setAlphaComponent(color, 204); //透明度为204，即0.8
        SweepGradient gradient = new SweepGradient(bounds.centerX(), bounds.centerY(), startColor, endColor);//环形渐变
        paint.setShader(gradient);
    }
}
