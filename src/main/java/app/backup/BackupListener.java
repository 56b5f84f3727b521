/*
 * Callbacks a backup run uses to poll cancellation and report progress, success or failure.
 */
package app.backup;

import android.content.Context;

public interface BackupListener {

	public boolean isCancelled();

	public void onSuccess(Context context, boolean newTable);

	public void onError(Context context, Exception e);

	public void onProgress(int progress);

}
