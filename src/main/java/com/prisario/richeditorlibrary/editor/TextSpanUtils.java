package com.prisario.richeditorlibrary.editor;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.prisario.richeditorlibrary.editor.span.ISpan;

public class TextSpanUtils {

    /** Returns true if there is a newline character at the given index in the given sequence. */
    private static boolean isNewlineAt(final CharSequence text, final int index) {
        // The bounds check lets callers pass end - 1 or an index past the text and get false
        // instead of an exception, for example -1 when a range is empty.
        return index >= 0 && index < text.length() && text.charAt(index) == '\n';
    }

    /**
     * Returns the source as a plain string, or, if it carries {@link ISpan}s, as a new builder with
     * copies of those spans. If isPaste is true the copies get SPAN_EXCLUSIVE_EXCLUSIVE, otherwise
     * they keep the flags of the original spans.
     */
    public static CharSequence copySpans(final CharSequence source, final boolean isPaste) {
        // Only ISpan spans survive a copy, because both spannable branches rebuild from toString()
        // and drop every other span type.
        if (!(source instanceof Spannable)) {
            return source.toString();
        }

        final Spannable spannable = (Spannable) source;
        final ISpan[] spans = spannable.getSpans(0, spannable.length(), ISpan.class);
        if (spans.length == 0) {
            return spannable.toString();
        }
        SpannableStringBuilder spannableStringBuilder;
        spannableStringBuilder = new SpannableStringBuilder(spannable.toString());
        for (ISpan span : spans) {
            final int spanStart = spannable.getSpanStart(span);
            final int spanEnd = spannable.getSpanEnd(span);
            // When pasting, exclusive flags stop text typed at either edge of the pasted content
            // from joining its spans.
            int spanFlags = Spanned.SPAN_EXCLUSIVE_EXCLUSIVE;
            if (!isPaste) {
                spanFlags = spannable.getSpanFlags(span);
            }
            spannableStringBuilder.setSpan(span.copy(), spanStart, spanEnd, spanFlags);
        }
        return spannableStringBuilder;
    }

    /**
     * Get the contents of a line in source text, locating the line by the starting index. The line
     * runs up to, but not including, the next newline character, or to the end of the text if
     * there is none. Note that the line may be empty. Returns null for empty text or a start
     * outside the text.
     */
    public static CharSequence getLineFrom(final CharSequence source, final int start) {
        // A start equal to the length is allowed and gives an empty sequence from the final
        // subSequence, for example "ab" with start 2.
        if (source == null || source.length() == 0 || start < 0 || start > source.length()) {
            return null;
        }
        for (int i = start; i < source.length(); i++) {
            if (source.charAt(i) == '\n') {
                if (start == i) {
                    return ""; // empty string
                } else {
                    return source.subSequence(start, i);
                }
            }
        }
        return source.subSequence(start, source.length());
    }

    /**
     * Sets every {@link ISpan} that ends at the end of the text again with
     * Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. If isUpstreamBoundary is true, the span is replaced by a copy.
     */
    public static void reapplySpansAtEnd(
            final Spannable text, final boolean isUpstreamBoundary) {
        final int textLength = text.length();
        final ISpan[] spans = text.getSpans(0, textLength, ISpan.class);
        for (ISpan span : spans) {
            final int spanEnd = text.getSpanEnd(span);
            // Only spans that end exactly at the end of the text change; spans ending earlier keep
            // their flags.
            if (spanEnd == textLength) {
                final int spanStart = text.getSpanStart(span);
                // setSpan on an attached instance only updates its range and flags, so removing it
                // and setting a copy is what puts a new instance in its place.
                if (isUpstreamBoundary) {
                    text.removeSpan(span);
                    span = span.copy();
                }
                text.setSpan(span, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Returns the sub sequence from {@code start} to {@code end}, both clamped to {@code text}'s
     * bounds, or an empty builder if the range is empty.
     */
    public static CharSequence safeSubSequence(
            final CharSequence text, final int start, final int end) {
        final int len = text.length();
        // Only start is clamped from below and end from above; any other out-of-range pair ends in
        // the empty check. Example: length 4, start -2, end 9 gives subSequence(0, 4); start 5,
        // end 3 gives an empty builder.
        final int trimmedStart = start < 0 ? 0 : start;
        final int trimmedEnd = end > len ? len : end;
        if (trimmedStart >= trimmedEnd) {
            // An empty result is a SpannableStringBuilder, while a non-empty one is whatever
            // text.subSequence returns.
            return new SpannableStringBuilder("");
        }
        return text.subSequence(trimmedStart, trimmedEnd);
    }

    /**
     * Remove newline characters from the range. If we have a "\n" at the beginning, it is left out.
     * If we have a "\n" at the end, it is left out. If both are there, both are left out.
     */
    public static CharSequence trimNewlines(
            final CharSequence text, final int start, final int end) {
        // end is exclusive, so the last character of the range is at end - 1. Example: "\nab\n"
        // with start 0 and end 4 returns "ab", from index 1 to 3.
        final int lastIndex = end - 1;
        final boolean startHasNl = isNewlineAt(text, start);
        final boolean endHasNl = isNewlineAt(text, lastIndex);
        if (startHasNl && !endHasNl) {
            return safeSubSequence(text, start + 1, end);
        }
        if (!startHasNl && endHasNl) {
            return safeSubSequence(text, start, lastIndex);
        }
        if (startHasNl && endHasNl) {
            // A range holding a single "\n" matches both checks, and since start + 1 > lastIndex
            // the result is empty.
            return safeSubSequence(text, start + 1, lastIndex);
        }
        return safeSubSequence(text, start, end);
    }

    /** Remove a newline character in the beginning of the text, if it exists. */
    public static CharSequence trimLeadingNewline(
            final CharSequence text, final int start, final int end) {
        if (isNewlineAt(text, start)) {
            return safeSubSequence(text, start + 1, end);
        }
        return safeSubSequence(text, start, end);
    }

    /** Remove a newline character in the end of the text, if it exists. */
    public static CharSequence trimTrailingNewline(
            final CharSequence text, final int start, final int end) {
        final int lastIndex = end - 1;
        if (isNewlineAt(text, lastIndex)) {
            return safeSubSequence(text, start, lastIndex);
        }
        return safeSubSequence(text, start, end);
    }
}
