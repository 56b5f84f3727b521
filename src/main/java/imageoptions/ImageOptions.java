package imageoptions;

import com.bumptech.glide.request.RequestOptions;

/**
 * How the layers of a note card's cover are loaded: the cover picture and the background art fill
 * the card, the top art is fitted inside it.
 */
public class ImageOptions {

    public static final RequestOptions cover = new RequestOptions().centerCrop();

    public static final RequestOptions background = new RequestOptions().centerCrop();

    public static final RequestOptions overlay = new RequestOptions().fitCenter();
}
