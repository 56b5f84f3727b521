/*
 * Tints an image view's picture with one colour for all states, through ImageViewCompat.
 */
package image;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

public class ImageTintUtils {

    public static void setTint(ImageView imageView, int color) {
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(color));
    }
}
