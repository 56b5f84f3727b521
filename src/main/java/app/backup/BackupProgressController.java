/*
 * Connects backup callbacks to a progress dialog and eases each reported percentage in over 300
 * ms. onProgress starts the animator, and each of its frames stores the value and pushes it to the
 * dialog while the dialog is showing. Cancelling the dialog sets the flag that isCancelled
 * returns. Success and error both clear busy, and error also dismisses the dialog.
 */
package app.backup;

import android.animation.ValueAnimator;
import android.content.Context;

import ui.dialog2.DialogHost;

public abstract class BackupProgressController implements ValueAnimator.AnimatorUpdateListener,
		DialogHost.CancelListener, BackupListener {

	protected DialogHost dialog;
	protected boolean cancelled;
	protected int progress = 0;
	protected boolean busy = false;

	private final ValueAnimator animator = new ValueAnimator();

	public BackupProgressController() {
		animator.addUpdateListener(this);
		animator.setDuration(300L);
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}


	@Override
	public void onSuccess(Context context, boolean newTable) {
		busy = false;
	}

	@Override
	public void onError(Context context, Exception e) {
		busy = false;
		dialog.dismiss();
	}

	@Override
	public void onProgress(int progress) {
		animateToProgress(progress);
	}

	protected void updateProgress(int value) {
		progress = value;
		if (null != dialog && dialog.isShowing()) {
			dialog.setProgress(value);
		}
	}

	public void animateToProgress(final int value) {
		if (null != animator) {
			if (animator.isRunning()) {
				animator.cancel();
			}
			// Values are clamped to 0..100 and never move backwards. With progress at 40, a report
			// of 30 animates from 40 to 40, and a report of 150 animates from 40 to 100.
			int start = Math.max(0, Math.min(100, progress));
			int end = Math.max(start, Math.min(100, value));
			animator.setIntValues(start, end);
			animator.start();
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		Object percent = animation.getAnimatedValue();
		updateProgress((Integer) percent);
	}

	@Override
	public void onCancel() {
		cancelled = true;
	}
}
