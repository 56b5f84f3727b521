package com.prisario.richeditorlibrary.editor;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;
import com.prisario.richeditorlibrary.editor.entity.VideoEntity;
import com.prisario.richeditorlibrary.editor.span.IParagraphSpan;
import com.prisario.richeditorlibrary.editor.span.ITextListSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * Row and paragraph helpers of the editor: where the caret is, splitting a text row around it, and
 * the kinds of the rows around a position.
 */
public class EditTextUtils {

    public static boolean isValidIndex(List<DataEntity> entities, int index) {
        return entities != null && index >= 0 && index < entities.size();
    }

    public static boolean isTypeAt(List<DataEntity> entities, int index, DataType type) {
        return isValidIndex(entities, index) && entities.get(index).getType() == type.getValue();
    }

    /**
     * Any row holding text, the title included.
     */
    public static boolean hasTextEntityAt(List<DataEntity> entities, int index) {
        return isValidIndex(entities, index) && entities.get(index).isText();
    }

    /**
     * A paragraph or checklist row (not the title).
     */
    public static boolean isTextAt(List<DataEntity> entities, int index) {
        return isValidIndex(entities, index) && (entities.get(index).isNormal() || entities.get(index).isCheckList());
    }

    public static boolean isSeparatorAt(List<DataEntity> entities, int index) {
        return isValidIndex(entities, index) && entities.get(index).isDivider();
    }

    public static void clearFocusFlags(List<DataEntity> entities) {
        for (DataEntity entity : entities) {
            entity.setHasFocus(false);
        }
    }

    /**
     * A checklist line becomes a plain paragraph again.
     */
    public static void clearCheckState(DataEntity entity) {
        entity.setType(DataType.TEXT.getValue());
        entity.setChecked(false);
    }

    /**
     * The row of the list whose view holds the given editor, or -1.
     */
    public static int findCursorPosition(List<DataEntity> entities, RecyclerView recyclerView, EditText editText) {
        if (editText == null || recyclerView == null) {
            return -1;
        }
        RecyclerView.ViewHolder holder = recyclerView.findContainingViewHolder(editText);
        if (holder == null) {
            return -1;
        }
        int position = holder.getAdapterPosition();
        return isValidIndex(entities, position) ? position : -1;
    }

    /**
     * Text, links, emoji and paragraph styles go only into a paragraph or checklist row that has
     * the caret.
     */
    public static boolean canInsertAtCursor(List<DataEntity> entities, RecyclerView recyclerView, EditText editText) {
        return isTextAt(entities, findCursorPosition(entities, recyclerView, editText));
    }

    /**
     * A tap on the blank part of the editor puts the caret at the end of the last edited row.
     */
    public static void handleOutsideClick(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.setSelection(editText.length());
    }

    /**
     * A row range may only be refreshed in place while its screen is alive; otherwise the whole
     * list is rebuilt.
     */
    public static boolean isRefreshBlocked(Context context, List<DataEntity> entities) {
        if (entities == null || entities.isEmpty()) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * Wraps new pictures or videos into one group row at the position.
     */
    public static void insertEntities(List<DataEntity> entities, List<DataEntity> media, int position, DataType type) {
        DataEntity group = new DataEntity(type);
        group.addChildAll(media);
        entities.add(position, group);
    }

    public static ArrayList<ImageEntity> collectImageEntities(List<DataEntity> entities) {
        ArrayList<ImageEntity> images = new ArrayList<>();
        for (DataEntity entity : NoteRawJsonUtil.encodeForSave(entities)) {
            if (entity.isImage()) {
                images.add(new ImageEntity(entity));
            }
        }
        return images;
    }

    public static ArrayList<VideoEntity> collectVideoEntities(List<DataEntity> entities) {
        ArrayList<VideoEntity> videos = new ArrayList<>();
        for (DataEntity entity : NoteRawJsonUtil.encodeForSave(entities)) {
            if (entity.isVideo()) {
                videos.add(new VideoEntity(entity));
            }
        }
        return videos;
    }

    /**
     * First and last row (both inclusive) of the run of checklist rows holding the position; null
     * when that row is not a checklist line.
     */
    public static int[] getSelectionRange(List<DataEntity> entities, int position) {
        if (!isTypeAt(entities, position, DataType.TEXT_CHECK)) {
            return null;
        }
        int start = position;
        while (isTypeAt(entities, start - 1, DataType.TEXT_CHECK)) {
            start--;
        }
        int end = position;
        while (isTypeAt(entities, end + 1, DataType.TEXT_CHECK)) {
            end++;
        }
        return new int[]{start, end};
    }

    /**
     * Start and end of the paragraph holding pos. With withLineBreak the end lies after the
     * paragraph's line break (a paragraph boundary, as paragraph spans need); otherwise on it.
     */
    public static int[] getParagraphRange(Editable text, int pos, boolean withLineBreak) {
        int length = text.length();
        pos = Math.max(0, Math.min(pos, length));
        int start = pos;
        while (start > 0 && text.charAt(start - 1) != '\n') {
            start--;
        }
        int end = pos;
        while (end < length && text.charAt(end) != '\n') {
            end++;
        }
        if (withLineBreak && end < length) {
            end++;
        }
        return new int[]{start, end};
    }

    /**
     * The paragraphs the selection touches.
     */
    public static int[] getSelectedParagraphRange(EditText editText, boolean withLineBreak) {
        Editable text = editText.getText();
        int selStart = Math.min(editText.getSelectionStart(), editText.getSelectionEnd());
        int selEnd = Math.max(editText.getSelectionStart(), editText.getSelectionEnd());
        return new int[]{getParagraphRange(text, selStart, withLineBreak)[0], getParagraphRange(text, selEnd, withLineBreak)[1]};
    }

    /**
     * Where a paragraph row splits to turn the selected paragraphs into a checklist line:
     * {start of the selected paragraphs, their end before the line break, text length}.
     */
    public static int[] computeSplitPoints(EditText editText) {
        int[] range = getSelectedParagraphRange(editText, false);
        return new int[]{range[0], range[1], editText.length()};
    }

    /**
     * 0: the selection covers the whole row; 1: text follows it; 2: text precedes it; 3: text on
     * both sides.
     */
    public static boolean isSplitCase(int[] splitPoints, int splitCase) {
        boolean head = splitPoints[0] > 0;
        boolean tail = splitPoints[1] < splitPoints[2];
        return splitCase == (head ? 2 : 0) + (tail ? 1 : 0);
    }

    /**
     * keep keeps the selected paragraphs; the text after them moves to moved.
     */
    public static void moveTextAfterCursor(EditText editText, int[] splitPoints, DataEntity keep, DataEntity moved) {
        Editable text = editText.getText();
        setText(keep, TextSpanUtils.safeSubSequence(text, splitPoints[0], splitPoints[1]));
        setText(moved, TextSpanUtils.trimLeadingNewline(text, splitPoints[1], text.length()));
        focusSelection(editText, splitPoints, keep);
    }

    /**
     * The text before the selected paragraphs moves to moved; keep keeps the rest.
     */
    public static void moveTextBeforeCursor(EditText editText, int[] splitPoints, DataEntity moved, DataEntity keep) {
        Editable text = editText.getText();
        setText(moved, TextSpanUtils.trimTrailingNewline(text, 0, splitPoints[0]));
        setText(keep, TextSpanUtils.safeSubSequence(text, splitPoints[0], text.length()));
        focusSelection(editText, splitPoints, keep);
    }

    public static void splitTextAroundSelection(EditText editText, int[] splitPoints, DataEntity before, DataEntity middle, DataEntity after) {
        Editable text = editText.getText();
        setText(before, TextSpanUtils.trimTrailingNewline(text, 0, splitPoints[0]));
        setText(middle, TextSpanUtils.safeSubSequence(text, splitPoints[0], splitPoints[1]));
        setText(after, TextSpanUtils.trimLeadingNewline(text, splitPoints[1], text.length()));
        focusSelection(editText, splitPoints, middle);
    }

    /**
     * Splits a text row at offset: head keeps the text before, tail gets the text after, without
     * the line break at the cut. The caret goes to the start of tail, or with focusHead to the end
     * of head.
     */
    public static void splitEntityAt(Spannable text, int offset, DataEntity head, DataEntity tail, boolean focusHead) {
        setText(head, TextSpanUtils.trimTrailingNewline(text, 0, offset));
        setText(tail, TextSpanUtils.trimLeadingNewline(text, offset, text.length()));
        DataEntity focused = focusHead ? head : tail;
        focused.setHasFocus(true);
        focused.setCursor(focusHead ? head.getText().length() : 0);
    }

    /**
     * Turns a paragraph row into an unchecked checklist line: list markers and paragraph styles
     * (alignment, indent), which checklist lines do not carry, are dropped.
     */
    public static void refreshEntityText(Context context, DataEntity entity) {
        SpannableStringBuilder text = SpanTextCodec.decode(context, entity.getText(), entity.getSpan());
        TextListHelper.removeListSpans(text, text.getSpans(0, text.length(), ITextListSpan.class));
        for (IParagraphSpan span : text.getSpans(0, text.length(), IParagraphSpan.class)) {
            text.removeSpan(span);
        }
        entity.setType(DataType.TEXT_CHECK.getValue());
        entity.setChecked(false);
        setText(entity, text);
        entity.setCursor(Math.max(0, Math.min(entity.getCursor(), text.length())));
    }

    /**
     * 12" under a minute, 1'05" above.
     */
    public static String formatDuration(long durationMs) {
        long seconds = Math.round(durationMs / 1000.0);
        if (seconds < 60) {
            return seconds + "\"";
        }
        long secondsPart = seconds % 60;
        return seconds / 60 + "'" + (secondsPart < 10 ? "0" : "") + secondsPart + "\"";
    }

    private static void setText(DataEntity entity, CharSequence text) {
        entity.setText(text.toString());
        entity.setSpan(text instanceof Spanned ? SpanTextCodec.encodeSpans((Spanned) text) : "");
    }

    private static void focusSelection(EditText editText, int[] splitPoints, DataEntity entity) {
        int caret = Math.max(editText.getSelectionStart(), editText.getSelectionEnd()) - splitPoints[0];
        entity.setHasFocus(true);
        entity.setCursor(Math.max(0, Math.min(caret, entity.getText().length())));
    }
}
