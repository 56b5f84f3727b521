/*
 * Moves a picture's fields between a note's DataEntity and an Android Parcel: the DataEntity
 * constructor reads the media and doodle fields, build and copyTo write them back, and the Parcel
 * constructor and writeToParcel carry the same five fields in the same order. Because equals and
 * hashCode use only path, two pictures with one path but different doodle layers count as the same
 * picture in a list or set lookup.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.prisario.richeditorlibrary.editor.DataType;

/**
 * A picture of a note as handed between the editor, the viewer and the doodle editor. path is the
 * picture shown; a doodle also keeps its pen layer, background and sticker layer. Two entities are
 * equal when their paths are.
 */
public class ImageEntity implements Parcelable {
    public String path;
    public String penPath;
    public String doodleBg;
    public String doodleImage;
    public long timestamp;

    public ImageEntity(String path) {
        this.path = path;
    }

    public ImageEntity(DataEntity entity) {
        path = entity.getMediaPath();
        penPath = entity.getDoodlePath();
        doodleBg = entity.getDoodleBackground();
        doodleImage = entity.getDoodleSticker();
        timestamp = entity.getMediaTimestamp();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; adding or moving a field on
     * one side only shifts every later value.
     */
    protected ImageEntity(Parcel in) {
        path = in.readString();
        penPath = in.readString();
        doodleBg = in.readString();
        doodleImage = in.readString();
        timestamp = in.readLong();
    }

    public DataEntity build() {
        DataEntity entity = new DataEntity(DataType.IMAGE);
        // copyTo sets only the media and doodle fields, so it can also refresh an existing picture
        // row in place without touching its type or text.
        copyTo(entity);
        return entity;
    }

    public void copyTo(DataEntity entity) {
        entity.setMediaPath(path);
        entity.setDoodlePath(penPath);
        entity.setDoodleBackground(doodleBg);
        entity.setDoodleSticker(doodleImage);
        entity.setMediaTimestamp(timestamp);
    }

    /**
     * After clear, isDoodle returns false and equals matches only another entity whose path is
     * also null.
     */
    public void clear() {
        path = null;
        penPath = null;
        doodleBg = null;
        doodleImage = null;
        timestamp = 0;
    }

    public boolean isDoodle() {
        return !TextUtils.isEmpty(penPath) || !TextUtils.isEmpty(doodleBg) || !TextUtils.isEmpty(doodleImage);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return TextUtils.equals(path, ((ImageEntity) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(penPath);
        dest.writeString(doodleBg);
        dest.writeString(doodleImage);
        dest.writeLong(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageEntity> CREATOR = new Creator<ImageEntity>() {
        @Override
        public ImageEntity createFromParcel(Parcel in) {
            return new ImageEntity(in);
        }

        @Override
        public ImageEntity[] newArray(int size) {
            return new ImageEntity[size];
        }
    };
}
