/*
 * Popup that picks a text color (mode 0) or a text background color (any other mode) for the note
 * editor. Three inflated groups of five image views become fifteen swatches. The first fourteen
 * show the palette entries in order, and the last opens a full color picker dialog. Picking a
 * swatch highlights it and forwards the color to the activity. setSelectedColor lets the caller
 * highlight whichever swatch matches the current text style without applying anything. Dismissing
 * clears the activity's text style selection unless that has been suppressed.
 */
package app.inputstyle;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import androidx.appcompat.content.res.AppCompatResources;
import theme.ThemeConfig;
import theme.ThemeManager;
import app.tools.ArrayUtils;
import utils.DensityUtils;
import util.DrawableUtils;
import app.util.ColorUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.calrorex.notes.activity.NoteEditActivity;

import note.reminder.notepad.notebook.R;

import ui.dialog2.ColorPickerDialog;

public class ColorPickerPopup extends StylePopupBase implements View.OnClickListener, PopupWindow.OnDismissListener {
    private final int mode;
    private int selectedColor;
    /**
     * Filled in layout order, group 1 then 2 then 3, so a swatch's list position is also its
     * palette index.
     */
    private final List<ColorSwatch> swatches = new ArrayList();
    /**
     * Fourteen entries, exactly one per swatch before the custom one (15 swatches minus 1).
     */
    public static final int[] FONT_COLORS = {-16777216, -7829368, -1686713, -9452753, -16748338, -1, -8716378, -11220225, -8278017, -2978305, -4654336, -24062, -9502736, -6727937};
    /**
     * When true, onDismiss leaves the activity's text style selection untouched.
     */
    private boolean suppressDismiss = false;
    /**
     * Starts with 0, which ColorSwatch.setColor draws as a theme-tinted clear-color icon rather
     * than as a filter color.
     */
    public static final int[] BG_COLORS = {0, -8716378, -11220225, -8278017, -2978305, -21849, -10752, -8877313, -191295, -16765043, -4654336, -22706, -9502736, -6727937};
    /**
     * First and last entries are equal, so the sweep gradient wraps round the circle with no
     * visible seam.
     */
    public static final int[] CUSTOM_GRADIENT = {-324369, -76262, -14090732, -16319503, -10972674, -257560, -324369};
    private final int[] palette;

    public ColorPickerPopup(NoteEditActivity noteEditActivity, int mode) {
        super(noteEditActivity);
        this.palette = mode == 0 ? FONT_COLORS : BG_COLORS;
        this.mode = mode;
        initContent();
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        setOnDismissListener(this);
    }

    /**
     * Routes the color to the activity method matching the popup's mode, passing the popup content
     * view along.
     */
    private void applyColor(int color) {
        if (this.mode == 0) {
            this.activity.onFontColorSelected(this.contentView, color);
        } else {
            this.activity.onFontBgColorSelected(this.contentView, color);
        }
    }

    private void bindSwatchGroup(View view) {
        ImageView imageView = view.findViewById(R.id.color_1);
        ImageView imageView2 = view.findViewById(R.id.color_2);
        ImageView imageView3 = view.findViewById(R.id.color_3);
        ImageView imageView4 = view.findViewById(R.id.color_4);
        ImageView imageView5 = view.findViewById(R.id.color_5);
        this.swatches.add(new ColorSwatch(imageView));
        this.swatches.add(new ColorSwatch(imageView2));
        this.swatches.add(new ColorSwatch(imageView3));
        this.swatches.add(new ColorSwatch(imageView4));
        this.swatches.add(new ColorSwatch(imageView5));
    }

    /**
     * Moves the highlight to index on every swatch, so a previous selection is cleared in the same
     * pass. An index outside the palette still updates the highlight but applies nothing. For
     * example, custom swatch 14 with a 14-entry palette is highlighted only.
     */
    private void selectSwatch(int index, boolean apply) {
        Iterator<ColorSwatch> it = this.swatches.iterator();
        while (it.hasNext()) {
            it.next().updateSelected(index);
        }
        if (apply) {
            if (index < 0 || index >= this.palette.length) {
                return;
            }
            applyColor(this.palette[index]);
        }
    }

    /**
     * setIndex resets custom, so the last swatch must call showCustomGradient after it. Otherwise
     * a rebinding would turn the custom swatch back into a plain color.
     */
    private void updateSwatches() {
        for (int index = 0; index < this.swatches.size(); index++) {
            ColorSwatch colorSwatch = this.swatches.get(index);
            colorSwatch.setIndex(index);
            // the last swatch opens the custom color picker
            if (index == this.swatches.size() - 1) {
                colorSwatch.showCustomGradient();
            } else {
                int[] colors = this.palette;
                if (index < colors.length) {
                    colorSwatch.setColor(colors[index]);
                }
            }
        }
    }

    /**
     * All three groups are bound before updateSwatches, which needs the full list of 15 to find
     * which swatch is last.
     */
    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText(this.mode == 0 ? R.string.font_color : R.string.font_bg_color);
        view.findViewById(R.id.close).setOnClickListener(this);
        bindSwatchGroup(this.contentView.findViewById(R.id.color_group_1));
        bindSwatchGroup(this.contentView.findViewById(R.id.color_group_2));
        bindSwatchGroup(this.contentView.findViewById(R.id.color_group_3));
        updateSwatches();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_input_style_color_picker;
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDismiss() {
        if (this.suppressDismiss) {
            return;
        }
        this.activity.clearTextStyleSelection();
    }

    public void setSuppressDismiss(boolean suppress) {
        this.suppressDismiss = suppress;
    }

    /**
     * Stores the color so the custom dialog can open on it, then highlights the matching swatch
     * without re-applying it.
     */
    public void setSelectedColor(int color) {
        this.selectedColor = color;
        int index = ArrayUtils.indexOf(this.palette, color);
        // In font mode, colors only close to white or black still highlight swatch 5 or 0.
        // FONT_COLORS[5] is -1, the same value as Color.WHITE.
        if (this.mode == 0) {
            if (ColorUtils.isNearWhite(color)) {
                index = 5;
            } else if (ColorUtils.isNearBlack(color)) {
                index = 0;
            }
        }
        // A color not in the palette, such as one picked in the custom dialog, highlights the
        // custom swatch (index 14).
        if (index == -1) {
            index = this.swatches.size() - 1;
        }
        selectSwatch(index, false);
    }

    /**
     * One clickable swatch view, holding its position in the swatch list and whether it is the
     * custom picker entry.
     */
    private class ColorSwatch implements View.OnClickListener {
        private int index;
        private boolean custom;
        private final ImageView view;

        public ColorSwatch(ImageView imageView) {
            this.view = imageView;
            imageView.setOnClickListener(this);
        }

        /**
         * Builds an oval sweep gradient and a layered version with an overlay drawable. Both go
         * into a state list drawable, so the overlay can appear for a view state such as
         * selection.
         */
        public void showCustomGradient() {
            this.custom = true;
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setGradientType(GradientDrawable.SWEEP_GRADIENT);
            gradientDrawable.setShape(GradientDrawable.OVAL);
            gradientDrawable.setColors(ColorPickerPopup.CUSTOM_GRADIENT);
            Drawable[] layers = {gradientDrawable, AppCompatResources.getDrawable(ColorPickerPopup.this.activity, R.drawable.font_color_select_custom)};
            this.view.setImageDrawable(DrawableUtils.createStateListDrawable(gradientDrawable, new LayerDrawable(layers), null));
        }

        /**
         * White gets its own selector drawable and 0 a clear icon, with any earlier color filter
         * removed first. Every other color tints the view's existing image through a color filter.
         */
        public void setColor(int color) {
            if (color == Color.WHITE) {
                this.view.clearColorFilter();
                this.view.setImageResource(R.drawable.font_color_selector_white);
            } else if (color == 0) {
                this.view.clearColorFilter();
                this.view.setImageResource(R.drawable.vector_clear_color);
                ThemeConfig theme = ThemeManager.getInstance().getCurrentTheme();
                // The clear icon's tint depends on whether the current theme is light, and also
                // uses the theme's accent color.
                ImageViewCompat.setImageTintList(this.view, DrawableUtils.createColorStateList(theme.isLight() ? 1073741824 : -2130706433, theme.getAccentColor()));
            } else {
                this.view.setColorFilter(color);
            }
        }

        public void setIndex(int index) {
            this.index = index;
            this.custom = false;
        }

        public void updateSelected(int selectedIndex) {
            this.view.setSelected(this.index == selectedIndex);
        }

        /**
         * The custom swatch opens the dialog on the current selection. Each confirmed color is
         * stored and applied at once. When the dialog closes, setSelectedColor re-syncs the
         * highlight, for example back onto a palette swatch when the chosen color matches one.
         */
        @Override
        public void onClick(View view) {
            if (this.custom) {
                new ColorPickerDialog(ColorPickerPopup.this.activity, ColorPickerPopup.this.selectedColor, DensityUtils.dp2px(ColorPickerPopup.this.activity, 283.0f), new ColorPickerDialog.ColorSelectListener() {
                    @Override
                    public void onColorSelected(int color) {
                        ColorPickerPopup.this.selectedColor = color;
                        ColorPickerPopup.this.applyColor(color);
                    }

                    @Override
                    public void onDismiss() {
                        ColorPickerPopup.this.setSelectedColor(ColorPickerPopup.this.selectedColor);
                    }
                }).show();
            } else {
                // Only the custom swatch has index 14, so a plain swatch's index always falls
                // within the 14-entry palette.
                ColorPickerPopup.this.selectedColor = ColorPickerPopup.this.palette[this.index];
                ColorPickerPopup.this.selectSwatch(this.index, true);
            }
        }
    }
}
