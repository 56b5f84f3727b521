package paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import b6.Brush;
import brush.BrushSizeCalculator;
import brush.BrushType;

/**
 * The drawing engine of the doodle screen. Strokes go onto a pen layer bitmap the size of the
 * view; the layer is the loaded pen bitmap (if any) with the stroke history replayed on top, so
 * undo and redo rebuild it. Clearing is a history step too.
 */
public class DoodlePainter {

    public interface HistoryListener {
        void updateHistoryState(boolean undo, boolean redo, boolean drawChanged);
    }

    private static class Stroke {
        final Brush brush;
        final LinkedList<PointF> points = new LinkedList<>();
        // A clear step has no brush.
        Stroke(Brush brush) {
            this.brush = brush;
        }
    }

    private final Context context;
    private View view;
    private HistoryListener historyListener;

    private Bitmap baseBitmap;
    private Bitmap committedBitmap;
    private Canvas committedCanvas;
    private Bitmap penBitmap;
    private Canvas penCanvas;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private final List<Stroke> history = new ArrayList<>();
    private final List<Stroke> redoList = new ArrayList<>();
    private Stroke current;

    private BrushType brushType = BrushType.PENCIL;
    private int penSize = 10;
    private int paintColor = Color.BLACK;

    public DoodlePainter(Context context, BrushType brushType, int penSize, int paintColor) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (brushType != null) {
            this.brushType = brushType;
        }
        this.penSize = penSize;
        this.paintColor = paintColor;
    }

    public void setHistoryListener(HistoryListener listener) {
        this.historyListener = listener;
    }

    public void attachTo(View view) {
        this.view = view;
        if (view.getWidth() > 0 && view.getHeight() > 0 && penBitmap == null) {
            resize(view.getWidth(), view.getHeight(), 0, 0);
        }
    }

    public void draw(Canvas canvas) {
        if (penBitmap != null) {
            canvas.drawBitmap(penBitmap, 0, 0, bitmapPaint);
        }
    }

    /**
     * New layers of the new size; the strokes keep their coordinates and are replayed.
     */
    public void resize(int w, int h, int ow, int oh) {
        if (w <= 0 || h <= 0) {
            return;
        }
        Bitmap oldPen = penBitmap;
        Bitmap oldCommitted = committedBitmap;
        penBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        penCanvas = new Canvas(penBitmap);
        committedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        committedCanvas = new Canvas(committedBitmap);
        rebuild();
        recycle(oldPen);
        recycle(oldCommitted);
    }

    public boolean onTouch(Context context, MotionEvent event) {
        if (penBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Brush brush = BrushSizeCalculator.create(context, brushType);
                brush.setColor(paintColor);
                brush.setSize(penSize);
                current = new Stroke(brush);
                current.points.add(new PointF(event.getX(), event.getY()));
                renderCurrent();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    current.points.add(new PointF(event.getHistoricalX(i), event.getHistoricalY(i)));
                }
                current.points.add(new PointF(event.getX(), event.getY()));
                renderCurrent();
                return true;
            case MotionEvent.ACTION_UP:
                if (current == null) {
                    return false;
                }
                current.points.add(new PointF(event.getX(), event.getY()));
                Stroke done = current;
                current = null;
                history.add(done);
                redoList.clear();
                done.brush.draw(committedCanvas, done.points);
                copyCommitted();
                notifyHistory();
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                current = null;
                copyCommitted();
                invalidate();
                return true;
            default:
                return current != null;
        }
    }

    public void setBrushType(BrushType type) {
        if (type != null) {
            brushType = type;
        }
    }

    public void setPenSize(int size) {
        penSize = size;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    /**
     * The bitmap becomes the base of the layer (the drawing saved last time).
     */
    public void setPenBitmap(Bitmap bitmap) {
        if (baseBitmap != null && baseBitmap != bitmap) {
            recycle(baseBitmap);
        }
        baseBitmap = bitmap;
        rebuild();
        invalidate();
    }

    public Bitmap getPenBitmap() {
        return penBitmap;
    }

    public void undo() {
        if (history.isEmpty()) {
            return;
        }
        redoList.add(history.remove(history.size() - 1));
        rebuild();
        notifyHistory();
        invalidate();
    }

    public void redo() {
        if (redoList.isEmpty()) {
            return;
        }
        history.add(redoList.remove(redoList.size() - 1));
        rebuild();
        notifyHistory();
        invalidate();
    }

    /**
     * Erases the whole layer as one step that undo brings back.
     */
    public void clear() {
        history.add(new Stroke(null));
        redoList.clear();
        rebuild();
        notifyHistory();
        invalidate();
    }

    /**
     * Back to an empty layer with no history and no base bitmap.
     */
    public void reset() {
        history.clear();
        redoList.clear();
        current = null;
        recycle(baseBitmap);
        baseBitmap = null;
        rebuild();
        notifyHistory();
        invalidate();
    }

    public void refresh() {
        notifyHistory();
        invalidate();
    }

    public void release() {
        history.clear();
        redoList.clear();
        current = null;
        recycle(baseBitmap);
        recycle(committedBitmap);
        recycle(penBitmap);
        baseBitmap = null;
        committedBitmap = null;
        committedCanvas = null;
        penBitmap = null;
        penCanvas = null;
        historyListener = null;
        view = null;
    }

    /**
     * True while the history holds a step, so the layer differs from what was loaded.
     */
    public boolean isChanged() {
        return !history.isEmpty();
    }

    private void rebuild() {
        if (committedCanvas == null) {
            return;
        }
        committedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        int start = 0;
        for (int i = history.size() - 1; i >= 0; i--) {
            if (history.get(i).brush == null) {
                start = i + 1;
                break;
            }
        }
        if (start == 0 && baseBitmap != null && !baseBitmap.isRecycled()) {
            committedCanvas.drawBitmap(baseBitmap, 0, 0, bitmapPaint);
        }
        for (int i = start; i < history.size(); i++) {
            Stroke stroke = history.get(i);
            stroke.brush.draw(committedCanvas, stroke.points);
        }
        copyCommitted();
    }

    private void copyCommitted() {
        if (penCanvas == null || committedBitmap == null) {
            return;
        }
        penCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        penCanvas.drawBitmap(committedBitmap, 0, 0, null);
    }

    private void renderCurrent() {
        copyCommitted();
        if (current != null && penCanvas != null) {
            current.brush.draw(penCanvas, current.points);
        }
        invalidate();
    }

    private void notifyHistory() {
        if (historyListener != null) {
            historyListener.updateHistoryState(!history.isEmpty(), !redoList.isEmpty(), isChanged());
        }
    }

    private void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }

    private static void recycle(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
