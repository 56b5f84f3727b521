package app.storage;

import app.common.FileUtils;
import app.helper.NotePreferences;

/**
 * Where downloaded fonts live: each font in its own folder under fontDir, its thumbnails under
 * thumbDir. The font store's server is getServerRoot() (font files and previews, by their path
 * in the font table).
 */
public class FontPaths {

    public static final String FONT_DIR = FileUtils.getRootDir() + "fonts/";

    public static final String fontDir = FONT_DIR;

    public static final String thumbDir = FONT_DIR + "thumb/";

    /**
     * The server that fonts and their previews are fetched from (the art root URL setting); empty
     * when none is set.
     */
    public static String getServerRoot() {
        return NotePreferences.getInstance().getArtRootUrl();
    }
}
