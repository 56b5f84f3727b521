/*
 * Applies a ThemeConfig's colors to a Toolbar and the views inside it. applyToolbarTheme colors
 * the title and subtitle at once and leaves the rest to applyThemeToChildren, which runs after the
 * toolbar is laid out and walks its view tree breadth first, coloring untagged image and text
 * views directly and passing tagged views to ThemeManager.
 */
package app.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import java.util.LinkedList;

import util.DrawableFactory;

import theme.ThemeConfig;
import theme.ThemeManager;

public class ToolbarTheme {
    public static void applyToolbarTheme(final Toolbar toolbar, final ThemeConfig config) {
        toolbar.setTitleTextColor(config.getContentColor());
        toolbar.setSubtitleTextColor(config.getSubtitleColor());
        // Deferred through doOnLayout so the pass sees the child views that exist once the toolbar
        // has been laid out.
        ViewUtils.doOnLayout(toolbar, new Runnable() {
            @Override
            public void run() {
                applyThemeToChildren(toolbar, config);
            }
        });
    }

    /**
     * Gives each menu item an icon drawable of its own, replacing it only when mutate returns a
     * new object, so later changes to it do not reach other users of the same drawable.
     */
    private static void tintMenuIcons(Toolbar toolbar) {
        Menu menu = toolbar.getMenu();
        if (menu == null) {
            return;
        }
        int count = menu.size();
        for (int i = 0; i < count; i++) {
            MenuItem item = menu.getItem(i);
            Drawable icon = item.getIcon();
            if (icon != null) {
                Drawable mutable = icon.mutate();
                if (icon != mutable) {
                    item.setIcon(mutable);
                }
            }
        }
    }

    public static void applyThemeToChildren(Toolbar toolbar, ThemeConfig config) {
        tintMenuIcons(toolbar);
        // Each ViewGroup child is queued so its own children are visited after the current level.
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(toolbar);
        while (!queue.isEmpty()) {
            ViewGroup viewGroup = queue.removeFirst();
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                Object tag = child.getTag();
                // A view tagged "ignore" is skipped together with its whole subtree, since the
                // continue also skips queuing it.
                if ("ignore".equals(tag)) {
                    continue;
                }
                // Any other tag hands the view to ThemeManager, but its children are still walked.
                if (tag != null) {
                    ThemeManager.getInstance().applyTag(child, config, null, tag);
                } else if (child instanceof ImageView) {
                    // Untagged image views get a background built from the pressed color and an
                    // image tint in the content color.
                    ViewUtils.setBackground(child, DrawableFactory.createDrawable(0, config.getPressedColor()));
                    ImageViewCompat.setImageTintList(((ImageView) child), ColorStateList.valueOf(config.getContentColor()));
                } else if (child instanceof TextView && child.getId() != 0) {
                    TextView textView = (TextView) child;
                    ViewUtils.setBackground(child, DrawableFactory.createDrawable(0, config.getPressedColor()));
                    textView.setTextColor(config.getContentColor());
                    // Each non-null compound drawable is wrapped, mutated and tinted with the
                    // content color, and the four are set again when at least one was present.
                    Drawable[] drawables = textView.getCompoundDrawables();
                    boolean hasDrawable = false;
                    for (Drawable drawable : drawables) {
                        if (drawable != null) {
                            Drawable mutable = DrawableCompat.wrap(drawable).mutate();
                            DrawableCompat.setTint(mutable, config.getContentColor());
                            hasDrawable = true;
                        }
                    }
                    if (hasDrawable && drawables.length == 4) {
                        textView.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
                    }
                }
                if (child instanceof ViewGroup) {
                    queue.add((ViewGroup) child);
                }
            }
        }
    }
}
