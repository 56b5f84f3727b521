package net.calrorex.notes.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lb.library.AndroidUtil;

import app.helper.SecurityUtils;

import note.reminder.notepad.notebook.R;

/**
 * Asks for the app password before a protected action (a locked note, a password change...). It is
 * the app lock screen with other ways in and out: Back cancels, and a password reset through the
 * security question counts as verified and returns the extra "reset". Without a password it opens
 * LockSettingActivity to set the first one under the same request code.
 */
public class LockVerifyActivity extends AppLockVerifyActivity {

    private static final String EXTRA_SHOW_FORGET = "showForget";

    public static void launch(Activity activity, int requestCode) {
        launchWithForgetOption(activity, requestCode, true);
    }

    public static void start(Activity activity, int requestCode) {
        launch(activity, requestCode);
    }

    public static void launchWithForgetOption(Activity activity, int requestCode, boolean showForget) {
        if (!SecurityUtils.isPasswordSet()) {
            LockSettingActivity.launch(activity, false, requestCode);
            return;
        }
        Intent intent = new Intent(activity, LockVerifyActivity.class);
        intent.putExtra(EXTRA_SHOW_FORGET, showForget);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        if (!getIntent().getBooleanExtra(EXTRA_SHOW_FORGET, true)) {
            findViewById(R.id.reset_pwd).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, new Intent().putExtra("reset", true));
            AndroidUtil.end(this);
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        AndroidUtil.end(this);
    }
}
