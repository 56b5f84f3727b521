package app.event;

import com.prisario.richeditorlibrary.editor.entity.ImageEntity;

/**
 * Asks the editor to put newImage in place of oldImage.
 */
public class ReplaceImageAction {

    public final ImageEntity oldImage;
    public final ImageEntity newImage;

    public ReplaceImageAction(ImageEntity oldImage, ImageEntity newImage) {
        this.oldImage = oldImage;
        this.newImage = newImage;
    }
}
