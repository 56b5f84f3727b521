/*
 * Base for the app's activities that hooks shared startup, theming, permission and lock-screen
 * behaviour into the lifecycle callbacks it inherits from BActivity. On creation it either
 * continues or, when AppCore is not yet initialized, forwards the launch intent to the welcome
 * screen and finishes itself. After creation it registers with the event bus and applies the
 * current theme, and onDestroy unregisters it. Permission work goes through a PermissionHelper
 * created on first use, which also gets the first look at activity results before a one-shot
 * ActivityResultListener. Each onStart may open the lock verification screen, and subclasses tune
 * all of this by overriding the protected boolean and int hooks.
 */
package net.calrorex.notes.activity.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.prisario.base.activity.BActivity;

import java.util.ArrayList;
import java.util.List;

import app.common.AppCore;
import utils.LayoutDirectionUtils;
import common.StatusBarUtil;

import app.helper.AdHelper;
import app.helper.SecurityUtils;

import lock.AppLockManager;

import lifecycle.AppVisibility;

import app.emoji.AppInitializer;

import app.util.EventBus;
import app.util.NotificationPermissionHelper;
import app.util.PermissionHelper;

import net.calrorex.notes.activity.AppLockVerifyActivity;
import net.calrorex.notes.activity.WelcomeActivity;

import cache.ActivityCache;

import theme.ThemeConfig;
import theme.ThemeManager;
import theme.SkinCallback;

import dialog.DialogUtils;

import ui.dialog.ThemedDialog;

import app.permission.PermissionUtils;

import note.reminder.notepad.notebook.R;

public abstract class BaseActivity extends BActivity implements PermissionUtils.PermissionCallback, EventBus.Subscriber, SkinCallback {
    /**
     * Created on first use by runWithPermissionCheck; until then the permission and result
     * callbacks below skip it.
     */
    private volatile PermissionHelper permissionHandler;
    /**
     * One-shot listener: onActivityResult clears it before calling it, so it sees at most one
     * result.
     */
    private ActivityResultListener resultListener;
    /**
     * Only changed while isMultiSelectEnabled returns true; addSelectedItem keeps it free of
     * duplicates.
     */
    protected List<ThemedDialog> selectedItems = new ArrayList<>();
    /**
     * True when onInterceptCreate received saved state; onStart reads it once and then resets it.
     */
    private boolean restoredFromState;
    /**
     * The screen this process last sent through the welcome screen, which may reopen it even
     * though it is not exported.
     */
    protected static String redirectTarget;
    /**
     * The context exactly as passed to attachBaseContext, before AppVisibility wraps it.
     */
    public Context baseContext;

    /**
     * Default follows the theme's light-status-bar flag and is passed as the second argument of
     * StatusBarUtil.update in onChanged.
     */
    protected boolean isLockedItem(ThemeConfig themeConfig) {
        return themeConfig.isLightStatusBar();
    }

    /**
     * Same as runWithPermissionCheck with showRationale set to false.
     */
    public void postRunnable(Runnable action) {
        runWithPermissionCheck(action, false);
    }

    @Override
    public void init(Application application) {
        super.init(application);
        new AppInitializer().init(application);
    }

    public void runWithPermissionCheck(Runnable action, boolean showRationale) {
        // The helper only exists once some caller has asked to run an action behind a permission.
        if (permissionHandler == null) {
            permissionHandler = new PermissionHelper();
        }
        permissionHandler.runWithPermission(this, action, showRationale);
    }

    public void setResultListener(ActivityResultListener listener) {
        this.resultListener = listener;
    }

    public void removeSelectedItem(ThemedDialog item) {
        // With multi-select off, removal requests are ignored and the list is left as it is.
        if (isMultiSelectEnabled()) {
            selectedItems.remove(item);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        // A null helper means runWithPermissionCheck was never called, so there is nothing of its
        // to resume.
        if (permissionHandler != null) {
            permissionHandler.onPermissionsGranted(this, requestCode, permissions);
        }
    }

    @Override
    protected boolean onInterceptCreate(Bundle savedState) {
        // Applied before the redirect check, so it also runs for an instance that finishes
        // straight away.
        if (isImmersiveEnabled()) {
            setImmersiveMode();
        }
        // Recorded before the redirect branch; onStart uses it to spare a restored activity the
        // lock screen.
        restoredFromState = savedState != null;
        AppVisibility.onCreate(this, savedState);
        // The launch intent gets the ad policy here; onNewIntent does the same for later intents.
        AdHelper.applyIntentAdPolicy(getIntent());
        // No redirect when swipe back is enabled or AppCore is already initialized; false is
        // returned whenever this activity is not finished here.
        if (isSwipeBackEnabled() || AppCore.getInstance().isInitialized()) {
            return false;
        }
        // The app is not ready yet: go through the welcome screen and come back to this activity
        Intent redirectIntent = LayoutDirectionUtils.wrapIntent(getIntent());
        redirectIntent.setClass(this, WelcomeActivity.class);
        redirectTarget = getClass().getName();
        redirectIntent.putExtra("KEY_TARGET_CLASS_NAME", redirectTarget);
        // setFlags replaces every flag the incoming intent carried with FLAG_ACTIVITY_NEW_TASK
        // alone.
        redirectIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(redirectIntent);
        // Finishing keeps this uninitialized instance from staying behind the welcome screen; true
        // reports that the redirect happened.
        finish();
        return true;
    }

    @Override
    protected void attachBaseContext(Context base) {
        baseContext = base;
        // Super and everything built on it see the wrapped context, while baseContext keeps the
        // original.
        super.attachBaseContext(AppVisibility.wrap(base));
    }

    @Override
    protected void onAfterCreate() {
        // Registration happens whatever isEventBusEnabled returns, and is undone in onDestroy.
        EventBus.getInstance().register(this);
        if (isEventBusEnabled()) {
            // Runs onChanged once with the theme current at creation.
            onChanged(ThemeManager.getInstance().getCurrentTheme());
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissions) {
        // The notification helper sees every denial, even when no PermissionHelper exists.
        NotificationPermissionHelper.onPermissionResult(this, requestCode, permissions);
        if (permissionHandler != null) {
            permissionHandler.onPermissionsDenied(this, requestCode, permissions);
        }
    }

    @Override
    public void onChanged(ThemeConfig themeConfig) {
        if (!isEventBusEnabled()) {
            return;
        }
        ThemeManager.getInstance().applyTheme(rootView, themeConfig, this);
        if (isStatusBarThemed()) {
            // Example with the default hooks: a theme with a light status bar and a dark
            // navigation bar gives update(this, true, 0, false, 0); subclasses change the values
            // by overriding isLockedItem, shouldShowEntry and getStyleValue.
            StatusBarUtil.update(this, isLockedItem(themeConfig), 0, shouldShowEntry(themeConfig), getStyleValue(themeConfig));
        }
    }

    @Override
    public void onRefreshed(int position) {
    }

    @Override
    public boolean applyTheme(ThemeConfig themeConfig, Object element, View view) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The permission helper has first claim on the result; when it consumes it, the listener
        // stays set for a later result.
        if (permissionHandler != null && permissionHandler.onActivityResult(this, requestCode, resultCode, data)) {
            return;
        }
        ActivityResultListener callback = resultListener;
        // Cleared before the call, so a listener that sets a new one inside onResult is not wiped
        // out afterwards.
        resultListener = null;
        // Super runs when there is no listener or the listener returns false.
        if (callback == null || !callback.onResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppVisibility.onConfigurationChanged(this, newConfig);
        // Cached data for this activity is released on every configuration change and again in
        // onDestroy.
        ActivityCache.release(this);
        DialogUtils.onConfigurationChanged();
    }

    @Override
    protected void onDestroy() {
        AppVisibility.onDestroy(this);
        // Unregisters before super.onDestroy, pairing with the registration in onAfterCreate.
        EventBus.getInstance().unregister(this);
        ActivityCache.release(this);
        super.onDestroy();
    }

    @Override
    public void onEvent(Object event) {
    }

    public void performAction(Object action) {
        // Goes to onEvent, which does nothing here unless a subclass overrides it.
        onEvent(action);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        AdHelper.applyIntentAdPolicy(intent);
        super.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the raw result to PermissionUtils with this activity as its PermissionCallback,
        // the interface whose onPermissionsGranted and onPermissionsDenied are implemented above.
        PermissionUtils.handleResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppVisibility.onResume(this);
    }

    @Override
    protected void onStart() {
        // Marked active on every start, before the lock decision is made.
        AppLockManager.getInstance().setActive(true);
        // After a state restore the lock screen is only shown again when the lock manager asks for it
        if (isLockCheckEnabled() && AppLockManager.getInstance().isLockEnabled() && SecurityUtils.isPasswordSet() && (!restoredFromState || AppLockManager.getInstance().shouldRelock())) {
            AppLockVerifyActivity.startVerify(this, 33333);
        }
        // Example: after a restore with the lock on and a password set, the verify screen opens
        // only if shouldRelock is true; on the next onStart the flag is false, so it opens
        // whenever lock and password are set.
        restoredFromState = false;
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time the window regains focus, as long as isImmersiveEnabled is true.
        if (hasFocus && isImmersiveEnabled()) {
            setImmersiveMode();
        }
    }

    @Override
    protected void onInitView(Bundle savedState) {
        if (isStatusBarThemed()) {
            StatusBarUtil.setTranslucent(this, false, true);
        }
    }

    public void addSelectedItem(ThemedDialog item) {
        // Adding an item already in the list does nothing, and with multi-select off nothing is
        // ever added.
        if (isMultiSelectEnabled() && !selectedItems.contains(item)) {
            selectedItems.add(item);
        }
    }

    protected int getStyleValue(ThemeConfig themeConfig) {
        return 0;
    }

    protected void setImmersiveMode() {
        View decorView = getWindow().getDecorView();
        // ORs the flags into the current visibility, so flags set earlier are kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    protected boolean isImmersiveEnabled() {
        return false;
    }

    /**
     * Default true: every activity gets the lock check in onStart unless it overrides this.
     */
    protected boolean isLockCheckEnabled() {
        return true;
    }

    /**
     * Default false, which makes addSelectedItem and removeSelectedItem do nothing.
     */
    protected boolean isMultiSelectEnabled() {
        return false;
    }

    /**
     * Gives the status bar space its height and sets up the toolbar: the title and a back arrow.
     */
    protected Toolbar initToolbar(int titleId) {
        // Needs views with the ids status_bar_space and toolbar in the current layout, so call it
        // after the content view is set; without a toolbar view the calls below throw a
        // NullPointerException.
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.vector_back);
        toolbar.setTitle(titleId);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        return toolbar;
    }

    /**
     * Default true; when false, the initial theme and theme changes are skipped, although the
     * activity still registers with the event bus.
     */
    protected boolean isEventBusEnabled() {
        return true;
    }

    protected boolean shouldShowEntry(ThemeConfig themeConfig) {
        return themeConfig.isLightNavigationBar();
    }

    /**
     * Return true when the result was handled; false lets onActivityResult pass it on to super.
     */
    public interface ActivityResultListener {
        boolean onResult(int requestCode, int resultCode, Intent intent);
    }
}
