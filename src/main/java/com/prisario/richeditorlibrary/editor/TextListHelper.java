/*
 * Manages list markers inside editable text. Each marker is a short prefix, "•" or "N.", carrying
 * a PointListSpan or NumberListSpan at the start of a line. addListSpan inserts a marker, and
 * updateListSpans then renumbers the numbered markers in text order. Numbering restarts at 1 after
 * any non-number marker or when two markers are not on consecutive lines. removeListSpan deletes a
 * marker's span together with its prefix text.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

import com.prisario.richeditorlibrary.editor.span.ITextListSpan;
import com.prisario.richeditorlibrary.editor.span.NumberListSpan;
import com.prisario.richeditorlibrary.editor.span.PointListSpan;

import java.util.Arrays;

public class TextListHelper {

    /**
     * Counts newlines from the left marker's start up to the right marker's start; two or more
     * means at least one other line separates them. "1.a\n2.b" has one newline, so the markers are
     * consecutive; "1.a\nx\n2.b" has two, so they are not. Expects left to start before right.
     */
    private static boolean hasParagraphBreakBetween(
            Editable text, ITextListSpan left, ITextListSpan right) {
        final int leftStart = text.getSpanStart(left);
        final int rightStart = text.getSpanStart(right);
        int newlineCount = 0;
        for (int i = leftStart; i < rightStart; i++) {
            if (text.charAt(i) == '\n') {
                newlineCount++;
                if (newlineCount > 1) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * New markers are inserted at lineStart with SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either
     * edge does not join the marker.
     */
    public static void addListSpan(Editable text, ListType listType, int lineStart) {
        SpannableString prefix;
        ReplacementSpan replacementSpan;
        if (listType == ListType.POINT) {
            prefix = new SpannableString("•");
            replacementSpan = new PointListSpan();
        } else {
            // New numbered markers always read "1."; updateListSpans sets the real number
            // afterwards.
            prefix = new SpannableString(1 + ".");
            replacementSpan = new NumberListSpan(1);
        }
        prefix.setSpan(replacementSpan, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.insert(lineStart, prefix);
    }

    private static int compareSpanStarts(Editable editable, ITextListSpan left, ITextListSpan right) {
        return Integer.compare(editable.getSpanStart(left), editable.getSpanStart(right));
    }


    /**
     * Returns true if any marker was replaced. For a bullet followed by "3." and "5." on
     * consecutive lines, the bullet resets the count, "3." becomes "1." and "5." becomes "2.". A
     * replacement can change the text length (for example "10." to "9."), but positions are read
     * fresh from the Editable each time, so later markers stay correct.
     */
    public static boolean updateListSpans(Editable editable) {
        boolean changed = false;
        ITextListSpan[] spans = editable
                .getSpans(0, editable.length(), ITextListSpan.class);
        // Sorting by start position makes the numbering follow text order.
        Arrays.sort(spans, (left, right) -> compareSpanStarts(editable, left, right));
        ITextListSpan previousSpan = null;
        int number = 0;
        for (ITextListSpan span : spans) {
            if (span.getTextListType() == ListType.NUMBER) {
                // Number 0 means this is the first number marker of a run, so previousSpan is
                // non-null whenever the paragraph check runs.
                if (number == 0 || hasParagraphBreakBetween(editable, previousSpan, span)) {
                    number = 1;
                } else {
                    number++;
                }
                // Only markers whose number differs are rewritten, so an already correct list is
                // left untouched.
                if (number != ((NumberListSpan) span).getNumber()) {
                    int lineStart = removeListSpan(editable, span);
                    SpannableString s2 = new SpannableString(number + ".");
                    span = new NumberListSpan(number);
                    s2.setSpan(span, 0, s2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    editable.insert(lineStart, s2);
                    changed = true;
                }
                // This must be the newly inserted span, because the removed one is no longer
                // attached and its start would read as -1.
                previousSpan = span;
            } else {
                // Any non-number marker ends the current run.
                number = 0;
                previousSpan = null;
            }
        }
        return changed;
    }

    /** 删除 span 以及其前缀文本，返回行起始位置. */
    public static int removeListSpan(Editable editable, ITextListSpan span) {
        // Returns the span's start before removal, or -1 if the span was not attached.
        int spanStart = editable.getSpanStart(span);
        int spanEnd = editable.getSpanEnd(span);
        editable.removeSpan(span);
        // The prefix text is deleted only when the range is valid and non-empty.
        if (spanStart >= 0 && spanEnd <= editable.length() && spanStart < spanEnd) {
            editable.delete(spanStart, spanEnd);
        }
        return spanStart;
    }

    /**
     * Removes each marker in array order; every removal reads its span's current position, so
     * earlier deletions do not stale later offsets.
     */
    public static void removeListSpans(Editable editable, ITextListSpan[] spans) {
        for (ITextListSpan span : spans) {
            removeListSpan(editable, span);
        }
    }
}
