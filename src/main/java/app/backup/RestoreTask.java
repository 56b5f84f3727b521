/*
 * Restores a backup from either a content Uri or a Google Drive file on a background thread,
 * through a single shared instance that allows one run at a time. startRestore shows the progress
 * dialog and hands off to restoreData, which opens the matching stream and passes it to the
 * BackupManager task's restoreFromStream. Results go through a MainThreadListener back into
 * onSuccess or onError. On success a toast is shown and PasswordClearedEvent plus a refresh are
 * posted; on error the toast depends on whether the failure was a BackupFormatException.
 */
package app.backup;

import android.content.Context;
import android.net.Uri;

import com.google.api.services.drive.Drive;
import com.google.api.services.drive.model.File;

import java.io.InputStream;

import app.backup.data.BackupCancelledException;
import app.backup.data.BackupFormatException;
import app.common.IoUtils;
import util.Logger2;
import app.common.ToastUtils;
import app.event.PasswordClearedEvent;
import app.util.EventBus;
import ui.dialog2.DialogHost;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class RestoreTask extends BackupProgressController{
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built instance.
     */
    private static volatile RestoreTask instance;
    private RestoreTask() {
    }

    /**
     * If a run is already busy, only a new dialog is shown, rebuilt from the current cancelled and
     * progress values. Otherwise the state is reset and a thread starts with the application
     * context and whichever source the flag selects.
     */
    private void startRestore(BaseActivity activity,boolean isUriType
            ,Uri uri,Drive drive, File driveFile) {
        if (dialog != null && dialog.isShowing()) {
            // 关闭仍在显示的进度框
            dialog.dismiss();
        }
        boolean isRunning = busy;
        if (!isRunning) {
            busy = true;
            cancelled = false;
            progress = 0;
            dialog = new DialogHost(activity, this, false
                    , false, 0);
            dialog.show();
            Context uiContext = activity.getApplicationContext();
            new Thread(()-> restoreData(isUriType,uiContext,uri,drive,driveFile)).start();
        } else {
            dialog = new DialogHost(activity, this, false
                    , cancelled, progress);
            dialog.show();
        }
    }
    public static RestoreTask getInstance() {
        if (instance == null) {
            synchronized (RestoreTask.class) {
                if (instance == null) {
                    instance = new RestoreTask();
                }
            }
        }
        return instance;
    }
    /**
     * The stream is closed in finally in every outcome, including cancellation.
     */
    private void restoreFromUri(Context context, Uri uri) {
        BackupManager.MainThreadListener listener = new BackupManager.MainThreadListener(this);
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
            BackupManager.createBackupTask(listener).restoreFromStream(is);
            listener.onProgress(100);
            // Success is reported with false here; a cancel is reported only when it arrives as a
            // BackupCancelledException.
            listener.onSuccess(context, false);
        } catch (Exception e) {
            Logger2.error("myout", "restore error:" + e);
            if (e instanceof BackupCancelledException) {// 已取消异常
                listener.onSuccess(context, true);
            } else {// 其他异常
                listener.onError(context, e);
            }
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    private void restoreFromDrive(Context context,Drive drive,File driveFile) {
        BackupManager.MainThreadListener listener = new BackupManager.MainThreadListener(this);
        InputStream is = null;
        try {
            is = drive.files().get(driveFile.getId()).executeMediaAsInputStream();
            BackupManager.createBackupTask(listener).restoreFromStream(is);
            listener.onProgress(100);
            listener.onSuccess(context, false);
        } catch (Exception e) {
            Logger2.error("myout", "restore error:" + e);
            if (e instanceof BackupCancelledException) {// 已取消异常
                listener.onSuccess(context, true);
            } else {// 其他异常
                listener.onError(context, e);
            }
        } finally {
            IoUtils.closeQuietly(is);
        }
    }
    /**
     * Exactly one source is used: the Uri when isUriType is true, otherwise the Drive file.
     */
    private void restoreData(boolean isUriType,Context context,Uri uri,Drive drive, File driveFile) {
        if(isUriType){
            restoreFromUri(context,uri);
        } else{
            restoreFromDrive(context,drive,driveFile);
        }
    }

    @Override
    public void onSuccess(Context context, boolean cancelled) {
        // The success toast and events wait until the progress dialog is dismissed, while a cancel
        // only closes the dialog.
        super.onSuccess(context, cancelled);
        DialogHost alert = dialog;
        if (!cancelled) {
            // 恢复成功
            alert.runAfterDismiss(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(context, R.string.restore_succeed);
                    EventBus.getInstance().post(new PasswordClearedEvent());
                    EventBus.getInstance().refresh();
                }
            });
        } else {
            alert.dismiss();
        }
    }

    @Override
    public void onError(Context context, Exception e) {
        super.onError(context, e);
        // A BackupFormatException gets its own message; every other failure gets the generic
        // restore-failed text.
        ToastUtils.show(context, (e instanceof BackupFormatException) ? R.string.version_upgrade_tips : R.string.restore_failed);
    }
    public void startDriveRestore(BaseActivity activity,Drive drive, File driveFile){
        startRestore(activity,false,null,drive,driveFile);
    }
    public void startUriRestore(BaseActivity activity,Uri uri){
        startRestore(activity,true,uri,null,null);
    }

}
