/*
 * Makes the backup-and-restore row of a settings view open BackupAndSyncActivity when tapped.
 */
package backup;

import android.view.View;

import com.lb.library.AndroidUtil;

import app.setting.PreferenceItem;

import net.calrorex.notes.activity.BackupAndSyncActivity;
import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

/**
 * Opens backup, restore and sync.
 */
public class BackupRestorePreference extends PreferenceItem implements View.OnClickListener {

    public BackupRestorePreference(BaseActivity activity, View rootView) {
        super(activity, rootView);
        // The row is looked up once here, with this object as its only click listener.
        rootView.findViewById(R.id.pref_backup_restore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AndroidUtil.start(activity, BackupAndSyncActivity.class);
    }
}
