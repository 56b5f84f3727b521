package app.storage;

import app.common.FileUtils;

/**
 * Where downloaded fonts live: each font in its own folder under fontDir, its thumbnails under
 * thumbDir. The font store's server is read from SERVER_ROOT (font files and previews, by their
 * path in the font table).
 */
public class FontPaths {

    public static final String FONT_DIR = FileUtils.getRootDir() + "fonts/";

    public static final String fontDir = FONT_DIR;

    public static final String thumbDir = FONT_DIR + "thumb/";

    /**
     * No font server is reachable from here: a local folder takes its place (empty unless fonts
     * are put there).
     */
    public static final String SERVER_ROOT = "file://" + FileUtils.getRootDir() + "font_server/";

    public static final String THUMB_URL_PREFIX = SERVER_ROOT;

    public static final String PREVIEW_ROOT = SERVER_ROOT;
}
