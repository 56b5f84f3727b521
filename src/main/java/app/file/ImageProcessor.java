/*
 * readBounds gives a sampled preview bitmap and its EXIF rotation, and readSourceInfo turns that
 * preview upright and estimates its sampling. decodeUri decodes the file again and cuts the region
 * through decodeBitmap, then limitSize and saveBitmap shrink and write the result. open serves
 * both file and content URIs for every read. rotate and limitSize recycle their input when they
 * return a new bitmap, so callers must keep only the returned one.
 */
package app.file;

import android.app.Application;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import androidx.exifinterface.media.ExifInterface;

import com.prisario.photoeditor.view.crop.CropImageView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.common.IoUtils;

/**
 * Bitmap work of the crop screen: reading a picture sampled to a size and turned upright by its
 * EXIF orientation, cutting the crop region out of it, limiting the result's size and writing it.
 * Crop points are 4 corners (x, y pairs) in the coordinates of the upright picture.
 */
public class ImageProcessor {

    /**
     * Rotation is in degrees: from readBounds it is the EXIF rotation not yet applied, and from
     * the cut methods it is the rotation the caller passed in.
     */
    public static class ProcessResult {
        public final Bitmap bitmap;
        public final int rotation;

        public ProcessResult(Bitmap bitmap, int rotation) {
            this.bitmap = bitmap;
            this.rotation = rotation;
        }
    }

    /**
     * sampleSize is the whole-number factor by which the bitmap is narrower than the file's
     * picture.
     */
    public static class SourceInfo {
        public final Bitmap bitmap;
        public final int sampleSize;

        public SourceInfo(Bitmap bitmap, int sampleSize) {
            this.bitmap = bitmap;
            this.sampleSize = sampleSize;
        }
    }

    /**
     * Decodes the picture sampled down to about maxWidth x maxHeight; rotation is its EXIF
     * orientation in degrees (not applied yet).
     */
    public static ProcessResult readBounds(Application app, Uri uri, int maxWidth, int maxHeight) throws IOException {
        int[] size = readSize(app, uri);
        // Sampling keeps the decoded picture at least as large as the limits, so the preview is
        // never coarser than maxWidth x maxHeight needs.
        int sample = sampleSizeFor(size[0], size[1], maxWidth, maxHeight);
        Bitmap bitmap = decode(app, uri, sample);
        return new ProcessResult(bitmap, readRotation(app, uri));
    }

    /**
     * Turns the decoded bitmap upright by the EXIF orientation and tells by how much it was
     * sampled down from the file.
     */
    public static SourceInfo readSourceInfo(Bitmap bitmap, Application app, Uri uri) throws IOException {
        int[] size = readSize(app, uri);
        // The width ratio is taken before rotate, while the bitmap still has the file's
        // orientation: a 4000-wide file decoded 2000 wide gives 2.
        int sample = bitmap.getWidth() > 0 ? Math.max(1, Math.round(size[0] / (float) bitmap.getWidth())) : 1;
        // rotate may recycle the passed bitmap, so the caller must switch to the one in
        // SourceInfo.
        return new SourceInfo(rotate(bitmap, readRotation(app, uri)), sample);
    }

    /**
     * Cuts the region out of the file's picture. points are in the upright full-size picture,
     * which is orgWidth x orgHeight; the file is decoded only as large as reqWidth x reqHeight
     * needs (any size when they are 0).
     */
    public static ProcessResult decodeUri(Application app, Uri uri, float[] points, int rotation, int orgWidth, int orgHeight,
                                          boolean fixAspectRatio, int aspectRatioX, int aspectRatioY, int reqWidth, int reqHeight,
                                          boolean flipHorizontally, boolean flipVertically) throws IOException {
        // The crop box is clamped to orgWidth x orgHeight, and a degenerate box becomes the whole
        // picture.
        RectF rect = boundsOf(points, orgWidth, orgHeight);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // The sample is chosen from the crop region's size rather than the whole picture,
            // because sampling shrinks the region by the same factor and only the region has to
            // reach reqWidth x reqHeight.
            sample = sampleSizeFor((int) rect.width(), (int) rect.height(), reqWidth, reqHeight);
        }
        Bitmap full = decode(app, uri, sample);
        // The points are in upright coordinates, so the decode has to be turned by the same
        // rotation before cutting.
        Bitmap upright = rotate(full, rotation);
        // This maps full-size coordinates onto the sampled decode: orgWidth 4000 and upright width
        // 2000 give 0.5, so point (1000, 800) becomes (500, 400).
        float scale = upright.getWidth() / (float) Math.max(1, orgWidth);
        float[] scaled = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            scaled[i] = points[i] * scale;
        }
        // Rotation 0 is passed because the source is already upright; flips still apply.
        ProcessResult result = decodeBitmap(upright, scaled, 0, fixAspectRatio, aspectRatioX, aspectRatioY,
                flipHorizontally, flipVertically);
        if (upright != result.bitmap) {
            upright.recycle();
        }
        // The result carries the caller's rotation, although the cut itself was made with 0.
        return new ProcessResult(result.bitmap, rotation);
    }

    /**
     * Cuts the region of the points out of the bitmap, then turns it by rotation degrees and
     * flips it. With a fixed aspect ratio the region is trimmed to that ratio.
     */
    public static ProcessResult decodeBitmap(Bitmap bitmap, float[] points, int rotation, boolean fixAspectRatio,
                                             int aspectRatioX, int aspectRatioY, boolean flipHorizontally, boolean flipVertically) {
        RectF rect = boundsOf(points, bitmap.getWidth(), bitmap.getHeight());
        // A region that is too wide loses width around its centre, otherwise it loses height: a
        // 400x200 region at 1:1 becomes 200x200 centred on the old centre.
        if (fixAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = aspectRatioX / (float) aspectRatioY;
            if (rect.width() / rect.height() > ratio) {
                float w = rect.height() * ratio;
                rect.left = rect.centerX() - w / 2f;
                rect.right = rect.left + w;
            } else {
                float h = rect.width() / ratio;
                rect.top = rect.centerY() - h / 2f;
                rect.bottom = rect.top + h;
            }
        }
        // At least 1 px, since createBitmap rejects a zero width or height.
        int width = Math.max(1, Math.round(rect.width()));
        int height = Math.max(1, Math.round(rect.height()));
        // A turn of 90 or 270 degrees swaps the output's width and height.
        boolean swap = rotation % 180 != 0;
        Bitmap result = Bitmap.createBitmap(swap ? height : width, swap ? width : height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        // The region's top-left goes to the origin, then its centre goes to the origin, so the
        // flip and rotation pivot on the region's centre before it is moved to the centre of the
        // result.
        matrix.postTranslate(-rect.left, -rect.top);
        matrix.postTranslate(-width / 2f, -height / 2f);
        matrix.postScale(flipHorizontally ? -1 : 1, flipVertically ? -1 : 1);
        matrix.postRotate(rotation);
        matrix.postTranslate(result.getWidth() / 2f, result.getHeight() / 2f);
        Canvas canvas = new Canvas(result);
        // Bitmap filtering smooths the picture where the matrix rotates it.
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        // Detaches the canvas so it no longer refers to the result.
        canvas.setBitmap(null);
        return new ProcessResult(result, rotation);
    }

    /**
     * Brings the bitmap to the requested size: NONE leaves it, RESIZE_INSIDE only shrinks it to fit
     * inside, RESIZE_FIT scales it up or down to fit inside, RESIZE_EXACT stretches it to exactly
     * that size. The input is recycled when a new bitmap is returned.
     */
    public static Bitmap limitSize(Bitmap bitmap, int reqWidth, int reqHeight, CropImageView.OverlayMode mode) {
        if (bitmap == null || reqWidth <= 0 || reqHeight <= 0 || mode == null || mode == CropImageView.OverlayMode.NONE) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int newWidth;
        int newHeight;
        if (mode == CropImageView.OverlayMode.RESIZE_EXACT) {
            newWidth = reqWidth;
            newHeight = reqHeight;
        } else {
            // The scale fits both sides inside the request. 2000x1000 into 1000x1000 gives 0.5, so
            // 1000x500. For 500x400 the scale is 2: RESIZE_INSIDE keeps 500x400 and RESIZE_FIT
            // gives 1000x800.
            float scale = Math.min(reqWidth / (float) width, reqHeight / (float) height);
            if (mode == CropImageView.OverlayMode.RESIZE_INSIDE && scale >= 1) {
                return bitmap;
            }
            newWidth = Math.max(1, Math.round(width * scale));
            newHeight = Math.max(1, Math.round(height * scale));
        }
        // When the size is already right, the same bitmap comes back and nothing is recycled.
        if (newWidth == width && newHeight == height) {
            return bitmap;
        }
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
        if (resized != bitmap) {
            bitmap.recycle();
        }
        return resized;
    }

    public static void saveBitmap(Application app, Bitmap bitmap, Uri uri, Bitmap.CompressFormat format, int quality) throws IOException {
        OutputStream out = null;
        try {
            // A file URI is written straight to its path; any other scheme goes through the
            // ContentResolver, which may return null.
            out = ContentResolver.SCHEME_FILE.equals(uri.getScheme()) ? new FileOutputStream(uri.getPath())
                    : app.getContentResolver().openOutputStream(uri);
            if (out == null) {
                throw new IOException("Cannot write " + uri);
            }
            bitmap.compress(format, quality, out);
        } finally {
            // Closing in finally releases the stream even when opening or compress throws.
            IoUtils.closeQuietly(out);
        }
    }

    private static RectF boundsOf(float[] points, int maxWidth, int maxHeight) {
        // Starting from the extremes lets the first point set all four sides.
        float left = Float.MAX_VALUE, top = Float.MAX_VALUE, right = -Float.MAX_VALUE, bottom = -Float.MAX_VALUE;
        // The i + 1 bound skips a trailing unpaired value.
        for (int i = 0; i + 1 < points.length; i += 2) {
            left = Math.min(left, points[i]);
            right = Math.max(right, points[i]);
            top = Math.min(top, points[i + 1]);
            bottom = Math.max(bottom, points[i + 1]);
        }
        RectF rect = new RectF(Math.max(0, left), Math.max(0, top), Math.min(maxWidth, right), Math.min(maxHeight, bottom));
        // Fewer than 1 px either way, including an empty points array where left stays above
        // right, falls back to the whole picture.
        if (rect.width() < 1 || rect.height() < 1) {
            rect.set(0, 0, maxWidth, maxHeight);
        }
        return rect;
    }

    private static int sampleSizeFor(int width, int height, int maxWidth, int maxHeight) {
        int sample = 1;
        // With no limit the picture is decoded at full size.
        if (maxWidth <= 0 || maxHeight <= 0) {
            return sample;
        }
        // The sample doubles only while both halved sides stay at or above the limits: 4000x3000
        // with 1000x1000 stops at 2 (2000x1500), because halving again would give a height of 750.
        while (width / (sample * 2) >= maxWidth && height / (sample * 2) >= maxHeight) {
            sample *= 2;
        }
        return sample;
    }

    private static int[] readSize(Application app, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding reads just the header and fills outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = open(app, uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            IoUtils.closeQuietly(in);
        }
        // An unreadable stream leaves the sizes non-positive, which is reported as not a picture.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("Not a picture: " + uri);
        }
        return new int[]{options.outWidth, options.outHeight};
    }

    private static Bitmap decode(Application app, Uri uri, int sample) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        InputStream in = open(app, uri);
        try {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap == null) {
                throw new IOException("Cannot decode " + uri);
            }
            return bitmap;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Only the three plain rotations are mapped; any other orientation value, and any failure to
     * read EXIF, give 0, so a bad header never stops loading.
     */
    private static int readRotation(Application app, Uri uri) {
        InputStream in = null;
        try {
            in = open(app, uri);
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    private static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Any multiple of 360, including 0, returns the same bitmap without copying it.
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // The input is freed once a rotated copy exists.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    private static InputStream open(Application app, Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = app.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        return in;
    }
}
