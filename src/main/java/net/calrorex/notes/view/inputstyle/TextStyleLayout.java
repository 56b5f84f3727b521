/*
 * Provides the row of text-format toggles for the note editor: bold, italic, underline,
 * strike-through, and a swatch that shows the current font background colour. A tap flips the
 * toggle's selected state and reports the style code and new state to the NoteEditActivity set
 * through setActivity. updateStyle pushes an existing FontStyle back into the toggles without
 * reporting anything, so selected states can be synced from the text without echoing them to the
 * activity. applyTheme recolours views flagged for theming and replaces the fallback colour that
 * the swatch uses for a background value of 0.
 */
package net.calrorex.notes.view.inputstyle;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.richeditorlibrary.editor.FontStyle;

import util.DrawableUtils;

import net.calrorex.notes.activity.NoteEditActivity;

import note.reminder.notepad.notebook.R;

import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;

import app.util.ColorUtils;

public class TextStyleLayout extends LinearLayout implements View.OnClickListener {
    private ImageView boldView;
    private ImageView italicsView;
    private ImageView underlineView;
    private ImageView deleteLineView;
    private ImageView fontBgColorView;

    private NoteEditActivity activity;

    /**
     * Fallback tint used when the font background colour is 0; applyTheme replaces it with a
     * theme-dependent value.
     */
    private int defaultBgColor = 0x8a000000;

    public TextStyleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextStyleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.layout_input_style_text_style, this);
        boldView = findViewById(R.id.bold);
        italicsView = findViewById(R.id.italics);
        underlineView = findViewById(R.id.underline);
        deleteLineView = findViewById(R.id.delete_line);
        fontBgColorView = findViewById(R.id.font_bg_color);

        // Only the four style buttons get click handling; the colour swatch is driven only through
        // updateStyle and applyFontBgColor.
        boldView.setOnClickListener(this);
        italicsView.setOnClickListener(this);
        underlineView.setOnClickListener(this);
        deleteLineView.setOnClickListener(this);
    }

    private void toggleStyle(int styleCode, View view) {
        // The state is flipped before the activity is told, so the value sent is the new state.
        // Without an activity the change is only visual.
        view.setSelected(!view.isSelected());
        if (activity != null) {
            activity.onTextStyleToggled(this, styleCode, view.isSelected());
        }
    }

    public void updateStyle(FontStyle fontStyle) {
        // setSelected does not go through onClick, so syncing from a FontStyle never calls back
        // into the activity.
        boldView.setSelected(fontStyle.bold);
        italicsView.setSelected(fontStyle.italic);
        underlineView.setSelected(fontStyle.underline);
        deleteLineView.setSelected(fontStyle.strikethrough);

        applyFontBgColor(fontStyle.fontBgColor);
    }

    public void applyFontBgColor(int color) {
        // A near-white colour clears the tint so the icon shows its own colours instead of an
        // almost invisible swatch.
        if (ColorUtils.isNearWhite(color)) {
            ImageViewCompat.setImageTintList(fontBgColorView, null);
        } else {
            // Zero is swapped for the theme default only when isNearWhite rejects it; the
            // substitution is local, so the caller's value is unchanged.
            if (color == 0) {
                color = defaultBgColor;
            }
            ImageViewCompat.setImageTintList(fontBgColorView, ColorStateList.valueOf(color));
        }
    }

    public void applyTheme(ThemeConfig config) {
        // The new default only affects later applyFontBgColor calls; a swatch that is already
        // tinted keeps its colour until the next call.
        defaultBgColor = config.isDark() ? 0x8a000000 : 0xffd2d2d3;
        ThemeManager.getInstance().applyTheme(this, config, new SkinCallback() {
            @Override
            public boolean applyTheme(ThemeConfig theme, Object flag, View view) {
                // Only views tagged with this flag are recoloured here; returning false for other
                // flags leaves them to the theme manager's own handling.
                if ("EditBannerBtn".equals(flag)) {
                    int normalColor = theme.isDark() ? 0x8a000000 : 0xffd2d2d3;
                    int selectedColor = theme.getAccentColor();
                    int bgColor = theme.isDark() ? 0x40000000 : 0x40ffffff;
                    if (view instanceof ImageView) {
                        ImageViewCompat.setImageTintList((ImageView) view, DrawableUtils.createColorStateList(normalColor, selectedColor, bgColor));
                    } else if (view instanceof TextView) {
                        TextView textView = (TextView) view;
                        textView.setTextColor(DrawableUtils.createColorStateList(normalColor, selectedColor, bgColor));
                        // Index 2 of getCompoundDrawables is the right-hand drawable, which is
                        // tinted the same way as the text.
                        Drawable drawable = textView.getCompoundDrawables()[2];
                        if (drawable != null) {
                            DrawableCompat.setTintList(drawable, DrawableUtils.createColorStateList(normalColor, selectedColor, bgColor));
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // These codes reach onTextStyleToggled: 0 bold, 1 italic, 2 underline, 3 strike-through.
        // An unknown id leaves -1 and is ignored.
        int index = -1;
        switch (v.getId()) {
            case R.id.bold:
                index = 0;
                break;
            case R.id.italics:
                index = 1;
                break;
            case R.id.underline:
                index = 2;
                break;
            case R.id.delete_line:
                index = 3;
                break;
        }
        if (index != -1) {
            toggleStyle(index, v);
        }
    }

    public void setActivity(NoteEditActivity activity) {
        this.activity = activity;
    }
}
