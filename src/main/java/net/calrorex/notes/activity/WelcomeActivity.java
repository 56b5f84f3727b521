/*
 * Splash screen that runs startup work, stays visible for about 1.5 seconds, then forwards the
 * launch intent. The intent goes either to a requested target activity or, after an interstitial,
 * to MainActivity. The first time through, ads are set up and data work runs on a plain background
 * thread, which signals completion by sending message 0 to a handler created on the main thread.
 * That handler calls onDataReady. When AppCore already reports itself initialized, the work is
 * skipped and the same message is simply delayed 1.5 seconds. Back presses are ignored once
 * startup begins.
 */
package net.calrorex.notes.activity;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.prisario.richeditorlibrary.editor.EditorConfig;
import com.prisario.richeditorlibrary.model.workmanager.ReminderWork;
import com.lb.library.AndroidUtil;

import app.cloudsync.CloudSyncManager;
import app.emoji2.EmojiTreeBuilder;
import app.helper.AdHelper;
import app.notes.dao.NoteDao;
import app.theme.ThemeManager;
import app.util.CountdownTicker;
import app.util.FontSettings;
import app.util.ShareUtils;
import app.util.ShortcutUtil;

import app.common.AppCore;
import utils.LayoutDirectionUtils;
import util.Logger2;
import library.WindowUtils;

import lock.AppLockManager;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class WelcomeActivity extends BaseActivity {
    /**
     * Cleared by checkFirstLaunch; onBackPressed honours it, so back does nothing once startup has
     * begun.
     */
    private boolean allowBack = true;

    @SuppressLint("HandlerLeak")
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                onDataReady();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected boolean isLockCheckEnabled() {
        return false;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        WindowUtils.setupWindow(this);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // A launch into a task that already has other activities closes this screen at once
        // instead of replaying the splash.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        if (ThemeManager.getInstance().isDarkTheme()) {
            AppCompatImageView welcomeTitle = findViewById(R.id.welcome_title);
            welcomeTitle.setImageResource(R.mipmap.welcome_text_dark);
        }
        AdHelper.applyHideEnterAd(getIntent());
        checkFirstLaunch();
    }

    public void checkFirstLaunch() {
        allowBack = false;
        // AppCore's flag picks the path. The first time, ad setup and initAppData run and the flag
        // is set; on later runs there is only a fixed 1.5 s wait before onDataReady.
        if (!AppCore.getInstance().isInitialized()) {
            AdHelper.onAdInitStub(getApplicationContext());
            AdHelper.initAllAds(getApplicationContext());
            AppCore.getInstance().setInitialized(true);
            initAppData();
        } else {
            delayHandler.sendMessageDelayed(delayHandler.obtainMessage(0), 1500L);
        }
    }

    private void initAppData() {
        new Thread() {
            @Override
            public void run() {
                long starTime = SystemClock.elapsedRealtime();
                FontSettings.getInstance().reloadFont(getApplicationContext());
                EditorConfig.getInstance().init(getApplicationContext());
                ShareUtils.clearShareFiles();
                NoteDao.getInstance().deleteExpiredTrash();
                ReminderWork.scheduleAll(WelcomeActivity.this);
                CountdownTicker.getInstance().restoreCountdown();
                ShortcutUtil.createShortcuts(getApplicationContext());
                CloudSyncManager.startSyncAfter(0);
                EmojiTreeBuilder.initRootNode();
                // Keep the splash visible for at least 1.5 seconds
                long delay = Math.max(0, 1500 - (SystemClock.elapsedRealtime() - starTime));
                delayHandler.sendMessageDelayed(delayHandler.obtainMessage(0), delay);
            }
        }.start();
    }

    private void startMainActivity() {
        // Set just before handing off to MainActivity; this activity itself returns false from
        // isLockCheckEnabled.
        AppLockManager.getInstance().setUnlockRequired(true);
        // Drops any pending message 0 so onDataReady cannot fire again and start MainActivity a
        // second time.
        delayHandler.removeCallbacksAndMessages(null);
        Intent intent = LayoutDirectionUtils.wrapIntent(getIntent());
        intent.setClass(this, MainActivity.class);
        startActivity(intent);
        AndroidUtil.end(this);
    }

    private void onDataReady() {
        Intent intent = LayoutDirectionUtils.wrapIntent(getIntent());
        // Optional extra naming an activity class to open instead of MainActivity.
        String className = intent.getStringExtra("KEY_TARGET_CLASS_NAME");
        if (Logger2.DEBUG) {
            Log.e("WelcomeActivity", "executeAfterDataSucceed:" + className);
        }
        // Only a class equal to the inherited redirectTarget, or an activity this app exports, is
        // started. Any other name, or none, falls through to the interstitial and then
        // MainActivity.
        if (className != null && (className.equals(redirectTarget) || isExportedActivity(className))) {
            AppLockManager.getInstance().setUnlockRequired(true);
            intent.setClassName(this, className);
            startActivity(intent);
            AndroidUtil.end(this);
        } else {
            AdHelper.showMainInterstitial(this, new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            });
        }
    }

    private boolean isExportedActivity(String className) {
        try {
            // ComponentName(this, className) looks the class up inside this app's package; an
            // unknown name throws NameNotFoundException and counts as not exported.
            ActivityInfo info = getPackageManager().getActivityInfo(new ComponentName(this, className), 0);
            return info.exported;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        if (allowBack) {
            super.onBackPressed();
        }
    }
}
