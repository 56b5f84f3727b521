package app.util;

import android.app.Activity;
import android.view.View;

import app.insets.InsetsContainer;
import app.insets.ViewInsetsListener;

public class ViewUtils {
    /**
     * When the root's context is an Activity, ids are looked up in the whole window, not just
     * under root. Ids not found give null views.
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
        // Does nothing unless root is an InsetsContainer. Each view gets its own listener.
        if (root instanceof InsetsContainer) {
            InsetsContainer insetsView = (InsetsContainer) root;
            for (View view : views) {
                insetsView.addListener(new ViewInsetsListener(view));
            }
        }
    }
}
