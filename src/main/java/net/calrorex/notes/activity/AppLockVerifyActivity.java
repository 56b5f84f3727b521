package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import app.helper.SecurityPreferences;
import app.helper.SecurityUtils;
import app.note.ui.FingerprintPresenter;
import app.note.ui.LockPresenter;
import app.util.AppUtils;
import app.util.CountdownTicker;

import com.lb.library.AndroidUtil;

import common.StatusBarUtil;
import app.common.ToastUtils;

import fingerprint.FingerprintHelper;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;
import theme.ThemeManager;

/**
 * Verification activity for app locking.
 * <br/>
 * Displays PIN/Pattern input and optionally supports fingerprint unlock.
 * Handles countdown after multiple failed attempts.
 *
 * <p>Security Question Reset Feature:
 * - Shows "Reset password" button if security question is set
 * - Clicking the button cancels fingerprint and launches QuestionActivity
 */
public class AppLockVerifyActivity extends BaseActivity implements LockPresenter.LockListener, FingerprintHelper.AuthResultCallback, View.OnClickListener, CountdownTicker.TickListener {

    /**
     * Counter for failed verification attempts.
     */
    private static int failedAttempts;

    /**
     * Flag to track whether the activity is currently verifying.
     */
    private static boolean verifying;

    /**
     * The input lock object, handle gesture or number password input
     */
    private LockPresenter inputPanel;
    /**
     * The helper class that handles the fingerprint authentication.
     */
    private FingerprintPresenter authHelper;
    /**
     * The tip text view shows input hints and errors
     */
    private TextView tipView;
    /**
     * The password for lock
     */
    private String password;

    private ThemeConfig theme;

    /**
     * The shake animation for text view
     */
    private TranslateAnimation shakeAnimation;

    /**
     * The last back key pressed time.
     */
    private long lastBackPressTime = -1;

    /**
     * Checks whether the app is allowed to be opened.
     *
     * @param intent The intent to check.
     * @return true if opening the app is forbidden; false otherwise.
     */
    public static boolean isOpenForbidden(Intent intent) {
        // A null intent counts as not forbidden.
        return intent != null ? intent.getBooleanExtra("forbidOpenAppLock", false) : false;
    }

    @Override
    public void onChanged(ThemeConfig theme) {
        super.onChanged(theme);
        if (inputPanel != null) {
            inputPanel.onThemeChanged(theme);
        }
    }

    @Override
    public boolean applyTheme(ThemeConfig theme, Object viewType, View view) {
        return inputPanel.applyTheme(theme, viewType, view);
    }

    /**
     * Initializes the shake animation used to indicate incorrect password input.
     */
    private void initShakeAnimation() {
        // Shakes 3 px to each side for 600 ms; CycleInterpolator(3) makes three back-and-forth
        // cycles within that time.
        shakeAnimation = new TranslateAnimation(-3, 3, 0, 0);
        shakeAnimation.setDuration(600);
        shakeAnimation.setRepeatMode(Animation.REVERSE);
        shakeAnimation.setInterpolator(new CycleInterpolator(3));
        shakeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Clears the wrong entry as the shake begins.
                inputPanel.clearLock();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Show input panel if the failure count hasn't reached 5
                inputPanel.showLock(failedAttempts != 5);
                // At exactly 5 failures the panel stays hidden and the countdown text from onTick
                // is kept, since refreshTip() would overwrite it.
                if (failedAttempts != 5) {
                    refreshTip();
                }
            }

        });
    }

    /**
     * Checks whether the activity is currently in the verification process.
     *
     * @return true if verifying; false otherwise.
     */
    public static boolean isVerifying() {
        return verifying;
    }

    /**
     * Starts the app lock verification activity.
     *
     * @param activity    The parent activity.
     * @param requestCode The request code for the activity result.
     */
    public static void startVerify(Activity activity, int requestCode) {
        // Set before launch, so isVerifying() is already true while the activity is starting.
        verifying = true;
        Intent intent = new Intent(activity, AppLockVerifyActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Forbids the opening of the app if the activity is of a specific type.
     *
     * @param activity The activity to check.
     * @param intent   The intent to modify.
     */
    public static void forbidOpen(Activity activity, Intent intent) {
        if (activity instanceof AppLockVerifyActivity) {
            intent.putExtra("forbidOpenAppLock", true);
        }
    }

    /**
     * Refreshes the tip text based on the input panel mode.
     */
    private void refreshTip() {
        tipView.setText(inputPanel.isPatternMode() ? R.string.draw_pattern_unlock_app : R.string.enter_number_unlock_app);
        tipView.setTextColor(theme.isLightTheme() ? Color.BLACK : Color.WHITE);
    }

    @Override
    public void onTick(int remaining, boolean finished) {
        if (tipView == null) {
            return;
        }
        if (remaining > 0) {
            tipView.setTextColor(Color.RED);
            // Exactly 1 second left uses the singular string, anything above uses the plural.
            tipView.setText(remaining > 1 ? getString(R.string.retry_seconds, String.valueOf(remaining)) : getString(R.string.retry_second, String.valueOf(remaining)));
        } else {
            // Only the ticker's own end resets the count; a call from initViews with 0 remaining
            // leaves it as it is.
            if (finished) {
                failedAttempts = 0;
            }
            tipView.setTextColor(theme.getTextColor());
            inputPanel.showAndAnimate();
            refreshTip();
            if (finished) {
                authHelper.startFingerprint();
            }
        }
    }

    @Override
    protected boolean isLockCheckEnabled() {
        return false;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        verifying = true;
        StatusBarUtil.applyStatusBarHeight(rootView.findViewById(R.id.status_bar_space));
        theme = ThemeManager.getInstance().getCurrentTheme();
        if (SecurityUtils.isSecurityQuestionSet()) {
            TextView resetButton = findViewById(R.id.reset_pwd);
            resetButton.setVisibility(View.VISIBLE);
            resetButton.setOnClickListener(this);
            resetButton.setTextColor(theme.isLightTheme() ? 0xFF6E6E6E : 0x8AFFFFFF);
        }
        authHelper = new FingerprintPresenter(this, rootView, this);
        authHelper.setTintColor(theme.isLightTheme() ? 0xFF6E6E6E : 0x8AFFFFFF);
        tipView = findViewById(R.id.password_tip);
        inputPanel = new LockPresenter(this, savedInstanceState, rootView, this);
        // Password type 0 means pattern input; any other value means number input.
        inputPanel.setPatternMode(SecurityPreferences.getInstance().getSafePasswordType() == 0);
        password = SecurityPreferences.getInstance().getSafePassword();
        refreshTip();
        initShakeAnimation();
        // onTick below sets the tip again in both of its branches.
        tipView.setText("");
        CountdownTicker.getInstance().addListener(this);
        int remaining = CountdownTicker.getInstance().getRemaining();
        // Applies the ticker's current state at once instead of waiting for the next tick.
        // finished is false, so opening the screen never resets the failure count or starts
        // fingerprint.
        onTick(remaining, false);
        if (remaining > 0) {
            // While a countdown is running, the lock input is reset.
            inputPanel.resetLock();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_verify_app;
    }

    @Override
    public void onPasswordInput(String password) {
        if (password.equals(this.password)) {
            failedAttempts = 0;
            verifying = false;
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        } else {
            // The count is raised before the check. Failures 1 to 3 show the plural form with 4, 3
            // and 2 left, the 4th shows the singular form with 1 left, and the 5th cancels
            // fingerprint and starts the countdown. The shake runs in every case.
            if (++failedAttempts < 5) {
                tipView.setTextColor(Color.RED);
                tipView.setText(failedAttempts == 4 ? getString(R.string.pwd_not_match, String.valueOf(5 - failedAttempts)) : getString(R.string.pwd_not_matches, String.valueOf(5 - failedAttempts)));
            } else {
                authHelper.cancelFingerprint();
                CountdownTicker.getInstance().startDefaultCountdown();
            }
            tipView.startAnimation(shakeAnimation);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handle security question reset result
        if (requestCode == 1001) {
            // Code 1001 comes from the reset button; only a verified answer moves on to changing
            // the password.
            if (resultCode == RESULT_OK) {
                // Security question verified - launch LockSettingActivity to change password
                authHelper.setEnabledState(false);
                // Its result comes back under 1002 below.
                LockSettingActivity.launch(this, true, 1002);
            }
            // If cancelled or failed, do nothing (stay in current state)
        } else if (requestCode == 1002) {
            // LockSettingActivity returned - reset lock count and reload password
            if (resultCode == RESULT_OK) {
                failedAttempts = 0; // Reset lock count
                // The stored password has changed, so the cached copy is read again.
                password = SecurityPreferences.getInstance().getSafePassword();
                // Update input mode based on new password type
                inputPanel.setPatternMode(SecurityPreferences.getInstance().getSafePasswordType() == 0);
                refreshTip();
            }
        }
    }

    @Override
    public void onBackPressed() {
        long now = System.currentTimeMillis();
        // A second press within 2000 ms sends the app to the background instead of finishing this
        // screen. The time is then cleared, so a third press starts over.
        if (lastBackPressTime != -1 && now - lastBackPressTime <= 2000) {
            AppUtils.sendToBackground(this);
            lastBackPressTime = -1;
        } else {
            ToastUtils.show(this, R.string.click_to_exit_again);
            lastBackPressTime = now;
        }
    }

    @Override
    public void onPointCountChanged(int size) {
        // Patterns with fewer than 4 points are rejected without counting as a failed attempt.
        if (size < 4) {
            tipView.setText(R.string.least_draw_four_point);
            tipView.setTextColor(Color.RED);
            tipView.startAnimation(shakeAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        // The reset button is the only view that registers this listener, so no id check is made.
        authHelper.setEnabledState(false);
        QuestionActivity.start(this, 2, 1001);
    }

    @Override
    protected void onDestroy() {
        // Clears the flag and unregisters, so the shared ticker keeps no reference to this screen.
        verifying = false;
        CountdownTicker.getInstance().removeListener(this);
        super.onDestroy();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (inputPanel != null) {
            inputPanel.restoreState(outState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (authHelper != null) {
            authHelper.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (authHelper != null) {
            // Fingerprint is cancelled on stop and resumed in onStart.
            authHelper.cancelFingerprint();
        }
    }

    @Override
    public void onAuthResult(boolean success) {
        // The callback can arrive after the activity is destroyed; in that case it is ignored.
        if (!isDestroyed() && success) {
            verifying = false;
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        }
    }

}
