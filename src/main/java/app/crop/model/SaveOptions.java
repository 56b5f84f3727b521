/*
 * Bundles the settings for writing a cropped image: target size, compress format and quality, file
 * name and folder, and a SizeKey, all fixed by the constructor. Only the two URIs can change,
 * through their setters.
 */
package app.crop.model;

import android.graphics.Bitmap;
import android.net.Uri;

public class SaveOptions {
    /**
     * The constructor does not set this or thumbUri, so both stay null until setOutputUri or
     * setThumbUri is called.
     */
    private Uri outputUri;
    private Uri thumbUri;

    private int width;
    private int height;
    private Bitmap.CompressFormat format;
    private int quality;

    private String fileName;
    private String folderPath;

    /**
     * Compared by value, since SizeKey overrides equals and hashCode over its ratio and rotation.
     */
    private SizeKey sizeKey;


    public SaveOptions(int width, int height, Bitmap.CompressFormat format, int quality,
                       String fileName, String folderPath, SizeKey sizeKey) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.quality = quality;
        this.fileName = fileName;
        this.folderPath = folderPath;
        this.sizeKey = sizeKey;
    }


    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public int getQuality() {
        return quality;
    }

    public Uri getOutputUri() {
        return outputUri;
    }

    public Uri getThumbUri() {
        return thumbUri;
    }

    public SizeKey getSizeKey() {
        return sizeKey;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
    public void setOutputUri(Uri outputUri) {
        this.outputUri = outputUri;
    }

    public void setThumbUri(Uri thumbUri) {
        this.thumbUri = thumbUri;
    }
}
