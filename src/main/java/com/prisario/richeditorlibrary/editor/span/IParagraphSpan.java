package com.prisario.richeditorlibrary.editor.span;

/**
 * A style that applies to whole paragraphs (alignment, indent).
 */
public interface IParagraphSpan extends IStyleSpan {
    @Override
    IParagraphSpan copy();
}
