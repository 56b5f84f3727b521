/*
 * Paints a view according to a string style key and the given ThemeConfig. applyTheme, the
 * SkinCallback entry point, forwards to applyThemeAttribute. That method tests the key against
 * each known name in turn with case-sensitive equals; the first match decides, and a null or
 * unknown key leaves the view untouched. Most branches take a color from the theme and apply it as
 * the text color of a TextView, as the color filter of an ImageView, or otherwise as the
 * background. The toolbar and tabLayout keys delegate to ToolbarTheme and applyTabLayoutTheme.
 */
package app.theme;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.ColorUtils;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.ImageViewCompat;

import com.google.android.material.tabs.TabLayout;

import app.util.ToolbarTheme;

import util.DrawableFactory;
import util.DrawableUtils;
import app.util.ViewUtils;

import theme.SkinCallback;
import theme.ThemeConfig;

public class ThemeViewBinder implements SkinCallback {

    public static void applyThemeAttribute(View view, ThemeConfig theme, Object attr) {
        if ("activityBackgroundColor".equals(attr)) {
            ViewUtils.setBackground(view, theme.createBackground());
        } else if ("titleBackgroundColor".equals(attr)) {
            // The cast means any ThemeConfig other than a ColorTheme throws ClassCastException for
            // this key.
            view.setBackgroundColor(((ColorTheme)theme).getTitleBackgroundColor());
        } else if ("toolbar".equals(attr)) {
            // The view must be a Toolbar here, and a TabLayout for the tabLayout key below, or the
            // cast throws.
            ToolbarTheme.applyToolbarTheme((Toolbar)view, theme);
        } else if ("tabLayout".equals(attr)) {
            applyTabLayoutTheme((TabLayout)view, theme);
        } else if ("themeColor".equals(attr)) {
            int color = theme.getAccentColor();
            // EditText and other TextView subclasses take the first branch; views of neither type
            // are left unchanged for this key.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            }
        } else if ("titleColor".equals(attr)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getTitleTextColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getTitleTextColor());
                // Clickable icons also get a transparent ripple so taps show feedback. This
                // replaces any existing background, while non-clickable icons keep theirs.
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableFactory.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
                }
            } else {
                // Neither text nor image: the color becomes the background, so a plain View keyed
                // titleColor shows as a solid block.
                view.setBackgroundColor(theme.getTitleTextColor());
            }
        } else if ("itemTextColor".equals(attr)) {
            // itemTextColor reads getIconColor rather than a text color: with ColorTheme that is
            // black when isDark and white otherwise.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getIconColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getIconColor());
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableFactory.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
                }
            } else {
                view.setBackgroundColor(theme.getIconColor());
            }
        } else if ("itemTextExtraColor".equals(attr)) {
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getSecondaryTextColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getSecondaryTextColor());
                if (view.hasOnClickListeners()) {
                    ViewUtils.setBackground(view, DrawableFactory.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
                }
            } else {
                view.setBackgroundColor(theme.getSecondaryTextColor());
            }
        } else if ("itemTextDisableColor".equals(attr)) {
            // Unlike the three keys above, disabled items never get a ripple, even when clickable.
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(theme.getDisabledTextColor());
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getDisabledTextColor());
            } else {
                view.setBackgroundColor(theme.getDisabledTextColor());
            }
        } else if ("dividerColor".equals(attr)) {
            view.setBackgroundColor(theme.getDividerColor());
        } else if ("itemBackground".equals(attr)) {
            // Replaces whatever background the view had with a transparent ripple in the theme's
            // ripple color.
            ViewUtils.setBackground(view, DrawableFactory.createRippleDrawable(Color.TRANSPARENT, theme.getRippleColor()));
        } else if ("searchEditText".equals(attr)) {
            if (view instanceof EditText) {
                EditText editText = (EditText) view;
                editText.setTextColor(theme.getIconColor());
                // The hint uses the same color at alpha 127, about half opacity: 0xFFFFFFFF
                // becomes 0x7FFFFFFF.
                editText.setHintTextColor(ColorUtils.setAlphaComponent(theme.getIconColor(), 127));
            }
        } else if ("selectBox".equals(attr)) {
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                // The base tint is black when isDark and white otherwise;
                // DrawableUtils.createColorStateList decides how it pairs with the accent across
                // states.
                int color = theme.isDark() ? Color.BLACK : Color.WHITE;
                ImageViewCompat.setImageTintList(imageView, DrawableUtils.createColorStateList(color, theme.getAccentColor()));
            }
        } else if ("emptyImage".equals(attr)) {
            if (view instanceof ImageView) {
                // No color is set; the mode is signalled through the selected state, which is true
                // when isDark is false.
                view.setSelected(!theme.isDark());
            }
        } else if ("divider".equals(attr)) {
            // Unlike dividerColor, this ignores getDividerColor and uses black or white at alpha
            // 0x1A, 26 of 255 or about 10%.
            view.setBackgroundColor(theme.isDark() ? 0x1A000000 : 0x1AFFFFFF);
        } else if ("prefItemIcon".equals(attr)) {
            if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(theme.getAccentColor());
            }
        } else if ("prefItemTitle".equals(attr)) {
            // Chosen by isLightMode, not isDark. For ColorTheme, isLightMode means dark is false
            // and the surfaces are 0xFF202225, hence white text.
            int color = theme.isLightMode() ? Color.WHITE : Color.BLACK;
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            }
        } else if ("prefItemSubtitle".equals(attr)) {
            // These are the same two values ColorTheme.getSecondaryTextColor returns, but keyed on
            // isLightMode; 0x8A is 138 of 255, about 54% white.
            int color = theme.isLightMode() ? 0x8AFFFFFF : 0xFF6E6E6E;
            if (view instanceof TextView) {
                ((TextView) view).setTextColor(color);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setColorFilter(color);
            }
        } else if ("prefSelectBox".equals(attr)) {
            // Only SwitchCompat is handled; any other view type is left as is.
            if (view instanceof SwitchCompat) {
                SwitchCompat switchCompact = (SwitchCompat) view;
                Drawable trackDrawable = switchCompact.getTrackDrawable();
                // Either drawable may be null, and that part is then skipped.
                if (trackDrawable != null) {
                    // ColorStateList uses the first state row that matches, so state_checked must
                    // come before the empty row, which matches every state and acts as the
                    // default. The checked track is the accent at alpha 128: 0xFF62A2F8 becomes
                    // 0x8062A2F8.
                    DrawableCompat.setTintList(
                            trackDrawable,
                            new ColorStateList(
                                    new int[][] {
                                            new int[] {android.R.attr.state_checked},
                                            new int[0]
                                    },
                                    new int[] {
                                            ColorUtils.setAlphaComponent(theme.getAccentColor(), 128),
                                            theme.isDark() ? 0x40000000 : 0x80FFFFFF
                                    }
                            )
                    );
                }
                Drawable thumbDrawable = switchCompact.getThumbDrawable();
                if (thumbDrawable != null) {
                    // The thumb uses the full accent when checked; unchecked it is 0xFFF5F5F5 when
                    // isDark and white otherwise.
                    DrawableCompat.setTintList(
                            thumbDrawable,
                            new ColorStateList(
                                    new int[][] {
                                            new int[] {android.R.attr.state_checked},
                                            new int[0]
                                    },
                                    new int[] {
                                            theme.getAccentColor(),
                                            theme.isDark() ? 0xFFF5F5F5 : 0xFFFFFFFF
                                    }
                            )
                    );
                }
            }
        } else if ("ItemAd".equals(attr)) {
            if (view instanceof ImageView) {
                // The tint is white when isLightMode is true and black otherwise.
                ImageViewCompat.setImageTintList((ImageView) view, ColorStateList.valueOf(theme.isLightMode() ? Color.WHITE : Color.BLACK));
            }
        }
    }

    public static void applyTabLayoutTheme(TabLayout tabLayout, ThemeConfig theme) {
        // Unselected tab text uses the title text color, while selected text and the indicator use
        // the accent.
        int color = theme.getAccentColor();
        tabLayout.setTabTextColors(theme.getTitleTextColor(), color);
        tabLayout.setSelectedTabIndicatorColor(color);
        // Expects the TabLayout's first child to be the container of tab views; if it is missing
        // or not a ViewGroup, only the colors above are applied.
        View tabLayoutStrip = tabLayout.getChildAt(0);
        if (tabLayoutStrip != null && tabLayoutStrip instanceof ViewGroup) {
            int count = ((ViewGroup) tabLayoutStrip).getChildCount();
            // createRippleDrawable is called once per tab, so each tab gets its own ripple.
            for (int i = 0; i < count; i++) {
                ViewUtils.setBackground(
                        ((ViewGroup) tabLayoutStrip).getChildAt(i),
                        DrawableFactory.createRippleDrawable(
                                Color.TRANSPARENT,
                                theme.getRippleColor()
                        )
                );
            }
        }
    }

    @Override
    public boolean applyTheme(ThemeConfig theme, Object style, View view) {
        applyThemeAttribute(view, theme, style);
        // Returns true whether or not the style key matched any branch.
        return true;
    }
}
