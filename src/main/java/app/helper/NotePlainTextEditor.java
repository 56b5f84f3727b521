/*
 * Renders a note's parsed entities as one line-separated, span-styled text. Media entities become
 * localized placeholder titles, text entities are span-decoded without absolute size spans, and
 * checklist items get a box glyph prefix. Both constructors parse the note's stored data through
 * NoteRawJsonUtil before passing it to the base builder. buildPlainText then walks those entities
 * through appendNoteEntities, which calls appendRepeatedTitle and appendCheckBox.
 */
package app.helper;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.SpanTextCodec;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;

import app.common.StringUtils;

import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class NotePlainTextEditor extends NoteTextBuilder {

    public NotePlainTextEditor(Context context, int noteId, int folderId, Note data) {
        super(context, noteId, folderId, NoteRawJsonUtil.parse(data.getData()));
    }

    public NotePlainTextEditor(Context context, Note note) {
        super(context, NoteRawJsonUtil.parse(note.getData()));
    }

    /**
     * Image and video branches get their line endings from appendRepeatedTitle, so they skip the
     * shared newline at the bottom of the loop. Audio, file and text entities rely on that
     * newline. Title entities, normal entities with empty text, and unknown kinds add nothing.
     */
    private void appendNoteEntities(Editable editable) {
        String mediaTitle;
        for (DataEntity entity : rawEntities) {
            String text = entity.getText();
            if (entity.isImage()) {
                mediaTitle = context.getResources().getString(R.string.note_list_show_title_image);
                appendRepeatedTitle(editable, mediaTitle, entity.getChildSize());
                continue;
            } else if (entity.isVideo()) {
                mediaTitle = context.getResources().getString(R.string.note_list_show_title_video);
                appendRepeatedTitle(editable, mediaTitle, entity.getChildSize());
                continue;
            } else if (entity.isAudio()) {
                mediaTitle = context.getResources().getString(R.string.note_list_show_title_audio);
                editable.append(mediaTitle);
            } else if (entity.isFile()) {
                mediaTitle = entity.getMediaTitle();
                editable.append(mediaTitle);
            } else if (entity.isText()) {
                if (entity.isTitle() || (entity.isNormal() && StringUtils.isEmpty(text))) {
                    continue;
                }
                SpannableStringBuilder contentBuilder = SpanTextCodec.decode(context, entity.getText(), entity.getSpan());
                // Removing absolute size spans makes the text render at the size of whatever view
                // shows it, while colors and other styles stay.
                SpanUtils.removeAllSpans(contentBuilder, AbsoluteSizeSpan.class);
                if (entity.isCheckList()) {
                    appendCheckBox(entity, contentBuilder);
                }
                editable.append(contentBuilder);
            } else {
                continue;
            }
            editable.append("\n");
        }
        // Only one trailing newline is removed, so the result does not end in an empty line; with
        // no entities the builder stays empty.
        int length = editable.length();
        if (length > 0 && editable.charAt(length - 1) == '\n') {
            editable.delete(length - 1, length);
        }

    }

    /**
     * Lays titles out two per line. For repeatCount 3, pairCount is 1, which appends title, title
     * and a newline, and remain is 1, which appends one more title and a newline. A count of 0 or
     * less appends nothing, because neither the loop bound nor the remainder is positive.
     */
    private void appendRepeatedTitle(Editable editable, String title, int repeatCount) {
        int pairCount = repeatCount / 2;
        for (int i = 0; i < pairCount; i++) {
            editable.append(title);
            editable.append(title);
            editable.append("\n");
        }
        int remain = repeatCount % 2;
        if (remain > 0) {
            editable.append(title);
            editable.append("\n");
        }
    }

    @Override
    public CharSequence getFullText() {
        return buildText(false);
    }

    @Override
    protected void appendCheckBox(DataEntity entity, Editable contentBuilder) {
        if (contentBuilder == null) {
            return;
        }
        // The prefix is inserted before the spans are set, so for a checked item the color and
        // strikethrough spans cover the box glyph as well as the text.
        contentBuilder.insert(0, entity.isChecked() ? "☑ " : "□ ");
        if (entity.isChecked()) {
            contentBuilder.setSpan(new CheckedColorSpan(), 0, contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentBuilder.setSpan(new CheckedStrikethroughSpan(), 0, contentBuilder.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    protected boolean shouldReport() {
        return false;
    }

    public CharSequence buildPlainText() {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Any exception raised while walking the entities is printed and swallowed, and the caller
        // gets whatever was appended before it, which may be an empty builder.
        try {
            appendNoteEntities(builder);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return builder;
    }
}
