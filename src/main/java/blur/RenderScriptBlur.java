/*
 * Wraps the bitmap in an input allocation, blurs it into a separate output allocation of the same
 * type, and copies the result back over the bitmap.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Gaussian blur with RenderScript's intrinsic (radius 1 to 25). The bitmap is blurred in place
 * and returned. Throws RSRuntimeException where RenderScript is not available.
 */
public class RenderScriptBlur {

    public static Bitmap blur(Context context, Bitmap bitmap, int radius) {
        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur script = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            output = Allocation.createTyped(rs, input.getType());
            // U8_4 is four bytes per pixel, as in ARGB_8888 bitmaps.
            script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            // The radius is clamped into the intrinsic's range, so 40 becomes 25 and 0 becomes 1.
            script.setRadius(Math.max(1, Math.min(25, radius)));
            script.forEach(output);
            // The caller's bitmap is overwritten and returned, not a new copy.
            output.copyTo(bitmap);
            return bitmap;
        } finally {
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (script != null) {
                script.destroy();
            }
        }
    }
}
