/*
 * Extends the base text style with box, icon and label metrics, which drawNotes uses to draw file
 * attachments in the PDF. Each of the three apply methods sets colour, size, typeface and
 * alignment on a Paint the caller passes in. A caller drawing several text roles with one Paint
 * switches between them by calling the matching method before each draw.
 */
package note.export;

import android.content.Context;
import android.graphics.Paint;

import androidx.core.content.res.ResourcesCompat;

import note.reminder.notepad.notebook.R;

public class TextStyle extends TextStyle2 {
    public int backgroundColor;
    public int iconPadding;
    public int marginTop;
    public float borderWidth;
    public int boxSize;
    public int indent;
    public int centerColor;
    public float centerTextSize;
    public int marginStart;
    public int rowHeight;
    public float textSize2;
    public int textColor;
    public int lineSpacing2;
    public int bodyColor;
    public float bodyTextSize;
    public int bottomSpace;

    public TextStyle(TextStyle2 style) {
        super(style);
    }

    /**
     * Centred label text that uses a bundled medium font resource instead of the style's typeface.
     */
    public void applyLabelPaint(Context context, Paint paint) {
        paint.setColor(centerColor);
        paint.setTextSize(centerTextSize);
        paint.setTypeface(ResourcesCompat.getFont(context, R.font.system_medium));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void applyDatePaint(Paint paint) {
        paint.setColor(textColor);
        paint.setTextSize(textSize2);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Left-aligned body text; it shares the style typeface with the date text but uses its own
     * colour and size.
     */
    public void applyBodyPaint(Paint paint) {
        paint.setColor(bodyColor);
        paint.setTextSize(bodyTextSize);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
    }
}
