/*
 * Settings row that opens HotAppLauncher for the activity on click and is shown only if
 * AssetConfig.enabled is true at construction, a value that is not checked again later.
 */
package app.setting;

import android.view.View;

import app.emoji.AssetConfig;

import hotapp.HotAppLauncher;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class HotAppPreference extends PreferenceItem implements View.OnClickListener {

    private final View item;

    public HotAppPreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        item = rootView.findViewById(R.id.pref_hot_app);
        item.setOnClickListener(this);
        // GONE rather than INVISIBLE, so a hidden row takes no space.
        item.setVisibility(AssetConfig.enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        HotAppLauncher.getInstance().show(activity);
    }
}
