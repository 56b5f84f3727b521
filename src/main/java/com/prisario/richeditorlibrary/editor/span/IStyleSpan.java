package com.prisario.richeditorlibrary.editor.span;

/**
 * A span the editor keeps through a paste: SpanUtils.convertLegacySpans leaves every IStyleSpan
 * alone and drops or converts the rest.
 */
public interface IStyleSpan extends ISpan {
}
