package com.prisario.richeditorlibrary.editor.span;

import android.text.style.BackgroundColorSpan;

/**
 * Highlights a search match; never stored with the note.
 */
public class SearchBackgroundColorSpan extends BackgroundColorSpan implements IStyleSpan {

    public SearchBackgroundColorSpan(int color) {
        super(color);
    }

    @Override
    public SearchBackgroundColorSpan copy() {
        return new SearchBackgroundColorSpan(getBackgroundColor());
    }
}
