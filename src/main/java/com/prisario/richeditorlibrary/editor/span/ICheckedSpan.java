package com.prisario.richeditorlibrary.editor.span;

/**
 * The look of a checked checklist item; re-applied from the entity's checked flag, never stored.
 */
public interface ICheckedSpan extends IStyleSpan {
}
