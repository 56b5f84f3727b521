/*
 * Presents a themed menu with three export choices (PDF, text, picture), each row built on the
 * same icon-and-title layout. Tapping any row closes the menu; if the host is NoteEditActivity, it
 * then passes the row's view id and view to that activity's option-menu handler. The window
 * background drawable and the background color follow the current theme, through its light and
 * dark flags respectively.
 */
package ui.dialog2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;
import theme.ThemeManager;

import ui.dialog.ThemedFragment;

import net.calrorex.notes.activity.NoteEditActivity;

public class ExportMenuDialog extends ThemedFragment implements View.OnClickListener {
    public static ExportMenuDialog newInstance() {
        return new ExportMenuDialog();
    }

    /**
     * The row must contain views with ids icon and title; the dialog becomes the row's click
     * listener, so onClick receives the row itself and its id.
     */
    private void bindMenuItem(View root, int iconId, int titleId) {
        ((ImageView) root.findViewById(R.id.icon)).setImageResource(iconId);
        ((TextView) root.findViewById(R.id.title)).setText(titleId);
        root.setOnClickListener(this);
    }

    @Override
    protected Drawable createWindowBackground() {
        // Uses isLightTheme here, while getBackgroundColor checks isDarkTheme; the two are
        // separate checks on the theme.
        boolean lightTheme = ThemeManager.getInstance().getCurrentTheme().isLightTheme();
        int windowBgRes = lightTheme ? R.drawable.shape_dialog_record_bg : R.drawable.shape_dialog_record_bg_b;
        return ResourcesCompat.getDrawable(activity.getResources(), windowBgRes, null);
    }

    @Override
    public int getBackgroundColor() {
        boolean darkTheme = ThemeManager.getInstance().getCurrentTheme().isDarkTheme();
        // A dark theme gives an opaque dark gray; any other theme gives white.
        return darkTheme ? 0xff313236 : Color.WHITE;
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object skinKey, View view) {
        // Starts as true, so the BottomMenu branch reports applied even for a view that is neither
        // ImageView nor TextView; only other keys take the base result.
        boolean applied = true;
        if ("BottomMenu".equals(skinKey)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(themeConfig.isLightTheme() ? 0xff5a6d79 : 0xffffffff);
            } else if (view instanceof TextView) {
                ((TextView) view).setTextColor(themeConfig.isLightTheme() ? 0xff0c0c0c : 0xffffffff);
            }
        } else {
            applied = super.applyTheme(themeConfig, skinKey, view);
        }
        return applied;
    }


    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so the menu closes even when the host is not
        // NoteEditActivity and nothing else happens.
        dismiss();
        if (activity instanceof NoteEditActivity) {
            ((NoteEditActivity) activity).onOptionMenuClick(v.getId(), v);
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.dialog_edit_menu_export, container, false);
        View pdf = contentView.findViewById(R.id.menu_export_pdf);
        View text = contentView.findViewById(R.id.menu_export_txt);
        View image = contentView.findViewById(R.id.menu_export_image);
        // The row ids (menu_export_pdf, menu_export_txt, menu_export_image) are what onClick
        // forwards, so the activity tells the export choices apart by them.
        bindMenuItem(pdf, R.drawable.vector_menu_export_as_pdf, R.string.pdf);
        bindMenuItem(text, R.drawable.vector_menu_export_as_text, R.string.text);
        bindMenuItem(image, R.drawable.vector_menu_export_as_picture, R.string.picture);

        return contentView;
    }
}
