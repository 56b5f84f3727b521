/*
 * The user's strikethrough style, told apart from the checked-item strikethrough by its class;
 * copy returns a fresh span.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.text.style.StrikethroughSpan;

public class CustomStrikethroughSpan extends StrikethroughSpan implements IAttributeStyleSpan {

    @Override
    public CustomStrikethroughSpan copy() {
        return new CustomStrikethroughSpan();
    }
}
