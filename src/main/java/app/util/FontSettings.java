/*
 * Singleton holding the note editor's text settings. At construction it reads a text size and a
 * cover index and path from NotePreferences, and it also keeps a font name, a typeface and an
 * anti-aliased Paint. The constructor sets neither fontName nor the paint size, so reloadFont must
 * run before those reflect the saved settings. Setters write both the fields and NotePreferences.
 * setFontName loads the typeface on an IO executor, so getTypeface can still return the previous
 * typeface until that task finishes.
 */
package app.util;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;

import app.helper.NotePreferences;
import app.thread.ExecutorPools;
import utils.DensityUtils;

public class FontSettings {
    /**
     * An index and name pair that saveSpec mirrors to the default cover id and path in
     * NotePreferences.
     */
    public static class FontSpec {
        private int typeIndex;

        private String typeName;

        public int getTypeIndex() {
            return typeIndex;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeIndex(int typeIndex) {
            this.typeIndex = typeIndex;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }
    }

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    public static volatile FontSettings instance;

    /**
     * Starts as Typeface.DEFAULT until reloadFont or a background load from setFontName replaces
     * it.
     */
    private Typeface typeface = Typeface.DEFAULT; // typeface instance of current font.
    private String fontName;
    private final FontSpec spec;
    private Paint paint;

    /**
     * Kept in dp, and applied to the paint only after DensityUtils.dp2px converts it.
     */
    private int textSize;

    private FontSettings() {
        spec = new FontSpec();
        textSize = NotePreferences.getInstance().getDefaultFontSize();
        int typeIndex = NotePreferences.getInstance().getDefaultCoverId();
        String typeName = NotePreferences.getInstance().getDefaultCoverPath();
        spec.setTypeIndex(typeIndex);
        spec.setTypeName(typeName);

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
    }

    private void loadTypeface(Context context, String typePath) {
        typeface = FontManager.getInstance().loadTypeface(context, typePath);
    }

    public FontSpec getSpec() {
        return spec;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getFontName() {
        return fontName;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * Reload font behaviors.
     * @param context the context.
     */
    public void reloadFont(Context context) {
        // Unlike setFontName, this loads the typeface synchronously on the calling thread.
        fontName = NotePreferences.getInstance().getDefaultFontType();
        typeface = FontManager.getInstance().loadTypeface(context, fontName);
        paint.setTextSize(DensityUtils.dp2px(context, textSize));
    }

    public void saveSpec(int typeIndex, String typeName) {
        spec.setTypeIndex(typeIndex);
        spec.setTypeName(typeName);
        NotePreferences.getInstance().setDefaultCoverId(typeIndex);
        NotePreferences.getInstance().setDefaultCoverPath(typeName);
    }

    /**
     * The dp value is persisted as given, and the paint receives its pixel conversion.
     */
    public void setTextSize(Context context, int textSize) {
        this.textSize = textSize;
        NotePreferences.getInstance().setDefaultFontSize(textSize);
        paint.setTextSize(DensityUtils.dp2px(context, textSize));
    }

    /**
     * fontName and its preference change at once, while the typeface field follows only when the
     * background load completes.
     */
    public void setFontName(Context context, String fontName) {
        this.fontName = fontName;
        NotePreferences.getInstance().setDefaultFontType(fontName);
        // Load the typeface on a background executor.
        ExecutorPools.getIoExecutor().execute(() -> loadTypeface(context, fontName));
    }

    public static FontSettings getInstance() {
        if (instance == null) {
            synchronized (FontSettings.class) {
                if (instance == null) {
                    instance = new FontSettings();
                }
            }
        }
        return instance;
    }
}
