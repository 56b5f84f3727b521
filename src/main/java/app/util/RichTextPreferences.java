/*
 * Singleton over the "richtext_preference" store through BasePreferences, holding a text spacing
 * value in dp and giving its pixel conversion.
 */
package app.util;

import android.content.Context;

import preference.BasePreferences;
import utils.DensityUtils;

public class RichTextPreferences extends BasePreferences {

    private RichTextPreferences() {
        super("richtext_preference");
    }

    private static volatile RichTextPreferences instance;

    public static RichTextPreferences getInstance() {
        if (instance == null) {
            synchronized (RichTextPreferences.class) {
                if (instance == null) {
                    instance = new RichTextPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * Clamped to 1..15 on each read, with a default of 6, so a stored 0.5 reads as 1 and a stored
     * 20 reads as 15. setTextSpace stores values unclamped.
     */
    public float getTextSpace() {
        float space = getFloat("key_text_space", 6f);
        if (space < 1f) {
            space = 1f;
        } else if (space > 15f) {
            space = 15f;
        }
        return space;
    }

    /**
     * Converts the clamped dp value to pixels with DensityUtils.dp2px.
     */
    public float getTextSpacePx(Context context) {
        return DensityUtils.dp2px(context, getTextSpace());
    }

    public void setTextSpace(float textSpace) {
        putFloat("key_text_space", textSpace);
    }

}
