/*
 * Controls the fingerprint icon on a lock screen and runs fingerprint authentication through a
 * FingerprintHelper that is created once and then reused. startFingerprint runs on resume, posted
 * to the icon, and again on each tap of the icon. It shows or removes the icon depending on
 * whether fingerprint use is possible, and it starts authentication only while the CountdownTicker
 * remaining value is zero. Each result comes back through onAuthResult and is passed on to the
 * listener. A failure also flashes the icon red before the stored tint is put back.
 */
package app.note.ui;

import android.view.View;
import android.widget.ImageView;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import app.util.CountdownTicker;
import fingerprint.FingerprintHelper;

/**
 * Manages the fingerprint icon and authentication lifecycle: wraps FingerprintHelper
 * to forward its results, and handles icon visibility, tint and the enabled state.
 */
public class FingerprintPresenter implements FingerprintHelper.AuthResultCallback, View.OnClickListener {

    private final BaseActivity activity;
    private final FingerprintHelper.AuthResultCallback listener;
    private final ImageView icon;
    private FingerprintHelper fingerprintManager;
    /**
     * Setting this to false skips only the next onResume; onResume then sets it back to true.
     */
    private boolean enabled = true;
    /**
     * The colour that applyTint puts back after a failure flash; it starts as the theme colour
     * read in the constructor.
     */
    private int tintColor;

    public FingerprintPresenter(BaseActivity activity, View rootView, FingerprintHelper.AuthResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
        icon = rootView.findViewById(R.id.fingerprint_icon);
        icon.setOnClickListener(this);
        // Starts INVISIBLE so it keeps its layout space until startFingerprint chooses between
        // VISIBLE and GONE.
        icon.setVisibility(View.INVISIBLE);
        int accentColor = activity.getResources().getColor(R.color.color_theme);
        tintColor = accentColor;
        icon.setColorFilter(accentColor);
    }

    private final void applyTint() {
        icon.setColorFilter(tintColor);
    }

    public void cancelFingerprint() {
        if (fingerprintManager != null) {
            fingerprintManager.cancelAuthentication();
        }
    }

    public void onResume() {
        if (icon != null && enabled) {
            // Posted to the icon so the check and the start of authentication run on the UI thread
            // after the current frame, not inside onResume.
            icon.post(this::startFingerprint);
        }
        enabled = true;
    }

    public void startFingerprint() {
        if (FingerprintHelper.isFingerprintUsable(activity)) {
            icon.setVisibility(View.VISIBLE);
            // While the ticker reports a non-zero remaining value, the icon is shown but no
            // authentication is started.
            if (CountdownTicker.getInstance().getRemaining() == 0) {
                if (fingerprintManager == null) {
                    fingerprintManager = new FingerprintHelper();
                }
                fingerprintManager.startAuthentication(activity, this);
            }
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    public void setTintColor(int color) {
        // Only stores the colour. The icon picks it up the next time applyTint runs after a failed
        // attempt.
        tintColor = color;
    }

    public void setEnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void onClick(View v) {
        startFingerprint();
    }

    @Override
    public void onAuthResult(boolean success) {
        // The listener hears the result first; the red flash happens afterwards and only on
        // failure.
        if (listener != null) {
            listener.onAuthResult(success);
        }
        if (!success) {
            // Flash the icon red, then restore the tint
            icon.setColorFilter(0xFFFF0000);
            // The tint is restored 1800 ms later from tintColor, so a colour set with setTintColor
            // during the flash is the one that appears.
            icon.postDelayed(this::applyTint, 1800);
        }
    }
}
