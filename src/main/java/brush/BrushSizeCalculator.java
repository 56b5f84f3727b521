package brush;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;

import java.util.LinkedList;

import b6.Brush;

/**
 * Makes the brush of a type, draws point lists with it and gives each type's default size.
 */
public class BrushSizeCalculator {

    public static Brush create(Context context, BrushType type) {
        return new Brush(type, context.getResources().getDisplayMetrics().density);
    }

    public static void draw(Canvas canvas, Brush brush, LinkedList<PointF> points) {
        if (brush != null) {
            brush.draw(canvas, points);
        }
    }

    /**
     * The default size in pixels, for sizes scaled by half the display density (as the ranges of
     * BrushSizeRange are).
     */
    public static int defaultSize(BrushType type, float halfDensity) {
        int size;
        if (type == null) {
            size = 10;
        } else {
            switch (type) {
                case PENCIL:
                    size = 6;
                    break;
                case MARK:
                    size = 30;
                    break;
                case ERASER:
                    size = 40;
                    break;
                default:
                    size = 10;
                    break;
            }
        }
        return (int) (size * halfDensity);
    }
}
