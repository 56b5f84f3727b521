/*
 * Small view helpers: hooking views into an InsetsContainer's inset listeners, visibility and
 * width changes, recursive enabling, and running code after layout.
 */
package app.util;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Predicate;
import androidx.core.view.ViewCompat;

import app.insets.InsetsContainer;
import app.insets.ViewInsetsListener;

public class ViewUtils {
    /**
     * Ids are looked up in the whole activity when the root's context is an Activity, otherwise
     * only under root; ids not found give null entries that are passed on to bindViews.
     */
    public static void findAndBindViews(View root, int... viewIds) {
        View[] views = new View[viewIds.length];
        if (root.getContext() instanceof Activity) {
            Activity activity = (Activity) root.getContext();
            for (int i = 0; i < viewIds.length; i++) {
                views[i] = activity.findViewById(viewIds[i]);
            }
        } else {
            for (int i = 0; i < viewIds.length; i++) {
                views[i] = root.findViewById(viewIds[i]);
            }
        }
        bindViews(root, views);
    }

    public static void bindViews(View root, View... views) {
        // Only a root that implements InsetsContainer gets listeners, one ViewInsetsListener per
        // view; any other root leaves the views unbound.
        if (root instanceof InsetsContainer) {
            InsetsContainer insetsView = (InsetsContainer) root;
            for (View view : views) {
                insetsView.addListener(new ViewInsetsListener(view));
            }
        }
    }

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setViewVisible(View view, boolean visible) {
        // Hidden views use GONE, so they also give up their space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static boolean isVisible(View view) {
        // INVISIBLE and GONE both count as not visible.
        return view.getVisibility() == View.VISIBLE;
    }

    public static void setLayoutWidth(View view, int width) {
        // The view must already have layout params; setLayoutParams then requests a new layout
        // with the changed width.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }

    /**
     * Enables or disables the view and all views below it. A view that skip accepts is left as it
     * is, with everything below it; skip may be null.
     */
    public static void setEnabled(View view, boolean enabled, Predicate<View> skip) {
        if (skip != null && skip.test(view)) {
            return;
        }
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setEnabled(group.getChildAt(i), enabled, skip);
            }
        }
    }

    /**
     * Runs the action now when the view is laid out, otherwise once after its next layout.
     */
    public static void doOnLayout(final View view, final Runnable action) {
        // A view counts as ready only when it has been laid out and has no layout pending;
        // otherwise the action waits for the next layout.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
            action.run();
            return;
        }
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // The listener removes itself before running the action, so the action runs once
                // even if layout happens again.
                view.removeOnLayoutChangeListener(this);
                action.run();
            }
        });
    }
}
