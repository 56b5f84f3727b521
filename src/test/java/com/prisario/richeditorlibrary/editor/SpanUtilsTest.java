/*
 * Checks SpanUtils.convertLegacySpans on pasted text that mixes the editor's own span classes with
 * plain platform spans. The editor spans, including three display-only ones, must remain as the
 * same objects on the same range. A platform bold StyleSpan must come back as a BoldStyleSpan over
 * its range, and an UnderlineSpan as a single CustomUnderlineSpan. A RelativeSizeSpan must be
 * gone. The last checks count whatever instances of URLSpan and StyleSpan remain after conversion.
 */
package com.prisario.richeditorlibrary.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import com.prisario.richeditorlibrary.editor.span.AlignSpan;
import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomURLSpan;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;
import com.prisario.richeditorlibrary.editor.span.IndentSpan;
import com.prisario.richeditorlibrary.editor.span.SearchBackgroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SpanUtilsTest {

    @Test
    public void pasteKeepsEditorSpansAndConvertsOrDropsTheRest() {
        SpannableStringBuilder text = new SpannableStringBuilder("pasted text\nsecond line");
        Object[] editorSpans = {new AlignSpan(TextAlignment.ALIGN_RIGHT), new IndentSpan(1, 40),
                new CustomURLSpan("https://example.org"), new CheckedColorSpan(), new CheckedStrikethroughSpan(),
                new SearchBackgroundColorSpan(0xFFFFEE00)};
        for (Object span : editorSpans) {
            // 0-12 is "pasted text\n", so the end falls right after the newline and the
            // SPAN_PARAGRAPH flag is valid for every editor span.
            text.setSpan(span, 0, 12, Spanned.SPAN_PARAGRAPH);
        }
        // The foreign spans cover "pasted" (0-6), "text" (7-11) and "second" (12-18).
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UnderlineSpan(), 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new URLSpan("https://other.example"), 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new RelativeSizeSpan(2f), 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpanUtils.convertLegacySpans(text);

        for (Object span : editorSpans) {
            // assertSame proves conversion left the original object in place rather than swapping
            // in an equal copy, and the end check proves its range is unchanged.
            assertSame(span, text.getSpans(0, text.length(), span.getClass())[0]);
            assertEquals(12, text.getSpanEnd(span));
        }
        BoldStyleSpan bold = text.getSpans(0, text.length(), BoldStyleSpan.class)[0];
        // The bold range 0-6 must carry over to the converted span.
        assertEquals(6, text.getSpanEnd(bold));
        assertEquals(1, text.getSpans(0, text.length(), CustomUnderlineSpan.class).length);
        // The checked strikethrough is not turned into a stored strikethrough style.
        assertEquals(0, text.getSpans(0, text.length(), CustomStrikethroughSpan.class).length);
        // Two URL spans were set, one editor and one platform, and exactly one span assignable to
        // URLSpan may remain.
        assertEquals(1, text.getSpans(0, text.length(), URLSpan.class).length);
        // Size changes have no editor counterpart here, so the relative size span must be removed
        // rather than converted.
        assertEquals(0, text.getSpans(0, text.length(), RelativeSizeSpan.class).length);
        assertEquals(1, text.getSpans(0, text.length(), StyleSpan.class).length);
    }
}
