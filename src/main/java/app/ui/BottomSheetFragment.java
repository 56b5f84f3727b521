/*
 * Dialog fragment that shows its content inside a BottomSheetBehavior sheet with rounded corners,
 * in a window that fills the screen. onCreateView builds the coordinator, the sheet and the
 * outside touch target from bottom_sheet_dialog, and gets its content from createContentView. It
 * also adds touch and accessibility dismiss handling. Dismissal goes through dismissSheet, which
 * may hide the sheet first and let behaviorCallback finish once the sheet reaches STATE_HIDDEN.
 * Whether the sheet can hide depends on both isHideableEnabled and the cancelable flag, which
 * setCancelable keeps in sync.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.view.square.CornerFrameLayout;
import com.lb.library.view.InterceptTouchCoordinatorLayout;

import util.ScreenUtils;

import note.reminder.notepad.notebook.R;

public abstract class BottomSheetFragment<T extends BActivity> extends BaseDialogFragment<T> {

    protected FrameLayout container;
    protected BottomSheetBehavior<FrameLayout> behavior;
    protected InterceptTouchCoordinatorLayout coordinatorLayout;
    protected CornerFrameLayout cornerLayout;
    protected View contentView;
    protected boolean collapsible;
    /**
     * Reacts only to STATE_HIDDEN. dismissSheet then sees the hidden state and calls the
     * superclass dismiss, so hiding and dismissing do not loop.
     */
    protected final BottomSheetBehavior.BottomSheetCallback behaviorCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismissSheet();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    private boolean dismissOnTouch(View v, MotionEvent event) {
        // Dismisses only when the sheet is cancelable, resumed and allowed to cancel on an outside
        // touch. It returns true in every case, so the outside touch never goes further.
        if (isCancelable() && isResumed() && isCanceledOnTouchOutside()) {
            dismissAllowingStateLoss();
        }
        return true;
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        // Consumes every touch on the sheet so that it is not passed on to views beneath it.
        return true;
    }

    @Override
    protected View wrapContent(View contentView) {
        // The content view was already added to cornerLayout in onCreateView, so the sheet itself
        // is returned as the wrapped content.
        return cornerLayout;
    }

    @Override
    protected final int getDefaultWidth(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected final int getDefaultHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getWidthForConfig(Configuration configuration) {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getHeightForConfig(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected final boolean isFullScreen() {
        return true;
    }

    @Override
    protected boolean isSwipeable() {
        return true;
    }

    protected boolean isHideableEnabled() {
        return true;
    }

    /**
     * Null keeps whatever radii the sheet layout defines; a non-null array is passed to
     * setRadiusArray in onCreateView.
     */
    protected float[] getCornerRadii() {
        return null;
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        if (behavior != null) {
            // Passes animate as true, which the base applySheetState ignores, so only subclasses
            // that override it react to visibility changes.
            applySheetState(behavior, visible, true);
        }
    }

    @Override
    protected void dismissSheet() {
        // Dismisses directly when there is no behavior, the sheet is not collapsible or hideable,
        // or it is already hidden. Otherwise it hides first and behaviorCallback finishes the dismiss.
        if (behavior == null || !collapsible || !behavior.isHideable() || behavior.getState() == BottomSheetBehavior.STATE_HIDDEN) {
            super.dismissSheet();
        } else {
            behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        boolean isLandscape = ScreenUtils.isLandscape(newConfig);
        // Only an orientation flip resizes the content, using the per-configuration width and
        // height hooks. The stored orientation is compared before the superclass call.
        if (landscape != isLandscape) {
            View contentView = this.contentView;
            if (contentView != null) {
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.width = getWidthForConfig(newConfig);
                layoutParams.height = getHeightForConfig(newConfig);
                contentView.setLayoutParams(layoutParams);
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.container = (FrameLayout) inflater.inflate(R.layout.bottom_sheet_dialog, null);
        coordinatorLayout = this.container.findViewById(R.id.coordinator);
        coordinatorLayout.setInterceptTouchEvent(!isHideableEnabled());
        cornerLayout = this.container.findViewById(R.id.bottom_sheet);
        behavior = BottomSheetBehavior.from(cornerLayout);
        // Hideable requires both the subclass hook and cancelable; setCancelable updates it later.
        behavior.setHideable(isHideableEnabled() && isCancelable());
        behavior.addBottomSheetCallback(behaviorCallback);
        // With animate false the sheet goes straight to its expanded state. The landscape value is
        // passed as the show flag, which the base implementation does not read.
        applySheetState(behavior, landscape, false);
        float[] radii = getCornerRadii();
        if (radii != null) {
            cornerLayout.setRadiusArray(radii);
        }
        contentView = createContentView(inflater, cornerLayout, savedInstanceState);
        // A subclass may attach its content to the given container itself. Only a parentless view
        // is added here, aligned to the bottom and sized by the per-configuration hooks.
        if (contentView.getParent() == null) {
            Configuration configuration = activity.getResources().getConfiguration();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getWidthForConfig(configuration), getHeightForConfig(configuration));
            layoutParams.gravity = Gravity.BOTTOM;
            cornerLayout.addView(contentView, layoutParams);
        }
        this.container.findViewById(R.id.touch_outside).setOnTouchListener((view, event) -> dismissOnTouch(view, event));
        cornerLayout.setOnTouchListener((BottomSheetFragment::consumeTouch));
        // Expose a dismiss action to accessibility services while the sheet is cancelable
        ViewCompat.setAccessibilityDelegate(cornerLayout, new AccessibilityDelegateCompat() {

            @Override
            public void onInitializeAccessibilityNodeInfo(
                    View v, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(v, info);
                boolean cancelable = false;
                // isCancelable is read each time the node info is built, so later setCancelable
                // calls change what accessibility services see.
                if (isCancelable()) {
                    info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                    cancelable = true;
                }
                info.setDismissable(cancelable);
            }

            @Override
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && isCancelable()) {
                    dismissAllowingStateLoss();
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
        return this.container;
    }

    @Override
    public void onDestroyView() {
        if (behavior != null) {
            // Removed so the behavior cannot call dismissSheet through the callback after the view
            // is gone.
            behavior.removeBottomSheetCallback(behaviorCallback);
        }
        super.onDestroyView();
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void applySheetState(BottomSheetBehavior<FrameLayout> behaviour, boolean show, boolean animate) {
        if (!animate) {
            // Expanded, with peek height Integer.MAX_VALUE and the collapsed state skipped, so the
            // sheet opens fully and dragging it down leads to hidden rather than collapsed.
            behaviour.setState(BottomSheetBehavior.STATE_EXPANDED);
            behaviour.setPeekHeight(Integer.MAX_VALUE);
            behaviour.setSkipCollapsed(true);
        }
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // Only updates the behavior when hiding is enabled, so sheets that opt out stay
        // non-hideable.
        if (behavior != null && isHideableEnabled()) {
            behavior.setHideable(cancelable);
        }
    }
}
