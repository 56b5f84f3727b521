/*
 * Keeps the stickers in one list. Its order is the draw order and, scanned backwards, the hit-test
 * order, so the last one added lies on top. addSticker sets a sticker's own matrix, or queues the
 * call until onSizeChanged reports a size. Touch handling snapshots the held sticker's matrix
 * whenever the set of fingers changes. Each move then rebuilds that matrix from the snapshot plus
 * the whole change since. getBitmap draws the same list off screen and saves it.
 */
package com.prisario.richeditorlibrary.view.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.common.IoUtils;
import sticker.BitmapSticker;

/**
 * Pictures laid over the doodle that the user moves with one finger and scales and turns with
 * two.
 */
public class StickerView extends View {
    /**
     * addSticker position: the middle of the view.
     */
    public static final int POSITION_CENTER = 1;
    /**
     * addSticker position: the top left corner.
     */
    public static final int POSITION_TOP_LEFT = 2;

    private final List<BitmapSticker> stickers = new ArrayList<>();
    /**
     * The sticker the current gesture moves; it is also set to the sticker just added.
     */
    private BitmapSticker handling;
    /**
     * Deferred addSticker calls, kept in order until onSizeChanged reports a non-zero size.
     */
    private final List<Runnable> pendingAdds = new ArrayList<>();

    /**
     * The held sticker's matrix when the fingers last changed. Each move is applied to a fresh
     * copy of it rather than added up step by step.
     */
    private final Matrix downMatrix = new Matrix();
    private float downX, downY;
    private float downDistance, downAngle;
    private float midX, midY;
    private boolean twoFingers;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearStickers() {
        stickers.clear();
        handling = null;
        pendingAdds.clear();
        invalidate();
    }

    public List<BitmapSticker> getStickers() {
        return stickers;
    }

    /**
     * Adds a sticker at a position (POSITION_CENTER or POSITION_TOP_LEFT). With fit, a picture
     * larger than the view is scaled down to fit inside it. Before the view has a size the sticker
     * waits until it gets one.
     */
    public void addSticker(BitmapSticker sticker, int position, boolean fit) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            // The deferred call re-runs the whole check, so it places the sticker using the size
            // known at that time.
            pendingAdds.add(() -> addSticker(sticker, position, fit));
            return;
        }
        place(sticker, position, fit);
        stickers.add(sticker);
        handling = sticker;
        invalidate();
    }

    private void place(BitmapSticker sticker, int position, boolean fit) {
        Matrix matrix = sticker.getMatrix();
        matrix.reset();
        float scale = 1f;
        if (fit) {
            // Shrinks but never enlarges. A 2000x1000 sticker in a 1000x800 view takes min(1, 0.5,
            // 0.8) = 0.5 and becomes 1000x500; centred, it sits at (0, 150).
            scale = Math.min(1f, Math.min(getWidth() / (float) sticker.getWidth(), getHeight() / (float) sticker.getHeight()));
        }
        matrix.postScale(scale, scale);
        // Any position other than POSITION_CENTER leaves the sticker at the top left corner.
        if (position == POSITION_CENTER) {
            matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f, (getHeight() - sticker.getHeight() * scale) / 2f);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!pendingAdds.isEmpty() && w > 0 && h > 0) {
            // The queue is copied and cleared first, so anything queued while these calls run
            // waits for the next size change.
            List<Runnable> adds = new ArrayList<>(pendingAdds);
            pendingAdds.clear();
            for (Runnable add : adds) {
                add.run();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (BitmapSticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handling = findSticker(event.getX(), event.getY());
                if (handling == null) {
                    // A down on no sticker declines the gesture, so this view gets none of its
                    // later events.
                    return false;
                }
                twoFingers = false;
                downX = event.getX();
                downY = event.getY();
                downMatrix.set(handling.getMatrix());
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (handling != null && event.getPointerCount() >= 2) {
                    twoFingers = true;
                    // Distance, angle and midpoint are fixed here, and later moves compare against
                    // them.
                    downDistance = distance(event);
                    downAngle = angle(event);
                    midX = (event.getX(0) + event.getX(1)) / 2f;
                    midY = (event.getY(0) + event.getY(1)) / 2f;
                    downMatrix.set(handling.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (handling == null) {
                    return false;
                }
                Matrix matrix = handling.getMatrix();
                matrix.set(downMatrix);
                if (twoFingers && event.getPointerCount() >= 2) {
                    // Example: fingers 100 px apart at the second down and 150 px apart now scale
                    // the snapshot by 1.5 about the starting midpoint. The angle difference turns
                    // it about the same point, and a jump across ±180° gives the same turn.
                    float scale = downDistance > 0 ? distance(event) / downDistance : 1f;
                    matrix.postScale(scale, scale, midX, midY);
                    matrix.postRotate(angle(event) - downAngle, midX, midY);
                } else if (!twoFingers) {
                    matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The remaining finger goes on moving from where the sticker is now.
                twoFingers = false;
                if (handling != null) {
                    // The first finger is kept unless it is the one lifting, in which case the
                    // second is kept.
                    int keep = event.getActionIndex() == 0 ? 1 : 0;
                    downX = event.getX(keep);
                    downY = event.getY(keep);
                    downMatrix.set(handling.getMatrix());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                twoFingers = false;
                // The sticker stays held after the gesture ends.
                return handling != null;
            default:
                return super.onTouchEvent(event);
        }
    }

    private BitmapSticker findSticker(float x, float y) {
        // Scans from the end, so among overlapping stickers the topmost one is picked.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private static float angle(MotionEvent event) {
        // Degrees from pointer 0 to pointer 1, in the range -180 to 180.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * Renders the stickers as they lie on a transparent bitmap of the view's size, writes it to
     * the file as PNG and returns it. Null when the view has no size or the file cannot be
     * written.
     */
    public Bitmap getBitmap(File file) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (BitmapSticker sticker : new ArrayList<>(stickers)) {
            sticker.draw(canvas);
        }
        FileOutputStream out = null;
        try {
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            // On failure the bitmap is recycled before null is returned. On success the caller
            // receives the bitmap.
            bitmap.recycle();
            return null;
        } finally {
            // The stream is closed on both paths, including when it was never opened.
            IoUtils.closeQuietly(out);
        }
        return bitmap;
    }
}
