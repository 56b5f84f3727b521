/*
 * Holds the colour, padding, size, line spacing and typeface used to draw note text. The copy
 * constructor gives the copy its own padding Rect, and applyTo pushes the style into a Paint.
 */
package note.export;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextStyle2 {
    public int color;
    public Rect padding;
    public float textSize;
    public float lineSpacing;
    public Typeface typeface;

    public TextStyle2() {
    }

    public TextStyle2(TextStyle2 other) {
        this.padding = new Rect(other.padding);
        this.color = other.color;
        this.textSize = other.textSize;
        this.lineSpacing = other.lineSpacing;
        this.typeface = other.typeface;
    }

    /**
     * Each setter runs only when the paint's value differs. Typefaces are compared by reference.
     */
    public void applyTo(Paint paint) {
        if (paint.getColor() != this.color) {
            paint.setColor(this.color);
        }
        if (paint.getTextSize() != this.textSize) {
            paint.setTextSize(this.textSize);
        }
        if (paint.getTypeface() != this.typeface) {
            paint.setTypeface(this.typeface);
        }
    }
}
