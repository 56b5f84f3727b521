/*
 * Settings row for update checks: its badge icon starts hidden and is shown only if the
 * queryUpdate callback reports a new version, while clicking runs checkUpdate against the
 * activity.
 */
package app.setting;

import android.view.View;

import app.util.ViewUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import update.UpdateChecker;
import update.UpdateInfo;

public class CheckUpdatePreference extends PreferenceItem implements View.OnClickListener {

    public CheckUpdatePreference(BaseActivity activity, View root) {
        super(activity, root);
        View item = root.findViewById(R.id.pref_check_update);
        item.setOnClickListener(this);
        View icon = item.findViewById(R.id.check_update_icon);
        // Hidden until the query answers, so nothing shows before the result arrives.
        icon.setVisibility(View.GONE);

        UpdateChecker.getInstance().queryUpdate(activity, updateInfo -> updateIconVisibility(icon, updateInfo));
    }

    /* 更新检查更新图标可见性 */
    private static void updateIconVisibility(View icon, UpdateInfo updateInfo) {
        // Visibility follows hasNewVersion, so a later answer without a new version hides the icon
        // again.
        ViewUtils.setViewVisible(icon, updateInfo.hasNewVersion());
    }

    @Override
    public void onClick(View v) {
        UpdateChecker.getInstance().checkUpdate(activity);
    }
}
