package com.prisario.richeditorlibrary.editor;

/**
 * Style of the text at the caret, read from its spans and shown by the style bars and popups.
 * NONE stands for "no text has focus" and TITLE for "the title has focus"; screens compare
 * against them by identity.
 */
public class FontStyle {
    public static final FontStyle NONE = new FontStyle();
    public static final FontStyle TITLE = new FontStyle();
    /**
     * Before the editor reports anything no text has focus.
     */
    public static final FontStyle DEFAULT = NONE;

    public boolean bold;
    public boolean italic;
    public boolean underline;
    public boolean strikethrough;
    /**
     * In sp; 0 means the default size.
     */
    public int fontSize;
    /**
     * 0 means the note's text colour.
     */
    public int fontColor;
    /**
     * 0 means no background colour.
     */
    public int fontBgColor;
    public int headline;
    public TextAlignment alignment = TextAlignment.ALIGN_LEFT;
    /**
     * True for a non-empty plain paragraph (no list marker, not a checklist item), the only kind
     * that may be aligned.
     */
    public boolean plainParagraph;
    public boolean canIndent;
    public boolean canOutdent;
}
