/*
 * ImageSpan for emoji that sizes its drawable to a square as tall as the font and draws it
 * vertically centred on the text. getSize sets the drawable bounds and line metrics, and draw
 * relies on those bounds, so sizing must happen before drawing.
 */
package app.emoji2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class EmojiSpan extends ImageSpan {

    private int emojiResId; // 表情资源ID
    private final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    public EmojiSpan(Drawable b, int resId) {
        super(b);
        this.emojiResId = resId;
    }

    // 提供一个方法来获取emojiResId
    public int getEmojiResId() {
        return emojiResId;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        try {
            Drawable b = getDrawable();
            Paint.FontMetricsInt paintFontMetrics = paint.getFontMetricsInt();
            // Centres the drawable between the ascent and descent lines: with y 100, descent 10,
            // ascent -40 and bounds bottom 50, transY is (110 + 60) / 2 - 25 = 60.
            int transY = (y + paintFontMetrics.descent + y + paintFontMetrics.ascent) / 2 - b.getBounds().bottom / 2;
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        } catch (Exception e) {
            // Any failure in the custom drawing falls back to ImageSpan's own drawing.
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        }
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.getFontMetricsInt(fontMetrics);
        int height = fontMetrics.bottom - fontMetrics.top;
        int maxEdge = height;

        Drawable drawable = getDrawable();
        // Square bounds sized to the font height
        drawable.setBounds(0, 0, maxEdge, maxEdge);

        Rect rect = drawable.getBounds();

        if (fm != null) {
            // Centres the line box on the emoji and raises it by a quarter of the font height:
            // with height 56, ascent becomes -28 - 14 = -42 and descent 28 - 14 = 14.
            fm.ascent = -(rect.bottom - rect.top) / 2 - (height / 4);
            fm.descent = (rect.bottom - rect.top) / 2 - (height / 4);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }

        return rect.right;
    }
}
