/*
 * Runs one editor row that holds rich text and can act as a checklist item, with a checkbox, a
 * drag handle and a delete icon. bind detaches the holder's listeners, decodes the stored text and
 * spans, adds link spans and restores the cursor, then re-attaches the holder as text watcher,
 * selection listener and sole input filter. Between beforeTextChanged and afterTextChanged,
 * spanHelper saves and then restores span state, so the two calls must come in pairs. A lone typed
 * newline goes through filter, which either splits the checklist item or sets list state. The
 * checkbox, delete icon and Delete key hand their changes to the presenter listener.
 */
package app.editor.holder;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.CompoundButtonCompat;

import app.emoji2.EmojiSpanProcessor;

import com.prisario.richeditorlibrary.editor.ExtraMovementMethod;
import com.prisario.richeditorlibrary.editor.SpanStateTracker;
import com.prisario.richeditorlibrary.editor.SpanTextCodec;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.UrlChecker;
import com.prisario.richeditorlibrary.editor.span.CustomUnderlineSpan;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;

import utils.DensityUtils;
import util.DrawableUtils;

import note.reminder.notepad.notebook.R;

import app.util.RichTextPreferences;

public class CheckTextHolder extends TextHolder implements View.OnKeyListener, InputFilter, ExtraMovementMethod.LinkClickListener,
        View.OnTouchListener {
    private CheckBox checkBox;
    private View checkLayout;
    protected ImageView deleteView;
    protected ImageView dragHandle;
    /**
     * Holds the span state saved in beforeTextChanged until afterTextChanged restores it; each
     * holder has its own, so saves and restores from different rows never mix.
     */
    private SpanStateTracker spanHelper;

    public CheckTextHolder(View view, RichTextEditorPresenter presenter) {
        super(view, presenter);

        this.checkLayout = view.findViewById(R.id.check_layout);
        this.dragHandle = this.checkLayout.findViewById(R.id.drag);
        // The click listener sits on the frame around the checkbox, not on the checkbox itself, so
        // onClick flips the checkbox by hand.
        View checkboxLayout = (FrameLayout) this.checkLayout.findViewById(R.id.checkbox_layout);
        this.checkBox = checkboxLayout.findViewById(R.id.checkbox);

        this.deleteView = view.findViewById(R.id.delete);
        this.deleteView.setOnClickListener(this);
        this.dragHandle.setOnTouchListener(this);
        checkboxLayout.setOnClickListener(this);

        spanHelper = new SpanStateTracker();
    }

    /**
     * Copies the entity's checked flag to the checkbox and the edit text, and builds the checkbox
     * tint from the text colour at alpha 200 of 255 together with the theme colour; the drag and
     * delete icons take the plain text colour.
     */
    private void updateCheckState() {
        boolean isChecked = this.entity.isChecked();
        this.checkBox.setChecked(isChecked);

        int color = ColorUtils.setAlphaComponent(this.textColor, 200);
        CompoundButtonCompat.setButtonTintList(this.checkBox, DrawableUtils.createColorStateList(color, this.checkBox.getResources().getColor(R.color.color_theme)));
        this.editText.setChecked(isChecked);
        this.dragHandle.setColorFilter(this.textColor);
        this.deleteView.setColorFilter(this.textColor);
    }


    /**
     * Predicate for the UnderlineSpan removal in afterTextChanged: true means remove, so
     * CustomUnderlineSpan instances are the only underline spans kept.
     */
    private static boolean isPlainSpan(Object span) {
        return !(span instanceof CustomUnderlineSpan);
    }

    /**
     * Runs posted after bind, when bind has made the view unfocusable and cleared its focus
     * listener; it turns both back on and asks for focus only when the entity is marked as
     * focused.
     */
    private void focusEditor(final DataEntity entity) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.setOnFocusChangeListener(CheckTextHolder.this);
        if (entity.isHasFocus()) {
            editText.requestFocus();
        }
    }

    private void updateCheckVisibility() {
        // In a checklist the delete icon is INVISIBLE, so it keeps its space and onFocusChange can
        // show it; otherwise the icon and the check layout are GONE.
        this.deleteView.setVisibility(this.entity.isCheckList() ? View.INVISIBLE : View.GONE);
        this.checkLayout.setVisibility(this.entity.isCheckList() ? View.VISIBLE : View.GONE);
        if (this.entity.isCheckList()) {
            int padding = DensityUtils.dp2px(this.activity, 3.0f);
            this.editText.setPadding(padding, padding, padding, padding);
        } else {
            this.editText.setPadding(0, 0, 0, 0);
        }
        // Always clears the edit text's checked state; bind then calls updateCheckState for
        // checklist items to set it from the entity again.
        this.editText.setChecked(false);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editText.isAbortCallback()) return;

        // 粘贴后处理 Span
        if (editText.isPasteAction()) {
            // The paste flag is reset first so only the edit that follows a paste converts legacy
            // spans.
            editText.setPasteAction(false);
            com.prisario.richeditorlibrary.editor.SpanUtils.convertLegacySpans(editable);
        }

        String text = editable != null ? editable.toString() : "";

        // 清除 UnderlineSpan（保留 CustomUnderlineSpan）
        com.prisario.richeditorlibrary.editor.SpanUtils.removeAllSpansMatching(editText.getEditableText(), UnderlineSpan.class,
                span -> isPlainSpan(span));

        // 清除空 Span 并修复 Span 方向标志
        com.prisario.richeditorlibrary.editor.SpanUtils.clearEmptySpans(editText, true);
        com.prisario.richeditorlibrary.editor.SpanUtils.fixSpanFlags(editText);
        // The entity stores only the plain string; the span cleanup does not change the
        // characters, so the text read earlier still matches.
        entity.setText(text);
        // 文本变化后恢复 Span（使用 Helper）
        spanHelper.restoreSpans(editText);
        // Runs after the restore, so the span listener sees the restored spans.
        onSpanChanged(editText);
        super.afterTextChanged(editable);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (editText.isAbortCallback()) return;

        // 文本变化前保存 Span 状态（使用 Helper）
        spanHelper.saveSpans(editText);

        super.beforeTextChanged(charSequence, start, count, after);
    }


    @Override
    public boolean isValidSpanText(String linkText) {
        return this.listener.handleInsertedText(linkText);
    }

    @Override
    public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        // Returning null keeps the input as typed; returning "" drops it.
        if (editText.isAbortCallback()) return null;
        // Only an input that is exactly one newline is intercepted; a pasted block with other
        // characters passes unchanged.
        if (charSequence != null && charSequence.length() == 1 && charSequence.charAt(0) == '\n') {
            if (entity.isCheckList()) {
                // In a checklist the newline is not inserted; the listener splits the item at this
                // row's adapter position instead.
                listener.splitCheckItem(getAdapterPosition());
                return "";
            }
            // 使用 RichEditText 内部实现检测并设置列表状态
            this.editText.setListTypeAt(dstart, dend);
        }
        return null;
    }

    @Override
    public void bind(DataEntity entity, int position) {
        // The filter, text watcher and focus and selection listeners are removed first, so setText
        // and the style calls below do not run this holder's callbacks; they are attached again at
        // the end.
        super.bind(entity, position);
        editText.setOnSpanChangedListener(CheckTextHolder.this);
        editText.setOnSelectionChangedListener(null);
        editText.setOnKeyListener(this);
        editText.setMovementMethodExtra(this);
        editText.setOnFocusChangeListener(null);
        editText.removeTextChangedListener(CheckTextHolder.this);
        editText.setFilters(EMPTY_FILTERS);
        editText.setLineSpacing(RichTextPreferences.getInstance().getTextSpacePx(activity), 1.0F);
        editText.setTextSize(textSize);
        editText.setTypeface(typeface);
        editText.setTextColor(textColor);
        // The hint is white when the text is white and black otherwise, both at alpha 0x61 (97 of
        // 255, about 38%).
        editText.setHintTextColor(textColor == Color.WHITE ? 0x61ffffff : 0x61000000);
        // A hint is shown only when canMerge() is true; otherwise it is empty.
        editText.setHint(canMerge() ? editText.getContext().getResources().getString(R.string.note_null) : "");
        SpannableStringBuilder text = SpanTextCodec.decode(activity, entity.getText(), entity.getSpan());

        String e_mailExPattern = "[a-zA-Z_]{0,}[0-9]{0,}@(([a-zA-z0-9]-*){1,}\\.){1,3}[a-zA-z\\-]{1,}";
        String phoneExPattern = "((((13|16)[0-9])|(14[5|7])|(15([0-3]|[5-9]))|(18[0,5-9]))\\d{8})|(0\\d{3}(|\\s+)(|-)(|\\s+)\\d{7,8})";
        String urlExPattern ="([hH][tT]{2}[pP]://|[hH][tT]{2}[pP][sS]://|[wW]{3}.|[wW][aA][pP].|[fF][tT][pP].|[fF][iI][lL][eE].)[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]";
        // The three patterns above go to UrlChecker.addLinkSpans, and its result replaces the
        // decoded text before it is shown.
        text = UrlChecker.addLinkSpans(text, e_mailExPattern, phoneExPattern, urlExPattern);
        editText.setText(text);
        updateCheckVisibility();
        if (entity.isCheckList()) {
            updateCheckState();
        }
        if(!TextUtils.isEmpty(editText.getText())) {
            // The stored cursor is clamped to the text: a stored 50 with a length of 20 gives 20,
            // and a negative value gives 0.
            int cursor = Math.max(0, Math.min(entity.getCursor(), editText.length()));
            editText.setSelection(cursor);
        }

        // Focus is disabled during binding and turned back on in a posted step after layout; a
        // holder in read mode stays unfocusable.
        editText.setFocusable(false);
        if (!this.readMode) {
            editText.post(() -> focusEditor(entity)); // 焦点问题再处理
        }
        editText.setOnSelectionChangedListener(this);
        editText.addTextChangedListener(CheckTextHolder.this);
        editText.setFilters(new InputFilter[]{CheckTextHolder.this});
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.checkbox_layout) {
            // State is saved before the checkbox is flipped; the new value then goes to the entity
            // and the edit text before the listener moves the item and reports the change.
            listener.saveState();
            this.checkBox.setChecked(!this.checkBox.isChecked());
            this.entity.setChecked(this.checkBox.isChecked());
            editText.setChecked(this.checkBox.isChecked());
            listener.moveCheckItem(entity);
            listener.notifyStateChanged();
        } else if (v.getId() == R.id.delete) {
            listener.removeEntity(entity);
        } else {
            super.onClick(v);
        }

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        // Checklist rows show the delete icon only while focused and keep its space otherwise;
        // other rows hide it fully.
        this.deleteView.setVisibility(this.entity.isCheckList() ? hasFocus ? View.VISIBLE : View.INVISIBLE : View.GONE);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-down of Delete is handled. With the cursor at 0, or at -1 when there is no
        // selection, the listener deletes backward across rows and the event still returns false.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DEL) {
            int start = editText.getSelectionStart();
            if (start <= 0) {
                listener.deleteBackward(editText);
            } else {
                // When handleListInput reports that it handled list input, the entity text and
                // span listener are brought up to date and the key is consumed; otherwise default
                // deletion runs.
                if (editText.handleListInput(listener, start)) {
                    Editable edit = editText.getEditableText();
                    entity.setText(edit.toString());
                    onSpanChanged(editText);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.isAbortCallback()) return;
        // Emoji spans are added only over the inserted range: inserting 2 characters at index 5
        // processes 5 to 7.
        EmojiSpanProcessor.getInstance().addEmojisInRange(activity, s, start, start + count);
        super.onTextChanged(s, start, before, count);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Never consumes the drag handle's touches.
        return false;
    }

    @Override
    public void onDetach() {
        // Clears the key listener, filters and link click handler so a detached row's edit text no
        // longer calls back into this holder.
        super.onDetach();

        editText.setOnKeyListener(null);
        editText.setFilters(EMPTY_FILTERS);
        editText.setMovementMethodExtra(null);
    }

}
