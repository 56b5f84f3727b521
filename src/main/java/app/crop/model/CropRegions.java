/*
 * Carries one crop state as a crop rectangle, an image rectangle, a scale and an angle, fixed at
 * construction and exposed only through getters. The RectF arguments are kept by reference, so
 * later changes to those objects show through the getters.
 */
package app.crop.model;

import android.graphics.RectF;

public class CropRegions {
    private RectF cropRect;
    private RectF imageRect;
    private float scale;

    private float angle;

    public CropRegions(RectF cropRect, RectF imageRect, float scale,float angle) {
        this.cropRect = cropRect;
        this.imageRect = imageRect;
        this.scale = scale;
        this.angle = angle;
    }

    public RectF getCropRect() {
        return cropRect;
    }


    public float getAngle() {
        return angle;
    }

    public RectF getImageRect() {
        return imageRect;
    }

    public float getScale() {
        return scale;
    }


}
