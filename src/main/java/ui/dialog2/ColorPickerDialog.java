/*
 * Shows a themed dialog around a ColorPickerView that starts from a given color and passes each
 * color change the picker reports straight to a ColorSelectListener, which is also told when the
 * dialog closes. createContentView inflates the layout and wires the close button to dismiss. It
 * registers the dialog itself as the picker's change listener, then sets the initial color and
 * dark mode from the current theme. An optional fixed height replaces the window height the base
 * dialog would compute.
 */
package ui.dialog2;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.richeditorlibrary.view.colorpicker.ColorPickerView;

import util.DrawableFactory;
import app.util.ViewUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;
import theme.ThemeManager;

import ui.dialog.ThemedDialog;

import listener.ColorChangeListener;

public class ColorPickerDialog extends ThemedDialog implements ColorChangeListener {
    /**
     * Fixed window height; zero or a negative value falls back to the base class height.
     */
    private int height;
    /**
     * Initial color handed to the picker in createContentView; it is not updated as the user
     * picks.
     */
    private int color;
    private ColorPickerView colorPicker;
    /**
     * May be null; both callbacks check it before use.
     */
    private ColorSelectListener listener;

    private void onCloseClick(View v) {
        dismiss();
    }

    public ColorPickerDialog(BaseActivity activity, int color, int height, ColorSelectListener listener) {
        super(activity);
        this.color = color;
        this.height = height;
        this.listener = listener;
    }

    /**
     * Forwards regardless of the move flag, so the listener receives every change the picker
     * reports, not only a final one.
     */
    @Override
    public void onColorChanged(int color, boolean move) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
    }

    @Override
    protected int getWindowHeight(Configuration configuration) {
        // Example: height 600 returns 600; height 0 defers to the base computation for the
        // configuration.
        if (height > 0)
            return height;
        return super.getWindowHeight(configuration);
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object skinKey, View view) {
        boolean applied;
        // Title and Close get translucent black on a light background and translucent white on a
        // dark one. Both report applied even when the view has an unexpected type, so the base
        // class never handles these keys.
        if ("Title".equals(skinKey)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeConfig.isLightBackground() ? 0x8a000000 : 0x8affffff);
            }
            applied = true;
        } else if ("Close".equals(skinKey)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeConfig.isLightBackground() ? 0x8a000000 : 0x8affffff);
                // Transparent background paired with the theme's pressed color for the close
                // button.
                ViewUtils.setBackground(view, DrawableFactory.createDrawable(Color.TRANSPARENT, themeConfig.getPressedColor()));
            }
            applied = true;
        } else {
            applied = super.applyTheme(themeConfig, skinKey, view);
        }
        return applied;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Base dismissal handling runs before the listener is notified.
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_font_custom_color, null);
        contentView.findViewById(R.id.close).setOnClickListener(this::onCloseClick);
        colorPicker = contentView.findViewById(R.id.color_picker);
        // The listener is registered before setColor, so any change callback that setColor
        // triggers also reaches the ColorSelectListener.
        colorPicker.setOnColorChangeListener(this);
        colorPicker.setColor(color);
        // Dark mode is read from the theme only when the content is created.
        colorPicker.setDarkMode(!ThemeManager.getInstance().getCurrentTheme().isLightBackground());
        return contentView;
    }

    /**
     * Callback for the caller: each reported color, then a single notice when the dialog is
     * dismissed.
     */
    public interface ColorSelectListener {
        void onColorSelected(int newColor);

        void onDismiss();
    }
}
