package com.prisario.richeditorlibrary.editor.span;

import android.text.style.UnderlineSpan;

/**
 * The user's underline, told apart from the keyboard's composing underline by its class.
 */
public class CustomUnderlineSpan extends UnderlineSpan implements IAttributeStyleSpan {

    @Override
    public CustomUnderlineSpan copy() {
        return new CustomUnderlineSpan();
    }
}
