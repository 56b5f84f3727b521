package note.export;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Style of the picture and video grid in the PDF: square cells of cellSize, columns of them with
 * columnGap and rowGap between, a placeholder for pictures that fail to load and a badge (of
 * checkSize) on videos.
 */
public class ImageStyle {
    public Rect padding;
    public int columns;
    public int cellSize;
    public int horizontalPadding;
    public int columnGap;
    public int rowGap;
    public Drawable placeholder;
    public Drawable checkDrawable;
    public int checkSize;
}
