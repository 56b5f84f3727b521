/*
 * Supplies the note widget with type 2, the widget_skin_3 layout and a two-layer skin of main and
 * title backgrounds. Each layer uses a loaded bitmap when the style calls for one, and the plain
 * drawable when loading returns null or no bitmap is needed. It uses the transparent drawable when
 * the resource id is 0. The style, found with this type and the widget's skin id, also feeds both
 * layers' alpha, the text colours and the icon variants.
 */
package net.calrorex.notes.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import app.helper.WallpaperStyle;
import app.helper.WallpaperStyleRegistry;
import app.widget.config.WidgetThemeConfig;

import app.util.ColorUtils;
import utils.DensityUtils;

import net.calrorex.notes.entity.NoteWidget;

import note.reminder.notepad.notebook.R;

import tools.NoteTextHelper;

public class NoteWidgetProvider_1x extends BaseNoteWidgetProvider {
    @Override
    protected int getWidgetType() {
        return 2;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_skin_3;
    }

    @Override
    protected void applyWidgetStyle(Context context, RemoteViews views, NoteWidget noteWidget) {
        WallpaperStyle styleBean = WallpaperStyleRegistry.getStyleByCategoryAndId(getWidgetType(), noteWidget.getWidgetSkin());
        // Truncates the 0–1 alpha to 0–255; 0.75 gives 191.
        int alphaVal = (int) (noteWidget.getWidgetAlpha() * 255);

        if (styleBean.getMainRes() != 0) {
            // Type 2 styles get the main layer from loadMainBitmap with 12 dp in pixels, as
            // ListWidget does, rather than from the loadRoundedBitmap call the 3x2 skins use.
            if (styleBean.getType() == 2) {
                Bitmap roundedBitmap = NoteTextHelper.loadMainBitmap(context, styleBean.getMainRes(), DensityUtils.dp2px(context, 12));
                if (roundedBitmap != null) {
                    views.setImageViewBitmap(R.id.widget_main_bg, roundedBitmap);
                } else {
                    views.setImageViewResource(R.id.widget_main_bg, styleBean.getMainRes());
                }
            } else {
                views.setImageViewResource(R.id.widget_main_bg, styleBean.getMainRes());
            }
        } else {
            views.setImageViewResource(R.id.widget_main_bg, R.drawable.ws_transparent);
        }

        if (styleBean.getTitleBgRes() != 0) {
            // The title layer is loaded as a bitmap only when WidgetThemeConfig.isSpecialImage
            // says so, independently of the type check above.
            if (WidgetThemeConfig.isSpecialImage(styleBean)) {
                Bitmap titleBitmap = NoteTextHelper.loadTitleBitmap(context, styleBean.getTitleBgRes(), DensityUtils.dp2px(context, 12));
                if (titleBitmap != null) {
                    views.setImageViewBitmap(R.id.widget_title_bg, titleBitmap);
                } else {
                    views.setImageViewResource(R.id.widget_title_bg, styleBean.getTitleBgRes());
                }
            } else {
                views.setImageViewResource(R.id.widget_title_bg, styleBean.getTitleBgRes());
            }
        } else {
            views.setImageViewResource(R.id.widget_title_bg, R.drawable.ws_transparent);
        }

        // Both layers receive the same alpha, so the skin fades as one.
        views.setInt(R.id.widget_main_bg, "setAlpha", alphaVal);
        views.setInt(R.id.widget_title_bg, "setAlpha", alphaVal);
        views.setTextColor(R.id.widget_title, styleBean.getBackgroundColor());
        views.setTextColor(R.id.widget_add_message, styleBean.getTextColor());

        // White icon variants are chosen when the title colour is light, that is on a dark skin.
        boolean isDark = ColorUtils.isLightColor(styleBean.getBackgroundColor());
        views.setImageViewResource(R.id.widget_select, isDark ? R.drawable.widget_select_w : R.drawable.widget_select);
        views.setImageViewResource(R.id.widget_setting, isDark ? R.drawable.widget_setting_w : R.drawable.widget_setting);
    }
}
