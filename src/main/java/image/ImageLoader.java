package image;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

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
     * Cropped to the view, with corners rounded by radiusDp.
     */
    public static void loadImage(Context context, String path, ImageView imageView, int radiusDp) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        int radius = Math.round(radiusDp * context.getResources().getDisplayMetrics().density);
        Glide.with(context).load(path).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageView);
    }
}
