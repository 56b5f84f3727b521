package note.export;

/**
 * Style of a recording in the PDF: a rounded pill holding the duration and a wave icon.
 * marginStart moves the pill right; textStart, iconGap and endPadding space the inside.
 */
public class AudioStyle extends TextStyle2 {
    public int height;
    public int marginStart;
    public int textStart;
    public int iconGap;
    public int iconWidth;
    public int iconHeight;
    public int endPadding;
    public int backgroundColor;
    public int textColor;

    public AudioStyle(TextStyle2 style) {
        super(style);
    }
}
