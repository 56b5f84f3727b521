package app.tips;

import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the tip popups that are showing, so a screen that changes its content can close them
 * all at once.
 */
public class TipsManager {
    private static final List<PopupWindow> TIPS = new ArrayList<>();

    public static void add(PopupWindow tip) {
        if (!TIPS.contains(tip)) {
            TIPS.add(tip);
        }
    }

    public static void dismissAll() {
        for (PopupWindow tip : new ArrayList<>(TIPS)) {
            if (tip.isShowing()) {
                tip.dismiss();
            }
        }
        TIPS.clear();
    }
}
