/*
 * Takes a new password twice through LockPresenter, which reports each finished entry to
 * onPasswordInput and a pattern that is too short to onPointCountChanged. firstInput holds the
 * first entry. A matching second entry stores the type and the password in SecurityPreferences,
 * while a mismatch or a change of style on LockStyleView goes back to the first entry. A reset
 * ends as soon as the password is saved; otherwise the screen ends when the security question
 * screen returns.
 */
package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lb.library.AndroidUtil;
import com.prisario.richeditorlibrary.view.LockStyleView;

import app.common.ToastUtils;
import app.helper.SecurityPreferences;
import app.note.ui.LockPresenter;


import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import theme.ThemeConfig;
import theme.ThemeManager;

/**
 * Sets a new app password: a pattern or a four-digit number, entered twice. The first password
 * (reset false) goes on to the security question, which may be skipped. The caller gets RESULT_OK
 * once the password is saved.
 */
public class LockSettingActivity extends BaseActivity implements LockPresenter.LockListener, LockStyleView.OnLockStyleChangedListener {

    private static final String EXTRA_RESET = "reset";
    private static final int REQUEST_QUESTION = 1;

    private LockPresenter inputPanel;
    private TextView tipView;
    private String firstInput;

    public static void launch(Activity activity, boolean reset, int requestCode) {
        Intent intent = new Intent(activity, LockSettingActivity.class);
        intent.putExtra(EXTRA_RESET, reset);
        // forbidOpen marks the intent, and isLockCheckEnabled reads that mark to switch off the
        // lock check for this screen.
        AppLockVerifyActivity.forbidOpen(activity, intent);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lock_setting;
    }

    @Override
    protected boolean isLockCheckEnabled() {
        return !AppLockVerifyActivity.isOpenForbidden(getIntent());
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        initToolbar(R.string.settings_set_psw);
        tipView = findViewById(R.id.password_tip);
        inputPanel = new LockPresenter(this, savedInstanceState, rootView, this);
        LockStyleView styleView = findViewById(R.id.lock_style);
        // A first password starts on a pattern; a reset starts on the stored type, so a reset of a
        // number password (type 1) starts on number entry.
        boolean pattern = !getIntent().getBooleanExtra(EXTRA_RESET, false)
                || SecurityPreferences.getInstance().getSafePasswordType() == 0;
        styleView.setLockStyle(pattern ? LockStyleView.LockStyle.PATTERN : LockStyleView.LockStyle.NUMBER);
        styleView.setOnLockStyleChangedListener(this);
        inputPanel.setPatternMode(pattern);
        restart();
    }

    /**
     * Back to the first entry.
     */
    private void restart() {
        // With firstInput cleared, the next entry counts as the first one again.
        firstInput = null;
        inputPanel.resetAll();
        showTip(inputPanel.isPatternMode() ? R.string.draw_new_pattern : R.string.enter_new_number, false);
    }

    private void showTip(int resId, boolean error) {
        tipView.setText(resId);
        ThemeConfig theme = ThemeManager.getInstance().getCurrentTheme();
        tipView.setTextColor(error ? Color.RED : theme.getTextColor());
    }

    @Override
    public void onLockStyleChanged(LockStyleView view, LockStyleView.LockStyle lockStyle, boolean fromUser) {
        inputPanel.setPatternMode(lockStyle == LockStyleView.LockStyle.PATTERN);
        restart();
    }

    @Override
    public void onPasswordInput(String password) {
        if (firstInput == null) {
            firstInput = password;
            inputPanel.showAndAnimate();
            showTip(inputPanel.isPatternMode() ? R.string.confirm_new_pattern : R.string.confirm_new_number, false);
        } else if (firstInput.equals(password)) {
            // Type 0 means pattern and 1 means number, the same coding that initViews reads for a
            // reset.
            SecurityPreferences.getInstance().setSafePasswordType(inputPanel.isPatternMode() ? 0 : 1);
            SecurityPreferences.getInstance().setSafePassword(password);
            ToastUtils.show(this, R.string.password_set_success);
            if (getIntent().getBooleanExtra(EXTRA_RESET, false)) {
                setResult(RESULT_OK);
                AndroidUtil.end(this);
            } else {
                QuestionActivity.start(this, 0, REQUEST_QUESTION);
            }
        } else {
            // restart shows the plain first-entry tip, so the mismatch error is shown after it or
            // it would be overwritten.
            restart();
            showTip(R.string.password_not_same, true);
        }
    }

    @Override
    public void onPointCountChanged(int size) {
        // A pattern with too few points is only flagged; firstInput is kept, so it does not count
        // as an entry.
        inputPanel.showAndAnimate();
        showTip(R.string.least_draw_four_point, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code ends the screen.
        if (requestCode == REQUEST_QUESTION) {
            // The password is already saved, whether or not a question was set.
            setResult(RESULT_OK);
            AndroidUtil.end(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (inputPanel != null) {
            // Passes outState to the presenter, the same one that was given savedInstanceState
            // when it was built.
            inputPanel.restoreState(outState);
        }
    }

    @Override
    public boolean applyTheme(ThemeConfig theme, Object tag, View view) {
        // The presenter may theme its own views first; if it does not, the base activity handles
        // the view.
        return (inputPanel != null && inputPanel.applyTheme(theme, tag, view)) || super.applyTheme(theme, tag, view);
    }
}
