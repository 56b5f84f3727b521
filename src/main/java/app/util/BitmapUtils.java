package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import app.common.FileUtils;
import app.common.IoUtils;

/**
 * Helpers to decode, inspect and save bitmaps. Most failures are printed, then either null is
 * returned or the bitmap is left unchanged.
 */
public class BitmapUtils {
    /**
     * Calculates sample size
     *
     * @param options   The Options
     * @param reqWidth  The width you want to ReqWidth
     * @param reqHeight The height you want to ReqHeight
     * @return inSampleSize The inSampleSize
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Rounds each side's ratio and takes the larger. For example, 4000x3000 down to 1000x1000
        // gives max(4, 3) = 4. Requested sizes must be above zero.
        int inSampleSize = 1;
        if (options.outWidth > reqWidth || options.outHeight > reqHeight) {
            inSampleSize = Math.max(Math.round(options.outWidth * 1.0F / reqWidth), Math.round(options.outHeight * 1.0F / reqHeight));
        }
        return inSampleSize;
    }

    public static Bitmap decodeFile(String path) {
        try {
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decodes the image and scales it
     *
     * @param reqWidth  The width you want to reqWidth
     * @param reqHeight The height you want to reqHeight
     * @return bitmap The decoded bitmap
     */
    public static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        try {
            // First dec with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // An unreadable or non-image file leaves the bounds at or below zero, so null is
            // returned instead of attempting a decode.
            if (options.outWidth <= 0 || options.outHeight <= 0 || reqWidth <= 0 || reqHeight <= 0)
                return null;
            // Calculate inSampleSize
            int sampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // SampleSize is 1
            if (sampleSize == 1)
                return BitmapFactory.decodeFile(path);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 是否为空白图片
     *
     * @param bitmap 图片
     * @return true表示空白
     */
    public static boolean isBlank(Bitmap bitmap) {
        return isBlank(bitmap, 0);
    }

    /**
     * 是否为空白图片
     *
     * @param bitmap    图片
     * @param threshold 预值
     * @return true表示空白
     */
    public static boolean isBlank(Bitmap bitmap, int threshold) {
        // A null, recycled or zero-size bitmap counts as blank. Otherwise the bitmap is blank only
        // if no pixel value is above threshold.
        if (bitmap != null && !bitmap.isRecycled()) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            if (w != 0 && h != 0) {
                int size = w * h;
                // Holds one int per pixel, so the bitmap is expected to use four bytes per pixel.
                IntBuffer buffer = IntBuffer.allocate(size);
                buffer.position(0);
                bitmap.copyPixelsToBuffer(buffer);
                buffer.position(0);
                for (int i = 0; i < size; i++) {
                    if (Integer.compareUnsigned(buffer.get(i), threshold) > 0) return false;
                }
            }
        }
        return true;
    }

    /**
     * @param bitmap   从file里取图片
     * @param filePath 文件路径
     */
    public static void loadPixelsFromFile(Bitmap bitmap, String filePath) {
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            // The file must hold raw pixel bytes in the bitmap's own layout. A longer file
            // overflows the buffer, and the bitmap is left unchanged.
            ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
            // 将流转跟着byte[]
            byte[] bytes = new byte[4096];
            int len;
            while ((len = is.read(bytes)) > 0) {
                buffer.put(bytes, 0, len);
            }
            // 读取完，将_position_ 重置为0
            buffer.position(0);
            // 将buffer拷贝到bitmap
            bitmap.copyPixelsFromBuffer(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    /**
     * 安全地回收位图
     *
     * @param bitmap 位图
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    /**
     * 将位图存到文件
     *
     * @param bitmap   位图
     * @param path     文件打路径
     * @param format   格式
     * @param quantity 位图质量
     */
    public static void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quantity, String path) throws FileNotFoundException {
        // FileNotFoundException reaches the caller. The stream is closed either way.
        FileOutputStream outputStream = null;
        try {
            FileUtils.createFile(path, true);
            outputStream = new FileOutputStream(path);
            bitmap.compress(format, quantity, outputStream);
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    /**
     * 将字节缓存 存到 文件
     *
     * @param buffer 位图字节缓存
     * @param path   图片输出的 路径
     */
    public static void writeBytesToFile(ByteBuffer buffer, String path) {
        FileOutputStream outputStream = null;
        try {
            FileUtils.createFile(path, true);
            outputStream = new FileOutputStream(path);
            // Writes the whole backing array and ignores position and limit. A buffer without an
            // accessible array fails into the catch.
            outputStream.write(buffer.array());
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }


}
