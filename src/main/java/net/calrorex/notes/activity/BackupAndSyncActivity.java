/*
 * Backup and sync settings screen that wires each preference row to an action and reflects cloud
 * sync state in its views. initViews binds the rows, loads the auto-sync flag and last sync date
 * from NotePreferences, registers with CloudSyncManager and replays its current state through
 * onProgress. onClick routes by view id: account, manual sync and cloud backup rows first require
 * a Google sign-in, then either start a sync or open BackupLocalActivity. Text export runs on the
 * IO executor and reports back on the UI thread. The listener registered in initViews is removed
 * in onDestroy, which also stops the spinner.
 */
package net.calrorex.notes.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.cloudsync.CloudSyncManager;
import app.cloudsync.GoogleSignInHelper;
import app.helper.NotePreferences;
import app.thread.ExecutorPools;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.PathConfig;
import app.util.NoteExporter;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import app.common.AppCore;
import common.StatusBarUtil;
import app.common.ToastUtils;

import dialog.Dialog2;

import java.io.File;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;

import ui.dialog2.NoteDialogs;

/**
 * Unified Backup & Sync settings screen.
 * <p>
 * This activity is a thin UI layer on top of {@link CloudSyncManager}:
 * <ul>
 *     <li>Account UI (sign-in, account info) is delegated to {@link GoogleSignInHelper}.</li>
 *     <li>Sync is started via {@link CloudSyncManager}.</li>
 *     <li>Cloud and local backups are opened in {@link BackupLocalActivity}.</li>
 *     <li>Sync progress callbacks are received from {@link CloudSyncManager}, and only
 *         used to update UI (spinner, last-sync text, toasts).</li>
 * </ul>
 */
public class BackupAndSyncActivity extends BaseActivity implements View.OnClickListener, CloudSyncManager.ProgressListener {

    /**
     * Shows the signed-in account's email or the not-logged-in message, and is written only by
     * updateAccountInfo.
     */
    private TextView accountInfo;
    private ImageView syncIcon;
    private TextView lastSyncView;
    private SwitchCompat autoSyncSwitch;
    private TextView restoreFolderView;

    /**
     * Created on the first spin request and then reused; setSyncSpinning(false) cancels it, which
     * onDestroy also does.
     */
    private ValueAnimator syncAnimator;


    /**
     * Writes all notes to a timestamped .txt file in the backup directory without blocking the UI,
     * then shows either the file location or a failure toast.
     */
    private void exportTextFile() {
        ExecutorPools.getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The backup directory string is joined to the file name with no separator added,
                // so this relies on getBackupDir ending with one.
                String path = PathConfig.getBackupDir() + "ColorNotes_" + AppUtils.getTimestampFileName() + ".txt";
                final boolean result = NoteExporter.exportNotes(BackupAndSyncActivity.this, path);
                // The export runs on a worker thread, so the dialog or toast must be posted back
                // to the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result) {
                            showExportResult(path);
                        } else {
                            ToastUtils.show(BackupAndSyncActivity.this, R.string.failed_sdcard_export);
                        }
                    }
                });
            }
        });
    }

    /**
     * Idempotent switch for the sync icon's rotation: 0 to 360 degrees, linear, 500 ms per turn,
     * repeating until cancelled. Stopping also resets the rotation to 0 so the icon is not left at
     * an angle.
     */
    private void setSyncSpinning(boolean spinning) {
        if (spinning) {
            if (syncAnimator == null) {
                syncAnimator = ValueAnimator.ofInt(0, 360);
                syncAnimator.setInterpolator(new LinearInterpolator());
                syncAnimator.setDuration(500);
                syncAnimator.setRepeatCount(ValueAnimator.INFINITE);
                syncAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // ofInt produces Integer values, so the cast matches the animator's type.
                        int value = (int) animation.getAnimatedValue();
                        if (syncIcon != null) {
                            syncIcon.setRotation(value);
                        }
                    }
                });
            }
            // onProgress calls this for every state-0 update, and this check stops each repeat
            // call from restarting the turn at 0 degrees.
            if (!syncAnimator.isRunning()) {
                syncAnimator.start();
            }
        } else {
            if (syncAnimator != null && syncAnimator.isRunning()) {
                syncAnimator.cancel();
            }
            if (syncIcon != null) {
                syncIcon.setRotation(0f);
            }
        }
    }

    /**
     * The message shows the file name and its parent directory with a trailing slash, e.g.
     * "notes.txt" in "/backup/".
     */
    private void showExportResult(String path) {
        File file = new File(path);
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(this);
        builder.title = getString(R.string.export_text);
        builder.message = getString(R.string.format_exported_file_location, file.getName(), file.getParent() + "/");
        builder.positiveText = getString(R.string.confirm);
        Dialog2.show(this, builder);
    }

    /**
     * Shows a toast only while this screen is the top activity. Result 0 maps to sync complete, 3
     * to the upgrade notice and any other value to sync failed. For result 2, msgId becomes 0 so
     * that only the retry text, formatted with "30", is shown and no second toast follows.
     */
    private void showSyncResult(int result) {
        if (AppCore.getInstance().getTopActivity() instanceof BackupAndSyncActivity) {
            int msgId = R.string.sync_failed;
            if (result == 0) {
                msgId = R.string.sync_complete;
            } else if (result == 3) {
                msgId = R.string.version_upgrade_tips;
            } else if (result == 2) {
                msgId = 0;
                ToastUtils.show(this, getString(R.string.retry_seconds, "30"));
            }
            if (msgId != 0) {
                ToastUtils.show(BackupAndSyncActivity.this, msgId);
            }
        }
    }

    /**
     * Refresh the "last sync time" section under Google account.
     * Only affects UI, does not touch CloudSyncManager.
     */
    @SuppressLint("SetTextI18n")
    private void updateLastSyncDate() {
        // The null check skips the update when the view has not been bound.
        if (lastSyncView != null) {
            long date = NotePreferences.getInstance().getLastBackupSyncDate();
            // A stored date of 0 means no sync has finished yet, so the not-synced hint is shown
            // instead.
            if (date != 0L) {
                lastSyncView.setText(getString(R.string.last_sync_date) + " " + AppUtils.formatShortYearWithTime(date));
            } else {
                lastSyncView.setText(R.string.not_sync_tips);
            }
        }
    }

    /**
     * Update Google account info fields based on the latest GoogleSignInAccount.
     */
    public void updateAccountInfo(GoogleSignInAccount account) {
        // The account may have no email, in which case "unknown" is displayed; a null account
        // means nobody is signed in.
        CharSequence sequence;
        if (account != null) {
            sequence = account.getEmail();
            if (sequence == null) {
                sequence = "unknown";
            }
            accountInfo.setText(sequence);
        } else {
            accountInfo.setText(R.string.google_account_not_login_message);
        }
    }


    /**
     * Binds every row before registering with CloudSyncManager, so the first onProgress call finds
     * lastSyncView and syncIcon set.
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        // Status bar space
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.sync_and_backup);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Google account
        findViewById(R.id.pref_google_account).setOnClickListener(this);
        accountInfo = findViewById(R.id.pref_google_account_info);

        // Manual sync
        findViewById(R.id.pref_sync).setOnClickListener(this);
        syncIcon = findViewById(R.id.pref_sync_icon);
        lastSyncView = findViewById(R.id.pref_last_sync_date);
        updateLastSyncDate();

        // Auto sync switch
        findViewById(R.id.pref_auto_sync).setOnClickListener(this);
        autoSyncSwitch = findViewById(R.id.pref_auto_sync_switch);
        autoSyncSwitch.setChecked(NotePreferences.getInstance().isBackupAutoSync());

        // Cloud backup entry
        findViewById(R.id.pref_cloud_backup_notes).setOnClickListener(this);
        // Export text
        findViewById(R.id.pref_export_text).setOnClickListener(this);

        // Restore from local
        final View restoreFromLocal = findViewById(R.id.pref_restore_from_local);
        restoreFromLocal.setOnClickListener(this);
        restoreFolderView = findViewById(R.id.pref_restore_from_local_folder);
        restoreFolderView.setText(PathConfig.getBackupDir());
        // Local backup entry
        findViewById(R.id.pref_local_backup_notes).setOnClickListener(this);

        // Initialize account helper and subscribe to progress callbacks for UI updates.
        GoogleSignInHelper.init(this);
        // The replay below passes isBackup false, so opening the screen shows a sync already in
        // progress as spinning but never repeats a finished sync's toast.
        CloudSyncManager.addListener(this);
        // Apply the current sync state.
        onProgress(CloudSyncManager.getState(), CloudSyncManager.getProgress(), false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_backup_sync;
    }

    @Override
    public boolean applyTheme(ThemeConfig theme, Object viewType, View view) {
        // Divider views get a faint translucent tint, black on light themes and white on dark
        // ones. All other view types fall through to the base class.
        if ("divider".equals(viewType)) {
            view.setBackgroundColor(theme.isLightTheme() ? 0x0a000000 : 0x0affffff);
            return true;
        }
        return super.applyTheme(theme, viewType, view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The sign-in result is handed over whatever resultCode is, and the method returns so the
        // restore branch is not checked.
        if (requestCode == 12121) {
            // Let helper handle sign-in result.
            GoogleSignInHelper.handleSignInResult(this, data);
            return;
        }

        // 101 is the request code passed to pickFile for the restore row. A restore dialog opens
        // only with RESULT_OK, non-null data and a non-null URI.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            // Restore notes from the selected backup file.
            Uri selectedUri = data.getData();
            if (selectedUri != null) {
                NoteDialogs.showRestoreUriBackupDialog(this, selectedUri);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rows that need an account share one pattern: if not signed in, start sign-in and do
        // nothing else this click, so the user must tap again afterwards.
        switch (v.getId()) {
            case R.id.pref_google_account: {
                // Simple sign-in / account info.
                if (!GoogleSignInHelper.isSignedIn()) {
                    GoogleSignInHelper.signIn(this);
                } else {
                    GoogleSignInHelper.showAccount(this);
                }
                break;
            }
            case R.id.pref_sync: {
                // Manual sync: ask helper to ensure sign-in, then delegate to CloudSyncManager.
                if (!GoogleSignInHelper.isSignedIn()) {
                    GoogleSignInHelper.signIn(this);
                } else {
                    CloudSyncManager.startSync(this, GoogleSignInHelper.getAccount());
                }
                break;
            }
            case R.id.pref_auto_sync: {
                // The row handles the click itself, so the switch is flipped by hand and the new
                // value saved. Turning it on while signed in starts a sync at once; turning it off
                // starts nothing.
                boolean isChecked = !autoSyncSwitch.isChecked();
                autoSyncSwitch.setChecked(isChecked);
                NotePreferences.getInstance().setBackupAutoSync(isChecked);
                if (isChecked && GoogleSignInHelper.isSignedIn()) {
                    CloudSyncManager.startSync(this, GoogleSignInHelper.getAccount());
                }
                break;
            }
            case R.id.pref_cloud_backup_notes: {
                // Cloud backup entry: ensure sign-in, then jump to local backup screen in cloud mode.
                if (!GoogleSignInHelper.isSignedIn()) {
                    GoogleSignInHelper.signIn(this);
                } else {
                    BackupLocalActivity.launch(this, true);
                }
                break;
            }
            case R.id.pref_export_text: {
                // Export and the local backup launch are deferred through postRunnable instead of
                // running inside the click.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        exportTextFile();
                    }
                });
                break;
            }
            case R.id.pref_local_backup_notes: {
                // Local backup manager entry.
                postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        BackupLocalActivity.launch(BackupAndSyncActivity.this, false);
                    }
                });
                break;
            }
            case R.id.pref_restore_from_local: {
                // Pick a backup file to restore from.
                AppUtils.pickFile(this, "*/*", 101);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further progress callbacks reaching this activity. Then the
        // spinner is stopped and the icon's rotation reset.
        CloudSyncManager.removeListener(this);
        setSyncSpinning(false);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        // A silent sign-in on every start refreshes the account state after returning from other
        // screens.
        super.onStart();

        // Refresh account info.
        GoogleSignInHelper.silentSignIn(this);
    }

    /**
     * CloudSyncManager progress listener: only used for updating UI.
     */
    @Override
    public void onProgress(int state, int progress, boolean isBackup) {
        // State 0 means a sync is running: the icon spins and the progress value is formatted into
        // the last-sync line. Any other state stops the spinner and restores the date text. Only
        // backup results (isBackup true) produce a toast.
        if (state == 0) {
            setSyncSpinning(true);
            if (lastSyncView != null) {
                lastSyncView.setText(getString(R.string.synchronizing, progress));
            }
        } else {
            setSyncSpinning(false);
            updateLastSyncDate();
            if (isBackup) {
                showSyncResult(progress);
            }
        }
    }
}
