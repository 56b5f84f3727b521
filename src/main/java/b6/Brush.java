/*
 * Holds one paint per brush, set up by type in the constructor and kept in step with colour and
 * size by update, then turns touch points into a path and strokes it. The eraser's CLEAR transfer
 * mode wipes pixels instead of painting them. LINE_LIGHT strokes the same path twice, the blurred
 * colour first and the white core paint on top. The mode is read only when a path is built.
 */
package b6;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.List;

import brush.BrushType;

/**
 * One doodle brush: the paint of its type, its colour and size, and how a list of touch points
 * becomes a path.
 */
public class Brush {
    /**
     * Straight segments from point to point.
     */
    public static final int LINE = 0;
    /**
     * Quadratic curves through the midpoints, which smooths the stroke.
     */
    public static final int CURVE = 1;

    private final BrushType type;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint corePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private int color = Color.BLACK;
    private int size = 10;
    private int mode = CURVE;

    public Brush(BrushType type, float density) {
        this.type = type == null ? BrushType.PENCIL : type;
        // A zero or negative density falls back to 1, so dash lengths still scale.
        this.density = density <= 0 ? 1 : density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        corePaint.setStyle(Paint.Style.STROKE);
        corePaint.setStrokeJoin(Paint.Join.ROUND);
        corePaint.setStrokeCap(Paint.Cap.ROUND);
        corePaint.setColor(Color.WHITE);
        // With CLEAR the paint colour has no effect; only the stroke shape matters.
        if (this.type == BrushType.ERASER) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (this.type == BrushType.MARK) {
            paint.setStrokeCap(Paint.Cap.SQUARE);
        }
        // Runs last so the default colour and size are applied before the first draw.
        update();
    }

    public BrushType getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public void setColor(int color) {
        this.color = color;
        update();
    }

    public void setSize(int size) {
        // Widths below 1 are raised to 1, so 0 or -5 both give 1.
        this.size = Math.max(1, size);
        update();
    }

    public void setMode(int mode) {
        // No update is needed because the mode only changes how buildPath joins points.
        this.mode = mode;
    }

    private void update() {
        paint.setStrokeWidth(size);
        switch (type) {
            case MARK:
                // A highlighter: the colour at half opacity.
                paint.setColor((color & 0x00FFFFFF) | 0x80000000);
                break;
            case LINE_DASH:
                paint.setColor(color);
                // Gaps grow with the size: size 10 at density 2 gives dashes of 28 and gaps of 24.
                paint.setPathEffect(new DashPathEffect(new float[]{size * 2f + 4 * density, size * 2f + 2 * density}, 0));
                break;
            case LINE_LIGHT:
                // A glow in the colour around a thin white core.
                paint.setColor(color);
                // Size 10 gives a blur radius of 5 and a core 3.33 wide; the minimum of 1 keeps
                // thin strokes visible.
                paint.setMaskFilter(new BlurMaskFilter(Math.max(1, size / 2f), BlurMaskFilter.Blur.NORMAL));
                corePaint.setStrokeWidth(Math.max(1, size / 3f));
                break;
            case ERASER:
                paint.setColor(Color.BLACK);
                break;
            default:
                paint.setColor(color);
                break;
        }
    }

    public Path buildPath(List<PointF> points) {
        Path path = new Path();
        if (points == null || points.isEmpty()) {
            return path;
        }
        PointF first = points.get(0);
        path.moveTo(first.x, first.y);
        if (points.size() == 1) {
            // A tap draws a dot: the round cap of a zero-length segment.
            path.lineTo(first.x, first.y);
            return path;
        }
        if (mode == CURVE) {
            PointF prev = first;
            for (int i = 1; i < points.size(); i++) {
                PointF p = points.get(i);
                // Each touch point is a control point and each curve ends at the midpoint to the
                // next, so (0,0) then (10,4) ends at (5,2).
                path.quadTo(prev.x, prev.y, (prev.x + p.x) / 2, (prev.y + p.y) / 2);
                prev = p;
            }
            // The curves stop at midpoints, so this segment reaches the last real point.
            path.lineTo(prev.x, prev.y);
        } else {
            for (int i = 1; i < points.size(); i++) {
                path.lineTo(points.get(i).x, points.get(i).y);
            }
        }
        return path;
    }

    public void draw(Canvas canvas, List<PointF> points) {
        // A null canvas or empty list draws nothing.
        if (canvas == null || points == null || points.isEmpty()) {
            return;
        }
        Path path = buildPath(points);
        canvas.drawPath(path, paint);
        if (type == BrushType.LINE_LIGHT) {
            // Drawn after the glow so the white core sits on top of it.
            canvas.drawPath(path, corePaint);
        }
    }
}
