/*
 * Supplies the note widget with type 11, the widget_skin_1 layout and a skin that paints only the
 * main background layer. The style is fetched with this type as category and the widget's skin id.
 * It also sets the title and add-message text colours and decides whether the select and settings
 * icons use their white variants.
 */
package net.calrorex.notes.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import app.helper.WallpaperStyle;
import app.helper.WallpaperStyleRegistry;

import app.util.ColorUtils;
import utils.DensityUtils;

import net.calrorex.notes.entity.NoteWidget;

import note.reminder.notepad.notebook.R;

import tools.NoteTextHelper;

public class NoteWidgetProvider3x2_01 extends BaseNoteWidgetProvider {
    @Override
    protected int getWidgetType() {
        return 11;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_skin_1;
    }

    @Override
    protected void applyWidgetStyle(Context context, RemoteViews views, NoteWidget noteWidget) {
        WallpaperStyle styleBean = WallpaperStyleRegistry.getStyleByCategoryAndId(getWidgetType(), noteWidget.getWidgetSkin());
        // Truncates the 0–1 alpha to 0–255; 0.5 gives 127.
        int alphaVal = (int) (noteWidget.getWidgetAlpha() * 255);

        if (styleBean.getMainRes() != 0) {
            Bitmap roundedBitmap;
            // Short-circuit: loadRoundedBitmap runs only for type 2 styles, with 12 dp in pixels,
            // and a null bitmap falls through to the drawable resource; a resource id of 0 gives
            // the transparent drawable instead.
            if (styleBean.getType() == 2
                    && (roundedBitmap = NoteTextHelper.loadRoundedBitmap(context, styleBean.getMainRes(), DensityUtils.dp2px(context, 12))) != null) {
                views.setImageViewBitmap(R.id.widget_main_bg, roundedBitmap);
            } else {
                views.setImageViewResource(R.id.widget_main_bg, styleBean.getMainRes());
            }
        } else {
            views.setImageViewResource(R.id.widget_main_bg, R.drawable.ws_transparent);
        }

        views.setInt(R.id.widget_main_bg, "setAlpha", alphaVal);
        views.setTextColor(R.id.widget_title, styleBean.getBackgroundColor());
        views.setTextColor(R.id.widget_add_message, styleBean.getTextColor());

        // White icon variants are chosen when the title colour is light, that is on a dark skin.
        boolean isDark = ColorUtils.isLightColor(styleBean.getBackgroundColor());
        views.setImageViewResource(R.id.widget_select, isDark ? R.drawable.widget_select_w : R.drawable.widget_select);
        views.setImageViewResource(R.id.widget_setting, isDark ? R.drawable.widget_setting_w : R.drawable.widget_setting);
    }
}
