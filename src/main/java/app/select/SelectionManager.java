package app.select;

import android.app.Activity;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.common.AppCore;

/**
 * Drops text selections: a field of an open screen that has a range selected gets a plain caret
 * at the end of that range, which also closes the selection handles and menu.
 */
public class SelectionManager {
    private static SelectionManager instance;

    public static synchronized SelectionManager getInstance() {
        if (instance == null) {
            instance = new SelectionManager();
        }
        return instance;
    }

    public void clear() {
        for (Activity activity : new ArrayList<>(AppCore.getInstance().getActivityList())) {
            View focus = activity.getCurrentFocus();
            if (focus instanceof TextView && ((TextView) focus).hasSelection()) {
                CharSequence text = ((TextView) focus).getText();
                if (text instanceof Spannable) {
                    Selection.setSelection((Spannable) text, Selection.getSelectionEnd(text));
                }
            }
        }
    }
}
