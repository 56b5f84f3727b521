/*
 * A floating bottom-sheet fragment base whose background, background color and shadow follow the
 * current theme when isThemeEnabled is true. It falls back to white and a shadow otherwise. After
 * the view is created, ThemeManager walks it and calls applyTheme per tagged view. That method
 * uses title, message, ripple, divider and box colors, and also accepts "dialogDivider" as a
 * synonym of "dialogDividerColor". Unlike the dialog bases, this one tints EditText backgrounds
 * inline and adds a ripple to text items.
 */
package ui.dialog;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import app.ui.BottomSheetFragment;

import util.DrawableFactory;
import util.DrawableUtils;
import util.Logger2;
import app.util.ViewUtils;

import net.calrorex.notes.activity.base.BaseActivity;

import theme.SkinCallback;
import theme.ThemeConfig;
import theme.ThemeManager;

/**
 * 只能在 BaseActivity 中使用
 */
public abstract class ThemedFragment extends BottomSheetFragment<BaseActivity> implements SkinCallback {

    /**
     * This is final so every subclass stays floating.
     */
    @Override
    public final boolean isFloating() {
        return true;
    }

    @Override
    protected Drawable createBackground() {
        if (isThemeEnabled()) {
            return ThemeManager.getInstance().getCurrentTheme().getBackground();
        }
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public int getBackgroundColor() {
        // Dark themes get a fixed ARGB constant. Light themes, and a disabled theme, get white.
        return isThemeEnabled() && ThemeManager.getInstance().getCurrentTheme().isDarkTheme() ? -14671323 : Color.WHITE;
    }

    @Override
    public boolean isShadowEnabled() {
        // A shadow is shown for light themes. It is always shown when theming is off.
        return isThemeEnabled() ? ThemeManager.getInstance().getCurrentTheme().isLight() : true;
    }

    /**
     * This returns true for each recognized property name, even when the view type matches no
     * branch, and false for unknown names.
     */
    @Override
    public boolean applyTheme(ThemeConfig config, Object property, View view) {
        if ("dialogTitle".equals(property)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.getTitleColor());
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(config.getTitleColor()));
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableFactory.createDrawable(0, config.getRippleColor()));
                }
            }
            return true;
        }
        if ("dialogMessage".equals(property)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.getMessageColor());
            } else if (view instanceof ImageView) {
                if (Logger2.DEBUG) {
                    Log.e("BaseBottomDialog", "interpretTag:" + config.getMessageColor());
                }
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(config.getMessageColor()));
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableFactory.createDrawable(0, config.getRippleColor()));
                }
            }
            return true;
        }

        if ("dialogButton".equals(property)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.getButtonColor());
                ViewUtils.setBackground(view, DrawableFactory.createRippleDrawable(0, config.getRippleColor()));
            }
            return true;
        }
        if ("dialogItemBackground".equals(property)) {
            ViewUtils.setBackground(view, DrawableFactory.createRippleDrawable(0, config.getRippleColor()));
            return true;
        }

        if ("dialogDividerColor".equals(property)) {
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(config.getDividerColor()));
            } else {
                view.setBackgroundColor(config.getDividerColor());
            }
            return true;
        }
        if ("dialogItem".equals(property)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(config.getTitleColor());
                // Text items get a ripple background here as well as a color, unlike the ImageView
                // branch.
                ViewUtils.setBackground(view, DrawableFactory.createRippleDrawable(0, config.getRippleColor()));
            } else if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(config.getTitleColor()));
            }
            return true;
        }
        if ("dialogSelectBox".equals(property)) {
            if (view instanceof ImageView) {
                ImageViewCompat.setImageTintList((ImageView) view, DrawableUtils.createColorStateList(config.getBoxColor(), config.getButtonColor()));
            }
            return true;
        }

        if ("dialogDivider".equals(property)) {
            if (view instanceof ListView) {
                ((ListView) view).setDivider(new ColorDrawable(config.getDividerColor()));
            } else {
                view.setBackgroundColor(config.getDividerColor());
            }
            return true;
        }
        if ("dialogEditText".equals(property)) {
            // The type check means a non-EditText view tagged this way is left unchanged but still
            // reported as handled.
            if (view instanceof EditText) {
                EditText et = (EditText) view;
                et.setTextColor(config.getTitleColor());
                et.setHintTextColor(config.getMessageColor());
                // Alpha 77 out of 255 makes the selection highlight the button color at about 30%
                // opacity.
                et.setHighlightColor(ColorUtils.setAlphaComponent(config.getButtonColor(), 77));
                Drawable d = et.getBackground();
                if (d != null) {
                    // The background is wrapped so DrawableCompat tinting works on older
                    // platforms. The wrapped drawable is set back so the view uses the tinted
                    // copy. Without a background, no tint is applied.
                    Drawable wrapped = DrawableCompat.wrap(d);
                    DrawableCompat.setTintList(wrapped, DrawableUtils.createColorStateList(config.getBoxColor(), config.getButtonColor()));
                    ViewUtils.setBackground(et, wrapped);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The theme pass runs after super, so the base class has already built the view being
        // themed.
        super.onViewCreated(view, savedInstanceState);
        if (isThemeEnabled()) {
            ThemeManager.getInstance().applyTheme(view, this);
        }
    }

    protected boolean isThemeEnabled() {
        return true;
    }


}
