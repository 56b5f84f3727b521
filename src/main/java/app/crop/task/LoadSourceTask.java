/*
 * Loads an image URI for a CropImageView off the main thread. It first decodes with bounds tied to
 * the screen size, then derives the shown bitmap and sample size through ImageProcessor. A Result
 * with the bitmap, rotation and sample size goes back to the view. Cancellation is checked before
 * each step, and a bitmap that cannot be delivered is recycled.
 */
package app.crop.task;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import app.file.ImageProcessor;

import com.prisario.photoeditor.view.crop.CropImageView;

import java.lang.ref.WeakReference;

public class LoadSourceTask extends AsyncTask<Void, Void, LoadSourceTask.Result> {
    private final Uri uri;
    private final WeakReference<CropImageView> viewRef;
    private final Application app;
    private final int maxWidth;
    private final int maxHeight;

    public LoadSourceTask(CropImageView cropImageView, Uri uri) {
        this.uri = uri;
        viewRef = new WeakReference<>(cropImageView);
        app = (Application) cropImageView.getContext().getApplicationContext();
        DisplayMetrics metrics = cropImageView.getResources().getDisplayMetrics();
        // Divides screen pixels by density when density exceeds 1. A 1080 × 2340 screen at density
        // 3 gives bounds of 360 × 780, while density 1 or less leaves the pixel size unchanged.
        double densityAdj = metrics.density > 1 ? 1 / metrics.density : 1;
        maxWidth = (int) (metrics.widthPixels * densityAdj);
        maxHeight = (int) (metrics.heightPixels * densityAdj);
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    protected Result doInBackground(Void... voids) {
        try {
            if (!isCancelled()) {
                ImageProcessor.ProcessResult decodeResult = ImageProcessor.readBounds(
                        app, uri, maxWidth, maxHeight);

                // Checked again after the first decode, so a cancel that arrives meanwhile skips
                // the second step.
                if (!isCancelled()) {
                    ImageProcessor.SourceInfo sourceResult = ImageProcessor.readSourceInfo(
                            decodeResult.bitmap, app, uri);

                    // Rotation comes from the bounds decode, while the bitmap and sample size come
                    // from the source info.
                    return new Result(uri, sourceResult.bitmap, decodeResult.rotation, sourceResult.sampleSize);
                }
            }
            return null;
        } catch (Exception e) {
            // Errors keep the URI and report zero rotation and sample size.
            return new Result(uri, e);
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
                    cropImageView.onSourceLoaded(result);
                }
            }

            // An undelivered bitmap has no other owner, so it is recycled here, as in the crop
            // task.
            if (!completeCalled) {
                if (result.bitmap != null) {
                    result.bitmap.recycle();
                }
            }
        }
    }

    public static final class Result {

        public final Uri uri;
        public final Bitmap bitmap;
        public final Exception error;
        public final int rotation;
        public final int sampleSize;

        Result(Uri uri, Bitmap bitmap, int rotation, int sampleSize) {
            this.uri = uri;
            this.bitmap = bitmap;
            this.rotation = rotation;
            this.sampleSize = sampleSize;
            error = null;
        }

        Result(Uri uri, Exception error) {
            this.uri = uri;
            bitmap = null;
            rotation = 0;
            sampleSize = 0;
            this.error = error;
        }
    }
}
