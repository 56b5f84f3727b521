package loader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.ImageView;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

import java.io.File;

import app.util.FontManager;

import net.calrorex.notes.entity.Cover;

/**
 * Picture loading through Glide for the note's images, the picker's thumbnails and the covers.
 * Loads are skipped for a destroyed activity, which Glide refuses.
 */
public class AdHelper {

    public static boolean isDestroyed(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return context == null;
    }

    /**
     * The image of a note entity. The file's time is part of the cache key, so a picture replaced
     * under the same path (crop, doodle) is loaded again.
     */
    public static void loadImage(Activity activity, ImageView imageView, ImageEntity entity) {
        if (isDestroyed(activity)) {
            return;
        }
        if (entity == null || TextUtils.isEmpty(entity.path)) {
            Glide.with(activity).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        File file = new File(entity.path);
        Glide.with(activity)
                .load(file)
                .signature(new ObjectKey(entity.timestamp + ":" + file.lastModified()))
                .into(imageView);
    }

    public static void loadThumbnail(ImageView imageView, String path, int placeholderRes, int errorRes) {
        if (isDestroyed(imageView.getContext())) {
            return;
        }
        Glide.with(imageView)
                .load(path)
                .placeholder(placeholderRes)
                .error(errorRes)
                .centerCrop()
                .into(imageView);
    }

    public static void loadCover(Activity activity, ImageView imageView, Cover cover) {
        if (isDestroyed(activity)) {
            return;
        }
        Glide.with(activity)
                .load(cover == null ? null : cover.getPath())
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(imageView);
    }

    /**
     * A cover layer into its view's target, with the layer's options (ImageOptions).
     */
    public static void loadImage(Context context, String path, Target<Drawable> target, RequestOptions options) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context).load(path).apply(options).into(target);
    }

    /**
     * The preview picture of a font.
     */
    public static void loadImage(ImageView imageView, FontManager.FontItem font) {
        if (isDestroyed(imageView.getContext())) {
            return;
        }
        Glide.with(imageView).load(font.getThumb()).into(imageView);
    }
}
