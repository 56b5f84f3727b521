package com.prisario.richeditorlibrary.editor.span;

/**
 * A character style with a value (colour, size, headline); equal spans carry equal values.
 */
public interface IValueStyleSpan extends IStyleSpan {
    boolean isValid();

    @Override
    IValueStyleSpan copy();
}
