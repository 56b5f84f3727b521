package com.prisario.richeditorlibrary.editor.span;

import android.text.style.ForegroundColorSpan;

/**
 * Greys out the text of a checked checklist item.
 */
public class CheckedColorSpan extends ForegroundColorSpan implements ICheckedSpan {
    private static final int COLOR = 0x8A888888;

    public CheckedColorSpan() {
        super(COLOR);
    }

    @Override
    public CheckedColorSpan copy() {
        return new CheckedColorSpan();
    }
}
