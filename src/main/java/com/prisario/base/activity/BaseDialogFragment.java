/*
 * onAttach records the host (cast to T) and the starting orientation. onCreate uses isFloating to
 * decide whether a dialog is shown at all, and onCreateDialog routes Back through dismissSheet.
 * onStart applies the background, the navigation-bar colours for full-screen dialogs, and the
 * window size and dim. Window layout flows from applyLayoutParams to setupWindowParams, then to
 * the width, height, gravity and dim hooks. It runs again when the orientation flips.
 */
package com.prisario.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;

import util.ScreenUtils;
import utils.DensityUtils;

/**
 * Base dialog. The window is laid out in onStart from the hooks below; a full-screen dialog keeps
 * its window transparent and gives the background to the view returned by wrapContent. Where
 * subclasses know a hook under two names, the first name calls the second by default.
 */
public abstract class BaseDialogFragment<T extends BActivity> extends DialogFragment {

    protected T activity;
    protected Context context;
    protected boolean landscape;

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast is unchecked, so attaching to a context that is not a T throws
        // ClassCastException at the first use of activity as a T.
        this.activity = (T) context;
        landscape = ScreenUtils.isLandscape(context.getResources().getConfiguration());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With isFloating false, DialogFragment creates no dialog, and the fragment's view goes
        // into its container like an ordinary fragment.
        setShowsDialog(isFloating());
    }

    /**
     * Back goes through dismissSheet, so a sheet can slide out first.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Back does nothing at all while the dialog is not cancelable.
                if (isCancelable()) {
                    dismissSheet();
                }
            }
        };
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog == null ? null : dialog.getWindow();
        // No dialog exists when isFloating is false, so window setup is skipped.
        if (window == null) {
            return;
        }
        Drawable background = getBackgroundDrawable();
        if (isFullScreen()) {
            // The window stays transparent so that the background and shadow drawn on the wrapper
            // view are what the user sees.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            View wrapper = getView() == null ? null : wrapContent(getView());
            if (wrapper != null) {
                wrapper.setBackground(background);
                // Elevation is 8 dp when shadows are enabled, converted to pixels for the current
                // density.
                ViewCompat.setElevation(wrapper, isShadowEnabled() ? DensityUtils.dp2px(context, 8) : 0);
            }
            applyNavigationBar(window);
        } else {
            window.setBackgroundDrawable(background);
        }
        applyWindowSize(window);
    }

    private void applyWindowSize(Window window) {
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        applyLayoutParams(layoutParams);
        // Changes to the params object reach the window only through setAttributes.
        window.setAttributes(layoutParams);
    }

    /**
     * The navigation bar takes the sheet's colour, with dark icons under dark text.
     */
    private void applyNavigationBar(Window window) {
        window.setNavigationBarColor(getBackgroundColor());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            View decorView = window.getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // With the default white background, getTextColor is black with luminance 0, so the
            // flag is set. The light-navigation flag exists only from API 26, hence the version
            // check.
            if (ColorUtils.calculateLuminance(getTextColor()) < 0.5) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * On an orientation flip the window is sized again and onUserVisibleChanged gets the new
     * orientation (true for landscape).
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isLandscape = ScreenUtils.isLandscape(newConfig);
        // Configuration changes that keep the orientation, such as a locale change, leave the
        // window untouched.
        if (landscape != isLandscape) {
            landscape = isLandscape;
            Dialog dialog = getDialog();
            if (dialog != null && dialog.getWindow() != null) {
                applyWindowSize(dialog.getWindow());
            }
            onUserVisibleChanged(isLandscape);
        }
    }

    protected void onUserVisibleChanged(boolean landscape) {
    }

    protected void dismissSheet() {
        dismissAllowingStateLoss();
    }

    protected void applyLayoutParams(WindowManager.LayoutParams layoutParams) {
        setupWindowParams(layoutParams);
    }

    protected void setupWindowParams(WindowManager.LayoutParams layoutParams) {
        Configuration configuration = getResources().getConfiguration();
        layoutParams.width = getDefaultWidth(configuration);
        layoutParams.height = getDefaultHeight(configuration);
        layoutParams.gravity = isSwipeable() ? Gravity.BOTTOM : Gravity.CENTER;
        float dimAmount = getDimAmount();
        layoutParams.dimAmount = dimAmount;
        // The dim flag is set only when dimAmount is positive and is cleared otherwise. A subclass
        // returning 0 therefore gets no dimming, even if the params already carried the flag.
        if (dimAmount > 0) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        } else {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        }
    }

    protected int getDefaultWidth(Configuration configuration) {
        // Width is MATCH_PARENT by default because isFullWidth returns true. Override either hook
        // to get WRAP_CONTENT.
        return isWidthMatchParent() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getDefaultHeight(Configuration configuration) {
        return getWindowHeight(configuration);
    }

    protected int getWindowHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected boolean isWidthMatchParent() {
        return isFullWidth();
    }

    protected boolean isFullWidth() {
        return true;
    }

    protected float getDimAmount() {
        return 0.5f;
    }

    protected boolean isFullScreen() {
        return isFullScreen2();
    }

    protected boolean isFullScreen2() {
        return false;
    }

    /**
     * Sheets that are swiped away sit at the bottom of the window; other dialogs are centred.
     */
    protected boolean isSwipeable() {
        return false;
    }

    public boolean isFloating() {
        return true;
    }

    public boolean isCanceledOnTouchOutside() {
        return true;
    }

    public boolean isShadowEnabled() {
        return true;
    }

    /**
     * Whether the app theme styles this dialog.
     */
    protected boolean isDialogThemeEnabled() {
        return true;
    }

    public int getBackgroundColor() {
        return Color.WHITE;
    }

    public int getTextColor() {
        // Picks black on backgrounds whose luminance exceeds 0.5, and white otherwise. The default
        // white (luminance 1.0) gives black.
        return ColorUtils.calculateLuminance(getBackgroundColor()) > 0.5 ? Color.BLACK : Color.WHITE;
    }

    /**
     * By default the fragment's root view itself takes the background and elevation of a
     * full-screen dialog.
     */
    protected View wrapContent(View contentView) {
        return contentView;
    }

    /**
     * By default this chains through createWindowBackground to createBackground: a plain
     * ColorDrawable of getBackgroundColor. It is used for the window or for the full-screen
     * wrapper.
     */
    protected Drawable getBackgroundDrawable() {
        return createWindowBackground();
    }

    protected Drawable createWindowBackground() {
        return createBackground();
    }

    protected Drawable createBackground() {
        return new ColorDrawable(getBackgroundColor());
    }
}
