/*
 * Keeps style spans alive when text is deleted in a RichEditText. Call saveSpans before the edit:
 * it records the text length and each IStyleSpan in the range from 0 to the caret, with each
 * span's start. Call restoreSpans after the edit. It acts only if the selection is collapsed and
 * the text got shorter, and then re-attaches the saved spans whose start equals the new caret.
 * Snapshots are cleared at the end of every restore, so each save serves one restore.
 */
package com.prisario.richeditorlibrary.editor;

import android.text.Editable;
import android.text.Spannable;

import com.prisario.richeditorlibrary.editor.span.IStyleSpan;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import java.util.LinkedList;

public final class SpanStateTracker {
    private final LinkedList<SpanSnapshot> snapshots = new LinkedList<>();
    /**
     * The length at save time; a shorter length at restore time is how a deletion is detected.
     */
    private int textLength;

    // After a deletion, re-attaches saved spans that started at the caret.
    public void restoreSpans(RichEditText editText) {
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        Editable editable = editText.getText();
        if (start == end
                && start >= 0
                && start <= editable.length()
                && editable.length() < textLength
                && !snapshots.isEmpty()) {
            for (SpanSnapshot snapshot : snapshots) {
                int spanStart = editable.getSpanStart(snapshot.span);
                int spanEnd = editable.getSpanEnd(snapshot.span);
                // Example: a span saved with start 5 whose text was deleted back to caret 5 is set
                // again at 5..5 (or kept at its current range), and it is inclusive, so the next
                // typed character takes its style.
                if (snapshot.start == start) {
                    if (spanStart == -1) {
                        editable.setSpan(snapshot.span, start, start, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    } else {
                        editable.setSpan(snapshot.span, spanStart, spanEnd, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    }
                }
            }
        }
        snapshots.clear();
    }

    public void saveSpans(RichEditText editText) {
        Editable editable = editText.getText();
        textLength = editable.length();
        snapshots.clear();
        int end = editText.getSelectionEnd();
        // A caret at 0 or outside the text records nothing, so the matching restore has no
        // snapshots and does nothing.
        if (end > 0 && end <= editable.length()) {
            IStyleSpan[] spans = editable.getSpans(0, end, IStyleSpan.class);
            for (IStyleSpan span : spans) {
                SpanSnapshot snapshot = new SpanSnapshot();
                snapshot.span = span;
                snapshot.start = editable.getSpanStart(span);
                snapshots.add(snapshot);
            }
        }
    }

    private static class SpanSnapshot {
        public int start;
        public IStyleSpan span;
    }
}
