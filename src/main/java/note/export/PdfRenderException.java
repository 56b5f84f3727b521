package note.export;

/**
 * The page is too small for one line of text or one row of pictures, so the note cannot be laid
 * out.
 */
public class PdfRenderException extends Exception {
}
