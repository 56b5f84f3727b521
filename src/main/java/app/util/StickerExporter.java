/*
 * Helpers for sticker and doodle images. They load a sticker bitmap from a file in the background
 * and hand it back on the UI thread, render a View into a bitmap and write it to a stream or file,
 * and name and clear files in the doodle directory. Each load records the generation value when it
 * starts and delivers only if release has not changed that value since.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.core.util.Consumer;

import app.thread.ExecutorPools;

import com.prisario.richeditorlibrary.view.sticker.StickerView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

import app.common.FileUtils;
import app.common.IoUtils;

public class StickerExporter {
	/**
	 * Bumped by release, so a sticker export still running for an earlier screen is not delivered.
	 */
	private static final AtomicInteger generation = new AtomicInteger();

	/**
	 * Drops the delivery of exports still running; their files are still written.
	 */
	public static void release() {
		generation.incrementAndGet();
	}

	public static void clearDoodleCache() {
		ExecutorPools.getIoExecutor().execute(() -> clearDoodleDir());
	}

	public static void loadStickerAsync(Activity activity, StickerView stickerView, String filePath, Consumer<Bitmap> listener) {
		final int current = generation.get();
		// With a null listener, the bitmap is still loaded but never delivered.
		final Consumer<Bitmap> delivery = listener == null ? null : bitmap -> {
			if (current == generation.get()) {
				listener.accept(bitmap);
			}
		};
		// The file is read on the IO executor and the result is posted through
		// activity.runOnUiThread. The generation comparison runs at delivery time, on the UI
		// thread.
		ExecutorPools.getIoExecutor().execute(() -> loadStickerBitmap(stickerView, filePath, delivery, activity));
	}

	@SuppressLint("DefaultLocale")
	public static String buildDoodlePath(String date, int count) {
		String dirPath = PathConfig.getDoodleDir();
		String idx;
		try {
			// "%03d" zero-pads to three digits: count 7 gives "<doodleDir><date>-007", while 1234
			// stays "1234". If formatting throws, plain concatenation is used instead.
			idx = String.format("%03d", count);
		} catch (Exception e) {
			idx = "" + count;
		}
		return dirPath + date + "-" + idx;
	}

	public static Bitmap captureView(View stickerView, int bgColor) {
		// The view must already have a size; a zero width or height makes createBitmap throw
		// IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The background is painted first so the view's transparent areas come out in bgColor.
		canvas.drawColor(bgColor);
		stickerView.draw(canvas);
		return bitmap;
	}

	public static boolean isDoodleFile(final String filePath) {
		// Null is never a doodle file; a match needs the name to end in "_draw.jpg" or "_draw".
		return filePath != null && (filePath.endsWith("_draw.jpg") || filePath.endsWith("_draw"));
	}

	private static void clearDoodleDir() {
		try {
			// Deletes the doodle directory itself. The next getDoodleDir call recreates it through
			// ensureDir.
			FileUtils.deleteFile(new File(PathConfig.getDoodleDir()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void deliverBitmap(Consumer listener, Bitmap bitmap) {
		listener.accept(bitmap);
	}

	private static void loadStickerBitmap(StickerView stickerView, String filePath, Consumer listener, Activity activity) {
		Bitmap bitmap = stickerView.getBitmap(new File(filePath));
		if (listener != null) {
			activity.runOnUiThread(() -> deliverBitmap(listener, bitmap));
		}
	}

	public static void writeViewToStream(View stickerView, int bgColor, Bitmap.CompressFormat format, int quality, OutputStream outputStream) {
		Bitmap bitmap = null;
		try {
			bitmap = captureView(stickerView, bgColor);
			// The bitmap is recycled in the finally block even when compress throws. The stream is
			// left open for the caller to close.
			bitmap.compress(format, quality, outputStream);
		} finally {
			BitmapUtils.recycleBitmap(bitmap);
		}
	}

	public static void writeViewToFile(View stickerView, int bgColor, Bitmap.CompressFormat format, int quality, String outFile) throws FileNotFoundException {
		FileOutputStream fos = null;
		try {
			// The file is created before the stream opens, and the stream is closed quietly
			// whatever happens. FileNotFoundException still propagates to the caller.
			FileUtils.createFile(outFile, true);
			fos = new FileOutputStream(outFile);
			writeViewToStream(stickerView, bgColor, format, quality, fos);
		} finally {
			IoUtils.closeQuietly(fos);
		}
	}
}
