/*
 * Checks that SpanTextCodec loses nothing on a round trip. The test builds one string carrying
 * each stored span kind plus two display-only spans, then encodes it. It requires every type tag
 * to begin an entry, and decodes the encoding against the same plain text. Re-encoding the decoded
 * text must give the identical string. It then checks the values most likely to be mangled in
 * parsing: a URL that contains the entry delimiters, and an indent's count and margin. The
 * display-only spans must not come back.
 */
package com.prisario.richeditorlibrary.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.prisario.richeditorlibrary.editor.span.AlignSpan;
import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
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
import com.prisario.richeditorlibrary.editor.span.SearchBackgroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpanTextCodecTest {

    @Test
    public void everySpanKindSurvivesEncodeAndDecode() {
        // Offsets used below: "Bold" 0-4, "italic" 5-11, "under" 12-17, "strike" 18-24, the bullet
        // at 25, "1." at 31-33, "centre\n" 39-46 and "indent" 46-52, which runs to the end.
        SpannableStringBuilder text = new SpannableStringBuilder("Bold italic under strike\n\u2022item\n1.first\ncentre\nindent");
        int ex = Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
        text.setSpan(new BoldStyleSpan(), 0, 4, ex);
        text.setSpan(new ItalicStyleSpan(), 5, 11, ex);
        text.setSpan(new CustomUnderlineSpan(), 12, 17, ex);
        text.setSpan(new CustomStrikethroughSpan(), 18, 24, ex);
        text.setSpan(new FontBgColorSpan(0xFFFFEB3B), 0, 11, ex);
        text.setSpan(new FontColorSpan(0xFFE91E63), 5, 24, ex);
        text.setSpan(new FontSizeSpan(42), 12, 17, ex);
        // The URL holds both a comma and slashes, the same characters that separate entries and
        // follow type names in the encoding, so it only survives if the codec keeps them apart.
        text.setSpan(new CustomURLSpan("https://example.org/a?b=1,2/c"), 18, 24, ex);
        text.setSpan(new HeadlineSpan(HeadlineSpan.STYLE_BIG), 0, 4, ex);
        text.setSpan(new PointListSpan(), 25, 26, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new NumberListSpan(1), 31, 33, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SPAN_PARAGRAPH ranges must start at a paragraph start and end after a newline or at the
        // text end, which 39-46 and 46-52 both satisfy.
        text.setSpan(new AlignSpan(TextAlignment.ALIGN_CENTER), 39, 46, Spanned.SPAN_PARAGRAPH);
        // The margin is built from the shared indent step so the decoded span can be compared
        // against the same value: a count of 2 gives twice the step.
        int step = IndentConfig.getInstance().getIndentStep();
        text.setSpan(new IndentSpan(2, 2 * step), 46, 52, Spanned.SPAN_PARAGRAPH);
        // Looks that are re-derived, never stored.
        text.setSpan(new CheckedColorSpan(), 0, 4, ex);
        text.setSpan(new SearchBackgroundColorSpan(0xFFFFEE00), 0, 4, ex);

        String code = SpanTextCodec.encodeSpans(text);
        // A tag must appear at the very start or right after a comma, so a tag string that occurs
        // inside another entry's value, such as the URL, does not count.
        for (String type : new String[]{"bold/", "italic/", "underLine/", "strikeThrough/", "fontBgColor/", "fontColor/",
                "fontSize/", "url/", "headline/", "align/", "indent/", "number/", "point/"}) {
            assertTrue(type, code.startsWith(type) || code.contains("," + type));
        }
        // Decoding takes the plain text and the encoding separately, so the spans are rebuilt onto
        // a fresh copy of the characters.
        SpannableStringBuilder decoded = SpanTextCodec.decode(RuntimeEnvironment.getApplication(), text.toString(), code);
        // Comparing encodings checks every kind, range and value at once, including the span order
        // the encoder produces.
        assertEquals(code, SpanTextCodec.encodeSpans(decoded));
        assertEquals("https://example.org/a?b=1,2/c", decoded.getSpans(0, decoded.length(), CustomURLSpan.class)[0].getURL());
        IndentSpan indent = decoded.getSpans(0, decoded.length(), IndentSpan.class)[0];
        assertEquals(2, indent.getIndentCount());
        assertEquals(2 * step, indent.getLeadingMargin(true));
        // The two display-only spans set on 0-4 must be absent after decoding, even though they
        // were present when encoding.
        assertFalse(decoded.getSpans(0, decoded.length(), CheckedColorSpan.class).length > 0);
        assertFalse(decoded.getSpans(0, decoded.length(), SearchBackgroundColorSpan.class).length > 0);
    }
}
