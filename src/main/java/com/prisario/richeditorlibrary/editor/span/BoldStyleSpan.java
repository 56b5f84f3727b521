/*
 * A bold StyleSpan marked as an on/off attribute style; copy returns a fresh instance because bold
 * carries no value.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class BoldStyleSpan extends StyleSpan implements IAttributeStyleSpan {

    public BoldStyleSpan() {
        super(Typeface.BOLD);
    }

    @Override
    public BoldStyleSpan copy() {
        return new BoldStyleSpan();
    }
}
