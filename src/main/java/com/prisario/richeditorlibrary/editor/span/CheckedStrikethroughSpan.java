package com.prisario.richeditorlibrary.editor.span;

import android.text.style.StrikethroughSpan;

/**
 * Strikes through a checked checklist item; not the user's strikethrough style.
 */
public class CheckedStrikethroughSpan extends StrikethroughSpan implements ICheckedSpan {

    @Override
    public CheckedStrikethroughSpan copy() {
        return new CheckedStrikethroughSpan();
    }
}
