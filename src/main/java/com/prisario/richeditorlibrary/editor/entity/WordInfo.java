/*
 * Holds three counts worked out elsewhere and passed in through update; being Parcelable, it can
 * travel in an Intent or Bundle between screens.
 */
package com.prisario.richeditorlibrary.editor.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Word and character counts of a note, shown in the note details.
 */
public class WordInfo implements Parcelable {
    private int wordCount;
    private int charCount;
    private int charCountWithSpace;

    public WordInfo() {
    }

    /**
     * Must read in the order writeToParcel writes: word count, character count, then character
     * count with spaces; swapping two reads silently mixes up the counts.
     */
    protected WordInfo(Parcel in) {
        wordCount = in.readInt();
        charCount = in.readInt();
        charCountWithSpace = in.readInt();
    }

    /**
     * Stores the counts as given, without checking them against each other or for negatives.
     */
    public void update(int wordCount, int charCount, int charCountWithSpace) {
        this.wordCount = wordCount;
        this.charCount = charCount;
        this.charCountWithSpace = charCountWithSpace;
    }

    public int getWordCount() {
        return wordCount;
    }

    /**
     * Characters other than white space.
     */
    public int getCharCount() {
        return charCount;
    }

    /**
     * Characters including spaces, without line breaks.
     */
    public int getCharCountWithSpace() {
        return charCountWithSpace;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(wordCount);
        dest.writeInt(charCount);
        dest.writeInt(charCountWithSpace);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WordInfo> CREATOR = new Creator<WordInfo>() {
        @Override
        public WordInfo createFromParcel(Parcel in) {
            return new WordInfo(in);
        }

        @Override
        public WordInfo[] newArray(int size) {
            return new WordInfo[size];
        }
    };
}
