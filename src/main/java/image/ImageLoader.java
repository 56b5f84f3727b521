package image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads a picture file into an image view through Glide; an empty path clears the view.
 */
public class ImageLoader {

    public static void loadImage(ImageView imageView, String path) {
        if (TextUtils.isEmpty(path)) {
            Glide.with(imageView).clear(imageView);
            imageView.setImageDrawable(null);
            return;
        }
        Glide.with(imageView).load(path).centerCrop().into(imageView);
    }

    /**
     * True when the context is an activity that is finishing or gone: Glide may not start loads for
     * it.
     */
    public static boolean isDestroyed(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    public static void loadImage(Context context, String path, Target<Drawable> target, RequestOptions options) {
        if (isDestroyed(context)) {
            return;
        }
        Glide.with(context).load(path).apply(options).into(target);
    }

    /**
     * Cropped to the view, with corners rounded by radiusDp.
     */
    public static void loadImage(Context context, String path, ImageView imageView, int radiusDp) {
        if (isDestroyed(context)) {
            return;
        }
        int radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
        Glide.with(context).load(path).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }
}
