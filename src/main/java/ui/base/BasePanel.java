package ui.base;

import android.view.View;
import android.view.ViewGroup;

import java.util.concurrent.atomic.AtomicBoolean;

import net.calrorex.notes.activity.base.BaseActivity;

/**
 * Places a panel view into a parent ViewGroup and removes it again, creating the view on the first
 * attach through createView, which subclasses override; the same view object is reused on later
 * attaches.
 */
public abstract class BasePanel {

    protected BaseActivity activity;

    protected View view;

    public BasePanel(BaseActivity activity) {
        this.activity = activity;
    }

    private AtomicBoolean detached = new AtomicBoolean(true);

    public void attach(ViewGroup parent) {
        detached.set(false);

        if(view == null) {
            view = createView();
        }

        // Skipping a view that already has a parent avoids addView's exception when attach is
        // called twice.
        if(view.getParent() == null) {
            parent.addView(view);
        }
    }

    public void detach() {
        detached.set(true);
        if(view != null && view.getParent() != null) {
            // Removes the view from whichever parent currently holds it, which need not be the one
            // last passed to attach.
            ViewGroup parent = (ViewGroup) (view.getParent());
            parent.removeView(view);
        }
    }


    public View createView() {
        return view;
    }
}
