package com.prisario.richeditorlibrary.editor.span;

import com.prisario.richeditorlibrary.editor.ListType;

/**
 * A list marker drawn over its marker characters. Not an IStyleSpan: its flags must stay
 * exclusive, or text typed after the marker would be swallowed by it.
 */
public interface ITextListSpan extends ISpan {
    ListType getTextListType();

    @Override
    ITextListSpan copy();
}
