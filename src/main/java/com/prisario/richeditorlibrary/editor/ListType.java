/*
 * Marker style of a text list line, numbered or bulleted.
 */
package com.prisario.richeditorlibrary.editor;

public enum ListType {
    NUMBER(0),

    POINT(1);


    private int value = 0;

    ListType(int value) {
        this.value = value;
    }
}
