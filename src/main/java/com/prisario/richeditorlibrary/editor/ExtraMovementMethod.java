/*
 * Lets a short tap on a link open it while the text stays editable. ACTION_DOWN records its time.
 * An ACTION_UP that comes within the long-press timeout looks up the link span under the finger
 * and offers its text to the listener. When the listener handles it, the event is consumed; every
 * other case falls through to ArrowKeyMovementMethod, which moves the caret.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.prisario.richeditorlibrary.editor.span.CustomURLSpan;

/**
 * Movement method of an editable field whose links can be tapped: a short tap on a link asks the
 * listener to open it; other touches move the caret as usual.
 */
public class ExtraMovementMethod extends ArrowKeyMovementMethod {
    private final LinkClickListener listener;
    /**
     * Time of the last ACTION_DOWN, read by the following ACTION_UP.
     */
    private long downTime;

    public interface LinkClickListener {
        /**
         * Opens linkText if it is a link it knows; returns whether it did.
         */
        boolean isValidSpanText(String linkText);
    }

    public ExtraMovementMethod(LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        // The down is recorded but still passed on to the superclass below.
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
        } else if (action == MotionEvent.ACTION_UP && listener != null
                && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
            String link = findLink(widget, buffer, event);
            // If the listener declines the link, the up falls through so the tap places the caret
            // as usual.
            if (link != null && listener.isValidSpanText(link)) {
                return true;
            }
        }
        // Reached by every other action, by long presses and by taps that hit no handled link.
        return super.onTouchEvent(widget, buffer, event);
    }

    private static String findLink(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        // Converts view coordinates to layout coordinates: a touch at x 120 with 16 of left
        // padding and no scroll gives 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        int line = layout.getLineForVertical(y);
        // A tap in the blank space left or right of a line's text hits no link, even though
        // getOffsetForHorizontal would return the nearest offset.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-width query returns spans covering the offset; CustomURLSpan is checked first, so
        // it wins where both kinds overlap.
        CustomURLSpan[] urls = buffer.getSpans(offset, offset, CustomURLSpan.class);
        if (urls.length > 0) {
            return urls[0].getURL();
        }
        UrlChecker.LinkSpan[] links = buffer.getSpans(offset, offset, UrlChecker.LinkSpan.class);
        if (links.length > 0) {
            return links[0].getLink();
        }
        return null;
    }
}
