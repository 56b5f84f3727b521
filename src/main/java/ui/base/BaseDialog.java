/*
 * Base for app dialogs: subclasses supply a layout id and a hook that receives the inflated view,
 * and may override size, gravity and background. onCreate inflates the layout with the owning
 * BaseActivity, calls onViewInflated and sets the view as content. It then applies the window
 * size, background, a 0.5 dim, a scale animation and cancel-on-outside-touch.
 */
package ui.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import androidx.appcompat.content.res.AppCompatResources;

import util.ScreenUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

public abstract class BaseDialog extends AppCompatDialog {

    protected BaseActivity activity;

    protected BaseDialog(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    private View contentView;

    /**
     * Private, so the dim amount, animation and outside-touch setting cannot be changed by
     * subclasses.
     */
    private float getDimAmount() {
        return 0.5f;
    }

    private int getAnimationStyle() {
        return R.style.Animation_Scale;
    }

    private boolean isCanceledOnTouchOutside() {
        return true;
    }

    protected abstract void onViewInflated(View view);

    protected abstract int getLayoutId();

    protected int getWidth() {
        // Example: a screen width of 1080 pixels gives 864.
        return (int) (0.8f * ScreenUtils.getScreenWidth(activity));
    }

    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected Drawable getBackground() {
        return AppCompatResources.getDrawable(activity, R.drawable.dialog_background);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent drops the layout root's own layout params, so the size
        // comes from getWidth and getHeight instead.
        contentView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        // onViewInflated runs before setContentView, so subclasses can bind views before the
        // window is sized.
        onViewInflated(contentView);
        setContentView(contentView);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getWidth();
        params.height = getHeight();
        window.setAttributes(params);
        window.setBackgroundDrawable(getBackground());
        window.setDimAmount(getDimAmount());
        window.setGravity(getGravity());
        window.setWindowAnimations(getAnimationStyle());
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
    }
}
