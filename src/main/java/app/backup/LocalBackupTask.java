/*
 * Writes a backup file to local storage on a background thread, through a single shared instance
 * that allows one run at a time. startBackup shows a progress dialog and starts doBackup, which
 * asks BackupManager for a path and a task and reports through a MainThreadListener back into
 * onSuccess or onError. On success the file is kept and, once the progress dialog is gone, a
 * dialog shows its name, size, time and location and a BackupSuccessEvent is posted. Cancel or
 * error deletes the partial file, and busy, cancelled, progress and dialog are fields shared
 * through BackupProgressController.
 */
package app.backup;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import java.io.File;

import app.backup.data.BackupCancelledException;
import app.common.AppCore;
import app.common.FileUtils;
import util.Logger2;
import app.common.ToastUtils;
import app.event.BackupSuccessEvent;
import theme.ThemeManager;
import app.util.AppUtils;
import app.util.DialogHelper;
import app.util.EventBus;
import app.util.FileSizeFormatter;
import dialog.Dialog2;
import ui.dialog2.DialogHost;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class LocalBackupTask extends BackupProgressController {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile LocalBackupTask instance;

    private LocalBackupTask() {
    }

    // 本次备份的本地路径
    private String localPath = "";

    /**
     * Removes whatever was written at localPath, including a partially written file.
     */
    private void cleanUp() {
        if (FileUtils.exists(localPath)) {
            FileUtils.deleteFile(new File(localPath));
        }
    }

    public static LocalBackupTask getInstance() {
        if (instance == null) {
            synchronized (LocalBackupTask.class) {
                if (instance == null) {
                    instance = new LocalBackupTask();
                }
            }
        }
        return instance;
    }

    private void doBackup(Context context) {
        BackupManager.MainThreadListener listener = new BackupManager.MainThreadListener(this);
        try {
            // The path is stored before writing, so cleanUp can find a partial file if writeToFile
            // throws.
            localPath = BackupManager.getBackupFilePath();
            BackupManager.createBackupTask(listener).writeToFile(localPath);// 写备份文件
            listener.onProgress(100);
            // Passes the shared cancelled flag, so a cancel that did not surface as an exception
            // is still reported as cancelled.
            listener.onSuccess(context, cancelled);
        } catch (Exception e) {
            Logger2.error("myout", "backup error:" + e.toString());
            if (e instanceof BackupCancelledException) {// 已取消异常
                listener.onSuccess(context, true);
            } else {// 其他异常
                listener.onError(context, e);
            }
        }
    }

    private void runBackup(Context context) {
        doBackup(context);
    }

    private void notifySuccess(String filePath) {
        // The dialog is shown only on a live top activity, but the event is posted in every case.
        Activity activity = AppCore.getInstance().getTopActivity();
        if (activity != null && !activity.isDestroyed()) {
            showBackupInfoDialog(activity, filePath);
        }
        EventBus.getInstance().post(new BackupSuccessEvent());
    }

    private void showBackupInfoDialog(Activity activity, String filePath) {
        Dialog2.DialogBuilder builder = DialogHelper.createDialogBuilder(activity);
        builder.customView = activity.getLayoutInflater().inflate(R.layout.dialog_backup_info, null);
        builder.title = activity.getString(R.string.back_up_succeed);
        builder.positiveText = activity.getString(R.string.confirm);
        TextView tvFileName = builder.customView.findViewById(R.id.tv_file_name);
        TextView tvFileSize = builder.customView.findViewById(R.id.tv_file_size);
        TextView tvFileDate = builder.customView.findViewById(R.id.tv_file_date);
        TextView tvFileLocation = builder.customView.findViewById(R.id.tv_file_location);
        TextView tvLabelName = builder.customView.findViewById(R.id.tv_name);
        TextView tvLabelSize = builder.customView.findViewById(R.id.tv_size);
        TextView tvLabelDate = builder.customView.findViewById(R.id.tv_date);
        TextView tvLabelLocation = builder.customView.findViewById(R.id.tv_location);
        // All eight text views get the same colour, chosen by whether the current theme is dark.
        boolean isDark = ThemeManager.getInstance().getCurrentTheme().isDarkTheme();
        tvFileName.setTextColor(isDark ? 0xfffafafa : 0xff101010);
        tvFileSize.setTextColor(isDark ? 0xfffafafa : 0xff101010);
        tvFileDate.setTextColor(isDark ? 0xfffafafa : 0xff101010);
        tvFileLocation.setTextColor(isDark ? 0xfffafafa : 0xff101010);
        tvLabelName.setTextColor(isDark ? 0xfffafafa : 0xff101010);
        tvLabelSize.setTextColor(isDark ? 0xfffafafa : 0xff101010);
        tvLabelDate.setTextColor(isDark ? 0xfffafafa : 0xff101010);
        tvLabelLocation.setTextColor(isDark ? 0xfffafafa : 0xff101010);

        // Size and modification time are read from disk when the dialog is built, after writing
        // has finished.
        File file = new File(filePath);
        tvFileName.setText(file.getName());
        tvFileSize.setText(FileSizeFormatter.formatFileSize(activity, file.length()));
        tvFileDate.setText(AppUtils.formatShortYearWithTime(file.lastModified()));
        tvFileLocation.setText(file.getAbsolutePath());
        Dialog2.show(activity, builder);
    }

    @Override
    public void onSuccess(Context context, boolean cancelled) {
        // The path is captured now so the deferred dialog shows this run's file even if a later
        // run changes localPath.
        super.onSuccess(context, cancelled);
        DialogHost alert = dialog;
        String filePath = localPath;
        if (!cancelled) {// 备份成功
            alert.runAfterDismiss(() -> {
                notifySuccess(filePath);
            });
        } else {
            alert.dismiss();
            cleanUp();
        }
    }

    @Override
    public void onError(Context context, Exception e) {
        // A failed run deletes its partial file before the toast.
        super.onError(context, e);
        cleanUp();
        ToastUtils.show(context, R.string.backup_failed);
    }

    public void startBackup(BaseActivity activity) {
        // If a run is already busy, only a new dialog is shown, rebuilt from the current cancelled
        // and progress values. Otherwise the state is reset and a worker thread starts with the
        // application context.
        if (dialog != null && dialog.isShowing()) {
            // 关闭仍在显示的进度框
            dialog.dismiss();
        }
        boolean isRunning = busy;
        if (!isRunning) {
            busy = true;
            cancelled = false;
            progress = 0;
            dialog = new DialogHost(activity, this, true
                    , false, 0);
            dialog.show();
            Context uiContext = activity.getApplicationContext();
            new Thread(() -> runBackup(uiContext)).start();
        } else {
            dialog = new DialogHost(activity, this, true
                    , cancelled, progress);
            dialog.show();
        }
    }

}
