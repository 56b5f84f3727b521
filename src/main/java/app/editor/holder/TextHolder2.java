/*
 * Runs a plain-text editor row. After each edit it copies the text into the entity, strips every
 * ParcelableSpan and notifies the listener. bind detaches the watchers, sets the text with the
 * cursor at 0, then re-attaches them, and a posted step turns focus back on unless the row is in
 * read mode.
 */
package app.editor.holder;

import android.graphics.Color;
import android.text.Editable;
import android.text.ParcelableSpan;
import android.text.TextUtils;
import android.view.View;

import app.emoji2.EmojiSpanProcessor;

import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

public class TextHolder2 extends TextHolder {

    public TextHolder2(View view, RichTextEditorPresenter presenter) {
        super(view, presenter);
    }

    /**
     * Unlike the checklist holder, this sets no focus listener here, because bind attaches it
     * directly.
     */
    private void focusEditor(final DataEntity entity) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        if (entity.isHasFocus()) {
            editText.requestFocus();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (editText.isAbortCallback()) return;
        String text = editable != null ? editable.toString() : "";
        entity.setText(text);
        // Spans are stripped after the text is stored, so formatting never stays in this row.
        com.prisario.richeditorlibrary.editor.SpanUtils.removeAllSpans(editable, ParcelableSpan.class);
        listener.notifyStateChanged();
        super.afterTextChanged(editable);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (editText.isAbortCallback()) return;
        super.beforeTextChanged(charSequence, start, count, after);
    }


    @Override
    public void onSelectionChanged2(RichEditText richEditText, int start, int end) {
        // Only the selection start is kept as the cursor; the end is dropped.
        entity.setCursor(start);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // The selection listener and text watcher are detached before setText so loading the text
        // does not write back into the entity; both are re-attached at the end.
        editText.setOnSelectionChangedListener(null);
        editText.setOnFocusChangeListener(TextHolder2.this);
        editText.removeTextChangedListener(TextHolder2.this);
        editText.setTextSize(textSize);
        editText.setTypeface(typeface);
        editText.setTextColor(textColor);
        // The hint is white for white text and black otherwise, at alpha 0x4d (77 of 255, about
        // 30%).
        editText.setHintTextColor(textColor == Color.WHITE ? 0x4dffffff : 0x4d000000);
        editText.setText(entity.getText());
        if(!TextUtils.isEmpty(editText.getText())) {
            // The cursor always goes to 0 on bind, not to a stored position.
            editText.setSelection(0);
        }
        // Focusable is restored in a posted step; a holder in read mode stays unfocusable.
        editText.setFocusable(false);
        if (!this.readMode) {
            editText.post(() -> focusEditor(entity)); // 焦点问题再处理
        }
        editText.setOnSelectionChangedListener(this);
        editText.addTextChangedListener(TextHolder2.this);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (editText.isAbortCallback()) return;
        EmojiSpanProcessor.getInstance().addEmojisInRange(activity, s, start, start + count);
        super.onTextChanged(s, start, before, count);
    }
}
