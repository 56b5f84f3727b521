/*
 * Holds static, app-wide settings for text styling and folder registration: font and thumbnail
 * path tables, text color and size choices, a tint helper for image views and a mutable on/off
 * flag. Nothing here is instantiated; callers read the public arrays directly and call
 * registerFolder to record a folder path built from PathConfig's base directory. The arrays are
 * shared mutable state, because final fixes only the array reference, not its elements.
 */
package app.emoji;

import android.content.res.ColorStateList;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

import java.util.HashSet;
import java.util.Set;

import app.util.PathConfig;

// Built-in font assets, color palettes and registered folders.
public class AssetConfig {

    /**
     * Collects registered folder paths; as a HashSet it keeps one entry when the same path is
     * added repeatedly, and its iteration order is not insertion order.
     */
    public static final Set<String> folderPaths = new HashSet<>();

    /**
     * Public and non-final, so any caller can change it; isEnabled reads the current value without
     * synchronization.
     */
    public static boolean enabled = true;
    /**
     * Asset-relative font paths; this array has fifteen entries, as does thumbPaths, so any valid
     * index here is also valid there.
     */
    public final static String[] fontPaths = {
            "fonts/Aclonica-Regular.ttf",
            "fonts/Actor-Regular.ttf",
            "fonts/AlexBrush-Regular-1.ttf",
            "fonts/AiDeep.otf",
            "fonts/Cute-Aurora-2.ttf",
            "fonts/Glamor.otf",
            "fonts/Grand-Hotel-2.otf",
            "fonts/Italiana.ttf",
            "fonts/Lato-Regular-2.ttf",
            "fonts/Merriweather.ttf",
            "fonts/Morena.otf",
            "fonts/Remem-Bold.otf",
            "fonts/Philosopher.ttf",
            "fonts/Serif.otf",
            "fonts/Vanity.ttf",
    };

    /**
     * Full asset URIs rather than asset-relative paths like those in fontPaths.
     */
    public static final String[] thumbPaths = {
            "file:///android_asset/fonts/thumb/01.png",
            "file:///android_asset/fonts/thumb/02.png",
            "file:///android_asset/fonts/thumb/03.png",
            "file:///android_asset/fonts/thumb/04.png",
            "file:///android_asset/fonts/thumb/05.png",
            "file:///android_asset/fonts/thumb/06.png",
            "file:///android_asset/fonts/thumb/07.png",
            "file:///android_asset/fonts/thumb/08.png",
            "file:///android_asset/fonts/thumb/09.png",
            "file:///android_asset/fonts/thumb/10.png",
            "file:///android_asset/fonts/thumb/11.png",
            "file:///android_asset/fonts/thumb/12.png",
            "file:///android_asset/fonts/thumb/13.png",
            "file:///android_asset/fonts/thumb/14.png",
            "file:///android_asset/fonts/thumb/15.png",
    };

    /**
     * ARGB values whose top byte is 0xFF, so every palette color is fully opaque.
     */
    public static final int[] colorPalette = new int[]{
            0xFF000000,
            0xFF888888,
            0xFFE64347,
            0xFF6FC32F,
            0xFF0070CE,
            0xFFFFA202,
            0xFFffffff,
    };

    /**
     * Twelve text sizes in ascending order, from 9 to 30.
     */
    public static final int[] fontSizes = new int[]{9, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30};

    private static final int[] gridColors = {
            0xFFE64347,
            0xFFFFA202,
            0xFFFFE005,
            0xFF6FC32F,
            0xFF0070CE,
            0xFF7B35BC,
            0xFF000000,
            0xFF888888,
            0xFFFFFFFF
    };

    /**
     * The path is built from whatever PathConfig returns at call time, so if the base directory
     * changes, a later call adds a second entry rather than replacing the first.
     */
    public static void registerFolder() {
        folderPaths.add(PathConfig.getBaseDir() + "/EasyNoteGrid");
    }


    /**
     * Applies one of two fixed opaque tints: 0xFF5B6D79 when installed is true, otherwise
     * 0xFF9C9D9F.
     */
    public static void setTint(ImageView image, boolean installed) {
        ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(installed ? 0xFF5B6D79 : 0xFF9C9D9F));
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
