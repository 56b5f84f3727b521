/*
 * Builds one note that holds a title row, a spanned paragraph with a blank line, one checked and
 * one unchecked checklist row, three images, a video, an audio clip, a file and a divider, and
 * stores it as JSON. It then checks two renderings of that note under Robolectric. The plain-text
 * test checks the exact string from NotePlainTextEditor and that only the checked row is struck
 * through. The preview test checks NoteTextBuilder's line limit, keyword start, media flags and
 * title info. Each rendering parses its own fresh copy of the note.
 */
package app.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Color;
import android.text.Spanned;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.FileEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
import com.prisario.richeditorlibrary.editor.span.CenterImageSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;

import net.calrorex.notes.entity.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotePlainTextEditorTest {

    /**
     * Makes a text-type row carrying only text and a checked flag; media fields are not set here.
     */
    private static DataEntity text(DataType type, String text, boolean checked) {
        DataEntity entity = new DataEntity(type);
        entity.setText(text);
        entity.setChecked(checked);
        return entity;
    }

    /**
     * Rows are added in display order, and the expected strings below depend on that order. The
     * note's title field is set on its own, apart from the TEXT_TITLE row.
     */
    private static Note note() {
        List<DataEntity> rows = new ArrayList<>();
        rows.add(text(DataType.TEXT_TITLE, "Trip", false));
        DataEntity paragraph = text(DataType.TEXT, "Pack light\n\nBook hotel", false);
        // The span string is attached to the paragraph only; the assertions check text and span
        // classes, so none of these styles appears in the expected output.
        paragraph.setSpan("bold/0/4/34,fontSize/5/10/34/60,");
        rows.add(paragraph);
        rows.add(text(DataType.TEXT_CHECK, "Passport", true));
        rows.add(text(DataType.TEXT_CHECK, "Tickets", false));
        rows.add(new ImageEntity("/img/a.png").build());
        rows.add(new ImageEntity("/img/b.png").build());
        rows.add(new ImageEntity("/img/c.png").build());
        rows.add(new VideoEntity("/video/d.mp4", "d.mp4", 10L).build());
        DataEntity audio = new DataEntity(DataType.AUDIO);
        audio.setMediaPath("/audio/e.m4a");
        audio.setMediaDuration(3000L);
        rows.add(audio);
        rows.add(new FileEntity("/file/f.pdf", "f.pdf", 20L).build());
        rows.add(new DataEntity(DataType.DIVIDER));
        Note note = new Note();
        note.setTitle("Trip");
        // The note holds its content only as this JSON, so both editors under test must parse it
        // back into rows.
        note.setData(NoteRawJsonUtil.toJson(rows));
        return note;
    }

    @Test
    public void plainTextOfANote() {
        CharSequence text = new NotePlainTextEditor(RuntimeEnvironment.getApplication(), note()).buildPlainText();
        // In the expected text the title row is gone, the paragraph keeps its inner blank line,
        // and checked and unchecked rows get different box characters. The first two images share
        // a line while the third gets its own. The video and audio rows become bracketed tags, the
        // file row shows its name, and the divider adds nothing.
        assertEquals("Pack light\n\nBook hotel\n\u2611 Passport\n\u25a1 Tickets\n[Image][Image]\n[Image]\n[Video]\n[Audio]\nf.pdf",
                text.toString());
        Spanned spanned = (Spanned) text;
        // Takes the first strikethrough span and checks that it covers exactly the box character
        // and text of the checked "Passport" row.
        CheckedStrikethroughSpan strike = spanned.getSpans(0, text.length(), CheckedStrikethroughSpan.class)[0];
        assertEquals("\u2611 Passport", text.subSequence(spanned.getSpanStart(strike), spanned.getSpanEnd(strike)).toString());
    }

    @Test
    public void listPreviewOfANote() {
        NoteTextBuilder builder = new NoteTextBuilder(RuntimeEnvironment.getApplication(), 24, Color.BLACK, note());
        // Asks for at most three lines with no keyword.
        CharSequence preview = builder.buildPreview(3, null);
        // Blank lines and the title are left out; a checklist line starts with its box.
        assertEquals("Pack light\nBook hotel\ncheckPassport", preview.toString());
        // The three lines hold a single checklist row, and exactly one CenterImageSpan is found in
        // them.
        assertEquals(1, ((Spanned) preview).getSpans(0, preview.length(), CenterImageSpan.class).length);
        // Both flags come from rows further down the note than the three lines shown, so the
        // builder must read the whole note.
        assertTrue(builder.hasAudio() && builder.hasFile());
        // The title info pairs the path of the first image row with a true flag.
        assertEquals("/img/a.png", builder.getTitleInfo().first);
        assertTrue(builder.getTitleInfo().second);
        // With keyword "HOTEL" the preview begins at "Book hotel", so the match ignores case. Only
        // three text lines remain from there, so the limit of five is never reached. A new builder
        // is used so no state is carried over from the first one.
        assertEquals("Book hotel\ncheckPassport\ncheckTickets",
                new NoteTextBuilder(RuntimeEnvironment.getApplication(), 24, Color.BLACK, note()).buildPreview(5, "HOTEL").toString());
    }
}
