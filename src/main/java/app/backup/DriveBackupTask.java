/*
 * Backs up to Google Drive through a single shared instance, running at most one job at a time.
 * startBackup shows a progress dialog and starts a thread, and doBackup creates an empty file in
 * appDataFolder, writes the backup to a local file, then uploads that file as the created file's
 * content. Results come back through a BackupManager.MainThreadListener into onSuccess or onError,
 * which call finish to delete the local copy and, on cancel or error, to delete the created Drive
 * file on the IO executor. busy, cancelled, progress and dialog are fields shared through
 * BackupProgressController.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.IOException;
import java.util.Collections;

import app.backup.data.BackupCancelledException;
import app.cloudsync.DriveClient;
import app.cloudsync.ProgressInputStreamContent;
import app.common.AppCore;
import app.common.FileUtils;
import util.Logger2;
import app.common.ToastUtils;
import app.event.BackupSuccessEvent;
import app.thread.ExecutorPools;
import app.util.DialogHelper;
import app.util.EventBus;
import app.util.PathConfig;
import dialog.Dialog2;
import ui.dialog2.DialogHost;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class DriveBackupTask extends BackupProgressController {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile DriveBackupTask instance;

    private DriveBackupTask() {
    }

    // 本次备份的本地路径和网盘文件句柄
    private String localPath = "";

    /**
     * The Drive file created for the current run; finish clears it so a later run cannot delete it
     * again.
     */
    private File driveFile;

    /**
     * Always deletes the local temporary file. When prev is true, meaning cancel or error, the
     * Drive file created by this run is deleted as well.
     */
    private void finish(Context context, boolean prev) {
        if (FileUtils.exists(localPath)) {
            FileUtils.deleteFile(new java.io.File(localPath));
        }
        // The handle is taken and the field cleared before scheduling, so the deletion works on
        // this run's file even if a new run sets driveFile.
        File file = driveFile;
        driveFile = null;
        if (prev && file != null) {
            // The network deletion runs on the IO executor rather than the calling thread.
            ExecutorPools.getIoExecutor().execute(() -> exportFile(context, file));
        }
    }

    public static DriveBackupTask getInstance() {
        if (instance == null) {
            synchronized (DriveBackupTask.class) {
                if (instance == null) {
                    instance = new DriveBackupTask();
                }
            }
        }
        return instance;
    }

    private void doBackup(Context context, Drive drive) {
        BackupManager.MainThreadListener listener = new BackupManager.MainThreadListener(this);
        try {
            String backupFileName = BackupManager.getBackupFileName();
            // The file is created first with only a name and the appDataFolder parent, to get an
            // id that the upload then fills.
            File fileMetadata = new File()
                    .setName(backupFileName);
            fileMetadata.setParents(Collections.singletonList("appDataFolder"));
            driveFile = drive.files().create(fileMetadata)
                    .setFields("id, name")
                    .execute();
            if (driveFile == null) {
                throw new IOException();
            }
            // The local file uses the same name as the Drive file, in the backup directory.
            localPath = PathConfig.getBackupDir() + backupFileName;
            BackupManager.createBackupTask(listener).writeToFile(localPath);   // 写备份文件
            // The upload happens only if no cancel was flagged while the local file was written.
            if (!cancelled) {
                ProgressInputStreamContent content = new ProgressInputStreamContent(
                        "application/octet-stream", new java.io.File(localPath), listener, 80);

                // Parents are cleared for the update request; the file already sits in
                // appDataFolder from the create call.
                fileMetadata.setParents(null);
                driveFile = drive.files().update(driveFile.getId(), fileMetadata, content)
                        .setFields("id")
                        .execute();
            }
            // Reached on both paths, so a cancel without an exception is still reported through
            // the cancelled flag.
            listener.onProgress(100);
            listener.onSuccess(context, cancelled);
        } catch (Exception e) {
            Logger2.error("myout", "backup error:" + e.toString());
            // Cancellation thrown from the copy loops is reported as a cancelled success rather
            // than an error.
            if (e instanceof BackupCancelledException) {// 已取消异常
                listener.onSuccess(context, true);
            } else {// 其他异常
                listener.onError(context, e);
            }
        }
    }

    /**
     * Looks up the Drive client again from the context, because it runs later on the IO executor.
     */
    private static void exportFile(Context context, File file) {
        Drive drive = DriveClient.getDrive(context);
        DriveClient.deleteFile(drive, file);
    }

    private void runBackup(Context context, Drive drive) {
        doBackup(context, drive);
    }

    private void notifySuccess() {
        Activity activity = AppCore.getInstance().getTopActivity();
        if (activity != null && !activity.isDestroyed()) {
            showSuccessDialog(activity);
        }
        EventBus.getInstance().post(new BackupSuccessEvent());
    }

    private void showSuccessDialog(Activity activity) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.title = activity.getString(R.string.back_up_succeed);
        builder.positiveText = activity.getString(R.string.confirm);
        Dialog2.show(activity, builder);
    }

    @Override
    public void onSuccess(Context context, boolean cancelled) {
        super.onSuccess(context, cancelled);
        DialogHost alert = dialog;
        if (!cancelled) {// 备份成功
            finish(context, false);
            alert.runAfterDismiss(() -> {
                notifySuccess();
            });
        } else {
            alert.dismiss();
            finish(context, true);
        }
    }

    @Override
    public void onError(Context context, Exception e) {
        // An error removes both the local copy and the created Drive file.
        super.onError(context, e);
        finish(context, true);
        ToastUtils.show(context, R.string.backup_failed);
    }

    public void startBackup(BaseActivity activity, Drive drive) {
        // If a run is already busy, only a new dialog is shown, rebuilt from the current cancelled
        // and progress values. Otherwise the state is reset and a worker thread starts with the
        // application context, so the thread does not hold the activity.
        if (dialog != null && dialog.isShowing()) {
            // 关闭仍在显示的进度框
            dialog.dismiss();
        }
        boolean isRunning = busy;
        if (!isRunning) {
            busy = true;
            cancelled = false;
            progress = 0;
            driveFile = null;
            dialog = new DialogHost(activity, this, true
                    , false, 0);
            dialog.show();
            Context uiContext = activity.getApplicationContext();
            new Thread(() -> runBackup(uiContext, drive)).start();
        } else {
            dialog = new DialogHost(activity, this, true
                    , cancelled, progress);
            dialog.show();
        }
    }

}
