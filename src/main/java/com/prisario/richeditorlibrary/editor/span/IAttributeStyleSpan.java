package com.prisario.richeditorlibrary.editor.span;

/**
 * An on/off character style (bold, italic, underline, strikethrough).
 */
public interface IAttributeStyleSpan extends IStyleSpan {
}
