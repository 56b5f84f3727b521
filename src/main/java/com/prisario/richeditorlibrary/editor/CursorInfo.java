package com.prisario.richeditorlibrary.editor;

/**
 * Where the caret was when the editor lost focus: the row and the offset in its text. Media and
 * other inserts go there.
 */
public class CursorInfo {
    private final int position;
    private final int offset;

    public CursorInfo(int position, int offset) {
        this.position = position;
        this.offset = offset;
    }

    public int getPosition() {
        return position;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public String toString() {
        return "CursorInfo{position=" + position + ", offset=" + offset + "}";
    }
}
