/*
 * Keeps two coordinate spaces, the shown bitmap's pixels and view pixels, linked by imageMatrix
 * and its inverse, which layoutImage recomputes whenever the bitmap or the view size changes. The
 * crop window lives in view pixels and is clamped to imageRect, the bitmap's bounds on screen;
 * getCropPoints and getCropRect map it back to bitmap and full-size pixels. Touches pick a handle
 * on ACTION_DOWN, and drag moves or resizes the window and then re-applies a fixed ratio. Loading
 * and cutting run on the thread pool, and their results return through onSourceLoaded and
 * onCropResult to the listeners.
 */
package com.prisario.photoeditor.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.util.Pair;

import app.crop.task.CropBitmapTask;
import app.crop.task.LoadSourceTask;

/**
 * Shows a picture fitted into the view with a crop window over it. The window moves with a drag
 * inside it and is resized by its corners and edges; with a fixed aspect ratio it keeps that
 * ratio. The picture is loaded and the region cut out in background tasks.
 */
public class CropImageView extends View {

    /**
     * How the cropped result is brought to the requested size.
     */
    public enum OverlayMode {
        NONE,
        RESIZE_INSIDE,
        RESIZE_FIT,
        RESIZE_EXACT
    }

    public interface OnSetImageUriCompleteListener {
        void onSetImageUriComplete(CropImageView view, Uri uri, Exception error);
    }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropBitmapTask.Result result);
    }

    /**
     * HANDLE_MOVE is 1 and the edges are separate higher bits, so a corner is two edges or-ed
     * together, as LEFT|TOP is 6, and never collides with HANDLE_MOVE.
     */
    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_MOVE = 1;
    private static final int LEFT = 2;
    private static final int TOP = 4;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 16;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    /**
     * Maps bitmap pixels to view pixels; inverseMatrix is its inverse and is updated in the same
     * layoutImage call, so the two never drift apart.
     */
    private final Matrix imageMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    /**
     * The crop window in view pixels; every change goes through clampWindow, drag or
     * applyAspectRatio, which keep it inside imageRect.
     */
    private final RectF window = new RectF();
    /**
     * Distance in pixels within which a touch grabs an edge; it is 24 dp, and twice it is also the
     * smallest window side in drag.
     */
    private final float touchSlop;
    private final float density;

    private Bitmap bitmap;
    private Uri imageUri;
    /**
     * How many file pixels one shown pixel stands for; getImageWidth, getCropRect and
     * saveCroppedImageAsync multiply by it to reach full-size coordinates.
     */
    private int loadedSampleSize = 1;
    /**
     * Used only when the crop is cut from the file; a bitmap set in memory resets it to 0.
     */
    private int exifRotation;
    private boolean fixAspectRatio;
    /**
     * The ratio defaults to 1:1 but is only enforced once setAspectRatio or
     * setFixedAspectRatio(true) turns fixAspectRatio on.
     */
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    /**
     * Minimum result size in full-size pixels; drag converts it to view pixels for the smallest
     * window it allows.
     */
    private int minCropResultWidth = 40;
    private int minCropResultHeight = 40;
    private boolean flipHorizontally;
    private boolean flipVertically;

    private LoadSourceTask loadTask;
    private CropBitmapTask cropTask;
    private OnSetImageUriCompleteListener setImageListener;
    private OnCropImageCompleteListener cropListener;

    private int handle = HANDLE_NONE;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(density);
        guidePaint.setColor(0x99FFFFFF);
        maskPaint.setColor(0x99000000);
    }

    public void setOnSetImageUriCompleteListener(OnSetImageUriCompleteListener listener) {
        setImageListener = listener;
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        cropListener = listener;
    }

    /**
     * Loads the picture in the background; the listener hears when it is shown or failed.
     */
    public void setImageUriAsync(Uri uri) {
        // Cancels any earlier load still running before starting one for the new uri.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        imageUri = uri;
        loadTask = new LoadSourceTask(this, uri);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A failed load keeps whatever bitmap was shown before, but the listener is still called with
     * the error.
     */
    public void onSourceLoaded(LoadSourceTask.Result result) {
        loadTask = null;
        if (result.error == null) {
            exifRotation = result.rotation;
            setBitmap(result.bitmap, result.sampleSize);
        }
        if (setImageListener != null) {
            setImageListener.onSetImageUriComplete(this, result.uri, result.error);
        }
    }

    /**
     * Shows a picture already in memory; the crop is then cut from it.
     */
    public void setImageBitmap(Bitmap bitmap) {
        // Clearing imageUri makes saveCroppedImageAsync cut from this bitmap rather than from an
        // earlier file.
        imageUri = null;
        exifRotation = 0;
        setBitmap(bitmap, 1);
    }

    private void setBitmap(Bitmap bitmap, int sampleSize) {
        this.bitmap = bitmap;
        // A sample size below 1 is treated as 1, so the full-size getters never return less than
        // the bitmap's own size.
        this.loadedSampleSize = Math.max(1, sampleSize);
        // Each new picture resets the window to its default place.
        layoutImage(true);
        invalidate();
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixAspectRatio = fixed;
        // Turning the ratio off leaves the window as it is; turning it on reshapes it at once.
        if (fixed) {
            applyAspectRatio();
        }
    }

    public Pair<Integer, Integer> getAspectRatio() {
        return new Pair<>(aspectRatioX, aspectRatioY);
    }

    public void setAspectRatio(int x, int y) {
        // Zero or negative sides are ignored and leave the earlier ratio; valid sides also turn
        // fixAspectRatio on.
        if (x <= 0 || y <= 0) {
            return;
        }
        aspectRatioX = x;
        aspectRatioY = y;
        fixAspectRatio = true;
        applyAspectRatio();
    }

    public int getMinCropResultWidth() {
        return minCropResultWidth;
    }

    public int getMinCropResultHeight() {
        return minCropResultHeight;
    }

    public void setFlipped(boolean horizontally, boolean vertically) {
        flipHorizontally = horizontally;
        flipVertically = vertically;
    }

    /**
     * The full size of the upright picture (the file's size, not the sampled one shown).
     */
    public int getImageWidth() {
        // For a bitmap shown at 1000 by 750 with sample size 4, this reports 4000 and the height
        // reports 3000.
        return bitmap == null ? 0 : bitmap.getWidth() * loadedSampleSize;
    }

    public int getImageHeight() {
        return bitmap == null ? 0 : bitmap.getHeight() * loadedSampleSize;
    }

    /**
     * The crop region in the full-size picture.
     */
    public Rect getCropRect() {
        if (bitmap == null) {
            return null;
        }
        // Entries 0 and 1 are the left-top corner and 4 and 5 the right-bottom one; with sample
        // size 2, bitmap points (10, 20) and (110, 70) become the rect 20, 40, 220, 140.
        float[] pts = getCropPoints();
        return new Rect(Math.round(pts[0] * loadedSampleSize), Math.round(pts[1] * loadedSampleSize),
                Math.round(pts[4] * loadedSampleSize), Math.round(pts[5] * loadedSampleSize));
    }

    /**
     * Places the crop window on a region of the full-size picture (clamped to the picture).
     */
    public void setCropRect(Rect rect) {
        if (bitmap == null || rect == null) {
            return;
        }
        // Full-size pixels are divided by the sample size into bitmap pixels and then mapped to
        // view pixels, the reverse of getCropRect.
        RectF r = new RectF(rect.left / (float) loadedSampleSize, rect.top / (float) loadedSampleSize,
                rect.right / (float) loadedSampleSize, rect.bottom / (float) loadedSampleSize);
        imageMatrix.mapRect(r);
        window.set(r);
        clampWindow();
        invalidate();
    }

    /**
     * The window's corners in the shown bitmap: left-top, right-top, right-bottom, left-bottom.
     */
    public float[] getCropPoints() {
        float[] pts = {window.left, window.top, window.right, window.top, window.right, window.bottom, window.left, window.bottom};
        // The inverse matrix takes the window back to bitmap pixels; the clamp keeps rounding at
        // the edges from pointing outside the bitmap.
        inverseMatrix.mapPoints(pts);
        if (bitmap != null) {
            for (int i = 0; i < pts.length; i += 2) {
                pts[i] = Math.max(0, Math.min(bitmap.getWidth(), pts[i]));
                pts[i + 1] = Math.max(0, Math.min(bitmap.getHeight(), pts[i + 1]));
            }
        }
        return pts;
    }

    /**
     * Cuts the region out in the background and writes it to outputUri (or hands the bitmap back
     * when outputUri is null); the listener gets the result. A picture shown sampled down is cut
     * from the file, so the result has the full resolution.
     */
    public void saveCroppedImageAsync(Uri outputUri, Bitmap.CompressFormat format, int quality, int reqWidth, int reqHeight,
                                      OverlayMode mode) {
        // Without a bitmap nothing happens and the crop listener is never called.
        if (bitmap == null) {
            return;
        }
        if (cropTask != null) {
            cropTask.cancel(true);
        }
        float[] points = getCropPoints();
        // A sampled picture loaded from a uri is cut from the file: the points are scaled to file
        // pixels, so sample size 2 turns (100, 50) into (200, 100), and the file's size and
        // rotation go along. In every other case the shown bitmap is cut with rotation 0.
        if (imageUri != null && loadedSampleSize > 1) {
            for (int i = 0; i < points.length; i++) {
                points[i] *= loadedSampleSize;
            }
            cropTask = new CropBitmapTask(this, imageUri, points, exifRotation, getImageWidth(), getImageHeight(),
                    fixAspectRatio, aspectRatioX, aspectRatioY, reqWidth, reqHeight, flipHorizontally, flipVertically,
                    mode, outputUri, format, quality);
        } else {
            cropTask = new CropBitmapTask(this, bitmap, points, 0, fixAspectRatio, aspectRatioX, aspectRatioY,
                    reqWidth, reqHeight, flipHorizontally, flipVertically, mode, outputUri, format, quality);
        }
        cropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onCropResult(CropBitmapTask.Result result) {
        cropTask = null;
        if (cropListener != null) {
            cropListener.onCropImageComplete(this, result);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A size change resets the window, so a window the user had set is replaced by the default
        // one.
        layoutImage(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (cropTask != null) {
            cropTask.cancel(true);
        }
        super.onDetachedFromWindow();
    }

    private void layoutImage(boolean resetWindow) {
        // Before the first layout the view is 0 wide, so nothing is set up; onSizeChanged runs
        // this again once the view has a size.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float pad = 16 * density;
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
        // CENTER keeps the picture's proportions and fits it inside the view less 16 dp on each
        // side.
        imageMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        imageMatrix.invert(inverseMatrix);
        imageRect.set(src);
        imageMatrix.mapRect(imageRect);
        if (resetWindow) {
            window.set(imageRect);
            // The default window is inset by 10% of the picture on each side: a picture shown at
            // 800 by 600 gets a 640 by 480 window.
            window.inset(imageRect.width() * 0.1f, imageRect.height() * 0.1f);
            if (fixAspectRatio) {
                applyAspectRatio();
            }
        }
    }

    private void applyAspectRatio() {
        if (bitmap == null || window.isEmpty()) {
            return;
        }
        float ratio = aspectRatioX / (float) aspectRatioY;
        float cx = window.centerX();
        float cy = window.centerY();
        float w = window.width();
        float h = window.height();
        // The side that is too long for the ratio is shortened: a 400 by 200 window at ratio 1
        // becomes 200 by 200.
        if (w / h > ratio) {
            w = h * ratio;
        } else {
            h = w / ratio;
        }
        // If the ratio-shaped window is still wider or taller than the picture, it is shrunk to
        // fit that side and the other side is derived from the ratio.
        if (w > imageRect.width()) {
            w = imageRect.width();
            h = w / ratio;
        }
        if (h > imageRect.height()) {
            h = imageRect.height();
            w = h * ratio;
        }
        // The new window keeps the old centre; clampWindow then shifts it back inside the picture
        // if the centre was near an edge.
        window.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        clampWindow();
        invalidate();
    }

    private void clampWindow() {
        // A window larger than the picture on one axis is first cut to the picture's span on that
        // axis, so the shift below can bring it fully inside.
        if (window.width() > imageRect.width()) {
            window.left = imageRect.left;
            window.right = imageRect.right;
        }
        if (window.height() > imageRect.height()) {
            window.top = imageRect.top;
            window.bottom = imageRect.bottom;
        }
        float dx = 0, dy = 0;
        // Only a shift is applied, never a resize: a window 10 pixels past the left edge moves 10
        // pixels right with its size unchanged.
        if (window.left < imageRect.left) dx = imageRect.left - window.left;
        if (window.right > imageRect.right) dx = imageRect.right - window.right;
        if (window.top < imageRect.top) dy = imageRect.top - window.top;
        if (window.bottom > imageRect.bottom) dy = imageRect.bottom - window.bottom;
        window.offset(dx, dy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(bitmap, imageMatrix, bitmapPaint);
        Path mask = new Path();
        mask.addRect(imageRect, Path.Direction.CW);
        // The picture rect is wound clockwise and the window counter-clockwise, so with WINDING
        // their windings cancel inside the window and only the area outside it is dimmed.
        mask.addRect(window, Path.Direction.CCW);
        mask.setFillType(Path.FillType.WINDING);
        canvas.drawPath(mask, maskPaint);
        float thirdW = window.width() / 3;
        float thirdH = window.height() / 3;
        // Two lines each way split the window into thirds as a guide.
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(window.left + thirdW * i, window.top, window.left + thirdW * i, window.bottom, guidePaint);
            canvas.drawLine(window.left, window.top + thirdH * i, window.right, window.top + thirdH * i, guidePaint);
        }
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                handle = findHandle(x, y);
                lastX = x;
                lastY = y;
                // Keeps a scrolling parent from taking over the gesture once a handle is grabbed.
                if (handle != HANDLE_NONE && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch outside the window and its edges returns false, so the view gets no
                // further events for that gesture.
                return handle != HANDLE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (handle == HANDLE_NONE) {
                    return false;
                }
                // Movement is applied as the change since the last event, so the window follows
                // the finger without jumping to it.
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handle = HANDLE_NONE;
                return true;
            default:
                return false;
        }
    }

    private int findHandle(float x, float y) {
        int edges = 0;
        // An edge counts only while the touch is level with the window, give or take touchSlop;
        // near a corner two edge bits are set. Edges are tested before the inside, so a touch just
        // inside an edge resizes rather than moves.
        boolean inY = y > window.top - touchSlop && y < window.bottom + touchSlop;
        boolean inX = x > window.left - touchSlop && x < window.right + touchSlop;
        if (inY && Math.abs(x - window.left) < touchSlop) edges |= LEFT;
        if (inY && Math.abs(x - window.right) < touchSlop) edges |= RIGHT;
        if (inX && Math.abs(y - window.top) < touchSlop) edges |= TOP;
        if (inX && Math.abs(y - window.bottom) < touchSlop) edges |= BOTTOM;
        if (edges != 0) {
            return edges;
        }
        return window.contains(x, y) ? HANDLE_MOVE : HANDLE_NONE;
    }

    private void drag(float dx, float dy) {
        if (handle == HANDLE_MOVE) {
            window.offset(dx, dy);
            clampWindow();
            return;
        }
        // The smallest window side is the larger of twice touchSlop and the minimum result size in
        // view pixels: 40 file pixels at sample size 2 and scale 0.5 give 10, so 48 dp wins.
        float minW = Math.max(touchSlop * 2, minCropResultWidth / (float) loadedSampleSize * scaleOfImage());
        float minH = Math.max(touchSlop * 2, minCropResultHeight / (float) loadedSampleSize * scaleOfImage());
        // Each dragged edge stays inside the picture and at least the minimum size away from the
        // opposite edge.
        if ((handle & LEFT) != 0) window.left = Math.max(imageRect.left, Math.min(window.left + dx, window.right - minW));
        if ((handle & RIGHT) != 0) window.right = Math.min(imageRect.right, Math.max(window.right + dx, window.left + minW));
        if ((handle & TOP) != 0) window.top = Math.max(imageRect.top, Math.min(window.top + dy, window.bottom - minH));
        if ((handle & BOTTOM) != 0) window.bottom = Math.min(imageRect.bottom, Math.max(window.bottom + dy, window.top + minH));
        // With a fixed ratio the resized window is reshaped around its centre, so dragging one
        // edge of a square window shrinks the other side as well.
        if (fixAspectRatio) {
            applyAspectRatio();
        }
    }

    private float scaleOfImage() {
        // View pixels per bitmap pixel; without a bitmap it falls back to 1.
        return bitmap == null || bitmap.getWidth() == 0 ? 1 : imageRect.width() / bitmap.getWidth();
    }
}
