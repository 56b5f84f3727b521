/*
 * A popup-menu base that binds each MenuItem2 row's icon and text using ThemeConfig colors. The
 * constructor reads the background drawable's padding once into padding, which subclasses use for
 * positioning. Rows are 40dp high. Icons are hidden when an item has no icon resource. Selected
 * items get 14sp text at 60% alpha, and others get 15sp at full text color.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.prisario.base.activity.BActivity;

import utils.DensityUtils;

import image.ImageTintUtils;

import popupmenu.BaseAnchorPopup;
import menu.MenuItem2;

import theme.ThemeConfig;

public abstract class ThemedItemAdapter<T extends BActivity> extends BaseAnchorPopup<T> {

    /**
     * The padding stays all zeros when getBackgroundDrawable returns null.
     */
    protected final Rect padding = new Rect();

    public ThemedItemAdapter(T activity, boolean showCheckLabel) {
        super(activity, showCheckLabel);
        Drawable background = getBackgroundDrawable();
        if (background != null) {
            background.getPadding(padding);
        }
    }

    @Override
    protected void bindIcon(ImageView imageView, MenuItem2 menuItem, ThemeConfig theme) {
        // A resource id of 0 means "no icon", so the view is hidden with GONE to free its space in
        // the row.
        if (menuItem.getIconRes() != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(menuItem.getIconRes());
            tintImage(imageView, menuItem, theme);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindText(TextView textView, MenuItem2 menuItem, ThemeConfig theme) {
        textView.setText(menuItem.getTitle(context));
        // Selected rows are drawn slightly smaller (14sp versus 15sp), and tintText also fades
        // them.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItem.isSelected() ? 14f : 15f);
        tintText(textView, menuItem, theme);
    }

    @Override
    protected int getItemHeight(Context context) {
        return DensityUtils.dp2px(context, 40.0F);
    }

    protected String getStringById(int id) {
        return context.getString(id);
    }

    protected void tintImage(ImageView imageView, MenuItem2 menuItem, ThemeConfig theme) {
        ImageTintUtils.setTint(imageView, theme.getIconColor());
    }

    protected void tintText(TextView textView, MenuItem2 menuItem, ThemeConfig theme) {
        // Alpha 153 out of 255 renders selected text at 60% opacity.
        textView.setTextColor(menuItem.isSelected() ? ColorUtils.setAlphaComponent(theme.getTextColor(), 153) : theme.getTextColor());
    }
}
