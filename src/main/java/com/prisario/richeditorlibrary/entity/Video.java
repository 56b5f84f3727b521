/*
 * Holds one entry of the player's list: path and title are fixed, while size and duration can be
 * set after construction. It is Parcelable so the list can be handed between screens, and the
 * parcel constructor reads path, title, width, height and duration in the same order writeToParcel
 * writes them.
 */
package com.prisario.richeditorlibrary.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of the player's list. Width, height and duration may be 0 until the player has opened
 * the file and filled them in.
 */
public class Video implements Parcelable {
    private final String path;
    private final String title;
    private int width;
    private int height;
    private int duration;

    public Video(String path, String title, int width, int height) {
        this.path = path;
        this.title = title;
        this.width = width;
        this.height = height;
    }

    /**
     * Unlike the public constructor, this also restores duration, so a value filled in earlier
     * survives a trip through a Parcel.
     */
    protected Video(Parcel in) {
        path = in.readString();
        title = in.readString();
        width = in.readInt();
        height = in.readInt();
        duration = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns 0 until setDuration is called, since the public constructor takes no duration.
     */
    public int getDuration() {
        return duration;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(title);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
