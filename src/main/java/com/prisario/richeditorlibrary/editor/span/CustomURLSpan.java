package com.prisario.richeditorlibrary.editor.span;

import android.text.style.URLSpan;

/**
 * A link the user inserted; stored with the note, unlike links found in the text at bind time.
 */
public class CustomURLSpan extends URLSpan implements IStyleSpan {

    public CustomURLSpan(String url) {
        super(url);
    }

    @Override
    public CustomURLSpan copy() {
        return new CustomURLSpan(getURL());
    }
}
