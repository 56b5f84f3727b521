/*
 * A dialog fragment base for BaseActivity hosts that themes its view tree through ThemeManager and
 * receives per-view callbacks in applyTheme. The window background comes from the current theme's
 * dialog background, or a fixed drawable when theming is off. onCreate picks the frame style by
 * platform level before the dialog is built, and onViewCreated applies the theme after the base
 * class has finished with the view. Theming is toggled by isThemeEnabled, which defers to the base
 * class's isDialogThemeEnabled.
 */
package ui.dialog;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.ImageViewCompat;

import com.prisario.base.activity.BaseDialogFragment;

import util.DrawableFactory;
import util.DrawableUtils;
import util.EditTextUtils;
import util.Logger2;
import app.util.ViewUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import note.reminder.notepad.notebook.R;

import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;

/**
 * 只能在 BaseActivity 中使用
 */
public abstract class ThemedDialogFragment extends BaseDialogFragment<BaseActivity> implements SkinCallback {

    /**
     * This is re-evaluated whenever the base class asks for a background. A theme switch is
     * therefore picked up by dialogs built afterwards.
     */
    @Override
    protected Drawable createBackground() {
        if (isThemeEnabled()) {
            return ThemeManager.getInstance().getCurrentTheme().getDialogBackground();
        }
        return ResourcesCompat.getDrawable(getResources(), R.drawable.shape_dialog_bg_w, null);
    }

    /**
     * Subclasses can override this to force theming on or off regardless of the base class
     * setting.
     */
    protected boolean isThemeEnabled() {
        return isDialogThemeEnabled();
    }

    /**
     * This is the per-view callback from ThemeManager.applyTheme. Recognized property names return
     * true even if the view type is not handled, and unknown names return false.
     */
    @Override
    public boolean applyTheme(ThemeConfig config, Object property, View view) {
        if ("dialogTitle".equals(property)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.getPrimaryColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(config.getPrimaryColor()));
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
                // The debug log only fires on the ImageView branch, and only when Logger2.DEBUG is
                // set.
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

        // Any view type gets a ripple background here, since only the background is touched.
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
        if ("dialogSelectBox".equals(property)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, DrawableUtils.createColorStateList(config.getNormalColor(), config.getButtonColor()));
            }
            return true;
        }
        if ("dialogDividerColor".equals(property)) {
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(config.getBackgroundDividerColor()));
            } else {
                view.setBackgroundColor(config.getBackgroundDividerColor());
            }
            return true;
        }
        // The view must be an EditText, because the cast here is unchecked.
        if ("dialogEditText".equals(property)) {
            EditTextUtils.applyTint((EditText) view, config.getPrimaryColor(), config.getButtonColor());
            return true;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Above LOLLIPOP_MR1 (API 22) the dialog has no title and uses DialogTheme. At API 22 and
        // below it uses STYLE_NORMAL with DialogTheme21. For example, API 23 gives STYLE_NO_TITLE.
        // setStyle has to run here, before the dialog is created, to take effect.
        int style = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? STYLE_NO_TITLE : STYLE_NORMAL;
        int theme = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
                ? R.style.DialogTheme
                : R.style.DialogTheme21;
        setStyle(style, theme);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The theme is applied after super, so the base class's view setup is done before colors
        // are overwritten.
        super.onViewCreated(view, savedInstanceState);
        if (isThemeEnabled()) {
            ThemeManager.getInstance().applyTheme(view, this);
        }
    }

}
