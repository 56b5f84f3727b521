package app.resources;

import note.reminder.notepad.notebook.R;

/**
 * The attribute sets custom views read from their XML (declared in res/values/attrs.xml).
 */
public class StyleableAttrs {
    /**
     * ColorSelectView: index 0 colorItemSize, index 1 colorCount.
     */
    public static final int[] colorSelectAttrs = R.styleable.ColorSelectView;
}
