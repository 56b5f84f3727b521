/*
 * Names and places backup files, creates the backup task, and moves listener callbacks onto the
 * main thread. A name is a fixed prefix, a timestamp from AppUtils and the .nbkf extension.
 * MainThreadListener posts progress, success and error calls to the main looper, where they run
 * later in the order they were posted. It answers isCancelled at once on the calling thread. With
 * a null delegate its callbacks do nothing and it reads as not cancelled.
 */
package app.backup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.util.AppUtils;
import app.util.PathConfig;

public class BackupManager {

	public static String getBackupFileName() {
		return "ColorNotes_" + AppUtils.getTimestampFileName() + ".nbkf";
	}

	public static BackupTask<?, ?> createBackupTask(BackupListener backupListener) {
		return new BackupVersionTask(backupListener);
	}

	public static String getBackupFilePath() {
		// The file name is appended straight to the directory string, with no separator added
		// between them.
		return PathConfig.getBackupDir() + getBackupFileName();
	}

	public static final class MainThreadListener implements BackupListener {

		private final Handler handler = new Handler(Looper.getMainLooper());

		private BackupListener delegate;

		public MainThreadListener(BackupListener delegate) {
			this.delegate = delegate;
		}

		private void dispatchSuccess(final Context context, final boolean newTable) {
			if (null != delegate) {
				delegate.onSuccess(context, newTable);
			}
		}

		private void dispatchError(final Context context, final Exception e) {
			if (null != delegate) {
				delegate.onError(context, e);
			}
		}

		private void dispatchProgress(int progress) {
			if (null != delegate) {
				delegate.onProgress(progress);
			}
		}

		@Override
		public boolean isCancelled() {
			return null != delegate && delegate.isCancelled();
		}

		@Override
		public void onSuccess(final Context context, final boolean newTable) {
			handler.post(() -> dispatchSuccess(context, newTable));
		}

		@Override
		public void onError(final Context context, final Exception e) {
			handler.post(() -> dispatchError(context, e));
		}

		@Override
		public void onProgress(final int progress) {
			handler.post(() -> dispatchProgress(progress));
		}
	}
}
