/*
 * A dialog base for BaseActivity hosts. Subclasses supply content through createContentView and
 * setupContentView, which runs ThemeManager over the content. ThemeManager then calls back into
 * applyTheme for each tagged view. Each onStart rebuilds the window from overridable hooks:
 * gravity, size, dim, soft input mode, animations, background and an optional status-bar style.
 * show registers the dialog with the activity, and onDismiss removes it. The dialog is its own
 * dismiss listener, so a listener set by callers is stored and called afterwards instead of
 * replacing that registration.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;

import app.util.ColorUtils;
import util.DrawableFactory;
import util.DrawableUtils;
import util.EditTextUtils;
import util.Logger2;
import util.ScreenUtils;
import common.StatusBarUtil;
import app.util.ViewUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;

public abstract class ThemedDialog extends Dialog implements SkinCallback, DialogInterface.OnDismissListener {

    /**
     * Host activity used for resources, the inflater and dialog tracking. It is null-checked in
     * show and onDismiss, but used directly in onCreate and applyLayoutParams.
     */
    protected BaseActivity activity;
    /**
     * Holds whatever createContentView returned, which may be null when a subclass does not
     * override it.
     */
    protected View rootView;
    /**
     * The caller's listener, stored by the overridden setOnDismissListener and called at the end
     * of onDismiss.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public ThemedDialog(BaseActivity activity) {
        this(activity, R.style.DialogThemeOriginal);
    }

    public ThemedDialog(BaseActivity activity, int style) {
        super(activity, style);
        this.activity = activity;
        // This must call super, because the override below only stores the listener. The dialog
        // stays registered as its own listener for its whole life, so its own onDismiss always
        // runs first.
        super.setOnDismissListener(this);
    }

    /**
     * The themed case takes the current theme's dialog background. When isThemed is false, it
     * falls back to a fixed drawable resource. onStart calls this on every start, so a theme
     * change takes effect on the next show.
     */
    protected Drawable createWindowBackground() {
        if (isThemed()) {
            return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
        } else {
            return ResourcesCompat.getDrawable(activity.getResources(), R.drawable.shape_dialog_bg_w, null);
        }
    }

    /**
     * The dim applied behind the window, written into the layout params on each start.
     */
    protected float getDimAmount() {
        return 0.35f;
    }

    protected int getGravity() {
        return isBottomSheet() ? Gravity.BOTTOM : Gravity.CENTER;
    }

    /**
     * The configuration is passed so subclasses can pick a height by orientation or screen size.
     * The default wraps the content.
     */
    protected int getWindowHeight(Configuration configuration) {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Feeds both isBlurred and the last argument to StatusBarUtil.apply. It only has an effect
     * when isWindowStyled returns true.
     */
    public int getSecondaryFlagsValue() {
        return 0;
    }

    /**
     * -1 is a sentinel meaning "leave the window's current soft input mode". applyLayoutParams
     * skips the assignment for it.
     */
    protected int getSoftInputMode() {
        return -1;
    }

    protected int getWindowFlagsValue() {
        return 0;
    }

    /**
     * A bottom sheet spans the full width. Otherwise the width comes from ScreenUtils.scaleWidth
     * with a 0.9 factor for the current configuration.
     */
    protected int getWindowWidth(Configuration configuration) {
        return isBottomSheet() ? ViewGroup.LayoutParams.MATCH_PARENT : ScreenUtils.scaleWidth(activity, configuration, 0.9f);
    }

    protected int getWindowAnimations() {
        return isBottomSheet() ? R.style.BottomDialogAnim : R.style.DialogAnim;
    }

    protected boolean isBottomSheet() {
        return false;
    }

    /**
     * ThemeManager calls this once per tagged view, with the tag as property. It returns true for
     * each recognized property name, even when the view type matches no branch and nothing is
     * changed. It returns false only for unknown names.
     */
    @Override
    public boolean applyTheme(ThemeConfig config, Object property, View view) {
        if ("dialogTitle".equals(property)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.getPrimaryColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(config.getPrimaryColor()));
                // The ripple background is only added to clickable icons, so static icons keep
                // their existing background.
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableFactory.createDrawable(0, config.getRippleTint()));
                }
            }
            return true;
        }
        if ("dialogMessage".equals(property)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.getSubtitleColor());
            } else if (view instanceof ImageView) {
                if (Logger2.DEBUG) {
                    Log.e("BaseBottomDialog", "interpretTag:" + config.getSubtitleColor());
                }
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(config.getSubtitleColor()));
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableFactory.createDrawable(0, config.getRippleTint()));
                }
            }
            return true;
        }
        if ("dialogButton".equals(property)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.getButtonColor());
                ViewUtils.setBackground(view, DrawableFactory.createRippleDrawable(0, config.getRippleTint()));
            }
            return true;
        }

        if ("dialogItemBackground".equals(property)) {
            ViewUtils.setBackground(view, DrawableFactory.createRippleDrawable(0, config.getRippleTint()));
            return true;
        }

        if ("dialogItem".equals(property)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.getPrimaryColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(config.getPrimaryColor()));
            }
            return true;
        }
        // The select box gets a two-color state list from the normal color and the button color,
        // rather than a single tint.
        if ("dialogSelectBox".equals(property)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, DrawableUtils.createColorStateList(config.getNormalColor(), config.getButtonColor()));
            }
            return true;
        }
        if ("dialogDividerColor".equals(property)) {
            // A ListView is themed through its divider drawable, because its own background is the
            // list area. Any other view is treated as a plain divider line and filled.
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(config.getBackgroundDividerColor()));
            } else {
                view.setBackgroundColor(config.getBackgroundDividerColor());
            }
            return true;
        }
        if ("dialogEditText".equals(property)) {
            // The view must be an EditText here, because it is cast without a type check.
            EditTextUtils.applyTint((EditText) view, config.getPrimaryColor(), config.getButtonColor());
            return true;
        }
        return false;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Derived by passing getSecondaryFlagsValue through ColorUtils.isDark. Overriding the
     * secondary value therefore changes this flag too.
     */
    public boolean isBlurred() {
        return ColorUtils.isDark(getSecondaryFlagsValue());
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        rootView = createContentView(activity.getLayoutInflater(), savedInstanceState);
        if (rootView != null) {
            setContentView(rootView);
            setupContentView(rootView, savedInstanceState);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity != null) {
            activity.removeSelectedItem(this);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            // Attributes are edited in place and written back with setAttributes, so the window
            // applies the new size and gravity.
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            if (lp != null) {
                applyLayoutParams(lp);
                dialogWindow.setAttributes(lp);
            }
            // The background is set after the attributes, and applyWindowStyle runs last. The
            // outside-touch setting is reapplied on each start.
            dialogWindow.setBackgroundDrawable(createWindowBackground());
            applyWindowStyle(dialogWindow);
        }
        setCanceledOnTouchOutside(isCanceledOnTouchOutside());
    }

    public boolean isFullWindow() {
        return false;
    }

    protected boolean isThemed() {
        return true;
    }

    /**
     * Computed by passing getWindowFlagsValue through ColorUtils.isDark. It is only read by
     * applyWindowStyle.
     */
    protected boolean hasWindowFlags() {
        return ColorUtils.isDark(getWindowFlagsValue());
    }

    protected boolean isWindowStyled() {
        return false;
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void show() {
        // The activity starts tracking the dialog before it appears, and onDismiss undoes this.
        if (activity != null) {
            activity.addSelectedItem(this);
        }
        super.show();
    }

    /**
     * The default returns null, which makes onCreate set no content at all.
     */
    public View createContentView(LayoutInflater inflater, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Subclasses that override this should call super to keep ThemeManager theming of the content.
     */
    public void setupContentView(View rootView, Bundle savedInstanceState) {
        if (isThemed()) {
            ThemeManager.getInstance().applyTheme(rootView, this);
        }
    }

    protected void applyLayoutParams(WindowManager.LayoutParams lp) {
        lp.gravity = getGravity();
        // The configuration is read at each start, so width and height follow rotation on the next
        // show.
        Configuration configuration = activity.getResources().getConfiguration();
        lp.width = getWindowWidth(configuration);
        lp.height = getWindowHeight(configuration);
        // horizontalMargin is reset to 0 so a centered dialog's width comes only from
        // getWindowWidth.
        lp.horizontalMargin = 0;
        lp.dimAmount = getDimAmount();
        int softInputMode = getSoftInputMode();
        if (softInputMode != -1) {
            lp.softInputMode = softInputMode;
        }
        lp.windowAnimations = getWindowAnimations();
    }

    /**
     * With the default isWindowStyled of false, this does nothing.
     */
    protected void applyWindowStyle(Window dialogWindow) {
        if (isWindowStyled()) {
            StatusBarUtil.apply(dialogWindow, hasWindowFlags(), getWindowFlagsValue(), isFullWindow(), isBlurred(), getSecondaryFlagsValue());
        }
    }

}
