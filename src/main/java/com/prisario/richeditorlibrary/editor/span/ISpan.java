package com.prisario.richeditorlibrary.editor.span;

/**
 * Root of the editor's own spans: they are copied with the text they cover.
 */
public interface ISpan {
    ISpan copy();
}
