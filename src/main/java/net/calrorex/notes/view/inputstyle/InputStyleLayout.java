/*
 * Hosts the panel shown under the note editor, which currently holds only the emoji layout. It
 * keeps the font style and a background colour for callers to read back, and recolours itself and
 * the emoji panel through applyTheme. Every visibility change, whether from show, hide or direct
 * calls, goes through the overridden setVisibility, which reports whether the panel is now visible
 * to the host activity when that activity is a NoteEditActivity.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.prisario.richeditorlibrary.editor.FontStyle;

import net.calrorex.notes.activity.NoteEditActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;

import app.util.AppUtils;

public class InputStyleLayout extends FrameLayout {

    public enum InputPanel {
        EMOJI
    }

    private FontStyle fontStyle = FontStyle.DEFAULT;
    /**
     * Cached copy of the colour set in applyTheme, returned by getBackgroundColor instead of
     * reading the view's background.
     */
    private int backgroundColor = 0xffffffff;
    private BaseActivity activity;

    private final EmojiLayout emojiLayout;

    public InputStyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_input_style, this);
        emojiLayout = findViewById(R.id.emoji_layout);
    }

    public void setFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    public void hide() {
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void applyTheme(ThemeConfig theme) {
        // A dark theme paints this panel white, and any other theme paints it 0xff202225.
        backgroundColor = theme.isDark() ? 0xffffffff : 0xff202225;
        setBackgroundColor(backgroundColor);
        emojiLayout.applyTheme(theme);
    }

    public void setStyleFlag(int styleFlag) {

    }

    public void show(boolean animated) {
        if (animated) {
            // The fade starts from fully transparent and reaches full opacity over 200 ms.
            setAlpha(0.0f);
            animate().alpha(1.0f).setDuration(200).start();
        } else {
            // Cancelling a running fade stops it from leaving the panel partly transparent after
            // an instant show.
            animate().cancel();
            setAlpha(1.0f);
        }
        setVisibility(VISIBLE);
    }

    public void setPanel(InputPanel inputPanel) {
        // Any panel other than EMOJI, including null, hides the emoji layout.
        AppUtils.setVisibility(emojiLayout, inputPanel == InputPanel.EMOJI ? VISIBLE : GONE);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public FontStyle getFontStyle() {
        // A null stored style is reported as the default style.
        return fontStyle == null ? FontStyle.DEFAULT : fontStyle;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The activity is null until setActivity, so visibility changes made before then are not
        // reported.
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onInputStyleVisibilityChanged(this, visibility == VISIBLE);
        }
    }
}
