/*
 * Three text alignments, each tied to a fixed int from 0 to 2 that getValue returns.
 */
package com.prisario.richeditorlibrary.editor;

public enum TextAlignment {
    ALIGN_LEFT(0),
    ALIGN_CENTER(1),
    ALIGN_RIGHT(2);

    private int value;

    TextAlignment(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
