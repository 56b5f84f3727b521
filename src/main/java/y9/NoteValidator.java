package y9;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.prisario.richeditorlibrary.editor.DataType;
import com.prisario.richeditorlibrary.editor.IndentConfig;
import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.SpanTextCodec;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.AlignSpan;
import com.prisario.richeditorlibrary.editor.span.IndentSpan;
import com.prisario.richeditorlibrary.editor.span.NumberListSpan;
import com.prisario.richeditorlibrary.editor.span.PointListSpan;

import java.util.List;

import app.common.AppCore;

import net.calrorex.notes.entity.Note;
import net.calrorex.notes.model.backup.entity.LocalConfig;
import net.calrorex.notes.model.backup.entity.NoteBak;

/**
 * Brings a note's data to the current content form. The old bullet and numbered rows become
 * plain text rows that start with their list marker ("•" or "3."), as the editor writes lists
 * now; their alignment and indent move into spans.
 */
public class NoteValidator {

    /**
     * Rewrites note.data in place; true when it changed.
     */
    public static boolean updateNoteData(Context context, Note note) {
        List<DataEntity> entities = NoteRawJsonUtil.fromJson(note.getData());
        boolean changed = false;
        for (DataEntity entity : entities) {
            boolean point = entity.getType() == DataType.TEXT_POINT.getValue();
            if (!point && entity.getType() != DataType.TEXT_NUM.getValue()) {
                continue;
            }
            SpannableStringBuilder text = SpanTextCodec.decode(context, entity.getText(), entity.getSpan());
            String marker = point ? "•" : entity.number + ".";
            text.insert(0, marker);
            text.setSpan(point ? new PointListSpan() : new NumberListSpan(entity.number),
                    0, marker.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (entity.textAlign != 0) {
                text.setSpan(new AlignSpan(entity.textAlign), 0, text.length(), Spanned.SPAN_PARAGRAPH);
            }
            if (entity.indentCount > 0) {
                IndentConfig config = IndentConfig.getInstance();
                int count = Math.min(entity.indentCount, config.getMaxIndentCount());
                text.setSpan(new IndentSpan(count, count * config.getIndentStep()), 0, text.length(),
                        Spanned.SPAN_PARAGRAPH);
            }
            entity.setType(DataType.TEXT.getValue());
            entity.setText(text.toString());
            entity.setSpan(SpanTextCodec.encodeSpans(text));
            changed = true;
        }
        if (changed) {
            note.setData(NoteRawJsonUtil.toJson(entities));
        }
        return changed;
    }

    /**
     * The same rewrite for every note of a backup or sync payload written before 2600001.
     */
    public void apply(LocalConfig config) {
        Context context = AppCore.getInstance().getContext();
        for (NoteBak note : config.getNotes()) {
            updateNoteData(context, note);
        }
    }
}
