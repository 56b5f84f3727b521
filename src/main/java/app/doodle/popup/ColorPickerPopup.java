/*
 * Lets the user pick a doodle color from a free picker, six preset swatches, or up to six recent
 * colors kept in NotePreferences. Any pick is pushed to the activity at once, and the picker and
 * the two swatch rows are kept in step. On dismiss, the final color is added to the front of the
 * stored recent list, unless it is a preset or already listed.
 */
package app.doodle.popup;

import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.richeditorlibrary.activity.DoodleActivity;
import com.prisario.richeditorlibrary.view.ColorSelectView;
import com.prisario.richeditorlibrary.view.colorpicker.ColorPickerView;

import java.util.ArrayList;
import java.util.List;

import utils.DensityUtils;
import app.common.ListUtils;
import util.ScreenUtils;
import app.common.StringUtils;

import app.helper.NotePreferences;

import note.reminder.notepad.notebook.R;

import app.util.ColorUtils;

import ui.dialog.ThemedPopupWindow;

import listener.ColorChangeListener;

public class ColorPickerPopup extends ThemedPopupWindow<DoodleActivity> implements ColorSelectView.OnColorSelectListener, ColorChangeListener, PopupWindow.OnDismissListener {
    private ColorPickerView colorPicker;
    private ColorSelectView presetSelect;
    private ColorSelectView recentSelect;

    /**
     * These six colors are never stored as recent colors; saveRecentColor returns early for any of
     * them.
     */
    private final int[] presetColors = new int[]{
            0xFF5C5C5C, 0xFFFFEF8A, 0xFFFFC96C, 0xFFFF8785, 0xFF9EFF9E, 0xFF68CBF7
    };

    private int selectedColor;
    private List<Integer> recentColors;

    public ColorPickerPopup(DoodleActivity activity, int currentColor) {
        super(activity);
        this.activity = activity;
        selectedColor = currentColor;
        initContent();
        setOnDismissListener(this);
        setFocusable(true);
        setOutsideTouchable(true);

        Rect padding = new Rect();
        Drawable background = AppCompatResources.getDrawable(activity, R.mipmap.doodle_popup_bg);
        if (background != null) {
            background.getPadding(padding);
        }
        setBackgroundDrawable(background);

        setWidth(ScreenUtils.getScreenWidth(this.activity) - DensityUtils.dp2px(this.activity, 16.0F));
        setHeight(contentView.getMeasuredHeight() + padding.top + padding.bottom);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Splits the stored string on ';' and parses the part of each entry before any '/' with
     * Color.parseColor. Empty entries are skipped, an entry that fails to parse is logged and
     * skipped, and reading stops once six colors are collected.
     */
    private List<Integer> loadRecentColors() {
        String value = NotePreferences.getInstance().getColorCount();
        List<Integer> colors = new ArrayList<>();
        if (!TextUtils.isEmpty(value)) {
            String[] pairs = value.split(";");
            for (String pair : pairs) {
                if (StringUtils.isEmpty(pair)) continue;
                try {
                    String[] parts = pair.split("/");
                    if (parts.length >= 1) {
                        int color = Color.parseColor(parts[0]);
                        colors.add(color);
                    }
                    if (colors.size() >= 6) break; // only take first 6 recent colors
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return colors;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    /**
     * Does nothing for a preset or a color already in the recent list. Otherwise it puts the color
     * first and writes at most six hex values joined by ';'.
     */
    private void saveRecentColor() {
        for (int presetColor : presetColors) {
            if (selectedColor == presetColor) return;
        }
        if (ListUtils.size(recentColors) > 0) {
            for (int recentColor : recentColors) {
                if (selectedColor == recentColor) return;
            }
        }
        StringBuilder builder = new StringBuilder();
        recentColors.add(0, selectedColor);

        for (int i = 0; i < recentColors.size(); i++) {
            if (i < 6) {
                // Written with ColorUtils.toHex and read back with Color.parseColor, so the two
                // formats must stay compatible.
                builder.append(ColorUtils.toHex(recentColors.get(i)));
                // A separator follows every entry below index 5, so a shorter list ends with ';'.
                // Two colors give "A;B;", and loadRecentColors skips the empty tail.
                if (i < 5) builder.append(";");
            }
        }
        NotePreferences.getInstance().setColorCount(builder.toString());
    }

    @Override
    public void onColorSelected(ColorSelectView selector, int color, boolean fromUser) {
        if (fromUser) {
            selectedColor = color;
            colorPicker.setColor(color);
            activity.setCustomColor2(color);
            // Picking a swatch in one row clears the selection in the other, so only the row just
            // tapped shows a mark.
            if (selector == presetSelect) {
                recentSelect.clearSelection();
            } else if (selector == recentSelect) {
                presetSelect.clearSelection();
            }
        }
    }

    @Override
    public void onColorChanged(int color, boolean fromUser) {
        selectedColor = color;
        activity.setCustomColor2(color);
        // For changes the user did not make on the picker, a matching swatch is highlighted: a
        // preset first, and a recent color only when no preset matches.
        if (!fromUser) {
            if (!presetSelect.selectColor(color)) {
                recentSelect.selectColor(color);
            }
        }
    }

    @Override
    protected void initView(View root) {
        root.findViewById(R.id.close).setOnClickListener(v -> onCloseClicked(v));
        colorPicker = root.findViewById(R.id.color_picker);
        colorPicker.setOnColorChangeListener(this);

        presetSelect = root.findViewById(R.id.preset_color_select);
        recentSelect = root.findViewById(R.id.recent_use_color_layout);
        presetSelect.setOnColorSelectListener(this);
        recentSelect.setOnColorSelectListener(this);

        presetSelect.setColors(presetColors);
        recentColors = loadRecentColors();

        // If the current color is a preset, the recent row shows the stored colors, or is hidden
        // when there are none.
        if (presetSelect.selectColor(selectedColor)) {
            if (!recentColors.isEmpty()) {
                recentSelect.setColors(recentColors);
            } else {
                recentSelect.setVisibility(View.GONE);
            }
        } else {
            // A custom current color is put into the recent row for display. It is appended when
            // fewer than six are stored; otherwise it replaces the sixth.
            if (!recentColors.contains(selectedColor)) {
                if (recentColors.size() < 6) {
                    recentColors.add(selectedColor);
                } else {
                    recentColors.set(5, selectedColor);
                }
            }
            recentSelect.setColors(recentColors);
            recentSelect.selectColor(selectedColor);
        }

        // onColorChanged reads both rows, so they are filled before the picker is given a color.
        colorPicker.setColor(selectedColor);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_brush_custom_color;
    }

    public void showAtAnchor(View anchor) {
        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);
        showAtLocation(anchor, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, loc[1] - getHeight());
        activity.setOverlayVisible(true);
    }

    @Override
    public void onDismiss() {
        // Saving runs on every dismiss, whether from the close button or a touch outside.
        activity.setOverlayVisible(false);
        saveRecentColor();
    }
}
