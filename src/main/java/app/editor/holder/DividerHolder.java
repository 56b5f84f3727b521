/*
 * Draws a divider row: after the base binding, it tints the bottom line translucent white when the
 * text colour is white and translucent black otherwise.
 */
package app.editor.holder;

import android.graphics.Color;
import android.view.View;

import com.prisario.richeditorlibrary.editor.RichTextEditorPresenter;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import note.reminder.notepad.notebook.R;

public class DividerHolder extends BaseHolder {

    private View bottomLine;

    public DividerHolder(View itemView, RichTextEditorPresenter listener) {
        super(itemView, listener);
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }

    @Override
    public void bind(DataEntity entity, int position) {
        super.bind(entity, position);
        // Alpha 0x8A is roughly 54% opacity, applied over the chosen base colour.
        bottomLine.setBackgroundColor(textColor == Color.WHITE ? 0x8AFFFFFF : 0x8A000000);
    }
}
