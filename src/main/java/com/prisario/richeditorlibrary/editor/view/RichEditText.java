/*
 * Implements a rich-text EditText whose formatting (bold, italic, underline, strikethrough, size,
 * colours, headlines, alignment, indentation, lists, links, emoji, search highlights, checked
 * state) is stored as spans on the Editable. Formatting setters change spans through SpanUtils or
 * TextListHelper and then call notifySpanChanged, which sets spanUpdated and informs the
 * SpanChangeListener. getStyleState reads the spans around the selection back into a FontStyle, so
 * a toolbar can reflect the current formatting. The abortCallback flag is raised around
 * programmatic edits so that onSelectionChanged does not forward those selection moves to the
 * SelectionChangeListener. Undo-capable operations call presenter.saveState only after their
 * checks pass, so a rejected operation leaves no snapshot.
 */
package com.prisario.richeditorlibrary.editor.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.prisario.richeditorlibrary.editor.ExtraMovementMethod;
import com.prisario.richeditorlibrary.editor.IndentConfig;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.FontStyle;
import com.prisario.richeditorlibrary.editor.TextAlignment;
import com.prisario.richeditorlibrary.editor.ListType;
import com.prisario.richeditorlibrary.editor.EditTextUtils;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.TextListHelper;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.span.AlignSpan;
import com.prisario.richeditorlibrary.editor.span.BoldStyleSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedColorSpan;
import com.prisario.richeditorlibrary.editor.span.CheckedStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomStrikethroughSpan;
import com.prisario.richeditorlibrary.editor.span.CustomURLSpan;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;
import com.prisario.richeditorlibrary.editor.span.FontBgColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontColorSpan;
import com.prisario.richeditorlibrary.editor.span.FontSizeSpan;
import com.prisario.richeditorlibrary.editor.span.HeadlineSpan;
import com.prisario.richeditorlibrary.editor.span.ICheckedSpan;
import com.prisario.richeditorlibrary.editor.span.IParagraphSpan;
import com.prisario.richeditorlibrary.editor.span.ITextListSpan;
import com.prisario.richeditorlibrary.editor.span.IndentSpan;
import com.prisario.richeditorlibrary.editor.span.ItalicStyleSpan;
import com.prisario.richeditorlibrary.editor.span.SearchBackgroundColorSpan;
import com.prisario.richeditorlibrary.model.emoji.EmojiPreset;

import app.emoji2.EmojiSpan;
import app.emoji2.EmojiSpanProcessor;

import app.util.AppUtils;
import app.util.FontSettings;

import utils.DensityUtils;
import util.Logger2;
import app.common.StringUtils;

/**
 * 富文本编辑
 */
public class RichEditText extends AppCompatEditText
{
    /**
     * Whether the whole text carries the checked colour and strikethrough spans; setChecked
     * compares against it to skip repeated calls.
     */
    private boolean checked;
    /**
     * Set before a paste or raw insert so code observing the text change can tell it came from
     * pasted content; only setPasteAction clears it.
     */
    private boolean pasteAction;
    /**
     * Set by notifySpanChanged; only setSpanUpdated clears it, so it records that formatting
     * changed at least once since the last reset.
     */
    private boolean spanUpdated;
    private RichEditText.SpanChangeListener spanChangeListener;
    private RichEditText.SelectionChangeListener selectionChangeListener;
    /**
     * While true, onSelectionChanged does not call the selection listener; methods that edit spans
     * or text set it for the duration of their own work and clear it afterwards.
     */
    private boolean abortCallback = false;
    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RichEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context)
    {
    }


    /**
     * 处理光标所在列表的行
     */
    private boolean handleListSelection(int selStart, int selEnd)
    {
        // Only acts when the caret range starts at the beginning of a paragraph (offset 0 or just
        // after a newline) and a list span touches that point. The selection start then moves to
        // the end of the last such span, and the end is kept if it already lies beyond it.
        // Example: list span 10..12, selection 10..10 becomes 12..12, and 10..20 becomes 12..20.
        // setSelection re-enters onSelectionChanged with the new range, so the caller returns
        // early for the original one.
        Editable editable = this.getEditableText();
        int prevIndex = selStart - 1;
        if (selStart == 0 || (prevIndex >= 0 && prevIndex < editable.length() && editable.charAt(prevIndex) == '\n'))
        {
            ITextListSpan[] spans = editable.getSpans(selStart, selStart, ITextListSpan.class);
            if (spans.length > 0)
            {
                ITextListSpan span = spans[spans.length - 1];
                int spanEnd = editable.getSpanEnd(span);
                setSelection(spanEnd, selEnd < spanEnd ? spanEnd : selEnd);
                return true;
            }
        }
        return false;
    }

    /**
     * 展示编辑的光标
     */
    public void requestFocusAtEnd()
    {
        // Puts the caret after the last character before making the view focusable and requesting
        // focus.
        this.setSelection(this.length());
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /**
     * 缩进操作
     *
     * @param presenter presenter
     * @return 是否已缩进
     */
    public boolean indent(RichTextEditorPresenter presenter)
    {
        // An empty text has no paragraph to indent, so the method returns false without touching
        // the undo state.
        Editable editable = this.getEditableText();
        if (editable.length() == 0)
        {
            return false;
        }
        int indentCount;
        int[] paraRange = EditTextUtils.getSelectedParagraphRange(this, true);
        int paraStart = paraRange[0];
        int paraEnd = paraRange[1];
        // Only the last indent span in the paragraph range gives the current count. All of them
        // are removed below and replaced by one span, so overlapping spans collapse into a single
        // level.
        IndentSpan[] spans = editable.getSpans(paraStart, paraEnd, IndentSpan.class);
        if (spans.length == 0)
        {
            indentCount = 1;
        }
        else
        {
            indentCount = spans[spans.length - 1].getIndentCount() + 1;
        }
        // Worked example with a step of 40 and a maximum of 200: count 2 becomes 3, width 120,
        // which is applied; count 5 becomes 6, width 240 exceeds the maximum, so false is returned
        // before saveState is called.
        int singleIndentWidth = IndentConfig.getInstance().getIndentStep();
        int maxIndentWidth = IndentConfig.getInstance().getMaxIndentWidth();
        int indentWidth = singleIndentWidth * indentCount;
        if (indentWidth > maxIndentWidth)
        {
            return false;
        }
        presenter.saveState();
        for (IndentSpan span : spans)
        {
            editable.removeSpan(span);
        }
        // SPAN_PARAGRAPH ties the span to whole paragraphs; requestLayout follows because the
        // indent changes line widths, not just drawing.
        editable.setSpan(new IndentSpan(indentCount, indentWidth), paraStart, paraEnd, Spanned.SPAN_PARAGRAPH);
        requestLayout();
        notifySpanChanged();
        return true;
    }

    /**
     * 清除关键字高亮
     */
    public void clearKeywordHighlight()
    {
        Editable editable = this.getEditableText();
        SpanUtils.removeAllSpans(editable, SearchBackgroundColorSpan.class);
    }

    /**
     * 文本样式 状态
     *
     * @param dataEntity data
     * @return state
     */
    public FontStyle getStyleState(DataEntity dataEntity)
    {
        FontStyle styleState = new FontStyle();
        // The Editable is only read here, so it is held as Spanned.
        @SuppressWarnings("all")
        Spanned text = this.getEditableText();
        int selStart = this.getSelectionStart();
        int selEnd = this.getSelectionEnd();
        // Selection start may come after the end when selecting backwards; swapping makes the
        // range checks below work in one direction.
        if (selStart > selEnd)
        {
            int tmp = selStart;
            selStart = selEnd;
            selEnd = tmp;
        }
        // With a collapsed caret each flag reflects the span at that offset. The font size falls
        // back to the global text size from FontSettings when no size span is present, and is
        // converted from the stored pixels back to sp with rounding.
        if (selStart == selEnd)
        {
            styleState.bold = SpanUtils.hasSpanAt(text, selStart, BoldStyleSpan.class);
            styleState.italic = SpanUtils.hasSpanAt(text, selStart, ItalicStyleSpan.class);
            styleState.underline = SpanUtils.hasSpanAt(text, selStart, CustomUnderlineSpan.class);
            styleState.strikethrough = SpanUtils.hasSpanAt(text, selStart, CustomStrikethroughSpan.class);
            FontSizeSpan fontSizeSpan = SpanUtils.getSpanAt(text, selStart, FontSizeSpan.class);
            styleState.fontSize = fontSizeSpan != null ? Math.round(DensityUtils.pxToSp(getContext(), fontSizeSpan.getSize())) : FontSettings.getInstance().getTextSize();
            FontColorSpan fontColorSpan = SpanUtils.getSpanAt(text, selStart, FontColorSpan.class);
            if (fontColorSpan != null)
            {
                styleState.fontColor = fontColorSpan.getForegroundColor();
            }
            FontBgColorSpan fontBgColorSpan = SpanUtils.getSpanAt(text, selStart, FontBgColorSpan.class);
            if (fontBgColorSpan != null)
            {
                styleState.fontBgColor = fontBgColorSpan.getBackgroundColor();
            }
            HeadlineSpan headlineSpan = SpanUtils.getSpanAt(text, selStart, HeadlineSpan.class);
            if (headlineSpan != null)
            {
                styleState.headline = headlineSpan.getStyle();
            }
        }
        else
        {
            // For a range, getCommonSpan is used so that a size, colour or headline is reported
            // only when SpanUtils finds one shared over the selection. Otherwise the FontStyle
            // keeps its default value for that field.
            styleState.bold = SpanUtils.hasSpanInRange(text, selStart, selEnd, BoldStyleSpan.class);
            styleState.italic = SpanUtils.hasSpanInRange(text, selStart, selEnd, ItalicStyleSpan.class);
            styleState.underline = SpanUtils.hasSpanInRange(text, selStart, selEnd, CustomUnderlineSpan.class);
            styleState.strikethrough = SpanUtils.hasSpanInRange(text, selStart, selEnd, CustomStrikethroughSpan.class);

            FontSizeSpan[] fontSizeSpans = text.getSpans(selStart, selEnd, FontSizeSpan.class);
            if (fontSizeSpans != null && fontSizeSpans.length > 0)
            {
                FontSizeSpan fontSizeSpan = SpanUtils.getCommonSpan(text, selStart, selEnd, fontSizeSpans);
                if (fontSizeSpan != null)
                {
                    styleState.fontSize = Math.round(DensityUtils.pxToSp(getContext(), fontSizeSpan.getSize()));
                }
            }

            FontColorSpan[] fontColorSpans = text.getSpans(selStart, selEnd, FontColorSpan.class);
            if (fontColorSpans != null && fontColorSpans.length > 0)
            {
                FontColorSpan fontColorSpan = SpanUtils.getCommonSpan(text, selStart, selEnd, fontColorSpans);
                if (fontColorSpan != null)
                {
                    styleState.fontColor = fontColorSpan.getForegroundColor();
                }
            }

            FontBgColorSpan[] fontBgColorSpans = text.getSpans(selStart, selEnd, FontBgColorSpan.class);
            if (fontBgColorSpans != null && fontBgColorSpans.length > 0)
            {
                FontBgColorSpan fontBgColorSpan = SpanUtils.getCommonSpan(text, selStart, selEnd, fontBgColorSpans);
                if (fontBgColorSpan != null)
                {
                    styleState.fontBgColor = fontBgColorSpan.getBackgroundColor();
                }
            }

            HeadlineSpan[] headlineSpans = text.getSpans(selStart, selEnd, HeadlineSpan.class);
            if (headlineSpans != null && headlineSpans.length > 0)
            {
                HeadlineSpan headlineSpan = SpanUtils.getCommonSpan(text, selStart, selEnd, headlineSpans);
                if (headlineSpan != null)
                {
                    styleState.headline = headlineSpan.getStyle();
                }
            }
        }

        // Alignment and indent permissions are computed only for a collapsed caret. A range
        // selection always reports left alignment, not a plain paragraph, and neither indent nor
        // outdent allowed.
        styleState.alignment = com.prisario.richeditorlibrary.editor.TextAlignment.ALIGN_LEFT;
        styleState.plainParagraph = false;
        styleState.canIndent = false;
        styleState.canOutdent = false;
        if (selStart == selEnd)
        {
            int[] paraRange = EditTextUtils.getSelectedParagraphRange(this, true);
            AlignSpan[] align = text.getSpans(paraRange[0], paraRange[1], AlignSpan.class);
            // Left alignment is stored as the absence of an AlignSpan (see setParagraphAlign), so
            // no span means ALIGN_LEFT. ALIGN_OPPOSITE maps to right.
            if (align.length >= 1)
            {
                Layout.Alignment alignment = align[align.length - 1].getAlignment();
                if (alignment == Layout.Alignment.ALIGN_CENTER)
                {
                    styleState.alignment = com.prisario.richeditorlibrary.editor.TextAlignment.ALIGN_CENTER;
                }
                else if (alignment == Layout.Alignment.ALIGN_OPPOSITE)
                {
                    styleState.alignment = com.prisario.richeditorlibrary.editor.TextAlignment.ALIGN_RIGHT;
                }
                else
                {
                    styleState.alignment = com.prisario.richeditorlibrary.editor.TextAlignment.ALIGN_LEFT;
                }
            }
            IndentSpan[] indentSpans = text.getSpans(paraRange[0], paraRange[1], IndentSpan.class);
            int indentCount = 0;
            if (indentSpans.length >= 1)
            {
                indentCount = indentSpans[indentSpans.length - 1].getIndentCount();
            }
            // A paragraph counts as plain only when the text is not empty, it carries no list
            // span, and the data entity reports isNormal.
            boolean isPureParagraph = text.getSpans(paraRange[0], paraRange[1], ITextListSpan.class).length == 0;
            styleState.plainParagraph = this.length() > 0 && isPureParagraph && dataEntity.isNormal();
            // Indenting is offered only for left-aligned paragraphs below the configured maximum
            // count. Example with a maximum of 4: count 4 gives canIndent false and canOutdent
            // true, and count 0 gives canIndent true and canOutdent false.
            styleState.canIndent = indentCount < IndentConfig.getInstance().getMaxIndentCount() && styleState.alignment == com.prisario.richeditorlibrary.editor.TextAlignment.ALIGN_LEFT;
            styleState.canOutdent = indentCount > 0 && styleState.alignment == com.prisario.richeditorlibrary.editor.TextAlignment.ALIGN_LEFT;
        }
        return styleState;
    }

    /**
     * 列表输入操作
     *
     * @param presenter presenter
     * @param inputType 光标位置
     * @return 是否已处理
     */
    public boolean handleListInput(RichTextEditorPresenter presenter, int inputType)
    {
        int selEnd = this.getSelectionEnd();
        // The call is handled only when inputType equals the current selection end; any other
        // value returns false.
        if (inputType != selEnd)
        {
            return false;
        }
        Editable editable = this.getEditableText();
        int prevIndex = selEnd - 1;
        if (prevIndex >= 0 && prevIndex < editable.length())
        {
            char prevChar = editable.charAt(prevIndex);
            // A newline just before a caret that touches a list span: the list spans there are
            // removed and the newline is deleted, joining the caret's line with the previous one.
            if (prevChar == '\n')
            {
                ITextListSpan[] specialSpan = editable.getSpans(selEnd, selEnd, ITextListSpan.class);
                if (specialSpan.length <= 0)
                {
                    return false;
                }
                // Set only after the early-return checks, so a call that returns false never
                // leaves the flag raised.
                this.abortCallback = true;
                presenter.saveState();
                TextListHelper.removeListSpans(editable, specialSpan);
                editable.delete(prevIndex, selEnd);
            }
            else if (prevChar == '.' || prevChar == '\u2022')
            {
                ITextListSpan[] specialSpan = editable.getSpans(selEnd, selEnd, ITextListSpan.class);
                if (specialSpan.length <= 0)
                {
                    return false;
                }
                this.abortCallback = true;
                presenter.saveState();
                TextListHelper.removeListSpans(editable, specialSpan);
            }
            else{
                return false;
            }
        }
        else
        {
            return false;
        }
        // Renumbers or redraws the remaining list spans after the removal, before selection
        // callbacks are allowed again.
        TextListHelper.updateListSpans(editable);
        this.abortCallback = false;
        return true;
    }

    public void setListTypeAt(int pos, int targetPos)
    {
        // Copies the list type from the last list span of the paragraph containing pos onto a new
        // list span at targetPos. Nothing changes when that paragraph has no list span.
        this.abortCallback = true;
        Editable editable = this.getEditableText();
        int[] paraRange = EditTextUtils.getParagraphRange(editable, pos, false);
        ITextListSpan[] spans = editable.getSpans(paraRange[0], paraRange[1], ITextListSpan.class);
        if (spans.length > 0)
        {
            ListType listType = spans[spans.length - 1].getTextListType();
            TextListHelper.addListSpan(editable, listType, targetPos);
            TextListHelper.updateListSpans(editable);
        }
        this.abortCallback = false;
    }

    @Override
    public Editable getEditableText()
    {
        // Never returns null. When the view has no text yet, a fresh empty builder is returned,
        // and it is not attached to the view, so edits made to it are not shown.
        Editable result = super.getEditableText();
        return result == null ? new SpannableStringBuilder("") : result;
    }

    @Override
    public Editable getText()
    {
        Editable result = super.getText();
        return result == null ? new SpannableStringBuilder("") : result;
    }

    /**
     * 添加表情
     *
     * @param emojiPreset
     */
    public void insertEmoji(EmojiPreset emojiPreset)
    {
        try
        {
            // getSelectionStart is -1 when the view has no selection; nothing is inserted then.
            int insertPos = this.getSelectionStart();
            if (insertPos == -1)
                return;

            Editable edit = this.getText();
            // The emoji is inserted as its unicode text with an EmojiSpan drawing the resource. If
            // the drawable cannot be loaded nothing is inserted, and any exception is logged and
            // swallowed.
            Drawable draw = ResourcesCompat.getDrawable(getResources(), emojiPreset.getEmojiResId(), null);
            if (draw != null)
            {
                SpannableString span = new SpannableString(emojiPreset.getUnicode());
                EmojiSpan imageSpan = new EmojiSpan(draw, emojiPreset.getEmojiResId());
                span.setSpan(imageSpan, 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                edit.insert(insertPos, span);
            }
        }
        catch (Exception e)
        {
            Logger2.error("myout", "insertEmoji.err = " + e.toString());
        }
    }

    /**
     * 插入Url
     */
    public void insertLink(String label, String url)
    {
        // An empty label falls back to showing the URL itself as the link text.
        if (StringUtils.isEmpty(label))
        {
            label = url;
        }
        SpannableString spannableString = new SpannableString(label);
        spannableString.setSpan(new CustomURLSpan(url), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        int insertPos = this.getSelectionStart();
        // An out-of-range selection start, including -1, makes the link go to the start of the
        // text.
        if (insertPos < 0 || insertPos > this.length())
        {
            insertPos = 0;
        }
        Editable editable = this.getEditableText();
        if (editable.length() == 0)
        {
            editable.insert(insertPos, spannableString);
            return;
        }
        boolean isAtUrl = false;
        // Scans every URLSpan for one whose range contains the insert position, ends included.
        // spanStart and spanEnd keep the bounds of the matching span after the break.
        URLSpan[] urlSpans = editable.getSpans(0, editable.length(), URLSpan.class);
        int spanStart = -1;
        int spanEnd = -1;
        if (urlSpans != null && urlSpans.length != 0)
        {
            for (URLSpan urlSpan : urlSpans)
            {
                spanStart = editable.getSpanStart(urlSpan);
                spanEnd = editable.getSpanEnd(urlSpan);
                if (insertPos >= spanStart && insertPos <= spanEnd)
                {
                    isAtUrl = true;
                    break;
                }
            }
        }
        if (!isAtUrl)
        {
            editable.insert(insertPos, spannableString);
            return;
        }
        // Inserting inside an existing link would merge the two. At a link's start the new link
        // goes first and a space separates it from the old one. Example: a link at 5..10 with the
        // caret at 5 gives new link, space, old link. Any later position inserts a space at 10 and
        // the new link at 11.
        if (insertPos == spanStart)
        {
            editable.insert(insertPos, " ");
            editable.insert(insertPos, spannableString);
        }
        else
        {
            editable.insert(spanEnd, " ");
            editable.insert(spanEnd + 1, spannableString);
        }
    }

    /**
     * 插入无样式的文字
     *
     * @param source
     */
    public void insertRawText(CharSequence source)
    {

        // Inserts without adding spans of its own, after marking pasteAction so that text-change
        // handlers can see the insert as pasted content.
        int insertPos = this.getSelectionStart();
        if (insertPos == -1)
        {
            return;
        }
        this.pasteAction = true;
        this.getText().insert(insertPos, source);
    }

    public boolean isAbortCallback()
    {
        return abortCallback;
    }

    public boolean isChecked()
    {
        return checked;
    }

    @Override
    public int length()
    {
        return this.getText().length();
    }

    public boolean isPasteAction()
    {
        return pasteAction;
    }

    public boolean isSpanUpdated()
    {
        return spanUpdated;
    }

    protected void notifySpanChanged()
    {
        this.spanUpdated = true;
        if (spanChangeListener != null)
        {
            spanChangeListener.onSpanChanged(this);
        }
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd)
    {
        // The list-caret adjustment takes priority; when it moves the selection, the listener is
        // left to the nested call made by setSelection.
        super.onSelectionChanged(selStart, selEnd);
        if (handleListSelection(selStart, selEnd))
        {
            return;
        }
        if (selectionChangeListener != null && !this.abortCallback)
        {
            selectionChangeListener.onSelectionChanged2(this, selStart, selEnd);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id)
    {
        // The flag is raised before super performs the paste, so the text change the paste causes
        // already sees it.
        if (id == android.R.id.paste)
        {
            this.pasteAction = true;
        }
        return super.onTextContextMenuItem(id);
    }

    @Override
    public boolean performClick()
    {
        // always report the click as handled
        super.performClick();
        return true;
    }

    /**
     * 去除缩进
     *
     * @param presenter presenter
     * @return true/false
     */
    public boolean outdent(RichTextEditorPresenter presenter)
    {
        // Mirrors indent: an empty text or a paragraph without an indent span returns false and
        // saves no undo state.
        Editable editable = this.getEditableText();
        if (editable.length() == 0)
        {
            return false;
        }
        int indentCount;
        int[] paraRange = EditTextUtils.getSelectedParagraphRange(this, true);
        int paraStart = paraRange[0];
        int paraEnd = paraRange[1];
        IndentSpan[] spans = editable.getSpans(paraStart, paraEnd, IndentSpan.class);
        if (spans.length == 0)
        {
            return false;
        }
        indentCount = spans[spans.length - 1].getIndentCount();
        // Level 1 or less removes the indent entirely. Higher levels drop one step and replace all
        // indent spans with a single span. Example with a step of 40: count 3 becomes 2, width 80.
        if (indentCount <= 1)
        {
            presenter.saveState();
            for (IndentSpan span : spans)
            {
                editable.removeSpan(span);
            }
        }
        else
        {
            indentCount--;
            int singleIndentWidth = IndentConfig.getInstance().getIndentStep();
            int maxIndentWidth = IndentConfig.getInstance().getMaxIndentWidth();
            int indentWidth = singleIndentWidth * indentCount;
            if (indentWidth > maxIndentWidth)
            {
                return false;
            }
            presenter.saveState();
            for (IndentSpan span : spans)
            {
                editable.removeSpan(span);
            }
            editable.setSpan(new IndentSpan(indentCount, indentWidth), paraStart, paraEnd, Spanned.SPAN_PARAGRAPH);
        }
        requestLayout();
        notifySpanChanged();
        return true;
    }

    /**
     * 设置列表
     *
     * @param textListType type
     */
    public void setTextList(ListType textListType)
    {
        // Toggles a list on the selected paragraphs. If no list span touches the range start,
        // other paragraph spans are cut back to the parts outside the range and a list of the
        // given type is added. Otherwise the existing list spans are removed, and a new list is
        // added only when the requested type differs, so choosing the same type turns the list
        // off.
        this.abortCallback = true;
        int[] range = EditTextUtils.getSelectedParagraphRange(this, false);
        int selStart = range[0];
        int selEnd = range[1];
        Editable editable = this.getEditableText();
        ITextListSpan[] specialSpan = editable.getSpans(selStart, selStart, ITextListSpan.class);
        if (specialSpan.length == 0)
        {
            // Each paragraph span overlapping the range is removed and re-added only for the parts
            // outside it. The part before keeps the original object, and the part after starts at
            // selEnd + 1 to skip the newline. It gets a copy when the original is already in use,
            // because one span object can hold only one range in an Editable.
            IParagraphSpan[] paraSpans = editable.getSpans(selStart, selEnd, IParagraphSpan.class);
            for (IParagraphSpan paraSpan : paraSpans)
            {
                int paraStart = editable.getSpanStart(paraSpan);
                int paraEnd = editable.getSpanEnd(paraSpan);
                editable.removeSpan(paraSpan);
                boolean removeSpanOK = false;
                if (paraStart < selStart)
                {
                    editable.setSpan(paraSpan, paraStart, selStart, Spanned.SPAN_PARAGRAPH);
                    removeSpanOK = true;
                }
                if (paraEnd > selEnd)
                {
                    // When only the newline remains after selEnd (paraEnd == selEnd + 1), the
                    // trailing part is dropped.
                    if (selEnd + 1 < paraEnd)
                    {
                        if (removeSpanOK)
                        {
                            paraSpan = paraSpan.copy();
                        }
                        editable.setSpan(paraSpan, selEnd + 1, paraEnd, Spanned.SPAN_PARAGRAPH);
                    }
                }
            }
            TextListHelper.addListSpan(editable, textListType, selStart);
        }
        else
        {
            ITextListSpan lastSpan = specialSpan[specialSpan.length - 1];
            TextListHelper.removeListSpans(editable, specialSpan);
            if (lastSpan.getTextListType() != textListType)
            {
                TextListHelper.addListSpan(editable, textListType, selStart);
            }
        }
        // Runs in both branches so list numbering and markers match the new structure before
        // callbacks resume.
        TextListHelper.updateListSpans(editable);
        this.abortCallback = false;
    }

    public void setAbortCallback(boolean abortCallback)
    {
        this.abortCallback = abortCallback;
    }

    /**
     * 加粗
     *
     * @param bold 是否
     */
    public void setBold(boolean bold)
    {
        // Adds or removes the style over the current selection through SpanUtils, then reports the
        // change.
        SpanUtils.setStyleSpan(this, new BoldStyleSpan(), bold);
        notifySpanChanged();
    }

    public void setChecked(boolean checked)
    {
        // Repeated calls with the same value do nothing, which avoids stacking duplicate checked
        // spans.
        if (this.checked == checked)
        {
            return;
        }
        this.checked = checked;
        Editable editable = this.getText();
        if (checked)
        {
            // INCLUSIVE_INCLUSIVE spans over the whole text grow when characters are typed at
            // either end, so new text is also shown as checked.
            editable.setSpan(new CheckedColorSpan(), 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            editable.setSpan(new CheckedStrikethroughSpan(), 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        else
        {
            // Removing spans does not change the text, so invalidate forces a redraw without the
            // colour and strikethrough.
            SpanUtils.removeAllSpans(this.getEditableText(), ICheckedSpan.class);
            invalidate();
        }
    }

    public void setFontBackgroundColor(int color)
    {
        SpanUtils.applySpan(this, new FontBgColorSpan(color));
        notifySpanChanged();
    }

    public void setFontColor(int color)
    {
        SpanUtils.applySpan(this, new FontColorSpan(color));
        notifySpanChanged();
    }

    public void setFontSize(int fontSize)
    {
        // The size is stored in pixels converted from sp. getStyleState converts it back and
        // rounds to report the sp value.
        SpanUtils.applySpan(this, new FontSizeSpan(DensityUtils.sp2px(this.getContext(), fontSize)));
        notifySpanChanged();
    }

    public void setHeadline(int style)
    {
        SpanUtils.applySpan(this, new HeadlineSpan(style));
        notifySpanChanged();
    }

    public void setItalic(boolean italic)
    {
        SpanUtils.setStyleSpan(this, new ItalicStyleSpan(), italic);
        notifySpanChanged();
    }

    public void setKeyword(String keyword)
    {
        // Replaces the text with a highlighted copy. setText moves the selection, so callbacks are
        // held off until focus has also been cleared.
        this.abortCallback = true;
        Editable editable = this.getEditableText();
        // Old highlights are removed first so successive searches do not leave stale marks in the
        // new text.
        SpanUtils.removeAllSpans(editable, SearchBackgroundColorSpan.class);
        CharSequence ss = AppUtils.highlightKeyword(editable, keyword, -0x1200);
        // Goes through the overridden setText, so the highlighted text also passes through emoji
        // processing.
        this.setText(ss);
        clearFocus();
        this.abortCallback = false;
    }

    /**
     * 设置移动方法
     *
     * @param linkClickListener
     */
    public void setMovementMethodExtra(ExtraMovementMethod.LinkClickListener linkClickListener)
    {
        this.setMovementMethod(new ExtraMovementMethod(linkClickListener));
    }

    public void setOnSelectionChangedListener(RichEditText.SelectionChangeListener listener)
    {
        this.selectionChangeListener = listener;
    }

    public void setOnSpanChangedListener(RichEditText.SpanChangeListener listener)
    {
        this.spanChangeListener = listener;
    }

    /**
     * 对齐方式
     *
     * @param alignment
     */
    public void setParagraphAlign(com.prisario.richeditorlibrary.editor.TextAlignment alignment)
    {
        // Left alignment is the default and is stored as no AlignSpan. Any other alignment also
        // removes indent spans, matching getStyleState, which only allows indenting left-aligned
        // text.
        int[] range = EditTextUtils.getSelectedParagraphRange(this, true);
        int sStart = range[0];
        int sEnd = range[1];
        Editable editable = this.getEditableText();

        boolean needUpdateLayout = false;
        if (alignment != com.prisario.richeditorlibrary.editor.TextAlignment.ALIGN_LEFT)
        {
            IndentSpan[] indentSpans = editable.getSpans(sStart, sEnd, IndentSpan.class);
            if (indentSpans.length > 0)
            {
                for (IndentSpan span : indentSpans)
                {
                    editable.removeSpan(span);
                }
                needUpdateLayout = true;
            }
        }
        SpanUtils.removeSpansInRange(editable, sStart, sEnd, AlignSpan.class);
        if (alignment != com.prisario.richeditorlibrary.editor.TextAlignment.ALIGN_LEFT)
        {
            AlignSpan alignSpan = new AlignSpan(alignment);
            editable.setSpan(alignSpan, sStart, sEnd, Spanned.SPAN_PARAGRAPH);
        }
        // Only dropped indents change line widths and need a new layout; alignment alone is
        // reported through notifySpanChanged.
        if (needUpdateLayout)
        {
            this.requestLayout();
        }
        notifySpanChanged();
    }

    public void setPasteAction(boolean pasteAction)
    {
        this.pasteAction = pasteAction;
    }

    public void setSpanUpdated(boolean spanUpdated)
    {
        this.spanUpdated = spanUpdated;
    }

    /**
     * 带有删除线的
     *
     * @param strikethrough 是否
     */
    public void setStrikethrough(boolean strikethrough)
    {
        SpanUtils.setStyleSpan(this, new CustomStrikethroughSpan(), strikethrough);
        notifySpanChanged();
    }

    /**
     * 设置文字
     *
     * @param text 文字
     * @param type 类型
     */
    @Override
    public void setText(CharSequence text, TextView.BufferType type)
    {
        // Every text set on the view, including keyword highlighting, is first passed to the emoji
        // processor so the emoji spans are added before display.
        CharSequence spannable = EmojiSpanProcessor.getInstance().addEmojis(getContext(), text);
        super.setText(spannable, type);
    }

    public void setUnderline(boolean underline)
    {
        SpanUtils.setStyleSpan(this, new CustomUnderlineSpan(), underline);
        notifySpanChanged();
    }

    public interface SelectionChangeListener
    {
        /**
         * Called from onSelectionChanged unless abortCallback is set or the list-caret adjustment
         * handled the change.
         */
        void onSelectionChanged2(RichEditText editText, int selStart, int selEnd);
    }

    public interface SpanChangeListener
    {
        /**
         * Called after each formatting change made through this view's formatting methods.
         */
        void onSpanChanged(RichEditText view);
    }
}
