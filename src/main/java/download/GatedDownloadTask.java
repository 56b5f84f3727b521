/*
 * Wraps another DownloadTask and lets ModeGate decide the outcome for this mode and tag. When the
 * gate is enabled, only state 1 runs the delegate, state 2 returns 2, and anything else returns 1.
 * When the gate is disabled, the delegate runs first, and a result of 1 becomes 2 if the check
 * returns 2.
 */
package download;

import app.backup.BackupStreams.CancelChecker;

import y4.ModeGate;

class GatedDownloadTask implements DownloadTask {

    private final DownloadTask delegate;
    private final int mode;
    private final String tag;

    public GatedDownloadTask(DownloadTask delegate, int mode, String tag) {
        this.delegate = delegate;
        this.mode = mode;
        this.tag = tag;
    }

    @Override
    public int execute(DownloadTaskRequest downloadRequest, CancelChecker cancelChecker, DownloadProgressListener listener) {
        int result;
        if (ModeGate.isEnabled()) {
            int state = ModeGate.check(mode, tag);
            result = 1;
            if (state == 1) {
                result = delegate.execute(downloadRequest, cancelChecker, listener);
            } else if (state == 2) {
                result = 2;
            }
        } else {
            result = delegate.execute(downloadRequest, cancelChecker, listener);
            if (result == 1) {
                if (ModeGate.check(mode, tag) == 2) {
                    result = 2;
                }
            }
        }
        return result;
    }
}
