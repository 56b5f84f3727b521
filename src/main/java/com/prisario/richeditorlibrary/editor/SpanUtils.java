/*
 * Static helpers that read and edit the style spans in an EditText's Editable. setStyleSpan adds
 * or cuts out an attribute span over the selection by splitting, trimming or merging the spans
 * already there. applySpan places a valued span over the selection and then calls
 * mergeOverlappingSpans to drop same-class spans nested inside others. getSpanAt, getCommonSpan
 * and hasSpanInRange report which span applies at a caret or across a whole range, honouring
 * inclusive/exclusive flags at span edges. The remaining helpers remove spans by range or filter,
 * drop zero-length spans, turn framework spans into the editor's own span classes and reset span
 * flags.
 */
package com.prisario.richeditorlibrary.editor;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.widget.EditText;

import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CustomStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;
import com.prisario.richeditorlibrary.editor.span.FontBgColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontSizeSpan;
import com.prisario.richeditorlibrary.editor.span.IAttributeStyleSpan;
import com.prisario.richeditorlibrary.editor.span.ISpan;
import com.prisario.richeditorlibrary.editor.span.IStyleSpan;
import com.prisario.richeditorlibrary.editor.span.IValueStyleSpan;
import com.prisario.richeditorlibrary.editor.span.ItalicStyleSpan;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class SpanUtils {
    /**
     * With enforceExclusive false, spans of attributeSpan's class are cut out of the selection.
     * With it true, they are replaced by attributeSpan stretched over the selection and every span
     * it touches. The selection is read from the EditText, so callers set it first.
     */
    public static void setStyleSpan(EditText editText, IAttributeStyleSpan attributeSpan, boolean enforceExclusive) {
        Editable editable = editText.getEditableText();
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        // Selection start can exceed end after a backwards drag, so the bounds are swapped to keep
        // start <= end for getSpans and the comparisons below.
        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }
        // Spans are matched by the runtime class of attributeSpan. At a caret (start == end),
        // getSpans also returns spans whose edge touches the caret.
        IAttributeStyleSpan[] spans = editable.getSpans(selectionStart, selectionEnd, attributeSpan.getClass());
        int i = 0;
        // Removal path. A span that starts before the selection keeps its left part, and a span
        // that ends after it keeps its right part. A span that lies wholly inside the selection is
        // dropped.
        if (!enforceExclusive) {
            int length = spans.length;
            while (i < length) {
                IAttributeStyleSpan step = spans[i];
                // start and end are read before any setSpan call, so the four tests below all use
                // the original bounds and exactly one of them matches.
                int start = editable.getSpanStart(step);
                int end = editable.getSpanEnd(step);
                if (start < selectionStart && end <= selectionEnd) {
                    editable.setSpan(step, start, selectionStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (start >= selectionStart && end > selectionEnd) {
                    editable.setSpan(step, selectionEnd, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                // The span straddles the selection. For example, span [2,8) with selection [4,6):
                // the existing span is cut to [2,4), and attributeSpan itself is placed on [6,8),
                // leaving [4,6) unstyled.
                if (start < selectionStart && end > selectionEnd) {
                    editable.setSpan(step, start, selectionStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    editable.setSpan(attributeSpan, selectionEnd, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
                if (start >= selectionStart && end <= selectionEnd) {
                    editable.removeSpan(step);
                }
                i++;
            }
            return;
        }
        if (spans.length > 0) {
            // Exclusive path: the selection is widened to the union of itself and every
            // overlapping span before those spans are removed. For example, span [2,5) with
            // selection [4,8) gives one new span on [2,8).
            for (IAttributeStyleSpan step : spans) {
                int start = editable.getSpanStart(step);
                int end = editable.getSpanEnd(step);
                if (start < selectionStart) {
                    selectionStart = start;
                }
                if (end > selectionEnd) {
                    selectionEnd = end;
                }
                editable.removeSpan(step);
            }
        }
        // At a caret the span is INCLUSIVE_INCLUSIVE, so text typed at that point picks up the
        // style. Over a range, EXCLUSIVE_INCLUSIVE lets it grow only when typing at its end.
        editable.setSpan(attributeSpan, selectionStart, selectionEnd, selectionStart == selectionEnd ? Spanned.SPAN_INCLUSIVE_INCLUSIVE : Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Places a valued span over the selection, reusing or widening an equal span already there,
     * then prunes nested spans of the same class. A span whose isValid() is false is never added
     * where no span of its class exists. Over a range, such a span is removed again if it is the
     * only one left there.
     */
    public static void applySpan(EditText editText, IValueStyleSpan valueSpan) {
        Editable editable = editText.getEditableText();
        int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (selectionStart > selectionEnd) {
            int temp = selectionStart;
            selectionStart = selectionEnd;
            selectionEnd = temp;
        }
        IValueStyleSpan[] spans = editable.getSpans(selectionStart, selectionEnd, valueSpan.getClass());
        // No span of this class touches the selection, so a valid span is set and the method
        // returns before any merging.
        if (spans.length == 0) {
            if (!valueSpan.isValid()) {
                return;
            }
            editable.setSpan(valueSpan, selectionStart, selectionEnd, selectionStart != selectionEnd ? Spanned.SPAN_EXCLUSIVE_INCLUSIVE : Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            return;
        } else if (selectionStart == selectionEnd) {
            // Caret case: scan from the last returned span for one that does not begin exactly at
            // the caret, or that equals valueSpan.
            IValueStyleSpan inStep = null;
            boolean isSameSpan = false;
            int inStart = 0;
            int inEnd = 0;
            for (int i2 = spans.length - 1; i2 >= 0; i2--) {
                IValueStyleSpan step = spans[i2];
                inStart = editable.getSpanStart(step);
                inEnd = editable.getSpanEnd(step);
                isSameSpan = step.equals(valueSpan);
                if (inStart != selectionEnd || isSameSpan) {
                    inStep = step;
                    break;
                }
            }
            // An equal span is already in place. It is re-flagged INCLUSIVE_INCLUSIVE only when
            // the caret sits at its start or it is empty, so typing there extends it. Otherwise
            // valueSpan is placed as a zero-length span at the caret.
            if (inStep != null && isSameSpan) {
                if (selectionStart == inStart || inStart == inEnd) {
                    editable.setSpan(inStep, inStart, inEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            } else {
                editable.setSpan(valueSpan, selectionStart, selectionEnd, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        } else {
            // Range case: only the last span returned is compared. If it equals valueSpan,
            // valueSpan is stretched to cover both; for example, existing [3,9) with selection
            // [5,12) gives [3,12). Otherwise valueSpan covers just the selection, and spans it
            // encloses may then be removed by the merge below.
            IValueStyleSpan outSpan = spans[spans.length - 1];
            int outStart = editable.getSpanStart(outSpan);
            int outEnd = editable.getSpanEnd(outSpan);
            if (!outSpan.equals(valueSpan)) {
                editable.setSpan(valueSpan, selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                editable.setSpan(valueSpan, selectionStart < outStart ? selectionStart : outStart,
                        selectionEnd > outEnd ? selectionEnd : outEnd, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        mergeOverlappingSpans(editable, valueSpan.getClass());
        // This runs after merging, so equal spans nested in valueSpan are already gone. If
        // valueSpan is invalid and is the only span left in the selection, it is removed, which
        // clears that style over the range.
        if (!valueSpan.isValid() && selectionStart != selectionEnd) {
            IValueStyleSpan[] spans2 = editable.getSpans(selectionStart, selectionEnd, valueSpan.getClass());
            if (spans2.length == 1 && spans2[0] == valueSpan) {
                editable.removeSpan(valueSpan);
            }
        }
    }

    /**
     * Returns the last span of the class that applies at pos, judged by its edge flags. A span
     * [2,5) flagged EXCLUSIVE_INCLUSIVE is returned for pos 5 but not for pos 2. Interior
     * positions always match, and null means no span applies.
     */
    public static <T> T getSpanAt(Spanned spanned, int pos, Class<T> clazz) {
        T[] spans = spanned.getSpans(pos, pos, clazz);
        for (int i = spans.length - 1; i >= 0; i--) {
            T span = spans[i];
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            if (start < pos) {
                if (end > pos) {
                    return span;
                }
                if (end == pos) {
                    // Masking with 255 keeps the low byte, which holds the point and mark bits, so
                    // priority or user bits set higher up do not break the equality tests.
                    int flag = spanned.getSpanFlags(span) & 255;
                    if (flag == Spanned.SPAN_INCLUSIVE_INCLUSIVE || flag == Spanned.SPAN_EXCLUSIVE_INCLUSIVE) {
                        return span;
                    }
                }
            } else if (start == pos) {
                int flag = spanned.getSpanFlags(span) & 255;
                if (flag == Spanned.SPAN_INCLUSIVE_INCLUSIVE || flag == Spanned.SPAN_INCLUSIVE_EXCLUSIVE) {
                    return span;
                }
            }
        }
        return null;
    }

    /**
     * Returns the last span in arrays when every span equals it and together they cover every
     * offset of [start, end). Otherwise it returns null, including for an empty array. For
     * example, equal spans on [0,3) and [3,6) cover the six offsets of range [0,6), so the last
     * one is returned.
     */
    public static <T extends IValueStyleSpan> T getCommonSpan(Spanned spanned, int start, int end, IValueStyleSpan[] arrays) {
        if (arrays.length < 1) {
            return null;
        }
        IValueStyleSpan standard = arrays[arrays.length - 1];
        int spanStart = spanned.getSpanStart(standard);
        int spanEnd = spanned.getSpanEnd(standard);
        // Fast path: the reference span alone covers the range.
        if (spanStart <= start && spanEnd >= end) {
            return (T) standard;
        }
        Set<Integer> positions = new HashSet<>();
        for (int i = arrays.length - 1; i >= 0; i--) {
            IValueStyleSpan step = arrays[i];
            // A span that is not equal to the reference means the range has no single common span.
            if (!standard.equals(step)) {
                return null;
            }
            int stepStart = spanned.getSpanStart(step);
            int stepEnd = spanned.getSpanEnd(step);
            if (stepStart < start) {
                stepStart = start;
            }
            if (stepEnd > end) {
                stepEnd = end;
            }
            for (int offset = stepStart; offset < stepEnd; offset++) {
                positions.add(Integer.valueOf(offset));
            }
            // Offsets are clamped to the range and collected in a set, so overlaps are counted
            // once. Full coverage is reached when the set size equals the range length.
            if (positions.size() == end - start) {
                return (T) standard;
            }
        }
        return null;
    }

    /**
     * True when spans of the type, of any instance, together cover every offset of [start, end).
     * For an empty range, any touching span makes it true, since the empty set already matches
     * length zero.
     */
    public static boolean hasSpanInRange(Spanned spanned, int start, int end, Class<? extends IAttributeStyleSpan> type) {
        IAttributeStyleSpan[] covering = spanned.getSpans(start, end, type);
        if (covering.length <= 0) {
            return false;
        }
        Set<Integer> covered = new HashSet<>();
        for (IAttributeStyleSpan style : covering) {
            int spanStart = spanned.getSpanStart(style);
            int spanEnd = spanned.getSpanEnd(style);
            if (spanStart < start) {
                spanStart = start;
            }
            if (spanEnd > end) {
                spanEnd = end;
            }
            for (int i = spanStart; i < spanEnd; i++) {
                covered.add(Integer.valueOf(i));
            }
            if (covered.size() == end - start) {
                return true;
            }
        }
        return false;
    }

    public static <T> boolean hasSpanAt(Spanned spanned, int pos, Class<T> clazz) {
        return getSpanAt(spanned, pos, clazz) != null;
    }

    // Removes every span that lies completely inside another span of the same type.
    private static void mergeOverlappingSpans(Editable editable, Class<? extends IValueStyleSpan> type) {
        // Spans are copied in reverse getSpans order. Each span taken off the front removes every
        // later span whose bounds lie within its own, including spans with identical bounds. A
        // span is only checked against those after it, so one listed before a span that encloses
        // it is kept.
        IValueStyleSpan[] spans = editable.getSpans(0, editable.length(), type);
        if (spans.length < 2) {
            return;
        }
        LinkedList<IValueStyleSpan> spanList = new LinkedList<>();
        for (int i = spans.length - 1; i >= 0; i--) {
            spanList.add(spans[i]);
        }
        while (spanList.size() >= 2) {
            IValueStyleSpan first = spanList.removeFirst();
            int start = editable.getSpanStart(first);
            int end = editable.getSpanEnd(first);
            Iterator<IValueStyleSpan> iterator = spanList.iterator();
            while (iterator.hasNext()) {
                IValueStyleSpan next = iterator.next();
                int nextStart = editable.getSpanStart(next);
                int nextEnd = editable.getSpanEnd(next);
                if (nextStart >= start && nextEnd <= end) {
                    editable.removeSpan(next);
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Removes spans of the type whose start equals their end, and reports whether any were
     * removed.
     */
    private static <T> boolean removeEmptySpans(Spannable spannable, Class<T> type) {
        boolean anyRemoved = false;
        for (Object span : spannable.getSpans(0, spannable.length(), type)) {
            if (spannable.getSpanStart(span) == spannable.getSpanEnd(span)) {
                spannable.removeSpan(span);
                anyRemoved = true;
            }
        }
        return anyRemoved;
    }

    /**
     * Does nothing unless force is set or the edit text reports a span change. The flag is reset
     * before removal, so the next call without force does nothing until another change is
     * recorded.
     */
    public static boolean clearEmptySpans(RichEditText editText, boolean force) {
        if (!force && !editText.isSpanUpdated()) {
            return false;
        }
        editText.setSpanUpdated(false);
        return removeEmptySpans(editText.getEditableText(), ISpan.class);
    }

    public interface SpanFilter {
        boolean accept(Object span);
    }

    public static <T> void removeSpansInRange(Spannable spannable, int start, int end, Class<T> type) {
        removeSpansMatching(spannable, start, end, type, null);
    }

    /**
     * A null spannable is ignored. A null filter removes every span of the type touching [start,
     * end); otherwise only the spans the filter accepts are removed.
     */
    public static <T> void removeSpansMatching(Spannable spannable, int start, int end, Class<T> type, SpanFilter spanFilter) {
        if (spannable != null) {
            Object[] spans = spannable.getSpans(start, end, type);
            for (Object span : spans) {
                if (spanFilter == null || spanFilter.accept(span)) {
                    spannable.removeSpan(span);
                }
            }
        }
    }

    public static <T> void removeAllSpans(Spannable spannable, Class<T> type) {
        removeAllSpansMatching(spannable, type, null);
    }

    public static <T> void removeAllSpansMatching(Spannable spannable, Class<T> type, SpanFilter spanFilter) {
        if (spannable != null) {
            removeSpansMatching(spannable, 0, spannable.length(), type, spanFilter);
        }
    }

    /**
     * Replaces framework style spans with the editor's span classes, keeping the same range and
     * flags, and leaves spans that already implement IStyleSpan alone. A StyleSpan other than
     * plain bold or italic, such as bold-italic, is removed without a replacement.
     */
    public static void convertLegacySpans(Spannable spannable) {
        if (spannable == null) {
            return;
        }
        int length = spannable.length();
        // Only spans implementing ParcelableSpan are looked at; other span objects in the text are
        // left untouched.
        ParcelableSpan[] spans = spannable.getSpans(0, length, ParcelableSpan.class);
        if (spans != null && spans.length > 0) {
            for (ParcelableSpan span : spans) {
                if (!(span instanceof IStyleSpan)) {
                    int start = spannable.getSpanStart(span);
                    int end = spannable.getSpanEnd(span);
                    int spanFlags = spannable.getSpanFlags(span);
                    if (span instanceof StyleSpan) {
                        spannable.removeSpan(span);
                        int style = ((StyleSpan) span).getStyle();
                        if (style == Typeface.BOLD) {
                            spannable.setSpan(new BoldStyleSpan(), start, end, spanFlags);
                        } else if (style == Typeface.ITALIC) {
                            spannable.setSpan(new ItalicStyleSpan(), start, end, spanFlags);
                        }
                    } else if (span instanceof UnderlineSpan) {
                        spannable.removeSpan(span);
                        spannable.setSpan(new CustomUnderlineSpan(), start, end, spanFlags);
                    } else if (span instanceof StrikethroughSpan) {
                        spannable.removeSpan(span);
                        spannable.setSpan(new CustomStrikethroughSpan(), start, end, spanFlags);
                    } else if (span instanceof BackgroundColorSpan) {
                        spannable.removeSpan(span);
                        spannable.setSpan(new FontBgColorSpan(((BackgroundColorSpan) span).getBackgroundColor()), start, end, spanFlags);
                    } else if (span instanceof ForegroundColorSpan) {
                        spannable.removeSpan(span);
                        spannable.setSpan(new FontColorSpan(((ForegroundColorSpan) span).getForegroundColor()), start, end, spanFlags);
                    } else {
                        // Any other non-editor span is dropped; absolute sizes are converted.
                        spannable.removeSpan(span);
                        if (span instanceof AbsoluteSizeSpan) {
                            spannable.setSpan(new FontSizeSpan(((AbsoluteSizeSpan) span).getSize()), start, end, spanFlags);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rewrites every IStyleSpan whose flags are not exactly EXCLUSIVE_INCLUSIVE, keeping its
     * range. Because the whole flag word is compared, a span with extra bits such as priority is
     * also reset to the plain value. A null text returns early.
     */
    public static void fixSpanFlags(EditText editText) {
        Editable editable = editText.getText();
        if (editable == null) {
            return;
        }
        int length = editable.length();
        IStyleSpan[] spans = editable.getSpans(0, length, IStyleSpan.class);
        int targetFlags = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
        for (IStyleSpan span : spans) {
            if (editable.getSpanFlags(span) != targetFlags) {
                editable.setSpan(span, editable.getSpanStart(span), editable.getSpanEnd(span), targetFlags);
            }
        }
    }
}
