/*
 * Kinds of editor blocks, each with a fixed int code from getValue; the codes do not follow
 * declaration order (TEXT_TITLE is 6, TEXT_CHECK is 1), so code that needs the number must use
 * getValue rather than ordinal().
 */
package com.prisario.richeditorlibrary.editor;

public enum DataType {
    TEXT(0),

    TEXT_TITLE(6),

    /**
     * 复选框
     */
    TEXT_CHECK(1),

    /**
     * 无需序号
     */
    @Deprecated
    TEXT_POINT(2),
    /**
     * 数字列表
     */
    @Deprecated
    TEXT_NUM(3),

    IMAGE(4),

    AUDIO(5),

    DIVIDER(7),

    VIDEO(8),

    FILE(9);

    private int value;

    private DataType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
