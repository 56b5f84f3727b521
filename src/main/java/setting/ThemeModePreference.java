/*
 * Shows the current theme mode as the row's subtitle and, on click, opens a sheet dialog listing
 * the three modes with the current one checked. Picking a row closes the sheet, passes that row's
 * position to ThemeManager as the new mode and refreshes the subtitle.
 */
package setting;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.setting.PreferenceItem;
import app.theme.ThemeManager;
import app.util.DialogHelper;

import dialog.DialogBuilder;
import dialog.DialogUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

/**
 * Light, dark or follow the system (theme modes 0, 1 and 2).
 */
public class ThemeModePreference extends PreferenceItem implements View.OnClickListener {

    /**
     * Indexed by theme mode: mode 1 reads MODE_NAMES[1], the dark label. The sheet lists its rows
     * in this same order, so a row's position is its mode.
     */
    private static final int[] MODE_NAMES = {R.string.theme_mode_light, R.string.theme_mode_dark, R.string.theme_mode_system};

    private final TextView subtitle;

    public ThemeModePreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        View item = rootView.findViewById(R.id.pref_theme_mode);
        item.setOnClickListener(this);
        subtitle = item.findViewById(R.id.subtitle);
        updateSubtitle();
    }

    private void updateSubtitle() {
        // A mode outside 0 to 2 would throw ArrayIndexOutOfBoundsException here.
        subtitle.setText(MODE_NAMES[ThemeManager.getInstance().getThemeMode()]);
    }

    @Override
    public void onClick(View v) {
        final Activity context = activity;
        final DialogBuilder.SheetBuilder builder = DialogHelper.createSheetBuilder(context);
        List<String> items = new ArrayList<>(MODE_NAMES.length);
        for (int name : MODE_NAMES) {
            items.add(context.getString(name));
        }
        builder.items = items;
        builder.title = context.getString(R.string.theme_mode);
        builder.negativeText = context.getString(R.string.cancel);
        builder.checkIconRes = R.drawable.vector_radio_selector;
        // Marks the current mode's row with the radio icon, which works because mode values match
        // list positions.
        builder.checkedPosition = ThemeManager.getInstance().getThemeMode();
        builder.itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DialogUtils.dismiss(context, builder);
                ThemeManager.getInstance().setThemeMode(position);
                updateSubtitle();
            }
        };
        DialogBuilder.show(context, builder);
    }
}
