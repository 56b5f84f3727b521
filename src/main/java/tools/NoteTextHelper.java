package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import androidx.appcompat.content.res.AppCompatResources;

import com.prisario.richeditorlibrary.editor.NoteRawJsonUtil;
import com.prisario.richeditorlibrary.editor.SpanTextCodec;
import com.prisario.richeditorlibrary.editor.entity.DataEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.StringUtils;
import app.util.AppUtils;
import app.util.TextHeightUtils;
import utils.DensityUtils;
import util.Logger2;

import net.calrorex.notes.entity.Note;

/**
 * Text, dates and bitmaps for the home-screen note widgets and their previews.
 */
public class NoteTextHelper {

    public static String formatTime(long time) {
        return AppUtils.formatYearWithTime(time);
    }

    /**
     * The rows a note widget lists: text, checklist lines and dividers, in note order. Empty text
     * rows are skipped; the text is cut once maxChars characters have been taken.
     */
    public static List<DataEntity> getDataEntities(Context context, Note note, int maxChars) {
        List<DataEntity> result = new ArrayList<>();
        int left = maxChars;
        for (DataEntity entity : NoteRawJsonUtil.fromJson(note.getData())) {
            if (left <= 0) {
                break;
            }
            if (entity.isDivider()) {
                result.add(entity);
                continue;
            }
            if (!entity.isText()) {
                continue;
            }
            String text = entity.getText() == null ? "" : entity.getText();
            if (!entity.isCheckList() && StringUtils.isEmpty(text.replaceAll("\n", ""))) {
                continue;
            }
            if (text.length() > left) {
                SpannableStringBuilder builder = SpanTextCodec.decode(context, text, entity.getSpan());
                SpannableStringBuilder cut = new SpannableStringBuilder(builder, 0, left);
                entity.setText(cut.toString());
                entity.setSpan(SpanTextCodec.encodeSpans(cut));
                text = cut.toString();
            }
            left -= text.length();
            result.add(entity);
        }
        return result;
    }

    /**
     * Top margin that centres a check icon (as tall as text 2sp smaller) on the first text line.
     */
    public static int getCheckTopMargin(Context context, int textSize) {
        int lineHeight = TextHeightUtils.measureHeightOfSize(DensityUtils.sp2px(context, textSize));
        int checkHeight = TextHeightUtils.measureHeightOfSize(DensityUtils.sp2px(context, textSize - 2));
        return Math.max(0, (lineHeight - checkHeight) / 2);
    }

    /**
     * The note's first picture, scaled down to at most 200dp on its longer side; null when the
     * file is missing or cannot be decoded.
     */
    public static Bitmap loadThumbnail(Context context, String path) {
        if (StringUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int maxSize = DensityUtils.dp2px(context, 200);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, options);
        } catch (Throwable e) {
            Logger2.error("NoteTextHelper", e);
            return null;
        }
    }

    /**
     * A skin drawable with all four corners rounded.
     */
    public static Bitmap loadRoundedBitmap(Context context, int resId, int radius) {
        return loadCornerBitmap(context, resId, radius, true, true);
    }

    /**
     * The main skin layer under a title bar: only the bottom corners are rounded, the title layer
     * covers the top ones.
     */
    public static Bitmap loadMainBitmap(Context context, int resId, int radius) {
        return loadCornerBitmap(context, resId, radius, false, true);
    }

    /**
     * The title bar layer: only the top corners are rounded.
     */
    public static Bitmap loadTitleBitmap(Context context, int resId, int radius) {
        return loadCornerBitmap(context, resId, radius, true, false);
    }

    private static Bitmap loadCornerBitmap(Context context, int resId, int radius, boolean top, boolean bottom) {
        try {
            Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
            if (source == null) {
                Drawable drawable = AppCompatResources.getDrawable(context, resId);
                if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    return null;
                }
                source = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, source.getWidth(), source.getHeight());
                drawable.draw(new Canvas(source));
            }
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            float r = radius;
            float t = top ? r : 0;
            float b = bottom ? r : 0;
            Path path = new Path();
            path.addRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), new float[]{t, t, t, t, b, b, b, b}, Path.Direction.CW);
            new Canvas(output).drawPath(path, paint);
            return output;
        } catch (Throwable e) {
            Logger2.error("NoteTextHelper", e);
            return null;
        }
    }
}
