/*
 * An italic StyleSpan marked as an on/off attribute style; copy needs no state, so it returns a
 * new instance.
 */
package com.prisario.richeditorlibrary.editor.span;

import android.graphics.Typeface;
import android.text.style.StyleSpan;

public class ItalicStyleSpan extends StyleSpan implements IAttributeStyleSpan {

    public ItalicStyleSpan() {
        super(Typeface.ITALIC);
    }

    @Override
    public ItalicStyleSpan copy() {
        return new ItalicStyleSpan();
    }
}
