package com.prisario.richeditorlibrary.editor;

import android.view.View;

import com.prisario.richeditorlibrary.editor.entity.WordInfo;

/**
 * What the editor reports to its screen: undo history, word count, the style at the caret, a
 * ranged selection, search results and focus changes.
 */
public interface EditorCallback {

    /**
     * canUndo and canRedo follow the two history stacks; changed is true while either holds a
     * snapshot.
     */
    void onFormatChanged(boolean canUndo, boolean canRedo, boolean changed);

    void onWordInfoChanged(WordInfo wordInfo);

    void onStyleStateChanged(FontStyle style);

    /**
     * True while the focused text has a selection that covers at least one character.
     */
    void onActiveStateChanged(boolean active);

    /**
     * The in-note search reports here: the number of matches and the 1-based current match (0 when
     * there is none).
     */
    void onSelectionChanged(int count, int current);

    void onFocusChange(View view, boolean hasFocus);
}
