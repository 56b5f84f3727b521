/*
 * Drives the two lock inputs on an unlock screen, a pattern view and a four-digit number view.
 * Only one of them is shown at a time, chosen by setPatternMode. Completion callbacks from both
 * views end up at the same LockListener. The number view's state is brought back from the saved
 * bundle in the constructor. The show, clear and reset methods each work on the view for the
 * current mode, except resetAll, which resets both. applyTheme handles the colours for the
 * "lockText", "numPwdItem" and "numButton" attributes and reports whether it handled one.
 */
package app.note.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import util.DrawableFactory;
import app.util.ViewUtils;

import net.calrorex.notes.activity.base.BaseActivity;
import net.calrorex.notes.view.lock.NumberLockView;
import net.calrorex.notes.view.lock.PatternLockView;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;

public class LockPresenter implements PatternLockView.OnCompleteListener, NumberLockView.OnCompleteListener {

    /**
     * Implemented by the host screen: a finished entry long enough to count arrives as
     * onPasswordInput, and a pattern that is too short arrives as onPointCountChanged.
     */
    public interface LockListener {
        void onPasswordInput(String password);

        void onPointCountChanged(int size);
    }

    private final BaseActivity activity;
    private final LockListener listener;
    private final PatternLockView patternView;
    private final NumberLockView numberView;
    /**
     * Starts false, so the number lock is the active mode until setPatternMode(true) is called.
     */
    private boolean patternMode;

    public LockPresenter(BaseActivity activity, Bundle savedInstanceState, View rootView, LockListener listener) {
        this.activity = activity;
        this.listener = listener;
        patternView = rootView.findViewById(R.id.lock_pattern);
        numberView = rootView.findViewById(R.id.lock_number);
        patternView.setOnCompleteListener(this);
        numberView.setOnCompleteListener(this);
        // Only the number view has its state restored; the pattern view starts fresh after
        // recreation.
        if (savedInstanceState != null) {
            numberView.restoreInstanceState(savedInstanceState);
        }
    }

    public void resetLock() {
        // Turns off input on the active view only and leaves what has been entered so far.
        if (patternMode) {
            patternView.setInputEnabled(false);
        } else {
            numberView.setCanClick(false);
        }
    }

    public boolean applyTheme(ThemeConfig config, Object attr, View view) {
        // Returns true for the three lock attributes so the theme engine stops there. TextViews
        // and ImageViews under "lockText" are coloured in different ways, and other view types are
        // left alone.
        if ("lockText".equals(attr)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.isDark() ? 0xFF000000 : 0xFFFFFFFF);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(config.isDark() ? 0xFF6E6E6E : 0x8AFFFFFF);
            }
            return true;
        } else if ("numPwdItem".equals(attr)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(config.isDark() ? 0x80000000 : 0x80FFFFFF);
            } else {
                view.setBackgroundColor(config.isDark() ? 0x80000000 : 0x80FFFFFF);
            }
            return true;
        } else if ("numButton".equals(attr)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(config.isDark() ? 0xFF000000 : 0x8AFFFFFF);
                ViewUtils.setBackground(view, DrawableFactory.createDrawable(0, config.getAccentColor()));
            }
            return true;
        }
        return false;
    }

    public boolean isPatternMode() {
        return patternMode;
    }

    public void showLock(boolean animate) {
        // In pattern mode the pattern is always cleared, but input is switched on again only when
        // animate is true. In number mode nothing happens unless animate is true.
        if (patternMode) {
            patternView.reset();
            if (animate) {
                patternView.setInputEnabled(true);
            }
        } else {
            if (animate) {
                numberView.reset();
            }
        }
    }

    public void clearLock() {
        // Unlike resetLock, this also erases what was entered before turning input off.
        if (patternMode) {
            patternView.clearPattern();
            patternView.setInputEnabled(false);
        } else {
            numberView.reset();
            numberView.setCanClick(false);
        }
    }

    public void restoreState(Bundle savedInstanceState) {
        if (numberView != null) {
            numberView.saveInstanceState(savedInstanceState);
        }
    }

    public void onThemeChanged(ThemeConfig config) {
    }

    public void showAndAnimate() {
        if (patternMode) {
            patternView.reset();
            patternView.setInputEnabled(true);
        } else {
            numberView.reset();
        }
    }

    public void resetAll() {
        // Resets both views whatever the mode, and leaves pattern input switched on.
        patternView.setInputEnabled(true);
        patternView.reset();
        numberView.reset();
    }

    public void setPatternMode(boolean patternMode) {
        this.patternMode = patternMode;
        if (patternMode) {
            // The hidden view is INVISIBLE rather than GONE, so it keeps its layout space and the
            // visible one does not move when the mode changes.
            patternView.setVisibility(View.VISIBLE);
            numberView.setVisibility(View.INVISIBLE);
        } else {
            patternView.setVisibility(View.INVISIBLE);
            numberView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPatternComplete(String pattern) {
        if (listener != null) {
            // A pattern of fewer than 4 points is reported as a count and not as a password. For
            // example, a 3-point pattern gives onPointCountChanged(3), and a 5-point one gives
            // onPasswordInput with the whole pattern string.
            if (pattern.length() < 4) {
                listener.onPointCountChanged(pattern.length());
            } else {
                listener.onPasswordInput(pattern);
            }
        }
    }

    @Override
    public void onNumberComplete(int number) {
        if (listener != null) {
            // Zero-padded to four digits with Locale.US, so 42 becomes "0042" with ASCII digits in
            // any locale and compares the same way as a stored four-digit code.
            listener.onPasswordInput(String.format(java.util.Locale.US, "%04d", number));
        }
    }
}
