/*
 * Crops an image off the main thread, from either an in-memory bitmap or a content URI, and hands
 * the result back to a CropImageView. Each constructor fills one source and leaves the other null.
 * doInBackground decodes through ImageProcessor, limits the size and flattens the image onto
 * white, then either returns the bitmap or saves it to outputUri. onPostExecute delivers the
 * Result to the view if the view is still alive and the task was not cancelled; otherwise it
 * recycles any bitmap itself.
 */
package app.crop.task;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;

import app.file.ImageProcessor;

import com.prisario.photoeditor.view.crop.CropImageView;

import java.lang.ref.WeakReference;

/**
 * Asynchronous task for processing the cropped image.
 */
public class CropBitmapTask extends AsyncTask<Void, Void, CropBitmapTask.Result> {

    /**
     * Held weakly so a pending task does not keep the view and its activity from being garbage
     * collected.
     */
    private final WeakReference<CropImageView> viewRef;
    /**
     * Taken from the view in the constructor, on the caller's thread, because the background work
     * needs a Context and only the application context is held.
     */
    private final Application app;

    private final Bitmap sourceBitmap;

    private final float[] cropPoints;
    private final Uri sourceUri;
    private final int outWidth;
    private final int outHeight;
    private final boolean fitInside;
    private final int rotation;
    private final int sampleWidth;
    private final int sampleHeight;
    private final int maxWidth;
    private final int maxHeight;
    private final boolean flipX;
    private final boolean flipY;
    private final CropImageView.OverlayMode overlayMode;
    private final Uri outputUri;
    private final Bitmap.CompressFormat format;
    private final int quality;

    public CropBitmapTask(
            CropImageView imageView,
            Bitmap bitmap,
            float[] cropPoints,
            int degreesRotated,
            boolean fitInside,
            int maxWidth,
            int maxHeight,
            int reqWidth,
            int reqHeight,
            boolean flipHorizontally,
            boolean flipVertically,
            CropImageView.OverlayMode overlayMode,
            Uri outputUri,
            Bitmap.CompressFormat format,
            int quality) {

        viewRef = new WeakReference<>(imageView);
        app = (Application) imageView.getContext().getApplicationContext();
        sourceBitmap = bitmap;
        this.cropPoints = cropPoints;
        // Bitmap mode: the null sourceUri is what makes doInBackground take the decodeBitmap
        // branch, and the sample sizes are unused there.
        this.sourceUri = null;
        outWidth = reqWidth;
        outHeight = reqHeight;
        this.fitInside = fitInside;
        rotation = degreesRotated;
        sampleWidth = 0;
        sampleHeight = 0;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        flipX = flipHorizontally;
        flipY = flipVertically;
        this.overlayMode = overlayMode;
        this.outputUri = outputUri;
        this.format = format;
        this.quality = quality;
    }



    public CropBitmapTask(
            CropImageView imageView,
            Uri sourceUri,
            float[] cropPoints,
            int degreesRotated,
            int sampleWidth,
            int sampleHeight,
            boolean fitInside,
            int maxWidth,
            int maxHeight,
            int reqWidth,
            int reqHeight,
            boolean flipHorizontally,
            boolean flipVertically,
            CropImageView.OverlayMode overlayMode,
            Uri outputUri,
            Bitmap.CompressFormat format,
            int quality) {

        viewRef = new WeakReference<>(imageView);
        app = (Application) imageView.getContext().getApplicationContext();
        this.sourceUri = sourceUri;
        this.cropPoints = cropPoints;
        outWidth = reqWidth;
        outHeight = reqHeight;
        this.fitInside = fitInside;
        rotation = degreesRotated;
        this.sampleWidth = sampleWidth;
        this.sampleHeight = sampleHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        flipX = flipHorizontally;
        flipY = flipVertically;
        this.overlayMode = overlayMode;
        this.outputUri = outputUri;
        this.format = format;
        this.quality = quality;
        // URI mode: sourceBitmap is null, though doInBackground checks sourceUri first anyway.
        sourceBitmap = null;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size with the original drawn over solid white, so
     * transparent pixels come out white. A null or recycled input is returned as is, and the
     * caller detects this by comparing references.
     */
    private Bitmap applyWhiteBackground(Bitmap original) {
        if (original == null || original.isRecycled()) return original;

        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(original, 0f, 0f, null);
        // Detaches the canvas from the result bitmap before it is returned.
        canvas.setBitmap(null);
        return result;
    }

    @Override
    protected Result doInBackground(Void... params) {
        try {
            if (!isCancelled()) {
                Bitmap bitmap;
                ImageProcessor.ProcessResult result;
                if (sourceUri != null) {
                    result = ImageProcessor.decodeUri(
                            app,
                            sourceUri,
                            cropPoints,
                            rotation,
                            sampleWidth,
                            sampleHeight,
                            fitInside,
                            maxWidth,
                            maxHeight,
                            outWidth,
                            outHeight,
                            flipX,
                            flipY);
                } else if (sourceBitmap != null) {
                    result = ImageProcessor.decodeBitmap(
                            sourceBitmap, cropPoints, rotation, fitInside, maxWidth, maxHeight, flipX, flipY);
                } else {
                    // The cast picks the Bitmap constructor, since a bare null would match both
                    // the Bitmap and the Uri constructor.
                    return new Result((Bitmap) null, 1);
                }
                bitmap = result.bitmap;
                bitmap = ImageProcessor.limitSize(bitmap, outWidth, outHeight, overlayMode);
                Bitmap whiteBitmap = applyWhiteBackground(bitmap);
                // Recycles the pre-white bitmap only when a separate copy was made. When
                // applyWhiteBackground hands back the same object, recycling it would destroy the
                // result.
                if (whiteBitmap != bitmap) {
                    bitmap.recycle();
                    bitmap = whiteBitmap;
                }
                // Without an output URI the bitmap itself goes back to the view. With one, the
                // bitmap is written, recycled here, and only the URI is returned.
                if (outputUri == null) {
                    return new Result(bitmap, result.rotation);
                } else {
                    ImageProcessor.saveBitmap(app, bitmap, outputUri, format, quality);
                    if (bitmap != null) {
                        bitmap.recycle();
                    }
                    return new Result(outputUri, result.rotation);
                }
            }
            // A cancelled task yields null, which onPostExecute ignores.
            return null;
        } catch (Exception e) {
            // Every failure becomes an error Result, marked retryable only when the crop was being
            // saved to a URI.
            return new Result(e, outputUri != null);
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        if (result != null) {
            boolean completeCalled = false;
            if (!isCancelled()) {
                CropImageView cropImageView = viewRef.get();
                if (cropImageView != null) {
                    completeCalled = true;
                    cropImageView.onCropResult(result);
                }
            }

            // When the view is gone or the task was cancelled, nothing else takes the bitmap, so
            // it is recycled here to release its memory.
            if (!completeCalled) {
                if (result.bitmap != null) {
                    result.bitmap.recycle();
                }
            }
        }
    }

    /**
     * Each constructor sets at most one of bitmap, uri and error and leaves the others null.
     * rotation comes from the decode result, and error results carry 1.
     */
    public static final class Result {

        public final Bitmap bitmap;

        public final Uri uri;

        public final Exception error;

        public final boolean retryable;
        public final int rotation;

        Result(Bitmap bitmap, int rotation) {
            this.bitmap = bitmap;
            uri = null;
            error = null;
            retryable = false;
            this.rotation = rotation;
        }

        Result(Uri uri, int rotation) {
            bitmap = null;
            this.uri = uri;
            error = null;
            retryable = true;
            this.rotation = rotation;
        }

        Result(Exception error, boolean retryable) {
            bitmap = null;
            uri = null;
            this.error = error;
            this.retryable = retryable;
            rotation = 1;
        }
    }
}
