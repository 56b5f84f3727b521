/*
 * Builds the settings screen: a toolbar, a scroll view and more than twenty preference objects,
 * each constructed with this activity and the inflated root view. Ten of them are kept in fields
 * so that later activity callbacks can be forwarded to them: activity results, events, permission
 * grants, resume and an explicit refresh. The rest are only constructed. The scroll position is
 * saved as a fraction of the content height and reapplied after the next layout, so it survives
 * recreation even when the content height changes.
 */
package net.calrorex.notes.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import java.util.List;

import app.setting.AppLockPreference;
import app.setting.BackgroundPreference;
import app.setting.CheckUpdatePreference;
import app.setting.ClearPasswordPreference;
import app.setting.ClipboardDetectionPreference;
import app.setting.DateFormatPreference;
import setting.FeedbackPreference;
import app.setting.FingerprintPreference;
import app.setting.FontSizePreference;
import app.setting.FontTypePreference;
import app.setting.HotAppPreference;
import setting.LanguagePreference;
import app.setting.NotificationPreference;
import setting.PrivacyPolicyPreference;
import app.setting.RateUsPreference;
import app.setting.SetPasswordPreference;
import app.setting.SetQuestionPreference;
import app.setting.ShareAppPreference;
import app.setting.SortCheckedPreference;
import app.setting.TextHeightPreference;
import setting.ThemeModePreference;
import setting.WidgetEntryPreference;

import backup.BackupRestorePreference;

import common.StatusBarUtil;

import theme.ThemeConfig;

import dialog.DialogUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public class SettingsActivity extends BaseActivity {
    /**
     * Read by onSaveInstanceState, which is why it is null-checked there: it stays null until
     * initViews assigns it.
     */
    private ScrollView scrollView;
    /**
     * Each of these ten fields receives some later callback below; when tracing one, go by the
     * declared type rather than the field name.
     */
    private NotificationPreference generalSection;
    private TextHeightPreference syncSection;
    private SetPasswordPreference privacySection;
    private SetQuestionPreference appearanceSection;
    private FingerprintPreference widgetSection;
    private ClearPasswordPreference noteSection;
    private AppLockPreference backupSection;
    private FontSizePreference reminderSection;
    private FontTypePreference fontSection;
    private BackgroundPreference aboutSection;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object tag, View view) {
        // Views tagged "divider" get a translucent black line on light themes and a translucent
        // white one on dark themes, both with an alpha byte of 0x1A (about 10%). Returning true
        // skips the base class styling for that view.
        if ("divider".equals(tag)) {
            view.setBackgroundColor(themeConfig.isLightTheme() ?
                    0x1A000000 : 0x1AFFFFFF);
            return true;
        }
        return super.applyTheme(themeConfig, tag, view);
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(view.findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(R.string.settings);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        scrollView = findViewById(R.id.setting_scroll_view);
        generalSection = new NotificationPreference(this, view);
        syncSection = new TextHeightPreference(this, view);
        privacySection = new SetPasswordPreference(this, view);
        appearanceSection = new SetQuestionPreference(this, view);
        widgetSection = new FingerprintPreference(this, view);
        noteSection = new ClearPasswordPreference(this, view);
        backupSection = new AppLockPreference(this, view);
        reminderSection = new FontSizePreference(this, view);
        fontSection = new FontTypePreference(this, view);
        aboutSection = new BackgroundPreference(this, view);
        // These are constructed for their effect alone; no reference is kept, so none of the
        // callbacks below ever reaches them.
        new SortCheckedPreference(this, view);
        new ClipboardDetectionPreference(this, view);
        new LanguagePreference(this, view);
        new ThemeModePreference(this, view);
        new DateFormatPreference(this, view);
        new WidgetEntryPreference(this, view);
        new BackupRestorePreference(this, view);
        new PrivacyPolicyPreference(this, view);
        new FeedbackPreference(this, view);
        new CheckUpdatePreference(this, view);
        new HotAppPreference(this, view);
        new RateUsPreference(this, view);
        new ShareAppPreference(this, view);
        // Only on recreation. The fraction read below is the bottom edge of the viewport as stored
        // by onSaveInstanceState, and it defaults to 0 if absent.
        if (savedInstanceState != null) {
            // Restore the scroll position saved as a fraction of the content height
            final float c = savedInstanceState.getFloat("scrollPercent", 0f);
            // Posted so it runs after layout, when the scroll view and its single child have real
            // heights; read synchronously during initViews they would still be zero.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    int height = scrollView.getHeight();
                    int totalHeight = scrollView.getChildAt(0).getHeight();
                    // Inverts the saved fraction. With a child of 2800 px, a viewport of 800 px
                    // and c = 0.5, the target is 2800 × 0.5 − 800 = 600, the scrollY that was
                    // saved. If the child height changed, the same fraction of content stays at
                    // the bottom edge.
                    scrollView.scrollTo(0, (int) (totalHeight * c - height));
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scrollView != null) {
            int scrollY = scrollView.getScrollY();
            int height = scrollView.getHeight();
            int totalHeight = scrollView.getChildAt(0).getHeight();
            // Skipped when the child has no height yet, which also avoids dividing by zero;
            // nothing is saved then and the restore reads 0.
            if (totalHeight > 0) {
                // Stores the bottom edge of the viewport, not the top: scrollY 600 plus height 800
                // over a total of 2800 gives 0.5.
                outState.putFloat("scrollPercent", (scrollY + height) / (float) totalHeight);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Offered to four preferences in turn. The first one that returns true has consumed the
        // result and the rest are skipped, so this order decides which one wins if two share a
        // request code. The AppLockPreference is tried last and its return value is ignored.
        if (privacySection != null && privacySection.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (appearanceSection != null && appearanceSection.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (widgetSection != null && widgetSection.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (noteSection != null && noteSection.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (backupSection != null) {
            backupSection.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DialogUtils.onConfigurationChanged();
    }

    @Override
    public void onEvent(Object event) {
        // Forwarded to nine of the ten held preferences, all except the TextHeightPreference,
        // which only refreshes through refreshSyncSection.
        super.onEvent(event);
        if (generalSection != null) {
            generalSection.onEvent(event);
        }
        if (privacySection != null) {
            privacySection.onEvent(event);
        }
        if (appearanceSection != null) {
            appearanceSection.onEvent(event);
        }
        if (widgetSection != null) {
            widgetSection.onEvent(event);
        }
        if (noteSection != null) {
            noteSection.onEvent(event);
        }
        if (backupSection != null) {
            backupSection.onEvent(event);
        }
        if (reminderSection != null) {
            reminderSection.onEvent(event);
        }
        if (fontSection != null) {
            fontSection.onEvent(event);
        }
        if (aboutSection != null) {
            aboutSection.onEvent(event);
        }
    }

    @Override
    public void onPermissionsGranted(int resultCode, List<String> perms) {
        // Only the NotificationPreference receives permission results.
        super.onPermissionsGranted(resultCode, perms);
        if (generalSection != null) {
            generalSection.onPermissionResult(resultCode, perms);
        }
    }

    /**
     * Public so other code can ask the TextHeightPreference to refresh; does nothing before
     * initViews has assigned it.
     */
    public void refreshSyncSection() {
        if (syncSection != null) {
            syncSection.refresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-runs the NotificationPreference refresh each time this screen returns to the
        // foreground.
        if (generalSection != null) {
            generalSection.onRefresh();
        }
    }
}
