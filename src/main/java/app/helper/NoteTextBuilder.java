/*
 * Turns a note's list of data entities into display text. buildPreview makes a multi-line preview
 * that can start near a search keyword, while buildText returns only the first entity's text: a
 * title, a first non-blank line or a checklist item. Both run the raw entities through
 * filterEntities, which keeps text, title and checklist entries and records whether audio or file
 * entries were seen. Checklist items get a drawn check box at their start. The filtered list is
 * cached in entities; buildPreview reuses it if set, while buildText always refilters and, in edit
 * mode, removes or trims the first entry.
 */
package app.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;

import androidx.core.graphics.drawable.DrawableCompat;

import app.emoji2.EmojiSpanProcessor;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.SpanTextCodec;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.TextSpanUtils;
import com.prisario.richeditorlibrary.editor.TitleParser;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.CenterImageSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtils;
import app.common.ListUtils;
import app.common.StringUtils;

import net.calrorex.notes.entity.Note;

import note.reminder.notepad.notebook.R;

public class NoteTextBuilder {
    /**
     * Set to true by filterEntities when it meets an audio entity and never reset, so hasAudio can
     * only report true after a build method has run.
     */
    private boolean audioFound;
    /**
     * Same rule for file entities, read by hasFile.
     */
    private boolean fileFound;
    protected Context context;
    /**
     * Unfiltered entities as given to the constructor.
     */
    protected List<DataEntity> rawEntities;
    /**
     * Cache of the filtered list; null until a build runs, and it may be shortened by
     * buildText(true).
     */
    protected List<DataEntity> entities;
    /**
     * Edge length in pixels of the square check box icon.
     */
    protected int checkSize;
    /**
     * Tint applied only to the unchecked box.
     */
    protected int checkColor;

    public NoteTextBuilder(Context context, int checkBoxSize, int checkBoxColor, Note note) {
        // Entities are parsed from the note's raw JSON data.
        this(context, checkBoxSize, checkBoxColor, NoteRawJsonUtil.fromJson(note.getData()));
    }

    public NoteTextBuilder(Context context, List<DataEntity> entities) {
        // Defaults to 16dp boxes tinted black.
        this(context, DensityUtils.dp2px(context, 16), Color.BLACK, entities);
    }

    public NoteTextBuilder(Context context, int checkBoxSize, int checkBoxColor, List<DataEntity> entities) {
        this.context = context;
        this.checkSize = checkBoxSize;
        this.checkColor = checkBoxColor;
        this.rawEntities = entities;
    }

    public final CharSequence buildPreview(int maxLines, String keyword) {
        SpannableStringBuilder content = new SpannableStringBuilder();
        // Zero or negative maxLines gives empty text without filtering anything.
        if (maxLines <= 0) {
            return content;
        }
        try {
            // Reuses the cached list, including one already altered by buildText(true).
            if (entities == null) {
                entities = filterEntities(rawEntities);
            }
            if (ListUtils.size(entities) <= 0) {
                return content;
            }
            appendEntities(entities, maxLines, content, keyword);
            // Drops a final newline left when the entities ran out before reaching maxLines.
            if (content.length() > 0 && content.charAt(content.length() - 1) == '\n') {
                content.delete(content.length() - 1, content.length());
            }
            // Emoji spans are applied to the finished text whenever shouldReport allows.
            if (shouldReport()) {
                EmojiSpanProcessor.getInstance().addEmojis(context, content);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Text used when filtering leaves nothing; here it is always empty, whatever the inputs.
     */
    static String emptyText(Context context, List<DataEntity> entities) {
        return "";
    }

    /**
     * Appends up to maxLines non-blank lines, starting at the first entity whose text contains the
     * keyword, ignoring case. With no keyword or no match, it starts at the first entity. For
     * example, with maxLines 2 and one text entity "a\n\nb\nc", the blank line is skipped and not
     * counted, giving "a\nb".
     */
    private void appendEntities(List<DataEntity> entities, int maxLines, Editable content, String keyword) {
        int firstMatchIndex = 0;
        int matchOffset = -1;
        if (!TextUtils.isEmpty(keyword)) {
            keyword = keyword.toLowerCase();
            for (int i = 0; i < entities.size(); i++) {
                String line = entities.get(i).getText();
                if (!TextUtils.isEmpty(line)) {
                    // The match position is taken in the raw text, and the matching entity is
                    // later cut there.
                    matchOffset = line.toLowerCase().indexOf(keyword);
                    if (matchOffset != -1) {
                        firstMatchIndex = i;
                        break;
                    }
                }
            }
        }
        int lineCount = 0;
        for (int entityIndex = firstMatchIndex; entityIndex < entities.size(); entityIndex++) {
            DataEntity entity = entities.get(entityIndex);
            SpannableStringBuilder lineText = SpanTextCodec.decode(context, entity.getText(), entity.getSpan());
            SpanUtils.removeAllSpans(lineText, AbsoluteSizeSpan.class);
            // Start the matching entity a few characters before the keyword
            if (matchOffset != -1 && !TextUtils.isEmpty(keyword)) {
                // For example, a match at 12 starts the snippet at 7, and a match at 3 starts it
                // at 0.
                int start = matchOffset - 5;
                if (start < 0) {
                    start = 0;
                }
                CharSequence snippet = TextSpanUtils.safeSubSequence(lineText, start, lineText.length());
                if (snippet instanceof SpannableStringBuilder) {
                    lineText = (SpannableStringBuilder) snippet;
                } else {
                    lineText = new SpannableStringBuilder(snippet);
                }
                // Reset so that only the first matching entity is cut.
                matchOffset = -1;
            }
            // Each checklist item is one line with a check box, counted against maxLines.
            if (entity.isCheckList()) {
                appendCheckBox(entity, lineText);
                TextSpanUtils.reapplySpansAtEnd(lineText, false);
                content.append(lineText);
                lineCount++;
                // Stops before adding a newline, so reaching the limit leaves no trailing break.
                if (lineCount >= maxLines) {
                    break;
                }
                content.append("\n");
                continue;
            }
            // Entities that are neither checklist nor normal text are skipped without being
            // counted.
            if (!entity.isNormal()) {
                continue;
            }
            int lineIndex = 0;
            while (true) {
                CharSequence line = TextSpanUtils.getLineFrom(lineText, lineIndex);
                if (line == null) {
                    break;
                }
                // Advances past the line and its newline; for example, "ab\ncd" yields lines at
                // offsets 0 and then 3.
                lineIndex += line.length() + 1;
                if (StringUtils.isBlank(line)) {
                    continue;
                }
                content.append(TextSpanUtils.copySpans(line, true));
                lineCount++;
                if (lineCount >= maxLines) {
                    // Returns from the whole method, ending all remaining entities.
                    return;
                }
                content.append("\n");
            }
        }
    }

    /**
     * Title parsing uses the unfiltered entities.
     */
    public androidx.core.util.Pair<String, Boolean> getTitleInfo() {
        return TitleParser.parseTitle(rawEntities, true);
    }

    /**
     * Same as buildText(true), so it holds only the first entity's text and also trims the cached
     * list.
     */
    public CharSequence getFullText() {
        return buildText(true);
    }

    /**
     * Searches, ignoring case, only within that first-entity text.
     */
    public final CharSequence getSearchSnippet(String keyword) {
        CharSequence text = getFullText();
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        String lowerKeyword = keyword.toLowerCase();
        String plainText = text.toString();
        String lowerPlainText = plainText.toLowerCase();
        int index = lowerPlainText.indexOf(lowerKeyword);
        if (index == -1) {
            return text;
        }
        // A keyword found within the first 5 characters returns the whole text; a match at index
        // 20 returns the text from 15 on.
        int start = index - 5;
        if (start <= 0) {
            return text;
        }
        return TextSpanUtils.safeSubSequence(text, start, text.length());
    }

    public final CharSequence buildText(boolean forEdit) {
        Editable content = new SpannableStringBuilder();
        try {
            // Always refiltered, replacing any cached list.
            entities = filterEntities(rawEntities);
            if (ListUtils.size(entities) == 0) {
                // Gives an empty string when nothing passes the filter.
                content.append(emptyText(context, rawEntities));
            } else {
                appendFirstEntity(entities, content, forEdit);
                if (shouldReport()) {
                    EmojiSpanProcessor.getInstance().addEmojis(context, content);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Appends only the first filtered entity; in edit mode the list is then changed so that
     * entity's appended text is no longer in it.
     */
    private void appendFirstEntity(List<DataEntity> entities, Editable content, boolean forEdit) {
        DataEntity entity = entities.get(0);
        SpannableStringBuilder lineText = SpanTextCodec.decode(context, entity.getText(), entity.getSpan());
        SpanUtils.removeAllSpans(lineText, AbsoluteSizeSpan.class);
        // Titles are appended whole with their spans, and edit mode drops them from the list.
        if (entity.isTitle()) {
            if (forEdit) {
                entities.remove(0);
            }
            content.append(lineText);
            return;
        }
        if (!entity.isCheckList()) {
            int lineIndex = 0;
            while (true) {
                CharSequence line = TextSpanUtils.getLineFrom(lineText, lineIndex);
                if (line == null) {
                    break;
                }
                lineIndex += line.length() + 1;
                if (!StringUtils.isBlank(line)) {
                    // Keep the rest of the entity after the first non-blank line
                    if (forEdit) {
                        // For example, "\nHello\nWorld" appends "Hello": the blank line moves
                        // lineIndex to 1 and "Hello" moves it to 7, so the remainder keeps the
                        // type with text "World".
                        DataEntity remainder = new DataEntity();
                        remainder.setType(entity.getType());
                        CharSequence remainingText = TextSpanUtils.safeSubSequence(lineText, lineIndex, lineText.length());
                        // Spans are re-encoded only when the cut keeps a Spanned; otherwise the
                        // span string is empty.
                        remainder.setSpan(remainingText instanceof Spanned ? SpanTextCodec.encodeSpans((Spanned) remainingText) : "");
                        remainder.setText(remainingText.toString());
                        entities.set(0, remainder);
                    }
                    content.append(line);
                    return;
                }
            }
        } else {
            appendCheckBox(entity, lineText);
        }
        // Reached for checklist items and for text entities whose lines are all blank, which are
        // then appended whole.
        if (forEdit) {
            entities.remove(0);
        }
        content.append(lineText);
    }

    protected List<DataEntity> filterEntities(List<DataEntity> entities) {
        List<DataEntity> filterEntities = new ArrayList<>();
        for (DataEntity entity : entities) {
            // Text and title entries survive only if text is left after removing newlines; "\n\n"
            // is dropped, but "  " is kept.
            if (entity.isNormal() || entity.isTitle()) {
                String text = entity.getText();
                if (text != null) {
                    text = text.replaceAll("\n", "");
                }
                if (StringUtils.isEmpty(text)) {
                    continue;
                }
            } else if (!entity.isCheckList()) {
                if (entity.isAudio()) {
                    audioFound = true;
                    continue;
                }
                if (entity.isFile()) {
                    fileFound = true;
                }
                continue;
            }
            filterEntities.add(entity);
        }
        return filterEntities;
    }

    protected void appendCheckBox(DataEntity entity, Editable content) {
        // Null content or a missing drawable leaves the text unchanged.
        if (content == null) {
            return;
        }
        Drawable drawable = AppCompatResources.getDrawable(context, entity.isChecked() ? R.drawable.ic_list_check : R.drawable.ic_list_uncheck);
        if (drawable == null) {
            return;
        }
        // Square icon, checkSize pixels on each side.
        drawable.setBounds(0, 0, checkSize, checkSize);
        if (!entity.isChecked()) {
            // Wrapped and mutated so the tint does not change the drawable state shared with other
            // users of the resource.
            drawable = DrawableCompat.wrap(drawable).mutate();
            drawable.setColorFilter(checkColor, PorterDuff.Mode.SRC_ATOP);
        }
        // A five-character placeholder inserted at the start, covered by the image span so the
        // icon takes text positions 0 to 4.
        SpannableString spannable = new SpannableString("check");
        spannable.setSpan(new CenterImageSpan(drawable), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.insert(0, spannable);
        // Checked items get the color and strikethrough spans over the whole line, icon included.
        if (entity.isChecked()) {
            content.setSpan(new CheckedColorSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            content.setSpan(new CheckedStrikethroughSpan(), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public boolean hasAudio() {
        return audioFound;
    }

    public boolean hasFile() {
        return fileFound;
    }

    /**
     * Hook for subclasses; it is true here, so both build methods add emoji spans.
     */
    protected boolean shouldReport() {
        return true;
    }

}
