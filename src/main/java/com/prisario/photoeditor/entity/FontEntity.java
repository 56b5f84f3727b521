package com.prisario.photoeditor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A downloadable font, one row of the font table in font_pro.db. fontPath is the font's path on
 * the font server; savePath and unzipPath are where the download and its unpacked files go.
 */
public class FontEntity implements Parcelable {
    private String fontPath;
    private String language;
    private String thumbPath;
    private int sort;
    private String thumbUrl;
    private String savePath;
    private String unzipPath;

    public FontEntity() {
    }

    protected FontEntity(Parcel in) {
        fontPath = in.readString();
        language = in.readString();
        thumbPath = in.readString();
        sort = in.readInt();
        thumbUrl = in.readString();
        savePath = in.readString();
        unzipPath = in.readString();
    }

    public static final Creator<FontEntity> CREATOR = new Creator<FontEntity>() {
        @Override
        public FontEntity createFromParcel(Parcel in) {
            return new FontEntity(in);
        }

        @Override
        public FontEntity[] newArray(int size) {
            return new FontEntity[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fontPath);
        dest.writeString(language);
        dest.writeString(thumbPath);
        dest.writeInt(sort);
        dest.writeString(thumbUrl);
        dest.writeString(savePath);
        dest.writeString(unzipPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The last part of a path, e.g. "a/b/c.zip" gives "c.zip". */
    private static String lastPart(String path) {
        if (path == null) return null;
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The font's name: its file name without the extension, e.g. "fonts/Serif.zip" gives "Serif". */
    public String getName() {
        String name = lastPart(fontPath);
        if (name == null) return null;
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getThumbName() {
        return lastPart(thumbPath);
    }

    /** The path the download engine fetches and reports progress for. */
    public String getDownloadPath() {
        return fontPath;
    }

    public String getPreviewPath() {
        return thumbPath;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getUnzipPath() {
        return unzipPath;
    }

    public void setUnzipPath(String unzipPath) {
        this.unzipPath = unzipPath;
    }
}
