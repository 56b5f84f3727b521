/*
 * A PopupWindow base that wraps a subclass layout in a FrameLayout and sizes itself from that
 * layout. The constructor builds nothing. Subclasses must call initContent, which inflates
 * getLayoutId, lets initView bind the views, measures the content, then sets width and height. The
 * measuring has to happen before applyMeasuredSize, since the height is read from the measured
 * size.
 */
package ui.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import net.calrorex.notes.activity.base.BaseActivity;

public abstract class ThemedPopupWindow<T extends BaseActivity> extends PopupWindow {
    protected T activity;
    protected View contentView;

    public ThemedPopupWindow(T activity) {
        super(activity);
        this.activity = activity;
    }

    protected abstract void initView(View rootView);
    protected abstract int getLayoutId();
    /**
     * Inflating against the FrameLayout without attaching keeps the XML layout params, which
     * applyMeasuredSize reads for the width.
     */
    protected void initContent() {
        FrameLayout layout = new FrameLayout(activity);
        contentView = inflateLayout(activity.getLayoutInflater(), layout);
        layout.addView(contentView);
        initView(contentView);
        layout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        applyMeasuredSize(contentView);
        setContentView(layout);
    }

    protected View inflateLayout(LayoutInflater inflater, ViewGroup root) {
        return inflater.inflate(getLayoutId(), root, false);
    }

    /**
     * The width is taken from the layout params, so it may be an exact size or
     * MATCH_PARENT/WRAP_CONTENT. The height always uses the measured pixels. Without layout
     * params, the width keeps its previous value.
     */
    protected void applyMeasuredSize(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null) {
            setWidth(layoutParams.width);
        }
        setHeight(view.getMeasuredHeight());
    }
}
