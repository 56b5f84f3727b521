/*
 * Base holder for rows backed by a RichEditText. It implements the span, selection, focus and
 * text-change callbacks that push edits into the bound entity and the presenter. Before each text
 * change the presenter saves state, and after it word info is parsed again. A selection change
 * records the cursor and can remove empty spans. A span change encodes the text's spans into the
 * entity again. onDetach unregisters all four callbacks from the edit text.
 */
package app.editor.holder;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;

import com.prisario.richeditorlibrary.editor.EditTextUtils;
import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.SpanTextCodec;
import com.prisario.richeditorlibrary.editor.SpanUtils;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;
import com.prisario.richeditorlibrary.editor.view.RichEditText;

import java.util.List;

import note.reminder.notepad.notebook.R;

public class TextHolder extends BaseHolder implements RichEditText.SpanChangeListener, RichEditText.SelectionChangeListener, View.OnFocusChangeListener, TextWatcher {

    protected RichEditText editText;

    @Override
    public void applyTypeface(Typeface typeface) {
        super.applyTypeface(typeface);
        // Besides the add-item label, the editable text itself is restyled immediately.
        this.editText.setTypeface(typeface);
    }

    public TextHolder(View itemView, RichTextEditorPresenter listener) {
        super(itemView, listener);
        editText = itemView.findViewById(R.id.edit_text);
    }

    @Override
    public void onAttach() {
        super.onAttach();
        editText.setEnabled(false);
        editText.setEnabled(true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus is recorded on the entity only while text styling is enabled, but the presenter is
        // told of every focus change.
        if (listener.isTextStyleEnabled()) {
            entity.setHasFocus(hasFocus);
        }
        listener.onEditorFocusChange(v, hasFocus);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        editText.setOnSpanChangedListener(null);
        editText.setOnSelectionChangedListener(null);
        editText.setOnFocusChangeListener(null);
        // Removing the watcher and listeners means a detached row no longer writes into the entity
        // or the presenter.
        editText.removeTextChangedListener(this);
    }

    public void clearHighlight() {
        editText.clearKeywordHighlight();
    }

    public RichEditText getEditText() {
        return editText;
    }



    @Override
    public void afterTextChanged(Editable editable) {
        listener.parseWordInfo(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Called before the edit is applied, so the presenter can save the state from before the
        // change.
        listener.saveState();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onSelectionChanged2(RichEditText editText, int selStart, int selEnd) {
        // The active state is true only when a range is selected, not when the cursor is a single
        // point.
        listener.notifyActiveState(selStart != selEnd);

        // If empty spans were removed, the entity's encoded spans are refreshed the same way as
        // for any other span change.
        if (SpanUtils.clearEmptySpans(editText, false)) {
            onSpanChanged(editText);
        }

        // Only the selection start is kept as the cursor.
        this.entity.setCursor(selStart);
        listener.scheduleTextStyleCheck();
    }

    @Override
    public void onSpanChanged(RichEditText editText) {
        // The spans are encoded from the edit text's current content and replace what the entity
        // held.
        entity.setSpan(SpanTextCodec.encodeEditText(editText));
        this.listener.notifyStateChanged();
    }

    public void setKeyword2(String kw) {
        editText.setKeyword(kw);
    }

    /**
     * Returns true for the last row. Otherwise it requires a text entity just before this row, and
     * no separator directly after it that is also the list's final item. For example, with [text,
     * this, separator] at position 1, isPre and isNext are both true, so the result is false. With
     * [text, this, text], the result is true.
     */
    protected boolean canMerge() {
        int position = getAdapterPosition();
        List<DataEntity> entities = listener.getEntities();
        boolean isLast = entities.size() - 1 == position;
        boolean isPre = EditTextUtils.isTextAt(entities, position - 1);
        // a separator that is the very last item does not block merging
        boolean isNext = EditTextUtils.isSeparatorAt(entities, position + 1) && position + 1 == entities.size() - 1;
        return isLast || (isPre && !isNext);
    }

    public RichEditText getRichEditText() {
        return editText;
    }


    public static final InputFilter[] EMPTY_FILTERS = new InputFilter[0];
}
