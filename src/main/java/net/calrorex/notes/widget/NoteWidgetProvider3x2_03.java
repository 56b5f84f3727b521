/*
 * Supplies the note widget with type 13, the widget_skin_2 layout and a skin of three stacked
 * layers: main background, frame and material. Each layer falls back to the transparent drawable
 * when its resource id is 0. All three take the same alpha, so the whole skin fades together. The
 * style, found with this type and the widget's skin id, also sets the text colours and the icon
 * variants.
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

public class NoteWidgetProvider3x2_03 extends BaseNoteWidgetProvider {
    @Override
    protected int getWidgetType() {
        return 13;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.widget_skin_2;
    }

    @Override
    protected void applyWidgetStyle(Context context, RemoteViews views, NoteWidget noteWidget) {
        WallpaperStyle styleBean = WallpaperStyleRegistry.getStyleByCategoryAndId(getWidgetType(), noteWidget.getWidgetSkin());
        // Scales the 0–1 alpha to 0–255 by truncation; 0.25 gives 63.
        int alphaVal = (int) (noteWidget.getWidgetAlpha() * 255);

        if (styleBean.getMainRes() != 0) {
            // Type 2 styles try a bitmap from loadRoundedBitmap with 12 dp in pixels; a null
            // result, or any other type, uses the drawable.
            if (styleBean.getType() == 2) {
                Bitmap roundedBitmap = NoteTextHelper.loadRoundedBitmap(context, styleBean.getMainRes(), DensityUtils.dp2px(context, 12));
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

        // Frame and material layers are always set as plain drawables, never loaded as bitmaps.
        if (styleBean.getFrameRes() != 0) {
            views.setImageViewResource(R.id.widget_frame_bg, styleBean.getFrameRes());
        } else {
            views.setImageViewResource(R.id.widget_frame_bg, R.drawable.ws_transparent);
        }

        if (styleBean.getMaterialRes() != 0) {
            views.setImageViewResource(R.id.widget_material_bg, styleBean.getMaterialRes());
        } else {
            views.setImageViewResource(R.id.widget_material_bg, R.drawable.ws_transparent);
        }

        // The same alpha goes to all three layers.
        views.setInt(R.id.widget_main_bg, "setAlpha", alphaVal);
        views.setInt(R.id.widget_frame_bg, "setAlpha", alphaVal);
        views.setInt(R.id.widget_material_bg, "setAlpha", alphaVal);
        views.setTextColor(R.id.widget_title, styleBean.getBackgroundColor());
        views.setTextColor(R.id.widget_add_message, styleBean.getTextColor());

        // White icon variants are chosen when the title colour is light, that is on a dark skin.
        boolean isDark = ColorUtils.isLightColor(styleBean.getBackgroundColor());
        views.setImageViewResource(R.id.widget_select, isDark ? R.drawable.widget_select_w : R.drawable.widget_select);
        views.setImageViewResource(R.id.widget_setting, isDark ? R.drawable.widget_setting_w : R.drawable.widget_setting);
    }
}
