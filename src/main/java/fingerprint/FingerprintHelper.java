/*
 * Wraps the compat fingerprint manager. Static checks report hardware and enrolment, and read or
 * write an app-level on/off preference. An instance runs one authentication session at a time:
 * startAuthentication cancels the current session before starting another. The signal, manager and
 * callback fields are shared with cancelAuthentication, which clears them. The caller learns only
 * success or failure of each attempt, through AuthResultCallback.
 */
package fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import app.helper.NotePreferences;

import app.common.ToastUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

/**
 * 指纹解锁工具类
 */
public class FingerprintHelper {

    private FingerprintManagerCompat fingerprintManager;
    private CancellationSignal cancellationSignal;
    private FingerprintManagerCompat.AuthenticationCallback authCallback;

    /**
     * Receives true when a finger is recognised and false for each rejected attempt, so it can be
     * called several times in one session.
     */
    public interface AuthResultCallback {

        void onAuthResult(boolean success);
    }

    public FingerprintHelper() {
    }

    /**
     * 是否支持指纹硬件特性
     */
    public static boolean isHardwareDetected(Context context) {
        return FingerprintManagerCompat.from(context).isHardwareDetected();
    }

    /**
     * 是否已绑定（录入）过指纹数据
     */
    public static boolean hasEnrolledFingerprints(Context context) {
        return FingerprintManagerCompat.from(context).hasEnrolledFingerprints();
    }

    /**
     * 已录入指纹且应用内开启了指纹解锁
     */
    public static boolean isFingerprintUsable(Context context) {
        // Hardware presence is not checked here; both enrolled fingerprints and the stored
        // preference must be true.
        return hasEnrolledFingerprints(context)
                && NotePreferences.getInstance().isFingerprintUnlockEnabled();
    }

    /**
     * 设置应用层是否允许使用指纹解锁。
     */
    public static void setFingerprintUnlock(boolean isOpen) {
        NotePreferences.getInstance().setFingerprintUnlockEnabled(isOpen);
    }

    public void startAuthentication(final BaseActivity activity, final AuthResultCallback callback) {
        // Stops any running session first. Cancelling clears the signal, manager and callback, so
        // all three are created again below.
        cancelAuthentication();
        if (fingerprintManager == null) {
            fingerprintManager = FingerprintManagerCompat.from(activity);
        }
        // A cancelled signal cannot start another session, so a fresh one is made.
        if (cancellationSignal == null || cancellationSignal.isCanceled()) {
            cancellationSignal = new CancellationSignal();
        }
        if (authCallback == null) {
            // Built again after each cancel, so it uses this call's activity and callback. Errors
            // never reach the callback.
            authCallback = new FingerprintManagerCompat.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errMsgId, CharSequence errString) {
                    super.onAuthenticationError(errMsgId, errString);
                    // 7、9 为尝试次数过多被锁定
                    if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT || errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT_PERMANENT) {
                        ToastUtils.show(activity, errString);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    if (callback != null) {
                        callback.onAuthResult(false);
                    }
                    // The failure toast is shown after the callback and even when no callback was
                    // given.
                    ToastUtils.show(activity, R.string.fingerprint_fail);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                    if (callback != null) {
                        callback.onAuthResult(true);
                    }
                }
            };
        }
        // Starts a session with no crypto object, flags 0 and a null handler. The session runs
        // until success, an error or cancelAuthentication.
        fingerprintManager.authenticate(null, 0, cancellationSignal, authCallback, null);
    }

    public void cancelAuthentication() {
        // Only an active session is cancelled; the manager and callback are dropped with it.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            fingerprintManager = null;
            authCallback = null;
        }
    }
}
