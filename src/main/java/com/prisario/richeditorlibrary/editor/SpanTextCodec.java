/*
 * Turns the style spans of a text into a compact string and rebuilds them from it. encodeSpans
 * writes one record per span as type/start/end/flags, adds a value field for the types that carry
 * one, and ends each record with a comma. Types are written in a fixed order. encodeSpansAt
 * records only the character styles and headline found at one offset, with a 0..0 range. decode
 * goes the other way: it starts from plain text, parses each record with applySpan, and lets one
 * malformed record fail without stopping the others.
 */
package com.prisario.richeditorlibrary.editor;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.EditText;

import com.prisario.richeditorlibrary.editor.span.AlignSpan;
import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CustomStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomURLSpan;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;
import com.prisario.richeditorlibrary.editor.span.FontBgColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontSizeSpan;
import com.prisario.richeditorlibrary.editor.span.HeadlineSpan;
import com.prisario.richeditorlibrary.editor.span.IndentSpan;
import com.prisario.richeditorlibrary.editor.span.ItalicStyleSpan;
import com.prisario.richeditorlibrary.editor.span.NumberListSpan;
import com.prisario.richeditorlibrary.editor.span.PointListSpan;

import java.nio.charset.Charset;

import app.common.StringUtils;

public class SpanTextCodec {
    /**
     * A null input or a text without spans gives an empty string. Within one type, records follow
     * the order getSpans returns.
     */
    public static String encodeSpans(Spanned spanned) {
        if (spanned == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        appendSpansOfType(spanned, BoldStyleSpan.class, "bold", builder);
        appendSpansOfType(spanned, ItalicStyleSpan.class, "italic", builder);
        appendSpansOfType(spanned, CustomUnderlineSpan.class, "underLine", builder);
        appendSpansOfType(spanned, CustomStrikethroughSpan.class, "strikeThrough", builder);
        appendSpansOfType(spanned, FontBgColorSpan.class, "fontBgColor", builder);
        appendSpansOfType(spanned, FontColorSpan.class, "fontColor", builder);
        appendSpansOfType(spanned, FontSizeSpan.class, "fontSize", builder);
        appendSpansOfType(spanned, CustomURLSpan.class, "url", builder);
        appendSpansOfType(spanned, HeadlineSpan.class, "headline", builder);
        appendSpansOfType(spanned, AlignSpan.class, "align", builder);
        appendSpansOfType(spanned, IndentSpan.class, "indent", builder);
        appendSpansOfType(spanned, NumberListSpan.class, "number", builder);
        appendSpansOfType(spanned, PointListSpan.class, "point", builder);
        return builder.toString();
    }

    public static String encodeEditText(EditText editText) {
        if (editText == null) {
            return "";
        }
        return encodeSpans(editText.getEditableText());
    }

    /**
     * The offset may equal the length, so the caret at the very end is accepted. URL, align,
     * indent and list spans are not recorded here.
     */
    public static String encodeSpansAt(Spanned spanned, int offset) {
        if (spanned == null || offset < 0 || offset > spanned.length()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        appendSpanAt(spanned, offset, "bold", BoldStyleSpan.class, builder);
        appendSpanAt(spanned, offset, "italic", ItalicStyleSpan.class, builder);
        appendSpanAt(spanned, offset, "underLine", CustomUnderlineSpan.class, builder);
        appendSpanAt(spanned, offset, "strikeThrough", CustomStrikethroughSpan.class, builder);
        appendSpanAt(spanned, offset, "fontBgColor", FontBgColorSpan.class, builder);
        appendSpanAt(spanned, offset, "fontColor", FontColorSpan.class, builder);
        appendSpanAt(spanned, offset, "fontSize", FontSizeSpan.class, builder);
        appendSpanAt(spanned, offset, "headline", HeadlineSpan.class, builder);
        return builder.toString();
    }

    private static <T> void appendSpansOfType(Spanned spanned, Class<T> spanClass, String type, StringBuilder builder) {
        // getSpans returns a T[] typed array. It is held as an Object and cast to Object[] so that
        // one loop serves every span class.
        Object spanObjects = spanned.getSpans(0, spanned.length(), spanClass);
        if (spanObjects != null) {
            for (Object span : (Object[])spanObjects) {
                if (span != null) {
                    appendSpan(type, span, spanned.getSpanStart(span), spanned.getSpanEnd(span), spanned.getSpanFlags(span), builder);
                }
            }
        }
    }

    /**
     * Example: a bold span over 0..4 with flags 33 becomes "bold/0/4/33,", and a font size 18 span
     * over 2..6 becomes "fontSize/2/6/33/18,". Bold, italic, underline, strikethrough and point
     * spans get no value field.
     */
    private static void appendSpan(String type, Object span, int start, int end, int spanFlags, StringBuilder builder) {
        builder.append(type);
        builder.append("/");
        builder.append(start);
        builder.append("/");
        builder.append(end);
        builder.append("/");
        builder.append(spanFlags);
        if (span instanceof FontBgColorSpan) {
            builder.append("/");
            builder.append(((FontBgColorSpan) span).getBackgroundColor());
        } else if (span instanceof FontColorSpan) {
            builder.append("/");
            builder.append(((FontColorSpan) span).getForegroundColor());
        } else if (span instanceof FontSizeSpan) {
            builder.append("/");
            builder.append(((FontSizeSpan) span).getSize());
        } else if (span instanceof CustomURLSpan) {
            builder.append("/");
            String url = ((CustomURLSpan) span).getURL();
            // URL-safe Base64 without line wrapping keeps the encoded URL free of the "/" and ","
            // separators and of newlines.
            builder.append(!StringUtils.isEmpty(url) ? Base64.encodeToString(url.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP) : "");
        } else if (span instanceof HeadlineSpan) {
            builder.append("/");
            builder.append(((HeadlineSpan) span).getStyle());
        } else if (span instanceof AlignSpan) {
            builder.append("/");
            // Alignment is stored as its integer value, which is what the AlignSpan constructor
            // takes back in applySpan.
            builder.append(((AlignSpan) span).getTextAlign().getValue());
        } else if (span instanceof IndentSpan) {
            builder.append("/");
            builder.append(((IndentSpan) span).getIndentCount());
        } else if (span instanceof NumberListSpan) {
            builder.append("/");
            builder.append(((NumberListSpan) span).getNumber());
        }
        builder.append(",");
    }

    private static <T> void appendSpanAt(Spanned spanned, int offset, String type, Class<T> spanClass, StringBuilder builder) {
        // Only the one span that SpanUtils.getSpanAt returns for this class is recorded, with a
        // 0..0 range and SPAN_INCLUSIVE_INCLUSIVE instead of its real bounds. When that string is
        // decoded, every span lands at 0..0.
        Object span = SpanUtils.getSpanAt(spanned, offset, spanClass);
        if (span != null) {
            appendSpan(type, span, 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE, builder);
        }
    }

    /**
     * A null text is treated as empty, and an empty code returns the plain text without spans.
     */
    public static SpannableStringBuilder decode(Context context, String text, String code) {
        if (text == null) {
            text = "";
        }
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        if (TextUtils.isEmpty(code)) {
            return result;
        }
        try {
            // String.split drops trailing empty strings, so the comma after the last record adds
            // no extra record.
            for (String spanStr : code.split(",")) {
                try {
                    // Each record is parsed in its own try. A bad number or an out-of-range
                    // position loses only that record, and the spans already set stay.
                    applySpan(context, result, spanStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static void applySpan(Context context, SpannableStringBuilder builder, String spanStr) {
        String[] settings = spanStr.split("/");
        // Records with fewer than four fields are skipped silently.
        if (settings.length < 4) {
            return;
        }
        String type = settings[0];
        // parseInt throws NumberFormatException on a non-numeric field, and decode catches it.
        int start = Integer.parseInt(settings[1]);
        int end = Integer.parseInt(settings[2]);
        int spanFlags = Integer.parseInt(settings[3]);
        Object span;
        if ("bold".equals(type)) {
            span = new BoldStyleSpan();
        } else if ("italic".equals(type)) {
            span = new ItalicStyleSpan();
        } else if ("underLine".equals(type)) {
            span = new CustomUnderlineSpan();
        } else if ("strikeThrough".equals(type)) {
            span = new CustomStrikethroughSpan();
        } else if ("fontBgColor".equals(type)) {
            // Types that carry a value need exactly five fields; any other count skips the record.
            if (settings.length != 5) {
                return;
            }
            int color = Integer.parseInt(settings[4]);
            span = new FontBgColorSpan(color);
        } else if ("fontColor".equals(type)) {
            if (settings.length != 5) {
                return;
            }
            int color = Integer.parseInt(settings[4]);
            span = new FontColorSpan(color);
        } else if ("fontSize".equals(type)) {
            if (settings.length != 5) {
                return;
            }
            int size = Integer.parseInt(settings[4]);
            span = new FontSizeSpan(size);
        } else if ("url".equals(type)) {
            if (settings.length != 5) {
                return;
            }
            String url = settings[4];
            // An empty URL field is passed to CustomURLSpan as is, without decoding.
            if (!StringUtils.isEmpty(url)) {
                url = new String(Base64.decode(url, Base64.URL_SAFE | Base64.NO_WRAP), Charset.forName("UTF-8"));
            }
            span = new CustomURLSpan(url);
        } else if ("headline".equals(type)) {
            if (settings.length != 5) {
                return;
            }
            int style = Integer.parseInt(settings[4]);
            span = new HeadlineSpan(style);
        } else if ("align".equals(type)) {
            if (settings.length != 5) {
                return;
            }
            int align = Integer.parseInt(settings[4]);
            span = new AlignSpan(align);
        } else if ("indent".equals(type)) {
            if (settings.length != 5) {
                return;
            }
            int count = Integer.parseInt(settings[4]);
            // The count is capped at the configured maximum, and a count of zero or less drops the
            // record. For example, with a maximum of 3 and a step of 40, a saved count of 5
            // becomes 3 with a margin of 120.
            IndentConfig config = IndentConfig.getInstance();
            count = Math.min(count, config.getMaxIndentCount());
            if (count <= 0) {
                return;
            }
            int leadingMargin = count * config.getIndentStep();
            // The indent span is set here and the method returns, so it never reaches the shared
            // setSpan at the end.
            builder.setSpan(new IndentSpan(count, leadingMargin), start, end, spanFlags);
            return;
        } else if ("number".equals(type)) {
            if (settings.length != 5) {
                return;
            }
            int number = Integer.parseInt(settings[4]);
            span = new NumberListSpan(number);
        } else if ("point".equals(type)) {
            // A point record needs no value field; fields after the fourth are ignored.
            span = new PointListSpan();
            builder.setSpan(span, start, end, spanFlags);
            return;
        } else {
            return;
        }
        // SpannableStringBuilder.setSpan throws when start or end lies outside the text or end is
        // before start; decode catches this and moves on.
        builder.setSpan(span, start, end, spanFlags);
    }
}
