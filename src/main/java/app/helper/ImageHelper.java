/*
 * Bitmap utilities for note images. They load a Uri at screen width, save an alpha-faded copy of
 * an ImageView's picture to the image directory, start a crop whose ratio follows the screen, and
 * blur a bitmap. loadBitmap and saveBlurredViewAsync do their work on the IO executor and hand the
 * result back through DelayedExecutor, passing null on failure. cropImage and blurBitmap run on
 * the calling thread.
 */
package app.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.RSRuntimeException;
import android.widget.ImageView;

import app.thread.ExecutorPools;
import app.util.BitmapUtils;
import app.util.PathConfig;
import app.util.StickerExporter;

import com.bumptech.glide.Glide;
import com.prisario.crop.CropRequest;

import java.io.File;

import utils.DelayedExecutor;
import util.Logger2;
import util.ScreenUtils;

import blur.FastBlur;
import blur.RenderScriptBlur;

public class ImageHelper {


    /**
     * Returns a new ARGB_8888 bitmap of the same size; the source is left untouched and stays
     * owned by the caller.
     */
    private static Bitmap withAlpha(Bitmap bitmap, int alpha) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAlpha(alpha);
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(result);
        // At alpha 15 or less, a fixed color is painted onto the canvas before the image is drawn.
        if (alpha <= 15) {
            canvas.drawColor(0x08000000);
        }
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }


    private static void deliverBitmap(androidx.core.util.Consumer<Bitmap> callback, Bitmap bitmap) {
        callback.accept(bitmap);
    }


    /**
     * Runs on the IO thread from loadBitmap. Glide's submit().get() blocks until decoding ends,
     * and override with a single size asks for square bounds of width by width.
     */
    private static void decodeUriBitmap(Context context, Uri uri, androidx.core.util.Consumer<Bitmap> callback) {
        Bitmap bitmap = null;
        try {
            int width = ScreenUtils.getScreenWidth(context);
            bitmap = Glide.with(context)
                    .asBitmap()
                    .load(uri)
                    .override(width)
                    .submit()
                    .get();
        } catch (Exception e) {
            // On failure the bitmap stays null, so the callback still runs and receives null.
            e.printStackTrace();
        }
        final Bitmap finalBitmap = bitmap;
        // Handed back through DelayedExecutor instead of being called directly on the worker
        // thread.
        DelayedExecutor.getInstance().post(() -> deliverBitmap(callback, finalBitmap));
    }


    private static void deliverString(androidx.core.util.Consumer<String> callback, String outPath) {
        callback.accept(outPath);
    }


    private static void deliverNull(androidx.core.util.Consumer<String> callback) {
        callback.accept(null);
    }


    /**
     * Runs on the IO thread from saveBlurredViewAsync.
     */
    private static void saveBlurredView(ImageView view, int alpha, androidx.core.util.Consumer<String> callback) {
        try {
            Bitmap source = null;
            Bitmap temp = null;
            Drawable drawable = view.getDrawable();
            // The drawable's own bitmap belongs to the view, so only a captured copy is tracked in
            // temp for recycling.
            if (drawable instanceof BitmapDrawable) {
                source = ((BitmapDrawable) drawable).getBitmap();
            }
            if (source == null) {
                // A view without a bitmap drawable is rendered into a new bitmap on a transparent
                // background.
                temp = StickerExporter.captureView(view, Color.TRANSPARENT);
                source = temp;
            }
            // Alpha is clamped to 0..255; for example, 300 becomes 255 and -4 becomes 0.
            Bitmap blurred = withAlpha(source, Math.max(0, Math.min(alpha, 255)));
            // Recycled once withAlpha has drawn it into the new bitmap; when the source came from
            // the drawable, temp is null.
            BitmapUtils.recycleBitmap(temp);
            // The file name is the current time in milliseconds.
            String outPath = PathConfig.getImageDir() + System.currentTimeMillis() + ".png";
            BitmapUtils.saveBitmap(blurred, Bitmap.CompressFormat.PNG, 90, outPath);
            // The faded copy is freed after writing; only the path goes back to the caller.
            BitmapUtils.recycleBitmap(blurred);
            DelayedExecutor.getInstance().post(() -> deliverString(callback, outPath));
        } catch (Exception e) {
            // Any failure while reading, drawing or saving delivers null instead of a path.
            DelayedExecutor.getInstance().post(() -> deliverNull(callback));
        }
    }

    public static void loadBitmap(Context context, Uri uri, androidx.core.util.Consumer<Bitmap> callback) {
        ExecutorPools.getIoExecutor().execute(() -> decodeUriBitmap(context, uri, callback));
    }

    public static void cropImage(Activity activity, Uri uri, int requestCode) {
        // The .jpg name uses the current time plus one millisecond.
        String outPath = PathConfig.getImageDir() + (System.currentTimeMillis() + 1) + ".jpg";
        int width = ScreenUtils.getScreenLongSide(activity);
        int height = ScreenUtils.getScreenShortSide(activity);
        // Makes width hold the larger side; for example, 1080 and 2400 end up as width 2400 and
        // height 1080.
        if (width <= height) {
            int temp = width;
            width = height;
            height = temp;
        }
        CropRequest.Options options = new CropRequest.Options();
        options.setStatusBarHeight(ScreenUtils.getStatusBarHeight(activity));
        // The ratio is 1 : width/height, e.g. 1 : 2400/1080 ≈ 1 : 2.22, and the max result size is
        // height by width, 1080 by 2400. The result returns to the activity under requestCode.
        CropRequest.of(uri, Uri.fromFile(new File(outPath)))
                .withAspectRatio(1.0f, width * 1.0f / height)
                .withMaxResultSize(height, width)
                .withOptions(options)
                .start(activity, requestCode);
    }


    public static void saveBlurredViewAsync(ImageView view, int alpha, androidx.core.util.Consumer<String> callback) {
        ExecutorPools.getIoExecutor().execute(() -> saveBlurredView(view, alpha, callback));
    }

    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int blurRadius) {
        // Null or recycled input returns null.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        // Radius 0 returns the input itself, not a copy, so the caller must not recycle the input
        // and the result separately.
        if (blurRadius == 0) {
            return bitmap;
        }
        Bitmap result = null;
        // RenderScript is tried only for radii under 25, and it blurs a mutable copy rather than
        // the input.
        if (blurRadius < 25) {
            try {
                result = RenderScriptBlur.blur(context, bitmap.copy(config, true), blurRadius);
            } catch (RSRuntimeException e) {
                if (Logger2.DEBUG) {
                    e.printStackTrace();
                }
            }
        }

        // Fall back to the software blur when RenderScript is unavailable or failed
        if (result == null) {
            try {
                // Reached for radii of 25 or more and whenever RenderScript threw or gave null; if
                // this also fails, null is returned.
                result = FastBlur.blur(bitmap, blurRadius, false, config);
            } catch (Exception e) {
                if (Logger2.DEBUG) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }
}
