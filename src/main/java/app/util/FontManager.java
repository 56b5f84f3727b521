/*
 * Resolves a font path string to a Typeface and lists the fonts a user can pick. loadTypeface
 * reads an empty path or "system" as the bundled fonts/system.ttf asset, paths starting with
 * fonts/ as other assets, and anything else as a file under FontPaths.fontDir. listFonts puts the
 * system entry first, then fonts recorded by FontDao, then the bundled asset fonts, each paired
 * with a thumbnail path. loadTypefaceAsync does the loading on the IO executor and hands the
 * result to the callback through DelayedExecutor.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.prisario.photoeditor.entity.FontEntity;

import java.util.ArrayList;
import java.util.List;

import utils.DelayedExecutor;
import util.Logger2;

import app.emoji.AssetConfig;
import app.file.FontFileUtils;
import app.font.FontDao;
import app.storage.FontPaths;
import app.thread.ExecutorPools;

public class FontManager {
    public static volatile FontManager instance;


    private FontManager() {
    }


    public static FontManager getInstance() {

        if (instance == null) {
            synchronized (FontManager.class) {
                if (instance == null) {
                    instance = new FontManager();
                }
            }
        }
        return instance;
    }


    /**
     * Builds a downloaded font's path from its name plus a /font suffix; listFonts stores this as
     * the item name for each FontDao font.
     */
    public static String getFontDir(FontEntity font) {
        return FontFileUtils.buildPath(font.getName(), false) + "/font";
    }

    private void deliverTypeface(final Context context, final String fontPath, final FontCallback callback) {
        // Runs on the calling thread, which is the IO executor when reached through
        // loadTypefaceAsync, then posts the result; the callback can receive null when loading
        // fails.
        Typeface result = loadTypeface(context, fontPath);
        if (callback != null) {
            final Typeface typeface = result;
            DelayedExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoaded(typeface);
                }
            });
        }
    }

    /**
     * Returns null instead of throwing when the asset is missing or unreadable, and logs the
     * error.
     */
    private Typeface loadAssetTypeface(Context context, String assetPath) {
        try {
            return Typeface.createFromAsset(context.getAssets(), assetPath);
        } catch (Exception e) {
            Logger2.d("myout", "loadTypefaceFromAsset.err:" + e);
        }
        return null;
    }

    private Typeface loadFileTypeface(String fontPath) {
        try {

            // The path is appended to FontPaths.fontDir with no separator added, so it must
            // already be relative to that prefix; failures return null.
            return Typeface.createFromFile(FontPaths.fontDir + fontPath);
        } catch (Exception e) {
            Logger2.d("myout", "loadTypefaceFromFile.err:" + e);
        }
        return null;
    }


    public List<FontItem> listFonts() {
        List<FontItem> fontList = new ArrayList<>();
        try {
            // The reserved name "system" is the one loadTypeface maps to the bundled default font.
            fontList.add(new FontItem("system", "file:///android_asset/fonts/thumb/00.png"));
            List<FontEntity> fonts = FontDao.getInstance().queryAllFonts();
            for (FontEntity font : fonts) {
                String fontPath = getFontDir(font);
                String thumb = FontPaths.thumbDir + font.getThumbName();
                fontList.add(new FontItem(fontPath, thumb));
            }
            String[] fontPaths = AssetConfig.fontPaths;
            String[] thumbPaths = AssetConfig.thumbPaths;
            // Font and thumbnail arrays are paired by index, so thumbPaths must be at least as
            // long as fontPaths; otherwise the exception is caught and the list ends at the
            // entries added so far.
            for (int i = 0; i < fontPaths.length; i++) {
                fontList.add(new FontItem(fontPaths[i], thumbPaths[i]));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fontList;
    }


    public Typeface loadTypeface(final Context app, final String fontPath) {
        Typeface typeface;
        // Empty and "system" both select the bundled default; the fonts/ prefix marks a bundled
        // asset; any other value is a file.
        if (TextUtils.isEmpty(fontPath) || "system".equals(fontPath)) {
            typeface = loadAssetTypeface(app, "fonts/system.ttf");
        } else if (fontPath.startsWith("fonts/")) {
            typeface = loadAssetTypeface(app, fontPath);
        } else {
            typeface = loadFileTypeface(fontPath);
        }
        return typeface;
    }


    public synchronized void loadTypefaceAsync(final Context context, final String fontPath, final FontCallback callback) {
        // Returns at once; the lookup runs on the IO executor and the result reaches the callback
        // later.
        ExecutorPools.getIoExecutor().execute(() -> FontManager.this.deliverTypeface(context, fontPath, callback));
    }

    public interface FontCallback {
        void onLoaded(Typeface typeface);
    }

    /**
     * Pairs a font path string, kept as name, with the path of its preview image.
     */
    public static class FontItem {
        private String name;
        private String thumb;

        public FontItem(String name, String thumb) {
            this.name = name;
            this.thumb = thumb;
        }

        public String getName() {
            return name;
        }

        public String getThumb() {
            return thumb;
        }


        @Override
        public String toString() {
            return "FontData{" +
                    "name='" + name + '\'' +
                    ", thumb='" + thumb + '\'' +
                    '}';
        }
    }

}
